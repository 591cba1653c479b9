/*
 * Two-way merges one remote group's contacts with a Zimbra contact folder named after the group,
 * matching contacts by email. grHandle finds or creates the folder, loads both sides into sorted
 * maps keyed by email, then runs sync2zm4gr before add2gr4zm. The first pass writes every remote
 * contact into Zimbra, updating matches and creating the rest; the second sends Zimbra-only
 * contacts to the remote group. Neither pass deletes anything.
 */
package com.gr.zimbra;

import com.gr.Logger;
import com.gr.api.Connection;
import com.gr.api.Contact;
import com.gr.api.ContactList;
import com.gr.api.GRAPIException;
import com.gr.api.ObjectKey;
import com.gr.api.SearchObject;
import com.zimbra.common.mailbox.ContactConstants;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.cs.index.SortBy;
import com.zimbra.cs.mailbox.Folder;
import com.zimbra.cs.mailbox.Mailbox;
import com.zimbra.cs.mailbox.OperationContext;
import com.zimbra.cs.mime.ParsedContact;
import com.zimbra.soap.ZimbraSoapContext;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * SyncContact
 */
public class SyncContacts extends GRDocumentHandler {

    private static final int ALL_FOLDERS = -1;

    /**
     * TreeMap compares keys case-sensitively, so two emails differing only in letter case count as
     * different contacts.
     */
    static class GRContactMap extends TreeMap<String, Contact> {
    }

    static class ZMContactMap extends TreeMap<String, com.zimbra.cs.mailbox.Contact> {
    }

    /**
     * Builds the Zimbra field map for one remote contact and is used for both create and modify.
     * Fields map one-to-one except the street, which joins address1 and address2 with a newline;
     * createGRContact splits it back.
     */
    protected ParsedContact gr2pc(Contact cnt, String accountID) throws ServiceException {
        Map<String,String> m = new TreeMap<>();
        m.put(ContactConstants.A_email                 , cnt.email());
        m.put(ContactConstants.A_firstName             , cnt.firstName());
        m.put(ContactConstants.A_lastName              , cnt.lastName());
        m.put(ContactConstants.A_jobTitle              , cnt.title());
        m.put(ContactConstants.A_company               , cnt.company());
        // Zimbra keeps the street in one field; the second address line goes on its own line.
        m.put(ContactConstants.A_homeStreet            , cnt.address2().isEmpty() ? cnt.address1() : cnt.address1() + "\n" + cnt.address2());
        m.put(ContactConstants.A_homeCity              , cnt.city());
        m.put(ContactConstants.A_homeState             , cnt.state());
        m.put(ContactConstants.A_homePostalCode        , cnt.zip());
        m.put(ContactConstants.A_homeCountry           , cnt.country());
        m.put(ContactConstants.A_homePhone             , cnt.phone());
        m.put(ContactConstants.A_mobilePhone           , cnt.mobile());

        m.put(ContactConstants.A_homeFax               , cnt.fax());
        m.put(ContactConstants.A_homeURL               , cnt.webSite());
        // Stores the remote contact ID in a custom field; matching still uses email only.
        m.put("Greenropeid"                            , cnt.id());
        if (null != accountID && accountID.length() > 0) {
            m.put("GRAccountid"                        , accountID);
        }
        return new ParsedContact(m);
    }

    /**
     * Returns an empty string for an absent key, so a missing Zimbra field becomes an empty remote
     * field.
     */
    protected static String mVal(Map<String,String> m, String s) {
        if (m.containsKey(s)) {
            return m.get(s);
        } else {
            return "";
        }
    }

