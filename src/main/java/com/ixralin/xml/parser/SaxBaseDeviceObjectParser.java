/*
 * Converts a BaseDeviceBean to a device element and back. serialize writes each field as an
 * attribute through XmlSerializer, skipping nulls, and writes one param child per devOthersParams
 * entry. parse runs a namespace-aware SAX pass whose handler fills a new bean from the device
 * element and puts each param into its map. Param values come back as strings, so a value written
 * from a non-string object is read back as its toString text.
 */
package com.ixralin.xml.parser;

import android.util.Xml;

import com.ixralin.bean.BaseDeviceBean;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * BaseDeviceBean 与 XML 互转（SAX 解析）：
 * &lt;device idx="" chn="" devType="" ... devParent=""&gt;&lt;param key="" value=""/&gt;...&lt;/device&gt;，
 * 每个成员一个属性（值为 null 的不写），devOthersParams 每项一个 param（值取 toString）。
 */
public class SaxBaseDeviceObjectParser {

	public String serialize(BaseDeviceBean object) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "device");
		// The six int fields always produce an attribute, because String.valueOf of an int is
		// never null.
		attribute(serializer, "idx", String.valueOf(object.idx));
		attribute(serializer, "chn", String.valueOf(object.chn));
		attribute(serializer, "devType", String.valueOf(object.devType));
		attribute(serializer, "devSubType", String.valueOf(object.devSubType));
		attribute(serializer, "onLine", String.valueOf(object.onLine));
		attribute(serializer, "devBelong", String.valueOf(object.devBelong));
		attribute(serializer, "devName", object.devName);
		attribute(serializer, "devSerial", object.devSerial);
		attribute(serializer, "devVersion", object.devVersion);
		attribute(serializer, "proVersion", object.proVersion);
		attribute(serializer, "sftVersion", object.sftVersion);
		attribute(serializer, "hdwVersion", object.hdwVersion);
		attribute(serializer, "devBrand", object.devBrand);
		attribute(serializer, "devModel", object.devModel);
		attribute(serializer, "devApcVer", object.devApcVer);
		attribute(serializer, "devParent", object.devParent);
		if (object.devOthersParams != null) {
			for (Map.Entry<String, Object> entry : object.devOthersParams.entrySet()) {
				serializer.startTag("", "param");
				attribute(serializer, "key", entry.getKey());
				// A null value drops only the value attribute, so parse later stores the key with
				// a null value.
				attribute(serializer, "value", entry.getValue() == null ? null : entry.getValue().toString());
				serializer.endTag("", "param");
			}
		}
		serializer.endTag("", "device");
		serializer.endDocument();
		return writer.toString();
	}

	public BaseDeviceBean parse(InputStream is) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Needed so that localName is filled in; the handler matches elements only by localName.
		factory.setNamespaceAware(true);
		SAXParser saxParser = factory.newSAXParser();
		MyHandler myHandler = new MyHandler();
		saxParser.parse(is, myHandler);
		// Null if the stream held no device element.
		return myHandler.object;
	}

	private static void attribute(XmlSerializer serializer, String name, String value) throws Exception {
		if (value != null) {
			serializer.attribute("", name, value);
		}
	}

	private static class MyHandler extends DefaultHandler {
		/**
		 * Replaced at every device start tag, so with several device elements only the last one is
		 * returned, and params after it go into its map.
		 */
		private BaseDeviceBean object;

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
				throws SAXException {
			if (localName.equals("device")) {
				object = new BaseDeviceBean();
				// All six numeric attributes must be present and decimal; otherwise
				// Integer.parseInt throws and the parse fails.
				object.idx = Integer.parseInt(attributes.getValue("", "idx"));
				object.chn = Integer.parseInt(attributes.getValue("", "chn"));
				object.devType = Integer.parseInt(attributes.getValue("", "devType"));
				object.devSubType = Integer.parseInt(attributes.getValue("", "devSubType"));
				object.onLine = Integer.parseInt(attributes.getValue("", "onLine"));
				object.devBelong = Integer.parseInt(attributes.getValue("", "devBelong"));
				object.devName = attributes.getValue("", "devName");
				object.devSerial = attributes.getValue("", "devSerial");
				object.devVersion = attributes.getValue("", "devVersion");
				object.proVersion = attributes.getValue("", "proVersion");
				object.sftVersion = attributes.getValue("", "sftVersion");
				object.hdwVersion = attributes.getValue("", "hdwVersion");
				object.devBrand = attributes.getValue("", "devBrand");
				object.devModel = attributes.getValue("", "devModel");
				object.devApcVer = attributes.getValue("", "devApcVer");
				object.devParent = attributes.getValue("", "devParent");
			} else if (localName.equals("param")) {
				// Requires each param to come after a device element and requires the bean's map
				// to be non-null.
				object.devOthersParams.put(attributes.getValue("", "key"), attributes.getValue("", "value"));
			}
		}
	}
}
