/*
 * Shows school notices for the mcid and cname held in static fields as a list, requesting rows
 * through MURPMainService tasks and drawing what comes back in refresh. onCreate retires any
 * earlier instance, registers this one in MURPMainService.allActivity, marks unread school rows in
 * SQLite as read and calls init, which starts the service if needed and queues the first request.
 * The refresh button, the delete menu item and init all queue REFRESH_SECCONTENTVIEWOFU with the
 * current mcid. refresh stores the returned rows in notices, which row clicks and deletes index
 * directly.
 */
package murp.ui;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import co.fenvavex.pushclient.androidpn.NotificationPacketListener;

import java.util.HashMap;
import java.util.List;

import murp.db.MURPClickSum;
import murp.db.MURPSQLiteHelper;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPAdapterContent;
import murp.util.MURPProgressDialog;

public class MURPSecCustomContentOfU extends ListActivity implements IMurpActivity {
    /**
     * MURPSecGroup assigns cname and mcid before starting this activity; cname feeds the title in
     * onCreate and mcid is sent as tomcid in every request.
     */
    public static String cname;
    public static int mcid;
    public final static int REFRESH_SECCONTENTSENDOFU = 121;
    public final static int REFRESH_SECCONTENTVIEWOFU = 131;
    /**
     * Static, so the page number outlives each instance; init sends it as nowpage and refresh uses
     * it to choose between replacing and appending. In this class only the
     * REFRESH_SECCONTENTSENDOFU branch resets it to 1.
     */
    public static int schoolnowpage = 1;
    public ListAdapter adapter;
    public MURPProgressDialog pd;
    public TextView tv;
    public Button btlong, btback;
    /**
     * Rows shown by the current SimpleAdapter; list positions index straight into it for replies
     * and deletes, with no header offset.
     */
    private List<HashMap<String, Object>> notices;
    private NotificationManager messageNotificationManager;

	/* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menuseccustomcontentofu);
        // If allActivity already holds the instance that getActivityByName returns for this name,
        // that instance is finished and removed, so only this one stays registered; this must run
        // before add(this) below.
        if (MURPMainService.allActivity.contains(MURPMainService.getActivityByName("MURPSecCustomContentOfU"))) {
            MURPMainService.getActivityByName("MURPSecCustomContentOfU").finish();
            MURPMainService.allActivity.remove(MURPMainService.getActivityByName("MURPSecCustomContentOfU"));
        }
        // Calls SetList(1) on MURPSecGroup's shared adapter when one exists.
        MURPSecGroup.Set();

        MURPClickSum.Insert_Click("schoolnotice", MURPSecCustomContentOfU.this);

        //清空状态栏消息数
        messageNotificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        // Resets the school counter, then marks every unread row (state 0) in
        // murp_messagecontentschool as read (state 1), opening and closing the helper within this
        // step.
        NotificationPacketListener.SchoolInt = 1;
        MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
        SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
        String sql = "update murp_messagecontentschool set state=1 where  state= 0";
        db.execSQL(sql);
        db.close();
        murpSQLiteHelper.close();
        tv = (TextView) findViewById(R.id.uwidget93);
        // The title is the static cname followed by a tap-to-reply hint.
        tv.setText(cname + "(点击可回复)");
        MURPMainService.allActivity.add(this);

        //获取必要初始化信息
        init();

        //绑定刷新按钮监听器
        btlong = (Button) findViewById(R.id.uwidget90);
        // Refresh button: reuses or creates the progress dialog, then queues page 1 for mcid.
        // refresh picks its branch from the static schoolnowpage, not from this nowpage value.
        btlong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pd == null) {
                    pd = new MURPProgressDialog(MURPSecCustomContentOfU.this);
                }
                pd.setMessage("正在更新中......");
                pd.show();
                HashMap<String, Integer> tparam = new HashMap<String, Integer>();
                tparam.put("nowpage", 1);
                tparam.put("tomcid", mcid);
                MURPTask task = new MURPTask(REFRESH_SECCONTENTVIEWOFU, tparam);
                MURPMainService.newTask(task);
            }
        });
        btback = (Button) findViewById(R.id.uwidget89);
        btback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(this.getListView());
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Rows open only once a list has arrived. Each of the eight keys must map to a non-null
        // value because toString is called on it, and all are passed to ReplyNotice as strings.
        if (notices.size() > 0) {
            Intent intent = new Intent(MURPSecCustomContentOfU.this, ReplyNotice.class);
            Bundle b = new Bundle();
            b.putString("conid", notices.get(position).get("conid").toString());
            b.putString("type", notices.get(position).get("type").toString());
            b.putString("content", notices.get(position).get("content").toString());
            b.putString("sendtime", notices.get(position).get("sendtime").toString());
            b.putString("tSendTime", notices.get(position).get("tSendTime").toString());
            b.putString("phoneno", notices.get(position).get("phoneno").toString());
            b.putString("spno", notices.get(position).get("spno").toString());
            b.putString("spname", notices.get(position).get("spname").toString());
            intent.putExtras(b);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the shared list so a later onCreate does not try to finish
        // it.
        MURPMainService.allActivity.remove(this);
        finish();
    }

    /*(non-Javadoc)
     * @see murp.logic.IMurpActivity#init()
     */
    @Override
    public void init() {
        // Starts MURPMainService when it is not found among running services, before queuing the
        // first request through MURPMainService.newTask.
        if ((!this.isInLauncherByMsgService())) {
            Intent it = new Intent(this, MURPMainService.class);
            this.startService(it);
        }
        if (pd == null) {
            pd = new MURPProgressDialog(this);
        }
        pd.setMessage("正在获取学校通知");
        pd.show();
        HashMap<String, Integer> tparam = new HashMap<String, Integer>();
        // Requests the page held in schoolnowpage, so a new instance asks for whatever page the
        // static field last held, with tomcid set to mcid.
        tparam.put("nowpage", schoolnowpage);
        tparam.put("tomcid", mcid);
        MURPTask task = new MURPTask(REFRESH_SECCONTENTVIEWOFU, tparam);
        MURPMainService.newTask(task);
    }


	
	/* (non-Javadoc)
     * @see murp.logic.IMurpActivity#refresh(java.lang.Object[])
	 */

