/*
 * Carries a pending download to the dialog through a Parcel, so writeToParcel and CREATOR must
 * keep the same field order. The secondary constructor takes the name, type and size from a
 * NameResolver, so the file name is guessed at construction.
 */
package com.telrilix.securebrowser.model.download

import android.os.Parcel
import android.os.Parcelable

/**
 * A download the user is asked about: its URL and, when known, file name, type and size, and the
 * headers to request it with. A download dialog gets it in its arguments under "request".
 */
class DownloadDialogRequest(
    val url: String,
    val fileName: String? = null,
    val mimeType: String? = null,
    val contentLength: Long = 0L,
    val request: DownloadRequest? = null,
) : Parcelable {

    /** A page's download: the name comes from [nameResolver], the headers from [request]. */
    constructor(url: String, request: DownloadRequest, nameResolver: NameResolver) : this(
        url,
        nameResolver.fileName,
        nameResolver.mimeType,
        nameResolver.contentLength,
        request
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(fileName)
        dest.writeString(mimeType)
        dest.writeLong(contentLength)
        // The nested headers travel as a Parcelable and may be null.
        dest.writeParcelable(request, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadDialogRequest> {
            // The DownloadRequest class loader is passed so that the nested Parcelable can be
            // rebuilt; a null URL reads back as an empty string.
            @Suppress("DEPRECATION")
            override fun createFromParcel(source: Parcel): DownloadDialogRequest = DownloadDialogRequest(
                source.readString() ?: "",
                source.readString(),
                source.readString(),
                source.readLong(),
                source.readParcelable(DownloadRequest::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<DownloadDialogRequest?> = arrayOfNulls(size)
        }
    }
}
