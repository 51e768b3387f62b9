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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.host.Host;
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
		Platform.User u = platform.userByLogin(login);
		MURPSaveLoginData.saveData(RuntimeEnvironment.getApplication(), login, u.pass, u.mcid, Host.server().base(), "",
				u.umcid);
		MURPSaveLoginData.Save_UserInfo(RuntimeEnvironment.getApplication(), "1");
		host.launch(MURPLogo.class);
		assertNotNull(host.waitFor(MURPMain.class, 15000));
	}

	private <T extends Activity> T open(Class<T> cls, String... extras) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
				return Host.texts(a.getWindow().getDecorView()).contains(text);
			}
		}, 10000);
	}

	private boolean toast(final String text) throws Exception {
		return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private AlertDialog alert(final String title) throws Exception {
		assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& (title == null || title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())),
				10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void row(ListView l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
	}

	private void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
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
			swipe(pages, pages.getWidth() - 10, 10);
		}
		assertTrue(help.isFinishing());
	}
}
