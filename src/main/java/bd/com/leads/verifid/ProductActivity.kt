/*
 * Shows the list of products a customer can pick and opens ProductDetailActivity for the chosen
 * one. onCreate reads the launch extras and the resource-configured bank name, shows any start-up
 * dialogs, and then asks OptionListManager for products through one of four fetch calls. Each call
 * reports back to its own OnFetchDataListener property, which fills either the ListView or one or
 * two RecyclerViews. ListView taps copy the product into the shared ProductObject and request
 * objects here, while RecyclerView taps come back through onProductClick. Choosing a language
 * restarts the activity through didChangeLanguage.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.adapters.GroupWiseProductRecyclerViewAdapter
import bd.com.leads.verifid.adapters.ProductClickListener
import bd.com.leads.verifid.adapters.ProductListAdapter
import bd.com.leads.verifid.adapters.ProductRecyclerViewAdapter
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.EkycResponseRakub
import bd.com.leads.verifid.models.Product
import bd.com.leads.verifid.models.ProductList
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.utilities.LanguageSettings
import bd.com.leads.verifid.utilities.ui.ToastMessage
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * This screen is where the products are shown to click on.
 *     Start the ProductDetailActivity after clicking on the product.
 */
class ProductActivity : AppCompatActivity(), LanguageSettings.OnChangeLanguageListener, ProductClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)

        // Starts as a resource value; for one bank it is overwritten below, and whether it ends up
        // empty picks the fetch path at the bottom of onCreate.
        serviceTypeID = this.getString(R.string.service_type_id)

        // A span count of 1 makes the RecyclerView grids below a single column for this bank;
        // otherwise spanCount keeps its existing value.
        if (this.getString(R.string.verifid_bank_name) == "BDFIN")
            spanCount = 1

        // The acknowledgement dialog is not cancelable, so the user has to press its only button,
        // which does nothing else, to go on.
        if (this.getString(R.string.verifid_bank_name) == "MIDAS") {
            showAcknowledgementAlertDialog(this, this.getString(R.string.simplified_account_ok), this.getString(R.string.acknowledge_msg_title), this.getString(R.string.acknowledge_msg))
        }

        try {
            // If there are no extras, the !! throws and all three assignments are skipped. A
            // missing single key instead becomes the string "null" through toString().
            lang = intent.extras!!.getString("lang").toString()
            coreProductCode = intent.getStringExtra("code").toString()
            workflow = intent.getStringExtra("workflow").toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        if (this.getString(R.string.verifid_bank_name) == "JBL") {
            try {
                // An absent "BANK_MODEL" turns into the non-empty string "null", so the
                // serviceTypeID.isEmpty() branch is not taken.
                serviceTypeID = intent.extras!!.getString("BANK_MODEL").toString()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        try {
            // The Play Services check runs only when an eKYC server URL is configured, and any
            // exception from it is swallowed.
            val apiURL = this.getString(R.string.ekyc_api_server_url)
            if (apiURL.isNotEmpty()) {
                if (!isGooglePlayServicesAvailable(this)) {
                    // isGooglePlayServicesAvailable may already have shown its own error dialog,
                    // so the user can get two dialogs here.
                    showAlertDialog(this, R.string.chinese_rom_ins)
                }
            }
        } catch (ex: Exception) {

        }

        //Locale Change for Language
        findViewById<TextView>(R.id.dialog_language).setOnClickListener {

            // Create an alert builder
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Language")

            // add a list
            val languages = arrayOf("English", "বাংলা")
            // Stays empty if OK is pressed without picking an item, in which case neither branch
            // below runs and the locale is unchanged.
            var language = ""

            // checkedItem preselects the language chosen last time. It is updated only when OK
            // confirms a choice.
            builder.setSingleChoiceItems(languages, checkedItem,
                DialogInterface.OnClickListener { dialog, which ->
                    findViewById<TextView>(R.id.dialog_language).text = languages[which]
                    language = languages[which]
                })

            // add OK button
            builder.setPositiveButton(
                "OK",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    if (language == "English") {
                        checkedItem = 0
                        LanguageSettings.setNewLocale(this, this, "en")
                        lang = "en"
                    }

                    if (language == "বাংলা") {
                        checkedItem = 1
                        LanguageSettings.setNewLocale(this, this, "bn")
                        lang = "bn"
                    }
                })

            // create and show the alert dialog
            val dialog = builder.create()
            dialog.show()
        }

        // An empty service type uses the generic fetch. Otherwise the bank name picks the
        // BDFin-style, Rakub or BM fetch, and each reports to the listener property with the
        // matching name.
        if (serviceTypeID.isEmpty()) {
            val optionsListManager = OptionListManager(this)
            optionsListManager.fetchProducts(productsListener)
        } else {
            if (this.getString(R.string.verifid_bank_name) == "FSIIIIBL") {
                val optionsListManager = OptionListManager(this)
                // This bank passes the launch service type to fetchProductsBDFin, while the branch
                // below always passes "C" in that position.
                optionsListManager.fetchProductsBDFin(productsListenerBDFin, "MOB", serviceTypeID, coreProductCode)
            } else if (this.getString(R.string.verifid_bank_name) == "BDFIN" || this.getString(R.string.verifid_bank_name) == "NBP" || this.getString(R.string.verifid_bank_name) == "SFIL"
                || this.getString(R.string.verifid_bank_name) == "LankaBangla") {
                val optionsListManager = OptionListManager(this)
                optionsListManager.fetchProductsBDFin(productsListenerBDFin, "MOB", "C", coreProductCode)
            } else if (this.getString(R.string.verifid_bank_name) == "RAKUB") {
                val optionsListManager = OptionListManager(this)
                optionsListManager.fetchProductsRakub(productsListenerRakub, serviceTypeID)
            } else {
                val optionsListManager = OptionListManager(this)
                optionsListManager.fetchProductsBM(productsListenerBM, serviceTypeID)
            }
        }

        val listView = findViewById<ListView>(R.id.listViewProduct)
        // Only the ListView listeners (productsListener and productsListenerBM) fill this view, so
        // this handler applies only to those paths.
        listView.setOnItemClickListener { parent, view, position, id ->

            val product = listView.getItemAtPosition(position) as Product
            // The tapped product's fields are copied into the shared ProductObject, and its id
            // goes into both verify requests, before the detail screen starts.
            ProductObject.productCode = product.productCode
            ProductObject.application_id = product.application_id
            ProductObject.id = product.id
            ProductObject.serviceTypeId = product.serviceTypeId
            ProductObject.name = product.name
            ProductObject.productDesc = product.productDesc
            ProductObject.amount_max = product.amount_max
            ProductObject.amount_min = product.amount_min
            verifyMobileNoRequest.product_id = product.id
            verifyEmailRequest.product_id = product.id

            startActivity(Intent(this, ProductDetailActivity::class.java))

        }

    }

    /**
     * Property initializers run when the activity is constructed, so this object exists before
     * onCreate passes it to fetchProducts. A null list leaves the ListView empty and shows no
     * message.
     */
    private val productsListener = object : OnFetchDataListener<List<Product>> {
        override fun onFetchData(products: List<Product>?, status: APIStatus?, message: String?) {
            products?.also {
                val adapter = ProductListAdapter(this@ProductActivity, it)
                val listViewProducts = findViewById<ListView>(R.id.listViewProduct)
                listViewProducts?.setAdapter(adapter)
            }
        }

        override fun didError(message: String?) {
            ToastMessage.show(this@ProductActivity, message, false)
        }
    }

    /**
     * Renders the same way as productsListener, for the fetchProductsBM path.
     */
    private val productsListenerBM = object : OnFetchDataListener<List<Product>> {
        override fun onFetchData(products: List<Product>?, status: APIStatus?, message: String?) {
            products?.also {
                val adapter = ProductListAdapter(this@ProductActivity, it)
                val listViewProducts = findViewById<ListView>(R.id.listViewProduct)
                listViewProducts?.setAdapter(adapter)
            }
        }

        override fun didError(message: String?) {
            ToastMessage.show(this@ProductActivity, message, false)
        }
    }

    private val productsListenerRakub = object : OnFetchDataListener<List<EkycResponseRakub>> {
        override fun onFetchData(products: List<EkycResponseRakub>?, status: APIStatus?, message: String?) {

            // Both lists are cleared first so a repeated callback does not pile up entries. Each
            // then starts with a header item built from its group name.
            productGroupName.clear()
            productGroupName.add(ProductList(this@ProductActivity.getString(R.string.rakub_savings_product_group)))

            productName.clear()
            productName.add(ProductList(this@ProductActivity.getString(R.string.rakub_others_product_group)))

            products?.also {
                // Groups are matched on their exact name string, and groups with other names are
                // dropped. For example, savings with 3 products and others with 2 give 4 and 3
                // entries, headers included. A null products list in a matching group throws.
                for (list in products) {
                    when (list.productGroupNm) {
                        this@ProductActivity.getString(R.string.rakub_savings_product_group) -> {
                            productGroupName.addAll(list.products!!)
                        }

                        this@ProductActivity.getString(R.string.rakub_others_product_group) -> {
                            productName.addAll(list.products!!)
                        }
                    }
                }
            }

            // Both adapters get this activity as their click listener, so taps arrive in
            // onProductClick. The two grids are built even when the response is null, showing only
            // the headers.
            val adapterGroup =
                GroupWiseProductRecyclerViewAdapter(this@ProductActivity, productGroupName, this@ProductActivity)
            findViewById<RecyclerView>(R.id.recycler_products_group).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.recycler_products_group).layoutManager =
                GridLayoutManager(this@ProductActivity, spanCount, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.recycler_products_group)?.adapter = adapterGroup

            val adapterName =
                GroupWiseProductRecyclerViewAdapter(this@ProductActivity, productName, this@ProductActivity)
            findViewById<RecyclerView>(R.id.recycler_products_products).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.recycler_products_products).layoutManager =
                GridLayoutManager(this@ProductActivity, spanCount, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.recycler_products_products)?.adapter = adapterName
        }

        override fun didError(message: String?) {
            ToastMessage.show(this@ProductActivity, message, false)
        }
    }

    /**
     * Shared by the fetchProductsBDFin calls. It fills the single recycler_products grid, and taps
     * arrive in onProductClick.
     */
    private val productsListenerBDFin = object : OnFetchDataListener<List<Product>> {
        override fun onFetchData(products: List<Product>?, status: APIStatus?, message: String?) {
            products?.also {
                val adapter = ProductRecyclerViewAdapter(this@ProductActivity, it, this@ProductActivity)
                findViewById<RecyclerView>(R.id.recycler_products).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.recycler_products).layoutManager =
                    GridLayoutManager(this@ProductActivity, spanCount, LinearLayoutManager.VERTICAL, false)
                findViewById<RecyclerView>(R.id.recycler_products)?.adapter = adapter
            }
        }

        override fun didError(message: String?) {
            ToastMessage.show(this@ProductActivity, message, false)
        }
    }

    /**
     * Restarts the screen with the same intent, so the new instance reads lang from the original
     * "lang" extra and not from the dialog choice, and it fetches the products again.
     */
    override fun didChangeLanguage(language: String?) {
        finish()
        startActivity(intent)
    }

    /**
     * Returns false for any status other than SUCCESS. It shows the Play Services error dialog
     * only when the error is one the user can resolve.
     */
    private fun isGooglePlayServicesAvailable(activity: Activity): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                val dialog = googleApiAvailability.getErrorDialog(activity, status, 2404)
                dialog?.show()
            }
            return false
        }
        return true
    }

    /**
     * The dialog cannot be cancelled, so the user must either open the download link from
     * chinese_rom_apk, which keeps this activity running, or exit, which finishes it.
     */
    private fun showAlertDialog(context: Context, dialogRes: Int) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setTitle(R.string.ins)
        builder.setMessage(dialogRes)
        builder.setPositiveButton("Download") { _, _ ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.chinese_rom_apk))))
        }
        builder.setNegativeButton("Exit") { _, _ ->
            finish()
        }
        val dialog: androidx.appcompat.app.AlertDialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Called by the RecyclerView adapters. Both branches start ProductDetailActivity, and unlike
     * the ListView handler this method sets no ProductObject fields itself.
     */
    override fun onProductClick() {
        if (this.getString(R.string.verifid_bank_name) == "NBP" && this.getString(R.string.verifid_bank_name) == "RAKUB") {
            startActivity(Intent(this, ProductDetailActivity::class.java))
        } else {
            startActivity(Intent(this, ProductDetailActivity::class.java))
        }
    }

    private fun showAcknowledgementAlertDialog(context: Context, positiveButtonName : String, acTypeMsgTitle : String, acTypeMsg : String) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setTitle(acTypeMsgTitle)
        builder.setMessage(acTypeMsg)
        // The button label is parsed as HTML, so markup in the simplified_account_ok string is
        // rendered rather than shown as text.
        builder.setPositiveButton(
            Html.fromHtml(positiveButtonName)
        ) { _, _ -> }
        val dialog: androidx.appcompat.app.AlertDialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        dialog.setCancelable(false)
        dialog.show()
    }
}
