/*
 * Shows a customer's deposit accounts in a vertical list, alongside a grid of shortcut tiles that
 * open other screens. onCreateView inflates the layout, stores each view in a nullable field, and
 * sets visibility from the bank-name string resource. It then wires the click listeners and passes
 * the cached GlobalDataHolder account list directly to didFetchBankAccountsRecycler. That callback
 * hides the progress bars and hands the list to setRecyclerData, which filters it and attaches a
 * fresh adapter. Tapping an account row opens a details screen for that account.
 */
package com.norsavio.touchlibrary.acsummary.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.acsummary.AccOpening.AccOpenerActivity
import com.norsavio.touchlibrary.acsummary.adapters.AccountClickListener
import com.norsavio.touchlibrary.acsummary.adapters.AccountRecyclerAdapter
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.acsummary.models.BankAccRecyclerJson
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.commons.models.AppMenuItem
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity
import com.norsavio.touchlibrary.constants.AccountTypeKeys
import com.norsavio.touchlibrary.more.MoreFeatureJBLActivity
import com.norsavio.touchlibrary.utils.ui.AlertMessage
import com.norsavio.touchlibrary.utils.ui.ToastMessage

import java.io.Serializable

/**
 * Implementing the account-manager listener lets the cached-list path in onCreateView and the
 * callbacks share the same progress-bar and recycler handling.
 */
class JBLFragmentDPS : Fragment(), AccountManager.OnAccountGroupRecyclerListListener {

    /**
     * Holds the inflated root, set in onCreateView; every findViewById below goes through it, so
     * the view fields stay null until that method has run.
     */
    var _view: View? = null

    private var accountSummaryGroupListView: ExpandableListView? = null
    private var recycler_accounts: RecyclerView? = null
    private var accountProgressBar: ProgressBar? = null
    private var progressBar: ProgressBar? = null
    var apiCalled = false
    private var fab_acOpening: FloatingActionButton? = null
    private var card_acOpening: CardView? = null
    private var accounts_grid_layout_jbl: RelativeLayout? = null
    private var moreLayout: LinearLayout? = null
    private var accountManager: AccountManager? = null
    private var transfer_jbl_linear: LinearLayout? = null
    private var top_jbl_Linear: LinearLayout? = null
    private var jbl_payments_Linear: LinearLayout? = null
    private var mfs_jbl_Linear: LinearLayout? = null
    private var jbl_profile_Linear: LinearLayout? = null
    private var add_money: LinearLayout? = null
    private var toll_pay: LinearLayout? = null
    private var self_service: LinearLayout? = null



    /**
     * Passed to each AccountRecyclerAdapter; for the tapped account it puts the branch id and
     * account number under the BundleKeys names and opens AccountSummaryDetailsActivity.
     */
    private val accountClickListener: AccountClickListener = AccountClickListener {
        val bundle = Bundle()
        bundle.putString(BundleKeys.BranchId.name, it.brancH_ID)
        bundle.putString(BundleKeys.AccountNumber.name, it.accounT_NUMBER)

        val i = Intent(requireActivity().applicationContext, AccountSummaryDetailsActivity::class.java)
        i.putExtras(bundle)
        startActivity(i)


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_j_b_l_d_p_s, container, false)
        this._view = view

        // Every lookup uses a safe call, so a missing id leaves its field null and the later ?.
        // calls on it do nothing.
        this.progressBar = this._view?.findViewById(R.id.progressBar)
        this.accountProgressBar = this._view?.findViewById(R.id.accountProgressBar)
        this.accountSummaryGroupListView = this._view?.findViewById(R.id.accountSummaryGroupListView)
        this.recycler_accounts = this._view?.findViewById(R.id.recycler_accounts)
        this.fab_acOpening = this._view?.findViewById(R.id.fab_acOpening)
        this.card_acOpening = this._view?.findViewById(R.id.card_acc_opening)
        this.accounts_grid_layout_jbl = this._view?.findViewById(R.id.accounts_grid_layout_jbl)
        this.moreLayout = this._view?.findViewById(R.id.moreLayout)
        this.transfer_jbl_linear = this._view?.findViewById(R.id.transfer_jbl_linear)
        this.top_jbl_Linear = this._view?.findViewById(R.id.top_jbl_Linear)
        this.jbl_payments_Linear = this._view?.findViewById(R.id.jbl_payments_Linear)
        this.mfs_jbl_Linear = this._view?.findViewById(R.id.mfs_jbl_Linear)
        this.jbl_profile_Linear = this._view?.findViewById(R.id.jbl_profile_Linear)
        this.add_money = this._view?.findViewById(R.id.add_money)
        this.toll_pay = this._view?.findViewById(R.id.toll_pay)
        this.self_service = this._view?.findViewById(R.id.self_service)


