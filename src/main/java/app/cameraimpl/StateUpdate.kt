package app.cameraimpl

/** One change of a camera's state, with the error code that caused it (0 for none). */
class StateUpdate(@JvmField val state: Int, @JvmField val errorCode: Int = 0)
