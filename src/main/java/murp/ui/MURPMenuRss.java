/*
 * Lists the news items of a feed picked from a six-entry spinner and opens a chosen item in
 * MURPMenuRssRead. Choosing a source stores its URL in the static RSS_URL and calls init, which
 * shows a progress dialog and queues a REFRESH_RSS task through MURPMainService. The refresh
 * button queues the same task. The result returns through refresh as an RSSFeed, which is stored
 * in the static feed and turned into the list rows.
 */
package murp.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.util.HashMap;

import murp.db.RSSFeed;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPProgressDialog;

public class MURPMenuRss extends ListActivity implements IMurpActivity {


	public final String tag = "RSSReader";

	public ListView lessonListView;
	public Button btreflash;
	public Button btback;
	public Button btsend;
	/**
	 * Static and null until the first spinner selection, so its value carries over to later
	 * instances of the screen.
	 */
	public static String RSS_URL = null;
	ArrayAdapter<String> adapterSp;
	/**
	 * Static and shared; onListItemClick reads item details from it, so it has to match the rows
	 * currently on screen.
	 */
	public static RSSFeed feed = null;
	public ListAdapter adapter;

	public MURPProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menurss);

		// 下拉列表框,设定数据
		adapterSp = new ArrayAdapter<String>(MURPMenuRss.this,
				android.R.layout.simple_spinner_item);
		adapterSp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterSp.add("国内时事热点");
		adapterSp.add("国外综合新闻");
		adapterSp.add("国际经济动态");
		adapterSp.add("科技前沿快报");
		adapterSp.add("娱乐头条");
		adapterSp.add("扮靓人生");

		Spinner spinner = (Spinner) findViewById(R.id.rssSourceSpinner);
		spinner.setAdapter(adapterSp);
		// Android also reports the spinner's first selection, so this listener normally starts the
		// first feed load when the screen opens.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long rowId) {
				switch (parent.getSelectedItemPosition()) {
				case 0:
					RSS_URL = "http://rss.news.sohu.com/rss/guonei.xml";
					break;
				case 1:
					RSS_URL = "http://rss.news.sohu.com/rss/guoji.xml";
					break;
				case 2:
					RSS_URL = "http://rss.business.sohu.com/rss/guojicaijing.xml";
					break;
				case 3:
					RSS_URL = "http://rss.it.sohu.com/rss/kexue.xml";
					break;
				case 4:
					RSS_URL = "http://rss.yule.sohu.com/rss/yuletoutiao.xml";
					break;
				case 5:
					RSS_URL = "http://rss.women.sohu.com/rss/liuxingshishang.xml";
					break;
				default:
					RSS_URL = "http://www.infzm.com/rss/home/rss2.0.xml";
					break;
				}
				// Every selection, including choosing the same entry again, calls init and fetches
				// the feed again.
				parent.setVisibility(View.VISIBLE);
				init();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 刷新按钮
		MURPMainService.allActivity.add(this);
		btreflash = (Button) findViewById(R.id.rsswidget90);
		// Sends the same request as init with the URL currently stored in RSS_URL, but shows its
		// own progress text.
		btreflash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd == null)
					pd = new MURPProgressDialog(MURPMenuRss.this);
				pd.setMessage("正在获取选中新闻源");
				pd.show();
				HashMap<String, String> tparam = new HashMap<String, String>();
				tparam.put("RSSURL", RSS_URL);
				MURPTask task = new MURPTask(REFRESH_RSS, tparam);
				MURPMainService.newTask(task);
			}
		});
		// 返回按钮
		btback = (Button) findViewById(R.id.rsswidget89);
		// Calls onDestroy directly, and onDestroy ends with finish().
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MURPMenuRss.this.onDestroy();
			}
		});
	}

	// 点击列表项时打开新闻详情
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The row position indexes feed directly, so the rows must be in the same order as the
		// feed's items. The four fields go in a Bundle under the extra key MURPMenuRssRead looks
		// for.
		Intent itemintent = new Intent(MURPMenuRss.this, MURPMenuRssRead.class);
		Bundle b = new Bundle();
		b.putString("title", feed.getItem(position).getTitle());
		b.putString("description", feed.getItem(position).getDescription());
		b.putString("link", feed.getItem(position).getLink());
		b.putString("pubdate", feed.getItem(position).getPubDate());
		itemintent.putExtra("android.intent.extra.rssItem", b);
		MURPMenuRss.this.startActivityForResult(itemintent, 0);
	}

	protected void onDestroy() {
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		finish();
	}

	/**
	 * Also called on each spinner selection. The progress dialog is created once and reused, and
	 * it stays open until refresh handles the REFRESH_RSS result.
	 */
	@Override
	public void init() {
		if (pd == null)
			pd = new MURPProgressDialog(MURPMenuRss.this);
		pd.setMessage("正在获取新闻源");
		pd.show();
		HashMap<String, String> tparam = new HashMap<String, String>();
		tparam.put("RSSURL", RSS_URL);
		MURPTask task = new MURPTask(REFRESH_RSS, tparam);
		MURPMainService.newTask(task);
	}

	@Override
	public void refresh(Object... params) {
		Integer type = (Integer) params[0];
		switch (type) {
		case REFRESH_RSS:
			// If the fetch gave no feed, the list keeps its previous adapter and the feed it
			// was built from.
			pd.cancel();
			// The progress dialog is closed before the null check, so a failed fetch still
			// dismisses it. The rows are built only from the feed's title and pubdate entries.
			if (params[1] != null) {
				feed = (RSSFeed) params[1];
				adapter = new SimpleAdapter(MURPMenuRss.this,
						feed.getAllItemsForListView(), R.layout.menurssone,
						new String[] { "title", "pubdate" }, new int[] {
								R.id.rsstitle, R.id.rssTime });
				setListAdapter(adapter);
			}
			break;
		}

	}

	// 用于RSS刷新的MSG
	public static final int REFRESH_RSS = 32;

}
