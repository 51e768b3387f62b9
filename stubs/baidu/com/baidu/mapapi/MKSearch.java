// Stand-in for the Baidu map SDK's MKSearch: answers POI, route and reverse geocode searches from the local
// place list (Places), delivering each result to the listener later on the main thread.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Each search works out its whole answer synchronously on the calling thread, returns 0, and posts
 * the listener callback to the main looper, so results still arrive later. Route searches first
 * turn name-only nodes into points through the keyword matcher, and answer NOT_FOUND unless both
 * ends lie within the city radius. Transit plans are ranked by cost under the current policy, and
 * at most five are returned.
 */
public class MKSearch {
	public static final int EBUS_TIME_FIRST = 3;
	public static final int EBUS_TRANSFER_FIRST = 4;
	public static final int EBUS_WALK_FIRST = 5;
	public static final int EBUS_NO_SUBWAY = 6;

	private static final int NOT_FOUND = 100;
	// no route between the points; places near the end are offered
	private static final int ROUTE_ADDR = 4;
	private static final double WALK_MAX = 1500, TRANSFER_WALK = 500;
	private static int pageCapacity = 10;

	private MKSearchListener listener;
	private int transitPolicy = EBUS_TIME_FIRST;
	// 0 time, 1 distance, 2 fee
	private int drivingPolicy = 0;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	public static int setPoiPageCapacity(int n) {
		pageCapacity = Math.max(1, n);
		return pageCapacity;
	}

