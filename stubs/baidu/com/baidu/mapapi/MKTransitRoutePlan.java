// Stand-in for the Baidu map SDK's MKTransitRoutePlan: lines to ride and the walks before, between and after them.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {
	final List<MKLine> lines = new ArrayList<MKLine>();
	final List<MKRoute> walks = new ArrayList<MKRoute>();

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int i) {
		return lines.get(i);
	}

	public MKRoute getRoute(int i) {
		return walks.get(i);
	}

	public int getDistance() {
		int d = 0;
		for (MKLine l : lines)
			d += l.distance;
		for (MKRoute r : walks)
			d += r.getDistance();
		return d;
	}
}
