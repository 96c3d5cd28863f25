/*
 * Lets the user choose an individual or a joint account. The received code and workflow extras are
 * kept in package-level vars, and the chosen type is recorded in SchemeTypeFlags. The next screen
 * gets the same code and the workflow with a suffix appended.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.utilities.SchemeTypeFlags

/**
 * Declared at package level, so any code in this package sees the values from the most recent
 * onCreate here.
 */
var coreProductCode = ""
var workflow = ""

class AccountTypeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_type)

        try {
            // A missing extra comes back null, and toString() turns it into the text "null", which
            // is then stored and forwarded.
            coreProductCode = intent.getStringExtra("code").toString()
            workflow = intent.getStringExtra("workflow").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<LinearLayout>(R.id.linearLayoutIndividual).setOnClickListener {
            SchemeTypeFlags.jointAcc = false
            SchemeTypeFlags.individualAcc = true
            // A joint choice made before coming back here no longer holds.
            SchemeTypeFlags.isNewJointAcc = false
            SchemeTypeFlags.isJoinJointAcc = false

            var intent = Intent(this, ProductActivity::class.java)

            intent.putExtra("code", coreProductCode)
            // For example, a workflow of "X" becomes "XINDIVIDUAL_MOB"; the joint path appends
            // "JOINT_" instead.
            intent.putExtra("workflow", workflow + "INDIVIDUAL_MOB")

            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.linearLayoutJoint).setOnClickListener {
            SchemeTypeFlags.jointAcc = true
            SchemeTypeFlags.individualAcc = false

            var intent = Intent(this, JointAccountActivity::class.java)

            intent.putExtra("code", coreProductCode)
            intent.putExtra("workflow", workflow + "JOINT_")

            startActivity(intent)
        }

    }

}
