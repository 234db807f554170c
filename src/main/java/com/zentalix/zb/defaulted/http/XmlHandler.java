/*
 * Parses a reply document into its root status and page count, the message texts, and one bean per
 * data element. The bean class is the one registered for the command. parse reads the root
 * attributes, then walks the direct children in document order. fill creates a bean and, for each
 * child element, finds a one-argument setter by case-insensitive name and converts the text with
 * value, recursing for non-simple types.
 */
package com.zentalix.zb.defaulted.http;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.http.vo.Resp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析应答 XML：response 的 status、totalpage，各 message 的文字，每个 data 生成一个该命令的应答对象。
 */
public class XmlHandler {
	/**
	 * Stays V_999 unless parse sets it, so the empty handler built for failed HTTP calls reports a
	 * non-success XML status.
	 */
	private int status = XmlStatus.V_999.getValue();
	private int totalpage;
	private final List<String> message = new ArrayList<String>();
	private final Vector<Resp> datas = new Vector<Resp>();

	public static XmlHandler parse(byte[] xml, String cmd) throws Exception {
		XmlHandler h = new XmlHandler();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml)).getDocumentElement();
		// A missing or non-numeric status makes parseInt throw, which lands in HttpClient's
		// generic catch. totalpage instead stays 0 when absent.
		h.status = Integer.parseInt(root.getAttribute("status").trim());
		String totalpage = root.getAttribute("totalpage").trim();
		if (totalpage.length() > 0)
			h.totalpage = Integer.parseInt(totalpage);
		// When no class is registered for cmd, data elements are skipped and datas stays empty.
		Class<? extends Resp> respClass = HttpCmd.respClassOf(cmd);
		for (Element e : children(root)) {
			if (e.getTagName().equals("message"))
				h.message.add(e.getTextContent());
			else if (e.getTagName().equals("data") && respClass != null)
				h.datas.add((Resp) fill(respClass, e));
		}
		return h;
	}

	/** 新建 type 的对象，按子元素名调用同名 setter */
	private static Object fill(Class<?> type, Element element) throws Exception {
		Object o = type.newInstance();
		for (Element e : children(element)) {
			// Only case is ignored, so <GroupId> and <groupid> both reach setGroupid. The first
			// matching setter wins, and tags without a setter are ignored.
			String setter = "set" + e.getTagName();
			for (Method m : type.getMethods()) {
				if (m.getParameterTypes().length == 1 && m.getName().equalsIgnoreCase(setter)) {
					m.invoke(o, value(m.getParameterTypes()[0], e));
					break;
				}
			}
		}
		return o;
	}

	private static Object value(Class<?> type, Element e) throws Exception {
		String text = e.getTextContent().trim();
		// Strings keep the untrimmed text, while numbers and booleans use the trimmed text. An
		// empty number becomes 0. A boolean is true only for 1 or true in any case, so yes or 2
		// give false.
		if (type == String.class)
			return e.getTextContent();
		if (type == int.class || type == Integer.class)
			return text.length() == 0 ? 0 : Integer.parseInt(text);
		if (type == long.class || type == Long.class)
			return text.length() == 0 ? 0L : Long.parseLong(text);
		if (type == boolean.class || type == Boolean.class)
			return text.equals("1") || text.equalsIgnoreCase("true");
		// Any other parameter type is built and filled recursively from the element's children.
		return fill(type, e);
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Only element nodes are kept, which drops whitespace text and comments between tags.
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) nodes.item(i));
		}
		return list;
	}

	public int getStatus() {
		return status;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public List<String> getMessage() {
		return message;
	}

	public Vector<Resp> getDatas() {
		return datas;
	}
}
