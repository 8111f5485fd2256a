/*
 * Static lookups of a fragment's host activity: the untyped ones return fragment.activity as it
 * is, and the typed ones cast it with as?, so a wrong host type gives null instead of an
 * exception.
 */
package app.util

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.update.UpdateCheckBase
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.page.dl.DownloadListActivity

/**
 * Looks up the activity a fragment is attached to. Every lookup gives null while the fragment is
 * not attached, or when the activity is not of the asked type.
 */
object FragmentUtils {
    /** The hosting activity, whatever its type. */
    @JvmStatic
    fun activity(fragment: Fragment): FragmentActivity? = fragment.activity

    /**
     * Gives the same result as activity(); the untyped lookups differ only in name and declared
     * return type.
     */
    @JvmStatic
    fun findActivity(fragment: Fragment): FragmentActivity? = fragment.activity

    @JvmStatic
    fun activityOf(fragment: Fragment): Activity? = fragment.activity

    @JvmStatic
    fun activityOrNull(fragment: Fragment): Activity? = fragment.activity

    /** The fragment host screen (FrameLayoutActivity) the settings fragments run in. */
    @JvmStatic
    fun getActivity(fragment: Fragment): FrameLayoutActivity? = fragment.activity as? FrameLayoutActivity

    /**
     * Same cast as getActivity; either may be used.
     */
    @JvmStatic
    fun hostActivity(fragment: Fragment): FrameLayoutActivity? = fragment.activity as? FrameLayoutActivity

    /** The hosting activity when it can run the app update check. */
    @JvmStatic
    fun findUpdateCheck(fragment: Fragment): UpdateCheckBase? = fragment.activity as? UpdateCheckBase

    /** The download manager screen the download list fragments run in. */
    @JvmStatic
    fun getDownloadActivity(fragment: Fragment): DownloadListActivity? = fragment.activity as? DownloadListActivity
}
