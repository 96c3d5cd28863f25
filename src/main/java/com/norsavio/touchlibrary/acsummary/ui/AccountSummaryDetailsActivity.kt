/*
 * Hosts the account-details screen under the auto-logout base activity. It titles the action bar
 * from the account number in the intent extras and places a new AccountDetailsTabHostFragmentSwipe
 * in content_frame. That fragment reads its data from this activity's intent. The home item closes
 * the screen.
 */
package com.norsavio.touchlibrary.acsummary.ui

import android.os.Bundle
import android.view.MenuItem

import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler

class AccountSummaryDetailsActivity : AutoLogoutHandler()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_summry_details)
        val actionBar= supportActionBar
        // The up arrow is enabled for every bank name except "JBL"; that path uses !!, so those
        // themes must supply an action bar.
        if (getString(R.string.verifid_bank_name) != "JBL"){
           actionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        val bundle = intent.extras!!
        val _accountNo = bundle.getString(BundleKeys.AccountNumber.name)
        val _branchId = bundle.getString(BundleKeys.BranchId.name)
        // With account "123" and branch "01", "CitizensBank" and "JBL" show "A/C No: 123", while
        // other banks show the branch prepended: "A/C No: 01123".
        if (getString(R.string.verifid_bank_name).equals("CitizensBank") || getString(R.string.verifid_bank_name).equals("JBL")){
            actionBar?.title = "A/C No: $_accountNo"
        }else{
            if(getString(R.string.verifid_bank_name) != "JBL") {
                actionBar?.title = "A/C No: $_branchId$_accountNo"
            }
        }

        val fManager = supportFragmentManager
        val fragmentFrame = fManager.beginTransaction()
        val localFragment = AccountDetailsTabHostFragmentSwipe()
        val bundle1  = Bundle()
        // The fragment's arguments carry only the account number under "card_number"; the branch
        // and account it actually loads come from the activity intent extras.
        bundle1.putString("card_number", _accountNo)
        localFragment.arguments = bundle1

        // Runs on every onCreate, so after recreation a new fragment replaces the one the fragment
        // manager restored.
        fragmentFrame.replace(R.id.content_frame, localFragment).commit()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)

    }

}
