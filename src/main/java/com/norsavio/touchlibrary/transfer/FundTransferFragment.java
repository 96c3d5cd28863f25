/*
 * Holds the form's choices in its views, plus three fields filled from picker results: bank,
 * branch and sourceCard. onCreateView picks the type list, wires the listeners and fetches the
 * accounts, which fill both account spinners. submit reads the amount, source and destination,
 * builds a Transfer, validates it and opens the confirmation dialog. didConfirm sends it with an
 * empty OTP, askFor2fa prompts for one, and didType2Fa sends the same transfer again with it.
 * didTransfer clears the amount and account number, refetches the accounts and offers a printable
 * receipt.
 */
package com.norsavio.touchlibrary.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.banglaqr.itclmodel.RegisteredCardList;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.models.Itemable;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.listeners.OnErrorListener;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.transfer.models.Bank;
import com.norsavio.touchlibrary.transfer.models.BankBranch;
import com.norsavio.touchlibrary.transfer.models.BankNPSB;
import com.norsavio.touchlibrary.transfer.models.Currency;
import com.norsavio.touchlibrary.transfer.models.Transfer;
import com.norsavio.touchlibrary.transfer.models.TransferType;
import com.norsavio.touchlibrary.transfer.models.TransferTypeConstant;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;
import com.norsavio.touchlibrary.utils.ui.AlertDialogManager;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer form: type, source (an account, or a registered card picked for the destination),
 * destination (an own account, an account of this bank, or another bank's account whose bank, and
 * for EFT and RTGS branch, come from the pickers) and amount, then the confirmation and OTP steps.
 * The pickers are started from the host activity, which forwards their results to this fragment.
 */
