/*
 * Builds an 11-character hash for each signing certificate of the app's own package, from the
 * package name and the certificate's character form. A package that cannot be found gives an empty
 * list rather than an exception.
 */
package bd.com.leads.verifid.helpers

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

class AppSignatureHelper(context: Context) : ContextWrapper(context) {
    @Suppress("DEPRECATION")
    fun getAppSignatures(): ArrayList<String> {
        val hashes = ArrayList<String>()
        try {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            // A null signatures array is treated as empty, giving no hashes.
            for (signature in info.signatures ?: emptyArray()) {
                val appInfo = packageName + " " + signature.toCharsString()
                // A new digest per signature keeps each hash independent of the previous ones.
                val digest = MessageDigest.getInstance("SHA-256")
                digest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
                val bytes = digest.digest().copyOfRange(0, 9)
                // Nine bytes are 72 bits, which Base64 without padding writes as 12 characters;
                // substring keeps the first 11.
                hashes.add(Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11))
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return hashes
    }
}
