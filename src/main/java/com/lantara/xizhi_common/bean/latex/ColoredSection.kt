/*
 * Holds a colored range made of two color strings and start and end offsets, and flattens it into
 * a Parcel. The parcel constructor must read the values in exactly the order that writeToParcel
 * writes them.
 */
package com.lantara.xizhi_common.bean.latex

import android.os.Parcel
import android.os.Parcelable

data class ColoredSection(
    var color:String? = null,  //颜色
    var backgroundColor:String? = null,  //底色
    var start: Int? = 0,  //开始
    var end:Int? = 0  //结束
):Parcelable {
    /**
     * The strings are read directly because Parcel string methods carry null themselves. Each Int
     * is preceded by a 1 or 0 presence flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeString(backgroundColor)
        // A null start writes only the 0 flag, so the reader checks the flag before reading. For
        // example, start 3 writes 1, 3.
        start?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        end?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColoredSection> {
            override fun createFromParcel(parcel: Parcel): ColoredSection {
                return ColoredSection(parcel)
            }

            override fun newArray(size: Int): Array<ColoredSection?> {
                return arrayOfNulls(size)
            }
        }
    }
}
