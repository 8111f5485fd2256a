// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase), not the library itself: written for
// this project. A layer over the whole activity that dims it, leaves a hole over the focused view
// and shows a custom view (or a plain title) on top.
package me.toptas.fancyshowcase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import me.toptas.fancyshowcase.internal.AndroidProperties
import me.toptas.fancyshowcase.internal.FancyImageView
import me.toptas.fancyshowcase.internal.Properties
import kotlin.math.hypot

@SuppressLint("ViewConstructor")
class FancyShowCaseView @JvmOverloads constructor(
    val activity: Activity,
    val props: Properties = Properties(),
    val androidProps: AndroidProperties = AndroidProperties(),
) : FrameLayout(activity) {

    private val imageView = FancyImageView(activity)
    private var root: ViewGroup? = null
    private val preferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Shows the showcase after [Properties.delayMillis]. One that has a fancyId and was shown
     * before is skipped (the dismiss listener hears onSkipped); so is one while another showcase
     * is up.
     */
    fun show() {
        val id = props.fancyId
        if (id != null && isShownBefore()) {
            props.dismissListener?.onSkipped(id)
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({ attach() }, props.delayMillis)
    }

    fun isShownBefore(): Boolean {
        val id = props.fancyId ?: return false
        return preferences.getBoolean(id, false)
    }

    /** Closes the showcase and tells the dismiss listener. */
    fun hide() {
        val exit = androidProps.exitAnimation
        if (exit != null && root != null) {
            exit.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                override fun onAnimationStart(animation: android.view.animation.Animation?) {}
                override fun onAnimationRepeat(animation: android.view.animation.Animation?) {}
                override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                    removeView()
                }
            })
            startAnimation(exit)
        } else {
            removeView()
        }
        props.dismissListener?.onDismiss(props.fancyId)
    }

    /** Takes the showcase off the screen without telling anyone. */
    fun removeView() {
        root?.removeView(this)
        root = null
    }

    private fun attach() {
        if (activity.isFinishing || root != null) return
        val decor = activity.window.decorView as ViewGroup
        if (decor.findViewWithTag<View>(TAG) != null) return
        tag = TAG
        isClickable = !props.passTouchesThrough
        fitsSystemWindows = props.fitsSystemWindows

        props.focusTarget?.let { target ->
            val location = IntArray(2)
            target.getLocationInWindow(location)
            imageView.centerX = location[0] + target.width() / 2
            imageView.centerY = location[1] + target.height() / 2
            imageView.radius = (hypot(target.width().toDouble(), target.height().toDouble()) / 2 * props.focusCircleRadiusFactor).toInt()
            imageView.rectWidth = target.width()
            imageView.rectHeight = target.height()
            imageView.focusShape = props.focusShape
        }
        imageView.setBgColor(props.backgroundColor)
        imageView.setFocusAnimationMaxValue(props.focusAnimationMaxValue)
        imageView.setFocusAnimationStep(props.focusAnimationStep)
        imageView.setFocusAnimationEnabled(props.focusAnimationEnabled)
        imageView.setFocusBorderColor(props.focusBorderColor)
        imageView.setFocusBorderSize(props.focusBorderSize)
        imageView.setRoundRectRadius(props.roundRectRadius)
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        if (props.customViewRes != 0) {
            val custom = LayoutInflater.from(activity).inflate(props.customViewRes, this, false)
            addView(custom)
            props.viewInflateListener?.onViewInflated(custom)
        } else {
            addView(titleView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        decor.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root = decor
        val enter = androidProps.enterAnimation
        if (enter != null) {
            startAnimation(enter)
        } else if (props.animationDuration > 0) {
            alpha = 0f
            animate().alpha(1f).setDuration(props.animationDuration.toLong()).start()
        }
        props.fancyId?.let { preferences.edit().putBoolean(it, true).apply() }
    }

    private fun titleView(): TextView {
        val text = TextView(activity)
        if (props.titleStyle != 0) text.setTextAppearance(props.titleStyle)
        androidProps.typeface?.let { text.typeface = it }
        if (props.titleSize != -1) text.setTextSize(props.titleSizeUnit, props.titleSize.toFloat())
        text.gravity = props.titleGravity
        text.text = androidProps.spannedTitle ?: props.title
        return text
    }

    private fun isInFocus(rawX: Float, rawY: Float): Boolean {
        val target = props.focusTarget ?: return false
        val location = IntArray(2)
        target.getLocationInWindow(location)
        return rawX >= location[0] && rawX <= location[0] + target.width() &&
            rawY >= location[1] && rawY <= location[1] + target.height()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            if (props.touchOnFocusEnabled && isInFocus(event.rawX, event.rawY)) {
                // The touch goes on to the focused view below.
                if (props.closeOnTouch) hide()
                return false
            }
            if (props.closeOnTouch) hide()
        }
        return !props.passTouchesThrough
    }

    companion object {
        private const val PREF_NAME = "PrefShowCaseView"
        const val TAG = "ShowCaseViewTag"
    }
}
