/*
 * Reads an error-code XML stream with SAX into one ErrorCode, adding an ErrorCode.Error for each
 * error element with its code attribute and trimmed text; serialize returns null.
 */
package com.ixralin.std.xml.parser;

import com.ixralin.std.entity.ErrorCode;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析错误码文件：&lt;error code="1001"&gt;提示文字&lt;/error&gt;
 */
public class SaxErrorCodeParser implements ErrorCodeParser {

	@Override
	public ErrorCode parse(InputStream is) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 不解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = factory.newSAXParser();
		MyHandler myHandler = new MyHandler();
		saxParser.parse(is, myHandler);
		return myHandler.getErrorCode();
	}

	@Override
	public String serialize(ErrorCode errorcode) throws Exception {
		// 只支持解析
		return null;
	}

	private class MyHandler extends DefaultHandler {
		private ErrorCode errorCode;
		private ErrorCode.Error error;
		/**
		 * Holds the text seen since the latest start tag; it is cleared at every start tag, so
		 * whitespace between elements never reaches an error's text.
		 */
		private StringBuilder builder;

		public ErrorCode getErrorCode() {
			return errorCode;
		}

		@Override
		public void startDocument() throws SAXException {
			errorCode = new ErrorCode();
			builder = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// 非命名空间解析时JDK的解析器只给qName
			if ("error".equals(localName.length() > 0 ? localName : qName)) {
				error = new ErrorCode.Error();
				error.setCode(attributes.getValue("code"));
			}
			builder.setLength(0);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if ("error".equals(localName.length() > 0 ? localName : qName)) {
				// For an error element with code 1001 and text " Timeout ", this stores "Timeout";
				// a missing code attribute leaves the code null.
				error.setText(builder.toString().trim());
				errorCode.getError().add(error);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			builder.append(ch, start, length);
		}
	}
}
