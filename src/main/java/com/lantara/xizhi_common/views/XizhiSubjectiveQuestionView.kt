/*
 * Shows a subjective question as two tabs: a photo tab, where the learner uploads one picture of
 * their working, and an answer tab, where a non-scrolling RecyclerView lists one row per
 * sub-question. setAnswerType must run first, because it sizes the raw-answer list mFactAnswer and
 * the display list mShowAnswer. inputAnswer, setUserAnswer and setAlreadyAnswer all index those
 * lists, and each turns the raw answer into display text by answer type. The host receives
 * onTakePhoto and then passes the file to setPicturePath, which uploads it; on success it stores
 * the URL and unlocks the answer tab. showAnswer and chkAnswer set mStatus to 1, which makes the
 * adapter draw right/wrong rows from mResult.
 */
package com.lantara.xizhi_common.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.question.Option
import com.lantara.xizhi_common.bean.question.SortOption
import com.lantara.xizhi_common.utils.UploadManager
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog
import kotlinx.android.synthetic.main.layout_xizhi_cell_subjective_view_answer.view.*
import kotlinx.android.synthetic.main.layout_xizhi_subject_view.view.*

import java.io.File

class XizhiSubjectiveQuestionView : RelativeLayout, QuestionInterface {

    /**
     * Tab indices compared by switchToTab; 0 is the photo tab and 1 is the answer list.
     */
    private val FIRST_TAB_INDEX = 0
    private val SECOND_TAB_INDEX = 1

    /**
     * Starts on the photo tab, so a switchToTab(FIRST_TAB_INDEX) before any other switch changes
     * nothing.
     */
    private var mCurrentTabIndex = 0
    internal var mListener: SubjectiveViewListener? = null
    // 0 作答中，1 显示结果
    internal var mStatus = 0
    /**
     * Display text per sub-question, built from mFactAnswer by answer type; an empty entry makes
     * the row show an input hint.
     */
    private var mShowAnswer = arrayListOf<String>()
    /**
     * Raw answers per sub-question, with "" meaning unanswered; inputAnswer reports readiness only
     * when no entry is "".
     */
    internal var mFactAnswer = arrayListOf<String>()
    internal var mAnswerType = arrayListOf<Int>()
    /**
     * Per-sub-question correctness; rows use it only in status 1 and only when its size equals
     * mAnswerType.size.
     */
    private var mResult = arrayListOf<Boolean>()
    /**
     * Both dialogs are built from the view's context on first use.
     */
    private val mExampleDialog by lazy { QuestionSubjectiveExampleDialog(context) }
    private val mLoadingDialog by lazy { LoadingDialog(context) }

    /**
     * One entry per sub-question: cast to ArrayList<Option> for type 0 and to
     * ArrayList<SortOption> for type 4, and passed through untyped to onItemClick.
     */
    internal var mOption: ArrayList<*> = arrayListOf<Any>()
    /**
     * Right answers in the same raw format as mFactAnswer; showAnswer and row clicks index it by
     * sub-question.
     */
    internal var mRightAnswer = arrayListOf<String>()

    private val mAdapter by lazy { SubjectiveViewAdapter() }
    /**
     * A non-empty mPictureUrl or mPicturePath is what lets switchToTab change tabs.
     */
    internal var mPictureUrl = ""
    private var mPicturePath = ""

