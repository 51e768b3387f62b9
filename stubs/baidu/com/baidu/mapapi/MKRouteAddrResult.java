// Stand-in for the Baidu map SDK's MKRouteAddrResult: places near a route's end point, offered as inputs to try.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRouteAddrResult {
	public ArrayList<MKPoiInfo> mEndPoiList = new ArrayList<MKPoiInfo>();
}
