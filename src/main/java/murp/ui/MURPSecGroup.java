/*
 * Shows the contact and group list, built from cached local rows when the last saved time is under
 * a week old and otherwise requested through a REFRESH_GROUPLIST task, with results applied in
 * refresh. The adapter is a static field shared across classes: Set calls SetList(1) on it, the
 * context menu reads entries from it, and reList and reIntList request the first or current page
 * again. Row clicks route by item id to notices, school notices, custom contacts, a group
 * conversation or a personal conversation, marking the matching messages read in SQLite first. Row
 * 0 clears and reloads the whole group list while connected. onResume and every refresh call init,
 * which toggles the offline title.
 */
package murp.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.fenvavex.pushclient.androidpn.Constants;
import co.fenvavex.pushclient.androidpn.NotificationMessagePacketListener;
import co.fenvavex.pushclient.androidpn.NotificationService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import murp.db.MURPSQLiteHelper;
import murp.db.MURPSaveSqliteTime;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPGroupAdapter;
import murp.util.MURPGroupGet;
import murp.util.MURPGroupGetLocal;
import murp.util.MURPLoginCheck;
import murp.util.MURPNetState;
import murp.util.MURPProgressDialog;

import org.jivesoftware.smack.XMPPConnection;

public class MURPSecGroup extends ListActivity implements IMurpActivity {
    /**
     * Task ids handled in refresh: REFRESH_GROUPLIST shows the list, REFRESH_REFRESH re-requests
     * it and REFRESH_ISONLINE asks whether to reconnect.
     */
    public static final int REFRESH_REFRESH = 9999;
    public static final int REFRESH_ISONLINE = 9998;
    public static final int REFRESH_GROUPLIST = 10;
    public static final String TAB_GC = "TabGC";
    /**
     * Static and shared by Set, DelAllGroup and the context menu handlers; replaced whenever page
     * 1 arrives in refresh or the cache is used in onCreate.
     */
    public static MURPGroupAdapter adapter;
    /**
     * Sent as nowpage; reset to 1 in onCreate, onDestroy, reList and the row-0 reload. When it is
     * not 1, refresh appends instead of replacing.
     */
    public static int groupnowpage = 1;
    public MURPProgressDialog pd;
    public TextView t;
    Context con;
    private NotificationManager messageNotificationManager;

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The last row does nothing and row 0 triggers a reload. Other rows read their item at
        // position - 1 while the id comes from position itself. Ids -102, -101 and -100 are fixed
        // entries; any other id is a group or a contact.
        if (position == l.getCount() - 1) {
            //no thing
        } else if (position > 0) {
            int bid = (int) l.getItemIdAtPosition(position);
            if (bid == -102) {
                Intent intent = new Intent();
                intent.setClass(this, MURPMenuNotice.class);
                startActivity(intent);
            } else if (bid == -101) {
                Intent intent = new Intent();
                // These statics must be set before startActivity, because MURPSecCustomContentOfU
                // reads them in onCreate and init; mcid -101 is then sent as tomcid.
                MURPSecCustomContentOfU.mcid = -101;
                MURPSecCustomContentOfU.cname = ((HashMap) l.getItemAtPosition(position - 1)).get("bname").toString();
                intent.setClass(this, MURPSecCustomContentOfU.class);
                startActivity(intent);
            } else if (bid == -100) {
                Intent intent = new Intent();
                intent.setClass(this, MURPSecGroupCustomContact.class);
                startActivity(intent);
            } else {
                HashMap<String, Object> box = ((HashMap<String, Object>) l.getItemAtPosition(position - 1));
                // Group rows clear notification id 1, reset GroupInt, mark every message in that
                // group read and open the group view with bid as a long, so bid must parse as a
                // long.
                if (box.get("type").equals("group")) {
                    //去除响铃
                    messageNotificationManager.cancel(1);
                    ((MURPGroupAdapter) getListAdapter()).SetList(position);
                    NotificationMessagePacketListener.GroupInt = 1;
                    MURPSQLiteHelper murp1 = MURPSQLiteHelper.getMURPSQLiteHelper(this);
                    SQLiteDatabase db = murp1.getReadableDatabase();
                    String sql = "update murp_messagecontent set isread=1 where groupid=" + bid;
                    db.execSQL(sql);
                    db.close();
                    Intent intent = new Intent();
                    intent.putExtra("mbid", Long.parseLong(box.get("bid").toString()));
                    intent.putExtra("bname", box.get("bname").toString());
                    intent.setClass(this, MURPSecGroupContentNotice.class);
                    startActivity(intent);
                } else {
                    // Any other type is a personal conversation: clears notification id 0, resets
                    // PerInt and marks read every message whose sendumcid is this bid, then opens
                    // it with mcid and cname as strings.
                    messageNotificationManager.cancel(0);
                    NotificationMessagePacketListener.PerInt = 1;
                    MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
                    SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
                    String sql = "update murp_messagecontent set isread=1 where sendumcid = ?";
                    db.execSQL(sql, new Object[]{box.get("bid").toString()});
                    db.close();
                    murpSQLiteHelper.close();
                    ((MURPGroupAdapter) getListAdapter()).SetList(position);
                    Intent intent = new Intent();
                    intent.putExtra("mcid", box.get("bid").toString());
                    intent.putExtra("cname", box.get("bname").toString());
                    intent.setClass(this, MURPSecCustomContent.class);
                    startActivity(intent);
                }
            }
        } else {
            if (pd == null)
                pd = new MURPProgressDialog(MURPSecGroup.this);
            // Row 0 reloads from page 1 only while the XMPP connection exists and is connected;
            // otherwise nothing is shown or cleared. Cached rows are deleted before GroupGet is
            // called.
            groupnowpage = 1;
            XMPPConnection contion = Constants.xmppManager
                    .getConnection();
            if (contion != null && contion.isConnected()) {
                pd.setMessage("正在刷新联系群组");
                pd.show();
                DelAllGroup();
                MURPGroupGet.GroupGet(MURPLoginCheck.umcid, groupnowpage, MURPSecGroup.this);
            } else {
                //不做处理
            }

        }
    }

    private void DelAllGroup() {
        // Empties the shared adapter if one exists, then deletes every row of murp_groupbase.
        if (adapter != null)
            adapter.DelAllData();
        MURPSQLiteHelper murp1 = MURPSQLiteHelper.getMURPSQLiteHelper(this);
        SQLiteDatabase db = murp1.getReadableDatabase();
        String sql = "delete from murp_groupbase";
        db.execSQL(sql);
        db.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupmain);
        t = (TextView) findViewById(R.id.grouptitle);
        if (MURPMainService.allActivity.contains(MURPMainService.getActivityByName("MURPSecGroup"))) {
            MURPMainService.getActivityByName("MURPSecGroup").finish();
            MURPMainService.allActivity.remove(MURPMainService.getActivityByName("MURPSecGroup"));
        }
        MURPMainService.allActivity.add(this);
        messageNotificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        groupnowpage = 1;
        registerForContextMenu(this.getListView());
        Date nowDate = new Date();
        Long[] saveDate = MURPSaveSqliteTime.getSqliteTime(this);
        // Hours since the time stored by MURPSaveSqliteTime, as elapsed milliseconds divided by
        // 3600000. A save 50 hours ago gives 50, under 168 (seven days), so the local list is
        // shown; 200 hours, or a saved time more than an hour ahead giving a negative value,
        // queues REFRESH_GROUPLIST instead. Integer division truncates toward zero, so up to an
        // hour ahead still gives 0.
        long secbox = (nowDate.getTime() - Long.parseLong(saveDate[0].toString())) / 3600000;
        if (secbox < 168 && secbox >= 0) {
            // Local rows for page 1 from MURPGroupGetLocal, with the refresh label passed to the
            // adapter.
            adapter = new MURPGroupAdapter(this, MURPGroupGetLocal.GroupGetLocal(groupnowpage, this), "刷新联系群组");
            setListAdapter(adapter);
        } else {
            registerForContextMenu(this.getListView());
            HashMap<String, Integer> tparam = new HashMap<String, Integer>();
            tparam.put("nowpage", groupnowpage);
            MURPTask task = new MURPTask(REFRESH_GROUPLIST, tparam);
            MURPMainService.newTask(task);

        }

    }


    /**
     * 重新获取群组列表
     */
    public static void reList() {
        // Restarts paging at 1 and queues REFRESH_GROUPLIST; it is static so other classes can
        // call it without an instance.
        groupnowpage = 1;
        HashMap<String, Integer> tparam = new HashMap<String, Integer>();
        tparam.put("nowpage", groupnowpage);
        MURPTask task = new MURPTask(REFRESH_GROUPLIST, tparam);
        MURPMainService.newTask(task);
    }

    /**
     * 重新获取群组列表
     *
     * @param con
     */
    public static void reIntList(Context con) {
        // Fetches the current groupnowpage for the logged-in umcid through MURPGroupGet, using the
        // given context.
        MURPGroupGet.GroupGet(MURPLoginCheck.umcid, groupnowpage, con);
    }

    public static void Set() {
        // Does nothing until an adapter exists.
        if (adapter != null) {
            adapter.SetList(1);
        }
    }

	
	
	/* (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo lm = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Map<String, Object> entry;
        // Only rows past position 1 get a menu, read at position - 1 like clicks. btype -100 gets
        // only the clear item, -101 gets none, and every other type gets clear (id 1) and delete
        // (id 2).
        if (adapter != null && lm.position > 1) {
            entry = (Map<String, Object>) adapter.getItem(lm.position - 1);
            if (!entry.get("btype").toString().equals("-100") && !entry.get("btype").toString().equals("-101")) {
                menu.setHeaderTitle(entry.get("bname").toString());
                menu.add(1, 1, 1, "清空记录");
                menu.add(1, 2, 2, "删除对话");
            } else {
                if (entry.get("btype").toString().equals("-100")) {
                    menu.setHeaderTitle(entry.get("bname").toString());
                    menu.add(1, 1, 1, "清空记录");
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the static page so the next instance starts from page 1, and unregisters this
        // instance.
        groupnowpage = 1;
        MURPMainService.allActivity.remove(this);
        finish();
        super.onDestroy();
    }

	/* (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo lm = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // Reads the entry the same way as onCreateContextMenu, so ids 1 and 2 arrive only for rows
        // that menu was built for.
        Map<String, Object> entry = (Map<String, Object>) adapter.getItem(lm.position - 1);
        MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
        SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
        String sql;
        switch (item.getItemId()) {
            case 1:
                // Clear on -100 finds murp_groupbase rows with this bname, keeps the bid of the
                // last one read and deletes that group's messages; on -101 nothing is deleted.
                if (entry.get("btype").toString().equals("-100") || entry.get("btype").toString().equals("-101")) {
                    if (entry.get("btype").toString().equals("-100")) {
                        sql = "select * from murp_groupbase where bname = ?";
                        Cursor value = db.rawQuery(sql, new String[]{entry.get("bname").toString()});
                        if (value != null && value.getCount() > 0) {
                            String groupid = "";
                            for (value.moveToFirst(); !value.isAfterLast(); value.moveToNext()) {
                                groupid = value.getString(value.getColumnIndex("bid"));
                            }
                            sql = "delete from murp_messagecontent where groupid = ?";
                            db.execSQL(sql, new Object[]{groupid});
                        }
                        value.close();
                    }
                } else {
                    // Clear on a contact removes the one-to-one messages (groupid 0) sent in
                    // either direction and blanks the friend's intr text, keeping the friend row.
                    sql = "delete from murp_messagecontent where groupid = 0 and (umcid = ? or  sendumcid = ?)";
                    db.execSQL(sql, new Object[]{entry.get("bid").toString(), entry.get("bid").toString()});
                    sql = "update murp_friend set intr =' ' where bid = ?";
                    db.execSQL(sql, new Object[]{entry.get("bid").toString()});
                }
                break;
            case 2:
                // Delete removes the friend row matching both bid and bname, plus the same
                // one-to-one messages.
                sql = "delete from murp_friend where bid = ? and bname = ?";
                db.execSQL(sql, new Object[]{entry.get("bid").toString(), entry.get("bname").toString()});
                sql = "delete from murp_messagecontent where groupid = 0 and (umcid = ? or sendumcid = ?)";
                db.execSQL(sql, new Object[]{entry.get("bid").toString(), entry.get("bid").toString()});
                break;
        }
        // After either action the list is requested again from page 1.
        db.close();
        reList();
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hands leaving to MURPMainService.promptExit instead of closing this activity, and
        // the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MURPMainService.promptExit(MURPSecGroup.this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /*(non-Javadoc)
     * @see murp.logic.IMurpActivity#init()
     */
    @Override
    public void init() {
        if (!MURPNetState.checkNet(this)) {
            // The title shows only while offline.
            t.setVisibility(View.VISIBLE);
        } else {
            t.setVisibility(View.GONE);
        }

    }

	
	
	/* (non-Javadoc)
     * @see murp.logic.IMurpActivity#refresh(java.lang.Object[])
	 */

    /**
     * 此函数是业务逻辑层向UI层传递消息的重要手段，专门用来在UI上更新数据，并非类属性的值
     *
     * @param param
     */
    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... param) {
        // init runs first, so each refresh also updates the offline title.
        init();
        int index = (Integer) param[0];
        switch (index) {
            case REFRESH_GROUPLIST:
                // Page 1 replaces the static adapter; later pages are appended to the current list
                // adapter. The dialog is cancelled only when the list has rows and a dialog
                // exists, so an empty result leaves it showing.
                if (param != null) {
                    List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) param[1];
                    if (groupnowpage != 1) {
                        if (list.size() > 0 && pd != null)
                            pd.cancel();
                        ((MURPGroupAdapter) getListAdapter()).addMoreData(list);
                    } else {
                        if (list.size() > 0 && pd != null)
                            pd.cancel();
                        adapter = new MURPGroupAdapter(this, list, "刷新联系群组");
                        setListAdapter(adapter);
                    }
                }
                break;
            case REFRESH_REFRESH:
                System.out.println("刷新链接状态");
                reList();
                break;
            case REFRESH_ISONLINE:
                try {
                    // param[1] is put before the re-login question. Confirm sets
                    // Constants.isonline and asks the XMPP manager to connect; cancel closes the
                    // dialog and stops NotificationService using its intent. Failures while
                    // building the dialog are only logged.
                    AlertDialog.Builder box = new AlertDialog.Builder(this);
                    box.setMessage(param[1] + "是否再次登录？");
                    box.setNeutralButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Constants.isonline = true;
                            Toast.makeText(MURPSecGroup.this, "正在重连，请稍后。", 5000).show();
                            Constants.xmppManager.connect();
                        }
                    });
                    box.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = NotificationService.getIntent();
                            stopService(intent);

                        }
                    });
                    box.create().show();
                } catch (Exception e) {
                    Log.i("AlertDialog异常", e.toString());

                }
                // The list is requested again as soon as the dialog is shown, whatever the user
                // later chooses.
                reList();
                break;
        }
    }
}