    /**
     * 此函数是业务逻辑层向UI层传递消息的重要手段，专门用来在UI上更新数据，并非类属性的值
     * @param param
     */
    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... param) {
        // param[0] is the task id and param[1] carries the row list for both handled ids; any
        // other id is ignored.
        int index = (Integer) param[0];
        switch (index) {
            case REFRESH_SECCONTENTVIEWOFU: {
                // Page 1 replaces the adapter with a SimpleAdapter that binds sendtime and
                // content. Later pages go through a cast to MURPAdapterContent.
                if (schoolnowpage == 1) {
                    pd.cancel();
                    notices = (List<HashMap<String, Object>>) param[1];
                    adapter = new SimpleAdapter(this, notices, R.layout.menurssone1, new String[]{"sendtime", "content"},
                            new int[]{R.id.rssTime, R.id.rsstitle});

                    this.setListAdapter(adapter);
                } else {
                    pd.cancel();
                    ((MURPAdapterContent) getListAdapter()).addMoreData((List<HashMap<String, Object>>) param[1]);
                }
                // Clears notification id 2 after either page branch.
                messageNotificationManager.cancel(2);

                break;
            }
            case REFRESH_SECCONTENTSENDOFU: {
                pd.cancel();
                // The new list is kept in notices and shown row for row like page 1, so clicks and
                // deletes read the row that was tapped.
                notices = (List<HashMap<String, Object>>) param[1];
                adapter = new SimpleAdapter(this, notices, R.layout.menurssone1, new String[]{"sendtime", "content"},
                        new int[]{R.id.rssTime, R.id.rsstitle});
                this.setListAdapter(adapter);
                // Resets paging so the next init or delete asks for page 1 again.
                schoolnowpage = 1;
                break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // A single item with id 1, which onContextItemSelected acts on.
        menu.add(1, 1, 1, "删除");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // lm.position indexes notices directly, the same way row clicks do.
        AdapterView.AdapterContextMenuInfo lm = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        switch (item.getItemId()) {
            case 1: {
                // Deletes the row's conid from murp_messagecontentschool and the same value as
                // Noticeid from murp_notice, then closes the helper before asking for the list
                // again.
                MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
                SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
                String sql = "delete from murp_messagecontentschool where conid = ?";
                db.execSQL(sql, new Object[]{notices.get(lm.position).get("conid").toString()});
                sql = "delete from murp_notice where Noticeid = ?";
                db.execSQL(sql, new Object[]{notices.get(lm.position).get("conid").toString()});
                db.close();
                murpSQLiteHelper.close();

                // Re-queues the current page for mcid so refresh can redraw the list without the
                // deleted row.
                HashMap<String, Integer> tparam = new HashMap<String, Integer>();
                tparam.put("nowpage", schoolnowpage);
                tparam.put("tomcid", mcid);
                MURPTask task = new MURPTask(REFRESH_SECCONTENTVIEWOFU, tparam);
                MURPMainService.newTask(task);
                break;
            }
        }
        // The superclass result is returned for every item, including the one handled here.
        return super.onContextItemSelected(item);
    }

    /**
     * 检查MURPMainService服务是否正在运行
     *
     * @return 服务正在运行时为true
     */
    private boolean isInLauncherByMsgService() {
        boolean IsAlive = false;
        try {
            //获取系统中运行的服务信息
            ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningServices(30) returns at most 30 entries, so the service is only found if
            // it is among them; the match is on the fully qualified class name.
            List<ActivityManager.RunningServiceInfo> mServiceList = myManager.getRunningServices(30);
            for (int i = 0; i < mServiceList.size(); i++) {
                //获指定服务名服务信息
                if ("murp.logic.MURPMainService".equals(mServiceList.get(i).service.getClassName())) {
                    IsAlive = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while querying counts as not running, which makes init start the
            // service.
            IsAlive = false;
        }
        return IsAlive;
    }

}
