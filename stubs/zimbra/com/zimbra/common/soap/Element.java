// Stand-in for the Zimbra server's API: a SOAP element over a dom4j element, with only the members that
// com.gr.zimbra and the host stand-in call.
package com.zimbra.common.soap;

import com.zimbra.common.service.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class Element {

    private final org.dom4j.Element m_element;

    public Element(org.dom4j.Element element) {
        m_element = element;
    }

    /**
     * Zimbra's Element throws INVALID_REQUEST for a missing element; this stub throws FAILURE
     * instead, so the message begins "system failure: ".
     */
    public Element getElement(String name) throws ServiceException {
        Element child = getOptionalElement(name);
        if (null == child) throw ServiceException.FAILURE("missing required element: " + name, null);
        return child;
    }

    public Element getOptionalElement(String name) {
        org.dom4j.Element child = m_element.element(name);
        return null == child ? null : new Element(child);
    }

    public List<Element> listElements(String name) {
        List<Element> list = new ArrayList<>();
        for (org.dom4j.Element child : m_element.elements(name)) list.add(new Element(child));
        return list;
    }

    public String getAttribute(String key) throws ServiceException {
        String value = m_element.attributeValue(key);
        if (null == value) throw ServiceException.FAILURE("missing required attribute: " + key, null);
        return value;
    }

    public String getText() {
        return m_element.getText();
    }

    public Element setText(String text) {
        m_element.setText(text);
        return this;
    }

    public Element addElement(String name) {
        return new Element(m_element.addElement(name));
    }

    public Element addAttribute(String key, String value) {
        m_element.addAttribute(key, value);
        return this;
    }

    @Override
    public String toString() {
        return m_element.asXML();
    }
}
