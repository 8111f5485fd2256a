/*
 * Decodes the image at a content Uri into a Bitmap, choosing the decoder by API level; an
 * IOException from either path reaches the caller.
 */
package app.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.IOException

object UriBitmapLoader {
    @JvmStatic
    @Throws(IOException::class)
    fun loadBitmap(context: Context, uri: Uri): Bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // ImageDecoder output is immutable, so copy produces a mutable ARGB_8888 bitmap.
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getContentResolver(), uri)).copy(
            Bitmap.Config.ARGB_8888,
            true
        )!!
    } else {
        MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri)!!
    }
}
