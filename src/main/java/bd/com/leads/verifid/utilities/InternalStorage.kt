/*
 * Reads, deletes and writes files by name directly under the app's private files directory. Both
 * save methods overwrite any existing file of that name, close their streams even on failure, and
 * return the absolute path, or null when there is nothing to write; I/O exceptions reach the
 * caller.
 */
package bd.com.leads.verifid.utilities

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

object InternalStorage {
    @JvmStatic
    fun getFile(context: Context, fileName: String): File = File(context.filesDir, fileName)

    @JvmStatic
    fun fileExist(context: Context, fileName: String): Boolean = getFile(context, fileName).exists()

    @JvmStatic
    fun deleteFile(context: Context, fileName: String) {
        getFile(context, fileName).delete()
    }

    @JvmStatic
    fun saveImageFromBitmap(context: Context, bitmap: Bitmap?, fileName: String): String? {
        if (bitmap == null) return null
        val file = getFile(context, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    @JvmStatic
    fun saveImage(context: Context, uri: Uri, fileName: String): String? {
        // openInputStream can return null for some providers; in that case the method returns null
        // without creating a file.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val file = getFile(context, fileName)
        input.use { inp -> FileOutputStream(file).use { inp.copyTo(it) } }
        return file.absolutePath
    }
}
