/*
 * Drives the onboarding step menu. On creation and on each restart, it picks a step-sequence key
 * from the bank-name resource and SchemeTypeFlags, then asks OptionListManager for that sequence.
 * stepsSequenceListener filters and orders the locally defined steps from getAllSteps and shows
 * them in the recycler view. The submit button sends the collected GEKYCInfo through
 * KycAccountManager, and the response decides which result dialog appears and whether the activity
 * finishes, the app relaunches or the process exits. State is shared through values not declared
 * in this class (additional_data_type, GEKYCInfo, verifyMobileNoRequest, progressPercent,
 * progressStepCount), so getAllSteps sees whatever label additional_data_type holds when the
 * listener runs.
 */
package bd.com.leads.verifid

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import bd.com.leads.verifid.adapters.StepRecyclerViewAdapter
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.entities.StepObject
import bd.com.leads.verifid.helpers.SpacesItemDecoration
import bd.com.leads.verifid.helpers.SubTitleSetter
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.StepsSequence
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import kotlinx.android.synthetic.main.activity_master.*
import java.util.regex.Pattern
import kotlin.math.roundToInt
import kotlin.system.exitProcess

/**
 * Keeps no step data between fetches: every response rebuilds fresh StepObjects from getAllSteps,
 * so nothing set on an earlier list, such as stepSeqNo or a subtitle, carries over.
 */
class MasterActivity : AppCompatActivity() {

