// Stand-in for the Baidu map SDK's MapController: moves and zooms a MapView.
package com.baidu.mapapi;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void animateTo(GeoPoint pt) {
		if (pt != null) {
			view.center = pt;
			view.invalidate();
		}
	}

	public void setZoom(int zoom) {
		view.zoom = Math.max(3, Math.min(19, zoom));
		view.invalidate();
	}
}
