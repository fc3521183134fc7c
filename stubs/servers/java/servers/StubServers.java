/*
 * Stand-ins for the servers that the library calls, which are not to be had here, answering from
 * the data files in stubs/servers/data:
 * - the vendor, https://www.vendor.example (port 443): the update check (developer/json_update.php,
 *   the APKs it links) and the web purchase (payment/test_pay/...);
 * - the ad server, http://www.ads-host.example (port 80): agahi/get_agahi.php, agahi_viewed.php and
 *   the ads' images.
 * stubs/hosts points those names at this machine, and the JVM trusts the certificate that the
 * build makes. A purchase is paid only when a test's own call to setPaid says so.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs two loopback servers that answer vendor and ad requests from files below DATA: HTTPS on
 * port 443, keyed through Conscrypt from the JVM trust store file, and plain HTTP on port 80. Each
 * handler merges query and form-body fields, picks its answer by request path, and otherwise
 * serves a file below its data folder. A purchase reads as paid only after setPaid records it
 * under app code and imei. One counter numbers both payment refs and new transaction ids, and
 * views tallies ad ids listed in ads.json. Once start has succeeded, later calls return at once.
 */
public final class StubServers {
    static final Path DATA = Paths.get("stubs/servers/data");
    private static HttpsServer vendor;
    private static HttpServer ads;
    private static final Map<String, String> paid = new ConcurrentHashMap<>();
    private static final Map<String, Integer> views = new ConcurrentHashMap<>();
    private static final AtomicInteger transactions = new AtomicInteger(1000);

    private StubServers() {
    }

    public static synchronized void start() throws Exception {
        if (vendor != null)
            return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(factory.getKeyManagers(), null, null);

        vendor = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        vendor.setHttpsConfigurator(new HttpsConfigurator(tls));
        vendor.createContext("/", StubServers::vendor);
        vendor.setExecutor(Executors.newCachedThreadPool());
        vendor.start();
        ads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        ads.createContext("/", StubServers::ads);
        ads.setExecutor(Executors.newCachedThreadPool());
        ads.start();
    }

    /** Marks the purchase of app_code on the device imei paid, or not; for tests only. */
    public static void setPaid(String appCode, String imei, boolean isPaid) {
        if (isPaid)
            paid.put(appCode + "/" + imei, "REF" + transactions.incrementAndGet());
        else
            paid.remove(appCode + "/" + imei);
    }

    /** How many views the ad server counted for the ad. */
    public static int views(String adId) {
        return views.getOrDefault(adId, 0);
    }

    private static void vendor(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = form(exchange);
            switch (exchange.getRequestURI().getPath()) {
                case "/developer/json_update.php": {
                    JSONObject app = json("vendor/updates.json").optJSONObject(String.valueOf(form.get("t")));
                    JSONArray answer = new JSONArray();
                    if (app != null)
                        answer.put(app);
                    send(exchange, 200, "application/json", answer.toString());
                    break;
                }
                case "/payment/test_pay/purchase_status.php": {
                    String appCode = form.get("app_code");
                    JSONObject answer = new JSONObject();
                    String ref = paid.get(appCode + "/" + form.get("imei"));
                    if (!json("vendor/products.json").has(String.valueOf(appCode))) {
                        answer.put("status", "transaction_failed");
                    } else if (ref != null) {
                        answer.put("status", "purchased").put("pref", ref);
                    } else {
                        answer.put("status", "transaction_created").put("transaction_id", transactions.incrementAndGet());
                    }
                    send(exchange, 200, "application/json", answer.toString());
                    break;
                }
                case "/payment/test_pay/product_info.php": {
                    JSONObject product = json("vendor/products.json").optJSONObject(String.valueOf(form.get("app_code")));
                    send(exchange, product == null ? 404 : 200, "application/json", product == null ? "{}" : product.toString());
                    break;
                }
                case "/payment/test_pay/pay.php":
                    send(exchange, 200, "text/html; charset=utf-8", "<html><body><h3>درگاه پرداخت</h3>"
                            + "<p>تراکنش " + Integer.parseInt(form.get("t")) + " برای " + form.get("mobile") + "</p>"
                            + "<a href=\"verify.php?t=" + Integer.parseInt(form.get("t")) + "\">پرداخت</a></body></html>");
                    break;
                case "/payment/test_pay/verify.php":
                    send(exchange, 200, "text/html; charset=utf-8", "<html><body><p>بازگشت به برنامه</p></body></html>");
                    break;
                default:
                    file(exchange, DATA.resolve("vendor"));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void ads(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = form(exchange);
            switch (exchange.getRequestURI().getPath()) {
                case "/agahi/get_agahi.php": {
                    JSONObject ad = json("ads/ads.json").optJSONObject(String.valueOf(form.get("package")));
                    send(exchange, 200, "application/json", ad == null ? "{\"ad_type\":\"disable\"}" : ad.toString());
                    break;
                }
                case "/agahi/agahi_viewed.php": {
                    String adId = form.get("ad_id");
                    boolean known = false;
                    JSONObject all = json("ads/ads.json");
                    for (Iterator<String> it = all.keys(); it.hasNext(); )
                        known |= all.getJSONObject(it.next()).getString("ad_id").equals(adId);
                    if (known)
                        views.merge(adId, 1, Integer::sum);
                    send(exchange, 200, "application/json", known ? "{\"status\":\"OK\"}" : "{\"status\":\"failed\"}");
                    break;
                }
                default:
                    file(exchange, DATA.resolve("ads"));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The query's and a form body's fields. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static JSONObject json(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    /** A file below root; the code's links may hold a doubled slash. */
    private static void file(HttpExchange exchange, Path root) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String type = file.toString().endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
