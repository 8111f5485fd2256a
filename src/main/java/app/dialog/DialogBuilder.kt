/*
 * Wraps DialogX's CustomDialog so alignment can be set as a plain number and the bound view can
 * get rounded corners. Numeric alignment goes through align, which maps to CustomDialog.ALIGN by
 * ordinal. style holds an alignment that refresh applies before redrawing. The corner radius sits
 * in a field and is put on the custom view only when DialogX shows or refreshes the dialog. The
 * companion either shows at once or only builds.
 */
package app.dialog

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * The app's custom dialog: a DialogX CustomDialog whose content comes from an OnBindView. The
 * binder may be typed for this class or for any BaseDialog; DialogX hands it this dialog.
 */
open class DialogBuilder(onBindView: OnBindView<out BaseDialog>?) :
    CustomDialog(onBindView as OnBindView<CustomDialog>?) {

    /**
     * The alignment as the code stores it: CustomDialog.ALIGN's ordinal + 1 (7 = BOTTOM_CENTER),
     * 0 for none.
     */
    @get:JvmName("getAlignMode")
    @set:JvmName("setAlignMode")
    var align: Int
        get() = getAlign()?.let { it.ordinal + 1 } ?: 0
        set(value) {
            // Maps back by index, so 1 is ALIGN.values()[0]; a negative value or one above the
            // constant count throws ArrayIndexOutOfBoundsException.
            setAlign(if (value == 0) null else ALIGN.values()[value - 1])
        }

    /** Corner radius of the bound view in dp; 0 leaves the view as its layout draws it. */
    var cornerRadius = 0

    /** The colour laid behind the dialog (DialogX's mask colour). */
    var backgroundColor: Int
        get() = getMaskColor()
        set(value) {
            setMaskColor(value)
        }

    /** Whether a tap outside the dialog closes it (DialogX's cancelable). */
    @get:JvmName("isCancelableFlag")
    @set:JvmName("setCancelableFlag")
    var isCancelable: Boolean
        get() = isCancelable()
        set(value) {
            setCancelable(value)
        }

    /** Whether a tap outside the dialog closes it. */
    var autoDismiss: Boolean
        get() = isCancelable
        set(value) {
            setCancelable(value)
        }

    /** Whether the user has to pick one of the dialog's actions: outside taps do not close it. */
    var isActionRequired: Boolean
        get() = !isCancelable
        set(value) {
            // Inverse of autoDismiss: true here stores cancelable false.
            setCancelable(!value)
        }

    /** The alignment to apply on the next [refresh] (as [align] takes it); 0 keeps the current one. */
    @JvmField
    var style = 0

    /** Applies [style], then redraws the dialog. */
    fun refresh() {
        // style is not cleared, so every later refresh sets the same alignment again until style
        // is set back to 0.
        if (style != 0) align = style
        refreshUI()
    }

    /** The lifecycle callback, as the callers that name it so set it. */
    fun setDismissCallback(callback: com.kongzue.dialogx.interfaces.DialogLifecycleCallback<CustomDialog>) {
        setDialogLifecycleCallback(callback)
    }

    /**
     * Both refresh paths end by reapplying the radius, so the outline goes on whatever custom view
     * DialogX holds after its own work.
     */
    override fun refreshUI() {
        super.refreshUI()
        applyCornerRadius()
    }

    override fun onShow(dialog: CustomDialog) {
        super.onShow(dialog)
        applyCornerRadius()
    }

    /**
     * Does nothing before a view is bound or while cornerRadius is 0 or below, and then leaves any
     * earlier outline in place.
     */
    private fun applyCornerRadius() {
        val view = customView ?: return
        if (cornerRadius <= 0) return
        // The converted radius is captured here, so a later change to cornerRadius needs another
        // refresh or show.
        val radius = dip2px(cornerRadius.toFloat()).toFloat()
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                // Width and height are read whenever the outline is rebuilt, so the rounded rect
                // follows the view's current size.
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        // Without clipping the outline would only shape the shadow; with it the content is cut to
        // the rounded rect.
        view.clipToOutline = true
    }

    companion object {
        /** Builds the dialog and shows it at once. */
        @JvmStatic
        fun show(onBindView: OnBindView<out BaseDialog>?): DialogBuilder {
            // show and create both return a dialog that is already showing; build is the one to
            // use when settings must be in place first.
            val dialog = DialogBuilder(onBindView)
            dialog.show()
            return dialog
        }

        /** Builds the dialog and shows it at once; the caller then sets it up. */
        @JvmStatic
        fun create(onBindView: OnBindView<out BaseDialog>?): DialogBuilder = show(onBindView)

        /** Builds the dialog without showing it; the caller sets it up, then calls show(). */
        @JvmStatic
        fun build(onBindView: OnBindView<out BaseDialog>?): DialogBuilder = DialogBuilder(onBindView)
    }
}
