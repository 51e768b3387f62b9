// Stand-in for the Baidu map SDK's Overlay: something drawn over a MapView that may answer a tap.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public abstract class Overlay {
	abstract void draw(Canvas canvas, MapView view);

	/** A tap at pt; true when this overlay took it. */
	boolean onTap(GeoPoint pt, MapView view) {
		return false;
	}

	static Paint paint(MapView view, int color, float strokeDp) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		if (strokeDp > 0) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(strokeDp * view.density());
		} else {
			p.setTextSize(13 * view.density());
		}
		return p;
	}

	static void polyline(Canvas canvas, MapView view, List<GeoPoint> points, Paint paint) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			PointF p = view.toPixels(points.get(i));
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		canvas.drawPath(path, paint);
	}

	static void dot(Canvas canvas, MapView view, GeoPoint pt, int color, float radiusDp) {
		PointF p = view.toPixels(pt);
		float r = radiusDp * view.density();
		canvas.drawCircle(p.x, p.y, r, paint(view, color, 0));
		canvas.drawCircle(p.x, p.y, r, paint(view, 0xFFFFFFFF, 2));
	}
}
