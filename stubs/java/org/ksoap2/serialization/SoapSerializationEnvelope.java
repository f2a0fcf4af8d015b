package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes bodyOut as a SOAP 1.1 envelope and
 * reads a reply's first body element into bodyIn (a SoapObject, or a SoapFault for soap:Fault).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: the properties are written in the method's namespace, as .NET services expect */
	public boolean dotNet;

	/** only SOAP 1.1 (VER11) is written, whatever the version */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** the first property of the reply's body element; a fault reply is thrown */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// ksoap2 returns null for a missing body or one with no properties, and a Vector of all of
		// them when there are several; this stub always returns property 0, so an empty body
		// throws.
		return ((SoapObject) bodyIn).getProperty(0);
	}

	public void write(XmlSerializer xs) throws IOException {
		SoapObject o = (SoapObject) bodyOut;
		xs.startDocument("UTF-8", null);
		xs.setPrefix("soap", ENV);
		xs.setPrefix("n0", o.namespace);
		xs.startTag(ENV, "Envelope");
		xs.startTag(ENV, "Body");
		xs.startTag(o.namespace, o.name);
		String ns = dotNet ? o.namespace : "";
		for (int i = 0; i < o.names.size(); i++) {
			xs.startTag(ns, o.names.get(i));
			xs.text(String.valueOf(o.values.get(i)));
			xs.endTag(ns, o.names.get(i));
		}
		xs.endTag(o.namespace, o.name);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
		xs.endDocument();
	}

	/** parser: namespace aware, set on the reply */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		p.nextTag();
		boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		String faultstring = null;
		while (p.nextTag() == XmlPullParser.START_TAG) {
			String name = p.getName();
			String text = p.nextText();
			if ("faultstring".equals(name)) {
				faultstring = text;
			}
			o.addProperty(name, text);
		}
		bodyIn = fault ? new SoapFault(faultstring) : o;
	}
}
