// Stand-in for the Zimbra server's API: SOAP handlers by the QName of the request they handle.
package com.zimbra.soap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.QName;

public class DocumentDispatcher {

    private final Map<QName, DocumentHandler> m_handlers = new ConcurrentHashMap<>();

    public void registerHandler(QName qname, DocumentHandler handler) {
        m_handlers.put(qname, handler);
    }

    public DocumentHandler getHandler(QName qname) {
        return m_handlers.get(qname);
    }
}
