/*
 * Maps a step id to its "done" subtitle string resource; any id not listed falls back to the
 * completed text.
 */
package bd.com.leads.verifid.helpers

import android.content.Context
import bd.com.leads.verifid.R
import bd.com.leads.verifid.utilities.SchemeTypeFlags

object SubTitleSetter {
    fun setSubTitle(context: Context, stepId: Int): String = context.getString(when (stepId) {
        1 -> R.string.verifid_step_done_mobile
        2 -> R.string.verifid_step_done_services
        3 -> R.string.verifid_step_done_nid
        4 -> R.string.verifid_step_done_photo
        5 -> R.string.verifid_step_done_additional_info
        22 -> R.string.verifid_step_done_present_address
        6 -> R.string.verifid_step_done_transaction_profile
        // Step 7 is decided at call time by SchemeTypeFlags.isLoanProduct(): guarantor text for
        // loan products, nominee text otherwise.
        7 -> if (SchemeTypeFlags.isLoanProduct()) R.string.verifid_step_done_guarantor else R.string.verifid_step_done_nominee
        8 -> R.string.verifid_step_done_signature
        9 -> R.string.verifid_step_done_product
        15 -> R.string.verifid_step_done_documents
        else -> R.string.verifid_step_done_completed
    })
}
