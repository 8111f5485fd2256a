/*
 * Holds the release info of the update config, which stays at zero and empty strings until a
 * response fills it.
 */
package com.telrilix.securebrowser.model.ipa

/**
 * The update info of /conf/v1/up.js: the newest version code and name, what changed (remark),
 * where the APK is (versionPath) and the extra data of the release (divData).
 */
class UpdateVersionBean {
    var version: Int = 0
    var versionName: String = ""
    var versionPath: String = ""
    var remark: String = ""
    var divData: Any? = null
}
