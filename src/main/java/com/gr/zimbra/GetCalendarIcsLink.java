/*
 * Looks up a calendar ICS link for the GroupID and Email given in the request, using the request's
 * connection, and returns it in a Link element of the OK response.
 */
package com.gr.zimbra;

import com.gr.api.Connection;
import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class GetCalendarIcsLink extends GRDocumentHandler {

    public GetCalendarIcsLink() {}

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        Connection c = grConnection(request);
        String groupId = request.getElement("GroupID").getText();
        String email = request.getElement("Email").getText();
        // Both values are passed on as received text.
        String icsLink = c.getCalendarIcsLink(groupId, email);
        Element response = createOK(zc);
        response.addElement("Link").setText(icsLink);
        return response;
    }

}
