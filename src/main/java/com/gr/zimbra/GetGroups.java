package com.gr.zimbra;

import com.gr.api.GRAPIException;
import com.gr.api.Group;
import com.gr.api.GroupList;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

/**
 * getGroups
 */
public class GetGroups extends GRDocumentHandler {

    public GetGroups() {}

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        GroupList list = grConnection(request).getGroups();
        Element response = createOK(zc);
        Element contactsElement = response.addElement("Groups");
        for (Group c : list) {
            Element contactElement = contactsElement.addElement("Group");
            contactElement.addElement("ID"  ).setText(c.id());
            contactElement.addElement("Type").setText(c.type());
            contactElement.addElement("Name").setText(c.name());
        }
        return response;
    }

}
