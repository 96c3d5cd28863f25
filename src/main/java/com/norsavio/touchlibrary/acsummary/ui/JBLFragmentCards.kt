/*
 * Shows a card-and-services screen: the layout is inflated, its shortcut tiles are bound to
 * screens or a toast, and a card list is requested from AccountManager, which answers through
 * didGetCardTaggedList or didError. Until one of those answers, the shimmer placeholder and
 * progress bar stay visible. A non-null list is kept in transferLimitList and shown through
 * JBLCardRecyclerAdapter. Clicking a card removes it from that list when the list is mutable, then
 * opens a detail screen with what remains. After the first resume, each later onResume repeats the
 * fetch.
 */
package com.norsavio.touchlibrary.acsummary.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ExpandableListView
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
import com.norsavio.touchlibrary.acsummary.adapters.CardClickListener
import com.norsavio.touchlibrary.acsummary.adapters.JBLCardRecyclerAdapter
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.acsummary.models.JBLCardList
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.commons.models.AppMenuItem
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity
import com.norsavio.touchlibrary.more.MoreFeatureJBLActivity
import com.norsavio.touchlibrary.utils.ui.ToastMessage
import java.io.Serializable

/**
 * Registered with AccountManager as the listener, so both callbacks may arrive after the view is
 * gone and must check isAdded first.
 */
class JBLFragmentCards : Fragment(), AccountManager.OnFetchGetCardTaggedListListener{
    /**
     * Root view made in onCreateView; every child lookup below goes through it.
     */
    private var _view : View? = null
    private var recycler_accounts : RecyclerView? = null
    private var accountProgressBar: ProgressBar? = null
    private var fab_acOpening : FloatingActionButton? = null
    private var card_acOpening : CardView? = null
    private var accounts_grid_layout_jbl : RelativeLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var transfer_jbl_linear: LinearLayout? = null
    private var top_jbl_Linear: LinearLayout? = null
    private var jbl_payments_Linear: LinearLayout? = null
    private var mfs_jbl_Linear: LinearLayout? = null
    private var jbl_profile_Linear: LinearLayout? = null
    private var self_service: LinearLayout? = null
    private var add_money: LinearLayout? = null
    private var toll_pay: LinearLayout? = null
    private var cardAddButton: Button? = null
    private var moreLayout: LinearLayout? = null
    private var accountSummaryGroupListView : ExpandableListView? = null
    /**
     * Replaced by a new instance on every callApi, so only the newest fetch's manager is held.
     */
    private var accountManager : AccountManager? = null
    private var recyclerviewCardTaggedList: RecyclerView? = null
    private var jblCardRecyclerAdapter: JBLCardRecyclerAdapter? = null
    /**
     * Starts empty and is replaced whole by each result list; the click listener reads the index
     * of a card from it and may shrink it.
     */
    private var transferLimitList: List<JBLCardList> = ArrayList()

    /**
     * These accessors only read or replace the fields; replacing a view here does not rewire its
     * click handling, which happens once in onCreateView.
     */
    fun get_view(): View? {
        return _view
    }

    fun set_view(view: View?) {
        _view = view
    }

    fun getCardAddButton(): Button? {
        return cardAddButton
    }

    fun setCardAddButton(cardAddButton: Button?) {
        this.cardAddButton = cardAddButton
    }

    fun getRecyclerviewCardTaggedList(): RecyclerView? {
        return recyclerviewCardTaggedList
    }

    fun setRecyclerviewCardTaggedList(recyclerviewCardTaggedList: RecyclerView?) {
        this.recyclerviewCardTaggedList = recyclerviewCardTaggedList
    }

    fun getJblCardRecyclerAdapter(): JBLCardRecyclerAdapter? {
        return jblCardRecyclerAdapter
    }

    fun setJblCardRecyclerAdapter(jblCardRecyclerAdapter: JBLCardRecyclerAdapter?) {
        this.jblCardRecyclerAdapter = jblCardRecyclerAdapter
    }

    fun getShimmerLayout(): ShimmerFrameLayout? {
        return shimmerLayout
    }

