/*
 * Backend stand-in: a small working stand-in for the app's SOAP backend, for local runs and tests.
 *
 * It answers the SOAP 1.1 calls the app makes to Domain + "/WebService.asmx" (namespace
 * http://tempuri.org/) and serves the plain HTTP beside it: placeholder files (with Range), the
 * multipart upload at /Port/GetUpload.aspx and the web questionnaire page at /Web/survey.html.
 * Every call is answered from state kept in memory (users, devices, guest ids, passwords, mobile
 * codes, answers and results, panels, exchanges, points, news), starting from one data file.
 * Each call's key is checked: lowercase hex MD5 (UTF-8) of all parameter values in order plus
 * the web service key; a wrong key gets a soap:Fault (HTTP 500).
 *
 * JDK only. On its own, from the repository root:
 *     java stubs/backend/Backend.java [port] [data file]
 * (defaults 8735 and stubs/backend-data.xml; it listens on 127.0.0.1).
 * In process: Backend backend = Backend.start(port, dataFile); ... backend.stop();
 * backend.latestVersion is what GetLatestVersion answers (the data file's latestVersion at start).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Runs one HTTP server on a cached pool of daemon threads. The handler sends SOAP posts to soap,
 * which rebuilds the key from the parameter values and runs call under the object's lock, so the
 * dispatched methods read and change the maps and id counters one call at a time; it then wraps
 * their XML text in a response envelope. The constructor reads the data file before the server
 * starts. Loaded user ids push the next registered id above the highest of them, while guest,
 * device and answer ids count up from fixed starts. Uploads and file downloads use the concurrent
 * file map outside that lock.
 */
public final class Backend {

	static final String NAMESPACE = "http://tempuri.org/";
	static final String SOAP_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
	static final int FIRST_GUEST_ID = 684933;
	static final int FIRST_USER_ID = 100001;
	// codes GetCode sends to one mobile number in one day
	static final int CODE_LIMIT = 5;
	// completed answers one device may give to one questionnaire (PutAnswer answers -2 beyond)
	static final int DEVICE_ANSWER_LIMIT = 5;
	// points one yuan of top-up costs (Recharge)
	static final int POINTS_PER_YUAN = 100;

	/** The app's WebServiceKey setting, with which each call's key is checked. */
	public volatile String webServiceKey = "ZenviRexDevKey2013";

	/** What GetLatestVersion answers; the data file's latestVersion at start. */
	public volatile String latestVersion;

	private final HttpServer server;
	private final ExecutorService executor;
	private final String domain;
	private boolean verbose = false;

	private final Map<Integer, Questionnaire> questionnaires = new LinkedHashMap<Integer, Questionnaire>();
	private final List<Quota> quotas = new ArrayList<Quota>();
	private final Map<Integer, Element> webSurveys = new HashMap<Integer, Element>();
	private final Map<String, Prize> prizes = new LinkedHashMap<String, Prize>();
	private final List<Map<String, String>> news = new ArrayList<Map<String, String>>();
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final Map<Integer, Answer> answers = new LinkedHashMap<Integer, Answer>();
	private final List<Exchange> exchanges = new ArrayList<Exchange>();
	private final List<String[]> panels = new ArrayList<String[]>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> resetCodes = new HashMap<String, String>();
	private final Map<String, Integer> codesSent = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();

	private int nextDeviceId = 1;
	private int nextGuestId = FIRST_GUEST_ID;
	private int nextUserId = FIRST_USER_ID;
	private int nextAnswerId = 1;

	static final class Questionnaire {
		int id;
		int bonus;
		Element element;
	}

	static final class Quota {
		int questionnaireId;
		int order;
		String title;
		String questionId;
		String value;
		int count;
	}

	static final class Prize {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
	}

	static final class User {
		int id;
		boolean guest;
		String userName = "";
		String mobile = "";
		String email = "";
		String password = "";
		int bonus;
		int logins;
		int invites;
		String lives = "0";
		int level = 1;
		String deviceId = "0";
		String regDeviceId = "";
		int state;
		final List<String> roles = new ArrayList<String>();
		final List<String> tasks = new ArrayList<String>();
		String channelId = "";
		String createDate = "";
	}

	static final class Device {
		int id;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
	}

	static final class Answer {
		int id;
		int userId;
		int questionnaireId;
		String interviewerId = "0";
		String deviceId = "0";
		String code = "";
		String answerDate = "";
		String timeLength = "0";
		int status;
		int bonus;
		boolean credited;
		final Map<String, String> results = new LinkedHashMap<String, String>();
	}

	static final class Exchange {
		int userId;
		String prizeId;
		String title;
		int bonus;
		String exchangeDate;
		int status;
		String sendDate = "";
		String note = "";
	}

