/*
 * Implements KvHolder on one MMKV instance opened in init, mapping each getter and setter to the
 * matching MMKV decode or encode call under the given key. The factory methods build
 * PrimitiveKvDelegate properties bound to this holder, where the last argument selects the stored
 * type: 0 boolean, 1 int, 2 long.
 */
package app.kvstore

import android.os.Parcelable
import com.tencent.mmkv.MMKV

class MmkvKvHolder(mmapId: String, rootPath: String?) : KvHolder {

    /**
     * decodeString can return null, so the caller's default is substituted to keep the return type
     * non-null.
     */
    override fun getString(key: String, defaultValue: String): String {
        val stringValue = this.mmkv.decodeString(key, defaultValue)
        return if (stringValue == null) defaultValue else stringValue
    }

    override fun getInt(defaultValue: Int, key: String): Int {
        return this.mmkv.decodeInt(key, defaultValue)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return this.mmkv.decodeBool(key, defaultValue)
    }

    override fun removeKeys(vararg keys: String) {
        this.mmkv.removeValuesForKeys(keys)
    }

    override fun putParcelable(key: String, parcelable: Parcelable?, flags: Int) {
        this.mmkv.encode(key, parcelable, flags)
    }

    override fun putLong(flags: Int, key: String, value: Long) {
        this.mmkv.encode(key, value, flags)
    }

    override fun putInt(value: Int, key: String) {
        this.mmkv.encode(key, value)
    }

    override fun putString(flags: Int, key: String, value: String) {
        this.mmkv.encode(key, value, flags)
    }

    override fun getLong(defaultValue: Long, key: String): Long {
        return this.mmkv.decodeLong(key, defaultValue)
    }

    override fun putBoolean(key: String, flags: Int, value: Boolean) {
        this.mmkv.encode(key, value, flags)
    }

    override fun getParcelable(clazz: Class<*>, key: String): Parcelable? {
        return this.mmkv.decodeParcelable(key, clazz as Class<Parcelable>)
    }

    val mmkv: MMKV

    init {
        // A null or blank rootPath opens the instance at MMKV's default location; otherwise it is
        // opened under rootPath. Both branches call enableAutoKeyExpire with 0.
        val value = if (!(rootPath == null || rootPath.isBlank())) {
            MMKV.mmkvWithID(mmapId, rootPath).apply {
                enableAutoKeyExpire(
                    0
                )
            }
        } else {
            MMKV.mmkvWithID(mmapId).apply {
                enableAutoKeyExpire(
                    0
                )
            }
        }
        this.mmkv = value
    }

    public fun boolProperty(defaultValue: Boolean): PrimitiveKvDelegate<Boolean> {
        return PrimitiveKvDelegate(this, defaultValue, 0, 0)
    }

    public fun intProperty(defaultValue: Int): PrimitiveKvDelegate<Int> {
        return PrimitiveKvDelegate(this, defaultValue, 0, 1)
    }

    /**
     * Always defaults to 0L, unlike boolProperty and intProperty, which take the default as an
     * argument.
     */
    public fun longProperty(): PrimitiveKvDelegate<Long> {
        return PrimitiveKvDelegate(this, 0L, 0, 2)
    }
}
