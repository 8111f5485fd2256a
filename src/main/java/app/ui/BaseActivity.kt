/*
 * Base activity that runs a fixed sequence of overridable hooks from onCreate and uses the
 * lifecycle scope as its own coroutine scope. A subclass either returns a layout id or builds the
 * view itself in createContentView. When the view is null, setContentView is skipped and the later
 * hooks still run.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * The single base activity. onCreate runs the hooks in this order: setupWindow, the content view
 * (createContentView, by default the getLayoutId layout), initStatusBar, onContentReady and
 * onCreateContent. Coroutines launched on the activity are cancelled when it is destroyed.
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Read from lifecycleScope on every access, so launch called on this activity uses that
     * scope's job and dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    /** The content layout; 0 means no layout resource. */
    open fun getLayoutId(): Int = 0

    /** The content view; null leaves the window without content. */
    open fun createContentView(): View? {
        val layoutId = getLayoutId()
        // Without this check, inflate would be asked for resource 0, which cannot be resolved.
        if (layoutId == 0) return null
        // Inflated with no parent; setContentView attaches it afterwards.
        return layoutInflater.inflate(layoutId, null, false)
    }

    /** Window flags applied before the content view is set. */
    open fun setupWindow() {}

    /** Status and navigation bar styling, applied once the content view is set. */
    open fun initStatusBar() {}

    /** Whether the layout holds a toolbar whose back button closes this screen. */
    open fun hasToolbar(): Boolean = true

    /** Called once the content view is set, before onCreateContent. */
    open fun onContentReady() {}

    /** Fills the screen. */
    open fun onCreateContent(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first, so the AppCompat setup is done before any hook touches the
        // window or views.
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, because some of them can no
        // longer be requested once content is set.
        setupWindow()
        val contentView = createContentView()
        if (contentView != null) {
            setContentView(contentView)
        }
        // Runs after the content step, whether or not a view was made.
        initStatusBar()
        onContentReady()
        // Only this last hook receives the saved state; the earlier hooks do not see it.
        onCreateContent(savedInstanceState)
    }
}
