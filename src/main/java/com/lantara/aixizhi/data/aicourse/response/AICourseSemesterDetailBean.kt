/*
 * Describes one semester (id, name, start and finish dates, and whether it is current) and parcels
 * it so that reading mirrors writing field by field.
 */
package com.lantara.aixizhi.data.aicourse.response

import android.os.Parcel
import android.os.Parcelable

data class AICourseSemesterDetailBean(var id: String?, var name: String?, var start_date: String?, var finish_date: String?, var isCurrent: Boolean?) :
    Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() != 0) source.readInt() != 0 else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(start_date)
        writeString(finish_date)
        // The inner writeInt(1) runs first because the outer call's argument is evaluated before
        // the call. So false writes 1 then 0, true writes 1 then 1, and null writes a single 0.
        // The constructor reads that flag before deciding whether to read a value.
        writeInt((if (isCurrent != null) {
            writeInt(1)
            if (isCurrent!!) 1 else 0
        } else {
            0
        }).toInt())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AICourseSemesterDetailBean> =
            object : Parcelable.Creator<AICourseSemesterDetailBean> {
                override fun createFromParcel(source: Parcel): AICourseSemesterDetailBean =
                    AICourseSemesterDetailBean(source)

                override fun newArray(size: Int): Array<AICourseSemesterDetailBean?> =
                    arrayOfNulls(size)
            }
    }
}
