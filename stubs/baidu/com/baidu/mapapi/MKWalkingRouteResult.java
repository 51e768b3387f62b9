// Stand-in for the Baidu map SDK's MKWalkingRouteResult: the walking plan between two points.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
	private final MKRoutePlan plan;
	private final MKPlanNode start;

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		this.start = start;
		this.plan = plan;
	}

	public MKRoutePlan getPlan(int i) {
		if (i != 0)
			throw new IndexOutOfBoundsException("plan " + i);
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}
}
