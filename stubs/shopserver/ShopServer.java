/*
 * Stand-in for the shop's server, which can't be had here (see README).
 * It keeps its users, their carts and warranty cards and the category tree, loaded from
 * stubs/shop-data.json, and answers the app's POSTed {"request":NAME,"param":{...}} with
 * {"code":N,"data":[...]}: 1000 with rows, 1001 when there are none, 1002 when uid and token
 * don't match a user. Changes (deleted cart rows) live in memory only.
 * Runs alone as: java shopserver.ShopServer [port] (gson on the class path).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ShopServer {
	private final HttpServer server;
	private final JsonObject data;

	public ShopServer(int port, String dataFile) throws IOException {
		data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
				byte[] body = answer(request).toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized JsonObject answer(JsonObject request) {
		String name = request.get("request").getAsString();
		JsonObject param = request.getAsJsonObject("param");
		JsonArray rows = new JsonArray();
		if (name.equals("UTYPE")) {
			rows = data.getAsJsonArray("types");
		} else {
			String uid = text(param, "uid");
			if (!signedIn(uid, text(param, "token"))) {
				return result(1002, rows);
			}
			if (name.equals("UCL")) {
				rows = data.getAsJsonObject("carts").getAsJsonArray(uid);
			} else if (name.equals("UFIXS")) {
				rows = data.getAsJsonObject("cards").getAsJsonArray(uid);
			} else if (name.equals("UCD")) { // 删除购物车中 id 对应的一行，答复被删的行
				JsonArray cart = data.getAsJsonObject("carts").getAsJsonArray(uid);
				for (int i = 0; i < cart.size(); i++) {
					if (text(cart.get(i).getAsJsonObject(), "id").equals(text(param, "id"))) {
						rows.add(cart.remove(i));
						break;
					}
				}
			}
		}
		return result(rows == null || rows.size() == 0 ? 1001 : 1000, rows == null ? new JsonArray() : rows);
	}

	private boolean signedIn(String uid, String token) {
		for (JsonElement user : data.getAsJsonArray("users")) {
			if (text(user.getAsJsonObject(), "uid").equals(uid) && text(user.getAsJsonObject(), "token").equals(token)) {
				return true;
			}
		}
		return false;
	}

	private static String text(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}

	private static JsonObject result(int code, JsonArray rows) {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.add("data", rows);
		return result;
	}

	public static void main(String[] args) throws IOException {
		ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090, "stubs/shop-data.json");
		System.out.println("shop server stand-in on http://localhost:" + server.getPort() + "/");
	}
}
