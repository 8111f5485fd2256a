/*
 * Serves as the base for property delegates that keep values in a KvHolder under the Kotlin
 * property name. getValue and setValue pass the property name to readProperty and writeProperty.
 * Those call the subclass's readValue with the stored default, and its writeValue with the int
 * held in delegatedIntValue. Each constructor fills the three shared fields with different kinds
 * of object, so what they mean depends on which constructor a subclass calls. The open layout and
 * SQLite-related methods throw AbstractMethodError unless a subclass overrides them, and create
 * picks an implementation by orientation.
 */
package app.kvstore

import android.graphics.Rect
import android.view.View
import androidx.core.util.Preconditions
import androidx.core.graphics.PaintCompat
import androidx.emoji2.text.EmojiCompat
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.sqlite.SQLiteConnection
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import app.recycler.LayoutManagerHost
import app.recycler.OrientationHelperImpl

abstract class KvDelegate<T> : ReadWriteProperty<KvHolder, T> {
    /**
     * Passed as the flags argument of every writeValue call; computeOffset treats Int.MIN_VALUE,
     * which the LayoutManagerHost constructor sets, as unset.
     */
    var delegatedIntValue: Int
    val holder: Any
    val defaultValue: Any?

    companion object {
        // Accepts only orientation 0 or 1, which it hands to OrientationHelperImpl; any other
        // value throws IllegalArgumentException.
        @JvmStatic
        fun create(recycler: LayoutManagerHost, orientation: Int): KvDelegate<*> {
            if (orientation == 0) {
                return OrientationHelperImpl(recycler, 0)
            } else if (orientation == 1) {
                return OrientationHelperImpl(recycler, 1)
            } else {
                throw IllegalArgumentException("invalid orientation")
            }
        }
    }

    constructor(recycler: LayoutManagerHost) {
        delegatedIntValue = Int.MIN_VALUE
        holder = recycler
        defaultValue = Rect()
    }

    /**
     * Stores a GlyphChecker as defaultValue that asks PaintCompat.hasGlyph whether a new Paint can
     * draw the text between start and end.
     */
    constructor(loaderManager: EmojiCompat.MetadataRepoLoader) {
        delegatedIntValue = 0
        holder = loaderManager
        defaultValue = EmojiCompat.GlyphChecker { text, start, end, _ -> PaintCompat.hasGlyph(android.graphics.Paint(), text.subSequence(start, end).toString()) }
        Preconditions.checkNotNull(loaderManager, "metadataLoader cannot be null.")
    }

    /**
     * Used by the key-value subclasses: holder is the store, defaultValue is returned for absent
     * keys, and flags becomes delegatedIntValue, which writeProperty passes to every write.
     */
    constructor(handle: KvHolder, defaultValue: Any?, flags: Int) {
        this.holder = handle
        this.defaultValue = defaultValue
        this.delegatedIntValue = flags
    }

    constructor(flags: Int, identityHash: String, legacyIdentityHash: String) {
        this.delegatedIntValue = flags
        this.holder = identityHash
        this.defaultValue = legacyIdentityHash
    }

    /**
     * Because of erasure the cast to T is not checked here, so a stored value of the wrong type
     * fails later where the caller uses it.
     */
    override fun getValue(thisRef: KvHolder, property: KProperty<*>): T {
        @Suppress("UNCHECKED_CAST")
        return readProperty(thisRef, property) as T
    }

    override fun setValue(thisRef: KvHolder, property: KProperty<*>, value: T) {
        writeProperty(thisRef, property, value)
    }

    // Only implemented by subclasses that are not key-value delegates.
    open fun addChild(record: SQLiteConnection): Unit = throw AbstractMethodError()

    open fun createChildHelper(record: SQLiteConnection): ValidationResult = throw AbstractMethodError()

    open fun detachChild(record: SQLiteConnection): Unit = throw AbstractMethodError()

    open fun getEndAfterPadding(): Int = throw AbstractMethodError()

    open fun getEndPadding(): Int = throw AbstractMethodError()

    open fun getEndValue(): Int = throw AbstractMethodError()

    open fun getViewEnd(view: View): Int = throw AbstractMethodError()

    open fun getViewEndMargin(view: View): Int = throw AbstractMethodError()

    open fun getViewMargin(view: View): Int = throw AbstractMethodError()

    open fun getViewSize(view: View): Int = throw AbstractMethodError()

    open fun getViewStart(view: View): Int = throw AbstractMethodError()

    open fun getViewStartMargin(view: View): Int = throw AbstractMethodError()

    open fun layoutChild(record: SQLiteConnection): Unit = throw AbstractMethodError()

    open fun measureChild(record: SQLiteConnection): Unit = throw AbstractMethodError()

    open fun offsetChildren(offset: Int): Unit = throw AbstractMethodError()

    open fun recycleChild(record: SQLiteConnection): Unit = throw AbstractMethodError()

    /**
     * thisRef is ignored and only the property name forms the key, so same-named properties on
     * different objects that use this delegate's holder read and write the same entry.
     */
    fun readProperty(thisRef: KvHolder, property: KProperty<*>): Any? {
        val key = property.name
        return readValue(this.defaultValue, key)
    }

    abstract fun readValue(defaultValue: Any?, key: String): Any?

    open fun scrapChild(record: SQLiteConnection): Unit = throw AbstractMethodError()
    fun writeProperty(thisRef: KvHolder, property: KProperty<*>, value: Any?) {
        val key = property.name

        writeValue(value, this.delegatedIntValue, key)
    }

    abstract fun writeValue(value: Any?, flags: Int, key: String)

    open fun getMode(): Int = throw AbstractMethodError()
    open fun getStartPadding(): Int = throw AbstractMethodError()

    open fun getStartAfterPadding(): Int = throw AbstractMethodError()

    /**
     * Returns 0 while delegatedIntValue still holds the Int.MIN_VALUE sentinel; otherwise it
     * returns getTotalSpace minus that value, e.g. a total of 1000 and a stored 400 give 600.
     */
    fun computeOffset(): Int {
        return if (delegatedIntValue == Int.MIN_VALUE) 0 else getTotalSpace() - delegatedIntValue
    }


    open fun getTotalSpace(): Int = throw AbstractMethodError()
}
