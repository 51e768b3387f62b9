/*
 * Lists a group's members. The group id and name are read from static fields that the caller sets
 * before starting this screen, and init queues page 1 as a MURPTask. refresh shows the reply in a
 * MURPMyAdapter: when nowpage is 1 it replaces the adapter, otherwise it appends. Tapping a member
 * row opens MURPSecCustomContent with that row's "mcid" and "bname". The refresh button empties
 * the adapter and deletes the local murp_groupitem rows before requesting again.
 */
package murp.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ui.RecognizerDialog;

import java.util.HashMap;
import java.util.List;

import murp.db.MURPSQLiteHelper;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPMyAdapter;
import murp.util.MURPProgressDialog;

// 获取用户自定义联系分组
public class MURPSecGroupCustom extends ListActivity implements IMurpActivity {
	/**
	 * Task codes that refresh dispatches on; 44 shares the replace-or-append handling of the
	 * member list.
	 */
	public static final int REFRESH_GROUPCUSTOMLIST = 11;
	public static final int REFRESH_SEARCHC = 44;
	public static final String TAB_WDMS = "TabWDMS";
	public MURPMyAdapter adapter;
	public TextView tv;
	public Button btback;
	public Button btRefurbish;
	public MURPProgressDialog pd;
	/**
	 * Static so MURPSecGroupContentNotice can set both bid and bname before starting this
	 * activity; onCreate shows bname and init sends bid.
	 */
	public static int bid = 0;
	public static String bname = "";
	/**
	 * Sent as "page". refresh replaces the list while it is 1 and appends otherwise.
	 */
	public int nowpage = 1;
	RecognizerDialog isrDialog;
	
	String etSearchBox=""; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menugc);

		tv = (TextView) findViewById(R.id.mgcwidget93);
		tv.setText(bname);
		init();
		btback = (Button) findViewById(R.id.mgcwidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MURPSecGroupCustom.this.finish();
			}
		});
		btRefurbish = (Button) findViewById(R.id.mgcwidget90);
		btRefurbish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter stays null until the first reply has arrived.
				if (adapter != null) {
					adapter.DelAllData();
				}
				MURPSQLiteHelper murp = MURPSQLiteHelper
						.getMURPSQLiteHelper(MURPSecGroupCustom.this);
				SQLiteDatabase db = murp.getReadableDatabase();
				// The delete has no where clause, so it removes the rows of every group, not just
				// this bid.
				String sql = "delete from murp_groupitem";
				db.execSQL(sql);
				db.close();
				init();
			}
		});
		MURPMainService.allActivity.add(this);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The last row does nothing. Other rows after row 0 read the entry of their row.
		if (position == l.getCount() - 1) {
			// 搜索
		} else if (position > 0) {

			// The row's map supplies mcid as a string extra and bname as the "cname" extra.
			HashMap<String, Object> box = (HashMap<String, Object>) l
					.getItemAtPosition(position);

			Intent i = new Intent();
			i.putExtra("mcid", box.get("mcid").toString());
			System.out.println("box="+box.get("mcid").toString()+box.get("bname").toString());
			i.putExtra("cname", box.get("bname").toString());
			i.setClass(this, MURPSecCustomContent.class);
			startActivity(i);
		}
	}

	@Override
	public void init() {
		if (pd == null)
			pd = new MURPProgressDialog(this);
		pd.setMessage("正在获取联系人");
		pd.show();

		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		// This request uses the keys "mbid" and "page", not the "tobid" and "nowpage" keys of the
		// content screens.
		tparam.put("mbid", bid);
		tparam.put("page", nowpage);

		// 建立任务对象

		MURPTask task = new MURPTask(REFRESH_GROUPCUSTOMLIST, tparam);
		// 添加任务到后台服务
		MURPMainService.newTask(task);
	}

	@Override
	protected void onDestroy() {
		// The activity leaves allActivity before super.onDestroy runs.
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		this.finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		
		case REFRESH_GROUPCUSTOMLIST: {// 列表刷新完成
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) param[1];
			if (nowpage == 1) {
				// The progress dialog is cancelled for an empty result too; the list's last row
				// then shows that members are being fetched.
				pd.cancel();

				adapter = new MURPMyAdapter(MURPSecGroupCustom.this,
						list,"请选择联系人");
				this.setListAdapter(adapter);
				
			} else {
				pd.cancel();
				
				((MURPMyAdapter) this.getListAdapter()).addMoreData(list);
			}
			break;
		}
		
		
		
		
		case REFRESH_SEARCHC: {

			if (nowpage == 1) {
				pd.cancel();

				adapter = new MURPMyAdapter(MURPSecGroupCustom.this,
						(List<HashMap<String, Object>>) param[1],"请选择联系人");
				setListAdapter(adapter);

			} else {
				pd.cancel();
				((MURPMyAdapter) getListAdapter())
						.addMoreData((List<HashMap<String, Object>>) param[1]);
			}
			break;
		}
		}
	}
}
