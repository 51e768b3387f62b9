// Stand-in for the Baidu map SDK's MapView: a plain view with no map tiles. It keeps a centre and zoom level,
// draws its overlays on a blank ground, pans on drag and hands taps to the overlays (topmost first).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the centre and zoom that MapController sets, and converts between points and pixels with a
 * flat scale around the centre; drawing, dragging and tapping all go through those conversions.
 * Once past the touch slop, a drag moves the centre with the finger, and a tap goes to the
 * overlays from last to first until one takes it.
 */
public class MapView extends FrameLayout {
	GeoPoint center = Places.CENTER;
	int zoom = 12;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final LinearLayout zoomControls;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		zoomControls = new LinearLayout(context);
		zoomControls.addView(zoomButton("放大", 1));
		zoomControls.addView(zoomButton("缩小", -1));
		zoomControls.setVisibility(GONE);
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	private Button zoomButton(String text, final int step) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				controller.setZoom(zoom + step);
			}
		});
		return b;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls.setVisibility(on ? VISIBLE : GONE);
	}

	/** Zoom changes at once here, with no animation, so overlays are always drawn. */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	float density() {
		return getResources().getDisplayMetrics().density;
	}

	private double metresPerPixel() {
		return 156543.034 * Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6)) / (1 << zoom) / density();
	}

	PointF toPixels(GeoPoint pt) {
		double k = metresPerPixel(), cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		return new PointF(
				getWidth() / 2f + (float) ((pt.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * 111320 * cos / k),
				getHeight() / 2f - (float) ((pt.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * 110574 / k));
	}

	GeoPoint fromPixels(float x, float y) {
		double k = metresPerPixel(), cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		return new GeoPoint(
				center.getLatitudeE6() + (int) ((getHeight() / 2f - y) * k / 110574 * 1e6),
				center.getLongitudeE6() + (int) ((x - getWidth() / 2f) * k / (111320 * cos) * 1e6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEDE9DF);
		for (Overlay o : overlays)
			o.draw(canvas, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging |= Math.abs(x - downX) >= slop || Math.abs(y - downY) >= slop;
			if (dragging) {
				center = fromPixels(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY));
				lastX = x;
				lastY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint pt = fromPixels(x, y);
				for (int i = overlays.size() - 1; i >= 0; i--)
					if (overlays.get(i).onTap(pt, this))
						break;
			}
			return true;
		}
		return super.onTouchEvent(e);
	}
}
