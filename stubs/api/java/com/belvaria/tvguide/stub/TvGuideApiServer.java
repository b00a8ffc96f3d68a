/*
 * Replacement for the TV-guide API server (not reachable here): an HTTP server on a loopback port
 * that computes each answer from tvguide-data.json (beside it in stubs/api/data) and the request's
 * form fields. It serves getLists.php, getChannel.php, nowOnTV.php, search.php and getAd.php under
 * /api-1/, and cover.png for every cover under /covers/. It keeps the requests it received.
 *
 * Alone, on port 8080 or the one given: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *            -Dexec.mainClass=com.belvaria.tvguide.stub.TvGuideApiServer [-Dexec.arguments=<port>]
 */
package com.belvaria.tvguide.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TvGuideApiServer {

	/** One request as the server received it: the API file asked for and the form fields. */
	public static class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();

	private final JsonObject data;
	private final byte[] cover;
	private int port;
	private HttpServer server;
	private volatile LocalTime time;

	public TvGuideApiServer(int port) throws IOException {
		this.port = port;
		try (InputStream in = TvGuideApiServer.class.getResourceAsStream("/tvguide-data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		try (InputStream in = TvGuideApiServer.class.getResourceAsStream("/cover.png")) {
			cover = in.readAllBytes();
		}
	}

	public static void main(String[] args) throws IOException {
		TvGuideApiServer server = new TvGuideApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("TV-guide API replacement at " + server.baseUrl());
	}

	/** Listens on the loopback port; after stop(), it listens on the same port again. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		port = server.getAddress().getPort();
		server.createContext("/api-1/", this::handleApi);
		server.createContext("/covers/", this::handleCover);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/api-1/";
	}

	/** Answers as if it were this time of day; null goes back to the clock. */
	public void setTime(LocalTime time) {
		this.time = time;
	}

	private void handleCover(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		send(exchange, 200, cover);
	}

	private void handleApi(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/api-1/".length());
		Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			params.putAll(parseForm(query));
		}
		requests.add(new Request(path, params));
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		String answer;
		switch (path) {
			case "getLists.php":
				answer = "channels".equals(params.get("l")) ? data.get("channels").toString() : "[]";
				break;
			case "getChannel.php":
				answer = getChannel(params, host);
				break;
			case "nowOnTV.php":
				answer = nowOnTV(host);
				break;
			case "search.php":
				answer = search(params.getOrDefault("s", ""), host);
				break;
			case "getAd.php":
				JsonElement ad = data.getAsJsonObject("1".equals(params.get("i")) ? "fullscreenAds" : "ads").get(params.get("s"));
				JsonArray ads = new JsonArray();
				if (ad != null) {
					ads.add(ad);
				}
				answer = ads.toString();
				break;
			default:
				send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
				return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	private String getChannel(Map<String, String> params, String host) {
		String pg = params.get("pg");
		String ch = params.getOrDefault("ch", "");
		JsonArray answer = new JsonArray();
		for (JsonObject program : programsInStartOrder()) {
			if (pg != null) {
				if (pg.equals(text(program, "programId"))) {
					JsonObject detail = new JsonObject();
					detail.addProperty("description", text(program, "description"));
					detail.addProperty("castCrew", text(program, "castCrew"));
					answer.add(detail);
				}
			} else if (ch.equals(text(program, "kind")) || ch.equals(text(program, "channelId"))) {
				answer.add(listed(program, host));
			}
		}
		return answer.toString();
	}

	private String nowOnTV(String host) {
		String now = (time != null ? time : LocalTime.now()).format(DateTimeFormatter.ofPattern("HH:mm"));
		List<JsonObject> programs = programsInStartOrder();
		JsonArray answer = new JsonArray();
		for (JsonElement channel : data.getAsJsonArray("channels")) {
			JsonObject onAir = null;
			for (JsonObject program : programs) {
				if (text(program, "channelId").equals(text(channel.getAsJsonObject(), "channelId"))
						&& text(program, "startHour").compareTo(now) <= 0) {
					onAir = program;
				}
			}
			if (onAir != null) {
				answer.add(listed(onAir, host));
			}
		}
		return answer.toString();
	}

	private String search(String text, String host) {
		if (text.trim().isEmpty()) {
			return "Search parameter is empty";
		}
		JsonArray answer = new JsonArray();
		for (JsonObject program : programsInStartOrder()) {
			if (text(program, "title").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
				answer.add(listed(program, host));
			}
		}
		return answer.size() == 0 ? "" : answer.toString();
	}

	private List<JsonObject> programsInStartOrder() {
		List<JsonObject> programs = new ArrayList<JsonObject>();
		for (JsonElement program : data.getAsJsonArray("programs")) {
			programs.add(program.getAsJsonObject());
		}
		programs.sort(Comparator.comparing(program -> text(program, "startHour")));
		return programs;
	}

	/** A program as the lists give it, with its channel's name and its cover's full URL. */
	private JsonObject listed(JsonObject program, String host) {
		JsonObject listed = new JsonObject();
		for (String field : new String[] { "programId", "channelId", "title", "kind", "startHour" }) {
			listed.addProperty(field, text(program, field));
		}
		for (JsonElement channel : data.getAsJsonArray("channels")) {
			if (text(channel.getAsJsonObject(), "channelId").equals(text(program, "channelId"))) {
				listed.addProperty("channelName", text(channel.getAsJsonObject(), "name"));
			}
		}
		String cover = text(program, "cover");
		listed.addProperty("cover", cover.isEmpty() ? "" : host + cover);
		return listed;
	}

	private static String text(JsonObject object, String field) {
		return object.get(field).getAsString();
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
