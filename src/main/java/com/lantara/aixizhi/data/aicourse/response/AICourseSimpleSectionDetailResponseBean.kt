/*
 * Describes a section with an all-selected flag and a list of subsections from other editions, and
 * parcels the whole tree. Each nullable field is written as a 1/0 presence flag followed by its
 * value, and the Parcel constructor reads the same sequence back.
 */
package com.lantara.aixizhi.data.aicourse.response

import android.os.Parcel
import android.os.Parcelable

data class AICourseSimpleSectionDetailResponseBean(var id: String?, var name: String?, var all_selected: Boolean?, var other_edition_subsection_list: ArrayList<AICourseSimpleSubSectionDetailResponseBean>?) :
    Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        if (source.readInt() != 0) source.readInt() != 0 else null,
        if (source.readInt() != 0) {
            source.readInt().let { size ->
                ArrayList<AICourseSimpleSubSectionDetailResponseBean>(size).apply {
                    repeat(size) {
                        add(AICourseSimpleSubSectionDetailResponseBean.CREATOR.createFromParcel(source))
                    }
                }
            }
        } else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        writeString(id)
        writeString(name)
        // Inside apply, this is the nullable flag, while writeInt still goes to dest through with.
        all_selected.apply {
            if (this != null) {
                writeInt(1)
                writeInt(if (all_selected!!) 1 else 0)
            } else {
                writeInt(0)
            }
        }
        other_edition_subsection_list.apply {
            if (this != null) {
                writeInt(1)
                writeInt(this.size)
                // Each subsection writes its two strings straight into dest with no prefix of its
                // own, so its field order is part of this format.
                this.forEach { sectionBean ->
                    sectionBean.writeToParcel(dest, 0)
                }
            } else {
                writeInt(0)
            }
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AICourseSimpleSectionDetailResponseBean> =
            object : Parcelable.Creator<AICourseSimpleSectionDetailResponseBean> {
                override fun createFromParcel(source: Parcel): AICourseSimpleSectionDetailResponseBean =
                    AICourseSimpleSectionDetailResponseBean(source)

                override fun newArray(size: Int): Array<AICourseSimpleSectionDetailResponseBean?> =
                    arrayOfNulls(size)
            }
    }
}
