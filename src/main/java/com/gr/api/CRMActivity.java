/*
 * Holds one CRM activity as strings, filled either from a response element by load or through the
 * setters, and turned back into request XML by getFieldsAsXML. Connection wraps that XML in an add
 * request and then stores the returned id with setId.
 */
package com.gr.api;

import static com.gr.lib.*;

import org.w3c.dom.Element;

public class CRMActivity
{
// Fields
	protected String m_id;
	protected String m_contactId;		// Obligatory
	protected String m_contactFirstName;
	protected String m_contactLastName;
	protected String m_doneByContactId;	// Optional
	protected String m_groupId;			// Obligatory
	protected String m_groupName;
	protected String m_date;			// Optional
	protected String m_due;				// Optional
	protected String m_activity;		// Obligatory
	protected String m_notes;

	/**
	 * Done_date and Due_date fall back to the empty string when their element is absent; every
	 * other field uses the two-argument lookup.
	 */
	public void load(Element a_entry)
	{
		m_id = xmlChildText(a_entry, "Activity_id");
		m_contactId = xmlChildText(a_entry, "Contact_id");
		m_contactFirstName = xmlChildText(a_entry, "Contact_firstname");
		m_contactLastName = xmlChildText(a_entry, "Contact_lastname");
		m_doneByContactId = xmlChildText(a_entry, "Done_by_contact_id");
		m_groupId = xmlChildText(a_entry, "Group_id");
		m_groupName = xmlChildText(a_entry, "Group_name");
		m_date = xmlChildText(a_entry, "Done_date", "");
		m_due = xmlChildText(a_entry, "Due_date", "");
		m_activity = xmlChildText(a_entry, "Activity");
		m_notes = xmlChildText(a_entry, "Notes");
	}

	/**
	 * Writes child elements in a fixed order; the id, contact names and group name are not
	 * written. Optional fields go through neNode, so a null or empty value drops the element: with
	 * date empty and due set to "x", only Due_date appears. The remaining fields always go through
	 * node, which escapes markup, e.g. notes "a<b" become a&lt;b.
	 */
	public String getFieldsAsXML()
	{
		String r = "";
		r += node("Contact_id", m_contactId);
		r += neNode("Done_by_contact_id", m_doneByContactId);
		r += node("Group_id", m_groupId);
		r += neNode("Done_date", m_date);
		r += neNode("Due_date", m_due);
		r += node("Activity", m_activity);
		r += node("Notes", m_notes);
		return r;
	}

	public void setId(String v) { m_id  = v; }
	public String id() { return m_id; }

	public void setContactId(String v) { m_contactId  = v; }
	public String contactId() { return m_contactId; }

	public void setContactFirstName(String v) { m_contactFirstName  = v; }
	public String contactFirstName() { return m_contactFirstName; }

	public void setContactLastName(String v) { m_contactLastName  = v; }
	public String contactLastName() { return m_contactLastName; }

	public void setDoneByContactId(String v) { m_doneByContactId  = v; }
	public String doneByContactId() { return m_doneByContactId; }

	public void setGroupId(String v) { m_groupId  = v; }
	public String groupId() { return m_groupId; }

	public void setGroupName(String v) { m_groupName  = v; }
	public String groupName() { return m_groupName; }

	public void setDate(String v) { m_date  = v; }
	public String date() { return m_date; }

	public void setDue(String v) { m_due  = v; }
	public String due() { return m_due; }

	public void setActivity(String v) { m_activity  = v; }
	public String activity() { return m_activity; }

	public void setNotes(String v) { m_notes  = v; }
	public String notes() { return m_notes; }
}
