/*
 * Holds one corpus display item (subtitle, spoken text, playback flags, audio URL, highlights,
 * voice_ms) and carries it across Android Parcels. writeToParcel and createFromParcel must handle
 * fields in the same order. Each nullable Boolean and the highlight list are preceded by a
 * presence int, so null survives the round trip.
 */
package com.lantara.xizhi_course.bean.corpus

import android.os.Parcel
import android.os.Parcelable
import com.lantara.xizhi_course.bean.analysis.HighlightBean

/**
 * 语材展示信息
 * @subtitle 字幕内容
 * @voice 语音文字要播放内容;
 * @auto_play 是否自动播放;
 * @hide_next_button 是否隐藏下一页按钮
 */
data class CorpusBean(
    var subtitle: String? = null,
    var voice: String? = null,
    var auto_play: Boolean? = false,
    var hide_next_button: Boolean? = false,
    var voice_url: String? = null,
    var highlight: ArrayList<HighlightBean>? = arrayListOf(),
    var voice_ms: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is subtitle, voice, auto_play, hide_next_button, voice_url, highlight, voice_ms;
     * any change here needs the same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subtitle)
        parcel.writeString(voice)
        // Present writes 1 then the value as 1/0, null writes a lone 0; e.g. true gives 1,1 and
        // null gives 0.
        if (auto_play != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (auto_play!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (hide_next_button != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (hide_next_button!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(voice_url)
        if (highlight != null) {
            parcel.writeInt(1)
            // Size goes first so the reader knows how many HighlightBean records to rebuild.
            parcel.writeInt(highlight!!.size)
            highlight!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(voice_ms)
    }

    companion object CREATOR : Parcelable.Creator<CorpusBean> {
        override fun createFromParcel(source: Parcel): CorpusBean {
            val subtitle = source.readString()
            val voice = source.readString()
            val autoPlaySet = source.readInt()
            var auto_play: Boolean? = null
            // The value int is read only after a non-zero marker, mirroring writeToParcel; any
            // non-zero value becomes true.
            if (autoPlaySet != 0) auto_play = source.readInt() != 0
            val hideNextButtonSet = source.readInt()
            var hide_next_button: Boolean? = null
            if (hideNextButtonSet != 0) hide_next_button = source.readInt() != 0
            val voice_url = source.readString()
            val highightsSet = source.readInt()
            var hightlights: ArrayList<HighlightBean>? = null
            // A null list comes back null, while a present list of size 0 comes back empty.
            if (highightsSet != 0) {
                val size = source.readInt()
                hightlights = java.util.ArrayList(size)
                for (i in 0 until size) {
                    hightlights.add(HighlightBean.CREATOR.createFromParcel(source))
                }
            }
            val voiceMs = source.readString()
            return CorpusBean(subtitle, voice, auto_play, hide_next_button, voice_url, hightlights,voiceMs)
        }

        override fun newArray(size: Int): Array<CorpusBean?> {
            return arrayOfNulls(size)
        }
    }

}
