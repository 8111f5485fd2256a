/*
 * Carries what FrameLayoutActivity shows across a Parcel. The fields are written in a fixed order
 * and read back in the same order by CREATOR, so a new field must go in the same place in both. A
 * missing type name is read back as an empty string.
 */
package com.telrilix.securebrowser.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What FrameLayoutActivity shows: the fragment type name, its URL or text content, its title, and
 * whether the navigation bar takes the special page colour.
 */
class FragmentParams(
    val fragmentClass: String,
    val content: String? = null,
    var title: String? = null,
    specialNavBarColor: Boolean = false
) : Parcelable {

    private val specialNavBar = specialNavBarColor

    fun getFragmentType(): String = fragmentClass

    fun getParamUrl(): String? = content

    fun getParamTitle(): String? = title

    /** The title under its other name. */
    var paramTitle: String?
        @JvmName("paramTitleValue") get() = title
        /**
         * The JVM names keep these accessors from clashing with getParamTitle, the name this
         * property's getter would otherwise also take.
         */
        @JvmName("paramTitleSet") set(value) { title = value }

    fun getSpecialNavBarColor(): Boolean = specialNavBar

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fragmentClass)
        dest.writeString(content)
        dest.writeString(title)
        // The boolean travels as 1 or 0, and any non-zero value reads back as true.
        dest.writeInt(if (specialNavBar) 1 else 0)
    }

    companion object {
        /** Params that only name the fragment type; content and title stay empty. */
        @JvmStatic
        fun createWithType(type: String): FragmentParams = FragmentParams(type)

        @JvmField
        val CREATOR: Parcelable.Creator<FragmentParams> = object : Parcelable.Creator<FragmentParams> {
            override fun createFromParcel(source: Parcel): FragmentParams = FragmentParams(
                source.readString() ?: "",
                source.readString(),
                source.readString(),
                source.readInt() != 0
            )

            override fun newArray(size: Int): Array<FragmentParams?> = arrayOfNulls(size)
        }
    }
}
