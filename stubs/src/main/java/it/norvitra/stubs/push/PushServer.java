/*
 * Stand-in for the outside push-notification service that GCMNotificationSender posts to (see below).
 */
package it.norvitra.stubs.push;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

/**
 * Stand-in for the outside push-notification service that GCMNotificationSender posts to (setting
 * FRMK067_GCMServiceUrl). It listens on localhost and answers each POST with one result per
 * received registration id, in the order received: an empty id gives the error
 * InvalidRegistration, any other id a message id. A request without an Authorization header gets
 * HTTP 401. The requests are kept so that a caller can read what was sent. Start it with main(port)
 * or from a test.
 */
public class PushServer {

	private final HttpServer server;

	private final List<Map<String, Object>> requests = new ArrayList<Map<String, Object>>();

	private int messageCounter;

	public PushServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		new PushServer(Integer.parseInt(args[0])).start();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Map<String, Object>> getRequests() {
		return new ArrayList<Map<String, Object>>(requests);
	}

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange exchange) throws IOException {
		int status = HttpURLConnection.HTTP_OK;
		String answer;
		if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
			status = HttpURLConnection.HTTP_UNAUTHORIZED;
			answer = "Unauthorized";
		} else {
			Map<String, Object> request;
			try (InputStream in = exchange.getRequestBody()) {
				request = new JSONDeserializer<Map<String, Object>>().deserialize(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
			synchronized (this) {
				requests.add(request);
				List<Object> ids = (List<Object>) request.get("registration_ids");
				for (Object id : ids != null ? ids : new ArrayList<Object>()) {
					Map<String, Object> result = new HashMap<String, Object>();
					if (id == null || id.toString().isEmpty()) {
						result.put("error", "InvalidRegistration");
					} else {
						result.put("message_id", "0:" + (++messageCounter));
					}
					results.add(result);
				}
			}
			Map<String, Object> body = new HashMap<String, Object>();
			body.put("results", results);
			answer = new JSONSerializer().exclude("*.class").deepSerialize(body);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
