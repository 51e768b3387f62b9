/*
 * The HTTP side of the stand-in server (127.0.0.1, port StandInServer.httpPort): SOAP 1.1 endpoints by path,
 * files under the base (chat uploads, avatars, the update package), and, as the JVM's HTTP proxy, the outside
 * hosts the code names: the RSS feeds, Google's cell location and geocode services, the 203.0.113.10 page.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class HttpPart implements HttpHandler {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String ENV = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
			+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
	private final StandInServer s;
	private HttpServer server;
	private ExecutorService pool;

	private HttpPart(StandInServer s) {
		this.s = s;
	}

	static HttpPart start(StandInServer s) throws IOException {
		HttpPart h = new HttpPart(s);
		h.server = HttpServer.create(new InetSocketAddress("127.0.0.1", s.httpPort), 0);
		h.server.createContext("/", h);
		h.pool = Executors.newCachedThreadPool();
		h.server.setExecutor(h.pool);
		h.server.start();
		return h;
	}

	void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public void handle(HttpExchange x) throws IOException {
		try {
			URI u = x.getRequestURI();
			String host = u.getHost();
			if (host == null) {
				String h = x.getRequestHeaders().getFirst("Host");
				host = h == null ? "127.0.0.1" : h.replaceFirst(":\\d*$", "");
			}
			byte[] body = read(x.getRequestBody());
			String path = u.getPath() == null ? "" : u.getPath().replaceFirst("^/", "");
			if (!host.equals("127.0.0.1") && !host.equalsIgnoreCase("localhost")) {
				outside(x, host.toLowerCase(), path, u.getRawQuery(), body);
				return;
			}
			SoapService svc = s.service(path);
			if (svc != null && x.getRequestMethod().equals("POST")) {
				soap(x, svc, body);
				return;
			}
			byte[] f = s.platform.file(path);
			if (f == null)
				send(x, 404, "text/plain; charset=utf-8", "not found: " + path);
			else
				send(x, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".amr") ? "audio/amr"
						: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", f);
		} catch (Exception e) {
			send(x, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			x.close();
		}
	}

	private void soap(HttpExchange x, SoapService svc, byte[] body) throws IOException {
		StringBuilder sb = new StringBuilder(ENV);
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			Element call = child(child(env, "Body"), null);
			// The method is taken from the local name of the body's first element, and the
			// SOAPAction header is never read, whereas an ASP.NET .asmx service routes SOAP 1.1
			// requests by that header by default.
			String method = call.getLocalName(), ns = call.getNamespaceURI();
			Map<String, String> args = new HashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) {
					Element e = (Element) n;
					boolean nil = "true".equals(e.getAttributeNS(XSI, "null")) || "true".equals(e.getAttributeNS(XSI, "nil"));
					args.put(e.getLocalName(), nil ? null : e.getTextContent());
				}
			Object r = svc.call(method, args);
			if (r == null)
				throw new IllegalArgumentException("no answer to " + method);
			sb.append('<').append(method).append("Response xmlns=\"");
			Xml.escape(ns == null ? "" : ns, sb);
			sb.append("\"><").append(method).append("Result>");
			if (r instanceof Xml) {
				Xml xr = (Xml) r;
				if (xr.text != null)
					Xml.escape(xr.text, sb);
				for (Xml c : xr.children)
					c.write(sb);
			} else {
				Xml.escape(String.valueOf(r), sb);
			}
			sb.append("</").append(method).append("Result></").append(method).append("Response>");
			send(x, 200, "text/xml; charset=utf-8", sb.append("</soap:Body></soap:Envelope>").toString());
		} catch (Exception e) {
			sb.setLength(ENV.length());
			sb.append("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>");
			Xml.escape(String.valueOf(e), sb);
			sb.append("</faultstring></soap:Fault></soap:Body></soap:Envelope>");
			send(x, 500, "text/xml; charset=utf-8", sb.toString());
		}
	}

	private static Element child(Element p, String localName) {
		for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		throw new IllegalArgumentException("no element " + localName + " in " + p.getLocalName());
	}

	/** A request for a host other than this one, arriving because the JVM's http.proxyHost points here. */
	private void outside(HttpExchange x, String host, String path, String query, byte[] body) throws Exception {
		Platform p = s.platform;
		String text = null, type = "text/html; charset=utf-8";
		synchronized (p) {
			java.util.regex.Matcher item = java.util.regex.Pattern.compile("news/(\\d+)\\.html").matcher(path);
			if (host.equals("www.google.com") && path.equals("loc/json")) {
				JsonObject req = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
				// Only the first tower's cell_id is read. Any other towers, wifi data and request
				// fields have no effect, unlike Google's location service, which used them. An
				// unmatched cell_id falls back to the first seeded place.
				String cell = req.getAsJsonArray("cell_towers").get(0).getAsJsonObject().get("cell_id").getAsString();
				String[] pl = p.places.get(0);
				for (String[] r : p.places)
					if (r[1].equals(cell))
						pl = r;
				JsonObject loc = new JsonObject(), addr = new JsonObject();
				loc.addProperty("latitude", Double.valueOf(pl[2]));
				loc.addProperty("longitude", Double.valueOf(pl[3]));
				String[] keys = { "country", "region", "county", "city", "street", "street_number", "postal_code" };
				for (int i = 0; i < keys.length; i++)
					addr.addProperty(keys[i], pl[4 + i]);
				loc.add("address", addr);
				loc.addProperty("accuracy", 500);
				JsonObject o = new JsonObject();
				o.add("location", loc);
				text = o.toString();
				type = "application/json; charset=utf-8";
			} else if (host.equals("maps.google.com") && path.equals("maps/api/geocode/json")) {
				String[] ll = param(query, "latlng").split(",");
				double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
				// Unlike Google's reverse geocoding, which describes the given point itself, this
				// answers with the nearest seeded place as the single result, however far away it
				// is. Only latlng is read; every other query parameter is ignored.
				String[] pl = null;
				for (String[] r : p.places)
					if (pl == null || Platform.metres(lat, lng, Double.parseDouble(r[2]), Double.parseDouble(r[3])) < Platform
							.metres(lat, lng, Double.parseDouble(pl[2]), Double.parseDouble(pl[3])))
						pl = r;
				JsonObject o = new JsonObject();
				JsonArray results = new JsonArray();
				if (pl != null) {
					JsonObject res = new JsonObject();
					res.addProperty("formatted_address", pl[4] + pl[5] + pl[6] + pl[8] + pl[9]);
					JsonArray comps = new JsonArray();
					String[][] parts = { { pl[9], "street_number" }, { pl[8], "route" }, { pl[6], "sublocality" },
							{ pl[7], "locality" }, { pl[5], "administrative_area_level_1" }, { pl[4], "country" } };
					for (String[] c : parts) {
						JsonObject comp = new JsonObject();
						comp.addProperty("long_name", c[0]);
						comp.addProperty("short_name", c[0]);
						JsonArray types = new JsonArray();
						types.add(c[1]);
						types.add("political");
						comp.add("types", types);
						comps.add(comp);
					}
					res.add("address_components", comps);
					results.add(res);
				}
				o.add("results", results);
				o.addProperty("status", pl == null ? "ZERO_RESULTS" : "OK");
				text = o.toString();
				type = "application/json; charset=utf-8";
			} else if (host.equals("203.0.113.10") && path.equals("app/school/information")) {
				text = formula(new String(body, "UTF-8"));
			} else if (item.matches()) {
				int id = Integer.parseInt(item.group(1));
				if (id >= 1 && id <= p.news.size() && p.news.get(id - 1)[0].startsWith("http://" + host + "/")) {
					String[] n = p.news.get(id - 1);
					StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
					Xml.escape(n[2], sb);
					sb.append("</title></head><body><h3>");
					Xml.escape(n[2], sb);
					sb.append("</h3><p>").append(n[1]).append("</p><p>");
					Xml.escape(n[3], sb);
					text = sb.append("</p></body></html>").toString();
				}
			} else {
				text = rss(p, "http://" + host + "/" + path);
				type = "application/rss+xml; charset=utf-8";
			}
		}
		if (text == null)
			send(x, 404, "text/plain; charset=utf-8", "not found: http://" + host + "/" + path);
		else
			send(x, 200, type, text);
	}

	private static String rss(Platform p, String url) throws Exception {
		String[] feed = null;
		for (String[] f : p.feeds)
			if (f[0].equals(url))
				feed = f;
		if (feed == null)
			return null;
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < p.news.size(); i++)
			if (p.news.get(i)[0].equals(url))
				ids.add(i);
		final List<String[]> news = p.news;
		java.util.Collections.sort(ids, new java.util.Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return news.get(b)[1].compareTo(news.get(a)[1]);
			}
		});
		String home = url.substring(0, url.indexOf('/', 7) + 1);
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat out = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		Xml ch = new Xml("channel").add("title", feed[1]).add("link", home).add("description", feed[1]);
		for (Integer i : ids) {
			String[] n = news.get(i);
			ch.add(new Xml("item").add("title", n[2]).add("link", home + "news/" + (i + 1) + ".html")
					.add("description", n[3]).add("pubDate", out.format(in.parse(n[1]))));
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\">");
		ch.write(sb);
		return sb.append("</rss>").toString();
	}

	/** The workload formula page: explains the total D of the data the app posts as data=<GetD JSON>. */
	private static String formula(String body) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>查看公式</title></head><body>");
		JsonObject d = null;
		try {
			d = JsonParser.parseString(body.startsWith("data=") ? body.substring(5) : body).getAsJsonObject();
		} catch (Exception e) {
		}
		if (d == null)
			return sb.append("<p>暂无数据,请先在课程当量页面加载数据。</p></body></html>").toString();
		sb.append("<h3>课程当量计算公式</h3><p>");
		Xml.escape(d.has("D") ? d.get("D").getAsString() : "", sb);
		sb.append("</p><p>总当量 = 下列各门课程当量之和</p><table border=\"1\">");
		JsonArray list = d.has("Dlist") && d.get("Dlist").isJsonArray() ? d.getAsJsonArray("Dlist") : new JsonArray();
		for (JsonElement e : list) {
			sb.append("<tr>");
			if (e.isJsonObject())
				for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
					sb.append("<td>");
					Xml.escape(f.getKey() + ": " + (f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue()), sb);
					sb.append("</td>");
				}
			sb.append("</tr>");
		}
		sb.append("</table><p>共 ").append(list.size()).append(" 门课程");
		if (d.has("xnxq") && d.get("xnxq").isJsonArray())
			sb.append(",可选学期 ").append(d.getAsJsonArray("xnxq").size()).append(" 个");
		return sb.append("</p></body></html>").toString();
	}

	private static String param(String query, String name) throws IOException {
		if (query != null)
			for (String kv : query.split("&"))
				if (kv.startsWith(name + "="))
					return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
		return "";
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static void send(HttpExchange x, int code, String type, String text) throws IOException {
		send(x, code, type, text.getBytes("UTF-8"));
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
	}
}
