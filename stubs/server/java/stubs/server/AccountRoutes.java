/* Stand-in for the bank's account services: accounts, balances, history, loan repayments, cheque books, cards, account opening, reviews and calendar events. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves account, card, account-opening, review and calendar requests by path: register binds each
 * path to a handler that reads the request through r and works on the named lists that s.list
 * returns, such as accounts, taggedCards, openingProducts, productReviews and calendarEvents. Most
 * handlers first resolve the calling customer and pick records by matching customerId. Card
 * deletion and card-to-account conversion take two calls: without an otp the handler issues one
 * and returns a prompt, and a later call carrying the otp makes the change. Opening a deposit
 * debits the payment account by the amount and appends a new account record. Every rejection is
 * thrown as a Refusal with the message to show.
 */
public class AccountRoutes {

    private static final String IN_DATE = "yyyy-MM-dd";
    private static final String OUT_DATE = "MM/dd/yyyy hh:mm:ss a";

    public static void register(StandInServer s) {
        s.touchRoute("/accounts/list", r -> recyclerList(s, r));
        s.touchRoute("/accounts/bytype", r -> byType(s, r));
        s.touchRoute("/accounts/details", r -> details(s, r));
        s.touchRoute("/accounts/balance", r -> balance(own(s, r)));
        s.touchRoute("/accounts/history", r -> arr(own(s, r), "history"));
        s.touchRoute("/accounts/chequebooks", r -> arr(own(s, r), "chequeBooks"));
        s.touchRoute("/accounts/branches", r -> s.list("ownBranches"));
        s.touchRoute("/cards/tagged", r -> cards(s, r));
        s.touchRoute("/cards/unbilled", r -> arr(card(s, r, r.require("cardId", "Select Card")), "unbilled"));
        s.touchRoute("/cards/delete", r -> deleteCard(s, r));
        s.touchRoute("/cards/convertToAccount", r -> convert(s, r));
        s.touchRoute("/accopen/groups", r -> groups());
        s.touchRoute("/accopen/products", r -> products(s, r));
        s.touchRoute("/accopen/schemeterms", r -> schemeTerms(s, r));
        s.touchRoute("/accopen/installments", r -> installments(s, r));
        s.touchRoute("/accopen/schemedetails", r -> schemeDetails(s, r));
        s.touchRoute("/accopen/timeinfo", r -> timeInfo(s, r));
        s.touchRoute("/accopen/timedetails", r -> timeDetails(s, r.str("productId"), r.str("terms"), r.str("principalAmount")));
        s.touchRoute("/accopen/openscheme", r -> openScheme(s, r));
        s.touchRoute("/accopen/opentime", r -> openTime(s, r));
        s.touchRoute("/products/list", r -> { r.customer(); return s.list("bankProducts"); });
        s.touchRoute("/reviews/submit", r -> submitReview(s, r));
        s.touchRoute("/reviews/list", r -> reviews(s, r.str("productId")));
        s.touchRoute("/calendar/events", r -> events(s, r));
        s.touchRoute("/calendar/add", r -> saveEvent(s, r, false));
        s.touchRoute("/calendar/update", r -> saveEvent(s, r, true));
        s.touchRoute("/calendar/delete", r -> deleteEvent(s, r));
        s.touchRoute("/accounts/loanrepayments", r -> loanRepayments(s, r));
        s.touchRoute("/cards/add", r -> addCard(s, r));
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static List<JsonObject> accountsOf(StandInServer s, JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "customerId").equals(str(c, "customerId"))) l.add(a);
        }
        return l;
    }

    private static JsonObject account(StandInServer s, JsonObject c, String accountNo) {
        for (JsonObject a : accountsOf(s, c)) if (str(a, "accountNo").equals(accountNo.trim())) return a;
        throw new StandInServer.Refusal("Account " + accountNo + " not found");
    }

    private static JsonObject own(StandInServer s, StandInServer.Request r) {
        return account(s, r.customer(), r.require("accountNo", "Account number is required"));
    }

    private static String branchName(StandInServer s, String id) {
        JsonObject b = s.find("ownBranches", "brancH_ID", id);
        return b == null ? id : str(b, "brancH_NM");
    }

    private static Object recyclerList(StandInServer s, StandInServer.Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject a : accountsOf(s, r.customer())) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("BRANCH_ID", str(a, "branchId"));
            m.put("ACCOUNT_NUMBER", str(a, "accountNo"));
            m.put("PRODUCT_TYPE", str(a, "productType"));
            m.put("PRODUCT_NAME", str(a, "productName"));
            m.put("ACCOUNT_TITLE", str(a, "accountTitle"));
            m.put("AVAILABLE_BALANCE", money(a.get("balance").getAsDouble()));
            m.put("CURRENCY", str(a, "currency"));
            out.add(m);
        }
        return out;
    }

    private static Object byType(StandInServer s, StandInServer.Request r) {
        String type = r.str("accountType");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject a : accountsOf(s, r.customer())) {
            if (!type.equals("All") && !type.isEmpty() && !str(a, "productType").equals("DP01")) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("accountNo", str(a, "accountNo"));
            m.put("branchId", str(a, "branchId"));
            m.put("productCode", str(a, "productCode"));
            m.put("productName", str(a, "productName"));
            m.put("accountTitle", str(a, "accountTitle"));
            m.put("availableBalance", a.get("balance").getAsDouble());
            m.put("currency", str(a, "currency"));
            out.add(m);
        }
        return out;
    }

    private static String outDate(String isoDate) {
        if (isoDate.isEmpty()) return "";
        try {
            return new SimpleDateFormat(OUT_DATE, Locale.US).format(new SimpleDateFormat(IN_DATE, Locale.US).parse(isoDate));
        } catch (Exception e) {
            return isoDate;
        }
    }

    private static Object details(StandInServer s, StandInServer.Request r) {
        JsonObject a = own(s, r);
        Map<String, Object> sec = new LinkedHashMap<>();
        String type = str(a, "productType");
        sec.put("BRANCH_NM", branchName(s, str(a, "branchId")));
        sec.put("PRODUCT_NM", str(a, "productName"));
        sec.put("AVAILABLE_BALANCE", money(a.get("balance").getAsDouble()));
        Map<String, Object> out = new LinkedHashMap<>();
        if (type.equals("LN01")) {
            sec.put("ACCOUNT_TITLE", str(a, "accountTitle"));
            sec.put("ACCOUNT_STATUS_NM", str(a, "status"));
            sec.put("ACCOUNT_OPEN_DT", outDate(str(a, "openDate")));
            sec.put("EFFECTIVE_DT", outDate(str(a, "openDate")));
            sec.put("EXPIRY_DT", outDate(str(a, "expiryDate")));
            sec.put("INT_RATE", str(a, "interestRate"));
            sec.put("LIMIT_AMT", str(a, "limit"));
            sec.put("ALLOWLABLE_LIMIT_AMT", str(a, "limit"));
            sec.put("CURRENCY_NM", str(a, "currency"));
            out.put("loanAccount", sec);
            return out;
        }
        sec.put("ACC_TITLE", str(a, "accountTitle"));
        sec.put("ACC_STATUS_NM", str(a, "status"));
        sec.put("ACC_OPEN_DT", outDate(str(a, "openDate")));
        sec.put("CURRENCY_SH_NM", str(a, "currency"));
        if (type.equals("DP02")) {
            sec.put("ACC_MATURITY_DT", outDate(str(a, "maturityDate")));
            sec.put("LST_RENEW_DT", outDate(str(a, "openDate")));
            sec.put("INT_RATE_TOT", str(a, "interestRate"));
            out.put("schemeAccount", sec);
        } else if (type.equals("DP03")) {
            sec.put("MATURITY_DT", outDate(str(a, "maturityDate")));
            sec.put("ACC_RENEWAL_DT", outDate(str(a, "openDate")));
            out.put("timeAccount", sec);
        } else {
            out.put("demandAccount", sec);
        }
        return out;
    }

    private static Object balance(JsonObject a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ACCOUNT_NUMBER", str(a, "accountNo"));
        m.put("AVAILABLE_BALANCE", money(a.get("balance").getAsDouble()));
        m.put("CURRENT_BALANCE", money(a.get("balance").getAsDouble()));
        m.put("CURRENCY", str(a, "currency"));
        return m;
    }

    private static List<JsonObject> cardsOf(StandInServer s, JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.list("taggedCards")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "customerId").equals(str(c, "customerId"))) l.add(o);
        }
        return l;
    }

    private static Object cards(StandInServer s, StandInServer.Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : cardsOf(s, r.customer())) {
            JsonObject c = o.deepCopy();
            c.remove("unbilled");
            c.remove("customerId");
            c.remove("cardNumber");
            out.add(c);
        }
        return out;
    }

    private static JsonObject card(StandInServer s, StandInServer.Request r, String id) {
        for (JsonObject o : cardsOf(s, r.customer())) if (str(o, "id").equals(id)) return o;
        throw new StandInServer.Refusal("Card not found");
    }

    private static Map<String, Object> otpPrompt(StandInServer s, JsonObject c) {
        s.issueOtp(str(c, "mobile"), str(c, "userId"), str(c, "email"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("otpRequired", true);
        m.put("status", false);
        m.put("message", "An OTP has been sent to " + str(c, "mobile"));
        return m;
    }

    private static void checkOtp(StandInServer s, JsonObject c, String otp) {
        if (!s.checkOtp(str(c, "mobile"), otp)) throw new StandInServer.Refusal("Invalid OTP");
    }

    private static Object deleteCard(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject card = card(s, r, r.require("cardId", "Card is required"));
        r.require("reason", "Please give your reason");
        if (r.str("otp").isEmpty()) return otpPrompt(s, c);
        checkOtp(s, c, r.str("otp"));
        s.list("taggedCards").remove(card);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cardNumber", str(card, "name"));
        m.put("message", "Card " + str(card, "name") + " has been deleted");
        return m;
    }

    private static Object convert(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String branch = r.require("branchId", "Need branch name");
        String accNo = r.require("accountNumber", "Need account number");
        JsonObject a = account(s, c, accNo);
        if (!str(a, "branchId").equals(branch)) throw new StandInServer.Refusal("Account " + accNo + " is not in branch " + branchName(s, branch));
        if (r.str("otp").isEmpty()) return otpPrompt(s, c);
        checkOtp(s, c, r.str("otp"));
        a.addProperty("linkedToCard", true);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", "Card converted");
        m.put("message", "Your card is now linked to account " + accNo);
        return m;
    }

    private static Object groups() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String[] g : new String[][]{{"Scheme Deposit", "Scheme Deposit Account"}, {"Time Deposit", "Time Deposit Account"}}) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("group", g[0]);
            m.put("APPL_NAME", g[1]);
            l.add(m);
        }
        return l;
    }

    private static JsonObject product(StandInServer s, String id) {
        JsonObject p = s.find("openingProducts", "productId", id);
        if (p == null) throw new StandInServer.Refusal("Please select a product");
        return p;
    }

    private static Object products(StandInServer s, StandInServer.Request r) {
        r.customer();
        String kind = r.str("APPL_NAME").startsWith("Time") ? "time" : "scheme";
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : s.list("openingProducts")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "kind").equals(kind)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", str(p, "productId"));
            m.put("value", str(p, "name"));
            l.add(m);
        }
        return l;
    }

    private static Object schemeTerms(StandInServer s, StandInServer.Request r) {
        JsonObject p = product(s, r.str("productId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("termDropdownShowFlag", true);
        m.put("termsDropdownData", p.get("terms"));
        m.put("termTextBoxShowFlag", false);
        m.put("termTextBoxReadonly", false);
        m.put("depositamountTextBoxShowFlag", false);
        return m;
    }

    private static Object installments(StandInServer s, StandInServer.Request r) {
        JsonObject p = product(s, r.str("productId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("instlmntDropdownShowFlag", true);
        m.put("instlmntDropdownData", p.get("installments"));
        m.put("instlmntTextBoxShowFlag", false);
        return m;
    }

    private static String plusMonths(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat(IN_DATE, Locale.US).format(c.getTime());
    }

    private static int positive(String v, String refusal) {
        try {
            int n = Integer.parseInt(v.trim());
            if (n > 0) return n;
        } catch (Exception ignored) {
        }
        throw new StandInServer.Refusal(refusal);
    }

    private static Map<String, Object> schemeDetails(StandInServer s, StandInServer.Request r) {
        JsonObject p = product(s, r.str("productId"));
        int terms = positive(r.str("terms"), "Please select your terms");
        int inst = positive(r.str("installment"), "Click on Get Installment Amount");
        double rate = p.get("rate").getAsDouble();
        double paid = (double) inst * terms;
        double maturity = paid + paid * rate / 100 * terms / 12 / 2;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productname", str(p, "name"));
        m.put("tenure", terms / 12 + " Years");
        m.put("terms", String.valueOf(terms));
        m.put("termsFrequancy", "Monthly");
        m.put("maturityDate", plusMonths(terms));
        m.put("baseDepositamount", String.valueOf(inst));
        m.put("instalmentAmount", String.valueOf(inst));
        m.put("instalmentFrequancy", "Monthly");
        m.put("maturityAmount", money(maturity));
        m.put("interestRate", str(p, "rate"));
        return m;
    }

    private static Object timeInfo(StandInServer s, StandInServer.Request r) {
        JsonObject p = product(s, r.str("productId"));
        if (!str(p, "kind").equals("time")) throw new StandInServer.Refusal("Please select a time deposit product");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("terms", str(p, "defaultTerm"));
        m.put("termReadonly", false);
        m.put("termMinvalue", p.get("minTerm").getAsInt());
        m.put("termMaxValue", p.get("maxTerm").getAsInt());
        m.put("termToolTip", "Term must be " + str(p, "minTerm") + " to " + str(p, "maxTerm") + " months");
        m.put("principalAmount", "");
        m.put("principalAmountReadonly", false);
        m.put("principalAmountMinValue", p.get("minAmount").getAsLong());
        m.put("principalAmountMaxValue", p.get("maxAmount").getAsLong());
        m.put("principalAmountToolTip", "Amount must be " + str(p, "minAmount") + " to " + str(p, "maxAmount"));
        return m;
    }

    private static Map<String, Object> timeDetails(StandInServer s, String productId, String termsText, String principalText) {
        JsonObject p = product(s, productId);
        if (!str(p, "kind").equals("time")) throw new StandInServer.Refusal("Please select a time deposit product");
        int terms = positive(termsText, "Please fill in all required fields");
        double principal;
        try {
            principal = Double.parseDouble(principalText);
        } catch (Exception e) {
            throw new StandInServer.Refusal("Please enter the principal amount");
        }
        if (terms < p.get("minTerm").getAsInt() || terms > p.get("maxTerm").getAsInt()
                || principal < p.get("minAmount").getAsDouble() || principal > p.get("maxAmount").getAsDouble()) {
            throw new StandInServer.Refusal("Term or amount is outside the product's limits");
        }
        double rate = p.get("rate").getAsDouble();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productname", str(p, "name"));
        m.put("terms", String.valueOf(terms));
        m.put("termsFrequancy", "Monthly");
        m.put("maturityDate", plusMonths(terms));
        m.put("principalAmount", money(principal));
        m.put("maturityAmount", money(principal + principal * rate / 100 * terms / 12));
        m.put("totalRate", str(p, "rate"));
        return m;
    }

    private static Object open(StandInServer s, JsonObject c, JsonObject p, String payAccNo, String branchId, double debit, String type, String maturityDate) {
        JsonObject pay = account(s, c, payAccNo);
        double bal = pay.get("balance").getAsDouble();
        if (debit <= 0) throw new StandInServer.Refusal("Amount must be greater than zero");
        if (debit > bal) throw new StandInServer.Refusal("Insufficient balance in account " + payAccNo);
        pay.addProperty("balance", bal - debit);
        String branch = branchId == null || branchId.isEmpty() ? str(pay, "branchId") : branchId;
        String no = branch + s.randomDigits(13 - branch.length());
        JsonObject a = new JsonObject();
        a.addProperty("customerId", str(c, "customerId"));
        a.addProperty("accountNo", no);
        a.addProperty("branchId", branch);
        a.addProperty("productType", type);
        a.addProperty("productCode", str(p, "productId"));
        a.addProperty("productName", str(p, "name"));
        a.addProperty("accountTitle", str(c, "fullName"));
        a.addProperty("balance", debit);
        a.addProperty("currency", "BDT");
        a.addProperty("status", "Active");
        a.addProperty("openDate", new SimpleDateFormat(IN_DATE, Locale.US).format(new Date()));
        a.addProperty("maturityDate", maturityDate);
        a.addProperty("interestRate", str(p, "rate"));
        s.list("accounts").add(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountNo", no);
        m.put("message", "Account " + no + " opened successfully");
        return m;
    }

    private static Object openScheme(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject acc = r.body.getAsJsonObject("account");
        JsonObject det = r.body.has("details") && r.body.get("details").isJsonObject() ? r.body.getAsJsonObject("details") : new JsonObject();
        JsonObject p = product(s, str(acc, "productId"));
        int inst = positive(str(det, "instalmentAmount"), "Click on Get Installment Amount");
        return open(s, c, p, str(acc, "paymentAccountNo"), str(acc, "branchId"), inst, "DP02", str(det, "maturityDate"));
    }

    private static Object openTime(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject acc = r.body.getAsJsonObject("account");
        JsonObject det = r.body.has("details") && r.body.get("details").isJsonObject() ? r.body.getAsJsonObject("details") : new JsonObject();
        Map<String, Object> checked = timeDetails(s, str(acc, "productID"), str(det, "terms"), str(det, "principalAmount"));
        JsonObject p = product(s, str(acc, "productID"));
        return open(s, c, p, str(acc, "paymentAccountNO"), str(acc, "branchID"), Double.parseDouble((String) checked.get("principalAmount")),
                "DP03", (String) checked.get("maturityDate"));
    }

    private static Object submitReview(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String productId = r.require("productId", "Select a product to review");
        int rating = r.body.has("rating") ? r.body.get("rating").getAsInt() : 0;
        if (rating < 1 || rating > 5) throw new StandInServer.Refusal("Please give a rating from 1 to 5");
        JsonObject review = null;
        for (JsonElement e : s.list("productReviews")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "productId").equals(productId) && str(o, "customerId").equals(str(c, "customerId"))) review = o;
        }
        if (review == null) {
            review = new JsonObject();
            s.list("productReviews").add(review);
        }
        review.addProperty("productId", productId);
        review.addProperty("customerId", str(c, "customerId"));
        review.addProperty("reviewer", str(c, "fullName"));
        review.addProperty("rating", rating);
        review.addProperty("comment", r.str("comment"));
        review.addProperty("date", new SimpleDateFormat(IN_DATE, Locale.US).format(new Date()));
        return review;
    }

    private static Object reviews(StandInServer s, String productId) {
        List<JsonObject> l = new ArrayList<>();
        double sum = 0;
        for (JsonElement e : s.list("productReviews")) {
            JsonObject o = e.getAsJsonObject();
            if (productId.isEmpty() || str(o, "productId").equals(productId)) {
                l.add(o);
                sum += o.get("rating").getAsDouble();
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("averageRating", l.isEmpty() ? 0 : sum / l.size());
        m.put("count", l.size());
        m.put("reviews", l);
        return m;
    }

    private static Object events(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String month;
        try {
            month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new SimpleDateFormat("dd-MMMM-yyyy", Locale.ENGLISH).parse(r.str("date")));
        } catch (Exception e) {
            throw new StandInServer.Refusal("Invalid date " + r.str("date"));
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.list("calendarEvents")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "customerId").equals(str(c, "customerId")) && str(o, "eventStartDt").startsWith(month)) {
                JsonObject copy = o.deepCopy();
                copy.remove("customerId");
                l.add(copy);
            }
        }
        return l;
    }

    private static String eventDate(String raw) {
        String d = raw.trim();
        if (d.length() < 10) throw new StandInServer.Refusal("Event date is required");
        return d.substring(0, 10) + "T00:00:00";
    }

    private static Object saveEvent(StandInServer s, StandInServer.Request r, boolean update) {
        JsonObject c = r.customer();
        JsonObject ev = r.body.has("event") && r.body.get("event").isJsonObject() ? r.body.getAsJsonObject("event") : new JsonObject();
        if (str(ev, "eventTopic").trim().isEmpty()) throw new StandInServer.Refusal("Event Name is Required");
        if (str(ev, "eventDetails").trim().isEmpty()) throw new StandInServer.Refusal("Event Details is Required");
        JsonObject o = null;
        if (update) {
            for (JsonElement e : s.list("calendarEvents")) {
                JsonObject x = e.getAsJsonObject();
                if (str(x, "eventId").equals(str(ev, "eventId")) && str(x, "customerId").equals(str(c, "customerId"))) o = x;
            }
            if (o == null) throw new StandInServer.Refusal("Event not found");
        } else {
            o = new JsonObject();
            o.addProperty("eventId", "EV" + s.randomDigits(6));
            o.addProperty("customerId", str(c, "customerId"));
            o.addProperty("eventTypeId", str(ev, "eventId").isEmpty() ? "1" : str(ev, "eventId"));
            o.addProperty("eventTypeNM", "Personal");
            o.addProperty("eventTypeColor", "#0C8854");
            s.list("calendarEvents").add(o);
        }
        o.addProperty("eventTopic", str(ev, "eventTopic").trim());
        o.addProperty("eventDetails", str(ev, "eventDetails").trim());
        o.addProperty("eventStartDt", eventDate(str(ev, "eventStartDt")));
        o.addProperty("eventEndDt", eventDate(str(ev, "eventEndDt").isEmpty() ? str(ev, "eventStartDt") : str(ev, "eventEndDt")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("eventId", str(o, "eventId"));
        m.put("eventTopic", str(o, "eventTopic"));
        m.put("eventDetails", str(o, "eventDetails"));
        m.put("eventStartDt", str(o, "eventStartDt"));
        return m;
    }

    private static Object deleteEvent(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String id = r.require("eventId", "Event not found");
        for (JsonElement e : s.list("calendarEvents")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "eventId").equals(id) && str(x, "customerId").equals(str(c, "customerId"))) {
                s.list("calendarEvents").remove(x);
                return "Event deleted";
            }
        }
        throw new StandInServer.Refusal("Event not found");
    }

    // Loan repayments: what the loan account has been repaid, its installment, and what is
    // outstanding (the loan account's balance).
    private static Object loanRepayments(StandInServer s, StandInServer.Request r) {
        JsonObject a = own(s, r);
        if (!str(a, "productType").equals("LN01")) throw new StandInServer.Refusal("Account " + str(a, "accountNo") + " is not a loan account");
        JsonObject loan = s.find("loanRepayments", "accountNo", str(a, "accountNo"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("INSTALLMENT_AMT", loan == null ? "" : money(loan.get("installmentAmount").getAsDouble()));
        m.put("OUTSTANDING_AMT", money(Math.max(0, -a.get("balance").getAsDouble())));
        m.put("CURRENCY", str(a, "currency"));
        m.put("REPAYMENTS", loan == null ? new JsonArray() : arr(loan, "repayments"));
        return m;
    }

    /* Adding a card to the customer's cards (JBLCardAddActivity); the card then shows in /cards/tagged. */
    private static Object addCard(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String pan = r.require("cardNumber", "16 digit card required").replaceAll("\\s", "");
        if (!pan.matches("\\d{16}")) throw new StandInServer.Refusal("Invalid card number");
        String type = r.str("cardType");
        if (!type.matches("Credit|Debit|Prepaid")) throw new StandInServer.Refusal("Select card type");
        String holder = r.require("cardHolder", "Card holder name required").trim();
        String expiry = r.str("expiryDate");
        if (!expiry.matches("(0[1-9]|1[0-2])/\\d{2}")) throw new StandInServer.Refusal("Invalid expiry date");
        Calendar now = Calendar.getInstance();
        int year = 2000 + Integer.parseInt(expiry.substring(3)), month = Integer.parseInt(expiry.substring(0, 2));
        if (year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1))
            throw new StandInServer.Refusal("This card has expired");
        String name = pan.substring(0, 4) + " **** **** " + pan.substring(12);
        for (JsonObject o : cardsOf(s, c)) if (str(o, "cardNumber").equals(pan)) throw new StandInServer.Refusal("This card is already added");
        String id = type.charAt(0) + "C" + pan.substring(12);
        while (s.find("taggedCards", "id", id) != null) id = type.charAt(0) + "C" + s.randomDigits(6);
        JsonObject card = new JsonObject();
        card.addProperty("customerId", str(c, "customerId"));
        card.addProperty("id", id);
        card.addProperty("cardNumber", pan);
        card.addProperty("name", name);
        card.addProperty("cardType", type);
        card.addProperty("cardHolder", holder);
        card.addProperty("expiryDate", expiry);
        card.addProperty("creditLimit", "");
        card.addProperty("availableLimit", "");
        card.add("unbilled", new JsonArray());
        s.list("taggedCards").add(card);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("message", "Card " + name + " has been added");
        return m;
    }
}
