/*
 * Lists six fixed free-classroom queries, sends the chosen one as a task to MURPMainService, and
 * shows the reply. A list tap opens a progress dialog and queues a REFRESH_CLASSROOM task carrying
 * the row's numeric key. Later, refresh closes that dialog and shows the text from param[1] as a
 * toast or an alert. The activity adds itself to MURPMainService.allActivity in onCreate and
 * removes itself in onDestroy.
 */
package murp.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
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

public class MURPMenuEduPlanClassroom extends ListActivity implements IMurpActivity {
	
	public MURPBMOKAdapter adapter;
	public Button btreflash;
	public Button btsend;
	public Button btback;
	public TextView result;
	public ListView lessonListView ;
	public TextView tv;
	public MURPProgressDialog pd;
	
	/**
	 * Task ids that refresh matches against param[0]; REFRESH_CLASSROOM is also the id given to
	 * each queued query task.
	 */
	public static final int REFRESH_CLASSROOM = 30;
	public static final int REFRESH_CLASSROOMSMS = 31;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menueduplanclassroom);
		((TextView) findViewById(R.id.clwidget93)).setText("查看自习教室");
		init();
		MURPMainService.allActivity.add(this);
		btback = (Button) this.findViewById(R.id.clwidget89);	
		btback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MURPMenuEduPlanClassroom.this.finish();
			}
		});
	}
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The progress dialog is created on the first tap and reused by later taps and by refresh.
		if(pd==null)
			pd = new MURPProgressDialog(this);
		pd.setMessage("正在查询中");
		pd.show();
		HashMap box = (HashMap) l.getItemAtPosition(position);
		HashMap param = new HashMap();		
		// All "key" strings set in init are numeric, so this parse succeeds; tapping the second
		// row, for example, sends contentindex 5001.
		param.put("contentindex",Integer.parseInt(box.get("key").toString()));		
		MURPTask task = new MURPTask(REFRESH_CLASSROOM, param);	
		MURPMainService.newTask(task);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate, so the shared activity list no longer holds
		// this instance.
		MURPMainService.allActivity.remove(this);
		finish();
	}
	public void init(){
		// Each row map holds a display "name" and a "key"; only "name" is bound to the row view,
		// while "key" is read back in onListItemClick.
		List<HashMap<String, String>> myGroup= new ArrayList<HashMap<String,String>>();
		HashMap<String, String> map = new HashMap<String, String>();	
		map.put("name", "下节空闲教室");
		map.put("key", "5000");
		myGroup.add(map);
		map = new HashMap<String, String>();	
		map.put("name", "全天空闲教室");
		map.put("key", "5001");
		myGroup.add(map);
		map = new HashMap<String, String>();	
		map.put("name", "上午空闲教室");
		map.put("key", "5002");
		myGroup.add(map);
		map = new HashMap<String, String>();	
		map.put("name", "下午空闲教室");
		map.put("key", "5003");
		myGroup.add(map);
		map = new HashMap<String, String>();	
		map.put("name", "晚上空闲教室");
		map.put("key", "5004");
		myGroup.add(map);
		map = new HashMap<String, String>();	
		map.put("name", "明天空闲教室");
		map.put("key", "5005");
		myGroup.add(map);
		
		ListAdapter adapter = new SimpleAdapter(this,myGroup,
				R.layout.menueduplanclassroomone,new String[]{"name"}, 
				new int[]{R.id.classroomless});
		
		this.setListAdapter(adapter);
	}
	public void refresh(Object... param) {
		// param[0] carries the task id and param[1] the result, which is read only through
		// toString.
		switch ((Integer) param[0]) {
		case REFRESH_CLASSROOM:
			// A reply equal to exactly this text is shown as a network-unavailable toast instead
			// of an alert.
			if(param[1].toString().equals("查询信息已发送,请等待结果")){
				pd.cancel();
				Toast.makeText(this,"您的手机网络暂时不可用，请检测网络状态。",2000).show();
				break;
			}else{
				pd.cancel();
				AlertDialog.Builder box = new AlertDialog.Builder(this);
				box.setMessage(param[1].toString());
				box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {
						 dialog.cancel();
					 }
				});
				AlertDialog conTent=box.create();
				conTent.show();
			break;
			}
		// Shows its text in the same alert form as a normal classroom result.
		case REFRESH_CLASSROOMSMS:
			pd.cancel();
			AlertDialog.Builder boxsms = new AlertDialog.Builder(this);
			boxsms.setMessage(param[1].toString());
			boxsms.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 dialog.cancel();
				 }
			});
			AlertDialog conTent1=boxsms.create();
			conTent1.show();
			break;
		// Id -100 closes the progress dialog and shows a load-failure toast.
		case -100:
			pd.cancel();
			Toast.makeText(this,"内容获取失败",2000).show();
			break;
		default:
			break;
		}
	}
}
