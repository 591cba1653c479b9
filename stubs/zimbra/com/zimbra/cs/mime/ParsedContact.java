// Stand-in for the Zimbra server's API: a contact's fields, ready to be stored by the Mailbox.
package com.zimbra.cs.mime;

import java.util.Map;
import java.util.TreeMap;

public class ParsedContact {

    private final Map<String, String> m_fields;

    public ParsedContact(Map<String, String> fields) {
        m_fields = new TreeMap<>(fields);
    }

    public Map<String, String> getFields() {
        return m_fields;
    }
}
