/*
 * Shows a paged list of recent contacts. init queues task 49 with only the page number, and
 * refresh installs the reply in a MURPMyAdapter on page 1 or appends it on later pages. Tapping
 * the last row requests the next page. Other rows after row 0 open MURPSecCustomContent for that
 * contact. The refresh button resets to page 1, and the activity is registered in allActivity
 * between create and destroy.
 */
package murp.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPMyAdapter;
import murp.util.MURPProgressDialog;

// 获取用户自定义联系分组
public class MURPSecGroupCustomContact extends ListActivity implements
		IMurpActivity {
	public static final int REFRESH_GROUPCUSTOMCONTACTLIST = 49;
	public static final String TAB_WDMS = "TabWDMS";
	public MURPMyAdapter adapter;
	public TextView tv;
	public Button btback;
	public Button btRefurbish;
	public Button btsearch;
	public MURPProgressDialog pd;
	public static int bid = 0;
	public static String bname = "";
	/**
	 * refresh reads this at reply time to decide between replacing and appending.
	 */
	public int nowpage = 1;
	EditText etSearch;
	String etSearchBox="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menugccontact);

		init();
		btback = (Button) findViewById(R.id.mgccwidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MURPSecGroupCustomContact.this.finish();
			}
		});
		btRefurbish = (Button) findViewById(R.id.mgccwidget90);
		btRefurbish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset before init so the reply replaces the list instead of appending.
				nowpage = 1;
				init();
			}
		});
		MURPMainService.allActivity.add(this);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The last row loads more. nowpage is incremented before it is sent, so a tap on page 1
		// sends 2 and the reply goes to the append branch.
		if (position == l.getCount() - 1) {// 加载下一页

			if (pd == null)
				pd = new MURPProgressDialog(MURPSecGroupCustomContact.this);
			pd.setMessage("正在获取最近联系朋友");
			pd.show();

			HashMap<String, Integer> tparam = new HashMap<String, Integer>();
			// Only the page is sent; the request carries no group id.
			tparam.put("nowpage", ++nowpage);

			// 建立任务对象

			MURPTask task = new MURPTask(REFRESH_GROUPCUSTOMCONTACTLIST,
					tparam);
			// 添加任务到后台服务
			MURPMainService.newTask(task);
		} else if (position > 0) {
			Intent intent = new Intent();
			// Here mcid is the row's long item id, whereas MURPSecGroupCustom passes mcid as a
			// string.
			intent.putExtra("mcid", l.getItemIdAtPosition(position));
			// The name comes from the clicked row's entry, whose bid getItemIdAtPosition(position) gives above.
			intent.putExtra("cname", ((HashMap<String, Object>) l
					.getItemAtPosition(position)).get("bname").toString());
			intent.setClass(this, MURPSecCustomContent.class);
			startActivity(intent);
		}
	}

	@Override
	public void init() {
		if (pd == null)
			pd = new MURPProgressDialog(MURPSecGroupCustomContact.this);
		pd.setMessage("正在获取最近联系朋友");
		pd.show();

		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", nowpage);

		// 建立任务对象

		MURPTask task = new MURPTask(REFRESH_GROUPCUSTOMCONTACTLIST, tparam);
		// 添加任务到后台服务
		MURPMainService.newTask(task);
	}

	@Override
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		this.finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {

		case REFRESH_GROUPCUSTOMCONTACTLIST: {// 列表刷新完成

			// Both branches cancel pd, which init created during onCreate.
			if (nowpage == 1) {
				pd.cancel();

				adapter = new MURPMyAdapter(MURPSecGroupCustomContact.this,
						(List<HashMap<String, Object>>) param[1], "请选择联系人");
				this.setListAdapter(adapter);

			} else {
				pd.cancel();
				((MURPMyAdapter) this.getListAdapter())
						.addMoreData((List<HashMap<String, Object>>) param[1]);
			}
			break;
		}
		}
	}
}
