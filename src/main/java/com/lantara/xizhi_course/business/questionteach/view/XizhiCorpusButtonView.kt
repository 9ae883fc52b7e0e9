/*
 * Shows a lecture script ("corpus") as subtitle text while SpeakManager plays its voice, above a
 * row of buttons built from ButtonBean data. setCorpusButtonData or resetCorpus loads the scripts
 * and starts playback at index 0; each playback completion can chain into the next script when
 * auto_play is set. Buttons are kept in mButtonTagMap by their tag, and every container view
 * carries its ButtonBean under CORPUS_BUTTON_TAG so the visibility helpers can match on the button
 * text. Playback and click events go out through CorpusButtonViewCallback, which should be set
 * before playback starts so the first onPrepared reaches it.
 */
package com.lantara.xizhi_course.business.questionteach.view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.media.callback.VoicePlayStateCallback
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean

/**
 * 讲稿&按钮View
 */
class XizhiCorpusButtonView(
    context: Context,
    attr: AttributeSet? = null
) : FrameLayout(context, attr) {

    /**
     * Scripts and buttons are copied into these lists, so later changes to the caller's lists do
     * not affect the view.
     */
    private val mCorpusList: ArrayList<CorpusBean> = ArrayList()
    private val mButtonsList: ArrayList<ButtonBean> = ArrayList()
    /**
     * Keys are ButtonBean.tag and values are the item's container FrameLayout, not the whole item
     * view; a repeated tag keeps only the last button's container.
     */
    private val mButtonTagMap = HashMap<String, View>()
    private var mCurCorpusBean: CorpusBean? = null
    /**
     * Index of the next script to play, not the one playing: playNextCorpus increments it before
     * starting the voice.
     */
    private var mCurCorpusIndex = 0
    /**
     * Tags disabled through enableButton; a null tag is stored as "".
     */
    private val mDisableButtonsTag = HashSet<String>()
    private val mGoneButtonsTags = HashSet<String>()

    //讲稿播放完成时随回调传出的按钮
    private var mCurrButtonBean: ButtonBean? = null


    /**
     * 是否自动隐藏【下一步】按钮, 默认是自动隐藏
     */
    var mAutoHideNextButton: Boolean = true

    /**
     * Read when each event fires, so replacing it through resetCorpusButtonCallback takes effect
     * for playback and clicks already under way.
     */
    private var mCorpusButtonCallback: CorpusButtonViewCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_layout_corpus_button_view, this, true)
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.XizhiCorpusButtonView)

        // corpus_button_bg defaults to false, so the background layout is hidden unless the
        // attribute is set to true.
        val hasBgColor = typedArray.getBoolean(R.styleable.XizhiCorpusButtonView_corpus_button_bg, false)
        typedArray.recycle()

        findViewById<LinearLayout>(R.id.xizhi_corpus_button_view_bg_ll).isVisible(hasBgColor)

    }

    /**
     * Buttons are built before the callback is stored, but click listeners read the field at click
     * time, so they still reach this callback; playback of the first script starts right away.
     */
    fun setCorpusButtonData(buttons: ArrayList<ButtonBean>?, corpusList: List<CorpusBean>?, corpusButtonCallback: CorpusButtonViewCallback?) {
        mCurCorpusIndex = 0
        mButtonsList.clear()
        buttons?.let { mButtonsList.addAll(it) }
        createButtons()
        mCorpusButtonCallback = corpusButtonCallback

        mCorpusList.clear()
        corpusList?.let { mCorpusList.addAll(it) }
        playNextCorpus()
    }

    /**
     * 禁用/启用某个按钮
     */
    fun enableButton(tag: String?, enable: Boolean?) {
        // Only an explicit false disables; null counts as enable, so enableButton(tag, null)
        // re-enables the button and restores full alpha.
        if (enable == false) {
            mDisableButtonsTag.add(tag ?: "")
        } else {
            mDisableButtonsTag.remove(tag)
        }

        // The disabled state is recorded even when no button has this tag yet.
        val button = mButtonTagMap[tag] ?: return
        button.isEnabled = enable ?: true

        button.alpha = if (mDisableButtonsTag.contains(tag)) 0.3f else 1f
    }

    /**
     * Only CORPUS_TYPE_DO_QUESTION (0) and CORPUS_UI_STYLE_NORMAL (1) change anything; any other
     * value leaves the current icon, background and text colour in place.
     */
    fun setCorpusUiStyle(corpusType: Int = CORPUS_UI_STYLE_NORMAL) {
        when (corpusType) {
            CORPUS_TYPE_DO_QUESTION -> {
                findViewById<ImageView>(R.id.xizhi_corpus_button_view_corpus_icon_iv).setBackgroundResource(R.drawable.xizhi_topic_icon_tri_left)
                findViewById<ScrollView>(R.id.xizhi_corpus_button_view_corpus_scrollview).background = ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_corpus_view_do_question_bg)
                findViewById<TextView>(R.id.xizhi_corpus_button_view_corpus_text_tv).setTextColor(ResourceUtils.getColor(R.color.xizhi_white))
            }
            CORPUS_UI_STYLE_NORMAL -> {
                findViewById<ImageView>(R.id.xizhi_corpus_button_view_corpus_icon_iv).setBackgroundResource(R.drawable.xizhi_icon_corpus_text_left)
                findViewById<ScrollView>(R.id.xizhi_corpus_button_view_corpus_scrollview).background = ResourceUtils.getDrawable(R.drawable.xizhi_course_shape_corpus_view_scrollview_bg)
                findViewById<TextView>(R.id.xizhi_corpus_button_view_corpus_text_tv).setTextColor(ResourceUtils.getColor(R.color.xizhi_3B4664))
            }
        }
    }

    /**
     * 有无未播放的讲稿
     */
    fun hasMoreCorpus(): Boolean {
        // For example, with 3 scripts and the index at 3, this is false and playNextCorpus does
        // nothing.
        return mCurCorpusIndex < mCorpusList.size && mCurCorpusIndex >= 0
    }

    /**
     * 重置Button
     */
    fun resetButtson(buttons: ArrayList<ButtonBean>?) {
        // Unlike createButtons, this clears all maps and removes the old views even when the new
        // list is null or empty, leaving no buttons.
        mButtonsList.clear()
        mDisableButtonsTag.clear()
        mButtonTagMap.clear()
        mGoneButtonsTags.clear()
        findViewById<LinearLayout>(R.id.xizhi_corpus_button_view_button_container_ll).removeAllViews()
        buttons?.let { mButtonsList.addAll(it) }
        createButtons()

    }

    /**
     * 重置Corpus
     */
    fun resetCorpus(corpus: ArrayList<CorpusBean>?) {
        // Restarts at index 0 and begins playing at once; buttons and callback are left as they
        // are.
        mCorpusList.clear()
        corpus?.let { mCorpusList.addAll(it) }
        mCurCorpusIndex = 0
        playNextCorpus()
    }


    /**
     * 重置按钮回调
     */
    fun resetCorpusButtonCallback(callback: CorpusButtonViewCallback) {
        mCorpusButtonCallback = callback
    }

    private fun createButtons() {
        // With an empty or null button list this returns before clearing, so the old button views
        // and tag maps stay in place; resetButtson clears the maps and removes the old views
        // from the container itself.
        if (mButtonsList.isEmpty()) {
            return
        }

        findViewById<LinearLayout>(R.id.xizhi_corpus_button_view_button_container_ll).removeAllViews()
        mButtonTagMap.clear()
        mGoneButtonsTags.clear()
        mDisableButtonsTag.clear()

        // Buttons are added to the container in list order; each click forwards the ButtonBean
        // captured for that item.
        mButtonsList.forEachIndexed { index, buttonBean ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.xizhi_corpus_layout_corpus_button_view_button_item_view, this, false)

            val containerFl = itemView.findViewById<FrameLayout>(R.id.xizhi_corpus_button_item_view_container_fl)
            val textTv = itemView.findViewById<TextView>(R.id.xizhi_corpus_button_item_view_text_tv)
            // 【下一步】icon
            val nextIcon = itemView.findViewById<ImageView>(R.id.xizhi_corpus_button_item_view_icon_iv)
            // 【上一步】icon
            val preIcon = itemView.findViewById<ImageView>(R.id.xizhi_corpus_button_item_view_icon_previous_iv)


            // Only the exact texts "下一步" and "下一步 >" count as next; they show an arrow icon
            // instead of text, and "上一步" likewise shows its own icon.
            val containsNext = arrayOf("下一步", "下一步 >").contains(buttonBean.text)
            if (containsNext) {
                textTv.text = if (containsNext) "" else buttonBean.text
                nextIcon.isVisible(containsNext)
            } else {
                val containsPre = arrayOf("上一步").contains(buttonBean.text)
                preIcon.isVisible(containsPre)
                textTv.text = if (containsPre) "" else buttonBean.text
            }

            // 最后一个按钮或者下一步，作为讲稿播放完成时回调的按钮
            if (containsNext || mButtonsList.size == 1 || index == mButtonsList.size - 1) {
                mCurrButtonBean = buttonBean
            }

            // setNextButtonVisiable and setAllButtonsVisiable read the bean back from this key and
            // cast it to ButtonBean.
            containerFl.setTag(CORPUS_BUTTON_TAG, buttonBean)

            val isDisable = mDisableButtonsTag.contains(buttonBean.tag)
            containerFl.alpha = if (isDisable) 0.3f else 1f

            //是否隐藏
            val isGone = mGoneButtonsTags.contains(buttonBean.tag)
            containerFl.isVisible(!isGone)

            containerFl.setOnClickListener {
                mCorpusButtonCallback?.onButtonClick(buttonBean)
            }

            mButtonTagMap.put(buttonBean.tag, containerFl)
            findViewById<LinearLayout>(R.id.xizhi_corpus_button_view_button_container_ll).addView(itemView)
        }

    }

    /**
     * 播放下一条讲稿
     * 当hide_next_button=true时，开始播讲稿时隐藏【下一步】按钮
     */
    fun playNextCorpus() {
        // With no scripts left this returns silently, so no callback fires and button visibility
        // is left unchanged.
        if (hasMoreCorpus()) {
            mCurCorpusBean = mCorpusList[mCurCorpusIndex]
            val containerLl = findViewById<LinearLayout>(R.id.xizhi_corpus_button_view_corpus_container_ll)
            containerLl.isVisible(mCurCorpusBean != null)
            val corpusTv = findViewById<TextView>(R.id.xizhi_corpus_button_view_corpus_text_tv)
            corpusTv.text = mCurCorpusBean?.subtitle
            setNextButtonVisiable()
            // Incrementing before play means that a chained call from onComplete picks the
            // following script; with 2 scripts, the first call plays index 0 and leaves the index
            // at 1.
            mCurCorpusIndex++

            SpeakManager.play(mCurCorpusBean?.voice, mCurCorpusBean?.voice_ms, mCurCorpusBean?.voice_url,
                object : VoicePlayStateCallback {
                    override fun onPrepared(mediaPlayer: MediaPlayer?) {
                        mCorpusButtonCallback?.onPlayCorpusPrepare()
                    }

                    // On error or cancel the next and summary buttons are shown again, so the user
                    // can move on without auto-play.
                    override fun onError(mediaPlayer: MediaPlayer?) {
                        setAllButtonsVisiable()
                    }
                    override fun onComplete(mediaPlayer: MediaPlayer?) {
                        setNextButtonVisiable()
                        if (mCurCorpusBean?.auto_play == true) {
                            playNextCorpus()
                        }
                        // This runs after the chained playNextCorpus, so when another script was
                        // started, mCurCorpusBean here already refers to that next script and its
                        // auto_play is what gets passed.
                        mCorpusButtonCallback?.onPlayPreCorpusCompleted(mCurCorpusBean?.auto_play, mCurrButtonBean)
                    }

                    override fun onCancel(mediaPlayer: MediaPlayer?) {
                        setAllButtonsVisiable()
                    }
                })

        }
    }

    /**
     * 讲稿播放时，是否显隐【下一步】、【题目小结】
     * hide_next_button=true且自动隐藏时隐藏它们，其余按钮显示
     */
    private fun setNextButtonVisiable() {
        // Every button not hidden here is set VISIBLE, including buttons hidden earlier through
        // setButtonVisiable, so visibility set by tag can be undone when a script starts or
        // completes.
        if (mCurCorpusBean == null) {
            return
        }
        mButtonTagMap.forEach {
            val button = it.value
            val buttonBean = button.getTag(CORPUS_BUTTON_TAG) as ButtonBean
            val next = arrayOf("下一步", "下一步 >", "题目小结").contains(buttonBean.text)
            if (next) {
                // Hiding needs both the script's hide_next_button and mAutoHideNextButton; with
                // mAutoHideNextButton false the next and summary buttons stay visible.
                if (mCurCorpusBean?.hide_next_button == true && mAutoHideNextButton) {
                    button.visibility = View.GONE
                    return@forEach
                }
            }
            button.visibility = View.VISIBLE
        }
    }

    /**
     * 显示【下一步】、【题目小结】
     *
     */
    fun setAllButtonsVisiable() {
        // Only the three matched labels are touched; other buttons keep their current visibility.
        mButtonTagMap.forEach {
            val button = it.value
            val buttonBean = button.getTag(CORPUS_BUTTON_TAG) as ButtonBean
            val next = arrayOf("下一步", "下一步 >", "题目小结").contains(buttonBean.text)
            if (next) {
                button.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 隐藏【下一步】，【题目小结】，【提交】，其余按钮显示
     *
     */
    private fun setNextButtonHide() {
        mButtonTagMap.forEach {
            val button = it.value
            val buttonBean = button.getTag(CORPUS_BUTTON_TAG) as ButtonBean
            // Unlike setNextButtonVisiable, this list also hides "提交".
            val next = arrayOf("下一步", "下一步 >", "提交", "题目小结").contains(buttonBean.text)
            if (next) {
                button.visibility = View.GONE
                return@forEach
            }
            button.visibility = View.VISIBLE
        }
    }

    /**
     * 设置隐藏/显示某个按钮
     */
    fun setButtonVisiable(tag: String?, visiable: Boolean?) {
        // As with enableButton, null counts as visible and a null tag is stored as "".
        if (visiable == false) {
            mGoneButtonsTags.add(tag ?: "")
        } else {
            mGoneButtonsTags.remove(tag)
        }
        val button = mButtonTagMap[tag] ?: return
        if (visiable == false) {
            button.visibility = View.GONE
        } else {
            button.visibility = View.VISIBLE
        }
    }

    /**
     * Implementations receive onPlayCorpusPrepare when a voice is prepared, onButtonClick for each
     * tap, and onPlayPreCorpusCompleted after every completed script.
     */
    interface CorpusButtonViewCallback {
        /**
         * 讲稿开始播放时的回调
         */
        fun onPlayCorpusPrepare()

        /**
         * 按钮点击回调
         */
        fun onButtonClick(button: ButtonBean)

        /**
         * 讲稿播放完成时回调
         */
        fun onPlayPreCorpusCompleted(isAutoPlay: Boolean? = false, nextButtonBean: ButtonBean?)
    }

    companion object {
        /**
         * Key under which each button container stores its ButtonBean through View.setTag(int,
         * Object).
         */
        private const val CORPUS_BUTTON_TAG = 123123123
        const val CORPUS_TYPE_DO_QUESTION = 0
        const val CORPUS_UI_STYLE_NORMAL = 1
    }


}
