/*
 * Stands in for the XMPP push server the app reaches at raw/androidpn's xmppHost:xmppPort (Smack 3.1 client):
 * plain socket on 127.0.0.1, old-style stream (no TLS/SASL), jabber:iq:register, jabber:iq:auth, session, roster.
 * The account name is the user's umcid; users and groups are the platform store's (Platform).
 * A second login of an account sends the first session a "to_close" notice, then ends its stream.
 * Client requests (<message><new-mail> with a SerializableObj payload): state (group list), grouplist (members),
 * headline (personal message: to the receiver, echo to the sender), groupchat (to the other members, groupnormal
 * to the sender), groupstate (read ack: the sender gets groupmsgcount), normal (receipt).
 * Calls for tests and other parts (umcid = account; a push to a user who is offline waits for the login):
 *   awaitOnline(umcid, ms) / isOnline(umcid)              logged in and presence sent
 *   pushSchoolNotice(umcid, conid, content, spname, spno, phoneno)  NotificationIQ; returns its dataId
 *   pushGroupMessage(fromUmcid, bid, text)               as if a member sent it; returns its dataId
 *   pushPersonal(fromUmcid, toUmcid, text)               headline from another teacher
 *   pushReadCounts(umcid, bid)                           groupmsgcount of the user's messages in bid (0 = all)
 *   pushPlatform(umcid)                                  platform packet, error=true
 *   awaitSent(umcid, type, n, ms) / sent(umcid, type)    what the client sent: payload objects by new-mail type;
 *                                                        "normal"/"groupstate" give dataids, "result" IQ result ids
 */
package stubserver;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import murp.tools.SerializableObj;

import org.velsalia.packet.ExtensionGroupCountState;
import org.velsalia.packet.ExtensionGroupPeople;
import org.velsalia.packet.ExtensionGroupState;
import org.velsalia.packet.ExtensionPacket;
import org.velsalia.packet.ExtensionPlatform;
import org.velsalia.packet.ExtensionPoint;
import org.velsalia.packet.SchoolExtensionPacket;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import co.fenvavex.pushclient.androidpn.NotificationIQ;

public final class PushServer {
	private static final class GroupMsg {
		int from, bid, count;
		final Set<String> recv = new HashSet<String>();
	}

	final StandInServer s;
	private final ServerSocket server;
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, Session> online = new HashMap<String, Session>();
	private final Map<String, List<String>> pending = new HashMap<String, List<String>>();
	private final Map<String, GroupMsg> groupMsgs = new LinkedHashMap<String, GroupMsg>();
	private final List<Session> sessions = new ArrayList<Session>();
	/** {user, type, payload} */
	private final List<Object[]> sent = new ArrayList<Object[]>();
	private int seq;

