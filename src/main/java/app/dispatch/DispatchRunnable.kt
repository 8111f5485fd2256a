/*
 * Pairs one target object with an integer task code so that a single Runnable class can carry many
 * unrelated small jobs. The constructors fix the code and store or build the target. run()
 * switches on the code and casts the target to the type that job expects. The ImmersionBar helpers
 * and drainQueue read the same target field, so each works only when the instance was built with a
 * matching target. Code 8 schedules a new code 7 instance whose target is this runnable, which
 * chains a delayed step after the exit animation.
 */
package app.dispatch

import api.ApiConnection
import api.RequestContext
import api.SignInHandler

import app.dispatch2.ConnectionTask
import app.dispatch2.ReferenceHolder

import builder.AlertDialogBuilder

import com.google.android.gms.common.ConnectionResult

import dialog.AnchoredDialog
import dialog.DismissCallback
import dialog.InputDialogImpl
import dialog.InputFocusTask
import dialog.TipAnimator
import dialog.TipDialog
import dialog.TipDialogImpl

import androidx.customview.widget.ViewDragHelper

import future.TaskFuture

import input.ViewStateCache

import launch.ActivityLauncher

import logging.LogHelper

import menu.PopupListView

import progress.ProgressListeners
import progress.ProgressUpdate

import ref.TrackedReference

import app.search.adapter.SuggestionRecyclerAdapter

import android.app.Activity
import android.app.DialogFragment
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.gyf.immersionbar.OSUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout

import java.lang.ref.ReferenceQueue
import java.util.concurrent.CopyOnWriteArrayList

import razerdp.blur.BlurImageView

/** Runs one of several small tasks on [target], selected by [taskType]. */
class DispatchRunnable : Runnable {
    /**
     * Selects the branch of run(). It is set once in a constructor and never reassigned.
     */
    @JvmField
    val taskType: Int
    /**
     * The object the selected job works on. Its required type depends on taskType, and a target of
     * the wrong type fails at the cast in run().
     */
    @JvmField
    var target: Any? = null

    /**
     * General constructor: the caller chooses the code and must pass a target of the type that
     * branch of run() casts to.
     */
    constructor(target: Any?, type: Int) {
        this.taskType = type
        this.target = target
    }

    /**
     * The context argument is not stored; only the builder becomes the target.
     */
    constructor(context: RequestContext, builder: AlertDialogBuilder) {
        this.taskType = 14
        this.target = builder
    }

    /**
     * Builds an ImmersionBar helper for an activity or for either kind of fragment and stores it
     * under code 21. Any other argument leaves target null, so the bar helpers below return
     * without work.
     */
    constructor(target: Any?) {
        this.taskType = 21
        when (target) {
            is Activity -> {
                if (this.target == null) {
                    this.target = ImmersionBar.with(target)
                }
            }

            is Fragment -> {
                if (this.target == null) {
                    this.target = if (target is androidx.fragment.app.DialogFragment) {
                        ImmersionBar.with(target)
                    } else {
                        ImmersionBar.with(target)
                    }
                }
            }

            is android.app.Fragment -> {
                if (this.target == null) {
                    this.target = if (target is DialogFragment) {
                        ImmersionBar.with(target)
                    } else {
                        ImmersionBar.with(target)
                    }
                }
            }
        }
    }

    /**
     * The code 29 has no branch of its own in run(), so it reaches the else branch, which
     * refreshes this popup. The configuration is not kept.
     */
    constructor(target: razerdp.basepopup.BasePopupWindow, newConfig: Configuration) {
        this.taskType = 29
        this.target = target
    }

    fun resetIfAttached() {
        val helper = this.target as ImmersionBar?
        if (helper != null && helper.barParams.barEnable) {
            helper.barParams.javaClass
        }
    }

    /**
     * The target must be an ImmersionBar or null. With null it does nothing; otherwise it
     * reapplies the bar settings through init() and then calls resetIfAttached().
     */
    fun restoreBar() {
        val helper = this.target as ImmersionBar?
        if (helper != null) {
            // Outside EMUI 3.x, init() runs at once; on EMUI 3.x every branch runs it as well.
            if (!OSUtils.isEMUI3_x()) {
                helper.init()
            } else if (helper.barParams.barEnable && helper.barParams.navigationBarWithKitkatEnable) {
                helper.init()
            } else {
                helper.init()
            }
            resetIfAttached()
        }
    }

