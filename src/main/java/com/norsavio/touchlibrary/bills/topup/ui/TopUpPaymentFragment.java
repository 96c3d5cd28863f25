/*
 * Drives a mobile top-up form: the user picks an operator from a horizontal list, types or picks a
 * number, chooses a bill type, an amount, a debit account and, when enabled, a PIN, then confirms
 * and pays. onCreateView builds the views and starts two asynchronous loads: payable bank
 * accounts, answered in didFetchBankAccounts, and earlier top-up numbers, answered in onFetchData.
 * The submit listener validates the form, stores header and body params in fields, and opens a
 * confirmation dialog. didConfirm sends those params with no OTP, and didType2Fa resends the same
 * stored params with the typed OTP. The fragment is the listener passed to paymentTopUp, and its
 * didSubmit and didError both end by clearing the form.
 */
package com.norsavio.touchlibrary.bills.topup.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AddMoney.Listeners.OnFetchDataListener;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.bills.adapters.OperatorsRecyclerAdapter;
import com.norsavio.touchlibrary.bills.adapters.TopUpFavoriteNumbersAdapter;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.bills.listeners.OperatorSelectedListener;
import com.norsavio.touchlibrary.bills.models.Contact;
import com.norsavio.touchlibrary.bills.models.MobileNumber;
import com.norsavio.touchlibrary.bills.models.MobileOperator;
import com.norsavio.touchlibrary.bills.models.TopUpMobileNumbers;
import com.norsavio.touchlibrary.bills.models.UtilityServiceBillActionType;
import com.norsavio.touchlibrary.bills.models.UtilityServiceProviderType;
import com.norsavio.touchlibrary.bills.models.params.CommonHeaderParams;
import com.norsavio.touchlibrary.bills.models.params.topup.TopupPaymentBodyParamsUtility;
import com.norsavio.touchlibrary.bills.topup.ui.jbl.listeners.FavouriteContactSelectListener;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.models.APIStatus;
import com.norsavio.touchlibrary.profile.Business.RetrofitUserAccManager;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.Validator;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Serves as its own listener for account loading, number history, payment submission, the 2FA
 * prompt, the confirmation dialog, the operator list and favourite numbers, so the state for the
 * whole flow lives in these fields.
 */
public class TopUpPaymentFragment extends Fragment implements OnFetchDataListener<List<TopUpMobileNumbers>>, AccountManager.OnAccountListListener, OnSubmissionListener, UserAccountManager.AuthenticationDialogFragmentListener, ConfirmUtilityAmountDialogFragment.ConfirmBillFragmentListener, OperatorSelectedListener, FavouriteContactSelectListener {
    private BankAccount mSelectedBankAccount;
    /**
     * Set only when a contact comes back from the contact list in onActivityResult, cleared by
     * clearUI, and read by didSubmit to decide whether to save a contact.
     */
    private Contact mSelectedContact;
    /**
     * Built by the submit listener or by transfer and kept until replaced; didConfirm and
     * didType2Fa both send whatever is stored here, and clearUI leaves these fields in place.
     */
    private CommonHeaderParams topHeaderParams;
    private TopupPaymentBodyParamsUtility topupPaymentBodyParams;
    private Spinner mobileOperatorSpinner;
    private Spinner accountListSpinner;
    private EditText amountEditText;
    private Button submitButton;
    private TextView contactNameTextView;
    EditText mobileNumberEditText;
    private RadioGroup paidRadioGroup;
    private RadioButton prepaidRadioButton;
    private RadioButton postpaidRadioButton;
    private RadioButton skittoRadioButton;
    private ImageView contactButton;

    private TextInputLayout tpinEditTextInputLayer;
    private EditText tpinEditText;

    private UtilityBillManager utilityBillManager;
    private UtilityServiceProviderType provider;
    private UserSettings userSettings;

    /**
     * One of these values is written into MobileNumber.BillType, depending on which radio button
     * is checked.
     */
    private static final String PREPAID = "Prepaid";
    private static final String POSTPAID = "Postpaid";
    private static final String SKITTO = "skitto";

    private RecyclerView recycler_operators, recycler_offer;
    /**
     * Null until an operator is tapped in the operator list; the submit listener refuses to go on
     * while it is null.
     */
    MobileOperator mobileOperator;
    LinearLayout operator_container;
    private TextView textView_operatorName;

