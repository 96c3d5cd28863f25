/*
 * Typed view lookups for the step list screen. The flow test waits on recyclerViewStep for its
 * tiles and on buttonSubmit becoming visible, and it reads textViewProgressCount, expecting "8
 * Step Completed" once every step is done. Each access runs findViewById again and throws if the
 * id is absent.
 */
package kotlinx.android.synthetic.main.activity_master

import android.app.Activity
import bd.com.leads.verifid.R

val Activity.buttonSubmit: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.buttonSubmit)!!
val Activity.buttonSubmitF: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.buttonSubmitF)!!
val Activity.recyclerViewStep: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewStep)!!
val Activity.determinateBar: android.widget.ProgressBar get() = findViewById<android.widget.ProgressBar>(R.id.determinateBar)!!
val Activity.textViewProgressCount: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.textViewProgressCount)!!
