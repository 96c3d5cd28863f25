/*
 * Splits on '#'; a null input gives a one-element list holding an empty string.
 */
package bd.com.leads.verifid.utilities

class CustomStringFormatter {
    fun decodePresentAddress(address: String?): List<String> = (address ?: "").split("#")
}