    fun setShimmerLayout(shimmerLayout: ShimmerFrameLayout?) {
        this.shimmerLayout = shimmerLayout
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _view = inflater.inflate(R.layout.fragment_j_b_l_cards, container, false)
        // A safe cast plus a safe-call lookup yields null for an id missing from the layout, and
        // every later use is a safe call, so that view's setup is just skipped.
        accountProgressBar = _view?.findViewById<ProgressBar>(R.id.accountProgressBar) as? ProgressBar
        cardAddButton = _view?.findViewById<Button>(R.id.cardAddButton) as? Button
        recyclerviewCardTaggedList = _view?.findViewById<RecyclerView>(R.id.recyclerviewCardTaggedList)
        accountSummaryGroupListView =
            _view?.findViewById<ExpandableListView>(R.id.accountSummaryGroupListView)
        recycler_accounts = _view?.findViewById<RecyclerView>(R.id.recycler_accounts)
        fab_acOpening= _view?.findViewById<FloatingActionButton>(R.id.fab_acOpening)
        card_acOpening = _view?.findViewById(R.id.card_acc_opening) as? CardView
        accounts_grid_layout_jbl =  _view?.findViewById(R.id.accounts_grid_layout_jbl) as? RelativeLayout
        moreLayout =  _view?.findViewById(R.id.moreLayout) as? LinearLayout

        transfer_jbl_linear =  _view?.findViewById(R.id.transfer_jbl_linear) as? LinearLayout
        top_jbl_Linear =  _view?.findViewById(R.id.top_jbl_Linear) as? LinearLayout
        jbl_payments_Linear =  _view?.findViewById(R.id.jbl_payments_Linear) as? LinearLayout
        mfs_jbl_Linear =  _view?.findViewById(R.id.mfs_jbl_Linear) as? LinearLayout
        jbl_profile_Linear =  _view?.findViewById(R.id.jbl_profile_Linear) as? LinearLayout
        add_money =  _view?.findViewById(R.id.add_money) as? LinearLayout
        toll_pay =  _view?.findViewById(R.id.toll_pay) as? LinearLayout
        self_service =  _view?.findViewById(R.id.self_service) as? LinearLayout
        shimmerLayout = _view?.findViewById(R.id.shimmer_layout)
        // Shimmer starts here and stops when a non-null card list or an error arrives; a null list
        // leaves it running.
        shimmerLayout?.startShimmer()
        // When the bank-name string resource equals "JBL", the account-opening card is hidden and
        // the services grid shown; otherwise only the grid is hidden and the card keeps its layout
        // visibility.
        if (getString(R.string.verifid_bank_name).equals("JBL")) {
            card_acOpening?.visibility = View.GONE
            accounts_grid_layout_jbl?.visibility = View.VISIBLE
        } else {
            accounts_grid_layout_jbl?.visibility = View.GONE
        }

        // Started from the application context rather than the hosting activity.
        cardAddButton?.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    requireActivity().applicationContext,
                    JBLCardAddActivity::class.java
                )
            )
        })
        // These two tiles launch nothing and only show a toast.
        add_money?.setOnClickListener(View.OnClickListener {
            ToastMessage.show(context, "This feature will be available soon!", true)
        })
        toll_pay?.setOnClickListener(View.OnClickListener {
            ToastMessage.show(context, "This feature will be available soon!", true)
        })

        // The six tiles below share one pattern, differing only in the MenuKey placed in an
        // AppMenuItem under the BundleKeys.MenuItem name as the extra.
        transfer_jbl_linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(
                activity,
                CommonDisplayFragmentActivity::class.java
            )
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.TRANSFER_JBL)

            )

            startActivity(intent)


        })
        top_jbl_Linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(
                activity,
                CommonDisplayFragmentActivity::class.java
            )
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.TOP_UP_JBL)

            )


            startActivity(intent)


        })
        jbl_payments_Linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(
                activity,
                CommonDisplayFragmentActivity::class.java
            )
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.UTILITY_BILLS_JBL)

            )

            startActivity(intent)


        })
        mfs_jbl_Linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(
                activity,
                CommonDisplayFragmentActivity::class.java
            )
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.MFS)

            )
            startActivity(intent)

        })
        jbl_profile_Linear?.setOnClickListener(View.OnClickListener {
            val intent = Intent(
                activity,
                CommonDisplayFragmentActivity::class.java
            )
            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.BENEFICIARY_MANAGEMENT)

            )
            startActivity(intent)
        })
        self_service?.setOnClickListener(View.OnClickListener {
            val intent = Intent(
                activity,
                CommonDisplayFragmentActivity::class.java
            )

            intent.putExtra(
                BundleKeys.MenuItem.name,
                AppMenuItem(requireContext(), AppMenuItem.MenuKey.REQUESTS_JBL)

            )

            startActivity(intent)

        })

        // Unlike the other tiles, this opens its own activity and passes no extra.
        moreLayout?.setOnClickListener(View.OnClickListener {
            val intent =
                Intent(activity, MoreFeatureJBLActivity::class.java)
            startActivity(intent)
        })
        // Runs on every view creation, so recreating the view fetches again; onResume skips its
        // first call to avoid a second fetch here.
        callApi()
        return _view
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): Fragment = JBLFragmentCards().apply {
            arguments = args
        }
    }

    /**
     * With no user settings nothing is requested and no callback comes, so the shimmer and
     * progress bar stay up.
     */
    fun callApi(){
        AppBaseController.get().getUserSettings()?.let {
            accountManager = AccountManager(
                activity, it
            )

                // Passes this fragment as the listener; the result comes back through
                // didGetCardTaggedList or didError.
                accountManager!!.fetchGetCardTaggedListDetails(this)
        }
    }


    override fun didGetCardTaggedList(jblCardList: List<JBLCardList>?) {
        // A reply to the fetch of onResume can land after the tab has gone.
        if (!isAdded) return
        // An empty but non-null list still hides the placeholders and sets an adapter with no
        // rows.
        if (jblCardList !== null) {
            accountProgressBar?.visibility = View.GONE

            shimmerLayout?.stopShimmer()
            shimmerLayout?.visibility = View.GONE

            setRecyclerData(jblCardList)

        }
    }

    /**
     * Rebuilds the layout manager and adapter on each result rather than updating the old adapter,
     * so a refetch replaces the whole display.
     */
    private fun setRecyclerData(
        responseList: List<JBLCardList>
    ) {
        transferLimitList = responseList
        // Fixed size lets the RecyclerView skip re-measuring itself when items change, as happens
        // on removal in the click listener.
        recyclerviewCardTaggedList?.setHasFixedSize(true)

        // use a linear layout manager

        recyclerviewCardTaggedList?.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        // The adapter gets transferLimitList and the click listener, so clicks are reported
        // against the list held here.
        jblCardRecyclerAdapter =
            JBLCardRecyclerAdapter(context, transferLimitList, accountClickListener)
        recyclerviewCardTaggedList?.adapter = jblCardRecyclerAdapter
    }

    /**
     * Any failure hides both placeholders, leaving the list area empty if no earlier result was
     * shown.
     */
    override fun didError(message: String?) {
        if (!isAdded) return
        accountProgressBar?.visibility = View.GONE
        shimmerLayout?.stopShimmer()
        shimmerLayout?.visibility = View.GONE
        // A null message hides the placeholders without a toast.
        message?.let { ToastMessage.show(context, it, false) }
    }

    /**
     * Kept per fragment instance: the first resume follows the fetch in onCreateView and only sets
     * the flag.
     */
    private var resumedOnce = false

    /** Back from the add-card screen the list is fetched again, so the card added there is listed. */
    override fun onResume() {
        super.onResume()
        // Example: create fetches, first resume sets the flag, returning from the add-card screen
        // is resume two and fetches again.
        if (resumedOnce) callApi()
        resumedOnce = true
    }

    /**
     * Initialized with the instance, before onCreateView, so it exists when setRecyclerData hands
     * it to the adapter.
     */
    private val accountClickListener: CardClickListener =
        object : CardClickListener {
            override fun onAccountClicked(list: JBLCardList) {
                // Found by equality, so with duplicate cards the first equal entry is removed.
                // Example: cards [A, B, C], click B gives position 1, the adapter is told row 1
                // went, and the detail screen receives [A, C].
                val position = transferLimitList.indexOf(list)
                // The clicked card is taken out of the list handed to the detail screen
                if (transferLimitList is MutableList<JBLCardList>) {
                    (transferLimitList as MutableList<JBLCardList>).removeAt(position)
                    // Only a list that is mutable at runtime is changed; otherwise the full list,
                    // clicked card included, is passed on.
                    jblCardRecyclerAdapter?.notifyItemRemoved(position)
                }
                val data = Bundle()
                // The clicked card is identified to the detail screen by its id and name, since
                // the list sent beside them may no longer contain it.
                data.putString("id", list.getId())
                data.putString("name", list.getName())

                val intent = Intent(
                    requireContext(),
                    JBLCardDetailListParentActivity::class.java
                )
                // The cast needs the list's runtime class to be Serializable, or it throws before
                // the activity starts.
                data.putSerializable(
                    "jblCardList",
                    transferLimitList as Serializable
                )
                intent.putExtras(data)
                startActivity(intent)

            }
        }

}
