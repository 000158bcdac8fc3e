// Stand-in for the game's news servers (title news file and its image; special-site update info), which can't be had here: serves them on this machine.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves files by path on the loopback address (GET, 404 when absent), and at UPDATE_PATH the
 * special site's update info for "?updated_date=yyyyMMddHHmm": "TRUE" when the site's last update
 * is later than that date, otherwise "FALSE", then the update date, the site address and its text,
 * one per line.
 */
public final class NewsServer {
	public static final String UPDATE_PATH = "apps/news/news.php";

	/** Path (without the leading slash) to contents, such as the news file and its image. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The special site: its last update (yyyyMMddHHmm), its address and its text lines. */
	public volatile String siteDate = "000000000000";
	public volatile String siteUrl = "";
	public volatile String[] siteText = {};
	private final HttpServer server;

	public NewsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] data = files.get(path);
		if (UPDATE_PATH.equals(path)) {
			String query = exchange.getRequestURI().getQuery();
			String asked = query != null && query.startsWith("updated_date=") ? query.substring(13) : "";
			data = ((siteDate.compareTo(asked) > 0 ? "TRUE" : "FALSE") + "\n" + siteDate + "\n" + siteUrl + "\n"
					+ String.join("\n", siteText)).getBytes(StandardCharsets.UTF_8);
		}
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		}
		exchange.close();
	}
}
