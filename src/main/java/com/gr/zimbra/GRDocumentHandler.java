/*
 * Base for the GreenRope SOAP handlers: handle wraps each subclass's grHandle, and the helper
 * methods turn request elements into API objects and build responses. In the handlers shown,
 * grHandle builds a connection with grConnection, uses one of the getters, calls the remote API
 * and returns createOK. API errors raised with a code become createError responses in the same
 * GRAPIResponse shape, while wrapped system errors come out as ServiceException.
 */
package com.gr.zimbra;

import com.gr.Logger;
import com.gr.api.Connection;
import com.gr.api.Contact;
import com.gr.api.GRAPIException;
import com.gr.api.Group;
import com.gr.api.ObjectKey;
import com.gr.api.SearchObject;
import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.soap.DocumentHandler;
import com.zimbra.soap.ZimbraSoapContext;

import java.util.Map;

import org.dom4j.Namespace;
import org.dom4j.QName;

public abstract class GRDocumentHandler extends DocumentHandler {
	
	/**
	 * Holds the current call's context while handle runs; it is cleared once a response has been
	 * built.
	 */
	protected Map<String, Object> m_context;
	
	
	/**
	 * Both response builders use the root GRAPIResponse in namespace gr:api; they differ only in
	 * the status attribute and, for errors, the code and message.
	 */
	public Element createOK(ZimbraSoapContext zsc) {
		Element ret = zsc.createElement(QName.get("GRAPIResponse", Namespace.get("gr:api")));
		ret.addAttribute("status", "OK");
		return ret;
	}
	
	/**
	 * Meant for the API kind of exception, since the system kind carries no code or text.
	 */
	public Element createError(ZimbraSoapContext zsc, GRAPIException e) {
		Element ret = zsc.createElement(QName.get("GRAPIResponse", Namespace.get("gr:api")));
		ret.addAttribute("status", "ERROR");
		ret.addAttribute("code", e.code());
		ret.addAttribute("message", e.text());
		return ret;
	}
	
	/**
	 * Builds a fresh connection for each request from the Login and AuthToken texts; SAAID is
	 * applied only when that element is present.
	 */
	public Connection grConnection(Element req) throws ServiceException {
		Connection connection = new Connection(req.getElement("Login").getText(), req.getElement("AuthToken").getText());

		Element elem = req.getOptionalElement("SAAID");
		if(null != elem) connection.setSAAID(elem.getText());
		
		return connection;
	}
	
	/**
	 * Copies a Contact request element into a Contact. ID and Groups are optional and are read
	 * with getOptionalElement. The tags here are FirstName, LastName and WebSite, unlike the
	 * Firstname, Lastname and Website that Contact.load reads.
	 */
	public Contact getContact(Element contactNode) throws ServiceException {
		Contact contact = new Contact();
		
		Element elem = contactNode.getOptionalElement("ID");
		if(null != elem) contact.setId(elem.getText());
		
		contact.setEmail(contactNode.getElement("Email").getText());
		contact.setFirstName(contactNode.getElement("FirstName").getText());
		contact.setLastName(contactNode.getElement("LastName").getText());
		contact.setTitle(contactNode.getElement("Title").getText());
		contact.setCompany(contactNode.getElement("Company").getText());
		contact.setAddress1(contactNode.getElement("Address1").getText());
		contact.setAddress2(contactNode.getElement("Address2").getText());
		contact.setCity(contactNode.getElement("City").getText());
		contact.setState(contactNode.getElement("State").getText());
		contact.setZip(contactNode.getElement("Zip").getText());
		contact.setCountry(contactNode.getElement("Country").getText());
		
		contact.setPhone(contactNode.getElement("Phone").getText());
		contact.setMobile(contactNode.getElement("Mobile").getText());
		contact.setFax(contactNode.getElement("Fax").getText());
		contact.setWebSite(contactNode.getElement("WebSite").getText());
		
		elem = contactNode.getOptionalElement("Groups");
		if(null != elem) {
			// Groups given in a request are known by name only, so their ids stay empty strings.
			for(Element node : elem.listElements("Group"))
				contact.groups().addWithName(node.getText());
		}
		
		return contact;
	}
	
	/**
	 * ID is optional; Type and Name are read with getElement.
	 */
	public Group getGroup(Element groupNode) throws ServiceException {
		Group group = new Group();
		
		Element elem = groupNode.getOptionalElement("ID");
		if(null != elem) group.setId(elem.getText());
		
		group.setType(groupNode.getElement("Type").getText());
		group.setName(groupNode.getElement("Name").getText());
		
		return group;
	}
	
	/**
	 * Each Like child adds its key attribute mapped to its text. With two Like elements keyed
	 * email, the second text wins because put replaces the first.
	 */
	public SearchObject getSearchObject(Element req) throws ServiceException {
		SearchObject ret = new SearchObject();
		for(Element node : req.listElements("Like")) {
			ret.put(node.getAttribute("key"), node.getText());
		}
		return ret;
	}
	
	/**
	 * Both children are optional; with neither present, id and name stay null and Group.isEQ
	 * matches nothing.
	 */
	public ObjectKey getGroupKey(Element req) throws ServiceException {
		ObjectKey key = new ObjectKey();
		
		Element elem = req.getOptionalElement("GroupName");
		if(null != elem) key.name = elem.getText();
		
		elem = req.getOptionalElement("GroupID");
		if(null != elem) key.id = elem.getText();
		
		return key;
	}
	
	public abstract Element grHandle(Element req, ZimbraSoapContext zsc) throws GRAPIException, ServiceException;
	
	/**
	 * Runs grHandle and converts any GRAPIException it throws: the system kind becomes
	 * ServiceException.FAILURE carrying the wrapped cause, and the API kind becomes an ERROR
	 * response. A ServiceException from grHandle passes through unchanged.
	 */
	public Element handle(Element req, Map<String, Object> context) throws ServiceException {
		m_context = context;
		Element ret = null;
		ZimbraSoapContext zsc = getZimbraSoapContext(context); 
		try {
			Logger.debug("Got SOAP Request: " + req.toString());
			ret = grHandle(req, zsc);
		}
		catch (GRAPIException e) {
			if (e.isSystem()) {
				throw ServiceException.FAILURE("Can't process GreenRope SOAP call", e.src());
			}
			else ret = createError(zsc, e);
		}
		
		Logger.debug("Send SOAP Response: " + ret.toString());
		
		m_context = null;
		return ret;
	}
	
	
}