    /**
     * Assigned only inside stepsSequenceListener when a non-null sequence arrives; nothing else in
     * this class reads it.
     */
    private lateinit var stepRecyclerViewAdapter: StepRecyclerViewAdapter
    /**
     * Recreated by each showProgressBar call and dismissed by openAccount's callbacks, so
     * openAccount must always follow showProgressBar or the lateinit access throws.
     */
    private lateinit var progressBar: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master)

        // Preliminary label for the last step; the product-specific assignments after the fetch
        // replace it, and it remains only when no product flag matches.
        additional_data_type = getString(R.string.scheme_time_product_details)


        // Configures the recycler view once, before any adapter is attached; calling it again
        // would stack a second spacing decoration on the same view.
        createDynamicSteps()

        // Only this bank-name value gets the full key set, including demand products and joint
        // accounts. Keys follow PRODUCT_ACCOUNTTYPE_MOB, e.g. a time product with a new joint
        // account requests "TIME_JOINT_NEW_MOB".
        if(getString(R.string.verifid_bank_name) == "NBP") {

            if (SchemeTypeFlags.isSchemeProduct()) {

                // If a product flag is set but neither isIndividualAcc nor isJointAcc is true, no
                // fetch is made here and the step list stays empty.
                if (SchemeTypeFlags.isIndividualAcc()) {
                    // A new OptionListManager is made per request with this activity as context;
                    // the result comes back through stepsSequenceListener, not as a return value.
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "SCHEME_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    // isNewJointAcc chooses between the NEW and OLD joint sequences; any joint
                    // account that is not new gets the OLD key.
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "SCHEME_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "SCHEME_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else if (SchemeTypeFlags.isDemandAcc()) {

                if (SchemeTypeFlags.isIndividualAcc()) {
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "DEMAND_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "DEMAND_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "DEMAND_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else if (SchemeTypeFlags.isTimeProduct()) {

                if (SchemeTypeFlags.isIndividualAcc()) {
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "TIME_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "TIME_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "TIME_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else if (SchemeTypeFlags.isLoanProduct()) {

                if (SchemeTypeFlags.isIndividualAcc()) {
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "LOAN_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "LOAN_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "LOAN_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else if (SchemeTypeFlags.isBOProduct()) {

                if (SchemeTypeFlags.isIndividualAcc()) {
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "BO_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "BO_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "BO_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else {
                // No product flag matched, so the generic "MOB" sequence is requested.
                OptionListManager(this@MasterActivity).fetchStepsSequence("MOB",stepsSequenceListener)
            }

        }
        else
        {
            // For every other bank only individual sequences are requested, whatever the
            // account-type flags say, and a demand account has no branch here so it falls through
            // to "MOB".
            if (SchemeTypeFlags.isSchemeProduct()) {

                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "SCHEME_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )

            }
            else if (SchemeTypeFlags.isTimeProduct()) {

                OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "TIME_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )

            }
            else if (SchemeTypeFlags.isLoanProduct()) {

                OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "LOAN_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )

            }
            else if (SchemeTypeFlags.isBOProduct()) {

                 OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "BO_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )

            } else {
                OptionListManager(this@MasterActivity).fetchStepsSequence("MOB",stepsSequenceListener)
            }

        }

        // Runs right after the fetch call; since getAllSteps reads additional_data_type only when
        // the listener fires, the last step's label depends on the callback arriving after these
        // lines. The first matching flag wins, checked in BO, loan, scheme, time order.
        if (SchemeTypeFlags.isBOProduct()) {
            additional_data_type = getString(R.string.bo_account_details)
        } else if (SchemeTypeFlags.isLoanProduct()) {
            additional_data_type = getString(R.string.loan_account_details)
        } else if (SchemeTypeFlags.isSchemeProduct()) {
            additional_data_type = getString(R.string.scheme_details)
        } else if (SchemeTypeFlags.isTimeProduct()) {
            additional_data_type = getString(R.string.time_details)
        }

        // Each tap shows a non-cancelable spinner and sends the onboarding request; which checks
        // run first depends on the bank name.
        buttonSubmit.setOnClickListener {

            // For this bank the request goes out at once: no required-field check, and the submit
            // buttons stay visible while it runs.
            if(getString(R.string.verifid_bank_name) == "MIDAS") {
                showProgressBar(this, getString(R.string.waiting_message))
                openAccount()
            }
            else {

                // Joining an existing joint account skips the product, branch and profession check
                // below.
                if (SchemeTypeFlags.isJoinJointAcc()) {
                    // Both submit buttons are hidden while the request is in flight, so a second
                    // tap cannot send it twice; every failure path in openAccount shows them
                    // again.
                    buttonSubmit.visibility = View.INVISIBLE
                    buttonSubmitF.visibility = View.INVISIBLE
                    showProgressBar(this, getString(R.string.waiting_message))
                    openAccount()
                } else {
                    // All three values must be non-null and non-empty; otherwise only a toast
                    // appears, nothing is sent and the buttons stay as they were.
                    if (GEKYCInfo.productId.isNullOrEmpty() || GEKYCInfo.branchId.isNullOrEmpty() || GEKYCInfo.profession.isNullOrEmpty()) {
                        ToastMessage.show(
                            this,
                            getString(R.string.some_values_are_missing_please_restart_from_the_beginning),
                            false
                        )
                    } else {
                        buttonSubmit.visibility = View.INVISIBLE
                        buttonSubmitF.visibility = View.INVISIBLE
                        showProgressBar(this, getString(R.string.waiting_message))
                        openAccount()
                    }
                }
            }

        }

    }



    /**
     * Initialised with the activity instance, before onCreate runs, so it exists when onCreate and
     * onRestart pass it on. A null data list leaves the current adapter and button state
     * untouched.
     */
    private val stepsSequenceListener = object : OnFetchDataListener<List<StepsSequence>> {
        override fun onFetchData(data: List<StepsSequence>?, status: APIStatus?, message: String?) {
            if (data != null) {

                // Keeps only the local steps whose stepId appears in the response and copies that
                // entry's stepSeqNo onto them; steps missing from the response are dropped.
                // Example: a response holding step A with seq 2 and step B with seq 1 leaves only
                // A and B, shown as B then A.
                val stepsListOrdered =  getAllSteps().mapNotNull { dataItem ->
                    val stepSequenceItem =  data.find {item -> item.stepId == dataItem.stepId}?.stepSeqNo
                    if(stepSequenceItem != null){
                        // apply mutates the fresh StepObject and returns it, so mapNotNull keeps
                        // the updated step.
                        dataItem.apply {
                            this.stepSeqNo = stepSequenceItem
                            // A checked step gets its subtitle from SubTitleSetter. A single
                            // unchecked step hides both submit buttons, so they remain visible
                            // only when every kept step is checked or no step is kept.
                            when(this.stepCheckBox){
                                true -> {
                                    this.stepSubTitle = SubTitleSetter.setSubTitle(this@MasterActivity, this.stepId)
                                }
                                false ->{
                                    buttonSubmit.visibility = View.GONE
                                    buttonSubmitF.visibility = View.GONE
                                }
                            }
                        }
                    }
                    else{
                        null
                    }
                }.sortedBy { it.stepSeqNo }

                // A new adapter is built for every response instead of updating the old one, so
                // the list always matches the latest sequence.
                stepRecyclerViewAdapter = StepRecyclerViewAdapter(
                    this@MasterActivity,
                    stepsListOrdered
                )
                recyclerViewStep.adapter = stepRecyclerViewAdapter
                stepRecyclerViewAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun createDynamicSteps() {

            // A one-column grid, so steps render as a single vertical list.
            var gridLayoutManager = GridLayoutManager(this, 1)
            recyclerViewStep.layoutManager = gridLayoutManager
            // Tells RecyclerView that changes in adapter content do not change the view's own
            // size.
            recyclerViewStep.setHasFixedSize(true)

            var itemDecoration = SpacesItemDecoration(1, 24, true)
            recyclerViewStep.addItemDecoration(itemDecoration)

    }

    /**
     * This function sends the request to open new account.
     */
    private fun openAccount() {
        // Marks GEKYCInfo with the open-account request code before it is sent, so the server
        // receives that tracking status with the data.
        GEKYCInfo.trackingStatus = RequestType.OPEN_ACCOUNT.getCode()
        // Uses the access token kept from the mobile-number verification request; the listener
        // handles both a server answer and the error callback.
        KycAccountManager(this).requestToOnBoard(
            verifyMobileNoRequest.accessToken,
            GEKYCInfo,
            object : OnFetchDataListener<RegularOnBoarding> {
                override fun onFetchData(
                    data: RegularOnBoarding?,
                    status: APIStatus?,
                    message: String?
                ) {

                    // Only APIStatus.OK counts as success; any other status, including null, takes
                    // the failure path that restores the submit buttons.
                    if (status == APIStatus.OK) {
                        progressBar.dismiss()

                        // The result dialog depends on the bank name: one bank gets a payment
                        // prompt, one a styled pending-or-success dialog, and all others a plain
                        // confirmation.
                        if(getString(R.string.verifid_bank_name) == "SFIL")
                        {
                            // On success a null message is shown as empty text.
                            showSSLAlertDialog(this@MasterActivity, message.orEmpty())
                        }
                        else if(getString(R.string.verifid_bank_name) == "RAKUB")
                        {
                            showAlertDialogRakub(this@MasterActivity, message.orEmpty())
                        }
                        else
                        {
                            showAlertDialog(this@MasterActivity, message.orEmpty())
                        }

                    } else {
                        progressBar.dismiss()
                        // The server's message, possibly null, goes straight to the toast.
                        ToastMessage.show(this@MasterActivity, message, false)
                        buttonSubmit.visibility = View.VISIBLE
                        buttonSubmitF.visibility = View.VISIBLE
                    }
                }

                // Error callback: logs the message when present, then undoes the in-flight UI
                // state exactly as a non-OK status does.
                override fun didError(message: String?) {
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    progressBar.dismiss()
                    ToastMessage.show(this@MasterActivity, message, false)
                    buttonSubmit.visibility = View.VISIBLE
                    buttonSubmitF.visibility = View.VISIBLE
                }

            })

    }

    /**
     * Show progress dialog.
     */
    private fun showProgressBar(
        context: Context,
        message: String
    ) {
        // A new dialog is created on every call; any earlier instance is not dismissed here.
        progressBar = ProgressDialog(context)
        // Not cancelable, so the spinner stays until openAccount's callback dismisses it.
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    /**
     * Show alert dialog.
     */
    private fun showAlertDialog(
        context: Context,
        dialogRes: String
    ) {
        // Title and icon are fixed; only the message text comes from the response.
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(R.string.dialog_title)

        alertDialog.setMessage(dialogRes)
        alertDialog.setIcon(R.drawable.check)

        // The single button ends the flow: for one bank it relaunches the app from its launcher
        // activity and kills the process, and for the others it only finishes this activity.
        alertDialog.setPositiveButton("Ok")
        { _, _ ->
            if(getString(R.string.verifid_bank_name) == "MIDAS") {
                // The !! requires the package to have a launcher activity, since
                // getLaunchIntentForPackage returns null otherwise.
                val intent = baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
                // CLEAR_TOP with NEW_TASK starts the launcher activity afresh just before
                // exitProcess ends the current process.
                intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)

                exitProcess(0)
            }
            else
            {
                finish()
            }
        }

        val dialog: AlertDialog = alertDialog.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        // Not cancelable, so back or an outside tap cannot close it; the user must press the
        // button.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Show alert dialog for Rakub.
     */
    private fun showAlertDialogRakub(
        context: Context,
        dialogRes: String
    ) {
        // Title, message and icon are set only when the response contains one of the two fixed
        // phrases below; for any other text the dialog shows just the button.
        val alertDialog = AlertDialog.Builder(context)

        val title1 = getString(R.string.terms_instructions_ok)
        val title2 = getString(R.string.congratulations)
        val title3 = getString(R.string.account_is_pending)

        // The first fixed phrase selects the success layout with the congratulations title and the
        // check icon.
        if (dialogRes.contains("\u0986\u0997\u09be\u09ae\u09bf \u09e7\u09ea \u09a6\u09bf\u09a8\u09c7\u09b0 \u09ae\u09a7\u09cd\u09af\u09c7  \u0986\u09aa\u09a8\u09be\u09b0 \u09b9\u09bf\u09b8\u09be\u09ac\u09c7 \u09a8\u09c2\u09a8\u09cd\u09af\u09a4\u09ae \u099f\u09be\u0995\u09be \u099c\u09ae\u09be \u09a6\u09c7\u0993\u09af\u09bc\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0985\u09a8\u09c1\u09b0\u09cb\u09a7 \u0995\u09b0\u09be \u09b9\u099a\u09cd\u099b\u09c7, \u0985\u09a8\u09cd\u09af\u09a5\u09be\u09af\u09bc \u09b9\u09bf\u09b8\u09be\u09ac\u099f\u09bf \u09b8\u09cd\u09ac\u09af\u09bc\u0982\u0995\u09cd\u09b0\u09bf\u09af\u09bc\u09ad\u09be\u09ac\u09c7 \u09ac\u09a8\u09cd\u09a7 \u09b9\u09af\u09bc\u09c7 \u09af\u09be\u09ac\u09c7\u0964"))
        {

            alertDialog.setTitle(title2)

            val message = SpannableString(dialogRes)
            // Pattern.quote makes the phrase literal, and the trailing \s* stretches each match
            // over whitespace after it. Every occurrence is coloured red in the spannable copy,
            // while the rest of the text keeps the default colour.
            val match = Pattern.compile("\\b" + Pattern.quote("\u0986\u0997\u09be\u09ae\u09bf \u09e7\u09ea \u09a6\u09bf\u09a8\u09c7\u09b0 \u09ae\u09a7\u09cd\u09af\u09c7  \u0986\u09aa\u09a8\u09be\u09b0 \u09b9\u09bf\u09b8\u09be\u09ac\u09c7 \u09a8\u09c2\u09a8\u09cd\u09af\u09a4\u09ae \u099f\u09be\u0995\u09be \u099c\u09ae\u09be \u09a6\u09c7\u0993\u09af\u09bc\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0985\u09a8\u09c1\u09b0\u09cb\u09a7 \u0995\u09b0\u09be \u09b9\u099a\u09cd\u099b\u09c7, \u0985\u09a8\u09cd\u09af\u09a5\u09be\u09af\u09bc \u09b9\u09bf\u09b8\u09be\u09ac\u099f\u09bf \u09b8\u09cd\u09ac\u09af\u09bc\u0982\u0995\u09cd\u09b0\u09bf\u09af\u09bc\u09ad\u09be\u09ac\u09c7 \u09ac\u09a8\u09cd\u09a7 \u09b9\u09af\u09bc\u09c7 \u09af\u09be\u09ac\u09c7\u0964") + "\\s*", Pattern.CASE_INSENSITIVE)
                .matcher(dialogRes)
            while (match.find()) message.setSpan(ForegroundColorSpan(Color.RED), match.start(), match.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            alertDialog.setMessage(message)
            alertDialog.setIcon(R.drawable.check)

        }
        else if (dialogRes.contains("\u098f\u099f\u09bf \u0985\u09a7\u09bf\u0995\u09a4\u09b0 \u09af\u09be\u099a\u09be\u0987 \u098f\u09ac\u0982 \u0985\u09a8\u09c1\u09ae\u09cb\u09a6\u09a8\u09c7\u09b0 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be\u09af\u09bc \u09b0\u09af\u09bc\u09c7\u099b\u09c7\u0964"))
        {

            // The second phrase gives a red title rendered from HTML and the error icon instead of
            // the check icon.
            alertDialog.setTitle(Html.fromHtml("<font color='#FF0000'>$title3</font>"))

            val message = SpannableString(dialogRes)
            val match = Pattern.compile("\u098f\u099f\u09bf \u0985\u09a7\u09bf\u0995\u09a4\u09b0 \u09af\u09be\u099a\u09be\u0987 \u098f\u09ac\u0982 \u0985\u09a8\u09c1\u09ae\u09cb\u09a6\u09a8\u09c7\u09b0 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be\u09af\u09bc \u09b0\u09af\u09bc\u09c7\u099b\u09c7\u0964", Pattern.CASE_INSENSITIVE)
                .matcher(dialogRes)
            // Same red highlighting as the first branch, applied to each occurrence of the second
            // phrase.
            while (match.find()) message.setSpan(ForegroundColorSpan(Color.RED), match.start(), match.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            alertDialog.setMessage(message)
            alertDialog.setIcon(R.drawable.error)

        }

        // The button label is title1 rendered underlined and bold through HTML.
        alertDialog.setPositiveButton(Html.fromHtml("<u><b>$title1</b></u>"))
        { _, _ ->
            if(getString(R.string.verifid_bank_name) == "RAKUB") {

                // In the shown code this dialog opens only for the bank checked here, so the
                // relaunch branch runs; both branches end in exitProcess(0).
                val intent = baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)

                exitProcess(0)
            }
            else
            {
                exitProcess(0)
            }
        }

        val dialog: AlertDialog = alertDialog.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        // Not cancelable, so the only way out is the button, which always terminates the process.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Show alert dialog for SFIL.
     */
    private fun showSSLAlertDialog(
        context: Context,
        dialogRes: String
    ) {
        // Same fixed title and icon as showAlertDialog, with the response text as the message.
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(R.string.dialog_title)

        alertDialog.setMessage(dialogRes)
        alertDialog.setIcon(R.drawable.check)

        // PayNow starts SslCommerzActivity in a new task without finishing this activity; the
        // dialog itself closes on the click, as AlertDialog buttons do.
        alertDialog.setPositiveButton("PayNow")
        { _, _ ->

            val intent = Intent(this, SslCommerzActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)

        }

        // Cancel finishes this activity without starting payment.
        alertDialog.setNegativeButton("Cancel")
        { _, _ -> finish() }

        val dialog: AlertDialog = alertDialog.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Runs when the activity returns to the foreground after onStop, so the step list, subtitles,
     * labels and progress are rebuilt from the current shared state.
     */
    override fun onRestart() {
        super.onRestart()
        // Buttons are made visible first; the listener hides them again if any returned step is
        // still unchecked.
        buttonSubmit.visibility = View.VISIBLE
        buttonSubmitF.visibility = View.VISIBLE

        // Same key selection as onCreate; the two copies must change together whenever a sequence
        // key changes.
        if(getString(R.string.verifid_bank_name) == "NBP") {

            if (SchemeTypeFlags.isSchemeProduct()) {

                if (SchemeTypeFlags.isIndividualAcc()) {
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "SCHEME_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "SCHEME_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "SCHEME_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else if (SchemeTypeFlags.isDemandAcc()) {

                if (SchemeTypeFlags.isIndividualAcc()) {
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "DEMAND_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "DEMAND_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "DEMAND_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else if (SchemeTypeFlags.isTimeProduct()) {

                if (SchemeTypeFlags.isIndividualAcc()) {
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "TIME_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "TIME_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "TIME_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else if (SchemeTypeFlags.isLoanProduct()) {

                if (SchemeTypeFlags.isIndividualAcc()) {
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "LOAN_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "LOAN_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "LOAN_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else if (SchemeTypeFlags.isBOProduct()) {

                if (SchemeTypeFlags.isIndividualAcc()) {
                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "BO_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )
                } else if (SchemeTypeFlags.isJointAcc()) {
                    if (SchemeTypeFlags.isNewJointAcc()) {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "BO_JOINT_NEW_MOB",
                            stepsSequenceListener
                        )
                    } else {
                        OptionListManager(this@MasterActivity).fetchStepsSequence(
                            "BO_JOINT_OLD_MOB",
                            stepsSequenceListener
                        )
                    }

                }

            } else {
                OptionListManager(this@MasterActivity).fetchStepsSequence("MOB",stepsSequenceListener)
            }

        }
        else
        {

            // Other banks again request only individual sequences, and a demand account falls
            // through to "MOB".
            if (SchemeTypeFlags.isSchemeProduct()) {

                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "SCHEME_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )

            }
            else if (SchemeTypeFlags.isTimeProduct()) {

                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "TIME_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )

            }
            else if (SchemeTypeFlags.isLoanProduct()) {

                    OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "LOAN_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )

            }
            else if (SchemeTypeFlags.isBOProduct()) {

                OptionListManager(this@MasterActivity).fetchStepsSequence(
                        "BO_INDIVIDUAL_MOB",
                        stepsSequenceListener
                    )

            } else {
                OptionListManager(this@MasterActivity).fetchStepsSequence("MOB",stepsSequenceListener)
            }

        }


        // Unlike onCreate, no default label is set first, so when no product flag matches, the
        // previous value of additional_data_type remains.
        if (SchemeTypeFlags.isBOProduct()) {
            additional_data_type = getString(R.string.bo_account_details)
        } else if (SchemeTypeFlags.isLoanProduct()) {
            additional_data_type = getString(R.string.loan_account_details)
        } else if (SchemeTypeFlags.isSchemeProduct()) {
            additional_data_type = getString(R.string.scheme_details)
        } else if (SchemeTypeFlags.isTimeProduct()) {
            additional_data_type = getString(R.string.time_details)
        }

        // updateProgress is called only here, so the bar and counter refresh on return, not on
        // first creation.
        updateProgress()
    }

    /**
     * This function updates progress bar and count.
     */
    private fun updateProgress() {
        // progressPercent is rounded to the nearest integer: 62.5 becomes 63 and 62.4 becomes 62.
        determinateBar.progress = progressPercent.roundToInt()
        textViewProgressCount.text = "$progressStepCount Step Completed"
        // Strictly above 50 uses the primary colour; exactly 50.0 or below uses the accent colour.
        if (progressPercent > 50.00) { determinateBar.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)) }
        else { determinateBar.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)) }
    }

    /**
     * This function contains pre-defined steps.
     */
    private fun getAllSteps(): ArrayList<StepObject>{
        // Returns a new list of new StepObjects on every call. The order here is irrelevant,
        // because the listener re-sorts the kept steps by the server's stepSeqNo.
        val stepList = ArrayList<StepObject>()
        stepList.add(StepObject(
            getString(R.string.mobile_no),
            R.drawable.telephone,
            getString(R.string.verify_mobile_no),
            StepFlags.mobileNoFlag,
            1,
            RequestType.MOBILE_NO_VERIFICATION.getCode()))
        // The second step keeps the same title, icon and flag for every bank but sends a different
        // request code for this bank.
        if(getString(R.string.verifid_bank_name) == "RAKUB") {
            stepList.add(StepObject(
                getString(R.string.services),
                R.drawable.email,
                getString(R.string.service_dialog),
                StepFlags.emailFlag,
                2,
                RequestType.SERVICES_INFORMATION.getCode()))
        }
        else
        {

            stepList.add(StepObject(
                getString(R.string.services),
                R.drawable.email,
                getString(R.string.service_dialog),
                StepFlags.emailFlag,
                2,
                RequestType.EMAIL_VERIFICATION.getCode()))
        }

        stepList.add(StepObject(
            getString(R.string.nid),
            R.drawable.nid_card,
            getString(R.string.verify_nid),
            StepFlags.nidFlag,
            3,
            RequestType.NID_PHOTO_UPLOAD.getCode()))
        stepList.add(StepObject(
            getString(R.string.photo),
            R.drawable.user,
            getString(R.string.take_photo),
            StepFlags.photoFlag,
            4,
            RequestType.CUST_PHOTO_UPLOAD.getCode()))
        stepList.add(StepObject(
            getString(R.string.additional_info),
            R.drawable.additional_info,
            getString(R.string.give_additional_info),
            StepFlags.additionalInfoFlag,
            5,
            RequestType.ADD_ADDITIONAL_INFORMATION.getCode()))
        // List position does not follow the integer arguments (22 and 15 appear mid-list); the
        // displayed order comes only from the sort in the listener.
        stepList.add(StepObject(
            getString(R.string.additional_info_ext),
            R.drawable.additional_info,
            getString(R.string.give_additional_ext_info),
            StepFlags.additionalInfoExtFlag,
            22,
            RequestType.ADD_ADDITIONAL_INFO_EXT.getCode()))
        stepList.add(StepObject(
            getString(R.string.transaction_profile),
            R.drawable.money,
            getString(R.string.complete_transaction_profile),
            StepFlags.transactionProfileFlag,
            6,
            RequestType.CUSTOMER_DECLARATION.getCode()))
        // For loan products this step is labelled as a guarantor step instead of a nominee step;
        // its flag and request code stay the same.
        stepList.add(StepObject(
            if(SchemeTypeFlags.isLoanProduct()) getString(R.string.guarantor) else getString(R.string.nominee),
            R.drawable.followers,
            if(SchemeTypeFlags.isLoanProduct()) getString(R.string.add_guarantor) else getString(R.string.add_nominee),
            StepFlags.nomineeFlag,
            7,
            RequestType.ADD_NOMINEE.getCode()))
        stepList.add(StepObject(
            getString(R.string.signature),
            R.drawable.edit,
            getString(R.string.give_signature),
            StepFlags.signatureFlag,
            8,
            RequestType.UPLOAD_SIGNATURE.getCode()))
        stepList.add(StepObject(
            getString(R.string.document_upload),
            R.drawable.additional_info,
            getString(R.string.document_upload),
            StepFlags.documentUploadFlag,
            15,
            RequestType.UPLOAD_ADDITIONAL_DOCUMENTS.getCode()))

        // Title and subtitle both come from additional_data_type, so this step shows whatever
        // product label was assigned before the listener ran.
        stepList.add(StepObject(
            additional_data_type,
            R.drawable.additional_info,
            additional_data_type,
            StepFlags.schemetimeinfoflag,
            9,
            RequestType.SCHEME_TIME_PRODUCT_DETAILS.getCode()))
        return stepList
    }

    /**
     * Back finishes the activity; every key, back included, is still passed on to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }

        return super.onKeyDown(keyCode, event)
    }

}
