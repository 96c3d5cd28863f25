/*
 * Process-wide singleton holding an account list, a card list, a profile image string and profile
 * info. Every field is mutable, starts as null, and is shared by all callers.
 */
package com.norsavio.touchlibrary.apioptimization

import com.norsavio.touchlibrary.acsummary.models.BankAccRecyclerJson
import com.norsavio.touchlibrary.acsummary.models.JBLCardList
import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel

object GlobalDataHolder {
    var accountList: List<BankAccRecyclerJson>? = null
    var jblCardList: List<JBLCardList>? = null
    var profileImage: String? = null
    var profileInfo: ProfileBasicJsonModel? = null
}
