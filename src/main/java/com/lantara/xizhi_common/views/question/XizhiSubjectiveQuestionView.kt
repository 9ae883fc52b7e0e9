/*
 * Shows one multi-part subjective question as two tabs: a photo tab where the user uploads a
 * picture of the working, and an answer tab whose non-scrolling RecyclerView holds one row per
 * sub-question. A host drives it through the QuestionInterface setters, calling setAnswerType
 * first because it sizes the answer lists that setAlreadyAnswer and inputAnswer write into by
 * index. Raw answers live in mFactAnswer and their display forms in mShowAnswer, and mStatus
 * decides whether rows are editable (0) or read-only with right/wrong marks (1). A picture goes
 * from setPicturePath through compression and upload to setPictureUrl, which unlocks the answer
 * tab, and user actions are reported through SubjectiveViewListener.
 */
package com.lantara.xizhi_common.views.question

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.question.SortOption
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.utils.ImageCompressUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.UploadManager
import com.lantara.xizhi_common.views.QuestionInterface
import com.lantara.xizhi_common.views.XizhiLateXTextView
import com.lantara.xizhi_common.views.dialog.BigImageDialog
import com.lantara.xizhi_common.views.QuestionSubjectiveExampleDialog
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog

import io.reactivex.functions.Consumer

class XizhiSubjectiveQuestionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), QuestionInterface {

    /**
     * Which tab is showing: 0 is the photo tab and 1 is the answer tab. switchToTab compares
     * against it and does nothing when asked for the tab already shown.
     */
    private var mCurrentTabIndex = 0

    /**
     * Receives taps, photo requests and answer changes. Every call site uses a safe call, so with
     * no listener set those events are dropped.
     */
    internal var mListener: SubjectiveViewListener? = null

    /**
     * 0 is the answering mode and 1 is the answer-viewing mode, as the adapter's branches are
     * marked. It decides what a tap on the picture does and how each row is bound. showAnswer and
     * chkAnswer both switch it to 1.
     */
    internal var mStatus = 0

    /**
     * Display text per sub-question, parallel to mFactAnswer, for example "A C " for the raw
     * answer "0,2". A row in answering mode shows its input hint exactly when its entry here is an
     * empty string.
     */
    private var mShowAnswer: ArrayList<String> = ArrayList()
    /**
     * Raw answer per sub-question in the form the answer type uses: free text, comma-separated
     * option indexes, or comma-separated SortOption ids. Its entries are what the listener
     * receives and what getUserAnswer returns.
     */
    internal var mFactAnswer: ArrayList<String> = ArrayList()

    /**
     * 大题小问题干
     */
    private var mSubStems: ArrayList<ArrayList<LaTeXElementBean>> = ArrayList()

    /**
     * Answer type per sub-question. Its size is the adapter's row count, and its values choose how
     * raw answers are turned into display text.
     */
    internal var mAnswerType: java.util.ArrayList<Int> = ArrayList()
    /**
     * Per-sub-question correctness. The adapter applies it only when its size equals
     * mAnswerType's, so a shorter or longer list leaves rows without right/wrong styling.
     */
    private var mResult: ArrayList<Boolean> = ArrayList()

    /**
     * Both dialogs are lazy, so they are created on first use. onDetachedFromWindow touches them,
     * so detaching builds any dialog that was never shown before dismissing it.
     */
    private val mExampleDialog by lazy {
        QuestionSubjectiveExampleDialog(context)
    }

    private val mLoadingDialog by lazy {
        LoadingDialog(context)
    }

    /**
     * Options per sub-question. For type 4 the entry at an index is cast to a list of SortOption,
     * and the order of their ids gives the 1-based positions shown to the user.
     */
    internal var mOption: ArrayList<*> = ArrayList<Any>()
    /**
     * Correct answers per sub-question, in the same raw format as mFactAnswer. showAnswer reads
     * one entry per answer type, and both row tap handlers pass mRightAnswer[position] to the
     * listener.
     */
    internal var mRightAnswer: ArrayList<String> = ArrayList()

    private val mAdapter by lazy { SubjectiveViewAdapter() }

