// Stand-in for the Baidu map SDK's MKPoiResult: one page of places, per-keyword results, or the cities with matches.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	private final ArrayList<MKPoiResult> multi = new ArrayList<MKPoiResult>();
	final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		this.pois.addAll(pois);
	}

	void addSub(MKPoiResult r) {
		multi.add(r);
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public ArrayList<MKPoiResult> getMultiPoiResult() {
		return multi;
	}

	public MKPoiInfo getPoi(int i) {
		return pois.get(i);
	}

	public int getCityListNum() {
		return cities.size();
	}

	public MKCityListInfo getCityListInfo(int i) {
		return cities.get(i);
	}
}
