// Stand-in for the admin server ("tadminserver"), which cannot be had here: a small HTTP server
// on 127.0.0.1 that answers the seven requests TMASMakeUrl builds, in the protocol TMASNetwork
// speaks (a form field encData holding TMASAESCipher's text, answered with one such line). It
// keeps what it is told in memory and serves the mobile policy from a plain policy file.
package tadminserver;

import com.dalvilia.tmas.common.TMASAESCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdminServer {

	public static final String DEFAULT_POLICY_FILE = "stubs/tadminserver/policy.json";

	/** Reasons of a failed answer, as TMASNetwork maps them. */
	private static final int REASON_NO_APP = 101;
	private static final int REASON_HASH_UNKNOWN = 102;
	private static final int REASON_PARAM = 100;
	private static final int REASON_SERVER = 500;

	private final HttpServer http;
	private final String policy;
	private final TMASAESCipher cipher = new TMASAESCipher();
	private final Map<String, List<JSONObject>> received = new HashMap<String, List<JSONObject>>();
	private final Set<String> hashes = new HashSet<String>();

	/**
	 * A server on 127.0.0.1 at port (0 takes a free one) serving the policy in policyFile.
	 */
	public AdminServer(int port, String policyFile) throws IOException {
		policy = new String(Files.readAllBytes(Paths.get(policyFile)), StandardCharsets.UTF_8).trim();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/**
	 * The requests received at path, decrypted, oldest first.
	 */
	public synchronized List<JSONObject> received(String path) {
		List<JSONObject> list = received.get(path);
		return list != null ? new ArrayList<JSONObject>(list) : new ArrayList<JSONObject>();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject answer;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String encData = "";
			for (String field : body.split("&")) {
				if (field.startsWith("encData=")) {
					encData = URLDecoder.decode(field.substring("encData=".length()), "UTF-8");
				}
			}
			JSONObject request = new JSONObject(cipher.decryptWithKey(encData));
			System.out.println("[admin server] " + path + " " + request);
			answer = answer(path, request);
		} catch (Exception e) {
			answer = failure(REASON_SERVER);
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] reply;
		try {
			answer.put("serverTime", System.currentTimeMillis());
			reply = (cipher.encryptWithKey(answer.toString().getBytes(StandardCharsets.UTF_8)) + "\n")
					.getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/**
	 * The answer to one request, or null for a path this server does not serve.
	 */
	private synchronized JSONObject answer(String path, JSONObject request) throws Exception {
		switch (path) {
		case "/registerApplication":
			if (!has(request, "uuid", "packageName", "osType")) {
				return failure(REASON_NO_APP);
			}
			return record(path, request, policy);
		case "/tadminserver/getMobilePolicyList":
			if (!has(request, "module")) {
				return failure(REASON_PARAM);
			}
			return record(path, request, policy);
		case "/createApplication":
			if (!has(request, "packageName", "hashKey", "hashData")) {
				return failure(REASON_SERVER);
			}
			hashes.add(hashEntry(request));
			return record(path, request, "");
		case "/checkApplication":
			if (!has(request, "packageName", "hashKey", "hashData")) {
				return failure(REASON_SERVER);
			}
			record(path, request, "");
			return hashes.contains(hashEntry(request)) ? success("") : failure(REASON_HASH_UNKNOWN);
		case "/reportEvent":
			if (!has(request, "uuid", "eventCode")) {
				return failure(REASON_SERVER);
			}
			return record(path, request, "");
		case "/notifyState":
			if (!has(request, "uuid", "managementState")) {
				return failure(REASON_SERVER);
			}
			return record(path, request, "");
		case "/tadminserver/putReportMobileEvent":
			if (!has(request, "uuid", "policyCode")) {
				return failure(REASON_PARAM);
			}
			return record(path, request, "");
		default:
			return null;
		}
	}

	private JSONObject record(String path, JSONObject request, String reason) throws Exception {
		List<JSONObject> list = received.get(path);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			received.put(path, list);
		}
		list.add(request);
		return success(reason);
	}

	private static String hashEntry(JSONObject request) throws Exception {
		return request.getString("packageName") + "\n" + request.getString("hashKey") + "\n" + request.getString("hashData");
	}

	private static boolean has(JSONObject request, String... fields) {
		for (String field : fields) {
			if (request.optString(field, "").length() == 0) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject success(String reason) throws Exception {
		return new JSONObject().put("result", 0).put("reason", reason);
	}

	private static JSONObject failure(int reason) {
		try {
			return new JSONObject().put("result", -1).put("reason", String.valueOf(reason));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the server: the port is the first argument or the property tmas.port (8080), the policy
	 * file the second argument or the property tmas.policy.
	 */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("tmas.port", "8080"));
		String policyFile = args.length > 1 ? args[1] : System.getProperty("tmas.policy", DEFAULT_POLICY_FILE);
		AdminServer server = new AdminServer(port, policyFile);
		server.start();
		System.out.println("[admin server] listening on http://127.0.0.1:" + server.getPort());
	}
}
