/*
 * Holds a contact's groups in order. tryLoad rebuilds them from XML, groups known only by name or
 * by ObjectKey can be added, and isHave scans for a match.
 */
package com.gr.api;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GroupList extends LinkedList<Group> {
	
	/**
	 * Clears first, so a null node leaves the list empty.
	 */
	public void tryLoad(Element groupsNode) {
		clear();
		if(null == groupsNode) return;
		
		NodeList groups = groupsNode.getElementsByTagName("Group");
		for(int i = 0; i < groups.getLength(); i++) {
			Group group = new Group();
			group.load((Element) groups.item(i));
			add(group);
		}
	}
	
	public void addWithName(String name) {
		Group group = new Group();
		group.setName(name);
		add(group);
	}
	
	/**
	 * Copies only the non-null key fields; the other field keeps its empty-string default.
	 */
	public void add(ObjectKey key) {
		Group group = new Group();
		if(null != key.id) group.setId(key.id);
		if(null != key.name) group.setName(key.name);
		add(group);
	}
	
	public boolean isHave(ObjectKey key) {
		for(Group group : this)
			if (group.isEQ(key)) return true;
		return false;
	}
}
