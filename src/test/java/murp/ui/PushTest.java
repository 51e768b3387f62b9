/*
 * Checks what the push connection does on this device: a school notice and a group message each
 * post a notification, are stored in the local database and are acknowledged to the push server. A
 * second XMPP login under the same id makes the device drop offline and ask whether to log in
 * again. Each test logs in with a saved login and waits until the push server reports the client
 * online before it pushes anything. The helpers poll through host.waitFor for notifications,
 * database rows, list texts and the acks the client sent. secondLogin opens a separate connection
 * as the same user and returns the dialog that this causes.
 */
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
import android.widget.ListView;
import android.widget.RadioButton;

import co.fenvavex.pushclient.androidpn.Constants;
import co.fenvavex.pushclient.androidpn.NotificationService;

import murp.host.Host;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.PushServer;

/** The push jobs: notices and messages the push server sends, and a second login of the same teacher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class PushTest {
	Host host;
	PushServer push;

	@Before
	public void setUp() throws Exception {
		// The push server is the one that Host.server() starts; tests push through it and read
		// back what the client sent.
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
		// Pushes sent before the client is online are not part of these tests, so every login
		// first waits for the connection.
		assertTrue(online(umcid));
		return main;
	}

	/** The client connects on its own thread and the main looper runs meanwhile, as on a device. */
	private boolean online(final int umcid) throws Exception {
		return host.waitFor(() -> push.isOnline(umcid), 10000);
	}

	/** Whether the client of umcid sent the receipt or ack of type for the push id. */
	private boolean sent(final int umcid, final String type, final String id) throws Exception {
		// push.sent(umcid, type) lists the ids this client sent as acks of that type; the wait
		// passes once the given push id is among them.
		return host.waitFor(() -> push.sent(umcid, type).contains(id), 5000);
	}

	private MURPSecGroup groups(MURPMain main) throws Exception {
		((RadioButton) main.findViewById(R.id.radio_button3)).performClick();
		host.pump();
		// The groups tab runs inside MURPMain's LocalActivityManager, so its current activity is
		// the MURPSecGroup.
		return (MURPSecGroup) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The tests expect id 2 for school notices and id 1 for instant messages.
	 */
	private Notification notification(final int id) throws Exception {
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.waitFor(() -> shadowOf(nm).getNotification(id) != null, 10000));
		return shadowOf(nm).getNotification(id);
	}

	private static String text(Notification n) {
		// String.valueOf turns a missing text into "null", so a failed endsWith check shows that
		// string instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private boolean listShows(final ListView l, final String text) throws Exception {
		return host.waitFor(() -> {
			// Only rows that are laid out as children are scanned, so the text must be on a
			// visible row.
			for (int i = 0; i < l.getChildCount(); i++)
				if (Host.texts(l.getChildAt(i)).contains(text))
					return true;
			return false;
		}, 10000);
	}

	@Test
	public void schoolNoticeIsStoredAndNotified() throws Exception {
		login("t001", 20001);
		// The returned push id is the one the client must acknowledge.
		String id = push.pushSchoolNotice(20001, 77, "周五停课一天", "教务处", "106900001", "010-62700003");
		Notification n = notification(2);
		assertTrue(text(n), text(n).endsWith("条学校通知,请及时查收！"));
		assertEquals(MURPSecCustomContentOfU.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Host.row joins the selected columns with "|": content, receiver id, state 0 and sender
		// name, found by the notice's conid 77.
		assertTrue(host.waitFor(() -> "周五停课一天|20001|0|教务处".equals(
				Host.row("select schoolcontent, mcid, state, spname from murp_messagecontentschool where conid=?", "77")), 5000));
		// School notices are acknowledged with type "result".
		assertTrue(sent(20001, "result", id));
	}

	@Test
	public void groupMessageArrives() throws Exception {
		login("t001", 20001);
		String id = push.pushGroupMessage(20002, 1, "明天班会改到下午");
		assertTrue(text(notification(1)).endsWith("条即时通知,请及时查收！"));
		assertTrue(host.waitFor(() -> "20001|0".equals(Host.row("select umcid, isread from murp_messagecontent where groupid=? and "
				+ "messagecontent=?", "1", "明天班会改到下午")), 5000));
		// Group messages are acknowledged with type "groupstate".
		assertTrue(sent(20001, "groupstate", id));
	}

	@Test
	public void aSecondLoginLogsTheFirstOut() throws Exception {
		MURPSecGroup g = groups(login("t001", 20001));
		AlertDialog d = secondLogin();
		assertEquals("您的账号已在别处登录，是否再次登录？", shadowOf(d).getMessage().toString());
		// The second login has already set the client offline by the time the dialog shows, and
		// the group list marks this with 未连接.
		assertFalse(Constants.isonline);
		assertTrue(listShows(g.getListView(), "未连接"));
		// The neutral button logs in again, which brings the client back online.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(online(20001));
		secondLogin().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump();
		// Declining the second time stops the notification service, so Host no longer finds it
		// running.
		assertNull(host.service(NotificationService.class));
	}

	/** The same teacher logs in from a second client; the dialog this device then shows. */
	private AlertDialog secondLogin() throws Exception {
		// The dialog shown before is captured so the wait can tell when a new dialog replaces it,
		// by identity.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A plain connection to the local push port, with security and SASL turned off, logs in as
		// the same id.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Host.server().pushPort);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection other = new XMPPConnection(config);
		other.connect();
		try {
			// The resource "other" gives this connection a different name from the device's client
			// under the same user. Disconnecting in finally closes it even when the wait fails.
			other.login("20001", Constants.XMPP_PASSWORD, "other");
			assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
		} finally {
			other.disconnect();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