	public int setTransitPolicy(int policy) {
		transitPolicy = policy;
		return 0;
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		MKPoiResult res = poi(key, null, 0);
		if (res != null && (city == null || city.length() < 2 || !Places.CITY.startsWith(city))) {
			// matches exist, but in another city than the one asked for: name that city
			res = new MKPoiResult(new ArrayList<MKPoiInfo>());
			MKCityListInfo c = new MKCityListInfo();
			c.city = Places.CITY;
			res.cities.add(c);
		}
		postPoi(res);
		return 0;
	}

	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		postPoi(pt == null ? null : poi(key, pt, radius));
		return 0;
	}

	public int reverseGeocode(GeoPoint pt) {
		MKAddrInfo info = null;
		if (Places.inCity(pt)) {
			Places.Place p = Places.nearest(pt, 1).get(0);
			info = new MKAddrInfo();
			info.strAddr = Places.dist(pt, p.pt) < 100 ? p.address : p.address + "附近";
			info.addressComponents.city = Places.CITY;
		}
		final MKSearchListener l = listener;
		final MKAddrInfo r = info;
		post(new Runnable() {
			public void run() {
				l.onGetAddrResult(r, r == null ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	/**
	 * The city arguments are ignored in this stub; every name is looked up in the one local city.
	 */
	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		GeoPoint a = at(start), b = at(end);
		final MKWalkingRouteResult res = Places.inCity(a) && Places.inCity(b)
				? new MKWalkingRouteResult(node(a), new MKRoutePlan(path(a, b, 0.2, false, "步行"))) : null;
		final MKSearchListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onGetWalkingRouteResult(res, res == null ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	/**
	 * The city arguments are ignored here too; the driving policy only changes the detour
	 * allowance given to path.
	 */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		GeoPoint a = at(start), b = at(end);
		MKDrivingRouteResult res = null;
		if (Places.inCity(a) && Places.inCity(b)) {
			res = new MKDrivingRouteResult(node(a), endSuggestions(b));
			// cars keep to the roads the bus stops are on; shortest distance allows the least detour
			res.plans.add(new MKRoutePlan(path(a, b, drivingPolicy == 1 ? 0.15 : 0.3, true, "行驶")));
		}
		final MKDrivingRouteResult r = res;
		final MKSearchListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onGetDrivingRouteResult(r, r == null ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		GeoPoint a = at(start), b = at(end);
		MKTransitRouteResult res = null;
		if (Places.inCity(a) && Places.inCity(b)) {
			res = new MKTransitRouteResult(node(a), endSuggestions(b));
			res.plans.addAll(transitPlans(a, b));
		}
		final MKTransitRouteResult r = res;
		final MKSearchListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onGetTransitRouteResult(r, r == null ? NOT_FOUND : r.getNumPlan() > 0 ? 0 : ROUTE_ADDR);
			}
		});
		return 0;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private void postPoi(final MKPoiResult res) {
		final MKSearchListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onGetPoiResult(res, res == null || res.getCurrentNumPois() > 0 ? 0 : 1, res == null ? NOT_FOUND : 0);
			}
		});
	}

	/** Places matching each keyword of key (nearest first when around a point); null when nothing matches. */
	private static MKPoiResult poi(String key, final GeoPoint center, int radius) {
		if (key == null)
			return null;
		LinkedHashSet<Places.Place> all = new LinkedHashSet<Places.Place>();
		List<MKPoiResult> subs = new ArrayList<MKPoiResult>();
		for (String k : key.trim().split("[\\s,，、]+")) {
			if (k.length() == 0)
				continue;
			List<Places.Place> found = new ArrayList<Places.Place>();
			for (Places.Place p : Places.ALL)
				if (Places.matches(p, k) && (center == null || Places.dist(center, p.pt) <= radius))
					found.add(p);
			if (center != null)
				Collections.sort(found, new Comparator<Places.Place>() {
					public int compare(Places.Place x, Places.Place y) {
						return Double.compare(Places.dist(center, x.pt), Places.dist(center, y.pt));
					}
				});
			subs.add(new MKPoiResult(infos(found)));
			all.addAll(found);
		}
		if (all.isEmpty())
			return null;
		MKPoiResult res = new MKPoiResult(infos(new ArrayList<Places.Place>(all)));
		for (MKPoiResult s : subs)
			res.addSub(s);
		return res;
	}

	private static ArrayList<MKPoiInfo> infos(List<Places.Place> places) {
		ArrayList<MKPoiInfo> l = new ArrayList<MKPoiInfo>();
		for (int i = 0; i < places.size() && i < pageCapacity; i++)
			l.add(places.get(i).toInfo());
		return l;
	}

	/** A node's point; a node given by name alone stands at the first place found for that name (null when none). */
	private static GeoPoint at(MKPlanNode n) {
		if (n == null || n.pt != null || n.name == null)
			return n == null ? null : n.pt;
		MKPoiResult r = poi(n.name, null, 0);
		return r == null ? null : r.getPoi(0).pt;
	}

	private static MKPlanNode node(GeoPoint pt) {
		MKPlanNode n = new MKPlanNode();
		n.pt = pt;
		return n;
	}

	private static MKRouteAddrResult endSuggestions(GeoPoint end) {
		MKRouteAddrResult r = new MKRouteAddrResult();
		for (Places.Place p : Places.nearest(end, 5))
			r.mEndPoiList.add(p.toInfo());
		return r;
	}

	/**
	 * A path from a to b through the places along the way, in order, taking each one whose step brings the end
	 * nearer by at least (1 - slack) of the step's length.
	 */
	private static MKRoute path(GeoPoint a, GeoPoint b, double slack, boolean stopsOnly, String verb) {
		double kx = 111320 * Math.cos(Math.toRadians(a.getLatitudeE6() / 1e6)) / 1e6, ky = 110574 / 1e6;
		double bx = (b.getLongitudeE6() - a.getLongitudeE6()) * kx, by = (b.getLatitudeE6() - a.getLatitudeE6()) * ky;
		double len2 = bx * bx + by * by;
		List<Places.Place> via = new ArrayList<Places.Place>();
		List<Double> along = new ArrayList<Double>();
		for (Places.Place p : Places.ALL) {
			if (stopsOnly && !p.tags[0].equals("公交站"))
				continue;
			double px = (p.pt.getLongitudeE6() - a.getLongitudeE6()) * kx, py = (p.pt.getLatitudeE6() - a.getLatitudeE6()) * ky;
			double u = len2 == 0 ? 0 : (px * bx + py * by) / len2;
			if (u > 0 && u < 1) {
				int i = 0;
				while (i < along.size() && along.get(i) < u)
					i++;
				via.add(i, p);
				along.add(i, u);
			}
		}
		MKRoute r = new MKRoute(a);
		GeoPoint from = a;
		for (Places.Place p : via) {
			int m = (int) Places.dist(from, p.pt);
			if (m == 0 || m + Places.dist(p.pt, b) - Places.dist(from, b) > slack * m)
				continue;
			r.add(p.pt, m, "向" + Places.heading(from, p.pt) + verb + Places.length(m) + ",到达" + p.name + "附近");
			from = p.pt;
		}
		int m = (int) Places.dist(from, b);
		if (m > 0)
			r.add(b, m, "向" + Places.heading(from, b) + verb + Places.length(m));
		r.add(b, 0, "到达终点");
		return r;
	}

	private static MKRoute walk(GeoPoint from, GeoPoint to, String toName) {
		MKRoute r = new MKRoute(from);
		int m = (int) Places.dist(from, to);
		r.add(to, m, "步行" + Places.length(m) + "到达" + toName);
		return r;
	}

	private static MKTransitRoutePlan plan(GeoPoint a, GeoPoint b, MKLine... lines) {
		MKTransitRoutePlan p = new MKTransitRoutePlan();
		GeoPoint from = a;
		for (MKLine l : lines) {
			p.walks.add(walk(from, l.getGetOnStop().pt, l.getGetOnStop().name));
			p.lines.add(l);
			from = l.getGetOffStop().pt;
		}
		p.walks.add(walk(from, b, "终点"));
		return p;
	}

	/** Estimated seconds: walking 1.2 m/s, bus 5.5 m/s, metro 11 m/s, five minutes' wait per line. */
	private static double time(MKTransitRoutePlan p) {
		double t = walked(p) / 1.2;
		for (MKLine l : p.lines)
			t += l.distance / (l.subway ? 11 : 5.5) + 300;
		return t;
	}

	private static int walked(MKTransitRoutePlan p) {
		int d = 0;
		for (MKRoute r : p.walks)
			d += r.getDistance();
		return d;
	}

	private double cost(MKTransitRoutePlan p) {
		if (transitPolicy == EBUS_TRANSFER_FIRST)
			return p.getNumLines() * 1e6 + time(p);
		if (transitPolicy == EBUS_WALK_FIRST)
			return walked(p) * 1e3 + time(p);
		return time(p);
	}

	private MKTransitRoutePlan better(MKTransitRoutePlan x, MKTransitRoutePlan y) {
		return x == null || cost(y) < cost(x) ? y : x;
	}

	/** Plans riding one line, then plans changing once where that is faster than every direct plan; best first. */
	private List<MKTransitRoutePlan> transitPlans(GeoPoint a, GeoPoint b) {
		List<Places.Line> lines = new ArrayList<Places.Line>();
		for (Places.Line l : Places.LINE_LIST)
			if (!(l.subway && transitPolicy == EBUS_NO_SUBWAY))
				lines.add(l);
		List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
		double fastest = Double.MAX_VALUE;
		for (Places.Line l : lines) {
			MKTransitRoutePlan best = null;
			for (int i = 0; i < l.stops.length; i++)
				for (int j = 0; j < l.stops.length; j++)
					if (i != j && Places.dist(a, l.stops[i].pt) <= WALK_MAX && Places.dist(l.stops[j].pt, b) <= WALK_MAX)
						best = better(best, plan(a, b, new MKLine(l, i, j)));
			if (best != null) {
				plans.add(best);
				fastest = Math.min(fastest, time(best));
			}
		}
		for (Places.Line l1 : lines)
			for (Places.Line l2 : lines) {
				if (l1 == l2)
					continue;
				MKTransitRoutePlan best = null;
				for (int i = 0; i < l1.stops.length; i++) {
					if (Places.dist(a, l1.stops[i].pt) > WALK_MAX)
						continue;
					for (int t = 0; t < l1.stops.length; t++)
						for (int u = 0; u < l2.stops.length; u++) {
							if (t == i || Places.dist(l1.stops[t].pt, l2.stops[u].pt) > TRANSFER_WALK)
								continue;
							for (int j = 0; j < l2.stops.length; j++)
								if (j != u && Places.dist(l2.stops[j].pt, b) <= WALK_MAX)
									best = better(best, plan(a, b, new MKLine(l1, i, t), new MKLine(l2, u, j)));
						}
				}
				if (best != null && time(best) < fastest)
					plans.add(best);
			}
		Collections.sort(plans, new Comparator<MKTransitRoutePlan>() {
			public int compare(MKTransitRoutePlan x, MKTransitRoutePlan y) {
				return Double.compare(cost(x), cost(y));
			}
		});
		return plans.size() > 5 ? plans.subList(0, 5) : plans;
	}
}
