// Stand-in for the game's web service, which can't be had here: a small HTTP server on this
// machine that keeps its users in memory and answers each call from its input, in the forms that
// User and GCMManager read. Start it alone with: mvn -q test-compile exec:java
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parameters from the query string and the form body are merged into one map, with body values
 * replacing query values of the same name. The path after /ttcash/ picks the call, and calls are
 * answered one at a time under a lock on the instance, so the user list and push-token map are
 * never read or changed concurrently. An unknown call gets a 404 with no body. On inscription a
 * user gets the next sequential id and a score of 0. jouer keeps a score only if it is higher than
 * the stored one. A user's rank is one plus the number of users with a strictly higher score.
 */
public class GameServiceStub {

	public static final int PORT = 8089;

	private final HttpServer server;
	private final List<Map<String, String>> users = new ArrayList<>();
	private final Map<String, String> pushTokens = new HashMap<>();

	public GameServiceStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/ttcash/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The push token last registered for that device, or null.
	 */
	public synchronized String pushToken(String deviceId) {
		return pushTokens.get(deviceId);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new GameServiceStub(port);
		System.out.println("Game service stand-in on http://localhost:" + port + "/ttcash/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
		p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String call = exchange.getRequestURI().getPath().substring("/ttcash/".length());
		String answer;
		synchronized (this) {
			answer = answer(call, p);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String call, Map<String, String> p) {
		switch (call) {
		case "authentification": {
			Map<String, String> u = find("email", p.get("email"));
			return u != null && u.get("password").equals(p.get("password")) ? user(u).toString() : "-1";
		}
		case "inscription": {
			if (empty(p.get("email")) || empty(p.get("password")))
				return "-1";
			if (find("email", p.get("email")) != null)
				return "-2";
			Map<String, String> u = new HashMap<>(p);
			u.remove("apikey");
			u.put("id", String.valueOf(users.size() + 1));
			u.put("score", "0");
			users.add(u);
			return "1";
		}
		case "motdepasse":
			return find("email", p.get("email")) != null ? "1" : "-1";
		case "classement":
			return classement(p.get("user_id")).toString();
		case "profil": {
			Map<String, String> u = find("id", p.get("id"));
			Map<String, String> owner = find("email", p.get("email"));
			if (u == null || (owner != null && owner != u))
				return "-1";
			for (String key : new String[] { "email", "password", "nom", "prenom", "tel" })
				if (!empty(p.get(key)))
					u.put(key, p.get(key));
			return user(u).toString();
		}
		case "jouer": {
			Map<String, String> u = find("id", p.get("id"));
			try {
				int score = Integer.parseInt(p.get("score"));
				if (u == null)
					return "-1";
				if (score > Integer.parseInt(u.get("score")))
					u.put("score", String.valueOf(score));
				return "1";
			} catch (NumberFormatException e) {
				return "-1";
			}
		}
		case "push": {
			JSONObject content;
			try {
				content = new JSONObject(p.get("content"));
			} catch (Exception e) {
				return new JSONObject(Map.of("result", "ERROR")).toString();
			}
			String device = content.optString("device_id"), token = content.optString("token");
			boolean ok = !empty(device) && !empty(token) && !"null".equals(device) && !"null".equals(token);
			if (ok)
				pushTokens.put(device, token);
			return new JSONObject(Map.of("result", ok ? "SUCCESS" : "ERROR")).toString();
		}
		default:
			return "";
		}
	}

	/**
	 * The ranking, best score first (ties by sign-up order), with me 1 on that user's row.
	 */
	private JSONArray classement(String userId) {
		List<Map<String, String>> sorted = new ArrayList<>(users);
		sorted.sort((a, b) -> Integer.parseInt(b.get("score")) - Integer.parseInt(a.get("score")));
		JSONArray array = new JSONArray();
		for (Map<String, String> u : sorted) {
			JSONObject row = new JSONObject();
			for (String key : new String[] { "id", "nom", "prenom", "score" })
				put(row, key, u.get(key));
			put(row, "me", u.get("id").equals(userId) ? "1" : "0");
			array.put(row);
		}
		return array;
	}

	private JSONObject user(Map<String, String> u) {
		JSONObject json = new JSONObject();
		for (String key : new String[] { "id", "nom", "prenom", "email", "tel", "score" })
			put(json, key, u.get(key));
		List<Map<String, String>> better = new ArrayList<>(users);
		better.removeIf(o -> Integer.parseInt(o.get("score")) <= Integer.parseInt(u.get("score")));
		put(json, "rank", String.valueOf(better.size() + 1));
		return json;
	}

	private static void put(JSONObject json, String key, String value) {
		try {
			json.put(key, key.equals("id") || key.equals("score") || key.equals("me") ? (Object) Integer.valueOf(value) : value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Map<String, String> find(String key, String value) {
		for (Map<String, String> u : users)
			if (value != null && value.equals(u.get(key)))
				return u;
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		if (form != null && !form.isEmpty())
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		return map;
	}
}
