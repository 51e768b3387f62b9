package murp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import co.fenvavex.pushclient.androidpn.Constants;
import co.fenvavex.pushclient.androidpn.NotificationService;

import murp.db.MURPSQLiteHelper;
import murp.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.velsalia.packet.ExtensionPoint;

import stubserver.PushServer;

/** The push jobs: notices and messages the push server sends, the forced logout, the group list and members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class PushTest {
	Host host;
	PushServer push;

	@Before
	public void setUp() throws Exception {
		push = Host.server().push;
		host = new Host();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Logs in with a saved login and waits until the push client is online. */
	private MURPMain login(String user, int umcid) throws Exception {
		MURPMain main = host.loggedIn(user);
		assertTrue(online(umcid));
		return main;
	}

	/** The client connects on its own thread and the main looper runs meanwhile, as on a device. */
	private boolean online(final int umcid) throws Exception {
		return host.waitFor(() -> push.isOnline(umcid), 10000);
	}

	/** Whether the client of umcid sent the receipt or ack of type for the push id. */
	private boolean sent(final int umcid, final String type, final String id) throws Exception {
		return host.waitFor(() -> push.sent(umcid, type).contains(id), 5000);
	}

	private MURPSecGroup groups(MURPMain main) throws Exception {
		((RadioButton) main.findViewById(R.id.radio_button3)).performClick();
		host.pump();
		return (MURPSecGroup) main.getLocalActivityManager().getCurrentActivity();
	}

	private Notification notification(final int id) throws Exception {
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.waitFor(() -> shadowOf(nm).getNotification(id) != null, 10000));
		return shadowOf(nm).getNotification(id);
	}

	private static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private String row(String sql) {
		SQLiteDatabase db = new MURPSQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		if (c.moveToFirst())
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(i > 0 ? "|" : "").append(c.getString(i));
		c.close();
		db.close();
		return sb.toString();
	}

	private boolean listShows(final ListView l, final String text) throws Exception {
		return host.waitFor(() -> {
			for (int i = 0; i < l.getChildCount(); i++)
				if (Host.texts(l.getChildAt(i)).contains(text))
					return true;
			return false;
		}, 10000);
	}

	private void click(ListView l, String text) throws Exception {
		assertTrue(listShows(l, text));
		for (int i = 0; i < l.getChildCount(); i++)
			if (Host.texts(l.getChildAt(i)).contains(text)) {
				int pos = l.getFirstVisiblePosition() + i;
				l.performItemClick(l.getChildAt(i), pos, l.getItemIdAtPosition(pos));
				host.pump();
				return;
			}
	}

	@Test
	public void schoolNoticeIsStoredAndNotified() throws Exception {
		login("t001", 20001);
		String id = push.pushSchoolNotice(20001, 77, "周五停课一天", "教务处", "106900001", "010-62700003");
		Notification n = notification(2);
		assertTrue(text(n), text(n).endsWith("条学校通知,请及时查收！"));
		assertEquals(MURPSecCustomContentOfU.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(host.waitFor(() -> "周五停课一天|20001|0|教务处".equals(
				row("select schoolcontent, mcid, state, spname from murp_messagecontentschool where conid=77")), 5000));
		assertTrue(sent(20001, "result", id));
	}

	@Test
	public void groupMessageArrives() throws Exception {
		login("t001", 20001);
		String id = push.pushGroupMessage(20002, 1, "明天班会改到下午");
		assertTrue(text(notification(1)).endsWith("条即时通知,请及时查收！"));
		assertTrue(host.waitFor(() -> "20001|0".equals(row("select umcid, isread from murp_messagecontent where groupid=1 and "
				+ "messagecontent='明天班会改到下午'")), 5000));
		assertTrue(sent(20001, "groupstate", id));
	}

	@Test
	public void personalMessageReachesTheOtherTeacher() throws Exception {
		login("t002", 20002);
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
				MURPSecCustomContent.class).putExtra("mcid", "20001").putExtra("cname", "王老师")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		final MURPSecCustomContent chat = host.waitFor(MURPSecCustomContent.class, 5000);
		assertTrue(host.waitFor(() -> chat.getListAdapter() != null, 5000));
		((EditText) chat.findViewById(R.id.widget97)).setText("王老师,下午开会");
		chat.findViewById(R.id.widget98).performClick();
		assertTrue(host.waitFor(() -> {
			for (Object o : push.sent(20002, "headline"))
				if (((ExtensionPoint) o).getContent().equals("王老师,下午开会"))
					return true;
			return false;
		}, 10000));
		host.close();
		host = new Host();
		MURPSecGroup g = groups(login("t001", 20001));
		assertTrue(text(notification(0)).endsWith("条个人通知,请及时查收！"));
		assertEquals("0", row("select isread from murp_messagecontent where umcid=20001 and sendumcid=20002"));
		assertTrue(listShows(g.getListView(), "李老师\n王老师,下午开会"));
	}

	@Test
	public void forcedLogoutReachesTheGroupScreen() throws Exception {
		MURPSecGroup g = groups(login("t001", 20001));
		AlertDialog d = forceLogout();
		assertEquals("您的账号已在别处登录，是否再次登录？", shadowOf(d).getMessage().toString());
		assertFalse(Constants.isonline);
		assertTrue(listShows(g.getListView(), "未连接"));
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(online(20001));
		forceLogout().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump();
		assertNull(host.service(NotificationService.class));
	}

	private AlertDialog forceLogout() throws Exception {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(push.forceLogout(20001, "您的账号已在别处登录，"));
		assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void groupListAndMembersLoad() throws Exception {
		MURPSecGroup g = groups(login("t001", 20001));
		ListView l = g.getListView();
		assertTrue(listShows(l, "刷新联系群组"));
		click(l, "刷新联系群组");
		assertTrue(listShows(l, "数学教研室"));
		assertTrue(listShows(l, "2012级计科1班"));
		click(l, "数学教研室");
		MURPSecGroupContentNotice notice = host.waitFor(MURPSecGroupContentNotice.class, 5000);
		notice.findViewById(R.id.gwidget90).performClick();
		host.pump();
		MURPSecGroupCustom members = host.waitFor(MURPSecGroupCustom.class, 5000);
		assertTrue(listShows(members.getListView(), "李老师"));
		assertTrue(listShows(members.getListView(), "张老师"));
	}
}
