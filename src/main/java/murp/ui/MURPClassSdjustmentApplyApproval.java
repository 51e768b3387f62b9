/*
 * Lists pending class-adjustment requests for approval and opens a detail screen for the chosen
 * one. init shows a progress dialog and sends a MURPTask with code 80 and an empty parameter map.
 * refresh, on a REFRESH_CLASSROOM reply, stores the rows in list and renders each as a line
 * prefixed with a pending-approval tag. A tap copies eleven fields of the matching row, including
 * SpState and ShType, into string extras for MURPClassSdjustmentApplyApprovalList.
 */
package murp.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPBMOKAdapter;
import murp.util.MURPProgressDialog;

/**
 * 提示并响应控件的点击事件
 * 
 */
public class MURPClassSdjustmentApplyApproval extends ListActivity implements
		IMurpActivity {
	/**
	 * 网络状态码
	 */
	public static final int REFRESH_CLASSROOM = 30;
	public static final int REFRESH_CLASSROOMSMS = 31;
	public Button btsend;
	public Button btreflash;
	public Button btback;
	public TextView result;
	public TextView tv;
	public MURPBMOKAdapter adapter;
	public MURPProgressDialog pd;
	public ListView lessonListView;
	/**
	 * Raw reply rows kept for onListItemClick; list position i corresponds to list.get(i), and it
	 * stays null until a non-empty reply arrives.
	 */
	private List<HashMap<String, Object>> list;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menueduplanclassroom);
		TextView tx = (TextView) findViewById(R.id.clwidget93);
		tx.setText("审批列表");
		init();
		MURPMainService.allActivity.add(this);
		btback = (Button) findViewById(R.id.clwidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MURPClassSdjustmentApplyApproval.this.finish();
			}
		});

	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Taps before any data has arrived are ignored because list is still null.
		if (list == null || position > list.size()) {
			return;
		} else {
			Intent intent = new Intent(this,
					MURPClassSdjustmentApplyApprovalList.class);
			// All eleven keys must exist with non-null values in the tapped row, or toString
			// throws.
			intent.putExtra("Id", list.get((position)).get("Id").toString());
			intent.putExtra("TkIntime", list.get((position)).get("TkIntime")
					.toString());
			intent.putExtra("TeacherName",
					list.get((position)).get("TeacherName").toString());
			intent.putExtra("LessonName", list.get((position)).get("LessonName")
					.toString());
			intent.putExtra("Class", list.get((position)).get("Class")
					.toString());
			intent.putExtra("SkTime", list.get((position)).get("SkTime")
					.toString());
			intent.putExtra("Skdd", list.get((position)).get("Skdd").toString());
			intent.putExtra("TkReason", list.get((position)).get("TkReason")
					.toString());
			intent.putExtra("RejectReason",
					list.get((position)).get("RejectReason").toString());
			intent.putExtra("SpState", list.get((position)).get("SpState")
					.toString());
			intent.putExtra("ShType", list.get((position)).get("ShType")
					.toString());
			startActivity(intent);
		}
	}

	/**
	 * 销毁Activity
	 */
	protected void onDestroy() {
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		this.finish();
	}

	/**
	 * 从网络接口取数据
	 */
	public void init() {
		// The dialog is created once and reused if init runs again.
		if (pd == null) {
			pd = new MURPProgressDialog(this);
		}
		pd.setMessage("正在查询中");
		pd.show();
		HashMap<String, Integer> param = new HashMap<String, Integer>();
		// The request carries no parameters; the empty map is sent as-is.
		MURPTask task = new MURPTask(80, param);
		MURPMainService.newTask(task);
	}

	/**
	 * 网络返回
	 */
	@SuppressWarnings("unchecked")
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		// Code -100 is handled as a failed fetch and shows a failure toast.
		case -100:
			pd.cancel();
			Toast.makeText(this, "内容获取失败", 2000).show();
			break;
		case REFRESH_CLASSROOM:
			// 表示有内容为空
			if (param[1] == null || param[1].toString().equals("")) {
				pd.cancel();
				AlertDialog.Builder box = new AlertDialog.Builder(this);
				box.setMessage("暂无相关数据，请稍后再试！");
				box.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				AlertDialog conTent = box.create();
				conTent.show();
			} else {
				pd.cancel();
				// The same pending tag is put in front of every row, whatever value the row's
				// SpState holds.
				String shenpi = "【待审批】";
				list = (List<HashMap<String, Object>>) param[1];
				List<HashMap<String, String>> myGroup = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					// 申请人,课程,时间，地点
					map.put(
							"name",
							shenpi+ list
									.get(i).get("TeacherName").toString()
									+ ";"
									+ list.get(i).get("LessonName").toString()
									+ ";"
									+ list.get(i).get("SkTime")
											.toString()
									+ ";"
									+ list.get(i).get("Skdd").toString());
					myGroup.add(map);
				}
				// This local adapter is separate from the adapter field; only the local one is
				// attached to the list.
				ListAdapter adapter = new SimpleAdapter(this, myGroup,
						R.layout.menueduplanclassroomone,
						new String[] { "name" },
						new int[] { R.id.classroomless });
				setListAdapter(adapter);
			}
			break;
		case REFRESH_CLASSROOMSMS:
			pd.cancel();
			AlertDialog.Builder boxsms = new AlertDialog.Builder(this);
			// The reply text is shown as-is in a dialog whose single button only dismisses it.
			boxsms.setMessage(param[1].toString());
			boxsms.setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			boxsms.show();
			break;
		}
	}
}
