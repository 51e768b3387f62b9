/*
 * Shows a group's notices, lets the user post a message typed or dictated through a speech
 * recognizer dialog, and offers copy and delete on long-press. Each list or send request is queued
 * as a MURPTask to MURPMainService, and the answer comes back through refresh, which first cancels
 * notification 1. The group id and page counter are static, so they outlive a single instance.
 * onDestroy counts the group's messages with bstate -1 in the local SQLite database, writes that
 * count to murp_groupbase, resets the page to 1 and queues a reload of the group list.
 */
package murp.ui;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import murp.db.MURPClickSum;
import murp.db.MURPSQLiteHelper;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.tools.TimeTool;
import murp.util.MURPAdapterContent;
import murp.util.MURPProgressDialog;

/**
 * 
 * 单组内容列表
 * 
 */
public class MURPSecGroupContentNotice extends ListActivity implements
		IMurpActivity {
	public static final int REFRESH_SECGROUPCONTENTVIEW = 18;// 获取消息
	public static final int REFRESH_SECGROUPCONTENTSEND = 19; // 发送消息
	/**
	 * Static and shared across instances; each onCreate overwrites it from the "mbid" long extra.
	 */
	public static int mbid = 0;
	public MURPAdapterContent adapter;
	public Button btback;
	public Button btrefurbish;
	/**
	 * Static page counter. Row 0 increments it before requesting older rows, and both onDestroy
	 * and a send reply set it back to 1.
	 */
	public static int groupconentnowpage = 1;
	public MURPProgressDialog pd;
	public TextView tv;
	public Button btsend;
	public EditText etcontent;
	public int media = 1;
	public String bname = "";
	private NotificationManager messageNotificationManager;
	RecognizerDialog isrDialog;
	/**
	 * Set to the send time, formatted "yyyy-MM-dd HH:mm:ss", on each non-empty send.
	 */
	private String datatime = "";
	SynthesizerPlayer player;
	private TimeTool timeTool = new TimeTool();
	public Button btmic;
	/**
	 * Rows of the latest page-1 result, from which the adapter is built.
	 */
	List<HashMap<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menusecgroupcontent);

		messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 记录点击
		MURPClickSum.Insert_Click("groupnotice", this);

		// 接受传参值
		Intent intent = getIntent();
		bname = intent.getStringExtra("bname");

		mbid = (int) intent.getLongExtra("mbid", 0);

		tv = (TextView) findViewById(R.id.gwidget93);
		tv.setText(bname);

		init();
		btback = (Button) findViewById(R.id.gwidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MURPSecGroupContentNotice.this.finish();
			}
		});

		btrefurbish = (Button) findViewById(R.id.gwidget90);
		btrefurbish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取群成员
				MURPSecGroupCustom.bid = mbid;
				MURPSecGroupCustom.bname = bname;
				Intent intent = new Intent(MURPSecGroupContentNotice.this,
						MURPSecGroupCustom.class);
				startActivity(intent);
			}
		});

		etcontent = (EditText) findViewById(R.id.gwidget97);
		btsend = (Button) findViewById(R.id.gwidget98);
		btsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pd == null)
					pd = new MURPProgressDialog(MURPSecGroupContentNotice.this);

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				String box = etcontent.getText().toString();
				// An empty box only shows a toast, and no task is queued.
				if (box.length() == 0)
					Toast.makeText(MURPSecGroupContentNotice.this, "请填写发送内容",
							2000).show();
				else {
					datatime = sdf.format(new Date());
					// The send task carries string values, unlike the integer map of the list
					// task, so the group id is converted with String.valueOf.
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("tobid", String.valueOf(mbid));
					param.put("box", etcontent.getText().toString());

					// 建立任务对象
					MURPTask task = new MURPTask(REFRESH_SECGROUPCONTENTSEND,
							param);
					// 添加任务到后台服务
					MURPMainService.newTask(task);
				}
			}
		});

		btmic = (Button) this.findViewById(R.id.gwidget98mic);
		btmic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动识别引；相关入口参数支持控件同RecognizerDialog类
				isrDialog = new RecognizerDialog(
						MURPSecGroupContentNotice.this, "appid=YOUR_APP_ID");
				// 设置较话模式（sms、search、poi、video、music、intelligent_home、joke、weather）
				isrDialog.setEngine("sms", null, null);
				isrDialog.setSampleRate(SpeechConfig.RATE.rate8k);
				// 识别结果回调接口
				RecognizerDialogListener recoListener = new RecognizerDialogListener() {
					@Override
					public void onResults(ArrayList<RecognizerResult> results,
							boolean arg1) {

						// Only the first result's text is used. It is appended to the current box
						// text, so repeated dictations accumulate.
						String etbox = etcontent.getText().toString();
						etcontent
								.setText(etbox + results.get(0).text);

					}

					@Override
					public void onEnd(SpeechError error) {
					}
				};
				isrDialog.setListener(recoListener);
				isrDialog.show();
			}
		});

		System.out.println("MURPSecGroupContentNotice="
				+ MURPMainService.getActivityByName("MURPSecGroupContentNotice"));
		// An instance already registered under this class name is removed before this one is
		// added, so the list does not keep both.
		if (MURPMainService.allActivity
				.contains(MURPMainService
						.getActivityByName("MURPSecGroupContentNotice")))
			MURPMainService.allActivity.remove(MURPMainService
					.getActivityByName("MURPSecGroupContentNotice"));
		MURPMainService.allActivity.add(this);

		// 注册上下文菜单
		registerForContextMenu(this.getListView());
	}

	@Override
	public void init() {
		if (pd == null)
			pd = new MURPProgressDialog(MURPSecGroupContentNotice.this);
		pd.setMessage("正在获取通知内容");
		pd.show();

		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		// Sends the static page. It is 1 after any reset, unless row 0 has been tapped since.
		tparam.put("nowpage", groupconentnowpage);
		tparam.put("tobid", mbid);

		// 建立任务对象
		MURPTask task = new MURPTask(REFRESH_SECGROUPCONTENTVIEW, tparam);
		// 添加任务到后台服务
		MURPMainService.newTask(task);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Row 0 loads the next older page. The counter is incremented before it is sent.
		if (position == 0) {
			if (pd == null)
				pd = new MURPProgressDialog(MURPSecGroupContentNotice.this);
			pd.setMessage("正在获取历史通知内容");
			pd.show();

			HashMap<String, Integer> tparam = new HashMap<String, Integer>();
			tparam.put("nowpage", ++groupconentnowpage);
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
		// SelectMsg runs before the page reset and before this instance leaves the activity list.
		SelectMsg();
		groupconentnowpage = 1;
		MURPMainService.allActivity.remove(this);
		this.finish();
	}

	private void SelectMsg() {
		// Selects this group's messages of type 'group' with bstate -1. The group id is
		// concatenated straight into the SQL.
		String sql = "select * from murp_messagecontent where bstate = -1 and messagetype = 'group' and groupid = "
				+ mbid;
		MURPSQLiteHelper murpSQLiteHelper = MURPSQLiteHelper
				.getMURPSQLiteHelper(this);
		SQLiteDatabase db = murpSQLiteHelper.getWritableDatabase();

		Cursor cursor = null;
		cursor = db.rawQuery(sql, null);

		// Only the cursor's row count is used. For example, 3 matching rows set msgcount to 3
		// where bid equals mbid.
		sql = "update murp_groupbase set msgcount = " + cursor.getCount()
				+ " where bid = " + mbid;
		db.execSQL(sql);

		cursor.close();
		db.close();
		murpSQLiteHelper.close();

		// After the count is stored, the group list is asked to reload.
		reList();
	}

	/**
	 * 
	 * 刷新列表
	 * 
	 */
	private void reList() {
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		// Uses MURPSecGroup's static page so the group list reloads at the page it was showing,
		// queued with task code 10.
		tparam.put("nowpage", MURPSecGroup.groupnowpage);

		// 建立任务对象
		MURPTask task = new MURPTask(10, tparam);
		// 添加任务到后台服务
		MURPMainService.newTask(task);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// Runs for every result, send replies included.
		messageNotificationManager.cancel(1);

		System.out.println("shuaxin\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\--------------------------------------------------");
		switch ((Integer) param[0]) {

		case REFRESH_SECGROUPCONTENTVIEW: {// 取得单组内容

			// Page 1 replaces the adapter and keeps its rows in the list field.
			if (groupconentnowpage == 1) {
				pd.cancel();

				Log.d("backlog", param[1].toString());
				list = (List<HashMap<String, Object>>) param[1];
				adapter = new MURPAdapterContent(MURPSecGroupContentNotice.this,
						list);
				setListAdapter(adapter);
			} else {
				pd.cancel();
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
				// A later page is appended only if it is non-empty and its first row's "page"
				// value equals the counter. For example, after two taps on row 0 the counter is 3,
				// so a reply whose first row says page 2 is dropped.
				if (list != null && list.size() > 0
						&& Integer.parseInt(list.get(0).get("page").toString()) == groupconentnowpage) {

					((MURPAdapterContent) getListAdapter()).addMoreData(list);
				}
			}
			break;
		}
		case REFRESH_SECGROUPCONTENTSEND: {// 发送内容回来
			if(pd!=null)
				pd.cancel();
			// A send reply rebuilds the adapter from the returned rows and clears the input box.
			adapter = new MURPAdapterContent(MURPSecGroupContentNotice.this,
					(List<HashMap<String, Object>>) param[1]);
			setListAdapter(adapter);
			etcontent.setText("");
			// The reply is the newest page, so paging back starts again from page 1.
			groupconentnowpage = 1;
		}
		}
	}

	// 上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo lm = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Rows whose id is 0, -1, -100, -101 or -102 get no menu.
		if (lm.id != 0 && lm.id != -1 && lm.id != -101 && lm.id != -102
				&& lm.id != -100) {
			// Item ids 1 and 2 are the cases matched in onContextItemSelected.
			menu.add(1, 1, 1, "复制");
			menu.add(1, 2, 2, "删除");
		}
	}

	// 上下文监听
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo lm = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		MURPSQLiteHelper murpSQLiteHelper;
		SQLiteDatabase db;
		String sql;
		switch (item.getItemId()) {

		case 1: {// 复制
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The list position is shifted down by one to index adapter.alls, so list row 1 reads
			// entry 0, matching row 0 being the load-older row.
			clipboard.setText(adapter.alls.get(lm.position - 1).get("content")
					.toString());
			break;
		}
		case 2: {// 删除第Position行
			murpSQLiteHelper = new MURPSQLiteHelper(MURPSecGroupContentNotice.this);
			db = murpSQLiteHelper.getReadableDatabase();
			// Deletes the local row whose id equals the list item id, then removes entry position
			// - 1 from the adapter so the screen matches the table.
			sql = "delete from murp_messagecontent where id=" + (int) lm.id;
			db.execSQL(sql);
			((MURPAdapterContent) getListAdapter()).delMoreData(lm.position - 1);
			db.close();
			murpSQLiteHelper.close();
			break;
		}
		}
		// Both cases fall through to the superclass result.
		return super.onContextItemSelected(item);
	}
}
