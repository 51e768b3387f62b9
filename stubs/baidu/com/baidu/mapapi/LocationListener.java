// Stand-in for the Baidu map SDK's LocationListener: receives device positions from MKLocationManager.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
