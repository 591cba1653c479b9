/*
 * Reads a Contact element from the request, converts it with getContact and hands the result to
 * the connection's saveContact. It replies with an empty OK only after saveContact returns.
 */
package com.gr.zimbra;

import com.gr.api.Connection;
import com.gr.api.Contact;
import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

/**
 * SaveContact
 */
public class SaveContact extends GRDocumentHandler {

    public SaveContact() {}

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        Connection conn = grConnection(request);
        Contact cnt = getContact(request.getElement("Contact"));
        conn.saveContact(cnt);
        return createOK(zc);
    }

}
