/*
 * Sends JSON POST requests to the touch server or to its report server and hands back the
 * envelope's result on the main thread. post and postReport only choose the base URL. send
 * serializes the body, runs the exchange on a shared daemon pool, unwraps Status, Message and
 * Result, and posts one onSuccess or onError to the main looper. When the app enables TLS, HTTPS
 * connections trust only the certificate in a raw resource and accept a peer whose certificate
 * names the configured host.
 */
package com.norsavio.touchlibrary.networks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.appconfigs.business.AppConfigsManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

public class ApiClient {

    public interface Listener {
        void onSuccess(String resultJson);

        void onError(String message);
    }

    /**
     * The cached pool adds a thread for each concurrent request and reuses idle threads; daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-client");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Cached socket factory and the raw resource id it was built from; both are touched only
     * inside the synchronized socketFactory.
     */
    private static SSLSocketFactory socketFactory;
    private static int socketFactoryRes;

    public static void post(Context ctx, String path, Object body, String accessToken, Listener l) {
        send(ctx, AppConfigsManager.getTouchServerUrl() + path, body, accessToken, l);
    }

    public static void postReport(Context ctx, String path, Object body, String accessToken, Listener l) {
        send(ctx, AppConfigsManager.getTouchReportServerUrl() + path, body, accessToken, l);
    }

    private static void send(Context ctx, String url, Object body, String accessToken, Listener l) {
        // Keeps the application context instead of the caller's, such as an activity, for the
        // background task; a null ctx falls back to AppBaseController.
        final Context app = ctx == null ? AppBaseController.get() : ctx.getApplicationContext();
        // A null body becomes {}, a String is sent unchanged, and any other object goes through
        // Gson.
        final String json = body == null ? "{}" : (body instanceof String ? (String) body : new Gson().toJson(body));
        EXECUTOR.execute(() -> {
            String ok = null;
            String error;
            try {
                String reply = exchange(app, url, json, accessToken);
                // A reply that is not a JSON object throws here and ends in the catch below, the
                // same way a network failure does.
                JsonObject env = JsonParser.parseString(reply).getAsJsonObject();
                String status = env.has("Status") && !env.get("Status").isJsonNull() ? env.get("Status").getAsString() : "";
                String message = env.has("Message") && !env.get("Message").isJsonNull() ? env.get("Message").getAsString() : "";
                if ("OK".equalsIgnoreCase(status)) {
                    JsonElement result = env.get("Result");
                    // Result goes on as raw JSON text for the caller to parse, and a missing
                    // Result becomes the text null. For example, Status "ok" with Result [1,2]
                    // gives onSuccess("[1,2]").
                    ok = result == null ? "null" : result.toString();
                    error = null;
                } else {
                    // Any other status, including an empty one, is an error; an empty Message
                    // falls back to "Request failed".
                    error = message.isEmpty() ? "Request failed" : message;
                }
            } catch (Exception e) {
                // Covers connect, read, HTTP and parse failures alike. For example, a 500 with no
                // error body gives "Unable to reach the server: HTTP 500".
                error = "Unable to reach the server: " + e.getMessage();
            }
            final String success = ok;
            final String failure = error;
            MAIN.post(() -> {
                if (l == null) return;
                if (failure == null) l.onSuccess(success);
                else l.onError(failure);
            });
        });
    }

    private static String exchange(Context ctx, String url, String json, String accessToken) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // The TLS settings apply only to HTTPS URLs and only when the app enables them; otherwise
        // the platform's default trust and host checks stay in place.
        if (con instanceof HttpsURLConnection) {
            AppBaseController app = AppBaseController.get();
            if (app != null && app.isEnabledTls()) {
                HttpsURLConnection https = (HttpsURLConnection) con;
                https.setSSLSocketFactory(socketFactory(ctx, app.getTlsCertificateResId()));
                https.setHostnameVerifier(hostnameVerifier(app.getHostName()));
            }
        }
        // Allows 15 s to connect and 30 s to read; a timeout throws and is reported through the
        // catch in send.
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        con.setRequestProperty("Accept", "application/json");
        if (accessToken != null && !accessToken.isEmpty()) {
            con.setRequestProperty("Authorization", "Bearer " + accessToken);
        }
        try (OutputStream out = con.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = con.getResponseCode();
        // Codes of 400 and above carry their body on the error stream, which may be null; that
        // body is still parsed, so a server Message can reach onError.
        InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
        if (in == null) throw new IllegalStateException("HTTP " + code);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        } finally {
            try {
                in.close();
            } finally {
                con.disconnect();
            }
        }
        return buf.toString("UTF-8");
    }

    /**
     * Synchronized so that concurrent requests build the factory only once; it is rebuilt only
     * when the certificate resource id differs from the cached one.
     */
    private static synchronized SSLSocketFactory socketFactory(Context ctx, int certRes) throws Exception {
        if (socketFactory == null || socketFactoryRes != certRes) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate cert;
            try (InputStream in = ctx.getResources().openRawResource(certRes)) {
                cert = cf.generateCertificate(in);
            }
            // An empty key store of the default type holding only this certificate, so the trust
            // manager accepts only chains that lead to it.
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
            ks.setCertificateEntry("server", cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tmf.getTrustManagers(), null);
            socketFactory = sc.getSocketFactory();
            socketFactoryRes = certRes;
        }
        return socketFactory;
    }

    /**
     * The host argument is not consulted; each peer is matched against the configured hostName,
     * and any exception, such as a missing certificate, rejects it.
     */
    static HostnameVerifier hostnameVerifier(String hostName) {
        return (host, session) -> {
            try {
                X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
                return certificateNames(cert, hostName);
            } catch (Exception e) {
                return false;
            }
        };
    }

    private static boolean certificateNames(X509Certificate cert, String hostName) throws Exception {
        if (hostName == null || hostName.isEmpty()) return false;
        Collection<List<?>> alt = cert.getSubjectAlternativeNames();
        if (alt != null) {
            for (List<?> entry : alt) {
                // Type 2 marks a dNSName entry; the name must match exactly, ignoring case, with
                // no wildcard handling.
                if (entry.size() > 1 && Integer.valueOf(2).equals(entry.get(0)) && hostName.equalsIgnoreCase(String.valueOf(entry.get(1)))) {
                    return true;
                }
            }
        }
        // Falls back to the subject's RFC 2253 name and looks for a part reading "CN=" plus the
        // host, ignoring case.
        String dn = cert.getSubjectX500Principal().getName(X500Principal.RFC2253);
        for (String part : dn.split(",")) {
            if (part.trim().equalsIgnoreCase("CN=" + hostName)) return true;
        }
        return false;
    }
}