        // When the resource equals "JBL", the account-opening card is hidden and the tile grid
        // shown. Otherwise the grid is hidden and the card keeps whatever visibility the layout
        // gives it. The floating button gets its listener in both cases.
        if(getString(R.string.verifid_bank_name).equals("JBL")){
            this.card_acOpening?.visibility = View.GONE
            this.accounts_grid_layout_jbl?.visibility = View.VISIBLE
        }
        else{
            this.accounts_grid_layout_jbl?.visibility = View.GONE
        }
        this.fab_acOpening?.setOnClickListener {
            val i = Intent(requireActivity().applicationContext, AccOpenerActivity::class.java)
            startActivity(i)
        }
        // Both of these tiles only show a toast and open nothing.
        this.add_money?.setOnClickListener {
            ToastMessage.show(getContext(), "This feature will be available soon!", true)
        }
        this.toll_pay?.setOnClickListener {
            ToastMessage.show(getContext(), "This feature will be available soon!", true)
        }

        // The tiles from here to self_service all start CommonDisplayFragmentActivity with an
        // AppMenuItem under BundleKeys.MenuItem; only the MenuKey differs, and it chooses what
        // that activity displays.
        this.transfer_jbl_linear?.setOnClickListener {
            val   i = Intent(this.activity, CommonDisplayFragmentActivity::class.java)
            i.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.TRANSFER_JBL) as Serializable)
            startActivity(i)
        }

        this.top_jbl_Linear?.setOnClickListener {
            val   i = Intent(this.activity, CommonDisplayFragmentActivity::class.java)
            i.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.TOP_UP_JBL) as Serializable)
            startActivity(i)
        }

        this.jbl_payments_Linear?.setOnClickListener {
                val i = Intent(this.activity, CommonDisplayFragmentActivity::class.java)
            i.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.UTILITY_BILLS_JBL) as Serializable)
                startActivity(i)

        }

        this.mfs_jbl_Linear?.setOnClickListener {
            val i = Intent(this.activity, CommonDisplayFragmentActivity::class.java)
            i.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.MFS) as Serializable)
            startActivity(i)

        }

        this.jbl_profile_Linear?.setOnClickListener {
            val i = Intent(this.activity, CommonDisplayFragmentActivity::class.java)
            i.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.BENEFICIARY_MANAGEMENT) as Serializable)
            startActivity(i)

        }

        this.self_service?.setOnClickListener {
            val i = Intent(this.activity, CommonDisplayFragmentActivity::class.java)
            i.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.REQUESTS_JBL) as Serializable)
            startActivity(i)

        }




        // Unlike the tiles above, this opens its own activity with no extras.
        this.moreLayout?.setOnClickListener {

            val i = Intent(activity, MoreFeatureJBLActivity::class.java)

            startActivity(i)
        }

        this.card_acOpening?.setOnClickListener {

            val i = Intent(requireActivity().applicationContext, AccOpenerActivity::class.java)
            startActivity(i)
        }




        // Shown first and hidden by didFetchBankAccountsRecycler only when the cached list is
        // non-null; if GlobalDataHolder.accountList is null, nothing shown here hides it again.
        this.progressBar?.visibility = View.VISIBLE

        var accountList = GlobalDataHolder.accountList

        this.didFetchBankAccountsRecycler(
            accountList,
            AccountTypeKeys.All
        )



        return this._view
    }

    /**
     * A null list changes nothing on screen. Any non-null list, even an empty one, hides both
     * progress bars and rebuilds the recycler. The type argument is not used in choosing what to
     * show.
     */
    override fun didFetchBankAccountsRecycler(
        accountList: List<BankAccRecyclerJson>?,
        type: AccountTypeKeys?
    ) {
        if (accountList != null) {
            this.accountProgressBar?.visibility = View.GONE
            this.progressBar?.visibility = View.GONE
            setRecyclerData(accountList)
        }
    }

    /**
     * Shows the message in an alert and hides the main progress bar; accountProgressBar keeps its
     * current visibility.
     */
    override fun didError(msgText: String) {

        AlertMessage.show(activity, msgText, false)
        this.progressBar?.visibility = View.GONE


    }

    /**
     * Builds a new layout manager and adapter on each call, so repeated calls replace the list
     * rather than append to it. For example, accounts with product types DP01, DP02 and DP03 give
     * a two-row list, and a list with no DP02 or DP03 entries gives an empty one.
     */
    private fun setRecyclerData(accountList: List<BankAccRecyclerJson>) {
        //Keep only DP02 and DP03 products
        val filteredList = accountList.filter { (it.producT_TYPE == "DP02") || (it.producT_TYPE == "DP03") }
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip re-measuring itself.
        this.recycler_accounts?.setHasFixedSize(true)
        // use a linear layout manager
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        this.recycler_accounts?.layoutManager = layoutManager
        // Uses the nullable context, which is set while onCreateView runs because the fragment is
        // attached then.
        val adapter = AccountRecyclerAdapter(context, filteredList, accountClickListener)
        this.recycler_accounts?.adapter = adapter
    }

    companion object {
        /**
         * Makes newInstance callable as a static method from Java.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): Fragment = JBLFragmentDPS().apply {
            // Storing the bundle as the fragment's arguments means it is kept when the fragment
            // manager recreates the fragment.
            arguments = args
        }
    }
}
