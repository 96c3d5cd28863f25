/* Stand-in for the bank's payment services: banks/branches, fund transfers, Bangla QR cards and merchants, bills, top-up, credit-card bills, receipts and service requests. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PaymentRoutes {

    public static void register(StandInServer s) {
        s.touchRoute("/transfer/banks", r -> banks(s, r));
        s.touchRoute("/transfer/bank-branches", r -> bankBranches(s, r));
        s.touchRoute("/transfer/branches", r -> ownBranches(s, r));
        s.touchRoute("/transfer/destinations", r -> destinations(s, r));
        s.touchRoute("/transfer/fund", r -> fundTransfer(s, r));
        s.touchRoute("/qr/cards", r -> filter(s.list("payQrCards"), "customerId", cid(r)));
        s.touchRoute("/qr/cards/register", r -> registerCard(s, r));
        s.touchRoute("/qr/cards/delete", r -> deleteCard(s, r));
        s.touchRoute("/qr/merchant", r -> merchant(s, r));
        s.touchRoute("/bills/billers", r -> {
            r.customer();
            return s.list("payBillers");
        });
        s.touchRoute("/bills/topup", r -> topUp(s, r));
        s.touchRoute("/bills/topup/numbers", r -> topUpNumbers(s, r));
        s.touchRoute("/bills/ekpay/nid-categories", r -> {
            r.customer();
            return s.list("payNidCategories");
        });
        s.touchRoute("/bills/ekpay/inquiry", r -> ekPayInquiry(s, r));
        s.touchRoute("/bills/ekpay/pay", r -> ekPayPayment(s, r));
        s.touchRoute("/bills/credit-card/inquiry", r -> creditCardInquiry(s, r));
        s.touchRoute("/bills/credit-card/pay", r -> creditCardPayment(s, r));
        s.touchRoute("/bills/credit-card/accounts/add", r -> addBillAccount(s, r));
        s.touchRoute("/reports/transaction-types", r -> {
            r.customer();
            return s.list("payTransactionTypes");
        });
        s.touchRoute("/reports/receipts", r -> receipts(s, r));
        s.touchRoute("/requests/cheque-definitions", r -> chequeDefinitions(s, r));
        s.touchRoute("/requests/cheque-book", r -> orderChequeBook(s, r));
        s.touchRoute("/requests/paper-certificates", r -> filter(s.list("payPaperCertificates"), "customerId", cid(r)));
        s.touchRoute("/requests/pay-orders", r -> filter(s.list("payPayOrders"), "customerId", cid(r)));

        // Stop cheque, ATM PIN change and card block: each recorded in payRequests.
        s.touchRoute("/requests/stop-cheque", r -> stopCheque(s, r));
        s.touchRoute("/requests/atm-pin", r -> changeAtmPin(s, r));
        s.touchRoute("/requests/card-block", r -> blockCard(s, r));
        registerRequestLog(s);
    }

    static String cid(StandInServer.Request r) {
        return str(r.customer(), "customerId");
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String ownBankId(StandInServer s) {
        return "JBL";
    }

    static JsonArray filter(JsonArray list, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equalsIgnoreCase(value)) out.add(e);
        }
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static double amount(String text, String refusal) {
        try {
            double d = Double.parseDouble(text.trim());
            if (d <= 0 || Double.isNaN(d)) throw new StandInServer.Refusal(refusal);
            return d;
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal(refusal);
        }
    }

        static JsonObject ownAccount(StandInServer s, JsonObject customer, String accountNo) {
        JsonObject acc = s.find("accounts", "accountNo", accountNo == null ? "" : accountNo.trim());
        if (acc == null) throw new StandInServer.Refusal("Please select a valid account");
        String owner = str(acc, "customerId");
        boolean mine = owner.equalsIgnoreCase(str(customer, "customerId"));
        if (!mine && customer.has("accountNumbers")) {
            for (JsonElement e : customer.getAsJsonArray("accountNumbers")) mine |= e.getAsString().equals(str(acc, "accountNo"));
        }
        if (!mine) throw new StandInServer.Refusal("This account does not belong to you");
        return acc;
    }

    static double balance(JsonObject acc) {
        return acc.has("balance") && !acc.get("balance").isJsonNull() ? acc.get("balance").getAsDouble() : 0;
    }

    static void checkFunds(JsonObject acc, double amount) {
        if (amount > balance(acc)) throw new StandInServer.Refusal("Insufficient balance in account " + str(acc, "accountNo"));
    }

    static void debit(JsonObject acc, double amount) {
        checkFunds(acc, amount);
        double nb = Math.round((balance(acc) - amount) * 100) / 100.0;
        acc.addProperty("balance", nb);
    }

    static JsonObject otpStep(StandInServer s, JsonObject customer, String otp) {
        String mobile = str(customer, "mobile");
        if (otp == null || otp.trim().isEmpty()) {
            s.issueOtp(mobile, str(customer, "userId"), str(customer, "customerId"));
            return obj("otpRequired", true, "status", true, "message", "An OTP has been sent to " + mask(mobile));
        }
        if (!s.checkOtp(mobile, otp)) {
            return obj("otpRequired", true, "status", false, "message", "Invalid OTP. Please try again.");
        }
        return null;
    }

    static String mask(String mobile) {
        return mobile.length() > 4 ? "*******" + mobile.substring(mobile.length() - 4) : mobile;
    }

    static String ref(StandInServer s, String prefix) {
        return prefix + s.randomDigits(8);
    }

    static JsonObject receipt(StandInServer s, JsonObject customer, int typeId, String typeName, String reference, String accountNo,
                              String billNumber, double amount, String narration) {
        JsonObject o = obj("customerId", str(customer, "customerId"), "typeId", typeId, "transactionType", typeName,
                "transactionDate", today(), "reference", reference, "accountNo", accountNo, "billNumber", billNumber,
                "amount", amount, "narration", narration);
        s.list("payReceipts").add(o);
        return o;
    }

    static Object banks(StandInServer s, StandInServer.Request r) {
        r.customer();
        String type = r.str("type");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("payBanks")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "bankId").equals(ownBankId(s)) && !type.equals("CREDIT_CARD_BILL")) continue;
            if (b.has("services") && !b.getAsJsonArray("services").toString().contains("\"" + type + "\"")) continue;
            out.add(obj("bankId", str(b, "bankId"), "bankName", str(b, "bankName")));
        }
        return out;
    }

    static Object ownBranches(StandInServer s, StandInServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("ownBranches")) {
            JsonObject b = e.getAsJsonObject();
            out.add(obj("bankId", ownBankId(s), "branchId", str(b, "brancH_ID"), "branchName", str(b, "brancH_NM"),
                    "routingNumber", str(b, "routingNumber")));
        }
        return out;
    }

    static Object bankBranches(StandInServer s, StandInServer.Request r) {
        r.customer();
        String bankId = r.require("bankId", "Please select a bank");
        if (s.find("payBanks", "bankId", bankId) == null) throw new StandInServer.Refusal("Unknown bank");
        return filter(s.list("payBankBranches"), "bankId", bankId);
    }

    static Object destinations(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonArray out = new JsonArray();
        if ("OWN_BANK_CREDIT_CARD".equals(r.str("transferType"))) {
            for (JsonElement e : billCards(s, c)) {
                JsonObject card = e.getAsJsonObject();
                out.add(obj("accountNo", str(card, "cardNumber"), "branchId", str(card, "branchId"), "accountTitle",
                        str(card, "cardHolderName"), "productName", "Credit Card", "currency", "BDT"));
            }
        }
        return out;
    }

    static Object registerCard(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String pan = r.require("fullPan", "16 digit card required").replaceAll("\\s", "");
        if (!pan.matches("\\d{16}")) throw new StandInServer.Refusal("Invalid card number");
        String mm = r.str("expiryMonth").replaceAll("\\D", "");
        String yy = r.str("expiryYear").replaceAll("\\D", "");
        if (!mm.matches("\\d{2}") || Integer.parseInt(mm) < 1 || Integer.parseInt(mm) > 12 || !yy.matches("\\d{2}"))
            throw new StandInServer.Refusal("Invalid expiry date");
        if (!r.str("mobileNumber").matches("01\\d{9}")) throw new StandInServer.Refusal("Invalid mobile number");
        if (!r.str("email").contains("@")) throw new StandInServer.Refusal("Invalid e-mail address");
        if (r.str("dateOfBirth").isEmpty()) throw new StandInServer.Refusal("Select birth date");
        for (JsonElement e : s.list("payQrCards")) {
            if (str(e.getAsJsonObject(), "fullPan").equals(pan)) throw new StandInServer.Refusal("This card is already registered");
        }
        String serial = r.str("cardSerialNo");
        if (r.str("otp").isEmpty() || serial.isEmpty()) {
            serial = s.randomDigits(10);
            s.issueOtp(str(c, "mobile"), str(c, "userId"), str(c, "customerId"));
            return obj("otpRequired", true, "cardSerialNo", serial, "message", "An OTP has been sent to " + mask(str(c, "mobile")));
        }
        if (!s.checkOtp(str(c, "mobile"), r.str("otp"))) {
            return obj("otpRequired", true, "cardSerialNo", serial, "message", "Invalid OTP. Please try again.");
        }
        String masked = pan.substring(0, 6) + "******" + pan.substring(12);
        s.list("payQrCards").add(obj("customerId", str(c, "customerId"), "fullPan", pan, "maskedPan", masked, "cardSerialNo", serial,
                "expiry", mm + "/" + yy, "mobileNumber", r.str("mobileNumber"), "email", r.str("email")));
        return obj("message", "Card " + masked + " registered successfully.");
    }

    static Object deleteCard(StandInServer s, StandInServer.Request r) {
        String customerId = cid(r);
        String pan = r.require("fullPan", "Select a card");
        JsonArray cards = s.list("payQrCards");
        for (int i = 0; i < cards.size(); i++) {
            JsonObject card = cards.get(i).getAsJsonObject();
            if (str(card, "fullPan").equals(pan) && str(card, "customerId").equals(customerId)) {
                cards.remove(i);
                return obj("message", "Card " + str(card, "maskedPan") + " removed.", "reference", str(card, "cardSerialNo"));
            }
        }
        throw new StandInServer.Refusal("Card not found");
    }

    static Object merchant(StandInServer s, StandInServer.Request r) {
        r.customer();
        String qr = r.require("qrContent", "invalid QR");
        Map<String, String> tags = new LinkedHashMap<>();
        try {
            for (int i = 0; i < qr.length(); ) {
                int len = Integer.parseInt(qr.substring(i + 2, i + 4));
                tags.put(qr.substring(i, i + 2), qr.substring(i + 4, i + 4 + len));
                i += 4 + len;
            }
        } catch (RuntimeException e) {
            throw new StandInServer.Refusal("invalid QR");
        }
        JsonObject m = null;
        for (JsonElement e : s.list("payQrMerchants")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "merchantName59").equalsIgnoreCase(tags.getOrDefault("59", ""))) m = o;
        }
        if (m == null) throw new StandInServer.Refusal("Merchant not found");
        return obj("qrContent", qr, "payLoadData", m);
    }

    static Object topUp(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject header = r.body.has("header") ? r.body.getAsJsonObject("header") : new JsonObject();
        JsonObject body = r.body.has("body") ? r.body.getAsJsonObject("body") : new JsonObject();
        String number = str(body, "mobileNumber");
        if (!number.matches("01[3-9]\\d{8}")) throw new StandInServer.Refusal("Invalid mobile number");
        String type = str(body, "connectionType");
        if (type.isEmpty()) throw new StandInServer.Refusal("Select prepaid or postpaid");
        double amount = amount(str(body, "amount"), "Type amount");
        if (amount != Math.rint(amount)) throw new StandInServer.Refusal("Type amount without fraction");
        if (amount < 10 || amount > 5000) throw new StandInServer.Refusal("Top-up amount must be between 10 and 5000");
        JsonObject acc = ownAccount(s, c, str(body, "accountNo"));
        checkFunds(acc, amount);
        String otp = r.str("otp").isEmpty() ? str(header, "otp") : r.str("otp");
        JsonObject ask = otpStep(s, c, otp);
        if (ask != null) return ask;
        debit(acc, amount);
        String reference = ref(s, "TU");
        s.list("payTopups").add(obj("customerId", str(c, "customerId"), "mobileNumber", number, "amount", String.valueOf((long) amount),
                "operatorName", str(body, "operator"), "connectionType", type, "accountNo", str(acc, "accountNo"), "reference", reference,
                "date", today()));
        history(acc, "Mobile top-up " + number + " Ref " + reference, "DR", amount);
        receipt(s, c, 1, "Mobile Top-up", reference, str(acc, "accountNo"), number, amount, str(body, "operator") + " " + type);
        return obj("message", String.format(Locale.US, "Top-up of BDT %.2f to %s is successful. Reference %s", amount, number, reference),
                "reference", reference);
    }

    static Object topUpNumbers(StandInServer s, StandInServer.Request r) {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        JsonArray all = filter(s.list("payTopups"), "customerId", cid(r));
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i).getAsJsonObject();
            if (seen.contains(str(t, "mobileNumber"))) continue;
            seen.add(str(t, "mobileNumber"));
            out.add(obj("mobileNumber", str(t, "mobileNumber"), "amount", str(t, "amount"), "operatorName", str(t, "operatorName")));
        }
        return out;
    }

    static JsonObject findBill(StandInServer s, String type, String number, String month, String year) {
        int m;
        try {
            m = Integer.parseInt(month.trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal("Please select month");
        }
        for (JsonElement e : s.list("payBills")) {
            JsonObject b = e.getAsJsonObject();
            boolean current = "current".equals(str(b, "month"));
            java.util.Calendar now = java.util.Calendar.getInstance();
            int billMonth = current ? now.get(java.util.Calendar.MONTH) + 1 : Integer.parseInt(str(b, "month"));
            String billYear = current ? String.valueOf(now.get(java.util.Calendar.YEAR)) : str(b, "year");
            if (str(b, "billType").equalsIgnoreCase(type) && str(b, "billNumber").equals(number.trim())
                    && billMonth == m && billYear.equals(year.trim())) return b;
        }
        return null;
    }

    static Object ekPayInquiry(StandInServer s, StandInServer.Request r) {
        r.customer();
        String type = r.require("utilityServiceBillType", "Select biller");
        if (s.find("payBillers", "id", type) == null) throw new StandInServer.Refusal("Unknown biller " + type);
        String number = r.require("billNumber", "Bill number required");
        JsonObject bill = findBill(s, type, number, r.str("billMonth"), r.str("billYear"));
        if (bill == null) throw new StandInServer.Refusal("No bill found for " + number + " in " + r.str("billMonth") + "/" + r.str("billYear"));
        if (bill.has("paid") && bill.get("paid").getAsBoolean()) throw new StandInServer.Refusal("This bill is already paid");
        String requestId = ref(s, "RQ");
        bill.addProperty("requestId", requestId);
        String due = String.format(Locale.US, "%.2f", bill.get("amount").getAsDouble());
        return obj("billamount", due, "requestid", requestId, "billNumber", number, "customerName", str(bill, "customerName"),
                "message", str(bill, "customerName") + "\nBill " + number + " (" + r.str("billMonth") + "/" + r.str("billYear") + ")\nAmount due: BDT " + due);
    }

    static Object ekPayPayment(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String type = r.require("utilityServiceBillType", "Select biller");
        String number = r.require("billNumber", "Bill number required");
        JsonObject bill = findBill(s, type, number, r.str("billMonth"), r.str("billYear"));
        if (bill == null) throw new StandInServer.Refusal("No bill found for " + number);
        if (bill.has("paid") && bill.get("paid").getAsBoolean()) throw new StandInServer.Refusal("This bill is already paid");
        double amount = amount(r.str("billAmount"), "Please enter amount");
        double due = bill.get("amount").getAsDouble();
        if (Math.abs(amount - due) > 0.001) throw new StandInServer.Refusal(String.format(Locale.US, "Bill amount must be BDT %.2f", due));
        JsonObject acc = ownAccount(s, c, r.str("paymentAccountNumber"));
        checkFunds(acc, amount);
        JsonObject ask = otpStep(s, c, r.str("OTP"));
        if (ask != null) return ask;
        debit(acc, amount);
        String reference = ref(s, "UB");
        bill.addProperty("paid", true);
        bill.addProperty("paymentReference", reference);
        history(acc, type + " bill " + number + " Ref " + reference, "DR", amount);
        receipt(s, c, 2, "Utility Bill", reference, str(acc, "accountNo"), number, amount, type + " bill " + r.str("billMonth") + "/" + r.str("billYear"));
        return obj("message", String.format(Locale.US, "%s bill %s of BDT %.2f paid. Reference %s", type, number, amount, reference),
                "reference", reference);
    }

    static JsonObject ownCard(StandInServer s, JsonObject c, String cardNumber) {
        JsonObject card = s.find("payCreditCards", "cardNumber", cardNumber == null ? "" : cardNumber.trim());
        if (card == null || !billCards(s, c).contains(card)) throw new StandInServer.Refusal("Credit card not found");
        return card;
    }

    static Object creditCardInquiry(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject card = ownCard(s, c, r.require("cardNumber", "Please provide credit card information"));
        String outstanding = String.format(Locale.US, "%.2f", card.get("outstanding").getAsDouble());
        JsonObject details = obj("cardNumber", str(card, "cardNumber"), "cardHolderName", str(card, "cardHolderName"),
                "outstandingAmount", outstanding, "minimumDue", str(card, "minimumDue"), "dueDate", str(card, "dueDate"));
        return obj("ownBankCreditCardDetails", details, "corUsbTransRPTField", new JsonArray(), "utilityServiceBillType", "CREDITCARDBILLOWN",
                "cardNumber", str(card, "cardNumber"), "cardHolderName", str(card, "cardHolderName"), "outstandingAmount", outstanding);
    }

    static Object creditCardPayment(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject card = ownCard(s, c, r.require("cardNumber", "Please provide credit card information"));
        double amount = amount(r.str("billamount"), "Please enter amount");
        JsonObject acc = ownAccount(s, c, r.str("paymentAccountNumber"));
        checkFunds(acc, amount);
        JsonObject ask = otpStep(s, c, r.str("otp"));
        if (ask != null) return ask;
        debit(acc, amount);
        card.addProperty("outstanding", Math.max(0, Math.round((card.get("outstanding").getAsDouble() - amount) * 100) / 100.0));
        String reference = ref(s, "CC");
        history(acc, "Credit card bill " + mask(str(card, "cardNumber")) + " Ref " + reference, "DR", amount);
        receipt(s, c, 3, "Credit Card Bill", reference, str(acc, "accountNo"), str(card, "cardNumber"), amount, "Credit card bill");
        return obj("message", String.format(Locale.US, "BDT %.2f paid to card %s. Reference %s", amount, mask(str(card, "cardNumber")), reference),
                "reference", reference);
    }

    static Date date(String text, String refusal) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        f.setLenient(false);
        try {
            return f.parse(text.trim());
        } catch (ParseException e) {
            throw new StandInServer.Refusal(refusal);
        }
    }

    static Object receipts(StandInServer s, StandInServer.Request r) {
        String customerId = cid(r);
        int typeId = Integer.parseInt(r.require("typeId", "Select transaction type"));
        Date from = date(r.require("fromDate", "Please Enter Start Date"), "Invalid start date");
        Date to = date(r.require("toDate", "Please Enter End Date"), "Invalid end date");
        if (to.before(from)) throw new StandInServer.Refusal("End date must not be before start date");
        int count = r.str("count").isEmpty() ? 10 : Integer.parseInt(r.str("count"));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("payReceipts")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "customerId").equals(customerId) || o.get("typeId").getAsInt() != typeId) continue;
            Date d;
            try {
                d = iso.parse(str(o, "transactionDate"));
            } catch (ParseException ex) {
                continue;
            }
            if (!d.before(from) && !d.after(to)) out.add(o);
        }
        // Newest first by date; the sort is stable, so within a day the later-added comes first.
        Collections.reverse(out);
        out.sort((a, b) -> str(b, "transactionDate").compareTo(str(a, "transactionDate")));
        JsonArray arr = new JsonArray();
        for (JsonObject o : out.subList(0, Math.min(count, out.size()))) arr.add(o);
        return arr;
    }

    static Object chequeDefinitions(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        ownAccount(s, c, r.require("accountNo", "Select bank account"));
        return s.list("payChequeDefinitions");
    }

    static Object orderChequeBook(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject acc = ownAccount(s, c, r.require("accountNo", "Select bank account"));
        String defId = r.require("definitionId", "Select cheque definition");
        JsonObject def = s.find("payChequeDefinitions", "INST_DEF_ID", defId);
        if (def == null) throw new StandInServer.Refusal("Unknown cheque definition");
        String delivery = r.str("delivaryBranchId");
        if (delivery.isEmpty() || s.find("ownBranches", "brancH_ID", delivery) == null)
            throw new StandInServer.Refusal("Select delivery branch");
        JsonObject ask = otpStep(s, c, r.str("otp"));
        if (ask != null) return ask;
        double charges = 0;
        for (JsonElement e : def.getAsJsonArray("chargeList")) charges += e.getAsJsonObject().get("TRANS_AMOUNT").getAsDouble();
        debit(acc, charges);
        String reference = ref(s, "CHQ");
        history(acc, "Cheque book charges Ref " + reference, "DR", charges);
        s.list("payChequeOrders").add(obj("customerId", str(c, "customerId"), "referenceNo", reference, "accountNo", str(acc, "accountNo"),
                "definitionId", defId, "deliveryBranchId", delivery, "charges", charges, "requestDate", today(), "requestTime", System.currentTimeMillis(), "status", "Pending"));
        return obj("referenceNo", reference, "message", "Cheque book request received");
    }

    static Object stopCheque(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject acc = ownAccount(s, c, r.require("accountNo", "Select bank account"));
        String bookId = r.require("bookId", "Select cheque book");
        JsonObject book = null;
        if (acc.has("chequeBooks")) {
            for (JsonElement e : acc.getAsJsonArray("chequeBooks")) if (str(e.getAsJsonObject(), "BOOK_ID").equals(bookId)) book = e.getAsJsonObject();
        }
        if (book == null) throw new StandInServer.Refusal("Cheque book not found");
        String leaf = r.require("leafNo", "Select the cheque leaf to stop");
        long n;
        try {
            n = Long.parseLong(leaf);
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal("Invalid cheque leaf");
        }
        if (n < Long.parseLong(str(book, "START_LEAF")) || n > Long.parseLong(str(book, "END_LEAF")))
            throw new StandInServer.Refusal("Leaf " + leaf + " is not in this cheque book");
        if (book.has("USED_LEAVES") && book.getAsJsonArray("USED_LEAVES").contains(new JsonPrimitive(leaf)))
            throw new StandInServer.Refusal("Cheque leaf " + leaf + " has already been used");
        if (!book.has("STOPPED_LEAVES")) book.add("STOPPED_LEAVES", new JsonArray());
        if (book.getAsJsonArray("STOPPED_LEAVES").contains(new JsonPrimitive(leaf)))
            throw new StandInServer.Refusal("Cheque leaf " + leaf + " is already stopped");
        JsonObject ask = otpStep(s, c, r.str("otp"));
        if (ask != null) return ask;
        book.getAsJsonArray("STOPPED_LEAVES").add(leaf);
        String reference = ref(s, "STP");
        recordRequest(s, c, reference, "STOP_CHEQUE", "Stop Cheque", str(acc, "accountNo"), "Cheque leaf " + leaf + " of book " + bookId, "Stopped");
        return obj("referenceNo", reference, "message", "Cheque leaf " + leaf + " has been stopped");
    }

    static JsonObject ownTaggedCard(StandInServer s, JsonObject customer, String cardId) {
        for (JsonElement e : s.list("taggedCards")) {
            JsonObject card = e.getAsJsonObject();
            if (str(card, "id").equals(cardId) && str(card, "customerId").equals(str(customer, "customerId"))) return card;
        }
        throw new StandInServer.Refusal("Card not found");
    }

    /** The new PIN is checked for its form only; neither it nor a copy of it is kept or logged. */
    static Object changeAtmPin(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject card = ownTaggedCard(s, c, r.require("cardId", "Select a card"));
        if ("Blocked".equals(str(card, "status"))) throw new StandInServer.Refusal("Card " + str(card, "name") + " is blocked");
        if (!r.str("newPin").matches("\\d{4}")) throw new StandInServer.Refusal("PIN must be 4 digits");
        JsonObject ask = otpStep(s, c, r.str("otp"));
        if (ask != null) return ask;
        String reference = ref(s, "PIN");
        recordRequest(s, c, reference, "JBL_ATM_PIN_CHANGE", "ATM PIN Change", str(card, "name"), "ATM PIN changed", "Completed");
        return obj("referenceNo", reference, "message", "ATM PIN of card " + str(card, "name") + " has been changed");
    }

    static Object blockCard(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject card = ownTaggedCard(s, c, r.require("cardId", "Select a card"));
        String reason = r.require("reason", "Please give your reason");
        if ("Blocked".equals(str(card, "status"))) throw new StandInServer.Refusal("Card " + str(card, "name") + " is already blocked");
        JsonObject ask = otpStep(s, c, r.str("otp"));
        if (ask != null) return ask;
        card.addProperty("status", "Blocked");
        String reference = ref(s, "CBK");
        recordRequest(s, c, reference, "CARD_BLOCK", "Card Block", str(card, "name"), "Reason: " + reason, "Blocked");
        return obj("referenceNo", reference, "message", "Card " + str(card, "name") + " has been blocked");
    }

    // A-Challan payments and the customer's request log. Every request other than a cheque-book order is kept in
    // "payRequests" as {customerId, referenceNo, requestType (a RequestTypeCode name), title, accountNo or masked card,
    // details, requestDate, status}; an optional requestTime (millis) orders requests of one day.

    static void recordRequest(StandInServer s, JsonObject c, String reference, String type, String title, String accountNo,
                              String details, String status) {
        s.list("payRequests").add(obj("customerId", str(c, "customerId"), "referenceNo", reference, "requestType", type,
                "title", title, "accountNo", accountNo, "details", details, "requestDate", today(),
                "requestTime", System.currentTimeMillis(), "status", status));
    }

    static void registerRequestLog(StandInServer s) {
        s.touchRoute("/requests/a-chalan", r -> payAChalan(s, r));
        s.touchRoute("/requests/log", r -> requestLog(s, r));
    }

    static Object payAChalan(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        JsonObject acc = ownAccount(s, c, r.require("accountNo", "Select bank account"));
        String code = r.require("challanCode", "Enter challan code");
        if (!code.matches("\\d-\\d{4}-\\d{4}-\\d{4}")) throw new StandInServer.Refusal("Invalid challan code " + code);
        double amount = amount(r.str("amount"), "Please enter amount");
        checkFunds(acc, amount);
        JsonObject ask = otpStep(s, c, r.str("otp"));
        if (ask != null) return ask;
        debit(acc, amount);
        String reference = ref(s, "ACH");
        history(acc, "A-Challan " + code + " " + reference, "DR", amount);
        recordRequest(s, c, reference, "JBL_A_CHALAN", "A-Challan", str(acc, "accountNo"),
                String.format(Locale.US, "Challan %s, BDT %.2f", code, amount), "Paid");
        return obj("referenceNo", reference,
                "message", String.format(Locale.US, "A-Challan %s of BDT %.2f paid.", code, amount));
    }

    static Object requestLog(StandInServer s, StandInServer.Request r) {
        String customerId = cid(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : filter(s.list("payChequeOrders"), "customerId", customerId)) {
            JsonObject o = e.getAsJsonObject();
            JsonObject def = s.find("payChequeDefinitions", "INST_DEF_ID", str(o, "definitionId"));
            JsonObject branch = s.find("ownBranches", "brancH_ID", str(o, "deliveryBranchId"));
            all.add(obj("referenceNo", str(o, "referenceNo"), "requestType", "ORDER_CHEQUE", "title", "Order Cheque",
                    "accountNo", str(o, "accountNo"), "details", (def == null ? str(o, "definitionId") : str(def, "INST_DEF_NM"))
                            + ", delivery at " + (branch == null ? str(o, "deliveryBranchId") : str(branch, "brancH_NM")),
                    "requestDate", str(o, "requestDate"), "requestTime", time(o), "status", str(o, "status")));
        }
        for (JsonElement e : filter(s.list("payRequests"), "customerId", customerId)) all.add(e.getAsJsonObject());
        // Newest first by date, then time; the sort is stable, so of requests alike in both the later-added comes first.
        Collections.reverse(all);
        all.sort(Comparator.comparing((JsonObject o) -> str(o, "requestDate")).thenComparingLong(PaymentRoutes::time).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : all) out.add(o);
        return out;
    }

    static long time(JsonObject o) {
        return o.has("requestTime") ? o.get("requestTime").getAsLong() : 0;
    }

    static Object fundTransfer(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String type = r.require("transferType", "Select transfer type");
        String sourceNo = r.require("sourceAccountNo", "Please select the source account").trim();
        // The source is one of the customer's accounts, or a card the customer registered.
        JsonObject card = null;
        for (JsonElement e : filter(s.list("payQrCards"), "customerId", str(c, "customerId"))) {
            if (str(e.getAsJsonObject(), "fullPan").equals(sourceNo)) card = e.getAsJsonObject();
        }
        JsonObject source = card == null ? ownAccount(s, c, sourceNo) : null;
        String sourceLabel = card == null ? str(source, "accountNo") : str(card, "maskedPan");
        String destinationNo = r.require("destinationAccountNo", "Please select the destination account").trim();
        double amount = amount(r.str("amount"), "Please enter amount");
        JsonObject destination = null;
        String bankName = "";
        switch (type) {
            case "OWN_AC":
            case "JBL_OWN_TO_OWN":
                destination = ownAccount(s, c, destinationNo);
                break;
            case "JBL_TO_JBL":
                destination = s.find("accounts", "accountNo", destinationNo);
                if (destination == null) throw new StandInServer.Refusal("Account " + destinationNo + " not found in this bank");
                break;
            case "OTHER_ACCOUNT":
            case "EFT":
            case "RTGS":
            case "NPSB":
                // Other-account transfers go through EFT without a branch, as the bank picker lists them.
                String service = type.equals("OTHER_ACCOUNT") ? "EFT" : type;
                JsonObject bank = s.find("payBanks", "bankId", r.require("bankId", "Please select a bank"));
                if (bank == null || str(bank, "bankId").equals(ownBankId(s)) || !String.valueOf(bank.get("services")).contains("\"" + service + "\""))
                    throw new StandInServer.Refusal("The selected bank does not take " + type + " transfers");
                bankName = str(bank, "bankName");
                if (type.equals("EFT") || type.equals("RTGS")) {
                    String routing = r.require("routingNumber", "Please select a branch");
                    JsonObject branch = s.find("payBankBranches", "routingNumber", routing);
                    if (branch == null || !str(branch, "bankId").equals(str(bank, "bankId"))) throw new StandInServer.Refusal("Please select a branch");
                    bankName += ", " + str(branch, "branchName");
                }
                break;
            case "BKASH":
            case "NAGAD":
            case "TAP":
            case "UPAY":
            case "ROCKET":
            case "MFS":
                if (!destinationNo.matches("01[3-9]\\d{8}")) throw new StandInServer.Refusal("Invalid wallet number");
                bankName = type;
                break;
            default:
                throw new StandInServer.Refusal("Unknown transfer type " + type);
        }
        if (destination != null && str(destination, "accountNo").equals(sourceLabel))
            throw new StandInServer.Refusal("Source and destination accounts must differ");
        double limit = card == null || !card.has("availableLimit") ? 0 : card.get("availableLimit").getAsDouble();
        if (card != null && amount > limit) throw new StandInServer.Refusal("Insufficient limit on card " + sourceLabel);
        if (card == null) checkFunds(source, amount);
        JsonObject ask = otpStep(s, c, r.str("otp"));
        if (ask != null) return ask;
        String reference = ref(s, "FT");
        if (card != null) {
            card.addProperty("availableLimit", Math.round((limit - amount) * 100) / 100.0);
        } else {
            debit(source, amount);
            history(source, "Transfer to " + destinationNo + (bankName.isEmpty() ? "" : " (" + bankName + ")") + " Ref " + reference, "DR", amount);
        }
        if (destination != null) {
            destination.addProperty("balance", Math.round((balance(destination) + amount) * 100) / 100.0);
            history(destination, "Transfer from " + sourceLabel + " Ref " + reference, "CR", amount);
        }
        JsonObject sent = receipt(s, c, 4, "Fund Transfer", reference, sourceLabel, destinationNo, amount, type + (bankName.isEmpty() ? "" : " " + bankName));
        sent.addProperty("bankId", r.str("bankId"));
        sent.addProperty("routingNumber", r.str("routingNumber"));
        return obj("message", String.format(Locale.US, "BDT %.2f transferred from %s to %s. Reference %s", amount,
                sourceLabel, destinationNo, reference), "reference", reference);
    }

    /** Puts the line at the top of the account's history, as the history route serves it. */
    static void history(JsonObject acc, String narration, String drCr, double amount) {
        JsonArray lines = new JsonArray();
        lines.add(obj("TRANS_DATE", today(), "NARRATION", narration, "DR_CR", drCr, "AMOUNT", String.format(Locale.US, "%.2f", amount),
                "BALANCE", String.format(Locale.US, "%.2f", balance(acc))));
        if (acc.has("history")) lines.addAll(acc.getAsJsonArray("history"));
        acc.add("history", lines);
    }

    /* Credit cards whose bills the customer pays: the customer's own and those saved as bill accounts. */
    static JsonArray billCards(StandInServer s, JsonObject c) {
        JsonArray out = filter(s.list("payCreditCards"), "customerId", str(c, "customerId"));
        for (JsonElement e : filter(s.list("payBillAccounts"), "customerId", str(c, "customerId"))) {
            out.add(s.find("payCreditCards", "cardNumber", str(e.getAsJsonObject(), "cardNumber")));
        }
        return out;
    }

    static Object addBillAccount(StandInServer s, StandInServer.Request r) {
        JsonObject c = r.customer();
        String number = r.require("cardNumber", "Please enter the card number").trim();
        JsonObject card = s.find("payCreditCards", "cardNumber", number);
        if (card == null) throw new StandInServer.Refusal("No credit card of this bank has the number " + number);
        if (billCards(s, c).contains(card)) throw new StandInServer.Refusal("Card " + number + " is already in your list");
        s.list("payBillAccounts").add(obj("customerId", str(c, "customerId"), "cardNumber", number));
        return obj("cardNumber", number, "message", "Card " + number + " (" + str(card, "cardHolderName") + ") has been added to your bill accounts");
    }
}
