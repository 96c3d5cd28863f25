/*
 * Keeps the current choice of several spinners in one file-level map, each under its own fixed
 * key. A JblSelectedListener subclass writes on selection and the matching get...JBL function
 * reads it back, returning null until a valid choice is made. JvmName makes Java see these as
 * static members of JblSectorSelection.
 */
@file:JvmName("JblSectorSelection")

package bd.com.leads.verifid.jbl

import android.view.View
import android.widget.AdapterView
import bd.com.leads.verifid.models.AnyOption

private val selectedJbl = HashMap<String, String?>()

private fun chosen(parent: AdapterView<*>?, position: Int): String? {
    val item = parent?.getItemAtPosition(position)
    val id = if (item is AnyOption) item.id else item?.toString()
    // An empty id or "0" is stored as null: an AnyOption with id "0" clears the key, while a plain
    // String item "12" stores "12".
    return if (id.isNullOrEmpty() || id == "0") null else id
}

open class JblSelectedListener(private val key: String) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectedJbl[key] = chosen(parent, position)
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Clears the key, so the getter reports no choice.
        selectedJbl[key] = null
    }
}

class PrimarySectorTypeSelectedListener : JblSelectedListener("JBLPrimarySectorType")
class PrimarySectorCodeSelectedListener : JblSelectedListener("JBLPrimarySectorCode")
class SecondarySectorTypeSelectedListener : JblSelectedListener("JBLSecondarySectorType")
class SecondarySectorCodeSelectedListener : JblSelectedListener("JBLSecondarySectorCode")
class FinalSectorCodeSelectedListener : JblSelectedListener("JBLFinalSectorCode")
class MaritalStatusSelectedListener : JblSelectedListener("JBLMaritalStatus")

fun getPrimarySectorTypeJBL(): String? = selectedJbl["JBLPrimarySectorType"]
fun getPrimarySectorCodeJBL(): String? = selectedJbl["JBLPrimarySectorCode"]
fun getSecondarySectorTypeJBL(): String? = selectedJbl["JBLSecondarySectorType"]
fun getSecondarySectorCodeJBL(): String? = selectedJbl["JBLSecondarySectorCode"]
fun getFinalSectorCodeJBL(): String? = selectedJbl["JBLFinalSectorCode"]
fun getMaritalStatusJBL(): String? = selectedJbl["JBLMaritalStatus"]