    /**
     * Clearing the reference makes later calls to restoreBar and refreshBar see null and return
     * without work.
     */
    fun release() {
        val helper = this.target as ImmersionBar?
        if (helper != null) {
            this.target = null
        }
    }

    /**
     * Example: with the bar enabled on a device that is not EMUI 3.x and barHide equal to
     * FLAG_SHOW_BAR, the method returns before init(); any other barHide value reaches init().
     */
    fun refreshBar() {
        val helper = target as ImmersionBar? ?: return
        // Nothing is applied unless the bar is enabled.
        if (helper.barParams.barEnable) {
            // On EMUI 3.x with navigationBarWithEMUI3Enable set, init() runs whatever barHide
            // holds.
            if (OSUtils.isEMUI3_x() && helper.barParams.navigationBarWithEMUI3Enable) {
                helper.init()
            } else {
                val bVar = helper.barParams
                // When the bar is to be shown (FLAG_SHOW_BAR), init() is skipped.
                if (bVar.barHide == BarHide.FLAG_SHOW_BAR) {
                    return
                }
                helper.init()
            }
        }
    }

    // Runs the executor's queued tasks on this thread until the queue is empty,
    // restoring the interrupt flag afterwards.
    fun drainQueue() {
        // started records that this call has already claimed the executor, so the state check and
        // the runCount increment happen once per call, not once per task.
        var started = false
        var interrupted = false
        try {
            while (true) {
                val executor = this.target as SequentialExecutor
                val runnable = synchronized(executor.queue) {
                    if (!started) {
                        // This method sets state 4 while it drains. Finding 4 already set means
                        // another drain is in progress, so this call returns without polling.
                        if (executor.state == 4) {
                            return
                        }
                        executor.runCount += 1L
                        executor.state = 4
                        started = true
                    }
                    // Taking the next task and resetting state to 1 when the queue is empty happen
                    // inside the same synchronized block as the state check.
                    val next = executor.queue.poll() as Runnable?
                    if (next == null) {
                        executor.state = 1
                        return
                    }
                    next
                }
                // Thread.interrupted() clears the flag before each task, so an interrupt does not
                // carry into the next task. The accumulated value is restored in finally.
                interrupted = interrupted or Thread.interrupted()
                try {
                    runnable.run()
                } catch (e: RuntimeException) {
                    runnable.toString()
                    LogHelper.log("SequentialExecutor")
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }

    /**
     * Each branch casts target to the type it needs, so the constructor used and the code chosen
     * must agree.
     */
    override fun run() {
        when (this.taskType) {
            0 -> {
                // Code 0 takes the callback's reference and sets it to null in one step. The
                // callback is removed from the handler only if the reference was still set.
                val e = target as ActivityLauncher
                if ((e.callback as PendingCallback).reference.getAndSet(null) != null) {
                    (e.handler as Handler).removeCallbacks(e.callback as PendingCallback)
                }
            }
            // Code 1 drains the executor. If an Error escapes, state is reset to 1 under the queue
            // lock before the Error is rethrown, so the executor is not left in the draining
            // state.
            1 -> {
                try {
                    drainQueue()
                } catch (e2: Error) {
                    synchronized((target as SequentialExecutor).queue) {
                        (target as SequentialExecutor).state = 1
                    }
                    throw e2
                }
            }
            2 -> {
                (target as TaskFuture<*>).cancel(true)
            }
            3 -> {
                val holder = target as ReferenceHolder
                holder.value = null
                holder.source = null
            }
            // Code 4 hides the dialog root, removes the layout listener and dismisses the owner.
            // The listener is removed from the stored tree observer or, if none was stored, from
            // the anchor view's current observer.
            4 -> {
                val callback = target as DismissCallback
                val boxRoot: DialogXBaseRelativeLayout? = callback.impl.boxRoot
                boxRoot?.setVisibility(View.GONE)
                val impl = callback.impl
                val anchoredDialog = impl.owner
                val listener = anchoredDialog.layoutListener
                if (listener != null) {
                    val observer = anchoredDialog.treeObserver
                    if (observer != null) {
                        AnchoredDialog.removeLayoutListener(observer, listener)
                    } else {
                        val anchor = impl.anchorView
                        if (anchor != null) {
                            AnchoredDialog.removeLayoutListener(anchor.viewTreeObserver, impl.owner.layoutListener)
                        }
                    }
                    // The two fields are cleared only when a listener was present, while dismiss()
                    // below runs in every case.
                    val owner = impl.owner
                    owner.layoutListener = null
                    owner.treeObserver = null
                }
                impl.owner.dismiss()
            }
            // Code 5 focuses the input field, shows the soft keyboard for it and moves the caret
            // to the end. A null field skips all of this.
            5 -> {
                val u2 = target as InputFocusTask
                val editText: View? = u2.impl.editText
                if (editText != null) {
                    editText.requestFocus()
                    u2.impl.editText.isFocusableInTouchMode = true
                    val impl = u2.impl
                    (impl.editText.context.getSystemService("input_method") as InputMethodManager).showSoftInput(impl.editText, 0)
                    val field = u2.impl.editText
                    // Selecting at text.length, for example 5 for a five-character text, puts the
                    // caret after the last character.
                    field.setSelection(field.text.length)
                    u2.impl.owner.javaClass
                }
            }
            // Code 6 hides the input dialog's root if there is one, then dismisses its owner.
            6 -> {
                val e2 = target as InputDialogImpl
                val dialogImg = e2.boxRoot
                dialogImg?.setVisibility(View.GONE)
                e2.owner.dismiss()
            }
            // Code 7's target is the DispatchRunnable posted by code 8, and that runnable's target
            // is the TipDialogImpl. This marks that tip as dismissing.
            7 -> {
                ((target as DispatchRunnable).target as TipDialogImpl).tipDialog.isDismissing = true
                if (TipDialog.tipList != null) {
                    // The copy gives a fixed snapshot to iterate. Example: with three tips of
                    // which two are marked dismissing, the loop returns and none is dismissed.
                    // When the third tip's delay ends, all three are dismissed together.
                    val list = CopyOnWriteArrayList(TipDialog.tipList)
                    // Only clean up once every tip in the list is being dismissed.
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        if (!(iterator.next() as TipDialog).isDismissing) {
                            return
                        }
                    }
                    for (tip in list) {
                        (tip as TipDialog).dismiss()
                    }
                }
            }
            // Code 8 creates the exit animator on first use and starts it. It then schedules the
            // code 7 step after the dialog's exit delay.
            8 -> {
                val e3 = target as TipDialogImpl
                val tip = e3.tipDialog
                if (tip.animator == null) {
                    tip.animator = TipAnimator(e3, 3)
                }
                tip.animator!!.start(tip.animationTarget)
                // Posting to the main looper runs the code 7 step on the main thread, whatever
                // thread runs this branch.
                Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(this, 7), e3.getExitDelay(null))
            }
            // Code 9 scrolls the suggestion list back to its first item.
            9 -> {
                (target as SuggestionRecyclerAdapter).holder.scrollToPosition(0)
            }
            10 -> {
                val blurImageView = target as BlurImageView
                blurImageView.start(0)
            }
            11 -> {
                (target as ApiConnection).refresh()
            }
            12 -> {
                val client = ((target as ConnectionTask).connection as ApiConnection).client
                // Code 12 disconnects the client of the task's connection, using a message that
                // names the client's class.
                client.disconnect("${client.javaClass.name} disconnecting because it was signed out.")
            }
            13 -> {
                (target as SignInHandler).listener.reportFailure(ConnectionResult(4))
            }
            14 -> throw NullPointerException()
            // Code 15: if the view lacks focus, it requests focus in the way that suits touch
            // mode. The keyboard is then shown for the descendant that took focus, or for the view
            // itself if none did.
            15 -> {
                var focusView = target as View
                if (!focusView.hasFocus()) {
                    ViewStateCache.cache
                    if (focusView.isInTouchMode) {
                        focusView.requestFocusFromTouch()
                    } else {
                        focusView.requestFocus()
                    }
                    val focused = focusView.findFocus()
                    if (focused != null) {
                        focusView = focused
                    }
                }
                (focusView.context.getSystemService("input_method") as InputMethodManager?)?.showSoftInput(
                    focusView,
                    1
                )
            }
            16 -> {
                // Code 16 clicks the text field's end icon, then jumps its drawables to their
                // current state so that no state-change animation plays.
                val iconView: View = (target as TextInputLayout).findViewById(com.google.android.material.R.id.text_input_end_icon)
                iconView.performClick()
                iconView.jumpDrawablesToCurrentState()
            }
            17 -> {
                val pager = target as ViewPager
                pager.requestLayout()
            }
            18 -> {
                val l = target as MotionLayout
                l.setTransitionState(l.transitionState)
            }
            19 -> {
                // Executes the pending rebind, or waits until the root view is attached again.
                synchronized(this) {
                }
                // When the root is detached, the shared listener is removed before it is added
                // again, so repeated runs leave at most one registration.
                if (!(target as androidx.databinding.ViewDataBinding).root.isAttachedToWindow) {
                    val root = (target as androidx.databinding.ViewDataBinding).root
                    val listener = RebindOnAttach.listener
                    root.removeOnAttachStateChangeListener(listener)
                    (target as androidx.databinding.ViewDataBinding).root.addOnAttachStateChangeListener(listener)
                } else {
                    val databinding = target as androidx.databinding.ViewDataBinding
                    // A call made while bindings run requests a rebind instead of running them again.
                    databinding.executePendingBindings()
                }
            }
            20 -> {
                // Code 20 calls onStart() on the Glide request manager, which resumes its
                // requests.
                val u = target as com.bumptech.glide.RequestManager
                u.onStart()
            }
            21 -> {
                val helper = target as ImmersionBar?
                if (helper != null) {
                    throw NullPointerException()
                }
            }
            22 -> {
                (target as ViewDragHelper).abort()
            }
            23 -> {
                // Code 23 clears isPosted before it decides between settling again and setting the
                // final state.
                val f = target as sheet.SettleTracker
                f.isPosted = false
                val bottomSheetBehavior = f.behavior as BottomSheetBehavior<*>
                val dragHelper = f.dragHelper
                // While the drag helper is still settling, the same target state is passed to
                // settle() again; otherwise it is applied only while the sheet is settling.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    // While continueSettling(true) reports that movement remains, settle() is
                    // called again with the same target state.
                    f.settle(f.targetState)
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_SETTLING) {
                    bottomSheetBehavior.state = f.targetState
                }
            }
            24 -> {
                // Hands every reference the collector enqueues to the launcher until the thread is
                // interrupted.
                val a = target as ActivityLauncher
                // Code 24 runs until the thread is interrupted.
                a.javaClass
                while (true) {
                    try {
                        while (true) {
                            // remove() blocks until the collector enqueues a reference. The inner
                            // loop never ends on its own, so an interrupt is the only exit; the
                            // flag is then restored and the thread returns.
                            a.onReferenceCleared((a.referenceQueue as ReferenceQueue<*>).remove() as TrackedReference)
                        }
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        return
                    }
                }
            }
            25 -> {
                // Code 25 reports download progress to the listener registered for the body's URL,
                // and removes that listener once the download is done.
                val update = target as ProgressUpdate
                val body = update.body
                val tracker = body.tracker
                val bytesRead = update.bytesRead
                val contentLength = body.responseBody.contentLength()
                tracker.javaClass
                val url = body.url
                val function = ProgressListeners.get(url)
                if (function != null) {
                    // Example: 512 of 2048 bytes gives 0.25 × 100 = 25 percent, and 2048 of 2048
                    // gives 100, which sets done. A content length of 0 with bytes read yields
                    // infinity, which toInt() turns into Int.MAX_VALUE, so done is also true.
                    val percent = (bytesRead * 1.0f / contentLength * 100.0f).toInt()
                    val done = percent >= 100
                    function.invoke(done, percent, bytesRead, contentLength)
                    if (done) {
                        ProgressListeners.remove(url)
                    }
                }
            }
            26 -> {
                // Code 26 clears the pending hover runnable and refreshes the list's drawable
                // state.
                val listView = this.target as PopupListView
                listView.hoverRunnable = null
                listView.drawableStateChanged()
            }
            27 -> {
                // Code 27 finds the first ActionMenuView child of the toolbar and closes its popup
                // menus. A toolbar without one is left unchanged.
                val menuView: ActionMenuView? = (target as Toolbar).children.firstOrNull { it is ActionMenuView } as ActionMenuView?
                if (menuView != null) {
                    menuView.dismissPopupMenus()
                }
            }
            28 -> {
                // Code 28 sets the paired view as the popup's content view.
                val g = target as Pair<razerdp.basepopup.BasePopupWindow, View>
                g.first.setContentView(g.second)
            }
            else -> {
                // Any code not listed above, including 29 from the configuration constructor,
                // updates the popup when the target is not null.
                val basePopupManager = target as razerdp.basepopup.BasePopupWindow?
                if (basePopupManager != null) {
                    // The position is recomputed and the popup updated only while it is showing and
                    // has a content view.
                    if (basePopupManager.isShowing && basePopupManager.contentView != null) {
                        basePopupManager.update()
                    }
                }
            }
        }
    }
}
