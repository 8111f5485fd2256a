/*
 * Creates entries on demand and removes them once they are neither attached nor active. An unknown
 * or null id reads as not attached.
 */
package app.cameraimpl

/** The use cases of one camera by id. */
class UseCaseAttachState {
    @JvmField val entries = LinkedHashMap<String, UseCaseEntry>()

    fun isAttached(useCaseId: String?): Boolean = entries[useCaseId]?.attached == true

    fun setAttached(useCaseId: String, attached: Boolean) {
        val entry = entries.getOrPut(useCaseId) { UseCaseEntry(useCaseId) }
        entry.attached = attached
        if (!entry.attached && !entry.active) entries.remove(useCaseId)
    }
}
