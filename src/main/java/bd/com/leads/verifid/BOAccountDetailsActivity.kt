/*
 * Collects bank, income and deposit details and saves them under the current tracking number.
 * Three chained lookups fill the form: the bank list arrives in otherBankNameListener, choosing a
 * bank fetches its branches into the second spinner, and choosing a branch fetches a routing
 * number into a text view. Submit copies every field into the shared saveRequest and checks it,
 * and only then calls sendBOAccDetails. On an OK reply, sendBOAccDetails advances the step
 * progress and closes the screen.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.BOSaveRequest
import bd.com.leads.verifid.models.BankBranch
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.TimeInfo
import bd.com.leads.verifid.models.TimeTypes
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import com.google.android.material.textfield.TextInputEditText

class BOAccountDetailsActivity : AppCompatActivity() {

    private lateinit var progressBar: ProgressDialog
    var timeInfo = TimeInfo()
    /**
     * One request object lives for the whole screen. Each submit overwrites its fields, so values
     * from an earlier attempt stay in it unless they are replaced.
     */
    var saveRequest = BOSaveRequest()
    val list = ArrayList<TimeTypes>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bo_account_details)

        val manager = OptionListManager(this)
        manager.fetchOtherBanks(otherBankNameListener)

        // This also runs when the placeholder row is selected, so a branch fetch is then sent with
        // bank id "0".
        findViewById<Spinner>(R.id.spinnerBankName).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // A null selection or a null id throws inside the try and is only printed, so
                    // no branch fetch is made.
                    try {
                        val manager = OptionListManager(this@BOAccountDetailsActivity)
                        manager.fetchOtherBankBranch(
                            otherBankBranchListener,
                            (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as BankBranch).id!!
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

        findViewById<Spinner>(R.id.spinnerOtherBankBranch).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The routing number is requested for the bank and branch selected at this
                    // moment, and both ids are read from the spinners now.
                    try {
                        val manager = OptionListManager(this@BOAccountDetailsActivity)
                        manager.fetchRoutingNo(
                            routingNoListener,
                            (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as BankBranch).id!!,
                            (findViewById<Spinner>(R.id.spinnerOtherBankBranch).selectedItem as BankBranch).id!!
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

        // Income and deposit must parse with toIntOrNull. For example, "25000" and "500" go on to
        // isValidateBOAccInfo, while "500.50" or "" give null and stop at the toast.
        findViewById<ImageButton>(R.id.buttonSchemeInfoSubmit).setOnClickListener {

            // Every field is copied into saveRequest before validation, so the request holds the
            // last entered values even when validation fails. An income or deposit that is not a
            // whole number is not copied, and the submit stops with the toast.
            saveRequest.trackingNo = GEKYCInfo.trackingNo
            saveRequest.sourceOfIncome = findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncomeBO).text.toString()
            val monthlyIncome = findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncomeBO).text.toString().toIntOrNull()
            val initialDeposit = findViewById<TextInputEditText>(R.id.textInputEditTextInitialDeposit).text.toString().toIntOrNull()
            if (monthlyIncome != null) saveRequest.monthlyIncome = monthlyIncome
            if (initialDeposit != null) saveRequest.initialDeposit = initialDeposit
            // The safe cast yields "" when the spinner has no adapter or no selection yet.
            // Validation then rejects it, as it does the placeholder's "0".
            saveRequest.bankId = (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as? BankBranch)?.id ?: ""
            saveRequest.bankName = (findViewById<Spinner>(R.id.spinnerBankName).selectedItem as? BankBranch)?.name ?: ""
            saveRequest.bankAccNo = findViewById<TextInputEditText>(R.id.textInputEditTextBankAccNo).text.toString()
            saveRequest.udf_1 = (findViewById<Spinner>(R.id.spinnerOtherBankBranch).selectedItem as? BankBranch)?.id ?: ""
            saveRequest.udf_2 = (findViewById<Spinner>(R.id.spinnerOtherBankBranch).selectedItem as? BankBranch)?.name ?: ""
            // The routing number is taken as displayed, so it holds whatever text the view had
            // when submit was pressed.
            saveRequest.udf_3 = findViewById<TextView>(R.id.textViewRoutingNo).text.toString()

            if (monthlyIncome == null || initialDeposit == null) {
                ToastMessage.show(this, "Enter a all details!", false)
            } else if (isValidateBOAccInfo()) {
                sendBOAccDetails()
            }
        }

    }


    private fun sendBOAccDetails() {

        // This is set before the request is sent, so the status changes even when the save fails.
        GEKYCInfo.trackingStatus = RequestType.SCHEME_TIME_PRODUCT_DETAILS.code

        val manager = KycAccountManager(this)
        manager.saveBOInfo(
            verifyMobileNoRequest.accessToken,
            saveRequest,
            object : OnFetchDataListener<RegularOnBoarding> {
                override fun onFetchData(
                    data: RegularOnBoarding?,
                    status: APIStatus?,
                    message: String?
                ) {
                    when (status) {
                        APIStatus.OK -> {
                            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                            // The flag is passed as it was before this save, because it is set to
                            // true only on the next step.
                            UpdateProgressObject.updateProgress(
                                StepFlags.schemetimeinfoflag,
                                ProgressWeights.SAVE_SCHEME_INFO.weight
                            )

                            StepFlags.schemetimeinfoflag = true
                            // The screen closes only on OK. Any other status leaves the form open
                            // with the server message, ready for another try.
                            finish()
                        }

                        else -> {
                            ToastMessage.show(this@BOAccountDetailsActivity, message, false)
                        }
                    }

                }

                // The message is logged only when it is non-null, but the toast is shown either
                // way.
                override fun didError(message: String?) {
                    message?.let {
                        Log.e("ERROR", it)
                    }
                    ToastMessage.show(this@BOAccountDetailsActivity, message, false)
                }

            }
        )
    }

    /**
     * Only text and spinner fields are checked here. The placeholder row has id "0", so it is
     * rejected. Monthly income and initial deposit are checked in the submit handler; the routing
     * number is not checked.
     */
    private fun isValidateBOAccInfo(): Boolean {
        if (saveRequest.bankAccNo.isNullOrEmpty() || saveRequest.sourceOfIncome.isNullOrEmpty() ||
            saveRequest.bankId.isNullOrEmpty() || saveRequest.bankName.isNullOrEmpty() || saveRequest.udf_1.isNullOrEmpty() || saveRequest.udf_2.isNullOrEmpty() ||
            saveRequest.bankId == "0" || saveRequest.udf_1 == "0"
        ) {
            ToastMessage.show(this, "Enter a all details!", false)
            return false
        }
        return true
    }

    /**
     * Fills the bank spinner with a placeholder row first (id "0", localized select text),
     * followed by the fetched banks. The status argument is not consulted.
     */
    private val otherBankNameListener = object : OnFetchDataListener<List<BankBranch>> {
        override fun onFetchData(
            data: List<BankBranch>?,
            status: APIStatus?,
            message: String?
        ) {
            val blankItem = BankBranch()
            blankItem.id = "0"
            blankItem.name = getString(R.string.select_here)

            val list = ArrayList<BankBranch>()
            list.add(blankItem)
            list.addAll(data!!)

            val adapter = ArrayAdapter(
                this@BOAccountDetailsActivity,
                android.R.layout.simple_spinner_dropdown_item,
                list
            )
            findViewById<Spinner>(R.id.spinnerBankName).adapter = adapter
        }
    }

    // Branch List of Other bank name [ When other bank name select from spinner ]
    private val otherBankBranchListener = object : OnFetchDataListener<List<BankBranch>> {
        override fun onFetchData(
            data: List<BankBranch>?,
            status: APIStatus?,
            message: String?
        ) {
            // Each chosen bank replaces the whole branch list, with the same "0" placeholder at
            // the top.
            val blankItem = BankBranch()
            blankItem.id = "0"
            blankItem.name = getString(R.string.select_here)

            val list = ArrayList<BankBranch>()
            list.add(blankItem)
            list.addAll(data!!)
            val adapter = ArrayAdapter(
                this@BOAccountDetailsActivity, android.R.layout.simple_spinner_dropdown_item,
                list
            )
            findViewById<Spinner>(R.id.spinnerOtherBankBranch).adapter = adapter
        }
    }

    // Routing No of Other Bank Branch [ When other bank Branch select from spinner ]
    private val routingNoListener = object : OnFetchDataListener<String> {
        override fun onFetchData(
            data: String?,
            status: APIStatus?,
            message: String?
        ) {
            // Null data leaves the view empty. Submit later copies this text into udf_3.
            findViewById<TextView>(R.id.textViewRoutingNo).text = data
        }
    }

    /**
     * Builds a new non-cancelable spinner dialog on each call and stores it in progressBar,
     * replacing any earlier one.
     */
    private fun showProgressBar(context: Context, message: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }
}
