/*
 * Shows the loan accounts from the shared account list together with a grid of shortcut tiles that
 * open other screens. onCreateView inflates the layout, looks up the views, binds each tile's
 * click handler and then feeds GlobalDataHolder.accountList straight into
 * didFetchBankAccountsRecycler. That method hands the list to setRecyclerData, which keeps only
 * entries whose producT_TYPE is "LN01" and builds the RecyclerView adapter. Tapping a row opens
 * AccountSummaryDetailsActivity for that branch and account number. Most tiles open
 * CommonDisplayFragmentActivity with a different AppMenuItem key.
 */
package com.norsavio.touchlibrary.acsummary.ui

import android.content.Intent
import android.os.Bundle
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

/**
 * Implements AccountManager's listener interface, so the fetch and error callbacks can come from
 * outside as well as from onCreateView.
 */
class JBLLoanFragment : Fragment(), AccountManager.OnAccountGroupRecyclerListListener {
    private var accountManager: AccountManager? = null
    private var accounts_grid_layout_jbl: RelativeLayout? = null
    private var moreLayout: LinearLayout? = null
    private var transfer_jbl_linear: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    private var fab_acOpening: FloatingActionButton? = null
    private var card_acOpening: CardView? = null
    private var recycler_accounts: RecyclerView? = null
    /**
     * Holds the inflated root, so the view lookups and the return value all use the same layout
     * instance.
     */
    var _view: View? = null
    private var top_jbl_Linear: LinearLayout? = null
    private var jbl_payments_Linear: LinearLayout? = null
    private var mfs_jbl_Linear: LinearLayout? = null
    private var jbl_profile_Linear: LinearLayout? = null
    private var add_money: LinearLayout? = null
    private var toll_pay: LinearLayout? = null
    private var self_service: LinearLayout? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _view = inflater.inflate(R.layout.fragment_loan_j_b_l, container, false)

        // Each lookup is a nullable cast, so an id missing from the layout leaves its field null
        // and the later safe calls skip it. A view of the wrong class would throw
        // ClassCastException instead.
        progressBar = _view?.findViewById<View>(R.id.progressBar) as ProgressBar?
        recycler_accounts = _view?.findViewById<View>(R.id.recycler_accounts) as RecyclerView?
        fab_acOpening = _view?.findViewById<View>(R.id.fab_acOpening) as FloatingActionButton?
        card_acOpening = _view?.findViewById<View>(R.id.card_acc_opening) as CardView?
        accounts_grid_layout_jbl =
            _view?.findViewById<View>(R.id.accounts_grid_layout_jbl) as RelativeLayout?
        moreLayout = _view?.findViewById<View>(R.id.moreLayout) as LinearLayout?
        transfer_jbl_linear = _view?.findViewById<View>(R.id.transfer_jbl_linear) as LinearLayout?
        top_jbl_Linear = _view?.findViewById<View>(R.id.top_jbl_Linear) as LinearLayout?
        jbl_payments_Linear = _view?.findViewById<View>(R.id.jbl_payments_Linear) as LinearLayout?
        mfs_jbl_Linear = _view?.findViewById<View>(R.id.mfs_jbl_Linear) as LinearLayout?
        jbl_profile_Linear = _view?.findViewById<View>(R.id.jbl_profile_Linear) as LinearLayout?
        add_money = _view?.findViewById<View>(R.id.add_money) as LinearLayout?
        toll_pay = _view?.findViewById<View>(R.id.toll_pay) as LinearLayout?
        self_service = _view?.findViewById<View>(R.id.self_service) as LinearLayout?

        if (getString(R.string.verifid_bank_name) == "JBL") {
            // When the string resource equals "JBL", the account-opening card is hidden and the
            // tile grid is shown.
            card_acOpening?.setVisibility(View.GONE)
            accounts_grid_layout_jbl?.setVisibility(View.VISIBLE)
        } else {
            // Otherwise only the grid is hidden, and the card keeps whatever visibility the layout
            // gives it.
            accounts_grid_layout_jbl?.setVisibility(View.GONE)
        }

        // The floating button and the account-opening card both start AccOpenerActivity, built
        // from the application context.
        fab_acOpening?.setOnClickListener(View.OnClickListener {
            val intent = Intent(requireActivity().applicationContext, AccOpenerActivity::class.java)
            startActivity(intent)
        })

        // These two tiles only show a toast and open no screen.
        add_money?.setOnClickListener(View.OnClickListener {
            ToastMessage.show(context, "This feature will be available soon!", true)
        })

        toll_pay?.setOnClickListener(View.OnClickListener {
            ToastMessage.show(context, "This feature will be available soon!", true)
        })

        // Each of these tiles follows the same pattern: a new AppMenuItem is built from the
        // current context and a menu key, and it is passed under BundleKeys.MenuItem's name to
        // CommonDisplayFragmentActivity, which gets the key's screen.
        transfer_jbl_linear?.setOnClickListener(View.OnClickListener {
            val intent: Intent = Intent(activity, CommonDisplayFragmentActivity::class.java)
            val menuItem: AppMenuItem = AppMenuItem(requireContext(), AppMenuItem.MenuKey.TRANSFER_JBL)
            intent.putExtra(BundleKeys.MenuItem.name, menuItem)
            startActivity(intent)
        })

