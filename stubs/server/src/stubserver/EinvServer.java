// Stand-in for the e-invoice web service, written for this project's tests and start command:
// a JDK HttpServer on 127.0.0.1:80, and the same over TLS on 127.0.0.1:443, answering the app's
// SOAP calls, the paper invoice upload and the GETs of invoice pages, stored photos and the
// update file.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in server. {@link #start()} binds 127.0.0.1:80 and 127.0.0.1:443 once per JVM and loads
 * the data from stubs/server/data (or the folder named by -Dstubserver.data). Its TLS key and
 * certificate for api.receipts.example are in the PKCS12 file named by -Dstubserver.keystore
 * (password -Dstubserver.keystorePassword), which the build makes with keytool. What it "sends" and does is logged
 * to System.out and appended to target/stub-server.log.
 */
public final class EinvServer {

	/** The address the app knows the service by; page and file links use it. */
	static final String BASE = "http://api.receipts.example";
	static final Path LOG = Paths.get("target", "stub-server.log");

	private static final Map<String, String> NAMESPACES = Map.of(
			"/services/EinvMobileFacade", "http://service.facade.einv.obrebex.com/",
			"/services/MobileUserFacade100", "http://v100.user.mobile.facade.einv.obrebex.com/",
			"/services/MobileInvoiceFacade100", "http://v100.invoice.mobile.facade.einv.obrebex.com/",
			"/services/MobileFavoriteFacade100", "http://v100.favorite.mobile.facade.einv.obrebex.com/");
	private static final Set<String> FAVORITE_OPS = Set.of("getFavoriteList", "addFavorite", "delFavorite",
			"einvIsFavorite", "updateForEinv", "updateForPinv");

	private static HttpServer server;
	private static Store store;
	private static Path photoDir;
	private static String versionCode;
	private static File versionFile;

	private EinvServer() {
	}

	public static void main(String[] args) {
		start();
	}

	/** Binds 127.0.0.1:80 and :443 and loads the data, once per JVM; later calls return at once. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
			store = new Store(data);
			Properties version = new Properties();
			try (InputStream in = Files.newInputStream(data.resolve("version.properties"))) {
				version.load(in);
			}
			versionCode = version.getProperty("lastVersionCode");
			versionFile = data.resolve(version.getProperty("lastVersionFile")).toFile();
			photoDir = Paths.get(System.getProperty("java.io.tmpdir"), "einv-stub-photos");
			Files.createDirectories(photoDir);
			ExecutorService threads = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
			for (HttpServer each : new HttpServer[] { s, tls }) {
				each.createContext("/", EinvServer::handle);
				each.setExecutor(threads);
				each.start();
			}
			server = s;
			log("started on 127.0.0.1:80 and :443, data from " + data.toAbsolutePath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("cannot load the TLS key", e);
		}
	}

	private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
		char[] password = System.getProperty("stubserver.keystorePassword", "").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stubserver.keystore",
				"target/stub-tls.p12")))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	/** Offers a newer version: findNewVersion answers it, and GET /update/NAME serves the file. */
	public static synchronized void publishVersion(String version, File file) {
		versionCode = version;
		versionFile = file;
		log("published version " + version + " as " + file);
	}

