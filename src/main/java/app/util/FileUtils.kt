/*
 * Resolves a content or file URI to a path on disk: file URIs return their own path, other URIs
 * are copied into the cache directory, and the legacy variant first asks the media store for a
 * stored path.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns a picked document's content URI into a readable file path.
 */
object FileUtils {
    /**
     * Copies the document into the app's cache and returns the copy's path; null when the
     * document cannot be opened.
     */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") {
            return uri.path
        }
        val resolver = context.contentResolver
        var name: String? = null
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                name = cursor.getString(0)
            }
        }
        // Falls back from the display name to the last path segment, then to a fixed name; keeping
        // only the part after the last slash keeps the copy directly inside cacheDir, e.g.
        // "a/b.pdf" becomes "b.pdf".
        val fileName = (name ?: uri.lastPathSegment ?: "document").substringAfterLast('/')
        val input = resolver.openInputStream(uri) ?: return null
        // A copy with the same name replaces the earlier file, since the output stream truncates
        // it.
        val target = File(context.cacheDir, fileName)
        input.use { source ->
            target.outputStream().use { source.copyTo(it) }
        }
        return target.absolutePath
    }

    /**
     * Before Android 10 the media store still gives the file's own path; when it does not, the
     * document is copied as on newer versions.
     */
    @JvmStatic
    fun getPathFromUriLegacy(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") {
            return uri.path
        }
        @Suppress("DEPRECATION")
        val column = MediaStore.MediaColumns.DATA
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(column)
                // getColumnIndex gives -1 when the provider has no DATA column; then the copy path
                // is used.
                if (index >= 0) {
                    val path = cursor.getString(index)
                    if (!path.isNullOrEmpty()) {
                        return path
                    }
                }
            }
        }
        return getPathFromUri(context, uri)
    }
}
