// Stand-in for the Baidu map SDK's RouteOverlay: draws a walking or driving route with its start and end.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;

public class RouteOverlay extends Overlay {
	private final MapView view;
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView view) {
		this.view = view;
	}

	public void setData(MKRoute route) {
		this.route = route;
		view.invalidate();
	}

	@Override
	void draw(Canvas canvas, MapView v) {
		if (route == null || route.points.isEmpty())
			return;
		polyline(canvas, v, route.points, paint(v, 0xFF2E7D32, 4));
		dot(canvas, v, route.points.get(0), 0xFF2E7D32, 7);
		dot(canvas, v, route.points.get(route.points.size() - 1), 0xFFD93025, 7);
	}
}
