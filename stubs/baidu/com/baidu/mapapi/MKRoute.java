// Stand-in for the Baidu map SDK's MKRoute: a walked or driven path with its steps.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
	final List<GeoPoint> points = new ArrayList<GeoPoint>();
	private final List<MKStep> steps = new ArrayList<MKStep>();
	private int distance;

	MKRoute(GeoPoint from) {
		points.add(from);
	}

	void add(GeoPoint pt, int metres, String step) {
		points.add(pt);
		distance += metres;
		steps.add(new MKStep(step));
	}

	public int getDistance() {
		return distance;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int i) {
		return steps.get(i);
	}
}
