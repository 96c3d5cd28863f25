/*
 * Follows the product path for the conventional bank model. The product list fills from the
 * server, and tapping JBL Savings Account opens its detail and sets the shared product_id to
 * "101". Applying from the detail opens the MasterActivity checklist, copies the id to
 * gEKYCInfo.productId and closes the detail.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import bd.com.leads.verifid.models.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductFlowTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun serverProductsDetailAndApplyOpensChecklist() {
        val products = Robolectric.buildActivity(ProductActivity::class.java, Intent().putExtra("BANK_MODEL", "C")).setup().get()
        val list = products.findViewById<ListView>(R.id.listViewProduct)!!
        UiFlow.idleUntil { (list.adapter?.count ?: 0) > 0 }
        val names = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Product).name }
        assertTrue(names.contains("JBL Savings Account"))
        val position = names.indexOf("JBL Savings Account")
        // performItemClick needs the row view, so it is built from the adapter for that position.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        val detailIntent = UiFlow.nextStarted(products)
        assertEquals(ProductDetailActivity::class.java.name, detailIntent.component!!.className)
        // The product id is recorded at the tap, before the detail screen is built.
        assertEquals("101", verifyMobileNoRequest.product_id)

        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, detailIntent).setup().get()
        assertEquals("JBL Savings Account", detail.findViewById<TextView>(R.id.textViewProductName)!!.text.toString())
        UiFlow.click(detail, R.id.buttonSubmitProductdbl)
        assertEquals(MasterActivity::class.java.name, UiFlow.nextStarted(detail).component!!.className)
        assertEquals("101", gEKYCInfo.productId)
        assertTrue(detail.isFinishing)
    }
}
