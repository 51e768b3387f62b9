// Stand-in for the Baidu map SDK's MKLine: the ride on one bus or metro line within a transit plan.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKLine {
	private final String title;
	private final MKPoiInfo on, off;
	final List<GeoPoint> points = new ArrayList<GeoPoint>();
	final int distance;
	final boolean subway;

	MKLine(Places.Line line, int from, int to) {
		title = line.title;
		subway = line.subway;
		on = line.stops[from].toInfo();
		off = line.stops[to].toInfo();
		int d = 0, step = to > from ? 1 : -1;
		for (int i = from; i != to; i += step)
			d += Places.dist(line.stops[i].pt, line.stops[i + step].pt);
		for (int i = from; i != to + step; i += step)
			points.add(line.stops[i].pt);
		distance = d;
	}

	public MKPoiInfo getGetOnStop() {
		return on;
	}

	public MKPoiInfo getGetOffStop() {
		return off;
	}

	public String getTitle() {
		return title;
	}

	public int getNumViaStops() {
		return points.size() - 1;
	}
}
