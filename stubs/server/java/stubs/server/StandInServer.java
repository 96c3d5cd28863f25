/* Stand-in for the bank's touch API server (HTTPS) and the e-KYC server (HTTP): in-memory state seeded from standin-data.json. */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    public static final String TOUCH_PREFIX = "/Cloudnetapiext";
    public static final String REPORT_PREFIX = "/Cloudnetreportapiext";

    public interface Handler {
        Object handle(Request request);
    }

    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    public class Request {
        public final String path;
        public final JsonObject body;
        public final String authorization;

        Request(String path, JsonObject body, String authorization) {
            this.path = path;
            this.body = body;
            this.authorization = authorization;
        }

        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }

        public String require(String name, String refusal) {
            String v = str(name).trim();
            if (v.isEmpty()) throw new Refusal(refusal);
            return v;
        }

        public JsonObject customer() {
            return StandInServer.this.customerForToken(authorization);
        }

        public StandInServer server() {
            return StandInServer.this;
        }
    }

    private static final String AD_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private static StandInServer running;

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> touchRoutes = new ConcurrentHashMap<>();
    private final Map<String, Handler> kycRoutes = new ConcurrentHashMap<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Map<String, String> messages = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;
    private HttpsServer https;
    private HttpServer http;

    public static synchronized StandInServer start() {
        if (running != null) return running;
        StandInServer s = new StandInServer();
        s.data = JsonParser.parseString(read("standin-data.json")).getAsJsonObject();
        CoreRoutes.register(s);
        KycRoutes.register(s);
        AccountRoutes.register(s);
        HomeRoutes.register(s);
        PaymentRoutes.register(s);
        s.listen();
        running = s;
        return s;
    }

    public void touchRoute(String path, Handler handler) {
        touchRoutes.put(path, handler);
    }

    public void kycRoute(String path, Handler handler) {
        kycRoutes.put(path, handler);
    }

    public String touchUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + TOUCH_PREFIX;
    }

    public String touchReportUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + REPORT_PREFIX;
    }

    public String kycUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        https.stop(0);
        http.stop(0);
        if (running == this) running = null;
    }

    public JsonObject data() {
        return data;
    }

    public JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    public String newSession(String customerId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, customerId);
        return token;
    }

    public void endSession(String authorization) {
        sessions.remove(bearer(authorization));
    }

    public JsonObject customerForToken(String authorization) {
        String id = sessions.get(bearer(authorization));
        JsonObject c = id == null ? null : find("customers", "customerId", id);
        if (c == null) throw new Refusal("Your session has expired. Please log in again.");
        return c;
    }

    private static String bearer(String authorization) {
        if (authorization == null) return "";
        return authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
    }

    public String issueOtp(String to, String... aliases) {
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(to, code);
        for (String a : aliases) if (a != null && !a.isEmpty()) otps.put(a, code);
        // Codes are only printed to standard output and kept in the otps map; nothing is sent by
        // SMS or e-mail. Any alias given gets the same code.
        System.out.println((to.contains("@") ? "[E-mail to " : "[SMS to ") + to + "] OTP " + code);
        return code;
    }

    public boolean checkOtp(String to, String code) {
        String expected = otps.get(to);
        if (expected == null || code == null || !expected.equals(code.trim())) return false;
        // Once a code is checked, it is removed under every key that held it, so an alias cannot
        // reuse it.
        otps.values().removeIf(expected::equals);
        return true;
    }

    public void sendSms(String to, String text, String... aliases) {
        messages.put(to, text);
        for (String a : aliases) if (a != null && !a.isEmpty()) messages.put(a, text);
        // Like issueOtp, the text is only printed and kept in messages for lastSms; no message is
        // sent.
        System.out.println("[SMS to " + to + "] " + text);
    }

    public String lastOtp(String to) {
        return otps.get(to);
    }

    public String lastSms(String to) {
        return messages.get(to);
    }

    public String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private void listen() {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = open("standin-keystore.p12")) {
                ks.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", ex -> serve(ex, false));
            https.setExecutor(Executors.newCachedThreadPool(daemon()));
            https.start();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> serve(ex, true));
            http.setExecutor(Executors.newCachedThreadPool(daemon()));
            http.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        };
    }

    private void serve(HttpExchange ex, boolean kyc) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/standin/otp")) {
                String to = query(ex.getRequestURI().getRawQuery()).getOrDefault("to", "");
                String otp = lastOtp(to);
                reply(ex, otp == null ? 404 : 200, otp == null ? "" : otp);
                return;
            }
            if (path.startsWith("/standin/ads/")) {
                send(ex, "image/png", java.util.Base64.getDecoder().decode(AD_PNG));
                return;
            }
            // The pay page only echoes the amount, with everything but digits and dots stripped,
            // and takes no payment.
            if (kyc && path.equals("/ekyc/ssl/pay")) {
                String amount = query(ex.getRequestURI().getRawQuery()).getOrDefault("amount", "").replaceAll("[^0-9.]", "");
                send(ex, "text/html; charset=utf-8", ("<html><body><h3>Payment gateway (stand-in)</h3><p>Amount: BDT " + amount
                        + "</p><p>Not paid: no payment gateway stands behind this page.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = readAll(ex.getRequestBody());
            JsonObject json = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Handler h;
            if (kyc) {
                h = kycRoutes.get(path);
            } else {
                String p = path.startsWith(TOUCH_PREFIX) ? path.substring(TOUCH_PREFIX.length())
                        : path.startsWith(REPORT_PREFIX) ? path.substring(REPORT_PREFIX.length()) : path;
                h = touchRoutes.get(p);
                path = p;
            }
            if (h == null) {
                System.out.println("[stand-in] no route " + path);
                reply(ex, 404, gson.toJson(envelope("FAILED", "Unknown service " + path, null)));
                return;
            }
            Object result;
            // Each handler runs while holding this server's lock, so handlers never run at the
            // same time.
            synchronized (this) {
                try {
                    result = h.handle(new Request(path, json, auth));
                } catch (Refusal r) {
                    // On the touch port a refusal is still sent as HTTP 200 with Status FAILED; on
                    // the e-KYC port it is sent as 400.
                    reply(ex, kyc ? 400 : 200, gson.toJson(envelope("FAILED", r.getMessage(), null)));
                    return;
                }
            }
            reply(ex, 200, kyc ? gson.toJson(result) : gson.toJson(envelope("OK", "Success", result)));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, gson.toJson(envelope("FAILED", "Server error", null)));
            } catch (Exception ignored) {
            }
        }
    }

    private Map<String, Object> envelope(String status, String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", status);
        m.put("Message", message);
        m.put("Result", result);
        return m;
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
        ex.close();
    }

    private static void reply(HttpExchange ex, int code, String text) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
        ex.close();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    private static InputStream open(String name) throws Exception {
        InputStream in = StandInServer.class.getResourceAsStream("/" + name);
        if (in != null) return in;
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/resources/" + name);
            if (f.exists()) return new FileInputStream(f);
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stand-in resource not found: " + name);
    }

    private static String read(String name) {
        try (InputStream in = open(name)) {
            return readAll(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
