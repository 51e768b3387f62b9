// Stand-in for the Baidu map SDK's MKRoutePlan: one driving or walking plan.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKRoutePlan {
	private final List<MKRoute> routes = new ArrayList<MKRoute>();

	MKRoutePlan(MKRoute r) {
		routes.add(r);
	}

	public int getNumRoutes() {
		return routes.size();
	}

	public MKRoute getRoute(int i) {
		return routes.get(i);
	}

	public int getDistance() {
		int d = 0;
		for (MKRoute r : routes)
			d += r.getDistance();
		return d;
	}
}
