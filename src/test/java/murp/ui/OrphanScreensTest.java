package murp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import murp.db.MURPSQLiteHelper;
import murp.db.MURPSaveLocation;
import murp.host.Host;
import murp.logic.MURPMainService;
import murp.util.MURPBMAdapter;
import murp.util.MURPLoginCheck;
import murp.util.MURPProgressDialog;
import stubserver.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens no tab reaches, started by an explicit intent as the host can start any declared activity. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {
	Host host;
	Platform platform;

	@Before
	public void setUp() throws Exception {
		platform = Host.server().platform;
		host = new Host();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Logs in with a saved login and waits for the main screen, so the services run for this user. */
	private void loggedIn(String login) throws Exception {
		assertNotNull(host.loggedIn(login));
	}

	private <T extends Activity> T open(Class<T> cls, String... extras) throws Exception {
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context rather than from an activity.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Extras are read as key-value pairs in order, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < extras.length; i += 2)
			it.putExtra(extras[i], extras[i + 1]);
		RuntimeEnvironment.getApplication().startActivity(it);
		T a = host.waitFor(cls, 5000);
		assertNotNull(a);
		return a;
	}

	private boolean shows(final Activity a, final String text) throws Exception {
		return host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The text may be anywhere in the window's view tree, and the match is a substring
				// test.
				return Host.texts(a.getWindow().getDecorView()).contains(text);
			}
		}, 10000);
	}

	private boolean toast(final String text) throws Exception {
		return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private AlertDialog alert(final String title) throws Exception {
		// MURPProgressDialog is skipped so a loading dialog is never returned. A null title
		// accepts any showing alert; otherwise the whole title must match.
		assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof MURPProgressDialog)
				&& (title == null || title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())),
				10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void row(ListView l, int position) {
		// Unlike the other test classes, this helper passes the adapter's own item id and not the
		// position.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
	}

	private void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// A horizontal swipe at y 100, with a midpoint move, the three events spread over 80 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, to, 100, 0));
		host.pump();
	}

	@Test
	public void helpPagesFollowTheSwipeAndThePageAfterTheLastClosesIt() throws Exception {
		MURPHelp help = open(MURPHelp.class);
		View pages = help.findViewById(R.id.HelpLayout);
		View[] dots = { help.findViewById(R.id.helpimage0), help.findViewById(R.id.helpimage1),
				help.findViewById(R.id.helpimage3) };
		for (int page = 0; page < 3; page++) {
			for (int d = 0; d < 3; d++)
				assertEquals("page " + page + " dot " + d, d != page, dots[d].isEnabled());
			// A right-to-left swipe goes to the next page, and the third swipe, past the last
			// page, finishes the help screen.
			swipe(pages, pages.getWidth() - 10, 10);
		}
		assertTrue(help.isFinishing());
	}

	@Test
	public void loginalterChangesTheLoginAndOpensMain() throws Exception {
		loggedIn("t002");
		MURPloginalter alter = open(MURPloginalter.class);
		// The server-side record is changed by this test, so finally restores its login and
		// password.
		Platform.User u = platform.userByLogin("t002");
		try {
			((EditText) alter.findViewById(R.id.altloginnametext)).setText("t002");
			((EditText) alter.findViewById(R.id.altloginpasstext)).setText("123456");
			((EditText) alter.findViewById(R.id.altloginpasstextn)).setText("654321");
			((EditText) alter.findViewById(R.id.altloginpasstextnn)).setText("654320");
			alter.findViewById(R.id.altloginbuttongo).performClick();
			// The two new passwords differ, so the toast appears and nothing is sent.
			assertTrue(toast("新密码与确认密码不同"));
			((EditText) alter.findViewById(R.id.altloginpasstext)).setText("wrong");
			((EditText) alter.findViewById(R.id.altloginpasstextnn)).setText("654321");
			alter.findViewById(R.id.altloginbuttongo).performClick();
			assertTrue(toast("原用户名或密码错误"));
			// A wrong old password is refused, and the server's password stays unchanged.
			assertEquals("123456", u.pass);
			((EditText) alter.findViewById(R.id.altloginpasstext)).setText("123456");
			((EditText) alter.findViewById(R.id.altloginnametextn)).setText("t002new");
			alter.findViewById(R.id.altloginbuttongo).performClick();
			// With a new name and matching new passwords the change succeeds, main opens and this
			// screen finishes.
			assertNotNull(host.waitFor(MURPMain.class, 10000));
			assertTrue(alter.isFinishing());
			// Afterwards the old name with the new password gives -2, and the new name with the
			// new password gives 0.
			assertEquals(-2, MURPLoginCheck.LoginCheck(alter, "t002", "654321"));
			assertEquals(0, MURPLoginCheck.LoginCheck(alter, "t002new", "654321"));
		} finally {
			u.login = "t002";
			u.pass = "123456";
		}
	}

	@Test
	public void loginalterClosedByItsBackButtonLeavesTheServiceList() throws Exception {
		MURPloginalter alter = open(MURPloginalter.class);
		alter.findViewById(R.id.altwidget109).performClick();
		host.pump();
		// The back button destroys the screen and removes it from the service's activity list.
		assertTrue(alter.isDestroyed());
		assertFalse(MURPMainService.allActivity.contains(alter));
	}

	/** Taps the row of the item with this lid, as the user taps it on screen (the row shown at that position). */
	private void tapItem(MURPMenuBM bm, String lid) {
		ListView l = bm.getListView();
		List<HashMap<String, Object>> alls = ((MURPBMAdapter) l.getAdapter()).alls;
		for (int i = 0; i < alls.size(); i++)
			if (alls.get(i).get("lid").equals(lid)) {
				// The item at alls index i is shown one row lower, so index 0 is tapped at row 1.
				// An unknown lid taps nothing.
				row(l, i + 1);
				return;
			}
	}

	private static String selected(MURPMenuBM bm) {
		StringBuilder sb = new StringBuilder();
		// Lids whose isSelect is true are collected in list order and joined with single spaces.
		for (HashMap<String, Object> m : ((MURPBMAdapter) bm.getListAdapter()).alls)
			if ((Boolean) m.get("isSelect"))
				sb.append(m.get("lid")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void registrationChargesTheChosenItemsAndListsThem() throws Exception {
		loggedIn("t002");
		MURPMenuBM bm = open(MURPMenuBM.class);
		assertTrue(shows(bm, "六级口语考试"));
		tapItem(bm, "-1");
		// Item -1 depends on item 1, so it can't be chosen first; once item 1 is chosen, it can.
		assertTrue(toast("该报名项目有关联的主项目,请先报名主项目后再报该项目"));
		tapItem(bm, "1");
		tapItem(bm, "-1");
		assertEquals("1 -1", selected(bm));
		tapItem(bm, "1");
		// Item 1 can't be dropped while its dependent item is chosen, and choosing item 4 twice
		// leaves it unselected.
		assertTrue(toast("该报名项目有关联的附属项目,请先退报附属项目后再退报该项目"));
		tapItem(bm, "4");
		tapItem(bm, "4");
		assertEquals("1 -1", selected(bm));
		bm.findViewById(R.id.bmwidget98).performClick();
		AlertDialog confirm = alert("确认报名项目");
		// The confirmation charges 80.0 for the two chosen items, while the result screen totals
		// 120.0 and lists a third registered item besides them.
		assertTrue(shadowOf(confirm).getMessage().toString().contains("总费用80.0元"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MURPMenuBMOK ok = host.waitFor(MURPMenuBMOK.class, 10000);
		assertNotNull(ok);
		assertTrue(shows(ok, "已报名项目总费用:120.0元"));
		String t = Host.texts(ok.getWindow().getDecorView());
		assertTrue(t, t.contains("全国英语六级考试") && t.contains("六级口语考试") && t.contains("普通话水平测试"));
	}

	@Test
	public void chosenCoursesAreListedWithTheirCreditTotal() throws Exception {
		loggedIn("t001");
		MURPMenuMutualLessonOK ok = open(MURPMenuMutualLessonOK.class);
		// The list of chosen courses is checked against its credit total and two course names.
		assertTrue(shows(ok, "选中课程的学分总计:2.0"));
		String t = Host.texts(ok.getWindow().getDecorView());
		assertTrue(t, t.contains("摄影基础") && t.contains("教育名家讲座"));
	}

	@Test
	public void colourfulLifeItemShowsItsContentInADialog() throws Exception {
		loggedIn("t002");
		MURPMenuColourfulLife cl = open(MURPMenuColourfulLife.class);
		GridView grid = (GridView) cl.findViewById(R.id.MurpMenuGrid);
		// Grid position 4 shows its content in a dialog without a title.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		AlertDialog box = alert(null);
		String text = shadowOf(box).getMessage().toString();
		assertTrue(text, text.startsWith("今日菜谱") && text.contains("红烧肉"));
		cl.finish();
		host.pump();
		// Finishing the screen removes it from the service's activity list.
		assertFalse(MURPMainService.allActivity.contains(cl));
	}

	@Test
	public void ratingIsCountedAndForwardedToAChosenGroup() throws Exception {
		loggedIn("t002");
		// Extras: dname is the name shown, dmphone the number dialled, boxC the text forwarded,
		// and type the marker in the forwarded text.
		MURPDis dis = open(MURPDis.class, "dname", "第三食堂", "dmphone", "010-62700008", "boxC", "第三食堂", "type", "1");
		assertTrue(shows(dis, "好评(0)"));
		// asks for older comments (there are none) before leaving for the chat
		row(dis.getListView(), 0);
		// diswidget90 starts a call to the dmphone number, which the shadow application records.
		dis.findViewById(R.id.diswidget90).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:010-62700008", call.getDataString());
		assertEquals(Intent.ACTION_CALL, call.getAction());
		dis.findViewById(R.id.cateDisG).performClick();
		AlertDialog groups = alert("选择准备告知评论的伙伴");
		// Group item 1 opens the group chat with mbid 2. Its boxC is built from type 1 and the
		// name: "|&1//&" followed by the rating word and the name.
		shadowOf(groups).clickOnItem(1);
		MURPSecGroupContent chat = host.waitFor(MURPSecGroupContent.class, 10000);
		assertNotNull(chat);
		assertEquals(2, chat.getIntent().getLongExtra("mbid", 0));
		assertEquals("|&1//&好评第三食堂", chat.getIntent().getStringExtra("boxC"));
		host.back();
		// Back on the rating screen, the count has gone from 0 to 1 and the new entry is listed.
		assertTrue(shows(dis, "好评(1)"));
		assertTrue(Host.texts(dis.getWindow().getDecorView()).contains("好评第三食堂"));
	}

	@Test
	public void commentIsCountedAndForwardedToAChosenGroup() throws Exception {
		loggedIn("t002");
		MURPRssDis dis = open(MURPRssDis.class, "dname", "乡村教师的一天", "dmphone", "http://www.infzm.com/",
				"boxC", "乡村教师的一天", "type", "2");
		assertTrue(shows(dis, "发表评论(0)"));
		row(dis.getListView(), 0);
		dis.findViewById(R.id.rssDisG).performClick();
		// Group item 0 gives mbid 1, and type 2 gives the "|&2//&" prefix followed by the comment
		// word and the title.
		shadowOf(alert("选择准备告知评论的伙伴")).clickOnItem(0);
		MURPSecGroupContent chat = host.waitFor(MURPSecGroupContent.class, 10000);
		assertNotNull(chat);
		assertEquals(1, chat.getIntent().getLongExtra("mbid", 0));
		assertEquals("|&2//&评论乡村教师的一天", chat.getIntent().getStringExtra("boxC"));
		host.back();
		assertTrue(shows(dis, "发表评论(1)"));
		assertTrue(Host.texts(dis.getWindow().getDecorView()).contains("评论乡村教师的一天"));
	}

	@Test
	public void friendListsPeopleWithinTheDistance() throws Exception {
		loggedIn("t002");
		// Location is stored scaled by a million: 39961000 stands for 39.961 and 116359000 for
		// 116.359.
		MURPSaveLocation.SaveLocationNow(RuntimeEnvironment.getApplication(), 39961000, 116359000, "北京市", "学院路");
		MURPFriend friend = open(MURPFriend.class);
		assertTrue(shows(friend, "王老师"));
		String t = Host.texts(friend.getWindow().getDecorView());
		assertTrue(t, t.contains("教书育人") && t.contains("张老师"));
		((EditText) friend.findViewById(R.id.fdlong)).setText("500");
		friend.findViewById(R.id.fdsearch).performClick();
		assertTrue(host.waitFor(() -> !Host.texts(friend.getWindow().getDecorView()).contains("张老师"), 10000));
		assertTrue(Host.texts(friend.getWindow().getDecorView()).contains("王老师"));
	}

	@Test
	public void secShowsTheNoticesAndTheServiceState() throws Exception {
		loggedIn("t002");
		// The message goes from id 1001 to 1002 with type 1, and the screen shows it as sender
		// name, colon, text.
		platform.addMessage(1001, 1002, "周五交材料", 1, "");
		MURPSec sec = open(MURPSec.class);
		assertTrue(shows(sec, "王老师:周五交材料"));
		String t = Host.texts(sec.getWindow().getDecorView());
		assertTrue(t, t.contains("主服务运行"));
		// No dialog is left showing once the notices have loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		sec.finish();
		host.pump();
		assertFalse(MURPMainService.allActivity.contains(sec));
	}

	@Test
	public void newMessagesAreListedAndOpenTheChatAndTheSenderJoinsTheRecentContacts() throws Exception {
		loggedIn("t002");
		platform.addMessage(1001, 1002, "下午开会", 1, "");
		MURPSecContentViewNew news = open(MURPSecContentViewNew.class);
		assertTrue(shows(news, "王老师:下午开会"));
		ListView l = news.getListView();
		// The new message is the last row, and tapping it opens a one-to-one chat carrying the
		// sender's name and id.
		row(l, l.getCount() - 1);
		MURPSecCustomContent chat = host.waitFor(MURPSecCustomContent.class, 10000);
		assertNotNull(chat);
		assertEquals("王老师", chat.getIntent().getStringExtra("cname"));
		assertEquals(1001, chat.getIntent().getLongExtra("mcid", 0));
		MURPSecGroupCustomContact contacts = open(MURPSecGroupCustomContact.class);
		assertTrue(shows(contacts, "王老师"));
		// The sender now appears in the recent contacts, and row 1 opens the same chat; the static
		// mcid holds that sender's id.
		row(contacts.getListView(), 1);
		chat = host.waitFor(MURPSecCustomContent.class, 10000);
		assertEquals("王老师", chat.getIntent().getStringExtra("cname"));
		assertEquals(1001, MURPSecCustomContent.mcid);
	}

	/** With 21 contacts and 21 group messages, both lists show the first page again on refresh after the older page. */
	@Test
	public void refreshAfterTheOlderPageShowsTheFirstPageOnce() throws Exception {
		loggedIn("t002");
		SQLiteDatabase db = new MURPSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Adds 21 contacts with ids 3000 to 3020, and 21 group-1 messages stamped 09:00 to 09:20
		// on one day, straight into the local database.
		for (int i = 0; i < 21; i++) {
			db.execSQL("insert into murp_custom(cid, bname, intr) values(?, ?, '')", new Object[] { 3000 + i, "老师" + i });
			db.execSQL("insert into murp_ccontent(mcid) values(?)", new Object[] { 3000 + i });
			db.execSQL("insert into murp_messagecontent(umcid, messagetype, messagecontent, sendtime, groupid, btype, bstate) "
					+ "values(1002, 'group', ?, ?, 1, 1, 0)", new Object[] { "消息" + i, String.format("2013-03-01 09:%02d:00", i) });
		}
		db.close();
		MURPSecGroupCustomContact contacts = open(MURPSecGroupCustomContact.class);
		// The contacts list loads 22 rows, and its older-page row is the last one, index 21.
		pageAndRefresh(contacts.getListView(), 21, contacts.findViewById(R.id.mgccwidget90), 22);
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), MURPSecGroupContent.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("mbid", 1L).putExtra("bname", "2012级计科1班").putExtra("boxC", ""));
		MURPSecGroupContent chat = host.waitFor(MURPSecGroupContent.class, 5000);
		// The group chat loads 21 rows, and its older-page row is at the top, index 0.
		pageAndRefresh(chat.getListView(), 0, chat.findViewById(R.id.gwidget90), 21);
	}

	/** Taps the row that loads the older page, then refresh: the list has as many rows as after the first load. */
	private void pageAndRefresh(final ListView l, int olderRow, View refresh, final int rows) throws Exception {
		// The first load must give exactly rows rows, and the older page adds one more.
		assertTrue(host.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows, 5000));
		row(l, olderRow);
		assertTrue(host.waitFor(() -> l.getAdapter().getCount() == rows + 1, 5000));
		refresh.performClick();
		// The wait is for the count to leave rows + 1 and the assertion then requires exactly
		// rows, so a refresh that appends the first page a second time fails.
		assertTrue(host.waitFor(() -> l.getAdapter().getCount() != rows + 1, 5000));
		assertEquals(rows, l.getAdapter().getCount());
	}

	@Test
	public void newGroupNoticesAreListedAndOpenTheGroup() throws Exception {
		loggedIn("t002");
		// A notice from 1001 in group 1 is added; it should show as sender name, colon, text.
		platform.addGroupMsg(1, 1001, "班会改到周四");
		MURPSecContentGroupViewNew news = open(MURPSecContentGroupViewNew.class);
		assertTrue(shows(news, "王老师:班会改到周四"));
		ListView l = news.getListView();
		// The last row opens the group notice screen, which carries the group's id and name.
		row(l, l.getCount() - 1);
		MURPSecGroupContentNotice group = host.waitFor(MURPSecGroupContentNotice.class, 10000);
		assertNotNull(group);
		assertEquals(1, group.getIntent().getLongExtra("mbid", 0));
		assertEquals("2012级计科1班", group.getIntent().getStringExtra("bname"));
	}
}
