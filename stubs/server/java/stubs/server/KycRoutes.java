/* Stand-in for the e-KYC account-opening server: products, step sequences, applications by tracking number, OTPs, uploads, lookups and the payment step. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KycRoutes {
    private final StandInServer s;
    private final Map<String, JsonObject> applications = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> tokenMobiles = new LinkedHashMap<>();
    private final Map<String, String> verifiedEmails = new LinkedHashMap<>();
    private long nextTrackingNo = 2026000101L;
    private static KycRoutes current;

    private KycRoutes(StandInServer s) {
        this.s = s;
    }

    public static void register(StandInServer s) {
        KycRoutes k = new KycRoutes(s);
        current = k;
        s.kycRoute("/ekyc/products", k::products);
        s.kycRoute("/ekyc/products/grouped", k::groupedProducts);
        s.kycRoute("/ekyc/steps", r -> ok(k.seq(r.str("key")), null));
        s.kycRoute("/ekyc/options", r -> ok(k.options(r.str("key")), null));
        s.kycRoute("/ekyc/fatca/questions", r -> ok(k.ekyc().getAsJsonArray("fatca"), null));
        s.kycRoute("/ekyc/locations/divisions", r -> ok(k.ekyc().getAsJsonArray("divisions"), null));
        s.kycRoute("/ekyc/locations/districts", r -> ok(k.children("districts", "divisionId", r.str("divisionId")), null));
        s.kycRoute("/ekyc/locations/thanas", r -> ok(k.children("thanas", "districtId", r.str("districtId")), null));
        s.kycRoute("/ekyc/locations/unions", r -> ok(k.children("unions", "districtId", r.str("districtId")), null));
        s.kycRoute("/ekyc/locations/postoffices", r -> ok(k.children("postOffices", "districtId", r.str("districtId")), null));
        s.kycRoute("/ekyc/cbs/divisions", r -> ok(k.cbs("division", null), null));
        s.kycRoute("/ekyc/cbs/districts", r -> ok(k.cbs("district", r.str("divisionId")), null));
        s.kycRoute("/ekyc/cbs/subdistricts", r -> ok(k.cbs("0".equals(r.str("typeId")) ? "cityCorporation" : "upazilla", r.str("districtId")), null));
        s.kycRoute("/ekyc/cbs/unions", r -> ok(k.cbs("union", r.str("upazillaId")), null));
        s.kycRoute("/ekyc/cbs/villages", r -> ok(k.cbs("0".equals(r.str("typeId")) ? "ward" : "village", r.str("parentId")), null));
        s.kycRoute("/ekyc/cbs/policestations", r -> ok(k.cbs("policeStation", r.str("cityCorporationId")), null));
        s.kycRoute("/ekyc/banks", r -> ok(k.ekyc().getAsJsonArray("banks"), null));
        s.kycRoute("/ekyc/banks/branches", r -> ok(k.children("bankBranches", "bankId", r.str("bankId")), null));
        s.kycRoute("/ekyc/banks/routing", r -> ok(k.routing(r.str("bankId"), r.str("branchId")), null));
        s.kycRoute("/ekyc/branches", k::branches);
        s.kycRoute("/ekyc/mobile/verify", k::verifyMobile);
        s.kycRoute("/ekyc/mobile/verify-joint-new", k::verifyJointNew);
        s.kycRoute("/ekyc/mobile/verify-joint-partner", k::verifyJointPartner);
        s.kycRoute("/ekyc/application", k::application);
        s.kycRoute("/ekyc/customer-record", k::customerRecord);
        s.kycRoute("/ekyc/email/verify", k::verifyEmail);
        s.kycRoute("/ekyc/onboard", k::onboard);
        s.kycRoute("/ekyc/nid/upload", k::nidUpload);
        s.kycRoute("/ekyc/fatca/answers", k::fatcaAnswers);
        s.kycRoute("/ekyc/rmcode", k::rmCode);
        s.kycRoute("/ekyc/params/add", r -> k.params(r, false));
        s.kycRoute("/ekyc/params/save", r -> k.params(r, true));
        s.kycRoute("/ekyc/bo/save", k::boSave);
        s.kycRoute("/ekyc/time/info", k::timeInfo);
        s.kycRoute("/ekyc/time/products", k::timeProducts);
        s.kycRoute("/ekyc/time/save", k::timeSave);
        s.kycRoute("/ekyc/signature/upload", k::signature);
        s.kycRoute("/ekyc/nominee/upload", k::nominee);
        s.kycRoute("/ekyc/guardian/upload", k::guardian);
        s.kycRoute("/ekyc/ssl/amount", k::sslAmount);
        s.kycRoute("/ekyc/ssl/initialize", k::sslInitialize);
    }

    public static JsonObject heldApplication(String trackingNo) {
        return current == null ? null : current.applications.get(trackingNo);
    }

    static Map<String, Object> ok(Object result, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", "OK");
        m.put("Message", message == null ? "Success" : message);
        m.put("Result", result);
        return m;
    }

    static StandInServer.Refusal refuse(String message) {
        return new StandInServer.Refusal(message);
    }

    JsonObject ekyc() {
        return s.data().getAsJsonObject("ekyc");
    }

    JsonObject applicationByTrackingNo(String trackingNo) {
        return applications.get(trackingNo);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JsonArray children(String key, String parentField, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ekyc().getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (parentId.isEmpty() || str(o, parentField).equals(parentId)) out.add(o);
        }
        return out;
    }

    JsonArray cbs(String type, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ekyc().getAsJsonArray("cbs")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "type").equals(type) && (parent == null || str(o, "parent").equals(parent))) out.add(o);
        }
        return out;
    }

    JsonArray options(String key) {
        JsonObject options = ekyc().getAsJsonObject("options");
        if (!options.has(key)) throw refuse("No options for " + key);
        return options.getAsJsonArray(key);
    }

    JsonArray seq(String key) {
        JsonObject steps = ekyc().getAsJsonObject("steps");
        if (!steps.has(key)) throw refuse("No step sequence for " + key);
        return steps.getAsJsonArray(key);
    }

    JsonObject product(String id) {
        for (JsonElement e : ekyc().getAsJsonArray("products")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    Object products(StandInServer.Request r) {
        String type = r.str("serviceTypeId");
        JsonArray out = new JsonArray();
        for (JsonElement e : ekyc().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (type.isEmpty() || str(p, "serviceTypeId").equals(type)) out.add(p);
        }
        return ok(out, null);
    }

    Object groupedProducts(StandInServer.Request r) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : ekyc().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            groups.computeIfAbsent(str(p, "productGroupNm"), g -> new JsonArray()).add(p);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("productGroupNm", g.getKey());
            o.add("products", g.getValue());
            out.add(o);
        }
        return ok(out, null);
    }

    String routing(String bankId, String branchId) {
        for (JsonElement e : ekyc().getAsJsonArray("bankBranches")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "bankId").equals(bankId) && str(b, "id").equals(branchId)) return str(b, "routingNo");
        }
        throw refuse("No routing number for this branch");
    }

    Object branches(StandInServer.Request r) {
        String type = r.str("serviceTypeId");
        String district = r.str("districtId");
        JsonArray out = new JsonArray();
        for (JsonElement e : ekyc().getAsJsonArray("branches")) {
            JsonObject b = e.getAsJsonObject();
            if ("I".equals(type) && !"I".equals(str(b, "serviceTypeId"))) continue;
            if (!district.isEmpty() && !str(b, "districtId").equals(district)) continue;
            out.add(b);
        }
        return ok(out, null);
    }

    static String mobile(String raw) {
        String m = raw == null ? "" : raw.trim();
        if (!m.matches("01[3-9][0-9]{8}")) throw refuse("Please enter a valid mobile number");
        return m;
    }

    JsonObject newApplication(String mobile, String productId) {
        String trackingNo = String.valueOf(nextTrackingNo++);
        JsonObject a = new JsonObject();
        a.addProperty("trackingNo", trackingNo);
        a.addProperty("mobileNo", mobile);
        a.addProperty("productId", productId);
        a.addProperty("status", "IN_PROGRESS");
        JsonObject record = new JsonObject();
        record.addProperty("trackingNo", Long.parseLong(trackingNo));
        record.addProperty("mobileNo", mobile);
        record.addProperty("productId", productId);
        record.addProperty("trackingStatus", 1);
        a.add("record", record);
        a.add("steps", new JsonArray());
        a.add("partners", new JsonArray());
        a.add("nominees", new JsonArray());
        a.add("guardians", new JsonArray());
        a.add("params", new JsonObject());
        applications.put(trackingNo, a);
        return a;
    }

    JsonObject openApplication(String mobile, String productId) {
        for (JsonObject a : applications.values()) {
            if (str(a, "mobileNo").equals(mobile) && str(a, "productId").equals(productId)) return a;
        }
        return null;
    }

    String token(JsonObject a, String mobile) {
        String t = s.randomDigits(8) + Long.toHexString(System.nanoTime());
        tokens.put(t, str(a, "trackingNo"));
        tokenMobiles.put(t, mobile);
        return t;
    }

    static String bearer(String authorization) {
        if (authorization == null) return "";
        return authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
    }

    JsonObject app(StandInServer.Request r) {
        String trackingNo = tokens.get(bearer(r.authorization));
        if (trackingNo == null) throw refuse("Your session has expired. Please verify your mobile number again.");
        return applications.get(trackingNo);
    }

    static void done(JsonObject a, int step) {
        JsonArray steps = a.getAsJsonArray("steps");
        for (JsonElement e : steps) if (e.getAsInt() == step) return;
        steps.add(step);
    }

    static boolean isDone(JsonObject a, int step) {
        for (JsonElement e : a.getAsJsonArray("steps")) if (e.getAsInt() == step) return true;
        return false;
    }

    Object verifyMobile(StandInServer.Request r) {
        String mobile = mobile(r.str("mobileNo"));
        String productId = r.str("product_id");
        if (product(productId) == null) throw refuse("Please select a product first");
        String otp = r.str("otpSms").trim();
        JsonObject existing = openApplication(mobile, productId);
        if (existing != null && "OPENED".equals(str(existing, "status"))) throw refuse("Account Already Opened");
        if (otp.isEmpty()) {
            s.issueOtp(mobile);
            return ok(null, "A verification code has been sent to " + mobile);
        }
        if (!s.checkOtp(mobile, otp)) throw refuse("Wrong OTP.");
        JsonObject a = existing != null ? existing : newApplication(mobile, productId);
        done(a, 1);
        JsonObject out = new JsonObject();
        out.addProperty("mobileNo", mobile);
        out.addProperty("product_id", productId);
        out.addProperty("accessToken", token(a, mobile));
        out.addProperty("trackingNo", str(a, "trackingNo"));
        out.addProperty("otpSms", "");
        return ok(out, existing != null ? "Your earlier application is resumed" : "Mobile number verified");
    }

    Object verifyJointNew(StandInServer.Request r) {
        String owner = mobile(r.str("ownerMobileNo"));
        String productId = r.str("product_id");
        if (product(productId) == null) throw refuse("Please select a product first");
        JsonArray partners = r.body.has("partnerMobileNo") && r.body.get("partnerMobileNo").isJsonArray()
                ? r.body.getAsJsonArray("partnerMobileNo") : new JsonArray();
        if (partners.size() == 0) throw refuse("Please add the partners' mobile numbers");
        for (JsonElement p : partners) mobile(p.getAsString());
        String otp = r.str("otpSms").trim();
        if (otp.isEmpty()) {
            s.issueOtp(owner);
            return ok(null, "A verification code has been sent to " + owner);
        }
        if (!s.checkOtp(owner, otp)) throw refuse("Wrong OTP.");
        JsonObject a = newApplication(owner, productId);
        a.add("partners", partners);
        done(a, 1);
        JsonObject out = new JsonObject();
        out.addProperty("ownerMobileNo", owner);
        out.add("partnerMobileNo", partners);
        out.addProperty("accessToken", token(a, owner));
        out.addProperty("trackingNo", str(a, "trackingNo"));
        return ok(out, "Mobile number verified");
    }

    Object verifyJointPartner(StandInServer.Request r) {
        String partner = mobile(r.str("partnerMobileNo"));
        JsonObject a = applications.get(r.str("trackingNo"));
        if (a == null) throw refuse("No application with this tracking number");
        boolean listed = false;
        for (JsonElement p : a.getAsJsonArray("partners")) listed |= p.getAsString().equals(partner);
        if (!listed) throw refuse("This mobile number is not a partner of the application");
        String otp = r.str("otpSms").trim();
        if (otp.isEmpty()) {
            s.issueOtp(partner);
            return ok(null, "A verification code has been sent to " + partner);
        }
        if (!s.checkOtp(partner, otp)) throw refuse("Wrong OTP.");
        JsonObject out = new JsonObject();
        out.addProperty("partnerMobileNo", partner);
        out.addProperty("trackingNo", Long.parseLong(str(a, "trackingNo")));
        out.addProperty("accessToken", token(a, partner));
        return ok(out, "Mobile number verified");
    }

    JsonObject fullRecord(JsonObject a) {
        JsonObject record = a.getAsJsonObject("record").deepCopy();
        record.add("customerNominee", a.getAsJsonArray("nominees"));
        return record;
    }

    Object application(StandInServer.Request r) {
        JsonObject a = app(r);
        if (!str(a, "trackingNo").equals(r.str("trackingNo"))) throw refuse("No application with this tracking number");
        return ok(fullRecord(a), null);
    }

    Object customerRecord(StandInServer.Request r) {
        JsonObject a = app(r);
        String mobile = tokenMobiles.get(bearer(r.authorization));
        JsonObject out = new JsonObject();
        out.addProperty("isOwner", str(a, "mobileNo").equals(mobile) ? "Y" : "N");
        out.addProperty("isSigner", "Y");
        return ok(out, null);
    }

    Object verifyEmail(StandInServer.Request r) {
        JsonObject a = app(r);
        String email = r.str("emailAddr").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw refuse("Please enter a valid e-mail address");
        String otp = r.str("otpEmail").trim();
        if (otp.isEmpty()) {
            s.issueOtp(email);
            return ok(null, "A verification code has been sent to " + email);
        }
        if (!s.checkOtp(email, otp)) throw refuse("Wrong OTP.");
        verifiedEmails.put(str(a, "trackingNo"), email);
        a.getAsJsonObject("record").addProperty("email", email);
        JsonObject out = new JsonObject();
        out.addProperty("emailAddr", email);
        out.addProperty("product_id", str(a, "productId"));
        return ok(out, "E-mail address verified");
    }

    static void require(JsonObject record, String field, String message) {
        if (str(record, field).trim().isEmpty()) throw refuse(message);
    }

    List<Integer> missingSteps(JsonObject a, JsonObject record) {
        JsonObject product = product(str(a, "productId"));
        String type = product == null ? "" : str(product, "productType");
        // The sequence the app fetches for an individual applicant of this product type, else "MOB".
        String key = ekyc().getAsJsonObject("steps").has(type + "_INDIVIDUAL_MOB") ? type + "_INDIVIDUAL_MOB" : "MOB";
        List<Integer> missing = new ArrayList<>();
        for (JsonElement e : seq(key)) {
            int step = e.getAsJsonObject().get("stepId").getAsInt();
            boolean ok = step == 6 ? !str(record, "branchId").isEmpty() && num(record, "ekycFlag") > 0 : isDone(a, step);
            if (!ok) missing.add(step);
        }
        return missing;
    }

    Object onboard(StandInServer.Request r) {
        JsonObject a = app(r);
        JsonObject record = r.body;
        if (!str(a, "trackingNo").equals(str(record, "trackingNo"))) throw refuse("Some values are missing. Please restart from the beginning.");
        int status = (int) num(record, "trackingStatus");
        String message = "Information saved successfully";
        if (status == 2) {
            String email = str(record, "email").trim();
            if (!email.isEmpty() && !email.equalsIgnoreCase(verifiedEmails.getOrDefault(str(a, "trackingNo"), ""))) {
                throw refuse("Please verify your e-mail address first");
            }
            done(a, 2);
        } else if (status == 5) {
            require(record, "fullnameEN", "Full name is required");
            require(record, "fatherNameEn", "Father's name is required");
            require(record, "motherNameEn", "Mother's name is required");
            require(record, "profession", "Profession is required");
            require(record, "presentAddressEn", "Present address is required");
            done(a, 5);
        } else if (status == 11) {
            if ("OPENED".equals(str(a, "status"))) throw refuse("Account Already Opened");
            List<Integer> missing = missingSteps(a, record);
            if (!missing.isEmpty()) throw refuse("Please complete every step before submitting. Steps left: " + missing);
            a.addProperty("status", "OPENED");
            String accountNo = str(record, "branchId") + "3" + str(a, "trackingNo").substring(4);
            record.addProperty("accountNo", accountNo);
            record.addProperty("customerId", "EK" + str(a, "trackingNo"));
            message = "Congratulations! Your account has been opened. Account number " + accountNo;
        }
        JsonObject kept = record.deepCopy();
        kept.remove("customerNominee");
        a.add("record", kept);
        return ok(fullRecord(a), message);
    }

    static byte[] image(String base64) {
        try {
            byte[] b = Base64.getDecoder().decode(base64 == null ? "" : base64.trim());
            return b.length < 64 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    Object nidUpload(StandInServer.Request r) {
        JsonObject a = app(r);
        byte[] front = image(r.str("nidFrontImage"));
        byte[] back = image(r.str("nidBackImage"));
        if (front == null || back == null) throw refuse("Image quality not sufficient. Please, try again.");
        JsonObject nid = null;
        for (JsonElement e : ekyc().getAsJsonArray("nidRegistry")) {
            if (str(e.getAsJsonObject(), "mobileNo").equals(str(a, "mobileNo"))) nid = e.getAsJsonObject();
        }
        if (nid == null) throw refuse("Unable to perform OCR because of Bad or Invalid Image. Please try again with proper NID card image");
        for (JsonObject other : applications.values()) {
            if (other != a && "OPENED".equals(str(other, "status")) && str(other.getAsJsonObject("record"), "nidNo").equals(str(nid, "nidNo"))) {
                throw refuse("ACCOUNT ALREADY EXISTS WITH THIS NID");
            }
        }
        a.addProperty("nidFrontBytes", front.length);
        a.addProperty("nidBackBytes", back.length);
        a.addProperty("nidFrontImage", r.str("nidFrontImage"));
        a.addProperty("nidBackImage", r.str("nidBackImage"));
        JsonObject record = a.getAsJsonObject("record");
        for (Map.Entry<String, JsonElement> e : nid.entrySet()) if (!e.getKey().equals("mobileNo")) record.add(e.getKey(), e.getValue());
        record.addProperty("trackingStatus", 7);
        done(a, 3);
        return ok(fullRecord(a), "NID verified");
    }

    Object fatcaAnswers(StandInServer.Request r) {
        JsonObject a = app(r);
        JsonArray answers = r.body.has("fatkaAnswers") ? r.body.getAsJsonArray("fatkaAnswers") : new JsonArray();
        for (JsonElement e : answers) {
            String id = str(e.getAsJsonObject(), "questionId");
            boolean known = false;
            for (JsonElement q : ekyc().getAsJsonArray("fatca")) known |= str(q.getAsJsonObject(), "id").equals(id);
            if (!known) throw refuse("Unknown FATCA question " + id);
        }
        a.add("fatcaAnswers", answers);
        return ok(r.body, "FATCA answers saved");
    }

    Object rmCode(StandInServer.Request r) {
        JsonObject a = app(r);
        String code = r.str("name").trim();
        boolean known = false;
        for (JsonElement e : ekyc().getAsJsonArray("rmCodes")) known |= e.getAsString().equalsIgnoreCase(code);
        if (!known) throw refuse("Invalid RM code");
        a.addProperty("rmCode", code);
        return ok(r.body, "RM code saved");
    }

    Object params(StandInServer.Request r, boolean step) {
        JsonObject a = app(r);
        JsonArray rows = r.body.has("paramCusAddInfoDtlsJson") ? r.body.getAsJsonArray("paramCusAddInfoDtlsJson") : new JsonArray();
        if (rows.size() == 0) throw refuse("Nothing to save");
        JsonObject saved = a.getAsJsonObject("params");
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String name = str(row, "propertyName");
            if (str(row, "propertyAnswer").trim().isEmpty()) throw refuse(name + " is required");
            saved.addProperty(name, str(row, "propertyAnswer"));
        }
        if (step) done(a, 22);
        return ok(step ? fullRecord(a) : r.body, "Information saved successfully");
    }

    Object boSave(StandInServer.Request r) {
        JsonObject a = app(r);
        JsonObject b = r.body;
        if (num(b, "monthlyIncome") <= 0 || num(b, "initialDeposit") <= 0) throw refuse("Enter a valid monthly income and initial deposit");
        if (str(b, "bankAccNo").trim().isEmpty()) throw refuse("Enter the bank account number");
        String routing = routing(str(b, "bankId"), str(b, "udf_1"));
        if (!routing.equals(str(b, "udf_3"))) throw refuse("The routing number does not match the branch");
        a.add("bo", b);
        done(a, 9);
        return ok(fullRecord(a), "BO account details saved");
    }

    JsonObject timeProduct(String productId) {
        for (JsonElement e : ekyc().getAsJsonArray("timeProducts")) {
            if (str(e.getAsJsonObject(), "productId").equals(productId)) return e.getAsJsonObject();
        }
        throw refuse("No time-deposit information for this product");
    }

    Object timeInfo(StandInServer.Request r) {
        app(r);
        return ok(timeProduct(r.str("productId")).getAsJsonObject("info"), null);
    }

    Object timeProducts(StandInServer.Request r) {
        JsonObject a = app(r);
        JsonObject tp = timeProduct(r.str("productId"));
        JsonObject info = tp.getAsJsonObject("info");
        double term = num(r.body, "terms");
        double principal = num(r.body, "principalAmount");
        if (term < num(info, "termMinvalue") || term > num(info, "termMaxValue")) throw refuse("Term is out of range");
        if (principal < num(info, "principalAmountMinValue") || principal > num(info, "principalAmountMaxValue")) throw refuse("Principal amount is out of range");
        JsonArray out = new JsonArray();
        for (JsonElement e : tp.getAsJsonArray("schemes")) {
            JsonObject sc = e.getAsJsonObject();
            if (num(sc, "terms") != term) continue;
            JsonObject t = sc.deepCopy();
            double rate = num(sc, "interestRate");
            t.addProperty("maturityAmount", String.format(Locale.US, "%.2f", principal * (1 + rate / 100 * term / 12)));
            out.add(t);
        }
        JsonObject mast = new JsonObject();
        mast.addProperty("trackingNo", Long.parseLong(str(a, "trackingNo")));
        mast.addProperty("productId", r.str("productId"));
        mast.addProperty("branchId", r.str("branchId"));
        mast.addProperty("terms", r.str("terms"));
        mast.addProperty("principalAmount", r.str("principalAmount"));
        JsonObject result = new JsonObject();
        result.add("timeDetails", out);
        result.add("customerTimeAcMastJson", mast);
        return ok(result, out.size() == 0 ? "No product matches this term" : null);
    }

    Object timeSave(StandInServer.Request r) {
        JsonObject a = app(r);
        if (!r.body.has("timeDetails") || !r.body.get("timeDetails").isJsonObject() || !r.body.has("customerTimeAcMastJson")) {
            throw refuse("Please choose a product");
        }
        a.add("time", r.body);
        done(a, 9);
        return ok(r.body, "Time deposit details saved");
    }

    Object signature(StandInServer.Request r) {
        JsonObject a = app(r);
        byte[] b = image(r.str("signature"));
        if (b == null) throw refuse("Please give your signature");
        a.addProperty("signatureBytes", b.length);
        a.addProperty("signatureImage", r.str("signature"));
        done(a, 8);
        return ok(r.body, "Signature uploaded");
    }

    static int age(String birthdate) {
        for (String f : new String[]{"d MMM yyyy", "dd/MM/yyyy", "yyyy-MM-dd"}) {
            try {
                Calendar dob = Calendar.getInstance();
                dob.setTime(new SimpleDateFormat(f, Locale.US).parse(birthdate));
                Calendar now = Calendar.getInstance();
                int age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
                if (now.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) age--;
                return age;
            } catch (Exception ignored) {
            }
        }
        throw refuse("Enter a valid date of birth");
    }

    void nomineeStep(JsonObject a) {
        double total = 0;
        boolean guardiansOk = true;
        for (JsonElement e : a.getAsJsonArray("nominees")) {
            JsonObject n = e.getAsJsonObject();
            total += num(n, "sharePercent");
            if (age(str(n, "birthdate")) < 18) {
                boolean has = false;
                for (JsonElement g : a.getAsJsonArray("guardians")) has |= str(g.getAsJsonObject(), "nomineeIdNo").equals(str(n, "nomineeIdNo"));
                guardiansOk &= has;
            }
        }
        if (Math.abs(total - 100) < 0.001 && guardiansOk) done(a, 7);
    }

    Object nominee(StandInServer.Request r) {
        JsonObject a = app(r);
        JsonObject n = r.body;
        if (str(n, "nomineeName").trim().isEmpty()) throw refuse("Nominee name is required");
        if (str(n, "nomineeIdNo").trim().isEmpty()) throw refuse("Nominee ID number is required");
        age(str(n, "birthdate"));
        double share = num(n, "sharePercent");
        double total = 0;
        for (JsonElement e : a.getAsJsonArray("nominees")) {
            JsonObject old = e.getAsJsonObject();
            if (str(old, "nomineeIdNo").equals(str(n, "nomineeIdNo"))) throw refuse("This nominee is already added");
            total += num(old, "sharePercent");
        }
        if (share <= 0) throw refuse("Share percentage is required");
        if (total + share > 100.0001) throw refuse("Total Nominee share cannot be more than 100 %.");
        JsonObject kept = n.deepCopy();
        kept.addProperty("isNomPhotoExist", !str(n, "nomineePhoto").isEmpty());
        a.getAsJsonArray("nominees").add(kept);
        nomineeStep(a);
        return ok(n, "Nominee added");
    }

    Object guardian(StandInServer.Request r) {
        JsonObject a = app(r);
        JsonObject g = r.body;
        boolean known = false;
        for (JsonElement e : a.getAsJsonArray("nominees")) known |= str(e.getAsJsonObject(), "nomineeIdNo").equals(str(g, "nomineeIdNo"));
        if (!known) throw refuse("No nominee with this ID number");
        if (str(g, "guardianName").trim().isEmpty()) throw refuse("Guardian name is required");
        if (age(str(g, "birthdate")) < 18) throw refuse("The guardian must be at least 18 years old");
        a.getAsJsonArray("guardians").add(g);
        nomineeStep(a);
        return ok(g, "Guardian added");
    }

    double deposit(JsonObject a) {
        JsonObject p = product(str(a, "productId"));
        return p == null ? 0 : num(p, "amount_min");
    }

    Object sslAmount(StandInServer.Request r) {
        JsonObject a = app(r);
        JsonObject out = new JsonObject();
        boolean opened = "OPENED".equals(str(a, "status"));
        out.addProperty("isAllowed", opened);
        double amount = deposit(a);
        double percent = num(ekyc(), "sslChargePercent");
        double charge = Math.round(amount * percent) / 100.0;
        out.addProperty("accountCreditAmount", amount);
        out.addProperty("bankChargepercent", String.valueOf(percent));
        out.addProperty("bankCharge", charge);
        out.addProperty("totalAmount", amount + charge);
        return ok(out, opened ? "Please pay the opening deposit to activate account " + str(a.getAsJsonObject("record"), "accountNo")
                : "The account is not opened yet");
    }

    Object sslInitialize(StandInServer.Request r) {
        JsonObject a = app(r);
        if (!"OPENED".equals(str(a, "status"))) throw refuse("The account is not opened yet");
        double amount = deposit(a);
        double total = amount + Math.round(amount * num(ekyc(), "sslChargePercent")) / 100.0;
        return ok(s.kycUrl() + "/ekyc/ssl/pay?tran_id=" + str(a, "trackingNo") + "&amount=" + String.format(Locale.US, "%.2f", total), null);
    }

}
