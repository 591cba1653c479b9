// Stand-in for the Zimbra server's API: a contact of the in-memory Mailbox, its fields by attribute name.
package com.zimbra.cs.mailbox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Contact extends MailItem {

    final int m_folderId;
    Map<String, String> m_fields;

    Contact(int id, int folderId, Map<String, String> fields) {
        super(id, Type.CONTACT);
        m_folderId = folderId;
        m_fields = new TreeMap<>(fields);
    }

    public Map<String, String> getFields() {
        return new TreeMap<>(m_fields);
    }

    public boolean isGroup() {
        return "group".equals(m_fields.get("type"));
    }

    /**
     * The non-empty values of email, email2, email3, ..., in that order.
     */
    public List<String> getEmailAddresses() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> field : m_fields.entrySet())
            if (field.getKey().matches("email\\d*") && !field.getValue().isEmpty()) list.add(field.getValue());
        return list;
    }

    @Override
    public String toString() {
        return "Contact " + getId() + " " + m_fields;
    }
}
