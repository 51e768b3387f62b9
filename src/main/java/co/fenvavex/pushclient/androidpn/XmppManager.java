/*
 * Owns the push service's XMPP connection. connect runs doConnect on a background thread, which:
 * reads host and port from preferences, opens the link, tries to register the user's umcid,
 * attaches listeners for notification IQs and new-mail messages, publishes the connection and logs
 * in. disconnect sets stopped, so a stop arriving during that work still closes the new connection
 * afterwards. The constructor registers both providers with Smack's global ProviderManager and
 * stores itself in Constants.xmppManager.
 */
package co.fenvavex.pushclient.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Holds the push connection. The account is the logged-in user's umcid; host and port come from
 * the preferences ServiceManager writes from res/raw/androidpn.
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);
	private static final String XMPP_RESOURCE_NAME = "AndroidpnClient";

	private Context context;
	private SharedPreferences sharedPrefs;
	/**
	 * volatile so isConnected and wakeLockTask see the latest connection without taking the lock.
	 */
	private volatile XMPPConnection connection;
	private NotificationPacketListener notificationPacketListener;
	private NotificationMessagePacketListener notificationMessagePacketListener;
	/**
	 * Both flags are read and written only under this object's monitor; connecting keeps a second
	 * connect thread from starting while one runs.
	 */
	private boolean connecting = false;
	private boolean stopped = false;

	public XmppManager(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences(Constants.shared_preference_name, Context.MODE_PRIVATE);
		notificationPacketListener = new NotificationPacketListener(this);
		notificationMessagePacketListener = new NotificationMessagePacketListener(this);
		// Registered before any connection exists, so incoming notification stanzas are parsed
		// into these types from the first packet on.
		ProviderManager.getInstance().addIQProvider(NotificationIQ.ELEMENT_NAME,
				NotificationIQ.NAMESPACE, new NotificationIQProvider());
		ProviderManager.getInstance().addExtensionProvider(NotificationMessageExtension.ELEMENT_NAME,
				NotificationMessageExtension.NAMESPACE, new NotificationMessageExtension.Provider());
		Constants.xmppManager = this;
	}

	public Context getContext() {
		return context;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public boolean isConnected() {
		XMPPConnection conn = connection;
		return conn != null && conn.isConnected() && conn.isAuthenticated();
	}

	// 后台线程中连接、注册并登录；已登录或正在连接时不做处理
	public void connect() {
		synchronized (this) {
			// Cleared before the check, so a connect after disconnect lets the next login stand.
			stopped = false;
			if (connecting || isConnected())
				return;
			connecting = true;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					doConnect();
				} finally {
					synchronized (XmppManager.this) {
						connecting = false;
					}
				}
			}
		}, "XmppManager-connect").start();
	}

	public synchronized void disconnect() {
		stopped = true;
		if (connection != null)
			connection.disconnect();
	}

	// 心跳
	public void wakeLockTask() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOGTAG);
		wakeLock.acquire();
		try {
			// The presence acts as a keepalive and is sent only over an authenticated connection.
			if (isConnected())
				connection.sendPacket(new Presence(Presence.Type.available));
		} finally {
			// Released in finally, so a failing sendPacket does not leave the device held awake.
			wakeLock.release();
		}
	}

	private void doConnect() {
		String host = sharedPrefs.getString(Constants.XMPP_HOST, null);
		int port = sharedPrefs.getInt(Constants.XMPP_PORT, Constants.xmpp_port);
		// When the in-memory umcid equals -2 the saved login is read instead; if that is -2 too,
		// or no host is stored, nothing is attempted.
		Integer umcid = MURPMainService.umcid != -2 ? MURPMainService.umcid : MURPSaveLoginData.getDataUMcid(context);
		if (host == null || umcid == -2)
			return;
		String username = String.valueOf(umcid);
		ConnectionConfiguration config = new ConnectionConfiguration(host, port);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		config.setCompressionEnabled(false);
		config.setReconnectionAllowed(false);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
			try {
				// Registration is tried on every connect; an XMPPException is only logged, and
				// login proceeds with the same name and password.
				new AccountManager(conn).createAccount(username, Constants.XMPP_PASSWORD);
			} catch (XMPPException e) {
				Log.d(LOGTAG, "register: " + e.getMessage());
			}
			conn.addPacketListener(notificationPacketListener, new PacketTypeFilter(NotificationIQ.class));
			conn.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {
					NotificationMessageExtension ext = (NotificationMessageExtension) packet.getExtension(
							NotificationMessageExtension.ELEMENT_NAME, NotificationMessageExtension.NAMESPACE);
					// message is null when the copied new-mail element failed to parse; such
					// packets are skipped.
					if (ext.message != null)
						notificationMessagePacketListener.processPacket(ext.message);
				}
			}, new PacketExtensionFilter(NotificationMessageExtension.ELEMENT_NAME,
					NotificationMessageExtension.NAMESPACE));
			synchronized (this) {
				// Any older connection is closed under the lock, so disconnect() always sees
				// either the old or the new one, never neither.
				if (connection != null && connection != conn)
					connection.disconnect();
				// Published before login, so a disconnect() during login can already close it.
				connection = conn;
			}
			conn.login(username, Constants.XMPP_PASSWORD, XMPP_RESOURCE_NAME);
			Constants.login_username = username;
			Log.i(LOGTAG, "logged in as " + username);
		} catch (Exception e) {
			Log.e(LOGTAG, "connect failed: " + e);
			// On any failure the connection is closed; the field may still point to it, and
			// isConnected then reports false.
			conn.disconnect();
		}
		synchronized (this) {
			// A disconnect that ran while this thread worked is honoured here, closing the
			// connection just made even if disconnect() could not see it yet.
			if (stopped)
				conn.disconnect();
		}
	}
}
