/*
 * A list of CRM activities filled from XML: tryLoad empties it, then adds one parsed CRMActivity
 * per matching element below the parent.
 */
package com.gr.api;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CRMActivities extends LinkedList<CRMActivity> {
	public void tryLoad(Element a_parent)
	{
		clear();
		// A null parent leaves the list empty.
		if (null == a_parent) return;
		NodeList nodes = a_parent.getElementsByTagName("CRMActivity");
		for (int i = 0; i < nodes.getLength(); i++) {
			CRMActivity c = new CRMActivity();
			c.load((Element)nodes.item(i));
			add(c);
		}
	}
}
