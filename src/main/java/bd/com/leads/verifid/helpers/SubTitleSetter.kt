package bd.com.leads.verifid.helpers

object SubTitleSetter {
    fun setSubTitle(stepId: Int): String = when (stepId) {
        1 -> "Mobile number verified"
        2 -> "Services and e-mail saved"
        3 -> "NID verified"
        4 -> "Photo taken"
        5 -> "Additional information saved"
        22 -> "Present address saved"
        6 -> "Transaction profile completed"
        7 -> "Nominee added"
        8 -> "Signature uploaded"
        9 -> "Product details saved"
        15 -> "Documents uploaded"
        else -> "Completed"
    }
}
