/*
 * Carries one knowledge-map entry (id, mastery level, name) and makes it Parcelable by writing the
 * three fields in a fixed order and rebuilding the object by reading them back in that same order.
 */
package com.lantara.aixizhi.data.archive.local

import android.os.Parcel
import android.os.Parcelable

data class KnowledgeMapItemBean(
    var knowledge_id:String,
    var mastery_degree:Int,
    var name:String
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(knowledge_id)
        parcel.writeInt(mastery_degree)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<KnowledgeMapItemBean> {
        /**
         * Reads must match writeToParcel's order (string, int, string); a null string read throws
         * at the !! check.
         */
        override fun createFromParcel(parcel: Parcel): KnowledgeMapItemBean {
            return KnowledgeMapItemBean(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<KnowledgeMapItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
