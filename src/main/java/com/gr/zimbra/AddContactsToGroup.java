/*
 * Handles a request that puts several contacts into one group, named by GroupName, GroupID or
 * both.
 */
package com.gr.zimbra;

import com.gr.api.GRAPIException;
import com.gr.api.IDList;
import com.gr.api.ObjectKey;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class AddContactsToGroup extends GRDocumentHandler {
	public Element grHandle(Element req, ZimbraSoapContext zsc) throws GRAPIException, ServiceException {
		ObjectKey groupKey = getGroupKey(req);
		IDList contactsID = new IDList();
		// Ids are collected in request order, and repeats are kept.
		for(Element elem : req.getElement("Contacts").listElements("ContactID"))
			contactsID.add(elem.getText());
		
		grConnection(req).addContactsToGroup(groupKey, contactsID);
		return createOK(zsc);
	}
}
