/*
 * Lets the user pick account services as on/off flags on the shared GEKYCInfo object and, when an
 * email-based service is picked with no stored email, holds back submission until an email OTP
 * check passes. Switch listeners write integer flags (1 on, 0 off) and toggle
 * AppConfigs.isEmailNeeded together with the visibility of the services submit button. The OTP
 * flow makes two calls to KycAccountManager.requestToVerifyEmail: sendEmailOTP first with an empty
 * code, then verifyEmailOTP with the typed code. A two-minute CountDownTimer decides when the send
 * button comes back. Once no email is needed, addServices posts the whole GEKYCInfo object and
 * closes the screen on success.
 */
package bd.com.leads.verifid

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.VerifyEmailRequest
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Holds no data of its own beyond the timer; every choice lands in GEKYCInfo, AppConfigs and
 * StepFlags, which are declared outside this file.
 */
class ServicesActivity : AppCompatActivity() {
    /**
     * Created in onCreate, so sendEmailOTP, verifyEmailOTP and onDestroy all rely on onCreate
     * having run first. It is started on each OTP send and cancelled on a successful verification
     * and on destroy.
     */
    private lateinit var counter: CountDownTimer

    /**
     * Builds the timer and attaches every listener; no request is made until the user acts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_services)
        // Counts down 120000 ms in 1000 ms steps, which is two minutes. Each tick shows whole
        // seconds left, so 119400 ms remaining displays as 119.
        counter = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.timerEmailOTP).text =
                    "Seconds Remaining: " + millisUntilFinished / 1000
            }

            // When time runs out, the code field and its submit button are hidden and the send
            // button returns labelled as a resend, so a fresh code must be requested before
            // verifying.
            override fun onFinish() {
                findViewById<TextView>(R.id.timerEmailOTP).visibility = View.GONE
                findViewById<FrameLayout>(R.id.buttonVerificationCodeF).visibility = View.VISIBLE
                findViewById<TextInputLayout>(R.id.outlinedTextFieldVerificationCode).visibility =
                    View.GONE
                findViewById<ImageButton>(R.id.buttonEmailSubmit).visibility = View.GONE
                findViewById<FrameLayout>(R.id.buttonEmailSubmitF).visibility = View.GONE
                findViewById<TextView>(R.id.sendEmailOTP).text = getString(R.string.resend_otp)
            }
        }
        // Each switch writes 1 when on and 0 when off into its GEKYCInfo flag. These listeners
        // fire only on a change, so a switch that is never touched leaves its flag at whatever
        // value GEKYCInfo already held.
        findViewById<Switch>(R.id.switchCheckBook).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                GEKYCInfo.chqBookFlag = 1
            } else {
                GEKYCInfo.chqBookFlag = 0
            }
        }
        findViewById<Switch>(R.id.switchDebitCard).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                GEKYCInfo.debitCardFlag = 1
            } else {
                GEKYCInfo.debitCardFlag = 0
            }
        }
        findViewById<Switch>(R.id.switchSMSAlert).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                GEKYCInfo.smsAlertFlag = 1
            } else {
                GEKYCInfo.smsAlertFlag = 0
            }
        }
        findViewById<Switch>(R.id.switchPPI).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                GEKYCInfo.positivPayFlag = 1
            } else {
                GEKYCInfo.positivPayFlag = 0
            }
        }
        // Turning email alert on with no stored email does not set the flag yet. It marks email as
        // needed and hides submit, and verifyEmailOTP later sets the flag if the switch is still
        // on.
        findViewById<Switch>(R.id.switchEmailAlert).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                if (GEKYCInfo.email.isNotEmpty()) {
                    GEKYCInfo.emailAlertFlag = 1
                } else {
                    AppConfigs.isEmailNeeded = true
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.GONE
                }

            } else {
                // Turning email alert off clears its flag at once, whatever the email state.
                GEKYCInfo.emailAlertFlag = 0
                // Submit comes back only when the other email-related switch (e-statement) is not
                // on.
                if (!findViewById<Switch>(R.id.switchEStatement).isChecked) {
                    AppConfigs.isEmailNeeded = false
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.VISIBLE
                }
            }
        }
        // E-statement mirrors email alert: its flag is set immediately only when an email is
        // already stored.
        findViewById<Switch>(R.id.switchEStatement).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                if (GEKYCInfo.email.isNotEmpty()) {
                    GEKYCInfo.estatementFlag = 1

                } else {
                    AppConfigs.isEmailNeeded = true
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.GONE
                }

            } else {
                GEKYCInfo.estatementFlag = 0
                // Same rule as for email alert: submit is re-shown only when email alert is not
                // on.
                if (!findViewById<Switch>(R.id.switchEmailAlert).isChecked) {
                    AppConfigs.isEmailNeeded = false
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.VISIBLE
                }
            }
        }

        // Internet banking defaults to on before its listener is attached, since the listener runs
        // only when the switch changes.
        GEKYCInfo.inetBankingFlag = 1
        // When the bank name string resource equals the literal checked here, the flag stays 1
        // whichever way the switch is set; otherwise it follows the switch. Every branch re-shows
        // submit only if neither email-dependent switch is on.
        findViewById<Switch>(R.id.switchIB).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked || this@ServicesActivity.getString(R.string.verifid_bank_name) == "RAKUB") {
                GEKYCInfo.inetBankingFlag = 1
                if (!findViewById<Switch>(R.id.switchEStatement).isChecked && !findViewById<Switch>(
                        R.id.switchEmailAlert
                    ).isChecked
                ) {
                    AppConfigs.isEmailNeeded = false
                    findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility = View.VISIBLE
                }
            } else {
                if (this@ServicesActivity.getString(R.string.verifid_bank_name) == "RAKUB") {
                    GEKYCInfo.inetBankingFlag = 1
                    if (!findViewById<Switch>(R.id.switchEStatement).isChecked && !findViewById<Switch>(
                            R.id.switchEmailAlert
                        ).isChecked
                    ) {
                        AppConfigs.isEmailNeeded = false
                        findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility =
                            View.VISIBLE
                    }
                } else {
                    GEKYCInfo.inetBankingFlag = 0
                    if (!findViewById<Switch>(R.id.switchEStatement).isChecked && !findViewById<Switch>(
                            R.id.switchEmailAlert
                        ).isChecked
                    ) {
                        AppConfigs.isEmailNeeded = false
                        findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility =
                            View.VISIBLE
                    }
                }

            }
        }

        // Both submit controls share the same gate: while isEmailNeeded is true they only show a
        // toast and never call addServices.
        findViewById<ImageButton>(R.id.buttonServicesSubmit).setOnClickListener {
            if (AppConfigs.isEmailNeeded) {
                ToastMessage.show(this,
                    "Email Verification is needed for your desired service.",
                    false)
            } else {
                addServices()
            }

        }
        findViewById<LinearLayout>(R.id.buttonSubmitServiceDBL).setOnClickListener {
            if (AppConfigs.isEmailNeeded) {
                ToastMessage.show(this,
                    "Email Verification is needed for your desired service.",
                    false)
            } else {
                addServices()
            }
        }
        // Prefills the email field when an address is already stored, so the user can request a
        // code without typing it.
        if (GEKYCInfo.email.isNotEmpty()) {
            findViewById<TextInputEditText>(R.id.textInputEditTextEmail).setText(GEKYCInfo.email)
        }

        // Both send controls check only that the email field is not empty before calling
        // sendEmailOTP and starting the timer; no address format check happens here.
        findViewById<ImageButton>(R.id.buttonVerificationCode).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text)) {
                Toast.makeText(this@ServicesActivity.applicationContext,
                    "Enter a valid email.",
                    Toast.LENGTH_SHORT).show()
            } else {
                sendEmailOTP()
                counter.start()
            }
        }
        findViewById<LinearLayout>(R.id.buttonSendOTPDBL).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text)) {
                Toast.makeText(this@ServicesActivity.applicationContext,
                    "Enter a valid email.",
                    Toast.LENGTH_SHORT).show()
            } else {
                sendEmailOTP()
                counter.start()
            }
        }
        // Checks run in order: both inputs bad, then empty email, then a code of exactly six
        // characters after trimming. For example, a filled email with "12345" reaches the last
        // branch and shows the invalid-code toast, while " 123456 " trims to six characters and
        // calls verifyEmailOTP.
        findViewById<ImageButton>(R.id.buttonEmailSubmit).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text) && findViewById<TextInputEditText>(
                    R.id.textInputEditTextVerificationCode
                ).text.toString().trim().length != 6
            ) {
                Toast.makeText(applicationContext,
                    "Enter a valid email and verification code.",
                    Toast.LENGTH_SHORT).show()
            } else if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text)) {
                Toast.makeText(this@ServicesActivity.applicationContext,
                    "Enter a valid email.",
                    Toast.LENGTH_SHORT).show()
            } else if (findViewById<TextInputEditText>(R.id.textInputEditTextVerificationCode).text.toString()
                    .trim().length == 6
            ) {
                verifyEmailOTP()
            } else {
                Toast.makeText(this@ServicesActivity.applicationContext,
                    "Enter a valid verification code.",
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Sends the address with an empty code. verifyEmailOTP reuses the same request object and
     * endpoint and fills in the code instead, so the address set here is also the one verified
     * later.
     */
    private fun sendEmailOTP() {
        verifyEmailRequest.otpEmail = ""
        verifyEmailRequest.emailAddr = findViewById<TextInputEditText>(R.id.textInputEditTextEmail).text.toString()
        val kycAccountManager = KycAccountManager(this)
        // The access token comes from verifyMobileNoRequest, which this screen reads but never
        // sets.
        kycAccountManager.requestToVerifyEmail(verifyMobileNoRequest.accessToken, verifyEmailRequest,
            object : OnFetchDataListener<VerifyEmailRequest?> {

                override fun onFetchData(data: VerifyEmailRequest?, status: APIStatus, message: String?) {
                    if (status == APIStatus.OK) {
                        Toast.makeText(this@ServicesActivity.applicationContext,
                            "Verification code has been sent to your email.",
                            Toast.LENGTH_SHORT).show()
                        // On success the send button gives way to the code field and its submit
                        // button. Services submit is hidden so nothing is submitted while a code
                        // is pending.
                        findViewById<TextView>(R.id.timerEmailOTP).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.buttonVerificationCodeF).visibility =
                            View.GONE
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldVerificationCode).visibility =
                            View.VISIBLE
                        findViewById<ImageButton>(R.id.buttonEmailSubmit).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.buttonEmailSubmitF).visibility =
                            View.VISIBLE
                        findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility =
                            View.GONE
                    } else {
                        ToastMessage.show(this@ServicesActivity, message, false)
                    }
                }

