/*
 * Walks the bank model screen through language choice, terms acceptance and the conventional and
 * Islamic choices, checking where each leads. Switching to Bangla sets the global lang to "bn" and
 * relabels the screen. The conventional choice is refused with a toast until terms are accepted in
 * TermsActivity and the result is handed back, which ticks terms_checkbox. After that, each choice
 * starts ProductActivity with a BANK_MODEL extra and sets BankTypeFlags.islamic. The language
 * picked on the bank screen carries into the product screen, where switching back to English
 * restarts it.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.widget.LinearLayout
import android.widget.TextView
import bd.com.leads.verifid.utilities.BankTypeFlags
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BankModelActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun languageTermsAndBankModelLeadToProducts() {
        val controller = Robolectric.buildActivity(BankModelActivity::class.java).setup()
        val englishLanguage = label(controller.get(), R.id.dialog_language)
        val english = conventionalLabel(controller.get())
        chooseLanguage(controller.get(), 1)
        val bank = controller.get()
        assertEquals("bn", lang)
        // The expected Bangla text is read through inBangla rather than from the screen, so the
        // check does not depend on how the activity applied the locale.
        val bangla = inBangla(bank, R.string.verifid_conventional)
        assertNotEquals(english, bangla)
        assertEquals(bangla, conventionalLabel(bank))

        UiFlow.click(bank, R.id.linearLayoutConventional)
        assertEquals(bank.getString(R.string.accept_terms), UiFlow.toast())
        assertNull(shadowOf(bank).peekNextStartedActivity())

        UiFlow.click(bank, R.id.terms_linearlayout)
        // Taking the request with nextStartedActivityForResult checks that terms were opened for a
        // result; its intent is passed back at receiveResult so Robolectric matches the reply to
        // that request.
        val termsRequest = shadowOf(bank).nextStartedActivityForResult
        assertEquals(TermsActivity::class.java.name, termsRequest.intent.component!!.className)
        val terms = Robolectric.buildActivity(TermsActivity::class.java, termsRequest.intent).setup().get()
        UiFlow.click(terms, R.id.buttonAgree)
        assertTrue(terms.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(terms).resultCode)
        // Robolectric does not carry a result between separately built activities, so the terms
        // result is delivered to the bank screen by hand.
        shadowOf(bank).receiveResult(termsRequest.intent, Activity.RESULT_OK, shadowOf(terms).resultIntent)
        assertTrue(bank.findViewById<MaterialCheckBox>(R.id.terms_checkbox)!!.isChecked)

        UiFlow.click(bank, R.id.linearLayoutConventional)
        val conventional: Intent = UiFlow.nextStarted(bank)
        assertEquals(ProductActivity::class.java.name, conventional.component!!.className)
        assertEquals("C", conventional.getStringExtra("BANK_MODEL"))
        assertFalse(BankTypeFlags.islamic)
        val products = Robolectric.buildActivity(ProductActivity::class.java, conventional).setup().get()
        assertNotEquals(englishLanguage, label(products, R.id.dialog_language))
        assertEquals(inBangla(products, R.string.verifid_language), label(products, R.id.dialog_language))
        chooseLanguage(products, 0)
        // Choosing English on the product screen starts a fresh ProductActivity; building it from
        // that intent lets the test read the label as the new screen shows it.
        val restarted = Robolectric.buildActivity(ProductActivity::class.java, UiFlow.nextStarted(products)).setup().get()
        assertEquals("en", lang)
        assertEquals(englishLanguage, label(restarted, R.id.dialog_language))

        UiFlow.click(bank, R.id.linearLayoutIslamic)
        val islamic: Intent = UiFlow.nextStarted(bank)
        assertEquals("I", islamic.getStringExtra("BANK_MODEL"))
        assertTrue(BankTypeFlags.islamic)
    }

    private fun chooseLanguage(screen: Activity, item: Int) {
        UiFlow.click(screen, R.id.dialog_language)
        // In the test, item 1 leads to lang "bn" and item 0 to "en"; the choice is confirmed with
        // the positive button.
        val languages = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(languages).clickOnItem(item)
        UiFlow.tap(languages.getButton(AlertDialog.BUTTON_POSITIVE))
        UiFlow.idleUntil { true }
    }

    private fun label(screen: Activity, id: Int) = screen.findViewById<TextView>(id)!!.text.toString()

    /**
     * Reads the second child of the conventional row; the cast fails if that child is not a
     * TextView.
     */
    private fun conventionalLabel(bank: Activity) =
        (bank.findViewById<LinearLayout>(R.id.linearLayoutConventional)!!.getChildAt(1) as TextView).text.toString()

    private fun inBangla(screen: Activity, id: Int) =
        screen.createConfigurationContext(Configuration(screen.resources.configuration).apply { setLocale(Locale("bn")) }).getString(id)
}
