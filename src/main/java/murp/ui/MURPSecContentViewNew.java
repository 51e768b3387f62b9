/*
 * Lists exchange content in a ListView. init shows a progress dialog and queues task 14 on
 * MURPMainService, and refresh wraps the returned list of maps in a MURPAdapterContentViewNew.
 * Tapping row 0 fetches the list again; tapping a later row opens MURPSecCustomContent with that
 * row's id and name. The activity joins MURPMainService.allActivity in onCreate and leaves it in
 * onDestroy.
 */
package murp.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import murp.util.MURPAdapterContentViewNew;
import murp.util.MURPProgressDialog;

public class MURPSecContentViewNew extends ListActivity implements IMurpActivity{
	public static final int REFRESH_SECCONTENTVIEWNEW = 14;
	public MURPProgressDialog pd;
	public int nowpage = 1;
	public Button btsend;
	public  EditText etcontent;
	public TextView tv;
	public MURPAdapterContentViewNew adapter ;
	public int mcid ;//全局变量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.menuseccustomcontentnew);//加载布局
        init();

        //添加到Activity管理
        MURPMainService.allActivity.add(this);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Row 0 re-sends task 14 with no parameters; the reply arrives in refresh under the same
		// id.
		if (position == 0){
			if (pd == null) {
				pd = new MURPProgressDialog(this);
			}
			pd.setMessage("正在刷新交流内容");
			pd.show();
			MURPTask task = new MURPTask(REFRESH_SECCONTENTVIEWNEW,null);
			MURPMainService.newTask(task);
		} else if (position >0){
		Intent	intent = new Intent();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> box = (HashMap<String, Object>)l.getItemAtPosition(position);
			Log.d("backlog",box.get("type").toString());
		// type is parsed as a long for mcid, and inputdescribe is passed as cname; a non-numeric
		// type throws NumberFormatException.
		intent.putExtra("mcid", Long.parseLong(box.get("type").toString()));
		intent.putExtra("cname",	box.get("inputdescribe").toString());
		intent.setClass(this, MURPSecCustomContent.class);
		startActivity(intent);
		} 
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		this.finish();
    }
	
	public void init() {
		if (pd == null) {
			pd = new MURPProgressDialog(this);
		}
		pd.setMessage("正在获取交流内容");
		pd.show();
		MURPTask task = new MURPTask(REFRESH_SECCONTENTVIEWNEW,null);
		MURPMainService.newTask(task);
	}
		
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		//校园内通知
		case REFRESH_SECCONTENTVIEWNEW:
			// nowpage is never changed in this class, so every reply takes this branch and
			// rebuilds the adapter.
			if (nowpage == 1) {
				pd.cancel();
				adapter = new MURPAdapterContentViewNew(this, (List<HashMap<String, Object>>) param[1]);
				setListAdapter(adapter);
			} else {
				// 下面是下次刷新的集合。
				pd.cancel();
				((MURPAdapterContentViewNew) getListAdapter()).addMoreData((List<HashMap<String, Object>>) param[1]);
			}
			break;
		}
	}
	
}
