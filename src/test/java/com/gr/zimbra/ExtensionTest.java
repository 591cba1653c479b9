/*
 * Runs the extension's gr:api commands end to end against one shared server. start() launches the
 * GR API replacement in a child JVM, points gr.xmlapi.url at the address it prints, initializes
 * the extension and logs in once. Each test writes a request as XML text and sends it through
 * call() to ZimbraHost.dispatch, then checks the answer with ok() or assertError(). All tests
 * share one server account whose records persist, so each test uses its own group names and email
 * addresses. The SyncContacts tests also read Zimbra folders directly through the mailbox that
 * SyncContacts.getRequestedMailbox gives.
 */
package com.gr.zimbra;

import static org.junit.Assert.*;

import com.zimbra.common.service.ServiceException;
import com.zimbra.common.soap.Element;
import com.zimbra.cs.index.SortBy;
import com.zimbra.cs.mailbox.Contact;
import com.zimbra.cs.mailbox.Folder;
import com.zimbra.cs.mailbox.MailItem;
import com.zimbra.cs.mailbox.Mailbox;
import com.zimbra.cs.mailbox.OperationContext;
import com.zimbra.cs.mime.ParsedContact;
import com.zimbra.cs.service.FileUploadServlet;
import com.zimbra.soap.SoapServlet;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import host.ZimbraHost;

import org.dom4j.DocumentHelper;
import org.dom4j.QName;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The extension as the host stand-in runs it: init() registers the handlers, each request goes to the
 * handler registered under its gr:api QName, and Connection talks to the GR API replacement of
 * stubs/grapi, started here on a free localhost port.
 */
public class ExtensionTest {

	static Process s_grapi;
	/**
	 * A fresh temporary folder passed to the server as grapi.media; UploadMedia files land here,
	 * so the upload test can read them back.
	 */
	static Path s_media;
	/**
	 * Login and AuthToken elements as XML text, put in front of the children of every
	 * authenticated call.
	 */
	static String s_auth;

