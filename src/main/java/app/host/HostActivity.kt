/*
 * Base activity with a helper that turns a screen type and title into FragmentParams. An empty
 * title uses the type-only factory; otherwise the title is passed with a null middle argument.
 */
package app.host

import androidx.appcompat.app.AppCompatActivity
import com.telrilix.securebrowser.model.FragmentParams

/** A screen that opens a fragment screen (FrameLayoutActivity) from a confirm popup. */
open class HostActivity : AppCompatActivity() {
    companion object {
        /** Params for a fragment screen of [type], titled [title]; empty strings mean defaults. */
        @JvmStatic
        fun createFragmentParams(type: String, title: String): FragmentParams =
            if (title.isEmpty()) FragmentParams.Companion.createWithType(type) else FragmentParams(type, null, title)
    }
}
