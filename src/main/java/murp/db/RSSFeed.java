/*
 * Keeps a feed's items in arrival order and turns them into the list of maps a list view binds,
 * one map per item.
 */
package murp.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个 RSS 新闻源的全部新闻，按源中的顺序
 */
public class RSSFeed {
	private List<RSSItem> items = new ArrayList<RSSItem>();

	public void addItem(RSSItem item) {
		items.add(item);
	}

	public RSSItem getItem(int position) {
		// Position follows the same order as the list data; an index out of range throws
		// IndexOutOfBoundsException.
		return items.get(position);
	}

	/**
	 * 列表用数据，每项含 "title" 和 "pubdate"
	 */
	public List<Map<String, Object>> getAllItemsForListView() {
		// A new list on each call; an empty feed gives an empty list.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (RSSItem item : items) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", item.getTitle());
			map.put("pubdate", item.getPubDate());
			data.add(map);
		}
		return data;
	}
}
