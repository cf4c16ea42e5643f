// Stand-in for the shop's web server: a loopback HTTP(S) proxy that answers the app's requests by path.
package shopstub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import com.neu.lenovomobileshop.common.Commons;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a loopback HTTP proxy for this JVM once start() has set the http and https proxy
 * properties, answering every request itself instead of forwarding it. The default TLS socket
 * factory gets a context that both serves and trusts a keytool-made certificate, so a CONNECT is
 * answered by turning the same socket into a TLS server and reading the inner request. Each
 * connection carries one request on its own daemon thread; /pic/ PNG paths get a generated
 * one-colour image, and openapi paths are tried on Catalogue, Members and Orders in turn under one
 * lock.
 */
public final class ShopServer {
	static final String HOST = "http://shop.example";
	private static ShopServer sServer;
	private final ServerSocket mSocket;
	private final SSLContext mSsl;
	private final Catalogue mCatalogue;
	private final Members mMembers;
	private final Orders mOrders;

	/** A refused request: its code and message become the reply. */
	static final class Refusal extends RuntimeException {
		final int mCode;

		Refusal(int code, String message) {
			super(message);
			mCode = code;
		}
	}

	/** Starts the server once, routes this JVM's http and https through it and trusts its certificate; returns its port. */
	public static synchronized int start() throws Exception {
		if (sServer == null) {
			sServer = new ShopServer();
			String port = String.valueOf(sServer.mSocket.getLocalPort());
			for (String scheme : new String[] { "http", "https" }) {
				System.setProperty(scheme + ".proxyHost", "127.0.0.1");
				System.setProperty(scheme + ".proxyPort", port);
			}
			HttpsURLConnection.setDefaultSSLSocketFactory(sServer.mSsl.getSocketFactory());
			Thread t = new Thread(sServer::accept, "shop-server");
			t.setDaemon(true);
			t.start();
		}
		return sServer.mSocket.getLocalPort();
	}

	private ShopServer() throws Exception {
		JSONObject data;
		try (InputStream in = ShopServer.class.getResourceAsStream("catalogue.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		mCatalogue = new Catalogue(data);
		mMembers = new Members(data, mCatalogue);
		mCatalogue.mMembers = mMembers;
		mOrders = new Orders(mCatalogue, mMembers);
		mSsl = sslContext();
		mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	/** A key and certificate for the hosts the code reaches over https, made by keytool; the context both serves and trusts it. */
	private static SSLContext sslContext() throws Exception {
		String pass = "shopstub";
		File file = File.createTempFile("shopstub", ".p12");
		file.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", pass,
				"-alias", "shop", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=shop.example", "-ext", "SAN=dns:shop.example,dns:store.example,dns:" + URI.create(Commons.URL_HEAD).getHost())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, pass.toCharArray());
		}
		file.delete();
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("shop", keys.getCertificate("shop"));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	private void accept() {
		while (true) {
			try {
				Socket s = mSocket.accept();
				Thread t = new Thread(() -> serve(s), "shop-request");
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				return;
			}
		}
	}

	/** One request per connection; a CONNECT makes this end the TLS server and reads the inner request. */
	private void serve(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			String[] request = readLine(in).split(" ");
			int length = 0;
			for (String h; !(h = readLine(in)).isEmpty();) {
				if (h.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(h.substring(15).trim());
			}
			if ("CONNECT".equals(request[0])) {
				socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				SSLSocket tls = (SSLSocket) mSsl.getSocketFactory().createSocket(socket, request[1].split(":")[0], socket.getPort(), true);
				tls.setUseClientMode(false);
				serve(tls);
				return;
			}
			byte[] body = in.readNBytes(length);
			String path = URI.create(request[1]).getPath();
			int status = 200;
			String type = "application/json; charset=utf-8";
			byte[] reply;
			if (path.startsWith("/pic/") && path.endsWith(".png")) {
				type = "image/png";
				reply = png(path);
			} else if (path.equals(mCatalogue.downloadPath())) {
				type = "application/vnd.android.package-archive";
				reply = mCatalogue.download();
			} else if (path.equals("/index.php/wappay-dopayment.html")) {
				type = "text/html; charset=utf-8";
				reply = payment(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			} else {
				JSONObject json = path.startsWith("/index.php/openapi/mobile.") ? answer(path.substring(26), form(body)) : null;
				status = json == null ? 404 : 200;
				reply = (json == null ? "" : json.toString()).getBytes(StandardCharsets.UTF_8);
			}
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
					+ "\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(reply);
			out.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	/** The JSON answer to one openapi path (module/method, without a trailing slash), or null when unknown. */
	private synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
		String key = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		try {
			JSONObject r = mCatalogue.answer(key, p);
			if (r == null)
				r = mMembers.answer(key, p);
			if (r == null)
				r = mOrders.answer(key, p);
			return r;
		} catch (Refusal e) {
			return reply(e.mCode, e.getMessage()).put("IsSuccess", 0);
		} catch (RuntimeException | JSONException e) {
			return reply(400, "参数错误").put("IsSuccess", 0);
		}
	}

	private synchronized String payment(String body) {
		return mOrders.paymentPage(body);
	}

	static JSONObject reply(int code, String message) throws JSONException {
		return new JSONObject().put("Code", code).put("Response", message);
	}

	static JSONObject ok(String message) throws JSONException {
		return reply(201, message);
	}

	/** An answer that reports the change as made. */
	static JSONObject done(String message) throws JSONException {
		return ok(message).put("IsSuccess", 1);
	}

	/** The page of items that CurrentPage and Count ask for (1-based, 20 a page by default). */
	static JSONObject page(List<JSONObject> items, Map<String, String> p, String listKey, String totalKey) throws JSONException {
		int count = Math.max(1, number(p.get("Count"), 20)), current = Math.max(1, number(p.get("CurrentPage"), 1));
		JSONArray list = new JSONArray();
		for (int i = (current - 1) * count; i < Math.min(items.size(), current * count); i++)
			list.put(items.get(i));
		JSONObject r = ok("").put("TotalPageNum", (items.size() + count - 1) / count).put(listKey, list);
		return totalKey == null ? r : r.put(totalKey, items.size());
	}

	static int number(String value, int otherwise) {
		return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value.trim());
	}

	static String pic(String name) {
		return HOST + "/pic/" + name + ".png";
	}

	private static Map<String, String> form(byte[] body) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	/** A plain picture in one colour taken from its name. */
	private static byte[] png(String path) throws Exception {
		BufferedImage image = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
		int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
		for (int y = 0; y < 72; y++)
			for (int x = 0; x < 96; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0)
				throw new EOFException();
			if (c != '\r')
				line.write(c);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}
}
