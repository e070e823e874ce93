// Stand-in for the ksoap2 library, written for this project: only the members the app calls,
// plus the SOAP 1.1 request writer and response reader used by HttpTransportSE.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Types are never written (no xsi:type), whatever this says. */
	public boolean implicitTypes;

	/**
	 * This stub ignores the version and always writes the SOAP 1.1 envelope namespace, while
	 * ksoap2 keeps the version and picks its namespaces from it.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	/** Nothing to record: values are written without types and read back as SoapObject. */
	@SuppressWarnings("rawtypes")
	public void addMapping(String namespace, String name, Class clazz) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Adornments (id/root markers) are never written. */
	public void setAddAdornments(boolean addAdornments) {
	}

	/** The request document for bodyOut, UTF-8. */
	public byte[] createRequest() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append("<n0:").append(request.name).append(" xmlns:n0=\"")
				.append(escape(request.namespace)).append("\">");
		writeProperties(sb, request);
		sb.append("</n0:").append(request.name).append(">");
		sb.append("</v:Body></v:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private void writeProperties(StringBuilder sb, SoapObject object) {
		for (PropertyInfo info : object.properties) {
			writeElement(sb, info.name, info.getValue());
		}
	}

	@SuppressWarnings("rawtypes")
	private void writeElement(StringBuilder sb, String name, Object value) {
		// In this stub a null value writes no element at all, whereas ksoap2 writes the element
		// with a null attribute set to true.
		if (value == null) {
			return;
		}
		sb.append('<').append(name).append('>');
		if (value instanceof SoapObject) {
			writeProperties(sb, (SoapObject) value);
		} else if (value instanceof KvmSerializable) {
			KvmSerializable kvm = (KvmSerializable) value;
			for (int i = 0; i < kvm.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				kvm.getPropertyInfo(i, new Hashtable(), info);
				writeElement(sb, info.name, kvm.getProperty(i));
			}
		} else {
			sb.append(escape(String.valueOf(value)));
		}
		sb.append("</").append(name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	/** Reads the answer into bodyIn: a SoapFault for a Fault, otherwise a SoapObject tree. */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(in);
		} catch (SAXException e) {
			throw new XmlPullParserException("unparsable SOAP answer: " + e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new XmlPullParserException(e.toString());
		}
		Element body = null;
		for (Element child : children(document.getDocumentElement())) {
			if ("Body".equals(child.getLocalName())) {
				body = child;
			}
		}
		if (!"Envelope".equals(document.getDocumentElement().getLocalName()) || body == null
				|| children(body).isEmpty()) {
			throw new XmlPullParserException("no SOAP Envelope/Body content in the answer");
		}
		Element first = children(body).get(0);
		if ("Fault".equals(first.getLocalName())) {
			SoapFault fault = new SoapFault();
			for (Element child : children(first)) {
				if ("faultcode".equals(child.getLocalName())) {
					fault.faultcode = child.getTextContent();
				} else if ("faultstring".equals(child.getLocalName())) {
					fault.faultstring = child.getTextContent();
				}
			}
			bodyIn = fault;
		} else {
			// This stub does not resolve href/id references between elements, unlike ksoap2.
			bodyIn = read(first);
		}
	}

	private SoapObject read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element child : children(element)) {
			if (children(child).isEmpty()) {
				object.addProperty(child.getLocalName(), new SoapPrimitive(child.getNamespaceURI(),
						child.getLocalName(), child.getTextContent()));
			} else {
				object.addProperty(child.getLocalName(), read(child));
			}
		}
		return object;
	}

	private static List<Element> children(Element element) {
		List<Element> list = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) node);
			}
		}
		return list;
	}
}
