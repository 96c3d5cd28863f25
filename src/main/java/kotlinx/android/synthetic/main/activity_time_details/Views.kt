/*
 * Typed view lookups for the time details screen. Each one is a fresh findViewById that throws
 * when the id is missing from the layout that is set.
 */
package kotlinx.android.synthetic.main.activity_time_details

import android.app.Activity
import bd.com.leads.verifid.R

/**
 * The two inputs are Material TextInputEditText views, while the tip and helper entries below them
 * are plain TextViews.
 */
val Activity.textTimeTerms: com.google.android.material.textfield.TextInputEditText get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.textTimeTerms)!!
val Activity.textTermPrincipalAmt: com.google.android.material.textfield.TextInputEditText get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.textTermPrincipalAmt)!!
val Activity.textTermToolTip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.textTermToolTip)!!
val Activity.textTermPrincipalTip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.textTermPrincipalTip)!!
val Activity.textViewSchemeHelper: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.textViewSchemeHelper)!!
val Activity.buttonSchemeInfoSubmit: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.buttonSchemeInfoSubmit)!!
/**
 * listTime is a classic ListView, so it takes a ListAdapter rather than a RecyclerView adapter;
 * the two holders are plain LinearLayouts.
 */
val Activity.listTime: android.widget.ListView get() = findViewById<android.widget.ListView>(R.id.listTime)!!
val Activity.timeInfoHolder: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.timeInfoHolder)!!
val Activity.schemeSubmitBtnHolder: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.schemeSubmitBtnHolder)!!
