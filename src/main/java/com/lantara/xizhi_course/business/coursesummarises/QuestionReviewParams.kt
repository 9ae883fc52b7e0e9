/*
 * Carries the review screen's start index and question history id list inside an Intent extra.
 * writeToParcel writes the int and then the string list, and CREATOR reads them back in that same
 * order, so the two must change together.
 */
package com.lantara.xizhi_course.business.coursesummarises

import android.os.Parcel
import android.os.Parcelable

data class QuestionReviewParams(val initIndex: Int,val questionHistoryIdList: List<String>): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(initIndex)
            writeStringList(questionHistoryIdList)
        }
    }

    companion object CREATOR : Parcelable.Creator<QuestionReviewParams> {
        override fun createFromParcel(parcel: Parcel): QuestionReviewParams {
            return QuestionReviewParams(
                parcel.readInt(),
                parcel.createStringArrayList() ?: arrayListOf(),
            )
        }

        override fun newArray(size: Int): Array<QuestionReviewParams?> {
            return arrayOfNulls(size)
        }
    }
}
