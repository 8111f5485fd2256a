/*
 * Lets fragments reach the toolbar view of their host activity, which may be null.
 */
package app.settings

import android.view.View

/**
 * A host activity that shows a toolbar above its fragments.
 */
interface ToolbarActivity {
    fun getToolbar(): View?
}
