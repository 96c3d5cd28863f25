/*
 * Runs a cheque-book order form. Picking a Payee account fetches that account's cheque
 * definitions, and picking a definition shows its charges. A delivery branch can come from a
 * spinner or from a search activity, and then the form is submitted. onCreateView binds the views
 * and starts the account, branch-info and branch-list fetches, whose callbacks fill the spinners.
 * Submit checks the selections, builds reqPrms and hands it to RequestManager; the 2FA path later
 * resends that same reqPrms with an OTP, so it depends on a submit having run first. bankBranchID
 * and mSelectedChequeDefinition are written by selection callbacks and read only at submit.
 */
package com.norsavio.touchlibrary.request;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models.BankBranchInfoJBL;
import com.norsavio.touchlibrary.acsummary.AccOpening.Adapters.BranchListInfoSpinnerAdapter;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.acsummary.models.ChequeCharge;
import com.norsavio.touchlibrary.acsummary.models.ChequeDefination;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;
import com.norsavio.touchlibrary.request.business.RequestManager;
import com.norsavio.touchlibrary.request.listeners.OnCustomerOrderChequeRequestListener;
import com.norsavio.touchlibrary.request.params.ChequeBookRequestParams;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.transfer.SearchBranchActivity;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.transfer.models.BankBranch;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements the listener interfaces the managers call back into, so most replies land on this
 * fragment's methods; cheque definitions instead come back on the onFetchChequeDefinitionList
 * field.
 */
