/*
 * Stand-in for the app's HTTPS back-end (the real service can't be had). It answers
 * POST /mobile/AIAMobileService and /mobile/MobileService with ?txnCode=NNNN&jsonArg={...}, the
 * JSON in the query with its values URL-encoded twice as HttpTask sends it, and serves the files
 * that version info names under /files/. Customers, users, policies and the rest live in a JSON
 * data file that is read at start and written back whenever a transaction changes it.
 *
 * Run alone: BackendServer [port] [data file] [outbox file]; see README.md.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	public static final File FILES = new File("stubs/backend/files");
	public static final File SEED = new File("stubs/backend/data.json");
	private static final char[] PASSWORD = "changeit".toCharArray();

	/** One transaction: reads the request, fills the reply or throws a Fail. */
	public interface Txn {
		void run(Request req, JSONObject reply) throws JSONException;
	}

	/** A failure the server reports with its status code. */
	public static class Fail extends RuntimeException {
		final String status;

		public Fail(String status) {
			super(status);
			this.status = status;
		}
	}

	public final Store store;
	final File outbox;
	final Map<String, Txn> txns = new HashMap<String, Txn>();
	private ServerSocket serverSocket;

	public BackendServer(File dataFile, File outbox) throws IOException, JSONException {
		this.store = new Store(dataFile);
		this.outbox = outbox;
		LoginTxns.register(this);
		PolicyTxns.register(this);
		ContractTxns.register(this);
		ServiceTxns.register(this);
		AccountTxns.register(this);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		File data = new File(args.length > 1 ? args[1] : "target/backend-data.json");
		File outbox = new File(args.length > 2 ? args[2] : "stubs/backend/outbox.txt");
		if (!data.exists()) {
			data.getParentFile().mkdirs();
			Files.copy(SEED.toPath(), data.toPath());
		}
		BackendServer server = new BackendServer(data, outbox);
		server.start(port);
		System.out.println("Back-end stand-in on https://localhost:" + port
				+ "/mobile/AIAMobileService, data " + data + ", outbox " + outbox);
		Thread.currentThread().join();
	}

	/** A fresh copy of the seed data in a temporary folder, for a run that must not keep changes. */
	public static File seedCopy() throws IOException {
		File dir = Files.createTempDirectory("backend").toFile();
		File data = new File(dir, "data.json");
		Files.copy(SEED.toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return data;
	}

	/** Listens on the port (0 for any free one) and returns the port bound. */
	public int start(int port) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/backend/server.p12")) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		serverSocket = ctx.getServerSocketFactory().createServerSocket(port);
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket s = serverSocket.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}).start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "backend");
		acceptor.setDaemon(true);
		acceptor.start();
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			String requestLine = readLine(in);
			String host = "localhost";
			int length = 0;
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int colon = h.indexOf(':');
				String name = colon < 0 ? "" : h.substring(0, colon).trim().toLowerCase();
				if (name.equals("host")) {
					host = h.substring(colon + 1).trim();
				} else if (name.equals("content-length")) {
					length = Integer.parseInt(h.substring(colon + 1).trim());
				}
			}
			in.readNBytes(length);
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			if (parts.length < 2) {
				return;
			}
			String target = parts[1];
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			OutputStream out = socket.getOutputStream();
			if (path.startsWith("/files/") && !path.contains("..")) {
				File f = new File(FILES, path.substring(7));
				if (f.isFile()) {
					respond(out, "200 OK", "application/octet-stream", Files.readAllBytes(f.toPath()));
				} else {
					respond(out, "404 Not Found", "text/plain", new byte[0]);
				}
			} else if (path.equals("/mobile/AIAMobileService") || path.equals("/mobile/MobileService")) {
				String reply = handle(q < 0 ? "" : target.substring(q + 1), host);
				respond(out, "200 OK", "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			} else {
				respond(out, "404 Not Found", "text/plain", new byte[0]);
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
	}

	private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nSet-Cookie: JSESSIONID=" + UUID.randomUUID().toString().replace("-", "")
				+ "; Path=/\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	/** Answers one query string "txnCode=NNNN&jsonArg={...}" with the reply's JSON text. */
	synchronized String handle(String query, String host) {
		JSONObject reply = new JSONObject();
		try {
			String txnCode = "";
			JSONObject arg = new JSONObject();
			// A raw '&' ends a parameter, as in any query string.
			for (String param : query.split("&")) {
				if (param.startsWith("txnCode=")) {
					txnCode = decode(param.substring(8));
				} else if (param.startsWith("jsonArg=")) {
					arg = new JSONObject(decode(param.substring(8)));
				}
			}
			// The values arrive URL-encoded twice: once more here.
			for (Iterator<String> it = arg.keys(); it.hasNext();) {
				String k = it.next();
				if (arg.get(k) instanceof String) {
					arg.put(k, decode(arg.getString(k)));
				}
			}
			Txn txn = txns.get(txnCode);
			if (txn == null) {
				throw new Fail("S0005");
			}
			reply.put("statusCode", "S0001");
			txn.run(new Request(this, arg, host), reply);
		} catch (Fail f) {
			reply = new JSONObject();
			putQuietly(reply, "statusCode", f.status);
		} catch (JSONException e) {
			reply = new JSONObject();
			putQuietly(reply, "statusCode", "S0005");
		}
		return reply.toString();
	}

	private static void putQuietly(JSONObject o, String k, String v) {
		try {
			o.put(k, v);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Percent-decodes the valid %XX sequences as UTF-8 bytes and '+' as a space; the rest stays. */
	static String decode(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else if (b[i] == '+') {
				out.write(' ');
			} else {
				out.write(b[i]);
			}
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}
}
