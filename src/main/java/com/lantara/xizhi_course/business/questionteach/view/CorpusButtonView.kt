/*
 * Shows corpus entries next to a row of course buttons and plays their voices as a queue.
 * setCorpus replaces the queue and plays its head. When the voice completes, the head is removed;
 * an entry marked auto_play then starts the next one, and the others wait for hasMoreCorpus.
 * Whenever a play attempt finds the queue empty, the AutoPlayCorpusCallback gets true.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.media.callback.VoicePlayStateCallback
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.view.CourseButtonView
import com.lantara.xizhi_course.view.XizhiCorpusView

class CorpusButtonView constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {
    init {
        // inflate
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_view_corpus_button, this, true)
        // The cbv_show_bg attribute defaults to false, so the background block stays hidden unless
        // the layout XML turns it on.
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.CorpusButtonView)
        val showBackground = ta.getBoolean(R.styleable.CorpusButtonView_cbv_show_bg, false)
        ta.recycle()

        findViewById<LinearLayout>(R.id.cbv_bg).isVisible(showBackground)
    }

    private var mCurrentCorpusBean: CorpusBean? = null
    private var mHashAutoPlayCallback: AutoPlayCorpusCallback? = null

    /**
     * Queue of pending entries. Index 0 is the entry playing or last played, and it is removed
     * only when its voice completes.
     */
    private var mCorpusList = ArrayList<CorpusBean>()

    interface AutoPlayCorpusCallback {
        fun autoplayCorpus(hasAutoPlay: Boolean)
    }

    fun setListener(listener: CourseButtonView.OnButtonClickListener) {
        findViewById<CourseButtonView>(R.id.cbv_buttons_view).setListener(listener)
    }

    fun setButtons(buttons: List<ButtonBean>?) {
        findViewById<CourseButtonView>(R.id.cbv_buttons_view).setButtons(buttons)
    }

    fun enableButton(tag: String, enable: Boolean) {
        findViewById<CourseButtonView>(R.id.cbv_buttons_view).enableButton(tag, enable)
    }

    fun setCorpusUiStyle(corpusType: Int = 1) {
        findViewById<XizhiCorpusView>(R.id.cbv_corpus_view).setUiStyle(corpusType)
    }

    fun setCorpus(corpusList: List<CorpusBean>?) {
        mCorpusList.clear()
        mCorpusList.addAll(corpusList ?: arrayListOf())
        playNextCorpus()
    }

    fun setHasAutoPlayCorpus(callback: AutoPlayCorpusCallback) {
        mHashAutoPlayCallback = callback
    }

    private fun playNextCorpus(): Boolean {
        val hasCorpus = mCorpusList.size > 0
        if (hasCorpus) {
            // The head is shown and played but stays in the list until onComplete, so a second
            // call before then plays the same entry again.
            mCurrentCorpusBean = mCorpusList[0]
            findViewById<XizhiCorpusView>(R.id.cbv_corpus_view).setCorpusData(mCurrentCorpusBean)

            SpeakManager.play(mCurrentCorpusBean?.voice, mCurrentCorpusBean?.voice_ms, mCurrentCorpusBean?.voice_url, object : VoicePlayStateCallback {
                override fun onComplete(mediaPlayer: MediaPlayer?) {
                    findViewById<CourseButtonView>(R.id.cbv_buttons_view).setNextButtonIsHiden(mCurrentCorpusBean?.hide_next_button ?: false)
                    if (mCorpusList.size > 0) {
                        mCorpusList.removeAt(0)
                    }
                    // Only auto_play entries chain on: if A is auto_play and B is not, A then B
                    // play in a row, but the next entry after B waits for hasMoreCorpus.
                    if (mCurrentCorpusBean?.auto_play == true) {
                        playNextCorpus()
                    }
                }

                override fun onCancel(mediaPlayer: MediaPlayer?) {}
                override fun onPrepared(mediaPlayer: MediaPlayer?) {}
                override fun onError(mediaPlayer: MediaPlayer?) {}
            })
        } else {
            // Reached when setCorpus gets an empty or null list, and when hasMoreCorpus or an
            // auto_play chain runs past the last entry.
            mHashAutoPlayCallback?.autoplayCorpus(true)
        }
        return hasCorpus
    }

    /**
     * Plays the current head, or notifies the callback and returns false when nothing is left.
     */
    fun hasMoreCorpus() : Boolean{
        return playNextCorpus()
    }

    /**
     * Only checks the queue; it plays nothing and never fires the callback.
     */
    fun hasNextCorpus() : Boolean{
        return mCorpusList.size > 0
    }
}
