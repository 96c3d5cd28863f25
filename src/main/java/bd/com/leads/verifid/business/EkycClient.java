package bd.com.leads.verifid.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import bd.com.leads.verifid.R;
import bd.com.leads.verifid.listeners.OnFetchDataListener;
import bd.com.leads.verifid.models.APIStatus;
import bd.com.leads.verifid.utilities.AppConfigs;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class EkycClient {
    static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static String baseUrl(Context context) {
        String url = AppConfigs.getEkycBaseUrl();
        if (url == null || url.isEmpty()) url = context.getString(R.string.ekyc_api_server_url);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    static JsonObject body(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    static JsonObject tree(Object request) {
        JsonElement e = GSON.toJsonTree(request);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static <T> void post(Context context, String path, Object body, String token, Type resultType,
                         OnFetchDataListener<T> listener) {
        String url = baseUrl(context) + path;
        String json = body instanceof JsonElement ? body.toString() : GSON.toJson(body);
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (token != null && !token.isEmpty()) {
                    c.setRequestProperty("Authorization", token.startsWith("Bearer ") ? token : "Bearer " + token);
                }
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                String reply;
                try {
                    reply = read(in);
                } finally {
                    c.disconnect();
                }
                if (reply.isEmpty()) {
                    MAIN.post(() -> listener.didError("Server error " + code));
                    return;
                }
                JsonObject envelope = JsonParser.parseString(reply).getAsJsonObject();
                String status = envelope.has("Status") ? envelope.get("Status").getAsString() : "FAILED";
                String message = envelope.has("Message") && !envelope.get("Message").isJsonNull()
                        ? envelope.get("Message").getAsString() : null;
                JsonElement result = envelope.get("Result");
                T data = result == null || result.isJsonNull() ? null : GSON.fromJson(result, resultType);
                APIStatus apiStatus = "OK".equals(status) ? APIStatus.OK : APIStatus.FAILED;
                MAIN.post(() -> listener.onFetchData(data, apiStatus, message));
            } catch (Exception e) {
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                MAIN.post(() -> listener.didError(message));
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        try (InputStream s = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = s.read(b)) > 0) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        }
    }
}
