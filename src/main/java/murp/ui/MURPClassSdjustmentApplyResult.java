/*
 * Shows the teacher's class-adjustment applications and their review state. init shows a progress
 * dialog and queues MURPTask 79 on MURPMainService. refresh then receives a code in param[0] and a
 * payload in param[1]. On REFRESH_CLASSROOM the raw rows are kept in list and each row is shown as
 * one line of text starting with a status tag. Tapping a line passes every field of that row to
 * MURPClassSdjustmentApplyListResult. Code -100 reports a failed fetch, and REFRESH_CLASSROOMSMS
 * shows the payload text in a dialog.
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
 * 课时调整申请结果列表
 * 
 */
public class MURPClassSdjustmentApplyResult extends ListActivity  implements IMurpActivity {
    /**课堂调整审核情况列表*/
    private List<HashMap<String, Object>> list;

    /**刷新*/
    public static final int REFRESH_CLASSROOM = 30;
    /**刷新*/
    public static final int REFRESH_CLASSROOMSMS = 31;
    
    /** 适配器 */
    public MURPBMOKAdapter adapter;
    
    /** 关闭按钮 */
    public Button btback;
    /** 刷新按钮 */
    public Button btreflash;
    /** 发送按钮 */
    public Button btsend;
    /** 内容 */
    public ListView lessonListView;
    public TextView tv;
    public TextView result;
    /**
     * Created the first time init runs and reused after that; every handled refresh code cancels
     * it, but the default branch does not.
     */
    public MURPProgressDialog pd;
    /**
     * Called when the activity is first created.
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menueduplanclassroom);
        ((TextView) findViewById(R.id.clwidget93)).setText("申请列表");
        
        // The query starts before the buttons are wired, and the progress dialog stays up until
        // refresh cancels it.
        init();
        
        // Paired with the removal in onDestroy, so the activity is listed only while it is alive.
        MURPMainService.allActivity.add(this);
        btback = (Button) findViewById(R.id.clwidget89);
        btback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// list stays null until the first REFRESH_CLASSROOM reply with data, so taps before that
		// do nothing; position indexes list directly because the adapter has one line per row.
		if (null != this.list && position <= list.size()){
			Intent intent = new Intent(this, MURPClassSdjustmentApplyListResult.class);
			// Each key below is read with toString, so every row must carry all eleven keys with
			// non-null values.
			intent.putExtra("Id", this.list.get(position).get("Id").toString());
			intent.putExtra("TkIntime", this.list.get(position).get("TkIntime").toString());
			intent.putExtra("TeacherName", this.list.get(position).get("TeacherName").toString());
			intent.putExtra("LessonName", this.list.get(position).get("LessonName").toString());
			intent.putExtra("Class", this.list.get(position).get("Class").toString());
			intent.putExtra("SkTime", this.list.get(position).get("SkTime").toString());
			intent.putExtra("Skdd", this.list.get(position).get("Skdd").toString());
			intent.putExtra("TkReason", this.list.get(position).get("TkReason").toString());
			intent.putExtra("RejectReason", this.list.get(position).get("RejectReason").toString());
			intent.putExtra("SpState", this.list.get(position).get("SpState").toString());
			intent.putExtra("ShType", this.list.get(position).get("ShType").toString());
			startActivity(intent);
		}
	}

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the add in onCreate.
        MURPMainService.allActivity.remove(this);
        finish();
    }

    /** {@inheritDoc} */
    @Override
    public void init() {
        if (pd == null) {
            pd = new MURPProgressDialog(this);
        }
        pd.setMessage("正在查询中");
        pd.show();
        // Task 79 is sent with an empty parameter map.
        HashMap<String, Integer> param = new HashMap<String, Integer>();
        MURPTask task = new MURPTask(79, param);
        MURPMainService.newTask(task);
    }

    /** {@inheritDoc} */
    @Override
    public void refresh(Object... param) {
        // param[0] must be an Integer code; what param[1] holds depends on the code.
        switch (((Integer) param[0]).intValue()) {
            case -100:
                pd.cancel();
                Toast.makeText(this, "内容获取失败", 2000).show();
                break;
            case REFRESH_CLASSROOM:
                // A null payload, or one whose text is empty, shows the "no data" dialog instead
                // of a list.
                if (param[1] != null && !param[1].toString().equals("")) {
                    pd.cancel();
                    this.list = (List<HashMap<String, Object>>) param[1];
                    List<HashMap<String, String>> myGroup = new ArrayList<HashMap<String, String>>();
                	// Declared outside the loop, so a ShType other than -1, 1 or 0 keeps the
                	// previous row's tag, and the first row gets an empty tag.
                	String shenpi = "";
                	for (int i = 0; i < list.size(); i++) {                		
                		HashMap<String, String> map = new HashMap<String, String>();
                		if (list.get(i).get("ShType").toString().equals("-1"))
                			shenpi = "【待审批】";
                		else if (list.get(i).get("ShType").toString().equals("1"))
                			shenpi = "【已通过】";
                		else if (list.get(i).get("ShType").toString().equals("0"))
                			shenpi = "【未通过】";
                		// Example: ShType "1", TeacherName "A", LessonName "B", SkTime "C", Skdd
                		// "D" gives "【已通过】A;B;C;D".
                		map.put("name", shenpi + list.get(i).get("TeacherName").toString() + 
                								";" +list.get(i).get("LessonName").toString() +
                										";" + list.get(i).get("SkTime").toString() +
                								";" +list.get(i).get("Skdd").toString()
                				);
                		myGroup.add(map);
					}
                	// Binds the single "name" key to the classroomless view of each row layout.
                	ListAdapter adapter = new SimpleAdapter(this, myGroup, R.layout.menueduplanclassroomone,
                			new String[] { "name" }, new int[] {R.id.classroomless });
                	// Replaces any earlier list, so each successful reply shows only its own rows.
                	setListAdapter(adapter);
                	
                }else{                	
                	pd.cancel();
                	// The dialog only closes itself; no new query is sent.
                	AlertDialog.Builder box = new AlertDialog.Builder(
                			MURPClassSdjustmentApplyResult.this);
                	box.setMessage("暂无相关数据，请稍后再试！");
                	box.setNeutralButton("确定",
                			new DialogInterface.OnClickListener() {
                		
                		public void onClick(DialogInterface dialog,
                				int which) {
                			dialog.cancel();
                		}
                	});
                	AlertDialog conTent = box.create();
                	conTent.show();
                }
                break;
            case REFRESH_CLASSROOMSMS:
                pd.cancel();           
            	AlertDialog.Builder boxsms = new AlertDialog.Builder(
            			MURPClassSdjustmentApplyResult.this);
            	// The reply text is shown as it is, so param[1] must be non-null for this code.
            	boxsms.setMessage(param[1].toString());
            	boxsms.setNeutralButton("确定",
            			new DialogInterface.OnClickListener() {
            		
            		public void onClick(DialogInterface dialog,
            				int which) {
            			dialog.cancel();
            		}
            	});
            	boxsms.create().show();
                break;
            // Other codes are ignored and leave any progress dialog showing.
            default:
                break;
        }
        
    }
}
