/*
 * Typed view lookups for the identity card screen; each runs findViewById again on access and
 * throws if the id is absent.
 */
package kotlinx.android.synthetic.main.activity_nid

import android.app.Activity
import bd.com.leads.verifid.R

/**
 * There are two submit views, and the flow test clicks the LinearLayout buttonSubmitNIDDBL, not
 * this ImageButton.
 */
val Activity.buttonNIDSubmit: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.buttonNIDSubmit)!!
val Activity.buttonSubmitNIDDBL: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.buttonSubmitNIDDBL)!!
/**
 * The flow test takes a photo through each card view, front then back, before submitting.
 */
val Activity.cardViewNIDCardFrontSide: androidx.cardview.widget.CardView get() = findViewById<androidx.cardview.widget.CardView>(R.id.cardViewNIDCardFrontSide)!!
val Activity.cardViewNIDCardBackSide: androidx.cardview.widget.CardView get() = findViewById<androidx.cardview.widget.CardView>(R.id.cardViewNIDCardBackSide)!!
val Activity.imageViewNIDCardFrontSide: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.imageViewNIDCardFrontSide)!!
val Activity.imageViewNIDCardBackSide: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.imageViewNIDCardBackSide)!!
