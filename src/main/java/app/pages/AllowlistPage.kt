package app.pages

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.viewbinding.ViewBinding
import org.adblockplus.libadblockplus.android.settings.AdblockSettings

/** A screen that lists the ad-block allowlist; the allowlist settings fragment is one. */
interface AllowlistPage : LifecycleOwner {
    /** The ad-block settings the list shows. */
    val adblockSettings: LiveData<AdblockSettings>

    /** The screen's views. */
    fun binding(): ViewBinding?

    fun getString(resId: Int): String
}