    /**
     * Copied from the user settings in onCreateView and sent with a Bearer prefix when the number
     * history is loaded.
     */
    private String accessToken = "";
    private TopUpFavoriteNumbersAdapter adapter;
    private RetrofitUserAccManager manager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void didError(String message) {
        // Shows the message and then clears the form, so every validation failure in the submit
        // listener also wipes the number, amount, PIN and bill type the user entered.
        AlertMessage.show(getActivity(), message, false);
        clearUI();
    }

    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> items, AccountTypeKeys accountKey) {
        // Any exception during filtering or adapter setup, for example a null product code, is
        // printed and the spinner keeps its previous adapter.
        try {
            if (AppBaseController.get().isTopupFiltered()) {
                // drop accounts whose product code lies in 605..782
                List<BankAccount> itemsToRemove = new ArrayList<>();
                List<String> consts = new ArrayList<String>();
                // Builds the 178 strings from "605" to "782"; product codes are compared as exact
                // strings, so a code such as "0605" would not be dropped.
                for (int i = 605; i < 783; i++) consts.add(String.valueOf(i));
                for (int i = 0, ii = items.size(); i < ii; i++) {
                    for (int j = 0; j < consts.size(); j++) {
                        if (items.get(i).getProductCode().equals(consts.get(j))) {
                            itemsToRemove.add((BankAccount) items.get(i));
                            break;
                        }
                    }
                }
                // Removal waits until the scan is done, so the list is not changed while it is
                // being indexed.
                items.removeAll(itemsToRemove);
            }
            AccountListSpinnerAdapter adapter = new AccountListSpinnerAdapter(getActivity(), (List<BankAccount>) items);
            // Wraps the accounts with a please-select prompt; the submit listener treats a spinner
            // position of 0 or below as no account chosen.
            NothingSelectedSpinnerAdapter spinnerAdapter = new NothingSelectedSpinnerAdapter(getContext(), adapter, getString(R.string.please_select));
            accountListSpinner.setAdapter(spinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bill_payment_topup_fragment, container, false);
        recycler_offer = view.findViewById(R.id.recycler_offer);
        // The offers list is made visible only when this string resource equals the literal
        // compared here; otherwise its visibility stays as the layout sets it.
        if (getString(R.string.verifid_bank_name).equals("CitizensBank")) {
            recycler_offer.setVisibility(View.VISIBLE);
        }

        // These are set before the two loads start, because their callbacks and the later submit
        // path read these fields.
        utilityBillManager = new UtilityBillManager(getActivity(), AppBaseController.get().getUserSettings());
        userSettings = AppBaseController.get().getUserSettings(); // getting the user settings from app controller
        initViews(view);
        // Loads payable accounts asynchronously; the list arrives in didFetchBankAccounts, which
        // fills accountListSpinner, so initViews must run before this call.
        new AccountManager(getActivity(), AppBaseController.get().getUserSettings()).fetchBankAccounts(this, AppBaseController.get().getUserSettings().customerId, AccountTypeKeys.Payables);

        accessToken = userSettings.access_token;
        manager = new RetrofitUserAccManager(getActivity(), AppBaseController.get().getUserSettings());
        // The history of earlier top-up numbers arrives in onFetchData.
        manager.fetchPreviousTopUpMobileNumbers("Bearer " + accessToken, TopUpPaymentFragment.this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10007 is the request code that gotoContactListActivity uses to start the contact list;
        // the picked number and name come back as extras keyed by BundleKeys names.
        if (resultCode == Activity.RESULT_OK && requestCode == 10007) {
            Bundle bundle = data.getExtras();
            String mobileNumber = bundle.getString(BundleKeys.MobileNumber.name());
            String contactName = bundle.getString(BundleKeys.ContactName.name());

            contactNameTextView.setText(contactName);
            mobileNumberEditText.setText(mobileNumber);

            // Keeping the picked contact lets didSubmit save it after a successful payment.
            mSelectedContact = new Contact();
            mSelectedContact.setDisplayName(contactName);
            mSelectedContact.addMobileNumber(mobileNumber);
        }
    }

    private void initViews(View view) {
        mobileOperatorSpinner = view.findViewById(R.id.mobileOperatorSpinner);
        recycler_operators = view.findViewById(R.id.recycler_operators);
        operator_container = view.findViewById(R.id.operator_container);
        textView_operatorName = view.findViewById(R.id.textView_operatorName);
        // Every MobileOperator value is listed in a horizontal row; taps come back through
        // onSelectedOperator.
        OperatorsRecyclerAdapter adapter = new OperatorsRecyclerAdapter(getContext(), Arrays.asList(MobileOperator.values()),
                this);
        recycler_operators.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler_operators.setLayoutManager(layoutManager);
        recycler_operators.setAdapter(adapter);

        accountListSpinner = view.findViewById(R.id.accountListSpinner);
        amountEditText = view.findViewById(R.id.amountEditText);
        submitButton = view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(submitButtonClickListener);

        contactNameTextView = view.findViewById(R.id.contactNameTextView);
        mobileNumberEditText = view.findViewById(R.id.mobileNumberEditText);

        paidRadioGroup = view.findViewById(R.id.paidRadioGroup);
        prepaidRadioButton = view.findViewById(R.id.prepaidRadioButton);
        postpaidRadioButton = view.findViewById(R.id.postpaidRadioButton);
        skittoRadioButton = view.findViewById(R.id.skittoRadioButton);

        contactButton = view.findViewById(R.id.contactsButton);
        contactButton.setImageResource(R.drawable.ic_contacts);
        contactButton.setOnClickListener(view1 -> {
            // Opens the contact list straight away when READ_CONTACTS is already granted;
            // otherwise asks for it with code 1001, and onRequestPermissionsResult opens the list
            // once it is granted.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS},
                        1001);
            } else {
                gotoContactListActivity();
            }
        });

        tpinEditTextInputLayer = view.findViewById(R.id.tpinEditTextInputLayer);
        // The PIN field is shown only when PIN entry is enabled, and the submit listener requires
        // a PIN under the same condition.
        if (AppBaseController.get().isEnabledTpin()) {
            tpinEditTextInputLayer.setVisibility(View.VISIBLE);
        } else {
            tpinEditTextInputLayer.setVisibility(View.GONE);
        }

        tpinEditText = view.findViewById(R.id.tpinEditText);
    }

    private void gotoContactListActivity() {

        Intent intent = new Intent(getContext(), ContactsListActivity.class);
        // Started from the host activity with request code 10007, the code that onActivityResult
        // checks.
        getActivity().startActivityForResult(intent, 10007);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            // A denial or an empty result array does nothing and leaves the user on the form.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoContactListActivity();
            }
        }
    }

    /**
     * Checks the form in a fixed order (operator, number, bill type, amount, account, PIN),
     * reports the first failure through didError and stops there; on success it stores the params
     * and opens the confirmation dialog.
     */
    private final View.OnClickListener submitButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                if (mobileOperator == null) {
                    didError(getString(R.string.select_operator));
                    return;
                }

                final MobileNumber mobileNumber = new MobileNumber();

                mobileNumber.BillAcNo = mobileNumberEditText.getText().toString();

                if (mobileNumber.BillAcNo.trim().equals("")) {
                    didError(getString(R.string.type_or_select_mobile_number));
                    return;
                }

                // in case of space in number remove space
                mobileNumber.BillAcNo = mobileNumber.BillAcNo.replace(" ", "");

                // in case if - in number remove this
                mobileNumber.BillAcNo = mobileNumber.BillAcNo.replace("-", "");

                // now take only last 11 digits and trim +88 and 88
                try {
                    // Keeps only the last 11 characters, so a 13-character string loses its first
                    // two; a string shorter than 11 makes substring throw, and the catch leaves it
                    // unchanged for the validator to judge.
                    mobileNumber.BillAcNo = mobileNumber.BillAcNo.substring(mobileNumber.BillAcNo.length() - 11);
                } catch (Exception e) {
                }

                if (!Validator.isValidMobileNumberBD(getActivity(), TopUpPaymentFragment.this, mobileNumber.BillAcNo)) {
                    didError(getString(R.string.invalid_mobile_number));
                    return;
                }

                // With none of the three buttons checked, the form is rejected.
                if (prepaidRadioButton.isChecked()) {
                    mobileNumber.BillType = PREPAID;
                } else if (postpaidRadioButton.isChecked()){
                    mobileNumber.BillType = POSTPAID;
                } else if (skittoRadioButton.isChecked()) {
                    mobileNumber.BillType = SKITTO;
                } else {
                    didError(getString(R.string.prepaid_or_postpaid));
                    return;
                }

                // Empty or non-numeric text throws NumberFormatException, which the catch at the
                // end of this method turns into the type-amount message.
                Double amount = Double.parseDouble(amountEditText.getText().toString());

                // Rejects fractions: 150.0 gives 150.0 − 150 = 0 and passes, while 150.5 rounds to
                // 151 and leaves −0.5, so it is refused.
                double decimal = amount - (int) Math.round(amount);
                if (decimal != 0.0) {
                    didError(getString(R.string.type_amount_without_fraction));
                    return;
                }

                if (accountListSpinner.getSelectedItemPosition() <= 0) {
                    didError(getString(R.string.select_bank_account));
                    return;
                }

                // A blank PIN fails only when PIN entry is enabled; when it is disabled, the empty
                // text is still passed into the header.
                if (tpinEditText.length() == 0 && AppBaseController.get().isEnabledTpin()) {
                    didError(getString(R.string.tpin_required));
                    return;
                }

                mSelectedBankAccount = (BankAccount) accountListSpinner.getSelectedItem();

                // The last argument is null here, whereas transfer passes its otp in the same
                // position.
                topHeaderParams = new CommonHeaderParams(userSettings,
                        UtilityServiceBillActionType.Payment.toString(),
                        UtilityServiceProviderType.SSLTOPUP.name(),
                        tpinEditText.getText().toString(),
                        null);

                topupPaymentBodyParams = new TopupPaymentBodyParamsUtility(mobileOperator, mobileNumber, mSelectedBankAccount, amount);
                // Nothing is sent yet; payment starts only when the dialog calls didConfirm.
                promptForConfirmation(topupPaymentBodyParams);

            } catch (NumberFormatException n) {
                didError(getString(R.string.type_amount));
            }
        }
    };

    @Override
    public void didSubmit(String message, String reference) {

        MobileRechargeManager mobileRechargeManager = new MobileRechargeManager(getContext());
        // Only a contact picked from the contact list since the form was last cleared is saved;
        // clearUI forgets it, so a number typed later is not saved as that contact.
        if (mSelectedContact != null) {
            mobileRechargeManager.saveContact(mSelectedContact);
        }

        AlertMessage.show(getActivity(),  message, true);
        clearUI();
    }

    private void clearUI() {
        amountEditText.setText("");

        contactNameTextView.setText("");
        mobileNumberEditText.setText("");
        mSelectedContact = null;
        tpinEditText.setText("");

        // Clearing the group means the next submission must choose a bill type again; the
        // operator, the account and the stored params are not reset.
        paidRadioGroup.clearCheck();
    }

    private void promptForConfirmation(TopupPaymentBodyParamsUtility topupPaymentBodyParams) {
        ConfirmUtilityAmountDialogFragment dialogFragment = ConfirmUtilityAmountDialogFragment.newInstance(topupPaymentBodyParams);
        dialogFragment.setConfirmFragmentListener(this);
        // Shown on the host activity's fragment manager; the dialog reports back through
        // didConfirm or cancelConfirm.
        dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
    }

    @Override
    public void didConfirm() {

        // Guards against a confirmation that arrives before the submit path has built both params.
        if (topHeaderParams==null || topupPaymentBodyParams ==null) {
            return;
        }
        // The empty last argument fills the slot that didType2Fa later fills with the typed OTP.
        utilityBillManager.paymentTopUp(this, topHeaderParams.toJson(), topupPaymentBodyParams.toJson(), "");
    }

    @Override
    public void cancelConfirm() {

    }

    @Override
    public void askFor2fa(String message,  boolean setFlagTobeOtpFilled) {

        try {
            // An empty anonymous credential is handed to the prompt; any exception, such as a host
            // activity that is not an AppCompatActivity, is printed and no prompt appears.
            SecurityCredential credential = new SecurityCredential() {
            };
            utilityBillManager.promptToAuthenticateUserBy2FA(((AppCompatActivity) getActivity()), this, credential, message, setFlagTobeOtpFilled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didType2Fa(Auth2FAProviderType authType, SecurityCredential credential) {

        // Resends the params stored at submit time, now with the OTP from the returned credential,
        // so it depends on those fields still being set.
        utilityBillManager.paymentTopUp(this, topHeaderParams.toJson(), topupPaymentBodyParams.toJson(),  credential.getOtp());

    }

    @Override
    public void didClickCancel(Auth2FAProviderType authType) {
        // Makes the submit button usable again after the 2FA prompt is cancelled.
        submitButton.setEnabled(true);
    }

    public double getAmount() {
        // An empty field gives 0.0; any other non-numeric text makes parseDouble throw to the
        // caller.
        return amountEditText.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(amountEditText.getText().toString());
    }

    /**
     * Repeats the submit validation with two differences: it has no whole-number check on the
     * amount, and it puts the given otp into the header instead of null. Like the submit path, it
     * ends at the confirmation dialog.
     */
    private void transfer(String pinId ,String otp, double amount) {
        try {

            final MobileNumber mobileNumber = new MobileNumber();

            mobileNumber.BillAcNo = mobileNumberEditText.getText().toString();

            if (mobileNumber.BillAcNo.trim().equals("")) {
                didError(getString(R.string.type_or_select_mobile_number));
                return;
            }

            // in case of space in number remove space
            mobileNumber.BillAcNo = mobileNumber.BillAcNo.replace(" ", "");

            // in case if - in number remove this
            mobileNumber.BillAcNo = mobileNumber.BillAcNo.replace("-", "");

            // now take only last 11 digits and trim +88 and 88
            try {
                mobileNumber.BillAcNo = mobileNumber.BillAcNo.substring(mobileNumber.BillAcNo.length() - 11);
            } catch (Exception e) {
            }

            if (!Validator.isValidMobileNumberBD(getActivity(), TopUpPaymentFragment.this, mobileNumber.BillAcNo)) {
                didError(getString(R.string.invalid_mobile_number));
                return;
            }

            if (prepaidRadioButton.isChecked()) {
                mobileNumber.BillType = PREPAID;
            } else if (postpaidRadioButton.isChecked()){
                mobileNumber.BillType = POSTPAID;
            }  else if (skittoRadioButton.isChecked()) {
                mobileNumber.BillType = SKITTO;
            }
            else {
                didError(getString(R.string.prepaid_or_postpaid));
                return;
            }

            Double newamount = Double.parseDouble(amountEditText.getText().toString());

            if (accountListSpinner.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_bank_account));
                return;
            }

            if (tpinEditText.length() == 0 && AppBaseController.get().isEnabledTpin()) {
                didError(getString(R.string.tpin_required));
                return;
            }

            mSelectedBankAccount = (BankAccount) accountListSpinner.getSelectedItem();

            topHeaderParams = new CommonHeaderParams(userSettings,
                    UtilityServiceBillActionType.Payment.toString(),
                    UtilityServiceProviderType.SSLTOPUP.name(),
                    tpinEditText.getText().toString(),
                    otp);

            topupPaymentBodyParams = new TopupPaymentBodyParamsUtility(mobileOperator, mobileNumber, mSelectedBankAccount, newamount);
            promptForConfirmation(topupPaymentBodyParams);

        } catch (NumberFormatException n) {
            didError(getString(R.string.type_amount));
        }
    }

    @Override
    public void onSelectedOperator(MobileOperator operator) {
        // Stored for the submit listener, and the operator's name resource is shown as feedback.
        mobileOperator = operator;

        textView_operatorName.setText(operator.getStringResId());

        // The extra bill-type button is offered only for the one operator whose id matches the
        // constant compared here.
        if (Objects.equals(mobileOperator.getOperatorId(), MobileOperator.Grameenphone.getOperatorId())) {
            skittoRadioButton.setVisibility(View.VISIBLE);
        } else {
            skittoRadioButton.setVisibility(View.INVISIBLE);
            // If that now-hidden button was checked, the check is cleared so a bill type the user
            // can no longer see is not submitted.
            if (skittoRadioButton.isChecked()) paidRadioGroup.clearCheck();
        }

    }

    @Override
    public void onFetchData(List<TopUpMobileNumbers> data, APIStatus status, String errorMessage) {
        // A failed or empty response is ignored without a message, leaving the offers list as it
        // was.
        if (data == null || status != APIStatus.OK) return;
        if (recycler_offer != null) {
            recycler_offer.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recycler_offer.setLayoutManager(layoutManager);
            // The fragment is passed as both listeners; picks from this list arrive in
            // onSelectedContact.
            adapter = new TopUpFavoriteNumbersAdapter(getContext(), data, this, this);
            recycler_offer.setAdapter(adapter);
        }
    }

    @Override
    public void onSelectedContact(String _mobile, String _amount) {

        // Fills only the number and the amount; mSelectedContact is not set, so a payment started
        // from here saves no contact in didSubmit.
        mobileNumberEditText.setText(_mobile);
        amountEditText.setText(_amount);
    }
}
