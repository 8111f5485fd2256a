/*
 * Holds plain mutable state; both flags start false and the id never changes.
 */
package app.cameraimpl

/** The state of one use case of a camera: attached to the session and/or active. */
class UseCaseEntry(@JvmField val useCaseId: String) {
    @JvmField var attached = false
    @JvmField var active = false
}
