/*
 * Carries a status and a season ticket id across Android components through a Parcel.
 */
package com.lantara.aixizhi.data.aicourse.response

import android.os.Parcel
import android.os.Parcelable

data class AICourseSemesonStatusResponseBean(
    var status: String? = null,
    var user_ai_course_season_ticket_id: String? = null
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, because the Parcel holds no field
     * names; swapping either side would put the ticket id into status.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(status)
        writeString(user_ai_course_season_ticket_id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AICourseSemesonStatusResponseBean> =
            object : Parcelable.Creator<AICourseSemesonStatusResponseBean> {
                override fun createFromParcel(source: Parcel): AICourseSemesonStatusResponseBean =
                    AICourseSemesonStatusResponseBean(source)

                override fun newArray(size: Int): Array<AICourseSemesonStatusResponseBean?> =
                    arrayOfNulls(size)
            }
    }
}
