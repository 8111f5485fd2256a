/*
 * Fetches navigation image data on IO and stores it. In base64 mode, each map entry is written
 * into the image cache directory by ImageWriter. In any other mode, the whole map is serialized
 * into AppPrefs.cachedImageMap.
 */
package app.browser.home

import app.deferred.DeferredWrapper
import app.misc.AppPrefs
import app.misc.ImageWriter
import app.storage.imageCacheDir
import app.update.DaoCallWrapper
import app.util.PathResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ImageSaveTask(
    private val startTime: Long,
    private val host: BaseBrowserActivity
) {
    suspend fun run(scope: CoroutineScope) {
        // The SupervisorJob detaches the fetch from the scope's job. A null result returns before
        // any preference is touched.
        val data = DeferredWrapper(scope.async(Dispatchers.IO + SupervisorJob()) {
            NavImageFetcher(DaoCallWrapper(4, startTime)).fetch()
        }).await() ?: return

        val images = data.images
        val mode = data.mode
        images?.keys.toString()
        // The cache is cleared before either branch. Base64 mode therefore leaves it empty, and so
        // does a null image map in the other mode.
        AppPrefs.cachedImageMap = ""

        if (mode == "base64") {
            images?.forEach { (availPath, base64RawValue) ->
                val destinationFile = imageCacheDir(host)
                val processResult = withContext(Dispatchers.IO) {
                    ImageWriter(destinationFile, availPath, base64RawValue).invoke()
                }
                processResult.path
            }
        } else {
            val navText = images?.let { PathResolver.serialize(it) } ?: return
            AppPrefs.cachedImageMap = navText
        }
    }
}
