/*
 * Shows the user's loan accounts in a vertical list, alongside a grid of shortcut tiles for other
 * banking features. onCreateView binds every view and chooses between the tile grid and the
 * account-opening card by comparing a string resource with "JBL". It gives each tile a click
 * handler that starts an activity or shows a toast. It then passes the account list already stored
 * in GlobalDataHolder straight to didFetchBankAccountsRecycler, which keeps only rows whose
 * producT_TYPE is "LN01" and attaches them to a RecyclerView. The AccountManager listener
 * callbacks hide the progress bar and fill either that list or an expandable list.
 */
package com.norsavio.touchlibrary.acsummary.demo

import android.content.Context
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
import com.norsavio.touchlibrary.acsummary.adapters.AccountsExpandableListAdapter
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.acsummary.models.BankAccRecyclerJson
import com.norsavio.touchlibrary.acsummary.models.BankAccount
import com.norsavio.touchlibrary.acsummary.ui.AccountSummaryDetailsActivity
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.commons.models.AppMenuItem
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity
import com.norsavio.touchlibrary.constants.AccountTypeKeys
import com.norsavio.touchlibrary.more.MoreFeatureJBLActivity
import com.norsavio.touchlibrary.utils.ui.AlertMessage
import com.norsavio.touchlibrary.utils.ui.ToastMessage
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements both AccountManager listener interfaces, and onCreateView also calls the recycler
 * callback directly, so that method runs both as a callback and during view creation.
 */
