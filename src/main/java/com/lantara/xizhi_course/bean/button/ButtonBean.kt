/*
 * Parcelable button description: writeToParcel flattens the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, so any field change must be made on
 * both sides.
 */
package com.lantara.xizhi_course.bean.button

import android.os.Parcel
import android.os.Parcelable

data class ButtonBean(
    var type: Int?,
    var text: String?,
    var id: Int?,
    var style: Int?,
    var tag: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ButtonBean> = Creator()

        /**
         * Leaves type, id and style null; tag defaults to NEXT when not given.
         */
        fun newButton(text: String?, tag: String = "NEXT"): ButtonBean = ButtonBean(null, text, null, null, tag)
    }

    class Creator : Parcelable.Creator<ButtonBean> {
        override fun createFromParcel(parcel: Parcel) = ButtonBean(
            if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }, parcel.readString(),
            if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            },
            if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            },
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ButtonBean?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable Ints are written as a presence flag, then the value: type 5 gives 1, 5, while
        // null gives only 0.
        type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(text)
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        style?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(tag)
    }
}
