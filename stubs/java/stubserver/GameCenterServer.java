/*
 * STAND-IN for the game-center server, which is not here: a plain JDK HTTP server that answers
 * from a data folder an operator edits.
 *   /<call>          replies with <data>/api/<call>.json, where "${server}" stands for this
 *                    server's own address; a request body is added as one line to
 *                    <data>/posted/<call>.txt, where a test or a person reads it back.
 *   /files/<path>    serves <data>/files/<path> (images, APKs, pages).
 * Anything else, or a missing file, is 404.
 * Run: java -cp target/classes stubserver.GameCenterServer <port> <data folder>
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class GameCenterServer {

	public static HttpServer start(int port, final File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath().substring(1);
				byte[] reply;
				if (path.startsWith("files/")) {
					reply = read(new File(data, path));
				} else {
					byte[] body = exchange.getRequestBody().readAllBytes();
					if (body.length > 0) {
						File posted = new File(data, "posted/" + path + ".txt");
						posted.getParentFile().mkdirs();
						try (OutputStream out = new FileOutputStream(posted, true)) {
							out.write(body);
							out.write('\n');
						}
					}
					reply = read(new File(data, "api/" + path + ".json"));
					if (reply != null) {
						String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
						reply = new String(reply, StandardCharsets.UTF_8).replace("${server}", self)
								.getBytes(StandardCharsets.UTF_8);
						exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					}
				}
				if (reply == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, reply.length);
					exchange.getResponseBody().write(reply);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static byte[] read(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("game-center stand-in server on port " + args[0] + ", data in " + args[1]);
	}
}
