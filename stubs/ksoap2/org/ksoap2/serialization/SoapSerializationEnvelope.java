// Stands in for the ksoap2 library (org.ksoap2.serialization.SoapSerializationEnvelope):
// writes the request as a SOAP 1.1 envelope and reads the reply into bodyIn.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of the reply (the METHODResult), null when it has none. */
	public Object getResponse() {
		SoapObject in = (SoapObject) bodyIn;
		return in == null || in.values.isEmpty() ? null : in.values.get(0);
	}

	public String toXml() {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<v:Envelope xmlns:i=\"" + XSI
				+ "\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<v:Header /><v:Body>");
		sb.append('<').append(out.name).append(" xmlns=\"").append(esc(out.namespace)).append("\">");
		for (int i = 0; i < out.names.size(); i++) {
			Object v = out.values.get(i);
			sb.append('<').append(out.names.get(i));
			if (v == null)
				sb.append(" i:null=\"true\" />");
			else
				sb.append(" i:type=\"d:").append(v instanceof Integer ? "int" : "string").append("\">")
						.append(esc(v.toString())).append("</").append(out.names.get(i)).append('>');
		}
		sb.append("</").append(out.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads the reply; bodyIn becomes the first element of Body. A SOAP Fault throws. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		while (p.next() != XmlPullParser.START_TAG || !p.getName().equals("Body"))
			if (p.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new IOException("no SOAP Body");
		p.nextTag();
		if (p.getName().equals("Fault"))
			throw new IOException("SOAP " + read(p, "Fault"));
		bodyIn = read(p, p.getName());
	}

	/** Reads the element at p: null when nil, its text when it has only text, else a SoapObject. */
	private static Object read(XmlPullParser p, String name) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil")) || "true".equals(p.getAttributeValue(XSI, "null"));
		SoapObject so = new SoapObject(p.getNamespace(), name);
		StringBuilder text = new StringBuilder();
		int e;
		while ((e = p.next()) != XmlPullParser.END_TAG) {
			if (e == XmlPullParser.START_TAG)
				so.addProperty(p.getName(), read(p, "anyType"));
			else if (e == XmlPullParser.TEXT)
				text.append(p.getText());
			else if (e == XmlPullParser.END_DOCUMENT)
				throw new IOException("unexpected end of reply");
		}
		if (nil)
			return null;
		return so.values.isEmpty() && text.length() > 0 ? text.toString() : so;
	}
}
