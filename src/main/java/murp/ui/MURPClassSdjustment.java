/*
 * Shows a fixed three-row menu for class adjustment and opens a different screen for each row.
 * init builds the rows from string resources into a SimpleAdapter, and onListItemClick maps
 * positions 0, 1 and 2 to the apply, result and approval activities. The activity adds itself to
 * MURPMainService.allActivity on create and removes itself on destroy. refresh reacts to codes
 * -100, REFRESH_CLASSROOM and REFRESH_CLASSROOMSMS by cancelling the progress dialog and showing a
 * toast or an alert with the reply text.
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
import murp.util.MURPBMOKAdapter;
import murp.util.MURPProgressDialog;

/**
 * 提示并响应控件的点击事件
 * 
 */
public class MURPClassSdjustment extends ListActivity implements IMurpActivity{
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menueduplanclassroom);
		TextView tx = (TextView)findViewById(R.id.clwidget93);
		tx.setText(getResources().getString(R.string.murp_information_tiaokesp));
		init();
		MURPMainService.allActivity.add(this);
		btback = (Button) findViewById(R.id.clwidget89); 
		btback.setOnClickListener(new View.OnClickListener(){			
					public void onClick(View arg0) {
						MURPClassSdjustment.this.finish();
					}
				});
		
	}	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions follow the order rows are added in init, so reordering init changes which
		// screen each row opens.
		switch(position){
		case 0:
			Intent intent = new Intent(this,MURPClassSdjustmentApply.class);
			startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent(this,MURPClassSdjustmentApplyResult.class);
			startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent(this,MURPClassSdjustmentApplyApproval.class);
			startActivity(intent2);
			break;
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
     * 填充菜单列表
     */
	public void init() { 
		// Each row is a map with the single key "name", bound to R.id.classroomless in the row
		// layout.
		List<HashMap<String, String>> myGroup = new ArrayList<HashMap<String, String>>();
 		HashMap<String, String> map = new HashMap<String, String>();
 		map.put("name", this.getResources().getString(
				R.string.murp_information_sqtk));
		myGroup.add(map);
		 HashMap<String, String> mapA = new HashMap<String, String>();
		 mapA.put("name", this.getResources().getString(
					R.string.murp_information_tiaokejieg));
			myGroup.add(mapA);
		 HashMap<String, String> mapB = new HashMap<String, String>();
		 mapB.put("name", this.getResources().getString(
					R.string.murp_information_tiaokesp));
			myGroup.add(mapB);
			ListAdapter adapter = new SimpleAdapter(this, myGroup,
					R.layout.menueduplanclassroomone, new String[] { "name" },
					new int[] { R.id.classroomless });
			setListAdapter(adapter);		
    }
	/**
	 * 网络返回
	 */
	public void refresh(Object... param) {
 		switch ((Integer) param[0]) {
 		// Code -100 is handled as a failed fetch and shows a generic failure toast.
 		case - 100:
	 			pd.cancel();
				Toast.makeText(this, getResources().getString(
						R.string.murp_information_neironghqsb), 2000).show();
 			break;
 		case REFRESH_CLASSROOM:
 			// 返回的是查询失败的提示
 			if (param != null && param[1] != null && param[1].toString().equals(this.getResources().getString(R.string.murp_information_chaxunxyfs))) {
 				pd.cancel();
 				Toast.makeText(this, getResources().getString(R.string.murp_information_ninsjwlzsky), 2000).show();
 			}
 			break;
 		case REFRESH_CLASSROOMSMS:
 			pd.cancel();
				AlertDialog.Builder boxsms = new AlertDialog.Builder(this);
				// The reply object's text is shown as-is in a dialog whose single button only
				// dismisses it.
				boxsms.setMessage(param[1].toString());
				boxsms.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog conTent = boxsms.create();
				conTent.show();
			break;
 		}
	}
}
