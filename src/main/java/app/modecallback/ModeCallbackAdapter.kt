/*
 * Adapts the app's ActionModeBase objects to platform ActionMode instances, keeping one wrapper
 * per mode so repeated wrap calls return the same object. The wrapper forwards title and finish to
 * the mode, keeps subtitle and custom view itself, and ignores resource-id setters and invalidate.
 */
package app.modecallback

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import app.actionmode.ActionModeBase
import app.collection.CompactMap

/**
 * Hands the app's action modes to a platform ActionMode.Callback: each mode is wrapped once, and
 * [menus] keeps the Menu made for each of its menus.
 */
class ModeCallbackAdapter(@JvmField val context: Context, @JvmField val callback: ActionMode.Callback) {
    @JvmField val menus = CompactMap()
    /**
     * Keyed by the mode object; nothing in this class removes entries, so each wrapper lives as
     * long as the adapter.
     */
    private val wrapped = HashMap<ActionModeBase, ActionMode>()

    fun wrap(mode: ActionModeBase): ActionMode = wrapped.getOrPut(mode) { WrappedMode(mode) }

    private class WrappedMode(val mode: ActionModeBase) : ActionMode() {
        private var customView: android.view.View? = null
        private var subtitle: CharSequence? = null

        override fun setTitle(title: CharSequence?) {
            mode.title = title
        }

        override fun setTitle(resId: Int) {}

        override fun setSubtitle(subtitle: CharSequence?) {
            this.subtitle = subtitle
        }

        override fun setSubtitle(resId: Int) {}

        override fun setCustomView(view: android.view.View?) {
            customView = view
        }

        override fun invalidate() {}

        override fun finish() {
            mode.finish()
        }

        /**
         * No menu or inflater is offered; callers asking for them get null.
         */
        override fun getMenu(): Menu? = null

        override fun getTitle(): CharSequence? = mode.title

        override fun getSubtitle(): CharSequence? = subtitle

        override fun getCustomView(): android.view.View? = customView

        override fun getMenuInflater(): android.view.MenuInflater? = null
    }
}
