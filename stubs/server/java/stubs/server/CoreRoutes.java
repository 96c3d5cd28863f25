/* Stand-in for the bank's security, app-config and news services: logins with OTP, devices, registration, password resets. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CoreRoutes {

    public static void register(StandInServer s) {
        s.touchRoute("/appconfigs/get", r -> s.data().getAsJsonObject("appConfigs"));
        s.touchRoute("/security/login", r -> login(s, r));
        s.touchRoute("/security/registerDevice", r -> registerDevice(s, r));
        s.touchRoute("/security/touchIdLogin", r -> touchIdLogin(s, r));
        s.touchRoute("/security/logout", r -> {
            JsonObject c = r.customer();
            activity(s, c, "Logout", str(c, "lastDevice"));
            s.endSession(r.authorization);
            return "You have been logged out.";
        });
        s.touchRoute("/security/changePassword", r -> changePassword(s, r));
        s.touchRoute("/security/loginActivity", r -> {
            JsonObject c = r.customer();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("loginActivity")) {
                if (str(e.getAsJsonObject(), "customerId").equals(str(c, "customerId"))) out.add(e);
            }
            return out;
        });
        s.touchRoute("/security/forgetPassword", r -> forgetPassword(s, r));
        s.touchRoute("/security/forgetUserId", r -> forgetUserId(s, r));
        s.touchRoute("/security/registerVerification", r -> registerVerification(s, r));
        s.touchRoute("/security/register", r -> register(s, r));
        s.touchRoute("/messagecenter/news", r -> {
            int count = r.str("count").isEmpty() ? 10 : Integer.parseInt(r.str("count"));
            int page = r.str("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.str("page")));
            JsonArray all = s.list("news");
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) out.add(all.get(i));
            return out;
        });
        s.touchRoute("/messagecenter/advertisements", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("advertisements")) out.add(s.kycUrl() + "/standin/ads/" + e.getAsString());
            return out;
        });
    }

    static String str(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    static String digits(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        return d.replaceFirst("^0+", "");
    }

    static String mask(String mobile) {
        return mobile.length() > 6 ? mobile.substring(0, 5) + "***" + mobile.substring(mobile.length() - 3) : mobile;
    }

    static boolean ownsAccount(JsonObject c, String account) {
        String want = digits(account);
        if (want.isEmpty()) return false;
        for (JsonElement e : c.getAsJsonArray("accountNumbers")) {
            if (digits(e.getAsString()).equals(want)) return true;
        }
        return false;
    }

    static JsonObject customerByAccount(StandInServer s, String account) {
        for (JsonElement e : s.list("customers")) {
            if (ownsAccount(e.getAsJsonObject(), account)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject customerByUser(StandInServer s, String userId) {
        return userId.isEmpty() ? null : s.find("customers", "userId", userId);
    }

    static boolean hasDevice(JsonObject c, String imei) {
        for (JsonElement e : c.getAsJsonArray("devices")) if (e.getAsString().equals(imei)) return true;
        return false;
    }

    static void activity(StandInServer s, JsonObject c, String what, String device) {
        JsonObject a = new JsonObject();
        a.addProperty("customerId", str(c, "customerId"));
        a.addProperty("activity", what);
        a.addProperty("device", device);
        a.addProperty("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));
        a.addProperty("status", "Success");
        s.list("loginActivity").add(a);
    }

    static Map<String, Object> session(StandInServer s, JsonObject c, String imei) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("access_token", s.newSession(str(c, "customerId")));
        u.put("customerId", str(c, "customerId"));
        u.put("userName", str(c, "userId"));
        u.put("fullName", str(c, "fullName"));
        u.put("branchId", str(c, "branchId"));
        u.put("mobileNumber", str(c, "mobile"));
        u.put("email", str(c, "email"));
        u.put("imei", imei);
        u.put("lastLogin", str(c, "lastLogin"));
        u.put("isFirstLogin", c.has("isFirstLogin") && c.get("isFirstLogin").getAsBoolean());
        c.addProperty("lastLogin", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()));
        c.addProperty("lastDevice", imei);
        activity(s, c, "Login", imei);
        return u;
    }

    static Map<String, Object> otpAsked(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("otpRequired", true);
        m.put("message", message);
        return m;
    }

    static Object login(StandInServer s, StandInServer.Request r) {
        String userId = r.require("userId", "Please enter your user id");
        String password = r.require("password", "Please enter your password");
        String imei = r.str("imei").trim();
        JsonObject c = customerByUser(s, userId);
        if (c == null || !str(c, "password").equals(password)) throw new StandInServer.Refusal("Invalid user id or password");
        if (r.str("checkDevice").equals("true")) {
            if (imei.isEmpty()) throw new StandInServer.Refusal("Please enter your device ID");
        }
        String otp = r.str("otp").trim();
        if (otp.isEmpty()) {
            s.issueOtp(str(c, "mobile"), str(c, "userId"), str(c, "email"));
            return otpAsked("An OTP has been sent to your mobile " + mask(str(c, "mobile")) + ". Please enter it to log in.");
        }
        if (!s.checkOtp(str(c, "mobile"), otp)) throw new StandInServer.Refusal("Invalid OTP. Please try again.");
        if (!imei.isEmpty() && !hasDevice(c, imei)) c.getAsJsonArray("devices").add(imei);
        String touchToken = s.randomDigits(16);
        c.addProperty("touchToken", touchToken);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("otpRequired", false);
        m.put("userSettings", session(s, c, imei));
        m.put("touchToken", touchToken);
        return m;
    }

    static Object registerDevice(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String imei = r.require("imei", "Device ID is missing");
        if (!hasDevice(c, imei)) c.getAsJsonArray("devices").add(imei);
        return "Device registered.";
    }

    static Object touchIdLogin(StandInServer s, StandInServer.Request r) {
        JsonObject c = customerByUser(s, r.require("userId", "Fingerprint login is not set up on this device"));
        String token = r.str("touchToken");
        if (c == null || token.isEmpty() || !token.equals(str(c, "touchToken"))) {
            throw new StandInServer.Refusal("Fingerprint login is not valid any more. Please log in with your password.");
        }
        String imei = r.str("imei");
        if (!imei.isEmpty() && !hasDevice(c, imei)) throw new StandInServer.Refusal("This device is not registered for your user id.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("otpRequired", false);
        m.put("userSettings", session(s, c, imei));
        m.put("touchToken", token);
        return m;
    }

    static Object changePassword(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String old = r.require("oldPassword", "Please enter your current password");
        String neu = r.require("newPassword", "Please enter a new password");
        if (!str(c, "password").equals(old)) throw new StandInServer.Refusal("Your current password is not correct");
        if (!neu.equals(r.str("confirmPassword"))) throw new StandInServer.Refusal("New password and confirmation do not match");
        if (neu.equals(old)) throw new StandInServer.Refusal("The new password must differ from the current one");
        if (neu.length() < 6) throw new StandInServer.Refusal("The new password must have at least 6 characters");
        c.addProperty("password", neu);
        c.addProperty("isFirstLogin", false);
        activity(s, c, "Password changed", str(c, "lastDevice"));
        return "Your password has been changed successfully.";
    }

    static Object forgetPassword(StandInServer s, StandInServer.Request r) {
        String account = r.require("accountNumber", "Account number is required");
        JsonObject c = s.find("customers", "customerId", r.require("customerId", "Customer id is required"));
        if (c == null || !ownsAccount(c, account) || str(c, "userId").isEmpty()) {
            throw new StandInServer.Refusal("The details do not match our records");
        }
        if (!r.str("dob").equals(str(c, "dob"))) throw new StandInServer.Refusal("The details do not match our records");
        String mobile = r.str("mobileNumber");
        if (!mobile.isEmpty() && !digits(mobile).equals(digits(str(c, "mobile")))) throw new StandInServer.Refusal("The details do not match our records");
        String email = r.str("email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(str(c, "email"))) throw new StandInServer.Refusal("The details do not match our records");
        String otp = r.str("otp").trim();
        if (otp.isEmpty()) {
            s.issueOtp(str(c, "mobile"), str(c, "userId"), str(c, "email"));
            return otpAsked("An OTP has been sent to your mobile " + mask(str(c, "mobile")) + ".");
        }
        if (!s.checkOtp(str(c, "mobile"), otp)) throw new StandInServer.Refusal("Invalid OTP. Please try again.");
        String pass = "Jb" + s.randomDigits(6);
        c.addProperty("password", pass);
        c.addProperty("isFirstLogin", true);
        s.sendSms(str(c, "mobile"), "Your new internet banking password is " + pass, str(c, "userId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("otpRequired", false);
        m.put("message", "Your password has been reset. The new password has been sent to your mobile " + mask(str(c, "mobile")) + ".");
        return m;
    }

    static Object forgetUserId(StandInServer s, StandInServer.Request r) {
        String account = r.require("accountNumber", "Account number is required");
        String mobile = r.require("mobileNumber", "Mobile number is required");
        JsonObject c = customerByAccount(s, account);
        if (c == null || !digits(mobile).equals(digits(str(c, "mobile"))) || str(c, "userId").isEmpty()) {
            throw new StandInServer.Refusal("The details do not match any internet banking user");
        }
        String otp = r.str("otp").trim();
        if (otp.isEmpty()) {
            s.issueOtp(str(c, "mobile"));
            return otpAsked("An OTP has been sent to your mobile " + mask(str(c, "mobile")) + ".");
        }
        if (!s.checkOtp(str(c, "mobile"), otp)) throw new StandInServer.Refusal("Invalid OTP. Please try again.");
        s.sendSms(str(c, "mobile"), "Your internet banking user id is " + str(c, "userId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("otpRequired", false);
        m.put("message", "Your user id has been sent to your mobile " + mask(str(c, "mobile")) + ".");
        return m;
    }

    static Object registerVerification(StandInServer s, StandInServer.Request r) {
        String account = r.require("accountNumber", "Account number is required");
        JsonObject c = customerByAccount(s, account);
        if (c == null) throw new StandInServer.Refusal("No account found with this account number");
        if (!str(c, "userId").isEmpty()) throw new StandInServer.Refusal("This account is already registered for internet banking");
        boolean byEmail = r.str("channel").equals("email");
        String to = byEmail ? r.require("emailAddress", "E-mail address is required") : r.require("mobileNumber", "Mobile number is required");
        boolean matches = byEmail ? to.equalsIgnoreCase(str(c, "email")) : digits(to).equals(digits(str(c, "mobile")));
        if (!matches) throw new StandInServer.Refusal(byEmail ? "The e-mail address does not match the account" : "The mobile number does not match the account");
        String key = byEmail ? str(c, "email") : str(c, "mobile");
        String code = r.str("verificationCode").trim();
        if (code.isEmpty()) {
            s.issueOtp(key, str(c, "customerId"));
            return otpAsked("A verification code has been sent to " + (byEmail ? key : mask(key)) + ".");
        }
        if (!s.checkOtp(key, code)) throw new StandInServer.Refusal("Invalid verification code");
        c.addProperty("verifiedForRegistration", true);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("otpRequired", false);
        m.put("message", "Verified");
        return m;
    }

    static Object register(StandInServer s, StandInServer.Request r) {
        String account = r.require("accountNumber", "Account number is required");
        String userId = r.require("userID", "User id is required");
        JsonObject c = customerByAccount(s, account);
        if (c == null || !c.has("verifiedForRegistration") || !c.get("verifiedForRegistration").getAsBoolean()) {
            throw new StandInServer.Refusal("Please verify your mobile number or e-mail first");
        }
        if (customerByUser(s, userId) != null) throw new StandInServer.Refusal("This user id is already taken");
        if (!r.str("nid").isEmpty() && !r.str("nid").equals(str(c, "nid"))) throw new StandInServer.Refusal("The NID does not match the account");
        if (!r.str("dob").isEmpty() && !r.str("dob").equals(str(c, "dob"))) throw new StandInServer.Refusal("The date of birth does not match the account");
        String pass = "Jb" + s.randomDigits(6);
        c.addProperty("userId", userId);
        c.addProperty("password", pass);
        c.addProperty("isFirstLogin", true);
        c.addProperty("proprietor", r.str("proprietor").equals("true"));
        c.remove("verifiedForRegistration");
        s.sendSms(str(c, "mobile"), "Welcome to internet banking. User id " + userId + ", password " + pass, userId, str(c, "email"));
        return "Registration successful. Your password has been sent to your mobile " + mask(str(c, "mobile")) + ".";
    }
}
