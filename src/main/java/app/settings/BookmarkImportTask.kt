/*
 * Imports bookmarks from an HTML file, which may be gzip-compressed, into the repository.
 * importFile opens the file, unpacks it when it has the gzip signature, and checks for a byte
 * order mark to pick the charset before parsing the stream with jsoup. Matching body elements go
 * to a collector that fills a bookmark list and a map from category names to bookmarks. Each
 * category is then inserted and its bookmarks are saved under the new id, while bookmarks without
 * a category are saved with none.
 */
package app.settings

import app.filter.ElementFilter
import org.jsoup.UncheckedIOException
import org.jsoup.helper.Validate
import org.jsoup.internal.Normalizer
import org.jsoup.nodes.Document
import org.jsoup.parser.HtmlTreeBuilder
import org.jsoup.parser.Parser
import java.io.BufferedInputStream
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

class BookmarkImportTask(
    val repository: BookmarkRepository,
    private val fileName: String
) {

    /**
     * This is a suspend function because it collects the category insert flows. BookmarkLoadTask
     * runs it on the IO dispatcher because all of its file reading blocks.
     */
    suspend fun importFile() {
        val catIdMap = LinkedHashMap<String?, MutableList<BookMarkEntity>>()
        val file = File(fileName)
        val filePath = file.absolutePath
        val parser = Parser.htmlParser()
        var inputStream: InputStream = FileInputStream(file)
        val fileName = Normalizer.lowerCase(file.name)
        // The suffix check ignores case because the name is lowercased first, and any other name
        // is read as plain bytes.
        if (fileName.endsWith(".gz") || fileName.endsWith(".z")) {
            // only unpack when the gzip magic bytes are present
            val signature: Boolean = try {
                inputStream.read() == 0x1f && inputStream.read() == 0x8b
            } finally {
                inputStream.close()
            }
            // The probe used up two bytes, so in both cases the file is reopened from the start
            // instead of reusing the probed stream.
            inputStream = if (signature) GZIPInputStream(FileInputStream(file)) else FileInputStream(file)
        }
        val input: BufferedInputStream = if (inputStream is BufferedInputStream) inputStream else BufferedInputStream(
            inputStream, 0x8000
        )
        var detectedCharsetMatch: BomCharset? = null
        // sniff the start of the file for a byte order mark, then rewind
        val actualCharset: String = try {
            // The mark limit of 0x8000 is larger than the at most 5120 bytes read before reset, so
            // the rewind stays valid.
            input.mark(0x8000)
            val bufSize = 5119
            val buffer = ByteArray(bufSize)
            val outStream = ByteArrayOutputStream(bufSize)
            var remaining = bufSize
            var bytesRead: Int
            // At most 5119 bytes are read in total: each read is capped at what remains, and the
            // loop stops once a read fills that. A 3000-byte file instead stops at end of stream
            // with 3000 bytes buffered.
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
            detectedCharsetMatch = detectCharsetFromBom(byteBuffer)
            // A file with no byte order mark is decoded as UTF-8.
            if (detectedCharsetMatch != null) detectedCharsetMatch.name else "UTF-8"
        } catch (e: Throwable) {
            input.close()
            throw e
        }

        val detectedCharsetName = "UTF-8"
        val charset = Charsets.UTF_8
        val treeBuilder = parser.treeBuilder as HtmlTreeBuilder
        val document: Document = try {
            Validate.notNull(actualCharset, "Must set charset arg to character set of file to parse. Set to null to attempt to detect from HTML")
            val reader = BufferedReader(InputStreamReader(input, Charset.forName(actualCharset)), 0x8000)
            try {
                // When skipsMark is set, one leading character is skipped before parsing,
                // and the skip must return exactly 1.
                if (detectedCharsetMatch != null && detectedCharsetMatch.skipsMark) {
                    val skipped = reader.skip(1)
                    Validate.isTrue(skipped == 1L)
                }
                val parsed = try {
                    parser.parseInput(reader, filePath)
                } catch (e: UncheckedIOException) {
                    // jsoup wraps read errors in its unchecked exception, and the cause is
                    // rethrown so that callers see the IOException.
                    throw e.cause as IOException
                }
                // The output charset follows the decoding charset and falls back to UTF-8 when
                // that charset cannot encode.
                val newCharset = if (actualCharset == detectedCharsetName) charset else Charset.forName(actualCharset)
                parsed.outputSettings().charset(newCharset)
                if (!newCharset.canEncode()) parsed.charset(charset)
                parsed
            } finally {
                reader.close()
            }
        } catch (e: Throwable) {
            input.close()
            throw e
        }
        input.close()

        val list: Collection<Any?> = document.body().getAllElements()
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
        // Putting a list under null replaces any list the collector already stored for that key.
        catIdMap[null] = uncategorized
        for ((key, bookmarks) in catIdMap) {
            if (key == null) {
                repository.saveBookmarks(bookmarks, null)
                continue
            }
            // Each category is inserted with id 0 and the current time. SettingsEventCollector
            // with tag 0 then saves these bookmarks under the id the insert emits, but only when
            // that id is positive.
            val category = BookMarkCategoryEntity(0L, key, System.currentTimeMillis())
            val store = repository.categoryStore()
            val flow = store.insertCategory(category)
            flow.collect(SettingsEventCollector(repository, bookmarks, 0))
        }
    }
}
