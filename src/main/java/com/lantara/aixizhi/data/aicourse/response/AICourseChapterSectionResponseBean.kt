/*
 * Carries a book, a chapter and that chapter's section list across an Android Parcel.
 * writeToParcel writes the four strings, then a presence flag, a count and each section through
 * the section's own writeToParcel. CREATOR.createFromParcel reads the same fields back in exactly
 * that order, so any change to one side must be mirrored on the other or later fields are read
 * misaligned.
 */
package com.lantara.aixizhi.data.aicourse.response

import android.os.Parcel
import android.os.Parcelable

data class AICourseChapterSectionResponseBean(
    var other_edition_book_id: String?,
    var other_edition_book_name: String?,
    var other_edition_chapter_id: String?,
    var other_edition_chapter_name: String?,
    var other_edition_section_list: ArrayList<AICourseSimpleSectionDetailResponseBean>?
): Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(other_edition_book_id)
        parcel.writeString(other_edition_book_name)
        parcel.writeString(other_edition_chapter_id)
        parcel.writeString(other_edition_chapter_name)
        val list = other_edition_section_list
        // A leading flag marks whether the list is present, followed by its size and items
        if (list != null) {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (bean in list) {
                // Each section writes itself inline with flags 0, so the section type's read and
                // write order must also stay in step.
                bean.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AICourseChapterSectionResponseBean> {
        override fun createFromParcel(parcel: Parcel): AICourseChapterSectionResponseBean {
            val bookId = parcel.readString()
            val bookName = parcel.readString()
            val chapterId = parcel.readString()
            val chapterName = parcel.readString()
            val list: ArrayList<AICourseSimpleSectionDetailResponseBean>?
            if (parcel.readInt() != 0) {
                // Example: a two-item list was written as 1, 2 and then two sections, so this
                // reads 2 and the loop below builds two sections; a count of 0 yields an empty
                // list, not null.
                var count = parcel.readInt()
                list = ArrayList(count)
                while (count != 0) {
                    list.add(AICourseSimpleSectionDetailResponseBean.CREATOR.createFromParcel(parcel))
                    count--
                }
            } else {
                // A flag of 0 restores null, so a null list and an empty list each survive the
                // round trip unchanged.
                list = null
            }
            return AICourseChapterSectionResponseBean(bookId, bookName, chapterId, chapterName, list)
        }

        override fun newArray(size: Int): Array<AICourseChapterSectionResponseBean?> {
            return arrayOfNulls(size)
        }
    }
}
