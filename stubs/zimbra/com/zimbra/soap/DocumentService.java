// Stand-in for the Zimbra server's API: a set of SOAP handlers that registers itself with a dispatcher.
package com.zimbra.soap;

public interface DocumentService {
    void registerHandlers(DocumentDispatcher dispatcher);
}
