package com.cylenor.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Stand-in for the app's backend (the real server can't be had): a small HTTP server on a free
 * loopback port, with in-memory state seeded from seed.json beside it. It speaks the app's two
 * request paths to the transaction entries: form posts of cmdId + reqData (JSON) answered with
 * JSON, and RequestHandler's 3DES reqData answered with a 3DES respData; besides, the refund URL,
 * plain pages and solid placeholder images. Each transaction code (registered by the *Codes
 * classes) computes its reply from the request and the state.
 */
public class StubServer {

	/** One transaction code. */
	public interface Code {
		Map<String, Object> reply(Req req);
	}

	private static StubServer shared;

	private final HttpServer http;
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final String base;
	private final String desKey;
	public Db db;

	/**
	 * The server of this JVM, started once; the app finds it through the system property
	 * "cylenor.server", set here before the app's ServerConfig is first read.
	 */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = new StubServer();
			System.setProperty("cylenor.server", shared.base);
		}
		return shared;
	}

	public StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		desKey = com.cylenor.config.ServerConfig.MERCHANT_KEY;
		CoreCodes.register(this);
		AccountCodes.register(this);
		MealCodes.register(this);
		OrderCodes.register(this);
		MallCodes.register(this);
		DispatchCodes.register(this);
		MessageCodes.register(this);
		WalletCodes.register(this);
		http.createContext("/", this::handle);
		http.start();
		reset();
	}

	public String base() {
		return base;
	}

	/** Back to the seeded state. */
	public synchronized void reset() {
		db = Db.load(base);
	}

	public void stop() {
		http.stop(0);
	}

	public void add(String cmdId, Code code) {
		codes.put(cmdId, code);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(ex, "image/png", png(path));
			} else if (path.startsWith("/page/")) {
				String page = path.substring("/page/".length());
				String title = db.page(page);
				send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head><body><h3>" + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/orderRefuse")) {
				// the refund URL: a form post answered with plain text ("SUCCESS" when refunded)
				Map<String, Object> fields = new HashMap<String, Object>(form(read(ex)));
				Code code = codes.get("orderRefuse");
				String answer;
				synchronized (this) {
					answer = code == null ? "FAIL" : String.valueOf(code.reply(new Req("orderRefuse", fields, db, base)).get("text"));
				}
				log("orderRefuse " + fields + " -> " + answer);
				send(ex, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			} else {
				transaction(ex, form(read(ex)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private void transaction(HttpExchange ex, Map<String, String> form) throws Exception {
		String cmdId = form.get("cmdId");
		String reqData = form.get("reqData");
		boolean encrypted = reqData != null && !reqData.trim().startsWith("{");
		String json = encrypted ? des(reqData, Cipher.DECRYPT_MODE) : reqData;
		@SuppressWarnings("unchecked")
		Map<String, Object> fields = json == null ? new HashMap<String, Object>() : new Gson().fromJson(json, Map.class);
		Code code = codes.get(cmdId);
		Map<String, Object> reply;
		synchronized (this) {
			reply = code == null ? Req.fail("F", "不支持的交易：" + cmdId) : code.reply(new Req(cmdId, fields, db, base));
		}
		String text = new Gson().toJson(reply);
		log(cmdId + " " + json + " -> " + text);
		if (encrypted) {
			Map<String, Object> wrapped = new LinkedHashMap<String, Object>();
			wrapped.put("respData", des(text, Cipher.ENCRYPT_MODE));
			text = new Gson().toJson(wrapped);
		}
		send(ex, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** 3DES/ECB/PKCS5 with Base64, as the app's RequestHandler and net.HttpUtil use it. */
	private String des(String text, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
		if (mode == Cipher.ENCRYPT_MODE) {
			return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	private static String read(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 48x48 PNG of one colour, the colour taken from the name. */
	private static byte[] png(String name) throws IOException {
		int rgb = 0x808080 | (name.hashCode() & 0x7F7F7F);
		int size = 48;
		byte[] raw = new byte[size * (size * 3 + 1)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int at = y * (size * 3 + 1) + 1 + x * 3;
				raw[at] = (byte) (rgb >> 16);
				raw[at + 1] = (byte) (rgb >> 8);
				raw[at + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
