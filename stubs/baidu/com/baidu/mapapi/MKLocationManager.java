// Stand-in for the Baidu map SDK's MKLocationManager: feeds the device position from Android's LocationManager
// (last known fix, then updates) to the registered listeners on the main thread while the map manager runs.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private final LocationManager lm;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private long interval = 5000;
	private boolean running, listening;
	private final android.location.LocationListener feed = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			for (LocationListener l : new ArrayList<LocationListener>(listeners))
				l.onLocationChanged(location);
		}
	};

	MKLocationManager(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener l) {
		if (l == null || listeners.contains(l))
			return;
		listeners.add(l);
		if (running)
			sendLastKnown(l);
		sync();
	}

	public void removeUpdates(LocationListener l) {
		listeners.remove(l);
		sync();
	}

	/** Seconds between updates: the shorter one is asked of the providers. */
	public void setNotifyInternal(int maxSeconds, int minSeconds) {
		interval = Math.max(1, Math.min(maxSeconds, minSeconds)) * 1000L;
		if (listening) {
			lm.removeUpdates(feed);
			listening = false;
			sync();
		}
	}

	void start() {
		if (running)
			return;
		running = true;
		for (LocationListener l : listeners)
			sendLastKnown(l);
		sync();
	}

	void stop() {
		running = false;
		sync();
	}

	private void sendLastKnown(final LocationListener l) {
		final Location loc = lastKnown(lm);
		if (loc != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (running && listeners.contains(l))
						l.onLocationChanged(loc);
				}
			});
	}

	private void sync() {
		boolean want = running && !listeners.isEmpty();
		if (want && !listening)
			listen(lm, interval, feed);
		else if (!want && listening)
			lm.removeUpdates(feed);
		listening = want;
	}

	/** Newest last known fix of the enabled providers, or null. */
	static Location lastKnown(LocationManager lm) {
		Location best = null;
		try {
			for (String p : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		return best;
	}

	static void listen(LocationManager lm, long interval, android.location.LocationListener l) {
		try {
			for (String p : lm.getProviders(true))
				if (!LocationManager.PASSIVE_PROVIDER.equals(p))
					lm.requestLocationUpdates(p, interval, 0, l, Looper.getMainLooper());
		} catch (SecurityException e) {
			// no location permission: no updates
		}
	}
}
