/*
 * Stores whole objects in a KvHolder, with the constructor fixing kind. Kind 0 keeps an
 * AppConfigBean.Area as a JSON string. Kind 1 keeps any Parcelable class through the holder's
 * parcelable calls.
 */
package app.kvstore

import app.json.JsonParser
import android.os.Parcelable
import com.telrilix.securebrowser.model.ipa.AppConfigBean

class ObjectKvDelegate<T> : KvDelegate<T> {
    val kind: Int
    val type: Class<*>

    constructor(handle: MmkvKvHolder, area: AppConfigBean.Area?) : super(handle, area, 0) {
        this.kind = 0
        this.type = AppConfigBean.Area::class.java
    }

    constructor(kvHolder: KvHolder, type: Class<*>) : super(kvHolder, null, 0) {
        this.kind = 1
        this.type = type
    }


    // app.kvstore.KvDelegate
    override fun readValue(defaultValue: Any?, key: String): Any? {
        if (this.kind != 0) {
            return (this.holder as KvHolder).getParcelable(this.type, key)
        }
        // An absent key reads as the empty string, so a missing value, a blank value and a JSON
        // parse failure all yield defaultValue rather than throwing.
        val raw = (this.holder as KvHolder).getString(key, "")

        if (raw.isBlank()) {
            return defaultValue
        }

        val parsed = runCatching {
            JsonParser().fromJson(this.type, raw)
        }.getOrNull()

        return parsed ?: defaultValue
    }

    // app.kvstore.KvDelegate
    override fun writeValue(value: Any?, flags: Int, key: String) {
        if (this.kind != 0) {
            val parcelableValue = value as Parcelable?

            (this.holder as KvHolder).putParcelable(key, parcelableValue, flags)
            return
        }
        // For kind 0, assigning null deletes the key, so the next read returns the default.
        if (value == null) {
            (this.holder as KvHolder).removeKeys(key)
        } else {
            val json = JsonParser().toJson(value)!!

            (this.holder as KvHolder).putString(flags, key, json)
        }
    }
}
