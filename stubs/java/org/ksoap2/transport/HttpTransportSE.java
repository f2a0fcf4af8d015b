package org.ksoap2.transport;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2-android's HttpTransportSE: POSTs the envelope as SOAP 1.1 to the url and
 * parses the reply (also an error status's body, where faults come) with Android's XmlPullParser.
 */
public class HttpTransportSE {
	private final String url;
	/** true: the request and the reply are logged */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(request, "UTF-8");
		envelope.write(xs);

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			OutputStream out = c.getOutputStream();
			request.writeTo(out);
			out.close();
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			byte[] reply = in.readAllBytes();
			in.close();
			// With debug set, ksoap2's transport keeps the two texts in its requestDump and
			// responseDump fields; this stub has no such fields and only writes them to the log.
			if (debug) {
				Log.d("HttpTransportSE", request.toString("UTF-8"));
				Log.d("HttpTransportSE", new String(reply, "UTF-8"));
			}
			XmlPullParser p = Xml.newPullParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(new ByteArrayInputStream(reply), null);
			envelope.parse(p);
		} finally {
			c.disconnect();
		}
	}
}
