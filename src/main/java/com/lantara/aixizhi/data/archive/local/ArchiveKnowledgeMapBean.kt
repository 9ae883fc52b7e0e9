/*
 * Passes a knowledge map through an Android Parcel, writing and reading fields in one fixed order,
 * with the plate map stored as a count followed by key/item pairs.
 */
package com.lantara.aixizhi.data.archive.local

import android.os.Parcel
import android.os.Parcelable

data class ArchiveKnowledgeMapBean(
    var current_knowledge_key: String,
    val current_knowledge_chapter_name: String,
    val name: String,
    val plate_map: Map<String, KnowledgeMapItemBean>, val type: String
) : Parcelable {


    /**
     * The match is case-sensitive, and any other type gives false.
     */
    fun isGaokao() = type == "gaokao"

    companion object CREATOR : Parcelable.Creator<ArchiveKnowledgeMapBean> {
        override fun createFromParcel(parcel: Parcel): ArchiveKnowledgeMapBean {
            // Reads fields in the same order writeToParcel writes them, so changing one side alone
            // misaligns later reads; a null string read here throws.
            return ArchiveKnowledgeMapBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                LinkedHashMap<String, KnowledgeMapItemBean>().apply {
                    // LinkedHashMap keeps the written entry order; a count of 2 reads two key/item
                    // pairs.
                    repeat(parcel.readInt()) {
                        put(
                            parcel.readString()!!,
                            KnowledgeMapItemBean.createFromParcel(parcel)
                        )
                    }
                },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ArchiveKnowledgeMapBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(current_knowledge_key)
        dest.writeString(current_knowledge_chapter_name)
        dest.writeString(name)
        // This count tells createFromParcel how many pairs to read.
        dest.writeInt(plate_map.size)
        plate_map.forEach {
            dest.writeString(it.key)
            it.value.writeToParcel(dest, 0)
        }
        dest.writeString(type)
    }
}
