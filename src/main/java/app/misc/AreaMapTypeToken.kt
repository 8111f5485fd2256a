package app.misc

import com.google.gson.reflect.TypeToken

/** The type of the stored area map (AppPrefs.areaMapJson): area name to its value. */
class AreaMapTypeToken : TypeToken<Map<String, Any>>()
