/*
 * Client for an XML-over-HTTP API: each operation builds a request document as a string, and
 * sendRequest posts it with the stored login and auth token, parses the reply and, when asked,
 * checks its Result element before the caller reads fields from the root. The credentials and
 * optional account id in the fields are shared by all calls, so getAuthToken or the two-argument
 * constructor must supply a token before other requests. When the account id is set, the contact
 * listing, contact add, contact delete and group listing requests carry it as an attribute.
 * Transport and parse failures are logged and handed to GRAPIException.raise.
 */
package com.gr.api;

import com.gr.Logger;

import static com.gr.lib.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Connection
{
	/**
	 * Read once when the class loads; the gr.xmlapi.url system property overrides the built-in
	 * default only if set before the class is first used.
	 */
	static protected final String XMLAPI_URL = System.getProperty("gr.xmlapi.url", "https://app.greenrope.com/xml.pl");

	protected String m_authToken;
	protected String m_login;
	protected String m_saaID;

	/**
	 * When non-empty, sendPost returns this text in place of the server's answer; the constructor
	 * sets it empty.
	 */
	protected String m_forceResponse;

	public Connection() {
		m_authToken = "";
		m_login = "";
		// A null account id means requests carry no account_id attribute.
		m_saaID = null;

		m_forceResponse = "";
	}

	public Connection(String a_login, String a_authToken) {
		this();
		m_authToken = a_authToken;
		m_login = a_login;
	}

	public String authToken() {
		return m_authToken;
	};

	public String login() {
		return m_login;
	}

	public void setSAAID(String a_v) {
		m_saaID = a_v;
	}

	public String saaID() {
		return m_saaID;
	}

	// Posts URL-encoded arguments to the URL.
	// Returns body of answer.
	public String sendPost(String url, TreeMap<String, String> a_args) throws Exception
	{
		// Arguments come out in the TreeMap's key order, each key and value URL-encoded as UTF-8:
		// {email="a b", xml="<x/>"} gives email=a+b&xml=%3Cx%2F%3E.
		String args = "";
		// Same arguments with the secrets masked, for the debug output
		String logArgs = "";
		for (Map.Entry<String, String> entry : a_args.entrySet()) {
			if (args.length() > 0) args += "&";
			args += URLEncoder.encode(entry.getKey(), "UTF-8");
			args += "=";
			args += URLEncoder.encode(entry.getValue(), "UTF-8");
			if (logArgs.length() > 0) logArgs += "&";
			// Only the password and auth_token values become *** in the logged copy; their keys
			// stay visible.
			boolean secret = entry.getKey().equals("password") || entry.getKey().equals("auth_token");
			logArgs += URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + (secret ? "***" : URLEncoder.encode(entry.getValue(), "UTF-8"));
		}

		Logger.debug("Send POST to '" + url + "': " + logArgs);

		URL server = new URL(url);
		URLConnection c = server.openConnection();
		// Output must be enabled before getOutputStream is called, or the connection will not
		// accept a request body.
		c.setDoOutput(true);
		// The body is fully written and closed before getInputStream reads the reply.
		try (OutputStreamWriter w = new OutputStreamWriter(c.getOutputStream())) {
			w.write(args);
			w.flush();
		}

		String answer = "";
		String line;
		try (BufferedReader serverReader = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
			while ((line = serverReader.readLine()) != null) {
				// readLine strips line terminators, so a multi-line reply is joined into one
				// string with no separators.
				answer += line;
			}
		}

		Logger.debug("Got Response: " + answer);

		if (m_forceResponse.length() > 0) {
			answer = m_forceResponse;
			Logger.debug("Forse Response: " + answer);
		}

		return answer;
	}

	public void verifyResponse(Element a_response) throws GRAPIException
	{
		// Anything other than the exact text Success in Result is an error, and the ErrorCode and
		// ErrorText children are passed on.
		String res = xmlChildText(a_response, "Result");
		if (!res.equals("Success"))
			GRAPIException.raise(xmlChildText(a_response, "ErrorCode"), xmlChildText(a_response, "ErrorText"));

	}

	public String sendRawRequest(String a_request) throws GRAPIException
	{
		String response = "";
		TreeMap<String, String> args = new TreeMap<String, String>();

		Logger.debug("Request XML: " + a_request);

		// Authenticated with the stored login and token rather than a password; these three keys
		// form the whole POST body.
		args.put("email", m_login);
		args.put("auth_token", m_authToken);
		args.put("xml", a_request);

		try {
			response = sendPost(XMLAPI_URL, args);
		} catch(Exception e) {
			Logger.error("Can't send request to GR API: " + e, e);
			GRAPIException.raise(e);
		}
		return response;
	}

	public Element sendRequest(String a_request, boolean a_doVerifyResponse) throws GRAPIException
	{
		Element ret = null;
		try {
			String r = sendRawRequest(a_request);
			Document doc = parseXML(r);
			ret = doc.getDocumentElement();
			// With a_doVerifyResponse false the root is returned unchecked, as
			// getAccountAccessInfo uses it.
			if (a_doVerifyResponse) verifyResponse(ret);
		} catch(GRAPIException e) {
			throw e;
		} catch(Exception e) {
			Logger.error("Can't get auth token: " + e, e);
			GRAPIException.raise(e);
		}
		return ret;
	}

	public String getAuthToken(String a_login, String a_password) throws GRAPIException
	{
		String response = "";
		TreeMap<String, String> args = new TreeMap<String, String>();

		args.put("email", a_login);
		// The password is sent in place of a token; sendPost masks it in the debug log.
		args.put("password", a_password);
		args.put("xml", "<GetAuthTokenRequest></GetAuthTokenRequest>");

		try {
			response = sendPost(XMLAPI_URL, args);
			Document doc = parseXML(response);
			Element rootEl = doc.getDocumentElement();
			verifyResponse(rootEl);
			// The stored token is replaced only after the reply passes verification.
			m_authToken = xmlChildText(rootEl, "Token");
		} catch(GRAPIException e) {
			throw e;
		} catch(Exception e) {
			Logger.error("Can't get auth token: " + e, e);
			GRAPIException.raise(e);
		}
		// Set after the try block, so when verification throws, the stored login keeps its
		// previous value.
		m_login = a_login;

		return m_authToken;
	}

	/**
	 * Adds each search key and value as an escaped attribute after a space: "<GetContactsRequest"
	 * with {email=a@b} becomes <GetContactsRequest email="a@b". Null parameters leave the text
	 * unchanged.
	 */
	public String appendSearchExpr(String a_expr, SearchObject a_params)
	{
		if (null != a_params) {
			for (String key: a_params.keySet())
				a_expr += " " + xmlAttr(key, a_params.get(key));
		}
		return a_expr;
	}

	/**
	 * The group id wins when both id and name are set; with neither, the result is null.
	 */
	public String xmlGroupKey(ObjectKey a_group)
	{
		if (null != a_group.id) return xmlAttr("group_id", a_group.id);
		if (null != a_group.name) return xmlAttr("group_name", a_group.name);
		return null;
	}

// Methods
	public AccountAccessInfo getAccountAccessInfo() throws GRAPIException
	{
		AccountAccessInfo accs = new AccountAccessInfo();
		// The reply is parsed without checking its Result element.
		Element response = sendRequest("<GetAccountsWithAccessRequest></GetAccountsWithAccessRequest>", false);
		accs.load(response);
		return accs;
	}

	public ContactList getContacts(SearchObject a_params) throws GRAPIException
	{
		ContactList contacts = new ContactList();
		String request = "<GetContactsRequest";
		// The attribute name carries its own leading space so it stays apart from the tag name.
		if (null != m_saaID) request += xmlAttr(" account_id", m_saaID);
		request = appendSearchExpr(request, a_params);
		request += "></GetContactsRequest>";

		Element response = sendRequest(request, true);
		// xmlChild takes the first Contacts element at any depth, and tryLoad fills the list from
		// it.
		contacts.tryLoad(xmlChild(response, "Contacts"));
		return contacts;
	}

	public void addContact(Contact a_contact) throws GRAPIException
	{
		String request = "<AddContactsRequest>";
		request += "<Contacts>";
		request += "<Contact";
			if (null != m_saaID) request += xmlAttr(" account_id", m_saaID);
		request += ">";
		request += a_contact.getFieldsAsXML();
		request += "</Contact>";
		request += "</Contacts>";
		request += "</AddContactsRequest>";

		Element response = sendRequest(request, true);
		// The server-assigned id is copied back into the caller's Contact object.
		a_contact.setId(xmlChildText(response, "Contact_id"));
	}

	public void saveContact(Contact a_contact) throws GRAPIException
	{
		String request = "<EditContactsRequest>";
		request += "<Contacts>";
		// The contact is located by its own id; unlike add and delete, no account_id attribute is
		// sent.
		request += "<Contact " + xmlAttr("contact_id", a_contact.id()) + ">";
		request += a_contact.getFieldsAsXML();
		request += "</Contact>";
		request += "</Contacts>";
		request += "</EditContactsRequest>";

		sendRequest(request, true);
	}

	public void deleteContact(String a_id) throws GRAPIException
	{
		String request = "<DeleteContactsRequest>";
		request += "<Contacts>";
		request += "<Contact";
			if (null != m_saaID) request += xmlAttr(" account_id", m_saaID);
		request += xmlAttr(" contact_id", a_id);
		request += "/>";
		request += "</Contacts>";
		request += "</DeleteContactsRequest>";

		sendRequest(request, true);
	}

	public GroupList getGroups() throws GRAPIException {
		GroupList list = new GroupList();
		String request = "<GetGroupsRequest";
		if (null != m_saaID) request += xmlAttr(" account_id", m_saaID);
		request += "></GetGroupsRequest>";

		Element response = sendRequest(request, true);
		list.tryLoad(xmlChild(response, "Groups"));
		return list;
	}

	public void addGroup(Group a_group) throws GRAPIException {
		String request = "<CreateGroupRequest>";
		// The group's getFieldsAsXML supplies the body; the reply is checked but its content is
		// not read.
		request += a_group.getFieldsAsXML();
		request += "</CreateGroupRequest>";

		sendRequest(request, true);
	}

	public void addContactsToGroup(ObjectKey a_group, IDList a_contacts) throws GRAPIException
	{
		// Every id goes into one request, so the batch is sent in a single call; an empty list
		// still sends an empty Contacts element.
		String request = "<AddContactsToGroupRequest " + xmlGroupKey(a_group) + ">";
		request += "<Contacts>";
		for (String id: a_contacts) {
			request += "<Contact " + xmlAttr("contact_id", id) + " />";
		}
		request += "</Contacts>";
		request += "</AddContactsToGroupRequest>";

		sendRequest(request, true);
	}

	public void removeContactsFromGroup(ObjectKey a_group, IDList a_contacts) throws GRAPIException
	{
		// Same shape as the add request, under the delete tag.
		String request = "<DeleteContactsFromGroupRequest " + xmlGroupKey(a_group) + ">";
		request += "<Contacts>";
		for (String id: a_contacts) {
			request += "<Contact " + xmlAttr("contact_id", id) + " />";
		}
		request += "</Contacts>";
		request += "</DeleteContactsFromGroupRequest>";

		sendRequest(request, true);
	}

	public void deleteGroup(ObjectKey a_group) throws GRAPIException {
		String request = "<DeleteGroupsRequest>";
		request += "<Groups>";
		request += "<Group " + xmlGroupKey(a_group) + " />";
		request += "</Groups>";
		request += "</DeleteGroupsRequest>";

		sendRequest(request, true);
	}

	public void addCRMActivity(CRMActivity a_activity) throws GRAPIException
	{
		String request = "<AddCRMActivitiesRequest>";
		request += "<CRMActivities>";
		request += "<CRMActivity>";
		request += a_activity.getFieldsAsXML();
		request += "</CRMActivity>";
		request += "</CRMActivities>";
		request += "</AddCRMActivitiesRequest>";

		Element response = sendRequest(request, true);
		// Like addContact, copies the new Activity_id from the reply into the caller's object.
		a_activity.setId(xmlChildText(response, "Activity_id"));
	}

	public CRMActivities getCRMActivities(SearchObject a_params) throws GRAPIException
	{
		CRMActivities activities = new CRMActivities();
		String request = "<GetCRMActivitiesRequest";
		// No account_id is attached here, only the search attributes.
		request = appendSearchExpr(request, a_params);
		request += "></GetCRMActivitiesRequest>";

		Element response = sendRequest(request, true);
		activities.tryLoad(xmlChild(response, "CRMActivities"));
		return activities;
	}

	public void deleteCRMActivity(String a_id) throws GRAPIException
	{
		String request = "<DeleteCRMActivitiesRequest>";
		request += "<CRMActivities>";
		request += "<CRMActivity " + xmlAttr("activity_id", a_id) + " />";
		request += "</CRMActivities>";
		request += "</DeleteCRMActivitiesRequest>";

		sendRequest(request, true);
	}

	public String getCalendarIcsLink(String a_groupId, String a_userEmail) throws GRAPIException
	{
		String request = "<GetCalendarIcsLinkRequest";
		request += xmlAttr(" group_id", a_groupId);
		request += xmlAttr(" user_email", a_userEmail);
		request += "></GetCalendarIcsLinkRequest>";

		Element response = sendRequest(request, true);
		// Surrounding whitespace in the returned link text is trimmed.
		return xmlChildText(response, "IcsURL").trim();
	}

	public void uploadMedia(String a_type, String a_mediaFolder, String a_filename, String a_content, String a_description) throws GRAPIException
	{
		String request = "<UploadMediaRequest>";
		// Every value, content included, is escaped by node before being placed in its element.
		request += node("Type", a_type);
		request += node("MediaFolder", a_mediaFolder);
		request += node("Filename", a_filename);
		request += node("Content", a_content);
		request += node("Description", a_description);
		request += "</UploadMediaRequest>";

		sendRequest(request, true);
	}
}