	private PushServer(StandInServer s) throws Exception {
		this.s = s;
		server = new ServerSocket(s.pushPort, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static PushServer start(StandInServer s) throws Exception {
		final PushServer p = new PushServer(s);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Session c = p.new Session(p.server.accept());
						synchronized (p) {
							p.sessions.add(c);
						}
						Thread ct = new Thread(c, "push-session");
						ct.setDaemon(true);
						ct.start();
					}
				} catch (Exception e) {
					// closed
				}
			}
		}, "push-accept");
		t.setDaemon(true);
		t.start();
		return p;
	}

	public void stop() {
		try {
			server.close();
		} catch (Exception e) {
		}
		List<Session> l;
		synchronized (this) {
			l = new ArrayList<Session>(sessions);
		}
		for (Session c : l)
			c.close();
	}

	public synchronized boolean isOnline(int umcid) {
		return online.containsKey(String.valueOf(umcid));
	}

	public synchronized boolean awaitOnline(int umcid, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!isOnline(umcid) && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return isOnline(umcid);
	}

	public synchronized List<Object> sent(int umcid, String type) {
		List<Object> l = new ArrayList<Object>();
		for (Object[] r : sent)
			if (r[0].equals(String.valueOf(umcid)) && r[1].equals(type))
				l.add(r[2]);
		return l;
	}

	public synchronized List<Object> awaitSent(int umcid, String type, int n, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (sent(umcid, type).size() < n && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return sent(umcid, type);
	}

	public String pushSchoolNotice(int umcid, int conid, String content, String spname, String spno, String phoneno) {
		String id = nextId();
		SchoolExtensionPacket sp = new SchoolExtensionPacket(conid, "1", content, umcid, phoneno, Platform.now(),
				spname, spno);
		deliver(String.valueOf(umcid), notification(id, spno, spname, SerializableObj.ObjtoString(sp)));
		return id;
	}

	public String pushGroupMessage(int fromUmcid, int bid, String text) {
		return group(fromUmcid, bid, text, nextId(), false);
	}

	public void pushPersonal(int fromUmcid, int toUmcid, String text) {
		personal(fromUmcid, toUmcid, text, nextId(), false);
	}

	public void pushReadCounts(int umcid, int bid) {
		ArrayList<ExtensionGroupCountState> l = new ArrayList<ExtensionGroupCountState>();
		synchronized (this) {
			for (Map.Entry<String, GroupMsg> e : groupMsgs.entrySet()) {
				GroupMsg g = e.getValue();
				if (g.from == umcid && (bid == 0 || g.bid == bid))
					l.add(new ExtensionGroupCountState(e.getKey(), g.count, g.recv.size(), join(g.recv), g.bid));
			}
		}
		deliver(String.valueOf(umcid), newMail("groupmsgcount", umcid, nextId(), l));
	}

	public void pushPlatform(int umcid) {
		deliver(String.valueOf(umcid), newMail("platform", umcid, nextId(), new ExtensionPlatform(true)));
	}

	private synchronized String nextId() {
		return "P" + (++seq);
	}

	private static String join(Set<String> l) {
		StringBuilder sb = new StringBuilder();
		for (String x : l)
			sb.append(sb.length() > 0 ? "," : "").append(x);
		return sb.toString();
	}

	private static String esc(String v) {
		StringBuilder sb = new StringBuilder();
		Xml.escape(v == null ? "" : v, sb);
		return sb.toString();
	}

	private static String el(String name, Object v) {
		return "<" + name + ">" + esc(String.valueOf(v)) + "</" + name + ">";
	}

	private static String notification(String id, String sendUsername, String sendName, String message) {
		return "<iq type=\"set\" id=\"" + esc(id) + "\"><" + NotificationIQ.ELEMENT_NAME + " xmlns=\""
				+ NotificationIQ.NAMESPACE + "\">" + el("dataId", id) + el("sendUsername", sendUsername)
				+ el("sendName", sendName) + el("message", message) + el("time", Platform.now()) + "</"
				+ NotificationIQ.ELEMENT_NAME + "></iq>";
	}

	private static String newMail(String type, int mcid, String dataId, Object payload) {
		return "<message id=\"" + dataId + "\"><new-mail xmlns=\"google:mail:notify\">" + el("mcid", mcid)
				+ el("dataid", dataId) + el("content", SerializableObj.ObjtoString(payload))
				+ el("time", Platform.now()) + el("type", type) + "</new-mail></message>";
	}

	/** Sends to the user's session, or keeps the stanza until the user logs in. */
	private void deliver(String user, String stanza) {
		Session c;
		synchronized (this) {
			c = online.get(user);
			if (c == null) {
				if (!pending.containsKey(user))
					pending.put(user, new ArrayList<String>());
				pending.get(user).add(stanza);
				return;
			}
		}
		c.send(stanza);
	}

	private String name(int umcid) {
		Platform.User u = s.platform.userByUmcid(umcid);
		return u == null ? String.valueOf(umcid) : u.name;
	}

	/** umcids of the members of group bid */
	private List<Integer> members(int bid) {
		List<Integer> l = new ArrayList<Integer>();
		synchronized (s.platform) {
			Platform.Group g = s.platform.group(bid);
			if (g != null)
				for (Integer mcid : g.members) {
					Platform.User u = s.platform.user(mcid);
					if (u != null)
						l.add(u.umcid);
				}
		}
		return l;
	}

	private ArrayList<ExtensionGroupState> groups(int umcid) {
		ArrayList<ExtensionGroupState> l = new ArrayList<ExtensionGroupState>();
		synchronized (s.platform) {
			Platform.User u = s.platform.userByUmcid(umcid);
			for (Platform.Group g : s.platform.groups)
				if (u != null && g.members.contains(u.mcid)) {
					ExtensionGroupState st = new ExtensionGroupState();
					st.setBid(g.bid);
					st.setBname(g.name);
					st.setIntr(g.intr);
					st.setBtype(g.btype);
					st.setMcid(umcid);
					l.add(st);
				}
		}
		// the list's fixed rows: the notice list and the recent contacts
		l.add(fixedRow(-102, "通知列表", "群组与个人的新通知", umcid));
		l.add(fixedRow(-100, "最近联系人", "最近联系过的老师", umcid));
		return l;
	}

	private static ExtensionGroupState fixedRow(int bid, String name, String intr, int umcid) {
		ExtensionGroupState st = new ExtensionGroupState();
		st.setBid(bid);
		st.setBname(name);
		st.setIntr(intr);
		st.setBtype(String.valueOf(bid));
		st.setMcid(umcid);
		return st;
	}

	private ArrayList<ExtensionGroupPeople> people(ExtensionGroupPeople req) {
		ArrayList<ExtensionGroupPeople> l = new ArrayList<ExtensionGroupPeople>();
		for (int m : members(req.getBid())) {
			// the client stores rows under page pagenow and then reads page (requested - 1)
			ExtensionGroupPeople p = new ExtensionGroupPeople(m, req.getBid(), req.getPagenow() - 1);
			p.setcName(name(m));
			l.add(p);
		}
		return l;
	}

	private static ExtensionPoint point(int from, int to, String text, String msgID, String time, String userName) {
		ExtensionPoint ep = new ExtensionPoint();
		ep.setMcid(from);
		ep.setUmcid(to);
		ep.setContent(text);
		ep.setMsgID(msgID);
		ep.setSendTime(time);
		ep.setUserName(userName);
		return ep;
	}

	/** userName is the other party's name for each side. */
	private void personal(int from, int to, String text, String msgID, boolean echo) {
		String time = Platform.now();
		deliver(String.valueOf(to), newMail("headline", to, nextId(), point(from, to, text, msgID, time, name(from))));
		if (echo)
			deliver(String.valueOf(from), newMail("headline", from, nextId(), point(from, to, text, msgID, time,
					name(to))));
	}

	private String group(int from, int bid, String text, String msgID, boolean confirm) {
		String dataId = nextId();
		ExtensionPacket ep = new ExtensionPacket(msgID, text, bid, 1, Platform.now(), dataId);
		List<Integer> to = members(bid);
		to.remove(Integer.valueOf(from));
		GroupMsg g = new GroupMsg();
		g.from = from;
		g.bid = bid;
		g.count = to.size();
		synchronized (this) {
			groupMsgs.put(dataId, g);
		}
		for (int m : to)
			deliver(String.valueOf(m), newMail("chat", m, dataId, ep));
		if (confirm)
			deliver(String.valueOf(from), newMail("groupnormal", from, nextId(), ep));
		return dataId;
	}

	private void ack(String user, String dataId) {
		GroupMsg g;
		synchronized (this) {
			g = groupMsgs.get(dataId);
			if (g == null || !g.recv.add(user))
				return;
		}
		pushReadCounts(g.from, g.bid);
	}

	/** A parsed stanza element. */
	private static final class El {
		String name, ns, text = "";
		final Map<String, String> attrs = new HashMap<String, String>();
		final List<El> children = new ArrayList<El>();

		static El read(XmlPullParser p) throws Exception {
			El e = new El();
			e.name = p.getName();
			e.ns = p.getNamespace();
			for (int i = 0; i < p.getAttributeCount(); i++)
				e.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
			StringBuilder sb = new StringBuilder();
			for (int t = p.next(); t != XmlPullParser.END_TAG; t = p.next()) {
				if (t == XmlPullParser.START_TAG)
					e.children.add(read(p));
				else if (t == XmlPullParser.TEXT)
					sb.append(p.getText());
			}
			e.text = sb.toString();
			return e;
		}

		El child(String name) {
			for (El c : children)
				if (c.name.equals(name))
					return c;
			return null;
		}

		String text(String name) {
			El c = child(name);
			return c == null ? null : c.text;
		}
	}

	private final class Session implements Runnable {
		private final Socket sock;
		private Writer out;
		private String user, service = "127.0.0.1";
		private boolean ended;

		Session(Socket sock) {
			this.sock = sock;
		}

		public void run() {
			try {
				out = new OutputStreamWriter(sock.getOutputStream(), "UTF-8");
				XmlPullParser p = new MXParser();
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(new InputStreamReader(sock.getInputStream(), "UTF-8"));
				for (int t = p.next(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
					if (t == XmlPullParser.START_TAG && p.getDepth() == 1) {
						if (p.getAttributeValue(null, "to") != null)
							service = p.getAttributeValue(null, "to");
						send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\" "
								+ "xmlns:stream=\"http://etherx.jabber.org/streams\" id=\"" + nextId() + "\" from=\""
								+ esc(service) + "\">");
					} else if (t == XmlPullParser.START_TAG && p.getDepth() == 2) {
						stanza(El.read(p));
					} else if (t == XmlPullParser.END_TAG && p.getDepth() == 1) {
						end();
						break;
					}
				}
			} catch (Exception e) {
				// connection closed
			} finally {
				close();
			}
		}

		synchronized void send(String xml) {
			try {
				if (!ended) {
					out.write(xml);
					out.flush();
				}
			} catch (Exception e) {
				close();
			}
		}

		/** Closes the stream; the socket closes when the client has closed its side. */
		synchronized void end() {
			send("</stream:stream>");
			ended = true;
		}

		void close() {
			synchronized (PushServer.this) {
				if (user != null && online.get(user) == this)
					online.remove(user);
				sessions.remove(this);
				PushServer.this.notifyAll();
			}
			try {
				sock.close();
			} catch (Exception e) {
			}
		}

		private void stanza(El st) {
			if (st.name.equals("iq"))
				iq(st);
			else if (st.name.equals("presence") && user != null)
				presence(!"unavailable".equals(st.attrs.get("type")));
			else if (st.name.equals("message") && user != null && st.child("new-mail") != null)
				message(st.child("new-mail"));
		}

		private void reply(String id, String query) {
			send("<iq type=\"result\" id=\"" + esc(id) + "\">" + query + "</iq>");
		}

		private void error(String id, String code, String type, String condition) {
			send("<iq type=\"error\" id=\"" + esc(id) + "\"><error code=\"" + code + "\" type=\"" + type + "\"><"
					+ condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
		}

		private void iq(El iq) {
			String id = iq.attrs.get("id"), type = iq.attrs.get("type");
			El q = iq.children.isEmpty() ? null : iq.children.get(0);
			String ns = q == null ? "" : q.ns;
			if ("result".equals(type) || "error".equals(type)) {
				if (user != null)
					record(user, "result", id);
			} else if (ns.equals("jabber:iq:register")) {
				if ("get".equals(type)) {
					reply(id, "<query xmlns=\"jabber:iq:register\"><username/><password/></query>");
					return;
				}
				String u = q.text("username"), pw = q.text("password");
				synchronized (PushServer.this) {
					if (u == null || pw == null || accounts.containsKey(u) && !accounts.get(u).equals(pw)) {
						error(id, "409", "cancel", "conflict");
						return;
					}
					accounts.put(u, pw);
				}
				reply(id, "");
			} else if (ns.equals("jabber:iq:auth")) {
				String u = q.text("username");
				if ("get".equals(type)) {
					reply(id, "<query xmlns=\"jabber:iq:auth\">" + el("username", u) + "<password/><resource/></query>");
					return;
				}
				String pw = q.text("password"), res = q.text("resource");
				synchronized (PushServer.this) {
					if (u == null || pw == null || !pw.equals(accounts.get(u))) {
						error(id, "401", "auth", "not-authorized");
						return;
					}
				}
				user = u;
				send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(u + "@" + service + "/" + res) + "\"/>");
			} else if (user != null && ns.equals("jabber:iq:roster") && "get".equals(type)) {
				// The roster query is always answered with an empty list in this stub, whereas an
				// XMPP server's roster reply carries the contacts stored for the account.
				reply(id, "<query xmlns=\"jabber:iq:roster\"/>");
			} else if (user != null && ns.equals("urn:ietf:params:xml:ns:xmpp-session")) {
				reply(id, "");
			} else {
				error(id, "501", "cancel", "feature-not-implemented");
			}
		}

		private void presence(boolean available) {
			List<String> flush = null;
			Session old = null;
			synchronized (PushServer.this) {
				if (!available) {
					if (online.get(user) == this)
						online.remove(user);
				} else if (online.get(user) != this) {
					old = online.put(user, this);
					flush = pending.remove(user);
				}
				PushServer.this.notifyAll();
			}
			if (!available) {
				// an unavailable client is leaving; Smack 3.1 can lose its closing tag and then waits on its reader
				// for ever, so the socket is closed after a grace period when the stream is still open
				Thread t = new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
						if (!sock.isClosed())
							close();
					}
				};
				t.setDaemon(true);
				t.start();
			}
			if (old != null) {
				// the first device is told, and its forced-logout dialog comes up
				old.send(notification("to_close", "", "", "您的账号已在别处登录，"));
				old.end();
			}
			if (flush != null)
				for (String x : flush)
					send(x);
		}

		private void message(El m) {
			String type = m.text("type"), dataId = m.text("dataid");
			if (type == null)
				return;
			Object obj = SerializableObj.StringtoObj(m.text("content"));
			record(user, type, obj != null ? obj : dataId);
			int me = 0;
			try {
				me = Integer.parseInt(user);
			} catch (NumberFormatException e) {
			}
			if ("state".equals(type)) {
				deliver(user, newMail("state", me, nextId(), groups(me)));
			} else if ("grouplist".equals(type) && obj instanceof ExtensionGroupPeople) {
				deliver(user, newMail("grouplist", me, nextId(), people((ExtensionGroupPeople) obj)));
			} else if ("headline".equals(type) && obj instanceof ExtensionPoint) {
				ExtensionPoint ep = (ExtensionPoint) obj;
				personal(me, ep.getUmcid(), ep.getContent(), ep.getMsgID(), true);
			} else if ("groupchat".equals(type) && obj instanceof ExtensionPacket) {
				ExtensionPacket ep = (ExtensionPacket) obj;
				group(me, ep.getToBid(), ep.getContent(), ep.getMsgID(), true);
			} else if ("groupstate".equals(type)) {
				ack(user, dataId);
			}
		}
	}

	private synchronized void record(String user, String type, Object payload) {
		sent.add(new Object[] { user, type, payload });
		notifyAll();
	}
}