	/** The verification code last "sent" by SMS to the phone, read from the log; null if none. */
	public static synchronized String lastCodeSentTo(String phone) {
		String mark = "sms to " + phone + ": verification code ";
		String code = null;
		try {
			if (!Files.exists(LOG))
				return null;
			for (String line : Files.readAllLines(LOG, StandardCharsets.UTF_8)) {
				int at = line.indexOf(mark);
				if (at >= 0)
					code = line.substring(at + mark.length()).trim();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return code;
	}

	static synchronized void log(String line) {
		String stamped = LocalDateTime.now().withNano(0) + " " + line;
		System.out.println("[stub-server] " + stamped);
		try {
			Files.createDirectories(LOG.toAbsolutePath().getParent());
			Files.writeString(LOG, stamped + "\n", StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			System.out.println("[stub-server] cannot write " + LOG + ": " + e);
		}
	}

	/* ---------------- HTTP ---------------- */

	private static void handle(HttpExchange ex) throws IOException {
		try {
			// a proxied request carries an absolute URI: only its path counts
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if ("POST".equals(method) && "/services/addPinvFavorite.jspa".equals(path))
				upload(ex);
			else if ("POST".equals(method))
				soap(ex, path);
			else if ("GET".equals(method))
				get(ex, path);
			else
				send(ex, 405, "text/plain;charset=utf-8", bytes("method not allowed"));
		} catch (Exception e) {
			log("error on " + ex.getRequestURI() + ": " + e);
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain;charset=utf-8", bytes("server error"));
			} catch (IOException ignored) {
				// the answer had already begun
			}
		} finally {
			ex.close();
		}
	}

	private static void soap(HttpExchange ex, String path) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Soap.Call call;
		try {
			call = Soap.parse(body);
		} catch (Exception e) {
			log(path + ": unreadable request: " + e);
			send(ex, 500, "text/xml;charset=utf-8", bytes(Soap.fault("unreadable request: " + e.getMessage())));
			return;
		}
		String namespace = NAMESPACES.get(path);
		Soap.El ret = namespace == null ? null : operation(path, call);
		if (ret == null) {
			log(path + " " + call.method + ": unknown operation");
			send(ex, 500, "text/xml;charset=utf-8",
					bytes(Soap.fault("unknown operation " + call.method + " at " + path)));
			return;
		}
		log(path + " " + call.method + " -> " + code(ret));
		send(ex, 200, "text/xml;charset=utf-8", bytes(Soap.response(call.method, namespace, ret)));
	}

	private static String code(Soap.El ret) {
		for (Soap.El e : ret.kids) {
			if (e.name.equals("resultCode"))
				return e.text;
		}
		return "?";
	}

	/** The answer's return element, or null for an operation the service does not have. */
	private static Soap.El operation(String path, Soap.Call call) {
		switch (path.substring("/services/".length()) + "." + call.method) {
		case "EinvMobileFacade.findNewVersion":
			return findNewVersion();
		case "MobileUserFacade100.login":
			return store.login(call.bean("loginParams"));
		case "MobileUserFacade100.logout":
			return store.logout(call.bean("token"));
		case "MobileUserFacade100.getUserInfo":
			return store.getUserInfo(call.bean("token"));
		case "MobileInvoiceFacade100.queryInvByFiscal":
			return store.queryInvByFiscal(call.text("fiscalCode"));
		case "MobileInvoiceFacade100.getFindVerificationCode":
			return store.getFindVerificationCode(call.text("phoneNo"));
		case "MobileInvoiceFacade100.validFindVerificationCode":
			return store.validFindVerificationCode(call.text("phoneNo"), call.text("verificationCode"));
		case "MobileInvoiceFacade100.findInvoice":
			return store.findInvoice(call.bean("findParams"));
		}
		if (!path.equals("/services/MobileFavoriteFacade100") || !FAVORITE_OPS.contains(call.method))
			return null;
		Store.Token token = store.check(call.bean("token"));
		if (token == null)
			return Soap.result("401", "用户认证已过期，请重新登录");
		switch (call.method) {
		case "getFavoriteList":
			return store.getFavoriteList(token);
		case "addFavorite":
			return store.addFavorite(token, call.text("fiscalCode"));
		case "delFavorite":
			return store.delFavorite(token, call.text("favoriteId"));
		case "einvIsFavorite":
			return store.einvIsFavorite(token, call.text("fiscalCode"));
		case "updateForEinv":
			return store.updateForEinv(token, call.bean("einvForUpdate"));
		default:
			return store.updateForPinv(token, call.bean("pinvForUpdate"));
		}
	}

	private static synchronized Soap.El findNewVersion() {
		return new Soap.El("return").put("resultCode", "0").put("resultMessage", "成功")
				.put("lastVersionCode", versionCode)
				.put("lastVersionUrl", BASE + "/update/" + versionFile.getName());
	}

	/** The paper invoice upload: multipart text fields, the token's three parts, and pinvImage. */
	private static void upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
		Map<String, String> fields = new HashMap<>();
		for (Map.Entry<String, Multipart.Part> p : parts.entrySet()) {
			if (p.getValue().fileName == null)
				fields.put(p.getKey(), p.getValue().text());
		}
		Multipart.Part image = parts.get("pinvImage");
		String answer;
		Store.Token token = store.check(fields);
		if (token == null) {
			answer = "resultCode=401&resultMessage=用户认证已过期，请重新登录";
		} else if (image == null || image.data.length == 0) {
			answer = "resultCode=400&resultMessage=未收到发票照片";
		} else {
			String name = UUID.randomUUID() + extension(image.fileName);
			Files.write(photoDir.resolve(name), image.data);
			Store.Favorite f = store.addPaper(token, fields, name);
			log("paper favourite " + f.favoriteId + " of " + token.userName + ", photo " + photoDir.resolve(name));
			answer = "resultCode=200&resultMessage=纸质发票收藏成功";
		}
		log("/services/addPinvFavorite.jspa -> " + answer);
		send(ex, 200, "text/plain;charset=utf-8", bytes(answer));
	}

