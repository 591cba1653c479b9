/*
 * Holds one contact's text fields and its group list. They are filled either from a DOM element by
 * load or through the setters, and getFieldsAsXML turns them back into XML fragments. Every string
 * field starts as an empty string and the group list starts empty, so a fresh contact has no null
 * fields. Callers share the group list through groups(), and isInGroup hands matching to that
 * list.
 */
package com.gr.api;

import com.gr.lib;

import org.w3c.dom.Element;

public class Contact {
	
	/**
	 * The id is the only field load reads without an empty default, and with m_unsubscribedFrom it
	 * is one of two fields getFieldsAsXML never writes.
	 */
	protected String	m_id = "";
	protected String	m_firstName = "";
	protected String	m_lastName = "";
	protected String	m_title = "";
	protected String	m_company = "";
	protected String	m_address1 = "";
	protected String	m_address2 = "";
	protected String	m_city = "";
	protected String	m_state = "";
	protected String	m_zip = "";
	protected String	m_country = "";
	
	protected String	m_phone = "";
	protected String	m_mobile = "";
	protected String	m_fax = "";
	
	protected String	m_webSite = "";
	protected String	m_email = "";
	
	/**
	 * Set only by load; there is no setter, and it is not written back out.
	 */
	protected String	m_unsubscribedFrom = "";
	/**
	 * load refills this same instance rather than replacing it, so a reference taken from groups()
	 * stays valid after a reload.
	 */
	protected GroupList	m_groups = new GroupList();
	
	/**
	 * Overwrites every field from the child elements of contactNode, each looked up by tag name;
	 * every field except the id uses the lookup with an empty default. Calling it on a contact
	 * that already holds data replaces all of it, groups included.
	 */
	public void load(Element contactNode) {
		m_id = lib.xmlChildText(contactNode, "Contact_id");
		m_firstName = 	lib.xmlChildText(contactNode, "Firstname", "");
		m_lastName = 	lib.xmlChildText(contactNode, "Lastname", "");
		m_title = lib.xmlChildText(contactNode, "Title", "");
		m_company = lib.xmlChildText(contactNode, "Company", "");
		m_address1 = lib.xmlChildText(contactNode, "Address1", "");
		m_address2 = lib.xmlChildText(contactNode, "Address2", "");
		m_city = lib.xmlChildText(contactNode, "City", "");
		m_state = lib.xmlChildText(contactNode, "State", "");
		m_zip = lib.xmlChildText(contactNode, "Zip", "");
		m_country = lib.xmlChildText(contactNode, "Country", "");
		
		m_phone = lib.xmlChildText(contactNode, "Phone", "");
		m_mobile = lib.xmlChildText(contactNode, "Mobile", "");
		m_fax = lib.xmlChildText(contactNode, "Fax", "");
		
		m_webSite = lib.xmlChildText(contactNode, "Website", "");
		m_email = lib.xmlChildText(contactNode, "Email", "");
		
		m_unsubscribedFrom = lib.xmlChildText(contactNode, "UnsubscribedFrom", "");
		
		// tryLoad clears the current groups first; if null comes back for a missing Groups
		// element, the contact ends with an empty list.
		m_groups.tryLoad(lib.xmlChild(contactNode, "Groups", null));
	}
	
	/**
	 * Concatenates child elements with no wrapping element, leaving out the id and the unsubscribe
	 * field. The tag names match the ones load reads, so these fields survive a load followed by
	 * this call.
	 */
	public String getFieldsAsXML() {
		String ret = "";
        ret += lib.node("Email", m_email);
        ret += lib.node("Firstname", m_firstName);
        ret += lib.node("Lastname", m_lastName);
        ret += lib.node("Title", m_title);
        ret += lib.node("Company", m_company);
        ret += lib.node("Address1", m_address1);
        ret += lib.node("Address2", m_address2);
        ret += lib.node("City", m_city);
        ret += lib.node("State", m_state);
        ret += lib.node("Zip", m_zip);
        ret += lib.node("Country", m_country);
        
        ret += lib.node("Phone", m_phone);
        ret += lib.node("Mobile", m_mobile);
        ret += lib.node("Fax", m_fax);
        ret += lib.node("Website", m_webSite);
    	
        // The Groups wrapper is written only when at least one group exists, and each group
        // contributes one Group node holding its name alone, so group ids are not sent.
        if(m_groups.size() > 0) {
	        ret += "<Groups>";
	        for(Group group : m_groups)
	        	ret += lib.node("Group", group.name());
	        ret += "</Groups>";
        }
        
        return ret;
    }
	
	public void setId(String id) { m_id = id; }
	public String id() { return m_id; }
	
	public void setEmail(String email) { m_email = email; }
	public String email() { return m_email; }
	
	public void setFirstName(String firstName) { m_firstName = firstName; }
	public String firstName() { return m_firstName; }
	
	public void setLastName(String lastName) { m_lastName = lastName; }
	public String lastName() { return m_lastName; }
	
	public void setTitle(String title) { m_title = title; }
	public String title() { return m_title; }
	
	public void setCompany(String company) { m_company = company; }
	public String company() { return m_company; }
	
	public void setAddress1(String address1) { m_address1 = address1; }
	public String address1() { return m_address1; }
	
	public void setAddress2(String address2) { m_address2 = address2; }
	public String address2() { return m_address2; }
	
	public void setCity(String city) { m_city = city; }
	public String city() { return m_city; }
	
	public void setState(String state) { m_state = state; }
	public String state() { return m_state; }
	
	public void setZip(String zip) { m_zip = zip; }
	public String zip() { return m_zip; }
	
	public void setCountry(String country) { m_country = country; }
	public String country() { return m_country; }
	
	public void setPhone(String phone) { m_phone = phone; }
	public String phone() { return m_phone; }
	
	public void setMobile(String mobile) { m_mobile = mobile; }
	public String mobile() { return m_mobile; }
	
	public void setFax(String fax) { m_fax = fax; }
	public String fax() { return m_fax; }
	
	public void setWebSite(String webSite) { m_webSite = webSite; }
	public String webSite() { return m_webSite; }
	
	public String unsubscribedFrom() { return m_unsubscribedFrom; }
	/**
	 * Returns the contact's own list, not a copy; adding or removing groups through it changes the
	 * contact.
	 */
	public GroupList groups() { return m_groups; }
	
	/**
	 * True when any group matches by id or by name, as Group.isEQ decides; key must be non-null.
	 */
	public boolean isInGroup(ObjectKey key) { return m_groups.isHave(key); }
}
