// A local replacement of the GR XML API, for runs and tests on this machine; it is not the real service.
// It answers POST /xml.pl with the form fields email, password or auth_token, and xml, keeps all state in
// memory, and writes uploaded media under the folder named by -Dgrapi.media (default ./media).
// Start: java [-Dgrapi.media=DIR] stubs/grapi/GRAPIServer.java PORT EMAIL=PASSWORD [EMAIL=PASSWORD ...]
// PORT 0 takes a free port; the first line printed gives the address.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class GRAPIServer {

	static final String[] CONTACT_FIELDS = {"Email", "Firstname", "Lastname", "Title", "Company", "Address1",
		"Address2", "City", "State", "Zip", "Country", "Phone", "Mobile", "Fax", "Website"};
	static final String[] ACTIVITY_FIELDS = {"Contact_id", "Done_by_contact_id", "Group_id", "Done_date",
		"Due_date", "Activity", "Notes"};
	static final String[] PERMISSIONS = {"Contacts", "Groups", "Email", "Tracking", "Events", "Media"};

	/** One user's account: its records by id, each record its fields by name. */
	static class Account {
		final String number, password;
		String token;
		final Map<String, Map<String, String>> contacts = new LinkedHashMap<>(), groups = new LinkedHashMap<>(),
			activities = new LinkedHashMap<>();
		/** Contact id to the ids of its groups. */
		final Map<String, Set<String>> members = new HashMap<>();

		Account(String number, String password) {
			this.number = number;
			this.password = password;
		}
	}

	static class ApiError extends Exception {
		final String code;

		ApiError(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	static final Map<String, Account> s_accounts = new HashMap<>();
	static int s_lastId = 0;
	static Path s_media;
	static String s_self;

	public static void main(String[] args) throws Exception {
		s_media = Paths.get(System.getProperty("grapi.media", "media"));
		for (int i = 1; i < args.length; i++) {
			String[] user = args[i].split("=", 2);
			s_accounts.put(user[0], new Account(String.valueOf(1000 + i), user[1]));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/xml.pl", GRAPIServer::serve);
		server.start();
		s_self = "http://localhost:" + server.getAddress().getPort();
		System.out.println("GR API replacement on " + s_self + "/xml.pl");
	}

	static synchronized void serve(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (2 == kv.length) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		String name = "", reply;
		try {
			Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(form.getOrDefault("xml", "").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			name = request.getTagName().replaceAll("Request$", "");
			reply = "<Result>Success</Result>" + answer(request, form);
		} catch (ApiError e) {
			reply = error(e.code, e.getMessage());
		} catch (Exception e) {
			reply = error("100", "Bad request: " + e);
		}
		byte[] bytes = ("<" + name + "Response>" + reply + "</" + name + "Response>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	static String answer(Element req, Map<String, String> form) throws Exception {
		String name = req.getTagName();
		Account acc = s_accounts.get(form.getOrDefault("email", ""));
		if (name.equals("GetAuthTokenRequest")) {
			if (null == acc || !acc.password.equals(form.get("password"))) throw new ApiError("101", "Wrong email or password");
			acc.token = UUID.randomUUID().toString();
			return xml("Token", acc.token);
		}
		if (null == acc || null == acc.token || !acc.token.equals(form.get("auth_token")))
			throw new ApiError("102", "Wrong email or auth token");
		List<Element> all = list(req, "*");
		all.add(req);
		for (Element e : all)
			if (e.hasAttribute("account_id") && !e.getAttribute("account_id").equals(acc.number))
				throw new ApiError("103", "No access to account " + e.getAttribute("account_id"));

		StringBuilder out = new StringBuilder();
		switch (name) {
		case "GetAccountsWithAccessRequest":
			out.append("<Accounts><Account>").append(xml("AccountNumber", acc.number)).append(xml("IsOwner", "Y"))
				.append("</Account></Accounts><Groups>");
			for (Map<String, String> g : acc.groups.values()) {
				out.append("<Group>").append(xml("GroupID", g.get("Group_id"))).append(xml("GroupName", g.get("Name")));
				for (String p : PERMISSIONS) out.append(xml(p + "Permission", "Y"));
				out.append("</Group>");
			}
			return out.append("</Groups>").toString();
		case "GetContactsRequest":
			out.append("<Contacts>");
			for (Map<String, String> c : acc.contacts.values()) {
				if (!matches(acc, req, c, acc.members.get(c.get("Contact_id")))) continue;
				out.append("<Contact>").append(fields(c)).append("<Groups>");
				for (String id : acc.members.get(c.get("Contact_id"))) out.append("<Group>").append(fields(acc.groups.get(id))).append("</Group>");
				out.append("</Groups></Contact>");
			}
			return out.append("</Contacts>").toString();
		case "AddContactsRequest":
			out.append("<Contacts>");
			for (Element e : list(req, "Contact")) {
				Set<String> groups = groupsByName(acc, e);
				String id = String.valueOf(++s_lastId);
				acc.contacts.put(id, fill(record("Contact_id", id), e, CONTACT_FIELDS));
				acc.members.put(id, groups);
				out.append("<Contact>").append(xml("Contact_id", id)).append("</Contact>");
			}
			return out.append("</Contacts>").toString();
		case "EditContactsRequest":
			for (Element e : list(req, "Contact")) {
				String id = e.getAttribute("contact_id");
				fill(find(acc.contacts, id, "contact"), e, CONTACT_FIELDS);
				if (!list(e, "Groups").isEmpty()) acc.members.put(id, groupsByName(acc, e));
			}
			return "";
		case "DeleteContactsRequest":
			for (Element e : list(req, "Contact")) {
				find(acc.contacts, e.getAttribute("contact_id"), "contact");
				acc.contacts.remove(e.getAttribute("contact_id"));
				acc.members.remove(e.getAttribute("contact_id"));
			}
			return "";
		case "GetGroupsRequest":
			out.append("<Groups>");
			for (Map<String, String> g : acc.groups.values()) out.append("<Group>").append(fields(g)).append("</Group>");
			return out.append("</Groups>").toString();
		case "CreateGroupRequest": {
			String id = String.valueOf(++s_lastId);
			Map<String, String> g = record("Group_id", id);
			g.put("Name", text(req, "Name"));
			g.put("Group_type", text(req, "GroupType"));
			acc.groups.put(id, g);
			return xml("Group_id", id);
		}
		case "AddContactsToGroupRequest":
		case "DeleteContactsFromGroupRequest": {
			String group = group(acc, req.getAttribute("group_id"), req.getAttribute("group_name")).get("Group_id");
			for (Element e : list(req, "Contact")) {
				String id = e.getAttribute("contact_id");
				find(acc.contacts, id, "contact");
				if (name.startsWith("Add")) acc.members.get(id).add(group);
				else acc.members.get(id).remove(group);
			}
			return "";
		}
		case "DeleteGroupsRequest":
			for (Element e : list(req, "Group")) {
				String group = group(acc, e.getAttribute("group_id"), e.getAttribute("group_name")).get("Group_id");
				acc.groups.remove(group);
				for (Set<String> groups : acc.members.values()) groups.remove(group);
			}
			return "";
		case "AddCRMActivitiesRequest":
			for (Element e : list(req, "CRMActivity")) {
				String id = String.valueOf(++s_lastId);
				Map<String, String> a = fill(record("Activity_id", id), e, ACTIVITY_FIELDS);
				find(acc.contacts, a.get("Contact_id"), "contact");
				group(acc, a.get("Group_id"), "");
				acc.activities.put(id, a);
				out.append(xml("Activity_id", id));
			}
			return out.toString();
		case "GetCRMActivitiesRequest":
			out.append("<CRMActivities>");
			for (Map<String, String> a : acc.activities.values()) {
				if (!matches(acc, req, a, Collections.singleton(a.get("Group_id")))) continue;
				Map<String, String> c = acc.contacts.getOrDefault(a.get("Contact_id"), Collections.emptyMap());
				out.append("<CRMActivity>").append(fields(a))
					.append(xml("Contact_firstname", c.getOrDefault("Firstname", "")))
					.append(xml("Contact_lastname", c.getOrDefault("Lastname", "")))
					.append(xml("Group_name", acc.groups.getOrDefault(a.get("Group_id"), Collections.emptyMap()).getOrDefault("Name", "")))
					.append("</CRMActivity>");
			}
			return out.append("</CRMActivities>").toString();
		case "DeleteCRMActivitiesRequest":
			for (Element e : list(req, "CRMActivity")) {
				find(acc.activities, e.getAttribute("activity_id"), "activity");
				acc.activities.remove(e.getAttribute("activity_id"));
			}
			return "";
		case "GetCalendarIcsLinkRequest": {
			String group = group(acc, req.getAttribute("group_id"), "").get("Group_id");
			return xml("IcsURL", s_self + "/calendar/" + group + ".ics?email=" + URLEncoder.encode(req.getAttribute("user_email"), "UTF-8"));
		}
		case "UploadMediaRequest": {
			byte[] content;
			try {
				content = Base64.getDecoder().decode(text(req, "Content"));
			} catch (IllegalArgumentException e) {
				throw new ApiError("107", "Content is not valid base64: " + e.getMessage());
			}
			Path file = s_media.resolve(text(req, "MediaFolder")).resolve(text(req, "Filename"));
			Files.createDirectories(file.getParent());
			Files.write(file, content);
			return "";
		}
		default:
			throw new ApiError("104", "Unknown request " + name);
		}
	}

	/** Every other attribute than account_id is a search key; an unknown group fails. */
	static boolean matches(Account acc, Element req, Map<String, String> rec, Set<String> groups) throws ApiError {
		NamedNodeMap attrs = req.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			String key = attrs.item(i).getNodeName(), value = attrs.item(i).getNodeValue();
			boolean exact = key.equals("contact_id") || key.equals("activity_id"), ok = false;
			if (key.equals("account_id")) continue;
			if (key.equals("group_id") || key.equals("group_name"))
				ok = groups.contains(group(acc, key.equals("group_id") ? value : "", value).get("Group_id"));
			else
				for (Map.Entry<String, String> f : rec.entrySet())
					ok |= f.getKey().equalsIgnoreCase(key) && (exact ? f.getValue().equals(value) : f.getValue().contains(value));
			if (!ok) return false;
		}
		return true;
	}

	/** By id when one is given, else by name. */
	static Map<String, String> group(Account acc, String id, String name) throws ApiError {
		for (Map<String, String> g : acc.groups.values())
			if (id.isEmpty() ? g.get("Name").equals(name) : g.get("Group_id").equals(id)) return g;
		throw new ApiError("105", "Unknown group " + (id.isEmpty() ? "name " + name : "id " + id));
	}

	static Set<String> groupsByName(Account acc, Element contact) throws ApiError {
		Set<String> ids = new LinkedHashSet<>();
		for (Element g : list(contact, "Group")) ids.add(group(acc, "", g.getTextContent()).get("Group_id"));
		return ids;
	}

	static Map<String, String> find(Map<String, Map<String, String>> table, String id, String what) throws ApiError {
		if (!table.containsKey(id)) throw new ApiError("106", "Unknown " + what + " id " + id);
		return table.get(id);
	}

	static Map<String, String> record(String idField, String id) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put(idField, id);
		return r;
	}

	/** Sets each field the element holds; a new record gets "" for those it lacks. */
	static Map<String, String> fill(Map<String, String> rec, Element e, String[] names) {
		for (String f : names)
			if (!list(e, f).isEmpty() || !rec.containsKey(f)) rec.put(f, text(e, f));
		return rec;
	}

	static List<Element> list(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
		return list;
	}

	static String text(Element parent, String tag) {
		List<Element> l = list(parent, tag);
		return l.isEmpty() ? "" : l.get(0).getTextContent();
	}

	static String fields(Map<String, String> rec) {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> f : rec.entrySet()) s.append(xml(f.getKey(), f.getValue()));
		return s.toString();
	}

	static String xml(String tag, String value) {
		return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
	}

	static String error(String code, String text) {
		return "<Result>Error</Result>" + xml("ErrorCode", code) + xml("ErrorText", text);
	}
}
