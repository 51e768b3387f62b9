/*
 * Lists projects the user can register for, lets them tick rows under a main/sub rule, and submits
 * the ticked set for payment. Each network request is a MURPTask handed to MURPMainService.newTask
 * after the progress dialog pd is shown. Results return through refresh(), whose first argument is
 * the task code and second the data, and which cancels pd. The nowpage field is shared by the
 * refresh button, the load-more row and refresh(): at 1 a result replaces the adapter, above 1 it
 * is appended. The activity is listed in MURPMainService.allActivity from creation until destroy.
 */
package murp.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPBMAdapter;
import murp.util.MURPProgressDialog;

public class MURPMenuBM extends ListActivity implements IMurpActivity{
	
	/**
	 * Task codes sent with each MURPTask and matched again in refresh() to pick how the result is
	 * shown.
	 */
	public final static int REFRESH_BMVIEW = 26;
	public final static int REFRESH_BMDO = 27;
	public Button btreflash, btback,btlast,btsend;
	public ListView lessonListView;
	public TextView tv;
	public MURPProgressDialog pd;
	public MURPBMAdapter adapter;
	/**
	 * Page of the most recent list request; refresh() reads it to choose between replacing and
	 * appending.
	 */
	public int nowpage = 1;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutualbmmore);
		tv = (TextView)findViewById(R.id.bmwidget93);
		tv.setText("非计划类报名");
		// init() creates pd and queues page 1; refresh() cancels pd without a null check, so it
		// relies on this call.
		init();
		// 加入堆栈
		MURPMainService.allActivity.add(this);
		btreflash = (Button) findViewById(R.id.bmwidget90);
		btreflash.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (pd == null) {
					pd = new MURPProgressDialog(MURPMenuBM.this);
				}
				pd.setMessage("正在获取最新可报名项目");
				pd.show();
				// Resetting to 1 makes refresh() build a new adapter instead of appending to the
				// old one.
				nowpage = 1;
				// 这里进行网络共享参数的输入，启动网络任务线程对象
				HashMap<String, Integer> tparam = new HashMap<String, Integer>();
				tparam.put("nowpage", nowpage);
				MURPTask task = new MURPTask(REFRESH_BMVIEW, tparam);
				MURPMainService.newTask(task);

			}
		});
		btback = (Button) findViewById(R.id.bmwidget89);
		btback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		btlast = (Button) findViewById(R.id.bmbutton);
		btlast.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent itss = new Intent(MURPMenuBM.this,
						MURPMenuBMOK.class);
				MURPMenuBM.this.startActivity(itss);
				// Closing this screen means returning from the registered list does not land back
				// here.
				MURPMenuBM.this.finish();

			}
		});
		btsend = (Button) findViewById(R.id.bmwidget98);
		btsend.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// 这里进行报名处理确认框
				MURPBMAdapter madt=(MURPBMAdapter) getListAdapter();
				// With no project ticked it only shows a toast and sends nothing.
				boolean chosen = false;
				// Any row whose isSelect is true makes chosen true; the cast needs every row map
				// to hold a Boolean under isSelect.
				for (HashMap<String, Object> m : madt.alls)
					chosen = chosen || (Boolean) m.get("isSelect");
				if (chosen){
					AlertDialog.Builder ab = new AlertDialog.Builder(MURPMenuBM.this);
					ab.setTitle("确认报名项目");
					// The total shown comes from the adapter's getSumPay over its current rows.
					ab.setMessage("你所报名项目总费用"+ ((MURPBMAdapter)getListAdapter()).getSumPay().toString()+ "元将从你账户扣除,你确认要报名吗?");					
					ab.setNegativeButton("重新报名",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					ab.setPositiveButton("确认报名",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							if (pd == null) {
								pd = new MURPProgressDialog(MURPMenuBM.this);
							}
							pd.setMessage("正在确认所报项目");
							pd.show();
							HashMap<String, ArrayList<HashMap<String, Object>>> tparamL = new HashMap<String, ArrayList<HashMap<String, Object>>>();
							// The whole row list goes to the task, ticked and unticked rows alike,
							// each with its own isSelect flag.
							tparamL.put("lSidBox", (ArrayList<HashMap<String, Object>>) (((MURPBMAdapter)getListAdapter()).alls));
							MURPTask task = new MURPTask(REFRESH_BMDO, tparamL);
							MURPMainService.newTask(task);
						}
					});
										
					ab.create().show();
				}else{
					Toast.makeText(MURPMenuBM.this, "您没有选择任何项目！", Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The last row works as a load-more entry: nowpage is raised before queuing, so the first
		// click after page 1 asks for page 2 and refresh() appends it.
		if (position == (l.getCount()-1)) {
			if (pd == null) {
				pd = new MURPProgressDialog(MURPMenuBM.this);
			}
			pd.setMessage("正在获取更多可报项目");
			pd.show();
			// 这里进行网络共享参数的输入，启动网络任务线程对象
			HashMap<String, Integer> tparam = new HashMap<String, Integer>();
			tparam.put("nowpage", ++nowpage);
			MURPTask task = new MURPTask(REFRESH_BMVIEW, tparam);
			MURPMainService.newTask(task);
		}else if(position>0){
			// 多选进行选择
			CheckBox lCheckbox = (CheckBox)v.findViewById(R.id.BMmultiple_checkbox);
			// Position 0 is skipped by the else-if; other rows map to adapter index position-1,
			// the index passed to delData below.
			@SuppressWarnings({ "unchecked", "static-access" })
			HashMap<String, Object> box = (HashMap<String, Object>) l.getItemAtPosition(position);
			if(lCheckbox.isChecked()){
				// 主项目(lid不含"-")有已选中的附属项目(lid为前缀字符加主项目lid)时不能取消
				List<HashMap<String, Object>> allsbox = ((MURPBMAdapter)getListAdapter()).alls;
				boolean tgif = false;
				// A lid without "-" is a main item; a selected lid containing "-" is its sub item
				// when that lid minus its first character equals the main lid, so main "105"
				// cannot be unticked while "-105" is ticked.
				if(box.get("lid").toString().indexOf("-",0)==-1){
					for (int i = 0; i < allsbox.size();i++){
						String lidbox = allsbox.get(i).get("lid").toString();
						String lidboxSource = box.get("lid").toString();			
						if(Boolean.parseBoolean(allsbox.get(i).get("isSelect").toString())){
							if(lidbox.indexOf("-", 0)>=0){
								if(lidbox.substring(1, lidbox.length()).equals(lidboxSource)){
									tgif = true;
								}
							}
						}
					}					
				}
				// 取消选中
				if(!tgif){					
					// The row map is changed in place, then handed with its index to the adapter.
					box.put("isSelect", false);
					(((MURPBMAdapter)getListAdapter())).delData(position-1, box);
				}else{
					Toast.makeText(this,"该报名项目有关联的附属项目,请先退报附属项目后再退报该项目",Toast.LENGTH_LONG).show();
				}
			}else{
				// 附属项目只有在其主项目已选中时才能选中
				List<HashMap<String, Object>> allsbox = ((MURPBMAdapter)getListAdapter()).alls;
				boolean tgif = false;
				// A sub item can be ticked only when some selected lid without "-" equals its own
				// lid minus the first character, e.g. "-105" needs "105"; main items skip the
				// check.
				if(box.get("lid").toString().indexOf("-", 0)>=0){
					for (int i = 0; i < allsbox.size();i++){
						String lidbox = allsbox.get(i).get("lid").toString();
						String lidboxSource = box.get("lid").toString();			
						if(Boolean.parseBoolean(allsbox.get(i).get("isSelect").toString())){
							if(lidbox.indexOf("-", 0)==-1){
								if(lidboxSource.substring(1, lidboxSource.length()).equals(lidbox)){
									tgif = true;
								}							
							}
						}
					}							
				}else{
					tgif = true;
				}
				// 选中
				if(tgif){
					
					box.put("isSelect", true);
					(((MURPBMAdapter)getListAdapter())).delData(position-1, box);
				}else{
					Toast.makeText(this,"该报名项目有关联的主项目,请先报名主项目后再报该项目",Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 由堆栈中删除
		MURPMainService.allActivity.remove(this);
		finish();
	}

	@Override
	public void init() {	
		if (pd == null) {
			pd = new MURPProgressDialog(MURPMenuBM.this);
		}
		// 初始化数据
		pd.setMessage("正在获取可报项目");
		pd.show();
		// 这里进行网络共享参数的输入，启动网络任务线程对象
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", nowpage);
		MURPTask task = new MURPTask(REFRESH_BMVIEW, tparam);
		MURPMainService.newTask(task);		
	}

	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		case REFRESH_BMVIEW: {
			// Page 1 means a fresh list, so a new adapter replaces the old one; later pages go to
			// the adapter already set.
			if (nowpage == 1) {
				pd.cancel();
				adapter = new MURPBMAdapter(this,(List) param[1],"请选择报名项目");
				Log.d("backlog", param[1].toString());
				setListAdapter(adapter);
			} else {
				pd.cancel();
				((MURPBMAdapter) getListAdapter()).addMoreData((List) param[1]);
			}
			break;
		}
		case REFRESH_BMDO:{
			// After a submit, this goes to the registered list and closes the screen, as the
			// btlast button does.
			pd.cancel();
			Intent itss = new Intent(MURPMenuBM.this,
					MURPMenuBMOK.class);
			MURPMenuBM.this.startActivity(itss);
			MURPMenuBM.this.finish();
			break;
		}
	
			
		}
	}
}
