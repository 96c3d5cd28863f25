/*
 * Typed view lookups for the product detail screen. Each getter runs findViewById anew and fails
 * with NullPointerException when the id is missing.
 */
package kotlinx.android.synthetic.main.activity_product_detail

import android.app.Activity
import bd.com.leads.verifid.R

/**
 * Back and submit each exist twice, as a LinearLayout and as an ImageButton, with separate ids.
 */
val Activity.buttonBackProductdbl: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.buttonBackProductdbl)!!
val Activity.buttonSubmitProductdbl: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.buttonSubmitProductdbl)!!
val Activity.buttonBackProduct: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.buttonBackProduct)!!
val Activity.buttonSubmitProduct: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.buttonSubmitProduct)!!
val Activity.textViewProductName: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.textViewProductName)!!
val Activity.imageViewProductName: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.imageViewProductName)!!
/**
 * Despite its textView name this is a WebView, so content reaches it through WebView loading
 * calls, not setText.
 */
val Activity.textViewProductDescription: android.webkit.WebView get() = findViewById<android.webkit.WebView>(R.id.textViewProductDescription)!!
