/*
 * Handles a request that deletes a group identified by GroupName, GroupID or both, and answers
 * with a bare OK.
 */
package com.gr.zimbra;

import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class DeleteGroup extends GRDocumentHandler {
	public Element grHandle(Element req, ZimbraSoapContext zsc) throws GRAPIException, ServiceException {
		grConnection(req).deleteGroup(getGroupKey(req));
		return createOK(zsc);
	}
}