public class OrderCheqheRequestFragmentCustomerRequestListener extends Fragment implements OnSubmissionListener,
        UserAccountManager.AuthenticationDialogFragmentListener, OnCustomerOrderChequeRequestListener,
        RequestManager.OnFetchLeafsListener,
        AccountManager.OnAccountListListener,
        AccountManager.OnBankBranchInfoListListenerJBL,
        TransactionManager.OnBranchListListener {
    Button btnSubmit;
    EditText etLeafNo, tpinEditText;
    TextInputLayout tpinTextInputLayout;

    private AccountManager accountManager;
    /**
     * Passed unchanged as the argument of fetchBankBranchInfoJBLList; nothing in this class
     * changes it.
     */
    private String value = "0";
    /**
     * Backing list for the leaf spinner; fetchedLeafs refills it and didError empties it, each
     * time setting a new adapter over this same list.
     */
    ArrayList<String> leafsList = new ArrayList<>();
    private Spinner spnrAccountList, spnrBranchList;
    /**
     * Delivery branch id sent on submit, written both by deliveryBranchClick and by
     * setSelectedDeliveryBranch, so whichever ran last decides the value.
     */
    private String bankBranchID = "";
    private BankBranchInfoJBL selectedBankBranch;
    Toolbar customActionBar;
    private UtilityBillManager utilityBillManager;
    private RequestManager requestManager;
    private TransactionManager transactionManager;
    /**
     * Set from the search result together with bankBranchID; submit reads only bankBranchID.
     */
    private BankBranch mSelectedDeliveryBranch;
    private EditText selectDeliveryBranchEditText;
    /**
     * Built fresh on each submit tap and kept so requestNewOrderChequeJBL can resend the same
     * parameters with an OTP.
     */
    private ChequeBookRequestParams reqPrms;
    Spinner spinnerLeafNo, chargeDefinitionSpinner;
    LinearLayout chargeDetailsContainer;
    TextView tvChargeDetails;
    /**
     * Indexed by chargeDefinitionSpinner position, so it is replaced together with that spinner's
     * adapter on every definition fetch.
     */
    List<ChequeDefination> chequeDefinationList;
    /**
     * Null until a definition is picked and reset to null on each new fetch; submit stops while it
     * is null.
     */
    ChequeDefination mSelectedChequeDefinition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists so the list is non-null before the first definition fetch
        // replaces it.
        chequeDefinationList = new ArrayList<>();
    }

    /**
     * Reports failures from the managers and from submit validation, then empties the leaf spinner
     * and restores the account spinner's prompt.
     */
    @Override
    public void didError(String message) {
        AlertMessage.show(getActivity(), message, false);
        leafsList.clear();
        // A new adapter is set over the now-empty leafsList instead of notifying the old one.
        ArrayAdapter<String> leaf = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, leafsList);
        leaf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLeafNo.setAdapter(leaf);
        clearUI();
    }

    @Override
    public void didSubmitChequeRequest(String refNo, String statusText) {
        AlertMessage.show(getContext(), statusText, true);
        clearUI();
    }

    /**
     * Wraps the account spinner's current adapter in a NothingSelectedSpinnerAdapter so the prompt
     * row shows at position 0 again and submit's position-0 check applies.
     */
    private void clearUI() {
        NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(
                getActivity(),
                spnrAccountList.getAdapter(),
                getString(R.string.select_bank_account));
        spnrAccountList.setAdapter(nothingSelectedSpinnerAdapter);
    }

    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> bankAccountList, AccountTypeKeys accountType) {
        // Only the Payee list, the accounts a cheque book can be drawn on, fills the spinner, in
        // whatever order the two replies arrive.
        if (accountType != AccountTypeKeys.Payee) return;
        // The prompt row from NothingSelectedSpinnerAdapter takes position 0, which is why submit
        // treats position 0 as no account chosen.
        AccountListSpinnerAdapter sp = new AccountListSpinnerAdapter(getActivity(), bankAccountList);
        NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(
                getActivity(),
                sp,
                getString(R.string.select_bank_account));
        spnrAccountList.setAdapter(nothingSelectedSpinnerAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_order_cheque_fragment, container, false);
        //For JBL Theme
        if (Objects.equals(getString(R.string.verifid_bank_name), "JBL")) {
            customActionBar = (Toolbar) root.findViewById(R.id.cheque_action_bar);
            customActionBar.setVisibility(View.VISIBLE);
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // The cast requires the host activity to be an AppCompatActivity.
            activity.setSupportActionBar(customActionBar);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                final String colorCode = "#0c8854";
                String title = "Order Cheque Request";
                // Html.fromHtml wraps the title in a font tag so the title text is drawn in
                // colorCode.
                actionBar.setTitle(Html.fromHtml("<font color=" + "'" + colorCode + "'" + ">" + title + "</font>"));
                actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            }
        } else {
            ActivityUtility.setActionBarTitle(getContext(), getString(R.string.request_to_order_cheque));
        }

        etLeafNo = (EditText) root.findViewById(R.id.etLeafNo);
        spinnerLeafNo = root.findViewById(R.id.spinnerLeafNo);
        spnrBranchList = root.findViewById(R.id.spnrBranchList);
        tpinEditText = root.findViewById(R.id.tpinEditText);
        tpinTextInputLayout = root.findViewById(R.id.tpinTextInputLayout);
        chargeDetailsContainer = root.findViewById(R.id.charge_details_container);
        tvChargeDetails = root.findViewById(R.id.tv_charge_details);
        chargeDefinitionSpinner = root.findViewById(R.id.spngChequeDefination);
        chargeDefinitionSpinner.setOnItemSelectedListener(onChequeDefinitionItemSelected);

        // When isThisUtbl is true the leaf spinner replaces the free-text leaf field; INVISIBLE
        // keeps the field's space in the layout.
        if (AppBaseController.get().isThisUtbl()) {
            spinnerLeafNo.setVisibility(View.VISIBLE);
            etLeafNo.setVisibility(View.INVISIBLE);
        }
        // The TPIN field is shown only when enabled, but submit reads tpinEditText's text either
        // way.
        if (AppBaseController.get().isEnabledTpin()) {
            tpinTextInputLayout.setVisibility(View.VISIBLE);
        } else {
            tpinTextInputLayout.setVisibility(View.GONE);
        }
        utilityBillManager = new UtilityBillManager(getActivity(), AppBaseController.get().getUserSettings());
        requestManager = new RequestManager(getActivity(), AppBaseController.get().getUserSettings());
        accountManager = new AccountManager(getActivity(), AppBaseController.get().getUserSettings());
        UserSettings settings = AppBaseController.get().getUserSettings();
        // Two account fetches share this listener; didFetchBankAccounts keeps only the Payee
        // reply, so this All reply does not fill the spinner.
        accountManager.fetchBankAccounts(this, settings.customerId, AccountTypeKeys.All);
        // The reply fills spnrBranchList through didFetchBankBranchInfoJBL.
        accountManager.fetchBankBranchInfoJBLList(this, value);
        spnrAccountList = root.findViewById(R.id.spnrAccountList);
        // Each account selection starts a cheque-definition fetch for that account.
        spnrAccountList.setOnItemSelectedListener(spnetAccountClick);
        spnrBranchList.setOnItemSelectedListener(deliveryBranchClick);
        btnSubmit = (Button) root.findViewById(R.id.submitButton);
        // This second fetch asks for Payee accounts, the list the account spinner shows.
        accountManager.fetchBankAccounts(OrderCheqheRequestFragmentCustomerRequestListener.this, settings.customerId, AccountTypeKeys.Payee);
        // Checks run in order, account first and then definition; a failed check goes through
        // didError, which also resets the account spinner.
        btnSubmit.setOnClickListener(v -> {
            reqPrms = new ChequeBookRequestParams();

            // Position 0 is the prompt row added by NothingSelectedSpinnerAdapter.
            if (spnrAccountList.getSelectedItemPosition() == 0) {
                didError(getString(R.string.select_bank_account));
                return;
            }

            if (mSelectedChequeDefinition == null) {
                didError("Please select Cheque Definition.");
                return;
            }

            // The cast relies on items past the prompt row being the BankAccount objects supplied
            // by AccountListSpinnerAdapter.
            BankAccount ba = (BankAccount) spnrAccountList.getSelectedItem();
            reqPrms.accountNo = ba.accountNo();
            reqPrms.branchId = ba.branchId();
            // Stays "" until a row is picked in spnrBranchList or a branch is found by search.
            reqPrms.delivaryBranchId = bankBranchID;
            reqPrms.definitionId = mSelectedChequeDefinition.getInsT_DEF_ID();
            // The empty last argument is the OTP slot, which requestNewOrderChequeJBL fills when
            // the request is resent after 2FA.
            requestManager.RequestToCheckBook(OrderCheqheRequestFragmentCustomerRequestListener.this, this, reqPrms, tpinEditText.getText().toString(), "");

        });

        // The edit text and the button share one listener, so either opens the branch search.
        selectDeliveryBranchEditText = root.findViewById(R.id.selectDeliveryBranchEditText);
        selectDeliveryBranchEditText.setOnClickListener(selectBranchClickListener);
        root.findViewById(R.id.selectBranchButton).setOnClickListener(selectBranchClickListener);

        //For Select Branch Activity
        transactionManager = new TransactionManager(getActivity(), AppBaseController.get().getUserSettings());
        // Its reply goes to didLoadBranchList, which leaves the UI unchanged.
        transactionManager.fetchBranchList(this);
        return root;
    }


    /**
     * Replaces the definition list and rebuilds the spinner with one name per definition, in the
     * same order, so spinner positions match list indexes.
     */
    private final RequestManager.OnFetchData<List<ChequeDefination>> onFetchChequeDefinitionList = new RequestManager.OnFetchData<List<ChequeDefination>>() {
        @Override
        public void onDataFetched(List<ChequeDefination> result) {
            chequeDefinationList = result;
            List<String> criteriaListNames = new ArrayList<>();

            for (ChequeDefination item : chequeDefinationList) {
                criteriaListNames.add(item.getInsT_DEF_NM());
            }

            ArrayAdapter<String> criteriaAdapter = new ArrayAdapter<>(
                    requireActivity(),
                    android.R.layout.simple_spinner_dropdown_item,
                    criteriaListNames
            );
            criteriaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Cleared before the new adapter is set so submit stays blocked until a definition
            // from the new list is selected.
            mSelectedChequeDefinition = null;
            chargeDefinitionSpinner.setAdapter(criteriaAdapter);
        }

        @Override
        public void onError(String message) {
            AlertMessage.show(getActivity(), message, false);
            // Errors reuse onDataFetched with an empty list, which empties the spinner and clears
            // the selected definition.
            onDataFetched(new ArrayList<>());
        }
    };

    AdapterView.OnItemSelectedListener onChequeDefinitionItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes chequeDefinationList directly because this spinner's adapter has no
            // prompt row.
            mSelectedChequeDefinition = chequeDefinationList.get(position);

            // Step 1: Extract relevant charge details
            StringBuilder chargeBuilder = new StringBuilder();
            String charge = "";
            String vat = "";

            // An entry with an amount whose narration starts with "charge" or "vat", ignoring
            // case, overwrites that slot, so the last match wins; an entry without an amount puts
            // its bare narration in the charge slot and ends the scan. Example: Charge fee 200
            // then VAT 30 gives "Charge fee: 200 BDT" and "VAT: 30 BDT" on two lines.
            for (ChequeCharge itemCharge : mSelectedChequeDefinition.getChargeList()) {
                if (itemCharge.getTranS_AMOUNT() != null && !itemCharge.getTranS_AMOUNT().isEmpty()) {
                    if (itemCharge.getNarration().toLowerCase().startsWith("charge")) {
                        charge = itemCharge.getNarration() + ": " + itemCharge.getTranS_AMOUNT() + " BDT";
                    } else if (itemCharge.getNarration().toLowerCase().startsWith("vat")) {
                        vat = itemCharge.getNarration() + ": " + itemCharge.getTranS_AMOUNT() + " BDT";
                    }
                } else {
                    charge = itemCharge.getNarration();
                    break;
                }
            }

            // Step 2: Add available charges to builder
            if (!charge.isEmpty()) chargeBuilder.append(charge).append("\n");
            else chargeBuilder.append("Charge: N/A\n");

            // The VAT line is added only when one was found; unlike the charge line it has no N/A
            // placeholder.
            if (!vat.isEmpty()) chargeBuilder.append(vat).append("\n");

            // Step 3: Show or hide and update TextView
            if (!chargeBuilder.toString().isEmpty()) {
                chargeDetailsContainer.setVisibility(View.VISIBLE);
                tvChargeDetails.setText(chargeBuilder.toString());
            } else {
                chargeDetailsContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };


    /**
     * Fetches cheque definitions for the selected account's number and branch; any exception from
     * the cast or the call is printed and the spinner keeps working.
     */
    AdapterView.OnItemSelectedListener spnetAccountClick = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            BankAccount bankAccount = (BankAccount) spnrAccountList.getSelectedItem();

            try {
                requestManager.GetChequeBookDefinationDetailsList(onFetchChequeDefinitionList, bankAccount.accountNo(), bankAccount.branchId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Copies the picked branch's brancH_ID into bankBranchID; if the cast or the field read
     * throws, the exception is printed and bankBranchID keeps its previous value.
     */
    AdapterView.OnItemSelectedListener deliveryBranchClick = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            try {
                BankBranchInfoJBL branchInfoJBL = (BankBranchInfoJBL) parent.getSelectedItem();
                selectedBankBranch = branchInfoJBL;
                bankBranchID = selectedBankBranch.brancH_ID;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Starts SearchBranchActivity with an empty extras bundle under request code 1006, which
     * onActivityResult matches to read the chosen branch back.
     */
    private final View.OnClickListener selectBranchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchBranchActivity.class);
            Bundle extras = new Bundle();
            intent.putExtras(extras);
            startActivityForResult(intent, 1006);
        }
    };

    /**
     * Shows the searched branch in the edit text and makes its branchId the delivery id for
     * submit, overriding any spinner choice until the spinner selection changes again.
     */
    public void setSelectedDeliveryBranch(BankBranch branch) {
        selectDeliveryBranchEditText.setText(branch.toString());
        mSelectedDeliveryBranch = branch;
        bankBranchID = branch.branchId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are read, so a cancelled search keeps the current delivery
        // branch.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            switch (requestCode) {
                case 1006:
                    // The branch comes back as a Serializable stored under the name of the
                    // BranchName key.
                    BankBranch branch = (BankBranch) extras.getSerializable(TransferBundleKeys.BranchName.name());
                    setSelectedDeliveryBranch(branch);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void fetchedLeafs(List<String> leafs) {
        leafsList.clear();
        leafsList.addAll(leafs);
        ArrayAdapter<String> leaf = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, leafsList);
        leaf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLeafNo.setAdapter(leaf);
    }

    @Override
    public void didFetchBankBranchInfoJBL(List<? extends BankBranchInfoJBL> bankBranchInfoJBLS) {
        // Wrapped with a prompt row so the first entry is the select-branch hint rather than a
        // real branch.
        BranchListInfoSpinnerAdapter sp = new BranchListInfoSpinnerAdapter(getContext(), bankBranchInfoJBLS);
        NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(
                getContext(),
                sp,
                getString(R.string.select_bank_branch));
        spnrBranchList.setAdapter(nothingSelectedSpinnerAdapter);
    }

    /**
     * Resends reqPrms from the last submit, adding the OTP taken from the returned credential.
     */
    @Override
    public void didType2Fa(Auth2FAProviderType type, SecurityCredential security2FALoginCredential) {
        requestNewOrderChequeJBL(tpinEditText.getText().toString(), security2FALoginCredential.getOtp());
    }

    @Override
    public void didClickCancel(Auth2FAProviderType provider) {
        // Re-enables submit when the 2FA prompt is cancelled.
        btnSubmit.setEnabled(true);
    }

    private void requestNewOrderChequeJBL(String inputData, String security2FAOTP) {
        // Repeats the submit call with the stored reqPrms, reading the TPIN again from the field
        // and putting the OTP in the last slot.
        requestManager.RequestToCheckBook(OrderCheqheRequestFragmentCustomerRequestListener.this, this, reqPrms, tpinEditText.getText().toString(), security2FAOTP);
    }

    /**
     * Opens the 2FA prompt through utilityBillManager with an empty anonymous SecurityCredential
     * and this fragment as listener, so the outcome returns to didType2Fa or didClickCancel; any
     * exception is printed and no prompt is shown.
     */
    @Override
    public void askFor2fa(String message, boolean show) {
        try {
            SecurityCredential securityCredential = new SecurityCredential() {
            };
            utilityBillManager.promptToAuthenticateUserBy2FA((AppCompatActivity) getActivity(), this,
                    securityCredential, message, show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didSubmit(String refNo, String statusText) {
        // Shows refNo, not statusText, as the success message, then resets the account spinner.
        AlertMessage.show(getContext(), refNo, true);
        clearUI();
    }

    /**
     * Branch list replies are ignored; delivery branches come from the branch-info spinner and the
     * search activity.
     */
    @Override
    public void didLoadBranchList(List<BankBranch> branches) {

    }

    @Override
    public void didSendOTP(String message, String otp) {

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow replaces the content frame with JBLServiceRequestFragment and puts the swap
        // on the back stack, so Back returns to this form.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            JBLServiceRequestFragment serviceRequestFragment = new JBLServiceRequestFragment();
            transaction.replace(R.id.content_frame, serviceRequestFragment);
            transaction.addToBackStack(null);
            transaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
