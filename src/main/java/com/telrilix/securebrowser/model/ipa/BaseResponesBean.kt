/*
 * Holds the result code and message the log endpoints answer with.
 */
package com.telrilix.securebrowser.model.ipa

/** The answer of the log endpoints: a result code (1000 = accepted) and a message. */
class BaseResponesBean {
    var code: Int = 0
    var msg: String? = null
}
