/*
 * Lets the user pick a conventional or Islamic banking model, with a language switch and a terms
 * checkbox. Each choice starts a product screen carrying a BANK_MODEL extra of "C" or "I". The
 * bank name string resource decides whether the terms box must be ticked first and where the
 * Islamic choice leads. The terms screen is started for a result, and an OK result ticks the box.
 * BankTypeFlags.islamic is cleared in onResume and set only on the JBL Islamic path, just before
 * that screen starts.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.utilities.BankTypeFlags
import bd.com.leads.verifid.utilities.LanguageSettings
import com.google.android.material.checkbox.MaterialCheckBox

class BankModelActivity : AppCompatActivity(), LanguageSettings.OnChangeLanguageListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_model)
        // Applies lang on every create, including the one that recreate() triggers after a
        // language is picked.
        LanguageSettings.setNewLocale(this, this, lang)

        findViewById<TextView>(R.id.dialog_language).setOnClickListener {
            val singleItems = arrayOf("English", "বাংলা")
            // Starts as the preselected row and follows any row that is tapped; OK applies it and
            // recreates the screen.
            var checkedItem = singleItems[0]
            val builder = AlertDialog.Builder(this).apply {
                setTitle("Select Language")
                // Row 0 is preselected whatever the current language is. Tapping a row updates the
                // label at once, but the locale changes only on OK.
                setSingleChoiceItems(singleItems, 0) { _, which ->
                    findViewById<TextView>(R.id.dialog_language).text = singleItems[which]
                    checkedItem = singleItems[which]
                }
                setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()

                    // Pressing OK without tapping a row keeps the default and applies "en".
                    if (checkedItem == "English") {
                        LanguageSettings.setNewLocale(this@BankModelActivity, this@BankModelActivity, "en")
                        lang = "en"
                    }

                    if (checkedItem == "বাংলা") {
                        LanguageSettings.setNewLocale(this@BankModelActivity, this@BankModelActivity, "bn")
                        lang = "bn"
                    }

                    recreate()
                }
            }
            builder.create().show()
        }

        findViewById<LinearLayout>(R.id.terms_linearlayout).setOnClickListener {
            // Request code 1 is the one onActivityResult matches to tick the terms box.
            startActivityForResult(
                Intent(this@BankModelActivity, TermsActivity::class.java),
                1
            )

        }


        findViewById<LinearLayout>(R.id.linearLayoutConventional).setOnClickListener {
            // The terms box gates this choice only when the resource reads "JBL"; any other bank
            // proceeds directly.
            if (getString(R.string.verifid_bank_name) == "JBL") {
                if (findViewById<MaterialCheckBox>(R.id.terms_checkbox).isChecked) {
                    val intent = Intent(this@BankModelActivity, ProductActivity::class.java)
                    intent.putExtra("BANK_MODEL", "C")
                    startActivity(intent)
                } else {
                    Toast.makeText(this, R.string.accept_terms, Toast.LENGTH_SHORT).show()
                }
            } else {
                val intent = Intent(this@BankModelActivity, ProductActivity::class.java)
                intent.putExtra("BANK_MODEL", "C")
                startActivity(intent)
            }
        }

        findViewById<LinearLayout>(R.id.linearLayoutIslamic).setOnClickListener {
            // For "NRBC", the Islamic choice opens NRBProductDemo with no terms check.
            if (getString(R.string.verifid_bank_name) == "NRBC") {
                val intent = Intent(this@BankModelActivity, NRBProductDemo::class.java)
                intent.putExtra("BANK_MODEL", "I")
                startActivity(intent)
            } else if (getString(R.string.verifid_bank_name) == "JBL") {
                if (findViewById<MaterialCheckBox>(R.id.terms_checkbox).isChecked) {
                    BankTypeFlags.islamic = true;
                    val intent = Intent(this@BankModelActivity, ProductActivity::class.java)
                    intent.putExtra("BANK_MODEL", "I")
                    startActivity(intent)
                } else {
                    Toast.makeText(this, R.string.accept_terms, Toast.LENGTH_SHORT).show()
                }
            } else {
                val intent = Intent(this@BankModelActivity, ProductActivity::class.java)
                intent.putExtra("BANK_MODEL", "I")
                startActivity(intent)
            }
        }

        findViewById<ImageButton>(R.id.buttonBackTP).setOnClickListener {
            finish()
        }

        // Unlike the two model rows, this button requires the terms box for every bank and always
        // sends "C".
        findViewById<ImageButton>(R.id.buttonTransactionProfileSubmit).setOnClickListener {
            if (findViewById<MaterialCheckBox>(R.id.terms_checkbox).isChecked) {
                val intent = Intent(this, ProductActivity::class.java)
                intent.putExtra("BANK_MODEL", "C")
                startActivity(intent)
            } else {
                Toast.makeText(this, R.string.accept_terms, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK ticks the box; any other result leaves it as it was.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra("status")
                findViewById<MaterialCheckBox>(R.id.terms_checkbox).isChecked = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the flag each time this screen comes back into view, so an earlier Islamic choice
        // does not carry over to the next pick.
        BankTypeFlags.islamic = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun didChangeLanguage(language: String?) {

    }


}
