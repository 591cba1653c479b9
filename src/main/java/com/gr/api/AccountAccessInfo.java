/*
 * Parses an access-listing XML response into two lists: accounts, each with an owner flag, and
 * groups, each with a set of permission flags. load walks the Accounts section and then the Groups
 * section, builds one nested object per entry element and appends it. The accessors hand out the
 * lists themselves.
 */
package com.gr.api;

import static com.gr.lib.*;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccountAccessInfo
{
	static public class Account
	{
		public String id;
		public boolean isOwner;

		public void load(Element a_entry)
		{
			id = xmlChildText(a_entry, "AccountNumber");
			// Only the exact text "Y" counts as true; "N", "y" or empty text all give false.
			isOwner = xmlChildText(a_entry, "IsOwner").equals("Y");
		}
	};

	static public class Group
	{
		public String id;
		public String name;
		public boolean isContactsPermission;
		public boolean isGroupsPermission;
		public boolean isEmailPermission;
		public boolean isTrackingPermission;
		public boolean isEventsPermission;
		public boolean isMediaPermission;

		public void load(Element a_entry)
		{
			id = xmlChildText(a_entry, "GroupID");
			name = xmlChildText(a_entry, "GroupName");
			// Each permission flag follows the same rule: exact "Y" means granted, any other text
			// means not.
			isContactsPermission = xmlChildText(a_entry, "ContactsPermission").equals("Y");
			isGroupsPermission = xmlChildText(a_entry, "GroupsPermission").equals("Y");
			isEmailPermission = xmlChildText(a_entry, "EmailPermission").equals("Y");
			isTrackingPermission = xmlChildText(a_entry, "TrackingPermission").equals("Y");
			isEventsPermission = xmlChildText(a_entry, "EventsPermission").equals("Y");
			isMediaPermission = xmlChildText(a_entry, "MediaPermission").equals("Y");
		}
	};

	protected LinkedList<Account> m_accounts;
	protected LinkedList<Group> m_groups;

	public AccountAccessInfo() {
		m_accounts = new LinkedList<Account>();
		m_groups = new LinkedList<Group>();
	}

	/**
	 * Entries are appended to what is already held, so calling load twice on one object doubles
	 * both lists. getElementsByTagName matches entries at any depth below each section, in
	 * document order.
	 */
	public void load(Element a_response)
	{
		NodeList list;
		// Accounts
		list = xmlChild(a_response, "Accounts", null).getElementsByTagName("Account");
		for (int i = 0; i < list.getLength(); i++) {
			Account account = new Account();
			account.load((Element)list.item(i));
			m_accounts.add(account);
		}
		// Groups
		list = xmlChild(a_response, "Groups", null).getElementsByTagName("Group");
		for (int i = 0; i < list.getLength(); i++) {
			Group g = new Group();
			g.load((Element)list.item(i));
			m_groups.add(g);
		}
	}

	/**
	 * Returns the internal list itself, so changes made by the caller are seen by this object.
	 */
	public LinkedList<Account> accounts() { return m_accounts; }
	public LinkedList<Group> groups() { return m_groups; }
}
