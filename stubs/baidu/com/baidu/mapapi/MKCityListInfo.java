// Stand-in for the Baidu map SDK's city list entry: a city where a POI search has matches.
package com.baidu.mapapi;

public class MKCityListInfo {
	public String city;
}