    /**
     * Makes the answer list never scroll vertically on its own.
     */
    private inner class FixLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean = false
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.layout_xizhi_subject_view, this, true)

        initTab()
        initPictureArea()
        initSubjectArea()
    }


    /**
     * Draws the photo tab large (40dp) and the answer tab small (20dp), and fades the answer side
     * to half opacity until a picture exists. Tab clicks go through switchToTab, which ignores
     * them while there is no picture.
     */
    private fun initTab() {
        //tab0 图标
        xizhi_subject_view_tab0_icon.setImageDrawable(resources.getDrawable(R.drawable.icon_guocheng_default, null))
        setIconSize(xizhi_subject_view_tab0_icon, true)
        xizhi_subject_view_tab0_icon.setOnClickListener {
            switchToTab(FIRST_TAB_INDEX)
        }

        //右侧图标和文字默认半透明
        setRightIconAndTextAlpha(0.5F)

        //tab1 图标
        xizhi_subject_view_tab1_icon.setImageDrawable(resources.getDrawable(R.drawable.icon_daan, null))
        setIconSize(xizhi_subject_view_tab1_icon, false)
        xizhi_subject_view_tab1_icon.setOnClickListener {
            switchToTab(SECOND_TAB_INDEX)
        }
    }


    /**
     * Fades or restores the answer tab icon, its label and the divider together; 1F is set once a
     * picture is uploaded or restored.
     */
    private fun setRightIconAndTextAlpha(alpha: Float) {
        xizhi_subject_view_line.alpha = alpha
        xizhi_subject_view_tab1_icon.alpha = alpha
        xizhi_subject_view_tv1.alpha = alpha
    }

    /**
     * The solution panel stays hidden until showAnswer makes it visible.
     */
    private fun initSubjectArea() {
        xizhi_subject_view_answer.layoutManager = FixLinearLayoutManager(context)
        xizhi_subject_view_answer.adapter = mAdapter

        //隐藏题解
        xizhi_subject_view_right_answer.visibility = View.GONE
    }

    /**
     * Resets the picture slot to its placeholder, its prompts and its click handlers. It also runs
     * after a failed upload, and re-assigning the listeners replaces the earlier ones. A tap asks
     * the host for a photo in status 0 and opens the picture full-size in status 1; any other
     * status ignores the tap.
     */
    private fun initPictureArea() {
        xizhi_subject_view_img.setImageDrawable(resources.getDrawable(R.drawable.img_uploadphoto, null))
        xizhi_subject_view_img.setOnClickListener {
            when (mStatus) {
                0 -> {
                    mListener?.onTakePhoto()
                    // Removes the frame setPictureUrl puts on the image.
                    xizhi_subject_view_img.background = null
                }

                1 -> {
                    run {
                        BigImageDialog(context, mPictureUrl).show()
                    }
                }
            }
        }

        //显示示例
        xizhi_subject_view_tip.setOnClickListener {
            mExampleDialog.show()
        }

        // 拍照区域
        xizhi_subject_view_photo_str1.visibility = View.VISIBLE
        // These prompts are replaced after a successful upload and again by showAnswer and
        // chkAnswer.
        xizhi_subject_view_photo_str1.text = "拍照上传所有小问的过程"
        xizhi_subject_view_photo_str2.text = "内容需完整且清晰哦"

        xizhi_subject_view_photo_str3.visibility = View.VISIBLE
        val ss = SpannableStringBuilder("查看示例")
        // The underline covers the whole text; EXCLUSIVE_INCLUSIVE would also underline text
        // appended at the end.
        ss.setSpan(UnderlineSpan(), 0, ss.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        xizhi_subject_view_photo_str3.text = ss
        xizhi_subject_view_photo_str3.setOnClickListener {
            mExampleDialog.show()
        }

    }

    fun setListener(listener: SubjectiveViewListener) {
        mListener = listener
    }


    /**
     * Uploads the file and updates the view in the success or error callback. The returned
     * subscription is not kept, hence the CheckResult suppression. The loading dialog shown by
     * setPicturePath is dismissed on both paths.
     */
    @SuppressLint("CheckResult")
    private fun pictureUpload(picturePath: String) {
        val file = File(picturePath)
        UploadManager.upload(file, UploadManager.TYPE.SUBJECT_PIC).subscribe({
            mPicturePath = picturePath
            // mPictureUrl is set before switchToTab, so its no-picture guard lets the switch
            // through.
            mPictureUrl = it
            // Brings the answer tab to full opacity as the picture now exists; setPictureUrl also
            // does this.
            setRightIconAndTextAlpha(1F)
            switchToTab(SECOND_TAB_INDEX)
            setPictureUrl(it)
            Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show()

            xizhi_subject_view_photo_str1.visibility = View.GONE
            // After an upload, tapping the picture starts a new photo request, since mStatus is
            // still 0.
            xizhi_subject_view_photo_str2.text = "点击图片可重新上传"
            xizhi_subject_view_photo_str3.visibility = View.GONE

            // Marks the photo tab with its finished icon.
            xizhi_subject_view_tab0_icon.setImageDrawable(resources.getDrawable(R.drawable.icon_guocheng_finish, null))
            mLoadingDialog.dismiss()

        }, {
            // Logs the failure under the tag "yyyy" and tells the user the upload failed.
            Log.e("yyyy", it.message.toString())
            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
            // Clears the background of the image's backing layout.
            xizhi_subject_view_img_backlayout.background = null
            mLoadingDialog.dismiss()

            // Puts back the placeholder image, the prompt texts and the click handlers.
            initPictureArea()
        })
    }

    /**
     * big 是否是大图标
     */
    private fun setIconSize(imageView: ImageView, big: Boolean) {
        // Square size in pixels; for example, at density 3.0 the large icon is 120px and the small
        // one 60px. The existing layout params are changed in place, so requestLayout is needed to
        // apply them.
        val size = dp2px(if (big) 40 else 20)
        imageView.layoutParams.height = size
        imageView.layoutParams.width = size
        imageView.requestLayout()
    }

    /**
     * 切换到指定卡片
     */
    private fun switchToTab(index: Int) {
        // With no picture path or URL the call does nothing, so the answer list cannot be reached
        // before a photo exists.
        if (mPicturePath == "" && mPictureUrl == "") {
            return
        }

        // Switching to the tab already shown is a no-op, so icon sizes are not reset.
        if (index != mCurrentTabIndex) {
            //切换
            mCurrentTabIndex = index
            when (index) {
                FIRST_TAB_INDEX -> {
                    setIconSize(xizhi_subject_view_tab0_icon, true)
                    setIconSize(xizhi_subject_view_tab1_icon, false)

                    xizhi_subject_view_photo_layout.visibility = View.VISIBLE
                    xizhi_subject_view_subjective_layout.visibility = View.GONE
                }
                SECOND_TAB_INDEX -> {
                    setIconSize(xizhi_subject_view_tab0_icon, false)
                    setIconSize(xizhi_subject_view_tab1_icon, true)

                    xizhi_subject_view_photo_layout.visibility = View.GONE
                    xizhi_subject_view_subjective_layout.visibility = View.VISIBLE

                }
            }
        }
    }

    /**
     * Converts dp to px and rounds to the nearest pixel through the +0.5 before truncation; for
     * example, 20dp at density 2.625 gives 52.5 + 0.5, which becomes 53.
     */
    private fun dp2px(dpValue: Int): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Keeps the caller's list as the answer types and rebuilds both answer lists with one "" per
     * sub-question; for example, [0, 1, 3] gives three empty entries. Any earlier answers are
     * dropped, and the adapter's row count follows this list.
     */
    override fun setAnswerType(type: ArrayList<Int>) {
        mAnswerType = type
        mFactAnswer = arrayListOf<String>().apply {
            type.forEach { _ ->
                add("")
            }
        }
        mShowAnswer = arrayListOf<String>().apply {
            mAnswerType.forEach { _ ->
                add("")
            }
        }
    }

    /**
     * Stored as given; each entry must line up by index with mAnswerType.
     */
    override fun setOption(obj: ArrayList<*>) {
        mOption = obj
    }

    /**
     * Returns the live list, so later input changes what a caller holds.
     */
    override fun getUserAnswer(): ArrayList<String> {
        return mFactAnswer
    }

    /**
     * Always one element; it is "" while no picture has been uploaded or restored.
     */
    override fun getImages(): ArrayList<String> {
        return arrayListOf(mPictureUrl)
    }

    /**
     * Copies each raw answer by index and builds its display text; userAnswer must not be longer
     * than the lists from setAnswerType. Type 0 holds an option index, so "2" shows the third
     * option's text. Type 3 holds comma-separated indices, so "0,2" shows "A C ". Type 4 holds
     * SortOption ids, each shown as its 1-based place in the option list; a piece not found among
     * the ids shows as 0.
     */
    override fun setUserAnswer(userAnswer: ArrayList<String>, img: ArrayList<String>) {
        for (i in userAnswer.indices) {
            val answer = userAnswer[i]
            mFactAnswer[i] = userAnswer[i]
            // 题型：0 单选，1 填空，3 多选，4 排序
            mShowAnswer[i] = when (mAnswerType[i]) {
                1 -> answer
                0 -> {
                    if (answer != "") {
                        val option = mOption[i] as ArrayList<Option>
                        option[answer.toInt()].text ?: ""
                    } else {
                        ""
                    }
                }
                3 ->{
                    val abc = StringBuilder()
                    answer.split(",").forEach {
                        if (it.isNotEmpty()) {
                            abc.append("${'A' + it.toInt()} ")
                        }
                    }
                    abc.toString()
                }
                4 -> {
                    val numbers = StringBuilder()
                    val option = mOption[i] as ArrayList<SortOption>
                    val order = mutableListOf<String>().apply {
                        option.forEach {
                            add(it.id)
                        }
                    }
                    answer.split(",").forEach {
                        numbers.append("${order.indexOf(it) + 1} ")
                    }
                    numbers.toString()
                }
                else -> ""
            }
        }

        // Only the first image is used, and "" counts as no image.
        if (img.isNotEmpty() && img[0] != "") {
            setPictureUrl(img[0])
            setRightIconAndTextAlpha(1F)
        }
    }

    override fun setUserAnswer(userAnswer: String) {

    }

    /**
     * options 正确答案
     */
    override fun setRightAnswer(rightAnswer: String) {

    }

    /**
     * Replaces the right answers with a copy, casting each element to String; a non-String element
     * throws ClassCastException.
     */
    override fun setRightAnswer(rightAnswer: java.util.ArrayList<*>) {
        mRightAnswer.clear()
        rightAnswer.forEach{
            mRightAnswer.add(it as String)
        }
    }

    /**
     * Works like setUserAnswer, but takes an untyped list and casts each answer to String.
     */
    override fun setAlreadyAnswer(answer: ArrayList<*>, imgs: ArrayList<String>) {
        for (i in answer.indices) {
            val answerTemp = answer[i] as String
            mFactAnswer[i] = answerTemp
            mShowAnswer[i] = when (mAnswerType[i]) {
                1 -> answerTemp
                0 -> {
                    if (answerTemp != "") {
                        val option = mOption[i] as ArrayList<Option>
                        option[answerTemp.toInt()].text ?: ""
                    } else {
                        ""
                    }
                }
                3 ->{
                    val abc = StringBuilder()
                    // Every non-empty comma-separated piece must parse as an integer. Empty pieces
                    // are skipped, so an empty answer shows as "".
                    answerTemp.split(",").forEach {
                        if (it.isNotEmpty()) {
                            abc.append("${'A' + it.toInt()} ")
                        }
                    }
                    abc.toString()
                }
                4 -> {
                    val numbers = StringBuilder()
                    val option = mOption[i] as ArrayList<SortOption>
                    val order = mutableListOf<String>().apply {
                        option.forEach {
                            add(it.id)
                        }
                    }
                    answerTemp.split(",").forEach {
                        numbers.append("${order.indexOf(it) + 1} ")
                    }
                    numbers.toString()
                }
                else -> ""
            }
        }

        if (imgs.isNotEmpty() && imgs[0] != "") {
            setPictureUrl(imgs[0])
            setRightIconAndTextAlpha(1F)
        }
    }

    /**
     * Only stores the status; rows change on the next rebind, which showAnswer, chkAnswer and
     * inputAnswer trigger.
     */
    override fun setStatus(status: Int) {
        mStatus = status
    }

    /**
     * Kept by reference; it counts only if it has one entry per sub-question.
     */
    override fun setResult(result: ArrayList<Boolean>) {
        mResult = result
    }

    /**
     * Blanks every answer but keeps the list sizes, so rows show their hints again in status 0.
     * The picture URL and path are left as they are.
     */
    override fun clearAllAnswer() {
        xizhi_subject_view_img.background = null
        for (i in mFactAnswer.indices) mFactAnswer[i] = ""
        for (i in mShowAnswer.indices) mShowAnswer[i] = ""
        mAdapter.notifyDataSetChanged()
    }

    override fun setSubStem(stems: ArrayList<ArrayList<LaTeXElementBean>>) {
    }

    override fun getSimpleAnswer(): String {
        return ""
    }

    /**
     * Moves to result mode and switches to the answer tab; the switch does nothing without a
     * picture. It then builds one solution string per sub-question from mRightAnswer, using the
     * same conversions as user answers.
     */
    override fun showAnswer() {
        setStatus(1)

        //直接切换到答案界面
        switchToTab(SECOND_TAB_INDEX)

        //更改提示语
        xizhi_subject_view_photo_str_layout.visibility = View.VISIBLE
        xizhi_subject_view_photo_str1.let{
            it.visibility = View.VISIBLE
            it.text = "点击查看大图"
        }
        xizhi_subject_view_photo_str2.visibility = View.GONE
        xizhi_subject_view_photo_str3.visibility = View.GONE
        xizhi_subject_view_tip.visibility = View.GONE

        //显示题解
        xizhi_subject_view_right_answer.visibility = View.VISIBLE
        // One entry per sub-question in mAnswerType order; a type outside 0, 1, 3 and 4 adds "".
        val rightAnswers = arrayListOf<String>()
        mAnswerType.forEachIndexed { index, i ->
            run {
                val rightsb = StringBuilder()

                when (i) {
                    1 -> rightsb.append(mRightAnswer[index])

                    3 -> {
                        // Unlike the user-answer conversion, empty pieces are not skipped here, so
                        // every piece must be an integer.
                        mRightAnswer[index].split(",").forEach {
                            rightsb.append("${'A' + (it.toInt())} ")
                        }
                    }
                    0 -> {
                        val option = mOption[index] as ArrayList<Option>
                        rightsb.append(option[mRightAnswer[index].toInt()].text)
                    }
                    4 -> {
                        val numbers = StringBuilder()
                        val option = mOption[index] as ArrayList<SortOption>
                        val order = mutableListOf<String>().apply {
                            option.forEach {
                                add(it.id)
                            }
                        }
                        mRightAnswer[index].split(",").forEach {
                            numbers.append("${order.indexOf(it) + 1} ")
                        }
                        rightsb.append(numbers)
                    }
                }

                rightAnswers.add(rightsb.toString())
            }
        }

        // The strings go to the solution panel in sub-question order.
        xizhi_subject_view_right_answer.setRightAnswers(rightAnswers)

        mAdapter.notifyDataSetChanged()
    }

    /**
     * Same mode change and prompt changes as showAnswer, but the solution panel stays hidden.
     */
    override fun chkAnswer() {
        setStatus(1)

        //直接切换到答案界面
        switchToTab(SECOND_TAB_INDEX)

        //更改提示语
        xizhi_subject_view_photo_str_layout.visibility = View.VISIBLE
        xizhi_subject_view_photo_str1.let{
            it.visibility = View.VISIBLE
            it.text = "点击查看大图"
        }
        xizhi_subject_view_photo_str2.visibility = View.GONE
        xizhi_subject_view_photo_str3.visibility = View.GONE
        xizhi_subject_view_tip.visibility = View.GONE

        mAdapter.notifyDataSetChanged()
    }

    /**
     * Records the local path, starts the upload and shows the loading dialog, which the upload
     * callbacks dismiss.
     */
    fun setPicturePath(path: String) {
        mPicturePath = path
        pictureUpload(mPicturePath)
        mLoadingDialog.show()
    }

    /**
     * Loads the URL into the picture slot, with R.drawable.bg shown if loading fails. It marks the
     * photo tab finished and the answer tab active, but does not switch tabs.
     */
    private fun setPictureUrl(url: String) {
        mPictureUrl = url
        Glide.with(context)
                .load(url)
                .error(R.drawable.bg)
                .into(xizhi_subject_view_img)
        xizhi_subject_view_img.background = resources.getDrawable(R.drawable.xizhi_common_bg_subject_view_img, null)
        xizhi_subject_view_tab0_icon.setImageDrawable(resources.getDrawable(R.drawable.icon_guocheng_finish, null))

        setRightIconAndTextAlpha(1F)
    }

    /**
     * Stores one raw answer and rebuilds its display text with the same per-type rules as
     * setUserAnswer, except that type 3 does not skip empty pieces. It then reports readiness and
     * refreshes every row.
     */
    fun inputAnswer(position: Int, answer: String) {
        mFactAnswer[position] = answer
        mShowAnswer[position] = when (mAnswerType[position]) {
            1 -> answer
            0 -> {
                if (answer != "") {
                    val option = mOption[position] as ArrayList<Option>
                    option[answer.toInt()].text ?: ""
                } else {
                    ""
                }
            }
            3 ->{
                val abc = StringBuilder()
                answer.split(",").forEach {
                    abc.append("${'A' + it.toInt()} ")
                }
                abc.toString()
            }
            4 -> {
                val numbers = StringBuilder()
                val option = mOption[position] as ArrayList<SortOption>
                val order = mutableListOf<String>().apply {
                    option.forEach {
                        add(it.id)
                    }
                }
                answer.split(",").forEach {
                    numbers.append("${order.indexOf(it) + 1} ")
                }
                numbers.toString()
            }
            else -> ""
        }
        // Ready only when every sub-question has a non-empty raw answer; ["1", "", "0,2"] reports
        // false.
        mListener?.onAnswerReady(!mFactAnswer.contains(""))
        mAdapter.notifyDataSetChanged()
    }

    /**
     * One row per answer type; it reads the view's lists directly, so changes need
     * notifyDataSetChanged.
     */
    private inner class SubjectiveViewAdapter : RecyclerView.Adapter<SubjectiveHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectiveHolder {
            val selectorView = LayoutInflater.from(context).inflate(R.layout.layout_xizhi_cell_subjective_view_answer, parent, false)
            return SubjectiveHolder(selectorView)
        }

        override fun getItemCount(): Int {
            return mAnswerType.size
        }

        /**
         * In status 0 a row shows its hint or its answer and forwards taps with show=false. In
         * status 1 taps are removed, except that types 3 and 4 re-add them with show=true.
         * Right/wrong styling is applied only when mResult has one entry per row.
         */
        override fun onBindViewHolder(holder: SubjectiveHolder, position: Int) {
            holder.itemView?.let { v ->
                //小问题号
                val tag = v.xizhi_cell_subjective_view_selector_tag
                tag.text = "(${position + 1})"

                when (mStatus) {
                    0 -> {
                        //设置背景
                        v.background = v.context.resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal, null)

                        // Rows past the end of mShowAnswer get no click handler and no answer
                        // text.
                        if (mShowAnswer.size > position) {
                            //赋值
                            v.setOnClickListener {
                                // mOption and mRightAnswer are read at tap time, so both need an
                                // entry at this position by then.
                                mListener?.onItemClick(position, mAnswerType[position], mOption[position] as ArrayList<*>, mFactAnswer[position], mRightAnswer[position], false)
                            }

                            // An empty display string means unanswered, so the row shows its
                            // numbered hint.
                            if (mShowAnswer[position] == "") {
                                //显示提示
                                v.xizhi_cell_subjective_view_answer_hint.visibility = View.VISIBLE
                                v.xizhi_cell_subjective_view_answer_hint.text = "点击输入第${position + 1}问的答案"
                                v.xizhi_cell_subjective_view_selector_tag.setTextColor(Color.parseColor("#3B4664"))
                                v.xizhi_cell_subjective_view_selector_layout.background = null
                            } else {
                                v.xizhi_cell_subjective_view_answer_hint.visibility = View.GONE
                                v.xizhi_cell_subjective_view_answer_result.visibility = View.VISIBLE
                                v.xizhi_cell_subjective_view_selector_layout.background = v.context.resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_selected, null)
                                v.xizhi_cell_subjective_view_selector_tag.setTextColor(Color.WHITE)

                                v.xizhi_cell_subjective_view_answer_hint.visibility = View.GONE
                                // Both branches set the tip's visibility, because recycled rows
                                // may carry it over from another type.
                                if (mAnswerType[position] == 4 || mAnswerType[position] == 3) {
                                    v.xizhi_cell_subjective_view_answer_result.text = mShowAnswer[position]
                                    v.xizhi_cell_subjective_view_answer_tip.visibility = View.VISIBLE
                                } else {
                                    v.xizhi_cell_subjective_view_answer_result.setText(mShowAnswer[position])
                                    v.xizhi_cell_subjective_view_answer_tip.visibility = View.GONE
                                }
                            }
                        }

                    }
                    1 -> {
                        //去掉背景
                        v.xizhi_cell_subjective_view_selector_layout.background = null
                        // Result rows start with no tap handler; the type 3 and type 4 branches
                        // below add one back.
                        v.setOnClickListener(null)

                        // 判断答案
                        if (mResult.size == mAnswerType.size) {
                            // The number tag gives way to the right/wrong icon.
                            v.xizhi_cell_subjective_view_selector_tag.visibility = View.GONE
                            if (mResult[position]) {
                                v.background = v.context.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right, null)
                                v.xizhi_cell_subjective_view_selector_icon.setImageDrawable(v.context.resources.getDrawable(R.drawable.xizhi_options_icon_right, null))
                            } else {
                                v.background = v.context.resources.getDrawable(R.drawable.xizhi_options_bg_cell_wrong, null)
                                v.xizhi_cell_subjective_view_selector_icon.setImageDrawable(v.context.resources.getDrawable(R.drawable.xizhi_options_icon_wrong, null))
                            }

                            // The display text is rebuilt from the raw answer here instead of read
                            // from mShowAnswer.
                            val resultTemp = mFactAnswer[position]
                            when (mAnswerType[position]) {
                                1 -> {
                                    v.xizhi_cell_subjective_view_answer_result.setText(mFactAnswer[position])
                                }
                                0 ->{
                                    val showText = if (resultTemp != "") {
                                        val option = mOption[position] as ArrayList<Option>
                                        option[resultTemp.toInt()].text ?: ""
                                    } else {
                                        ""
                                    }
                                    v.xizhi_cell_subjective_view_answer_result.setText(showText)
                                }
                                3 ->{
                                    val abc = StringBuilder()
                                    // Empty pieces are skipped, so an unanswered multi-choice
                                    // shows nothing.
                                    resultTemp.split(",").forEach {
                                        if (it.isNotEmpty()) {
                                            abc.append("${'A' + it.toInt()} ")
                                        }
                                    }
                                    val showText = abc.toString()
                                    v.xizhi_cell_subjective_view_answer_result.text = showText
                                    v.xizhi_cell_subjective_view_answer_tip.visibility = View.VISIBLE
                                    // Tapping a multi-choice result row opens it with show=true.
                                    v.setOnClickListener {
                                        mListener?.onItemClick(position, 3, mOption[position] as ArrayList<*>, mFactAnswer[position], mRightAnswer[position], true)
                                    }
                                }
                                4 -> {
                                    val numbers = StringBuilder()
                                    val option = mOption[position] as ArrayList<SortOption>
                                    val order = mutableListOf<String>().apply {
                                        option.forEach {
                                            add(it.id)
                                        }
                                    }
                                    // Each sort id is shown as its 1-based option position; an id
                                    // not found shows as 0.
                                    resultTemp.split(",").forEach {
                                        numbers.append("${order.indexOf(it) + 1} ")
                                    }
                                    v.xizhi_cell_subjective_view_answer_result.text = numbers.toString()
                                    v.xizhi_cell_subjective_view_answer_tip.visibility = View.VISIBLE

                                    v.setOnClickListener {
                                        mListener?.onItemClick(position, 4, mOption[position] as ArrayList<*>, mFactAnswer[position], mRightAnswer[position], true)
                                    }
                                }
                                else -> {
                                    v.xizhi_cell_subjective_view_answer_result.text = ""
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    class SubjectiveHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * In this class, onTakePhoto fires on a picture tap in status 0, onAnswerReady fires from
     * inputAnswer, and onItemClick fires from row taps.
     */
    interface SubjectiveViewListener {
        //当照片填写好和选择题填写好
        fun onFull(full: Boolean)

        fun onTakePhoto()

        fun onShowBigImage(url: String)

        fun onAnswerReady(ready: Boolean)

        fun onItemClick(position: Int, answerType: Int, options: ArrayList<*>, userAnswer: String, rightAnswer: String, show: Boolean)
    }
}
