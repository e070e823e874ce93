// Stand-in for the e-invoice web service, written for this project's tests and start command:
// reads a SOAP 1.1 request and writes the SOAP answer.
package stubserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Soap {

	static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** One call: the operation's name and its parameters (text, or a bean as field -> text). */
	static final class Call {
		String method;
		final Map<String, Object> params = new HashMap<>();

		/** A text parameter, null when missing. */
		String text(String name) {
			Object v = params.get(name);
			return v instanceof String ? (String) v : null;
		}

		/** A bean parameter's fields, empty when missing. */
		@SuppressWarnings("unchecked")
		Map<String, String> bean(String name) {
			Object v = params.get(name);
			return v instanceof Map ? (Map<String, String>) v : new HashMap<>();
		}
	}

	static Call parse(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		Element soapBody = null;
		for (Element e : children(doc.getDocumentElement())) {
			if ("Body".equals(e.getLocalName()))
				soapBody = e;
		}
		if (soapBody == null || children(soapBody).isEmpty())
			throw new IllegalArgumentException("no SOAP body");
		Element op = children(soapBody).get(0);
		Call call = new Call();
		call.method = op.getLocalName();
		for (Element p : children(op)) {
			List<Element> fields = children(p);
			if (fields.isEmpty()) {
				call.params.put(p.getLocalName(), p.getTextContent());
			} else {
				Map<String, String> bean = new HashMap<>();
				for (Element field : fields)
					bean.put(field.getLocalName(), field.getTextContent());
				call.params.put(p.getLocalName(), bean);
			}
		}
		return call;
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				list.add((Element) n);
		}
		return list;
	}

	/** An element of the answer: text, or child elements. */
	static final class El {
		final String name;
		String text;
		final List<El> kids = new ArrayList<>();

		El(String name) {
			this.name = name;
		}

		/** Adds a text child; a null or empty value is left out. */
		El put(String name, String value) {
			if (value != null && !value.isEmpty()) {
				El e = new El(name);
				e.text = value;
				kids.add(e);
			}
			return this;
		}

		El add(El e) {
			kids.add(e);
			return this;
		}

		void write(StringBuilder sb) {
			sb.append('<').append(name).append('>');
			if (text != null)
				sb.append(escape(text));
			for (El k : kids)
				k.write(sb);
			sb.append("</").append(name).append('>');
		}
	}

	/** The usual answer: a return element with resultCode and resultMessage. */
	static El result(String code, String message) {
		return new El("return").put("resultCode", code).put("resultMessage", message);
	}

	static String response(String method, String namespace, El ret) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV_NS).append("\"><soap:Body>");
		sb.append("<ns2:").append(method).append("Response xmlns:ns2=\"").append(escape(namespace)).append("\">");
		ret.write(sb);
		sb.append("</ns2:").append(method).append("Response>");
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	static String fault(String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV_NS + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Client</faultcode><faultstring>" + escape(message) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
