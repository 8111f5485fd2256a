/*
 * Picks names and paths for saved pages in one folder; both public calls go through folder, so
 * either may create it.
 */
package app.misc

import android.content.Context
import java.io.File

/**
 * Where saved pages (web archives, .mhtml) are kept: the "offline" folder of the app's external
 * files, or of its internal files when there is no external storage.
 */
object WebArchiveStorage {

    private fun folder(context: Context): File {
        // getExternalFilesDir gives null when shared storage is unavailable, so the internal files
        // dir is used.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "offline")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * A free file name for [name] in the folder: characters a file name cannot hold become "_",
     * and a taken name gets "(1)", "(2)" ... before its extension.
     */
    @JvmStatic
    fun createArchiveName(context: Context, name: String): String {
        // Example: "a/b:c.mhtml" becomes "a_b_c.mhtml"; an empty or spaces-only name becomes
        // "page.mhtml".
        val clean = name.replace(Regex("[\\\\/:*?\"<>|\\n\\r\\t]"), "_").ifBlank { "page.mhtml" }
        val dir = folder(context)
        if (!File(dir, clean).exists()) return clean
        // dot > 0 keeps a leading-dot name such as ".mhtml" whole, so it becomes ".mhtml(1)".
        val dot = clean.lastIndexOf('.')
        val base = if (dot > 0) clean.substring(0, dot) else clean
        val ext = if (dot > 0) clean.substring(dot) else ""
        var index = 1
        // Counts up from 1: with page.mhtml and page(1).mhtml taken, page(2).mhtml is returned.
        while (File(dir, "$base($index)$ext").exists()) index++
        return "$base($index)$ext"
    }

    /** The full path of the archive named [name] in the folder. */
    @JvmStatic
    fun archiveFile(context: Context, name: String): String = File(folder(context), name).absolutePath
}
