/*
 * Shows the terms and conditions for the bank named by the verifid_bank_name string resource,
 * loading either a bundled PDF into the PDF viewer or a bundled HTML page into the WebView. DBL
 * picks the PDF or the HTML page by the saved language, and RAKUB also opens a non-cancelable
 * instruction dialog over its terms. Decline closes the screen. Agree returns a RESULT_OK intent
 * with a true "status" extra for JBL, and for MIDAS and SFIL it closes this screen and opens
 * MasterActivity.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Html
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.utilities.LanguageSettings

import com.github.barteksc.pdfviewer.PDFView

import kotlinx.android.synthetic.main.activity_terms.*

class TermsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)

        // Zoom controls are switched on for every WebView branch, while the wide-viewport settings
        // further down apply to MIDAS only.
        val webSettings: WebSettings = termsWebView.settings
        val pdfView : PDFView = this.pdfView
        webSettings.builtInZoomControls = true

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
        // to another app.
        termsWebView.webViewClient = WebViewClient()

        // The bank name is compared as an exact string, and any value that matches no branch falls
        // through to the generic terms.html. Each branch makes one viewer visible.
        if (getString(R.string.verifid_bank_name) == "DBL")
        {
            // For DBL, the language code "bn" selects the Bengali PDF, and every other language
            // gets the HTML page.
            if(LanguageSettings.getLanguage(this) == "bn") {
                pdfView.visibility = View.VISIBLE
                pdfView.fromAsset("dbl_terms_bn.pdf").load()

            }
            else {
                termsWebView.visibility = View.VISIBLE
                termsWebView.loadUrl("file:///android_asset/terms_dbl.html")
            }
        }
        else if (getString(R.string.verifid_bank_name) == "JBL")
        {
            pdfView.visibility = View.VISIBLE
            pdfView.fromAsset("jbl_terms_&_condition.pdf").load()
        }
        else if(getString(R.string.verifid_bank_name) == "SFIL")
        {
            termsWebView.visibility = View.VISIBLE
            termsWebView.loadUrl("file:///android_asset/terms_sfil.html")
        }
        else if(getString(R.string.verifid_bank_name) == "MIDAS")
        {
            // Wide viewport together with overview mode zooms the page out so that its full width
            // fits the screen.
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            termsWebView.visibility = View.VISIBLE
            termsWebView.loadUrl("file:///android_asset/terms_midas.html")
        }
        else if(getString(R.string.verifid_bank_name) == "RAKUB")
        {
            termsWebView.visibility = View.VISIBLE
            termsWebView.loadUrl("file:///android_asset/terms_rakub_ekyc.html")

            if(getString(R.string.verifid_bank_name) == "RAKUB")
            {
                //Instructions for RAKUB
                val okMsg  =  this.getString(R.string.terms_instructions_ok)
                val instructionTitle  =  this.getString(R.string.terms_instructions)
                val instructionMsg = resources.getString(R.string.sekyc_instructions_msg)

                // The dialog opens on top of the loaded terms and cannot be dismissed by back or
                // by an outside tap.
                showAlertInstructionsDialog(this, okMsg, instructionTitle, instructionMsg)
            }
        }
        else
        {
            termsWebView.visibility = View.VISIBLE
            termsWebView.loadUrl("file:///android_asset/terms.html")
        }

        // Agree is made visible after every branch, so the bank chosen does not change it.
        buttonAgree.visibility = View.VISIBLE

        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        buttonDecline.setOnClickListener {
            finish()
        }
        buttonAgree.setOnClickListener {
            // Only JBL hands a result back to the calling activity. Every other bank closes
            // without setting a result, so the caller gets the default RESULT_CANCELED.
            if(getString(R.string.verifid_bank_name) == "JBL")
            {
                val returnIntent = Intent()
                returnIntent.putExtra("status", true)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
            else
            {
                // finish() only schedules this activity to close, so the statements after it still
                // run and can start MasterActivity from this context.
                finish()
                if(getString(R.string.verifid_bank_name) == "MIDAS" || getString(R.string.verifid_bank_name) == "JBL" || getString(R.string.verifid_bank_name) == "SFIL")
                {
                    val intent = Intent(this, MasterActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }
    // Builds the titled instruction dialog with a check icon. Its positive button has an empty
    // handler, so pressing it only dismisses the dialog, and setCancelable(false) makes that
    // button the only way to close it.
    private fun showAlertInstructionsDialog(
        context: Context,
        posButtonName: String,
        acinstructionTitle: String,
        acTypeMsg: String

    )
    {
        val alertDialog = AlertDialog.Builder(context)

        alertDialog.setTitle(acinstructionTitle)
        alertDialog.setMessage(acTypeMsg)

        alertDialog.setIcon(R.drawable.check)

        if(getString(R.string.verifid_bank_name) == "RAKUB")
        {
            // For RAKUB the button label is wrapped in underline and bold tags, and Html.fromHtml
            // turns them into styled text. Other values pass through fromHtml unchanged.
            alertDialog.setPositiveButton(Html.fromHtml("<u><b>$posButtonName</b></u>"))
            { _: DialogInterface, _: Int ->
            }
        }
        else
        {
            alertDialog.setPositiveButton(Html.fromHtml(posButtonName))
            { _: DialogInterface, _: Int ->
            }
        }

        val alert = alertDialog.create()
        val backgroundDrawable = alert.window
        // The safe call skips the custom pop_up background if the dialog has no window.
        backgroundDrawable?.setBackgroundDrawableResource(R.drawable.pop_up)
        alert.setCancelable(false)
        alert.show()
    }
}
