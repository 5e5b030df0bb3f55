// Stand-in for the B4X Xml2Map class: parses an XML document into nested maps.
package com.zalbeza.pois;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The result holds one key, the root element's name. An element becomes: its text (a String,
 * trimmed) when it has neither child elements nor attributes; otherwise a Map.MyMap with one key per
 * child element name (a java.util.List when the name repeats), its attributes as a Map.MyMap under
 * "Attributes", and its text under "Text" when it has attributes but no child elements. Element
 * names lose any namespace prefix ("kml:Placemark" is "Placemark"); attribute names are kept whole.
 */
public class xml2map {
	/** Nothing to set up: the parser keeps no state between documents. */
	public String _initialize(BA ba) {
		return "";
	}

	/** Throws on malformed XML. */
	public Map _parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(false);
		f.setValidating(false);
		f.setExpandEntityReferences(false);
		f.setIgnoringComments(true);
		// no file or URL is ever fetched for a DOCTYPE or an external entity
		trySetFeature(f, XMLConstants.FEATURE_SECURE_PROCESSING, true);
		trySetFeature(f, "http://xml.org/sax/features/external-general-entities", false);
		trySetFeature(f, "http://xml.org/sax/features/external-parameter-entities", false);
		trySetFeature(f, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(new DefaultHandler()); // fatal errors throw, nothing is printed
		String s = xml.startsWith("\uFEFF") ? xml.substring(1) : xml;
		Element root = b.parse(new InputSource(new StringReader(s.trim()))).getDocumentElement();
		Map result = new Map();
		result.Initialize();
		result.Put(localName(root), value(root));
		return result;
	}

	private static void trySetFeature(DocumentBuilderFactory f, String feature, boolean value) {
		try {
			f.setFeature(feature, value);
		} catch (Exception | AbstractMethodError e) {
			// a parser without the feature still parses plain documents
		}
	}

	private static Object value(Element e) {
		Map.MyMap m = new Map.MyMap();
		boolean children = false;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			children = true;
			String key = localName((Element) n);
			Object v = value((Element) n);
			Object old = m.get(key);
			if (old == null && !m.containsKey(key)) {
				m.put(key, v);
			} else if (old instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> l = (ArrayList<Object>) old;
				l.add(v);
			} else {
				ArrayList<Object> l = new ArrayList<>();
				l.add(old);
				l.add(v);
				m.put(key, l);
			}
		}
		NamedNodeMap attrs = e.getAttributes();
		if (!children && attrs.getLength() == 0)
			return e.getTextContent().trim();
		if (attrs.getLength() > 0) {
			Map.MyMap a = new Map.MyMap();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node at = attrs.item(i);
				a.put(at.getNodeName(), at.getNodeValue());
			}
			m.put("Attributes", a);
			if (!children)
				m.put("Text", e.getTextContent().trim());
		}
		return m;
	}

	private static String localName(Element e) {
		String n = e.getTagName();
		int colon = n.indexOf(':');
		return colon < 0 ? n : n.substring(colon + 1);
	}
}
