/*
 * Shows one account's details as swipeable tabs. It reads the branch ID, account number and
 * application type from the hosting activity's intent extras, then starts an AccountManager
 * request with this fragment as the listener. The tabs exist only once a callback runs.
 * didLoadAccountDetails or didLoadAccountBalance builds a new CommonFragmentTabPagerAdapter and
 * attaches it to the pager, and the TabLayout wired in onCreateView takes its titles from that
 * adapter. Which tabs appear depends on which account section of the response is filled and on the
 * configured bank name string; didError only shows an alert and leaves the pager empty.
 */
package com.norsavio.touchlibrary.acsummary.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.norsavio.touchlibrary.AppBaseController
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.acsummary.models.AccInfoResponse
import com.norsavio.touchlibrary.acsummary.models.BalanceJsonModel
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.commons.adapters.CommonFragmentTabPagerAdapter
import com.norsavio.touchlibrary.utils.ui.AlertMessage

class AccountDetailsTabHostFragmentSwipe : Fragment(), AccountManager.OnFetchDetailsListener,
    AccountManager.OnBalanceListener {
    /**
     * Set in onCreateView and used later by the callbacks to attach the adapter, so the callbacks
     * expect onCreateView to have run first.
     */
    var viewPager: ViewPager? = null
    /**
     * Holds the activity's intent extras, not this fragment's arguments; the same object is handed
     * to every child tab's newInstance.
     */
    var bundle: Bundle? = null
    var _branchId: String? = null
    var _accountNo: String? = null
    var _applName: String? = null
    /**
     * The card header and the two views below it are only looked up and wired when the bank name
     * is "JBL"; otherwise they stay null.
     */
    var cardviewLayout: CardView? = null
    var backTextView: ImageView? = null
    var fragmentTitleTextView: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.tabs_with_viewpager_fragment, container, false)
        val arguments = this.arguments

        if(arguments != null) {
            arguments.getString("card_number")
        }

        cardviewLayout = view.findViewById(R.id.cardviewLayout)
        // this layout for cardview
        if (getString(R.string.verifid_bank_name).equals("JBL")) {
            cardviewLayout?.visibility = View.VISIBLE
            backTextView = view.findViewById(R.id.backTextView)
            fragmentTitleTextView = view.findViewById(R.id.fragmentTitleTextView)
            // In the "JBL" build, tapping either the back image or the title starts the main
            // activity and finishes the current one, so the user lands on the main screen instead
            // of returning through the back stack.
            backTextView?.setOnClickListener {
                val intent = Intent(activity, AppBaseController.get().mainActivityClass)
                requireActivity().startActivity(intent)
                requireActivity().finish()
            }
            fragmentTitleTextView?.setOnClickListener {
                val intent = Intent(activity, AppBaseController.get().mainActivityClass)
                requireActivity().startActivity(intent)
                requireActivity().finish()
            }
        } else {
            cardviewLayout?.visibility = View.GONE
        }

        // The extras must be present, because the !! reads below throw when the activity was
        // started without them.
        bundle = requireActivity().intent.extras
        viewPager = view.findViewById(R.id.pager)
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        if(getString(R.string.verifid_bank_name).equals("FSIBL")){
            tabLayout.background = ContextCompat.getDrawable(requireContext(),R.color.tab_backfround_fsibl)
        }
        // Bound before any adapter exists; the tabs fill in when a callback later sets
        // viewPager.adapter.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(),R.color.colorSelectedTab))
        tabLayout.setTabTextColors(ContextCompat.getColor(requireContext(),R.color.colorThemeText),ContextCompat.getColor(requireContext(),R.color.colorSelectedTab))

        _branchId = bundle!!.getString(BundleKeys.BranchId.name)
        _accountNo = bundle!!.getString(BundleKeys.AccountNumber.name)
        _applName = bundle!!.getString(BundleKeys.ApplTYPE.name)



        // The request reports back through exactly one of the listener methods this class
        // overrides: didLoadAccountBalance, didLoadAccountDetails or didError.
        val accountManager = AccountManager(activity, AppBaseController.get().userSettings)
        // Picks the request. For example, application type "LN" with bank name "FSIBL" loads the
        // balance and ends in didLoadAccountBalance's five tabs. "LN" under any other bank name,
        // or any other type, loads the full details instead.
        if(_applName=="LN" && getString(R.string.verifid_bank_name).equals("FSIBL")){
            accountManager.loadAccountBalance(this,_accountNo,_branchId)
        }else{
            accountManager.loadIndividualAccountDetails(this, _accountNo, _branchId)

        }


        return view

    }

    /**
     * The account sections are checked in order (demand, scheme, time, loan) and the first
     * non-null one decides the tabs. If all four are null, no adapter is set and the pager stays
     * empty. Each call builds a fresh adapter, so a repeated callback replaces the tabs rather
     * than adding to them.
     */
    override fun didLoadAccountDetails(response: AccInfoResponse) {
        val adapter = CommonFragmentTabPagerAdapter(childFragmentManager)

        // Demand account: "JBL" gets Account Info and Balance; other banks also get Cheque and
        // History, giving four tabs.
        if (response.demandAccount != null) {
            if (getString(R.string.verifid_bank_name).equals("JBL")) {
                adapter.addFragment(
                    AccountInfoFragmentTab.newInstance(bundle, response),
                    getString(R.string.account_info)
                )
                adapter.addFragment(
                    AccountBalFragmentTab.newInstance(bundle, response),
                    getString(R.string.balance)
                )
                viewPager?.adapter = adapter
            } else {
                adapter.addFragment(
                    AccountInfoFragmentTab.newInstance(bundle, response),
                    getString(R.string.account_info)
                )
                adapter.addFragment(
                    AccountBalFragmentTab.newInstance(bundle, response),
                    getString(R.string.balance)
                )
                adapter.addFragment(
                    ChequeListFragmentTab.newInstance(bundle),
                    getString(R.string.cheque)
                )
                adapter.addFragment(
                    HistoryFragmentTab.newInstance(bundle),
                    getString(R.string.history)
                )
                viewPager?.adapter = adapter
            }
        } else if (response.schemeAccount != null) {
            if (getString(R.string.verifid_bank_name).equals("JBL")) {
                adapter.addFragment(
                    AccountInfoFragmentTab.newInstance(bundle, response),
                    getString(R.string.account_info)
                )
                adapter.addFragment(
                    AccountBalFragmentTab.newInstance(bundle, response),
                    getString(R.string.balance)
                )
                viewPager?.adapter = adapter
            }else{
                adapter.addFragment(
                    AccountInfoFragmentTab.newInstance(bundle, response),
                    getString(R.string.account_info)
                )
                adapter.addFragment(
                    AccountBalFragmentTab.newInstance(bundle, response),
                    getString(R.string.balance)
                )
                adapter.addFragment(
                    HistoryFragmentTab.newInstance(bundle),
                    getString(R.string.history)
                )
                viewPager?.adapter = adapter
            }
        } else if (response.timeAccount != null) {
            if (getString(R.string.verifid_bank_name).equals("JBL")) {
                adapter.addFragment(
                    AccountInfoFragmentTab.newInstance(bundle, response),
                    getString(R.string.account_info)
                )
                adapter.addFragment(
                    AccountBalFragmentTab.newInstance(bundle, response),
                    getString(R.string.balance)
                )
                viewPager?.adapter = adapter
            }else {
                adapter.addFragment(
                    AccountInfoFragmentTab.newInstance(bundle, response),
                    getString(R.string.account_info)
                )
                adapter.addFragment(
                    AccountBalFragmentTab.newInstance(bundle, response),
                    getString(R.string.balance)
                )
                adapter.addFragment(
                    HistoryFragmentTab.newInstance(bundle),
                    getString(R.string.history)
                )
                viewPager?.adapter = adapter
            }
        } else if (response.loanAccount != null) {
            if (getString(R.string.verifid_bank_name).equals("JBL")) {
                adapter.addFragment(
                    AccountInfoFragmentTab.newInstance(bundle, response),
                    getString(R.string.account_info)
                )
                adapter.addFragment(
                    AccountBalFragmentTab.newInstance(bundle, response),
                    getString(R.string.balance)
                )
                adapter.addFragment(
                    RepaymentFragmentTab.newInstance(bundle),
                    getString(R.string.repayment)
                )
                viewPager?.adapter = adapter
            } else {
                adapter.addFragment(
                    AccountInfoFragmentTab.newInstance(bundle, response),
                    getString(R.string.account_info)
                )
                adapter.addFragment(
                    AccountBalFragmentTab.newInstance(bundle, response),
                    getString(R.string.balance)
                )
                adapter.addFragment(
                    RepaymentFragmentTab.newInstance(bundle),
                    getString(R.string.repayment)
                )
                adapter.addFragment(
                    ChequeListFragmentTab.newInstance(bundle),
                    getString(R.string.cheque)
                )
                adapter.addFragment(
                    HistoryFragmentTab.newInstance(bundle),
                    getString(R.string.history)
                )
                viewPager?.adapter = adapter
            }
        }
    }

    /**
     * Used only for the "LN"/"FSIBL" path. The model is passed on as received, even when null, to
     * the two FSIBL-specific tabs; the remaining three tabs read only the bundle.
     */
    override fun didLoadAccountBalance(model: BalanceJsonModel?) {
        val adapter = CommonFragmentTabPagerAdapter(childFragmentManager)
        adapter.addFragment(FSIBLAccountInfoFragmentTab.newInstance(bundle,model), getString(R.string.account_info))
        adapter.addFragment(FSIBLAccountBalanceFragment.newInstance(bundle,model), getString(R.string.balance))
        adapter.addFragment(RepaymentFragmentTab.newInstance(bundle), getString(R.string.repayment))
        adapter.addFragment(ChequeListFragmentTab.newInstance(bundle), getString(R.string.cheque))
        adapter.addFragment(HistoryFragmentTab.newInstance(bundle), getString(R.string.history))
        viewPager?.adapter = adapter
    }

    /**
     * Only reports the message; no tabs are created, so the pager stays blank behind the alert.
     */
    override fun didError(message: String?) {
        AlertMessage.show(activity, message, false)
    }

}
