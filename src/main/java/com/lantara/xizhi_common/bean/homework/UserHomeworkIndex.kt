/*
 * Carries two nullable counters through an Android Parcel. Each counter is written as a presence
 * flag followed by its value, so a null survives the round trip.
 */
package com.lantara.xizhi_common.bean.homework

import android.os.Parcel
import android.os.Parcelable

data class UserHomeworkIndex(
    var index: Int? = 0,  //一共有多少题
    var done: Int? = 0    //用户做的第几题
): Parcelable {
    /**
     * Reads in the same order that writeToParcel writes. A 0 flag gives null without reading a
     * value, so index 5 with done null travels as 1, 5, 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        index?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        done?.let {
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
        val CREATOR = object : Parcelable.Creator<UserHomeworkIndex> {
            override fun createFromParcel(parcel: Parcel): UserHomeworkIndex {
                return UserHomeworkIndex(parcel)
            }

            override fun newArray(size: Int): Array<UserHomeworkIndex?> {
                return arrayOfNulls(size)
            }
        }
    }
}
