/*
 * Handles a request that deletes one contact, identified by the text of ContactID, and answers
 * with a bare OK.
 */
package com.gr.zimbra;

import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class DeleteContact extends GRDocumentHandler {
	public Element grHandle(Element req, ZimbraSoapContext zsc) throws GRAPIException, ServiceException {
		grConnection(req).deleteContact(req.getElement("ContactID").getText());
		return createOK(zsc);
	}
}
