package app.kvstore

import android.graphics.Rect
import android.view.View
import androidx.core.util.Preconditions
import androidx.emoji2.text.d_2
import androidx.emoji2.text.h_2
import app.charset.CharsetMatch
import app.layout.LayoutRecord
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import app.recycler.LayoutManagerHost
import app.recycler.OrientationHelperImpl

abstract class KvDelegate : ReadWriteProperty<KvHolder, Any?> {
    var delegatedIntValue: Int
    val holder: Any
    val defaultValue: Any?

    companion object {
        @JvmStatic
        fun create(recycler: LayoutManagerHost, orientation: Int): KvDelegate {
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

    constructor(loaderManager: h_2) {
        delegatedIntValue = 0
        holder = loaderManager
        defaultValue = d_2()
        Preconditions.checkNotNull(loaderManager, "metadataLoader cannot be null.")
    }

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

    override fun getValue(thisRef: KvHolder, property: KProperty<*>): Any? {
        return readProperty(thisRef, property)
    }

    override fun setValue(thisRef: KvHolder, property: KProperty<*>, value: Any?) {
        writeProperty(thisRef, property, value)
    }

    // Only implemented by subclasses that are not key-value delegates.
    open fun addChild(record: LayoutRecord): Unit = throw AbstractMethodError()

    open fun createChildHelper(record: LayoutRecord): CharsetMatch = throw AbstractMethodError()

    open fun detachChild(record: LayoutRecord): Unit = throw AbstractMethodError()

    open fun getEndAfterPadding(): Int = throw AbstractMethodError()

    open fun getEndPadding(): Int = throw AbstractMethodError()

    open fun getEndValue(): Int = throw AbstractMethodError()

    open fun getViewEnd(view: View): Int = throw AbstractMethodError()

    open fun getViewEndMargin(view: View): Int = throw AbstractMethodError()

    open fun getViewMargin(view: View): Int = throw AbstractMethodError()

    open fun getViewSize(view: View): Int = throw AbstractMethodError()

    open fun getViewStart(view: View): Int = throw AbstractMethodError()

    open fun getViewStartMargin(view: View): Int = throw AbstractMethodError()

    open fun layoutChild(record: LayoutRecord): Unit = throw AbstractMethodError()

    open fun measureChild(record: LayoutRecord): Unit = throw AbstractMethodError()

    open fun offsetChildren(offset: Int): Unit = throw AbstractMethodError()

    open fun recycleChild(record: LayoutRecord): Unit = throw AbstractMethodError()

    fun readProperty(thisRef: KvHolder, property: KProperty<*>): Any? {
        val key = property.name
        return readValue(this.defaultValue, key)
    }

    abstract fun readValue(defaultValue: Any?, key: String): Any?

    open fun scrapChild(record: LayoutRecord): Unit = throw AbstractMethodError()
    fun writeProperty(thisRef: KvHolder, property: KProperty<*>, value: Any?) {
        val key = property.name

        writeValue(value, this.delegatedIntValue, key)
    }

    abstract fun writeValue(value: Any?, flags: Int, key: String)

    open fun getMode(): Int = throw AbstractMethodError()
    open fun getStartPadding(): Int = throw AbstractMethodError()

    open fun getStartAfterPadding(): Int = throw AbstractMethodError()

    fun computeOffset(): Int {
        return if (delegatedIntValue == Int.MIN_VALUE) 0 else getEndValue() - delegatedIntValue
    }


    open fun getTotalSpace(): Int = throw AbstractMethodError()
}
