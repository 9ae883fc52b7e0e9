/*
 * Holds one homework attempt, including its per-question history, so it can be handed between
 * Android components through a Parcel. transferFrom builds it from a UserHomeworkData, and
 * writeToParcel and CREATOR flatten and rebuild it. The writer and reader share one field order:
 * id, name, index, eight nullable Ints each preceded by a 1/0 presence flag, then the history
 * list. Any field added or moved must change both sides in the same way.
 */
package com.lantara.xizhi_course.bean

import android.os.Parcel
import android.os.Parcelable
import com.lantara.xizhi_common.bean.homework.QuestionHistoryData
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.bean.homework.UserHomeworkIndex

/**
 * transferFrom never sets name or cost_duration_with_offline, so beans it builds keep the
 * defaults: null and 0.
 */
data class DoHomeworkBean(var id: String?=null,
                          var name: String?=null,
                          var index: UserHomeworkIndex?=null,
                          var type: Int?=0,
                          var finishedNum: Int?=0,
                          var totalNum: Int? = 0,
                          var status: Int? = 0,
                          var cost_duration_with_offline: Int?=0,
                          var cost_duration: Int?=0,
                          var remaining_time: Int?=0,
                          var duration: Int?=0,
                          var questionHistoryBeans : ArrayList<QuestionHistoryBean>?=ArrayList<QuestionHistoryBean>()):Parcelable{

    companion object {
        /**
         * A null input still returns a bean, but every mapped field is null and the history list
         * is empty. totalNum is the length of question_history_list, not a stored count, so a list
         * of 5 entries gives totalNum 5 and a missing list gives null.
         */
        fun transferFrom(userHomeworkData: UserHomeworkData?):DoHomeworkBean{
            val bean = DoHomeworkBean()
            bean.id = userHomeworkData?.id
            bean.finishedNum = userHomeworkData?.finished_question_num
            bean.totalNum = userHomeworkData?.question_history_list?.size
            bean.status = userHomeworkData?.status
            bean.type = userHomeworkData?.type
            bean.duration = userHomeworkData?.duration
            bean.index = userHomeworkData?.index
            bean.cost_duration = userHomeworkData?.do_homework_duration
            bean.remaining_time = userHomeworkData?.remaining_time
            val list = ArrayList<QuestionHistoryBean>()
            userHomeworkData?.question_history_list?.forEach {
                // Only the question history id, the answer and the per-question duration are
                // carried over into each QuestionHistoryBean.
                list.add(QuestionHistoryBean(it.question_history_id,it.answer,duration = it.do_question_duration))
            }
            bean.questionHistoryBeans = list
            return bean
        }
        @JvmField
        val CREATOR: Parcelable.Creator<DoHomeworkBean> = object : Parcelable.Creator<DoHomeworkBean> {
            // Kotlin evaluates constructor arguments left to right, so each flag read is followed
            // directly by its value read, mirroring writeToParcel.
            override fun createFromParcel(`in`: Parcel): DoHomeworkBean {
                return DoHomeworkBean(
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readParcelable(DoHomeworkBean::class.java.classLoader),
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) {
                        // The array is only used for its size, which is the element count written
                        // just before the list. Each element is then rebuilt with
                        // QuestionHistoryBean.CREATOR.
                        val array = arrayOfNulls<QuestionHistoryBean>(`in`.readInt())
                        ArrayList<QuestionHistoryBean>( array.size).also { array.forEach {
                            _ -> it.add(QuestionHistoryBean.CREATOR.createFromParcel(`in`))
                         } }
                    } else {
                        // A 0 flag restores the list as null, not as an empty list.
                        null
                    }
                )
            }

            // Android uses this to create typed arrays when unparcelling arrays of this bean.
            override fun newArray(size: Int): Array<DoHomeworkBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // A null index is written as a null marker, which readParcelable turns back into null.
        parcel.writeParcelable(index, flags)
        // For example, type 3 writes 1 then 3, while a null type writes only 0, so the reader
        // skips the value read. The same pattern repeats for the next seven fields.
        if (type != null) {
            parcel.writeInt(1)
            type?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        if (finishedNum != null) {
            parcel.writeInt(1)
            finishedNum?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        if (totalNum != null) {
            parcel.writeInt(1)
            totalNum?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        if (status != null) {
            parcel.writeInt(1)
            status?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        if (cost_duration_with_offline != null) {
            parcel.writeInt(1)
            cost_duration_with_offline?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        if (cost_duration != null) {
            parcel.writeInt(1)
            cost_duration?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        if (remaining_time != null) {
            parcel.writeInt(1)
            remaining_time?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        if (duration != null) {
            parcel.writeInt(1)
            duration?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        if(questionHistoryBeans != null){
            parcel.writeInt(1)
            // The local copy lets the size and loop use a non-null list.
            val questionHistoryBeans = questionHistoryBeans!!
            parcel.writeInt(questionHistoryBeans.size)
            // Elements are written with flags 0 rather than the caller's flags, with no separate
            // per-element header, so the reader must call QuestionHistoryBean.CREATOR directly.
            questionHistoryBeans.forEach { it.writeToParcel(parcel,0) }
        }else{
            parcel.writeInt(0)
        }
    }
}
