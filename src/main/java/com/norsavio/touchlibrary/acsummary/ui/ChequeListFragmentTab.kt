/*
 * Lists the cheque books of one account as a tab. It gets branch and account from its arguments,
 * or from the activity extras when none were given, and requests the list from AccountManager.
 * didFetchChequeList then fills the list through a ChequeBookListAdapter. Tapping a row opens
 * ChequeUsedListActivity with the chosen book added to that same bundle.
 */
package com.norsavio.touchlibrary.acsummary.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.ListFragment

import com.norsavio.touchlibrary.AppBaseController
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.acsummary.adapters.ChequeBookListAdapter
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.acsummary.models.ChequeBookJsonModel
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.utils.ui.AlertMessage

class ChequeListFragmentTab : ListFragment(),
    AccountManager.OnFetchChequeBookListListener {

    var _branchId: String? = null
    var _accountNo: String? = null
    var _view: View? = null
    /**
     * The arguments bundle itself, not a copy. Row clicks write the selected cheque book into it,
     * so the last tapped book stays stored under that key.
     */
    private var mBundle: Bundle? = null
    private var chequeListProgressBar: ProgressBar? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view: View = inflater.inflate(R.layout.account_summary_cheque_list_fragment, container, false)
        _view = view
        chequeListProgressBar = view?.findViewById(R.id.chequeListProgressBar)
        mBundle = this.arguments
        // Fallback for when the fragment was created without arguments; one of the two sources
        // must exist, or the !! reads throw.
        if (mBundle == null) {
            mBundle = activity!!.intent.extras
        }

        _branchId = mBundle!!.getString(BundleKeys.BranchId.name)
        _accountNo = mBundle!!.getString(BundleKeys.AccountNumber.name)
        val accountManager = AccountManager(
            activity,
            AppBaseController.get().userSettings
        )
        // Both callbacks hide the progress bar, so the bar stays visible only while this request
        // is pending.
        accountManager.loadCheckBookList(this, _accountNo, _branchId)

        return _view
    }

    companion object {
        /**
         * Stores the given bundle as the arguments; a null bundle makes onCreateView fall back to
         * the activity extras.
         */
        fun newInstance(bundle:Bundle?):Fragment{
            val fragment = ChequeListFragmentTab()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The cast requires that didFetchChequeList has already installed a ChequeBookListAdapter. The
     * item at the tapped position is put into mBundle, and the whole bundle becomes the new
     * activity's extras.
     */
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
        val adapter = l.adapter as ChequeBookListAdapter
        val _adapter= adapter.getItem(position)
        val intent =
            Intent(activity, ChequeUsedListActivity::class.java)
        mBundle!!.putSerializable(BundleKeys.ChequeBook.name, _adapter)
        intent.putExtras(mBundle!!)
        activity!!.startActivity(intent)
    }

    override fun didError(message: String) {
        chequeListProgressBar?.visibility = View.GONE
        AlertMessage.show(activity, message, false)
    }

    override fun didFetchChequeList(chequeBooks: MutableList<ChequeBookJsonModel>?) {
        chequeListProgressBar?.visibility = View.GONE
        // A null list is not accepted here: the !! throws instead of showing an empty list.
        val chequeAdapter = ChequeBookListAdapter(requireActivity(), chequeBooks!!)
        listAdapter = chequeAdapter
    }
}
