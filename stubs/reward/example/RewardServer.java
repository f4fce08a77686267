// Stand-in for the game's reward server (reward.example:33364): a loopback HTTP server that answers
// POST /GameData/GameReward.aspx (form idx, gameid) with the reward offered for that idx, once; "0" when none.
package reward.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RewardServer {
	public static final String PATH = "/GameData/GameReward.aspx";
	private final Map<String, Integer> rewards = new ConcurrentHashMap<>();
	private final HttpServer server;

	private RewardServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	/** Starts the server on 127.0.0.1:port. */
	public static RewardServer start(int port) throws IOException {
		return new RewardServer(port);
	}

	/** The next request with this idx gets amount; later ones get 0. */
	public void offer(String idx, int amount) { rewards.put(idx, amount); }

	public void stop() { server.stop(0); }

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(405, -1);
				return;
			}
			String idx = null;
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("idx"))
					idx = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
			Integer amount = idx == null ? null : rewards.remove(idx);
			byte[] out = String.valueOf(amount == null ? 0 : amount).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}
}
