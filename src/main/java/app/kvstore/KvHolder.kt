/*
 * Contract for a typed key-value store; the implementation decides how data is stored and what
 * flags mean. Argument order differs by method: getInt and getLong take the default before the
 * key, putInt takes the value first, and putBoolean places flags between key and value.
 */
package app.kvstore

import android.os.Parcelable

/**
 * A key-value store that the property delegates read and write by key (the property name).
 * The argument orders follow the callers: some getters take the default first, some putters
 * take the expiry flags first.
 */
interface KvHolder {
    fun getString(key: String, defaultValue: String): String

    fun getInt(defaultValue: Int, key: String): Int

    fun getLong(defaultValue: Long, key: String): Long

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getParcelable(clazz: Class<*>, key: String): Parcelable?

    fun putString(flags: Int, key: String, value: String)

    fun putInt(value: Int, key: String)

    fun putLong(flags: Int, key: String, value: Long)

    fun putBoolean(key: String, flags: Int, value: Boolean)

    fun putParcelable(key: String, parcelable: Parcelable?, flags: Int)

    fun removeKeys(vararg keys: String)
}
