package bd.com.leads.verifid

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import bd.com.leads.verifid.utilities.BankTypeFlags
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class BankModelActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun languageTermsAndBankModelLeadToProducts() {
        val bank = Robolectric.buildActivity(BankModelActivity::class.java).setup().get()

        UiFlow.click(bank, R.id.dialog_language)
        val languages = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(languages).clickOnItem(1)
        languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        UiFlow.idleUntil { true }
        assertEquals("bn", lang)
        lang = "en"

        UiFlow.click(bank, R.id.linearLayoutConventional)
        assertEquals(bank.getString(R.string.accept_terms), UiFlow.toast())
        assertNull(shadowOf(bank).peekNextStartedActivity())

        UiFlow.click(bank, R.id.terms_linearlayout)
        val termsRequest = shadowOf(bank).nextStartedActivityForResult
        assertEquals(TermsActivity::class.java.name, termsRequest.intent.component!!.className)
        val terms = Robolectric.buildActivity(TermsActivity::class.java, termsRequest.intent).setup().get()
        UiFlow.click(terms, R.id.buttonAgree)
        assertTrue(terms.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(terms).resultCode)
        shadowOf(bank).receiveResult(termsRequest.intent, Activity.RESULT_OK, shadowOf(terms).resultIntent)
        assertTrue(bank.findViewById<MaterialCheckBox>(R.id.terms_checkbox)!!.isChecked)

        UiFlow.click(bank, R.id.linearLayoutConventional)
        val conventional: Intent = UiFlow.nextStarted(bank)
        assertEquals(ProductActivity::class.java.name, conventional.component!!.className)
        assertEquals("C", conventional.getStringExtra("BANK_MODEL"))
        assertFalse(BankTypeFlags.islamic)

        UiFlow.click(bank, R.id.linearLayoutIslamic)
        val islamic: Intent = UiFlow.nextStarted(bank)
        assertEquals("I", islamic.getStringExtra("BANK_MODEL"))
        assertTrue(BankTypeFlags.islamic)
    }
}
