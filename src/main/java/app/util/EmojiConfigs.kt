/*
 * Builds an EmojiCompat font-request config from a system-installed emoji font provider and
 * supports running its metadata load by hand. create finds the provider and its signing
 * certificates, Config exposes the config's metadata loader as a public property, and
 * ShutdownCallback forwards the load result and then stops the thread pool the load ran on.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataRepo
import java.util.concurrent.ThreadPoolExecutor

/** EmojiCompat configs that load the emoji font from the system's emoji font provider. */
object EmojiConfigs {
    private const val ACTION_LOAD_EMOJI_FONT = "androidx.content.action.LOAD_EMOJI_FONT"
    private const val EMOJI_FONT_QUERY = "emojicompat-emoji-font"

    /** A config for the system-installed emoji font provider; null when the device has none. */
    @JvmStatic
    fun create(context: Context): Config? {
        val packageManager = context.packageManager
        // Only a provider from a system app is used; when there is none, the method returns null
        // before any package lookup.
        val provider = packageManager.queryIntentContentProviders(Intent(ACTION_LOAD_EMOJI_FONT), 0)
            .mapNotNull { it.providerInfo }
            .firstOrNull { (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 } ?: return null
        return try {
            @Suppress("DEPRECATION")
            val signatures = packageManager.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures
                ?.map { it.toByteArray() } ?: emptyList()
            Config(context, FontRequest(provider.authority, provider.packageName, EMOJI_FONT_QUERY, listOf(signatures)))
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /** A font-request config whose metadata loader can be run directly. */
    class Config(context: Context, request: FontRequest) : FontRequestEmojiCompatConfig(context, request) {
        val metadataLoader: EmojiCompat.MetadataRepoLoader
            get() = metadataRepoLoader
    }

    /** Passes the outcome on to [callback] and then shuts [executor] down. */
    class ShutdownCallback(
        private val callback: EmojiCompat.MetadataRepoLoaderCallback,
        private val executor: ThreadPoolExecutor,
    ) : EmojiCompat.MetadataRepoLoaderCallback() {
        override fun onLoaded(metadataRepo: MetadataRepo) {
            try {
                callback.onLoaded(metadataRepo)
            } finally {
                executor.shutdown()
            }
        }

        override fun onFailed(throwable: Throwable?) {
            try {
                callback.onFailed(throwable)
            } finally {
                executor.shutdown()
            }
        }
    }
}
