/*
 * Stand-in for the school platform's servers that the app talks to: its mobile interface server
 * (XML commands POSTed to /interface, /mobile and /bop, answered from in-memory state) and the
 * control port of its media server (the RTSP-like connection the video player opens and the PTZ
 * commands sent on it). Text messages are not sent: each is printed and kept as
 * "SMS <mobile> <text>"; each control command is printed and kept as "PTZ <device> <cmd>", each
 * video connection as "PLAY <device> <TCP|UDP>" and, when it closes, "STOP <device>".
 * The state is seeded from data.txt beside this file; pictures are served from pics/ there.
 *
 * Run from the project root: java stubs/server/StubServer.java [httpPort [mediaPort]]
 * (defaults 8080 and 8554, on 127.0.0.1). Tests use it in-process:
 * new StubServer(httpPort, mediaPort, "stubs/server/data.txt"), start(), reset(), smsLines(),
 * ptzLines(), playLines(), phoneBook(account), setVersion(version), clear(record), add(lines), stop().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	static class Group {
		int id, parent, level;
		String name;
	}

	static class User {
		int id, usertype, group;
		String account, password, name, video, notify, publish, imei;
		List<String> mobiles;
		String session; // 当前会话，再次登录时被替换
	}

	static class Student {
		int id, group;
		String name, parent;
	}

	static class Notice {
		int id;
		String publisher, title, content;
		Set<Integer> groups;
		Date date;
	}

	static class Card {
		Student student;
		Date time;
		int type;
		String photo;
	}

	private final int httpPortAsked, mediaPortAsked;
	private final File dataFile, pics;
	private HttpServer http;
	private ExecutorService pool;
	private ServerSocket media;
	private Thread acceptor;
	private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());

	// 种子数据与运行中的状态，reset() 重新装入
	private String appName, softname, version;
	private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	private final List<User> users = new ArrayList<User>();
	private final List<Student> students = new ArrayList<Student>();
	private final List<String[]> devices = new ArrayList<String[]>();
	private final List<String> mediaServers = new ArrayList<String>();
	private final List<Notice> notices = new ArrayList<Notice>();
	private final List<Card> cards = new ArrayList<Card>();
	private final List<String[]> infos = new ArrayList<String[]>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, List<String>> phoneBooks = new HashMap<String, List<String>>();
	private final List<String> sms = new ArrayList<String>();
	private final List<String> ptz = new ArrayList<String>();
	private final List<String> plays = new ArrayList<String>();
	private final Random random = new Random();

	public StubServer(int httpPort, int mediaPort, String dataFile) {
		this.httpPortAsked = httpPort;
		this.mediaPortAsked = mediaPort;
		this.dataFile = new File(dataFile);
		this.pics = new File(this.dataFile.getAbsoluteFile().getParentFile(), "pics");
		reset();
	}

	public static void main(String[] args) throws IOException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int mediaPort = args.length > 1 ? Integer.parseInt(args[1]) : 8554;
		StubServer server = new StubServer(httpPort, mediaPort, "stubs/server/data.txt");
		server.start();
		System.out.println("StubServer: http://localhost:" + server.getHttpPort() + "/mobile, media control port "
				+ server.getMediaPort());
	}

	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPortAsked), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();

		media = new ServerSocket();
		media.setReuseAddress(true);
		media.bind(new InetSocketAddress("127.0.0.1", mediaPortAsked));
		final ServerSocket listening = media;
		acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!listening.isClosed()) {
					try {
						final Socket socket = listening.accept();
						clients.add(socket);
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								control(socket);
							}
						}, "media-control");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// 关闭监听时结束
					}
				}
			}
		}, "media-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
		if (media != null) {
			close(media);
			media = null;
			// 监听端口在 accept 的线程退出后才真正释放：等它退出，下一次 start 才能再绑定
			try {
				acceptor.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		synchronized (clients) {
			for (Socket s : clients)
				close(s);
			clients.clear();
		}
	}

	/** 重新装入种子数据，清空会话、验证码、通讯录备份和记下的 SMS/PTZ 行 */
	public synchronized void reset() {
		groups.clear();
		users.clear();
		students.clear();
		devices.clear();
		mediaServers.clear();
		notices.clear();
		cards.clear();
		infos.clear();
		codes.clear();
		sessions.clear();
		phoneBooks.clear();
		sms.clear();
		ptz.clear();
		plays.clear();
		try {
			load();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized int getHttpPort() {
		return http != null ? http.getAddress().getPort() : httpPortAsked;
	}

	public synchronized int getMediaPort() {
		return media != null ? media.getLocalPort() : mediaPortAsked;
	}

	/** 发出的短信，每行 "SMS <mobile> <text>" */
	public synchronized List<String> smsLines() {
		return new ArrayList<String>(sms);
	}

	/** 收到的控制命令，每行 "PTZ <device> <cmd>" */
	public synchronized List<String> ptzLines() {
		return new ArrayList<String>(ptz);
	}

	/** 视频连接，每行 "PLAY <device> <TCP|UDP>"，连接断开时 "STOP <device>" */
	public synchronized List<String> playLines() {
		return new ArrayList<String>(plays);
	}

	/** 去掉一类种子记录(DEVICE、GROUP、CARD 或 INFO)，如设备或分组已从平台删除 */
	public synchronized void clear(String record) {
		if (record.equals("DEVICE"))
			devices.clear();
		else if (record.equals("GROUP"))
			groups.clear();
		else if (record.equals("CARD"))
			cards.clear();
		else if (record.equals("INFO"))
			infos.clear();
	}

	/** 账号最近一次 backup_ab 上传的通讯录，每个联系人一行 "<name> <number>|<number>"；未上传为 null */
	public synchronized List<String> phoneBook(String account) {
		List<String> book = phoneBooks.get(account);
		return book == null ? null : new ArrayList<String>(book);
	}

	/** 服务器为应用保存的版本(getversion 的应答) */
	public synchronized void setVersion(String version) {
		this.version = version;
	}

	// ---------------------------------------------------------------- seed data

	private void load() throws IOException {
		add(Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8).toArray(new String[0]));
	}

	/** 加入种子记录，每行同 data.txt 的一行 */
	public synchronized void add(String... lines) {
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "APP":
				appName = f[1];
				softname = f[2];
				version = f[3];
				break;
			case "GROUP":
				Group g = new Group();
				g.id = Integer.parseInt(f[1]);
				g.parent = Integer.parseInt(f[2]);
				g.level = Integer.parseInt(f[3]);
				g.name = f[4];
				groups.put(g.id, g);
				break;
			case "USER":
				User u = new User();
				u.id = Integer.parseInt(f[1]);
				u.account = f[2];
				u.password = f[3];
				u.usertype = Integer.parseInt(f[4]);
				u.name = f[5];
				u.group = Integer.parseInt(f[6]);
				String[] roles = f[7].split(",");
				u.video = roles[0];
				u.notify = roles[1];
				u.publish = roles[2];
				u.mobiles = Arrays.asList(f[8].split(","));
				u.imei = f[9];
				users.add(u);
				break;
			case "STUDENT":
				Student s = new Student();
				s.id = Integer.parseInt(f[1]);
				s.name = f[2];
				s.group = Integer.parseInt(f[3]);
				s.parent = f[4];
				students.add(s);
				break;
			case "DEVICE":
				devices.add(Arrays.copyOfRange(f, 1, f.length));
				break;
			case "MEDIA":
				mediaServers.add(f[1]);
				break;
			case "NOTICE":
				Notice n = new Notice();
				n.id = Integer.parseInt(f[1]);
				n.publisher = f[2];
				List<Integer> ids = new ArrayList<Integer>();
				for (String id : f[3].split(","))
					ids.add(Integer.parseInt(id));
				n.groups = withSubgroups(ids);
				n.date = when(f[4]);
				n.title = f[5];
				n.content = f[6];
				notices.add(n);
				break;
			case "CARD":
				Card c = new Card();
				c.student = student(Integer.parseInt(f[1]));
				c.time = when(f[2]);
				c.type = Integer.parseInt(f[3]);
				c.photo = f[4];
				cards.add(c);
				break;
			case "INFO":
				infos.add(Arrays.copyOfRange(f, 1, f.length));
				break;
			default:
				throw new IllegalArgumentException("unknown line in " + dataFile + ": " + line);
			}
		}
	}

	/** "-1d 07:45" = 昨天 07:45 */
	private static Date when(String text) {
		String[] parts = text.trim().split("d\\s+");
		String[] hm = parts[1].split(":");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, Integer.parseInt(parts[0]));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!"POST".equals(exchange.getRequestMethod())) {
			String name = path.startsWith("/pics/") ? path.substring(6) : "";
			File file = new File(pics, name);
			if (name.length() > 0 && name.indexOf('/') < 0 && file.isFile())
				send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
			else if (path.equals("/download"))
				send(exchange, 200, "text/html; charset=UTF-8", downloadPage().getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Answer answer;
		try {
			Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(readAll(exchange.getRequestBody()))).getDocumentElement();
			answer = handle(request.getAttribute("cmd"), request, cookieSession(exchange));
		} catch (Exception e) {
			answer = new Answer(400);
		}
		if (answer.session != null)
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + answer.session + "; Path=/");
		send(exchange, 200, "text/xml; charset=UTF-8", answer.xml().getBytes(StandardCharsets.UTF_8));
	}

	private synchronized String downloadPage() {
		return "<html><head><meta charset=\"UTF-8\"><title>" + esc(appName) + "</title></head><body><p>"
				+ esc(softname) + " " + esc(version) + "</p></body></html>";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}

	/** 请求 Cookie 中的 JSESSIONID */
	private static String cookieSession(HttpExchange exchange) {
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		if (headers == null)
			return null;
		for (String header : headers) {
			for (String part : header.split("[;,]")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID"))
					return kv[1].replace("\"", "");
			}
		}
		return null;
	}

	/** 应答：<response status totalpage> 加 message 与 data 元素 */
	static class Answer {
		int status;
		int totalpage = 1;
		String session; // 非空时设置会话 cookie
		final StringBuilder body = new StringBuilder();

		Answer(int status) {
			this.status = status;
		}

		Answer message(String text) {
			body.append("<message>").append(esc(text)).append("</message>");
			return this;
		}

		/** 一个 data 元素，子元素按名称/值成对给出 */
		Answer data(String... nameValues) {
			return rawData(fields(nameValues));
		}

		Answer rawData(String inner) {
			body.append("<data>").append(inner).append("</data>");
			return this;
		}

		String xml() {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response status=\"" + status + "\" totalpage=\""
					+ totalpage + "\">" + body + "</response>";
		}
	}

	static String fields(String... nameValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2)
			sb.append('<').append(nameValues[i]).append('>').append(esc(nameValues[i + 1])).append("</")
					.append(nameValues[i]).append('>');
		return sb.toString();
	}

	static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 按页取行；pagesize 为 0 时全部 */
	private static Answer page(List<String> rows, int pageno, int pagesize) {
		Answer a = new Answer(200);
		int from = 0;
		int to = rows.size();
		if (pagesize > 0) {
			a.totalpage = Math.max(1, (rows.size() + pagesize - 1) / pagesize);
			from = Math.min(rows.size(), (Math.max(pageno, 1) - 1) * pagesize);
			to = Math.min(rows.size(), from + pagesize);
		}
		for (String row : rows.subList(from, to))
			a.rawData(row);
		return a;
	}

	// ---------------------------------------------------------------- commands

	private synchronized Answer handle(String cmd, Element req, String cookie) {
		requestCookie = cookie;
		// 不带用户名密码的命令
		switch (cmd) {
		case "getbaseinfo":
			return getbaseinfo(req);
		case "validcode":
			return validcode(req);
		case "validcodelogin":
			return validcodelogin(req);
		case "validcodebindimei":
			return validcodebindimei(req);
		case "findpwd":
			return findpwd(req);
		case "bindimei":
		case "userinfo":
			User current = cookie == null ? null : sessions.get(cookie);
			if (current == null)
				return new Answer(401);
			return cmd.equals("bindimei") ? bindimei(req, current) : new Answer(200).data("isptz", current.video);
		}
		if (!Arrays.asList("login", "imeilogin", "checkloginstatus", "editpwd", "queryaffichecount",
				"schoolauthority", "schoolaccountauthority", "querynotice", "querycontent", "sendaffiche",
				"schoolgrouplist", "myschoolgroup", "devicelist", "mediaserverList", "querycard", "uncardinfo",
				"userlinkinfo", "sendsms", "sendsms_ab", "backup_ab", "showschoolinfo", "getversion").contains(cmd))
			return new Answer(404);
		// 其余命令都用 username(或 account) 与 password 核对用户
		String account = text(req, "username");
		if (account.isEmpty())
			account = text(req, "account");
		User u = user(account);
		if (u == null || !u.password.equals(text(req, "password")))
			return new Answer(401);
		switch (cmd) {
		case "login":
			Answer login = new Answer(200);
			login.session = newSession(u);
			return login.data("usertype", "" + u.usertype, "sessionid", login.session, "token", hex(16));
		case "imeilogin":
			return imeilogin(req, u);
		case "checkloginstatus":
			String sent = text(req, "sessionid");
			return new Answer(200).message(u.session == null || u.session.equals(sent) ? "1" : "0");
		case "editpwd":
			String newpassword = text(req, "newpassword");
			if (newpassword.isEmpty())
				return new Answer(400);
			u.password = newpassword;
			return new Answer(200);
		case "queryaffichecount":
			Date start = date(text(req, "startTime"));
			int count = 0;
			for (Notice n : notices) {
				if (visible(n, u) && (start == null || n.date.after(start)))
					count++;
			}
			return new Answer(200).message("" + count);
		case "schoolauthority":
			return new Answer(200).message(u.video).message(u.notify).message(u.publish);
		case "schoolaccountauthority":
			return new Answer(200).rawData("");
		case "querynotice":
			return querynotice(req, u);
		case "querycontent":
			Notice notice = notice(number(text(req, "id"), -1));
			return notice == null ? new Answer(404) : new Answer(200).data("content", notice.content);
		case "sendaffiche":
			return sendaffiche(req, u);
		case "schoolgrouplist":
			Answer list = new Answer(200);
			for (Group g : groups.values())
				list.data("id", "" + g.id, "name", g.name, "info_level", "" + g.level, "parent_id", "" + g.parent);
			return list;
		case "myschoolgroup":
			return new Answer(200).rawData("<userinfo>" + fields("account", u.account, "username", u.name,
					"user_type", "" + u.usertype, "user_role", roleText(u), "schoolname", nameAt(u.group, 0),
					"gradename", nameAt(u.group, 1), "classname", nameAt(u.group, 2)) + "</userinfo>");
		case "devicelist":
			Answer devs = new Answer(200);
			for (String[] d : devices)
				devs.data("id", d[0], "name", d[1], "groupid", d[2], "isonline", d[3], "type", d[4], "conntype", "0",
						"device_username", d[6], "device_password", d[7], "ch", d[8], "url", d[5], "tutk_uid", "");
			return devs;
		case "mediaserverList":
			Answer servers = new Answer(200);
			for (String ip : mediaServers)
				servers.data("ipaddress", ip, "port", "" + getMediaPort());
			return servers;
		case "querycard":
			return querycard(req, u);
		case "uncardinfo":
			return uncardinfo(req, u);
		case "userlinkinfo":
			return userlinkinfo(req);
		case "sendsms":
		case "sendsms_ab":
			int[] counts = sendsms(req);
			if (cmd.equals("sendsms"))
				return new Answer(200);
			return new Answer(200).data("success_count", "" + counts[0], "fail_count", "" + counts[1]);
		case "backup_ab":
			return backup(req, u);
		case "showschoolinfo":
			Answer info = new Answer(200);
			for (String[] i : infos)
				info.data("showable", i[0], "title", i[1], "content", i[2], "image1", picUrl(i[3]), "image1info", i[4],
						"image2", picUrl(i[5]), "image2info", i[6], "image3", picUrl(i[7]), "image3info", i[8]);
			return info;
		default: // getversion
			if (!softname.equals(text(req, "softname")))
				return new Answer(404);
			return new Answer(200).data("version", version, "url", "http://localhost:" + getHttpPort() + "/download");
		}
	}

	private Answer getbaseinfo(Element req) {
		String systemid = text(req, "systemid");
		String host = "localhost:" + getHttpPort();
		return new Answer(200).data("appid", systemid.isEmpty() ? "1" : systemid,
				"applicationName", appName, "applicationType", "1", "applicationStatus", "1",
				"mobileUrl", "http://" + host + "/mobile", "version", version,
				"bopIp", host + "/bop", "bopPort", "" + getHttpPort());
	}

	private Answer imeilogin(Element req, User u) {
		String imei = text(req, "imei");
		if (u.imei.isEmpty())
			u.imei = imei;
		else if (!u.imei.equals(imei))
			return new Answer(409);
		Answer a = new Answer(200);
		a.session = newSession(u);
		return a.data("usertype", "" + u.usertype, "sessionid", a.session);
	}

	private Answer validcode(Element req) {
		String account = text(req, "account");
		if (!account.matches("\\d{11}") || user(account) == null)
			return new Answer(407);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(account, code);
		sms(account, "您的验证码是" + code);
		return new Answer(200);
	}

	private Answer validcodelogin(Element req) {
		String account = text(req, "account");
		User u = user(account);
		if (u == null)
			return new Answer(401);
		if (!codeMatches(account, req))
			return new Answer(403);
		codes.remove(account);
		bind(u, text(req, "imei"));
		Answer a = new Answer(200);
		a.session = newSession(u);
		return a.data("password", Base64.getEncoder().encodeToString(u.password.getBytes(StandardCharsets.UTF_8)),
				"sessionid", a.session);
	}

	/** 验证码绑定手机；验证码留给随后的 validcodelogin 使用 */
	private Answer validcodebindimei(Element req) {
		String account = text(req, "account");
		User u = user(account);
		if (u == null)
			return new Answer(401);
		if (!codeMatches(account, req))
			return new Answer(403);
		bind(u, text(req, "imei"));
		return new Answer(200);
	}

	private Answer findpwd(Element req) {
		String account = text(req, "account");
		User u = user(account);
		if (u == null)
			return new Answer(402);
		if (!codeMatches(account, req))
			return new Answer(400);
		codes.remove(account);
		u.password = String.format("%06d", random.nextInt(1000000));
		sms(account, "您的新密码是" + u.password);
		return new Answer(200).data("password", u.password);
	}

	private Answer bindimei(Element req, User u) {
		String password = text(req, "newpassword");
		if (!password.isEmpty())
			u.password = password;
		bind(u, text(req, "imei"));
		return new Answer(200);
	}

	private Answer querynotice(Element req, User u) {
		Date start = date(text(req, "start"));
		Date end = date(text(req, "end"));
		String key = text(req, "key");
		List<Notice> found = new ArrayList<Notice>();
		for (Notice n : notices) {
			if (visible(n, u) && (start == null || !n.date.before(start)) && (end == null || !n.date.after(end))
					&& (n.title.contains(key) || n.content.contains(key)))
				found.add(n);
		}
		Collections.sort(found, new Comparator<Notice>() {
			@Override
			public int compare(Notice a, Notice b) {
				return b.date.compareTo(a.date);
			}
		});
		Answer a = new Answer(200);
		for (Notice n : found) {
			User publisher = user(n.publisher);
			a.data("id", "" + n.id, "title", n.title, "publish_date", format(n.date), "publisher",
					publisher == null ? n.publisher : publisher.name);
		}
		return a;
	}

	/** 新公告发给所选分组及其下级分组；needsms=1 时给这些分组的家长/老师的每个号码发标题短信 */
	private Answer sendaffiche(Element req, User u) {
		List<Integer> chosen = new ArrayList<Integer>();
		Element items = child(req, "chooseItem");
		if (items != null) {
			for (Element item : children(items))
				chosen.add(number(text(item, "id"), -1));
		}
		int groupid = number(text(req, "schoolgroupid"), -1);
		if (groupid != -1)
			chosen.add(groupid);
		Notice n = new Notice();
		for (Notice old : notices)
			n.id = Math.max(n.id, old.id);
		n.id++;
		n.publisher = u.account;
		n.groups = withSubgroups(chosen);
		n.date = new Date();
		n.title = text(req, "title");
		n.content = text(req, "content");
		notices.add(n);
		if (number(text(req, "needsms"), 0) == 1) {
			boolean parents = number(text(req, "sendToParent"), 0) == 1;
			boolean teachers = number(text(req, "sendToTeacher"), 0) == 1;
			for (User to : users) {
				if (to.usertype == 3 ? parents && !Collections.disjoint(groupsOf(to), n.groups)
						: teachers && n.groups.contains(to.group)) {
					for (String mobile : to.mobiles)
						sms(mobile, n.title);
				}
			}
		}
		return new Answer(200);
	}

	private Answer querycard(Element req, User u) {
		Date start = date(text(req, "s_date"));
		Date end = date(text(req, "e_date"));
		int type = number(text(req, "type"), 0);
		List<Card> found = new ArrayList<Card>();
		for (Card c : cards) {
			if (inScope(c.student, u) && (type == 0 || c.type == type) && (start == null || !c.time.before(start))
					&& (end == null || !c.time.after(end)))
				found.add(c);
		}
		Collections.sort(found, new Comparator<Card>() {
			@Override
			public int compare(Card a, Card b) {
				return b.time.compareTo(a.time);
			}
		});
		List<String> rows = new ArrayList<String>();
		for (Card c : found) {
			String time = new SimpleDateFormat("HH:mm").format(c.time);
			rows.add(fields("name", c.student.name, "card_time", format(c.time), "smsinfo",
					c.student.name + "已于" + time + (c.type == 1 ? "到校" : "离校") + "。", "photo_url", picUrl(c.photo)));
		}
		return page(rows, number(text(req, "pageno"), 1), number(text(req, "pagesize"), 0));
	}

	/** 时段内没有到校打卡的学生：0 今天上午，1 今天下午，2 昨天，3 一周以内(含今天) */
	private Answer uncardinfo(Element req, User u) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int timetype = number(text(req, "timetype"), 0);
		if (timetype == 1)
			c.add(Calendar.HOUR_OF_DAY, 12);
		else if (timetype == 2)
			c.add(Calendar.DATE, -1);
		else if (timetype == 3)
			c.add(Calendar.DATE, -6);
		Date from = c.getTime();
		if (timetype == 0 || timetype == 1)
			c.add(Calendar.HOUR_OF_DAY, 12);
		else
			c.add(Calendar.DATE, timetype == 2 ? 1 : 7);
		Date to = c.getTime();
		List<String> rows = new ArrayList<String>();
		for (Student s : students) {
			if (!inScope(s, u))
				continue;
			boolean arrived = false;
			for (Card card : cards) {
				if (card.student == s && card.type == 1 && !card.time.before(from) && card.time.before(to))
					arrived = true;
			}
			if (!arrived)
				rows.add(fields("schoolname", nameAt(s.group, 0), "gradename", nameAt(s.group, 1), "classname",
						nameAt(s.group, 2), "studentname", s.name));
		}
		return page(rows, number(text(req, "pageno"), 1), number(text(req, "pagesize"), 0));
	}

	/** usertype 3 列家长，否则列老师(家长以外的用户) */
	private Answer userlinkinfo(Element req) {
		boolean parents = number(text(req, "usertype"), 0) == 3;
		int groupid = number(text(req, "schoolgroupid"), -1);
		String key = text(req, "key");
		List<String> rows = new ArrayList<String>();
		for (User u : users) {
			String mobiles = join(u.mobiles);
			if ((u.usertype == 3) == parents && (groupid <= 0 || u.group == groupid)
					&& (u.name.contains(key) || u.account.contains(key) || mobiles.contains(key)))
				rows.add(fields("id", "" + u.id, "username", u.name, "account", u.account, "mobiles", mobiles,
						"schoolgroupid", "" + u.group, "usertype", "" + u.usertype));
		}
		return page(rows, number(text(req, "pageno"), 1), number(text(req, "pagesize"), 0));
	}

	/** 每个联系人的每个号码发一条；返回 {成功数, 空号码数} */
	private int[] sendsms(Element req) {
		int[] counts = new int[2];
		String content = text(req, "content");
		Element list = child(req, "mobiles");
		if (list == null)
			return counts;
		for (Element item : children(list)) {
			for (String mobile : text(item, "mobiles").split("\\|")) {
				if (mobile.trim().isEmpty()) {
					counts[1]++;
				} else {
					sms(mobile.trim(), content);
					counts[0]++;
				}
			}
		}
		return counts;
	}

	private Answer backup(Element req, User u) {
		List<String> book = new ArrayList<String>();
		Element list = child(req, "mobiles");
		if (list != null) {
			for (Element contact : children(list)) {
				List<String> numbers = new ArrayList<String>();
				Element nums = child(contact, "localLinkInfoNumbers");
				if (nums != null) {
					for (Element number : children(nums))
						numbers.add(text(number, "value"));
				}
				book.add(text(contact, "name") + " " + join(numbers));
			}
		}
		phoneBooks.put(u.account, book);
		return new Answer(200);
	}

	// ---------------------------------------------------------------- state helpers

	private User user(String account) {
		for (User u : users) {
			if (u.account.equals(account))
				return u;
		}
		return null;
	}

	private Student student(int id) {
		for (Student s : students) {
			if (s.id == id)
				return s;
		}
		throw new IllegalArgumentException("no student " + id);
	}

	private Notice notice(int id) {
		for (Notice n : notices) {
			if (n.id == id)
				return n;
		}
		return null;
	}

	private boolean codeMatches(String account, Element req) {
		String code = codes.get(account);
		return code != null && code.equals(text(req, "validcode"));
	}

	/** 请求所带的会话 cookie(handle 中设置) */
	private String requestCookie;

	/** 新会话成为账号的当前会话；同一客户端(带着该账号当前会话的 cookie)再次登录时沿用原会话 */
	private String newSession(User u) {
		if (u.session != null && u.session.equals(requestCookie))
			return u.session;
		u.session = hex(32);
		sessions.put(u.session, u);
		return u.session;
	}

	private String hex(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length)
			sb.append(Integer.toHexString(random.nextInt(16)));
		return sb.toString();
	}

	/** 绑定手机(空的 imei 不改变绑定) */
	private static void bind(User u, String imei) {
		if (!imei.isEmpty())
			u.imei = imei;
	}

	private void sms(String mobile, String text) {
		String line = "SMS " + mobile + " " + text;
		sms.add(line);
		System.out.println(line);
	}

	/** 分组及其所有下级分组 */
	private Set<Integer> withSubgroups(Collection<Integer> ids) {
		Set<Integer> set = new HashSet<Integer>();
		for (Group g : groups.values()) {
			for (Group p = g; p != null; p = groups.get(p.parent)) {
				if (ids.contains(p.id)) {
					set.add(g.id);
					break;
				}
			}
		}
		return set;
	}

	/** 用户自己的分组，家长再加上孩子的班级 */
	private Set<Integer> groupsOf(User u) {
		Set<Integer> set = new HashSet<Integer>();
		set.add(u.group);
		for (Student s : students) {
			if (s.parent.equals(u.account))
				set.add(s.group);
		}
		return set;
	}

	private boolean visible(Notice n, User u) {
		return n.publisher.equals(u.account) || !Collections.disjoint(groupsOf(u), n.groups);
	}

	/** 家长只看自己的孩子，其他用户看全部学生 */
	private static boolean inScope(Student s, User u) {
		return u.usertype != 3 || s.parent.equals(u.account);
	}

	/** 分组向上找到指定级别的名称(0 学校，1 年级，2 班级)，没有时为空 */
	private String nameAt(int group, int level) {
		for (Group g = groups.get(group); g != null; g = groups.get(g.parent)) {
			if (g.level == level)
				return g.name;
		}
		return "";
	}

	private static String roleText(User u) {
		List<String> roles = new ArrayList<String>();
		if (u.video.equals("1"))
			roles.add("看视频");
		if (u.notify.equals("1"))
			roles.add("看公告");
		if (u.publish.equals("1"))
			roles.add("发布公告");
		return roles.isEmpty() ? "无" : String.join("、", roles);
	}

	private String picUrl(String file) {
		return file.isEmpty() ? "" : "http://localhost:" + getHttpPort() + "/pics/" + file;
	}

	// ---------------------------------------------------------------- request helpers

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static Element child(Element parent, String name) {
		for (Element e : children(parent)) {
			if (e.getTagName().equals(name))
				return e;
		}
		return null;
	}

	/** 直接子元素的文字，没有该元素时为空串 */
	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent();
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static Date date(String text) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	private static String join(List<String> values) {
		return String.join("|", values);
	}

	// ---------------------------------------------------------------- media control port

	/**
	 * 一个控制连接：DESCRIBE 指明设备(已知设备且 Authorization 为其账号密码(无型号的设备为其 id 与固定
	 * 密码)时 200 并记 "PLAY"，账号不对 401，未知设备 404)，之后每个带 Ndisp 头的 SET_PARAMETER 记一行
	 * "PTZ <device> <cmd>" 并答 200；连接断开时记 "STOP <device>"。
	 */
	private void control(Socket socket) {
		String device = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty())
					continue;
				String[] request = line.split(" ");
				Map<String, String> headers = new HashMap<String, String>();
				while ((line = in.readLine()) != null && !line.isEmpty()) {
					int colon = line.indexOf(':');
					if (colon > 0)
						headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
				String target = request.length > 1 ? deviceOf(request[1]) : "";
				boolean ok = false;
				String status = "404 Not Found";
				synchronized (this) {
					if (request[0].equals("DESCRIBE")) {
						String[] d = device(target);
						String auth = d == null ? "" : "Basic " + Base64.getEncoder()
								.encodeToString((d[4].isEmpty() ? d[0] + ":IPCAM$CNC" : d[6] + ":" + d[7])
										.getBytes(StandardCharsets.UTF_8));
						device = d != null && auth.equals(headers.get("authorization")) ? target : null;
						ok = device != null;
						if (d != null && !ok)
							status = "401 Unauthorized";
						if (ok) {
							String transport = headers.containsKey("transport") ? headers.get("transport") : "";
							String record = "PLAY " + target + " " + transport.substring(transport.lastIndexOf('/') + 1);
							plays.add(record);
							System.out.println(record);
						}
					} else if (request[0].equals("SET_PARAMETER")) {
						String name = target.equals("*") || target.isEmpty() ? device : target;
						String cmd = headers.get("ndisp");
						ok = isDevice(name) && cmd != null;
						if (ok) {
							String record = "PTZ " + name + " " + cmd;
							ptz.add(record);
							System.out.println(record);
						}
					}
				}
				String cseq = headers.containsKey("cseq") ? headers.get("cseq") : "0";
				out.write(("RTSP/1.0 " + (ok ? "200 OK" : status) + "\r\nCSeq: " + cseq + "\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			// 连接断开
		} finally {
			clients.remove(socket);
			close(socket);
			if (device != null)
				stopped(device);
		}
	}

	/** rtsp://host:port/<device> 中的设备名；"*" 原样返回 */
	private static String deviceOf(String url) {
		int scheme = url.indexOf("://");
		if (scheme < 0)
			return url;
		int slash = url.indexOf('/', scheme + 3);
		return slash < 0 ? "" : url.substring(slash + 1);
	}

	private boolean isDevice(String token) {
		return device(token) != null;
	}

	/** url token 对应的设备 */
	private String[] device(String token) {
		for (String[] d : devices) {
			if (d[5].equals(token))
				return d;
		}
		return null;
	}

	private synchronized void stopped(String device) {
		plays.add("STOP " + device);
		System.out.println("STOP " + device);
	}

	private static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
