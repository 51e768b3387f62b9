/*
 * Lets a user choose a classroom for a lesson reschedule request and then submit the request. init
 * reads the old and new lesson slot from the launching Intent, fills the capacity box and
 * classroom-type spinner, and sends a classroom query at once as task 76 through MURPMainService.
 * Each reply arrives in refresh, which rebuilds myGroup and the list from it. Tapping a row stores
 * that room and, after a confirmation dialog, sends the whole request as task 77. The single
 * progress dialog pd is shared by both requests and is dismissed at the start of every refresh
 * call.
 */
package murp.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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
 * 调课申请---教室列表
 */
public class MURPClassSdjustmentApplyListClass extends ListActivity implements IMurpActivity {

	public static final int REFRESH_CLASSROOM = 30;
	/**
	 * Result code whose payload refresh shows word for word in a dialog.
	 */
	public static final int REFRESH_CLASSROOMSMS = 31;
	public TextView tv;
	private List<HashMap<String, Object>> list = null;
	public Button btback;
	public TextView result;
	public Button btsend;
	public Button btreflash;
	private EditText capacityInput;
	public MURPProgressDialog pd;
	public MURPBMOKAdapter adapter;
	public ListView lessonListView;
	private Spinner spinner;
	/**
	 * Spinner labels. The selected position indexes classroomTypeCodes, so the spinner can reach
	 * only positions 0 and 1, which are codes "01" and "05".
	 */
	private final static String[] classroomTypeNames = { "一般教室", "多媒体教室" };
	private final static String[] classroomTypeCodes = { "01", "05", "21", "22", "23", "24", "25" };
	/**
	 * Holds one map per classroom from the latest query, in list order. onListItemClick reads the
	 * tapped row by that same position, so this list must stay in step with the adapter.
	 */
	List<HashMap<String, String>> myGroup = new ArrayList<HashMap<String, String>>();
	private String classlist;
	private String lessonname;// 课程的名字
	private String lessonsid;// 课程的ID
	private String oldweeknum;// 原来的周次
	private String oldweek;// 原来的星期
	private String oldlessonsort;// 原来的节次
	private String newweeknum;// 调到的周次（只有周次，没有节次）
	private String newweek;// 调到的星期
	private String newlessonsort;// 调到的节次
	private String newdate;// 调到日期
	private String classnum;// 教室的最低人数
	private String newaddress; // 调到后的地点
	private String tkreason;// 申请的原因
	private String olddate;// 原来的日期
	private String umcid;
	private String ClassId;// 所选教室的ID
	private String Js;// 教室
	private String isneedclassroom;// 是否需要教室
	private String unneedclassroomreaason;// 不需要教室的原因
	private String own;
	/**
	 * Defaults to the first code so the query in init has a type before the spinner reports a
	 * selection.
	 */
	private String ClassType = classroomTypeCodes[0];
	/**
	 * bkjcs and bkjce are sent separately as jc and endjc in queries. init also joins them as
	 * newlessonsort, so 3 and 4 give "3-4".
	 */
	private String bkjcs;
	private String bkjce;
	private ArrayAdapter arrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menueduplanclassroomclass);
		// Registered here and removed again in onDestroy.
		MURPMainService.allActivity.add(this);
		this.init();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The tapped row replaces the newaddress taken from the Intent. ClassName is shown in the
		// dialog, but Js is what gets submitted under the newaddress key.
		newaddress = myGroup.get(position).get("ClassName");
		ClassId = myGroup.get(position).get("ClassId");
		Js = myGroup.get(position).get("Js");
		AlertDialog.Builder box1 = new AlertDialog.Builder(MURPClassSdjustmentApplyListClass.this);
		box1.setMessage("您确定将<" + lessonname + ">," + "由" + oldweeknum + "周，" + "周" + oldweek + "（" + olddate + "），" + "第" + oldlessonsort + "节，"
				+ "调整为" + newweeknum + "周，" + "周" + newweek + "（" + newdate + "），" + "第" + bkjcs + "-" + bkjce + "节，" + "地点为："
				+ newaddress + "吗？（请自行确认与学生课表冲突课程）");
		box1.setNeutralButton("提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if (pd == null) {
					pd = new MURPProgressDialog(MURPClassSdjustmentApplyListClass.this);
				}
				pd.setMessage("正在提交调课申请，请稍后。");
				pd.show();
				// Combines the fields set in init with the row chosen here. classnum holds the
				// capacity last read by the search button, or the Intent value if that button was
				// never pressed.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("lessonsid", lessonsid);
				param.put("oldweeknum", oldweeknum);
				param.put("oldweek", oldweek);
				param.put("oldlessonsort", oldlessonsort);
				param.put("newweeknum", newweeknum);
				param.put("newweek", newweek);
				param.put("newlessonsort", newlessonsort);
				param.put("classnum", classnum);
				param.put("newaddress", Js);
				param.put("classroomid", ClassId);
				param.put("tkreason", tkreason);
				param.put("olddate", olddate);
				param.put("newdate", newdate);
				param.put("isneedclassroom", isneedclassroom);
				param.put("unneedclassroomreaason", unneedclassroomreaason);
				param.put("classlist", classlist);
				param.put("own", own);
				MURPTask task = new MURPTask(77, param);
				// Runs asynchronously, and pd stays visible until refresh is called with the
				// reply.
				MURPMainService.newTask(task);
			}
		});
		box1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog conTent1 = box1.create();
		conTent1.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		finish();
	}

	@Override
	public void init() {
		Intent intent = this.getIntent();
		// Every extra is required. getSerializableExtra returns null for a missing key, so
		// toString throws and the screen fails to open.
		lessonsid = intent.getSerializableExtra("lessonsid").toString();
		lessonname = intent.getSerializableExtra("lessonname").toString();
		oldweeknum = intent.getSerializableExtra("oldweeknum").toString();
		oldweek = intent.getSerializableExtra("oldweek").toString();
		oldlessonsort = intent.getSerializableExtra("oldlessonsort").toString();
		newweeknum = intent.getSerializableExtra("newweeknum").toString();
		newweek = intent.getSerializableExtra("newweek").toString();
		bkjcs = intent.getSerializableExtra("bkjcs").toString();
		bkjce = intent.getSerializableExtra("bkjce").toString();
		newlessonsort = bkjcs + "-" + bkjce;
		classnum = intent.getSerializableExtra("classnum").toString();
		newaddress = intent.getSerializableExtra("newaddress").toString();
		tkreason = intent.getSerializableExtra("tkreason").toString();
		umcid = intent.getSerializableExtra("umcid").toString();
		olddate = intent.getSerializableExtra("olddate").toString();
		newdate = intent.getSerializableExtra("newdate").toString();
		isneedclassroom = intent.getSerializableExtra("isneedclassroom").toString();
		unneedclassroomreaason = intent.getSerializableExtra("unneedclassroomreaason").toString();
		classlist = intent.getSerializableExtra("classlist").toString();
		own = intent.getSerializableExtra("own").toString();
		((TextView) this.findViewById(R.id.ListClass1)).setText("教室列表");

		capacityInput = (EditText) this.findViewById(R.id.ListClass4);
		// Pre-fills the box with the capacity passed in, which also feeds the first query below.
		capacityInput.setText(classnum);

		btback = (Button) this.findViewById(R.id.ListClass2);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MURPClassSdjustmentApplyListClass.this.finish();
			}
		});

		btsend = (Button) this.findViewById(R.id.ListClass7);
		btsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Overwrites classnum before the check, so a later submission also carries the
				// edited capacity.
				classnum = capacityInput.getText().toString();
				if (capacityInput.getText() != null && !capacityInput.getText().equals("") && ClassType != null && !ClassType.equals("")) {
					if (pd == null) {
						pd = new MURPProgressDialog(MURPClassSdjustmentApplyListClass.this);
					}
					pd.setMessage("正在查询中");
					pd.show();
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("zc", newweeknum);
					param.put("xingqi", newweek);
					param.put("jc", bkjcs);
					param.put("endjc", bkjce);
					param.put("rl", classnum);
					// Sends the same keys as the initial query in init, with the current capacity
					// and spinner type.
					param.put("ctype", ClassType);
					MURPTask task = new MURPTask(76, param);
					MURPMainService.newTask(task);
				}
			}
		});

		spinner = (Spinner) this.findViewById(R.id.ListClass6);
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classroomTypeNames);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener1());
		spinner.setVisibility(View.VISIBLE);
		// The first query runs as soon as the screen opens, using the Intent's capacity and the
		// default type "01".
		if (pd == null) {
			pd = new MURPProgressDialog(this);
		}
		pd.setMessage("正在查询中");
		pd.show();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("zc", newweeknum);
		param.put("xingqi", newweek);
		param.put("jc", bkjcs);
		param.put("endjc", bkjce);
		param.put("rl", classnum);
		param.put("ctype", ClassType);
		MURPTask task = new MURPTask(76, param);
		MURPMainService.newTask(task);

	}

	@Override
	public void refresh(Object... p) {
		// Every reply dismisses the progress dialog first. p[0] is the result code and p[1] the
		// payload.
		if (pd != null)
			pd.cancel();
		switch ((Integer) p[0]) {
		case -100: // 内容获取失败
			pd.cancel();
			Toast.makeText(this, "内容获取失败", 2000).show();
			break;
		case REFRESH_CLASSROOMSMS:
			pd.cancel();
			AlertDialog.Builder boxsms = new AlertDialog.Builder(MURPClassSdjustmentApplyListClass.this);
			boxsms.setMessage(p[1].toString());
			boxsms.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			boxsms.show();
			break;
		case 100:
			// A payload equal to the "query sent, please wait" text is treated as a network
			// problem. It is not parsed as a classroom list.
			if (p[1] != null && p[1].toString().equals("查询信息已发送,请等待结果")) {
				Toast.makeText(this, "您的手机网络暂时不可用，请检测网络状态。", 2000).show();
				break;
			}
			// Any other non-empty payload is cast to a list of row maps. Each row must carry
			// ClassId, ClassName, JiaoShiRL, ClassType and Js, because toString on a missing value
			// throws.
			if (p[1] != null && !p[1].toString().equals("")) {
				// Clearing first makes a repeated search replace the rows instead of appending to
				// them.
				myGroup.clear();
				list = (List<HashMap<String, Object>>) p[1];
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ClassId", list.get(i).get("ClassId").toString());
					map.put("ClassName", list.get(i).get("ClassName").toString());
					map.put("JiaoShiRL", list.get(i).get("JiaoShiRL").toString());
					map.put("ClassType", list.get(i).get("ClassType").toString());
					map.put("Js", list.get(i).get("Js").toString());
					// Builds the row label. ClassName "A101", JiaoShiRL "60" and ClassType "X"
					// give "A101;60人;X".
					map.put("name", list.get(i).get("ClassName").toString() + ";" + list.get(i).get("JiaoShiRL").toString() + "人;"
							+ list.get(i).get("ClassType").toString());
					myGroup.add(map);
				}
				// Only the combined "name" field is bound to the row view. The other keys stay in
				// myGroup for onListItemClick.
				ListAdapter adapter = new SimpleAdapter(this, myGroup, R.layout.menueduplanclassroomone, new String[] {
						"name", }, new int[] {
						R.id.classroomless,
				});
				setListAdapter(adapter);
			} else {
				AlertDialog.Builder box = new AlertDialog.Builder(MURPClassSdjustmentApplyListClass.this);
				box.setMessage("暂无相关数据，请修改查询条件或稍后再试！");
				box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog conTent = box.create();
				conTent.show();
			}
			break;
		case 200:
			String str = "";
			// Success is the exact payload text "true". Anything else is reported as a failed
			// submission.
			if (p[1].toString().equals("true")) {
				str += "提交成功，请等待审批结果。";
			} else {
				str += "申请提交失败，请稍后再试。";
			}

			AlertDialog.Builder box1 = new AlertDialog.Builder(MURPClassSdjustmentApplyListClass.this);
			box1.setTitle("调课申请");
			box1.setIcon(0);
			box1.setMessage(str);
			box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// Only a successful submission closes the screen after OK. After a failure the
					// list stays open so another room can be tried.
					if (p[1].toString().equals("true")) {
						MURPClassSdjustmentApplyListClass.this.finish();
					}
				}
			});
			box1.show();
			break;
		}
	}

	class SpinnerSelectedListener1 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 is the spinner position, mapped to its code by index. ClassType is used by the
			// next query.
			ClassType = classroomTypeCodes[arg2];
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}
}
