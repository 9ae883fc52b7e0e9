/*
 * Carries one answered question's history: id, the user's answers, result, duration, position
 * index and picture list, passable between Android components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and Creator.createFromParcel reads them back in that same
 * order. The two methods must change together, because a Parcel holds no field names and any
 * mismatch shifts every later read.
 */
package com.lantara.xizhi_course.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class QuestionHistoryBean(
    var questionHistoryId: String? = null,
    var userAnswers: ArrayList<String>? = arrayListOf(),
    var result: Int? = 0,
    var duration: Int? = 0,
    var index: Int? = 0,
    var pics: ArrayList<String> = arrayListOf()
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field is written as a presence flag (1 or 0), followed by the value only when
     * the flag is 1. For example, userAnswers = ["A","B"] writes 1, 2, "A", "B", while null writes
     * just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(questionHistoryId)
            if (userAnswers != null) {
                writeInt(1)
                // The element count goes first so the reader knows how many strings follow.
                writeInt(userAnswers?.size!!)
                userAnswers!!.forEach { writeString(it) }
            } else {
                writeInt(0)
            }
            if (result != null) {
                writeInt(1)
                writeInt(result!!)
            } else {
                writeInt(0)
            }
            if (duration != null) {
                writeInt(1)
                writeInt(duration!!)
            } else {
                writeInt(0)
            }
            if (index != null) {
                writeInt(1)
                writeInt(index!!)
            } else {
                writeInt(0)
            }
            // pics is non-null, so it gets no presence flag, only its size and then its strings.
            writeInt(pics.size)
            pics.forEach { writeString(it) }
        }
    }

    class Creator : Parcelable.Creator<QuestionHistoryBean> {
        /**
         * Constructor arguments are evaluated left to right, which makes the reads follow the
         * write order exactly: id, answers, result, duration, index, then pics.
         */
        override fun createFromParcel(parcel: Parcel): QuestionHistoryBean {
            return QuestionHistoryBean(
                parcel.readString(),
                if (parcel.readInt() != 0) arrayListOf<String>().apply {
                    var size = parcel.readInt()
                    // Counts down from the written size, so a size of 0 adds nothing and yields an
                    // empty list.
                    while (size != 0) {
                        add(parcel.readString())
                        size--
                    }
                } else {
                    // A flag of 0 restores null, matching the writer's null branch instead of
                    // producing an empty list.
                    null
                },
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                arrayListOf<String>().apply {
                    var size = parcel.readInt()
                    while (size != 0) {
                        add(parcel.readString())
                        size--
                    }
                }
            )
        }

        /**
         * Android uses this to allocate typed arrays when unparcelling lists of this bean; the
         * slots start as null.
         */
        override fun newArray(size: Int): Array<QuestionHistoryBean?> {
            return arrayOfNulls(size)
        }
    }


}
