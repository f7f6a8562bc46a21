package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;

/**
 * Stand-in for the SOAP client library's HTTP transport (the members the app calls): POSTs the
 * envelope to the URL and parses the reply into it.
 */
public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		XmlSerializer writer = Xml.newSerializer();
		writer.setOutput(body, "UTF-8");
		envelope.write(writer);
		writer.flush();
		byte[] request = body.toByteArray();

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
		con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		con.setFixedLengthStreamingMode(request.length);
		OutputStream out = con.getOutputStream();
		out.write(request);
		out.close();
		int status = con.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		InputStream in = status == HttpURLConnection.HTTP_OK ? con.getInputStream() : con.getErrorStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			envelope.parse(parser);
		} finally {
			in.close();
		}
	}
}
