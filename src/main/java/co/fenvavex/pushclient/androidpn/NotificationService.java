package co.fenvavex.pushclient.androidpn;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import murp.ui.R;

/**
 * The push service: holds the XmppManager and the receiver of shown notifications.
 */
public class NotificationService extends Service {

	private XmppManager xmppManager;
	private NotificationReceiver notificationReceiver;

	/** An explicit intent for this service (the app's package is R's). */
	public static Intent getIntent() {
		return new Intent().setClassName(R.class.getPackage().getName(), Constants.service_name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		xmppManager = new XmppManager(this);
		notificationReceiver = new NotificationReceiver();
		registerReceiver(notificationReceiver, new IntentFilter(Constants.ACTION_SHOW_NOTIFICATION_CONTENT));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		xmppManager.connect();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(notificationReceiver);
		xmppManager.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
