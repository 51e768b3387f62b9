/*
 * Stand-in server for this machine. It replaces what the app reaches over the network and can't be had here:
 * the platform web service (SOAP, port 18088), the school-side web services, the file server, the outside
 * hosts the code names (reached through the JVM's http.proxyHost/Port), and the XMPP push server (port 38089).
 * Every reply is computed from an in-memory store seeded from seed.txt beside this file.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
	public static final int HTTP_PORT = 18088;
	public static final int PUSH_PORT = 38089;

	public final Seed seed;
	public final int httpPort;
	public final int pushPort;
	/** SOAP endpoints by lower-case path without the leading '/', e.g. "murpwebservice_bj/murpmainservice.asmx" */
	final Map<String, SoapService> soap = new ConcurrentHashMap<String, SoapService>();
	public Platform platform;
	public HttpPart http;
	public PushServer push;

	private StandInServer(Seed seed, int httpPort, int pushPort) {
		this.seed = seed;
		this.httpPort = httpPort;
		this.pushPort = pushPort;
	}

	public void register(String path, SoapService service) {
		soap.put(path.toLowerCase(), service);
	}

	public SoapService service(String path) {
		return soap.get(path.toLowerCase());
	}

	/** The base URL of this server, ending in '/'. */
	public String base() {
		return "http://127.0.0.1:" + httpPort + "/";
	}

	public static StandInServer start() throws Exception {
		return start(HTTP_PORT, PUSH_PORT);
	}

	public static StandInServer start(int httpPort, int pushPort) throws Exception {
		StandInServer s = new StandInServer(Seed.load(), httpPort, pushPort);
		Platform.register(s);
		School.register(s);
		s.push = PushServer.start(s);
		s.http = HttpPart.start(s);
		return s;
	}

	public void stop() {
		if (http != null)
			http.stop();
		if (push != null)
			push.stop();
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start();
		System.out.println("stand-in server: http " + s.base() + ", push 127.0.0.1:" + s.pushPort);
		Thread.currentThread().join();
	}
}
