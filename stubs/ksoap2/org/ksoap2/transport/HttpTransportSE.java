// Stands in for the ksoap2 library (org.ksoap2.transport.HttpTransportSE): POSTs the envelope
// over HttpURLConnection and reads the reply into it.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private String url;
	private int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		byte[] body = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			// The action is sent as given, whereas ksoap2 sends "\"\"" in place of a null
			// soapAction.
			c.setRequestProperty("SOAPAction", soapAction);
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("Connection", "close");
			c.setFixedLengthStreamingMode(body.length);
			OutputStream os = c.getOutputStream();
			os.write(body);
			os.close();
			int code = c.getResponseCode();
			InputStream is = code >= 400 ? c.getErrorStream() : c.getInputStream();
			if (is == null)
				throw new IOException("HTTP " + code);
			try {
				envelope.bodyIn = null;
				envelope.parse(is);
			} finally {
				is.close();
			}
			if (code >= 400)
				throw new IOException("HTTP " + code);
		} finally {
			c.disconnect();
		}
	}
}