public class FundTransferFragment extends Fragment implements AccountManager.OnAccountListListener, OnErrorListener,
        ConfirmTransactionAmountDialogFragment.ConfirmFragmentListener, TransactionManager.OnFundTransferListener,
        UserAccountManager.AuthenticationDialogFragmentListener, AlertDialogManager.OnPrintListener {

    /**
     * Request codes for the three pickers; onActivityResult tells the results apart by them, so
     * they must stay distinct.
     */
    private static final int REQUEST_BANK = 2001;
    private static final int REQUEST_BRANCH = 2002;
    private static final int REQUEST_CARD = 2003;

    private Spinner transferTypeSpinner;
    private Spinner transferFromSpinner;
    private Spinner transferToSpinner;
    private TextView availableBalanceTextTv;
    private EditText selectSourceCardEditText;
    private EditText selectBankEditText;
    private EditText selectBranchEditText;
    private EditText destinationAccountEditText;
    private EditText transferAmountEditText;

    private TransactionManager transactionManager;
    /**
     * Built anew by each submit. send stamps the OTP on it, so the OTP retry resends this same
     * object.
     */
    private Transfer transfer;
    /**
     * Set only from the bank picker and cleared on each type change.
     */
    private Bank bank;
    /**
     * Cleared with every new bank and every type change, since a branch belongs to one bank.
     */
    private BankBranch branch;
    /**
     * A picked card replaces the account as the source until an account is chosen in the source
     * spinner.
     */
    private RegisteredCardList sourceCard;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_transfer, container, false);
        TextView title = view.findViewById(R.id.transferTitleTextView);
        // Without a menu item, the default title is used and the MFS type list is not considered.
        AppMenuItem menuItem = (AppMenuItem) requireActivity().getIntent().getSerializableExtra(BundleKeys.MenuItem.name());
        title.setText(menuItem == null ? getString(R.string.fund_transfer) : menuItem.getTitle());

        transferTypeSpinner = view.findViewById(R.id.transferTypeSpinner);
        transferFromSpinner = view.findViewById(R.id.transferFromSpinner);
        transferToSpinner = view.findViewById(R.id.transferToSpinner);
        availableBalanceTextTv = view.findViewById(R.id.availableBalanceTextTv);
        selectSourceCardEditText = view.findViewById(R.id.selectSourceCardEditText);
        selectBankEditText = view.findViewById(R.id.selectBankEditText);
        selectBranchEditText = view.findViewById(R.id.selectBranchEditText);
        destinationAccountEditText = view.findViewById(R.id.destinationAccountEditText);
        transferAmountEditText = view.findViewById(R.id.transferAmountEditText);

        // The MFS tile lists the wallets; the transfer tile lists JBL's own-bank and other-bank
        // types, other builds their common list.
        List<Itemable> types = new ArrayList<>();
        if (menuItem != null && menuItem.getKey() == AppMenuItem.MenuKey.MFS) {
            types.addAll(AppBaseController.get().getTransferTypesMFS());
        } else if (getString(R.string.verifid_bank_name).equals("JBL")) {
            types.addAll(AppBaseController.get().getTransferTypesOwnBankJBL());
            types.addAll(AppBaseController.get().getTransferTypesOthersBankJBL());
        } else {
            types.addAll(AppBaseController.get().getTransferTypes());
        }
        // type() casts the selected item to TransferType, so every entry in this list has to be
        // one.
        transferTypeSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, types));
        transferTypeSpinner.setOnItemSelectedListener(typeSelectedListener);
        transferFromSpinner.setOnItemSelectedListener(sourceSelectedListener);
        selectSourceCardEditText.setOnClickListener(v -> pickCard());
        selectBankEditText.setOnClickListener(v -> pickBank());
        selectBranchEditText.setOnClickListener(v -> pickBranch());
        view.findViewById(R.id.submitTransferButton).setOnClickListener(v -> submit());

        // One manager serves every send, including the OTP retry.
        transactionManager = new TransactionManager(getActivity(), AppBaseController.get().getUserSettings());
        fetchAccounts();
        return view;
    }

    private void fetchAccounts() {
        new AccountManager(getActivity(), AppBaseController.get().getUserSettings())
                .fetchBankAccounts(this, AppBaseController.get().getUserSettings().customerId, AccountTypeKeys.Payables);
    }

    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> accountList, AccountTypeKeys type) {
        // The reply may arrive after the fragment has left its activity.
        if (!isAdded()) return;
        // Both spinners get the same accounts behind a "please select" row. The source spinner
        // feeds submit, and the destination spinner is read only for own-account types.
        transferFromSpinner.setAdapter(new NothingSelectedSpinnerAdapter(getContext(),
                new AccountListSpinnerAdapter(getActivity(), accountList), getString(R.string.please_select)));
        transferToSpinner.setAdapter(new NothingSelectedSpinnerAdapter(getContext(),
                new AccountListSpinnerAdapter(getActivity(), accountList), getString(R.string.please_select)));
    }

    private TransferTypeConstant type() {
        // Read at each call, so the pickers and submit follow the current choice.
        return ((TransferType) transferTypeSpinner.getSelectedItem()).getKey();
    }

    /**
     * Own-account types take the destination from transferToSpinner instead of the typed account
     * number.
     */
    private static boolean toOwnAccount(TransferTypeConstant type) {
        return type == TransferTypeConstant.OWN_AC || type == TransferTypeConstant.JBL_OWN_TO_OWN;
    }

    /**
     * EFT, RTGS, NPSB and OTHER_ACCOUNT need a bank; only EFT and RTGS also need a branch, so NPSB
     * asks for a bank alone.
     */
    private static boolean needsBank(TransferTypeConstant type) {
        return type == TransferTypeConstant.EFT || type == TransferTypeConstant.RTGS || type == TransferTypeConstant.NPSB
                || type == TransferTypeConstant.OTHER_ACCOUNT;
    }

    private static boolean needsBranch(TransferTypeConstant type) {
        return type == TransferTypeConstant.EFT || type == TransferTypeConstant.RTGS;
    }

    private final AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TransferTypeConstant type = type();
            // A bank or branch picked for the previous type is dropped, because the pickers are
            // started with the type.
            bank = null;
            branch = null;
            selectBankEditText.setText("");
            selectBranchEditText.setText("");
            // Example: OWN_AC shows the destination spinner and hides the account box, bank and
            // branch; RTGS hides the spinner and shows the account box, bank and branch.
            transferToSpinner.setVisibility(toOwnAccount(type) ? View.VISIBLE : View.GONE);
            destinationAccountEditText.setVisibility(toOwnAccount(type) ? View.GONE : View.VISIBLE);
            selectBankEditText.setVisibility(needsBank(type) ? View.VISIBLE : View.GONE);
            selectBranchEditText.setVisibility(needsBranch(type) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private final AdapterView.OnItemSelectedListener sourceSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            BankAccount source = (BankAccount) transferFromSpinner.getSelectedItem();
            // With no account selected, the balance text is blanked.
            availableBalanceTextTv.setText(source == null ? "" : getString(R.string.available_balance) + ": " + source.availableBalance());
            // An account and a card are not both the source.
            if (source != null) {
                sourceCard = null;
                selectSourceCardEditText.setText("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * The card list takes the destination the card is to pay.
     */
    private void pickCard() {
        BankAccount destination = destination();
        // The destination must be known first, since the card list is opened for it.
        if (destination == null) {
            didError(getString(R.string.transfer_select_destination));
            return;
        }
        Intent intent = new Intent(getActivity(), PaymentCardListActivity.class);
        intent.putExtra(TransferBundleKeys.Destination.name(), destination);
        requireActivity().startActivityForResult(intent, REQUEST_CARD);
    }

    private void pickBank() {
        Intent intent = new Intent(getActivity(), OtherBanksActivity.class);
        // The current type's name goes with the request under the transferType key.
        intent.putExtra(BundleKeys.transferType.name(), type().name());
        requireActivity().startActivityForResult(intent, REQUEST_BANK);
    }

    private void pickBranch() {
        // The branch list needs the chosen bank, so a missing bank stops here with an error.
        if (bank == null) {
            didError(getString(R.string.select_bank));
            return;
        }
        Intent intent = new Intent(getActivity(), OtherBankBranchActivity.class);
        intent.putExtra(BundleKeys.transferType.name(), type().name());
        intent.putExtra(BundleKeys.Bank.name(), bank);
        requireActivity().startActivityForResult(intent, REQUEST_BRANCH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a reply without data keeps the earlier choice.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == REQUEST_BANK) {
            // The bank picker answers NPSB with its own model.
            BankNPSB npsb = (BankNPSB) data.getSerializableExtra(BundleKeys.BankNPSB.name());
            if (npsb != null) {
                // The NPSB reply is copied into a Bank, so send and the text box use one model.
                bank = new Bank();
                bank.bankId = npsb.banK_CODE;
                bank.bankName = npsb.banK_NAME;
            } else {
                bank = (Bank) data.getSerializableExtra(BundleKeys.Bank.name());
            }
            // A new bank invalidates any branch picked for the old one.
            branch = null;
            selectBankEditText.setText(bank == null ? "" : bank.bankName);
            selectBranchEditText.setText("");
        } else if (requestCode == REQUEST_BRANCH) {
            branch = (BankBranch) data.getSerializableExtra(BundleKeys.Branch.name());
            // Shown as the name with the routing number in brackets; the routing number is what
            // send passes.
            selectBranchEditText.setText(branch == null ? "" : branch.branchName + " (" + branch.routingNumber + ")");
        } else if (requestCode == REQUEST_CARD) {
            sourceCard = (RegisteredCardList) data.getSerializableExtra(TransferBundleKeys.Source.name());
            selectSourceCardEditText.setText(sourceCard == null ? "" : sourceCard.toString());
            // Moves the source spinner to its first row, the prompt, so no account competes with
            // the card.
            if (sourceCard != null) transferFromSpinner.setSelection(0);
        }
    }

    private void submit() {
        TransferTypeConstant type = type();
        double amount;
        try {
            String text = transferAmountEditText.getText().toString().trim();
            // An empty box becomes 0 and goes on to validate; only text that is not a number, such
            // as "12a", stops here. "1500.50" gives 1500.5.
            amount = text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            didError(getString(R.string.type_amount));
            return;
        }
        BankAccount source = (BankAccount) transferFromSpinner.getSelectedItem();
        // A picked card wins over the spinner, and the source becomes a bare BankAccount holding
        // only the card's full PAN.
        if (sourceCard != null) {
            // A card source goes by its number; its limit is the server's to check.
            source = new BankAccount();
            source.accountNo = sourceCard.getFullPan();
        }
        transfer = new Transfer(source, destination(), amount, null, type, Currency.BDT, null, null, null);
        // validate gets this fragment as its error listener; a false result ends the submission.
        if (!transfer.validate(getActivity(), this, AppBaseController.get().getUserSettings())) return;
        // Bank and branch are checked only after validate passes, so its message comes first.
        if (needsBank(type) && bank == null) {
            didError(getString(R.string.select_bank));
            return;
        }
        if (needsBranch(type) && branch == null) {
            didError(getString(R.string.select_bank_branch));
            return;
        }
        // The dialog is given the type so it can word the message for it.
        ConfirmTransactionAmountDialogFragment dialog = new ConfirmTransactionAmountDialogFragment();
        dialog.setConfirmFragmentListener(this, type);
        dialog.setTransfer(transfer);
        dialog.show(requireActivity().getSupportFragmentManager(), "tag");
    }

    private BankAccount destination() {
        // Own-account types return the spinner's item. Other types build a fresh BankAccount
        // holding only the typed number, or return null when the box is empty.
        if (toOwnAccount(type())) return (BankAccount) transferToSpinner.getSelectedItem();
        String accountNo = destinationAccountEditText.getText().toString().trim();
        if (accountNo.isEmpty()) return null;
        BankAccount destination = new BankAccount();
        destination.accountNo = accountNo;
        return destination;
    }

    /**
     * The first attempt goes with an empty OTP; the server then asks for one through askFor2fa.
     */
    @Override
    public void didConfirm(Transfer transfer) {
        send("");
    }

    @Override
    public void cancelConfirm() {
    }

    private void send(String otp) {
        // The OTP is stored on the transfer. The bank id and routing number go separately and are
        // null when no bank or branch is set, as for own-account types.
        transfer.otp = otp;
        transactionManager.fundTransfer(this, transfer, bank == null ? null : bank.bankId,
                branch == null ? null : branch.routingNumber);
    }

    @Override
    public void askFor2fa(String message, boolean flag) {
        // The host must be an AppCompatActivity. The empty anonymous subclass gives the abstract
        // SecurityCredential a concrete object to receive the typed OTP, and the message and flag
        // are handed to the prompt.
        new UtilityBillManager(getActivity(), AppBaseController.get().getUserSettings())
                .promptToAuthenticateUserBy2FA((AppCompatActivity) requireActivity(), this, new SecurityCredential() {
                }, message, flag);
    }

    @Override
    public void didType2Fa(Auth2FAProviderType type, SecurityCredential credential) {
        // Resends the same transfer with the bank and branch still set; a further askFor2fa
        // prompts again.
        send(credential.getOtp());
    }

    /**
     * Cancelling leaves the transfer unsent and the form as it was.
     */
    @Override
    public void didClickCancel(Auth2FAProviderType type) {
    }

    /**
     * The balances changed, so the accounts are fetched again.
     */
    @Override
    public void didTransfer(Transfer transfer, String printMessage) {
        // The reply may come after the fragment has left its activity.
        if (!isAdded()) return;
        // The type, source, bank, branch and card stay, so another transfer of the same kind needs
        // only a new amount and account number.
        transferAmountEditText.setText("");
        destinationAccountEditText.setText("");
        fetchAccounts();
        // didPrint receives the text to print from this dialog.
        new AlertDialogManager(getActivity()).showPrintDialog(this, getString(R.string.transfer_successful), printMessage, transfer.print());
    }

    @Override
    public void didPrint(String printText) {
        // Opens the print screen with the receipt text.
        ActivityUtility.startPrintActivity(getContext(), printText);
    }

    @Override
    public void didError(String message) {
        // The form's own checks report through this alert.
        AlertMessage.show(getActivity(), message, false);
    }
}
