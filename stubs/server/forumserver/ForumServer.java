// Stand-in for the forum server, which can't be had here: serves one forum from a JSON data file
// (config, details, statistics, and members with the cookies of their open sessions) on 127.0.0.1.
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public final class ForumServer {
	/** The forum served; a change shows in the next answer. */
	public final JSONObject data;
	/** The path of each call answered, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	/** Serves the data file on the port, or on a free one for 0. */
	public ForumServer(String dataFile, int port) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				JSONObject body = handle(exchange);
				answer(exchange, body == null ? 404 : 200, body);
			} catch (Exception e) {
				answer(exchange, 500, new JSONObject());
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized JSONObject handle(HttpExchange exchange) throws Exception {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		JSONObject member = memberOf(cookie);
		calls.add(exchange.getRequestURI().getPath());
		switch (exchange.getRequestURI().getPath()) {
		case "/config":
			return data.getJSONObject("config");
		case "/details":
			return data.getJSONObject("details");
		case "/user":
			return new JSONObject().put("user", member == null ? null : new JSONObject(member,
					new String[] { "userId", "userName", "avatarUrl" }));
		case "/account":
			JSONObject account = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			if (member != null && account.isNull("userId")) {
				JSONArray sessions = member.getJSONArray("sessions");
				for (int i = 0; i < sessions.length(); i++) {
					if (sessions.getString(i).equals(cookie)) {
						sessions.remove(i--);
					}
				}
			}
			return new JSONObject().put("success", member != null);
		case "/statistics":
			if (!data.has("statistics")) {
				return new JSONObject().put("success", false).put("message", "This forum keeps no statistics");
			}
			return new JSONObject().put("success", true).put("data", data.getJSONObject("statistics"));
		default:
			return null;
		}
	}

	private JSONObject memberOf(String cookie) throws Exception {
		JSONArray members = data.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONArray sessions = members.getJSONObject(i).getJSONArray("sessions");
			for (int j = 0; j < sessions.length(); j++) {
				if (sessions.getString(j).equals(cookie)) {
					return members.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
		byte[] bytes = String.valueOf(body).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
