/*
 * Typed view lookups for the terms screen: a WebView, a PDFView, and agree and decline buttons.
 * Each access runs findViewById again and throws if the id is absent.
 */
package kotlinx.android.synthetic.main.activity_terms

import android.app.Activity
import bd.com.leads.verifid.R

val Activity.termsWebView: android.webkit.WebView get() = findViewById<android.webkit.WebView>(R.id.termsWebView)!!
val Activity.pdfView: com.github.barteksc.pdfviewer.PDFView get() = findViewById<com.github.barteksc.pdfviewer.PDFView>(R.id.pdfView)!!
val Activity.buttonAgree: android.widget.Button get() = findViewById<android.widget.Button>(R.id.buttonAgree)!!
val Activity.buttonDecline: android.widget.Button get() = findViewById<android.widget.Button>(R.id.buttonDecline)!!
