/*
 * Shows the newest notices of one kind and opens a detail screen for a tapped row; the kind comes
 * from a two-entry spinner (school or group) or from a Type extra. onCreate first closes every
 * activity tracked in MURPMainService.allActivity. When the service is not running, it starts it
 * and restores the saved login ids. It then calls init, which queues a task chosen by the static
 * type field. refresh is called back with one of three codes, fills or extends the list depending
 * on nowpage, and cancels the matching status bar notification. The back button and back key both
 * go to MURPMainAuto and close this screen.
 */
package murp.ui;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import co.fenvavex.pushclient.androidpn.NotificationPacketListener;

import java.util.HashMap;
import java.util.List;

import murp.db.MURPSaveLoginData;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPAdapterContentViewNew;
import murp.util.MURPProgressDialog;

/**
 * 最新通知
 */
public class MURPMenuNotice extends ListActivity implements IMurpActivity
{
    // 常量，用来标识刷新群组最新通知的方法
    public static final int REFRESH_SECGROUPCONTENTVIEWNEW = 20;

    // 常量，用来标识刷新最新学校通知的方法
    public static final int REFRESH_SECUCONTENTVIEWNEW = 201;

    // 常量，用来标识刷新最新所有通知的方法
    public static final int REFRESH_SECCONTENTVIEWNEW = 202;

    // 自定义适配器
    public MURPAdapterContentViewNew adapter;

    /**
     * Static, so the selection outlives this instance; 0 means school notices, 1 group notices,
     * and any other value, reachable only through the Type extra, uses task 14.
     */
    public static int type;

    public EditText etcontent;

    public Button btBack;

    public Button btRefurbish;

    // 自定义对话框
    public MURPProgressDialog pd;

    // 标题文本框
    public TextView tv;

    // 下拉列表适配器
    ArrayAdapter<String> adapterSp;

    // 当前页数
    public int nowpage = 1;

    public static int mcid;

    // 消息管理器
    private NotificationManager messageNotificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 加载布局文件
        setContentView(R.layout.menunotice);
        // 获取通知管理器
        messageNotificationManager = (NotificationManager) this.getSystemService(
                android.app.Service.NOTIFICATION_SERVICE);
        try
        {
            // A missing extras bundle, a missing Type string or non-numeric text all throw and
            // fall back to 0, school notices.
            type = Integer.parseInt(getIntent().getExtras().getString("Type"));
        }
        catch (Exception e)
        {
            type = 0;
        }
        // Removes index 0 until the list is empty, finishing each activity first, so this screen
        // ends up as the only tracked one; with 3 tracked screens the loop runs three times.
        while (MURPMainService.allActivity.size() > 0)
        {
            MURPMainService.allActivity.get(0).finish();
            MURPMainService.allActivity.remove(MURPMainService.allActivity.get(0));
        }
        // The service is started and mcid and umcid restored from saved login data only when the
        // service is not running, so a running service keeps its current ids.
        if (MURPMainService.isrun == false)
        {
            // 实例化服务
            Intent it = new Intent(MURPMenuNotice.this, MURPMainService.class);
            // 启动服务
            startService(it);
            // 恢复记录的登录信息
            MURPMainService.mcid = MURPSaveLoginData.getDataMcid(this);
            MURPMainService.umcid = MURPSaveLoginData.getDataUMcid(this);
        }
        // 执行初始化方法
        init();
        // 添加到Activity集合
        MURPMainService.allActivity.add(this);
        // Spinner positions match the type values used by init and onListItemClick: position 0 is
        // school notices and position 1 group notices.
        adapterSp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapterSp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 给下拉框菜单添加菜单内容

        adapterSp.add("学校通知");
        adapterSp.add("群组通知");
        // 获取下拉框菜单对象
        Spinner spinner = (Spinner) findViewById(R.id.mnttypeSpinner);
        // 为下拉列表添加适配器
        spinner.setAdapter(adapterSp);
        spinner.setSelection(type, true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            /**
             * 从下拉列表中选中项目时执行的方法
             */
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // 获取选中框的对象
                type = arg0.getSelectedItemPosition();
                // 设置选中框的可视属性
                arg0.setVisibility(View.VISIBLE);
                // Each selection reloads the list for the new type through init.
                init();
            }

