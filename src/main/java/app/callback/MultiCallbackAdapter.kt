/*
 * Lets one adapter object act as many unrelated listeners, where the integer kind and the
 * interface method being called decide how the untyped target is cast and driven. Secondary
 * constructors wrap a view or context in a binder object and fix its kind, while the kind-only
 * constructor builds a default target. Most callbacks forward into fields of the target: menu
 * closing and selection, delayed submenu opening in a cascading popup, showcase title layout,
 * window insets for a coordinator layout or sheet dialog, permission results, and OkHttp results
 * resumed into a coroutine continuation. No check comes before the casts, so a target that does
 * not match the kind or method fails with ClassCastException when the callback runs.
 */
package app.callback

import app.actionbar.AnimatedHost
import app.core.ContextHolder
import app.data.DefaultState
import app.drawable.DelayedInterval
import me.toptas.fancyshowcase.FocusShape
import app.browser.home.LoadPageAction
import app.browser.home.TextEditorBinder
import app.showcase.FocusGeometry
import app.update.ActionCallback
import app.layout.InsetsCoordinatorLayout
import me.toptas.fancyshowcase.OnViewInflateListener
import app.menu.ActionMenuItem
import app.menu.CascadingPopup
import app.menu.MenuBuilder
import app.menu.MenuBuilderCallback
import app.menu.MenuItemImpl
import app.menu.MenuPresenterCallback
import app.menu.PopupMenuInfo
import app.pager.PageChangeListener
import app.permission.PermissionState
import app.sheet.InsetsSheetCallback
import app.sheet.SheetDialog
import app.text.TextViewBinder
import app.util.DisplayUtils
import app.util.MenuPostRunnable
import app.util.TitleHolder
import app.util.TitleSource
import app.widget.ActionMenuPresenter
import app.widget.MenuCallbackSource
import app.widget.MenuViewCallback
import app.widget.OverflowMenuPresenter
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.widget.ActionMenuView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.util.ObjectsCompat
import androidx.core.util.Preconditions
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorUpdateListener
import androidx.core.view.WindowInsetsCompat
import com.hjq.permissions.OnPermissionCallback
import java.io.IOException
import kotlinx.coroutines.CancellableContinuation
import me.toptas.fancyshowcase.FancyShowCaseView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Shared callback implementation; [kind] selects which behaviour applies to [target].
 */
