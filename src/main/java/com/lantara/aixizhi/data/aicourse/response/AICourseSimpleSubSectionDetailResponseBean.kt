/*
 * Holds a subsection's id and name and parcels them as two strings, read back in the same order.
 */
package com.lantara.aixizhi.data.aicourse.response

import android.os.Parcel
import android.os.Parcelable

data class AICourseSimpleSubSectionDetailResponseBean(var id: String?, var name: String?) :
    Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * The section bean calls this directly for each list element and reads elements back through
     * CREATOR, so adding a field here also changes the section's Parcel layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AICourseSimpleSubSectionDetailResponseBean> =
            object : Parcelable.Creator<AICourseSimpleSubSectionDetailResponseBean> {
                override fun createFromParcel(source: Parcel): AICourseSimpleSubSectionDetailResponseBean =
                    AICourseSimpleSubSectionDetailResponseBean(source)

                override fun newArray(size: Int): Array<AICourseSimpleSubSectionDetailResponseBean?> =
                    arrayOfNulls(size)
            }
    }
}