	static final class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private Backend(int port, String dataFile) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		domain = "http://127.0.0.1:" + server.getAddress().getPort();
		load(dataFile);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "backend-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", new Handler());
	}

	/** Starts the stand-in on 127.0.0.1:port (0 picks a free port) with the given data file. */
	public static Backend start(int port, String dataFile) throws IOException {
		Backend backend;
		try {
			backend = new Backend(port, dataFile);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot start the backend stand-in: " + e.getMessage(), e);
		}
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The element GetQuestionnaires sends for that questionnaire: changing it changes the questionnaire. */
	public Element questionnaire(int id) {
		return questionnaires.get(Integer.valueOf(id)).element;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8735;
		String dataFile = args.length > 1 ? args[1] : "stubs/backend-data.xml";
		Backend backend = new Backend(port, dataFile);
		backend.verbose = true;
		backend.server.start();
		System.out.println("Backend stand-in on " + backend.domain + " (data " + dataFile
				+ "), SOAP at " + backend.domain + "/WebService.asmx; Ctrl-C stops it");
	}

	// ------------------------------------------------------------------ data file

	private void load(String dataFile) throws Exception {
		Document document = newBuilder().parse(new File(dataFile));
		Element root = document.getDocumentElement();
		latestVersion = root.getAttribute("latestVersion");
		for (Element section : children(root, null)) {
			for (Element item : children(section, null)) {
				String name = item.getTagName();
				if ("questionnaire".equals(name)) {
					loadQuestionnaire(item);
				} else if ("quota".equals(name)) {
					Quota quota = new Quota();
					quota.questionnaireId = Integer.parseInt(item.getAttribute("questionnaireId"));
					quota.order = Integer.parseInt(item.getAttribute("order"));
					quota.title = item.getAttribute("title");
					quota.questionId = item.getAttribute("questionId");
					quota.value = item.getAttribute("value");
					quota.count = Integer.parseInt(item.getAttribute("count"));
					quotas.add(quota);
				} else if ("webSurvey".equals(name)) {
					webSurveys.put(Integer.valueOf(item.getAttribute("questionnaireId")), item);
				} else if ("prize".equals(name)) {
					Prize prize = new Prize();
					prize.fields.putAll(attributes(item));
					prize.fields.put("thumbnail", absolute(prize.fields.get("thumbnail")));
					prizes.put(prize.fields.get("id"), prize);
				} else if ("news".equals(name)) {
					news.add(attributes(item));
				} else if ("user".equals(name)) {
					User user = new User();
					user.id = Integer.parseInt(item.getAttribute("userId"));
					user.userName = item.getAttribute("userName");
					user.mobile = item.getAttribute("mobile");
					user.email = item.getAttribute("email");
					user.password = item.getAttribute("password");
					user.bonus = Integer.parseInt(item.getAttribute("bonus"));
					user.state = Integer.parseInt(item.getAttribute("state"));
					user.roles.addAll(Arrays.asList(item.getAttribute("roles").split("\\|")));
					user.createDate = now();
					users.put(Integer.valueOf(user.id), user);
					nextUserId = Math.max(nextUserId, user.id + 1);
				} else if ("file".equals(name)) {
					String path = item.getAttribute("path");
					if (item.hasAttribute("color")) {
						files.put(path, png(64, 48, Integer.parseInt(item.getAttribute("color").substring(1), 16)));
					} else {
						files.put(path, placeholder(path, Integer.parseInt(item.getAttribute("size"))));
					}
				}
			}
		}
		// attachments are served by the stand-in, so their size is known
		for (Questionnaire questionnaire : questionnaires.values()) {
			for (Element page : children(questionnaire.element, "page")) {
				for (Element question : children(page, "question")) {
					String attachment = question.getAttribute("attachment");
					byte[] data = files.get(attachment);
					question.setAttribute("attachment", absolute(attachment));
					if (data != null && !question.hasAttribute("attachmentSize")) {
						question.setAttribute("attachmentSize", Integer.toString(data.length));
					}
				}
			}
		}
	}

	private void loadQuestionnaire(Element element) {
		Questionnaire questionnaire = new Questionnaire();
		questionnaire.id = Integer.parseInt(element.getAttribute("id"));
		questionnaire.bonus = Integer.parseInt(element.getAttribute("bonus"));
		questionnaire.element = element;
		element.setAttribute("url", absolute(element.getAttribute("url")));
		int pages = 0;
		int questions = 0;
		for (Element page : children(element, "page")) {
			pages++;
			if (!Integer.toString(pages).equals(page.getAttribute("order"))) {
				throw new IllegalStateException("questionnaire " + questionnaire.id + ": page " + pages + " has order " + page.getAttribute("order"));
			}
			for (Element question : children(page, "question")) {
				questions++;
				if (!Integer.toString(questions).equals(question.getAttribute("order"))) {
					throw new IllegalStateException("questionnaire " + questionnaire.id + ": question " + question.getAttribute("id") + " should have order " + questions);
				}
			}
		}
		if (!Integer.toString(pages).equals(element.getAttribute("pages"))
				|| !Integer.toString(questions).equals(element.getAttribute("questions"))) {
			throw new IllegalStateException("questionnaire " + questionnaire.id + " has " + pages + " pages and " + questions + " questions");
		}
		questionnaires.put(Integer.valueOf(questionnaire.id), questionnaire);
	}

	private String absolute(String path) {
		return path != null && path.startsWith("/") ? domain + path : path;
	}

	// ------------------------------------------------------------------ HTTP

	private final class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath();
				String method = exchange.getRequestMethod();
				if ("/WebService.asmx".equalsIgnoreCase(path)) {
					if ("POST".equals(method)) {
						soap(exchange);
					} else {
						send(exchange, 405, "text/plain; charset=utf-8", bytes("POST a SOAP 1.1 request here"));
					}
				} else if ("/Port/GetUpload.aspx".equalsIgnoreCase(path) && "POST".equals(method)) {
					upload(exchange);
				} else if ("/Web/survey.html".equals(path)) {
					webSurvey(exchange);
				} else if ("GET".equals(method) || "HEAD".equals(method)) {
					serveFile(exchange, path);
				} else {
					send(exchange, 405, "text/plain; charset=utf-8", bytes("method not allowed"));
				}
			} catch (Exception e) {
				log("HTTP error " + e);
				try {
					send(exchange, 500, "text/plain; charset=utf-8", bytes("error: " + e));
				} catch (Exception ignored) {
					// the response was already started
				}
			} finally {
				exchange.close();
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private void serveFile(HttpExchange exchange, String path) throws IOException {
		byte[] data = files.get(path);
		if (data == null) {
			send(exchange, 404, "text/plain; charset=utf-8", bytes("not found: " + path));
			return;
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String contentType = contentType(path);
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String spec = range.substring(6).trim();
			int dash = spec.indexOf('-');
			long length = data.length;
			long start = -1;
			long end = -1;
			try {
				if (dash == 0) {
					long suffix = Long.parseLong(spec.substring(1));
					start = Math.max(0, length - suffix);
					end = length - 1;
				} else if (dash > 0) {
					start = Long.parseLong(spec.substring(0, dash));
					end = dash == spec.length() - 1 ? length - 1 : Math.min(Long.parseLong(spec.substring(dash + 1)), length - 1);
				}
			} catch (NumberFormatException e) {
				start = -1;
			}
			if (dash >= 0 && start >= 0) {
				if (start >= length || start > end) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
					send(exchange, 416, "text/plain; charset=utf-8", new byte[0]);
				} else {
					exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
					send(exchange, 206, contentType, Arrays.copyOfRange(data, (int) start, (int) end + 1));
				}
				log("GET " + path + " " + range + " -> 206");
				return;
			}
		}
		send(exchange, 200, contentType, data);
		log(exchange.getRequestMethod() + " " + path + " -> 200 (" + data.length + " bytes)");
	}

	private static String contentType(String path) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".gif")) {
			return "image/gif";
		} else if (lower.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (lower.endsWith(".mp4")) {
			return "video/mp4";
		} else if (lower.endsWith(".3gp")) {
			return "video/3gpp";
		} else if (lower.endsWith(".amr")) {
			return "audio/amr";
		}
		return "application/octet-stream";
	}

	/** POST multipart/form-data /Port/GetUpload.aspx?UserId=id: keeps each file under that user. */
	private void upload(HttpExchange exchange) throws IOException {
		String userId = query(exchange).get("userid");
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = null;
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("boundary=")) {
					boundary = part.substring(9).replace("\"", "");
				}
			}
		}
		byte[] body = readAll(exchange.getRequestBody());
		if (userId == null || !userId.matches("\\d{1,9}") || boundary == null) {
			send(exchange, 400, "text/plain; charset=utf-8", bytes("ERROR"));
			return;
		}
		int id = Integer.parseInt(userId);
		String folder = "/User/" + (id / 1000) + "/" + id + "/Upload/";
		byte[] delimiter = bytes("\r\n--" + boundary);
		// a leading CR LF lets the first boundary be found like the others
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		List<String> stored = new ArrayList<String>();
		int position = indexOf(data, delimiter, 0);
		while (position >= 0) {
			int start = position + delimiter.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(data, delimiter, start);
			int headersEnd = indexOf(data, bytes("\r\n\r\n"), start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
			String fileName = headerParameter(headers, "filename");
			if (fileName != null && fileName.length() > 0) {
				fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
				files.put(folder + fileName, Arrays.copyOfRange(data, headersEnd + 4, next));
				stored.add(fileName);
			}
			position = next;
		}
		log("upload UserId=" + userId + " " + stored + " -> OK");
		send(exchange, 200, "text/plain; charset=utf-8", bytes("OK"));
	}

	private static String headerParameter(String headers, String name) {
		String lower = headers.toLowerCase();
		int index = lower.indexOf(name + "=\"");
		if (index < 0) {
			return null;
		}
		int start = index + name.length() + 2;
		int end = headers.indexOf('"', start);
		return end < 0 ? null : headers.substring(start, end);
	}

	/** The web questionnaire: GET shows its form, POST stores the answer and credits the bonus. */
	private void webSurvey(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		String pid = query.get("pid");
		String sid = query.get("sid");
		Questionnaire questionnaire = sid != null && sid.matches("\\d{1,9}") ? questionnaires.get(Integer.valueOf(sid)) : null;
		Element survey = questionnaire == null ? null : webSurveys.get(Integer.valueOf(questionnaire.id));
		if (survey == null || pid == null || !pid.matches("\\d{1,9}")) {
			send(exchange, 404, "text/html; charset=utf-8", bytes(html("调查不存在", "<p>没有找到这份调查。</p>")));
			return;
		}
		String title = escape(questionnaire.element.getAttribute("title"), false);
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			String message;
			synchronized (this) {
				int userId = Integer.parseInt(pid);
				Answer answer = null;
				boolean done = false;
				for (Answer candidate : answers.values()) {
					if (candidate.userId == userId && candidate.questionnaireId == questionnaire.id) {
						if (candidate.status == 1) {
							done = true;
						} else {
							answer = candidate;
						}
					}
				}
				if (done) {
					message = "<p>您已经参加过本次调查，谢谢！</p>";
				} else {
					if (answer == null) {
						answer = newAnswer(userId, questionnaire.id);
					}
					for (Element field : children(survey, "field")) {
						String value = form.get("q" + field.getAttribute("id"));
						answer.results.put(field.getAttribute("id"), value == null ? "" : value);
					}
					answer.answerDate = now();
					answer.status = 1;
					credit(answer);
					message = "<p>感谢您的参与！本次获得 " + answer.bonus + " 积分。</p>";
				}
			}
			log("web survey pid=" + pid + " sid=" + sid + " submitted");
			send(exchange, 200, "text/html; charset=utf-8", bytes(html(title, message)));
			return;
		}
		StringBuilder body = new StringBuilder();
		body.append("<form method=\"post\" action=\"/Web/survey.html?pid=").append(pid).append("&amp;sid=").append(sid).append("\">");
		for (Element field : children(survey, "field")) {
			String name = "q" + field.getAttribute("id");
			body.append("<p>").append(escape(field.getAttribute("title"), false)).append("</p>");
			if ("radio".equals(field.getAttribute("type"))) {
				for (String line : field.getAttribute("items").split("\r\n")) {
					int space = line.indexOf(' ');
					String value = space > 0 ? line.substring(0, space) : line;
					String label = space > 0 ? line.substring(space + 1) : line;
					body.append("<label><input type=\"radio\" name=\"").append(name).append("\" value=\"").append(escape(value, true))
							.append("\"> ").append(escape(label, false)).append("</label><br>");
				}
			} else {
				body.append("<textarea name=\"").append(name).append("\" rows=\"3\" cols=\"30\"></textarea>");
			}
		}
		body.append("<p><input type=\"submit\" value=\"提交\"></p></form>");
		send(exchange, 200, "text/html; charset=utf-8", bytes(html(title, body.toString())));
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** Query parameters; names lower-cased. */
	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (Map.Entry<String, String> entry : parseForm(raw).entrySet()) {
				query.put(entry.getKey().toLowerCase(), entry.getValue());
			}
		}
		return query;
	}

	// ------------------------------------------------------------------ SOAP

	private void soap(HttpExchange exchange) throws IOException {
		String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		String api = "";
		try {
			// A parser turns CR LF inside values into LF; the key was signed over the CRs as sent,
			// so they are kept as character references from the root element on.
			int root = 0;
			while ((root = request.indexOf('<', root)) >= 0 && root + 1 < request.length()
					&& (request.charAt(root + 1) == '?' || request.charAt(root + 1) == '!')) {
				root++;
			}
			if (root >= 0) {
				request = request.substring(0, root) + request.substring(root).replace("\r", "&#13;");
			}
			Element envelope;
			try {
				envelope = newBuilder().parse(new org.xml.sax.InputSource(new StringReader(request))).getDocumentElement();
			} catch (Exception e) {
				throw new Fault("soap:Client", "The request is not a SOAP envelope: " + e.getMessage());
			}
			Element body = null;
			for (Element child : children(envelope, null)) {
				if ("Body".equals(child.getLocalName()) && SOAP_NAMESPACE.equals(child.getNamespaceURI())) {
					body = child;
				}
			}
			List<Element> calls = body == null ? new ArrayList<Element>() : children(body, null);
			if (calls.isEmpty()) {
				throw new Fault("soap:Client", "The SOAP body holds no call.");
			}
			Element call = calls.get(0);
			// Calls are routed by the local name of the first element in the SOAP body, and the
			// SOAPAction header is never read. An ASP.NET .asmx service routes by that header by
			// default, so this stub accepts a request whose header is wrong or missing, and it
			// gives the header-style fault only for an unknown element name.
			api = call.getLocalName();
			Map<String, String> parameters = new LinkedHashMap<String, String>();
			StringBuilder signed = new StringBuilder();
			String key = null;
			for (Element parameter : children(call, null)) {
				if ("key".equals(parameter.getLocalName())) {
					key = parameter.getTextContent();
				} else {
					parameters.put(parameter.getLocalName(), parameter.getTextContent());
					signed.append(parameter.getTextContent());
				}
			}
			if (key == null || !key.equals(md5(signed.append(webServiceKey).toString()))) {
				throw new Fault("soap:Client", "Invalid key for " + api + ".");
			}
			String result;
			synchronized (this) {
				result = call(api, parameters);
			}
			String response = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"" + SOAP_NAMESPACE + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
					+ "<soap:Body><" + api + "Response xmlns=\"" + NAMESPACE + "\">"
					+ (result.length() == 0 ? "<" + api + "Result/>" : "<" + api + "Result>" + result + "</" + api + "Result>")
					+ "</" + api + "Response></soap:Body></soap:Envelope>";
			log(api + parameters.values() + " -> " + (result.length() > 300 ? result.substring(0, 300) + "..." : result));
			send(exchange, 200, "text/xml; charset=utf-8", bytes(response));
		} catch (Fault fault) {
			log(api + " -> fault: " + fault.getMessage());
			String response = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"" + SOAP_NAMESPACE + "\"><soap:Body><soap:Fault>"
					+ "<faultcode>" + fault.code + "</faultcode><faultstring>" + escape(fault.getMessage(), false) + "</faultstring><detail/>"
					+ "</soap:Fault></soap:Body></soap:Envelope>";
			send(exchange, 500, "text/xml; charset=utf-8", bytes(response));
		}
	}

	/** Answers one call: the content of <ApiResult> ("" for an empty result). */
	private String call(String api, Map<String, String> p) throws Fault {
		switch (api) {
		case "GetDevice":
			return escape(getDevice(p), false);
		case "GetGuestId":
			return Integer.toString(newGuest(p.getOrDefault("deviceId", "")).id);
		case "GetLatestVersion":
			return escape(latestVersion, false);
		case "UserLogin":
			return userLogin(p, false);
		case "UserLoginWithGuestId":
			return userLogin(p, true);
		case "GetUser": {
			User user = registered(p.get("userId"));
			return user == null ? "" : userElement(user);
		}
		case "RegUser":
			return regUser(p);
		case "GetCode":
			return getCode(p.getOrDefault("userId", ""), p.getOrDefault("mobile", ""), p.getOrDefault("types", ""));
		case "ValidateMobile":
			return validateMobile(registered(p.get("userId")), p.getOrDefault("code", ""));
		case "ChangeMobile":
			return changeMobile(registered(p.get("userId")), p.getOrDefault("mobile", ""));
		case "ChangePassword":
			return changePassword(registered(p.get("userId")), p.getOrDefault("password", ""), p.getOrDefault("newPassword", ""));
		case "ChangePasswordByMobile":
			return changePasswordByMobile(p.getOrDefault("mobile", ""), p.getOrDefault("password", ""), p.getOrDefault("newPassword", ""));
		case "GetQuestionnaires":
			return getQuestionnaires(number(p.get("userId")));
		case "PutAnswer":
			return putAnswer(number(p.get("userId")), p.get("xml"));
		case "PutResults":
			return putResults(number(p.get("userId")), p.get("xml"));
		case "PutAnswerAndResults": {
			StringBuilder list = new StringBuilder();
			putAnswers(number(p.get("userId")), p.get("xml"), list);
			return list.toString();
		}
		case "PutAnswers":
			return putAnswers(number(p.get("userId")), p.get("xml"), null) ? "1" : "0";
		case "GetAnswer": {
			Answer answer = answers.get(Integer.valueOf(number(p.get("AnswerId"))));
			return answer == null ? "" : answerItem(answer, null);
		}
		case "GetAnswers": {
			StringBuilder list = new StringBuilder();
			for (Answer answer : answers.values()) {
				if (answer.userId == number(p.get("userId"))) {
					list.append(answerItem(answer, null));
				}
			}
			return list.toString();
		}
		case "PutPanels":
			return putPanels(number(p.get("userId")), p.get("xml"));
		case "GetQuota":
			return getQuota(number(p.get("questionnaireId")));
		case "GetPrizes": {
			StringBuilder list = new StringBuilder();
			for (Prize prize : prizes.values()) {
				element(list, "prize", prize.fields);
			}
			return list.toString();
		}
		case "PutExchanges":
			return putExchanges(registered(p.get("userId")), p.get("xml"));
		case "GetExchanges":
			return getExchanges(number(p.get("userId")));
		case "Recharge":
			return recharge(registered(p.get("userId")), p.getOrDefault("money", ""));
		case "GetMoreNews":
			return getMoreNews(p.getOrDefault("latestDate", ""), p.getOrDefault("count", ""));
		default:
			throw new Fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + NAMESPACE + api + ".");
		}
	}

	// ------------------------------------------------------------------ devices and users

	private String getDevice(Map<String, String> p) {
		String identity = p.getOrDefault("uid", "") + "|" + p.getOrDefault("mac", "") + "|" + p.getOrDefault("imei", "");
		Device device = devices.get(identity);
		if (device == null) {
			device = new Device();
			device.id = nextDeviceId++;
			devices.put(identity, device);
		}
		device.fields.putAll(p);
		return Integer.toString(device.id);
	}

	private User newGuest(String deviceId) {
		User guest = new User();
		guest.id = nextGuestId++;
		guest.guest = true;
		guest.deviceId = deviceId.length() == 0 ? "0" : deviceId;
		guest.createDate = now();
		users.put(Integer.valueOf(guest.id), guest);
		return guest;
	}

	/** A registered (not guest) user by id, or null. */
	private User registered(String userId) {
		User user = users.get(Integer.valueOf(number(userId)));
		return user == null || user.guest ? null : user;
	}

	private User byMobile(String mobile) {
		for (User user : users.values()) {
			if (!user.guest && user.mobile.equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	private String userLogin(Map<String, String> p, boolean withGuest) {
		String userName = p.getOrDefault("userName", "");
		User found = null;
		for (User user : users.values()) {
			if (!user.guest && userName.length() > 0 && (userName.equals(user.userName) || userName.equals(user.mobile))) {
				found = user;
			}
		}
		if (found == null || !found.password.equals(p.getOrDefault("password", ""))) {
			return "";
		}
		found.logins++;
		String deviceId = p.getOrDefault("deviceId", "");
		if (number(deviceId) > 0) {
			found.deviceId = deviceId;
		}
		if (withGuest) {
			mergeGuest(p.get("guestId"), found);
		}
		return userElement(found);
	}

	/** A guest's answers and points go to the user who registers or logs in on its place. */
	private void mergeGuest(String guestId, User user) {
		User guest = users.get(Integer.valueOf(number(guestId)));
		if (guest == null || !guest.guest || guest == user) {
			return;
		}
		for (Answer answer : answers.values()) {
			if (answer.userId == guest.id) {
				answer.userId = user.id;
			}
		}
		user.bonus += guest.bonus;
		guest.bonus = 0;
	}

	private String userElement(User user) {
		int joins = 0;
		for (Answer answer : answers.values()) {
			if (answer.userId == user.id && answer.status == 1) {
				joins++;
			}
		}
		StringBuilder xml = new StringBuilder("<user>");
		textElement(xml, "userId", Integer.toString(user.id));
		textElement(xml, "email", user.email);
		textElement(xml, "userName", user.userName);
		textElement(xml, "mobile", user.mobile);
		textElement(xml, "bonus", Integer.toString(user.bonus));
		textElement(xml, "logins", Integer.toString(user.logins));
		textElement(xml, "joins", Integer.toString(joins));
		textElement(xml, "invites", Integer.toString(user.invites));
		textElement(xml, "lives", user.lives);
		textElement(xml, "level", Integer.toString(user.level));
		textElement(xml, "deviceId", user.deviceId);
		textElement(xml, "state", Integer.toString(user.state));
		textElement(xml, "androidVersion", latestVersion);
		xml.append("<roles>");
		for (String role : user.roles) {
			textElement(xml, "string", role);
		}
		xml.append("</roles><tasks>");
		for (String task : user.tasks) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("title", task);
			element(xml, "task", fields);
		}
		return xml.append("</tasks></user>").toString();
	}

	private String regUser(Map<String, String> p) {
		String userName = p.getOrDefault("userName", "");
		String mobile = p.getOrDefault("mobile", "");
		String password = p.getOrDefault("password", "");
		String deviceId = p.getOrDefault("deviceId", "");
		if (userName.length() == 0) {
			return "0";
		}
		if (!validMobile(mobile)) {
			return "-20";
		}
		if (!validPassword(password)) {
			return "-40";
		}
		for (User user : users.values()) {
			if (!user.guest && number(deviceId) > 0 && deviceId.equals(user.regDeviceId)) {
				return "-5";
			}
		}
		if (byMobile(mobile) != null) {
			return "-2";
		}
		for (User user : users.values()) {
			if (!user.guest && userName.equals(user.userName)) {
				return "-3";
			}
		}
		User user = new User();
		user.id = nextUserId++;
		user.userName = userName;
		user.mobile = mobile;
		user.email = p.getOrDefault("email", "");
		user.password = password;
		user.channelId = p.getOrDefault("code", "");
		user.deviceId = number(deviceId) > 0 ? deviceId : "0";
		user.regDeviceId = number(deviceId) > 0 ? deviceId : "";
		user.roles.add("Users");
		user.createDate = now();
		users.put(Integer.valueOf(user.id), user);
		mergeGuest(p.get("corpId"), user);
		return Integer.toString(user.id);
	}

	/** types "0": register (no such user) or validate the user's mobile; "2": forgotten password. */
	private String getCode(String userId, String mobile, String types) {
		String sentKey = mobile + "|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		User user = registered(userId);
		if ("2".equals(types)) {
			if (byMobile(mobile) == null) {
				return "3";
			}
			if (codesSent.getOrDefault(sentKey, 0) >= CODE_LIMIT) {
				return "2";
			}
		} else {
			if (!validMobile(mobile)) {
				return "5";
			}
			if (user != null) {
				if (user.state == 1 && user.mobile.equals(mobile)) {
					return "4";
				}
				User other = byMobile(mobile);
				if (other != null && other != user) {
					return "5";
				}
			} else if (byMobile(mobile) != null) {
				return "4";
			}
			if (codesSent.getOrDefault(sentKey, 0) >= CODE_LIMIT) {
				return "5";
			}
		}
		String code = Integer.toString(100000 + random.nextInt(900000));
		codesSent.put(sentKey, codesSent.getOrDefault(sentKey, 0) + 1);
		("2".equals(types) ? resetCodes : codes).put(mobile, code);
		return code;
	}

	private String validateMobile(User user, String code) {
		if (user == null) {
			return "0";
		}
		if (user.state == 1) {
			return "2";
		}
		if (code.length() > 0 && code.equals(codes.get(user.mobile))) {
			codes.remove(user.mobile);
			user.state = 1;
			return "1";
		}
		return "0";
	}

	private String changeMobile(User user, String mobile) {
		if (user == null) {
			return "0";
		}
		if (!validMobile(mobile)) {
			return "2";
		}
		User other = byMobile(mobile);
		if (other == user) {
			return "0";
		}
		for (User each : users.values()) {
			if (!each.guest && each != user && (mobile.equals(each.mobile) || mobile.equals(each.userName))) {
				return "3";
			}
		}
		user.mobile = mobile;
		user.userName = mobile;
		user.state = 0;
		return "1";
	}

	private String changePassword(User user, String password, String newPassword) {
		if (user == null || !user.password.equals(password) || !validPassword(newPassword)) {
			return "0";
		}
		user.password = newPassword;
		return "1";
	}

	/** password is the current one, or the code GetCode(types "2") sent to the mobile, good once. */
	private String changePasswordByMobile(String mobile, String password, String newPassword) {
		User user = byMobile(mobile);
		if (user == null) {
			return "3";
		}
		if (!validPassword(newPassword)) {
			return "2";
		}
		if (password.equals(resetCodes.get(mobile))) {
			resetCodes.remove(mobile);
		} else if (!user.password.equals(password)) {
			return "0";
		}
		user.password = newPassword;
		return "1";
	}

	static boolean validMobile(String mobile) {
		return mobile.matches("^(13[0-9]|14[5|7]|15[0-9]|18[0|2|6|7|8|9])\\d{8}$");
	}

	static boolean validPassword(String password) {
		return password.length() >= 6 && password.length() <= 16;
	}

	// ------------------------------------------------------------------ questionnaires and answers

	private String getQuestionnaires(int userId) {
		StringBuilder list = new StringBuilder();
		for (Questionnaire questionnaire : questionnaires.values()) {
			int count = 0;
			for (Answer answer : answers.values()) {
				if (answer.userId == userId && answer.questionnaireId == questionnaire.id && answer.status == 1) {
					count++;
				}
			}
			Map<String, String> dynamic = new LinkedHashMap<String, String>();
			dynamic.put("answers", Integer.toString(count));
			String quota = quotaFlags(questionnaire.id);
			if (quota != null) {
				dynamic.put("quota", quota);
			}
			domElement(list, questionnaire.element, dynamic);
		}
		return list.toString();
	}

	/** "1" for each full quota of the questionnaire, "0" for the others, joined by "|"; null when it has none. */
	private String quotaFlags(int questionnaireId) {
		StringBuilder flags = null;
		for (Quota quota : quotas) {
			if (quota.questionnaireId == questionnaireId) {
				flags = flags == null ? new StringBuilder() : flags.append('|');
				flags.append(completed(quota) >= quota.count ? "1" : "0");
			}
		}
		return flags == null ? null : flags.toString();
	}

	private int completed(Quota quota) {
		int count = 0;
		for (Answer answer : answers.values()) {
			String result = answer.results.get(quota.questionId);
			if (answer.questionnaireId == quota.questionnaireId && answer.status == 1 && result != null
					&& ("|" + result + "|").indexOf("|" + quota.value + "|") >= 0) {
				count++;
			}
		}
		return count;
	}

	private String getQuota(int questionnaireId) {
		StringBuilder list = new StringBuilder();
		for (Quota quota : quotas) {
			if (quota.questionnaireId == questionnaireId) {
				int completed = completed(quota);
				Map<String, String> fields = new LinkedHashMap<String, String>();
				fields.put("order", Integer.toString(quota.order));
				fields.put("title", quota.title);
				fields.put("count", Integer.toString(quota.count));
				fields.put("answers", Integer.toString(completed));
				fields.put("completed", completed >= quota.count ? "1" : "0");
				element(list, "quota", fields);
			}
		}
		return list.toString();
	}

	private Answer newAnswer(int userId, int questionnaireId) {
		Answer answer = new Answer();
		answer.id = nextAnswerId++;
		answer.userId = userId;
		answer.questionnaireId = questionnaireId;
		answers.put(Integer.valueOf(answer.id), answer);
		return answer;
	}

	/** A complete answer (status 1) earns its questionnaire's bonus once. */
	private void credit(Answer answer) {
		Questionnaire questionnaire = questionnaires.get(Integer.valueOf(answer.questionnaireId));
		if (answer.status == 1 && !answer.credited && questionnaire != null) {
			answer.credited = true;
			answer.bonus = questionnaire.bonus;
			User user = users.get(Integer.valueOf(answer.userId));
			if (user != null) {
				user.bonus += answer.bonus;
			}
		}
	}

	private String putAnswer(int userId, String xml) {
		List<Element> list = parseList(xml, "answer");
		if (list == null || list.isEmpty()) {
			return "0";
		}
		Element element = list.get(0);
		int questionnaireId = number(element.getAttribute("questionnaireId"));
		if (!questionnaires.containsKey(Integer.valueOf(questionnaireId))) {
			return "0";
		}
		String deviceId = element.getAttribute("deviceId");
		if (number(deviceId) > 0) {
			int done = 0;
			for (Answer answer : answers.values()) {
				if (answer.questionnaireId == questionnaireId && answer.status == 1 && deviceId.equals(answer.deviceId)) {
					done++;
				}
			}
			if (done >= DEVICE_ANSWER_LIMIT) {
				return "-2";
			}
		}
		Answer answer = newAnswer(userId, questionnaireId);
		fill(answer, element);
		return Integer.toString(answer.id);
	}

	private String putResults(int userId, String xml) {
		List<Element> list = parseList(xml, "result");
		if (list == null) {
			return "0";
		}
		String reply = "1";
		for (Element element : list) {
			Answer answer = answers.get(Integer.valueOf(number(element.getAttribute("answerId"))));
			if (answer == null || answer.userId != userId) {
				reply = "0";
			} else {
				answer.results.put(element.getAttribute("questionId"), element.getAttribute("note"));
			}
		}
		return reply;
	}

	/**
	 * PutAnswerAndResults (list given: one item per answer) and PutAnswers: stores each answer with
	 * its results, under the server answerId it names or as a new one, and credits the bonus.
	 */
	private boolean putAnswers(int userId, String xml, StringBuilder list) {
		List<Element> elements = parseList(xml, "answer");
		if (elements == null || elements.isEmpty()) {
			return false;
		}
		boolean stored = true;
		for (Element element : elements) {
			int questionnaireId = number(element.getAttribute("questionnaireId"));
			if (!questionnaires.containsKey(Integer.valueOf(questionnaireId))) {
				stored = false;
				if (list != null) {
					Map<String, String> fields = new LinkedHashMap<String, String>();
					if (element.hasAttribute("id")) {
						fields.put("id", element.getAttribute("id"));
					}
					fields.put("answerId", "0");
					fields.put("bonus", "0");
					fields.put("status", "0");
					element(list, "answer", fields);
				}
				continue;
			}
			Answer answer = answers.get(Integer.valueOf(number(element.getAttribute("answerId"))));
			if (answer == null || answer.questionnaireId != questionnaireId) {
				answer = newAnswer(userId, questionnaireId);
			}
			answer.userId = userId;
			fill(answer, element);
			for (Element result : children(element, "result")) {
				answer.results.put(result.getAttribute("questionId"), result.getAttribute("result"));
			}
			credit(answer);
			if (list != null) {
				list.append(answerItem(answer, element.hasAttribute("id") ? element.getAttribute("id") : null));
			}
		}
		return stored;
	}

	private static void fill(Answer answer, Element element) {
		answer.interviewerId = element.getAttribute("interviewerId");
		answer.deviceId = element.getAttribute("deviceId");
		answer.code = element.getAttribute("code");
		answer.answerDate = element.getAttribute("answerDate");
		answer.timeLength = element.getAttribute("timeLength");
		answer.status = number(element.getAttribute("status"));
	}

	private static String answerItem(Answer answer, String localId) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (localId != null) {
			fields.put("id", localId);
		}
		fields.put("answerId", Integer.toString(answer.id));
		fields.put("questionnaireId", Integer.toString(answer.questionnaireId));
		fields.put("bonus", Integer.toString(answer.status == 1 ? answer.bonus : 0));
		fields.put("status", Integer.toString(answer.status));
		StringBuilder xml = new StringBuilder();
		element(xml, "answer", fields);
		return xml.toString();
	}

	private String putPanels(int userId, String xml) {
		List<Element> list = parseList(xml, "panel");
		if (list == null) {
			return "0";
		}
		for (Element element : list) {
			String questionnaireId = element.getAttribute("questionnaireId");
			boolean known = false;
			for (String[] panel : panels) {
				known |= panel[0].equals(questionnaireId) && panel[1].equals(Integer.toString(userId));
			}
			if (!known) {
				panels.add(new String[] { questionnaireId, Integer.toString(userId), element.getAttribute("createDate") });
			}
		}
		return "1";
	}

	// ------------------------------------------------------------------ prizes, exchanges, news

	/** All or nothing: every prize must exist and be in stock, and the points must cover them all. */
	private String putExchanges(User user, String xml) {
		List<Element> list = parseList(xml, "exchange");
		if (user == null || list == null) {
			return "0";
		}
		int cost = 0;
		Map<String, Integer> wanted = new HashMap<String, Integer>();
		for (Element element : list) {
			Prize prize = prizes.get(element.getAttribute("prizeId"));
			if (prize == null) {
				return "0";
			}
			wanted.merge(element.getAttribute("prizeId"), 1, Integer::sum);
			cost += number(prize.fields.get("bonus"));
		}
		for (Map.Entry<String, Integer> entry : wanted.entrySet()) {
			Prize prize = prizes.get(entry.getKey());
			if (number(prize.fields.get("exchanges")) + entry.getValue() > number(prize.fields.get("amount"))) {
				return "0";
			}
		}
		if (cost > user.bonus) {
			return "0";
		}
		for (Element element : list) {
			Prize prize = prizes.get(element.getAttribute("prizeId"));
			Exchange exchange = new Exchange();
			exchange.userId = user.id;
			exchange.prizeId = element.getAttribute("prizeId");
			exchange.title = prize.fields.get("title");
			exchange.bonus = number(prize.fields.get("bonus"));
			exchange.exchangeDate = element.getAttribute("exchangeDate").length() > 0 ? element.getAttribute("exchangeDate") : now();
			exchange.status = 0;
			exchange.note = "待发放";
			exchanges.add(exchange);
			user.bonus -= exchange.bonus;
			prize.fields.put("exchanges", Integer.toString(number(prize.fields.get("exchanges")) + 1));
			prize.fields.put("updateDate", now());
		}
		return "1";
	}

	private String getExchanges(int userId) {
		StringBuilder list = new StringBuilder();
		for (Exchange exchange : exchanges) {
			if (exchange.userId == userId) {
				Map<String, String> fields = new LinkedHashMap<String, String>();
				fields.put("prizeId", exchange.prizeId);
				fields.put("title", exchange.title);
				fields.put("bonus", Integer.toString(exchange.bonus));
				fields.put("exchangeDate", exchange.exchangeDate);
				fields.put("status", Integer.toString(exchange.status));
				fields.put("sendDate", exchange.sendDate);
				fields.put("note", exchange.note);
				element(list, "exchange", fields);
			}
		}
		return list.toString();
	}

	/** The first top-up (task Recharge1): money yuan cost money * 100 points; "0" when done. */
	private String recharge(User user, String money) {
		if (user == null || !money.matches("[1-9]\\d{0,4}")) {
			return "1";
		}
		if (user.state != 1) {
			return "-2";
		}
		if (user.tasks.contains("Recharge1")) {
			return "101";
		}
		int cost = Integer.parseInt(money) * POINTS_PER_YUAN;
		if (user.bonus < cost) {
			return "102";
		}
		user.bonus -= cost;
		user.tasks.add("Recharge1");
		Exchange exchange = new Exchange();
		exchange.userId = user.id;
		exchange.prizeId = "0";
		exchange.title = money + "元话费";
		exchange.bonus = cost;
		exchange.exchangeDate = now();
		exchange.status = 1;
		exchange.sendDate = exchange.exchangeDate;
		exchange.note = "已充值到" + user.mobile;
		exchanges.add(exchange);
		return "0";
	}

	/** News updated at or before latestDate, newest first, at most count. */
	private String getMoreNews(String latestDate, String count) {
		List<Map<String, String>> selected = new ArrayList<Map<String, String>>();
		for (Map<String, String> item : news) {
			if (latestDate.length() == 0 || item.get("updateDate").compareTo(latestDate) <= 0) {
				selected.add(item);
			}
		}
		selected.sort((a, b) -> b.get("updateDate").compareTo(a.get("updateDate")));
		int limit = count.matches("\\d{1,4}") ? Integer.parseInt(count) : 50;
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < selected.size() && i < limit; i++) {
			element(list, "news", selected.get(i));
		}
		return list.toString();
	}

	// ------------------------------------------------------------------ XML helpers

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/** The child elements of xml's root named name, or null when xml is no XML. */
	private static List<Element> parseList(String xml, String name) {
		if (xml == null) {
			return null;
		}
		try {
			Element root = newBuilder().parse(new org.xml.sax.InputSource(new StringReader(xml))).getDocumentElement();
			return children(root, name);
		} catch (Exception e) {
			return null;
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				String local = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
				if (name == null || name.equals(local)) {
					list.add((Element) node);
				}
			}
		}
		return list;
	}

	private static Map<String, String> attributes(Element element) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		return map;
	}

	/** Writes a data-file element and its element children; overrides replace or add attributes. */
	private static void domElement(StringBuilder xml, Element element, Map<String, String> overrides) {
		Map<String, String> fields = attributes(element);
		fields.putAll(overrides);
		List<Element> children = children(element, null);
		xml.append('<').append(element.getTagName());
		for (Map.Entry<String, String> field : fields.entrySet()) {
			xml.append(' ').append(field.getKey()).append("=\"").append(escape(field.getValue(), true)).append('"');
		}
		if (children.isEmpty()) {
			xml.append("/>");
			return;
		}
		xml.append('>');
		for (Element child : children) {
			domElement(xml, child, new HashMap<String, String>());
		}
		xml.append("</").append(element.getTagName()).append('>');
	}

	/** An item whose fields are XML attributes. */
	private static void element(StringBuilder xml, String name, Map<String, String> fields) {
		xml.append('<').append(name);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			xml.append(' ').append(field.getKey()).append("=\"").append(escape(field.getValue(), true)).append('"');
		}
		xml.append("/>");
	}

	private static void textElement(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>').append(escape(text, false)).append("</").append(name).append('>');
	}

	/** XML escaping; CR, LF and TAB become character references in attributes (and CR in text) so they arrive as sent. */
	static String escape(String text, boolean attribute) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append(attribute ? "&quot;" : "\"");
				break;
			case '\r':
				out.append("&#13;");
				break;
			case '\n':
				out.append(attribute ? "&#10;" : "\n");
				break;
			case '\t':
				out.append(attribute ? "&#9;" : "\t");
				break;
			default:
				if (c >= 0x20) {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

	// ------------------------------------------------------------------ small helpers

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The integer in text, or 0. */
	static int number(String text) {
		try {
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toByteArray();
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A width x height RGB PNG in the given colour with a darker frame. */
	static byte[] png(int width, int height, int rgb) {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			pixels.write(0);
			for (int x = 0; x < width; x++) {
				boolean frame = x < 3 || y < 3 || x >= width - 3 || y >= height - 3;
				int color = frame ? (rgb >> 1) & 0x7f7f7f : rgb;
				pixels.write((color >> 16) & 0xff);
				pixels.write((color >> 8) & 0xff);
				pixels.write(color & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(pixels.toByteArray());
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			compressed.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(0x89);
		png.writeBytes(bytes("PNG\r\n"));
		png.write(0x1a);
		png.write('\n');
		byte[] header = new byte[13];
		putInt(header, 0, width);
		putInt(header, 4, height);
		header[8] = 8; // bit depth
		header[9] = 2; // RGB
		chunk(png, "IHDR", header);
		chunk(png, "IDAT", compressed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] length = new byte[4];
		putInt(length, 0, data.length);
		out.writeBytes(length);
		CRC32 crc = new CRC32();
		crc.update(bytes(type));
		crc.update(data);
		out.writeBytes(bytes(type));
		out.writeBytes(data);
		byte[] check = new byte[4];
		putInt(check, 0, (int) crc.getValue());
		out.writeBytes(check);
	}

	private static void putInt(byte[] target, int offset, int value) {
		target[offset] = (byte) (value >>> 24);
		target[offset + 1] = (byte) (value >>> 16);
		target[offset + 2] = (byte) (value >>> 8);
		target[offset + 3] = (byte) value;
	}

	/** size bytes: a line naming the file, then a repeating byte pattern. */
	static byte[] placeholder(String path, int size) {
		byte[] data = new byte[size];
		byte[] head = bytes("placeholder " + path + "\n");
		for (int i = 0; i < size; i++) {
			data[i] = i < head.length ? head[i] : (byte) (i * 31 + 7);
		}
		return data;
	}

	private void log(String line) {
		if (verbose) {
			System.out.println(line);
		}
	}
}
