// Stand-in for the Baidu map SDK's TransitOverlay: draws a transit plan, walks in grey and rides in blue (metro in purple).
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;

public class TransitOverlay extends Overlay {
	private final MapView view;
	private MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView view) {
		this.view = view;
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
		view.invalidate();
	}

	@Override
	void draw(Canvas canvas, MapView v) {
		if (plan == null)
			return;
		for (MKRoute r : plan.walks)
			polyline(canvas, v, r.points, paint(v, 0xFF757575, 3));
		for (MKLine l : plan.lines) {
			polyline(canvas, v, l.points, paint(v, l.subway ? 0xFF7B1FA2 : 0xFF1565C0, 5));
			dot(canvas, v, l.getGetOnStop().pt, 0xFF2E7D32, 6);
			dot(canvas, v, l.getGetOffStop().pt, 0xFFD93025, 6);
		}
	}
}