            /**
             * 默认没有选中任何下拉框选项时执行的方法
             */
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        // 获取返回主界面的按扭
        btBack = (Button) findViewById(R.id.mntwidget89);
        // 给按钮添加监听器
        btBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes to MURPMainAuto rather than back to a previous screen, since the loop in
                // onCreate has already finished the tracked ones.
                Intent intent = new Intent(MURPMenuNotice.this, MURPMainAuto.class);
                startActivity(intent);
                finish();

            }
        });
        // 获取刷新界面的按扭
        btRefurbish = (Button) findViewById(R.id.mntwidget90);
        // 给按钮添加监听器
        btRefurbish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                init();
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // 调用基本方法
        super.onListItemClick(l, v, position, id);
        // 如果单击项位置为0
        if (position == 0)
        {
            // 刷新方法
            this.init();
        }
        else if (position > 0)
        {
            // 否则进入到内容详情Activity中

            Intent intent = new Intent();
            // Rows are maps; for types other than 0 their type entry must hold numeric text or
            // Long.parseLong throws, and inputdescribe becomes the detail screen's title.
            HashMap<String, Object> box = (HashMap<String, Object>) l.getItemAtPosition(position);
            if (type == 0)
            {
                // School notices pass nothing in the Intent: the title goes through a static field
                // on the detail class, set before the activity starts.
                MURPSecCustomContentOfU.cname = "学校通知";
                intent.setClass(MURPMenuNotice.this, MURPSecCustomContentOfU.class);
                startActivity(intent);
            }
            else if (type == 1)
            {
                // For groups the row's type value is passed as mbid.
                intent.putExtra("mbid", Long.parseLong(box.get("type").toString()));
                intent.putExtra("bname", box.get("inputdescribe").toString());
                intent.setClass(MURPMenuNotice.this, MURPSecGroupContentNotice.class);
                startActivity(intent);
            }
            else
            {
                // Any other type passes the same two values as mcid and cname instead.
                intent.putExtra("mcid", Long.parseLong(box.get("type").toString()));
                intent.putExtra("cname", box.get("inputdescribe").toString());
                intent.setClass(MURPMenuNotice.this, MURPSecCustomContent.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean k;
        // The back key is consumed here (true is returned) and handled
        // like the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(MURPMenuNotice.this, MURPMainAuto.class);
            startActivity(intent);
            // Removed here as well as in onDestroy; removing an entry that is already gone leaves
            // the list unchanged.
            MURPMainService.allActivity.remove(this);
            this.finish();
            k = true;
        }
        else
        {
            k = super.onKeyDown(keyCode, event);
        }
        return k;
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters before super.onDestroy, so a later sweep of allActivity in onCreate no
        // longer reaches this screen.
        MURPMainService.allActivity.remove(this);
        super.onDestroy();
        this.finish();
    }

    @Override
    public void init()
    {

        // The progress dialog is created once and reused; every init shows it again and refresh
        // cancels it.
        if (null == pd)
        {
            // 初始化对话框
            pd = new MURPProgressDialog(MURPMenuNotice.this);
        }
        // 设置对话框文字内容
        pd.setMessage("正在获取最新通知内容");
        // 显示对话框
        pd.show();
        // 判断选择框所选内容
        if (type == 0)
        {
            // 设置是学校类型的消息
            NotificationPacketListener.SchoolInt = 1;
            // 获取学校通知内容
            MURPTask task = new MURPTask(REFRESH_SECUCONTENTVIEWNEW, null);
            // Only the school branch sets NotificationPacketListener.SchoolInt, and it does so
            // before this task is queued.
            MURPMainService.newTask(task);
        }
        else if (type == 1)
        {
            // 获取群组的内容
            MURPTask task = new MURPTask(REFRESH_SECGROUPCONTENTVIEWNEW, null);
            MURPMainService.newTask(task);
        }
        else
        {
            // Types other than 0 and 1 queue task 14 with no parameters.
            MURPTask task = new MURPTask(14, null);
            MURPMainService.newTask(task);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... param)
    {
        // 从参数里获取int判断执行方法
        switch ((Integer) param[0])
        {
            // All three cases follow one pattern: on page 1 a new adapter replaces the list, on a
            // later page the rows are appended to the current adapter, and the progress dialog is
            // cancelled either way.
            case REFRESH_SECGROUPCONTENTVIEWNEW:
            {
                // 判断是否是第一页
                if (nowpage == 1)
                {
                    // 取消progress
                    pd.cancel();
                    // 创建新的adapter对象
                    adapter = new MURPAdapterContentViewNew(this, (List<HashMap<String, Object>>) param[1]);
                    // 给listActivity添加adapter
                    setListAdapter(adapter);
                }
                else
                {
                    // 取消progress
                    pd.cancel();
                    // 添加数据到adapter
                    ((MURPAdapterContentViewNew) this.getListAdapter()).addMoreData((List<HashMap<String, Object>>) param[1]);
                }
                // 取消通知栏上对应的通知
                messageNotificationManager.cancel(1);
                // Group results cancel notification 1; the school case below cancels 2 and the
                // last case 0.
                break;
            }
            case REFRESH_SECUCONTENTVIEWNEW:
            {
                if (nowpage == 1)
                {
                    // 取消progress
                    pd.cancel();
                    // 创建新的adapter对象
                    adapter = new MURPAdapterContentViewNew(this, (List<HashMap<String, Object>>) param[1]);
                    // 给listActivity添加adapter
                    setListAdapter(adapter);
                }
                else
                {
                    // 取消progress
                    pd.cancel();
                    // 添加数据到adapter
                    ((MURPAdapterContentViewNew) this.getListAdapter()).addMoreData((List<HashMap<String, Object>>) param[1]);
                }
                // 取消通知栏上对应的通知
                messageNotificationManager.cancel(2);
                break;
            }
            case REFRESH_SECCONTENTVIEWNEW:
            {
                if (nowpage == 1)
                {
                    // 取消progress
                    pd.cancel();
                    // 创建新的adapter对象
                    adapter = new MURPAdapterContentViewNew(this, (List<HashMap<String, Object>>) param[1]);
                    // 给listActivity添加adapter
                    setListAdapter(adapter);
                }
                else
                {
                    // 取消progress
                    pd.cancel();
                    // 添加数据到adapter
                    ((MURPAdapterContentViewNew) this.getListAdapter()).addMoreData((List<HashMap<String, Object>>) param[1]);
                }
                // 取消通知栏上对应的通知
                messageNotificationManager.cancel(0);
                break;
            }

        }
    }

}
