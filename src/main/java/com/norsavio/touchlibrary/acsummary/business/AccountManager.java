/*
 * Client for the account and card endpoints. Each public load, fetch or add method builds a small
 * map or passes a ready body, sends it through the shared post helper, and hands the Gson-decoded
 * reply to a typed listener callback. Every listener interface extends ErrorListener, so post can
 * report transport and parse failures the same way for every call. fetchBankAccounts also rebuilds
 * the bankProducts list that getBankProducts exposes, so that list reflects only the latest
 * successful account fetch.
 */
package com.norsavio.touchlibrary.acsummary.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models.BankBranchInfoJBL;
import com.norsavio.touchlibrary.acsummary.models.AccInfoResponse;
import com.norsavio.touchlibrary.acsummary.models.BalanceJsonModel;
import com.norsavio.touchlibrary.acsummary.models.BankAccRecyclerJson;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.acsummary.models.ChequeBookJsonModel;
import com.norsavio.touchlibrary.acsummary.models.HistoryJsonModel;
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;
import com.norsavio.touchlibrary.acsummary.models.JBLCardsStatement;
import com.norsavio.touchlibrary.acsummary.models.LoanRepaymentJsonModel;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountManager {

    /**
     * Shared failure callback; post calls it with ApiClient's message on a transport error, and
     * with a fixed text when the reply cannot be parsed.
     */
    public interface ErrorListener { void didError(String message); }

    public interface OnFetchChequeBookListListener extends ErrorListener { void didFetchChequeList(List<ChequeBookJsonModel> chequeBooks); }

    public interface OnFetchDetailsListener extends ErrorListener { void didLoadAccountDetails(AccInfoResponse response); }

    public interface OnFetchHistoryListener extends ErrorListener { void didLoadAccountHistory(List<HistoryJsonModel> historyList); }

    public interface OnBalanceListener extends ErrorListener { void didLoadAccountBalance(BalanceJsonModel balance); }

    public interface OnFetchRepaymentListener extends ErrorListener { void didLoadLoanRepayments(LoanRepaymentJsonModel repayment); }

    public interface OnAccountGroupRecyclerListListener extends ErrorListener { void didFetchBankAccountsRecycler(List<BankAccRecyclerJson> accountList, AccountTypeKeys type); }

    public interface OnAccountGroupListListener extends ErrorListener { void didFetchBankAccounts(HashMap<String, List<BankAccount>> accountList, AccountTypeKeys type); }

    public interface OnAccountListListener extends ErrorListener { void didFetchBankAccounts(List<? extends BankAccount> accountList, AccountTypeKeys type); }

    public interface OnBankBranchInfoListListenerJBL extends ErrorListener { void didFetchBankBranchInfoJBL(List<? extends BankBranchInfoJBL> branches); }

    public interface OnFetchGetCardTaggedListListener extends ErrorListener { void didGetCardTaggedList(List<? extends JBLCardList> cardList); }

    public interface OnFetchCreditCardUnbilledTransactionsListener extends ErrorListener { void didGetCardUnbilledTransactionsList(List<? extends JBLCardsStatement> statements); }

    /**
     * Success step for post, usually a method reference to the listener's own callback, such as
     * l::didLoadAccountBalance.
     */
    interface Done<T> { void with(T value); }

    private final Context context;
    private final UserSettings settings;
    /**
     * Distinct product names from the last successful fetchBankAccounts, in first-seen order;
     * empty until one succeeds.
     */
    private final List<String> bankProducts = new ArrayList<>();

    public AccountManager(Context context, UserSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Returns the live list, not a copy, so it changes under the caller when the next account
     * fetch succeeds.
     */
    public List<String> getBankProducts() {
        return bankProducts;
    }

    /**
     * Sends body with the user's access token, or null when settings is null. It decodes the reply
     * text into type with a fresh Gson. Only a parse that throws goes to didError; a reply Gson
     * reads as null, such as the JSON literal null, still reaches done with a null value.
     */
    private <T> void post(String path, Map<String, Object> body, Type type, ErrorListener l, Done<T> done) {
        ApiClient.post(context, path, body, settings == null ? null : settings.access_token, new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                T value;
                try {
                    value = new Gson().fromJson(resultJson, type);
                } catch (Exception e) {
                    l.didError("Unreadable reply from the server");
                    return;
                }
                // Called after the try so an exception thrown inside the listener's callback is
                // not reported as an unreadable reply.
                done.with(value);
            }

            @Override
            public void onError(String message) {
                l.didError(message);
            }
        });
    }

    /**
     * LinkedHashMap keeps accountNo before branchId in insertion order; null arguments are stored
     * as-is.
     */
    private static Map<String, Object> account(String accountNo, String branchId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("accountNo", accountNo);
        body.put("branchId", branchId);
        return body;
    }

    /**
     * Posts the account to /accounts/chequebooks and delivers the decoded cheque books to
     * didFetchChequeList.
     */
    public void loadCheckBookList(OnFetchChequeBookListListener l, String accountNo, String branchId) {
        this.<List<ChequeBookJsonModel>>post("/accounts/chequebooks", account(accountNo, branchId),
                new TypeToken<List<ChequeBookJsonModel>>() {}.getType(), l, l::didFetchChequeList);
    }

    public void loadIndividualAccountDetails(OnFetchDetailsListener l, String accountNo, String branchId) {
        this.<AccInfoResponse>post("/accounts/details", account(accountNo, branchId), AccInfoResponse.class, l, l::didLoadAccountDetails);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
     * HistoryJsonModel items rather than plain maps.
     */
    public void loadAccountHistory(OnFetchHistoryListener l, String accountNo, String branchId) {
        this.<List<HistoryJsonModel>>post("/accounts/history", account(accountNo, branchId),
                new TypeToken<List<HistoryJsonModel>>() {}.getType(), l, l::didLoadAccountHistory);
    }

    public void loadAccountBalance(OnBalanceListener l, String accountNo, String branchId) {
        this.<BalanceJsonModel>post("/accounts/balance", account(accountNo, branchId), BalanceJsonModel.class, l, l::didLoadAccountBalance);
    }

    public void loadLoanRepayments(OnFetchRepaymentListener l, String accountNo, String branchId) {
        this.<LoanRepaymentJsonModel>post("/accounts/loanrepayments", account(accountNo, branchId), LoanRepaymentJsonModel.class, l, l::didLoadLoanRepayments);
    }

    /**
     * A null type is sent as AccountTypeKeys.All, but the listener still receives the null that
     * was passed in.
     */
    public void fetchBankAccounts(OnAccountListListener l, String customerId, AccountTypeKeys type) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("customerId", customerId);
        body.put("accountType", type == null ? AccountTypeKeys.All.toString() : type.toString());
        // bankProducts is rebuilt only on success, so a failed fetch leaves the previous names in
        // place.
        this.<List<BankAccount>>post("/accounts/bytype", body, new TypeToken<List<BankAccount>>() {}.getType(), l, list -> {
            bankProducts.clear();
            // Skips null and repeated names; for example, products A, B, A and null give [A, B].
            for (BankAccount a : list) if (a.productName != null && !bankProducts.contains(a.productName)) bankProducts.add(a.productName);
            l.didFetchBankAccounts(list, type);
        });
    }

    public void fetchBankBranchInfoJBLList(OnBankBranchInfoListListenerJBL l, String value) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("value", value);
        this.<List<BankBranchInfoJBL>>post("/accounts/branches", body, new TypeToken<List<BankBranchInfoJBL>>() {}.getType(), l,
                l::didFetchBankBranchInfoJBL);
    }

    /**
     * Posts an empty map as the body; apart from the path, only the access token goes with the
     * request.
     */
    public void fetchGetCardTaggedListDetails(OnFetchGetCardTaggedListListener l) {
        this.<List<JBLCardList>>post("/cards/tagged", new LinkedHashMap<>(), new TypeToken<List<JBLCardList>>() {}.getType(), l,
                l::didGetCardTaggedList);
    }

    public void fetchCreditCardUnbilledTransactions(OnFetchCreditCardUnbilledTransactionsListener l, String cardId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("cardId", cardId);
        this.<List<JBLCardsStatement>>post("/cards/unbilled", body, new TypeToken<List<JBLCardsStatement>>() {}.getType(), l,
                l::didGetCardUnbilledTransactionsList);
    }

    public interface OnCardAddListener extends ErrorListener { void didAddCard(String message); }

    /**
     * The four card fields are sent exactly as given, in insertion order.
     */
    public void addCard(OnCardAddListener l, String cardNumber, String cardType, String cardHolder, String expiryDate) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("cardNumber", cardNumber);
        body.put("cardType", cardType);
        body.put("cardHolder", cardHolder);
        body.put("expiryDate", expiryDate);
        // The reply is read as a string map and only its "message" entry is passed on, so a reply
        // without that key delivers null.
        this.<Map<String, String>>post("/cards/add", body, new TypeToken<Map<String, String>>() {}.getType(), l,
                reply -> l.didAddCard(reply.get("message")));
    }
}
