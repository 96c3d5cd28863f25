/*
 * Shows the signed-in user's deposit accounts in a list, along with a grid of shortcut tiles that
 * each open another screen. onCreateView binds the views and wires the tile clicks. It then either
 * renders the account list already held in GlobalDataHolder, or starts a shimmer and asks
 * RetrofitUserAccManager for the list, passing this fragment as the callback. onFetchData stores
 * the returned list in GlobalDataHolder and renders it, while didError shows an alert and hides
 * the loading indicators. Rendering keeps only "DP01" accounts, and tapping a row opens the
 * account details screen with that row's branch ID and account number.
 */
package com.norsavio.touchlibrary.acsummary.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.norsavio.touchlibrary.AppBaseController
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.acsummary.AccOpening.AccOpenerActivity
import com.norsavio.touchlibrary.acsummary.AddMoney.Listeners.OnFetchDataListener
import com.norsavio.touchlibrary.acsummary.adapters.AccountClickListener
import com.norsavio.touchlibrary.acsummary.adapters.AccountRecyclerAdapter
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.acsummary.models.BankAccRecyclerJson
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.commons.models.AppMenuItem
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity
import com.norsavio.touchlibrary.constants.AccountTypeKeys
import com.norsavio.touchlibrary.models.APIStatus
import com.norsavio.touchlibrary.more.MoreFeatureJBLActivity
import com.norsavio.touchlibrary.profile.Business.RetrofitUserAccManager
import com.norsavio.touchlibrary.settings.models.UserSettings
import com.norsavio.touchlibrary.utils.ui.AlertMessage
import com.norsavio.touchlibrary.utils.ui.ToastMessage
import java.io.Serializable

/**
 * Implements OnFetchDataListener so the account manager can call onFetchData or didError on this
 * instance when the account request finishes.
 */
class JBLFragmentAccounts : Fragment(), OnFetchDataListener<List<BankAccRecyclerJson>> {
    /**
     * Stays empty until settings are found in onCreateView, where it is copied from
     * settings.access_token just before the fetch.
     */
    private var accessToken = ""
    private var progressBar: ProgressBar? = null
    private var accountProgressBar: ProgressBar? = null
    private var manager: RetrofitUserAccManager? = null
    /**
     * Root of the inflated layout, set in onCreateView and returned from it; every findViewById
     * below searches inside it.
     */
    var _view: View? = null
    private var accountManager: AccountManager? = null
    private var recycler_accounts: RecyclerView? = null
    private var fab_acOpening: FloatingActionButton? = null
    private var accounts_grid_layout_jbl: RelativeLayout? = null
    /**
     * Placeholder animation shown while the account list loads; stopped and hidden in onFetchData,
     * in didError, and on the cached path.
     */
    var shimmerLayout: ShimmerFrameLayout? = null

    private var moreLayout: LinearLayout? = null
    private var card_acOpening: CardView? = null

