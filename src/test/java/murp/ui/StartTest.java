/*
 * Drives the start path under Robolectric against the stub server. MURPLogo leads to MURPLogin, or
 * straight to MURPMain when a login is saved. The tests check the opening tab, the saved mcid, the
 * refusal toasts, the find-password browser intent and the exit prompt. Each test gets a fresh
 * Host and closes it afterwards.
 */
package murp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import murp.db.MURPSaveLoginData;
import murp.host.Host;
import murp.logic.MURPMainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: MURPLogo, MURPLogin and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Host host;

	@Before
	public void setUp() throws Exception {
		Host.server();
		host = new Host();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Waits up to 10 seconds for MURPLogin, fills both fields and presses login; repeated calls
	 * work on the same screen.
	 */
	private MURPLogin login(String user, String pass) throws Exception {
		MURPLogin login = host.waitFor(MURPLogin.class, 10000);
		((EditText) login.findViewById(R.id.loginnametext)).setText(user);
		((EditText) login.findViewById(R.id.loginpasstext)).setText(pass);
		login.findViewById(R.id.loginbuttongo).performClick();
		return login;
	}

	private boolean toastShown(final String text) throws Exception {
		return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void loginOpensMainOnItsFirstTab() throws Exception {
		host.launch(MURPLogo.class);
		login("t001", "123456");
		MURPMain main = host.waitFor(MURPMain.class, 15000);
		assertNotNull(main);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MURPMenuEduPlan);
		assertEquals(1001, MURPSaveLoginData.getDataMcid(main).intValue());
	}

	/**
	 * A wrong password, a student account (t003) and an empty name each get their own toast while
	 * MURPLogin stays on top. The texts differ, so each wait matches only its own toast.
	 */
	@Test
	public void refusedLoginsStayWithTheirMessage() throws Exception {
		host.launch(MURPLogo.class);
		login("t001", "wrong");
		assertTrue(toastShown("用户名或密码错误！"));
		login("t003", "123456");
		assertTrue(toastShown("您是学生，请下载登录相应的版本！"));
		login("", "123456");
		assertTrue(toastShown("用户名或密码不能为空"));
		assertTrue(host.top() instanceof MURPLogin);
	}

	/**
	 * With checkActivities on, starting an activity that nothing resolves throws, so a browser
	 * that handles http VIEW intents is registered first. The address then shows up as the first
	 * intent in host.outside.
	 */
	@Test
	public void findPasswordOpensTheDevicesBrowser() throws Exception {
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.launch(MURPLogo.class);
		host.waitFor(MURPLogin.class, 10000).findViewById(R.id.findpass).performClick();
		host.pump();
		assertEquals("http://murp.example/m/", host.outside.get(0).getDataString());
	}

	/**
	 * A saved t001 login skips the login screen. Back then shows an exit dialog whose positive
	 * button reads the exit string, while MURPMain stays on top.
	 */
	@Test
	public void savedLoginOpensMainDirectlyAndBackAsksBeforeLeaving() throws Exception {
		Host.saveLogin("t001");
		host.launch(MURPLogo.class);
		MURPMain main = host.waitFor(MURPMain.class, 15000);
		assertNotNull(main);
		host.back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(main.getString(R.string.exit), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertSame(main, host.top());
		assertFalse(main.isFinishing());
	}

	@Test
	public void checkidOpensTheFourthTab() throws Exception {
		Host.saveLogin("t001");
		// NEW_TASK is needed to start an activity from the application context. The checkid text
		// is the radio button id, which must select MURPSecGroup.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MURPMain.class)
				.putExtra("checkid", String.valueOf(R.id.radio_button3)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeEnvironment.getApplication().startActivity(it);
		MURPMain main = host.waitFor(MURPMain.class, 10000);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MURPSecGroup);
		assertEquals(20001, MURPMainService.umcid.intValue());
	}
}
