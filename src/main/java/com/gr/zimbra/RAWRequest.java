/*
 * Passes the text of the request's request element unchanged to the connection's sendRawRequest
 * and returns the reply text inside a RAWResponse element. Neither side is parsed or validated
 * here.
 */
package com.gr.zimbra;

import com.gr.api.Connection;
import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

/**
 * Send raw Request to the server
 */
public class RAWRequest extends GRDocumentHandler {

    public RAWRequest() {}

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        Connection conn = grConnection(request);
        String raw = request.getElement("request").getText();
        String rawResponse = conn.sendRawRequest(raw);
        Element response = createOK(zc);
        response.addElement("RAWResponse").setText(rawResponse);
        return response;
    }

}
