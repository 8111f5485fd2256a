/*
 * Toolbar view with a back button, a title, a text action, a divider line and two right-hand
 * icons, configured from XML attributes and changed later through setters. The constructor
 * inflates the layout, reads the styled attributes, and tints icons with the given colors or the
 * theme's colorOnSurface. It recycles the attribute array at the end. The back button finishes the
 * hosting activity unless backClickListener is set.
 */
package com.telrilix.securebrowser.widget

import util.hide
import util.show

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.telrilix.securebrowser.R

class CustomToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    private val backButton: ImageView
    private val titleView: TextView
    private val textFunView: TextView
    var backClickListener: (() -> Unit)? = null
    private val lineView: View
    private val farRightMenu: ImageView
    private val right2Icon: ImageView

    /** The first action button, left of the far-right one (hidden until shown). */
    val primaryAction: ImageView
        get() = right2Icon

    /** The far-right action button (hidden until shown). */
    val secondaryAction: ImageView
        get() = farRightMenu
    private var showLine = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_toolbar_common, this, true)

        // Attributes are read by raw index, so each index must match that attribute's position in
        // the CustomToolbar styleable.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar)

        // 获取自定义属性
        val titleText = a.getString(7)
        val titleTextSize = a.getDimension(
            9,
            context.resources.getDimension(R.dimen.dimen_text_standard)
        )
        val titleTextColor = a.getColor(
            8,
            ContextCompat.getColor(context, R.color.color_primary)
        )
        showLine = a.getBoolean(2, false)

        // 返回按钮
        backButton = findViewById(R.id.backImg)
        // Index 0 picks the back icon, falling back to a fixed resource id when the attribute is
        // absent.
        backButton.setImageResource(
            a.getResourceId(
                0, 2131689547
            )
        )
        val typedValue1 = TypedValue()
        context.theme.resolveAttribute(R.attr.colorOnSurface, typedValue1, true)

        // SRC_IN paints the icon's shape in a single color: attribute 1 or, failing that,
        // colorOnSurface.
        backButton.setColorFilter(
            a.getColor(1, typedValue1.data),
            PorterDuff.Mode.SRC_IN
        )

        titleView = findViewById(R.id.titleText)
        textFunView = findViewById(R.id.titleTextFun)
        lineView = findViewById(R.id.line)
        lineView.isVisible = showLine

        titleText?.let { setTitle(it) }
        titleView.apply {
            // getDimension returns pixels while setTextSize(float) takes sp, so dividing by
            // scaledDensity converts between them. For example, 48px at a scaled density of 3.0
            // becomes 16sp.
            setTextSize(titleTextSize / resources.displayMetrics.scaledDensity)
            setTextColor(titleTextColor)
        }

        farRightMenu = findViewById(R.id.farRightMenu)
        val iconResId = a.getResourceId(3, 0)
        // A zero resource id means the attribute is unset, so the layout's own image is kept.
        if (iconResId != 0) {
            farRightMenu.setImageResource(iconResId)
        }
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.colorOnSurface, typedValue, true)

        val iconTint = a.getColor(4, typedValue.data)
        farRightMenu.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN)

        right2Icon = findViewById(R.id.right2Icon)
        val right1ResId = a.getResourceId(5, 0)
        if (right1ResId != 0) {
            right2Icon.setImageResource(right1ResId)
        }
        val typedValue2 = TypedValue()
        context.theme.resolveAttribute(R.attr.colorOnSurface, typedValue2, true)
        val right1Tint = a.getColor(6, typedValue2.data)
        right2Icon.setColorFilter(right1Tint, PorterDuff.Mode.SRC_IN)

        // With no listener, an activity context that is not finishing is finished. Otherwise the
        // listener runs. If the listener is null and the context is not a live activity, the tap
        // does nothing.
        backButton.setOnClickListener {
            if (backClickListener == null && context is Activity && !context.isFinishing) {
                context.finish()
            } else {
                backClickListener?.invoke()
            }
        }

        // This must stay last, because every attribute read above needs the array and it cannot be
        // used after recycle.
        a.recycle()
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
    }

    fun getTitle(): CharSequence {
        return titleView.text
    }

    fun setBackButtonClickListener(listener: () -> Unit) {
        backClickListener = listener
    }

    fun setBackImageResource(resId: Int) {
        backButton.setImageResource(resId)
    }

    /**
     * null hides the icon, and any other id shows it with that image.
     */
    fun setFarRightMenuImageResource(resId: Int?) {
        farRightMenu.run {
            resId?.let {
                show()
                setImageResource(it)
            } ?: hide()
        }
    }

    /**
     * Unlike the far-right setter, this one always shows the icon.
     */
    fun setRight2IconImageResource(resId: Int) {
        right2Icon.run {
            setImageResource(resId)
            show()
        }
    }

    fun setShowLine(showLine: Boolean) {
        this.showLine = showLine
        lineView.isVisible = this.showLine
    }

    fun setFarRightMenuClick(onClick: () -> Unit) {
        farRightMenu.setOnClickListener { onClick() }
    }

    /**
     * null hides the text action, and any other value shows it with that text.
     */
    fun setTextFunText(title: String?) {
        textFunView.run {
            title?.let {
                show()
                text = it
            } ?: hide()
        }
    }

    /**
     * Each click setter replaces the previous listener on its view.
     */
    fun setTextFunClick(onClick: () -> Unit) {
        textFunView.setOnClickListener { onClick() }
    }

    fun setRight2IconClick(onClick: () -> Unit) {
        right2Icon.setOnClickListener { onClick() }
    }
}
