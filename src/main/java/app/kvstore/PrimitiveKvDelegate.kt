/*
 * Maps a property to one primitive entry in a KvHolder, with kind choosing the type: 0 boolean, 1
 * int, 2 long, and any other value string (the String constructor passes 3). readValue and
 * writeValue branch on kind to cast the default or the new value and call the matching holder
 * method.
 */
package app.kvstore

class PrimitiveKvDelegate<T>(kvHolder: KvHolder, value: Any?, flags: Int, kind: Int) :
    KvDelegate<T>(kvHolder, value, flags) {
    val kind: Int

    init {
        this.kind = kind
    }

    constructor(handle: KvHolder, defaultValue: String, flags: Int) : this(
        handle,
        defaultValue,
        flags,
        3
    )

    // app.kvstore.KvDelegate
    override fun readValue(defaultValue: Any?, key: String): Any? {
        if (this.kind != 0) {
            if (this.kind == 1) {
                // Casting through Number accepts any numeric default, e.g. a Long 5L becomes the
                // Int 5; a non-numeric default throws ClassCastException.
                val intDefault = (defaultValue as Number).toInt()

                return (this.holder as KvHolder).getInt(intDefault, key)
            } else if (this.kind == 2) {
                val longDefault = (defaultValue as Number).toLong()

                return (this.holder as KvHolder).getLong(longDefault, key)
            } else {
                val stringDefault = defaultValue as String

                return (this.holder as KvHolder).getString(key, stringDefault) as Any
            }
        } else {
            val booleanDefault = defaultValue as Boolean

            return (this.holder as KvHolder).getBoolean(key, booleanDefault) as Any
        }
    }

    // app.kvstore.KvDelegate
    override fun writeValue(value: Any?, flags: Int, key: String) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                // Int writes go through putInt, which takes no flags, so delegatedIntValue is
                // ignored for this kind only.
                val intValue = (value as Number).toInt()


                (this.holder as KvHolder).putInt(intValue, key)
            } else if (this.kind == 2) {
                val longValue = (value as Number).toLong()

                (this.holder as KvHolder).putLong(flags, key, longValue)
            } else {
                val stringValue = value as String


                (this.holder as KvHolder).putString(flags, key, stringValue)
            }
        } else {
            val booleanValue = value as Boolean



            (this.holder as KvHolder).putBoolean(key, flags, booleanValue)
        }
    }
}
