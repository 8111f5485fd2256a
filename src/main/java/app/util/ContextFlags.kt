/*
 * Static wrapper around Hilt's FragmentGetContextFix check that passes the context, which may be
 * null, straight through.
 */
package app.util

import android.content.Context
import dagger.hilt.android.flags.FragmentGetContextFix

/**
 * Whether a fragment may hand out its context wrapper before it is attached: true when Hilt's
 * getContext fix is disabled for this context.
 */
object ContextFlags {
    @JvmStatic
    fun isReady(context: Context?): Boolean = FragmentGetContextFix.isFragmentGetContextFixDisabled(context)
}