        top_jbl_Linear?.setOnClickListener(View.OnClickListener {
            val intent: Intent = Intent(activity, CommonDisplayFragmentActivity::class.java)
            val menuItem: AppMenuItem = AppMenuItem(requireContext(), AppMenuItem.MenuKey.TOP_UP_JBL)
            intent.putExtra(BundleKeys.MenuItem.name, menuItem)
            startActivity(intent)
        })

        jbl_payments_Linear?.setOnClickListener(View.OnClickListener {
            val intent: Intent = Intent(activity, CommonDisplayFragmentActivity::class.java)
            val menuItem: AppMenuItem = AppMenuItem(requireContext(), AppMenuItem.MenuKey.UTILITY_BILLS_JBL)
            intent.putExtra(BundleKeys.MenuItem.name, menuItem)
            startActivity(intent)
        })

        mfs_jbl_Linear?.setOnClickListener(View.OnClickListener {
            val intent: Intent = Intent(activity, CommonDisplayFragmentActivity::class.java)
            val menuItem: AppMenuItem = AppMenuItem(requireContext(), AppMenuItem.MenuKey.MFS)
            intent.putExtra(BundleKeys.MenuItem.name, menuItem)
            startActivity(intent)
        })


        jbl_profile_Linear?.setOnClickListener(View.OnClickListener {
            val intent: Intent = Intent(activity, CommonDisplayFragmentActivity::class.java)
            val menuItem: AppMenuItem = AppMenuItem(requireContext(), AppMenuItem.MenuKey.BENEFICIARY_MANAGEMENT)
            intent.putExtra(BundleKeys.MenuItem.name, menuItem)
            startActivity(intent)
        })

        self_service?.setOnClickListener(View.OnClickListener {
            val intent: Intent = Intent(activity, CommonDisplayFragmentActivity::class.java)
            val menuItem: AppMenuItem = AppMenuItem(requireContext(), AppMenuItem.MenuKey.REQUESTS_JBL)
            intent.putExtra(BundleKeys.MenuItem.name, menuItem)
            startActivity(intent)
        })

        moreLayout?.setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, MoreFeatureJBLActivity::class.java))
        })

        card_acOpening?.setOnClickListener(View.OnClickListener {
            val intent = Intent(requireActivity().applicationContext, AccOpenerActivity::class.java)
            startActivity(intent)
        })

        // Turned on before the list is applied. It is turned off only by
        // didFetchBankAccountsRecycler with a non-null list or by didError.
        progressBar?.setVisibility(View.VISIBLE)


        // Uses the cached list already held in GlobalDataHolder rather than waiting for a fetch,
        // so rows can appear as soon as the view is created.
        didFetchBankAccountsRecycler(
            GlobalDataHolder.accountList,
            AccountTypeKeys.All
        )

        return _view
    }

    // Creating onClickListener for opening Recycler Card.
    private val accountClickListener = AccountClickListener { item ->
        val bundle = Bundle()
        // Only the branch id and account number are passed, so the details screen must find
        // everything else from these two keys.
        bundle.putString(BundleKeys.BranchId.name, item.brancH_ID)
        bundle.putString(BundleKeys.AccountNumber.name, item.accounT_NUMBER)
        // The property initializer runs when the fragment is constructed, but requireActivity is
        // called only at click time, when the fragment is attached.
        val intent = Intent(requireActivity().applicationContext, AccountSummaryDetailsActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * The type argument is ignored, and every call goes through the same loan-only filter.
     */
    override fun didFetchBankAccountsRecycler(
        accountList: List<BankAccRecyclerJson>?,
        type: AccountTypeKeys?
    ) {
        // A null list changes nothing, so the progress bar stays visible until another callback
        // arrives.
        if (accountList != null) {
            setRecyclerData(accountList)
            progressBar?.setVisibility(View.GONE)
        }
    }

    /**
     * Shows the message as an alert and stops the spinner, but it does not clear any rows already
     * shown.
     */
    override fun didError(msgText: String) {
        AlertMessage.show(activity, msgText, false)
        progressBar?.setVisibility(View.GONE)
    }


    private fun setRecyclerData(accountList: List<BankAccRecyclerJson>) {
        // Only loan accounts are listed here
        var list: MutableList<BankAccRecyclerJson> = mutableListOf()

        // Filtering is an exact string match. For example, with entries typed "LN01", "X" and
        // "LN01", the list gets two rows in their original order. An empty input, or one with no
        // match, gives an empty adapter.
        for (account in accountList) {
            if (account.producT_TYPE == "LN01") {
                list.add(account)
            }
        }

        // Every call installs a new layout manager and adapter, so the rows are replaced, not
        // added to.
        recycler_accounts?.setHasFixedSize(true)
        recycler_accounts?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Passes the click listener field, which is set during construction, so it is already
        // non-null here.
        val adapter = AccountRecyclerAdapter(context, list, accountClickListener)
        recycler_accounts?.adapter = adapter
    }

    companion object {
        /**
         * Makes newInstance callable as a static method from Java. It stores the given bundle as
         * the fragment's arguments, and a null bundle leaves them null.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): Fragment {
            val fragment = JBLLoanFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
