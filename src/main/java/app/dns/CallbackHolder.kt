/*
 * Takes the text a TXT look-up found, and holds the query URL that look-up uses.
 */
package app.dns

/** Receives the address a DNS TXT look-up yielded. */
fun interface CallbackHolder {
    fun onResult(value: String)

    /**
     * Kept in the companion with JvmStatic, so Java reads and sets it as one static value.
     */
    companion object {
        /** The DNS-over-HTTPS query for the app's TXT record; a setting so tests can point it elsewhere. */
        @JvmStatic
        var resolverUrl: String = "https://dns.alidns.com/resolve?name=txt.service.example&type=TXT"
    }
}
