/*
 * Shows one account's details as a label and value list in a RecyclerView on a tab. The fragment
 * either renders a response handed to newInstance or asks AccountManager for details, which come
 * back through didLoadAccountDetails or didError. didLoadAccountDetails renders one account kind:
 * it picks the first non-null of demand, scheme, time and loan, appends that kind's rows to
 * infoList, attaches a new adapter and hides the progress bar. didLoadAccountHistory keeps the
 * first entry's transaction date in lastTransDate, which appears as a demand-account row, and then
 * requests the details.
 */
package com.norsavio.touchlibrary.acsummary.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsavio.touchlibrary.AppBaseController
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.acsummary.adapters.AccInfoRecyclerAdapter
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.acsummary.models.AccInfoResponse
import com.norsavio.touchlibrary.acsummary.models.HistoryJsonModel
import com.norsavio.touchlibrary.acsummary.models.InfoModel
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.settings.models.LanguageSettings
import com.norsavio.touchlibrary.utils.ui.AlertMessage
import java.text.SimpleDateFormat
import java.util.Locale

class AccountInfoFragmentTab : Fragment(), AccountManager.OnFetchDetailsListener, AccountManager.OnFetchHistoryListener {

    /**
     * Read from the arguments bundle in onCreateView and passed on to
     * loadIndividualAccountDetails; it stays null if the bundle lacks the key.
     */
    var _accountNo: String? = null
    var _branchId: String? = null
    private var recycler_acc_info: RecyclerView? = null
    lateinit var infoList: MutableList<InfoModel>
    /**
     * Set by didLoadAccountHistory and read only when the demand-account rows are built; until
     * history arrives, that row's value is null.
     */
    var lastTransDate: String? = null
    private var accountInfoProgressBar: ProgressBar? = null
    /**
     * Set only by newInstance; when present, onCreateView renders it straight away instead of
     * sending a details request.
     */
    private var accInfoResponse: AccInfoResponse? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.account_summary_acc_info, container, false)

        // Recreated each time the view is created, so rows from an earlier view are not carried
        // into the new adapter.
        infoList = mutableListOf()
        accountInfoProgressBar = rootView?.findViewById(R.id.accountInfoProgressBar)
        recycler_acc_info = rootView.findViewById(R.id.recycler_acc_info)
        val args = arguments
        // The arguments must be set, as newInstance does with its bundle; a null bundle throws
        // here before any rows are built.
        _branchId = args!!.getString(BundleKeys.BranchId.name)
        _accountNo = args.getString(BundleKeys.AccountNumber.name)
        // A stored response is rendered synchronously here, so the demand-account last transaction
        // row is null unless history has already arrived.
        if(accInfoResponse != null){
            didLoadAccountDetails(accInfoResponse!!)
        } else {
            loadAccountDetails()
        }

        return rootView
    }

    override fun didLoadAccountDetails(response: AccInfoResponse) {
        // Converted dates are written with the app language's locale. For example, server text
        // 03/15/2021 02:30:00 PM is parsed with the US pattern and shown as 15/03/2021.
        val language = LanguageSettings.getLanguage(requireContext())
        val locale = Locale(language)
        val sdf = SimpleDateFormat("dd/MM/yyyy", locale)
        // The branches are checked in order: demand, then scheme, then time, then loan, and only
        // the first non-null one is rendered. If all four are null, no rows or adapter are set,
        // but the progress bar is still hidden below.
        if (response.demandAccount != null) {

            // Each row is an anonymous subclass of InfoModel built from a label and a value, and a
            // missing value becomes an empty string. Adding at infoList.size appends, so the rows
            // appear in the order written.
            infoList.add(infoList.size,object : InfoModel(getString(R.string.branchname), response.demandAccount.brancH_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel(getString(R.string.productName), response.demandAccount.producT_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel(getString(R.string.accTitle), response.demandAccount.acC_TITLE?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel(getString(R.string.status), response.demandAccount.acC_STATUS_NM?.toString() ?: "") {})
            // The date is only parsed as a format check; the raw value is shown
            infoList.add(infoList.size,object : InfoModel(getString(R.string.acOpenDt),
                response.demandAccount.acC_OPEN_DT?.let {
                    SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.US).parse(it.toString())
                        ?.let { date -> SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.US).format(date) }
                    response.demandAccount.acC_OPEN_DT?.toString()
                } ?: ""
            ) {})
            infoList.add(infoList.size,object : InfoModel(getString(R.string.currency), response.demandAccount.currencY_SH_NM?.toString() ?: "") {})
            // This is the only row here whose value can be null.
            infoList.add(infoList.size,object : InfoModel(getString(R.string.lastTransactionDate), lastTransDate) {})

            // The adapter is created only after every row has been appended, and it is given
            // infoList itself; the same setup is repeated in each branch.
            recycler_acc_info?.setHasFixedSize(true)
            recycler_acc_info?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val adapter = AccInfoRecyclerAdapter(context, infoList)
            recycler_acc_info?.adapter = adapter

        } else if (response.schemeAccount != null) {
            infoList.add(infoList.size,object : InfoModel(getString(R.string.branchname), response.schemeAccount.brancH_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel(getString(R.string.productName), response.schemeAccount.producT_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel(getString(R.string.accTitle), response.schemeAccount.acC_TITLE?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel(getString(R.string.status), response.schemeAccount.acC_STATUS_NM?.toString() ?: "") {})
            // Parse uses the US locale, so the AM/PM marker must be the English text or parse
            // throws.
            infoList.add(infoList.size,object : InfoModel(getString(R.string.acOpenDt), response.schemeAccount.acC_OPEN_DT?.let { sdf.format((SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)).parse(it.toString()))?.toString() } ?: "") {})
            // The maturity and renewal dates use the same conversion as the open date: they are
            // parsed with the US pattern and written as dd/MM/yyyy in the app locale.
            infoList.add(infoList.size,object : InfoModel(getString(R.string.schemeMaturityDate), response.schemeAccount.acC_MATURITY_DT?.let { sdf.format((SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)).parse(it.toString()))?.toString() } ?: "") {})
            infoList.add(infoList.size,object : InfoModel(getString(R.string.acLastRenewalDt), response.schemeAccount.lsT_RENEW_DT?.let { sdf.format((SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)).parse(it.toString())) }?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel(requireContext().getString(R.string.interestRate), response.schemeAccount.inT_RATE_TOT?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel(getString(R.string.currency), response.schemeAccount.currencY_SH_NM?.toString() ?: "") {})

            recycler_acc_info?.setHasFixedSize(true)
            recycler_acc_info?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val adapter = AccInfoRecyclerAdapter(context,infoList)
            recycler_acc_info?.adapter = adapter

        } else if (response.timeAccount != null) {
            // In the time and loan branches the labels are fixed English text rather than string
            // resources, so they do not change with the app language.
            infoList.add(infoList.size,object : InfoModel("Branch Name", response.timeAccount.brancH_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Product Name", response.timeAccount.producT_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Account Title", response.timeAccount.acC_TITLE?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Status", response.timeAccount.acC_STATUS_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("A/C Open date", response.timeAccount.acC_OPEN_DT?.let { sdf.format((SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)).parse(it.toString()))?.toString() } ?: "") {})
            infoList.add(infoList.size,object : InfoModel("A/C Maturity date", response.timeAccount.maturitY_DT?.let { sdf.format((SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)).parse(it.toString()))?.toString() } ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Last Renewal Date", response.timeAccount.acC_RENEWAL_DT?.let { sdf.format((SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)).parse(it.toString())) }?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Currency", response.timeAccount.currencY_SH_NM?.toString() ?: "") {})

            recycler_acc_info?.setHasFixedSize(true)
            recycler_acc_info?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val adapter = AccInfoRecyclerAdapter(context,infoList)
            recycler_acc_info?.adapter = adapter

        } else if (response.loanAccount != null) {
            infoList.add(infoList.size,object : InfoModel("Branch Name", response.loanAccount.brancH_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Product Name", response.loanAccount.producT_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Account Title", response.loanAccount.accounT_TITLE?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Status", response.loanAccount.accounT_STATUS_NM?.toString() ?: "") {})
            // The dates are only parsed as a format check; the raw values are shown
            infoList.add(infoList.size,object : InfoModel("A/C Open date",
                if (response.loanAccount.accounT_OPEN_DT.isEmpty()) "" else {
                    SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.US).parse(response.loanAccount.accounT_OPEN_DT.toString())
                        ?.let { date -> SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.US).format(date) }
                    response.loanAccount.accounT_OPEN_DT.toString()
                }
            ) {})
            infoList.add(infoList.size,object : InfoModel("Effective Date",
                if (response.loanAccount.effectivE_DT.isEmpty()) " " else {
                    sdf.format(
                        (SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)).parse(
                            response.loanAccount.effectivE_DT.toString()
                        )
                    )?.toString()
                    response.loanAccount.effectivE_DT.toString()
                }
            ) {})
            infoList.add(infoList.size,object : InfoModel("Expiry Date",
                if (response.loanAccount.expirY_DT.isEmpty()) "" else {
                    sdf.format(
                        (SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)).parse(
                            response.loanAccount.expirY_DT.toString()
                        )
                    )?.toString()
                    response.loanAccount.expirY_DT.toString()
                }
            ) {})
            infoList.add(infoList.size,object : InfoModel("Interest Rate", response.loanAccount.inT_RATE?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Loan Limit", response.loanAccount.limiT_AMT?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Allowable Limit", response.loanAccount.allowlablE_LIMIT_AMT?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Classification Status", response.loanAccount.accounT_STATUS_NM?.toString() ?: "") {})
            infoList.add(infoList.size,object : InfoModel("Currency", response.loanAccount.currencY_NM?.toString() ?: "") {})

            recycler_acc_info?.setHasFixedSize(true)
            recycler_acc_info?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val adapter = AccInfoRecyclerAdapter(context,infoList)
            recycler_acc_info?.adapter = adapter

        }

        // This runs after whichever branch was taken, including the case where none matched.
        accountInfoProgressBar?.visibility = View.GONE
    }

    override fun didLoadAccountHistory(historyList: MutableList<HistoryJsonModel?>?) {
        // Only the first entry's TRANS_DATE is kept, so the order of the history list decides
        // which transaction's date is shown.
        lastTransDate = historyList!![0]!!.TRANS_DATE

        // Here details are requested after history arrives, so lastTransDate is already set when
        // the demand-account rows are built.
        loadAccountDetails()
    }

    private fun loadAccountDetails() {
        // A new AccountManager is built on each call from the host activity and the user settings
        // held by AppBaseController. Passing this fragment as the listener routes the reply to
        // didLoadAccountDetails or to didError.
        AccountManager(
            activity,
            AppBaseController.get().userSettings
        ).loadIndividualAccountDetails(
            this@AccountInfoFragmentTab,
            _accountNo,
            _branchId
        )
    }

    override fun didError(message: String) {
        // Used for both history and details failures; the progress bar is hidden.
        accountInfoProgressBar?.visibility = View.GONE
        // The alert is shown on the host activity with the message passed in.
        AlertMessage.show(activity, message, false)
    }

    companion object {
        /**
         * Storing the response on the instance lets onCreateView skip the details request. The
         * bundle must still carry the branch and account number keys that onCreateView reads. The
         * response is kept in a plain field, not in the arguments bundle.
         */
        fun newInstance(bundle: Bundle?, response: AccInfoResponse) : Fragment {
            val fragment = AccountInfoFragmentTab()
            fragment.arguments = bundle
            fragment.accInfoResponse = response
            return fragment
        }
    }
}
