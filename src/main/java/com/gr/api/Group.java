/*
 * One group with id, type and name, loaded from a DOM element, written out as XML fragments and
 * matched against ObjectKey lookups.
 */
package com.gr.api;

import com.gr.lib;

import org.w3c.dom.Element;

public class Group {

	protected String  m_id = "";
	protected String  m_type = "";
	protected String  m_name = "";
	
	public void load(Element node) {
		// The id comes from an ID child, or from Group_id when there is no ID child, so ID wins
		// when both exist.
		if(lib.isHaveChild(node, "ID")) m_id = lib.xmlChildText(node, "ID");
		else m_id = lib.xmlChildText(node, "Group_id");
		
		m_type = lib.xmlChildText(node, "Group_type", "");
		m_name = lib.xmlChildText(node, "Name", "");
	}
	
	/**
	 * The id is not written, only Name and GroupType.
	 */
	public String getFieldsAsXML() {
		String ret = "";
        ret += lib.node("Name", m_name);
        ret += lib.node("GroupType", m_type);
    	
        return ret;
    }
	
	/**
	 * Matches on id or on name, checking only the key fields that are non-null. A key with a null
	 * id and name VIP matches a group named VIP whatever its id; a key with both fields null
	 * matches nothing.
	 */
	public boolean isEQ(ObjectKey key) {
		if(null != key.id && key.id.equals(m_id)) return true;
		if(null != key.name && key.name.equals(m_name)) return true;
		return false;
	}
	
	public void setId(String id) { m_id = id; }
	public String id() { return m_id; }
	
	public void setType(String type) { m_type = type; }
	public String type() { return m_type; }
	
	public void setName(String name) { m_name = name; }
	public String name() { return m_name; }
}