class JBLLoanFragmentDemo : Fragment(), AccountManager.OnAccountGroupListListener,
    AccountManager.OnAccountGroupRecyclerListListener {
    /**
     * Holds the inflated root, so it is null until onCreateView runs; every findViewById call goes
     * through it.
     */
    var _view: View? = null
    private var progressBar: ProgressBar? = null
    private var accountManager: AccountManager? = null
    private var accountSummaryGroupListView: ExpandableListView? = null
    private var recycler_accounts: RecyclerView? = null
    private var accounts_grid_layout_jbl: RelativeLayout? = null

    /**
     * Both this button and card_acOpening start AccOpenerActivity with no extras.
     */
    private var fab_acOpening: FloatingActionButton? = null

    private var top_jbl_Linear: LinearLayout? = null
    private var mfs_jbl_Linear: LinearLayout? = null
    private var jbl_profile_Linear: LinearLayout? = null
    private var transfer_jbl_linear: LinearLayout? = null
    private var jbl_payments_Linear: LinearLayout? = null
    private var self_service: LinearLayout? = null
    private var add_money: LinearLayout? = null
    private var moreLayout: LinearLayout? = null
    private var toll_pay: LinearLayout? = null
    private var card_acOpening: CardView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _view = inflater.inflate(R.layout.fragment_loan_j_b_l, container, false)
        progressBar = _view?.findViewById(R.id.progressBar)
        accountSummaryGroupListView =
            _view?.findViewById(R.id.accountSummaryGroupListView)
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
        // When the resource equals "JBL", the opening card is hidden and the grid is shown;
        // otherwise only the grid is hidden and the card keeps its layout visibility.
        if (getString(R.string.verifid_bank_name) == "JBL") {
            card_acOpening?.setVisibility(View.GONE)
            accounts_grid_layout_jbl?.setVisibility(View.VISIBLE)
        } else {
            accounts_grid_layout_jbl?.setVisibility(View.GONE)
        }
        // The application context only names the target component here; the launch goes through
        // the fragment's startActivity.
        fab_acOpening?.setOnClickListener { startActivity(Intent(requireActivity().applicationContext, AccOpenerActivity::class.java)) }
        // Neither add_money nor toll_pay navigates anywhere; both only show the same toast.
        add_money?.setOnClickListener(View.OnClickListener {
            ToastMessage.show(
                context,
                "This feature will be available soon!",
                true
            )
        })
        toll_pay?.setOnClickListener(View.OnClickListener {
            ToastMessage.show(
                context,
                "This feature will be available soon!",
                true
            )
        })
        // The transfer, top-up, payments, MFS, profile and self-service tiles all start
        // CommonDisplayFragmentActivity with an AppMenuItem under the BundleKeys.MenuItem.name
        // key, and only the MenuKey differs. requireContext throws if a click arrives while the
        // fragment is detached.
        transfer_jbl_linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity as Context?, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.TRANSFER_JBL)
            )
            startActivity(intent)
        })
        top_jbl_Linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity as Context?, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.TOP_UP_JBL)
            )
            startActivity(intent)
        })
        jbl_payments_Linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity as Context?, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.UTILITY_BILLS_JBL)
            )
            startActivity(intent)
        })
        mfs_jbl_Linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity as Context?, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.MFS)
            )
            startActivity(intent)
        })
        jbl_profile_Linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity as Context?, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.BENEFICIARY_MANAGEMENT)
            )
            startActivity(intent)
        })
        self_service?.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity as Context?, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.REQUESTS_JBL)
            )
            startActivity(intent)
        })
        // More opens its own activity and passes no menu item.
        moreLayout?.setOnClickListener(View.OnClickListener {
            val intent = Intent(
                activity as Context?,
                MoreFeatureJBLActivity::class.java
            )
            startActivity(intent)
        })

        card_acOpening?.setOnClickListener { startActivity(Intent(requireActivity().applicationContext, AccOpenerActivity::class.java)) }
        // The call below sets this back to GONE before its null check, so the bar is hidden by the
        // time this method returns.
        progressBar?.visibility = View.VISIBLE
        // Reads the already-loaded list from GlobalDataHolder instead of requesting it. The
        // recycler path sets the progress bar back to GONE once the list has been handed over.
        didFetchBankAccountsRecycler(GlobalDataHolder.accountList, AccountTypeKeys.All)
        return _view
    }

    /**
     * Builds an expandable adapter from the grouped map and accountManager's bankProducts, then
     * opens every group. Any exception, including a null from either !!, is only printed, and the
     * list keeps whatever adapter it had before.
     */
    private fun setListAdapter(accountList: HashMap<String, List<BankAccount>>?) {
        try {
            val listAdapter = AccountsExpandableListAdapter(
                context,
                accountList,
                accountManager!!.bankProducts
            )
            accountSummaryGroupListView!!.setAdapter(listAdapter)
            // With zero groups the loop does nothing; with three it expands groups 0, 1 and 2.
            for (i in 0 until listAdapter.groupCount) accountSummaryGroupListView!!.expandGroup(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by every recycler row; it passes the tapped row's branch id and account number to the
     * details screen as string extras.
     */
    private val accountClickListener =
        AccountClickListener { item ->
            val b = Bundle()
            b.putString(BundleKeys.BranchId.name, item.brancH_ID)
            b.putString(BundleKeys.AccountNumber.name, item.accounT_NUMBER)
            val i = Intent(
                requireActivity().applicationContext,
                AccountSummaryDetailsActivity::class.java
            )
            i.putExtras(b)
            startActivity(i)
        }

    /**
     * Shows the message in an alert and hides the progress bar, so a failed load does not leave
     * the spinner running.
     */
    override fun didError(msgText: String) {
        AlertMessage.show(activity as Context?, msgText, false)
        progressBar?.visibility = View.GONE
    }

    /**
     * A null map returns before the progress bar is touched, so the bar keeps its current
     * visibility; the recycler callback below hides it first instead.
     */
    override fun didFetchBankAccounts(
        accountList: HashMap<String, List<BankAccount>>?,
        type: AccountTypeKeys?
    ) {
        if (accountList == null) return
        try {
            progressBar?.visibility = View.GONE
            setListAdapter(accountList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is the path onCreateView takes, with AccountTypeKeys.All; the type argument is not
     * read.
     */
    override fun didFetchBankAccountsRecycler(
        accountList: List<BankAccRecyclerJson>?,
        type: AccountTypeKeys?
    ) {
        progressBar?.visibility = View.GONE
        // For a null list no adapter is set, so the RecyclerView stays empty.
        if (accountList == null) return
        setRecyclerData(accountList)
    }

    private fun setRecyclerData(accountList: List<BankAccRecyclerJson>) {
        // Filters on an exact, case-sensitive match. For example, rows typed "LN01", "SA01" and
        // "LN01" give two list items, and if no row matches, the adapter gets an empty list.
        val bankAccRecyclerJsons: MutableList<BankAccRecyclerJson> = ArrayList()
        for (item in accountList) {
            if (item.producT_TYPE == "LN01") {
                bankAccRecyclerJsons.add(item)
            }
        }
        // Fixed size applies because item changes never resize the RecyclerView itself; the layout
        // manager and adapter are rebuilt on every call, so each call replaces the previous rows.
        recycler_accounts?.setHasFixedSize(true)
        recycler_accounts?.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        )
        val adapter =
            AccountRecyclerAdapter(context, bankAccRecyclerJsons, accountClickListener)
        recycler_accounts?.setAdapter(adapter)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): Fragment {
            val fragment = JBLLoanFragmentDemo()
            fragment.arguments = bundle
            return fragment
        }
    }
}
