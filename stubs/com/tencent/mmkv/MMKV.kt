// Stand-in for MMKV (com.tencent.mmkv), not the library itself: written for this project because
// MMKV's native library cannot load on the JVM. Each store keeps its values in memory and writes
// them to one file under the root directory given to initialize (or to mmkvWithID).
package com.tencent.mmkv

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

class MMKV private constructor(private val file: File) {

    private class Entry(val type: Int, val data: ByteArray, val expireAt: Long)

    private val values = LinkedHashMap<String, Entry>()
    private var autoExpireSeconds = 0

    init {
        load()
    }

    /** Values written without their own duration expire after [expireDurationInSecond] (0: never). */
    fun enableAutoKeyExpire(expireDurationInSecond: Int): Boolean {
        synchronized(this) { autoExpireSeconds = expireDurationInSecond }
        return true
    }

    fun encode(key: String, value: String?): Boolean = encode(key, value, autoExpireSeconds)

    fun encode(key: String, value: String?, expireDurationInSecond: Int): Boolean {
        if (value == null) {
            removeValueForKey(key)
            return true
        }
        return put(key, TYPE_STRING, value.toByteArray(Charsets.UTF_8), expireDurationInSecond)
    }

    fun encode(key: String, value: Int): Boolean =
        put(key, TYPE_INT, bytes { it.writeInt(value) }, autoExpireSeconds)


    fun encode(key: String, value: Long, expireDurationInSecond: Int): Boolean =
        put(key, TYPE_LONG, bytes { it.writeLong(value) }, expireDurationInSecond)

    fun encode(key: String, value: Boolean, expireDurationInSecond: Int): Boolean =
        put(key, TYPE_BOOL, bytes { it.writeBoolean(value) }, expireDurationInSecond)

    fun encode(key: String, value: Parcelable?, expireDurationInSecond: Int): Boolean {
        if (value == null) {
            removeValueForKey(key)
            return true
        }
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return put(key, TYPE_PARCELABLE, parcel.marshall(), expireDurationInSecond)
        } finally {
            parcel.recycle()
        }
    }

    fun decodeString(key: String, defaultValue: String?): String? {
        val entry = get(key, TYPE_STRING) ?: return defaultValue
        return String(entry.data, Charsets.UTF_8)
    }

    fun decodeInt(key: String, defaultValue: Int): Int {
        val entry = get(key, TYPE_INT) ?: return defaultValue
        return read(entry) { it.readInt() }
    }

    fun decodeLong(key: String, defaultValue: Long): Long {
        val entry = get(key, TYPE_LONG) ?: return defaultValue
        return read(entry) { it.readLong() }
    }

    fun decodeBool(key: String, defaultValue: Boolean): Boolean {
        val entry = get(key, TYPE_BOOL) ?: return defaultValue
        return read(entry) { it.readBoolean() }
    }

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val entry = get(key, TYPE_PARCELABLE) ?: return null
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(entry.data, 0, entry.data.size)
            parcel.setDataPosition(0)
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<*>
            tClass.cast(creator.createFromParcel(parcel))
        } catch (e: Exception) {
            Log.w(TAG, "decodeParcelable($key) failed", e)
            null
        } finally {
            parcel.recycle()
        }
    }

    fun containsKey(key: String): Boolean = synchronized(this) { live(key) != null }

    private fun removeValueForKey(key: String) {
        synchronized(this) {
            if (values.remove(key) != null) save()
        }
    }

    fun removeValuesForKeys(keys: Array<out String>) {
        synchronized(this) {
            var changed = false
            for (key in keys) {
                if (values.remove(key) != null) changed = true
            }
            if (changed) save()
        }
    }

    private inline fun bytes(write: (DataOutputStream) -> Unit): ByteArray {
        val buffer = ByteArrayOutputStream()
        DataOutputStream(buffer).use(write)
        return buffer.toByteArray()
    }

    private inline fun <R> read(entry: Entry, reader: (DataInputStream) -> R): R =
        DataInputStream(ByteArrayInputStream(entry.data)).use(reader)

    private fun put(key: String, type: Int, data: ByteArray, expireDurationInSecond: Int): Boolean {
        val expireAt = if (expireDurationInSecond > 0) System.currentTimeMillis() + expireDurationInSecond * 1000L else 0L
        synchronized(this) {
            values[key] = Entry(type, data, expireAt)
            return save()
        }
    }

    private fun get(key: String, type: Int): Entry? = synchronized(this) {
        live(key)?.takeIf { it.type == type }
    }

    /** The entry of [key], or null when it is missing or has expired (an expired one is dropped). */
    private fun live(key: String): Entry? {
        val entry = values[key] ?: return null
        if (entry.expireAt != 0L && entry.expireAt <= System.currentTimeMillis()) {
            values.remove(key)
            save()
            return null
        }
        return entry
    }

    private fun load() {
        if (!file.exists()) return
        try {
            DataInputStream(file.inputStream().buffered()).use { input ->
                val count = input.readInt()
                repeat(count) {
                    val key = input.readUTF()
                    val type = input.readByte().toInt()
                    val expireAt = input.readLong()
                    val data = ByteArray(input.readInt())
                    input.readFully(data)
                    values[key] = Entry(type, data, expireAt)
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "cannot read $file, starting empty", e)
            values.clear()
        }
    }

    private fun save(): Boolean {
        return try {
            file.parentFile?.mkdirs()
            val tmp = File(file.path + ".tmp")
            DataOutputStream(tmp.outputStream().buffered()).use { out ->
                out.writeInt(values.size)
                for ((key, entry) in values) {
                    out.writeUTF(key)
                    out.writeByte(entry.type)
                    out.writeLong(entry.expireAt)
                    out.writeInt(entry.data.size)
                    out.write(entry.data)
                }
            }
            if (!tmp.renameTo(file)) {
                tmp.copyTo(file, overwrite = true)
                tmp.delete()
            }
            true
        } catch (e: Exception) {
            Log.w(TAG, "cannot write $file", e)
            false
        }
    }

    companion object {
        private const val TAG = "MMKV"
        private const val TYPE_STRING = 1
        private const val TYPE_INT = 2
        private const val TYPE_LONG = 3
        private const val TYPE_BOOL = 4
        private const val TYPE_PARCELABLE = 5

        private var rootDir: String? = null
        private var logLevel = MMKVLogLevel.LevelInfo
        private val instances = HashMap<String, MMKV>()

        /** Sets the directory the stores live in and returns it. */
        @JvmStatic
        fun initialize(context: Context, rootDir: String, logLevel: MMKVLogLevel): String {
            File(rootDir).mkdirs()
            this.rootDir = rootDir
            this.logLevel = logLevel
            if (logLevel <= MMKVLogLevel.LevelInfo) Log.i(TAG, "root dir: $rootDir")
            return rootDir
        }

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV = open(mmapID, null)

        /** A store kept under [rootPath] instead of the root directory given to initialize. */
        @JvmStatic
        fun mmkvWithID(mmapID: String, rootPath: String?): MMKV = open(mmapID, rootPath)

        private fun open(mmapID: String, rootPath: String?): MMKV {
            val dir = rootPath ?: rootDir ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            val file = File(dir, mmapID.replace('/', '_') + ".kv")
            synchronized(instances) {
                return instances.getOrPut(file.absolutePath) { MMKV(file) }
            }
        }
    }
}
