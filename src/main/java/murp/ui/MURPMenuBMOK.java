/*
 * Shows the projects already registered together with their total fee. init() runs at creation and
 * the refresh button repeats its steps: both show the progress dialog and queue a REFRESH_BMVIEWOK
 * task with no parameters through MURPMainService. refresh() receives the task code and the row
 * list, cancels the dialog, rebuilds the adapter and writes the total from getSumCh into the
 * result text view. The activity is listed in MURPMainService.allActivity from creation until
 * destroy.
 */
package murp.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPBMOKAdapter;
import murp.util.MURPProgressDialog;

public class MURPMenuBMOK extends ListActivity implements IMurpActivity {

	/**
	 * Task code sent with the request and matched in refresh().
	 */
	public final static int REFRESH_BMVIEWOK = 28;
	public Button btreflash, btback,btsend;
	public ListView lessonListView;
	public TextView tv,result;
	public MURPProgressDialog pd;
	public MURPBMOKAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutualbmmoreok);
		tv = (TextView)findViewById(R.id.obmwidget93);
		tv.setText("查看已报名项目");
		init();
		// 加入堆栈
		MURPMainService.allActivity.add(this);
		btreflash = (Button) findViewById(R.id.obmwidget90);
		btreflash.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (pd == null) {
					pd = new MURPProgressDialog(MURPMenuBMOK.this);
				}
				pd.setMessage("正在获取已报名项目");
				pd.show();
				// 这里进行网络共享参数的输入，启动网络任务线程对象
				MURPTask task = new MURPTask(REFRESH_BMVIEWOK,null);
				MURPMainService.newTask(task);

			}
		});
		btback = (Button) findViewById(R.id.obmwidget89);
		btback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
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
			pd = new MURPProgressDialog(MURPMenuBMOK.this);
		}
		// 初始化数据
		pd.setMessage("正在获取已报名项目");
		pd.show();
		// 这里进行网络共享参数的输入，启动网络任务线程对象
		MURPTask task = new MURPTask(REFRESH_BMVIEWOK,null);
		MURPMainService.newTask(task);		
	}

	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		case REFRESH_BMVIEWOK: {
			// Every result replaces the adapter whole; no rows are appended.
			pd.cancel();
			adapter = new MURPBMOKAdapter(this,(List) param[1],"已报名项目");
			setListAdapter(adapter);
			result  = (TextView) findViewById(R.id.obmtextView1);	
			result.setText("已报名项目总费用:"+adapter.getSumCh().toString()+"元");
			break;
		}
		}
	}
}
