// Stand-in for the Baidu map SDK's online data: the small local place list and bus lines that MKSearch answers from.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Parses the place and line tables once when the class loads, and MKSearch reads the resulting
 * lists for every search. A line stop that names no place makes class initialization fail.
 */
class Places {
	static final String CITY = "南京市";
	static final GeoPoint CENTER = new GeoPoint(32013199, 118734300);
	static final double CITY_RADIUS = 50000;

	// name|tags|latE6|lngE6|address|phone|postcode
	private static final String[] PLACES = {
		"河西中央公园|景点,公园|32010500|118732000|南京市建邺区江东中路201号|025-86661201|210019",
		"滨江风光带|景点,公园|32021500|118717500|南京市建邺区滨江大道18号|025-86661202|210019",
		"奥体体育馆|体育馆,体育,运动|32007500|118736500|南京市建邺区江东中路222号|025-86690222|210019",
		"星光KTV|KTV,娱乐|32014800|118739200|南京市建邺区嘉陵江东街50号|025-86671050|210019",
		"极速网吧|网吧|32016000|118733100|南京市建邺区乐山路66号|025-86672066|210019",
		"河西影城|电影院,影城|32012800|118737800|南京市建邺区江东中路235号3楼|025-86673235|210019",
		"蓝调酒吧|酒吧|32019000|118729600|南京市建邺区庐山路88号|025-86674088|210019",
		"江东宾馆|宾馆,住宿|32021300|118740500|南京市建邺区江东中路108号|025-86675108|210019",
		"金陵国际酒店|酒店,住宿,餐馆,中餐,饭店|32009800|118741200|南京市建邺区梦都大街136号|025-86676136|210019",
		"凤凰书店|书店,图书|32015500|118736000|南京市建邺区嘉陵江东街18号|025-86681018|210019",
		"花语花店|花店,鲜花|32013900|118731800|南京市建邺区乐山路20号|025-86682020|210019",
		"仁和大药房|药店,药房|32017800|118735200|南京市建邺区云锦路31号|025-86683031|210019",
		"惠民超市|超市,购物|32012000|118728800|南京市建邺区黄山路12号|025-86684012|210019",
		"邻里便利店|便利店,购物|32014200|118734900|南京市建邺区江东中路150号|025-86685150|210019",
		"河西购物中心|商场,购物,超市|32004000|118735000|南京市建邺区江东中路98号|025-86686098|210019",
		"兴隆农贸市场|市场,菜市场|32020000|118726000|南京市建邺区兴隆大街40号|025-86687040|210019",
		"江东银行(河西支行)|银行,ATM|32016500|118738500|南京市建邺区嘉陵江东街76号|025-86688076|210019",
		"邮政储蓄银行(云锦路网点)|邮政储蓄,邮局,银行,ATM|32018500|118733500|南京市建邺区云锦路9号|025-86689009|210019",
		"自助银行(奥体)|ATM,银行|32008500|118733000|南京市建邺区奥体大街5号||210019",
		"金陵小馆|餐馆,中餐,美食|32014500|118730000|南京市建邺区乐山路32号|025-86691032|210019",
		"老街面馆|餐馆,中餐,快餐,美食|32017000|118731800|南京市建邺区庐山路26号|025-86692026|210019",
		"汉堡快餐|快餐,餐馆,美食|32011000|118737200|南京市建邺区江东中路240号|025-86693240|210019",
		"江畔咖啡厅|咖啡厅,咖啡|32019600|118721000|南京市建邺区滨江大道36号|025-86694036|210019",
		"清风茶座|茶座,茶舍|32012500|118726200|南京市建邺区黄山路40号|025-86695040|210019",
		"秦淮人家酒楼|餐馆,中餐,饭店,美食|32023000|118736000|南京市建邺区云锦路66号|025-86696066|210019",
		"河西实验小学|学校,小学|32015200|118727000|南京市建邺区黄山路58号|025-86697058|210019",
		"建邺高级中学|学校,中学|32009000|118729000|南京市建邺区奥体大街29号|025-86698029|210019",
		"江东职业技术学院|学校,大学,学院|32025000|118733000|南京市建邺区学府路1号|025-86699001|210017",
		"江景花园|小区,住宅|32006000|118724500|南京市建邺区滨江大道90号||210019",
		"云锦苑|小区,住宅|32023500|118741500|南京市建邺区云锦路120号||210017",
		"南苑新村|小区,住宅|31999000|118742000|南京市建邺区南苑路3号||210041",
		"兴隆大街站|公交站,公交|32019500|118725500|南京市建邺区兴隆大街||210019",
		"黄山路站|公交站,公交|32012200|118728000|南京市建邺区黄山路||210019",
		"江东中路站|公交站,公交|32013000|118734500|南京市建邺区江东中路||210019",
		"嘉陵江东街站|公交站,公交|32015800|118737500|南京市建邺区嘉陵江东街||210019",
		"云锦路站|公交站,公交|32019000|118740000|南京市建邺区云锦路||210017",
		"学院站|公交站,公交|32024500|118734000|南京市建邺区学府路||210017",
		"滨江站|公交站,公交|32021000|118718500|南京市建邺区滨江大道||210019",
		"庐山路站|公交站,公交|32018000|118729000|南京市建邺区庐山路||210019",
		"奥体中心站|公交站,公交|32008000|118735500|南京市建邺区奥体大街||210019",
		"梦都大街站|公交站,公交|32003500|118740000|南京市建邺区梦都大街||210019",
		"南苑站|公交站,公交|31999500|118742500|南京市建邺区南苑路||210041",
		"滨江地铁站|地铁站,地铁|32022200|118719500|南京市建邺区滨江大道||210019",
		"河西地铁站|地铁站,地铁|32013800|118732000|南京市建邺区江东中路||210019",
		"奥体地铁站|地铁站,地铁|32006800|118734000|南京市建邺区奥体大街||210019",
		"南苑地铁站|地铁站,地铁|31998500|118741000|南京市建邺区南苑路||210041",
	};

