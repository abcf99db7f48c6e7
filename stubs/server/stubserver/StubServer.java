/*
 * Replacement for the servers the app calls (service.example's version check, cityapi.example's
 * city lists, and the update APK and job icons that the data points at), for tests and tries on
 * this machine. It answers proxy-style requests, so the app is pointed at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> and its URLs stay as they are.
 * A plain socket server: the JDK's HttpServer would rename the Accept-Ranges header.
 *
 * Run: java stubs/server/stubserver/StubServer.java [port] [data folder]
 */
package stubserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubServer implements Runnable {
	private final ServerSocket serverSocket;
	private final File dataDir;

	public StubServer(int port, File dataDir) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.dataDir = dataDir;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public StubServer start() {
		Thread thread = new Thread(this, "stub-server");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(() -> handle(socket)).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			String target = requestLine[1];
			if (target.startsWith("http://")) {
				int slash = target.indexOf('/', 7);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
			answer(s.getOutputStream(), path, query, headers.get("range"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void answer(OutputStream out, String path, Map<String, String> query, String range) throws IOException {
		if (path.equals("/api/v1/version/market")) {
			json(out, version(query.get("packageName")));
		} else if (path.equals("/v1/cities/hot")) {
			json(out, "{\"data\":{\"list\":" + cityArray(true) + "}}");
		} else if (path.equals("/v1/cities")) {
			json(out, "{\"data\":{\"list\":" + citiesByLetter() + "}}");
		} else if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && !path.contains("..")
				&& new File(dataDir, path.substring(7)).isFile()) {
			file(out, new File(dataDir, path.substring(7)), range);
		} else {
			send(out, "404 Not Found", "text/plain", "", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** versions.txt: "packageName versionCode apkFile" a line. */
	private String version(String packageName) throws IOException {
		for (String[] row : rows("versions.txt")) {
			if (row[0].equals(packageName)) {
				return "{\"state\":1,\"url\":\"http://127.0.0.1:" + getPort() + "/files/" + row[2]
						+ "\",\"versionCode\":" + Integer.parseInt(row[1]) + "}";
			}
		}
		return "{\"state\":0,\"versionCode\":0}";
	}

	/** cities.txt: "id name letter [hot]" a line. */
	private String cityArray(boolean hotOnly) throws IOException {
		List<String> items = new ArrayList<>();
		for (String[] row : rows("cities.txt")) {
			if (!hotOnly || (row.length > 3 && row[3].equals("hot"))) {
				items.add(city(row));
			}
		}
		return "[" + String.join(",", items) + "]";
	}

	private String citiesByLetter() throws IOException {
		Map<String, List<String>> groups = new TreeMap<>();
		for (String[] row : rows("cities.txt")) {
			groups.computeIfAbsent(row[2], k -> new ArrayList<>()).add(city(row));
		}
		List<String> items = new ArrayList<>();
		for (Map.Entry<String, List<String>> group : groups.entrySet()) {
			items.add(quote(group.getKey()) + ":[" + String.join(",", group.getValue()) + "]");
		}
		return "{" + String.join(",", items) + "}";
	}

	private static String city(String[] row) {
		return "{\"id\":" + quote(row[0]) + ",\"name\":" + quote(row[1]) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.trim().split("\\s+"));
			}
		}
		return rows;
	}

	/** The whole file, or from byte N on for "Range: bytes=N-". */
	private void file(OutputStream out, File file, String range) throws IOException {
		long length = file.length();
		long from = 0;
		if (range != null && range.matches("bytes=\\d+-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
			if (from >= length) {
				send(out, "416 Range Not Satisfiable", "text/plain", "Content-Range: bytes */" + length + "\r\n", new byte[0]);
				return;
			}
		}
		byte[] body = new byte[(int) (length - from)];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(from);
			raf.readFully(body);
		}
		String extra = "Accept-Ranges: bytes\r\n";
		if (range != null && from > 0) {
			extra += "Content-Range: bytes " + from + "-" + (length - 1) + "/" + length + "\r\n";
			send(out, "206 Partial Content", "application/octet-stream", extra, body);
		} else {
			send(out, "200 OK", "application/octet-stream", extra, body);
		}
	}

	private static void json(OutputStream out, String body) throws IOException {
		send(out, "200 OK", "application/json; charset=utf-8", "", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(OutputStream out, String status, String type, String extraHeaders, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\n" + extraHeaders + "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
		StubServer server = new StubServer(port, data);
		System.out.println("stub server on 127.0.0.1:" + server.getPort() + ", data from " + data);
		server.run();
	}
}
