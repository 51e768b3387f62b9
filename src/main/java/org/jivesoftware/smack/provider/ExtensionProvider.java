/*
 * Declares the single parser hook that turns XML pull-parser input into a Message.
 */
package org.jivesoftware.smack.provider;

import org.jivesoftware.smack.packet.Message;
import org.xmlpull.v1.XmlPullParser;

public interface ExtensionProvider {

	public Message parseMessage(XmlPullParser parser) throws Exception;

}
