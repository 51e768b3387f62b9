/*
 * Stand-in for the school-side web services (the base login returns as bname): phone book and school notices,
 * course selection, registration, content by key, lesson adjustment and workload. Replies are computed from the
 * store seeded from the school sections of seed.txt; writes change the store.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class School {
	static final String[] WEEKDAYS = { "", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	private final List<String[]> users, terms, periods, rooms, roomUse, lessons, exams, students, grades, courses,
			choices, bmItems, bmRegs, phones, notices, news, cardLog, dishes, swaps, nextTasks, workload, approvers;
	private final Map<String, Double> card = new HashMap<String, Double>();
	private final List<App> apps = new ArrayList<App>();
	/** umcid + "/" + conid of school notices already delivered */
	private final Set<String> delivered = new HashSet<String>();
	/** replies to school notices: mcid, tomcid, sendtime, phoneno, destaddr, content */
	private final List<String[]> replies = new ArrayList<String[]>();
	/** umcid + "/" + term -> confirmed D */
	private final Map<String, String> confirmed = new HashMap<String, String>();
	/** umcid + "/" + term -> objections */
	private final Map<String, List<String>> opinions = new HashMap<String, List<String>>();

	/** A lesson adjustment application. */
	static final class App {
		int id, stage;
		String applicant, sid, course, classes, oldWeek, oldWeekday, oldPeriods, newWeek, newWeekday, newPeriods, room,
				reason, oldDate, newDate, time, spState, shType = "-1", reject = "无";
		String[] approvers;
	}

	/** One lesson on one day. */
	static final class Occ implements Comparable<Occ> {
		int from, to;
		String course, room, classes;

		public int compareTo(Occ o) {
			return from - o.from;
		}

		public String toString() {
			return periodText(from, to) + "节 " + course + " " + room + " " + classes;
		}
	}

	static void register(StandInServer s) throws Exception {
		final School sc = new School(s.seed);
		String[] paths = { "ORCL/MURPMainService.asmx", "Key/MURPMutualService.asmx", "Key/MURPBmService.asmx",
				"Key/MURPMainService.asmx", "KEY/MurpTkWebservice.asmx", "key/MURPGzdlService.asmx" };
		for (int i = 0; i < paths.length; i++) {
			final int ep = i;
			s.register(paths[i], new SoapService() {
				public Object call(String method, Map<String, String> args) throws Exception {
					synchronized (sc) {
						return sc.call(ep, method, args);
					}
				}
			});
		}
	}

	School(Seed seed) throws Exception {
		users = seed.rows("users");
		terms = seed.rows("terms");
		periods = seed.rows("periods");
		rooms = seed.rows("rooms");
		roomUse = seed.rows("roomuse");
		lessons = seed.rows("lessons");
		exams = seed.rows("exams");
		students = seed.rows("students");
		grades = seed.rows("grades");
		courses = seed.rows("courses");
		choices = seed.rows("coursechoice");
		bmItems = seed.rows("bmitems");
		bmRegs = seed.rows("bmregs");
		phones = seed.rows("deptphones");
		notices = seed.rows("schoolnotices");
		news = seed.rows("schoolnews");
		cardLog = seed.rows("cardlog");
		dishes = seed.rows("dishes");
		swaps = seed.rows("swaps");
		nextTasks = seed.rows("nexttasks");
		workload = seed.rows("workload");
		approvers = seed.rows("approvers");
		for (String[] r : seed.rows("card"))
			card.put(r[0], Double.valueOf(r[1]));
		for (String[] r : seed.rows("tkapps"))
			apply(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], null, null, null);
	}

	Object call(int ep, String m, Map<String, String> a) throws Exception {
		switch (ep) {
		case 0:
			if (m.equals("getDeptPhoneByPage_S"))
				return phoneBook(n(s(a, "page")));
			if (m.equals("viewMsgNew_S"))
				return newNotices(s(a, "mcid"));
			if (m.equals("contentinsert_school"))
				return replyNotice(a);
			break;
		case 1:
			if (m.equals("studentXKOK"))
				return chosenCourses(s(a, "mcid"));
			if (m.equals("studentXKDO"))
				return chooseCourses(s(a, "mcid"), s(a, "lBox"));
			break;
		case 2:
			if (m.equals("studentBMView"))
				return bmView(s(a, "mcid"), n(s(a, "pagenow")));
			if (m.equals("studentBMDO"))
				return bmDo(s(a, "mcid"), s(a, "lBox"));
			if (m.equals("studentBMOK"))
				return bmOk(s(a, "mcid"));
			break;
		case 3:
			if (m.equals("viewContent"))
				return content(s(a, "mcid"), s(a, "key"));
			if (m.equals("ClassNameAndroid"))
				return lessonHere(s(a, "mcid"), s(a, "city") + s(a, "addr"));
			if (m.equals("SearchStudentByPage"))
				return searchStudents(s(a, "mcid"), s(a, "type"), s(a, "xh_or_xm"), n(s(a, "page")));
			break;
		case 4:
			if (m.equals("MySchedule"))
				return mySchedule(s(a, "umcid"));
			if (m.equals("GetSpareroomList"))
				return spareRooms(n(s(a, "zc")), n(s(a, "xingqi")), n(s(a, "jc")), n(s(a, "endjc")), n(s(a, "rl")),
						s(a, "ctype"));
			if (m.equals("JiaoShiShenQing"))
				return submitApp(a);
			if (m.equals("GetmyTksq") || m.equals("Daisptkxx"))
				return appList(s(a, "umcid"), m.equals("Daisptkxx"));
			if (m.equals("ShenPi"))
				return approve(s(a, "umcid"), s(a, "reason"), s(a, "state"), s(a, "id"), s(a, "shtype"));
			break;
		case 5:
			if (m.equals("GetD"))
				return getD(s(a, "umcid"), s(a, "xnxq"));
			if (m.equals("Opinion"))
				return opinion(s(a, "umcid"), s(a, "xnxq"), s(a, "str"));
			if (m.equals("DSure"))
				return dSure(s(a, "umcid"), s(a, "D"), s(a, "xnxq"));
			break;
		}
		return null;
	}

	// ---- ORCL/MURPMainService.asmx

	private Xml phoneBook(int page) {
		Xml x = new Xml("r");
		for (int i = Math.max(page - 1, 0) * 20; i < phones.size() && i < Math.max(page, 1) * 20; i++) {
			String[] r = phones.get(i);
			x.add(new Xml("DeptPhone").add("bid", r[0]).add("bname", r[1]).add("intr", r[2]));
		}
		return x;
	}

	/** School notices for the teacher not delivered before; marks them delivered. */
	private Xml newNotices(String umcid) {
		Xml x = new Xml("r");
		for (String[] r : notices)
			if ((r[1].equals("*") || r[1].equals(umcid)) && delivered.add(umcid + "/" + r[0]))
				x.add(new Xml("Content").add("conid", r[0]).add("content", r[6]).add("sendtime", r[2]));
		return x;
	}

	private String replyNotice(Map<String, String> a) {
		if (s(a, "content").trim().length() == 0 || s(a, "phoneno").length() == 0)
			return "false";
		replies.add(new String[] { s(a, "mcid"), s(a, "tomcid"), s(a, "sendtime"), s(a, "phoneno"), s(a, "destaddr"),
				s(a, "content") });
		return "true";
	}

	// ---- Key/MURPMutualService.asmx, Key/MURPBmService.asmx

	private Xml chosenCourses(String umcid) {
		Xml x = new Xml("r");
		for (String[] c : choices)
			if (c[0].equals(umcid) && x.children.size() < 60) {
				String[] r = find(courses, 0, c[1]);
				x.add(new Xml("Lesson").add("lid", r[0]).add("lname", r[1]).add("describe", r[2]).add("ch", r[3]));
			}
		return x;
	}

	/** lBox: "lid:type\" for each chosen course. */
	private String chooseCourses(String umcid, String box) throws Exception {
		for (String part : box.split("\\\\")) {
			if (part.length() == 0)
				continue;
			String[] p = part.split(":");
			if (find(courses, 0, p[0]) == null)
				throw new Exception("no course " + p[0]);
			String type = p.length > 1 ? p[1] : "";
			String[] old = null;
			for (String[] c : choices)
				if (c[0].equals(umcid) && c[1].equals(p[0]))
					old = c;
			if (old != null)
				old[2] = type;
			else
				choices.add(new String[] { umcid, p[0], type });
		}
		return "true";
	}

	private boolean registered(String umcid, String lid) {
		for (String[] r : bmRegs)
			if (r[0].equals(umcid) && r[1].equals(lid))
				return true;
		return false;
	}

	private Xml bmView(String umcid, int page) {
		Xml x = new Xml("r");
		for (int i = Math.max(page - 1, 0) * 20; i < bmItems.size() && i < Math.max(page, 1) * 20; i++) {
			String[] r = bmItems.get(i);
			x.add(new Xml("Item").add("lid", r[0]).add("lname", r[1])
					.add("describe", r[2] + (registered(umcid, r[0]) ? "（已报名）" : "")).add("ch", r[3]));
		}
		return x;
	}

	/** lBox: "lid/" for each item; skips ones already registered, charges the fees to the campus card. */
	private String bmDo(String umcid, String box) throws Exception {
		List<String[]> todo = new ArrayList<String[]>();
		Set<String> ids = new HashSet<String>();
		for (String lid : box.split("/"))
			if (lid.length() > 0 && ids.add(lid) && !registered(umcid, lid)) {
				String[] r = find(bmItems, 0, lid);
				if (r == null)
					throw new Exception("no item " + lid);
				todo.add(r);
			}
		double fee = 0;
		for (String[] r : todo) {
			if (r[0].startsWith("-") && !ids.contains(r[0].substring(1)) && !registered(umcid, r[0].substring(1)))
				throw new Exception("main item " + r[0].substring(1) + " not registered");
			fee += Double.parseDouble(r[3]);
		}
		Double balance = card.get(umcid);
		if (fee > 0 && (balance == null || balance < fee))
			throw new Exception("校园卡余额不足");
		String time = fmt(now(), "yyyy-MM-dd HH:mm");
		for (String[] r : todo) {
			bmRegs.add(new String[] { umcid, r[0] });
			cardLog.add(new String[] { umcid, time, "报名费：" + r[1],
					String.format(Locale.US, "%.2f", -Double.parseDouble(r[3])) });
		}
		if (fee > 0)
			card.put(umcid, balance - fee);
		return "true";
	}

	private Xml bmOk(String umcid) {
		Xml x = new Xml("r");
		for (String[] g : bmRegs)
			if (g[0].equals(umcid)) {
				String[] r = find(bmItems, 0, g[1]);
				x.add(new Xml("Item").add("lid", r[0]).add("lname", r[1]).add("describe", r[2]).add("ch", r[3]));
			}
		return x;
	}

	// ---- Key/MURPMainService.asmx

	String content(String u, String key) throws Exception {
		Date now = now(), today = day(now), tomorrow = addDays(today, 1);
		int week = week(today), wd = weekday(today);
		String[] user = find(users, 3, u);
		if (key.equals("studystate"))
			return studyState(u);
		if (user == null)
			return "暂无相关信息";
		List<String> l = new ArrayList<String>();
		if (key.equals("teachersec")) {
			l.add(user[4] + "，您好！今天是" + dayText(today) + "，第" + week + "周");
			l.add("今日课程：" + (lessonsOn(u, week, wd).isEmpty() ? "无" : ""));
			for (Occ o : lessonsOn(u, week, wd))
				l.add(o.toString());
			String next = nextLesson(u, now);
			l.add("下节课程：" + (next == null ? "无" : next));
			int inv = 0;
			for (String[] e : exams)
				if (contains(e[7], u) && !examDay(e).before(today) && examDay(e).before(addDays(today, 8)))
					inv++;
			l.add("未来7天监考：" + inv + "场");
			int wait = 0;
			for (App p : apps)
				if (p.shType.equals("-1") && p.approvers[p.stage].equals(u))
					wait++;
			l.add("待您审批的调课申请：" + wait + "条");
			return join(l);
		}
		if (key.equals("teachertomorrowlesson")) {
			for (Occ o : lessonsOn(u, week(tomorrow), weekday(tomorrow)))
				l.add(o.toString());
			String head = "明日（" + dayText(tomorrow) + "，第" + week(tomorrow) + "周）";
			return l.isEmpty() ? head + "暂无课程" : head + "开课|" + join(l);
		}
		if (key.equals("teacherschedule")) {
			List<String[]> mine = new ArrayList<String[]>();
			for (String[] r : lessons)
				if (r[1].equals(u))
					mine.add(r);
			Collections.sort(mine, new Comparator<String[]>() {
				public int compare(String[] x, String[] y) {
					return n(x[4]) != n(y[4]) ? n(x[4]) - n(y[4]) : range(x[5])[0] - range(y[5])[0];
				}
			});
			for (String[] r : mine)
				l.add(WEEKDAYS[n(r[4])] + " " + r[5] + "节 " + r[2] + " " + r[6] + " " + r[7] + "（" + r[3] + "周）");
			for (App p : apps)
				if (p.applicant.equals(u) && p.shType.equals("1"))
					l.add("调课：" + p.course + " 第" + p.oldWeek + "周" + WEEKDAYS[n(p.oldWeekday)] + p.oldPeriods + "节 调至第"
							+ p.newWeek + "周" + WEEKDAYS[n(p.newWeekday)] + p.newPeriods + "节 " + p.room);
			return l.isEmpty() ? "暂无课表信息" : "我的课表（" + curTerm()[1] + "，本周为第" + week + "周）|" + join(l);
		}
		if (key.equals("teacherexam") || key.equals("teacherinvigilate")) {
			boolean inv = key.equals("teacherinvigilate");
			for (String[] e : exams)
				if ((inv ? contains(e[7], u) : teaches(u, e[0])) && !examDay(e).before(today))
					l.add(dayText(examDay(e)) + " " + e[4] + "-" + e[5] + " " + e[0] + " " + e[6] + " " + e[1]
							+ (inv ? "" : "（监考：" + names(e[7]) + "）"));
			return l.isEmpty() ? (inv ? "暂无监考安排" : "暂无考试安排") : (inv ? "监考安排|" : "考试安排|") + join(l);
		}
		if (key.equals("teachertermlesson")) {
			Map<String, int[]> hours = new LinkedHashMap<String, int[]>();
			Map<String, String> text = new HashMap<String, String>();
			for (String[] r : lessons)
				if (r[1].equals(u)) {
					if (!hours.containsKey(r[2])) {
						hours.put(r[2], new int[1]);
						text.put(r[2], r[2] + "：" + r[7] + "；");
					} else
						text.put(r[2], text.get(r[2]) + "，");
					int[] p = range(r[5]);
					hours.get(r[2])[0] += weekCount(r[3]) * (p[1] - p[0] + 1);
					text.put(r[2], text.get(r[2]) + WEEKDAYS[n(r[4])] + r[5] + "节 " + r[6] + "（" + r[3] + "周）");
				}
			for (String c : hours.keySet())
				l.add(text.get(c) + "；共" + hours.get(c)[0] + "学时");
			return l.isEmpty() ? "暂无开课信息" : "本学期开课信息（" + curTerm()[1] + "）|" + join(l);
		}
		if (key.equals("teachernextlesson")) {
			String next = nextLesson(u, now);
			return next == null ? "暂无下节课程" : "下节课程|" + next;
		}
		if (key.equals("news")) {
			for (String[] r : news)
				l.add(0, r[0] + " " + r[1] + "：" + r[2]);
			return l.isEmpty() ? "暂无校园新闻" : "校园新闻|" + join(l);
		}
		if (key.equals("teachernexttermlesson")) {
			for (String[] r : nextTasks)
				l.add(r[0] + " " + r[1] + "学时 " + r[2] + " " + r[3]);
			return l.isEmpty() ? "暂无可接任务" : "下学期可接任务|" + join(l);
		}
		if (key.equals("balance")) {
			if (!card.containsKey(u))
				return "暂无消费信息";
			for (String[] r : cardLog)
				if (r[0].equals(u))
					l.add(0, r[1] + " " + r[2] + " " + (r[3].startsWith("-") ? "" : "+") + r[3] + "元");
			while (l.size() > 10)
				l.remove(10);
			return "校园卡余额：" + String.format(Locale.US, "%.2f", card.get(u)) + "元|最近记录：|" + (l.isEmpty() ? "无" : join(l));
		}
		if (key.equals("password"))
			return "登录信息|登录名：" + user[0] + "|姓名：" + user[4] + "|工号：" + user[3];
		if (key.equals("name"))
			return "姓名：" + user[4];
		if (key.equals("dinerrecomend")) {
			for (String[] r : dishes)
				if (r[4].length() > 0)
					l.add(r[0] + " " + r[1] + " " + r[2] + "元：" + r[4]);
			return l.isEmpty() ? "暂无美食推荐" : "美食推荐|" + join(l);
		}
		if (key.equals("dinermenu")) {
			Map<String, String> menu = new LinkedHashMap<String, String>();
			for (String[] r : dishes)
				if (r[3].equals("*") || contains(r[3], String.valueOf(wd)))
					menu.put(r[0], (menu.containsKey(r[0]) ? menu.get(r[0]) + "、" : r[0] + "：") + r[1] + r[2] + "元");
			l.addAll(menu.values());
			return l.isEmpty() ? "今日暂无菜谱" : "今日菜谱（" + WEEKDAYS[wd] + "）|" + join(l);
		}
		if (key.equals("recentactivity")) {
			for (String[] r : swaps)
				l.add(0, r[0] + " " + r[1] + "：以" + r[2] + "换" + r[3]);
			return l.isEmpty() ? "暂无换客信息" : "换客信息|" + join(l);
		}
		if (key.startsWith("classroom"))
			return freeRooms(key, now);
		return "暂无相关信息";
	}

	/** Free rooms by key: next period today, all day, morning, afternoon, evening, or tomorrow. */
	private String freeRooms(String key, Date now) throws Exception {
		Date d = day(now);
		int from = 1, to = periods.size();
		if (key.equals("classroomnextlesoon")) {
			from = 0;
			for (String[] p : periods)
				if (from == 0 && mins(p[1]) > mins(fmt(now, "HH:mm")))
					from = to = n(p[0]);
			if (from == 0)
				return "今日课节已结束，暂无空闲教室信息";
		} else if (key.equals("classroomnextday")) {
			d = addDays(d, 1);
		} else if (!key.equals("classroomday")) {
			int lo = key.equals("classroommorning") ? 0 : key.equals("classroomafternoon") ? 12 * 60 : 18 * 60;
			int hi = key.equals("classroommorning") ? 12 * 60 : key.equals("classroomafternoon") ? 18 * 60 : 24 * 60;
			from = 99;
			to = 0;
			for (String[] p : periods)
				if (mins(p[1]) >= lo && mins(p[1]) < hi) {
					from = Math.min(from, n(p[0]));
					to = Math.max(to, n(p[0]));
				}
		}
		int w = week(d), wd = weekday(d);
		List<String> l = new ArrayList<String>();
		for (String[] r : rooms) {
			StringBuilder free = new StringBuilder();
			for (int p = from; p <= to; p++)
				if (!busy(r[1], w, wd, p, p)) {
					int q = p;
					while (q < to && !busy(r[1], w, wd, q + 1, q + 1))
						q++;
					free.append(free.length() > 0 ? "," : "").append(periodText(p, q));
					p = q;
				}
			if (free.length() > 0)
				l.add(r[1] + " " + r[2] + "（" + r[5] + "，" + r[3] + "座）：" + free + "节空闲");
		}
		String head = "空闲教室（" + dayText(d) + "，第" + w + "周，" + periodText(from, to) + "节）";
		return l.isEmpty() ? head + "暂无空闲教室" : head + "|" + join(l);
	}

	private String studyState(String id) {
		String[] s = find(students, 0, id);
		if (s == null)
			return "暂无该学生信息";
		List<String> l = new ArrayList<String>();
		l.add("学生信息");
		l.add("姓名：" + s[2] + "  学号：" + s[1]);
		l.add("班级：" + s[3] + "  学籍状态：" + s[4]);
		double credits = 0, sum = 0;
		int count = 0, failed = 0;
		for (String[] g : grades)
			if (g[0].equals(id)) {
				double score = Double.parseDouble(g[4]);
				l.add(g[1] + " " + g[2] + " " + g[3] + "学分 " + g[4] + "分" + (score < 60 ? "（不及格）" : ""));
				count++;
				sum += score;
				if (score < 60)
					failed++;
				else
					credits += Double.parseDouble(g[3]);
			}
		if (count == 0)
			l.add("暂无成绩记录");
		else
			l.add("已获学分：" + credits + "  平均分：" + dec(sum / count) + "  不及格：" + failed + "门");
		return join(l);
	}

	/** The lesson the teacher has now, or the next one today. */
	private String lessonHere(String u, String place) throws Exception {
		Date now = now();
		int t = mins(fmt(now, "HH:mm"));
		String head = "您的位置：" + (place.length() > 0 ? place : "未知") + "|";
		for (Occ o : lessonsOn(u, week(now), weekday(now))) {
			if (t >= mins(find(periods, 0, "" + o.from)[1]) && t <= mins(find(periods, 0, "" + o.to)[2]))
				return head + "当前课程：" + o;
			if (t < mins(find(periods, 0, "" + o.from)[1]))
				return head + "下节课程：" + o;
		}
		return head + "今日暂无课程";
	}

	private Xml searchStudents(String u, String type, String q, int page) {
		Set<String> classes = new HashSet<String>();
		for (String[] r : lessons)
			if (r[1].equals(u))
				Collections.addAll(classes, r[7].split(","));
		List<String[]> hits = new ArrayList<String[]>();
		for (String[] s : students)
			if (classes.contains(s[3]) && (type.equals("1") ? s[1] : s[2]).contains(q.trim()))
				hits.add(s);
		Xml x = new Xml("r");
		for (int i = Math.max(page - 1, 0) * 30; i < hits.size() && i < Math.max(page, 1) * 30; i++) {
			String[] s = hits.get(i);
			x.add(new Xml("Student").add("lname", s[2]).add("lid", s[1]).add("describe", s[3]).add("ch", s[0]));
		}
		return x;
	}

	// ---- KEY/MurpTkWebservice.asmx

	private Xml mySchedule(String u) throws Exception {
		String kxrq = fmt(start(curTerm()), "yyyy-MM-dd");
		Xml x = new Xml("r");
		for (String[] r : lessons)
			if (r[1].equals(u))
				x.add(new Xml("Schedule").add("LessonSid", r[0]).add("LessonName", r[2]).add("OldWeekNum", r[3])
						.add("OldWeek", r[4]).add("OldLessonSort", r[5]).add("OldJiaoShi", r[6])
						.add("JiaoShiRL", find(rooms, 1, r[6])[3]).add("Class", r[7]).add("Kxrq", kxrq));
		return x;
	}

	private Xml spareRooms(int week, int wd, int from, int to, int capacity, String type) {
		Xml x = new Xml("r");
		if (week < 1 || wd < 1 || wd > 7 || from < 1 || to < from || to > periods.size())
			return x;
		for (String[] r : rooms)
			if (r[4].equals(type) && n(r[3]) >= capacity && !busy(r[1], week, wd, from, to))
				x.add(new Xml("Room").add("ClassId", r[0]).add("ClassName", r[2]).add("JiaoShiRL", r[3])
						.add("ClassType", r[5]).add("Js", r[1]));
		return x;
	}

	private String submitApp(Map<String, String> a) throws Exception {
		String[] room = find(rooms, 0, s(a, "classroomid"));
		if (room == null || !room[1].equals(s(a, "newaddress")) || n(s(a, "classnum")) > n(room[3]))
			return "0";
		App p = apply(s(a, "umcid"), s(a, "lessonsid"), s(a, "oldweeknum"), s(a, "newweeknum"), s(a, "newweek"),
				s(a, "newlessonsort"), room[1], s(a, "tkreason"), fmt(now(), "yyyy-MM-dd HH:mm"), s(a, "olddate"),
				s(a, "newdate"), s(a, "oldlessonsort"));
		return p == null ? "0" : "1";
	}

	/** Creates a pending application, or returns null when the request does not fit the store. */
	private App apply(String u, String sid, String oldWeek, String newWeek, String newWd, String newPeriods,
			String room, String reason, String time, String oldDate, String newDate, String oldPeriods)
			throws Exception {
		String[] l = find(lessons, 0, sid), ap = find(approvers, 0, u), t = curTerm();
		int w = n(newWeek), d = n(newWd);
		int[] p = range(newPeriods);
		if (l == null || !l[1].equals(u) || !inList(l[3], n(oldWeek)) || oldPeriods != null && !oldPeriods.equals(l[5])
				|| w < 1 || w > n(t[3]) || d < 1 || d > 7 || p[0] < 1 || p[1] < p[0] || p[1] > periods.size()
				|| find(rooms, 1, room) == null || busy(room, w, d, p[0], p[1]) || reason.trim().length() == 0
				|| ap == null)
			return null;
		for (Occ o : lessonsOn(u, w, d))
			if (o.from <= p[1] && o.to >= p[0])
				return null;
		App a = new App();
		a.id = apps.isEmpty() ? 1 : apps.get(apps.size() - 1).id + 1;
		a.applicant = u;
		a.sid = sid;
		a.course = l[2];
		a.classes = l[7];
		a.oldWeek = oldWeek;
		a.oldWeekday = l[4];
		a.oldPeriods = l[5];
		a.newWeek = newWeek;
		a.newWeekday = newWd;
		a.newPeriods = newPeriods;
		a.room = room;
		a.reason = reason;
		a.time = time;
		a.oldDate = oldDate != null && oldDate.length() > 0 ? oldDate
				: fmt(addDays(start(t), (n(oldWeek) - 1) * 7 + n(l[4]) - 1), "yyyy-MM-dd");
		a.newDate = newDate != null && newDate.length() > 0 ? newDate
				: fmt(addDays(start(t), (w - 1) * 7 + d - 1), "yyyy-MM-dd");
		a.approvers = ap[1].split(",");
		a.spState = time + " 提交申请，待" + name(a.approvers[0]) + "审批";
		apps.add(a);
		return a;
	}

	/** The applicant's applications (newest first), or those waiting for approver u. */
	private Xml appList(String u, boolean toApprove) {
		Xml x = new Xml("r");
		for (int i = apps.size() - 1; i >= 0; i--) {
			App p = apps.get(i);
			if (toApprove ? p.shType.equals("-1") && p.approvers[p.stage].equals(u) : p.applicant.equals(u))
				x.add(new Xml("Tksq").add("Id", p.id).add("TkIntime", p.time).add("TeacherName", name(p.applicant))
						.add("LessonName", p.course).add("Class", p.classes)
						.add("SkTime", "第" + p.oldWeek + "周" + WEEKDAYS[n(p.oldWeekday)] + p.oldPeriods + "节（" + p.oldDate
								+ "）调至第" + p.newWeek + "周" + WEEKDAYS[n(p.newWeekday)] + p.newPeriods + "节（" + p.newDate + "）")
						.add("Skdd", p.room).add("TkReason", p.reason).add("RejectReason", p.reject)
						.add("SpState", p.spState).add("ShType", p.shType));
		}
		return x;
	}

	/** state "1" approves (to the next approver, or approved at the last), "0" rejects. */
	private String approve(String u, String reason, String state, String id, String shType) {
		App p = null;
		for (App a : apps)
			if (String.valueOf(a.id).equals(id))
				p = a;
		if (p == null || !p.shType.equals("-1") || !p.shType.equals(shType) || !p.approvers[p.stage].equals(u)
				|| !state.equals("1") && !state.equals("0"))
			return "0";
		String note = reason.trim().length() > 0 ? "：" + reason.trim() : "";
		String by = "\n" + fmt(now(), "yyyy-MM-dd HH:mm") + " " + name(u);
		if (state.equals("0")) {
			p.shType = "0";
			p.reject = note.length() > 0 ? reason.trim() : "无";
			p.spState += by + " 不同意" + note;
		} else if (p.stage + 1 < p.approvers.length) {
			p.stage++;
			p.spState += by + " 同意" + note + "，待" + name(p.approvers[p.stage]) + "审批";
		} else {
			p.shType = "1";
			p.spState += by + " 同意" + note + "，审批通过";
		}
		return "1";
	}

	// ---- key/MURPGzdlService.asmx (Result = JSON text)

	private String[] term(String code) throws Exception {
		return code.equals("DQXQ") ? curTerm() : find(terms, 0, code);
	}

	private static JsonObject reply(String code, String msg) {
		JsonObject rh = new JsonObject(), o = new JsonObject();
		rh.addProperty("errorCode", code);
		rh.addProperty("errorMsg", msg);
		o.add("rh", rh);
		return o;
	}

	/** The workload summary D of teacher u for a term. */
	private String dText(String u, String term) {
		double sum = 0;
		for (String[] r : workload)
			if (r[0].equals(u) && r[1].equals(term))
				sum += equivalent(r);
		return "本学期总当量：" + dec(sum);
	}

	/** Class-size factor by number of students. */
	private static double sizeFactor(String[] r) {
		int n = n(r[5]);
		return n <= 40 ? 1.0 : n <= 80 ? 1.1 : n <= 120 ? 1.2 : 1.3;
	}

	/** D of a workload row: hours x class-size factor x course coefficient. */
	private static double equivalent(String[] r) {
		return Double.parseDouble(r[4]) * sizeFactor(r) * Double.parseDouble(r[6]);
	}

	static String dec(double d) {
		return String.format(Locale.US, "%.1f", d);
	}

	private String getD(String u, String xnxq) throws Exception {
		String[] t = term(xnxq);
		JsonObject o = t == null || find(users, 3, u) == null ? reply("FAIL", "没有该学年学期的数据") : reply("SUCCESS", "");
		JsonArray codes = new JsonArray();
		for (int i = terms.size() - 1; i >= 0; i--)
			codes.add(terms.get(i)[0]);
		o.add("xnxq", codes);
		if (t != null) {
			String key = u + "/" + t[0];
			o.addProperty("D", dText(u, t[0]) + (confirmed.containsKey(key) ? "（已确认）" : "（待确认）"));
			JsonArray list = new JsonArray();
			for (String[] r : workload)
				if (r[0].equals(u) && r[1].equals(t[0])) {
					JsonObject d = new JsonObject();
					d.addProperty("name", r[2] + "（" + r[3] + "）");
					d.addProperty("D", dec(equivalent(r)));
					d.addProperty("D1", "学时 " + r[4]);
					d.addProperty("D2", "班型系数 " + sizeFactor(r) + "（" + r[5] + "人）");
					d.addProperty("D3", "课程系数 " + r[6]);
					list.add(d);
				}
			o.add("Dlist", list);
			o.addProperty("str", opinions.containsKey(key) ? "已提交意见" + opinions.get(key).size() + "条" : "");
		}
		return o.toString();
	}

	private String opinion(String u, String xnxq, String str) throws Exception {
		String[] t = term(xnxq);
		if (t == null || str.trim().length() == 0)
			return reply("FAIL", t == null ? "没有该学年学期的数据" : "请填写意见内容").toString();
		String key = u + "/" + t[0];
		if (!opinions.containsKey(key))
			opinions.put(key, new ArrayList<String>());
		opinions.get(key).add(str);
		JsonObject o = reply("SUCCESS", "");
		o.addProperty("str", "您对" + t[1] + "课程当量的意见已提交（共" + opinions.get(key).size() + "条），我们会尽快核实。");
		return o.toString();
	}

	private String dSure(String u, String d, String xnxq) throws Exception {
		String[] t = term(xnxq);
		if (t == null)
			return reply("FAIL", "没有该学年学期的数据").toString();
		String key = u + "/" + t[0];
		if (confirmed.containsKey(key))
			return reply("FAIL", "本学期课程当量已确认，无需重复提交").toString();
		if (!d.equals(dText(u, t[0]) + "（待确认）"))
			return reply("FAIL", "课程当量已更新，请刷新后再确认").toString();
		confirmed.put(key, d);
		JsonObject o = reply("SUCCESS", "");
		o.addProperty("str", "确认成功！" + t[1] + dText(u, t[0]).substring(3));
		return o.toString();
	}

	// ---- timetable and rooms

	/** The teacher's lessons on a day of the current term, with approved adjustments applied. */
	private List<Occ> lessonsOn(String u, int week, int wd) {
		List<Occ> l = new ArrayList<Occ>();
		for (String[] r : lessons)
			if (r[1].equals(u) && n(r[4]) == wd && inList(r[3], week) && !moved(r[0], week))
				l.add(occ(r[2], r[5], r[6], r[7]));
		for (App p : apps)
			if (p.shType.equals("1") && p.applicant.equals(u) && n(p.newWeek) == week && n(p.newWeekday) == wd)
				l.add(occ(p.course, p.newPeriods, p.room, p.classes));
		Collections.sort(l);
		return l;
	}

	private static Occ occ(String course, String periods, String room, String classes) {
		Occ o = new Occ();
		int[] p = range(periods);
		o.from = p[0];
		o.to = p[1];
		o.course = course;
		o.room = room;
		o.classes = classes;
		return o;
	}

	private boolean moved(String sid, int week) {
		for (App p : apps)
			if (p.shType.equals("1") && p.sid.equals(sid) && n(p.oldWeek) == week)
				return true;
		return false;
	}

	/** Whether a room is taken in any of periods from..to of that week and weekday. */
	private boolean busy(String room, int week, int wd, int from, int to) {
		for (String[] r : lessons)
			if (r[6].equals(room) && n(r[4]) == wd && inList(r[3], week) && overlaps(r[5], from, to) && !moved(r[0], week))
				return true;
		for (String[] r : roomUse)
			if (r[0].equals(room) && n(r[2]) == wd && inList(r[1], week) && overlaps(r[3], from, to))
				return true;
		for (String[] e : exams)
			if (e[6].equals(room) && n(e[2]) == week && n(e[3]) == wd && overlaps(examPeriods(e), from, to))
				return true;
		for (App p : apps)
			if (!p.shType.equals("0") && p.room.equals(room) && n(p.newWeek) == week && n(p.newWeekday) == wd
					&& overlaps(p.newPeriods, from, to))
				return true;
		return false;
	}

	/** The periods an exam's time overlaps, as "a-b". */
	private String examPeriods(String[] e) {
		int a = 99, b = 0;
		for (String[] p : periods)
			if (mins(p[1]) < mins(e[5]) && mins(p[2]) > mins(e[4])) {
				a = Math.min(a, n(p[0]));
				b = Math.max(b, n(p[0]));
			}
		return a + "-" + b;
	}

	private Date examDay(String[] e) throws Exception {
		return addDays(start(curTerm()), (n(e[2]) - 1) * 7 + n(e[3]) - 1);
	}

	private boolean teaches(String u, String course) {
		for (String[] r : lessons)
			if (r[1].equals(u) && r[2].equals(course))
				return true;
		return false;
	}

	/** "date weekday start course room classes" of the teacher's first lesson starting after now, or null. */
	private String nextLesson(String u, Date now) throws Exception {
		Date today = day(now);
		int t = mins(fmt(now, "HH:mm")), weeks = n(curTerm()[3]);
		for (int i = 0; week(addDays(today, i)) <= weeks; i++) {
			Date d = addDays(today, i);
			for (Occ o : lessonsOn(u, week(d), weekday(d))) {
				String[] p = find(periods, 0, "" + o.from);
				if (i > 0 || mins(p[1]) > t)
					return dayText(d) + " " + p[1] + " " + o;
			}
		}
		return null;
	}

	// ---- terms and dates

	static Date now() {
		return new Date();
	}

	/** Monday of week 1 of a term. */
	private static Date start(String[] t) throws ParseException {
		if (t[2].startsWith("-")) {
			Date today = day(now());
			return addDays(today, 1 - weekday(today) - 7 * Integer.parseInt(t[2].substring(1)));
		}
		return new SimpleDateFormat("yyyy-MM-dd").parse(t[2]);
	}

	/** The current term: the last one started. */
	private String[] curTerm() throws ParseException {
		String[] cur = terms.get(0);
		for (String[] t : terms)
			if (!start(t).after(now()))
				cur = t;
		return cur;
	}

	/** Teaching week of a day in the current term (below 1 before it starts). */
	private int week(Date d) throws ParseException {
		long days = Math.round((day(d).getTime() - start(curTerm()).getTime()) / 86400000.0);
		return (int) Math.floor(days / 7.0) + 1;
	}

	static int weekday(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	static Date day(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	static Date addDays(Date d, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	static String fmt(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}

	static String dayText(Date d) {
		return fmt(d, "yyyy-MM-dd") + " " + WEEKDAYS[weekday(d)];
	}

	// ---- small helpers

	static String s(Map<String, String> a, String k) {
		String v = a.get(k);
		return v == null ? "" : v;
	}

	/** The int value of a text, -1 when it is none. */
	static int n(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String[] find(List<String[]> rows, int col, String value) {
		for (String[] r : rows)
			if (r[col].equals(value))
				return r;
		return null;
	}

	private String name(String umcid) {
		String[] u = find(users, 3, umcid);
		return u == null ? umcid : u[4];
	}

	private String names(String umcids) {
		StringBuilder sb = new StringBuilder();
		for (String u : umcids.split(","))
			sb.append(sb.length() > 0 ? "、" : "").append(name(u));
		return sb.toString();
	}

	static boolean contains(String list, String v) {
		for (String s : list.split(","))
			if (s.equals(v))
				return true;
		return false;
	}

	/** "1-2" -> {1, 2}; "3" -> {3, 3}; {-1, -1} when not a range. */
	static int[] range(String p) {
		String[] s = p.split("-");
		return new int[] { n(s[0]), n(s[s.length - 1]) };
	}

	static boolean overlaps(String periods, int from, int to) {
		int[] p = range(periods);
		return p[0] <= to && p[1] >= from;
	}

	/** Whether week w is in a list of week ranges such as "1-8,10-16". */
	static boolean inList(String weeks, int w) {
		for (String part : weeks.split(",")) {
			int[] r = range(part);
			if (w >= r[0] && w <= r[1])
				return true;
		}
		return false;
	}

	static int weekCount(String weeks) {
		int c = 0;
		for (String part : weeks.split(",")) {
			int[] r = range(part);
			c += r[1] - r[0] + 1;
		}
		return c;
	}

	static int mins(String hhmm) {
		String[] s = hhmm.split(":");
		return n(s[0]) * 60 + n(s[1]);
	}

	static String periodText(int from, int to) {
		return from == to ? String.valueOf(from) : from + "-" + to;
	}

	static String join(List<String> l) {
		StringBuilder sb = new StringBuilder();
		for (String s : l)
			sb.append(sb.length() > 0 ? "|" : "").append(s);
		return sb.toString();
	}
}
