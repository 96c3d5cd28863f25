/*
 * Typed view lookups for the mobile number screen. Each one is a fresh findViewById that throws
 * when the id is missing from the current layout.
 */
package kotlinx.android.synthetic.main.activity_mobile_no

import android.app.Activity
import bd.com.leads.verifid.R

val Activity.recycler_partner_numbers: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_partner_numbers)!!
val Activity.button_add_partners: android.widget.Button get() = findViewById<android.widget.Button>(R.id.button_add_partners)!!
val Activity.timerTV: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.timerTV)!!
/**
 * The flow test types the number here and clicks sendOTP. It then enters the code the stub server
 * sent into the verification field and clicks buttonMobileNoSubmit.
 */
val Activity.textInputEditTextMobileNo: com.google.android.material.textfield.TextInputEditText get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.textInputEditTextMobileNo)!!
val Activity.textInputEditTextVerificationCode: com.google.android.material.textfield.TextInputEditText get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.textInputEditTextVerificationCode)!!
val Activity.textInputEditTextTrackingNo: com.google.android.material.textfield.TextInputEditText get() = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.textInputEditTextTrackingNo)!!
/**
 * This is a LinearLayout rather than a Button, yet it is the view clicked to request the code;
 * sendOTPText is a separate TextView with its own id.
 */
val Activity.sendOTP: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.sendOTP)!!
val Activity.sendOTPText: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.sendOTPText)!!
val Activity.outlinedTextFieldVerificationCode: com.google.android.material.textfield.TextInputLayout get() = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.outlinedTextFieldVerificationCode)!!
/**
 * The ImageButton and the FrameLayout whose name ends in F are separate views with separate ids.
 */
val Activity.buttonMobileNoSubmit: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.buttonMobileNoSubmit)!!
val Activity.buttonMobileNoSubmitF: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.buttonMobileNoSubmitF)!!
