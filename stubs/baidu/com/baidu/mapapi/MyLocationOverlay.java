// Stand-in for the Baidu map SDK's MyLocationOverlay: a blue dot at the device position from Android's
// LocationManager, and a north mark while the compass is on.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;

/**
 * enableMyLocation starts from the last known fix and then listens for updates; each fix or toggle
 * repaints the map view, and disabling clears the dot.
 */
public class MyLocationOverlay extends Overlay {
	private final MapView view;
	private final LocationManager lm;
	private Location fix;
	private boolean compass;
	private final android.location.LocationListener feed = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			fix = location;
			view.invalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView view) {
		this.view = view;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void enableMyLocation() {
		lm.removeUpdates(feed);
		fix = MKLocationManager.lastKnown(lm);
		MKLocationManager.listen(lm, 5000, feed);
		view.invalidate();
	}

	public void disableMyLocation() {
		lm.removeUpdates(feed);
		fix = null;
		view.invalidate();
	}

	public void enableCompass() {
		compass = true;
		view.invalidate();
	}

	public void disableCompass() {
		compass = false;
		view.invalidate();
	}

	@Override
	void draw(Canvas canvas, MapView v) {
		if (fix != null)
			dot(canvas, v, new GeoPoint((int) (fix.getLatitude() * 1e6), (int) (fix.getLongitude() * 1e6)), 0xFF1A73E8, 7);
		if (compass)
			canvas.drawText("北↑", 8 * v.density(), 20 * v.density(), paint(v, 0xFF202020, 0));
	}
}
