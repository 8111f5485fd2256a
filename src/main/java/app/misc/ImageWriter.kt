/*
 * Decodes base64 image text to bytes and writes them to the file, overwriting it, then returns the
 * file.
 */
package app.misc

import android.util.Base64
import java.io.File

/**
 * Writes one nav logo delivered as base64 text (with or without a "data:...;base64," prefix) to
 * the file [name] (its md5) in the folder [dir], and hands back that file.
 */
class ImageWriter(private val dir: String, private val name: String, private val base64: String) {
    operator fun invoke(): File {
        val file = File(dir, name)
        // Text without the "base64," marker is decoded whole, since substringAfter then returns
        // the input.
        file.writeBytes(Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT))
        return file
    }
}
