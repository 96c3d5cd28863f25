/*
 * Selects the Spinner row whose adapter item has a public getId result that, as text, equals the
 * value; the profession, gender and relation methods also accept a match on the item's toString.
 * The first match is selected without animation. A null or empty value, a missing adapter or no
 * match changes nothing.
 */
package bd.com.leads.verifid.utilities

import android.widget.Spinner

object SetSelectedSpinner {
    /**
     * Items without a public no-argument getId, or whose call throws or returns null, give null
     * and never match by id.
     */
    private fun idOf(item: Any?): String? = try {
        item?.javaClass?.getMethod("getId")?.invoke(item)?.toString()
    } catch (e: Exception) {
        null
    }

    private fun select(spinner: Spinner, value: String?, byName: Boolean): Boolean {
        if (value.isNullOrEmpty()) return false
        val adapter = spinner.adapter ?: return false
        for (i in 0 until adapter.count) {
            val item = adapter.getItem(i)
            if (idOf(item) == value || (byName && item?.toString() == value)) {
                spinner.setSelection(i, false)
                return true
            }
        }
        return false
    }

    fun selectValue(spinner: Spinner, value: Int) {
        // Falls back to reading value as a position: with five items and no id "3", value 3
        // selects row 3, while values outside 0 to count-1 do nothing.
        if (!select(spinner, value.toString(), false)) {
            val count = spinner.adapter?.count ?: 0
            if (value in 0 until count) spinner.setSelection(value, false)
        }
    }

    fun selectValueStringProfession(spinner: Spinner, value: String?) { select(spinner, value, true) }
    fun selectValueStringGender(spinner: Spinner, value: String?) { select(spinner, value, true) }
    fun selectValueStringRelation(spinner: Spinner, value: String?) { select(spinner, value, true) }
    fun selectValueStringBankBranch(spinner: Spinner, value: String?) { select(spinner, value, false) }
    fun selectValueStringThana(spinner: Spinner, value: Long) { select(spinner, value.toString(), false) }
    fun selectValueStringDistrict(spinner: Spinner, value: Long) { select(spinner, value.toString(), false) }
    fun selectValueStringDivision(spinner: Spinner, value: Long) { select(spinner, value.toString(), false) }
}
