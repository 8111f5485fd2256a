package app.kvstore

import android.os.Parcelable
import com.tencent.mmkv.MMKV

class MmkvKvHolder(keyGroup: String, mmkvId: String?) : KvHolder {

    override fun getString(key: String, defaultValue: String): String {
        val stringValue = this.mmkv.f(key, defaultValue)
        return if (stringValue == null) defaultValue else stringValue
    }

    override fun getInt(defaultValue: Int, key: String): Int {
        return this.mmkv.c(defaultValue, key)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return this.mmkv.b(key, defaultValue)
    }

    override fun removeKeys(vararg keys: String) {
        this.mmkv.removeValuesForKeys(keys)
    }

    override fun putParcelable(key: String, parcelable: Parcelable?, flags: Int) {
        this.mmkv.l(key, parcelable, flags)
    }

    override fun putLong(flags: Int, key: String, value: Long) {
        this.mmkv.h(flags, key, value)
    }

    override fun putInt(value: Int, key: String) {
        this.mmkv.g(value, key)
    }

    override fun putString(flags: Int, key: String, value: String) {
        this.mmkv.i(flags, key, value)
    }

    override fun getLong(defaultValue: Long, key: String): Long {
        return this.mmkv.d(defaultValue, key)
    }

    override fun putBoolean(key: String, flags: Int, value: Boolean) {
        this.mmkv.k(key, flags, value)
    }

    override fun getParcelable(clazz: Class<*>, key: String): Parcelable? {
        return this.mmkv.e(clazz, key)
    }

    val mmkv: MMKV

    init {
        val value = if (!(mmkvId == null || mmkvId.isBlank())) {
            MMKV.mmkvWithID(keyGroup, mmkvId).apply {
                enableAutoKeyExpire(
                    0
                )
            }
        } else {
            MMKV.mmkvWithID(keyGroup).apply {
                enableAutoKeyExpire(
                    0
                )
            }
        }
        this.mmkv = value
    }

    public fun boolProperty(defaultValue: Boolean): PrimitiveKvDelegate {
        return PrimitiveKvDelegate(this, defaultValue, 0, 0)
    }

    public fun intProperty(defaultValue: Int): PrimitiveKvDelegate {
        return PrimitiveKvDelegate(this, defaultValue, 0, 1)
    }

    public fun longProperty(): PrimitiveKvDelegate {
        return PrimitiveKvDelegate(this, 0L, 0, 2)
    }
}
