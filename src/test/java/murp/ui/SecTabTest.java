/*
 * Exercises the fourth tab as teacher 20001. Messages from other ids are injected through the push
 * server, and the platform adds data on the server side. groups() is the usual entry: it logs in,
 * waits for the push connection, switches tabs, taps the refresh row and waits for a known group.
 * The push server also records what the client sent, by type, so send tests take the count before
 * acting and then wait for one more. Rows are found by their joined texts from Host.texts, which
 * ends each text with a newline. frame() advances the main looper 20 ms so a ListView lays out
 * rows that have just arrived before the next poll. Covered are unread counts per row, group and
 * personal chats, group members, odd chat rows, replies to school notices and the notice list.
 */
package murp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import murp.host.Host;
import murp.util.MURPAdapterContent;
import murp.util.MURPGetFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.velsalia.packet.ExtensionPacket;
import org.velsalia.packet.ExtensionPoint;

import stubserver.Platform;
import stubserver.PushServer;

/** The fourth tab (我的秘书) as teacher t001 (umcid 20001) uses it; the other teacher, 李老师 (20002), acts through the push server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SecTabTest {
	Host host;
	PushServer push;
	Platform platform;

	@Before
	public void setUp() throws Exception {
		push = Host.server().push;
		platform = Host.server().platform;
		host = new Host();
		// External storage is reported as mounted, so the app can save pictures under murp/image
		// on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** Logs in with a saved login, opens the fourth tab and refreshes the group list from the server. */
	private MURPSecGroup groups() throws Exception {
		MURPMain main = host.loggedIn("t001");
		assertTrue(push.awaitOnline(20001, 10000));
		((RadioButton) main.findViewById(R.id.radio_button3)).performClick();
		host.pump();
		final MURPSecGroup g = (MURPSecGroup) main.getLocalActivityManager().getCurrentActivity();
		final ListView l = g.getListView();
		// The first row is the refresh entry. Tapping it fetches the groups, and the wait on 数学教研室
		// shows the list has been filled.
		assertTrue(host.waitFor(() -> Host.texts(l).startsWith("刷新联系群组"), 5000));
		l.performItemClick(l.getChildAt(0), 0, 0);
		assertTrue(host.waitFor(() -> row(l, "数学教研室") != null, 5000));
		return g;
	}

	/** Lets a display frame pass, so that lists lay out their new rows. */
	private static void frame() {
		// Idling the main looper for 20 ms runs whatever is due in that time, including a pending
		// layout pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** The texts of the list row that starts with name, or null. */
	private static String row(ListView l, String name) {
		// Only children that are laid out are searched. The name must be followed by a newline, so
		// a row with a longer name does not match a shorter one.
		for (int i = 0; i < l.getChildCount(); i++)
			if (Host.texts(l.getChildAt(i)).startsWith(name + "\n"))
				return Host.texts(l.getChildAt(i));
		return null;
	}

	private void click(ListView l, String name) {
		for (int i = 0; i < l.getChildCount(); i++)
			if (("\n" + Host.texts(l.getChildAt(i))).contains("\n" + name + "\n")) {
				// Child indices count from the first visible row, so the adapter position is that
				// row's position plus i.
				int pos = l.getFirstVisiblePosition() + i;
				l.performItemClick(l.getChildAt(i), pos, l.getItemIdAtPosition(pos));
				host.pump();
				return;
			}
		// The error lists every visible row's texts, so a failing test shows what the list held.
		throw new AssertionError("no row " + name + " in\n" + Host.texts(l));
	}

	private boolean shown(final View v, final String text) throws Exception {
		return host.waitFor(() -> {
			// A frame is let through on each poll, so rows added while waiting are laid out before
			// their texts are read.
			frame();
			return Host.texts(v).contains(text);
		}, 8000);
	}

	private boolean toast(String text) throws Exception {
		return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	/**
	 * Searches depth-first and returns the first match, which may be v itself.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Opens the chat with 李老师 from the row his message made in the group list. */
	private MURPSecCustomContent chatWithLi(String text) throws Exception {
		final ListView l = groups().getListView();
		// A personal message from 20002 makes a row for its sender appear in the group list.
		push.pushPersonal(20002, 20001, text);
		assertTrue(host.waitFor(() -> row(l, "李老师") != null, 8000));
		click(l, "李老师");
		MURPSecCustomContent chat = host.waitFor(MURPSecCustomContent.class, 5000);
		assertTrue(shown(chat.getListView(), text));
		return chat;
	}

	@Test
	public void groupListCountsUnreadMessagesPerRow() throws Exception {
		final ListView l = groups().getListView();
		push.pushSchoolNotice(20001, 9101, "请提交期中材料", "教务处", "106900001", "010-62700003");
		push.pushPersonal(20002, 20001, "调课可以吗?");
		push.pushPersonal(20002, 20001, "周三怎么样?");
		push.pushPersonal(20003, 20001, "收到请回复");
		push.pushGroupMessage(20002, 1, "班会改到周四");
		// Each wait condition reads the rows again. The group row needs its count, because the
		// group message may arrive after the personal rows.
		assertTrue(host.waitFor(() -> row(l, "李老师") != null && row(l, "张老师") != null
				&& row(l, "2012级计科1班").endsWith("1条未读\n"), 8000));
		assertTrue(row(l, "学校通知").endsWith("1条未读\n"));
		// The two personal messages from 20002 are counted on his own row, and his group message
		// is counted on the group's row instead.
		assertTrue(row(l, "李老师").endsWith("2条未读\n"));
		assertTrue(row(l, "张老师").endsWith("1条未读\n"));
	}

	@Test
	public void groupChatShowsSendsAndTakesSpeech() throws Exception {
		final ListView l = groups().getListView();
		push.pushGroupMessage(20002, 1, "班会改到周四");
		assertTrue(host.waitFor(() -> row(l, "2012级计科1班").endsWith("1条未读\n"), 8000));
		click(l, "2012级计科1班");
		final MURPSecGroupContentNotice c = host.waitFor(MURPSecGroupContentNotice.class, 5000);
		assertEquals("2012级计科1班", ((TextView) c.findViewById(R.id.gwidget93)).getText().toString());
		assertTrue(shown(c.getListView(), "班会改到周四"));

		// The count before the send is the baseline; the new packet is expected at exactly that
		// index.
		int before = push.sent(20001, "groupchat").size();
		// Sending with an empty input field only shows a toast and sends nothing.
		c.findViewById(R.id.gwidget98).performClick();
		assertTrue(toast("请填写发送内容"));

		c.findViewById(R.id.gwidget98mic).performClick();
		host.pump();
		Dialog d = ShadowDialog.getLatestDialog();
		// The speech dialog's first EditText and first Button are found by walking its decor view;
		// the button copies the text into the chat's input field.
		find(d.getWindow().getDecorView(), EditText.class).setText("收到,周四见");
		find(d.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("收到,周四见", ((EditText) c.findViewById(R.id.gwidget97)).getText().toString());
		c.findViewById(R.id.gwidget98).performClick();
		List<Object> sent = push.awaitSent(20001, "groupchat", before + 1, 8000);
		assertEquals(before + 1, sent.size());
		ExtensionPacket ep = (ExtensionPacket) sent.get(before);
		assertEquals("收到,周四见", ep.getContent());
		// The packet is addressed to group 1, the group the chat was opened from.
		assertEquals(1, ep.getToBid());
		// the server's confirmation marks the app's own row sent, with the server's dataid
		assertTrue(host.waitFor(() -> "1".equals(Host.row("select count(*) from murp_messagecontent where bmsgID=? and bstate=0 "
				+ "and dataid<>''", ep.getMsgID())), 8000));
		assertTrue(shown(c.getListView(), "收到,周四见"));

		host.back();
		// Going back to the list clears the group row's unread count.
		assertTrue(host.waitFor(() -> !row(l, "2012级计科1班").contains("条未读"), 8000));
	}

	@Test
	public void membersOfAGroupOpenAPersonalChat() throws Exception {
		final ListView l = groups().getListView();
		click(l, "数学教研室");
		MURPSecGroupContentNotice c = host.waitFor(MURPSecGroupContentNotice.class, 5000);
		c.findViewById(R.id.gwidget90).performClick();
		MURPSecGroupCustom m = host.waitFor(MURPSecGroupCustom.class, 5000);
		assertEquals("数学教研室", ((TextView) m.findViewById(R.id.mgcwidget93)).getText().toString());
		assertTrue(shown(m.getListView(), "李老师"));
		assertTrue(shown(m.getListView(), "张老师"));
		assertTrue(!Host.texts(m.getListView()).contains("王老师"));
		click(m.getListView(), "李老师");
		MURPSecCustomContent chat = host.waitFor(MURPSecCustomContent.class, 5000);
		assertEquals("李老师", ((TextView) chat.findViewById(R.id.widget93)).getText().toString());
		// The chat sets the static partner id to the tapped member's id, 20002.
		assertEquals(20002, MURPSecCustomContent.mcid);
	}

	@Test
	public void aGroupWithoutMembersLeavesNoProgressDialog() throws Exception {
		host.loggedIn("t001");
		assertTrue(push.awaitOnline(20001, 10000));
		// The static group id and name are set before the activity starts, because this screen
		// reads them from there and not from the intent.
		MURPSecGroupCustom.bid = 9;
		MURPSecGroupCustom.bname = "空组";
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), MURPSecGroupCustom.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		final MURPSecGroupCustom m = host.waitFor(MURPSecGroupCustom.class, 5000);
		assertTrue(host.waitFor(() -> m.adapter != null, 8000));
		// After the empty member answer arrives, the progress dialog must be hidden.
		assertFalse(m.pd.isShowing());
		// the server's empty answer asks for the members no more
		host.waitFor(() -> false, 3000);
		// Exactly one "grouplist" request is expected.
		assertEquals(1, push.sent(20001, "grouplist").size());
	}

	@Test
	public void personalChatReadsSendsAndShowsThePartnersPicture() throws Exception {
		final MURPSecCustomContent chat = chatWithLi("明天调课可以吗?");
		assertEquals("李老师", ((TextView) chat.findViewById(R.id.widget93)).getText().toString());
		final File pic = new File(Environment.getExternalStorageDirectory(), "murp/image/20002.png");
		// Opening the chat saves the partner's picture to external storage under his id, and the
		// wait checks that the file has content.
		assertTrue(host.waitFor(() -> pic.length() > 0, 5000));
		// his next message shows in the open chat
		push.pushPersonal(20002, 20001, "周四上午行吗?");
		assertTrue(shown(chat.getListView(), "周四上午行吗?"));

		// Personal messages go out with type "headline".
		int before = push.sent(20001, "headline").size();
		chat.findViewById(R.id.widget98).performClick();
		assertTrue(toast("请填写发送内容"));
		((EditText) chat.findViewById(R.id.widget97)).setText("可以,周四上午");
		chat.findViewById(R.id.widget98).performClick();
		List<Object> sent = push.awaitSent(20001, "headline", before + 1, 8000);
		assertEquals(before + 1, sent.size());
		ExtensionPoint ep = (ExtensionPoint) sent.get(before);
		// The packet names the sender, 20001, as mcid and the receiver, 20002, as umcid.
		assertEquals(20001, ep.getMcid());
		assertEquals(20002, ep.getUmcid());
		assertEquals("可以,周四上午", ep.getContent());
		assertTrue(shown(chat.getListView(), "可以,周四上午"));
		assertTrue(Host.texts(chat.getListView()).contains("明天调课可以吗?"));
	}

	/** A received picture row of a chat. */
	private static HashMap<String, Object> picture(String path) {
		// The fields the chat adapter reads from one row. media 2 is the picture kind these tests
		// use, and path gives the file or URL to load.
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("conid", 1);
		m.put("type", 0);
		m.put("state", 0);
		m.put("media", 2);
		m.put("content", "图片");
		m.put("sendtime", "2013-03-01 12:00:00");
		m.put("path", path);
		return m;
	}

	@Test
	public void chatRowsOfAnyKindAndClipsThatCannotPlay() throws Exception {
		MURPSecCustomContent chat = chatWithLi("看看这些");
		ListView l = chat.getListView();
		// a row of a kind (media 3) the app doesn't know
		HashMap<String, Object> unknown = picture("");
		unknown.put("media", 3);
		// The adapter is given a one-item list holding only a row of the unknown kind; after one
		// frame the list is expected to show two children.
		chat.setListAdapter(new MURPAdapterContent(chat, Arrays.asList(unknown)));
		frame();
		assertEquals(2, l.getChildCount());

		// the row of a picture the server no longer has lends its view to a picture on the device before its download ends
		final File pic = new File(Environment.getExternalStorageDirectory(), "murp/image/20002.png");
		assertTrue(host.waitFor(() -> pic.length() > 0, 5000));
		final List<Runnable> downloads = new ArrayList<Runnable>();
		// AsyncTasks are queued in downloads instead of run, so the download for the first picture
		// stays pending while its view is reused.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		MURPAdapterContent a = new MURPAdapterContent(chat, Arrays.asList(
				picture(Host.server().base() + "murpwebservice/files/0_gone.png"), picture(pic.getPath())));
		// The view made for the missing-picture row is passed back in for the local picture. Then
		// the pending download of the missing file runs, and the reused view must still show a
		// bitmap.
		View v = a.getView(1, null, l);
		a.getView(2, v, l);
		downloads.get(0).run();
		host.pump();
		assertNotNull(((BitmapDrawable) ((ImageView) v.findViewById(R.id.imageViewRecv)).getDrawable()).getBitmap());

		// a clip whose file can't be played
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Each MediaPlayer the app creates registers its shadow here, so the test can read its
		// final state.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
		MURPGetFile.doFile(4, "gone.amr", chat, 1);
		// The player for the file that can't be played is expected to end in the END state, that
		// is, released.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void schoolNoticeOpensAndTakesAReply() throws Exception {
		final ListView l = groups().getListView();
		push.pushSchoolNotice(20001, 9201, "周五前提交期中材料", "教务处", "106900001", "010-62700003");
		assertTrue(host.waitFor(() -> row(l, "学校通知").endsWith("1条未读\n"), 8000));
		click(l, "学校通知");
		MURPSecCustomContentOfU u = host.waitFor(MURPSecCustomContentOfU.class, 5000);
		assertEquals("学校通知(点击可回复)", ((TextView) u.findViewById(R.id.uwidget93)).getText().toString());
		assertTrue(shown(u.getListView(), "周五前提交期中材料"));
		// Tapping a notice opens the reply screen, which shows the notice text.
		u.getListView().performItemClick(u.getListView().getChildAt(0), 0, 0);
		ReplyNotice r = host.waitFor(ReplyNotice.class, 5000);
		assertEquals("周五前提交期中材料", ((TextView) r.findViewById(R.id.rsscmsgbox)).getText().toString());
		r.findViewById(R.id.uwidget98).performClick();
		assertTrue(toast("请填写发送内容"));
		((EditText) r.findViewById(R.id.loginpasstext)).setText("已提交");
		r.findViewById(R.id.uwidget98).performClick();
		assertTrue(toast("发送成功！"));
		// After a successful send, the reply is added to the screen's text after "[回复内容]:".
		assertTrue(((TextView) r.findViewById(R.id.re)).getText().toString().endsWith("[回复内容]:已提交"));

		// Two backs leave the reply screen and the notice list; the notice row's unread count is
		// then gone.
		host.back();
		host.back();
		assertTrue(host.waitFor(() -> !row(l, "学校通知").contains("条未读"), 8000));
	}

	@Test
	public void noticeListShowsGroupNoticesAndGoesBackToTheMainScreen() throws Exception {
		ListView l = groups().getListView();
		// The group notice is added on the platform side, so the notice list loads it from the
		// server.
		platform.addGroupMsg(2, 1002, "下周一教研室例会");
		click(l, "通知列表");
		MURPMenuNotice n = host.waitFor(MURPMenuNotice.class, 5000);
		((Spinner) n.findViewById(R.id.mnttypeSpinner)).setSelection(1);
		assertTrue(shown(n.getListView(), "李老师:下周一教研室例会"));
		click(n.getListView(), "李老师:下周一教研室例会");
		MURPSecGroupContentNotice c = host.waitFor(MURPSecGroupContentNotice.class, 5000);
		assertEquals("数学教研室", ((TextView) c.findViewById(R.id.gwidget93)).getText().toString());
		// Back from the group chat returns to the notice list, which is looked up again before its
		// button is used.
		host.back();
		n = host.waitFor(MURPMenuNotice.class, 5000);
		// This button leaves the notice list for the main screen, MURPMainAuto.
		n.findViewById(R.id.mntwidget89).performClick();
		assertNotNull(host.waitFor(MURPMainAuto.class, 5000));
	}
}
