/*
 * Client-side gateway for account security. It covers password, OTP and fingerprint-token login,
 * device registration, registration checks, password and user-id recovery, password change, login
 * history, card conversion and logout, plus the confirmation dialogs and the phone-state
 * permission flow. Each request goes through ApiClient.post with a JSON body and, where needed, an
 * access token from token(). reply() then routes the raw result to a success lambda or to the
 * listener's didError. State shared across calls is the static lastImei, which lets OTP retries
 * and registerDevice reuse the last device id, and pendingImeiListener, which links a permission
 * request to the onRequestPermissionsResult call the host must forward.
 */
package com.norsavio.touchlibrary.security.business;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.listeners.OnErrorListener;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.security.OTPAuthenticationDialogFragment;
import com.norsavio.touchlibrary.security.models.ForgetPasswordModel;
import com.norsavio.touchlibrary.security.models.RegVerifyModel;
import com.norsavio.touchlibrary.security.models.RegisterInfoJBL;
import com.norsavio.touchlibrary.settings.models.ActivityLog;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.touchId.SharedPrefCustom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAccountManager {

    /**
     * permissionResult ignores any other request code, so hosts must forward results that carry
     * this value unchanged.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1010;

    public interface OnLoginListener extends OnErrorListener {
        void didLogin(UserSettings userSettings);

        void unauthorizedDevice(String message);
    }

    public interface OnVerifyDeviceListener extends OnErrorListener {
        void didVerifyDevice(UserSettings userSettings);
    }

    public interface OnFindIMEIListener extends OnErrorListener {
        void didFindIMEI(String imei);
    }

    /**
     * Implemented by screens that can show the OTP dialog. prompt() opens the dialog only for
     * listeners that also implement this interface.
     */
    public interface AuthenticationDialogFragmentListener {
        void didType2Fa(Auth2FAProviderType type, SecurityCredential credential);

        void didClickCancel(Auth2FAProviderType type);
    }

    public interface OnChangePasswordListener extends OnErrorListener {
        void didChangePassword(String message);
    }

    public interface OnLogoutListener {
        void didLogout();
    }

    public interface OnExitListener {
        void didExit();
    }

    /**
     * loginJBL checks whether its login listener also implements this. If it does, an OTP demand
     * goes to askFor2fa and the manager does not open the dialog itself.
     */
    public interface OnSubmissionListenerJBL {
        void didSubmit(String message, String col1);

        void askFor2fa(String message, boolean showTxt);
    }

    public interface OnTouchIDLoginListener extends OnErrorListener {
        void didFingerPrintLogin(UserSettings userSettings);
    }

    public interface OnUserRegisterListener extends OnErrorListener {
        void didRegister(String message);
    }

    public interface OnUserProprietorRegisterListener extends OnErrorListener {
        void didRegisterProprietor(String message);
    }

    public interface OnUserRegisterVerificationListener extends OnErrorListener {
        void didVerify(String message);

        void askFor2fa(String message, boolean forPendingOTP);
    }

    public interface OnOkClickListener {
        void didClickOk();
    }

    public interface OnFetchLoginActivityListener extends OnErrorListener {
        void didFetchActivityLog(List<ActivityLog> activityLogs);
    }

    public interface OnResetPasswordListener extends OnErrorListener {
        void didResetPassword(String message);

        void askFor2fa(String message, boolean displayOTP);
    }

    public interface OnResetUserIdListener extends OnErrorListener {
        void didResetUserId(String message);

        void askFor2fa(String message, boolean displayOTP);
    }

    public interface OnCardDeleteListener extends OnErrorListener {
        void didCartConvertToAccount(String message, String title);
    }

    /**
     * Gson target for login and fingerprint replies; fields are filled by JSON name. If the reply
     * has no otpRequired, the field stays false and the reply is treated as a completed login.
     */
    private static class LoginReply {
        boolean otpRequired;
        String message;
        UserSettings userSettings;
        String touchToken;
    }

    /**
     * Used for requests, shared preferences, and as the last choice of activity when prompt()
     * needs one.
     */
    private final Context context;
    /**
     * Fallback session used by token() when the controller has no usable access token.
     */
    private final UserSettings userSettings;
    /**
     * Holds at most one waiting caller: a second permission request before the first result
     * replaces it, and it is cleared once a result is delivered.
     */
    private OnFindIMEIListener pendingImeiListener;
    /**
     * Static, so it outlives this instance. It is written by the login paths and read by OTP
     * retries in loginJBL and by registerDevice.
     */
    private static String lastImei;

    public UserAccountManager(Context context) {
        // Captures whatever settings the controller holds at construction time; this may be null
        // before any login.
        this(context, AppBaseController.get() != null ? AppBaseController.get().getUserSettings() : null);
    }

    public UserAccountManager(Context context, UserSettings userSettings) {
        this.context = context;
        this.userSettings = userSettings;
    }

    private String token() {
        // The live controller settings are preferred, so a manager created before login still
        // sends the token obtained later.
        UserSettings s = AppBaseController.get() != null ? AppBaseController.get().getUserSettings() : userSettings;
        // If the controller's settings are missing or have an empty token, the constructor's
        // settings are used instead. The result is null only when neither source exists.
        if ((s == null || TextUtils.isEmpty(s.access_token)) && userSettings != null) s = userSettings;
        return s == null ? null : s.access_token;
    }

    /**
     * Adapts a success lambda and an error listener to ApiClient.Listener. The lambda receives the
     * raw reply text, and with a null errors listener, failures are dropped.
     */
    private ApiClient.Listener reply(OnErrorListener errors, java.util.function.Consumer<String> ok) {
        return new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                ok.accept(resultJson);
            }

            @Override
            public void onError(String message) {
                if (errors != null) errors.didError(message);
            }
        };
    }

    /**
     * Extracts text to show the user. A JSON string yields its value and an object with "message"
     * yields that field; for example, {"message":"Sent"} becomes Sent. Any other shape, or a parse
     * failure, returns the raw text.
     */
    private static String message(String resultJson) {
        try {
            com.google.gson.JsonElement e = JsonParser.parseString(resultJson);
            if (e.isJsonPrimitive()) return e.getAsString();
            if (e.isJsonObject() && e.getAsJsonObject().has("message")) return e.getAsJsonObject().get("message").getAsString();
        } catch (Exception ignored) {
        }
        return resultJson;
    }

    /**
     * True only for a JSON object whose otpRequired is true. Arrays, plain text and parse errors
     * all count as false, so such replies take the success path.
     */
    private static boolean otpRequired(String resultJson) {
        try {
            JsonObject o = JsonParser.parseString(resultJson).getAsJsonObject();
            return o.has("otpRequired") && o.get("otpRequired").getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    // ---- exit / logout prompts

    public void doYouWantToExit(Activity activity, OnExitListener listener) {
        // didExit runs only on Yes; No just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (d, w) -> listener.didExit())
                .setNegativeButton("No", (d, w) -> d.dismiss())
                .show();
    }

    public void doYouWantToLogout(Activity activity, OnLogoutListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_logout)
                .setMessage(R.string.core_logout_question)
                .setPositiveButton(R.string.core_yes, (d, w) -> logout(listener))
                .setNegativeButton(R.string.core_no, (d, w) -> d.dismiss())
                .show();
    }

    /**
     * The request carries the current token. Both the success and the error callback run done(),
     * so the local session is cleared and didLogout fires even when the server cannot be reached.
     */
    public void logout(OnLogoutListener listener) {
        ApiClient.post(context, "/security/logout", null, token(), new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                done();
            }

            @Override
            public void onError(String message) {
                done();
            }

            private void done() {
                AppBaseController.get().clearUserSettings();
                listener.didLogout();
            }
        });
    }

    // ---- device id

    public void findIMEI(Activity activity, OnFindIMEIListener listener) {
        // Without the permission, the listener is parked and the system is asked for it. The
        // answer arrives only when the host forwards its onRequestPermissionsResult to this
        // manager. With the permission, the id is returned synchronously.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            pendingImeiListener = listener;
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            return;
        }
        listener.didFindIMEI(readImei(activity));
    }

    @SuppressWarnings("deprecation")
    public void findIMEI(Fragment fragment, OnFindIMEIListener listener) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            pendingImeiListener = listener;
            fragment.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            return;
        }
        listener.didFindIMEI(readImei(fragment.requireContext()));
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        permissionResult(activity, requestCode, grantResults);
    }

    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        permissionResult(fragment.getContext(), requestCode, grantResults);
    }

    /**
     * Returns early for other request codes or when nothing is waiting. The pending listener is
     * cleared before its callback, so that callback may start a new findIMEI.
     */
    private void permissionResult(Context ctx, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_READ_PHONE_STATE || pendingImeiListener == null) return;
        OnFindIMEIListener l = pendingImeiListener;
        pendingImeiListener = null;
        // Only the first grant is checked because a single permission is requested. An empty
        // array, as happens when the request is interrupted, counts as denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            l.didFindIMEI(readImei(ctx));
        } else {
            l.didError("Permission to read the device ID is needed to log in");
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    private static String readImei(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT < 29) {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm == null ? null : tm.getDeviceId();
                if (!TextUtils.isEmpty(id)) return id;
            }
        } catch (Exception ignored) {
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // ---- login

    public void loginJBL(Context ctx, OnLoginListener listener, SecurityCredential credential, String otp) {
        // On an OTP round the caller may not supply the device id again. The id remembered from
        // the first attempt is reused, so both rounds send the same id.
        if (TextUtils.isEmpty(credential.getImei()) && !TextUtils.isEmpty(otp) && lastImei != null) {
            credential.setImei(lastImei);
        }
        // Checks run in the order user id, password, device id. The first missing value is
        // reported and no request is sent.
        if (TextUtils.isEmpty(credential.getUserId())) {
            listener.didError("Please enter your user id");
            return;
        }
        if (TextUtils.isEmpty(credential.getPassword())) {
            listener.didError("Please enter your password");
            return;
        }
        if (TextUtils.isEmpty(credential.getImei())) {
            listener.didError("Please enter your device ID");
            return;
        }
        // Stored only after validation, for a later OTP retry or registerDevice.
        lastImei = credential.getImei();
        Map<String, Object> body = new HashMap<>();
        // User id and device id are trimmed; the password is sent exactly as typed. A null OTP
        // becomes an empty string.
        body.put("userId", credential.getUserId().trim());
        body.put("password", credential.getPassword());
        body.put("imei", credential.getImei().trim());
        body.put("otp", otp == null ? "" : otp);
        // This path always sends checkDevice; login() never does.
        body.put("checkDevice", "true");
        ApiClient.post(ctx, "/security/login", body, null, reply(listener, json -> {
            LoginReply r = new Gson().fromJson(json, LoginReply.class);
            // When an OTP is demanded, a listener implementing OnSubmissionListenerJBL handles the
            // prompt itself. Any other listener goes through prompt(), which shows the dialog or
            // reports the message as an error.
            if (r.otpRequired) {
                if (listener instanceof OnSubmissionListenerJBL) {
                    ((OnSubmissionListenerJBL) listener).askFor2fa(r.message, false);
                } else {
                    prompt(listener, credential, r.message);
                }
                return;
            }
            // signedIn runs before didLogin, so the fingerprint token is already stored when the
            // caller reacts. didLogin gets the reply's settings, which may be null.
            signedIn(credential.getUserId().trim(), credential.getImei(), r);
            listener.didLogin(r.userSettings);
        }));
    }

    public void login(OnLoginListener listener, SecurityCredential credential) {
        // Unlike loginJBL, a device id is optional here and the OTP comes from the credential
        // rather than from a parameter.
        if (TextUtils.isEmpty(credential.getUserId())) {
            listener.didError("Please enter your user id");
            return;
        }
        if (TextUtils.isEmpty(credential.getPassword())) {
            listener.didError("Please enter your password");
            return;
        }
        // lastImei changes only when a non-empty id is given, so a value from an earlier login
        // survives a call without one.
        if (!TextUtils.isEmpty(credential.getImei())) lastImei = credential.getImei();
        Map<String, Object> body = new HashMap<>();
        body.put("userId", credential.getUserId().trim());
        body.put("password", credential.getPassword());
        body.put("imei", credential.getImei() == null ? "" : credential.getImei().trim());
        body.put("otp", credential.getOtp() == null ? "" : credential.getOtp());
        ApiClient.post(context, "/security/login", body, null, reply(listener, json -> {
            LoginReply r = new Gson().fromJson(json, LoginReply.class);
            if (r.otpRequired) {
                prompt(listener, credential, r.message);
                return;
            }
            signedIn(credential.getUserId().trim(), credential.getImei(), r);
            listener.didLogin(r.userSettings);
        }));
    }

    /**
     * The activity comes from the listener's fragment, from the listener itself, or from the
     * manager's context, in that order. A fragment that is not attached gives null and does not
     * fall through to the later sources.
     */
    private void prompt(Object listener, SecurityCredential credential, String message) {
        AppCompatActivity activity = null;
        if (listener instanceof Fragment) activity = (AppCompatActivity) ((Fragment) listener).getActivity();
        else if (listener instanceof AppCompatActivity) activity = (AppCompatActivity) listener;
        else if (context instanceof AppCompatActivity) activity = (AppCompatActivity) context;
        // The dialog opens only when both an activity and a dialog-capable listener exist.
        // Otherwise the server message goes to didError, so the caller still hears about the OTP
        // demand.
        if (activity != null && listener instanceof AuthenticationDialogFragmentListener) {
            promptToAuthenticateUserBy2FA(activity, (AuthenticationDialogFragmentListener) listener, credential, message, false);
        } else if (listener instanceof OnErrorListener) {
            ((OnErrorListener) listener).didError(message);
        }
    }

    private void signedIn(String userId, String imei, LoginReply r) {
        // A reply with no user name gets the trimmed id used to sign in.
        if (r.userSettings != null && TextUtils.isEmpty(r.userSettings.userName)) r.userSettings.userName = userId;
        // When the reply carries a touchToken, userId, touchToken and imei are saved as one JSON
        // string in the same shape TouchIDLogin parses. Without a token, any earlier stored value
        // is kept.
        if (!TextUtils.isEmpty(r.touchToken)) {
            JsonObject stored = new JsonObject();
            stored.addProperty("userId", userId);
            stored.addProperty("touchToken", r.touchToken);
            stored.addProperty("imei", imei == null ? "" : imei);
            new SharedPrefCustom(context).setResponse(stored.toString());
        }
    }

    public void registerDevice(OnVerifyDeviceListener listener, UserSettings settings) {
        Map<String, Object> body = new HashMap<>();
        // Depends on an earlier login in this process having set lastImei; otherwise an empty id
        // is sent.
        body.put("imei", lastImei == null ? "" : lastImei);
        ApiClient.post(context, "/security/registerDevice", body, settings.access_token,
                reply(listener, json -> listener.didVerifyDevice(settings)));
    }

    public void TouchIDLogin(OnTouchIDLoginListener listener, String storedResponse) {
        JsonObject stored = null;
        try {
            // Empty input, text that is not a JSON object, or an object without touchToken all end
            // in the error below, and no request is made.
            if (!TextUtils.isEmpty(storedResponse)) stored = JsonParser.parseString(storedResponse).getAsJsonObject();
        } catch (Exception ignored) {
        }
        if (stored == null || !stored.has("touchToken")) {
            listener.didError("Fingerprint login is not set up on this device. Please log in with your user id and password first.");
            return;
        }
        final String userId = stored.get("userId").getAsString();
        // A missing imei is sent as an empty string.
        final String imei = stored.has("imei") ? stored.get("imei").getAsString() : "";
        Map<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("touchToken", stored.get("touchToken").getAsString());
        body.put("imei", imei);
        ApiClient.post(context, "/security/touchIdLogin", body, null, reply(listener, json -> {
            LoginReply r = new Gson().fromJson(json, LoginReply.class);
            // Running signedIn again means a new touchToken in the reply replaces the stored one.
            signedIn(userId, imei, r);
            listener.didFingerPrintLogin(r.userSettings);
        }));
    }

    public void promptToAuthenticateUserBy2FA(AppCompatActivity activity, AuthenticationDialogFragmentListener listener,
                                              SecurityCredential credential, String message, boolean status) {
        // The listener and credential are attached before show, and the dialog is added under the
        // tag "otp-dialog".
        OTPAuthenticationDialogFragment dialog = OTPAuthenticationDialogFragment.newInstance(message, status);
        dialog.setListener(listener, credential);
        dialog.show(activity.getSupportFragmentManager(), "otp-dialog");
    }

    // ---- registration

    public void registerVerificationMOB(OnUserRegisterVerificationListener listener, RegVerifyModel model) {
        // Both verification entry points share verify() and differ only in the channel value sent.
        verify(listener, model, "mobile");
    }

    public void registerVerificationViaEmail(OnUserRegisterVerificationListener listener, RegVerifyModel model) {
        verify(listener, model, "email");
    }

    private void verify(OnUserRegisterVerificationListener listener, RegVerifyModel model, String channel) {
        // Gson turns the model's field names into request keys, then channel is added beside them.
        JsonObject body = new Gson().toJsonTree(model).getAsJsonObject();
        body.addProperty("channel", channel);
        ApiClient.post(context, "/security/registerVerification", body, null, reply(listener, json -> {
            // The same reply helper decides between the OTP prompt and final success, and both
            // receive the text from message().
            if (otpRequired(json)) listener.askFor2fa(message(json), false);
            else listener.didVerify(message(json));
        }));
    }

    public void registerJBL(OnUserRegisterListener listener, RegisterInfoJBL info) {
        JsonObject body = new Gson().toJsonTree(info).getAsJsonObject();
        // Both registration calls hit the same endpoint. The proprietor flag, false here and true
        // below, is the only difference in the body.
        body.addProperty("proprietor", false);
        ApiClient.post(context, "/security/register", body, null, reply(listener, json -> listener.didRegister(message(json))));
    }

    public void registerProprietorJBL(OnUserProprietorRegisterListener listener, RegisterInfoJBL info) {
        JsonObject body = new Gson().toJsonTree(info).getAsJsonObject();
        body.addProperty("proprietor", true);
        ApiClient.post(context, "/security/register", body, null, reply(listener, json -> listener.didRegisterProprietor(message(json))));
    }

    public void showOkDialog(Context ctx, OnOkClickListener listener, String title, String message) {
        // The dialog cannot be cancelled, so only OK closes it; the listener is optional.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.core_ok, (d, w) -> {
                    d.dismiss();
                    if (listener != null) listener.didClickOk();
                })
                .show();
    }

    // ---- password / user id

    public void changePassword(OnChangePasswordListener listener, String oldPassword, String newPassword, String confirmPassword, UserSettings settings) {
        // The mismatch is caught locally and no request is sent. TextUtils.equals treats two nulls
        // as a match.
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            listener.didError("New password and confirmation do not match");
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("oldPassword", oldPassword);
        body.put("newPassword", newPassword);
        body.put("confirmPassword", confirmPassword);
        // A non-empty token on the passed settings wins; otherwise token() picks the session
        // token.
        String t = settings != null && !TextUtils.isEmpty(settings.access_token) ? settings.access_token : token();
        ApiClient.post(context, "/security/changePassword", body, t, reply(listener, json -> listener.didChangePassword(message(json))));
    }

    public void fetchLoginActivity(OnFetchLoginActivityListener listener) {
        // The reply is parsed as a JSON array of ActivityLog through a TypeToken, which is needed
        // to keep the generic list type.
        ApiClient.post(context, "/security/loginActivity", null, token(), reply(listener, json ->
                listener.didFetchActivityLog(new Gson().fromJson(json, new TypeToken<List<ActivityLog>>() {
                }.getType()))));
    }

    public void forgetPassword(OnResetPasswordListener listener, ForgetPasswordModel model) {
        // The whole model is serialised, including the nested branch object. The branch's id is
        // also added as a flat branchId key.
        JsonObject body = new Gson().toJsonTree(model).getAsJsonObject();
        if (model.getBranch() != null) body.addProperty("branchId", model.getBranch().branchId);
        ApiClient.post(context, "/security/forgetPassword", body, null, reply(listener, json -> {
            if (otpRequired(json)) listener.askFor2fa(message(json), false);
            else listener.didResetPassword(message(json));
        }));
    }

    public void forgetUserId(OnResetUserIdListener listener, String accountNumber, String mobileNumber, String otp) {
        Map<String, Object> body = new HashMap<>();
        body.put("accountNumber", accountNumber);
        body.put("mobileNumber", mobileNumber);
        // The first round goes out with an empty OTP. The caller resends with the code after
        // askFor2fa.
        body.put("otp", otp == null ? "" : otp);
        ApiClient.post(context, "/security/forgetUserId", body, null, reply(listener, json -> {
            if (otpRequired(json)) listener.askFor2fa(message(json), false);
            else listener.didResetUserId(message(json));
        }));
    }

    // ---- card to account conversion

    public void ConvertCardToAccount(OnSubmissionListener submission, OnCardDeleteListener listener, String branchId, String accountNumber, String otp) {
        Map<String, Object> body = new HashMap<>();
        // Errors go to the card listener and an OTP demand goes to the submission listener.
        // Success goes back to the card listener with the message and an optional title.
        body.put("branchId", branchId);
        body.put("accountNumber", accountNumber);
        body.put("otp", otp == null ? "" : otp);
        ApiClient.post(context, "/cards/convertToAccount", body, token(), reply(listener, json -> {
            if (otpRequired(json)) {
                submission.askFor2fa(message(json), false);
                return;
            }
            // The title stays empty when the reply has none or is not a JSON object.
            String title = "";
            try {
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                if (o.has("title")) title = o.get("title").getAsString();
            } catch (Exception ignored) {
            }
            listener.didCartConvertToAccount(message(json), title);
        }));
    }
}
