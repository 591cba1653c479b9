/*
 * Runs a contact search and serializes the result. getSearchObject turns the request into
 * criteria, and the connection's getContacts returns a ContactList. Each contact becomes a Contact
 * element with sixteen scalar fields plus a nested Groups list, whose entries use the same ID,
 * Type and Name layout that GetGroups produces.
 */
package com.gr.zimbra;

import com.gr.api.Contact;
import com.gr.api.ContactList;
import com.gr.api.GRAPIException;
import com.gr.api.Group;
import com.gr.api.SearchObject;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

/**
 * getContacts
 */
public class GetContacts extends GRDocumentHandler {

    public GetContacts() {}

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        SearchObject object = getSearchObject(request);
        ContactList list = grConnection(request).getContacts(object);
        Element response = createOK(zc);
        Element contactsElement = response.addElement("Contacts");
        // Every contact gets its own Contact element, even when two share an email; nothing is
        // deduplicated here.
        for (Contact c : list) {
            Element contactElement = contactsElement.addElement("Contact");
            contactElement.addElement("ID"     ).setText(c.id());
            contactElement.addElement("FirstName" ).setText(c.firstName());
            contactElement.addElement("LastName"  ).setText(c.lastName());
            contactElement.addElement("Title"     ).setText(c.title());
            contactElement.addElement("Company"   ).setText(c.company());
            contactElement.addElement("Address1"  ).setText(c.address1());
            contactElement.addElement("Address2"  ).setText(c.address2());
            contactElement.addElement("City"      ).setText(c.city());
            contactElement.addElement("State"     ).setText(c.state());
            contactElement.addElement("Zip"       ).setText(c.zip());
            contactElement.addElement("Country"   ).setText(c.country());
            contactElement.addElement("Phone"     ).setText(c.phone());
            contactElement.addElement("Mobile"    ).setText(c.mobile());
            contactElement.addElement("Fax"       ).setText(c.fax());
            contactElement.addElement("WebSite"   ).setText(c.webSite());
            contactElement.addElement("Email"     ).setText(c.email());
            // A Groups element is always added, left empty for a contact with no groups, so
            // clients can rely on its presence.
            Element groupsElement = contactElement.addElement("Groups");
            // Each group keeps the three-field shape used by GetGroups.
            for (Group g : c.groups()) {
                Element groupElement = groupsElement.addElement("Group");
                groupElement.addElement("ID"  ).setText(g.id());
                groupElement.addElement("Type").setText(g.type());
                groupElement.addElement("Name").setText(g.name());
            }
        }
        return response;
    }

}
