/*
 * Sends the three request headers through a Parcel in a fixed order, so writeToParcel and
 * createFromParcel must list them alike; nulls pass through unchanged.
 */
package com.telrilix.securebrowser.model.download

import android.os.Parcel
import android.os.Parcelable

/** The headers a download is requested with: referrer, user agent and cookies (null: none). */
class DownloadRequest(
    val referrer: String?,
    val userAgent: String?,
    val cookie: String?,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(referrer)
        dest.writeString(userAgent)
        dest.writeString(cookie)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadRequest> {
            // Reads in write order: referrer, user agent, cookie.
            override fun createFromParcel(source: Parcel): DownloadRequest =
                DownloadRequest(source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int): Array<DownloadRequest?> = arrayOfNulls(size)
        }
    }
}
