// Stand-in for the Baidu map SDK's MKDrivingRouteResult: the driving plan between two points.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKDrivingRouteResult {
	final List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
	private final MKPlanNode start;
	private final MKRouteAddrResult addr;

	MKDrivingRouteResult(MKPlanNode start, MKRouteAddrResult addr) {
		this.start = start;
		this.addr = addr;
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKRoutePlan getPlan(int i) {
		return plans.get(i);
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRouteAddrResult getAddrResult() {
		return addr;
	}
}
