/*
 * Drives the mobile-number step of onboarding: the user enters an 11-character number, requests an
 * OTP, then types or automatically receives the 6-digit code and submits it. SchemeTypeFlags picks
 * one of three paths: a single applicant, a new joint account that also sends a list of partner
 * numbers, or a partner joining an existing application by tracking number. Each path first sends
 * its request object with an empty otpSms to trigger the SMS, then sends the same object again
 * with the typed code. Success writes the token and tracking number into shared globals
 * (verifyMobileNoRequest, GEKYCInfo, StepFlags) and, for some bank-name settings, loads
 * already-completed steps before finishing. A 120-second timer gates resending, and an EventBus
 * subscription, live between onStart and onStop, receives retrieved SMS text and submits the code
 * automatically.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import bd.com.leads.verifid.adapters.JointPartnersRecyclerViewAdapter
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.helpers.AppSignatureHelper
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.JointRemoveListener
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.CustomerRecord
import bd.com.leads.verifid.models.DeviceInfoRequest
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.VerifyMobileNoRequest
import bd.com.leads.verifid.models.VerifyMobileNoRequestJointNew
import bd.com.leads.verifid.models.VerifyMobileNoRequestPartnerJoint
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_mobile_no.*

import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements JointRemoveListener so the partner-list adapter can report a removed entry back
 * through onRemovedNumber.
 */
