/*
 * Handles a SOAP request that adds one contact parsed by getContact, and answers with OK plus the
 * contact id as it stands after addContact returns.
 */
package com.gr.zimbra;

import com.gr.api.Contact;
import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class AddContact extends GRDocumentHandler {
	public Element grHandle(Element req, ZimbraSoapContext zsc) throws GRAPIException, ServiceException {
		Contact contact = getContact(req.getElement("Contact"));
		grConnection(req).addContact(contact);
		
		Element response = createOK(zsc);
		response.addElement("ContactID").setText(contact.id());
		return response;
	}
}
