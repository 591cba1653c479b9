/*
 * Static XML helpers used by the API classes: parsing a response string into a DOM, finding the
 * first descendant element by tag name and reading its text, and building escaped element and
 * attribute strings for requests. The lookups use getElementsByTagName, so they match at any
 * depth, not only direct children, and take the first match in document order.
 */
package com.gr;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class lib
{
	static public Document parseXML(String a_xml) throws Exception
	{
		// getBytes uses the platform default charset before the parser decodes the bytes.
		InputStream stream = new ByteArrayInputStream(a_xml.getBytes());
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// External entities and DTDs are never resolved
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
		return dbBuilder.parse(stream);
	}

	static public Element xmlChild(Element a_parent, String a_childName)
	{
		NodeList list = a_parent.getElementsByTagName(a_childName);
		// item(0) on an empty list yields null, so a missing child gives null here.
		return (Element)list.item(0);
	}

	static public Element xmlChild(Element a_parent, String a_childName, Element a_def)
	{
		NodeList list = a_parent.getElementsByTagName(a_childName);
		// With no match the given default is returned, which may itself be null.
		if (0 == list.getLength()) return a_def;
		return (Element)list.item(0);
	}

	static public String xmlText(Element a_object)
	{
		NodeList children = a_object.getChildNodes();
		if (0 == children.getLength()) return "";
		// Only the first child node's value is returned; further child nodes are ignored, and an
		// element with no children gives the empty string.
		return children.item(0).getNodeValue();
	}

	static public String xmlChildText(Element a_parent, String a_childName)
	{
		Element el = xmlChild(a_parent, a_childName);
		return xmlText(el);
	}

	static public boolean isHaveChild(Element a_parent, String a_childName)
	{
		NodeList list = a_parent.getElementsByTagName(a_childName);
		return list.getLength() > 0;
	}

	static public String xmlChildText(Element a_parent, String a_childName, String a_def)
	{
		NodeList list = a_parent.getElementsByTagName(a_childName);
		// A missing child returns a_def; CRMActivity passes "" for its date fields.
		if (0 == list.getLength()) return a_def;
		return xmlText((Element)list.item(0));
	}

	static public String node(String a_name, String a_value) {
		// Only the value is escaped, e.g. ("Notes", "a&b") gives <Notes>a&amp;b</Notes>; the name
		// is used as given.
		return "<" + a_name + ">" + StringEscapeUtils.escapeXml(a_value) + "</" + a_name + ">";
	}

	static public String neNode(String a_name, String a_value) {
		// Null and empty values both produce no element at all.
		if (null == a_value) return "";
		if (0 == a_value.length()) return "";
		return node(a_name, a_value);
	}

	static public String xmlAttr(String a_name, String a_value)
	{
		// Example: ("id", "a&b") gives id="a&amp;b".
		return a_name + "=\"" + StringEscapeUtils.escapeXml(a_value) + "\"";
	}
}
