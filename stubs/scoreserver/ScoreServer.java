// Stand-in for the online score server that PowV2Http calls: http://www.scores.example/powV2/1.0/index.php.
// It keeps the scores of each gameId in memory and answers the three requests of the game
// (a=insertScore, a=getBestPlayers, a=getDeviceBestScore) with bodies made of "pos|name|score|" rows.
// The game reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>),
// so requests may come in absolute form (GET http://www.scores.example/...); every path is served.
package scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

	private static class Entry {
		int deviceId;
		String userName;
		int scoreValue;
		long time;
	}

	private final HttpServer server;
	private final Map<Integer, List<Entry>> scores = new HashMap<>();
	private int lastDeviceId = 0;

	private ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static ScoreServer start(int port) throws IOException {
		ScoreServer s = new ScoreServer(port);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
			String a = p.get("a");
			if ("insertScore".equals(a))
				body = insertScore(p);
			else if ("getBestPlayers".equals(a))
				body = bestPlayers(p);
			else if ("getDeviceBestScore".equals(a))
				body = deviceBestScore(p);
			else {
				status = 400;
				body = "unknown request a=" + a;
			}
		} catch (NumberFormatException e) {
			status = 400;
			body = "bad number: " + e.getMessage();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> p = new HashMap<>();
		if (rawQuery == null)
			return p;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(decode(key), decode(value));
		}
		return p;
	}

	// The client URL-encodes the user name. HttpServer itself answers 400 to a request line with a
	// raw non-ASCII byte or a bad '%' escape.
	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	// Every number the client sends is required: a request that lacks one gets 400 instead of a
	// wrong entry.
	private static int num(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null)
			throw new NumberFormatException("missing " + key);
		return Integer.parseInt(v.trim());
	}

	private synchronized String insertScore(Map<String, String> p) {
		Entry e = new Entry();
		e.deviceId = num(p, "userDeviceId");
		if (e.deviceId == 0)
			e.deviceId = ++lastDeviceId;
		String name = p.get("userName");
		// '|' separates the fields of a reply row, so it cannot stay in a name.
		e.userName = name == null ? "" : name.replace('|', ' ');
		e.scoreValue = num(p, "scoreValue");
		e.time = System.currentTimeMillis();
		scores.computeIfAbsent(num(p, "gameId"), k -> new ArrayList<>()).add(e);
		return String.valueOf(e.deviceId);
	}

	// All entries of a game in the last hoursLimit hours (0 = all time), best first.
	// scoreType 0 puts the highest score first, 1 the lowest; equal scores keep their arrival order.
	private List<Entry> ranking(Map<String, String> p) {
		int scoreType = num(p, "scoreType");
		int hoursLimit = num(p, "hoursLimit");
		long since = System.currentTimeMillis() - hoursLimit * 3600000L;
		List<Entry> list = new ArrayList<>();
		for (Entry e : scores.getOrDefault(num(p, "gameId"), new ArrayList<>()))
			if (hoursLimit == 0 || e.time >= since)
				list.add(e);
		list.sort((x, y) -> scoreType == 0 ? Integer.compare(y.scoreValue, x.scoreValue)
		                                   : Integer.compare(x.scoreValue, y.scoreValue));
		return list;
	}

	private static String row(int pos, Entry e) {
		return pos + "|" + e.userName + "|" + e.scoreValue + "|";
	}

	private synchronized String bestPlayers(Map<String, String> p) {
		List<Entry> list = ranking(p);
		int count = num(p, "count");
		int first = num(p, "page") * count;
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(first, 0); i < first + count && i < list.size(); i++)
			sb.append(row(i + 1, list.get(i)));
		return sb.toString();
	}

	private synchronized String deviceBestScore(Map<String, String> p) {
		List<Entry> list = ranking(p);
		int deviceId = num(p, "userDeviceId");
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).deviceId == deviceId)
				return row(i + 1, list.get(i));
		return "";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		ScoreServer s = start(port);
		System.out.println("ScoreServer listening on http://127.0.0.1:" + s.getPort()
		                   + "/powV2/1.0/index.php (game: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
		                   + s.getPort() + ")");
	}
}
