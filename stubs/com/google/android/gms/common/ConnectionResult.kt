// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), not the
// library itself: written for this project. Only the status code is kept.
package com.google.android.gms.common

/** The outcome of connecting to a Play services API; [errorCode] 0 means success. */
class ConnectionResult(val errorCode: Int) {
    val isSuccess: Boolean get() = errorCode == 0
}
