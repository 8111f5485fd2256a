package app.util

import com.telrilix.securebrowser.BuildConfig

/** Values the app update uses. */
object UpdateConstants {
    /** The authority of the FileProvider that hands the downloaded APK to the installer. */
    @JvmField
    var authority: String? = BuildConfig.APPLICATION_ID + ".fileprovider"
}
