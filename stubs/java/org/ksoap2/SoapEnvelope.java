package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for the SOAP client library's envelope (the members the app calls): writes the
 * envelope around the body and finds the body of a reply.
 */
public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/1999/XMLSchema";
	public static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";

	/** Writes the one envelope version that the app asks for, whichever is given. */
	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", XSD);
		writer.setPrefix("c", ENC);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	/** Reads a reply: skips to the Body element and hands its first child to parseBody. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
				while (parser.next() != XmlPullParser.START_TAG) {
					if (parser.getEventType() == XmlPullParser.END_TAG) {
						return;
					}
				}
				parseBody(parser);
				return;
			}
		}
	}

	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
	}
}
