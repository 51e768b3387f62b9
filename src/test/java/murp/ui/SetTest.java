/*
 * Drives the settings screen MURPSet and the screens it opens under Robolectric against the stub
 * server. Each test logs in through Host, clicks a settings entry and fills fields on whatever
 * activity Host reports on top. It then checks toasts, alert dialogs and the Platform user
 * records. The helpers poll with timeouts, and press pumps after each click so that the click's
 * effects run before the next check. Platform users are read through the static Host.server() in
 * every test, so a test that changes a user puts the field back for the tests after it.
 */
package murp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import co.fenvavex.pushclient.androidpn.NotificationService;
import murp.db.MURPSaveContent;
import murp.db.MURPSaveLoginData;
import murp.host.Host;
import murp.logic.MURPMainService;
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

/** The settings screen MURPSet and the screens it opens (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class SetTest {
	Host host;
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.server();
		host = new Host();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private MURPMain main(String login) throws Exception {
		return host.loggedIn(login);
	}

	/**
	 * Logs in as t001, whose record the tests read as Platform user 1001, clicks the settings
	 * button and waits up to 5 seconds for MURPSet.
	 */
	private MURPSet set() throws Exception {
		main("t001").findViewById(R.id.main_title_set).performClick();
		return host.waitFor(MURPSet.class, 5000);
	}

	/**
	 * Writes into the field with that id on the current top activity, so the screen holding that
	 * field must already be on top.
	 */
	private void fill(int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	/**
	 * Polls up to 10 seconds for the latest toast to have exactly this text; an equal toast left
	 * over from an earlier step would pass at once.
	 */
	private boolean toast(final String text) throws Exception {
		return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/**
	 * The wait's result is ignored, so after a 10 second timeout it is the assertEquals below that
	 * fails the test, and it reports the message actually shown.
	 */
	private AlertDialog dialog(final String text) throws Exception {
		host.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
		}, 10000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text, String.valueOf(shadowOf(d).getMessage()));
		return d;
	}

	/**
	 * Needs an AlertDialog; the pump lets the button's handlers finish before the caller checks
	 * anything.
	 */
	private void press(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		host.pump();
	}

	/**
	 * The old number, the new number twice and password 123456 must give the success toast, a
	 * return to MURPSet and the new number stored for user 1001.
	 */
	@Test
	public void changePhone() throws Exception {
		set().findViewById(R.id.murpsetrelativeLayout5).performClick();
		assertNotNull(host.waitFor(MURPUpdateTel.class, 5000));
		fill(R.id.teltxt, "13800000001");
		fill(R.id.newteltxt, "13900000001");
		fill(R.id.renewteltxt, "13900000001");
		fill(R.id.telpass, "123456");
		host.top().findViewById(R.id.telok).performClick();
		assertTrue(toast("手机号码修改成功！"));
		assertTrue(host.top() instanceof MURPSet);
		Platform.User u = Host.server().platform.user(1001);
		assertEquals("13900000001", u.phone);
		u.phone = "13800000001";
	}

	@Test
	public void changePassword() throws Exception {
		set().findViewById(R.id.murpsetrelativeLayout7).performClick();
		assertNotNull(host.waitFor(MURPUpdatePass.class, 5000));
		fill(R.id.userpass, "123456");
		fill(R.id.newpass, "abc1234");
		fill(R.id.renewpass, "abc1234");
		host.top().findViewById(R.id.btnok).performClick();
		assertTrue(toast("密码修改成功"));
		assertTrue(host.top() instanceof MURPSet);
		Platform.User u = Host.server().platform.user(1001);
		assertEquals("abc1234", u.pass);
		// Restored because the other tests log in as t001 with 123456.
		u.pass = "123456";
	}

	/**
	 * Each submit fills only the fields it changes. The first has an empty old password. The
	 * second has the confirmation abc12345 against abc1234. The last has a wrong old password,
	 * 654321, which must keep MURPUpdatePass open and leave the stored password unchanged.
	 */
	@Test
	public void passwordChecks() throws Exception {
		set().findViewById(R.id.murpsetrelativeLayout7).performClick();
		assertNotNull(host.waitFor(MURPUpdatePass.class, 5000));
		fill(R.id.newpass, "abc1234");
		fill(R.id.renewpass, "abc1234");
		host.top().findViewById(R.id.btnok).performClick();
		assertTrue(toast("原密码不能为空"));
		fill(R.id.userpass, "123456");
		fill(R.id.renewpass, "abc12345");
		host.top().findViewById(R.id.btnok).performClick();
		assertTrue(toast("新密码与确认密码不一致"));
		fill(R.id.userpass, "654321");
		fill(R.id.renewpass, "abc1234");
		host.top().findViewById(R.id.btnok).performClick();
		assertTrue(toast("密码修改失败,请检查填写内容后重试！"));
		assertTrue(host.top() instanceof MURPUpdatePass);
		assertEquals("123456", Host.server().platform.user(1001).pass);
	}

	/**
	 * The first submit uses the wrong password 000000 and must get the error toast; the second
	 * corrects only the password and must succeed.
	 */
	@Test
	public void changeEmail() throws Exception {
		set().findViewById(R.id.murpsetrelativeLayout6).performClick();
		assertNotNull(host.waitFor(MURPUpdataEmail.class, 5000));
		fill(R.id.newemailtxt, "wang2@school.example");
		fill(R.id.renewemailtxt, "wang2@school.example");
		fill(R.id.emailpass, "000000");
		host.top().findViewById(R.id.updateok).performClick();
		assertTrue(toast("密码错误"));
		fill(R.id.emailpass, "123456");
		host.top().findViewById(R.id.updateok).performClick();
		assertTrue(toast("邮箱修改成功！"));
		assertTrue(host.top() instanceof MURPSet);
		Platform.User u = Host.server().platform.user(1001);
		assertEquals("wang2@school.example", u.mail);
		u.mail = "wang@school.example";
	}

	/**
	 * User 1002 starts with info false, and login as t002 is expected to land on MURPSetUserInfo,
	 * which back must not leave. An empty email is refused. A full form succeeds, opens MURPMain
	 * and sets info and mail on the server.
	 */
	@Test
	public void completeInformationFirstThenSettingsWork() throws Exception {
		Platform.User u = Host.server().platform.user(1002);
		host.launch(MURPLogo.class);
		MURPLogin login = host.waitFor(MURPLogin.class, 10000);
		((EditText) login.findViewById(R.id.loginnametext)).setText("t002");
		((EditText) login.findViewById(R.id.loginpasstext)).setText("123456");
		login.findViewById(R.id.loginbuttongo).performClick();
		MURPSetUserInfo info = host.waitFor(MURPSetUserInfo.class, 15000);
		assertNotNull(info);
		host.back();
		assertSame(info, host.top());
		assertFalse(info.isFinishing());
		fill(R.id.phonenum, "13800000002");
		fill(R.id.email, "");
		host.top().findViewById(R.id.btn_set).performClick();
		assertTrue(toast("邮箱或手机号码不能为空！"));
		fill(R.id.email, "li2@school.example");
		fill(R.id.qq, "10002");
		host.top().findViewById(R.id.btn_set).performClick();
		assertTrue(toast("信息提交成功！"));
		MURPMain main = host.waitFor(MURPMain.class, 10000);
		assertNotNull(main);
		// The finally block restores info, mail and QQ even if an assertion fails.
		try {
			assertTrue(u.info);
			assertEquals("li2@school.example", u.mail);
			// The settings answer their own screen afterwards.
			main.findViewById(R.id.main_title_set).performClick();
			assertNotNull(host.waitFor(MURPSet.class, 5000));
			sendFeedback("数学组反馈");
			dialog("意见提交成功");
			assertTrue(host.top() instanceof MURPSet);
		} finally {
			u.info = false;
			u.mail = "li@school.example";
			u.qq = "";
		}
	}

	/**
	 * Works on the MURPSet on top; the pump makes the feedback dialog appear so that it is the
	 * latest one.
	 */
	private void sendFeedback(String text) {
		host.top().findViewById(R.id.murpsetrelativeLayout14).performClick();
		host.pump();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText2)).setText(text);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Feedback is stored last in the platform list as user id "1001" plus the text.
	 */
	@Test
	public void feedback() throws Exception {
		set();
		sendFeedback("");
		press(dialog("输入不正确"), DialogInterface.BUTTON_NEUTRAL);
		sendFeedback("希望增加课表提醒");
		dialog("意见提交成功");
		String[] last = Host.server().platform.feedback.get(Host.server().platform.feedback.size() - 1);
		assertEquals("1001", last[0]);
		assertEquals("希望增加课表提醒", last[1]);
	}

	/**
	 * On the first click, grid item 3 fetches behind a progress dialog. A second click answers at
	 * once with a cached message. After the cache is cleared from settings with the neutral
	 * button, the same click must show a progress dialog again.
	 */
	@Test
	public void clearCacheFetchesSchoolNewsAgain() throws Exception {
		MURPMain main = main("t001");
		((RadioButton) main.findViewById(R.id.radio_button1)).performClick();
		host.pump();
		MURPMenuInformation info = (MURPMenuInformation) main.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) info.findViewById(R.id.MurpMenuGrid);
		grid.performItemClick(null, 3, 3);
		// This is the result dialog of the first fetch.
		assertTrue(host.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof MURPProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
		grid.performItemClick(null, 3, 3);
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("获取时间:1小时内"));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);

		main.findViewById(R.id.main_title_set).performClick();
		host.waitFor(MURPSet.class, 5000).findViewById(R.id.murpsetrelativeLayout23).performClick();
		press(dialog("是否\t清除缓存数据？"), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(toast("清除缓存数据成功！"));
		host.back();
		assertTrue(host.top() instanceof MURPMain);
		// The old grid still works because back returns to the same MURPMain.
		grid.performItemClick(null, 3, 3);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MURPProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void storedNicknameIsShown() throws Exception {
		// Saved before set() builds the screen, so MURPSet shows it.
		MURPSaveContent.saveName(app, "数学组王老师");
		assertTrue(Host.texts(set().getWindow().getDecorView()).contains("数学组王老师"));
	}

	/**
	 * The notice starts on, so the first click turns it off. The second click opens a dialog,
	 * which is cancelled. A freshly opened MURPSet must still show the notice as off.
	 */
	@Test
	public void dismissedTimePickerLeavesTheNoticeOff() throws Exception {
		MURPSet set = set();
		set.findViewById(R.id.setonoroff).performClick(); // on by default: off
		set.findViewById(R.id.setonoroff).performClick();
		ShadowDialog.getLatestDialog().cancel();
		host.back();
		assertFalse(MURPMainService.allActivity.contains(set));
		host.top().findViewById(R.id.main_title_set).performClick();
		assertTrue(Host.texts(host.waitFor(MURPSet.class, 5000).getWindow().getDecorView()).contains("秘书通知(已关闭)"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		set().findViewById(R.id.murpset1).performClick();
		MURPOnthe about = host.waitFor(MURPOnthe.class, 5000);
		assertTrue(Host.texts(about.getWindow().getDecorView()).contains("版本：1.0"));
		host.back();
		assertTrue(host.top() instanceof MURPSet);
	}

	/**
	 * Waiting for client 20001 to be online first shows that logout itself takes it offline.
	 * Logout must keep t001 in the name field, save an empty name and mcid -2, stop
	 * NotificationService and finish MURPSet.
	 */
	@Test
	public void logoutReturnsToLogin() throws Exception {
		MURPSet set = set();
		assertTrue(Host.server().push.awaitOnline(20001, 10000));
		set.findViewById(R.id.id3).performClick();
		host.pump();
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		MURPLogin login = host.waitFor(MURPLogin.class, 5000);
		assertNotNull(login);
		assertEquals("t001", ((EditText) login.findViewById(R.id.loginnametext)).getText().toString());
		assertEquals("", MURPSaveLoginData.getData(app)[0]);
		assertEquals(-2, MURPSaveLoginData.getDataMcid(app).intValue());
		assertNull(host.service(NotificationService.class));
		assertTrue(host.waitFor(() -> !Host.server().push.isOnline(20001), 10000));
		assertTrue(set.isFinishing());
	}

	/**
	 * Exit must leave no activity and stop MURPMainService with isrun cleared.
	 */
	@Test
	public void exitClosesEverything() throws Exception {
		MURPSet set = set();
		set.findViewById(R.id.id4).performClick();
		host.pump();
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(host.top());
		assertTrue(MURPMainService.allActivity.isEmpty());
		assertNull(host.service(MURPMainService.class));
		assertFalse(MURPMainService.isrun);
	}
}
