/*
 * Turns an incoming notification extension into a NotificationMessage by pulling parser events
 * until the closing message tag. The mcid, dataid, type, content and time elements are copied in
 * through setters.
 */
package co.fenvavex.pushclient.androidpn;

import java.io.IOException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionProvider;
import org.velsalia.packet.Messages;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationMessageProvider implements ExtensionProvider {

    @Override
    public Message parseMessage(XmlPullParser parser) throws Exception {
        // Starts with type error, which stays if no type element is present.
        NotificationMessage notification = new NotificationMessage();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if ("mcid".equals(parser.getName())) {
                    String mcid = safeNextText(parser);
                    // Integer.parseInt throws NumberFormatException for non-numeric text, and that
                    // exception ends the parse.
                    notification.setMcid(mcid != null ? Integer.parseInt(mcid) : 0);
                }
                if ("dataid".equals(parser.getName())) {
                    notification.setDataid(safeNextText(parser));
                }
                if ("type".equals(parser.getName())) {
                    // valueOf throws IllegalArgumentException for a name that is not in
                    // Messages.Type.
                    notification.setMsgType(Messages.Type.valueOf(safeNextText(parser)));
                }
                if ("content".equals(parser.getName())) {
                    notification.setContent(safeNextText(parser));
                }
                if ("time".equals(parser.getName())) {
                    notification.setTime(safeNextText(parser));
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("message".equals(parser.getName())) {
                    done = true;
                }
            }
        }
        return notification;
    }

    // 读取文本后，若解析器未停在结束标签则前进到下一个标签
    private String safeNextText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Standard nextText leaves the parser on the element's END_TAG, so the loop's next call to
        // next moves past that element.
        String text = parser.nextText();
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return text;
    }

}
