/*
 * Shows a signed-in user's accounts in a list, plus a grid of shortcut tiles that open other
 * screens. onCreateView inflates the layout, binds the views and wires each tile's click. It then
 * either reuses the account list cached in GlobalDataHolder or starts the shimmer and asks
 * RetrofitUserAccManager to fetch the list, passing this fragment as the callback. onFetchData
 * caches the result and fills the list, while didError shows an alert and stops the shimmer.
 * setRecyclerData keeps the "DP01" accounts, and a tap on a row opens the details screen for that
 * account.
 */
package com.norsavio.touchlibrary.acsummary.demo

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
import com.norsavio.touchlibrary.acsummary.ui.AccountSummaryDetailsActivity
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.commons.models.AppMenuItem
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity
import com.norsavio.touchlibrary.constants.AccountTypeKeys
import com.norsavio.touchlibrary.models.APIStatus
import com.norsavio.touchlibrary.more.MoreFeatureJBLActivity
import com.norsavio.touchlibrary.profile.Business.RetrofitUserAccManager
import com.norsavio.touchlibrary.utils.ui.AlertMessage
import com.norsavio.touchlibrary.utils.ui.ToastMessage
import java.io.Serializable

/**
 * Implementing OnFetchDataListener lets the fragment pass itself to fetchSourceAccountList, so the
 * results come back through onFetchData or didError on this instance.
 */
class JBLFragmentAccountsDemo : Fragment(), OnFetchDataListener<List<BankAccRecyclerJson?>?> {
    private var recycler_accounts: RecyclerView? = null
    private var accountManager: AccountManager? = null
    /**
     * Stays empty unless userSettings is present on the fetch path, where it is prefixed with
     * "Bearer " for the request.
     */
    private var accessToken: String = ""
    private var progressBar: ProgressBar? = null
    private var accountProgressBar: ProgressBar? = null
    private var fab_acOpening: FloatingActionButton? = null
    private var card_acOpening: CardView? = null

    /**
     * Root view inflated in onCreateView; every findViewById below goes through it and it is the
     * value returned to the framework.
     */
    var _view: View? = null
    var shimmerLayout: ShimmerFrameLayout? = null

    private var accounts_grid_layout_jbl: RelativeLayout? = null
    private var moreLayout: LinearLayout? = null
    private var transfer_jbl_linear: LinearLayout? = null
    private var top_jbl_Linear: LinearLayout? = null
    private var jbl_payments_Linear: LinearLayout? = null
    private var mfs_jbl_Linear: LinearLayout? = null
    private var jbl_profile_Linear: LinearLayout? = null
    private var add_money: LinearLayout? = null
    private var toll_pay: LinearLayout? = null
    private var self_service: LinearLayout? = null

    /**
     * Assigned only on the uncached path, and only when userSettings is non-null.
     */
    private var manager: RetrofitUserAccManager? = null

    //Account ClickListener
    private val accountClickListener =
        AccountClickListener { jsonObj ->

            //Create Bundle object
            val bundle = Bundle()
            bundle.putString(BundleKeys.BranchId.name, jsonObj.brancH_ID)
            bundle.putString(BundleKeys.AccountNumber.name, jsonObj.accounT_NUMBER)
            val intent = Intent(requireActivity().applicationContext, AccountSummaryDetailsActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        _view = inflater.inflate(R.layout.fragment_j_b_l_accounts, container, false)

        progressBar = _view?.findViewById(R.id.progressBar);
        accountProgressBar = _view?.findViewById(R.id.accountProgressBar);
        recycler_accounts = _view?.findViewById(R.id.recycler_accounts);

        //Account Opening
        fab_acOpening = _view?.findViewById(R.id.fab_acOpening);
        card_acOpening = _view?.findViewById(R.id.card_acc_opening);
        accounts_grid_layout_jbl = _view?.findViewById(R.id.accounts_grid_layout_jbl);
        moreLayout = _view?.findViewById(R.id.moreLayout);
        transfer_jbl_linear = _view?.findViewById(R.id.transfer_jbl_linear);
        top_jbl_Linear = _view?.findViewById(R.id.top_jbl_Linear);
        jbl_payments_Linear = _view?.findViewById(R.id.jbl_payments_Linear);
        mfs_jbl_Linear = _view?.findViewById(R.id.mfs_jbl_Linear);
        jbl_profile_Linear = _view?.findViewById(R.id.jbl_profile_Linear);
        add_money = _view?.findViewById(R.id.add_money);
        toll_pay = _view?.findViewById(R.id.toll_pay);
        self_service = _view?.findViewById(R.id.self_service);

        //shimmer Loading
        shimmerLayout = _view?.findViewById(R.id.shimmer_layout)
        // Logs the view's toString, or "null" when the layout has no shimmer_layout id.
        Log.d("this data for shimmer", shimmerLayout.toString())


       // When the bank-name string resource equals "JBL", the account-opening card is hidden and
       // the shortcut grid is shown. For any other value the grid is hidden and the card keeps the
       // visibility set in the layout.
       if(getString(R.string.verifid_bank_name).equals("JBL")){
           card_acOpening?.visibility = View.GONE
           accounts_grid_layout_jbl?.visibility = View.VISIBLE
       }else{
           accounts_grid_layout_jbl?.visibility = View.GONE
       }

        //Add Money
        add_money?.setOnClickListener(View.OnClickListener {
            ToastMessage.show(context, "This feature will be available soon!", true)
        })

        //Toll Pay
        toll_pay?.setOnClickListener(View.OnClickListener {

            ToastMessage.show(context, "This feature will be available soon!", true)
        })


        //Funds Transfer
        transfer_jbl_linear?.setOnClickListener(View.OnClickListener {
            val intent =  Intent(activity, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.TRANSFER_JBL) as Serializable)
            startActivity(intent)
        })

        //Top Up JBL Open
        top_jbl_Linear?.setOnClickListener(View.OnClickListener {
            val intent =  Intent(activity, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.TOP_UP_JBL) as Serializable)
            startActivity(intent)
        })

