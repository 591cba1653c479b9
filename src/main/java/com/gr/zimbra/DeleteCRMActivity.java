/*
 * Handles a request that deletes one CRM activity, identified by the text of its CRMActivityID
 * element, and answers with a bare OK.
 */
package com.gr.zimbra;

import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class DeleteCRMActivity extends GRDocumentHandler {
	public Element grHandle(Element req, ZimbraSoapContext zsc) throws GRAPIException, ServiceException {
		grConnection(req).deleteCRMActivity(req.getElement("CRMActivityID").getText());
		return createOK(zsc);
	}
}