                // A failure is logged only when a message exists, but the toast is shown either
                // way, even with a null message.
                override fun didError(message: String?) {
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@ServicesActivity, message, false)
                }

            })
    }

    private fun verifyEmailOTP() {
        // Only the code is written here; this method does not reread the email field, so emailAddr
        // keeps the value set by the last sendEmailOTP call.
        verifyEmailRequest.otpEmail = findViewById<TextInputEditText>(R.id.textInputEditTextVerificationCode).text.toString()
        val kycAccountManager = KycAccountManager(this)
        kycAccountManager.requestToVerifyEmail(verifyMobileNoRequest.accessToken, verifyEmailRequest,
            object : OnFetchDataListener<VerifyEmailRequest?> {

                override fun onFetchData(data: VerifyEmailRequest?, status: APIStatus, message: String?) {
                    if (status == APIStatus.OK) {
                        Toast.makeText(this@ServicesActivity.applicationContext,
                            "Your email has been successfully verified.",
                            Toast.LENGTH_SHORT).show()
                        // The verified address is taken from the response rather than from the
                        // text field. It becomes the stored email that the switch listeners check.
                        GEKYCInfo.email = data!!.emailAddr
                        // Cancelling stops onFinish from later hiding the code field and bringing
                        // back the send button after a successful verification.
                        counter.cancel()
                        AppConfigs.isEmailNeeded = false
                        // Disabling the email field locks in the verified address.
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldEmail).isEnabled =
                            false
                        // Flags that were held back while no email was stored are applied now for
                        // the switches that are still on.
                        if (findViewById<Switch>(R.id.switchIB).isChecked) {
                            GEKYCInfo.inetBankingFlag = 1
                        }
                        if (findViewById<Switch>(R.id.switchEmailAlert).isChecked) {
                            GEKYCInfo.emailAlertFlag = 1
                        }
                        if (findViewById<Switch>(R.id.switchEStatement).isChecked) {
                            GEKYCInfo.estatementFlag = 1
                        }
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldVerificationCode).visibility =
                            View.GONE
                        findViewById<ImageButton>(R.id.buttonEmailSubmit).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.buttonEmailSubmitF).visibility = View.GONE
                        findViewById<ImageButton>(R.id.buttonServicesSubmit).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.timerEmailOTP).visibility = View.GONE
                    } else {
                        ToastMessage.show(this@ServicesActivity, message, false)
                    }
                }

                override fun didError(message: String?) {
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@ServicesActivity, message, false)
                }

            })
    }

    private fun addServices() {
        // Tracking status is set on GEKYCInfo before the whole object is sent, so the request
        // carries this step's code along with the flags.
        GEKYCInfo.trackingStatus = RequestType.SERVICES_INFORMATION.code
        val kycAccountManager = KycAccountManager(this)
        kycAccountManager.requestToOnBoard(verifyMobileNoRequest.accessToken, GEKYCInfo,
            object : OnFetchDataListener<RegularOnBoarding?> {
                override fun onFetchData(data: RegularOnBoarding?, status: APIStatus, message: String?) {
                    if (status == APIStatus.OK) {
                        Toast.makeText(this@ServicesActivity.applicationContext,
                            getString(R.string.services_information_add),
                            Toast.LENGTH_SHORT).show()
                        // updateProgress receives emailFlag's value from before this submission,
                        // because emailFlag is set to true only on the next statement. Swapping
                        // these two would change what updateProgress sees.
                        UpdateProgressObject.updateProgress(
                            StepFlags.emailFlag,
                            ProgressWeights.EMAIL_VERIFICATION.weight
                        )
                        StepFlags.emailFlag = true
                        // The screen closes only on an OK status; any other status shows the
                        // message and keeps the user here to retry.
                        finish()
                    } else {
                        ToastMessage.show(this@ServicesActivity, message, false)
                    }
                }

                // A failed call here is logged and shown to the user. The screen stays open.
                override fun didError(message: String?) {
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@ServicesActivity, message, false)
                }

            })
    }

    /**
     * Cancelling stops pending ticks from updating views of a destroyed activity.
     */
    override fun onDestroy() {
        counter.cancel()
        super.onDestroy()
    }
}
