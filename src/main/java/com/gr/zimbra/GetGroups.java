/*
 * Fetches the groups from the request's connection, with no search criteria, and returns them as
 * Group children (ID, Type, Name) of a Groups element in the OK response.
 */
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
        Element groupsElement = response.addElement("Groups");
        // An empty GroupList still produces an empty Groups element rather than omitting it.
        for (Group g : list) {
            Element groupElement = groupsElement.addElement("Group");
            groupElement.addElement("ID"  ).setText(g.id());
            groupElement.addElement("Type").setText(g.type());
            groupElement.addElement("Name").setText(g.name());
        }
        return response;
    }

}
