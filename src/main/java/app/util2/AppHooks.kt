/*
 * Bundles small callbacks for Glide, Gson, Firebase components, Play services dynamite loading,
 * androidx Function and razerdp popups into one class, where the kind passed to the constructor
 * selects what construct and create return. The other overrides behave the same for every kind:
 * apply returns its input, build makes a new RequestManager, and the BitmapPool methods allocate
 * on request and recycle on return, so no bitmap is pooled. Two helpers set a MediaExtractor or
 * MediaMetadataRetriever source from a ParcelFileDescriptor, and applyPopupLayoutParams adjusts a
 * popup window's cutout mode and fit-insets types. The static deleteEmojiAtCursor computes a range
 * around the cursor, widens it to cover whole EmojiSpans and deletes it inside one batch edit.
 */
package app.util2

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.Selection
import android.view.GestureDetector
import android.view.Gravity
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.arch.core.util.Function
import androidx.emoji2.text.EmojiSpan
import app.gesture.DoubleTapListener
import app.misc.GestureListener
import java.io.IOException
import java.io.Serializable
import java.util.ArrayDeque

/**
 * kind is fixed when the object is built, and only construct and create read it.
 */
class AppHooks(@JvmField val kind: Int) : Function<Any?, Any?>,
    com.google.android.gms.dynamite.DynamiteModule.VersionPolicy,
    com.google.gson.internal.ObjectConstructor<Any>,
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory,
    com.google.firebase.components.ComponentFactory<Any>,
    com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool {

    constructor(context: Context, listener: GestureListener) : this(4) {
        ViewConfiguration.get(context).getScaledTouchSlop()
        GestureDetector(context, DoubleTapListener(this, 0))
    }

    fun o(i: Int, serializable: Serializable?) {
    }

    /**
     * The second argument must be a ParcelFileDescriptor; any other value, null included, makes
     * the cast throw before setDataSource is reached.
     */
    @Throws(IOException::class)
    fun setExtractorSource(mediaExtractor: MediaExtractor, parcelFileDescriptor: Any?) {
        mediaExtractor.setDataSource((parcelFileDescriptor as ParcelFileDescriptor).getFileDescriptor())
    }

    override fun build(
        glide: com.bumptech.glide.Glide,
        lifecycle: com.bumptech.glide.manager.Lifecycle,
        treeNode: com.bumptech.glide.manager.RequestManagerTreeNode,
        context: Context
    ): com.bumptech.glide.RequestManager {
        // A new RequestManager is built on every call; nothing is cached here.
        return com.bumptech.glide.RequestManager(glide, lifecycle, treeNode, context)
    }

    override fun trimMemory(i: Int) {
    }

    /**
     * Identity function: the input comes back unchanged, null included.
     */
    override fun apply(obj: Any?): Any? {
        return obj
    }

    override fun construct(): Any {
        return when (kind) {
            // Kind 6 gives an empty ArrayDeque; every other kind gives LinkedTreeMap(true).
            6 -> ArrayDeque<Any>()
            else -> com.google.gson.internal.LinkedTreeMap<Any, Any>(true)
        }
    }

    override fun create(container: com.google.firebase.components.ComponentContainer): Any {
        // Only kind 11 gets its own branch; every other kind, 4 and 6 included, takes the second
        // branch.
        when (kind) {
            11 -> {
                // Both branches call container.get with i4.g_2 before building their result.
                container.get(i4.g_2::class.java)
                return j4.a_2(0)
            }

            else -> {
                container.get(i4.g_2::class.java)
                // The class object serves as the lock; the inner block takes it again, which works
                // because JVM monitors are reentrant.
                val lock = V2.t_2::class.java
                synchronized(lock) {
                    // both required properties are always set at this point
                    val flags = (1 or 2).toByte()
                    if (flags.toInt() != 3) {
                        val builder = StringBuilder()
                        if ((flags.toInt() and 1) == 0) {
                            builder.append(" enableFirelog")
                        }
                        if ((flags.toInt() and 2) == 0) {
                            builder.append(" firelogEventType")
                        }
                        throw IllegalStateException("Missing required properties:" + builder.toString())
                    }
                    // properties is built fresh and passed to c on the shared V2.t_2.a; the result
                    // is only cast to V2.r_2 and not kept, so a result of another type throws
                    // ClassCastException.
                    val properties = V2.p_2()
                    synchronized(lock) {
                        // The check and the assignment both happen under the lock, so V2.t_2.a is
                        // created once on first use and reused after that.
                        if (V2.t_2.a == null) {
                            V2.t_2.a = V2.s_2(0)
                        }
                        V2.t_2.a.c(properties) as V2.r_2
                    }
                }
                // The returned object is built independently of the locked block above.
                return g4.a_2(0)
            }
        }
    }

    fun setRetrieverSource(
        mediaMetadataRetriever: MediaMetadataRetriever,
        parcelFileDescriptor: Any?
    ) {
        mediaMetadataRetriever.setDataSource((parcelFileDescriptor as ParcelFileDescriptor).getFileDescriptor())
    }

    /**
     * Allocates a new bitmap of the requested width, height and config on every call; nothing
     * comes from a pool.
     */
    override fun get(
        i: Int,
        i2: Int,
        config: Bitmap.Config
    ): Bitmap {
        return Bitmap.createBitmap(i, i2, config)
    }

    fun applyPopupLayoutParams(
        layoutParams: ViewGroup.LayoutParams?,
        helper: razerdp.basepopup.BasePopupWindow?,
        overlayStatusbar: Boolean,
        cutoutGravity: Int
    ) {
        // Acts only on window layout params with a non-null popup; any other params, or a null
        // helper, leave everything unchanged.
        if (layoutParams is WindowManager.LayoutParams && helper != null) {
            val layoutParams2 = layoutParams as WindowManager.LayoutParams
            val i = Build.VERSION.SDK_INT
            // From API 28 the popup copies the cutout mode of its context's window, so it treats
            // the display cutout the same way that window does.
            if (i >= 28) {
                val activity = helper.context
                if (activity != null) {
                    layoutParams2.layoutInDisplayCutoutMode =
                        activity.window.attributes.layoutInDisplayCutoutMode
                }
            }
            var typeMask = layoutParams2.getFitInsetsTypes()
            if (overlayStatusbar) {
                razerdp.util.log.PopupLog.i("applyHelper  >>>  覆盖状态栏")
                if (i >= 28) {
                    // The gravity is compared with ==, so a combined value such as TOP or
                    // CENTER_HORIZONTAL (48 or 1, giving 49) does not count as TOP.
                    val b = cutoutGravity
                    // The extra call happens only on API 28+, when overlayStatusbar is true and cutoutGravity is
                    // TOP or BOTTOM.
                    if (b == Gravity.TOP || b == Gravity.BOTTOM) {
                        layoutParams2.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                }
            }
            // Status-bar and navigation-bar types are cleared whatever overlayStatusbar is.
            typeMask = typeMask and WindowInsets.Type.statusBars().inv()
            // Both bits are cleared with and-inv, so other inset types in the mask stay set; for
            // example, a mask of statusBars plus captionBar keeps only captionBar.
            layoutParams2.setFitInsetsTypes(typeMask and WindowInsets.Type.navigationBars().inv())
        }
    }

    override fun getDirty(
        i: Int,
        i2: Int,
        config: Bitmap.Config
    ): Bitmap {
        // Behaves exactly like get, because createBitmap always returns a new bitmap.
        return Bitmap.createBitmap(i, i2, config)
    }

    override fun clearMemory() {
    }

    // The pool keeps no bitmaps, so its size and multiplier do not matter.
    override fun getMaxSize(): Long = 0

    override fun setSizeMultiplier(sizeMultiplier: Float) {
    }

    override fun put(bitmap: Bitmap) {
        // Recycles the bitmap at once instead of keeping it, so callers must not use it after put.
        bitmap.recycle()
    }

    override fun selectModule(
        context: Context,
        str: String,
        versions: com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.IVersions
    ): com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult {
        // A fresh result is made for every call; localVersion always holds the value from
        // versions.zza.
        val result = com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult()
        val identifier: Int = versions.zza(context, str)
        result.localVersion = identifier
        // A nonzero identifier sets selection to -1 and skips versions.zzb. Otherwise selection becomes 1
        // only when versions.zzb returns nonzero, and stays as constructed when that is 0 too.
        if (identifier != 0) {
            result.selection = -1
        } else {
            result.remoteVersion = versions.zzb(context, str, true)
            if (result.remoteVersion != 0) {
                result.selection = 1
            }
        }
        return result
    }

    companion object {
        // Deletes the emoji spans around a collapsed selection; returns whether anything was deleted.
        @JvmStatic
        fun deleteEmojiAtCursor(
            connection: android.view.inputmethod.InputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Null text or a negative length returns false without touching the text.
            if (editable == null) {
                return false
            } else if (beforeLength < 0 || afterLength < 0) {
                return false
            }
            var selectionStart = Selection.getSelectionStart(editable)
            var selectionEnd = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor goes on: a missing selection (-1) or a range such as 2..5
            // returns false.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }
            var selectionStart2: Int
            var selectionEnd2: Int
            // In code-point mode a surrogate pair counts as one unit, so the range never ends
            // inside a pair, and a broken pair aborts the whole call.
            if (inCodePoints) {
                var max = Math.max(beforeLength, 0)
                val length = editable.length
                selectionStart2 = -1
                // Walks back from the cursor over beforeLength code points, and selectionStart2
                // stays -1 if a lone surrogate is met. Example: with "a" followed by an emoji pair
                // at 1 and 2, cursor 3 and beforeLength 1, index 2 is the low surrogate and index
                // 1 its high surrogate, so max reaches 0 and selectionStart2 becomes 1.
                if (!(selectionStart < 0 || length < selectionStart || max < 0)) {
                    var seenLowSurrogate = false
                    while (true) {
                        if (max == 0) {
                            selectionStart2 = selectionStart
                            break
                        }
                        selectionStart--
                        if (selectionStart < 0) {
                            // Running past the start of the text gives 0, unless a low surrogate
                            // is still waiting for its high half.
                            if (!seenLowSurrogate) {
                                selectionStart2 = 0
                            }
                            break
                        }
                        val charAt = editable[selectionStart]
                        if (seenLowSurrogate) {
                            if (!charAt.isHighSurrogate()) {
                                break
                            }
                            max--
                            seenLowSurrogate = false
                        } else if (!charAt.isSurrogate()) {
                            max--
                        } else if (charAt.isHighSurrogate()) {
                            break
                        } else {
                            seenLowSurrogate = true
                        }
                    }
                }
                val max2 = Math.max(afterLength, 0)
                val length2 = editable.length
                selectionEnd2 = -1
                // The forward walk mirrors the backward one over afterLength code points, stops at
                // the text length and leaves -1 on a lone surrogate; for example, cursor 0 before
                // a pair with afterLength 1 ends at 2.
                if (!(selectionEnd < 0 || length2 < selectionEnd || max2 < 0)) {
                    var max3 = max2
                    var seenHighSurrogate = false
                    while (true) {
                        if (max3 == 0) {
                            selectionEnd2 = selectionEnd
                            break
                        }
                        if (selectionEnd >= length2) {
                            if (!seenHighSurrogate) {
                                selectionEnd2 = length2
                            }
                            break
                        }
                        val charAt2 = editable[selectionEnd]
                        if (seenHighSurrogate) {
                            if (!charAt2.isLowSurrogate()) {
                                break
                            }
                            max3--
                            selectionEnd++
                            seenHighSurrogate = false
                        } else if (!charAt2.isSurrogate()) {
                            max3--
                            selectionEnd++
                        } else if (charAt2.isLowSurrogate()) {
                            break
                        } else {
                            selectionEnd++
                            seenHighSurrogate = true
                        }
                    }
                }
                // A -1 from either walk ends the call without deleting anything.
                if (selectionStart2 == -1 || selectionEnd2 == -1) {
                    return false
                }
            } else {
                // Code-unit mode only clamps: cursor 5, beforeLength 2 and afterLength 10 in an
                // 8-character text give 3..8.
                val max4 = Math.max(selectionStart - beforeLength, 0)
                val min = Math.min(selectionEnd + afterLength, editable.length)
                selectionStart2 = max4
                selectionEnd2 = min
            }
            val spans = editable.getSpans(
                selectionStart2,
                selectionEnd2,
                EmojiSpan::class.java
            )
            // If the range holds no emoji span, nothing is deleted, even when the range holds
            // plain text.
            if (spans == null || spans.size == 0) {
                return false
            }
            // The range only grows, so that every span found is covered whole and a partly covered
            // emoji goes entirely: range 4..5 with a span at 3..7 becomes 3..7.
            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                selectionStart2 = Math.min(spanStart, selectionStart2)
                selectionEnd2 = Math.max(spanEnd, selectionEnd2)
            }
            // Everything in the widened range is deleted, plain characters included, and the
            // bounds are clamped to the current text length.
            val deleteStart = Math.max(selectionStart2, 0)
            val deleteEnd = Math.min(selectionEnd2, editable.length)
            // The batch edit groups the deletion into a single change on the input connection.
            connection.beginBatchEdit()
            editable.delete(deleteStart, deleteEnd)
            connection.endBatchEdit()
            return true
        }
    }
}
