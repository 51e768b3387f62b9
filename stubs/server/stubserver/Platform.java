/*
 * Stands in for the platform web service: MURPWebService_bj/MURPMainService.asmx (login, version, statistics,
 * profile, weather, comments, people nearby, messages) and MURPWebService/MURPFileDo.asmx (chat file uploads).
 * Holds the platform store, seeded from seed.txt; HttpPart serves its files, feeds and places over plain HTTP.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Platform {
	public static final class User {
		public String login, pass, name, phone, mail, intr, qq = "";
		public int mcid, umcid;
		public boolean refused, info;
		public Double lat, lng;
	}

	public static final class Group {
		public int bid;
		public String name, intr, btype;
		public final List<Integer> members = new ArrayList<Integer>();
	}

	/** A personal message; media 1 text, 2 image, 4 audio. */
	public static final class Msg {
		public int id, from, to, media;
		public String text, path = "", time;
		public boolean delivered, receipted;
	}

	public static final class GroupMsg {
		public int id, bid, from;
		public String text, time;
		public final Set<Integer> deliveredTo = new HashSet<Integer>();
	}

	static final class Comment {
		int id, mcid, kind;
		String subject, text, time;
	}

	final StandInServer s;
	public final List<User> users = new ArrayList<User>();
	public final List<Group> groups = new ArrayList<Group>();
	public final List<Msg> messages = new ArrayList<Msg>();
	public final List<GroupMsg> groupMessages = new ArrayList<GroupMsg>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<String> subjects = new ArrayList<String>();
	/** click records, log records and feedback: {mcid, ...} */
	public final List<String[]> clicks = new ArrayList<String[]>(), log = new ArrayList<String[]>(),
			feedback = new ArrayList<String[]>();
	final List<String> tips = new ArrayList<String>();
	final Map<String, String[]> weather = new HashMap<String, String[]>();
	final List<String[]> places, feeds, news;
	/** uploaded files by path under the server base, e.g. "murpwebservice/files/7_1001_1.png" */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	String appType, notes, apk;
	int version;
	boolean forced;
	private int nextId = 1;

	private Platform(StandInServer s) {
		this.s = s;
		Seed seed = s.seed;
		for (String[] r : seed.rows("users")) {
			User u = new User();
			u.login = r[0];
			u.pass = r[1];
			u.mcid = Integer.parseInt(r[2]);
			u.umcid = Integer.parseInt(r[3]);
			u.name = r[4];
			u.refused = r[5].equals("1");
			u.phone = r[6];
			u.mail = r[7];
			u.intr = r[8];
			u.info = r[9].equals("1");
			if (r[10].length() > 0) {
				u.lat = Double.valueOf(r[10]);
				u.lng = Double.valueOf(r[11]);
			}
			users.add(u);
		}
		String[] rel = seed.rows("release").get(0);
		appType = rel[0];
		setRelease(Integer.parseInt(rel[1]), rel[2], rel[3].equals("True"));
		apk = rel[4];
		for (String[] r : seed.rows("tips"))
			tips.add(r[0]);
		for (String[] r : seed.rows("groups")) {
			Group g = new Group();
			g.bid = Integer.parseInt(r[0]);
			g.name = r[1];
			g.intr = r[2];
			g.btype = r[3];
			for (String m : r[4].split(","))
				g.members.add(Integer.valueOf(m.trim()));
			groups.add(g);
		}
		for (String[] r : seed.rows("groupmsgs"))
			addGroupMsg(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[3]).time = r[2];
		for (String[] r : seed.rows("messages"))
			addMessage(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[3], 1, "").time = r[2];
		for (String[] r : seed.rows("comments"))
			addComment(r[0], Integer.parseInt(r[1]), Integer.parseInt(r[2]), r[4]).time = r[3];
		for (String[] r : seed.rows("weather"))
			weather.put(r[0], r);
		places = seed.rows("places");
		feeds = seed.rows("feeds");
		news = seed.rows("news");
	}

	static void register(StandInServer s) {
		final Platform p = new Platform(s);
		s.platform = p;
		s.register("MURPWebService_bj/MURPMainService.asmx", new SoapService() {
			public Object call(String method, Map<String, String> a) throws Exception {
				synchronized (p) {
					return p.main(method, a);
				}
			}
		});
		s.register("MURPWebService/MURPFileDo.asmx", new SoapService() {
			public Object call(String method, Map<String, String> a) throws Exception {
				synchronized (p) {
					return p.fileDo(method, a);
				}
			}
		});
	}

	/** Publishes a new app version (what ververifynew_B compares the installed versionCode with). */
	public synchronized void setRelease(int versionCode, String releaseNotes, boolean mustUpdate) {
		version = versionCode;
		notes = releaseNotes;
		forced = mustUpdate;
	}

	public synchronized User user(int mcid) {
		for (User u : users)
			if (u.mcid == mcid)
				return u;
		return null;
	}

	public synchronized User userByUmcid(int umcid) {
		for (User u : users)
			if (u.umcid == umcid)
				return u;
		return null;
	}

	public synchronized User userByLogin(String login) {
		for (User u : users)
			if (u.login.equals(login))
				return u;
		return null;
	}

	public synchronized Group group(int bid) {
		for (Group g : groups)
			if (g.bid == bid)
				return g;
		return null;
	}

	public synchronized Msg addMessage(int from, int to, String text, int media, String path) {
		Msg m = new Msg();
		m.id = nextId++;
		m.from = from;
		m.to = to;
		m.text = text;
		m.media = media;
		m.path = path;
		m.time = now();
		messages.add(m);
		return m;
	}

	public synchronized GroupMsg addGroupMsg(int bid, int from, String text) {
		GroupMsg m = new GroupMsg();
		m.id = nextId++;
		m.bid = bid;
		m.from = from;
		m.text = text;
		m.time = now();
		m.deliveredTo.add(from);
		groupMessages.add(m);
		return m;
	}

	Comment addComment(String subject, int mcid, int kind, String text) {
		Comment c = new Comment();
		c.id = nextId++;
		c.subject = subject;
		c.mcid = mcid;
		c.kind = kind;
		c.text = text;
		c.time = now();
		comments.add(c);
		if (!subjects.contains(subject))
			subjects.add(subject);
		return c;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean blank(String v) {
		return v == null || v.trim().length() == 0;
	}

	static int num(Map<String, String> a, String k) {
		return Integer.parseInt(a.get(k).trim());
	}

	static Xml row(String name, Object... kv) {
		Xml x = new Xml(name);
		for (int i = 0; i < kv.length; i += 2)
			x.add((String) kv[i], kv[i + 1]);
		return x;
	}

	String name(int mcid) {
		User u = user(mcid);
		return u == null ? String.valueOf(mcid) : u.name;
	}

	Object main(String m, Map<String, String> a) throws Exception {
		if (m.equals("loginverifyteacherfd_B")) {
			User u = userByLogin(a.get("loginname"));
			if (u == null || !u.pass.equals(a.get("loginpass")))
				return row("r", "bid", -2);
			if (u.refused)
				return row("r", "bid", -3);
			log.add(new String[] { String.valueOf(u.mcid), "login", a.get("logininfo"), now() });
			return userRow(u).add("isinformation", u.info ? 1 : 0).add("ismail", u.mail.length() > 0 ? 1 : 0)
					.add("mail", u.mail);
		}
		if (m.equals("ververifynew_B")) {
			if (!a.get("type").startsWith(appType))
				return null;
			Xml r = new Xml("r");
			if (version > num(a, "ver"))
				return r.add("string", version).add("string", notes).add("string", forced ? "True" : "False");
			r.add("string", version);
			for (int i = 0; i < 10; i++)
				r.add("string", tips.get(i % tips.size()));
			return r;
		}
		if (m.equals("verupdateaddr_B")) {
			if (!a.get("type").startsWith(appType))
				return null;
			return row("r", "http", s.base() + "download/" + apk, "size", (apk().length + 1023) / 1024);
		}
		if (m.equals("insertFunctionrecords_B")) {
			String str = a.get("str");
			String[] p = str.length() == 0 ? new String[0] : str.split("\\|", -1);
			if (p.length % 2 != 0)
				return "false";
			for (int i = 0; i < p.length; i += 2)
				clicks.add(new String[] { a.get("mcid"), p[i], p[i + 1].trim(), a.get("type"), a.get("ver") });
			return "true";
		}
		if (m.equals("viewWeather"))
			return weather(a.get("city"));
		if (m.equals("contentinsertincCustomPic_B")) {
			byte[] b = decode(a.get("filebox"));
			if (b.length == 0)
				return "false";
			files.put("murppic/" + a.get("filename"), b);
			return "true";
		}
		if (m.equals("getDisAll_B"))
			return disAll(a.get("box"), num(a, "distype"), num(a, "mcid"));
		if (m.equals("disviewgroupall_B"))
			return disView(a.get("box"), num(a, "mcid"), num(a, "pagenow"));
		if (m.equals("AddOpinion_B")) {
			if (blank(a.get("opinioncontent")))
				return "false";
			feedback.add(new String[] { a.get("mcid"), a.get("opinioncontent"), now() });
			return "true";
		}
		if (m.equals("getLong_B"))
			return a.containsKey("pagenow") ? nearby(a) : distance(a);
		if (m.equals("searchGroupCustomNotme_B")) {
			Group g = group(num(a, "bid"));
			List<User> l = new ArrayList<User>();
			String box = a.get("box") == null ? "" : a.get("box");
			if (g != null)
				for (Integer id : g.members) {
					User u = user(id);
					if (u != null && id != num(a, "mcid") && (u.name.contains(box) || u.login.contains(box)))
						l.add(u);
				}
			return people(l, num(a, "pagenow"));
		}
		if (m.equals("murpverifymod_B")) {
			User u = userByLogin(a.get("tgname"));
			String np = a.get("tgpassnew"), nn = a.get("tgnamenew");
			User other = userByLogin(nn);
			if (u == null || !u.pass.equals(a.get("tgpass")) || !String.valueOf(u.mcid).equals(a.get("mcid"))
					|| blank(np) || blank(nn) || other != null && other != u)
				return row("r", "bid", -1);
			u.pass = np;
			u.login = nn;
			return userRow(u);
		}
		if (m.equals("loginloginsert_B")) {
			int mcid = num(a, "mcid");
			log.add(new String[] { String.valueOf(mcid), a.get("actionname"), a.get("addr"), now() });
			if (a.get("latD") != null)
				place(mcid, a);
			return "true";
		}
		if (m.equals("viewMsg")) {
			int mcid = num(a, "mcid");
			StringBuilder sb = new StringBuilder();
			for (Msg x : messages)
				if (x.to == mcid && !x.delivered)
					sb.append(sb.length() > 0 ? "/" : "").append(name(x.from)).append(':').append(x.text);
			for (GroupMsg x : groupMessages)
				if (inGroup(mcid, x.bid) && !x.deliveredTo.contains(mcid))
					sb.append(sb.length() > 0 ? "/" : "").append(group(x.bid).name).append(':').append(x.text);
			return sb.length() > 0 ? sb.toString() : "暂无新消息";
		}
		if (m.equals("viewMsgCount1")) {
			int mcid = num(a, "mcid"), c = 0, b = 0;
			for (Msg x : messages)
				if (x.to == mcid && !x.delivered)
					c++;
			for (GroupMsg x : groupMessages)
				if (inGroup(mcid, x.bid) && !x.deliveredTo.contains(mcid))
					b++;
			return row("r", "ccount", c, "bcount", b);
		}
		if (m.equals("contentview_B"))
			return newFrom(num(a, "mcid"), num(a, "tomcid"), 0, new Xml("r"));
		if (m.equals("viewMsgNew_B"))
			return newMessages(num(a, "mcid"));
		if (m.equals("viewMsgGroupNew_B")) {
			int mcid = num(a, "mcid");
			Xml r = new Xml("r");
			for (GroupMsg x : groupMessages)
				if (inGroup(mcid, x.bid) && x.deliveredTo.add(mcid))
					r.add(row("GroupContent", "conid", x.id, "type", x.bid, "content", name(x.from) + ":" + x.text,
							"sendtime", x.time, "inputdescribe", group(x.bid).name));
			return r;
		}
		if (m.equals("ModifyPhoneByMcid_B") || m.equals("ModifyIntrByMcid_B")) {
			User u = user(num(a, "mcid"));
			if (u == null || blank(a.get(m.startsWith("ModifyPhone") ? "phone" : "intr")))
				return "false";
			if (m.startsWith("ModifyPhone"))
				u.phone = a.get("phone");
			else
				u.intr = a.get("intr");
			return "true";
		}
		if (m.equals("InformationInsert_B")) {
			User u = user(num(a, "mid"));
			if (u == null)
				return "用户不存在";
			if (blank(a.get("mphone")) || blank(a.get("mail")))
				return "请填写手机号码和邮箱";
			for (User o : users)
				if (o != u && o.phone.equals(a.get("mphone")))
					return "该手机号码已被使用";
			u.phone = a.get("mphone");
			u.mail = a.get("mail");
			u.qq = a.get("qq");
			u.info = num(a, "isinformation") == 1;
			return "true";
		}
		if (m.equals("InformationMailUpdate_B")) {
			User u = user(num(a, "mid"));
			if (u == null || !u.pass.equals(a.get("pass")))
				return "密码错误";
			if (blank(a.get("newmail")))
				return "请填写新邮箱";
			for (User o : users)
				if (o != u && o.mail.equalsIgnoreCase(a.get("newmail")))
					return "该邮箱已被使用";
			u.mail = a.get("newmail");
			return "true";
		}
		if (m.equals("InformationPhoneUpdate_B")) {
			User u = user(num(a, "mid"));
			if (u == null || !u.pass.equals(a.get("pass")) || !u.phone.equals(a.get("oldmphone")) || blank(a.get("newmphone")))
				return "false";
			u.phone = a.get("newmphone");
			return "true";
		}
		return null;
	}

	Object fileDo(String m, Map<String, String> a) throws Exception {
		boolean image = m.equals("contentinsertincImage_B");
		if (!image && !m.equals("contentinsertincAudio_B"))
			return null;
		int mcid = num(a, "mcid"), to = num(a, "tomcid");
		byte[] b = decode(a.get("filebox"));
		Xml r = new Xml("r");
		// the chat screens name the partner by umcid
		User tu = user(to) != null ? user(to) : userByUmcid(to);
		if (b.length == 0 || user(mcid) == null || tu == null)
			return r.add("conID", 0).add(new Xml("dcall"));
		Msg msg = addMessage(mcid, tu.mcid, a.get("content"), image ? 2 : 4, "");
		if (a.get("sendtime") != null)
			msg.time = a.get("sendtime");
		String path = "murpwebservice/files/" + msg.id + "_" + a.get("filename");
		files.put(path, b);
		msg.path = s.base() + path;
		s.push.pushPersonal(user(mcid).umcid, tu.umcid, msg.text);
		return r.add("conID", msg.id).add(newFrom(mcid, tu.mcid, 0, new Xml("dcall")));
	}

	static byte[] decode(String b64) {
		return b64 == null ? new byte[0] : java.util.Base64.getDecoder().decode(b64.replaceAll("\\s", ""));
	}

	Xml userRow(User u) {
		return row("r", "bid", u.mcid, "bname", s.base(), "intr", u.intr, "umcid", u.umcid);
	}

	boolean inGroup(int mcid, int bid) {
		Group g = group(bid);
		return g != null && g.members.contains(mcid);
	}

	/** Read receipt row content: "|id|id", or "|id" for a single id. */
	static String receipt(List<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : ids)
			sb.append('|').append(id);
		return sb.toString();
	}

	/** Undelivered messages from tomcid to mcid (with the given type) and receipts for mcid's messages tomcid has read (type 2). */
	Xml newFrom(int mcid, int tomcid, int type, Xml r) {
		List<Integer> read = new ArrayList<Integer>();
		for (Msg x : messages) {
			if (x.from == tomcid && x.to == mcid && !x.delivered) {
				x.delivered = true;
				r.add(row("Content", "conid", x.id, "type", type, "content", name(x.from) + ":" + x.text, "media", x.media,
						"path", x.path, "sendtime", x.time));
			} else if (x.from == mcid && x.to == tomcid && x.delivered && !x.receipted) {
				x.receipted = true;
				read.add(x.id);
			}
		}
		if (read.size() > 0)
			r.add(row("Content", "conid", 0, "type", 2, "content", receipt(read), "media", 1, "path", "", "sendtime", now()));
		return r;
	}

	Xml newMessages(int mcid) {
		Xml r = new Xml("r");
		List<Integer> read = new ArrayList<Integer>();
		for (Msg x : messages) {
			if (x.to == mcid && !x.delivered) {
				x.delivered = true;
				r.add(row("Content", "conid", x.id, "type", x.from, "media", x.media, "path", x.path, "content",
						name(x.from) + ":" + x.text, "sendtime", x.time, "inputdescribe", name(x.from)));
			} else if (x.from == mcid && x.delivered && !x.receipted) {
				x.receipted = true;
				read.add(x.id);
			}
		}
		if (read.size() > 0)
			r.add(row("Content", "conid", 0, "type", -2, "media", 1, "path", "", "content", receipt(read), "sendtime",
					now(), "inputdescribe", ""));
		return r;
	}

	Object weather(String city) {
		String[] w = weather.get(city == null ? "" : city.replace("市", ""));
		if (w == null)
			return row("r", "string", city, "string", "查询结果为空");
		Xml r = new Xml("r");
		SimpleDateFormat d = new SimpleDateFormat("M月d日");
		long day = 24L * 3600 * 1000, t = System.currentTimeMillis();
		// 0 province, 1 city, 2 code, 3 image, 4 update time, then per day: temperature, summary, wind, two icons
		r.add("string", w[1]).add("string", w[0]).add("string", w[2]).add("string", w[2] + ".jpg").add("string", now());
		for (int i = 0; i < 3; i++) {
			r.add("string", w[3 + 3 * i]).add("string", d.format(new Date(t + i * day)) + " " + w[4 + 3 * i])
					.add("string", w[5 + 3 * i]).add("string", w[4 + 3 * i] + ".gif").add("string", w[4 + 3 * i] + ".gif");
			if (i == 0)
				r.add("string", w[12]).add("string", w[13]);
		}
		return r.add("string", w[14]);
	}

	/** box = "|&" + source + "//&" + label(好评/差评/评论) + subject */
	Xml disAll(String box, int kind, int mcid) {
		int i = box.indexOf("//&");
		String rest = i < 0 ? box : box.substring(i + 3);
		String subject = rest.length() > 2 ? rest.substring(2) : rest;
		Comment c = addComment(subject, mcid, kind, rest);
		Xml gall = new Xml("gall");
		for (Group g : groups)
			if (g.members.contains(mcid) && gall.children.size() < 20)
				gall.add(row("GroupInfo", "bid", g.bid, "bname", g.name, "intr", g.intr));
		return new Xml("r").add("tgif", c.id).add(gall);
	}

	Xml disView(String dname, int mcid, int page) {
		String subject = dname == null ? "" : dname;
		if (!subjects.contains(subject)) {
			for (String sj : subjects)
				if (sj.length() > 0 && subject.length() > 0 && (sj.contains(subject) || subject.contains(sj)))
					subject = sj;
			if (!subjects.contains(subject))
				subjects.add(subject);
		}
		List<Comment> l = new ArrayList<Comment>();
		int good = 0, bad = 0;
		for (Comment c : comments)
			if (c.subject.equals(subject)) {
				l.add(c);
				if (c.kind == 0)
					bad++;
				else
					good++;
			}
		Xml dcall = new Xml("dcall");
		int end = l.size() - (page - 1) * 20;
		for (int i = Math.max(0, end - 20); i < end; i++) {
			Comment c = l.get(i);
			dcall.add(row("DisContent", "conid", c.id, "type", c.mcid == mcid ? 1 : 0, "content", c.text, "sendtime",
					c.time, "media", 1, "path", "x"));
		}
		return row("r", "disID", subjects.indexOf(subject) + 1, "disGNUM", good, "disENUM", bad).add(dcall);
	}

	void place(int mcid, Map<String, String> a) {
		User u = user(mcid);
		if (u != null) {
			u.lat = Double.valueOf(a.get("latD"));
			u.lng = Double.valueOf(a.get("lngD"));
		}
	}

	/** Distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p = Math.PI / 180, x = (lng2 - lng1) * p * Math.cos((lat1 + lat2) / 2 * p), y = (lat2 - lat1) * p;
		return 6371000 * Math.sqrt(x * x + y * y);
	}

	Xml nearby(Map<String, String> a) {
		final int mcid = num(a, "mcid");
		place(mcid, a);
		final double lat = Double.parseDouble(a.get("latD")), lng = Double.parseDouble(a.get("lngD"));
		List<User> l = new ArrayList<User>();
		for (User u : users)
			if (u.mcid != mcid && u.lat != null && metres(lat, lng, u.lat, u.lng) <= num(a, "longap"))
				l.add(u);
		java.util.Collections.sort(l, new java.util.Comparator<User>() {
			public int compare(User x, User y) {
				return Double.compare(metres(lat, lng, x.lat, x.lng), metres(lat, lng, y.lat, y.lng));
			}
		});
		return people(l, num(a, "pagenow"));
	}

	static Xml people(List<User> l, int page) {
		Xml r = new Xml("r");
		for (int i = (page - 1) * 20; i >= 0 && i < l.size() && i < page * 20; i++)
			r.add(row("GroupInfo", "bid", l.get(i).mcid, "bname", l.get(i).name, "intr", l.get(i).intr));
		return r;
	}

	String distance(Map<String, String> a) {
		int mcid = num(a, "mcid");
		place(mcid, a);
		log.add(new String[] { String.valueOf(mcid), a.get("actionname"), a.get("addr"), now() });
		User me = user(mcid), o = user(num(a, "mcidother"));
		if (me == null || o == null || me.lat == null || o.lat == null)
			return "暂时无法获取对方位置";
		return String.format("我现在距离你约%.1f公里", metres(me.lat, me.lng, o.lat, o.lng) / 1000);
	}

	/** The update package named by verupdateaddr_B: a zip that names the version it carries. */
	byte[] apk() throws java.io.IOException {
		// The package is a zip holding only version.txt, with no manifest or classes. Unlike a
		// real Android package it cannot be installed; it only records the published type, version
		// and notes.
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b);
		z.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
		z.write((appType + " " + version + "\n" + notes + "\n").getBytes("UTF-8"));
		z.close();
		return b.toByteArray();
	}

	/** A file under the server base: uploads, the update package, avatars (a plain colour for a user without one). */
	synchronized byte[] file(String path) throws java.io.IOException {
		if (files.containsKey(path))
			return files.get(path);
		if (path.equals("download/" + apk))
			return apk();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("murppic/(\\d+)\\.png").matcher(path);
		if (m.matches() && (user(Integer.parseInt(m.group(1))) != null
				|| userByUmcid(Integer.parseInt(m.group(1))) != null)) {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			int rgb = 0x3060A0 + (Integer.parseInt(m.group(1)) * 0x2F1B37 & 0x7F7F7F);
			for (int y = 0; y < 48; y++)
				for (int x = 0; x < 48; x++)
					img.setRGB(x, y, rgb);
			java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", b);
			return b.toByteArray();
		}
		return null;
	}
}
