package app.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

/** Checks on the files that saved downloads and pages point to. */
object UriUtils {
    /** Whether [uri] still names a readable file: a file path that exists or a content uri that opens. */
    @JvmStatic
    fun exists(context: Context, uri: Uri): Boolean {
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path?.let { File(it).exists() } ?: false
        }
        return try {
            context.contentResolver.openInputStream(uri)?.use { true } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
