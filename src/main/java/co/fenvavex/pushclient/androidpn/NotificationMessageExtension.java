/*
 * Lets a new-mail element inside a pushed message be read twice. The Provider rebuilds the element
 * as text while Smack's parser walks it. It then feeds that text, wrapped in a message element,
 * through NotificationMessageProvider on a fresh MXParser. The extension keeps the rebuilt text
 * for toXML and the parsed NotificationMessage for XmppManager's listener.
 */
package co.fenvavex.pushclient.androidpn;

import java.io.StringReader;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Joins NotificationMessageProvider to stock Smack: the new-mail element of a pushed message is
 * copied, re-read as a message of its own by NotificationMessageProvider, and carried here.
 */
public class NotificationMessageExtension implements PacketExtension {

	public static final String ELEMENT_NAME = "new-mail";
	public static final String NAMESPACE = "google:mail:notify";

	private final String xml;
	/** null when the copy could not be parsed. */
	public final NotificationMessage message;

	NotificationMessageExtension(String xml, NotificationMessage message) {
		this.xml = xml;
		this.message = message;
	}

	public String getElementName() {
		return ELEMENT_NAME;
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		return xml;
	}

	public static class Provider implements PacketExtensionProvider {

		// 解析器停在new-mail的结束标签上
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			StringBuilder buf = new StringBuilder();
			// Depth of the new-mail start tag; the loop ends only at the end tag back at this
			// depth, so inner elements closing deeper do not stop the copy.
			int depth = parser.getDepth();
			buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
			while (true) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					// Only element names are copied, not attributes of inner elements.
					buf.append("<").append(parser.getName()).append(">");
				} else if (eventType == XmlPullParser.TEXT) {
					// getText returns unescaped text, so it is escaped again to keep characters
					// like & valid in the copy.
					buf.append(StringUtils.escapeForXML(parser.getText()));
				} else if (eventType == XmlPullParser.END_TAG) {
					buf.append("</").append(parser.getName()).append(">");
					if (parser.getDepth() == depth)
						break;
				}
			}
			String xml = buf.toString();
			NotificationMessage message = null;
			try {
				XmlPullParser copy = new MXParser();
				copy.setInput(new StringReader("<message>" + xml + "</message>"));
				// Moves the copy onto the opening message tag before parseMessage reads on from
				// there.
				copy.next();
				message = (NotificationMessage) new NotificationMessageProvider().parseMessage(copy);
			} catch (Exception e) {
				// On failure message stays null and the extension is still returned; XmppManager's
				// listener checks for that null.
				e.printStackTrace();
			}
			return new NotificationMessageExtension(xml, message);
		}
	}
}