    private var transfer_jbl_linear: LinearLayout? = null
    private var top_jbl_Linear: LinearLayout? = null
    private var jbl_payments_Linear: LinearLayout? = null
    private var mfs_jbl_Linear: LinearLayout? = null
    private var jbl_profile_Linear: LinearLayout? = null
    private var add_money: LinearLayout? = null
    private var toll_pay: LinearLayout? = null
    private var self_service: LinearLayout? = null

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): Fragment {
            val jblFragmentAccounts = JBLFragmentAccounts()
            // The bundle may be null, in which case the fragment has no arguments; nothing in this
            // class reads them.
            jblFragmentAccounts.arguments = bundle
            return jblFragmentAccounts
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _view = inflater.inflate(R.layout.fragment_j_b_l_accounts, container, false)
        progressBar = _view?.findViewById(R.id.progressBar)
        accountProgressBar = _view?.findViewById(R.id.accountProgressBar)
        recycler_accounts = _view?.findViewById(R.id.recycler_accounts)
        fab_acOpening = _view?.findViewById(R.id.fab_acOpening)
        card_acOpening = _view?.findViewById(R.id.card_acc_opening)
        accounts_grid_layout_jbl = _view?.findViewById(R.id.accounts_grid_layout_jbl)
        moreLayout = _view?.findViewById(R.id.moreLayout)
        transfer_jbl_linear = _view?.findViewById(R.id.transfer_jbl_linear)
        top_jbl_Linear = _view?.findViewById(R.id.top_jbl_Linear)
        jbl_payments_Linear = _view?.findViewById(R.id.jbl_payments_Linear)
        mfs_jbl_Linear = _view?.findViewById(R.id.mfs_jbl_Linear)
        jbl_profile_Linear = _view?.findViewById(R.id.jbl_profile_Linear)
        add_money = _view?.findViewById(R.id.add_money)
        toll_pay = _view?.findViewById(R.id.toll_pay)
        self_service = _view?.findViewById(R.id.self_service)
        shimmerLayout = _view?.findViewById(R.id.shimmer_layout) // Initialize shimmer layout

        // Layout switch driven by a string resource. When it equals "JBL", the account-opening
        // card is hidden and the shortcut grid is shown; otherwise only the grid is hidden and the
        // card keeps whatever visibility the layout gives it.
        if(getString(R.string.verifid_bank_name) == "JBL") {
            card_acOpening?.visibility = View.GONE
            accounts_grid_layout_jbl?.visibility = View.VISIBLE
        } else {
            accounts_grid_layout_jbl?.visibility = View.GONE
        }

        // The floating button and the account-opening card (below) both start AccOpenerActivity
        // the same way.
        fab_acOpening?.setOnClickListener {
            startActivity(Intent(requireActivity().applicationContext, AccOpenerActivity::class.java))
        }
        // Add money and toll pay only show a toast; neither opens a screen.
        add_money?.setOnClickListener {
            ToastMessage.show(context, "This feature will be available soon!", true)
        }
        toll_pay?.setOnClickListener {
            ToastMessage.show(context, "This feature will be available soon!", true)
        }
        // Each tile starts CommonDisplayFragmentActivity with an AppMenuItem stored under
        // BundleKeys.MenuItem.name, and the MenuKey chooses the screen. The Serializable cast
        // selects the putExtra overload that takes a Serializable.
        transfer_jbl_linear?.setOnClickListener {
            startActivity(Intent(activity, CommonDisplayFragmentActivity::class.java).putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.TRANSFER_JBL) as Serializable))
        }

        top_jbl_Linear?.setOnClickListener {
            startActivity(Intent(activity, CommonDisplayFragmentActivity::class.java).putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.TOP_UP_JBL) as Serializable))
        }
        jbl_payments_Linear?.setOnClickListener {
            startActivity(Intent(activity, CommonDisplayFragmentActivity::class.java).putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.UTILITY_BILLS_JBL) as Serializable))
        }
        mfs_jbl_Linear?.setOnClickListener {
            startActivity(Intent(activity, CommonDisplayFragmentActivity::class.java).putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.MFS) as Serializable))
        }
        jbl_profile_Linear?.setOnClickListener {
            startActivity(Intent(activity, CommonDisplayFragmentActivity::class.java).putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.BENEFICIARY_MANAGEMENT) as Serializable))
        }
        self_service?.setOnClickListener {
            startActivity(Intent(activity, CommonDisplayFragmentActivity::class.java).putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.REQUESTS_JBL) as Serializable))
        }

        moreLayout?.setOnClickListener {
            startActivity(Intent(activity, MoreFeatureJBLActivity::class.java))
        }

        card_acOpening?.setOnClickListener {
            startActivity(Intent(requireActivity().applicationContext, AccOpenerActivity::class.java))
        }

        // The list is shared through GlobalDataHolder, so once onFetchData has stored one, a
        // recreated view renders it straight away without a network call.
        val accountList = GlobalDataHolder.accountList
        if(accountList == null) {
            progressBar?.visibility = View.VISIBLE
            shimmerLayout?.startShimmer() // Start shimmer animation
            // If no settings are available, no request is made, and the progress bar and shimmer
            // started above keep running.
            val settings: UserSettings? = AppBaseController.get().userSettings

            if (settings != null) {
                // accountManager is built here but not read anywhere else in this fragment.
                accountManager = AccountManager(activity, settings)

                accessToken = settings.access_token
                manager = RetrofitUserAccManager.getInstance(requireContext(), settings)
                // The token is sent with a "Bearer " prefix, and AccountTypeKeys.All asks for
                // every account type; the DP01 filter is applied later, at render time.
                manager!!.fetchSourceAccountList("Bearer " + accessToken, settings.customerId, AccountTypeKeys.All.toString(), this)
            }
        } else {
            // Cached path: progressBar is never made visible here, so only accountProgressBar and
            // the shimmer need hiding.
            accountProgressBar?.visibility = View.GONE
            if (shimmerLayout != null){
                Log.d("this data for shimmer", "this data for shimmer")
                shimmerLayout?.stopShimmer()
                shimmerLayout?.visibility = View.GONE
            }
            setRecyclerData(accountList)
        }


        return _view
    }
    override fun onFetchData(
        data: List<BankAccRecyclerJson>?,
        status: APIStatus?,
        message: String?
    ) {
        // A null list is ignored, which leaves the shimmer and progress bars in place; status and
        // message are not read.
        if (data != null) {

            if (shimmerLayout != null){
                Log.d("this data for shimmer", "this data for shimmer")
                shimmerLayout?.stopShimmer()
                shimmerLayout?.visibility = View.GONE
            }
            accountProgressBar?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            // The full unfiltered list is cached before rendering, so the next onCreateView takes
            // the cached branch and filters it again.
            GlobalDataHolder.accountList = data
            setRecyclerData(data)
        }
    }

    /**
     * Shows the error text as an alert, then stops the loaders; accountProgressBar is left as it
     * is.
     */
    override fun didError(msgText: String) {
        Log.d("did error", msgText.toString())
        AlertMessage.show(activity, msgText, false)

        progressBar?.visibility = View.GONE
        if (shimmerLayout != null){
            Log.d("this data for shimmer", "this data for shimmer")
            shimmerLayout?.stopShimmer()
            shimmerLayout?.visibility = View.GONE
        }

    }

    /**
     * Called from both the cached path and onFetchData, and each call builds a new layout manager
     * and adapter. For example, three accounts with product types DP01, SB02 and DP01 display as
     * two rows.
     */
    private fun setRecyclerData(accountList: List<BankAccRecyclerJson>){
        val filteredAccounts =
            accountList.filter { it.producT_TYPE == "DP01"}
        recycler_accounts?.setHasFixedSize(true)
        // A vertical, non-reversed list, so accounts appear in the order they pass the filter.
        recycler_accounts?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycler_accounts?.adapter = AccountRecyclerAdapter(context, filteredAccounts, accountClickListener)
    }

    /**
     * Passed to every AccountRecyclerAdapter built in setRecyclerData. The details screen receives
     * the tapped account's branch ID and account number as string extras, keyed by the BundleKeys
     * names.
     */
    private val accountClickListener = AccountClickListener { account ->
        val bundle = Bundle()
        bundle.putString(BundleKeys.BranchId.name, account.brancH_ID)
        bundle.putString(BundleKeys.AccountNumber.name, account.accounT_NUMBER)
        // Uses the application context, so requireActivity() needs the fragment to be attached
        // when a row is tapped.
        var intent = Intent(requireActivity().applicationContext, AccountSummaryDetailsActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

}
