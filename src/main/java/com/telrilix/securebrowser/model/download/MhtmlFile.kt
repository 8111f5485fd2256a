/*
 * Names a saved MHTML file and how to open it; toString prints both fields.
 */
package com.telrilix.securebrowser.model.download

/**
 * A page saved as an MHTML archive, posted back to the browser: the file's path and how to open
 * it (openType, the caller's own code).
 */
class MhtmlFile(val fileName: String, val openType: Int) {
    override fun toString(): String = "MhtmlFile(fileName=$fileName, openType=$openType)"
}
