/*
 * Returns the absolute nav_images path under the app's internal files, and creates the folder if
 * it is absent.
 */
package app.storage

import android.content.Context
import java.io.File

/** The folder of the home nav logos (files named by md5), created on first use. */
fun imageCacheDir(context: Context): String {
    val dir = File(context.filesDir, "nav_images")
    if (!dir.exists()) dir.mkdirs()
    return dir.absolutePath
}
