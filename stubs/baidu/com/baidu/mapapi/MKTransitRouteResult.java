// Stand-in for the Baidu map SDK's MKTransitRouteResult: the transit plans between two points.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRouteResult {
	final List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
	private final MKPlanNode start;
	private final MKRouteAddrResult addr;

	MKTransitRouteResult(MKPlanNode start, MKRouteAddrResult addr) {
		this.start = start;
		this.addr = addr;
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKTransitRoutePlan getPlan(int i) {
		return plans.get(i);
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRouteAddrResult getAddrResult() {
		return addr;
	}
}