	// title|subway (1) or bus (0)|stops in order
	private static final String[] LINES = {
		"12路|0|兴隆大街站,黄山路站,江东中路站,嘉陵江东街站,云锦路站,学院站",
		"35路|0|滨江站,庐山路站,江东中路站,奥体中心站,梦都大街站,南苑站",
		"地铁2号线|1|滨江地铁站,河西地铁站,奥体地铁站,南苑地铁站",
	};

	static class Place {
		String name, address, phone, post;
		String[] tags;
		GeoPoint pt;

		MKPoiInfo toInfo() {
			MKPoiInfo i = new MKPoiInfo();
			i.name = name;
			i.address = address;
			i.city = CITY;
			i.phoneNum = phone;
			i.postCode = post;
			i.pt = pt;
			i.ePoiType = tags[0].equals("公交站") ? 1 : tags[0].equals("地铁站") ? 3 : 0;
			return i;
		}
	}

	static class Line {
		String title;
		boolean subway;
		Place[] stops;
	}

	static final List<Place> ALL = new ArrayList<Place>();
	static final List<Line> LINE_LIST = new ArrayList<Line>();

	static {
		for (String s : PLACES) {
			String[] f = s.split("\\|", -1);
			Place p = new Place();
			p.name = f[0];
			p.tags = f[1].split(",");
			p.pt = new GeoPoint(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
			p.address = f[4];
			p.phone = f[5];
			p.post = f[6];
			ALL.add(p);
		}
		for (String s : LINES) {
			String[] f = s.split("\\|");
			Line l = new Line();
			l.title = f[0];
			l.subway = f[1].equals("1");
			String[] names = f[2].split(",");
			l.stops = new Place[names.length];
			for (int i = 0; i < names.length; i++)
				l.stops[i] = byName(names[i]);
			LINE_LIST.add(l);
		}
	}

	static Place byName(String name) {
		for (Place p : ALL)
			if (p.name.equals(name))
				return p;
		throw new IllegalStateException(name);
	}

	/** A keyword matches the name, the address, or a tag that contains it or is contained in it. */
	static boolean matches(Place p, String key) {
		key = key.toLowerCase();
		if (p.name.toLowerCase().contains(key) || p.address.contains(key))
			return true;
		for (String t : p.tags) {
			t = t.toLowerCase();
			if (t.contains(key) || key.contains(t))
				return true;
		}
		return false;
	}

	/** Great-circle distance in metres. */
	static double dist(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.getLatitudeE6() / 1e6), la2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dla = la2 - la1, dlo = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static boolean inCity(GeoPoint p) {
		return p != null && dist(p, CENTER) <= CITY_RADIUS;
	}

	static List<Place> nearest(final GeoPoint p, int n) {
		List<Place> l = new ArrayList<Place>(ALL);
		Collections.sort(l, new Comparator<Place>() {
			public int compare(Place a, Place b) {
				return Double.compare(dist(p, a.pt), dist(p, b.pt));
			}
		});
		return l.subList(0, Math.min(n, l.size()));
	}

	/** Compass word for the heading from a to b. */
	static String heading(GeoPoint a, GeoPoint b) {
		double dy = b.getLatitudeE6() - a.getLatitudeE6();
		double dx = (b.getLongitudeE6() - a.getLongitudeE6()) * Math.cos(Math.toRadians(a.getLatitudeE6() / 1e6));
		int i = (int) Math.round(Math.toDegrees(Math.atan2(dx, dy)) / 45) & 7;
		return new String[] { "北", "东北", "东", "东南", "南", "西南", "西", "西北" }[i];
	}

	static String length(int m) {
		return m < 1000 ? m + "米" : m / 100 / 10.0 + "公里";
	}
}
