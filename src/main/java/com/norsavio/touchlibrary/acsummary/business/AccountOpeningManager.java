/*
 * Client for the account-opening flow. It fetches product groups, products, scheme terms, time
 * limits, installments and account details, then opens scheme or time accounts. Every call goes
 * through one post helper. The helper checks the JSON reply for an otpRequired flag and, when it
 * is true, calls askFor2fa on the listener instead of delivering a result.
 * promptToAuthenticateUserBy2FA shows the OTP dialog, and the open methods carry a code in their
 * otp field.
 */
package com.norsavio.touchlibrary.acsummary.business;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models.NomineeDetails;
import com.norsavio.touchlibrary.acsummary.AccOpening.Listeners.AccOpeningListener;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.CoreProduct;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.InstallmentResponse;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeAccDetails;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeAccDetailsResponse;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeInstallments;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeTerms;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeViewModel;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.TimeAccDetailsResponse;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.TimeDetails;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.TimeViewModel;
import com.norsavio.touchlibrary.acsummary.models.KeyValue;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.security.OTPAuthenticationDialogFragment;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountOpeningManager {

    private final Context context;
    private final UserSettings settings;

    public AccountOpeningManager(Context context, UserSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * The listener is used raw, so didFetch gets a plain Object: the Gson-decoded value for a
     * given type, or the raw reply text when type is null.
     */
    @SuppressWarnings("unchecked")
    private void post(String path, Object body, Type type, AccOpeningListener l) {
        ApiClient.post(context, path, body, settings == null ? null : settings.access_token, new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                Object value;
                String message = "";
                try {
                    JsonElement e = JsonParser.parseString(resultJson);
                    if (e.isJsonObject()) {
                        JsonObject o = e.getAsJsonObject();
                        // A true otpRequired short-circuits the call: askFor2fa gets the server's
                        // message, or "" when there is none, along with false, and didFetch is not
                        // called.
                        if (o.has("otpRequired") && o.get("otpRequired").getAsBoolean()) {
                            l.askFor2fa(o.has("message") ? o.get("message").getAsString() : "", false);
                            return;
                        }
                        // The message is read only from a top-level primitive "message" field; a
                        // reply {"message":"Account opened"} passes "Account opened", and any
                        // other reply passes "".
                        if (o.has("message") && o.get("message").isJsonPrimitive()) message = o.get("message").getAsString();
                    }
                    // Decodes from the already parsed tree instead of parsing the text again. A
                    // non-object reply, such as a JSON array, skips the checks above and is
                    // decoded directly.
                    value = type == null ? resultJson : new Gson().fromJson(e, type);
                } catch (Exception ex) {
                    l.didError("Unreadable reply from the server");
                    return;
                }
                // Outside the try so an exception thrown in the listener's callback is not
                // reported as an unreadable reply.
                l.didFetch(value, message);
            }

            @Override
            public void onError(String message) {
                l.didError(message);
            }
        });
    }

    /**
     * Posts an empty map as the body.
     */
    public void GetSchemeTimeProductGroup(AccOpeningListener<List<CoreProduct>> l) {
        post("/accopen/groups", new LinkedHashMap<>(), new TypeToken<List<CoreProduct>>() {}.getType(), l);
    }

    /**
     * Gson serializes the whole CoreProduct object as the request body.
     */
    public void GetSchemeTimeProductList(AccOpeningListener<List<KeyValue>> l, CoreProduct product) {
        post("/accopen/products", product, new TypeToken<List<KeyValue>>() {}.getType(), l);
    }

    /**
     * Uses the branch stored in settings, or null when there are no settings.
     */
    public void GetSchemeTerms(AccOpeningListener<SchemeTerms> l, KeyValue product) {
        GetSchemeTermsJBL(l, product, settings == null ? null : settings.branchId);
    }

    public void GetSchemeTermsJBL(AccOpeningListener<SchemeTerms> l, KeyValue product, String branchId) {
        Map<String, Object> body = new LinkedHashMap<>();
        // A null product sends a null productId instead of throwing.
        body.put("productId", product == null ? null : product.getKey());
        body.put("branchId", branchId);
        post("/accopen/schemeterms", body, SchemeTerms.class, l);
    }

    public void GetTimeinfo(AccOpeningListener<TimeDetails> l, String productId, String branchId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("productId", productId);
        body.put("branchId", branchId);
        post("/accopen/timeinfo", body, TimeDetails.class, l);
    }

    public void GetSchemeInstallments(AccOpeningListener<InstallmentResponse> l, SchemeInstallments request) {
        post("/accopen/installments", request, InstallmentResponse.class, l);
    }

    public void GetSchemeAccountDetails(AccOpeningListener<SchemeAccDetailsResponse> l, SchemeAccDetails request) {
        post("/accopen/schemedetails", request, SchemeAccDetailsResponse.class, l);
    }

    /**
     * Terms and principal are sent as the strings passed in, with no parsing or checks here.
     */
    public void GetTimeAccountDetails(AccOpeningListener<TimeAccDetailsResponse> l, String productId, String branchId, String terms, String principal) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("productId", productId);
        body.put("branchId", branchId);
        body.put("terms", terms);
        body.put("principalAmount", principal);
        post("/accopen/timedetails", body, TimeAccDetailsResponse.class, l);
    }

    /**
     * Bundles the filled SchemeViewModel, the details reply, the nominee and the otp into one
     * body. type is null, so didFetch receives the raw reply text unless an OTP is requested.
     */
    public void OpenSchemeAccount(AccOpeningListener l, SchemeViewModel model, SchemeAccDetailsResponse details, NomineeDetails.Result nominee, String otp) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("account", model);
        body.put("details", details);
        body.put("nominee", nominee);
        body.put("otp", otp);
        post("/accopen/openscheme", body, null, l);
    }

    /**
     * Same body shape as OpenSchemeAccount, posted to /accopen/opentime; didFetch again receives
     * the raw reply text.
     */
    public void OpenTimeAccount(AccOpeningListener l, TimeViewModel model, TimeAccDetailsResponse details, NomineeDetails.Result nominee, String otp) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("account", model);
        body.put("details", details);
        body.put("nominee", nominee);
        body.put("otp", otp);
        post("/accopen/opentime", body, null, l);
    }

    /**
     * Shows the OTP dialog on the activity's support fragment manager under the tag "otp-dialog",
     * handing the listener and credential to the dialog before it is shown.
     */
    public void promptToAuthenticateUserBy2FA(AppCompatActivity activity, UserAccountManager.AuthenticationDialogFragmentListener listener,
                                              SecurityCredential credential, String message, boolean status) {
        OTPAuthenticationDialogFragment dialog = OTPAuthenticationDialogFragment.newInstance(message, status);
        dialog.setListener(listener, credential);
        dialog.show(activity.getSupportFragmentManager(), "otp-dialog");
    }
}
