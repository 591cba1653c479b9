// Stand-in for the Zimbra server's API: one account's mailbox, held in memory, with the folder and contact
// operations that com.gr.zimbra calls.
package com.zimbra.cs.mailbox;

import com.zimbra.common.service.ServiceException;
import com.zimbra.cs.index.SortBy;
import com.zimbra.cs.mime.ParsedContact;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Mailbox {

    public static final int ID_FOLDER_USER_ROOT = 1;

    private final List<MailItem> m_items = new ArrayList<>();
    private int m_lastId = 256;

    public synchronized List<MailItem> getItemList(OperationContext octxt, byte type) {
        List<MailItem> list = new ArrayList<>();
        for (MailItem item : m_items)
            if (type == item.getType()) list.add(item);
        return list;
    }

    /**
     * The Zimbra 7 form: flag bits and the default view as bytes.
     */
    public synchronized Folder createFolder(OperationContext octxt, String name, byte attrs, byte defaultView) throws ServiceException {
        // Folders of the same name are not checked for, which the server rejects.
        Folder folder = new Folder(++m_lastId, name, defaultView);
        m_items.add(folder);
        return folder;
    }

    /**
     * The Zimbra 8 form: the default view comes with the options; the parent is the user root or a folder.
     */
    public synchronized Folder createFolder(OperationContext octxt, String name, int parentId, Folder.FolderOptions options) throws ServiceException {
        boolean found = ID_FOLDER_USER_ROOT == parentId;
        for (MailItem item : getItemList(octxt, MailItem.Type.FOLDER)) found |= parentId == item.getId();
        if (!found) throw ServiceException.FAILURE("no such folder id: " + parentId, null);
        return createFolder(octxt, name, (byte) 0, options.m_defaultView);
    }

    public synchronized List<Contact> getContactList(OperationContext octxt, int folderId, SortBy sort) throws ServiceException {
        List<Contact> list = new ArrayList<>();
        for (MailItem item : getItemList(octxt, MailItem.Type.CONTACT))
            if (folderId == ((Contact) item).m_folderId) list.add((Contact) item);
        return list;
    }

    public synchronized Contact createContact(OperationContext octxt, ParsedContact pc, int folderId, String tags) throws ServiceException {
        // Tags are ignored and the folder is not checked to exist, unlike the server.
        Contact contact = new Contact(++m_lastId, folderId, pc.getFields());
        m_items.add(contact);
        return contact;
    }

    public synchronized void modifyContact(OperationContext octxt, int id, ParsedContact pc) throws ServiceException {
        for (MailItem item : getItemList(octxt, MailItem.Type.CONTACT)) {
            if (id == item.getId()) {
                ((Contact) item).m_fields = new TreeMap<>(pc.getFields());
                return;
            }
        }
        // The server reports a missing contact with a no-such-contact error, not a general
        // failure.
        throw ServiceException.FAILURE("no such contact: " + id, null);
    }
}
