// Stand-in for the Zimbra server's API: an item of the in-memory Mailbox, with its id and its type.
package com.zimbra.cs.mailbox;

public class MailItem {

    public static class Type {
        public static final byte FOLDER = 1;
        public static final byte CONTACT = 6;
    }

    private final int m_id;
    private final byte m_type;

    MailItem(int id, byte type) {
        m_id = id;
        m_type = type;
    }

    public int getId() {
        return m_id;
    }

    byte getType() {
        return m_type;
    }
}
