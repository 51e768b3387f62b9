/*
 * Shows the courses already chosen together with their total credit. init runs from onCreate and
 * again from the refresh button. Each time it shows the progress dialog and queues, with no
 * parameters, a task whose id is the same constant, 25, that refresh switches on. refresh builds a
 * new adapter from the returned list each time, so every reload replaces the list rather than
 * appending to it, then writes the credit sum and closes the dialog.
 */
package murp.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPMutualLessonOKAdapter;
import murp.util.MURPProgressDialog;

/**
 * 已选课程
 */
public class MURPMenuMutualLessonOK extends ListActivity implements IMurpActivity
{
	// 自定义adapter
	public MURPMutualLessonOKAdapter adapter;
	// 自定义Progress
	public MURPProgressDialog pd;
	public ListView lessonListView;
	// UI
	public Button btback;
	public Button btsend;
	public Button btreflash;
	public TextView tv;
	public TextView result;
	// 刷新常量
	public static final int REFRESH_MUTUALLESSONVIEWOK = 25;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 调用基方法
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.mutuallessonmoreok);
		// UI
		tv = (TextView) findViewById(R.id.owidget93);
		tv.setText("查看已选中课程");
		// 初始化方法调用
		init();
		// 添加到Activity集合
		MURPMainService.allActivity.add(this);

		// The refresh button repeats the request that init makes, with the same check that creates
		// the dialog only when it is missing.
		btreflash = (Button) findViewById(R.id.owidget90);
		// 为刷新按钮添加事件
		btreflash.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (null == pd)
				{
					// 实例化Progress
					pd = new MURPProgressDialog(MURPMenuMutualLessonOK.this);
				}
				pd.setMessage("正在获取选中课程");
				pd.show();
				// 实例化课程的任务
				MURPTask task = new MURPTask(REFRESH_MUTUALLESSONVIEWOK, null);
				// 执行任务
				MURPMainService.newTask(task);
			}
		});
		// 获得返回按钮
		btback = (Button) findViewById(R.id.owidget89);
		// 给按钮添加事件
		btback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// 调用基方法
		super.onDestroy();
		// 从Activity集合中移除
		MURPMainService.allActivity.remove(this);
		finish();
	}

	@Override
	public void init()
	{
		if (null == pd)
		{
			// The dialog is created once and reused by init and the refresh button.
			pd = new MURPProgressDialog(MURPMenuMutualLessonOK.this);
		}
		pd.setMessage("正在获取选中课程");
		// 显示对话框
		pd.show();
		// 实例化任务
		MURPTask task = new MURPTask(REFRESH_MUTUALLESSONVIEWOK, null);
		// 执行任务
		MURPMainService.newTask(task);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param)
	{
		// param[0] selects the case; any other value matches nothing, so the dialog stays open.
		switch ((Integer) param[0])
		{
			// 选中课程刷新方法
			case REFRESH_MUTUALLESSONVIEWOK:
			{
				// 创建新的adapter对象
				adapter = new MURPMutualLessonOKAdapter(this, (List<HashMap<String, Object>>) param[1], "已选中课程");
				// 给listActivity添加adapter
				setListAdapter(adapter);
				// 获得textview对象
				result = (TextView) findViewById(R.id.otextView1);
				// 为其添加内容
				result.setText("选中课程的学分总计:" + adapter.getSumCh().toString());
				// 取消progress
				pd.cancel();
				break;
			}

		}
	}

}
