/*
 * Parcelable data class for one highlight range, written and read by hand with a presence flag in
 * front of the list.
 */
package com.lantara.xizhi_course.bean.analysis

import android.os.Parcel
import android.os.Parcelable

/**
 * 题干中要高亮的一段：range 为 [起始位置, 结束位置]
 */
data class HighlightBean(
    var range: ArrayList<Int>? = null
) : Parcelable {

    /**
     * No file descriptors are written, so 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null range writes only the 0 flag; otherwise 1, the size and each offset, read back in that
     * order by createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (range != null) {
            // For range [3, 7] the parcel gets 1, 2, 3, 7.
            parcel.writeInt(1)
            parcel.writeInt(range!!.size)
            range!!.forEach { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Naming the companion CREATOR gives Java the static CREATOR field Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<HighlightBean> {
        override fun createFromParcel(source: Parcel): HighlightBean {
            var range: ArrayList<Int>? = null
            // Flag 0 means the range was null and nothing more follows.
            if (source.readInt() != 0) {
                val size = source.readInt()
                // Sized from the written count; an empty list comes back empty, not null.
                range = ArrayList(size)
                for (i in 0 until size) {
                    range.add(source.readInt())
                }
            }
            return HighlightBean(range)
        }

        override fun newArray(size: Int): Array<HighlightBean?> {
            return arrayOfNulls(size)
        }
    }
}