        //JBL Payments Open
        jbl_payments_Linear?.setOnClickListener(View.OnClickListener {
            val intent =  Intent(activity, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.UTILITY_BILLS_JBL) as Serializable)
            startActivity(intent)
        })

        //MFS Open
        mfs_jbl_Linear?.setOnClickListener(View.OnClickListener {
            val intent =  Intent(activity, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.MFS) as Serializable)
            startActivity(intent)
        })
        //Beneficiary Management Open
        jbl_profile_Linear?.setOnClickListener(View.OnClickListener {
            val intent =  Intent(activity, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.BENEFICIARY_MANAGEMENT) as Serializable)
            startActivity(intent)
        })
        //Self Service Request Open
        self_service?.setOnClickListener(View.OnClickListener {
            val intent =  Intent(activity, CommonDisplayFragmentActivity::class.java)
            intent.putExtra(BundleKeys.MenuItem.name, AppMenuItem(requireContext(), AppMenuItem.MenuKey.REQUESTS_JBL) as Serializable)
            startActivity(intent)
        })

        //More Feature Open
        moreLayout?.setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, MoreFeatureJBLActivity::class.java))
        })

        //Account Opening
        card_acOpening?.setOnClickListener(View.OnClickListener {
            // Click listener is set even when the "JBL" branch above has hidden this card.
            startActivity(Intent(requireActivity().applicationContext, AccOpenerActivity::class.java))
        })


        // GlobalDataHolder.accountList is shared beyond this fragment. After onFetchData stores a
        // list, later views of this screen skip the network call. When userSettings is null, no
        // request is made and the shimmer keeps running.
        if (GlobalDataHolder.accountList == null) {
            shimmerLayout?.startShimmer()
            val userSettings = AppBaseController.get().userSettings
            if (userSettings != null) {
                accountManager = AccountManager(activity, userSettings)
                accessToken = userSettings.access_token

                manager =  RetrofitUserAccManager.getInstance(requireContext(), userSettings)
                // The full account-type filter is sent as AccountTypeKeys.All's string form, and
                // the customer id comes from userSettings.
                manager!!.fetchSourceAccountList("Bearer " +accessToken, userSettings.customerId, AccountTypeKeys.All.toString(), this);
            }
        } else {
            shimmerLayout?.let{
                Log.d("this data for shimmer", "this data for shimmer");
                shimmerLayout?.stopShimmer()
                shimmerLayout?.visibility = View.GONE

            }

            // The !! relies on the null check just above that chose this branch.
            setRecyclerData(GlobalDataHolder.accountList!!)
        }

        return _view;
    }
    /**
     * A null data value is ignored, so the shimmer keeps running and nothing is cached. Status and
     * message are not read.
     */
    override fun onFetchData(data: List<BankAccRecyclerJson?>?, status: APIStatus?, message: String?) {
        if (data != null) {
            shimmerLayout?.let{
                Log.d("this data for shimmer", "this data for shimmer")
                shimmerLayout?.stopShimmer()
                shimmerLayout?.visibility = View.GONE

            }
            // The unfiltered list is cached, so the "DP01" filter is applied again each time
            // setRecyclerData runs, whether the list came from the cache or from the network.
            GlobalDataHolder.accountList = data as List<BankAccRecyclerJson>?
            setRecyclerData(data as List<BankAccRecyclerJson>)
        }
    }

    /**
     * Leaves GlobalDataHolder.accountList unchanged, so the next onCreateView that finds it null
     * sends the request again.
     */
    override fun didError(msgText: String) {
        Log.d("did error", msgText.toString())
        AlertMessage.show(activity, msgText, false)

        shimmerLayout?.let{
            shimmerLayout?.stopShimmer()
            shimmerLayout?.visibility = View.GONE

        }
    }


    /**
     * Copies only entries whose producT_TYPE equals "DP01", keeping their order. For example,
     * types [DP01, SV02, DP01] give an adapter with two rows, the first and third. An empty or
     * all-other list gives an empty adapter. Each call installs a new layout manager and a new
     * adapter rather than updating the old ones.
     */
    private fun setRecyclerData(accountList: List<BankAccRecyclerJson>) {
        val newList = ArrayList<BankAccRecyclerJson>()
        for (jsonObj in accountList) {
            if (jsonObj.producT_TYPE == "DP01") {
                newList.add(jsonObj)
            }
        }
        //recycler Layout
        recycler_accounts?.setHasFixedSize(true)
        recycler_accounts?.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        val adapter =  AccountRecyclerAdapter(context, newList, accountClickListener)
        recycler_accounts?.setAdapter(adapter) //sets the adapter of the recycler view

    }


    /**
     * Factory that stores the given bundle, possibly null, as the fragment's arguments before
     * returning it.
     */
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): Fragment {
            val fragment = JBLFragmentAccountsDemo()
            fragment.arguments = bundle
            return fragment
        }
    }
}
