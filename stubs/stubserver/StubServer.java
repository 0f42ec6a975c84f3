/*
 * Stand-in for the ad servers the bundled SDK parts talk to: the mediation and house ad server
 * (network list, feedback, ad items, beacons, location upload) and the InMobi ad server (ad
 * request, click redirect). It listens on 127.0.0.1, answers each path with the answer it was
 * given (404 for any other) and records every request as "METHOD /path?query body".
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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

	private final ServerSocket server;
	private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	public StubServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}).start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "StubServer");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** The server's address, such as http://127.0.0.1:40123. */
	public String url() {
		return "http://127.0.0.1:" + server.getLocalPort();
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

	public void stop() throws IOException {
		server.close();
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != -1 && c != '\n';) {
			if (c != '\r') line.append((char) c);
		}
		return line.toString();
	}

	/** One HTTP/1.1 exchange; header names go out exactly as given. */
	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			// Only a body announced by Content-Length is read, so a request sent with chunked
			// transfer encoding, which HTTP/1.1 allows, is recorded with an empty body.
			int length = 0;
			for (String header; (header = readLine(in)).length() > 0;) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			for (int read = 0; read < length;) {
				read += Math.max(0, in.read(body, read, length - read));
			}
			requests.add(requestLine[0] + " " + requestLine[1] + " " + new String(body, "UTF-8"));
			String path = requestLine[1].split("\\?")[0];
			Answer answer = answers.get(path);
			if (answer == null) {
				answer = new Answer(404, "not found".getBytes("UTF-8"), new String[0]);
			}
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + answer.status + " Stub\r\n");
			for (int i = 0; i + 1 < answer.headers.length; i += 2) {
				head.append(answer.headers[i]).append(": ").append(answer.headers[i + 1]).append("\r\n");
			}
			int size = answer.body == null ? 0 : answer.body.length;
			if (answer.status != 204) {
				head.append("Content-Length: ").append(size).append("\r\n");
			}
			// Each connection carries just one exchange and is then closed, unlike the persistent
			// connections HTTP/1.1 assumes by default, so the header tells the client not to reuse
			// it.
			head.append("Connection: close\r\n\r\n");
			response.write(head.toString().getBytes("UTF-8"));
			if (size > 0) {
				response.write(answer.body);
			}
			OutputStream out = socket.getOutputStream();
			out.write(response.toByteArray());
			out.flush();
			socket.close();
		} catch (IOException e) {
			// the client went away
		}
	}
}
