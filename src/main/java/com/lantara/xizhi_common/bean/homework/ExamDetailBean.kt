/*
 * Carries an exam's question count and total score across Android Parcels, and the read order must
 * mirror the write order.
 */
package com.lantara.xizhi_common.bean.homework

import android.os.Parcel
import android.os.Parcelable

/**
 * description ：考试详情
 */
data class ExamDetailBean(
        val count: Int,
        val total_score: Float
) : Parcelable {
    /**
     * Reads the Int, then the Float, matching writeToParcel. Swapping them would misread the
     * stream.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeFloat(total_score)
    }

    override fun describeContents(): Int {

        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExamDetailBean> = object : Parcelable.Creator<ExamDetailBean> {
            override fun createFromParcel(`in`: Parcel): ExamDetailBean {
                return ExamDetailBean(`in`)
            }

            // Returns an all-null array of the given size for the framework to fill.
            override fun newArray(size: Int): Array<ExamDetailBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
