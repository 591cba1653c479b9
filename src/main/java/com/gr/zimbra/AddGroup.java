/*
 * Handles a request that creates a group from its Group child; the OK response carries no group
 * id.
 */
package com.gr.zimbra;

import com.gr.api.GRAPIException;
import com.gr.api.Group;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class AddGroup extends GRDocumentHandler {
	public Element grHandle(Element req, ZimbraSoapContext zsc) throws GRAPIException, ServiceException {
		Group group = getGroup(req.getElement("Group"));
		grConnection(req).addGroup(group);
		return createOK(zsc);
	}
}
