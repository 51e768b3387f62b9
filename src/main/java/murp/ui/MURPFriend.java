/*
 * Lists nearby friends in pages. init reads the last saved location from MURPSaveLocation and the
 * distance text in fdlong, then queues a REFRESH_FRIENDLIST task with page, distance, latitude and
 * longitude. refresh builds a new adapter for page 1 and appends rows for later pages. Tapping the
 * last row requests the next page, and the search and refresh buttons restart from page 1.
 */
package murp.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import murp.db.MURPSaveLocation;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPMyAdapter;
import murp.util.MURPProgressDialog;

public class MURPFriend extends ListActivity implements IMurpActivity {
	public MURPMyAdapter adapter;
	public static final int REFRESH_FRIENDLIST = 39;
	
	public MURPProgressDialog pd;
	
	public Button btback;
	public Button btsearch;
	public Button btflash;
	
	public Button mBtnSearch;
	/** 翻页用 */
	public int nowpage = 1;
	public static int bid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend);
		((EditText) findViewById(R.id.fdlong)).setText("10000");
		init();
		btback = (Button) findViewById(R.id.fdwidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MURPFriend.this.finish();
			}
		});
		
		btsearch = (Button) findViewById(R.id.fdsearch);
		btsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowpage= 1;
				init();
			}
		});
		
		btflash = (Button) findViewById(R.id.fdwidget90);
		btflash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowpage= 1;
				init();
			}
		});
		MURPMainService.allActivity.add(this);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The last row acts as "load more"; this path sends the stored coordinates without the
		// zero check that init makes.
		if (position == l.getCount() - 1) {
			
			if (pd == null) {
				pd = new MURPProgressDialog(this);
			}
			pd.setMessage("正在获取更多身边朋友");
			pd.show();
			
			
			EditText fdlong = (EditText) findViewById(R.id.fdlong);
			Long[] dataSt = MURPSaveLocation.getDataNow(this);
			
		
			HashMap<String, Object> tparam = new HashMap<String, Object>();
			tparam.put("nowpage", ++nowpage);
			tparam.put("longap", fdlong.getText().toString());
			// Stored coordinates are whole microdegrees, so 39900000 / 1E6 gives 39.9 degrees.
			tparam.put("latD", dataSt[0].doubleValue() / 1E6);
			tparam.put("lngD", dataSt[1].doubleValue() / 1E6);
			MURPTask task = new MURPTask(REFRESH_FRIENDLIST, tparam);
	        MURPMainService.newTask(task);
		}

	}

	@Override
	public void init() {
		if (pd == null) {
			pd = new MURPProgressDialog(this);
		}
		pd.setMessage("正在获取身边朋友");
		pd.show();
		EditText fdlong = (EditText) findViewById(R.id.fdlong);
		
		Long[] dataSt = MURPSaveLocation.getDataNow(this);

		// A saved location of 0,0 counts as no fix: the dialog closes and no task is queued.
		if(dataSt[0] == 0 && dataSt[1] == 0){
			pd.cancel();
			Toast.makeText(this,"当前定位失败,请稍后再试",Toast.LENGTH_SHORT).show();
		}else{
			
		HashMap<String, Object> tparam = new HashMap<String, Object>();
		tparam.put("nowpage", nowpage);
		tparam.put("longap", fdlong.getText().toString());
		tparam.put("latD", dataSt[0].doubleValue() / 1E6);
		tparam.put("lngD", dataSt[1].doubleValue() / 1E6);
		MURPTask task = new MURPTask(REFRESH_FRIENDLIST, tparam);
        MURPMainService.newTask(task);
		
		}
	}


	@Override
	protected void onDestroy() {
	    // Removed before super.onDestroy, which reverses the order used in onCreate.
	    MURPMainService.allActivity.remove(this);
		super.onDestroy();
		finish();

	}

	@Override
	public void refresh(Object... param) {
		switch (((Integer) param[0]).intValue()) {
		case REFRESH_FRIENDLIST:
			// nowpage decides the branch, so a page-1 reply replaces the list and a later page is
			// appended to the current adapter.
			if (nowpage == 1) {
				pd.cancel();
				this.adapter = new MURPMyAdapter(this,(List<HashMap<String, Object>>) param[1],"请选择联系人");
				this.setListAdapter(adapter);
			}else{
				pd.cancel();
				((MURPMyAdapter)getListAdapter()).addMoreData((List<HashMap<String, Object>>) param[1]);
				
			}
			break;
		}

	}
}
