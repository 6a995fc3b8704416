/*
 * Client for one SOAP 1.1 endpoint: call writes the request body into an envelope string by hand,
 * posts it with a SOAPAction header, and parses the reply with a namespace-aware SAX parser. The
 * parser's handler rebuilds what soap:Body contains as nested SoapObjects and Strings. The result
 * is stored in the request's bodyIn, so one SoapRequest carries both directions. Error replies are
 * parsed too, so a fault can be reported before the bare status.
 */
package soap.client.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import soap.model.Attribute;
import soap.model.SoapObject;
import soap.model.SoapRequest;

/**
 * Sends a SoapRequest by HTTP POST and reads the response envelope back into it.
 */

public class SoapTransport {

	private final String url;

	/** Set by the caller; no request or response dump is kept */

	public boolean debug;

	public SoapTransport(String url) {
		this.url = url;
	}

	/**
	 * Posts the envelope's body to the url with the given SOAP action and stores the first element
	 * of the response's soap:Body in envelope.bodyIn. An HTTP error status throws: a soap:Fault as
	 * getResponse() does, anything else as the status.
	 */

	public void call(String action, SoapRequest envelope) throws IOException, SAXException,
			ParserConfigurationException {
		// Encoding first gives the byte length needed for fixed-length streaming.
		byte[] request = write(envelope.body).getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + action + "\"");
			connection.setFixedLengthStreamingMode(request.length);

			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();

			int status = connection.getResponseCode();
			// From status 400 up, the reply body comes from the error stream, which can be null
			// when the server sent none.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null)
				throw new IOException("HTTP " + status);

			try {
				envelope.bodyIn = read(in);
			} finally {
				in.close();
			}

			if (status >= 400) {
				// getResponse throws for a fault; any other error body falls through to the status
				// error, and bodyIn is set either way.
				envelope.getResponse();
				throw new IOException("HTTP " + status);
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The envelope for body "Api" in "http://tempuri.org/" with attributes p1=v1, key=k:
	 * {@code <soap:Envelope xmlns:soap="..."><soap:Body><Api xmlns="http://tempuri.org/"><p1>v1</p1><key>k</key></Api></soap:Body></soap:Envelope>}
	 */

	private static String write(SoapObject body) {
		StringBuffer buf = new StringBuffer();
		buf.append("<soap:Envelope xmlns:soap=\"" + SoapRequest.ENV + "\"><soap:Body>");
		// Element names are written as given; only the namespace and the values pass through
		// escape.
		buf.append("<" + body.getName() + " xmlns=\"" + escape(body.getNamespace()) + "\">");

		for (int i = 0; i < body.attributeCount(); i++) {
			Attribute attribute = new Attribute();
			body.copyAttributeAt(i, attribute);
			buf.append("<" + attribute.getName() + ">");
			// A null value is written as the text null.
			buf.append(escape(String.valueOf(attribute.getValue())));
			buf.append("</" + attribute.getName() + ">");
		}

		buf.append("</" + body.getName() + "></soap:Body></soap:Envelope>");
		return buf.toString();
	}

	/**
	 * Escapes text for element content and attribute values. CR is written as a character
	 * reference so that the server reads CR LF back unchanged.
	 */

	private static String escape(String s) {
		StringBuffer buf = new StringBuffer();
		// ' and LF pass unchanged; text is only ever placed in element content or in double-quoted
		// attributes.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\r':
				buf.append("&#13;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/** Returns the first element inside soap:Body, converted; null if there is none */

	private static Object read(InputStream in) throws IOException, SAXException,
			ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness fills uri and localName in the callbacks, which the handler needs to
		// recognise soap:Body.
		factory.setNamespaceAware(true);
		ResponseHandler handler = new ResponseHandler();
		factory.newSAXParser().parse(in, handler);
		return handler.response;
	}

	/** An element below soap:Body that is still open */

	private static final class Open {

		final SoapObject object;

		/**
		 * Text is appended because SAX may split one run of text across several characters calls.
		 */
		final StringBuffer text = new StringBuffer();

		Open(SoapObject object) {
			this.object = object;
		}
	}

	/**
	 * Converts the elements inside soap:Body: an element with child elements becomes a SoapObject
	 * with its XML attributes as properties and its children, in document order, as attributes; an
	 * element holding only text becomes that String; an empty one (or one holding only white space)
	 * becomes a SoapObject with only its XML attributes.
	 */

	private static final class ResponseHandler extends DefaultHandler {

		/**
		 * Stays null when the body holds no element.
		 */
		Object response;

		/** Depth of the current element: the envelope is 1, soap:Body 2, the response 3 */

		private int depth;

		private boolean inBody;

		/**
		 * Elements opened below soap:Body and not yet closed, innermost last.
		 */
		private final Vector open = new Vector();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) {
			depth++;
			// Only Body in the envelope namespace directly under the root starts the body; any
			// other element is treated as data, and only while inBody is set.
			if (depth == 2 && SoapRequest.ENV.equals(uri) && "Body".equals(localName)) {
				inBody = true;
			} else if (inBody) {
				SoapObject object = new SoapObject(uri, localName);
				// Namespace declarations are not reported as attributes by a namespace aware parser.
				for (int i = 0; i < atts.getLength(); i++)
					object.setProperty(atts.getLocalName(i), atts.getValue(i));
				open.addElement(new Open(object));
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// Text outside an open element, such as white space between envelope tags, is dropped.
			if (!open.isEmpty())
				((Open) open.lastElement()).text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (depth == 2) {
				inBody = false;
			} else if (inBody) {
				Open element = (Open) open.remove(open.size() - 1);
				String text = element.text.toString();
				// <Result>12</Result> becomes the String 12; an element with children stays a
				// SoapObject, and its own text is not kept.
				Object value = element.object.attributeCount() > 0 || text.trim().length() == 0
						? element.object : text;

				// Each closed element is added to its parent under its local name; at the top,
				// only the first one becomes the response and later siblings are ignored.
				if (!open.isEmpty())
					((Open) open.lastElement()).object.putAttribute(localName, value);
				else if (response == null)
					response = value;
			}
			depth--;
		}
	}
}