    protected void createGRContact(com.zimbra.cs.mailbox.Contact zmc, ObjectKey group, Connection conn) throws GRAPIException {
        Contact c = new Contact();
        Map<String,String> m = zmc.getFields();
        c.setEmail(mVal(m,ContactConstants.A_email));
        c.setFirstName(mVal(m,ContactConstants.A_firstName));
        c.setLastName(mVal(m,ContactConstants.A_lastName));
        c.setTitle(mVal(m,ContactConstants.A_jobTitle));
        c.setCompany(mVal(m,ContactConstants.A_company));
        // Limit 2 splits at the first newline only: "a\nb\nc" gives address1 "a" and address2
        // "b\nc", and a street with no newline leaves address2 empty.
        String[] street = mVal(m,ContactConstants.A_homeStreet).split("\n", 2);
        c.setAddress1(street[0]);
        c.setAddress2(street.length > 1 ? street[1] : "");
        c.setCity(mVal(m,ContactConstants.A_homeCity));
        c.setState(mVal(m,ContactConstants.A_homeState));
        c.setZip(mVal(m,ContactConstants.A_homePostalCode));
        c.setCountry(mVal(m,ContactConstants.A_homeCountry));
        c.setPhone(mVal(m,ContactConstants.A_homePhone));
        c.setMobile(mVal(m,ContactConstants.A_mobilePhone));
        c.setFax(mVal(m,ContactConstants.A_homeFax));
        c.setWebSite(mVal(m,ContactConstants.A_homeURL));
        c.groups().add(group);
        conn.addContact(c);
    }

    /**
     * Only Zimbra contacts whose email is absent from grcontacts are created remotely.
     */
    protected void add2gr4zm(OperationContext octxt, GRContactMap grcontacts, ZMContactMap zmcontacts, ObjectKey group, Connection conn) throws GRAPIException {
        for (String k: zmcontacts.keySet()) {
            com.zimbra.cs.mailbox.Contact c = zmcontacts.get(k);
            if (grcontacts.containsKey(k)) {
                continue;
            }
            Logger.debug("ADD TO GR: " + k);
            createGRContact(c, group, conn);
        }
    }

    /**
     * Remote data wins for matched emails: the Zimbra contact with that id is overwritten, and
     * unmatched ones are created in folderId.
     */
    protected void sync2zm4gr(OperationContext octxt, GRContactMap grcontacts, ZMContactMap zmcontacts, Mailbox m, int folderId, String accountID) throws ServiceException {
        for (String k: grcontacts.keySet()) {
            Contact c = grcontacts.get(k);
            if (zmcontacts.containsKey(k)) {
                Logger.debug("Update Contact: " + k);
                m.modifyContact(octxt, zmcontacts.get(k).getId(), gr2pc(c, accountID));
                continue;
            } else {
                Logger.debug("ADD TO ZM: " + k);
                m.createContact(octxt, gr2pc(c, accountID), folderId, null);
            }
        }
    }

    public SyncContacts() {}

    @Override
    public Element grHandle(Element request, ZimbraSoapContext zc) throws GRAPIException, ServiceException {
        OperationContext octxt = getOperationContext(zc, m_context);
        Connection  conn = grConnection(request);
        ObjectKey group  = getGroupKey(request);
        Mailbox        m = getRequestedMailbox(zc);
        // Pairing is by folder name, so if the folder or the group is renamed, a new folder is
        // created here on the next sync.
        Folder f = ABI.get().getFolder(octxt, m, group.name);
        if (null == f) {
            // Create new folder if it's not there
            f = ABI.get().createContactFolder(octxt, m, group.name);
        }

        // Get Zimbra contacts
        ZMContactMap  zmcontacts = new ZMContactMap();
        GRContactMap  grcontacts = new GRContactMap();
        List<com.zimbra.cs.mailbox.Contact> zmlist = m.getContactList(octxt, f.getId(), SortBy.NONE);
        for (com.zimbra.cs.mailbox.Contact c: zmlist) {
            // Groups and contacts without an email are skipped because they have no key. Only the
            // first email counts, and a later contact sharing it replaces an earlier one.
            if (!c.isGroup()) {
                List<String> ma = c.getEmailAddresses();
                if (!ma.isEmpty()) {
                    zmcontacts.put(ma.get(0), c);
                    Logger.debug("ZM Contact: " + ma.get(0));
                }
            } else {
                Logger.debug("ZM Group: " + c);
            }
        }

        // Get GR contacts
        SearchObject s = new SearchObject();
        s.put("group_id", group.id);
        ContactList list = conn.getContacts(s);
        for (Contact c : list) {
            // A repeated remote email keeps the last contact in list order.
            grcontacts.put(c.email(), c);
            Logger.debug("GR Contact: " + c.email());
        }

        // conn.saaID() supplies the account value that gr2pc writes into each Zimbra contact.
        sync2zm4gr(octxt, grcontacts, zmcontacts, m, f.getId(), conn.saaID());
        add2gr4zm(octxt, grcontacts, zmcontacts, group, conn);

        return createOK(zc);
    }

}
