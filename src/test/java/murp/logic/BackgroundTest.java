/*
 * Robolectric tests of the app's background work, with Host standing in for the OS and a JVM-wide
 * server whose Platform records clicks and publishes a release. setUp builds a fresh Host and
 * resets the static counters of MURPNotification. tearDown closes the Host and restores the shared
 * release and package key, because the server and loaded classes outlive each test. Alarms are
 * found through the receiver class inside their PendingIntent and fired by sending it, followed by
 * a pump. Time moves only through clock, always later than before.
 */
package murp.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.SystemClock;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipFile;

import murp.db.MURPClickSum;
import murp.db.MURPSaveContent;
import murp.db.MURPSaveFilePath;
import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.db.MURPSaveUpdatePath;
import murp.host.Host;
import murp.ui.MURPLogo;
import murp.ui.MURPMain;
import murp.ui.MURPSet;
import murp.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import co.fenvavex.pushclient.androidpn.Constants;
import stubserver.Platform;

/** The background jobs: message service and its alarms, reminders, version check and update, boot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundTest.StandInPackages.class)
public class BackgroundTest {
	/**
	 * The MIME type the app's install intent has to carry.
	 */
	static final String APK = "application/vnd.android.package-archive";
	Host host;
	Application app = RuntimeEnvironment.getApplication();
	Platform platform;

	@Before
	public void setUp() throws Exception {
		// The server is started once per JVM, so its platform state, such as the click list and
		// release, carries over between tests.
		platform = Host.server().platform;
		host = new Host();
		// These static fields survive between tests because the classes stay loaded; index must
		// restart at 0 for fireUntilWorkerDone's counting.
		MURPNotification.Isupdata = false;
		ReflectionHelpers.setStaticField(MURPNotification.class, "index", 0);
	}

	@After
	public void tearDown() {
		host.close();
		// Clearing the key makes the next test see downloaded archives as unreadable.
		StandInPackages.key = null;
		// Restores release 1, unforced, which updateDialogAtStart and the login test replace.
		platform.setRelease(1, "1. 修复已知问题|2. 提升稳定性", false);
	}

	private void saveLogin() throws Exception {
		// A seeded teacher; the umcid assertion of 20001 depends on its record.
		Host.saveLogin("t001");
	}

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The pump runs the boot receivers and builds whatever services and alarms they start.
		host.pump();
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The first alarm whose saved intent targets the receiver class wins; with none it returns
		// null, and fire then fails with a NullPointerException.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
				return a;
		return null;
	}

	/** The OS fires the alarm set for the receiver. */
	private void fire(Class<?> receiver) throws Exception {
		// Sending the PendingIntent delivers the broadcast; pumping then runs the receiver and
		// everything it starts.
		alarm(receiver).operation.send();
		host.pump();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Moves the wall clock on to the hour of the day after today plus days (the clock only goes forward). */
	private void clock(int days, int hour) {
		Calendar c = Calendar.getInstance();
		// Example: clock(0, 22) moves to tomorrow at 22 with the current minutes and seconds. The
		// reminder test's sequence (0,6), (0,22), (1,23), (2,8) stays strictly increasing.
		c.add(Calendar.DATE, days + 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
	}

	@Test
	public void bootStartsTheMessageServiceWithItsAlarms() throws Exception {
		boot();
		assertNotNull(host.service(MURPAutoMegService.class));
		// 120000 ms and 43200000 ms respectively.
		assertEquals(2 * 60 * 1000, alarm(MURPNotification.class).getIntervalMs());
		assertEquals(12 * 60 * 60 * 1000, alarm(MURPNotificationJXAP.class).getIntervalMs());
	}

	@Test
	public void alarmUploadsClickStatisticsAndClearsThem() throws Exception {
		saveLogin();
		MURPClickSum.Insert_Click("teacherschedule", app);
		MURPClickSum.Insert_Click("news", app);
		host.launch(MURPLogo.class);
		assertNotNull(host.waitFor(MURPMain.class, 15000));
		// Because the click list is shared across tests, the assertions count from its size before
		// the alarm.
		final int before = platform.clicks.size();
		fire(MURPNotification.class);
		// An empty count means the stored clicks were removed after the upload.
		assertTrue(host.waitFor(() -> MURPClickSum.Count_Click(app).equals(""), 10000));
		assertEquals(before + 2, platform.clicks.size());
		assertEquals("1001", platform.clicks.get(before)[0]);
		assertEquals("teacherschedule", platform.clicks.get(before)[1]);
		// Element 0 is the saved last-upload time, set by the upload.
		assertTrue((Long) MURPSaveContent.getSetTime(app)[0] > 0);
	}

	private static int index() {
		// Counts the broadcasts MURPNotification has received.
		return ReflectionHelpers.getStaticField(MURPNotification.class, "index");
	}

	/** Fires the 2-minute alarm until the worker has run on the broadcast counted n. */
	private void fireUntilWorkerDone(int n) throws Exception {
		// n must not already be passed, or the final wait for n + 1 cannot succeed.
		while (index() < n)
			fire(MURPNotification.class);
		fire(MURPNotification.class);
		assertTrue(host.waitFor(() -> index() == n + 1, 10000));
	}

	@Test
	public void theAlarmRestoresTheUserAndKeepsThePushLinkUp() throws Exception {
		saveLogin();
		boot();
		fireUntilWorkerDone(0);
		// The worker restores the user id from the saved login, although no screen was ever
		// opened.
		assertEquals(20001, MURPMainService.umcid.intValue());
		assertTrue(Host.server().push.awaitOnline(20001, 10000));
		assertTrue((Long) MURPSaveContent.getSetTime(app)[0] > 0);
		// the link drops: the next alarm connects again
		Constants.xmppManager.getConnection().disconnect();
		assertTrue(host.waitFor(() -> !Host.server().push.isOnline(20001), 5000));
		fire(MURPNotification.class);
		assertTrue(Host.server().push.awaitOnline(20001, 10000));
		// the worker runs on every 45th alarm, and uploads two days after the last upload
		MURPClickSum.Insert_Click("news", app);
		fireUntilWorkerDone(45);
		// At 45 the last upload was recent, so the click stays stored.
		assertTrue(MURPClickSum.Count_Click(app).startsWith("news|"));
		// Moving the upload time back 48 hours makes the worker run at 90 upload and clear the
		// clicks.
		MURPSaveContent.saveSetTime(app, System.currentTimeMillis() - 48 * 3600 * 1000L);
		fireUntilWorkerDone(90);
		assertEquals("", MURPClickSum.Count_Click(app));
		assertEquals("news", platform.clicks.get(platform.clicks.size() - 1)[1]);
	}

	/** Stands in for the installer's reading of a package: the stand-in server's package carries the app's name and the key set here (none: unsigned). */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class StandInPackages extends ShadowApplicationPackageManager {
		/**
		 * Static so the tests can set it for the shadow; null makes every archive read as unsigned
		 * and refused.
		 */
		static Signature key;

		@Implementation
		protected PackageInfo getPackageArchiveInfo(String path, int flags) {
			try {
				ZipFile z = new ZipFile(path);
				// Only archives containing version.txt count as the server's package; any other
				// file returns null.
				boolean standIn = z.getEntry("version.txt") != null;
				z.close();
				if (!standIn || key == null)
					return null;
				PackageInfo p = new PackageInfo();
				p.packageName = RuntimeEnvironment.getApplication().getPackageName();
				p.signatures = new Signature[] { key };
				return p;
			} catch (Exception e) {
				return null;
			}
		}
	}

	private AlertDialog updateDialogAtStart(boolean forced) throws Exception {
		// Version 2 is newer than the release that tearDown restores.
		platform.setRelease(2, "1. 新的课表", forced);
		saveLogin();
		host.launch(MURPLogo.class);
		assertNotNull(host.waitFor(MURPMain.class, 15000));
		fire(MURPNotification.class);
		// The first alarm's worker saves the offered version, and the second launch shows the
		// dialog from that saved data.
		assertTrue(host.waitFor(() -> index() == 1, 10000));
		assertEquals(2, MURPSaveUpdatePath.getUpdateVer(app).intValue());
		host.launch(MURPLogo.class);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionGivesTheUpdateDialogAtStartAndDownloadsIt() throws Exception {
		// The same key goes on the installed package and on the archive, so the download passes
		// the app's signature comparison.
		StandInPackages.key = new Signature("3082");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { StandInPackages.key };
		AlertDialog d = updateDialogAtStart(false);
		String msg = shadowOf(d).getMessage().toString();
		assertTrue(msg, msg.startsWith("口袋大学新版本号:2\n升级文件大小:1k\n"));
		assertTrue(msg, msg.endsWith("此次更新内容：1. 新的课表"));
		assertTrue(d.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The installer intent is not addressed to the app, so Host records it in outside instead
		// of opening it.
		assertTrue(host.waitFor(() -> !host.outside.isEmpty(), 10000));
		Intent install = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK, install.getType());
		ZipFile z = new ZipFile(install.getData().getPath());
		assertNotNull(z.getEntry("version.txt"));
		z.close();
		// The download dialog stays up with progress after the installer is started.
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		assertTrue(pd.getProgress() > 0);
	}

	@Test
	public void forcedUpdateHasNoWayRoundAndAForeignPackageIsRefused() throws Exception {
		AlertDialog d = updateDialogAtStart(true);
		// A forced update hides the negative button, and the message service is not started yet.
		assertTrue(shadowOf(d).getMessage().toString().contains("此次版本更新必须升级!"));
		assertFalse(d.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		assertNull(host.service(MURPAutoMegService.class));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		final ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The key stays null here, so the downloaded archive is refused and the file is removed.
		assertTrue(host.waitFor(() -> "升级服务器正在维护中".equals(shadowOf(pd).getMessage()), 10000));
		assertTrue(pd.getProgress() > 0);
		assertTrue(host.outside.isEmpty());
		assertFalse(new File(MURPSaveFilePath.getFilePath(app)).exists());
	}

	@Test
	public void aSavedUpdateTheServerNoLongerOffersIsPassedOver() throws Exception {
		saveLogin();
		// The saved update is version 2, but the server offers only release 1, so start-up must
		// still reach the main screen.
		MURPSaveUpdatePath.SaveUpdatePath(app, Host.server().base() + "download/old.apk", 2, 1);
		host.launch(MURPLogo.class);
		assertNotNull(host.waitFor(MURPMain.class, 15000));
	}

	@Test
	public void loginScreenOffersTheUpdateAndDownloadsIt() throws Exception {
		StandInPackages.key = new Signature("3082");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { StandInPackages.key };
		platform.setRelease(2, "1. 新的课表", false);
		host.launch(MURPLogo.class);
		// ProgressDialog is an AlertDialog, so it is excluded to wait for the release-notes
		// dialog.
		assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1. 新的课表", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> !host.outside.isEmpty(), 10000));
		assertEquals(APK, host.outside.get(0).getType());
		// The install intent points at the saved download path.
		assertEquals(host.outside.get(0).getData().getPath(), MURPSaveFilePath.getFilePath(app));
	}

	@Test
	public void teachingReminderComesOncePerDayInDaytimeWhenNoSecretaryTimeIsSet() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tomorrow at 06, before the reminder's daytime window.
		clock(0, 6);
		boot();
		saveLogin();
		fire(MURPNotificationJXAP.class); // too early
		assertEquals(0, notifications().size());
		clock(0, 22);
		fire(MURPNotificationJXAP.class);
		assertEquals(1, notifications().size());
		// After clearing, the four later firings must each post nothing, and one final count
		// checks all of them.
		nm.cancelAll();
		fire(MURPNotificationJXAP.class); // once a day
		clock(1, 23);
		fire(MURPNotificationJXAP.class); // night
		clock(2, 8);
		// The time is stored with a full-width colon, as written.
		MURPSaveLocation.Save_Time(app, "08：00");
		fire(MURPNotificationJXAP.class); // the daily secretary reminder takes over
		MURPSaveLocation.Save_Time(app, "");
		// -2 ids and empty strings leave no logged-in user.
		MURPSaveLoginData.saveData(app, "", "", -2, "", "", -2);
		fire(MURPNotificationJXAP.class); // nobody logged in
		assertEquals(0, notifications().size());
	}

	@Test
	public void secretaryReminderIsPostedDailyAtTheChosenTime() throws Exception {
		saveLogin();
		host.launch(MURPLogo.class);
		MURPMain main = host.waitFor(MURPMain.class, 15000);
		main.findViewById(R.id.main_title_set).performClick();
		MURPSet set = host.waitFor(MURPSet.class, 5000);
		// The first click turns off the reminder, which is on by default; the second turns it on
		// again and opens the time picker.
		set.findViewById(R.id.setonoroff).performClick(); // on by default: off
		set.findViewById(R.id.setonoroff).performClick();
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(8, 5);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		ShadowAlarmManager.ScheduledAlarm a = alarm(MURPCallAlarm.class);
		assertEquals(24 * 60 * 60 * 1000, a.getIntervalMs());
		assertEquals("repeating", shadowOf(a.operation).getSavedIntent().getAction());
		a.operation.send();
		host.pump();
		// No notification is posted while an app activity is open.
		assertEquals(0, notifications().size()); // the app is open
		host.close();
		// Closing ends the simulated process and a new Host resets the static state, so the next
		// firing finds the app closed and posts.
		host = new Host();
		a.operation.send();
		host.pump();
		assertEquals(1, notifications().size());
		// The title is built from the saved login name.
		assertEquals("t001您好,点击<我的秘书>", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}
}
