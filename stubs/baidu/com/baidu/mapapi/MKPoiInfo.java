// Stand-in for the Baidu map SDK's MKPoiInfo: one place of a search result.
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name, address, city, phoneNum, postCode;
	public int ePoiType;
	public GeoPoint pt;
}
