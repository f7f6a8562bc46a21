package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for the SOAP client library's serialization envelope (the members the app calls):
 * writes the outgoing SoapObject with its properties as typed elements, reads the reply's body
 * into SoapObjects (elements with children) and strings (text elements).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body element; a SOAP fault is thrown as an IOException. */
	public Object getResponse() throws IOException {
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject in = (SoapObject) bodyIn;
		if ("Fault".equals(in.getName())) {
			throw new IOException("SOAP fault: " + in);
		}
		return in.getPropertyCount() == 0 ? null : in.getProperty(0);
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject out = (SoapObject) bodyOut;
		writer.setPrefix("n0", out.getNamespace());
		writer.startTag(out.getNamespace(), out.getName());
		writer.attribute(ENC, "root", "1");
		for (int i = 0; i < out.getPropertyCount(); i++) {
			Object value = out.getProperty(i);
			writer.startTag("", out.getPropertyName(i));
			if (value == null) {
				writer.attribute(XSI, "null", "true");
			} else {
				writer.attribute(XSI, "type", value instanceof String ? "d:string" : "d:anyType");
				writer.text(value.toString());
			}
			writer.endTag("", out.getPropertyName(i));
		}
		writer.endTag(out.getNamespace(), out.getName());
	}

	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = read(parser);
	}

	/** Reads the element the parser is on, up to its end tag. */
	private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		String type = parser.getAttributeValue(XSI, "type");
		StringBuilder text = new StringBuilder();
		boolean children = false;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				object.addProperty(parser.getName(), read(parser));
				children = true;
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (children) {
			return object;
		}
		if (text.toString().trim().length() > 0) {
			return text.toString();
		}
		// an empty element is an object without properties, named by its type
		return new SoapObject(parser.getNamespace(), type == null ? "anyType" : type.substring(type.indexOf(':') + 1));
	}
}
