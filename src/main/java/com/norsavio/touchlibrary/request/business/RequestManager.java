/*
 * Wraps the request endpoints over ApiClient.post. Each public method builds a path and a body,
 * and call sends them with the user's access token and routes the reply to a success or failure
 * lambda. List fetches parse the reply with Gson into typed lists for their listener. The
 * submissions share submitServiceRequest, which reads a reply either as a request for an OTP or as
 * a finished submission. Nothing is kept between calls except the context, the settings and one
 * Gson instance.
 */
package com.norsavio.touchlibrary.request.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norsavio.touchlibrary.acsummary.models.ChequeDefination;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.request.listeners.OnCustomerOrderChequeRequestListener;
import com.norsavio.touchlibrary.request.models.JBLRequestLog;
import com.norsavio.touchlibrary.request.models.PaperCertificate;
import com.norsavio.touchlibrary.request.models.PayOrders;
import com.norsavio.touchlibrary.request.params.ChequeBookRequestParams;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestManager {

    public interface OnFetchPaperCertificateListener {
        void fetchedRequests(List<PaperCertificate> requests);

        void didError(String message);
    }

    public interface OnFetchPayOrderListener {
        void fetchedRequests(List<PayOrders> requests);

        void didError(String message);
    }

    public interface OnFetchLeafsListener {
        void fetchedLeafs(List<String> leafs);
    }

    public interface OnFetchData<T> {
        void onDataFetched(T data);

        void onError(String message);
    }

    private final Context context;
    private final UserSettings settings;
    private final Gson gson = new Gson();

    public RequestManager(Context context, UserSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Small callbacks that let each endpoint hand its own success and failure handling to call as
     * lambdas.
     */
    private interface Done {
        void with(String json);
    }

    private interface Failed {
        void with(String message);
    }

    private void call(String path, Object body, Done done, Failed failed) {
        // With null settings no token is sent instead of failing here; the token is read on each
        // call.
        ApiClient.post(context, path, body, settings == null ? null : settings.access_token, new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                done.with(resultJson);
            }

            @Override
            public void onError(String message) {
                failed.with(message);
            }
        });
    }

    /**
     * The Type comes from a TypeToken because List<X>.class cannot name the element type, and
     * without it Gson would build maps instead of X objects.
     */
    private <T> T parse(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public void fetchPaperCertificateList(OnFetchPaperCertificateListener l) {
        // Posts an empty map as the body; the reply is parsed as a JSON array of certificates.
        call("/requests/paper-certificates", new HashMap<>(),
                json -> l.fetchedRequests(parse(json, new TypeToken<List<PaperCertificate>>() {}.getType())), l::didError);
    }

    public void fetchPayOrderList(OnFetchPayOrderListener l) {
        call("/requests/pay-orders", new HashMap<>(),
                json -> l.fetchedRequests(parse(json, new TypeToken<List<PayOrders>>() {}.getType())), l::didError);
    }

    public void GetChequeBookDefinationDetailsList(OnFetchData<List<ChequeDefination>> l, String accountNo, String branchId) {
        Map<String, Object> b = new HashMap<>();
        b.put("accountNo", accountNo);
        b.put("branchId", branchId);
        // The account and branch are sent as body fields, not in the path.
        call("/requests/cheque-definitions", b,
                json -> l.onDataFetched(parse(json, new TypeToken<List<ChequeDefination>>() {}.getType())), l::onError);
    }

    public void RequestToCheckBook(OnSubmissionListener l, OnCustomerOrderChequeRequestListener orderListener,
                                   ChequeBookRequestParams params, String tpin, String otp) {
        // Serialized to a JSON tree so that tpin and otp sit beside the params' own fields in one
        // body.
        JsonObject b = gson.toJsonTree(params).getAsJsonObject();
        b.addProperty("tpin", tpin);
        b.addProperty("otp", otp);
        submitServiceRequest("/requests/cheque-book", b, l);
    }

    public void stopCheque(OnSubmissionListener l, String accountNo, String branchId, String bookId, String leafNo, String otp) {
        JsonObject b = new JsonObject();
        b.addProperty("accountNo", accountNo);
        b.addProperty("branchId", branchId);
        b.addProperty("bookId", bookId);
        b.addProperty("leafNo", leafNo);
        b.addProperty("otp", otp);
        // The same call serves both attempts; the caller sends an empty otp first and the typed
        // one on resend.
        submitServiceRequest("/requests/stop-cheque", b, l);
    }

    public void changeAtmPin(OnSubmissionListener l, String cardId, String newPin, String otp) {
        JsonObject b = new JsonObject();
        b.addProperty("cardId", cardId);
        b.addProperty("newPin", newPin);
        b.addProperty("otp", otp);
        submitServiceRequest("/requests/atm-pin", b, l);
    }

    public void blockCard(OnSubmissionListener l, String cardId, String reason, String otp) {
        JsonObject b = new JsonObject();
        b.addProperty("cardId", cardId);
        b.addProperty("reason", reason);
        b.addProperty("otp", otp);
        submitServiceRequest("/requests/card-block", b, l);
    }

    public void payAChalan(OnSubmissionListener l, String accountNo, String challanCode, String amount, String tpin, String otp) {
        JsonObject b = new JsonObject();
        b.addProperty("accountNo", accountNo);
        b.addProperty("challanCode", challanCode);
        b.addProperty("amount", amount);
        b.addProperty("tpin", tpin);
        b.addProperty("otp", otp);
        submitServiceRequest("/requests/a-chalan", b, l);
    }

    /**
     * Shared by every submission: the reply decides between asking for an OTP and reporting the
     * result.
     */
    private void submitServiceRequest(String path, JsonObject b, OnSubmissionListener l) {
        // Transport failures skip parsing and go straight to the listener's didError.
        call(path, b, json -> {
            JsonElement r = JsonParser.parseString(json);
            // A reply that is not a JSON object is read as an empty one, so it ends in didSubmit
            // with an empty reference and message.
            JsonObject o = r.isJsonObject() ? r.getAsJsonObject() : new JsonObject();
            String message = o.has("message") ? o.get("message").getAsString() : "";
            // Example: {"otpRequired":true,"status":true,"message":"m"} calls askFor2fa("m",
            // true); a missing status counts as false.
            if (o.has("otpRequired") && o.get("otpRequired").getAsBoolean()) {
                l.askFor2fa(message, o.has("status") && o.get("status").getAsBoolean());
            } else {
                // Example: {"referenceNo":"R-1","message":"Done"} calls didSubmit("R-1", "Done");
                // absent fields become empty strings.
                l.didSubmit(o.has("referenceNo") ? o.get("referenceNo").getAsString() : "", message);
            }
        }, l::didError);
    }

    /**
     * The reply is parsed into JBLRequestLog objects, whose public fields Gson fills by name.
     */
    public void fetchRequestLog(OnFetchData<List<JBLRequestLog>> l) {
        call("/requests/log", new HashMap<>(),
                json -> l.onDataFetched(parse(json, new TypeToken<List<JBLRequestLog>>() {}.getType())), l::onError);
    }
}
