/*
 * Builds a NotificationIQ from the incoming stanza by handing each child element's name and text
 * to setField.
 */
package co.fenvavex.pushclient.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the notification element into a NotificationIQ, stopping on its end tag.
 */
public class NotificationIQProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notification = new NotificationIQ();
		while (true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// nextText leaves the parser on the child's end tag, so the loop only sees the
				// notification's own end tag, which stops it.
				notification.setField(parser.getName(), parser.nextText());
			} else if (eventType == XmlPullParser.END_TAG
					&& NotificationIQ.ELEMENT_NAME.equals(parser.getName())) {
				break;
			}
		}
		return notification;
	}
}