class MultiCallbackAdapter(var target: Any?, val kind: Int) :
    OnApplyWindowInsetsListener, ViewPropertyAnimatorUpdateListener, OnPermissionCallback,
    Callback, PageChangeListener, MenuCallbackSource, MenuPresenterCallback, MenuBuilderCallback,
    MenuViewCallback, OnViewInflateListener {
    /**
     * Both int arguments are ignored and the kind is always 25.
     */
    constructor(scanner: Any, unusedFirst: Int, unusedSecond: Int) : this(scanner, 25)
    /**
     * Kind 19 gets a null target, kind 29 gets a DelayedInterval of 500L, and every other kind
     * gets a DefaultState; for example, kind 3 yields a DefaultState target.
     */
    constructor(kind: Int) : this(
        when (kind) {
            19 -> null
            29 -> DelayedInterval(500L)
            else -> DefaultState()
        },
        kind
    )
    /**
     * Preconditions.checkNotNull throws NullPointerException with the given message before the
     * binder is built; this binder gets kind 24.
     */
    constructor(textView: TextView) : this(TextViewBinder(Preconditions.checkNotNull(textView, "textView cannot be null")), 24)
    /**
     * Wraps the EditText in a TextEditorBinder with kind 23.
     */
    constructor(editText: EditText) : this(Preconditions.checkNotNull(editText, "editText cannot be null").let { TextEditorBinder(it) }, 23)
    /**
     * Wraps the context in a ContextHolder built with false, with kind 20.
     */
    constructor(context: Context) : this(ContextHolder(context, false), 20)

    /**
     * All three page-change callbacks are empty, so page events are accepted and ignored.
     */
    override fun onPageScrolled(position: Int, offset: Float) {
    }

    /**
     * Hands a picked item on: kind 9 holds a plain function, any other kind an ActionCallback.
     */
    @Suppress("UNCHECKED_CAST")
    fun invoke(item: Any?): Any? = when (kind) {
        // Kind 9 must hold a one-argument function; any other kind must hold an ActionCallback or
        // the cast throws.
        9 -> (target as (Any?) -> Any?).invoke(item)
        else -> (target as ActionCallback).invoke(item)
    }

    /**
     * Returns a ResultTask that already carries its result; null passes through as a null result,
     * while a non-List argument throws ClassCastException.
     */
    fun toTask(o: Any?): ResultTask {
        val list = o as List<*>?
        val task = ResultTask()
        task.setResult(list)
        return task
    }

    /**
     * When the closing menu is an ActionMenuItem, the whole root menu chain is closed with false
     * first, and then the presenter's callback, if set, is told.
     */
    override fun onCloseMenu(menuBuilder: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menuBuilder is ActionMenuItem) menuBuilder.parentMenu.getRootMenu().close(false)
        (target as OverflowMenuPresenter).callback?.onCloseMenu(menuBuilder, allMenusAreClosing)
    }

    /**
     * Yields true only when a click listener exists and the owner's menu host reports the item
     * handled; a missing listener gives false.
     */
    override fun onMenuItemSelected(menuBuilder: MenuBuilder, menuItem: MenuItem?): Boolean =
        (target as ActionMenuView).mOnMenuItemClickListener?.let { (it as ActionMenuPresenter).owner.menuHost.onMenuItemSelected(menuItem) } == true

    /**
     * Hovering cancels every pending post, because a null token matches all messages, and then
     * schedules a submenu action for the hovered menu 200 ms later.
     */
    override fun onItemHoverEnter(menuBuilder: MenuBuilder, menuItemImpl: MenuItemImpl?) {
        with(target as CascadingPopup) {
            handler.removeCallbacksAndMessages(null)
            val length = showingMenus.size
            var index = 0
            while (length > index) {
                // Menus are matched by identity, not equality, and a menu that is not showing
                // posts nothing.
                if (menuBuilder === (showingMenus[index] as PopupMenuInfo).menu) {
                    // The following menu, if any, is handed to the delayed runnable
                    (if (index + 1 < showingMenus.size) showingMenus[index + 1] as PopupMenuInfo else null)
                        .also { next: PopupMenuInfo? ->
                            MenuPostRunnable(this@MultiCallbackAdapter, next, menuItemImpl, menuBuilder)
                                .let { handler.postAtTime(it, menuBuilder, SystemClock.uptimeMillis() + 200L) }
                        }
                    // Only the first matching menu is handled; the runnable was posted with
                    // menuBuilder as its token, so onItemHoverExit can cancel exactly it.
                    return
                }
                index++
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Forwarded only when a menu builder callback is set.
     */
    override fun onMenuModeChange(menuBuilder: MenuBuilder) {
        (target as ActionMenuView).mMenuBuilderCallback?.onMenuModeChange(menuBuilder)
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * Cancels only the runnables posted with this menu as token, so a pending action for another
     * menu stays queued.
     */
    override fun onItemHoverExit(menuBuilder: MenuBuilder, menuItemImpl: MenuItemImpl?) {
        (target as CascadingPopup).handler.removeCallbacksAndMessages(menuBuilder)
    }

    /**
     * The presenter's own root menu returns false without forwarding; other menus go to the
     * callback, and a null callback also gives false.
     */
    override fun onOpenSubMenu(menuBuilder: MenuBuilder): Boolean =
        menuBuilder.takeIf { (target as OverflowMenuPresenter).menu !== it }?.let { (target as OverflowMenuPresenter).callback?.onOpenSubMenu(it) } ?: false

    override fun onViewInflated(v: View) {
        // Both views must exist in the inflated layout, because the non-null assertions throw
        // otherwise.
        val textView = v.findViewById<TextView>(2131362125)!!
        val titleLayout = v.findViewById<RelativeLayout>(2131362087)!!
        with(target as FancyShowCaseView) {
            textView.setTextAppearance(props.titleStyle)
            androidProps.typeface?.let { textView.setTypeface(it) }
            // A title size of -1 means none was set, so the text keeps its style size.
            props.titleSize.takeIf { it != -1 }?.run { textView.setTextSize(props.titleSizeUnit, this.toFloat()) }
            titleLayout.gravity = props.titleGravity
            // Pushes the title below the status bar, although auto positioning further down
            // replaces this top margin.
            props.fitsSystemWindows.takeIf { it }?.run {
                (textView.layoutParams as RelativeLayout.LayoutParams).setMargins(0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0)
            }
            textView.text = androidProps.spannedTitle ?: props.title
            // Without auto text positioning the title keeps the layout set above.
            if (!props.autoTextPosition) return
            val presenter = FocusGeometry.of(this)
            // Integer division: a focus height of 201 gives a half size of 100.
            val halfSize = presenter.focusHeight / 2
            val focusTop = (presenter.focusCenterY.toDouble() - halfSize - 0.0).toFloat()
            val focusBottom = (presenter.focusCenterY.toDouble() + halfSize + 0.0).toFloat()
            var height = focusTop.toInt()
            val spaceBelow = presenter.screenHeight - focusBottom.toInt()
            // A rounded rectangle reaches half its height from the centre; other shapes use the
            // focus radius.
            val focusOffset = if (presenter.focusShape === FocusShape.ROUNDED_RECTANGLE) halfSize else presenter.focusRadius
            var topMargin = 0
            val bottomMargin: Int
            // Place the title in whichever area, above or below the focus, is larger
            if (height > spaceBelow) {
                // The title fills the space above the focus and keeps clear of it through a bottom
                // margin measured from the focus edge to the screen bottom.
                bottomMargin = presenter.screenHeight - (presenter.focusCenterY + focusOffset)
            } else {
                // Example: screen 2000, centre 500, focus height 200 gives top 400 and bottom 600,
                // so height above is 400 and space below is 1400; this branch sets height to 1600
                // and, for a rounded rectangle, top margin to 600.
                height = (presenter.screenHeight - focusTop).toInt()
                bottomMargin = 0
                topMargin = presenter.focusCenterY + focusOffset
            }
            (textView.layoutParams as RelativeLayout.LayoutParams).also {
                it.topMargin = topMargin
                it.bottomMargin = bottomMargin
                it.height = height
                // The params are set again so the view takes the changed margins and height.
                textView.layoutParams = it
            }
        }
    }

    /**
     * Each animation frame redraws the container's parent, so drawing that depends on the
     * container's animated position is refreshed.
     */
    override fun onAnimationUpdate(v: View) {
        ((target as AnimatedHost).containerView.parent as View).invalidate()
    }

    /**
     * Kind 2 handles a coordinator layout and any other kind a sheet dialog; both return the
     * insets unchanged.
     */
    override fun onApplyWindowInsets(v: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            2 -> (target as InsetsCoordinatorLayout).run {
                // Insets equal to the last ones are ignored, which avoids a repeated layout pass.
                if (!ObjectsCompat.equals(mLastInsets, windowInsetsCompat)) {
                    this.mLastInsets = windowInsetsCompat
                    val drawStatusBar = windowInsetsCompat != null && windowInsetsCompat.getSystemWindowInsetTop() > 0
                    this.mDrawStatusBarBackground = drawStatusBar
                    // The view skips drawing only when there is neither a status bar background to
                    // draw nor a background drawable.
                    this.setWillNotDraw(!drawStatusBar && background == null)
                    // Consumed insets are not handed to children.
                    if (!windowInsetsCompat!!.isConsumed) {
                        for (i in 0 until childCount) {
                            val childAt = getChildAt(i)
                            // Each fitting child's behaviour gets the insets; one that consumes them ends the pass.
                            if (ViewCompat.getFitsSystemWindows(childAt) && (childAt.layoutParams as CoordinatorLayout.LayoutParams).behavior?.onApplyWindowInsets(this, childAt, windowInsetsCompat)?.isConsumed == true) {
                                break
                            }
                        }
                    }
                    // Layout is requested only when the insets changed.
                    this.requestLayout()
                }
            }

            else -> with(target as SheetDialog) {
                // The previous insets callback is removed first, so at most one stays registered.
                insetsCallback?.run { behavior.callbacks.remove(this) }
                // Null insets leave the sheet with no insets callback.
                windowInsetsCompat?.run {
                    InsetsSheetCallback(sheetView, this).also { callback ->
                        insetsCallback = callback
                        callback.setWindow(this@with.getWindow())
                        // The contains check keeps the callback from being added twice.
                        behavior.run { if (!callbacks.contains(callback)) callbacks.add(callback) }
                    }
                }
            }
        }
        return windowInsetsCompat
    }

    /**
     * Kind 5 runs the default denial handling and then its action only while PermissionState is
     * not satisfied; other kinds always run the function target.
     */
    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        when (kind) {
            5 -> (target as LoadPageAction).run {
                super.onDenied(permissions, doNotAskAgain)
                if (!PermissionState.isSatisfied()) invoke()
            }

            else -> {
                super.onDenied(permissions, doNotAskAgain)
                (target as () -> Unit).invoke()
            }
        }
    }

    /**
     * The awaiting coroutine resumes by throwing this IOException.
     */
    override fun onFailure(call: Call, e: IOException) {
        (target as CancellableContinuation<Any>).resumeWith(kotlin.Result.failure(e))
    }

    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        when (kind) {
            5 -> (target as LoadPageAction).run {
                // The action runs exactly once on both paths: apply runs it and yields a non-null
                // value when satisfied and all permissions were granted, and otherwise the elvis
                // branch runs it.
                PermissionState.isSatisfied().takeIf { it && allGranted }?.apply { invoke() } ?: invoke()
            }

            else -> (target as () -> Unit).invoke()
        }
    }

    /**
     * The coroutine resumes with the Response, which still has to be closed by whoever receives
     * it.
     */
    override fun onResponse(call: Call, response: Response) {
        (target as CancellableContinuation<Any>).resumeWith(kotlin.Result.success(response))
    }

    /**
     * Kind 27 reads the title from a TitleSource and every other kind from a TitleHolder.
     */
    fun title(): String = when (kind) {
        27 -> (target as TitleSource).title
        else -> (target as TitleHolder).title
    }

    companion object {
        @JvmStatic
        fun requireBelowApi29() {
            Build.VERSION.SDK_INT.also {
                if (29 <= it) {
                    throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
                }
            }
        }
    }
}
