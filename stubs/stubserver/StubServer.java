/*
 * Stand-in for the ad servers the bundled SDK parts talk to: the mediation and house ad server
 * (network list, feedback, ad items, beacons, location upload) and the InMobi ad server (ad
 * request, click redirect). It listens on 127.0.0.1, answers each path with the answer it was
 * given (404 for any other) and records every request as "METHOD /path?query body".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {

	private static final class Answer {
		final int status;
		final byte[] body;
		final String[] headers;

		Answer(int status, byte[] body, String[] headers) {
			this.status = status;
			this.body = body;
			this.headers = headers;
		}
	}

	private final HttpServer server;
	private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	public StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The server's address, such as http://127.0.0.1:40123. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Answers requests for the path with the status, body and header name/value pairs. */
	public void answer(String path, int status, byte[] body, String... headers) {
		answers.put(path, new Answer(status, body, headers));
	}

	/** The requests made so far for the path, oldest first. */
	public List<String> requests(String path) {
		List<String> found = new ArrayList<String>();
		for (String request : requests) {
			String target = request.substring(request.indexOf(' ') + 1);
			if (target.equals(path) || target.startsWith(path + "?") || target.startsWith(path + " ")) {
				found.add(request);
			}
		}
		return found;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
		Answer answer = answers.get(exchange.getRequestURI().getPath());
		if (answer == null) {
			answer = new Answer(404, "not found".getBytes("UTF-8"), new String[0]);
		}
		for (int i = 0; i + 1 < answer.headers.length; i += 2) {
			exchange.getResponseHeaders().add(answer.headers[i], answer.headers[i + 1]);
		}
		boolean empty = answer.body == null || answer.body.length == 0;
		exchange.sendResponseHeaders(answer.status, empty ? -1 : answer.body.length);
		OutputStream out = exchange.getResponseBody();
		if (!empty) {
			out.write(answer.body);
		}
		out.close();
	}
}
