/*
 * Loads the push settings from the raw androidpn properties resource and copies them into the
 * shared preferences XmppManager reads. startService and stopService then start or stop
 * NotificationService through its explicit intent. An instance should be built before the service
 * connects, because XmppManager skips connecting while no host is stored.
 */
package co.fenvavex.pushclient.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

import murp.ui.R;

/**
 * Starts and stops NotificationService. The push host, port and api key are read from
 * res/raw/androidpn.
 */
public final class ServiceManager {

	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	private Context context;
	private SharedPreferences sharedPrefs;

	public ServiceManager(Context context) {
		this.context = context;
		Properties props = new Properties();
		try {
			// A missing or unreadable resource is only logged; the properties then stay empty and
			// the defaults below apply.
			InputStream in = context.getResources().openRawResource(R.raw.androidpn);
			props.load(in);
			in.close();
		} catch (Exception e) {
			Log.e(LOGTAG, "raw/androidpn: " + e);
		}
		// A missing xmppHost gives null here, leaving XMPP_HOST without a value so XmppManager
		// will not connect.
		Constants.xmpp_host = props.getProperty("xmppHost");
		sharedPrefs = context.getSharedPreferences(Constants.shared_preference_name, Context.MODE_PRIVATE);
		// The port falls back to Constants.xmpp_port when absent; a non-numeric value makes
		// parseInt throw out of the constructor. commit writes synchronously before the
		// constructor returns.
		sharedPrefs.edit().putString(Constants.API_KEY, props.getProperty("apiKey", ""))
				.putString(Constants.XMPP_HOST, Constants.xmpp_host)
				.putInt(Constants.XMPP_PORT, Integer.parseInt(props.getProperty("xmppPort", "" + Constants.xmpp_port)))
				.commit();
	}

	public void setNotificationIcon(int iconId) {
		sharedPrefs.edit().putInt(Constants.NOTIFICATION_ICON, iconId).commit();
	}

	public void startService() {
		context.startService(NotificationService.getIntent());
	}

	public void stopService() {
		context.stopService(NotificationService.getIntent());
	}
}
