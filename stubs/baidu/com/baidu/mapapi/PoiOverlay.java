// Stand-in for the Baidu map SDK's PoiOverlay: shows places as markers; a tap on a marker calls onTap(index).
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
	private final MapView view;
	private final ArrayList<MKPoiInfo> items = new ArrayList<MKPoiInfo>();
	private int selected = -1;

	public PoiOverlay(Activity activity, MapView view) {
		this.view = view;
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		items.clear();
		for (MKPoiInfo i : data)
			if (i != null && i.pt != null)
				items.add(i);
		selected = -1;
		view.invalidate();
	}

	public MKPoiInfo getPoi(int i) {
		return items.get(i);
	}

	/** Marks the tapped place. */
	protected boolean onTap(int i) {
		selected = i;
		view.invalidate();
		return true;
	}

	@Override
	boolean onTap(GeoPoint pt, MapView v) {
		PointF t = v.toPixels(pt);
		double best = 24 * v.density();
		int hit = -1;
		for (int i = 0; i < items.size(); i++) {
			PointF p = v.toPixels(items.get(i).pt);
			double d = Math.hypot(p.x - t.x, p.y - t.y);
			if (d <= best) {
				best = d;
				hit = i;
			}
		}
		return hit >= 0 && onTap(hit);
	}

	@Override
	void draw(Canvas canvas, MapView v) {
		for (int i = 0; i < items.size(); i++) {
			MKPoiInfo poi = items.get(i);
			dot(canvas, v, poi.pt, i == selected ? 0xFF1A73E8 : 0xFFD93025, i == selected ? 10 : 8);
			PointF p = v.toPixels(poi.pt);
			if (poi.name != null)
				canvas.drawText(poi.name, p.x + 12 * v.density(), p.y + 4 * v.density(), paint(v, 0xFF202020, 0));
		}
	}
}