class MobileNoActivity : AppCompatActivity(), JointRemoveListener {
    /**
     * Assigned anew by each showProgressBar call. The verify callbacks and both completed-steps
     * listeners dismiss it, so those paths need showProgressBar to have run first, or the lateinit
     * access throws.
     */
    private lateinit var progressBar: ProgressDialog
    /**
     * Kept so onDestroy can cancel the countdown; onCreate's click handlers start the same object
     * through the local timer.
     */
    private var resendTimer: CountDownTimer? = null
    /**
     * Set in onCreate before any click can reach startSmsListener, which uses it without a check.
     */
    private lateinit var smsRetrieverClient: SmsRetrieverClient
    private lateinit var jointPartnersListAdapter: JointPartnersRecyclerViewAdapter
    /**
     * Partner numbers for a new joint account, in the order added. It backs the adapter and is
     * assigned by reference as partnerMobileNo when the joint request is sent. Nothing checks for
     * duplicates, so the same number can appear twice.
     */
    val pNumbers = ArrayList<String>()
    /**
     * Filled only after a successful verification, with the device description, APK version and
     * parsed tracking number.
     */
    var deviceInfoRequest = DeviceInfoRequest()
    /**
     * Holds the label followed by the package versionName; it stays empty when the package lookup
     * fails.
     */
    var apkVersion = ""
    /**
     * Newline-separated label/value lines for manufacturer, model, SDK level, release and the app
     * signature string, built once in onCreate.
     */
    var deviceInfo = ""
    /**
     * String form of whatever AppSignatureHelper.getAppSignatures returns; here it is only
     * embedded in deviceInfo.
     */
    var hashCode = ""
    var acTypeMsg = ""
    /**
     * Sets up the layout according to the scheme flags, prepares the device strings, the partner
     * list and the resend timer, prefills the number, then installs the send and submit handlers.
     * The handlers close over the local timer, so the timer must be created before they are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_no)
        // The partner-list section is made visible only for a new joint account, and the
        // tracking-number field only for joining one. Otherwise their visibility is left as the
        // layout sets it.
        if (SchemeTypeFlags.isNewJointAcc) {
            findViewById<LinearLayout>(R.id.linear_joint_data_holder).visibility = View.VISIBLE
        }
        if (SchemeTypeFlags.isJoinJointAcc) {
            findViewById<TextInputLayout>(R.id.outlinedTextFieldTrackingNo).visibility =
                View.VISIBLE
        }
        smsRetrieverClient = SmsRetriever.getClient(this)
        hashCode = AppSignatureHelper(this).getAppSignatures().toString()
        deviceInfo =
            "Manufacturer: " + Build.MANUFACTURER + "\nModel: " + Build.MODEL + "\nSDK_Version: " + Build.VERSION.SDK_INT + "\nAndroid_Version: " + Build.VERSION.RELEASE + "\nHashCode: " + hashCode;

        // A missing package entry only leaves apkVersion empty; onCreate carries on.
        try {
            val pInfo: PackageInfo =
                applicationContext.packageManager.getPackageInfo(
                    applicationContext.packageName,
                    0
                )
            apkVersion = "Apk_Version: " + pInfo.versionName;
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // The adapter receives this activity twice: once as the context and once as the
        // JointRemoveListener that handles remove clicks.
        jointPartnersListAdapter = JointPartnersRecyclerViewAdapter(this, pNumbers, this)
        recycler_partner_numbers.setHasFixedSize(true)
        // A one-column grid lays the partner numbers out as a single vertical list.
        recycler_partner_numbers.layoutManager = GridLayoutManager(this, 1)
        recycler_partner_numbers.adapter = jointPartnersListAdapter
        button_add_partners.setOnClickListener {
            showPromptDialog()
        }
        // Counts down 120000 ms with a 1000 ms tick. The label shows whole seconds left: for
        // example, 119500 ms remaining appends 119 to the seconds_remaining text.
        val timer = object : CountDownTimer(
            120000, 1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                timerTV.text =
                    getString(R.string.seconds_remaining) + millisUntilFinished / 1000
            }

            // On expiry the number becomes editable again and the send button returns with the
            // resend label. The code field and both submit buttons are hidden, so no code can be
            // submitted until a new one is requested.
            override fun onFinish() {
                textInputEditTextMobileNo.isEnabled = true
                sendOTPText.text = getString(R.string.resend_otp)
                sendOTP.visibility = View.VISIBLE
                timerTV.visibility = View.GONE
                outlinedTextFieldVerificationCode.visibility = View.GONE
                buttonMobileNoSubmit.visibility = View.GONE
                buttonMobileNoSubmitF.visibility = View.GONE
            }
        }
        resendTimer = timer
        // A number already held in GEKYCInfo, such as one saved by an earlier verification, takes
        // priority over the SIM-reported line number.
        if (GEKYCInfo.mobileNo.isNotEmpty()) {
            textInputEditTextMobileNo.setText(GEKYCInfo.mobileNo)
        } else {
            // Reading line1Number can throw without phone-state permission, and any exception just
            // leaves the field empty. The getter is called twice: once to test the value and once
            // to fill the field.
            try {
                if (!getLineNumberPhone().isNullOrEmpty()) {
                    textInputEditTextMobileNo.setText(getLineNumberPhone())
                }
            } catch (ex: Exception) {

            }
        }
        textInputEditTextMobileNo.requestFocus()
        // Asks for the soft keyboard to show along with the focused number field.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Send handler. It checks the number length, then for each scheme checks the extra input
        // (partner list or tracking number). It then locks the number field, moves focus to the
        // code field, sends the request and starts the 120-second timer.
        sendOTP.setOnClickListener(View.OnClickListener {
            // Length is counted after trimming. An 11-character number wrapped in spaces passes,
            // while a 10-character one goes to the branch below.
            if (textInputEditTextMobileNo.text.toString().trim().length != 11) {


                if (getString(R.string.verifid_bank_name) == "FSIBL") {
                    timerTV.visibility = View.VISIBLE
                    sendOTP.visibility = View.GONE
                    textInputEditTextMobileNo.isEnabled = false
                    textInputEditTextMobileNo.clearFocus()
                    textInputEditTextVerificationCode.requestFocus()
                    textInputEditTextVerificationCode.isCursorVisible = true
                    sendVerificationCodeNewJoint()
                    if (getString(R.string.verifid_bank_name) == "DBL") startSmsListener()
                    timer.start()
                } else {
                    val toast: Toast = Toast.makeText(
                        applicationContext,
                        getString(R.string.enter_valid_mobile_no), Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            } else {


                // A new joint account needs at least one partner number in the list before the OTP
                // can be requested.
                if (SchemeTypeFlags.isNewJointAcc) {
                    if (pNumbers.isEmpty()) {
                        val toast: Toast = Toast.makeText(
                            applicationContext,
                            "Enter partner's mobile no.", Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    } else {
                        // The UI switches to the waiting state before the response arrives. Only a
                        // failed send that returns no message switches it back, inside the
                        // callback.
                        timerTV.visibility = View.VISIBLE
                        sendOTP.visibility = View.GONE
                        textInputEditTextMobileNo.isEnabled = false
                        textInputEditTextMobileNo.clearFocus()
                        textInputEditTextVerificationCode.requestFocus()
                        textInputEditTextVerificationCode.isCursorVisible = true
                        sendVerificationCodeNewJoint()
                        // Only one bank-name setting listens for the incoming SMS; under every
                        // other setting the code must be typed by hand.
                        if (getString(R.string.verifid_bank_name) == "DBL") startSmsListener()
                        timer.start()
                    }
                } else if (SchemeTypeFlags.isJoinJointAcc) {
                    // The tracking number is required here because
                    // sendVerificationCodePartnerJoint parses it with toLong.
                    if (textInputEditTextTrackingNo.text.toString().isNullOrEmpty()) {
                        val toast: Toast = Toast.makeText(
                            applicationContext,
                            "Enter your tracking no.", Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    } else {
                        timerTV.visibility = View.VISIBLE
                        sendOTP.visibility = View.GONE
                        textInputEditTextMobileNo.isEnabled = false
                        textInputEditTextMobileNo.clearFocus()
                        textInputEditTextVerificationCode.requestFocus()
                        textInputEditTextVerificationCode.isCursorVisible = true
                        sendVerificationCodePartnerJoint()
                        if (getString(R.string.verifid_bank_name) == "DBL") startSmsListener()
                        timer.start()
                    }
                } else {
                    // Single-applicant path: the same UI switch, then the plain request.
                    timerTV.visibility = View.VISIBLE
                    sendOTP.visibility = View.GONE
                    textInputEditTextMobileNo.isEnabled = false
                    textInputEditTextMobileNo.clearFocus()
                    textInputEditTextVerificationCode.requestFocus()
                    textInputEditTextVerificationCode.isCursorVisible = true
                    sendVerificationCode()
                    if (getString(R.string.verifid_bank_name) == "DBL") startSmsListener()
                    timer.start()
                }
            }
        })
        // The checks are ordered so that a wrong number and a wrong code together give the
        // combined message, and each single failure gives its own. Only an 11-character number
        // with a 6-character code reaches verification. For example, a valid number with a
        // 5-character code skips the first two branches and shows the verification-code message.
        buttonMobileNoSubmit.setOnClickListener(View.OnClickListener {
            if (textInputEditTextMobileNo.text.toString()
                    .trim().length != 11 && textInputEditTextVerificationCode.text.toString()
                    .trim().length != 6
            ) {
                val toast: Toast = Toast.makeText(
                    applicationContext,
                    getString(R.string.enter_valid_mobile_no_and_verification_code),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else if (textInputEditTextMobileNo.text.toString()
                    .trim().length != 11
            ) {
                val toast: Toast = Toast.makeText(
                    applicationContext,
                    getString(R.string.enter_valid_mobile_no),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else if (textInputEditTextVerificationCode.text.toString()
                    .trim().length != 6
            ) {
                val toast: Toast = Toast.makeText(
                    applicationContext,
                    getString(R.string.enter_valid_verification_code), Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else {
                // The verify call follows the same scheme flags as the send call, so the request
                // object filled at send time is reused with the code added.
                if (SchemeTypeFlags.isNewJointAcc) {
                    verifyOTPJointNew()
                } else if (SchemeTypeFlags.isJoinJointAcc) {
                    verifyOTPJointPartner()
                } else
                    verifyOTP()
            }
        })
    }

    /**
     * Shows a dialog with one text field. Pressing Add appends the entry to pNumbers only when its
     * trimmed length is 11; otherwise a toast appears and the dialog closes without adding
     * anything.
     */
    private fun showPromptDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.joint_partners_edittext, null)
        val editText  = dialogLayout.findViewById<EditText>(R.id.edittext_partners)

        with(builder) {
            setTitle(getString(R.string.add_partners))
            setPositiveButton(getString(R.string.add)){ _, _ ->
                if (editText.text.toString().trim().length != 11) {
                    val toast: Toast = Toast.makeText(
                        applicationContext,
                        getString(R.string.enter_valid_mobile_no),
                        Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    // The text is stored as typed, without trimming, and notifyDataSetChanged
                    // redraws the whole list.
                    pNumbers.add(editText.text.toString())
                    jointPartnersListAdapter.notifyDataSetChanged()
                }
            }
            setView(dialogLayout)
            show()
        }
    }

    /**
     * Each call creates a fresh spinner that cannot be cancelled and overwrites progressBar, so a
     * previous dialog that is still showing can no longer be reached through the field.
     */
    private fun showProgressBar(context: Context, messages: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false);
        progressBar.setMessage(messages);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show()
    }

    /**
     * Receives a retrieved SMS posted on EventBus and extracts the code. On the main thread it
     * fills the code field and presses submit, so the submit handler's length checks still apply.
     * It then re-arms the retriever for the next message.
     */
    @Subscribe
    fun onEvent(event: SmsRetrievedEvent) {
        // The code is taken from the text after the last "is". For "Your code is: 482913", that
        // gives ": 482913"; dropping the colon and trimming spaces leaves "482913", and the first
        // six characters are kept.
        val token = StringUtils.substringAfterLast(event.smsMessage, "is")
        val otp = token!!.replace(":", "").trim().toString().substring(0, 6)
        runOnUiThread {
            // On timeout the field is cleared, so the automatic submit click shows the
            // invalid-code toast instead of verifying.
            textInputEditTextVerificationCode.setText(if (event.isTimeout) "" else otp)
            buttonMobileNoSubmit.performClick()
        }
        // Re-arms SMS Retriever, since each start call listens for one message.
        startSmsListener()
    }

    /**
     * Starts a retriever session. Success needs no action and a failure is only printed, so the
     * user can still type the code.
     */
    private fun startSmsListener() {
        val task: Task<Void> = smsRetrieverClient.startSmsRetriever()

        task.addOnSuccessListener { }
        task.addOnFailureListener { ex ->
            ex.printStackTrace()
        }
    }

    /**
     * Returns the SIM-reported number, which can be null or empty. onCreate wraps the call because
     * it can throw when phone-state permission is missing.
     */
    fun getLineNumberPhone(): String? {
        val tMgr = this.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        return tMgr.line1Number
    }

    /**
     * Sends the single-applicant request with an empty otpSms, which asks the backend to send the
     * code. verifyOTP later sends the same shared request object to the same endpoint with the
     * code filled in.
     */
    private fun sendVerificationCode() {
        verifyMobileNoRequest.mobileNo = textInputEditTextMobileNo.text.toString()
        verifyMobileNoRequest.otpSms = ""
        KycAccountManager(this).requestToVerifyMobileNo(
            verifyMobileNoRequest,
            object : OnFetchDataListener<VerifyMobileNoRequest> {
                // OK reveals the code field and both submit buttons. A failure without a message
                // brings back the send button as resend and hides the timer label, but leaves the
                // countdown running. A failure with a message only shows that message.
                override fun onFetchData(data: VerifyMobileNoRequest?, status: APIStatus?, message: String?) {
                    if (status == APIStatus.OK) {
                        sendOTP.visibility = View.GONE
                        val toast: Toast = Toast.makeText(
                            applicationContext,
                            getString(R.string.mobile_verification_code_sent_msg), Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        outlinedTextFieldVerificationCode.visibility = View.VISIBLE
                        buttonMobileNoSubmit.visibility = View.VISIBLE
                        buttonMobileNoSubmitF.visibility = View.VISIBLE
                    } else {
                        if (message.isNullOrEmpty()) {
                            ToastMessage.show(this@MobileNoActivity, getString(R.string.mobile_something_error), false)
                            textInputEditTextMobileNo.isEnabled = true
                            sendOTPText.text = getString(R.string.resend_otp)
                            sendOTP.visibility = View.VISIBLE
                            timerTV.visibility = View.GONE
                        } else {
                            ToastMessage.show(this@MobileNoActivity, message, false)
                        }
                    }
                }

                // Transport errors only show a toast; the screen stays in the waiting state until
                // the timer ends.
                override fun didError(message: String?) {
                    if (message.isNullOrEmpty()) {
                        ToastMessage.show(this@MobileNoActivity, getString(R.string.mobile_something_error), false)
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                    }
                }
            })
    }

    /**
     * Joint-account send: the typed number goes as the owner and the partner list as
     * partnerMobileNo. product_id is copied from the single-applicant request, which must already
     * carry it.
     */
    private fun sendVerificationCodeNewJoint() {
        verifyMobileNoRequestJointNew.ownerMobileNo = textInputEditTextMobileNo.text.toString()
        verifyMobileNoRequestJointNew.partnerMobileNo = pNumbers
        verifyMobileNoRequestJointNew.otpSms = ""
        verifyMobileNoRequestJointNew.product_id = verifyMobileNoRequest.product_id
        KycAccountManager(this).requestToVerifyMobileNoJointNew(
            verifyMobileNoRequestJointNew,
            object : OnFetchDataListener<VerifyMobileNoRequestJointNew> {
                // The response handling here matches sendVerificationCode line for line.
                override fun onFetchData(data: VerifyMobileNoRequestJointNew?, status: APIStatus?, message: String?) {
                    if (status == APIStatus.OK) {
                        sendOTP.visibility = View.GONE
                        val toast: Toast = Toast.makeText(
                            applicationContext,
                            getString(R.string.mobile_verification_code_sent_msg), Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        outlinedTextFieldVerificationCode.visibility = View.VISIBLE
                        buttonMobileNoSubmit.visibility = View.VISIBLE
                        buttonMobileNoSubmitF.visibility = View.VISIBLE
                    } else {
                        if (message.isNullOrEmpty()) {
                            ToastMessage.show(this@MobileNoActivity, getString(R.string.mobile_something_error), false)
                            textInputEditTextMobileNo.isEnabled = true
                            sendOTPText.text = getString(R.string.resend_otp)
                            sendOTP.visibility = View.VISIBLE
                            timerTV.visibility = View.GONE
                        } else {
                            ToastMessage.show(this@MobileNoActivity, message, false)
                        }
                    }
                }

                override fun didError(message: String?) {
                    if (message.isNullOrEmpty()) {
                        ToastMessage.show(this@MobileNoActivity, getString(R.string.mobile_something_error), false)
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                    }
                }
            })
    }

    /**
     * Partner send: the typed number is the partner's own, and the tracking number names the
     * existing application. toLong throws on non-numeric text, because the send handler only
     * checks that the field is non-empty.
     */
    private fun sendVerificationCodePartnerJoint() {
        verifyMobileNoRequestPartnerJoint.partnerMobileNo = textInputEditTextMobileNo.text.toString()
        verifyMobileNoRequestPartnerJoint.trackingNo = textInputEditTextTrackingNo.text.toString().toLong()
        verifyMobileNoRequestPartnerJoint.otpSms = ""
        KycAccountManager(this).requestToVerifyMobileNoJointPartner(
            verifyMobileNoRequestPartnerJoint,
            object : OnFetchDataListener<VerifyMobileNoRequestPartnerJoint> {
                override fun onFetchData(data: VerifyMobileNoRequestPartnerJoint?, status: APIStatus?, message: String?) {
                    if (status == APIStatus.OK) {
                        sendOTP.visibility = View.GONE
                        val toast: Toast = Toast.makeText(
                            applicationContext,
                            getString(R.string.mobile_verification_code_sent_msg), Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        outlinedTextFieldVerificationCode.visibility = View.VISIBLE
                        buttonMobileNoSubmit.visibility = View.VISIBLE
                        buttonMobileNoSubmitF.visibility = View.VISIBLE
                    } else {
                        if (message.isNullOrEmpty()) {
                            ToastMessage.show(this@MobileNoActivity, getString(R.string.mobile_something_error), false)
                            textInputEditTextMobileNo.isEnabled = true
                            sendOTPText.text = getString(R.string.resend_otp)
                            sendOTP.visibility = View.VISIBLE
                            timerTV.visibility = View.GONE
                        } else {
                            ToastMessage.show(this@MobileNoActivity, message, false)
                        }
                    }
                }

                override fun didError(message: String?) {
                    if (message.isNullOrEmpty()) {
                        ToastMessage.show(this@MobileNoActivity, getString(R.string.mobile_something_error), false)
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                    }
                }
            })
    }


    /**
     * Shows the spinner, adds the typed code to the shared request and calls the same endpoint as
     * the send step. On success it stores the token and tracking number globally, credits the
     * mobile-number step, and then either loads completed steps or finishes.
     */
    private fun verifyOTP() {
        showProgressBar(this, getString(R.string.please_wait))
        verifyMobileNoRequest.otpSms = textInputEditTextVerificationCode.text.toString()
        KycAccountManager(this as Context).requestToVerifyMobileNo(
            verifyMobileNoRequest,
            object : OnFetchDataListener<VerifyMobileNoRequest> {
                override fun onFetchData(data: VerifyMobileNoRequest?, status: APIStatus?, message: String?) {
                    if (status == APIStatus.OK) {
                        val toast: Toast = Toast.makeText(
                            applicationContext,
                            getString(R.string.your_mobile_no_has_been_successfully_verified),
                            Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        // The token is stored with a "Bearer " prefix for later authenticated
                        // calls, and data is taken as non-null whenever the status is OK.
                        verifyMobileNoRequest.accessToken = "Bearer " + data!!.accessToken
                        verifyMobileNoRequest.trackingNo = data.trackingNo
                        // trackingNo arrives as a string and is parsed to Long for both GEKYCInfo
                        // and deviceInfoRequest.
                        GEKYCInfo.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        GEKYCInfo.mobileNo = textInputEditTextMobileNo.text.toString()
                        Log.d("trackingNo", GEKYCInfo.trackingNo.toString())
                        GEKYCInfo.productId = verifyMobileNoRequest.product_id.toString()
                        deviceInfoRequest.device_info = deviceInfo
                        deviceInfoRequest.apk_version = apkVersion
                        deviceInfoRequest.trackingNo = verifyMobileNoRequest.trackingNo.toLong()

                        // updateProgress receives the flag's value from before this verification,
                        // and the flag is set true only on the next line. A repeat verification
                        // therefore passes true.
                        UpdateProgressObject.updateProgress(
                            StepFlags.mobileNoFlag,
                            ProgressWeights.MOBILE_NO_VERIFICATION.weight
                        )
                        StepFlags.mobileNoFlag = true
                        // For one bank name the completed steps load through customerFilledData,
                        // and for two others through autoCompleteSteps. Both listeners dismiss the
                        // spinner and finish, so this path finishes directly only if the call
                        // throws synchronously. Any other bank name finishes at once.
                        if (getString(R.string.verifid_bank_name) == "DBL") {
                            try {
                                KycAccountManager(this@MobileNoActivity).getCompletedSteps(
                                    verifyMobileNoRequest.accessToken, data.trackingNo,
                                    customerFilledData
                                )
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                progressBar.dismiss()
                                finish()
                            }
                        } else if (getString(R.string.verifid_bank_name) == "MIDAS" ||
                            getString(R.string.verifid_bank_name) == "RAKUB"
                        ) {
                            try {
                                KycAccountManager(this@MobileNoActivity).getCompletedSteps(
                                    verifyMobileNoRequest.accessToken, data.trackingNo,
                                    autoCompleteSteps
                                )
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                progressBar.dismiss()
                                finish()
                            }
                        } else {
                            progressBar.dismiss()
                            finish()
                        }
                    } else {
                        // Failures dismiss the spinner and show a dialog. showAlertDialog swaps
                        // known English messages for localized text.
                        progressBar.dismiss()
                        if (message.isNullOrEmpty()) {
                            if (message != null) {
                                Log.e("ERROR", message)
                            }
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", getString(R.string.mobile_something_error))
                        } else {
                            // The title passed here is account_is_pending, but showAlertDialog
                            // replaces it when the message contains one of its known phrases.
                            showAlertDialog(this@MobileNoActivity, getString(R.string.terms_instructions_ok), getString(R.string.account_is_pending), message)
                        }
                    }
                }

                // A non-empty error message is shown twice: as a toast and in the dialog.
                override fun didError(message: String?) {
                    progressBar.dismiss()
                    if (message.isNullOrEmpty()) {
                        if (message != null) {
                            Log.e("ERROR", message)
                        }
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", getString(R.string.mobile_something_error))
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                    }
                }
            })
    }


    /**
     * Verifies the joint-account code using the request object filled at send time. The token and
     * tracking number still land in verifyMobileNoRequest and GEKYCInfo, and only one bank name
     * goes on to load completed steps.
     */
    private fun verifyOTPJointNew() {
        showProgressBar(this, getString(R.string.please_wait))
        verifyMobileNoRequestJointNew.otpSms = textInputEditTextVerificationCode.text.toString()
        KycAccountManager(this as Context).requestToVerifyMobileNoJointNew(
            verifyMobileNoRequestJointNew,
            object : OnFetchDataListener<VerifyMobileNoRequestJointNew> {
                override fun onFetchData(data: VerifyMobileNoRequestJointNew?, status: APIStatus?, message: String?) {
                    if (status == APIStatus.OK) {
                        val toast: Toast = Toast.makeText(
                            applicationContext,
                            getString(R.string.your_mobile_no_has_been_successfully_verified),
                            Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        verifyMobileNoRequest.accessToken = "Bearer " + data!!.accessToken
                        verifyMobileNoRequest.trackingNo = data.trackingNo
                        GEKYCInfo.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        GEKYCInfo.mobileNo = textInputEditTextMobileNo.text.toString()
                        GEKYCInfo.productId = verifyMobileNoRequest.product_id.toString()
                        deviceInfoRequest.device_info = deviceInfo
                        deviceInfoRequest.apk_version = apkVersion
                        deviceInfoRequest.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        UpdateProgressObject.updateProgress(
                            StepFlags.mobileNoFlag,
                            ProgressWeights.MOBILE_NO_VERIFICATION.weight
                        )
                        StepFlags.mobileNoFlag = true
                        if (getString(R.string.verifid_bank_name) == "DBL") {
                            try {
                                KycAccountManager(this@MobileNoActivity).getCompletedSteps(
                                    verifyMobileNoRequest.accessToken, data.trackingNo,
                                    customerFilledData
                                )
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                progressBar.dismiss()
                                finish()
                            }
                        } else {
                            progressBar.dismiss()
                            finish()
                        }
                    } else {
                        progressBar.dismiss()
                        if (message.isNullOrEmpty()) {
                            if (message != null) {
                                Log.e("ERROR", message)
                            }
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", getString(R.string.mobile_something_error))
                        } else {
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                        }
                    }
                }

                override fun didError(message: String?) {
                    progressBar.dismiss()
                    if (message.isNullOrEmpty()) {
                        if (message != null) {
                            Log.e("ERROR", message)
                        }
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", getString(R.string.mobile_something_error))
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                    }
                }
            })
    }

    /**
     * Verifies the partner's code. A nested getCustomerRecord call sets the joint NID and photo
     * flags when it returns, independently of the progress update and finish that follow.
     */
    private fun verifyOTPJointPartner() {
        showProgressBar(this, getString(R.string.please_wait))
        verifyMobileNoRequestPartnerJoint.otpSms = textInputEditTextVerificationCode.text.toString()
        KycAccountManager(this as Context).requestToVerifyMobileNoJointPartner(
            verifyMobileNoRequestPartnerJoint,
            object : OnFetchDataListener<VerifyMobileNoRequestPartnerJoint> {
                override fun onFetchData(data: VerifyMobileNoRequestPartnerJoint?, status: APIStatus?, message: String?) {
                    if (status == APIStatus.OK) {
                        val toast: Toast = Toast.makeText(
                            applicationContext,
                            getString(R.string.your_mobile_no_has_been_successfully_verified),
                            Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        verifyMobileNoRequest.accessToken = "Bearer " + data!!.accessToken
                        // The tracking number comes from the partner request typed at send time,
                        // not from the response, converted to match the string field.
                        verifyMobileNoRequest.trackingNo = verifyMobileNoRequestPartnerJoint.trackingNo.toString()
                        KycAccountManager(this@MobileNoActivity).getCustomerRecord(
                            verifyMobileNoRequest.accessToken,
                            object : OnFetchDataListener<CustomerRecord> {
                                override fun onFetchData(data: CustomerRecord?, status: APIStatus?, message: String?) {
                                    android.util.Log.d(
                                        "STATUS:",
                                        status.toString(),
                                    )
                                    if (status == APIStatus.OK) {
                                        if (data != null) {
                                            // Owner and signer both "Y", or both "N", clear the
                                            // joint NID and photo flags; a mixed pair, for example
                                            // owner "Y" with signer "N", sets both flags.
                                            if (data.isOwner == "Y" && data.isSigner == "Y"){
                                                StepFlags.nidJointFlag = false
                                                StepFlags.photoJointFlag = false
                                            } else if (data.isOwner == "N" && data.isSigner == "N"){
                                                StepFlags.nidJointFlag = false
                                                StepFlags.photoJointFlag = false
                                            } else {
                                                StepFlags.nidJointFlag = true
                                                StepFlags.photoJointFlag = true
                                            }
                                        }
                                    }
                                }

                                // Errors from the record lookup are ignored, which leaves the
                                // joint flags as they were.
                                override fun didError(message: String?) {

                                }

                            }
                        )
                        GEKYCInfo.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        GEKYCInfo.mobileNo = textInputEditTextMobileNo.text.toString()
                        deviceInfoRequest.device_info = deviceInfo
                        deviceInfoRequest.apk_version = apkVersion
                        deviceInfoRequest.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                        UpdateProgressObject.updateProgress(
                            StepFlags.mobileNoFlag,
                            ProgressWeights.MOBILE_NO_VERIFICATION.weight
                        )

                        StepFlags.mobileNoFlag = true
                        // Here data is the outer verification response; its trackingNo is
                        // converted to a string for getCompletedSteps.
                        if (getString(R.string.verifid_bank_name) == "DBL") {
                            try {
                                KycAccountManager(this@MobileNoActivity).getCompletedSteps(
                                    verifyMobileNoRequest.accessToken, data.trackingNo.toString(),
                                    customerFilledData
                                )
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                progressBar.dismiss()
                                finish()
                            }
                        } else {
                            progressBar.dismiss()
                            finish()
                        }
                    } else {
                        progressBar.dismiss()
                        if (message.isNullOrEmpty()) {
                            if (message != null) {
                                Log.e("ERROR", message)
                            }
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", getString(R.string.mobile_something_error))
                        } else {
                            showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                        }
                    }
                }

                override fun didError(message: String?) {
                    progressBar.dismiss()
                    if (message.isNullOrEmpty()) {
                        if (message != null) {
                            Log.e("ERROR", message)
                        }
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", getString(R.string.mobile_something_error))
                    } else {
                        ToastMessage.show(this@MobileNoActivity, message, false)
                        showAlertDialog(this@MobileNoActivity, "Ok", "ERROR", message)
                    }
                }
            })
    }


    /**
     * Handles the completed-steps response for one bank name. It copies the record into GEKYCInfo
     * only when its productId equals the current one, then marks finished steps from
     * trackingStatus, and it finishes in every case.
     */
    private val customerFilledData = object : OnFetchDataListener<RegularOnBoarding> {
        override fun onFetchData(data: RegularOnBoarding?, status: APIStatus?, message: String?) {
            progressBar.dismiss()
            if (data != null) {
                Log.d("COMPLETED_DATA", "onFetchData: " + data.toJson())
            } else {
                Log.d("COMPLETED_DATA", "onFetchData: null")
            }
            if (status == APIStatus.OK) {
                // A record for a different product is skipped entirely, so none of its steps are
                // marked done.
                if (data != null && data.productId == GEKYCInfo.productId) {
                    // An exception stops copying at that field, and fields already copied keep
                    // their new values.
                    try {
                        GEKYCInfo.trackingNo = data.trackingNo
                        GEKYCInfo.otP_SMS = data.otP_SMS
                        GEKYCInfo.otP_EMAIL = data.otP_EMAIL
                        GEKYCInfo.trackingStatus = data.trackingStatus
                        GEKYCInfo.mobileNo = data.mobileNo
                        GEKYCInfo.email = data.email
                        GEKYCInfo.nidType = data.nidType
                        GEKYCInfo.nidNo = data.nidNo
                        GEKYCInfo.fullnameEN = data.fullnameEN
                        GEKYCInfo.fullnameBN = data.fullnameBN
                        GEKYCInfo.birthdate = data.birthdate
                        GEKYCInfo.gender = data.gender
                        GEKYCInfo.religion = data.religion
                        GEKYCInfo.profession = data.profession
                        GEKYCInfo.nameOfOrg = data.nameOfOrg
                        GEKYCInfo.designation = data.designation
                        GEKYCInfo.sourceOfFund = data.sourceOfFund
                        GEKYCInfo.riskGrading = data.riskGrading
                        GEKYCInfo.motherNameEn = data.motherNameEn
                        GEKYCInfo.motherNameBn = data.motherNameBn
                        GEKYCInfo.fatherNameEn = data.fatherNameEn
                        GEKYCInfo.fatherNameBn = data.fatherNameBn
                        GEKYCInfo.spouseName = data.spouseName
                        GEKYCInfo.presentAddressEn = data.presentAddressEn
                        GEKYCInfo.presentAddressBn = data.presentAddressBn
                        GEKYCInfo.permanentAddress = data.permanentAddress
                        GEKYCInfo.thana = data.thana
                        GEKYCInfo.sdnFlag = data.sdnFlag
                        GEKYCInfo.customerId = data.customerId
                        GEKYCInfo.accountNo = data.accountNo
                        GEKYCInfo.tin = data.tin
                        GEKYCInfo.fatkaUsResident = data.fatkaUsResident
                        GEKYCInfo.fatkaUsCitizen = data.fatkaUsCitizen
                        GEKYCInfo.fatkaGreenCard = data.fatkaGreenCard
                        GEKYCInfo.netWorthAmtIdNumber = data.netWorthAmtIdNumber
                        GEKYCInfo.inetBankingFlag = data.inetBankingFlag
                        GEKYCInfo.debitCardFlag = data.debitCardFlag
                        GEKYCInfo.smsAlertFlag = data.smsAlertFlag
                        GEKYCInfo.emailAlertFlag = data.emailAlertFlag
                        GEKYCInfo.estatementFlag = data.estatementFlag
                        GEKYCInfo.chqBookFlag = data.chqBookFlag
                        GEKYCInfo.positivPayFlag = data.positivPayFlag
                        GEKYCInfo.customerNominee = data.customerNominee
                        GEKYCInfo.customerBenifOwner = data.customerBenifOwner
                        // isNomPhotoExist is copied onto the current nominee request just before
                        // the whole object may be replaced below. An empty nominee list throws
                        // here, and the exception is caught.
                        GNomineeInfoUploadRequest.isNomPhotoExist = data.customerNominee[0].isNomPhotoExist
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    // Replaces the shared nominee request with the first saved nominee when there
                    // is one. An empty list throws, and the exception is ignored.
                    try {
                        if(data.customerNominee[0] != null){
                            GNomineeInfoUploadRequest = data.customerNominee[0]
                        }
                    } catch (ex: Exception) {
                    }

                    Log.d("COMPLETED_DATA", "onParse: " + GEKYCInfo.toJson())
                    // Each known status marks a set of steps. 5 marks transaction profile and
                    // mobile number, and 6 adds NID. 8 adds photo to that, 7 is 8 plus additional
                    // info, 11 is 7 plus nominee, and 15 is 11 plus signature and email. Any other
                    // status leaves the flags unchanged.
                    when (GEKYCInfo.trackingStatus) {
                        5 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                        }
                        6 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                        }
                        7 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                            StepFlags.photoFlag = true
                            StepFlags.additionalInfoFlag = true
                        }
                        8 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                            StepFlags.photoFlag = true
                        }
                        11 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                            StepFlags.photoFlag = true
                            StepFlags.additionalInfoFlag = true
                            StepFlags.nomineeFlag = true
                        }
                        15 -> {
                            StepFlags.transactionProfileFlag = true
                            StepFlags.mobileNoFlag = true
                            StepFlags.nidFlag = true
                            StepFlags.photoFlag = true
                            StepFlags.additionalInfoFlag = true
                            StepFlags.nomineeFlag = true
                            StepFlags.signatureFlag = true
                            StepFlags.emailFlag = true
                        }
                    }
                }
            }
            // Finishes even when the status is not OK or data is null.
            finish()
        }

        // Errors only dismiss the spinner and close the screen, with no message shown.
        override fun didError(message: String?) {
            progressBar.dismiss()
            finish()
        }
    }

    /**
     * Handles the completed-steps response for two bank names. It copies the record into GEKYCInfo
     * without a product check, then marks steps and sets the global progress values from
     * trackingStatus.
     */
    private val autoCompleteSteps = object : OnFetchDataListener<RegularOnBoarding> {
        override fun onFetchData(data: RegularOnBoarding?, status: APIStatus?, message: String?) {
            progressBar.dismiss()
            if (data != null) {
                Log.d("COMPLETED_DATA", "onFetchData: " + data.toJson())
            } else {
                Log.d("COMPLETED_DATA", "onFetchData: null")
            }
            if (status == APIStatus.OK) {
                // Each !! throws on a null field. The catch keeps the fields assigned before it
                // and skips the rest, so a partial record still reaches the status switch below.
                // If data itself is null, trackingStatus keeps its old value.
                try {
                    GEKYCInfo.trackingNo = data!!.trackingNo!!
                    GEKYCInfo.trackingStatus = data.trackingStatus
                    GEKYCInfo.branchId = data.branchId!!
                    GEKYCInfo.ekycFlag = data.ekycFlag
                    GEKYCInfo.mobileNo = data.mobileNo!!
                    GEKYCInfo.nidType = data.nidType
                    GEKYCInfo.nidNo = data.nidNo!!
                    GEKYCInfo.fullnameEN = data.fullnameEN!!
                    GEKYCInfo.fullnameBN = data.fullnameBN!!
                    GEKYCInfo.birthdate = data.birthdate!!
                    GEKYCInfo.gender = data.gender!!
                    GEKYCInfo.religion = data.religion
                    GEKYCInfo.profession = data.profession!!
                    GEKYCInfo.nameOfOrg = data.nameOfOrg!!
                    GEKYCInfo.designation = data.designation!!
                    GEKYCInfo.sourceOfFund = data.sourceOfFund!!
                    GEKYCInfo.riskGrading = data.riskGrading
                    GEKYCInfo.motherNameEn = data.motherNameEn!!
                    GEKYCInfo.motherNameBn = data.motherNameBn!!
                    GEKYCInfo.fatherNameEn = data.fatherNameEn!!
                    GEKYCInfo.fatherNameBn = data.fatherNameBn!!
                    GEKYCInfo.spouseName = data.spouseName!!
                    GEKYCInfo.presentAddressEn = data.presentAddressEn!!
                    GEKYCInfo.presentAddressBn = data.presentAddressBn!!
                    GEKYCInfo.permanentAddress = data.permanentAddress!!
                    GEKYCInfo.thana = data.thana
                    GEKYCInfo.sdnFlag = data.sdnFlag
                    GEKYCInfo.customerId = data.customerId!!
                    GEKYCInfo.accountNo = data.accountNo!!
                    GEKYCInfo.tin = data.tin!!
                    GEKYCInfo.netWorthAmtIdNumber = data.netWorthAmtIdNumber
                    GEKYCInfo.inetBankingFlag = data.inetBankingFlag
                    GEKYCInfo.debitCardFlag = data.debitCardFlag
                    GEKYCInfo.smsAlertFlag = data.smsAlertFlag
                    GEKYCInfo.emailAlertFlag = data.emailAlertFlag
                    GEKYCInfo.estatementFlag = data.estatementFlag
                    GEKYCInfo.chqBookFlag = data.chqBookFlag
                    GEKYCInfo.positivPayFlag = data.positivPayFlag

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                Log.d("COMPLETED_DATA", "gEKYCInfo: " + GEKYCInfo.toJson())
                // progressPercent rises by 12.5 per step: 5 steps give 62.5, 6 give 75.0 and 7
                // give 87.5. Status 11 marks steps but leaves both progress values unchanged, and
                // 15 and 17 set the same flags and values.
                when (GEKYCInfo.trackingStatus) {
                    10 -> {
                        StepFlags.transactionProfileFlag = true
                        StepFlags.mobileNoFlag = true
                        StepFlags.nidFlag = true
                        StepFlags.photoFlag = true
                        StepFlags.additionalInfoFlag = true
                        progressPercent = 62.5
                        progressStepCount = 5
                    }
                    11 -> {
                        StepFlags.transactionProfileFlag = true
                        StepFlags.mobileNoFlag = true
                        StepFlags.nidFlag = true
                        StepFlags.photoFlag = true
                        StepFlags.additionalInfoFlag = true
                        StepFlags.additionalInfoExtFlag = true
                        StepFlags.emailFlag = true
                        StepFlags.nomineeFlag = true

                    }
                    15 -> {
                        StepFlags.transactionProfileFlag = true
                        StepFlags.mobileNoFlag = true
                        StepFlags.nidFlag = true
                        StepFlags.photoFlag = true
                        StepFlags.additionalInfoFlag = true
                        StepFlags.additionalInfoExtFlag = true
                        StepFlags.nomineeFlag = true
                        StepFlags.signatureFlag = true
                        StepFlags.emailFlag = true
                        progressPercent = 87.5
                        progressStepCount = 7
                    }
                    17 -> {
                        StepFlags.transactionProfileFlag = true
                        StepFlags.mobileNoFlag = true
                        StepFlags.nidFlag = true
                        StepFlags.photoFlag = true
                        StepFlags.additionalInfoFlag = true
                        StepFlags.additionalInfoExtFlag = true
                        StepFlags.nomineeFlag = true
                        StepFlags.emailFlag = true
                        StepFlags.signatureFlag = true
                        progressPercent = 87.5
                        progressStepCount = 7
                    }
                    22 -> {
                        StepFlags.transactionProfileFlag = true
                        StepFlags.mobileNoFlag = true
                        StepFlags.nidFlag = true
                        StepFlags.photoFlag = true
                        StepFlags.additionalInfoFlag = true
                        StepFlags.additionalInfoExtFlag = true
                        progressPercent = 75.0
                        progressStepCount = 6
                    }
                }
            }
            finish()
        }

        override fun didError(message: String?) {
            progressBar.dismiss()
            finish()
        }
    }

    /**
     * Registering in onStart and unregistering in onStop keeps the SMS subscriber active only
     * while the screen is visible. It also pairs each register with one unregister, since EventBus
     * rejects registering the same subscriber twice.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Cancelling the countdown stops onFinish from touching views after the activity is destroyed.
     */
    override fun onDestroy() {
        resendTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Shows an error dialog that cannot be cancelled. A message containing one of three known
     * English phrases is replaced by a localized resource. Any other message shows acTypeMsgTitle
     * in red, with every match of the notice pattern coloured red in the body.
     */
    internal fun showAlertDialog(
        context: Context,
        positiveButtonName: String,
        acTypeMsgTitle: String,
        acTypeMsg: String
    ) {
        val builder = AlertDialog.Builder(context)
        val okText = getString(R.string.terms_instructions_ok)
        // The checks run in order, so a message containing both "Wrong OTP." and a later phrase
        // gets the wrong-OTP text.
        if (acTypeMsg.contains("Wrong OTP.")) {
            builder.setMessage(getString(R.string.wrong_opt))
            builder.setTitle(Html.fromHtml("<font color='#FF0000'>" + getString(R.string.otp_title) + "</font>"))
        } else if (acTypeMsg.contains("Account Already Opened")) {
            builder.setMessage(getString(R.string.account_is_already_opened))
            builder.setTitle(Html.fromHtml("<font color='#FF0000'>" + getString(R.string.account_is_already_opened) + "</font>"))
        } else if (acTypeMsg.contains("Account opening request is pending")) {
            builder.setMessage(getString(R.string.account_is_pending))
            builder.setTitle(Html.fromHtml("<font color='#FF0000'>" + getString(R.string.account_is_pending) + "</font>"))
        } else {
            builder.setTitle(Html.fromHtml("<font color='#FF0000'>" + acTypeMsgTitle + "</font>"))
            val spannable: Spannable = SpannableString(acTypeMsg)
            // Highlight the pending-approval notice in red
            val matcher: Matcher = Pattern.compile(
                "\u098f\u099f\u09bf \u0985\u09a7\u09bf\u0995\u09a4\u09b0 \u09af\u09be\u099a\u09be\u0987 \u098f\u09ac\u0982 \u0985\u09a8\u09c1\u09ae\u09cb\u09a6\u09a8\u09c7\u09b0 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be\u09af\u09bc \u09b0\u09af\u09bc\u09c7\u099b\u09c7\u0964",
                Pattern.CASE_INSENSITIVE
            ).matcher(acTypeMsg)
            // Every match is coloured, not only the first; with no match the message appears
            // plain.
            while (matcher.find()) {
                spannable.setSpan(
                    ForegroundColorSpan(Color.RED),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            builder.setMessage(spannable)
        }
        builder.setIcon(R.drawable.error)
        // The button only dismisses the dialog; its label is terms_instructions_ok, underlined and
        // bold.
        builder.setPositiveButton(Html.fromHtml("<u><b>" + okText + "</b></u>")) { _, _ -> }
        val alert = builder.create()
        // The background is set after create so the window exists; the safe call covers a null
        // window.
        alert.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        alert.setCancelable(false)
        alert.show()
    }

    /**
     * position comes from the adapter and must be a current index, or removeAt throws; the whole
     * list is then redrawn.
     */
    override fun onRemovedNumber(position: Int) {
        pNumbers.removeAt(position);
        jointPartnersListAdapter.notifyDataSetChanged()
    }
}