	private static String extension(String fileName) {
		if (fileName == null || fileName.lastIndexOf('.') < 0)
			return ".jpg";
		String ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg";
	}

	private static void get(HttpExchange ex, String path) throws IOException {
		String[] p = path.split("/");
		String name = p.length == 3 ? p[2] : "";
		Store.Invoice invoice = store.invoices.get(name);
		Store.Favorite paper = store.paper(name);
		File update = updateFile(name);
		if ((path.startsWith("/einv/") || path.startsWith("/s/")) && invoice != null) {
			send(ex, 200, "text/html;charset=utf-8", bytes(invoicePage(invoice)));
		} else if (path.startsWith("/pinv/") && paper != null) {
			send(ex, 200, "text/html;charset=utf-8", bytes(paperPage(paper)));
		} else if (path.startsWith("/photos/") && name.matches("[\\w-]+\\.\\w+") && Files.isRegularFile(photoDir.resolve(name))) {
			send(ex, 200, imageType(name), Files.readAllBytes(photoDir.resolve(name)));
		} else if (path.startsWith("/update/") && update != null) {
			send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(update.toPath()));
		} else {
			send(ex, 404, "text/plain;charset=utf-8", bytes("not found: " + path));
		}
	}

	private static synchronized File updateFile(String name) {
		return versionFile.getName().equals(name) && versionFile.isFile() ? versionFile : null;
	}

	private static String imageType(String name) {
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			return "image/jpeg";
		return "application/octet-stream";
	}

	private static String invoicePage(Store.Invoice i) {
		return page("电子发票 " + i.fiscalCode, new String[][] {
				{ "税控码", i.fiscalCode }, { "开票商家", i.taxer }, { "消费人员", i.customer },
				{ "商品名称", i.commodity }, { "金额", i.amount }, { "开票日期", i.createTime } }, "");
	}

	private static String paperPage(Store.Favorite f) {
		return page("纸质发票", new String[][] {
				{ "商品名称", f.commodity }, { "消费人员", f.customer }, { "金额", f.amount },
				{ "开票日期", f.createDate }, { "标签", f.label }, { "备注", f.remark } },
				"<p><img src=\"" + BASE + "/photos/" + f.photo + "\" alt=\"发票照片\" style=\"max-width:100%\"></p>");
	}

	private static String page(String title, String[][] rows, String extra) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(Soap.escape(title))
				.append("</title></head><body><h1>").append(Soap.escape(title)).append("</h1><table>");
		for (String[] r : rows) {
			sb.append("<tr><th>").append(r[0]).append("</th><td>")
					.append(Soap.escape(r[1] == null ? "" : r[1])).append("</td></tr>");
		}
		return sb.append("</table>").append(extra).append("</body></html>").toString();
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}
}
