/*
 * Shows one news item passed in by MURPMenuRss in a scrollable text box and prepares a reference
 * string to it. When refresh gets a list of discussion partners, it offers them in a chooser and
 * opens MURPSecGroupContent for the chosen one, passing the partner's id, name, the reference and
 * MURPDisAndGetGroup.disId.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.util.MURPDisAndGetGroup;
import murp.util.MURPProgressDialog;

public class MURPMenuRssRead extends Activity implements IMurpActivity {

	public Button btback;

	public Button btdiscuss;

	public Button btplcontent;

	public List<HashMap<String, Object>> boxlist = null;

	public String[] groupBox = null;

	public MURPProgressDialog pd;

	public TextView msgBox;

	/**
	 * Stays empty unless the item bundle was present; it is passed as the boxC extra when a
	 * partner is chosen.
	 */
	public String boxC = "";

	public String boxCALL = "";

	public String rssname = "";

	public String rsslink = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menursscontent);

		// 取讯息内容
		msgBox = (TextView) findViewById(R.id.rsscmsgbox);
		msgBox.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Shown when the intent has no item bundle under the expected key.
		String content = "解析程序维护中";
		Intent startingIntent = getIntent();
		if (startingIntent != null) {
			Bundle bundle = startingIntent
					.getBundleExtra("android.intent.extra.rssItem");
			if (bundle != null) {
				rssname = bundle.getString("title");
				rsslink = bundle.getString("link");
				// The description's newlines are turned into spaces, so it reads as one paragraph.
				// The bundle must contain a description, or replace fails on null.
				content = rssname + "\n\n" + bundle.getString("pubdate") + "\n\n" + bundle.getString("description").replace('\n',' ') + "\n\n详细信息请访问以下网址:\n" + bundle.getString("link");
				boxC = "//*" + rssname + "[地址:"+ rsslink +"]";
			}
		}
		msgBox.setText(content);

		// 返回按钮
		btback = (Button) findViewById(R.id.rsscwidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calls onDestroy directly, and onDestroy ends with finish().
				MURPMenuRssRead.this.onDestroy();
			}
		});

		MURPMainService.allActivity.add(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		finish();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {
		Integer type = (Integer) params[0];
		switch (type) {
		case REFRESH_SECGROUPPL:
			pd.cancel();
			// params[1] must be a list of maps with bname and bid entries. pd is cancelled before
			// this, so it must already have been set.
			boxlist = (List<HashMap<String, Object>>) params[1];

			int size = boxlist.size();
			groupBox = new String[size];
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> box = boxlist.get(i);
				// The chooser entries use list order, so the index passed to onClick selects the
				// same map from boxlist.
				groupBox[i] = box.get("bname").toString();
			}
			new AlertDialog.Builder(MURPMenuRssRead.this).setTitle("选择准备讨论的伙伴")
					.setItems(groupBox, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							HashMap<String, Object> boxone = boxlist
									.get(which);
							// bid is read as text and parsed to a Long, so it must hold a whole
							// number.
							Long gid = Long.parseLong(boxone.get("bid")
									.toString());
							Intent intent = new Intent();
							intent.putExtra("mbid", gid);
							intent.putExtra("bname", boxone.get("bname")
									.toString());
							intent.putExtra("boxC", boxC);
							// Reads the static disId from MURPDisAndGetGroup at the moment of the
							// click.
							intent.putExtra("plid", MURPDisAndGetGroup.disId);
							intent.setClass(MURPMenuRssRead.this,
									MURPSecGroupContent.class);
							startActivity(intent);
							dialog.dismiss();
						}
					}).show();
			break;
		}
	}

	public final static int REFRESH_SECGROUPPL = 33;

}