	@BeforeClass
	public static void start() throws Exception {
		s_media = Files.createTempDirectory("grapi-media");
		s_grapi = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dgrapi.media=" + s_media,
			"stubs/grapi/GRAPIServer.java", "0", "me@example.com=secret")
			.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(s_grapi.getInputStream())).readLine();
		// Set before init() and before any request; testGetCalendarIcsLink later strips /xml.pl
		// from this same value to predict the link.
		System.setProperty("gr.xmlapi.url", line.substring(line.indexOf("http")));
		new Extension().init();
		Element r = ok(call("GetAuthToken", "<login>me@example.com</login><password>secret</password>"));
		s_auth = "<Login>me@example.com</Login><AuthToken>" + r.getElement("authToken").getText() + "</AuthToken>";
	}

	@AfterClass
	public static void stop() {
		s_grapi.destroy();
	}

	/**
	 * The command becomes the root element in the gr:api namespace, and dispatch picks the handler
	 * registered under that QName. The children are pasted in as they are, so any &, < or > in a
	 * value must arrive already escaped. A handler failure comes back as a thrown
	 * ServiceException, not as a response.
	 */
	static Element call(String command, String children) throws Exception {
		String xml = "<" + command + " xmlns=\"gr:api\">" + children + "</" + command + ">";
		return ZimbraHost.dispatch(DocumentHelper.parseText(xml).getRootElement());
	}

	static Element ok(Element response) throws ServiceException {
		// The full response XML is the assertion message, so a failed call shows the server's
		// error code and text.
		assertEquals(response.toString(), "OK", response.getAttribute("status"));
		return response;
	}

	/**
	 * The code and message are those the API server reported, e.g. "101" and "Wrong email or
	 * password" for a bad password.
	 */
	static void assertError(String code, String message, Element response) throws ServiceException {
		assertEquals(response.toString(), "ERROR", response.getAttribute("status"));
		assertEquals(code, response.getAttribute("code"));
		assertEquals(message, response.getAttribute("message"));
	}

	/** Adds a group and gives its id, as GetGroups lists it. */
	static String addGroup(String name) throws Exception {
		// AddGroup's answer is not used; the id is found in GetGroups by name, which is unique
		// because each test uses its own group name.
		ok(call("AddGroup", s_auth + "<Group><Type>Contacts</Type><Name>" + name + "</Name></Group>"));
		for (Element g : ok(call("GetGroups", s_auth)).getElement("Groups").listElements("Group"))
			if (name.equals(g.getElement("Name").getText())) return g.getElement("ID").getText();
		throw new AssertionError("no group " + name);
	}

	/**
	 * Every field gets a fixed value except email and first name; groups is appended as it is, so
	 * "" adds no Groups element at all.
	 */
	static String contactXML(String email, String firstName, String groups) {
		return "<Email>" + email + "</Email><FirstName>" + firstName + "</FirstName><LastName>Lee</LastName>"
			+ "<Title>Dr</Title><Company>Acme</Company><Address1>1 Road</Address1><Address2/><City>Town</City>"
			+ "<State>ST</State><Zip>123</Zip><Country>US</Country><Phone>1</Phone><Mobile>2</Mobile><Fax>3</Fax>"
			+ "<WebSite>w.org</WebSite>" + groups;
	}

	static String addContact(String email, String firstName, String group) throws Exception {
		// The group is given by name; a null group leaves the element out, so the contact starts
		// in no group.
		String groups = null == group ? "" : "<Groups><Group>" + group + "</Group></Groups>";
		Element r = call("AddContact", s_auth + "<Contact>" + contactXML(email, firstName, groups) + "</Contact>");
		return ok(r).getElement("ContactID").getText();
	}

	/** The contacts that GetContacts gives for one Like key. */
	static List<Element> contacts(String key, String value) throws Exception {
		// As the server matches it, contact_id compares exactly and other field keys by substring,
		// so "deleted@" matches any email that contains it.
		Element r = call("GetContacts", s_auth + "<Like key=\"" + key + "\">" + value + "</Like>");
		return ok(r).getElement("Contacts").listElements("Contact");
	}

	static String emails(List<Element> contacts) throws ServiceException {
		String s = "";
		for (Element c : contacts) s += c.getElement("Email").getText() + " ";
		return s.trim();
	}

	@Test
	public void testInitRegistersTheEighteenCommands() {
		String[] commands = {"GetAuthToken", "RAWRequest", "GetAccountAccessInfo", "GetContacts", "AddContact",
			"SaveContact", "DeleteContact", "GetGroups", "AddGroup", "AddContactsToGroup", "RemoveContactsFromGroup",
			"DeleteGroup", "AddCRMActivity", "GetCRMActivities", "DeleteCRMActivity", "GetCalendarIcsLink",
			"UploadMedia", "SyncContacts"};
		// A command left out of init() fails with its own name as the assertion message.
		for (String c : commands)
			assertTrue(c, SoapServlet.getDispatcher("SoapServlet").getHandler(QName.get(c, "gr:api")) instanceof GRDocumentHandler);
	}

	@Test
	public void testGetAuthTokenGivesANewWorkingToken() throws Exception {
		Element r = ok(call("GetAuthToken", "<login>me@example.com</login><password>secret</password>"));
		String auth = "<Login>me@example.com</Login><AuthToken>" + r.getElement("authToken").getText() + "</AuthToken>";
		ok(call("GetGroups", auth));
		// The server replaces the account's token on every GetAuthToken, so the old s_auth stops
		// working here; storing the new one keeps later tests logged in.
		s_auth = auth;
	}

	@Test
	public void testRAWRequestGivesTheServersAnswer() throws Exception {
		// The request is escaped XML inside <request>, so the handler receives it as text;
		// RAWResponse holds the server's answer unparsed.
		Element r = ok(call("RAWRequest", s_auth + "<request>&lt;GetGroupsRequest/&gt;</request>"));
		assertTrue(r.getElement("RAWResponse").getText().contains("<Result>Success</Result><Groups>"));
	}

	@Test
	public void testGetAccountAccessInfo() throws Exception {
		String group = addGroup("Access");
		Element r = ok(call("GetAccountAccessInfo", s_auth));
		assertEquals("Y", r.getElement("Accounts").getElement("Account").getAttribute("isOwner"));
		assertTrue(r.toString().contains("<Group id=\"" + group + "\" name=\"Access\"><permission name=\"contacts\" value=\"Y\"/>"));
	}

	@Test
	public void testGetContactsByLikeInTheSAAIDAccount() throws Exception {
		addContact("like1@x.org", "Like", null);
		addContact("like2@x.org", "Like", null);
		// The account id is the server's number for this login: 1000 plus the argument index 1, so
		// 1001.
		String account = ok(call("GetAccountAccessInfo", s_auth)).getElement("Accounts").getElement("Account").getAttribute("id");
		// Both emails contain "like", but "like2@" occurs only in the second.
		Element r = call("GetContacts", s_auth + "<SAAID>" + account + "</SAAID><Like key=\"EMAIL\">like2@</Like>");
		assertEquals("like2@x.org", emails(ok(r).getElement("Contacts").listElements("Contact")));
		// SAAID 1 is not 1001, so the server refuses with code 103.
		assertError("103", "No access to account 1", call("GetContacts", s_auth + "<SAAID>1</SAAID>"));
	}

	@Test
	public void testAddContactInAGroup() throws Exception {
		String group = addGroup("Added");
		String id = addContact("added@x.org", "Ann", "Added");
		Element c = contacts("contact_id", id).get(0);
		assertEquals("Ann", c.getElement("FirstName").getText());
		assertEquals("w.org", c.getElement("WebSite").getText());
		assertEquals(group, c.getElement("Groups").getElement("Group").getElement("ID").getText());
	}

	@Test
	public void testSaveContact() throws Exception {
		String id = addContact("saved@x.org", "Before", null);
		// With "" for groups no Groups element is sent, and the server leaves the contact's
		// membership as it was.
		ok(call("SaveContact", s_auth + "<Contact><ID>" + id + "</ID>" + contactXML("saved@x.org", "After", "") + "</Contact>"));
		assertEquals("After", contacts("contact_id", id).get(0).getElement("FirstName").getText());
	}

	@Test
	public void testDeleteContact() throws Exception {
		String id = addContact("deleted@x.org", "Gone", null);
		ok(call("DeleteContact", s_auth + "<ContactID>" + id + "</ContactID>"));
		assertEquals("", emails(contacts("email", "deleted@")));
	}

	@Test
	public void testAddGroupAndGetGroups() throws Exception {
		String id = addGroup("Listed");
		assertTrue(ok(call("GetGroups", s_auth)).toString().contains("<ID>" + id + "</ID><Type>Contacts</Type><Name>Listed</Name>"));
	}

	@Test
	public void testAddContactsToGroupByName() throws Exception {
		String group = addGroup("Joined");
		String id = addContact("joined@x.org", "Joe", null);
		// The group is named here but checked below by id, so both ways of naming it meet the same
		// record.
		ok(call("AddContactsToGroup", s_auth + "<GroupName>Joined</GroupName><Contacts><ContactID>" + id + "</ContactID></Contacts>"));
		assertEquals("joined@x.org", emails(contacts("group_id", group)));
	}

	@Test
	public void testRemoveContactsFromGroupById() throws Exception {
		String group = addGroup("Left");
		String id = addContact("left@x.org", "Lea", "Left");
		addContact("stays@x.org", "Sam", "Left");
		ok(call("RemoveContactsFromGroup", s_auth + "<GroupID>" + group + "</GroupID><Contacts><ContactID>" + id + "</ContactID></Contacts>"));
		// The second member shows that only the listed contact left the group.
		assertEquals("stays@x.org", emails(contacts("group_name", "Left")));
	}

	@Test
	public void testDeleteGroup() throws Exception {
		addGroup("Dropped");
		ok(call("DeleteGroup", s_auth + "<GroupName>Dropped</GroupName>"));
		assertFalse(ok(call("GetGroups", s_auth)).toString().contains("Dropped"));
	}

	/** Adds an activity for a new contact in a new group and gives the activity's id. */
	static String addActivity(String group) throws Exception {
		// The server rejects an activity whose contact or group does not exist, so the helper
		// creates both first.
		String groupId = addGroup(group);
		String contact = addContact(group + "@x.org", "Carl", group);
		Element r = call("AddCRMActivity", s_auth + "<ContactID>" + contact + "</ContactID><DoneByContactID/><GroupID>"
			+ groupId + "</GroupID><Date>2026-12-01</Date><Due/><Activity>Call</Activity><Notes>n</Notes>");
		return ok(r).getElement("CRMActivityID").getText();
	}

	@Test
	public void testAddCRMActivityAndGetCRMActivities() throws Exception {
		String id = addActivity("Calls");
		Element r = ok(call("GetCRMActivities", s_auth + "<Like key=\"group_name\">Calls</Like>"));
		Element a = r.getElement("CRMActivities").getElement("CRMActivity");
		assertEquals(id, a.getElement("ID").getText());
		assertEquals("Carl", a.getElement("ContactFirstName").getText());
		assertEquals("Lee", a.getElement("ContactLastName").getText());
		assertEquals("Calls", a.getElement("GroupName").getText());
		assertEquals("2026-12-01", a.getElement("Date").getText());
	}

	@Test
	public void testDeleteCRMActivity() throws Exception {
		String id = addActivity("Meetings");
		ok(call("DeleteCRMActivity", s_auth + "<CRMActivityID>" + id + "</CRMActivityID>"));
		Element r = ok(call("GetCRMActivities", s_auth + "<Like key=\"activity_id\">" + id + "</Like>"));
		assertTrue(r.getElement("CRMActivities").listElements("CRMActivity").isEmpty());
	}

	@Test
	public void testGetCalendarIcsLink() throws Exception {
		String group = addGroup("Calendar");
		Element r = ok(call("GetCalendarIcsLink", s_auth + "<GroupID>" + group + "</GroupID><Email>me@example.com</Email>"));
		// The server builds the link from its own address, which is gr.xmlapi.url without /xml.pl,
		// then /calendar/<group id>.ics and the URL-encoded email, so "@" becomes "%40".
		String url = System.getProperty("gr.xmlapi.url").replace("/xml.pl", "");
		assertEquals(url + "/calendar/" + group + ".ics?email=me%40example.com", r.getElement("Link").getText());
	}

	@Test
	public void testUploadMediaOverOneMiBArrivesByteExact() throws Exception {
		// 1,500,000 bytes is more than one MiB (1,048,576); the fixed seed 7 gives the same data
		// each run.
		byte[] data = new byte[1500000];
		new Random(7).nextBytes(data);
		String guid = FileUploadServlet.saveUpload(new ByteArrayInputStream(data), "big.bin").getId();
		ok(call("UploadMedia", s_auth + "<GUID>" + guid + "</GUID><Type>file</Type><Folder>docs</Folder><Description>d</Description>"));
		// The upload's name big.bin becomes the file name under the requested folder, and equal
		// bytes show the whole file crossed intact.
		assertArrayEquals(data, Files.readAllBytes(s_media.resolve("docs").resolve("big.bin")));
	}

	@Test
	public void testUploadMediaWithAnUnknownGUIDFails() throws Exception {
		try {
			call("UploadMedia", s_auth + "<GUID>none</GUID><Type>file</Type><Folder>docs</Folder><Description>d</Description>");
			fail();
		} catch (ServiceException e) {
			// An unknown GUID makes the handler throw rather than answer with status ERROR.
			assertEquals("system failure: Can't encode media to Base64 - Upload not found", e.getMessage());
		}
	}

	/** The contacts of every Zimbra folder of that name. */
	static List<Contact> folderContacts(String name) throws Exception {
		Mailbox mbox = new SyncContacts().getRequestedMailbox(null);
		List<Contact> list = new ArrayList<>();
		// Every folder of that name is gathered, so a second folder made by a repeated sync would
		// show as doubled contacts.
		for (MailItem folder : mbox.getItemList(new OperationContext(), MailItem.Type.FOLDER))
			if (name.equals(((Folder) folder).getName())) list.addAll(mbox.getContactList(new OperationContext(), folder.getId(), SortBy.NONE));
		return list;
	}

	/** Syncs the group with its Zimbra folder and gives the first emails of the folder's contacts. */
	static String sync(String group, String groupId) throws Exception {
		ok(call("SyncContacts", s_auth + "<GroupName>" + group + "</GroupName><GroupID>" + groupId + "</GroupID>"));
		String s = "";
		// Only the first email address of each contact, in the order getContactList gives with
		// SortBy.NONE.
		for (Contact c : folderContacts(group)) s += c.getEmailAddresses().get(0) + " ";
		return s.trim();
	}

	@Test
	public void testSyncContactsFillsTheFolderAndUpdatesOnTheNextSync() throws Exception {
		String group = addGroup("Synced");
		String id = addContact("s1@x.org", "Sue", "Synced");
		addContact("s2@x.org", "Sid", "Synced");
		assertEquals("s1@x.org s2@x.org", sync("Synced", group));
		ok(call("SaveContact", s_auth + "<Contact><ID>" + id + "</ID>" + contactXML("s1@x.org", "Susan", "") + "</Contact>"));
		// The second sync must update the existing Zimbra contacts rather than add copies, so the
		// list stays the same.
		assertEquals("s1@x.org s2@x.org", sync("Synced", group));
		assertEquals("Susan", folderContacts("Synced").get(0).getFields().get("firstName"));
	}

	@Test
	public void testSyncContactsPushesZimbraOnlyContactsToTheGroup() throws Exception {
		String group = addGroup("Pushed");
		String id = addContact("removed@x.org", "Rob", "Pushed");
		sync("Pushed", group);
		ok(call("RemoveContactsFromGroup", s_auth + "<GroupID>" + group + "</GroupID><Contacts><ContactID>" + id + "</ContactID></Contacts>"));
		Mailbox mbox = new SyncContacts().getRequestedMailbox(null);
		Folder folder = ABI.get().getFolder(new OperationContext(), mbox, "Pushed");
		mbox.createContact(new OperationContext(), new ParsedContact(Collections.singletonMap("email", "zm@x.org")), folder.getId(), null);
		// The sync adds both folder contacts to the group on the server, as the lookup by group id
		// confirms.
		assertEquals("removed@x.org zm@x.org", sync("Pushed", group));
		assertEquals("removed@x.org zm@x.org", emails(contacts("group_id", group)));
	}

	@Test
	public void testSyncContactsFindsAndCreatesTheFolderByABI7() throws Exception {
		// s_abi is static and shared by every test in this JVM, so finally sets it back to null
		// even when an assertion fails.
		ABI.s_abi = new ABI7();
		try {
			String group = addGroup("Seven");
			addContact("seven@x.org", "Sev", "Seven");
			// The first sync creates the folder and the second must find it; a second folder would
			// make folderContacts list the contact twice.
			assertEquals("seven@x.org", sync("Seven", group));
			assertEquals("seven@x.org", sync("Seven", group));
		} finally {
			ABI.s_abi = null;
		}
	}

	@Test
	public void testAPIErrorsAnswerERRORWithTheServersCodeAndMessage() throws Exception {
		// A wrong password gives 101, a wrong token 102, an unknown contact id 106, each answered
		// with status ERROR rather than thrown.
		assertError("101", "Wrong email or password", call("GetAuthToken", "<login>me@example.com</login><password>bad</password>"));
		assertError("102", "Wrong email or auth token", call("GetGroups", "<Login>me@example.com</Login><AuthToken>bad</AuthToken>"));
		assertError("106", "Unknown contact id 999", call("DeleteContact", s_auth + "<ContactID>999</ContactID>"));
	}

	@Test
	public void testValuesAreEscapedInTheXMLThatIsSent() throws Exception {
		// The name is sent escaped because call() pastes text as it is; reading back "A & B <C>"
		// shows the handler escaped it again, since the server's XML parser would otherwise reject
		// the request.
		String id = addContact("escaped@x.org", "A &amp; B &lt;C&gt;", null);
		assertEquals("A & B <C>", contacts("contact_id", id).get(0).getElement("FirstName").getText());
	}
}
