// Stand-in for the game's resource download server, which can't be had here: serves placeholder resource files on this machine.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Serves files by path on the loopback address: HEAD gives the length, GET a "Range: bytes=X-Y"
 * answers 206 with bytes X to the end. The placeholders match ResCRC.table: main (10000 bytes,
 * byte j = j % 251) in three pieces of 4096, 4096 and 1808 bytes, and patch (3000 bytes,
 * byte j = (j + 128) % 251).
 */
public final class ResourceServer {
	/** Path (without the leading slash) to contents; a test may replace an entry. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** While set, GET answers wait for it (a slow network), so that a test can act during a download. */
	public volatile CountDownLatch hold;
	/** GET requests waiting for the hold. */
	public volatile int held;
	private final HttpServer server;

	public ResourceServer() throws IOException {
		byte[] main = pattern(10000, 0);
		files.put("ue0245/main.obb.0", Arrays.copyOfRange(main, 0, 4096));
		files.put("ue0245/main.obb.1", Arrays.copyOfRange(main, 4096, 8192));
		files.put("ue0245/main.obb.2", Arrays.copyOfRange(main, 8192, 10000));
		files.put("ue0245/patch.obb", pattern(3000, 128));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static byte[] pattern(int length, int offset) {
		byte[] data = new byte[length];
		for (int j = 0; j < length; j++) {
			data[j] = (byte) ((j + offset) % 251);
		}
		return data;
	}

	/** The address that the SNS stand-in's URL entries start with. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] data = files.get(exchange.getRequestURI().getPath().substring(1));
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
		} else if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			exchange.sendResponseHeaders(200, -1);
		} else {
			CountDownLatch wait = hold;
			if (wait != null) {
				held++;
				try {
					wait.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			int from = 0;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				// The end Y of the range is ignored here, unlike a standard HTTP server, which
				// sends only bytes X to Y inclusive and adds a Content-Range header.
				from = Math.min(data.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
			}
			exchange.sendResponseHeaders(range != null ? 206 : 200, data.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data, from, data.length - from);
			}
		}
		exchange.close();
	}
}
