/*
 * Holds one homework analysis session (name, id, current index, total count, question history ids,
 * answer results, finish time) and flattens it to and from an Android Parcel. writeToParcel and
 * the Parcel constructor share a fixed field order. Every nullable value is preceded by an int
 * flag, 1 when present and 0 when null, and each list also carries its size before its elements.
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.lantara.xizhi_common.bean.wrongquestion

import android.os.Parcel
import android.os.Parcelable

data class XiZhiAnalysisBean(
    var homeworkName: String? = null,
    var homeworkId: String? = null,
    var curIndex: Int? = 0,
    var totalNum: Int? = 0,
    var questionHistoryIds: ArrayList<String>? = ArrayList<String>(),
    var answerResult: ArrayList<Int>? = ArrayList<Int>(),
    var finishTime: Long? = 0,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(homeworkName)
            writeString(homeworkId)
            // Example: a curIndex of 3 writes 1 then 3, while null writes only 0, and the reader
            // then skips the value read.
            if (curIndex != null) {
                writeInt(1)
                writeInt(curIndex!!)
            } else {
                writeInt(0)
            }
            if (totalNum != null) {
                writeInt(1)
                writeInt(totalNum!!)
            } else {
                writeInt(0)
            }
            // A list ["a","b"] writes 1, 2, "a", "b"; an empty list writes 1 then 0 and comes back
            // empty rather than null.
            if (questionHistoryIds != null) {
                writeInt(1)
                val creditsSize: Int = questionHistoryIds!!.size
                writeInt(creditsSize)
                for (point in questionHistoryIds!!) {
                    writeString(point)
                }
            } else {
                writeInt(0)
            }
            if (answerResult != null) {
                writeInt(1)
                val creditsSize: Int = answerResult!!.size
                writeInt(creditsSize)
                for (point in answerResult!!) {
                    writeInt(point)
                }
            } else {
                writeInt(0)
            }
            if (finishTime != null) {
                writeInt(1)
                writeLong(finishTime!!)
            } else {
                writeInt(0)
            }
        }
    }

    /**
     * Consumes the Parcel in exactly the order writeToParcel produced it; each flag is read before
     * its value, so adding or reordering a field on one side but not the other shifts every later
     * read.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        if (source.readInt() ==0) null else source.readInt(),
        if (source.readInt() ==0) null else source.readInt(),
        if (source.readInt() ==0) null else ArrayList<String>().let {
            val size = source.readInt()
            val list = ArrayList<String>(size)
            for (it in 0 until size) {
                list += source.readString()
            }
            list
        },
        if (source.readInt() ==0) null else ArrayList<Int>().let {
            val size = source.readInt()
            val list = ArrayList<Int>(size)
            for (it in 0 until size) {
                list += source.readInt()
            }
            list
        },
        if (source.readInt()==0) null else source.readLong(),
    )

    companion object CREATOR : Parcelable.Creator<XiZhiAnalysisBean> {
        override fun createFromParcel(parcel: Parcel): XiZhiAnalysisBean {
            return XiZhiAnalysisBean(parcel)
        }

        override fun newArray(size: Int): Array<XiZhiAnalysisBean?> {
            return arrayOfNulls(size)
        }
    }
}
