/*
 * Shows the product held in ProductObject (its name, a badge image picked from keywords in the
 * name, and an HTML description) and lets the user go back or continue. Continuing copies the
 * product id into gEKYCInfo, opens the next screen and closes this one. The verifid_bank_name
 * string resource decides which pair of layout buttons gets listeners and which screen comes next.
 * A language change restarts the screen.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.utilities.LanguageSettings

import java.util.Locale

import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : AppCompatActivity(), LanguageSettings.OnChangeLanguageListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)

        LanguageSettings.setNewLocale(this, null, LanguageSettings.getLanguage(this))

        // For JBL the dbl button variants are wired and submit always opens MasterActivity; any
        // other name uses the plain buttons.
        if (this.getString(R.string.verifid_bank_name) == "JBL") {
            buttonBackProductdbl.setOnClickListener {
                finish()
            }
            buttonSubmitProductdbl.setOnClickListener {
                gEKYCInfo.productId = ProductObject.id.toString()
                val i = Intent(this, MasterActivity::class.java)
                startActivity(i)
                finish()
            }
        } else {
            buttonBackProduct.setOnClickListener {
                finish()
            }
            buttonSubmitProduct.setOnClickListener {
                gEKYCInfo.productId = ProductObject.id.toString()
                // Listed names open TermsActivity first; every other name goes straight to
                // MasterActivity.
                val i = if (this.getString(R.string.verifid_bank_name) == "SJIBL" || this.getString(R.string.verifid_bank_name) == "BDFIN"
                        || this.getString(R.string.verifid_bank_name) == "SFIL" || this.getString(R.string.verifid_bank_name) == "MIDAS" || this.getString(R.string.verifid_bank_name) == "JBL") {
                    Intent(this, TermsActivity::class.java)
                } else {
                    Intent(this, MasterActivity::class.java)
                }
                startActivity(i)
                finish()
            }
        }

        textViewProductName.text = ProductObject.name

        // The first matching keyword wins, so a name such as "Gold Platinum" gets the gold image;
        // a null or unmatched name falls through to the ezy image.
        if (ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("gold") == true) {
            imageViewProductName.setImageResource(R.drawable.gold)
        }
        else if (ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("silver") == true) {
            imageViewProductName.setImageResource(R.drawable.silver)
        }
        else if (ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("platinum") == true) {
            imageViewProductName.setImageResource(R.drawable.platinum)
        }
        else if (ProductObject.name?.toLowerCase(Locale.getDefault())?.contains("ezy") == true) {
            imageViewProductName.setImageResource(R.drawable.ezy)
        }
        else {
            imageViewProductName.setImageResource(R.drawable.ezy)
        }

        textViewProductDescription.settings.textSize = WebSettings.TextSize.NORMAL
        ProductObject.productDesc?.let {
            // Skipped when productDesc is null, which leaves the view empty.
            textViewProductDescription.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
        }

    }

    override fun didChangeLanguage(language: String) {
        // Relaunching with the same intent rebuilds the layout under the new language.
        finish()
        startActivity(intent)
    }
}
