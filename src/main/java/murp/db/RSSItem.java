/*
 * Holds the four texts MURPGetFeed reads from one item element, stored as given and never changed.
 */
package murp.db;

/**
 * 一条 RSS 新闻
 */
public class RSSItem {
	private String title;
	private String description;
	private String link;
	/**
	 * Kept as the feed's raw text; it is not parsed into a date.
	 */
	private String pubDate;

	public RSSItem(String title, String description, String link, String pubDate) {
		this.title = title;
		this.description = description;
		this.link = link;
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public String getPubDate() {
		return pubDate;
	}
}
