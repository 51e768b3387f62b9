/*
 * Carries one pushed notification IQ in both directions. NotificationIQProvider fills the fields
 * through setField while reading the stanza, and listeners read them through the getters.
 * getChildElementXML writes them back as child elements under the notification namespace. Fields
 * stay null until set, and null fields are left out, so a parsed notification re-serializes with
 * only the children that arrived.
 */
package co.fenvavex.pushclient.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The notification IQ the server pushes; every field is a child element of the same name.
 */
public class NotificationIQ extends IQ {

	/**
	 * This name and NAMESPACE are the pair XmppManager registers with ProviderManager, so Smack
	 * hands matching IQs to NotificationIQProvider.
	 */
	public static final String ELEMENT_NAME = "notification";
	public static final String NAMESPACE = "androidpn:iq:notification";

	private String dataId;
	private String apiKey;
	private String sendUsername;
	private String sendName;
	private String message;
	private String haveImage;
	private String gps;
	private String uri;
	private String time;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// Fixed order of children on output, whatever order they were parsed in.
		buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
		append(buf, "dataId", dataId);
		append(buf, "apiKey", apiKey);
		append(buf, "sendUsername", sendUsername);
		append(buf, "sendName", sendName);
		append(buf, "message", message);
		append(buf, "haveImage", haveImage);
		append(buf, "gps", gps);
		append(buf, "uri", uri);
		append(buf, "time", time);
		buf.append("</").append(ELEMENT_NAME).append(">");
		return buf.toString();
	}

	private static void append(StringBuilder buf, String name, String value) {
		// A null value writes no element at all; other values are XML-escaped, so text such as a<b
		// cannot break the markup.
		if (value != null)
			buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
	}

	/** Sets the field named by a child element; other names are ignored. */
	void setField(String name, String value) {
		// Names match exactly and case-sensitively; a repeated child overwrites the value set
		// before it.
		if ("dataId".equals(name))
			dataId = value;
		else if ("apiKey".equals(name))
			apiKey = value;
		else if ("sendUsername".equals(name))
			sendUsername = value;
		else if ("sendName".equals(name))
			sendName = value;
		else if ("message".equals(name))
			message = value;
		else if ("haveImage".equals(name))
			haveImage = value;
		else if ("gps".equals(name))
			gps = value;
		else if ("uri".equals(name))
			uri = value;
		else if ("time".equals(name))
			time = value;
	}

	public String getDataId() {
		return dataId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getSendUsername() {
		return sendUsername;
	}

	public String getSendName() {
		return sendName;
	}

	public String getMessage() {
		return message;
	}

	public String getHaveImage() {
		return haveImage;
	}

	public String getGps() {
		return gps;
	}

	public String getUri() {
		return uri;
	}

	public String getTime() {
		return time;
	}
}
