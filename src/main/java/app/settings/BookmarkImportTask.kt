package app.settings

import app.filter.ElementFilter
import app.misc.BookmarkNodeCollector
import app.misc.ConsumerAdapter
import app.misc.PredicateAdapter
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream

/**
 * Groups the bookmarks parsed from the file by category name, then saves each group.
 */
class BookmarkImportTask(
    val repository: BookmarkRepository,
    private val fileName: String
) {

    suspend fun importFile() {
        val catIdMap = LinkedHashMap<String?, MutableList<BookMarkEntity>>()
        val file = File(fileName)
        val filePath = file.absolutePath
        val parser = A2.g_2(E6.b_2())
        var inputStream: InputStream = FileInputStream(file)
        val fileName = W2.Y_2.a(file.name)
        // The stream used for the signature check is closed and the file is reopened, so parsing
        // starts again at byte 0.
        if (fileName.endsWith(".gz") || fileName.endsWith(".z")) {
            // only unpack when the gzip magic bytes are present
            val signature: Boolean = try {
                inputStream.read() == 0x1f && inputStream.read() == 0x8b
            } finally {
                inputStream.close()
            }
            // A .gz or .z name without the bytes 0x1f 0x8b is read as plain, uncompressed data.
            inputStream = if (signature) GZIPInputStream(FileInputStream(file)) else FileInputStream(file)
        }
        val input: C6.a_2 = if (inputStream is C6.a_2) inputStream else C6.a_2(
            inputStream, 0
        )
        var detectedCharsetMatch: B6.a_2? = null
        // sniff the start of the file for a byte order mark, then rewind
        val actualCharset: String = try {
            // The mark limit of 0x8000 (32768) is larger than the 5119-byte sniff, so reset() can
            // still rewind to the start.
            input.mark(0x8000)
            val bufSize = 5119
            val buffer = ByteArray(bufSize)
            val outStream = ByteArrayOutputStream(bufSize)
            var remaining = bufSize
            var bytesRead: Int
            // Reads until 5119 bytes are collected or the stream ends. For example, reads of 4000
            // and then 1119 bytes end the loop on the second read.
            while (input.read(buffer, 0, java.lang.Math.min(remaining, bufSize)).also {
                    bytesRead = it
                } != -1) {
                if (bytesRead >= remaining) {
                    outStream.write(buffer, 0, remaining)
                    break
                } else {
                    remaining -= bytesRead
                    outStream.write(buffer, 0, bytesRead)
                }
            }
            val byteBuffer = ByteBuffer.wrap(outStream.toByteArray())
            input.read()
            input.reset()
            detectedCharsetMatch = B6.b_2.a(byteBuffer)
            // When nothing is detected, the file is decoded as UTF-8.
            if (detectedCharsetMatch != null) detectedCharsetMatch.a else "UTF-8"
        } catch (e: Throwable) {
            input.close()
            throw e
        }

        val detectedCharsetName = B6.b_2.b
        val charset = B6.b_2.a
        val treeBuilder = parser.e as E6.b_2
        val document: D6.h_2 = try {
            B6.c_2.c(actualCharset, "Must set charset arg to character set of file to parse. Set to null to attempt to detect from HTML")
            val reader = BufferedReader(InputStreamReader(input, Charset.forName(actualCharset)), 0x8000)
            try {
                // When the match flag b is set, one leading character is skipped before parsing,
                // and the skip must return exactly 1.
                if (detectedCharsetMatch != null && detectedCharsetMatch.b) {
                    val skipped = reader.skip(1)
                    B6.c_2.a(skipped == 1L)
                }
                val parsed = try {
                    treeBuilder.A(reader, filePath, parser)
                } catch (e: A6.b_2) {
                    // The wrapper exception is unwrapped so callers receive the underlying
                    // IOException.
                    throw e.cause as IOException
                }
                val newCharset = if (actualCharset == detectedCharsetName) charset else Charset.forName(actualCharset)
                parsed.U.e = newCharset
                if (!newCharset.canEncode()) parsed.O(charset)
                parsed
            } finally {
                reader.close()
            }
        } catch (e: Throwable) {
            input.close()
            throw e
        }
        input.close()

        val list: Collection<Any?> = document.N().C()
        val bookmarkList = ArrayList<BookMarkEntity>()
        list.stream()
            .filter(PredicateAdapter(0, ElementFilter(6)))
            .forEach(ConsumerAdapter(0, BookmarkNodeCollector(bookmarkList, catIdMap, 0)))

        // bookmarks without a category are stored under the null key
        val uncategorized = ArrayList<BookMarkEntity>()
        for (bookmark in bookmarkList) {
            if (bookmark.categoryNameBookMarkList == null) {
                uncategorized.add(bookmark)
            }
        }
        // This assignment replaces any list already stored under the null key.
        catIdMap[null] = uncategorized
        for ((key, bookmarks) in catIdMap) {
            if (key == null) {
                repository.saveBookmarks(bookmarks, null)
                continue
            }
            // Each named category is inserted with id 0 and the current time. Its bookmarks are
            // saved only if the insert emits a positive id.
            val category = BookMarkCategoryEntity(0L, key, System.currentTimeMillis())
            val store = repository.categoryStore()
            val flow = store.insertCategory(category)
            flow.collect(SettingsEventCollector(repository, bookmarks, 0))
        }
    }
}
