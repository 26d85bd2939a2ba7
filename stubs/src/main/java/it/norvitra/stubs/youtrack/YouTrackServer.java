/*
 * Stand-in for YouTrack's REST API (an outside server, not shipped with this project), for the
 * utility module's YouTrack jobs. It keeps in memory the users, projects and issues it is given and
 * the work items the jobs send, and answers from that store the calls the jobs make: form login
 * with a session cookie, the project list, the issues of a project by pages, and creating,
 * changing and deleting the work items of an issue. Start it with main(port, data file) or from a
 * test; the data file is read by load.
 */
package it.norvitra.stubs.youtrack;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every request under /rest/ goes through the synchronized handle, so calls are served one at a
 * time against shared maps. A POST to the login path maps a fresh random YTSESSION cookie to the
 * login, and any other call without a known cookie gets 401. Issues of a project are numbered one
 * above the highest number already in that project, and pages are cut by "after" (issues to skip,
 * default 0) and "max" (default 10), both clamped to the list size. Work item ids come from one
 * counter shared by all issues, and the author is always the session user. Any exception a handler
 * throws becomes a 400 reply carrying its message.
 */
public class YouTrackServer {

	/** An issue: its project, number in the project, parent (subtask of) and named fields. */
	public static class Issue {
		public final String id;
		public final String project;
		public final int number;
		public final String parentId;
		public final Map<String, String> fields;
		public final Map<String, WorkItem> workItems = new LinkedHashMap<String, WorkItem>();

		Issue(String id, String project, int number, String parentId, Map<String, String> fields) {
			this.id = id;
			this.project = project;
			this.number = number;
			this.parentId = parentId;
			this.fields = fields;
		}
	}

	/** A work item as the jobs send it: date in epoch milliseconds, duration in minutes. */
	public static class WorkItem {
		public final String id;
		public String author;
		public long date;
		public int duration;
		public String description;

		WorkItem(String id) {
			this.id = id;
		}
	}

	/**
	 * Users, sessions, projects, issues and work items exist only in these maps and are lost when
	 * the process ends, unlike a real YouTrack server, which keeps its data.
	 */
	private final HttpServer server;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> projects = new LinkedHashMap<String, String>();
	private final Map<String, Issue> issues = new LinkedHashMap<String, Issue>();
	private final AtomicInteger workItemCounter = new AtomicInteger();

