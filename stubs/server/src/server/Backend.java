// Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 that
// answers the paths the app calls with JSON in the shapes the app parses. Its state is kept in
// memory, so that what one call writes the next reads; the catalogue that no screen creates
// (artists, popstars, virtual goods, the exchange rate, the latest app version...) comes from
// data.json beside it. Tests and the start run it in their own JVM; main() runs it by hand.
// Each group of paths is registered by a class of its own (AccountRoutes...).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

	/** The error_msg of a call that needs a signed-in user and has none (HttpUtil.USER_FORDDIEN). */
	public static final String NOT_SIGNED_IN = "User is not authenticated or is forbidden to login";

	/** One answer to a path: a JsonElement or any object Gson writes, or a String sent as it is. */
	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	/** Ends a call with an answer other than the handler's return: a failure code, or an HTTP status. */
	public static class Failure extends Exception {
		final int status;
		final JsonObject body;

		Failure(int status, JsonObject body) {
			super(body.toString());
			this.status = status;
			this.body = body;
		}
	}

	private static class Route {
		final String method;
		final Pattern pattern;
		final List<String> names = new ArrayList<String>();
		final Handler handler;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.handler = handler;
			Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
			StringBuffer regex = new StringBuffer();
			while (m.find()) {
				names.add(m.group(1));
				m.appendReplacement(regex, "([^/]+)");
			}
			m.appendTail(regex);
			pattern = Pattern.compile(regex.toString());
		}
	}

	public final Gson gson = new Gson();
	/** The catalogue of data.json, with "{base}" in its texts replaced by url(). */
	public final JsonObject data;
	/** Each user: the fields of the app's UserinfoEntity, and private ones whose names begin with "_". */
	public final List<JsonObject> users = new ArrayList<JsonObject>();
	public final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
	/** The last code sent by SMS or e-mail, by phone number or address. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Every call, as "METHOD path?query", in the order they came. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** Every coin transaction: the fields of the app's Transaction, and the private "_user_id". */
	public final List<JsonObject> transactions = new ArrayList<JsonObject>();
	/** Uploaded and catalogue files served under /files/, by name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private final HttpServer http;
	private final List<Route> routes = new ArrayList<Route>();
	private final Map<Class<?>, Object> groups = new LinkedHashMap<Class<?>, Object>();
	private int lastId = 1000;

	private Backend(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::exchange);
		InputStream in = Backend.class.getResourceAsStream("/data.json");
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", url());
		in.close();
		data = JsonParser.parseString(text).getAsJsonObject();
		// An uploaded file, else the catalogue's pictures: one plain placeholder image for all.
		route("GET", "/files/{name}", call -> {
			byte[] file = files.get(call.param("name"));
			return file != null ? file : placeholder();
		});
		add(new AccountRoutes(this));
		add(new UserRoutes(this));
		add(new GossipRoutes(this));
		add(new WalletRoutes(this));
		add(new ArtistRoutes(this));
		add(new LotteryRoutes(this));
		add(new DreamRoutes(this));
		add(new SearchRoutes(this));
	}

	/** Starts a stand-in on a free port of 127.0.0.1. */
	public static Backend start() throws IOException {
		return start(0);
	}

	public static Backend start(int port) throws IOException {
		Backend backend = new Backend(port);
		backend.http.start();
		return backend;
	}

	/** Runs the stand-in by hand: java server.Backend [port]; the app's server setting 3 takes its address. */
	public static void main(String[] args) throws IOException {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in at " + backend.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	/** Adds a path; "{name}" in it matches one segment, which the handler reads as call.param(name). */
	public void route(String method, String path, Handler handler) {
		routes.add(new Route(method, path, handler));
	}

	private void add(Object group) {
		groups.put(group.getClass(), group);
	}

	/** The group of paths of the given class, for the state it keeps. */
	public <T> T group(Class<T> type) {
		return type.cast(groups.get(type));
	}

	private static byte[] placeholder() throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(0xE0, 0x60, 0x80));
		g.fillRect(0, 0, 320, 240);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public synchronized int nextId() {
		return ++lastId;
	}

	// ---- users ----

	/** A new user with the given user_name and password, and the fields a new account starts with. */
	public synchronized JsonObject addUser(String userName, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("user_id", String.valueOf(nextId()));
		user.addProperty("user_name", userName);
		user.addProperty("nick_name", userName);
		user.addProperty("avatar", url() + "/files/avatar.png");
		user.addProperty("signature", "");
		user.addProperty("gender", "m");
		user.addProperty("birthday", "1990-01-01 00:00:00");
		user.addProperty("user_lv", 1);
		user.addProperty("is_popstar", 0);
		user.addProperty("follower_count", 0);
		user.addProperty("following_count", 0);
		user.addProperty("relationship", 0);
		user.addProperty("verified", false);
		user.addProperty("balance", 0);
		user.addProperty("_password", password);
		users.add(user);
		return user;
	}

	public synchronized JsonObject user(String id) {
		for (JsonObject user : users) {
			if (user.get("user_id").getAsString().equals(id)) {
				return user;
			}
		}
		return null;
	}

	/** The user whose field has the given value, or null. */
	public synchronized JsonObject userBy(String field, String value) {
		for (JsonObject user : users) {
			if (user.has(field) && !user.get(field).isJsonNull() && user.get(field).getAsString().equals(value)) {
				return user;
			}
		}
		return null;
	}

	/** A new token for the user; the calls that need a signed-in user send it as "Bearer <token>". */
	public synchronized String signIn(JsonObject user) {
		String token = "t" + nextId() + "-" + user.get("user_id").getAsString();
		tokens.put(token, user);
		return token;
	}

	/**
	 * Takes the amount from the user's balance and writes a transaction of the given
	 * transaction_type (TransationAdapter's codes: 6 gift, 7 lottery, 10 schedule, 11 adoption,
	 * 12 dream funding...); refuses with error_not_enough_balance when the balance is short, with
	 * the error_msg whose "short N." the app reads to offer a recharge of N coins.
	 */
	public synchronized void charge(JsonObject user, double amount, int type) throws Failure {
		afford(user, amount);
		user.addProperty("balance", coins(user.get("balance").getAsDouble() - amount));
		transaction(user, amount, type);
	}

	/** Refuses as charge() does, without taking anything, when the user's balance is short of the amount. */
	public static void afford(JsonObject user, double amount) throws Failure {
		double balance = user.get("balance").getAsDouble();
		if (balance < amount) {
			throw fail("error_not_enough_balance",
					"User do not have enough balance, short " + coins(Math.ceil(amount - balance)) + ".");
		}
	}

	/** Adds the amount to the user's balance and writes a transaction of the given type. */
	public synchronized void credit(JsonObject user, double amount, int type) {
		user.addProperty("balance", coins(user.get("balance").getAsDouble() + amount));
		transaction(user, amount, type);
	}

	/** A number of coins as the server writes it: a whole number without its ".0". */
	public static Number coins(double amount) {
		return amount == Math.rint(amount) ? (Number) (long) amount : (Number) amount;
	}

	private void transaction(JsonObject user, double amount, int type) {
		JsonObject transaction = new JsonObject();
		transaction.addProperty("transaction_type", type);
		transaction.addProperty("transaction_amount", coins(amount));
		transaction.addProperty("transaction_timestamp", System.currentTimeMillis() / 1000);
		transaction.addProperty("_user_id", user.get("user_id").getAsString());
		transactions.add(0, transaction);
	}

	public static String id(JsonObject user) {
		return user.get("user_id").getAsString();
	}

	/** The user's fields without the private ones. */
	public static JsonObject shown(JsonObject user) {
		JsonObject shown = new JsonObject();
		for (Map.Entry<String, JsonElement> field : user.entrySet()) {
			if (!field.getKey().startsWith("_")) {
				shown.add(field.getKey(), field.getValue());
			}
		}
		return shown;
	}

	// ---- answers ----

	public static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("return_code", 0);
		return answer;
	}

	/** An answer of return_code 0 with one more field. */
	public JsonObject ok(String name, Object value) {
		JsonObject answer = ok();
		answer.add(name, gson.toJsonTree(value));
		return answer;
	}

	/** A refusal with return_code 1 and the given error_code, which OochErrorHelper turns into the app's message. */
	public static Failure fail(String code) {
		return fail(code, code);
	}

	public static Failure fail(String code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("return_code", 1);
		answer.addProperty("error_code", code);
		answer.addProperty("error_msg", message);
		return new Failure(200, answer);
	}

	/** An HTTP error status with {"error": code}, the body VolleyErrorHelper reads. */
	public static Failure status(int status, String code) {
		return new Failure(status, object("error", code));
	}

	public static JsonObject object(String name, String value) {
		JsonObject object = new JsonObject();
		object.addProperty(name, value);
		return object;
	}

	/** Page number page (from 1) of the list, size items a page. */
	public static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}

	public static JsonArray array(List<? extends JsonElement> items) {
		JsonArray array = new JsonArray();
		for (JsonElement item : items) {
			array.add(item);
		}
		return array;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- the exchange ----

	private void exchange(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		calls.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
		int status = 200;
		Object answer;
		try {
			answer = answer(exchange, path, query);
		} catch (Failure failure) {
			status = failure.status;
			answer = failure.body;
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = object("error", String.valueOf(e));
		}
		byte[] body;
		if (answer instanceof byte[]) {
			body = (byte[]) answer;
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		} else {
			body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(HttpExchange exchange, String path, String query) throws Exception {
		for (Route route : routes) {
			Matcher m = route.pattern.matcher(path);
			if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
				Map<String, String> params = new HashMap<String, String>();
				for (int i = 0; i < route.names.size(); i++) {
					params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
				}
				Call call = new Call(this, exchange.getRequestMethod(), path, params, query, exchange);
				synchronized (this) {
					return route.handler.handle(call);
				}
			}
		}
		System.err.println("Backend stand-in: no path " + exchange.getRequestMethod() + " " + path);
		throw status(404, "no path " + path);
	}

	/** What one call brings: its path's parts, its query, its body's fields and files, and its user. */
	public static class Call {
		public final String method;
		public final String path;
		public final Map<String, String> query = new HashMap<String, String>();
		/** The fields of a JSON, form or multipart body. */
		public final JsonObject body = new JsonObject();
		/** The files of a multipart body, by field name. */
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		/** The user of the "Authorization: Bearer" token, or null. */
		public final JsonObject user;
		/** The body as text. */
		public final String text;
		private final Map<String, String> params;

		Call(Backend backend, String method, String path, Map<String, String> params, String query,
				HttpExchange exchange) throws IOException {
			this.method = method;
			this.path = path;
			this.params = params;
			form(query, this.query);
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			user = auth == null ? null : backend.tokens.get(auth.replaceFirst("^Bearer\\s*", ""));
			byte[] bytes = exchange.getRequestBody().readAllBytes();
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			text = new String(bytes, StandardCharsets.UTF_8);
			if (type.startsWith("multipart/form-data")) {
				multipart(bytes, type.substring(type.indexOf("boundary=") + 9));
			} else if (text.trim().startsWith("{")) {
				for (Map.Entry<String, JsonElement> field : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
					body.add(field.getKey(), field.getValue());
				}
			} else if (!text.isEmpty() && !type.startsWith("text/plain")) {
				Map<String, String> fields = new HashMap<String, String>();
				form(text, fields);
				for (Map.Entry<String, String> field : fields.entrySet()) {
					body.addProperty(field.getKey(), field.getValue());
				}
			}
		}

		/** A path part, else a body field, else a query parameter; null if none has it. */
		public String param(String name) {
			if (params.containsKey(name)) {
				return params.get(name);
			}
			JsonElement value = body.get(name);
			if (value != null && !value.isJsonNull()) {
				return value.isJsonPrimitive() ? value.getAsString() : value.toString();
			}
			return query.get(name);
		}

		public int intParam(String name, int otherwise) {
			String value = param(name);
			return value == null || value.isEmpty() ? otherwise : (int) Double.parseDouble(value);
		}

		public double number(String name) {
			String value = param(name);
			return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
		}

		/** The signed-in user; without one, the refusal that sends the app back to sign-in. */
		public JsonObject signedIn() throws Failure {
			if (user == null) {
				throw fail("error_no_authentication", NOT_SIGNED_IN);
			}
			return user;
		}

		private static void form(String text, Map<String, String> into) throws IOException {
			if (text == null) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		private void multipart(byte[] bytes, String boundary) {
			String all = new String(bytes, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) {
					continue;
				}
				String headers = part.substring(0, head);
				String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (!name.find()) {
					continue;
				}
				if (headers.contains("filename=")) {
					files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					body.addProperty(name.group(1),
							new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}
	}
}
