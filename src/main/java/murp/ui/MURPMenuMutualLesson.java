/*
 * Lists students matching a search text and type passed in by the launching Intent, one page at a
 * time, and lets the user open one of them. init and the refresh button queue task 58 with str,
 * type and page through MURPMainService. The shared progress dialog stays up until refresh is
 * called back. Tapping the last row asks for the following page, and tapping any other row after
 * the first queues task 59 for that student. The page field is shared by the request side and
 * refresh, which uses it to decide whether a result replaces or extends the list.
 */
package murp.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPMutualLessonAdapter;
import murp.util.MURPProgressDialog;

/**
 * MURP相互查询课程
 */
public class MURPMenuMutualLesson extends ListActivity implements IMurpActivity
{

	/**
	 * Created on the first page-one result and then reused, so later page-one results clear and
	 * refill it instead of replacing it.
	 */
	public MURPMutualLessonAdapter adapter;

	// 自定义Progress
	public MURPProgressDialog pd;

	// UI
	public TextView tv;

	public ListView lessonListView;

	public Button btback;

	public Button btlast;

	public Button btsend;

	public Button btreflash;

	public EditText etcontent;

	// 刷新常量
	public static final int REFRESH_MUTUALLESSONVIEW = 23;

	public static final int REFRESH_MUTUALLESSONDO = 24;

	public static final int REFRESH_SECCONTENTSEND = 25;

	/**
	 * Search text from the launching Intent; sent unchanged with every task 58 request, including
	 * later pages.
	 */
	private String str = "";

	private String type = "";

	/**
	 * Page of the most recent task 58 request: the refresh button resets it to 1 and a last-row
	 * tap raises it before sending, so refresh sees the page that was asked for.
	 */
	private int page = 1;

	/**
	 * 当Activity创建时
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 调用基本方法
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.mutualmore);

		tv = (TextView) findViewById(R.id.mwidget93);
		tv.setText("查询学生");

		Bundle bundle = getIntent().getExtras();
		str = bundle.getString("str");
		type = bundle.getString("type");

		// 初始化方法调用
		init();
		// 添加到Activiy集合中
		MURPMainService.allActivity.add(this);
		// 定义刷新按钮
		btreflash = (Button) findViewById(R.id.mwidget90);
		// 定义刷新监听器
		btreflash.setOnClickListener(new View.OnClickListener()
			{

				// 当按钮按下时
				public void onClick(View v)
				{
					if (null == pd)
					{
						// 初始化progress
						pd = new MURPProgressDialog(MURPMenuMutualLesson.this);
					}
					page = 1;
					pd.setMessage("正在获取匹配的学生信息");
					// 显示progress
					pd.show();

					HashMap<String, String> tparam = new HashMap<String, String>();
					tparam.put("str", str);
					tparam.put("type", type);
					tparam.put("page", page + "");
					// 实例化查询学生任务
					MURPTask task = new MURPTask(58, tparam);
					// 执行任务
					MURPMainService.newTask(task);

				}
			});
		// 获得返回按钮
		btback = (Button) findViewById(R.id.mwidget89);
		// 为返回按扭添加事件
		btback.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
	}

	/**
	 * ListView被选时的方法
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// 调用基方法
		super.onListItemClick(l, v, position, id);

		// The last-row test comes first, so the final row always asks for the next page and never
		// opens a student, even in a one-row list.
		if (position == l.getCount() - 1)
		{
			if (null == pd)
			{
				// 初始化progress
				pd = new MURPProgressDialog(MURPMenuMutualLesson.this);
			}
			pd.setMessage("正在获取匹配的学生信息");
			// 显示progress
			pd.show();

			HashMap<String, String> tparam = new HashMap<String, String>();
			tparam.put("str", str);
			tparam.put("type", type);
			// Pre-increment: after the rows of page 1 are shown, this request carries page 2 and
			// the field already holds 2 when the result arrives.
			tparam.put("page", (++page) + "");
			// 实例化查询学生任务（下一页）
			MURPTask task = new MURPTask(58, tparam);
			// 执行任务
			MURPMainService.newTask(task);
		}
		else if (position > 0)
		{
			if (null == pd)
			{
				// 初始化progress
				pd = new MURPProgressDialog(MURPMenuMutualLesson.this);
			}
			pd.setMessage("正在获取学生信息");
			// 显示progress
			pd.show();
			HashMap<String, String> param = new HashMap<String, String>();
			// List rows are offset by one from adapter.alls, so tapping row 3 reads the ch value
			// of alls[2] and sends it as mcid.
			param.put("mcid", (String) ((MURPMutualLessonAdapter) getListAdapter()).alls.get(position - 1).get("ch"));
			// 实例化任务
			MURPTask task = new MURPTask(59, param);
			// 执行任务
			MURPMainService.newTask(task);
		}

	}

	/**
	 * 当Activity销毁时
	 */
	@Override
	protected void onDestroy()
	{
		// 调用基方法
		super.onDestroy();
		// 从Activity集合中移除
		MURPMainService.allActivity.remove(this);
		// 退出
		this.finish();
	}

