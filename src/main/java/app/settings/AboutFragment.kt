/*
 * Shows the About screen as a three-row settings list plus a version line built from the package
 * version name and a distribution channel. initView rebuilds the rows on each call, and each row
 * gets a SettingItemHandler whose kind decides what a tap does. bindViews resolves the channel
 * first from the APK signing block and then through ApkReader.readChannel, and stores the outcome
 * in AppVersionCache.channel; while that stays non-null, later calls skip the file reads.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.apk.ApkParseException
import app.apk.ApkReader
import app.settings.HiltBindingFragment
import app.binding.SettingsAdapter
import app.databinding.AboutBinding
import app.model.TitleItem
import app.util.AppVersionCache
import com.telrilix.securebrowser.R
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Arrays

class AboutFragment: HiltBindingFragment<AboutBinding>() {

	override fun getTitle(): String {
		return getString(R.string.about)
	}

	override fun inflateContent(
		inflater: LayoutInflater,
		parent: FrameLayout
	): AboutBinding {
		return AboutBinding.inflate(inflater, parent, false)
	}

	/**
	 * Filled in initView, and each call clears it and adds three rows.
	 */
	val items =ArrayList<TitleItem>()
	override fun initView(savedInstanceState: Bundle?) {
		// Clearing first keeps repeated initView calls from piling duplicate rows into the shared
		// list.
		items.clear()

		// The handler's second argument is its kind: 0 opens the user agreement, 1 the privacy
		// policy, and any other value requests an update check.
		val item1= TitleItem(getString(R.string.user_agreement), action = SettingItemHandler(this,0))
		items.add(item1)
		val item2= TitleItem(getString(R.string.privacy_policy), action = SettingItemHandler(this,1))
		items.add(item2)
		val item3= TitleItem(getString(R.string.version_update), tip = "v1.0.4", action = SettingItemHandler(this,2))
		items.add(item3)

		val adapter =
			SettingsAdapter(items)
		getBinding().list.adapter=adapter
	}


	override fun bindViews(view: View, savedInstanceState: Bundle?) {
		super.bindViews(view, savedInstanceState)
		val context = requireContext()
		// Channel read from the APK signing block, cached after the first lookup
		if (AppVersionCache.channel == null) {
			// Any failure reading applicationInfo is logged and treated as a missing path.
			val sourceDir: String? = try {
				context.applicationInfo?.sourceDir
			} catch (e: Throwable) {
				e.printStackTrace()
				null
			}
			val file = File(sourceDir ?: "")
			// A missing file, an absent entry or empty bytes give null, so the v1 lookup below runs.
			// Its result is cached, so the lookup runs only once.
			var result: String? = if (file.exists() && file.isFile) {
				// An IO failure is logged and a parse failure is silent; either leaves the map
				// null, so this branch yields null.
				val map: Map<Int, ByteBuffer>? = try {
					ApkReader.readIdValues(ApkReader.findSigningBlock(file))
				} catch (e: IOException) {
					e.printStackTrace()
					null
				} catch (e: ApkParseException) {
					null
				}
				// ID of the channel entry in the signing block
				val buffer: ByteBuffer? = map?.get(-2012129793)
				val bytes = if (buffer != null) {
					// Copies only the buffer's position-to-limit window, shifted by arrayOffset
					// because the buffer may view part of a larger backing array; e.g. position 4,
					// limit 10 and offset 100 copy backing indices 104 to 109.
					Arrays.copyOfRange(
						buffer.array(),
						buffer.position() + buffer.arrayOffset(),
						buffer.limit() + buffer.arrayOffset()
					)
				} else {
					null
				}
				if (bytes != null && bytes.size > 0) {
					String(bytes, Charsets.UTF_8).trim()
				} else {
					null
				}
			} else {
				null
			}
			if (result == null) {
				var fallbackDir: String? = null
				try {
					fallbackDir = context.applicationInfo?.sourceDir
				} catch (e: Throwable) {
					e.printStackTrace()
				}
				val fallbackFile = File(fallbackDir ?: "")
				// An exception here caches an empty string rather than null, so the lookup is not
				// retried on later views.
				result = try {
					ApkReader.readChannel(fallbackFile)
				} catch (e: Exception) {
					""
				}
			}
			AppVersionCache.channel = result
		}
		// Falls back to "d1" only when the cached channel is null.
		val channel = AppVersionCache.channel ?: "d1"
		val pm = requireContext().packageManager
		val pi = pm.getPackageInfo(requireContext().packageName, 0)
		val versionName: String? = pi.versionName

		// E.g. versionName 2.3 and channel abc give "V2.3-abc-" followed by the version_suffix
		// string, which is then passed into the version format string.
		val v = if (versionName != null) {
			"V${versionName}-${channel}-${getString(R.string.version_suffix)}"
		} else {
			""
		}
		getBinding().version.text = getString(R.string.version,  v)
	}

}
