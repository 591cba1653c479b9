/*
 * Removes contacts from a group. The group key comes from getGroupKey, and every ContactID under
 * the Contacts element is collected into an IDList. Both go to the connection in a single
 * removeContactsFromGroup call before an empty OK reply.
 */
package com.gr.zimbra;

import com.gr.api.Connection;
import com.gr.api.GRAPIException;
import com.gr.api.IDList;
import com.gr.api.ObjectKey;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class RemoveContactsFromGroup extends GRDocumentHandler {

    public RemoveContactsFromGroup() {}

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        ObjectKey key = getGroupKey(request);
        IDList list = new IDList();
        for (Element l : request.getElement("Contacts").listElements("ContactID")) {
            list.add(l.getText());
        }
        Connection conn = grConnection(request);
        conn.removeContactsFromGroup(key, list);
        return createOK(zc);
    }

}
