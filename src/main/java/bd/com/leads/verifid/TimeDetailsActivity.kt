/*
 * Collects the term and principal amount for a time-deposit product, fetches the matching product
 * variants and saves the one the user confirms. On launch, OptionListManager fetches a TimeInfo,
 * which fills the form and supplies the min/max bounds used for validation. Submit validates the
 * fields, then fetches TimeAccDetails, swaps the form for a list of TimeTypes and keeps the
 * returned CustomerTimeAcMast. Tapping a list row puts that master record and the chosen row into
 * saveRequest and asks for confirmation. Only the confirm button sends saveRequest through
 * KycAccountManager. On success, the screen marks the scheme step done and closes.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.adapters.TimeListAdapter
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.CustomerTimeAcMast
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.TimeAccDetails
import bd.com.leads.verifid.models.TimeInfo
import bd.com.leads.verifid.models.TimeSaveRequest
import bd.com.leads.verifid.models.TimeTypes
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import kotlinx.android.synthetic.main.activity_time_details.*

class TimeDetailsActivity : AppCompatActivity() {
    // Assigned by showProgressBar, and each call replaces the reference. The listeners dismiss
    // whichever dialog was created last.
    private lateinit var progressBar: ProgressDialog
    // Holds the most recent details payload. The list row selection reads from list, not from this
    // field.
    var timeAccDetails: TimeAccDetails = TimeAccDetails()
    // Starts as a default TimeInfo and is replaced when the first fetch answers. Validation before
    // that compares against the default bounds.
    var timeInfo: TimeInfo = TimeInfo()
    var customerTimeAcMast: CustomerTimeAcMast = CustomerTimeAcMast()
    var saveRequest: TimeSaveRequest = TimeSaveRequest()
    // Backs the TimeListAdapter. Each successful details fetch appends to it rather than replacing
    // its contents.
    val list=ArrayList<TimeTypes>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_details)

        val branchId = GEKYCInfo.branchId
        val productId = ProductObject.id.toString()
        // The spinner is non-cancelable and stays up until timeInfoListener dismisses it.
        showProgressBar(this, getString(R.string.please_wait))

        val optionListManager = OptionListManager(this)
        optionListManager.fetchTimeProductInfo(timeInfoListener, verifyMobileNoRequest.accessToken, productId, branchId)

        textTermPrincipalTip.isSelected = true
        textTermToolTip.isSelected = true

        buttonSchemeInfoSubmit.setOnClickListener {
            if (!isValidateTimeInfo()) return@setOnClickListener
            showProgressBar(this, "Fetching Time Products")
            val optionListManager = OptionListManager(this)
            // Term and amount are sent as the raw text in the fields, which validation has already
            // checked against the TimeInfo bounds.
            optionListManager.fetchTimeDetails(
                timeDetailsListener,
                verifyMobileNoRequest.accessToken,
                productId, branchId,
                textTimeTerms.text.toString(),
                textTermPrincipalAmt.text.toString().toString())
        }

        // A row tap only stages the selection in saveRequest and opens a confirmation dialog.
        // Nothing is sent until the user presses the confirm button.
        listTime.setOnItemClickListener { _, _, position, _ ->
            val data = listTime.getItemAtPosition(position) as TimeTypes
            saveRequest.customerTimeAcMastJson = customerTimeAcMast
            saveRequest.timeDetails = listTime.getItemAtPosition(position) as TimeTypes
            showAlertDialog(this, this.getString(R.string.confirm_dialog), this.getString(R.string.confirm_selection), data.productname + ", " + data.terms + " " + getString(R.string.terms))
        }
    }

    private val timeDetailsListener = object : OnFetchDataListener<TimeAccDetails> {
        override fun onFetchData(payload: TimeAccDetails?, status: APIStatus?, message: String?) {
            // A null payload skips the whole block, including dismissing the spinner.
            payload?.run {
                progressBar.dismiss()

                // An empty result leaves the form on screen with the server message, so the user
                // can change the term or amount and submit again.
                if (payload.timeDetails.isEmpty()) {
                    ToastMessage.show(this@TimeDetailsActivity, message.toString(), false)
                } else {
                    timeAccDetails = payload
                    // A non-empty result must carry customerTimeAcMastJson. If it is null, !!
                    // throws a NullPointerException.
                    customerTimeAcMast = payload.customerTimeAcMastJson!!
                    list.addAll(payload.timeDetails)
                    // Hides the input form and submit button and shows the list, so the screen
                    // turns from entry into selection.
                    timeInfoHolder.visibility = View.GONE
                    schemeSubmitBtnHolder.visibility = View.GONE
                    listTime.visibility = View.VISIBLE
                    val myle = TimeListAdapter(this@TimeDetailsActivity, list)
                    listTime?.adapter = myle
                    textViewSchemeHelper.text = ""
                }
            }
        }

        override fun didError(message: String) {
            progressBar.dismiss()
            ToastMessage.show(this@TimeDetailsActivity, message, false)
        }
    }

    private val timeInfoListener = object : OnFetchDataListener<TimeInfo> {
        override fun onFetchData(payload: TimeInfo?, status: APIStatus?, message: String?) {
            payload?.run {
                timeInfo = payload
                textTimeTerms.setText(payload.terms)
                textTermPrincipalAmt.setText(payload.principalAmount)
                // The term tooltip gets an "Enter term " prefix, while the principal tooltip is
                // shown exactly as received.
                textTermToolTip.text = "Enter term " + payload.termToolTip
                textTermToolTip.isSelected = true
                textTermPrincipalTip.text = payload.principalAmountToolTip
                textTermPrincipalTip.isSelected = true
                progressBar.dismiss()

                // Read-only flags disable the fields, so the server's prefilled term or amount is
                // the value submitted.
                if (payload.termReadonly)
                    textTimeTerms.isEnabled = false

                if (payload.principalAmountReadonly)
                    textTermPrincipalAmt.isEnabled = false
            }
        }

        override fun didError(message: String) {
            progressBar.dismiss()
            ToastMessage.show(this@TimeDetailsActivity, message, false)
        }
    }

    private fun sendSchemeDetails() {
        // The tracking status is set before the save request is made, whatever its outcome.
        GEKYCInfo.trackingStatus = RequestType.SCHEME_TIME_PRODUCT_DETAILS.code

        val kycAccountManager = KycAccountManager(this)
            kycAccountManager.saveTimeInfo(
                verifyMobileNoRequest.accessToken,
                saveRequest,
                object : OnFetchDataListener<TimeSaveRequest> {
                    override fun onFetchData(
                        payload: TimeSaveRequest?,
                        status: APIStatus?,
                        message: String?
                    ) {
                        // Only APIStatus.OK counts as success. Any other status shows the message
                        // and keeps the screen open for another try.
                        if (status == APIStatus.OK) {
                            Toast.makeText(this@TimeDetailsActivity.applicationContext, "Time info added.", Toast.LENGTH_SHORT).show()
                            // updateProgress receives the flag's value from before this save, and
                            // the flag is set to true only on the next line.
                            UpdateProgressObject.updateProgress(StepFlags.schemetimeinfoflag, ProgressWeights.SAVE_SCHEME_INFO.weight)
                            StepFlags.schemetimeinfoflag = true
                            finish()
                        } else {
                            ToastMessage.show(this@TimeDetailsActivity, message, false)
                        }
                    }

                    override fun didError(message: String) {
                        ToastMessage.show(this@TimeDetailsActivity, message, false)
                    }
                })
    }

    // Checks run in order: both fields non-empty, then the term inside the inclusive term range,
    // then the amount inside the inclusive amount range. The first failing check shows its toast
    // and returns false. For example, with a term range of 3 to 12, a term of 12 passes but 13
    // fails.
    private fun isValidateTimeInfo(): Boolean {
        if (textTimeTerms.text.toString().isNotEmpty() && textTermPrincipalAmt.text.toString()
                .isNotEmpty()
        ) {
            val givenTime: Int = textTimeTerms.text.toString().toInt()

            if (givenTime >= timeInfo.termMinvalue && givenTime <= timeInfo.termMaxValue) {
                val principalAmt: Int = textTermPrincipalAmt.text.toString().toInt()
                if (principalAmt >= timeInfo.principalAmountMinValue && principalAmt <= timeInfo.principalAmountMaxValue) {
                    return true
                } else {
                    ToastMessage.show(this, "Enter a proper Principal Amount!", false)
                    return false
                }
            } else {
                ToastMessage.show(this, "Enter a proper term number!", false)
                return false
            }
        } else {
            ToastMessage.show(this, "Enter Terms & Principal Amount!", false)
            return false
        }
    }

    // Creates a new non-cancelable spinner dialog each time and stores it in progressBar. Showing
    // one dialog here and dismissing another is handled by the listeners.
    private fun showProgressBar(context: Context, progressText: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(progressText)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    private fun showAlertDialog(
        context: Context,
        posButtonName: String,
        acTypeMsgTitle: String,
        acTypeMsg: String
    ) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(acTypeMsgTitle)
        alertDialog.setMessage(acTypeMsg)

        alertDialog.setIcon(R.drawable.check)
        // Confirming the selection is the only path that calls sendSchemeDetails. Cancel closes
        // the dialog and leaves saveRequest staged for the next tap.
        alertDialog.setPositiveButton(posButtonName) { _: DialogInterface, _: Int ->
            sendSchemeDetails()
        }

        alertDialog.setNegativeButton(getString(R.string.cancel)) { _: DialogInterface, _: Int ->
        }

        val alert = alertDialog.create()
        val backgroundDrawable = alert.window
        backgroundDrawable?.setBackgroundDrawableResource(R.drawable.pop_up)
        alert.show()
    }
}
