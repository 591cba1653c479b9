/*
 * Handles a SOAP request carrying login and password elements: it builds a fresh Connection, asks
 * it for an auth token, and replies with the login echoed back beside the token.
 */
package com.gr.zimbra;

import com.gr.Logger;
import com.gr.api.Connection;
import com.gr.api.GRAPIException;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.ZimbraSoapContext;

public class GetAuthToken extends GRDocumentHandler {
    public GetAuthToken() {}

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        String login    = request.getElement("login").getText();
        String password = request.getElement("password").getText();
        Logger.debug("GetAuthToken for " + login);
        // The Connection is created here with no arguments rather than taken from
        // grConnection(request).
        Connection connection = new Connection();
        String authToken = connection.getAuthToken(login, password);
        Element response = createOK(zc);
        response.addElement("login").setText(login);
        response.addElement("authToken").setText(authToken);
        return response;
    }
}
