/*
 * Two helpers for finished downloads. One picks the public location an export is written to, and
 * the other renders an APK's icon into a cached PNG and returns its path.
 */
package app.misc

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Makes the public Uri a finished download is exported to: a new Downloads entry named fileName
 * (MediaStore from Android 10), or the file of that name in the public Downloads folder before.
 */
fun createContentUri(context: Context, fileName: String): Uri {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        // insert can return null; the code then falls through to the legacy folder path even on
        // Android 10 and later.
        val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        if (uri != null) return uri
    }
    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // The result of mkdirs is not checked, and the returned file Uri points at a file that does
    // not exist yet.
    if (!dir.exists()) dir.mkdirs()
    return Uri.fromFile(File(dir, fileName))
}

/**
 * Saves the icon of the APK at apkPath as a PNG in the cache folder "apk_icons" and returns its
 * path, or null when the APK cannot be read.
 */
fun loadApkIconPath(context: Context, apkPath: String): String? {
    return try {
        val pm = context.packageManager
        // Parses the archive without installing it and returns null for a file that is not a
        // readable APK.
        val info = pm.getPackageArchiveInfo(apkPath, 0) ?: return null
        val appInfo = info.applicationInfo ?: return null
        // Pointing both source dirs at the archive lets loadIcon read resources from the
        // uninstalled APK.
        appInfo.sourceDir = apkPath
        appInfo.publicSourceDir = apkPath
        val drawable = appInfo.loadIcon(pm)
        // Drawables with no intrinsic size report -1 and get 96 px; an icon reporting 108 keeps
        // 108.
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 96
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 96
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        val dir = File(context.cacheDir, "apk_icons")
        if (!dir.exists()) dir.mkdirs()
        // Named after the APK file, so base.apk gives base.png, and a later APK with the same name
        // overwrites it.
        val out = File(dir, File(apkPath).nameWithoutExtension + ".png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        out.path
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
