/*
 * Shows one group's exchanged content as a paged list. The group id and name come from the
 * launching intent, and init queues a MURPTask that carries the page number and the group id. The
 * rows come back through refresh: page 1 replaces the list adapter, and later pages are appended
 * to it. Row 0 requests the next older page. The activity adds itself to
 * MURPMainService.allActivity on create and removes itself on destroy.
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

import com.iflytek.ui.RecognizerDialog;

import java.util.HashMap;
import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPAdapterContent;
import murp.util.MURPProgressDialog;

// 单组内容列表
public class MURPSecGroupContent extends ListActivity implements IMurpActivity{
	/**
	 * Group id sent as "tobid" with every list request; it arrives as a long extra and is narrowed
	 * to int.
	 */
	public int mbid = 0;
	public static final int REFRESH_SECGROUPCONTENTVIEW = 16;//单组内容列表
	public static final int REFRESH_SECGROUPCONTENTSEND = 17;
	public MURPAdapterContent adapter;
	public Button btback;
	public Button btrefurbish;
	public int plid = 0;
	/**
	 * Page of the most recent list request. refresh reads it when the reply arrives to choose
	 * between replacing and appending, so it must already hold the requested page.
	 */
	public int nowpage = 1;
	public MURPProgressDialog pd;
	public TextView tv;
	public Button btsend;
	public Button btmic;
	RecognizerDialog isrDialog;

	public EditText etcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menusecgroupcontent);

		// 接受传参值
		Intent intent = getIntent();
		String bname = intent.getStringExtra("bname");
		String boxC = intent.getStringExtra("boxC");
		if (boxC.length() == 0) {
		}

		// Missing extras fall back to 0 for both ids.
		mbid = (int) intent.getLongExtra("mbid", 0);

		plid = intent.getIntExtra("plid", 0);

		tv = (TextView) findViewById(R.id.gwidget93);
		tv.setText(bname);

		init();
		btback = (Button) findViewById(R.id.gwidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MURPSecGroupContent.this.finish();
			}
		});

		btrefurbish = (Button) findViewById(R.id.gwidget90);
		btrefurbish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset to page 1 before init so the reply replaces the adapter instead of being
				// appended to the old rows.
				nowpage = 1;
				init();
			}
		});
		MURPMainService.allActivity.add(this);
	}

	@Override
	public void init() {
		if (pd == null)
			pd = new MURPProgressDialog(MURPSecGroupContent.this);
		pd.setMessage("正在获取交流内容");
		pd.show();

		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", nowpage);
		tparam.put("tobid", mbid);

		// 建立任务对象
		MURPTask task = new MURPTask(REFRESH_SECGROUPCONTENTVIEW, tparam);
		// 添加任务到后台服务
		MURPMainService.newTask(task);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Row 0 works as a "load older" entry. nowpage is incremented before it is sent, so a tap
		// while on page 1 requests page 2 and the reply is appended.
		if (position == 0) {
			if (pd == null)
				pd = new MURPProgressDialog(MURPSecGroupContent.this);
			pd.setMessage("正在获取历史交流内容");
			pd.show();

			HashMap<String, Integer> tparam = new HashMap<String, Integer>();
			tparam.put("nowpage", ++nowpage);
			tparam.put("tobid", mbid);

			// 建立任务对象
			MURPTask task = new MURPTask(REFRESH_SECGROUPCONTENTVIEW, tparam);
			// 添加任务到后台服务
			MURPMainService.newTask(task);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		this.finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// param[0] is the task code and param[1] the returned rows, each a map of column values.
		switch ((Integer) param[0]) {

		case REFRESH_SECGROUPCONTENTVIEW: {// 取得单组内容

			// Both branches cancel pd, which init created in onCreate before any reply could
			// arrive.
			if (nowpage == 1) {
				pd.cancel();

				adapter = new MURPAdapterContent(MURPSecGroupContent.this,
						(List<HashMap<String, Object>>) param[1]);
				setListAdapter(adapter);
			} else {
				pd.cancel();
				((MURPAdapterContent) getListAdapter())
						.addMoreData((List<HashMap<String, Object>>) param[1]);
			}
			break;
		}
		// A send reply replaces the whole list rather than appending, clears the input box and
		// resets plid, which was read from the launching intent.
		case REFRESH_SECGROUPCONTENTSEND: {// 发送内容回来

			pd.cancel();
			adapter = new MURPAdapterContent(MURPSecGroupContent.this,
					(List<HashMap<String, Object>>) param[1]);
			setListAdapter(adapter);
			etcontent.setText("");
			plid = 0;
		}
		}
	}
}
