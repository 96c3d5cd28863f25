/*
 * Shows payment charge details and then opens a payment page in a WebView. onCreate fetches amount
 * details with verifyMobileNoRequest.accessToken. Once that fetch succeeds, the amount listener
 * always asks for payment initialization, but it fills the charge fields only when the data is
 * present and allowed. The initialization listener wires the payment button to load the returned
 * string as a URL, and it wires the close button. Errors from either request only show their
 * message.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.SslAmountDetails

class SslCommerzActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ssl_commerz)
        // Get account credit amount
        OptionListManager(this).fetchSSLAmountDetails(sslAmountDetailsListener, verifyMobileNoRequest.accessToken)

    }

    /**
     * Going back always opens ProductActivity and closes this screen, rather than returning to
     * whatever screen came before.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@SslCommerzActivity, ProductActivity::class.java))
        finish()
    }

    private val sslAmountDetailsListener = object : OnFetchDataListener<SslAmountDetails> {

        override fun didError(message: String?) {
            findViewById<TextView>(R.id.sslResponseMsgView)?.text = message
        }
        override fun onFetchData(data: SslAmountDetails?, status: APIStatus, message: String?) {
            // A null or disallowed result leaves the amount fields empty, but the message is not
            // shown in that case either.
            if(data != null && data.isAllowed == true) {
                val sslResponseMsgView = findViewById<TextView>(R.id.sslResponseMsgView)
                sslResponseMsgView?.text = message

                val accCreditAmountTextView = findViewById<TextView>(R.id.accCreditAmountTextView)
                accCreditAmountTextView?.text = data.accountCreditAmount.toString()

                val bankChargePercentTextView = findViewById<TextView>(R.id.bankChargePercentTextView)
                bankChargePercentTextView?.text = data.bankChargepercent

                val bankChargeAmountTextView = findViewById<TextView>(R.id.bankChargeAmountTextView)
                bankChargeAmountTextView?.text = data.bankCharge.toString()

                val totalAmountTextView = findViewById<TextView>(R.id.totalAmountTextView)
                totalAmountTextView?.text = data.totalAmount.toString()

            }
            // Initialization is chained here so it starts only after the amount request has
            // answered without error.
            OptionListManager(this@SslCommerzActivity).fetchInitializeSSlCommerz(sslInitializeCommerzListener, verifyMobileNoRequest.accessToken)
        }
    }
    private val sslInitializeCommerzListener = object : OnFetchDataListener<String> {
        override fun didError(message: String?) {
            findViewById<TextView>(R.id.sslResponseMsgView)?.text = message
        }

        override fun onFetchData(data: String?, status: APIStatus, message: String?) {
            // A null string leaves the payment button without a click handler, so tapping it does
            // nothing.
            if(data != null) {
                findViewById<Button>(R.id.paymentButton).setOnClickListener {
                    // The payment form is hidden and the WebView shown in its place, and
                    // JavaScript is enabled before the page loads.
                    findViewById<LinearLayout>(R.id.paymentLinearLayout).visibility = View.GONE
                    findViewById<WebView>(R.id.sslWebView).visibility = View.VISIBLE

                    findViewById<WebView>(R.id.sslWebView).settings.javaScriptEnabled = true
                    // A plain WebViewClient keeps page navigation inside this WebView.
                    findViewById<WebView>(R.id.sslWebView).webViewClient = object : WebViewClient() {}
                    findViewById<WebView>(R.id.sslWebView).loadUrl(data)
                }
            }
            // The close button is wired only once initialization succeeds; until then it has no
            // handler.
            findViewById<Button>(R.id.closeButton).setOnClickListener {
                finish()
            }
        }

    }


}
