/*
 * Reads every Contact element under a node into new Contact objects, replacing any earlier
 * contents; a null node leaves the list empty, and getElementsByTagName searches all descendants
 * in document order.
 */
package com.gr.api;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContactList extends LinkedList<Contact> {

	public void tryLoad(Element contactsNode) {
		clear();
		if(null == contactsNode) return;

		NodeList contacts = contactsNode.getElementsByTagName("Contact");
		for(int i = 0; i < contacts.getLength(); i++) {
			Contact contact = new Contact();
			contact.load((Element) contacts.item(i));
			add(contact);
		}
	}
}
