// Stand-in for the Baidu map SDK's MKPlanNode: a start or end point of a route search, given by its point or,
// when the point is unset, by a place name.
package com.baidu.mapapi;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
