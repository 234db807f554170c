/*
 * Sends a request object as an XML POST to the URL it carries and turns the reply into a Response.
 * execute normalizes the URL and replays stored cookies. It serializes the request through toXml,
 * which walks the object's getters recursively via properties and append, then reads the body and
 * hands it to XmlHandler.parse. Every call on the singleton shares one CookieManager, so cookies
 * set by one reply go out on later requests to matching URIs. Failures are folded into a status
 * code and never thrown.
 */
package com.zentalix.zb.defaulted.http;

import com.zentalix.zb.defaulted.constant.HttpStatus;
import com.zentalix.zb.http.vo.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 把请求对象按 XML POST 到它的 accessUrl，读回应答。保存服务器的会话 cookie，之后的请求都带上。
 */
public class HttpClient {
	private static HttpClient instance;
	/**
	 * The null store argument gives the default in-memory store, and every cookie is accepted;
	 * cookies live as long as the singleton.
	 */
	private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	public static synchronized HttpClient getInstance() {
		if (instance == null)
			instance = new HttpClient();
		return instance;
	}

	/**
	 * 执行一次请求。连不上、超时或 HTTP 状态非 200 时，Response 带该状态，XML 状态非 200，数据为空。
	 */
	public Response execute(String cmd, Req req, int timeout) {
		String url = req.getAccessUrl();
		if (url != null && !url.contains("://"))
			url = "http://" + url;
		HttpURLConnection conn = null;
		try {
			URI uri = new URI(url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			// Stored cookies for this URI become request headers here. This must happen before
			// getOutputStream, since headers are fixed once the body is opened.
			for (Map.Entry<String, List<String>> e : cookieManager.get(uri,
					new HashMap<String, List<String>>()).entrySet()) {
				for (String v : e.getValue())
					conn.addRequestProperty(e.getKey(), v);
			}
			// Encoded as UTF-8 to match the charset declared in Content-Type.
			byte[] body = toXml(cmd, req).getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// getResponseCode completes the exchange. Cookies are saved on the next line even for
			// non-200 replies, before the early return.
			int status = conn.getResponseCode();
			cookieManager.put(uri, conn.getHeaderFields());
			if (status != HttpURLConnection.HTTP_OK)
				return new Response(status, null);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
			in.close();
			return new Response(HttpStatus.V200.getValue(), XmlHandler.parse(bytes.toByteArray(), cmd));
		} catch (SocketTimeoutException e) {
			return new Response(HttpStatus.V_TIMEOUT.getValue(), null);
		} catch (IOException e) {
			return new Response(HttpStatus.V_NO_CONNECTION.getValue(), null);
		} catch (Exception e) {
			return new Response(HttpStatus.V_999.getValue(), null);
		} finally {
			// Runs on every path, including the status-only returns.
			if (conn != null)
				conn.disconnect();
		}
	}

	/** 请求体：<request cmd="..."> 加上请求对象的各属性 */
	static String toXml(String cmd, Req req) throws Exception {
		StringBuilder sb = new StringBuilder("<request cmd=\"").append(cmd).append("\">");
		for (Map.Entry<String, Object> e : properties(req).entrySet()) {
			// accessUrl is the destination, not payload, so it is left out. Every other public
			// getter, inherited ones included, becomes a child element in name order.
			if (!e.getKey().equals("accessUrl"))
				append(sb, e.getKey(), e.getValue());
		}
		return sb.append("</request>").toString();
	}

	private static void append(StringBuilder sb, String name, Object value) throws Exception {
		// A null value produces no element at all, not an empty one.
		if (value == null)
			return;
		sb.append('<').append(name).append('>');
		if (value instanceof Date) {
			sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value));
		} else if (value instanceof Collection) {
			// Each member becomes an item element inside the named one. For example, two contacts
			// give <mobiles><item>…</item><item>…</item></mobiles>.
			for (Object item : (Collection<?>) value)
				append(sb, "item", item);
		} else if (value instanceof Map) {
			// Map keys become tag names through String.valueOf.
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				append(sb, String.valueOf(e.getKey()), e.getValue());
		} else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			sb.append(escape(value.toString()));
		} else {
			// Any other object is expanded through its own getters, so nested beans become nested
			// elements.
			for (Map.Entry<String, Object> e : properties(value).entrySet())
				append(sb, e.getKey(), e.getValue());
		}
		sb.append("</").append(name).append('>');
	}

	/** 对象所有 getter 的属性名和值，按名称排序 */
	private static Map<String, Object> properties(Object o) throws Exception {
		Map<String, Object> props = new TreeMap<String, Object>();
		for (Method m : o.getClass().getMethods()) {
			String n = m.getName();
			// Skips getters that take arguments, and getClass, which would otherwise show up as a
			// class property.
			if (m.getParameterTypes().length != 0 || n.equals("getClass"))
				continue;
			// For example, getSource_type gives source_type and isStreamUsingTCP gives
			// streamUsingTCP. An is-method counts only when it returns primitive boolean.
			if (n.startsWith("get") && n.length() > 3)
				props.put(Character.toLowerCase(n.charAt(3)) + n.substring(4), m.invoke(o));
			else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class)
				props.put(Character.toLowerCase(n.charAt(2)) + n.substring(3), m.invoke(o));
		}
		return props;
	}

	private static String escape(String s) {
		// & is replaced first so the entities made for < and > are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
