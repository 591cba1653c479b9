// Stand-in for the Zimbra server's API: a folder of the in-memory Mailbox; its default view is a
// MailItem.Type byte (6 = contacts).
package com.zimbra.cs.mailbox;

public class Folder extends MailItem {

    public static class FolderOptions {
        byte m_defaultView;

        public FolderOptions setDefaultView(byte view) {
            m_defaultView = view;
            return this;
        }
    }

    private final String m_name;
    private final byte m_defaultView;

    Folder(int id, String name, byte defaultView) {
        super(id, Type.FOLDER);
        m_name = name;
        m_defaultView = defaultView;
    }

    public String getName() {
        return m_name;
    }

    public byte getDefaultView() {
        return m_defaultView;
    }
}
