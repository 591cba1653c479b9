// Stand-in for the Zimbra server's API: one dispatcher for each SOAP servlet name.
package com.zimbra.soap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoapServlet {

    private static final Map<String, DocumentDispatcher> s_dispatchers = new ConcurrentHashMap<>();

    public static void addService(String servletName, DocumentService service) {
        service.registerHandlers(getDispatcher(servletName));
    }

    public static DocumentDispatcher getDispatcher(String servletName) {
        return s_dispatchers.computeIfAbsent(servletName, name -> new DocumentDispatcher());
    }
}