	/**
	 * Activity初始化时方法实现
	 */
	@Override
	public void init()
	{
		// 如果进度条为空
		if (null == pd)
		{
			// 则初始化进度条
			pd = new MURPProgressDialog(MURPMenuMutualLesson.this);
		}
		pd.setMessage("正在获取匹配的学生信息");
		// 显示progress
		pd.show();

		HashMap<String, String> tparam = new HashMap<String, String>();
		tparam.put("str", str);
		tparam.put("type", type);
		tparam.put("page", page + "");
		// 实例化查询学生任务
		MURPTask task = new MURPTask(58, tparam);
		// 执行任务
		MURPMainService.newTask(task);
	}

	/**
	 * Activity刷新显示内容的方法实现
	 */
	@SuppressWarnings("unchecked")
	public void refresh(Object... param)
	{
		// 根据传进来的对象选择刷新的方法
		switch ((Integer) param[0])
		{
		// 查询结果刷新方法
			case REFRESH_MUTUALLESSONVIEW:
			{
				// 取消progress
				pd.cancel();
				if (param != null)
				{
					if (param[1] != null)
					{
						// 取得新的list内容
						List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
						// An empty result is reported as a network error and leaves the current
						// list as it is.
						if (list.size() == 0)
						{
							Toast.makeText(this, "当前网络错误,请稍后再试", 2000).show();
						}
						else
						{
							String str = null;
							// A one-element list may be a status row whose lid holds a message
							// rather than a student; only that exact text is shown as a toast
							// instead of being listed.
							if (list.size() == 1)
							{
								str = list.get(0).get("lid").toString();
							}
							if (str == null || (!str.equals("查询信息已发送,请等待结果")))
							{
								// Page 1 replaces the contents: with 3 old rows, delData(0) runs
								// three times and empties the list before the new rows are added;
								// higher pages append.
								if (page == 1)
								{
									// 如果当前adapter为空
									if (null == adapter)
									{
										// 创建一个新adapter并附上list内容
										adapter = new MURPMutualLessonAdapter(this, list, "请选择学生");
										// 给listActivity对象添加adapter
										setListAdapter(adapter);
									}
									else
									{
										int count = adapter.alls.size();
										for (int i = 0; i < count; i++)
										{
											adapter.delData(0);
										}
										adapter.addMoreData(list);
									}
								}
								else
								{
									adapter.addMoreData(list);
								}
							}
							else
							{
								Toast.makeText(this, str, 2000).show();
							}
						}
					}
				}
				break;
			}
			// 提交更新按钮也选时刷新
			case REFRESH_MUTUALLESSONDO:
			{
				// 取消progress
				pd.cancel();
				// 实例化并跳转到课程已选中的课程
				Intent itss = new Intent(this, MURPMenuMutualLessonOK.class);
				startActivity(itss);
				finish();
				break;
			}
			// Shows the returned text in a dialog with a single button that only closes it.
			case REFRESH_SECCONTENTSEND:
			{
				// 取消progress
				pd.cancel();
				// 实例化错误提示框
				AlertDialog.Builder box1 = new AlertDialog.Builder(this);
				// 从参数中获取文字信息
				String strString = param[1].toString();
				// 设置消息文字内容
				box1.setMessage(strString);
				// 设置按钮
				box1.setNeutralButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// 取消提示框
							dialog.cancel();
						}
					});
				// 创建提示框
				AlertDialog conTent1 = box1.create();
				// 显示提示框
				conTent1.show();
				break;
			}
		}

	}

}