    /**
     * mPictureUrl holds the uploaded image address and mPicturePath the local file. Either being
     * non-empty is what lets switchToTab open the answer tab without forcing.
     */
    internal var mPictureUrl = ""
    internal  var mPicturePath = ""

    /**
     * Inflates the layout into this view before any findViewById, then wires the tabs, the photo
     * area and the answer list.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_xizhi_subject_view, this, true)
        initTab()
        initPictureArea()
        initSubjectArea()
    }

    /**
     * The photo tab starts with a large icon and the answer tab with a small one. The answer tab's
     * icon, divider and label start half transparent until a picture exists. Taps on either icon
     * go through switchToTab, so the answer tab cannot be opened before a picture is set.
     */
    private fun initTab() {

        val tab0Img = findViewById<ImageView>(R.id.xizhi_subject_view_tab0_icon)
        tab0Img.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_guocheng_default))
        setIconSize(tab0Img, true)
        tab0Img.setOnClickListener { switchToTab(0) }
        setRightIconAndTextAlpha(0.5f)

        val tab1Img = findViewById<ImageView>(R.id.xizhi_subject_view_tab1_icon)
        tab1Img.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_daan))
        setIconSize(tab1Img, false)
        tab1Img.setOnClickListener { switchToTab(1) }

    }

    /**
     * Dims or restores the answer tab's divider, icon and label together. 0.5f is used while no
     * picture is present and 1.0f once one is.
     */
    internal fun setRightIconAndTextAlpha(alpha: Float) {
        findViewById<View>(R.id.xizhi_subject_view_line).alpha = alpha
        findViewById<ImageView>(R.id.xizhi_subject_view_tab1_icon).alpha = alpha
        findViewById<TextView>(R.id.xizhi_subject_view_tv1).alpha = alpha
    }

    private fun initSubjectArea() {

        // The rows are bound with a layout manager that refuses vertical scrolling. The
        // correct-answer view stays hidden until showAnswer makes it visible.
        val rv = findViewById<RecyclerView>(R.id.xizhi_subject_view_answer)
        rv.layoutManager = FixLinearLayoutManager()
        rv.adapter = mAdapter
        findViewById<XizhiRightAnswerView>(R.id.xizhi_subject_view_right_answer).visibility =
            View.GONE
    }

    /**
     * Puts the photo area back to its prompt state: placeholder image, the first two prompt texts
     * and an underlined example link. It runs at construction and again after a failed upload or
     * when no image is given, so the click handlers are rebound each time.
     */
    internal fun initPictureArea() {
        findViewById<ImageView>(R.id.xizhi_subject_view_img).run {
            setImageDrawable(ResourceUtils.getDrawable(R.drawable.img_uploadphoto))
            setOnClickListener {
                // In answering mode a tap asks the listener for a photo and drops any frame
                // background. In viewing mode it opens the uploaded image full size, and any other
                // status ignores the tap.
                if (mStatus == 0) {
                    mListener?.onTakePhoto()
                    background = null
                } else if (mStatus == 1) {
                    BigImageDialog(context, mPictureUrl).show()
                }
            }
        }

        findViewById<ImageView>(R.id.xizhi_subject_view_tip).setOnClickListener {
            mExampleDialog.show()
        }

        val text1 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str1)
        text1.visibility = View.VISIBLE
        text1.text = "拍照上传所有小问的过程"
        val text2 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str2)
        text2.text = "内容需完整且清晰哦"
        val text3 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str3)
        text3.visibility = View.VISIBLE

        // The underline spans the whole label, which makes the "查看示例" text look like a link.
        // Tapping it opens the same example dialog as the tip icon.
        val spannableString = SpannableStringBuilder("查看示例")
        spannableString.setSpan(
            UnderlineSpan(), 0, spannableString.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        text3.text = spannableString
        text3.setOnClickListener {
            mExampleDialog.show()
        }
    }

    fun setListener(listener: SubjectiveViewListener) {
        mListener = listener
    }

    /**
     * Dismisses both dialogs when the view leaves the window, so neither stays on screen after the
     * view is gone.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLoadingDialog.dismiss()
        mExampleDialog.dismiss()
    }

    /**
     * Compresses the file and uploads the first compressed result. On success it stores the path
     * and the returned URL, unlocks and opens the answer tab, and switches the prompts to "tap to
     * re-upload". Both failure paths, compression and upload, show a toast and reset the photo
     * area through initPictureArea. Every outcome clears the loading label and dismisses the
     * dialog that setPicturePath showed.
     */
    private fun pictureUpload(picturePath: String) {
        val context = context
        ImageCompressUtil.compressImage(context, picturePath)
            .subscribe(Consumer {
                UploadManager.upload(it[0], UploadManager.TYPE.SUBJECT_PIC)
                    .subscribe({
                        // Stores the path before switchToTab so the tab guard passes.
                        // setPictureUrl then loads the image and marks the photo tab as finished.
                        mPicturePath = picturePath
                        mPictureUrl = it
                        setRightIconAndTextAlpha(1.0f)
                        //自动跳转到第二个Tab
                        switchToTab(1)
                        setPictureUrl(it)
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show()

                        val tvStr1 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str1)
                        tvStr1.visibility = View.GONE
                        val tvStr2 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str2)
                        tvStr2.text = "点击图片可重新上传"
                        val tvStr3 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str3)
                        tvStr3.visibility = View.GONE
                        findViewById<ImageView>(R.id.xizhi_subject_view_tab0_icon)
                            .setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_guocheng_finish))
                        mLoadingDialog.label = null
                        mLoadingDialog.dismiss()
                    }, {
                        Log.e("yyyy", it.message.toString())
                        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
                        val imgBackLayout = findViewById<RelativeLayout>(R.id.xizhi_subject_view_img_backlayout)
                        imgBackLayout.background = null
                        mLoadingDialog.label = null
                        mLoadingDialog.dismiss()
                        initPictureArea()
                    })
            }, Consumer<Throwable> {
                Log.e("yyyy", it.message.toString())
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
                mLoadingDialog.label = null
                mLoadingDialog.dismiss()
                initPictureArea()
            })
    }

    /**
     * The active tab's icon is 40dp and the other is 20dp. The size is written straight into the
     * existing layoutParams, so requestLayout is needed for the new size to take effect.
     */
    private fun setIconSize(imageView: ImageView, isBigIcon: Boolean) {
        val s = if (isBigIcon) 40 else 20
        imageView.layoutParams.height = dp2px(s)
        imageView.layoutParams.width = dp2px(s)
        imageView.requestLayout()
    }

    /**
     * Does nothing unless a picture path or URL is set or isForce is true. showAnswer forces it so
     * results can be viewed without a picture, while chkAnswer does not force it. Opening tab 0
     * shows the photo layout and hides the answer layout; opening tab 1 does the reverse, and the
     * icon sizes swap to match.
     */
    private fun switchToTab(index: Int, isForce: Boolean = false) {
        if ((mPicturePath != "" || mPictureUrl != "" || isForce)) {
            if (index != mCurrentTabIndex) {
                mCurrentTabIndex = index
                when (index) {
                    0 -> {
                        findViewById<ImageView>(R.id.xizhi_subject_view_tab0_icon).let {
                            setIconSize(it,true)
                        }
                        findViewById<ImageView>(R.id.xizhi_subject_view_tab1_icon).let {
                            setIconSize(it,false)
                        }
                        findViewById<View>(R.id.xizhi_subject_view_photo_layout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.xizhi_subject_view_subjective_layout).visibility = View.GONE
                    }
                    1 -> {
                        findViewById<ImageView>(R.id.xizhi_subject_view_tab0_icon).let {
                            setIconSize(it,false)
                        }
                        findViewById<ImageView>(R.id.xizhi_subject_view_tab1_icon).let {
                            setIconSize(it,true)
                        }
                        findViewById<View>(R.id.xizhi_subject_view_photo_layout).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.xizhi_subject_view_subjective_layout).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Converts dp to pixels and adds 0.5 before truncating, which rounds to the nearest pixel. For
     * example 20dp at density 1.33 is 26.6, plus 0.5 is 27.1, which truncates to 27.
     */
    private fun dp2px(dpVal: Int): Int {
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal.toFloat(), resources.displayMetrics
        ) + 0.5f).toInt()
    }

    /**
     * Replaces mFactAnswer and mShowAnswer with lists holding one empty string per sub-question.
     * Any answers stored earlier are therefore discarded, and later answer calls must come after
     * this one.
     */
    override fun setAnswerType(type: ArrayList<Int>) {
        mAnswerType = type
        mFactAnswer = ArrayList<String>(mAnswerType.size).apply { repeat(mAnswerType.size) { add("") } }
        mShowAnswer = ArrayList<String>(mAnswerType.size).apply { repeat(mAnswerType.size) { add("") } }
    }

    override fun setSubStem(stems: ArrayList<ArrayList<LaTeXElementBean>>) {
        mSubStems = stems
    }

    override fun setOption(obj: ArrayList<*>) {
        mOption = obj
    }

    /**
     * Returns the live list rather than a copy, so inputAnswer changes made later are visible
     * through the returned reference.
     */
    override fun getUserAnswer(): ArrayList<String> {
        return mFactAnswer
    }

    override fun getSimpleAnswer(): String {
        return ""
    }

    override fun getImages(): ArrayList<String> {
        return arrayListOf(mPictureUrl)
    }

    override fun setUserAnswer(userAnswer: String) {
    }

    /**
     * If the first answer or the first image is blank, the displayed answers are cleared first.
     * The given list then becomes mFactAnswer itself, not a copy, and display strings are rebuilt
     * from it.
     */
    override fun setUserAnswer(userAnswer: ArrayList<String>, img: ArrayList<String>) {
        if (userAnswer.isEmpty() || userAnswer[0] == "" || img.isEmpty() || img[0] == "") {
            clearAllAnswer()
        }
        mFactAnswer = userAnswer

        // mShowAnswer is empty only when no answer type was set, so in that case no display
        // strings are rebuilt.
        if (mShowAnswer.size > 0) {
            userAnswer.forEachIndexed { index, item ->
                val showAnswerItem: String
                // Type 1 text is shown as it is. Types 0 and 3 map each comma-separated index to a
                // letter, so "0,2" becomes "A C ", and empty pieces are skipped. Type 4 maps each
                // id to its 1-based position among the options: with ids x, y, z the answer "z,x"
                // becomes "3 1 ". Any other type shows nothing.
                when (mAnswerType[index]) {
                    1 -> {
                        showAnswerItem = item
                    }
                    0, 3 -> {
                        var showAnswer = ""
                        if (item.isNotEmpty()) {
                            for (i in item.split(",")) {
                                if (i.isNotEmpty()) {
                                    showAnswer += "${'A' + i.toInt()} "
                                }
                            }
                        }
                        showAnswerItem = showAnswer
                    }
                    4 -> {
                        var showAnswer = ""
                        val idSet = arrayListOf<String>()
                        (mOption[index] as ArrayList<SortOption>).forEach {
                            idSet.add(it.id)
                        }

                        if (item.isNotEmpty()) {
                            for (i in item.split(",")) {
                                showAnswer += "${idSet.indexOf(i) + 1} "
                            }
                        }
                        showAnswerItem = showAnswer
                    }
                    else -> {
                        showAnswerItem = ""
                    }
                }
                mShowAnswer[index] = showAnswerItem
            }
        }

        // Only the first image is used. Without one, both picture fields are emptied and the photo
        // area and answer tab go back to their locked look.
        if (img.isNotEmpty() && img[0] != "") {
            setPictureUrl(img[0])
            setRightIconAndTextAlpha(1.0f)
        } else {
            mPictureUrl = ""
            mPicturePath = ""
            initPictureArea()
            setRightIconAndTextAlpha(0.5f)
        }
    }

    override fun setRightAnswer(rightAnswer: String) {}

    /**
     * Copies each entry into the existing list, so earlier right answers are removed. Every
     * element must be a String, or the cast throws.
     */
    override fun setRightAnswer(rightAnswer: ArrayList<*>) {
        mRightAnswer.clear()
        rightAnswer.forEach {
            mRightAnswer.add(it as String)
        }
    }

    /**
     * Writes into the lists created by setAnswerType by index, so answer must not have more
     * entries than there are answer types. Unlike setUserAnswer, it keeps the current mFactAnswer
     * list and does not clear the display first.
     */
    override fun setAlreadyAnswer(answer: ArrayList<*>, imgs: ArrayList<String>) {
        answer.forEachIndexed { i, item ->
            mFactAnswer[i] = item as String
            var showAnswer = ""
            when (mAnswerType[i]) {
                1 -> {
                    showAnswer = item
                }
                0, 3 -> {
                    if (item.isNotEmpty()) {
                        // This loop variable shadows the outer index only inside the loop. The
                        // mShowAnswer[i] write below uses the sub-question index again.
                        for (i in item.split(",")) {
                            showAnswer += "${'A' + i.toInt()} "
                        }
                    }
                }
                4 -> {
                    val idSet = arrayListOf<String>()
                    (mOption[i] as ArrayList<SortOption>).forEach {
                        idSet.add(it.id)
                    }

                    if (item.isNotEmpty()) {
                        for (i in item.split(",")) {
                            showAnswer += "${idSet.indexOf(i) + 1} "
                        }
                    }
                }
                else -> {
                    showAnswer = ""
                }
            }
            mShowAnswer[i] = showAnswer
        }
        if (imgs.isNotEmpty() && imgs[0] != "") {
            setPictureUrl(imgs[0])
            setRightIconAndTextAlpha(1.0f)
        } else {
            mPictureUrl = ""
            mPicturePath = ""
            initPictureArea()
            setRightIconAndTextAlpha(0.5f)
        }
    }

    override fun setStatus(status: Int) {
        mStatus = status
    }

    override fun setResult(result: ArrayList<Boolean>) {
        mResult = result
    }

    /**
     * Puts the view into viewing mode and forces the answer tab open even when no picture was
     * uploaded. It also hides the tab bar when there are no stored answers and fills the
     * correct-answer view, then rebinds every row.
     */
    override fun showAnswer() {
        setStatus(1)
        switchToTab(1,true)

        if (mFactAnswer.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.xizhi_subject_view_tab_layout).visibility = View.GONE
        }

        val strLayout = findViewById<LinearLayout>(R.id.xizhi_subject_view_photo_str_layout)
        strLayout.visibility = View.VISIBLE

        val tvStr1 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str1)
        tvStr1.visibility = View.VISIBLE
        tvStr1.text = "点击查看大图"

        val tvStr2 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str2)
        tvStr2.visibility = View.GONE

        val tvStr3 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str3)
        tvStr3.visibility = View.GONE

        findViewById<ImageView>(R.id.xizhi_subject_view_tip).visibility = View.GONE

        val rightView = findViewById<XizhiRightAnswerView>(R.id.xizhi_subject_view_right_answer)
        rightView.visibility = View.VISIBLE

        // Builds one display string per answer type from mRightAnswer, using the same
        // index-to-letter and id-to-position mapping as the user's answers. Types other than 0, 1,
        // 3 and 4 add an empty string, so the list stays the same length as mAnswerType.
        val rightList = arrayListOf<String>()
        for (i in mAnswerType.indices) {
            var rightElementString = ""
            when (mAnswerType[i]) {
                1 -> {
                    rightElementString = mRightAnswer[i]
                }
                0, 3 -> {
                    for (str in mRightAnswer[i].split(",")) {
                        rightElementString += "${'A' + str.toInt()} "
                    }
                }
                4 -> {
                    val idSet = arrayListOf<String>()
                    (mOption[i] as ArrayList<SortOption>).forEach {
                        idSet.add(it.id)
                    }
                    for (str in mRightAnswer[i].split(",")) {
                        rightElementString += "${idSet.indexOf(str) + 1} "
                    }
                }
            }
            rightList.add(rightElementString)
        }
        rightView.setRightAnswers(rightList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Switches to viewing mode and rebinds the rows, but opens the answer tab only if a picture
     * exists, because the switch is not forced. Unlike showAnswer it leaves the correct-answer
     * view hidden and the tab bar showing.
     */
    override fun chkAnswer() {
        setStatus(1)
        switchToTab(1)
        findViewById<LinearLayout>(R.id.xizhi_subject_view_photo_str_layout).visibility = View.VISIBLE

        val tvStr1 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str1)
        tvStr1.visibility = View.VISIBLE
        tvStr1.text = "点击查看大图"
        val tvStr2 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str2)
        tvStr2.visibility = View.GONE
        val tvStr3 = findViewById<TextView>(R.id.xizhi_subject_view_photo_str3)
        tvStr3.visibility = View.GONE
        findViewById<ImageView>(R.id.xizhi_subject_view_tip).visibility = View.GONE
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Entry point for a freshly taken photo. It stores the path, starts the upload and shows the
     * loading dialog with a label; the upload callbacks clear that label and dismiss the dialog.
     */
    fun setPicturePath(path: String) {
        mPicturePath = path
        pictureUpload(path)
        mLoadingDialog.label = "上传中..."
        mLoadingDialog.show()
    }

    /**
     * Skips the Glide load while the hosting Activity is finishing, and loads normally for any
     * other context. A failed load shows the fallback drawable. The frame background, finished tab
     * icon and full alpha are applied in both cases.
     */
    internal fun setPictureUrl(url: String) {
        mPictureUrl = url
        val context = context

        if (context is Activity) {
            if (!context.isFinishing) {
                Glide.with(this)
                    .load(url)
                    .error(R.drawable.bg)
                    .into(findViewById<ImageView>(R.id.xizhi_subject_view_img))
            }
        } else {
            Glide.with(this)
                .load(url)
                .error(R.drawable.bg)
                .into(findViewById<ImageView>(R.id.xizhi_subject_view_img))
        }
        findViewById<ImageView>(R.id.xizhi_subject_view_img)
            .background = ResourceUtils.getDrawable(R.drawable.xizhi_common_bg_subject_view_img)
        findViewById<ImageView>(R.id.xizhi_subject_view_tab0_icon)
            .setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_guocheng_finish))
        setRightIconAndTextAlpha(1.0f)
    }

    /**
     * This resets mShowAnswer to one empty string per sub-question, so answering-mode rows show
     * their input hint and stay tappable.
     */
    override fun clearAllAnswer() {
        // Removes the frame background that setPictureUrl added. mFactAnswer and the picture
        // fields are left as they are.
        findViewById<ImageView>(R.id.xizhi_subject_view_img).background = null
        mShowAnswer = ArrayList<String>(mAnswerType.size).apply { repeat(mAnswerType.size) { add("") } }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Stores the raw answer and reports the whole list plus the current image to the listener
     * before the display text is rebuilt. Types 0 and 3 turn "1,3" into "B D ", and type 4 turns
     * ids into 1-based option positions. An answer type outside 0, 1, 3 and 4 leaves the display
     * empty, so that row keeps its input hint.
     */
    fun inputAnswer(position: Int, answer: String) {
        mFactAnswer[position] = answer
        mListener?.onAnswerChanged(mFactAnswer, arrayListOf(mPictureUrl))

        mShowAnswer[position] = ""

        when (mAnswerType[position]) {
            1 -> {
                mShowAnswer[position] = answer
            }
            0, 3 -> {
                var value = ""
                for (str in answer.split(",")) {
                    value += "${'A' + str.toInt()} "
                }
                mShowAnswer[position] = value
            }
            4 -> {
                var value = ""
                val idSet = arrayListOf<String>()
                (mOption[position] as ArrayList<SortOption>).forEach {
                    idSet.add(it.id)
                }

                for (str in answer.split(",")) {
                    value += "${idSet.indexOf(str) + 1} "
                }
                mShowAnswer[position] = value
            }
        }

        // Ready means no sub-question still holds an empty string. With answers ["x", "", "y"] the
        // listener gets false.
        mListener?.onAnswerReady(!mFactAnswer.contains(""))
        mAdapter.notifyDataSetChanged()
    }

    inner class SubjectiveViewAdapter : RecyclerView.Adapter<SubjectiveHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectiveHolder {
            return SubjectiveHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.xizhi_common_layout_view_subjective_view_question_item,
                    parent, false
                )
            )
        }

        /**
         * One row per answer type, whatever the sizes of mSubStems or mOption.
         */
        override fun getItemCount() = mAnswerType.size

        override fun onBindViewHolder(holder: SubjectiveHolder, position: Int) {
            with(holder.itemView) {
                // The stem is shown only when one exists for this position, prefixed with "问题：".
                // Otherwise the stem view is hidden, so a reused row does not keep an old stem.
                if (position < mSubStems.size && mSubStems[position].isNotEmpty()) {
                    findViewById<LaTeXView>(R.id.subjective_view_question_stem_tv).apply {
                        visibility = View.VISIBLE
                        setLatex(append("问题：", mSubStems[position]))
                    }
                } else {
                    findViewById<LaTeXView>(R.id.subjective_view_question_stem_tv).visibility =
                        View.GONE
                }

                when (mStatus) {
                    //作答模式
                    0 -> {
                        findViewById<RelativeLayout>(R.id.subjective_view_question_selector_layout_rl).background =
                            null
                        findViewById<RelativeLayout>(R.id.subjective_view_question_selector_layout_rl).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.subjective_view_question_container_ll).background =
                            ResourceUtils.getDrawable(R.drawable.xizhi_options_bg_cell_normal)

                        // The tap handler reads the lists when it fires, not when the row is
                        // bound, so it passes the current raw answer, type, options and right
                        // answer, with show set to false.
                        if (mShowAnswer.size > position) {
                            setOnClickListener {
                                mListener?.onItemClick(
                                    position,
                                    mAnswerType[position],
                                    mOption[position] as ArrayList<*>,
                                    mFactAnswer[position],
                                    mRightAnswer[position],
                                    false
                                )
                            }

                            if (mShowAnswer[position] == "") {
                                findViewById<TextView>(R.id.subjective_view_question_hint_tv).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.subjective_view_question_hint_tv).text = "点击输入第${position + 1}问的答案"

                                findViewById<View>(R.id.subjective_view_question_write_state_view).visibility =
                                    View.INVISIBLE
                                findViewById<XizhiLateXTextView>(R.id.subjective_view_question_result_latextv).visibility =
                                    View.GONE
                            } else {
                                findViewById<View>(R.id.subjective_view_question_write_state_view).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.subjective_view_question_hint_tv).visibility =
                                    View.GONE
                                findViewById<XizhiLateXTextView>(R.id.subjective_view_question_result_latextv).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.subjective_view_question_hint_tv).visibility =
                                    View.GONE
                                findViewById<XizhiLateXTextView>(R.id.subjective_view_question_result_latextv).setText(
                                    mShowAnswer[position]
                                )
                                findViewById<TextView>(R.id.subjective_view_question_answer_tips_tv).visibility =
                                    View.GONE
                            }
                        }

                    }

                    //查看答案模式
                    1 -> {
                        setOnClickListener(null)
                        findViewById<RelativeLayout>(R.id.subjective_view_question_selector_layout_rl).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.subjective_view_question_selector_layout_rl).background =
                            null

                        findViewById<View>(R.id.subjective_view_question_write_state_view).visibility =
                            View.GONE

                        // All right/wrong styling and answer text in this mode depend on mResult
                        // matching the answer count. With a mismatch, only the changes made above
                        // (no tap handler, selector shown, write-state view hidden) take effect.
                        if (mResult.size == mAnswerType.size) {
                            if (mResult[position]) {
                                findViewById<LinearLayout>(R.id.subjective_view_question_container_ll).background =
                                    ResourceUtils.getDrawable(R.drawable.xizhi_options_bg_cell_right)
                                findViewById<ImageView>(R.id.subjective_view_question_selector_icon_iv).setImageDrawable(
                                    ResourceUtils.getDrawable(R.drawable.xizhi_options_icon_right)
                                )
                            } else {
                                findViewById<LinearLayout>(R.id.subjective_view_question_container_ll).background =
                                    ResourceUtils.getDrawable(R.drawable.xizhi_options_bg_cell_wrong)
                                findViewById<ImageView>(R.id.subjective_view_question_selector_icon_iv).setImageDrawable(
                                    ResourceUtils.getDrawable(R.drawable.xizhi_options_icon_wrong)
                                )

                            }


                            // Only an empty mFactAnswer list counts as unanswered here. A list
                            // holding an empty string for this row goes through the type branch
                            // and shows empty text, not the red "本题未作答".
                            if (mFactAnswer.isNotEmpty()) {
                                var str = mFactAnswer[position]
                                when (mAnswerType[position]) {
                                    1 -> {
                                        findViewById<XizhiLateXTextView>(R.id.subjective_view_question_result_latextv).setText(
                                            str
                                        )
                                    }
                                    0, 3 -> {
                                        var resultStr = ""
                                        for (i in str.split(",")) {
                                            if (i.isNotEmpty()) resultStr += "${'A' + i.toInt()} "
                                        }
                                        findViewById<XizhiLateXTextView>(R.id.subjective_view_question_result_latextv).text =
                                            resultStr
                                        findViewById<TextView>(R.id.subjective_view_question_answer_tips_tv).visibility =
                                            View.VISIBLE
                                        // Types 0 and 3 both report type 3, with show set to true.
                                        // Type 1 rows have no tap handler in this mode, because
                                        // the handler was cleared when the row was bound.
                                        setOnClickListener {
                                            mListener?.onItemClick(
                                                position,
                                                3,
                                                mOption[position] as ArrayList<*>,
                                                mFactAnswer[position],
                                                mRightAnswer[position],
                                                true
                                            )
                                        }
                                    }
                                    4 -> {
                                        var resultStr = ""
                                        val idSet = arrayListOf<String>()
                                        (mOption[position] as ArrayList<SortOption>).forEach {
                                            idSet.add(it.id)
                                        }
                                        for (i in str.split(",")) {
                                            resultStr += "${idSet.indexOf(i) + 1} "
                                        }
                                        findViewById<XizhiLateXTextView>(R.id.subjective_view_question_result_latextv).text =
                                            resultStr
                                        findViewById<TextView>(R.id.subjective_view_question_answer_tips_tv).visibility =
                                            View.VISIBLE
                                        setOnClickListener {
                                            mListener?.onItemClick(
                                                position,
                                                4,
                                                mOption[position] as ArrayList<*>,
                                                mFactAnswer[position],
                                                mRightAnswer[position],
                                                true
                                            )
                                        }
                                    }
                                    else -> {
                                        findViewById<XizhiLateXTextView>(R.id.subjective_view_question_result_latextv).text =
                                            ""
                                    }
                                }
                            } else {
                                findViewById<XizhiLateXTextView>(R.id.subjective_view_question_result_latextv).apply {
                                    text = "本题未作答"
                                    setTextColor(Color.parseColor("#FF7676"))
                                    textSize = 14f
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    inner class SubjectiveHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Callbacks for the host. This view calls onItemClick when a row is tapped, onTakePhoto when
     * the picture is tapped in answering mode, onAnswerChanged after each inputAnswer, and
     * onAnswerReady with whether every sub-question has an answer.
     */
    interface SubjectiveViewListener {
        fun onItemClick(position: Int, answerType: Int, options: ArrayList<*>, userAnswer: String, rightAnswer: String, show: Boolean)

        fun onFull(isFull: Boolean)

        fun onTakePhoto()

        fun onShowBigImage(url: String)

        fun onAnswerChanged(userAnswer: ArrayList<String>, img: ArrayList<String>)

        fun onAnswerReady(isReady: Boolean)
    }

    /**
     * Returning false stops the RecyclerView from scrolling vertically on its own.
     */
    private inner class FixLinearLayoutManager : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }
}
