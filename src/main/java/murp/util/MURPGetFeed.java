package murp.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import murp.db.RSSFeed;
import murp.db.RSSItem;

/**
 * 获取并解析 RSS 2.0 新闻源
 */
public class MURPGetFeed {
	private static final List<String> FIELDS = Arrays.asList("title", "description", "link", "pubDate");

	/**
	 * Reads the feed from the byte stream so its XML declaration picks the charset. Gives null
	 * when the address is missing or the feed cannot be fetched or parsed.
	 */
	public static RSSFeed getFeed(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(in, null);
				RSSFeed feed = new RSSFeed();
				String[] f = null;// title, description, link, pubDate of the item being read
				for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					if (e == XmlPullParser.START_TAG) {
						if (p.getName().equals("item"))
							f = new String[] { "", "", "", "" };
						else if (f != null && FIELDS.contains(p.getName()))
							f[FIELDS.indexOf(p.getName())] = p.nextText().trim();
					} else if (e == XmlPullParser.END_TAG && f != null && p.getName().equals("item")) {
						feed.addItem(new RSSItem(f[0], f[1], f[2], f[3]));
						f = null;
					}
				}
				return feed;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
