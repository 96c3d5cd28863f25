/*
 * Collects card details for a Bangla QR card registration, checks them and sends them through
 * TransactionManager, with an optional two-factor step. A submit click runs five validators in
 * order (PAN, expiry, phone, email, birth date). Each one stores its normalized value in a field,
 * or shows an alert and returns false, which skips the checks after it. The fields are then sent
 * with an empty OTP and serial number. If the manager asks for a code, the serial number is kept
 * and the typed OTP resends the same fields. On success the form is cleared, DeleteCardActivity is
 * started and this screen finishes with RESULT_OK.
 */
package com.norsavio.touchlibrary.banglaqr;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.utils.DateEditMask;
import com.norsavio.touchlibrary.utils.Validator;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;
import com.norsavio.touchlibrary.utils.ui.DatePickerFragment;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CardRegistrationActivity extends AutoLogoutHandler implements View.OnClickListener, OnSubmissionListener, TransactionManager.OnCardRegistrationListener, UserAccountManager.AuthenticationDialogFragmentListener {

    EditText emailEditText;
    EditText tpinEditText;
    EditText fullPanEditText;
    EditText cardExpireEditText;
    EditText mobileNumberEditText;
    EditText cardDobEditText;

    Button btnSubmitInfo;


    /**
     * The validators fill these during onClick, and didType2Fa reuses them unchanged, so a 2FA
     * resend carries exactly the values of the first submission. After validDob, birthDateText
     * holds the reformatted timestamp string, not the typed text.
     */
    String fullPAN, email, expireDate, mobileNumber, birthDateText, tPin, otp, cardSerialNumber;
    /**
     * Split from expireDate only when the submit branch runs; before the first submit both are
     * null.
     */
    String expiryMM, expiryYY;


    ImageButton btnExpiryDate, btnBirthDate;


    TransactionManager transactionManager;

    private Intent intent;

    /**
     * Starts at the current date and time. Only setBirthDate writes to it, and its fields seed the
     * DatePickerDialog built in onClick.
     */
    final Calendar birthDate = Calendar.getInstance();

    /**
     * Stores the picked date in birthDate only; the text in cardDobEditText is not changed here.
     */
    DatePickerDialog.OnDateSetListener setBirthDate = (view, year, monthOfYear, dayOfMonth) -> {
        
        birthDate.set(Calendar.YEAR, year);
        birthDate.set(Calendar.MONTH, monthOfYear);
        birthDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    };

    /**
     * Created in onCreate right after birthDateClickListener is attached; the listener reads it
     * only when a click happens, after onCreate has finished.
     */
    private DateEditMask birthDateEditMask;

    private final View.OnClickListener birthDateClickListener = new View.OnClickListener() {
        
        public void onClick(View v) {
         
            // A new picker fragment for each click; its chosen date is handed to
            // birthDateEditMask, which was built around cardDobEditText.
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.show(getSupportFragmentManager(), "datePicker");
            datePickerFragment.setListener(birthDateEditMask);
        }
    };

    
    /**
     * Passes straight through to the superclass.
     */
    public void setTitle(int titleId) {
         super.setTitle(titleId);
    }

    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_registration);
        
        // The up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Card Registration");
        // Created once and reused for both the first submission and the resend after 2FA.
        transactionManager = new TransactionManager(this, AppBaseController.get().getUserSettings());
             
        fullPanEditText = findViewById(R.id.fullPanEditText);
        emailEditText = findViewById(R.id.emailEditText);
        cardExpireEditText = findViewById(R.id.cardExpireEditText);
        btnExpiryDate = findViewById(R.id.btnExpiryDate);
        mobileNumberEditText = findViewById(R.id.mobileNumberEditText);
        btnBirthDate = findViewById(R.id.btnBirthDate);
        cardDobEditText = findViewById(R.id.cardDobEditText);
        tpinEditText = findViewById(R.id.tpinEditText);
        btnSubmitInfo = findViewById(R.id.btnSubmit);

        
        btnBirthDate.setOnClickListener(this.birthDateClickListener);
        birthDateEditMask = new DateEditMask(cardDobEditText);
        // The submit button routes to this activity's onClick, while the birth-date button uses
        // birthDateClickListener instead.
        btnSubmitInfo.setOnClickListener(this);
        cardExpireEditText.addTextChangedListener(new TextWatcher() {

            
            public void afterTextChanged(Editable s) {

            }

            
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            
            // Example: typing "1" then "2" gives s "12" with count 1, so the text becomes "12/".
            // The setText call fires this watcher again with length 3, which falls through.
            // Deleting back to two characters has count 0, so no slash is added again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Insert the month/year separator once two digits have been typed
                if (s.length() == 2 && count == 1) {
                    cardExpireEditText.setText(s + "/");
                    // After setText the cursor sits at the start, so it is moved back to the end,
                    // after the slash.
                    cardExpireEditText.setSelection(cardExpireEditText.getText().length());
                }
            }
        });
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // The up arrow behaves as back; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    
    public void onClick(View v) {
        // The && chain stops at the first failing check, so only that error is shown. All five
        // checks run before either button branch, so they also gate the birth-date branch.
        if (isValidFullPAN() && isValidExpiryDate() && isValidPhone() && isValidEmail() && validDob()) {

            if (v.getId() == R.id.btnBirthDate) {
                
                // The dialog opens on the date held in birthDate, which is the last picked date or
                // today.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, this.setBirthDate, birthDate.get(Calendar.YEAR),
                        birthDate.get(Calendar.MONTH),
                        birthDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            } else if (v.getId() == R.id.btnSubmit) {
                
                // With the watcher's slash, "12/27" gives expiryMM "12" and expiryYY "27". The
                // separator is removed from the year.
                expiryMM = expireDate.substring(0, 2);
                expiryYY = expireDate.substring(2).replace("/", "");
                tPin = tpinEditText.getText().toString();
                // The first attempt sends empty strings for the OTP and the card serial number.
                // The serial number arrives through askFor2faCode and the OTP through didType2Fa
                // if a second step is needed.
                transactionManager.registerBanglaQRCard(this, fullPAN, expiryMM, expiryYY, birthDateText, mobileNumber, email, tPin, "", "");
            }
        }
    }


    /**
     * Reports success to whoever started this screen. For example, PaymentCardListActivityITCL
     * reloads its list on request 1012 with RESULT_OK.
     */
    private void backWithData() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Rejects empty text and anything shorter than 10 characters, the length of "dd/MM/yyyy",
     * before parsing. On success birthDateText is overwritten with the converted string; on
     * failure it keeps the raw text.
     */
    private boolean validDob() {
        birthDateText = cardDobEditText.getText().toString();
        if (birthDateText.isEmpty()) {
            didError("Select birth date");
            return false;
        } else if (birthDateText.length() < 10) {
            didError("Invalid birth date");
            return false;
        }

        // For example "05/03/1990" becomes "1990-03-05T00:00:00.000Z". The Z is a literal and the
        // time uses the device time zone, not UTC. Parsing is strict, so "31/02/1990" fails
        // instead of rolling over, and text after the date is rejected.
        SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
        input.setLenient(false);
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date oneWayTripDate;
        try {
            ParsePosition pos = new ParsePosition(0);
            oneWayTripDate = input.parse(birthDateText, pos);
            // Parsing with a ParsePosition returns null instead of throwing, so that case and a
            // short parse are turned into a ParseException to share the catch below.
            if (oneWayTripDate == null || pos.getIndex() != birthDateText.length()) {
                throw new ParseException(birthDateText, pos.getErrorIndex());
            }
            birthDateText = (output.format(oneWayTripDate));
        } catch (ParseException e) {
            
            didError("Invalid birth date format");
            return false;
        }

        return true;
    }

    /**
     * Example: "+880 1712-345678" loses its space and dash and becomes "+8801712345678" (14
     * characters). Keeping the last 11 gives "01712345678", which then goes to the BD mobile
     * check.
     */
    private boolean isValidPhone() {
        mobileNumber = mobileNumberEditText.getText().toString();

        if (mobileNumber.trim().isEmpty()) {
            didError("Mobile number required");
            return false;
        }
        mobileNumber = mobileNumber.replace(" ", "");
        mobileNumber = mobileNumber.replace("-", "");
        
        // Keep only the last 11 digits (drops a country prefix); shorter input is left as is
        try {
            // For input shorter than 11 characters the start index is negative, so substring
            // throws. The empty catch swallows this and leaves the value as it was.
            mobileNumber = mobileNumber.substring(mobileNumber.length() - 11);
        } catch (Exception e) {

        }
        if (!Validator.isValidMobileNumberBD(this, this, mobileNumber)) {
            
            didError(getString(R.string.invalid_mobile_number));
            return false;
        }
        return true;
    }

    /**
     * Checks only that the text is non-empty and at least four characters long; month and year
     * values are not range-checked here. Text typed without the slash also passes, for example
     * "1227" splits into "12" and "27" at submit.
     */
    private boolean isValidExpiryDate() {

        expireDate = cardExpireEditText.getText().toString();

        if (expireDate.isEmpty()) {
            didError("Card Expiry Date required");
            return false;
        } else if (expireDate.length() < 4) {
            didError("Invalid expiry date");
            return false;
        }
        return true;
    }

    /**
     * Trimmed input must have at least 16 characters, and longer values pass. The characters
     * themselves are not checked here.
     */
    private Boolean isValidFullPAN() {

        fullPAN = fullPanEditText.getText().toString().trim();
        if (fullPAN.isEmpty()) {
            didError("16 digit card required");
            return false;
        } else if (fullPAN.length() < 16) {
            didError("Invalid card number");
            return false;
        }
        return true;
    }

    /**
     * When Validator.isValidEmail rejects the address, this method calls no didError of its own.
     */
    private Boolean isValidEmail() {
        this.email = this.emailEditText.getText().toString().trim();
        if (this.email.isEmpty()) {
            didError("Email required");
            return false;
        } else if (!Validator.isValidEmail(this, this, this.email)) {
            return false;
        }

        return true;
    }


    /**
     * Resets the five card-detail fields; the TPIN field is left as it is.
     */
    private void cleanUI() {
        fullPanEditText.setText("");
        cardExpireEditText.setText("");
        mobileNumberEditText.setText("");
        emailEditText.setText("");
        cardDobEditText.setText("");
    }

    
    /**
     * Shared error alert for the validators and the manager callbacks. Error paths pass false and
     * the success alerts pass true.
     */
    public void didError(String message) {
        AlertMessage.show(this, message, false);
    }

    
    /**
     * Called by the manager when registration succeeds. Everything after it waits for the alert's
     * callback.
     */
    public void didRegisterBanglaQRCard(String message) {

        AlertMessage.showBangleQRCardDelatis(this, message, true, () -> {

            cleanUI();
            startActivity(new Intent(this, DeleteCardActivity.class));
            // cleanUI and backWithData run from the alert's callback, after it is acknowledged.
            backWithData();

        });
    }

    
    public void askFor2faCode(String message, String cardSerialNumber, boolean isRetry) {
        try {
            // Kept so didType2Fa can resend it together with the OTP.
            this.cardSerialNumber = cardSerialNumber;
            // An empty credential for the prompt to fill. didType2Fa reads getOtp() from the
            // credential it receives.
            SecurityCredential cred = new SecurityCredential() {
            };
            // A new manager for each prompt. This activity is passed as both context and listener,
            // so a typed code arrives at didType2Fa and a cancel at didClickCancel.
            UserAccountManager manager = new UserAccountManager(this, AppBaseController.get().getUserSettings());
            manager.promptToAuthenticateUserBy2FA(this, this, cred, message, isRetry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public void didSubmit(String message, String cardSerialNumber) {
        AlertMessage.show(this, message, true);
    }

    
    /**
     * Same prompt as askFor2faCode, but it keeps whatever cardSerialNumber was stored before,
     * which is null if none was.
     */
    public void askFor2fa(String message, boolean isRetry) {
        try {
            SecurityCredential cred = new SecurityCredential() {
            };
            UserAccountManager manager = new UserAccountManager(this, AppBaseController.get().getUserSettings());
            manager.promptToAuthenticateUserBy2FA(this, this, cred, message, isRetry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public void didType2Fa(Auth2FAProviderType providerType, SecurityCredential cred) {
        // Resends the fields from the last validated submit without validating again, so form
        // edits made since then are not included.
        transactionManager.registerBanglaQRCard(this, fullPAN, expiryMM, expiryYY, birthDateText, mobileNumber, email, tPin, cred.getOtp(), cardSerialNumber);

    }

    
    /**
     * Cancelling the prompt takes no action; the form and the stored fields stay for another
     * submit.
     */
    public void didClickCancel(Auth2FAProviderType providerType) {

    } // end AuthenticationDialogFragmentListener


}