	public YouTrackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rest/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		YouTrackServer server = new YouTrackServer(Integer.parseInt(args[0]));
		if (args.length > 1) {
			server.load(Paths.get(args[1]));
		}
		server.start();
	}

	/**
	 * Adds the users, projects and issues of a UTF-8 text file, one a line, fields split by '|':
	 * "user|login|password", "project|shortName|name" and "issue|project|parentId|name=value|..."
	 * (parentId empty for none). Issues are numbered in the order read; blank lines and lines
	 * starting with '#' are skipped.
	 */
	private void load(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			} else if (f[0].equals("user")) {
				addUser(f[1], f[2]);
			} else if (f[0].equals("project")) {
				addProject(f[1], f[2]);
			} else if (f[0].equals("issue")) {
				Map<String, String> fields = new LinkedHashMap<String, String>();
				for (int i = 3; i < f.length; i++) {
					fields.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
				}
				addIssue(f[1], f[2].isEmpty() ? null : f[2], fields);
			} else {
				throw new IOException("Unknown line in " + file + ": " + line);
			}
		}
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addUser(String login, String password) {
		passwords.put(login, password);
	}

	public synchronized void addProject(String shortName, String name) {
		projects.put(shortName, name);
	}

	/** Adds an issue with id shortName-n; parentId (may be null) makes it a subtask of that issue. */
	public synchronized Issue addIssue(String project, String parentId, Map<String, String> fields) {
		int number = 1;
		for (Issue issue : issues.values()) {
			if (issue.project.equals(project)) {
				number = Math.max(number, issue.number + 1);
			}
		}
		Issue issue = new Issue(project + "-" + number, project, number, parentId, new LinkedHashMap<String, String>(fields));
		issues.put(issue.id, issue);
		return issue;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if (path.equals("/rest/user/login") && method.equals("POST")) {
				login(exchange);
				return;
			}
			String user = sessionUser(exchange);
			if (user == null) {
				reply(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "<error>Unauthorized</error>", null);
			} else if (path.equals("/rest/project/all") && method.equals("GET")) {
				StringBuilder sb = new StringBuilder("<projects>");
				for (Map.Entry<String, String> p : projects.entrySet()) {
					sb.append("<project name=\"").append(escape(p.getValue())).append("\" shortName=\"").append(escape(p.getKey())).append("\"/>");
				}
				reply(exchange, HttpURLConnection.HTTP_OK, sb.append("</projects>").toString(), null);
			} else if (path.startsWith("/rest/issue/byproject/") && method.equals("GET")) {
				issuesOfProject(exchange, path.substring("/rest/issue/byproject/".length()));
			} else if (path.startsWith("/rest/issue/") && path.contains("/timetracking/workitem")) {
				workItem(exchange, user, path, method);
			} else {
				reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "<error>Not found</error>", null);
			}
		} catch (Exception e) {
			reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "<error>" + escape(String.valueOf(e.getMessage())) + "</error>", null);
		}
	}

	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body(exchange).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String login = form.get("login");
		String password = passwords.get(login);
		if (password == null || !password.equals(form.get("password"))) {
			reply(exchange, HttpURLConnection.HTTP_FORBIDDEN, "<error>Incorrect login or password.</error>", null);
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, login);
		reply(exchange, HttpURLConnection.HTTP_OK, "<login>ok</login>", "YTSESSION=" + session + "; Path=/");
	}

	private String sessionUser(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String c = cookie.trim();
					if (c.startsWith("YTSESSION=")) {
						return sessions.get(c.substring("YTSESSION=".length()));
					}
				}
			}
		}
		return null;
	}

	private void issuesOfProject(HttpExchange exchange, String project) throws IOException {
		if (!projects.containsKey(project)) {
			reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "<error>Project not found</error>", null);
			return;
		}
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		int max = query.containsKey("max") ? Integer.parseInt(query.get("max")) : 10;
		int after = query.containsKey("after") ? Integer.parseInt(query.get("after")) : 0;
		List<Issue> ofProject = new ArrayList<Issue>();
		for (Issue issue : issues.values()) {
			if (issue.project.equals(project)) {
				ofProject.add(issue);
			}
		}
		StringBuilder sb = new StringBuilder("<issues>");
		for (Issue issue : ofProject.subList(Math.min(after, ofProject.size()), Math.min(after + max, ofProject.size()))) {
			sb.append("<issue id=\"").append(escape(issue.id)).append("\">");
			field(sb, "projectShortName", issue.project, null);
			field(sb, "numberInProject", String.valueOf(issue.number), null);
			for (Map.Entry<String, String> f : issue.fields.entrySet()) {
				field(sb, f.getKey(), f.getValue(), null);
			}
			// links: one value per subtask of this issue, then the issue it is a subtask of
			StringBuilder links = new StringBuilder();
			for (Issue child : issues.values()) {
				if (issue.id.equals(child.parentId)) {
					links.append("<value type=\"Subtask\" role=\"parent for\">").append(escape(child.id)).append("</value>");
				}
			}
			if (issue.parentId != null) {
				links.append("<value type=\"Subtask\" role=\"subtask of\">").append(escape(issue.parentId)).append("</value>");
			}
			if (links.length() > 0) {
				sb.append("<field name=\"links\">").append(links).append("</field>");
			}
			sb.append("</issue>");
		}
		reply(exchange, HttpURLConnection.HTTP_OK, sb.append("</issues>").toString(), null);
	}

	private static void field(StringBuilder sb, String name, String value, String valueAttributes) {
		sb.append("<field name=\"").append(escape(name)).append("\"><value").append(valueAttributes == null ? "" : valueAttributes).append(">")
				.append(escape(value)).append("</value></field>");
	}

	/** POST .../workitem creates, PUT .../workitem/{id} changes, DELETE .../workitem/{id} removes. */
	private void workItem(HttpExchange exchange, String user, String path, String method) throws Exception {
		String rest = path.substring("/rest/issue/".length());
		String issueId = rest.substring(0, rest.indexOf('/'));
		String workItemId = rest.endsWith("/timetracking/workitem") ? null : rest.substring(rest.lastIndexOf('/') + 1);
		Issue issue = issues.get(issueId);
		if (issue == null || (workItemId != null && !issue.workItems.containsKey(workItemId))) {
			reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "<error>Issue or work item not found</error>", null);
			return;
		}
		if (method.equals("POST") && workItemId == null) {
			WorkItem item = new WorkItem(String.valueOf(workItemCounter.incrementAndGet()));
			item.author = user;
			read(item, body(exchange));
			issue.workItems.put(item.id, item);
			exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host") + path + "/" + item.id);
			reply(exchange, HttpURLConnection.HTTP_CREATED, "", null);
		} else if (method.equals("PUT") && workItemId != null) {
			read(issue.workItems.get(workItemId), body(exchange));
			reply(exchange, HttpURLConnection.HTTP_OK, "", null);
		} else if (method.equals("DELETE") && workItemId != null) {
			issue.workItems.remove(workItemId);
			reply(exchange, HttpURLConnection.HTTP_OK, "", null);
		} else {
			reply(exchange, HttpURLConnection.HTTP_BAD_METHOD, "<error>Method not allowed</error>", null);
		}
	}

	private static void read(WorkItem item, String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		item.date = Long.parseLong(doc.getElementsByTagName("date").item(0).getTextContent().trim());
		item.duration = Integer.parseInt(doc.getElementsByTagName("duration").item(0).getTextContent().trim());
		item.description = doc.getElementsByTagName("description").item(0).getTextContent();
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String body, String cookie) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/xml; charset=UTF-8");
		if (cookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", cookie);
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
