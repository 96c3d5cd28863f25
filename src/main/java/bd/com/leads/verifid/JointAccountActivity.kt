package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.utilities.SchemeTypeFlags

/**
 * Joint account: open a new joint account (the applicant adds the partners) or join an existing
 * one (by its tracking number). The flags set here choose the JOINT_NEW or JOINT_OLD steps; the
 * flow then goes on to the products as the individual choice does.
 */
class JointAccountActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_joint_account)
        val code = intent.getStringExtra("code").toString()
        val workflow = intent.getStringExtra("workflow").toString()

        findViewById<LinearLayout>(R.id.linearLayoutNewJoint).setOnClickListener {
            SchemeTypeFlags.isNewJointAcc = true
            SchemeTypeFlags.isJoinJointAcc = false
            startActivity(Intent(this, ProductActivity::class.java).putExtra("code", code).putExtra("workflow", workflow + "NEW_MOB"))
        }
        findViewById<LinearLayout>(R.id.linearLayoutJoinJoint).setOnClickListener {
            SchemeTypeFlags.isNewJointAcc = false
            SchemeTypeFlags.isJoinJointAcc = true
            startActivity(Intent(this, ProductActivity::class.java).putExtra("code", code).putExtra("workflow", workflow + "OLD_MOB"))
        }
    }
}
