// Stand-in for the Zimbra server's API: the context of one SOAP request.
package com.zimbra.soap;

import com.zimbra.common.soap.Element;

import org.dom4j.DocumentHelper;
import org.dom4j.QName;

public class ZimbraSoapContext {

    private final String m_accountId;

    public ZimbraSoapContext(String accountId) {
        m_accountId = accountId;
    }

    public String getRequestedAccountId() {
        return m_accountId;
    }

    public Element createElement(QName qname) {
        return new Element(DocumentHelper.createElement(qname));
    }
}
