/*
 * Shows one homework question in a fragment and collects the student's answers to it. Arguments
 * from newInstance are read in onAttach, and each resume asks the presenter to fetch the question
 * by homework and question id. convertDataToBean keeps the fetched data only when its question has
 * stem text, and showQuestion binds that stored data to the question view and restores the saved
 * answers. Tapping a blank opens either a LaTeX keyboard or a bottom selector, whose result is
 * written back into the view at that blank's position. The isPickingImage flag links onTakePhoto
 * to the next onResume, so returning from the photo picker does not reload the question.
 */
package com.lantara.xizhi_homework.business.dohomework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tianshaokai.mathkeyboard.KeyboardFragment
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.PictureSelectorUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.views.XizhiSubjectBottomDialogFragment
import com.lantara.xizhi_common.views.question.XizhiQuestionAdapter
import com.lantara.xizhi_common.views.question.XizhiQuestionView
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_course.bean.QuestionData
import com.lantara.xizhi_homework.business.dohomework.exercisemodel.DoHomeworkPracticeModeActivity
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog
import java.util.ArrayList

class DoHomeworkFragment : BaseFragment(), IDoHomeworkFragmentView<DoHomeworkFragmentPresenter> {
    companion object {
        const val CUR_QUESTION_INDEX = "CUR_QUESTION_INDEX"
        const val CUR_QUESTION_ID = "CUR_QUESTION_ID"
        const val HOMEWORK_NAME = "HOMEWORK_NAME"
        const val HOMEWORK_ID = "HOMEWORK_ID"
        const val TOTAL_QUESTION_NUM = "TOTAL_QUESTION_NUM"
        const val SHOW_TOP_INDEX = "SHOW_TOP_INDEX"

        /**
         * Puts each value into the Bundle under the keys above; onAttach reads them back with the
         * same keys.
         */
        @JvmStatic
        fun newInstance(
            curQuestionIndex: Int,
            curQuestionId: String?,
            homeworkName: String?,
            homeworkId: String?,
            totalQuestionNum: Int,
            showTopIndex: Boolean
        ): DoHomeworkFragment {
            val fragment = DoHomeworkFragment()
            val args = Bundle()
            args.putInt(CUR_QUESTION_INDEX, curQuestionIndex)
            args.putString(CUR_QUESTION_ID, curQuestionId)
            args.putString(HOMEWORK_NAME, homeworkName)
            args.putString(HOMEWORK_ID, homeworkId)
            args.putInt(TOTAL_QUESTION_NUM, totalQuestionNum)
            args.putBoolean(SHOW_TOP_INDEX, showTopIndex)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Zero-based; initView shows it plus one, so index 0 shows as "1".
     */
    private var curQuestionIndex: Int = 0

    private var curQuestionId: String? = null
    private var homeworkName: String? = null
    private lateinit var presenter: DoHomeworkFragmentPresenter
    internal var bottomSelector: XizhiSubjectBottomDialogFragment? = null
    private var stemImagesRVAdapter: StemImagesRVAdapter? = null
    private var questionData: QuestionData? = null
    private var loadingDialog: LoadingDialog? = null
    internal var mListener: DoHomeworkFragmentListener? = null
    interface DoHomeworkFragmentListener {
        fun onAnswerReady(changed:Boolean)
    }

    private var homeworkId: String? = null
    private var totalQuestionNum: Int = 0
    /**
     * Set to true by the first showQuestion call, even when no question data has been stored yet.
     */
    private var mHistoryLoaded: Boolean = false

    /**
     * A single keyboard is reused for every blank; each tap replaces its OnLatexResult, so input
     * goes to the blank tapped last.
     */
    internal val keyboard = KeyboardFragment()

    private var isShowTopIndex = true

    // Set while the picture selector is open, so the resume on its return keeps the picked image
    // and the answers given so far instead of loading the question again.
    private var isPickingImage = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no arguments the defaults stay: index 0, total 0 and the top index shown. With a
        // Bundle present, a missing key reads as 0, null or false.
        arguments?.let {
            curQuestionIndex = it.getInt(CUR_QUESTION_INDEX)
            curQuestionId = it.getString(CUR_QUESTION_ID)
            homeworkName = it.getString(HOMEWORK_NAME)
            totalQuestionNum = it.getInt(TOTAL_QUESTION_NUM)
            homeworkId = it.getString(HOMEWORK_ID)
            isShowTopIndex = it.getBoolean(SHOW_TOP_INDEX)
        }

        // Until this runs, showLoading and hideLoading do nothing because of the null-safe calls.
        loadingDialog = LoadingDialog(context)
    }

    init {
        Log.e("DoHomeworkFragment", this.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created here, before onResume uses it; setPresenter can replace it
        // later.
        presenter = DoHomeworkFragmentPresenter(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.xizhi_hw_fragment_do_homework
    }

    override fun initView() {
        stemImagesRVAdapter = StemImagesRVAdapter(activity)
        // The scroll position is reset to the top each time the view is set up.
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view).scrollTo(0, 0)
        requireView().findViewById<TextView>(R.id.tv_homework_name).text = homeworkName
        requireView().findViewById<TextView>(R.id.tv_current_num).text = (curQuestionIndex + 1).toString()
        requireView().findViewById<TextView>(R.id.tv_total_num).text = totalQuestionNum.toString()
        // This only ever makes the row visible; when the flag is false, the row keeps whatever
        // visibility the layout gives it.
        if (isShowTopIndex) {
            requireView().findViewById<LinearLayout>(R.id.xizhi_hw_fragment_do_homework_top_index).visibility = View.VISIBLE
        }
    }

    override fun initData() {
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, for example after a course page, so the question and saved answers
        // load again; not on the return from the photo picker, which would drop the picked image.
        if (!isPickingImage) presenter.getQuestionById(activity, homeworkId, curQuestionId)
        // The flag is cleared after every resume, so only the single resume that follows a pick
        // skips the load.
        isPickingImage = false
    }


    override fun setPresenter(presenter: DoHomeworkFragmentPresenter) {
        this.presenter = presenter
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun showToast(msg: String) {
        ToastUtil.shortToast(activity, msg)
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
        // Hiding the loader is also what reveals the scroll view holding the question.
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view).visibility = View.VISIBLE
    }

    override fun convertDataToBean(data: QuestionData) {
        val question = data.question
        // The course flag is handed to a practice-mode host even when the question itself is not
        // kept below.
        if (activity is DoHomeworkPracticeModeActivity) {
            (activity as DoHomeworkPracticeModeActivity).isQuestionCourseEnable = data.question_course_enable
        }
        // When the question or its stem text is null, questionData keeps its earlier value, so
        // showQuestion shows the previous question or returns early.
        if (question != null) {
            val text = question.stem?.text
            if (text != null) {
                question.stem.text = text
                questionData = data
            }
        }
    }

    override fun onQuestionFirstLoad() {
        // Fires at most once: the listener is cleared right after it is called. onQuestionLoad, by
        // contrast, fires on every call.
        onQuestionFirstLoadListener?.onQuestionFirstLoad()
        onQuestionFirstLoadListener = null
    }

    override fun onQuestionLoad() {
        onQuestionLoadListener?.onQuestionLoad()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled pick or a missing Intent leaves the current image unchanged.
            PictureConfig.CHOOSE_REQUEST -> if (data != null && resultCode == Activity.RESULT_OK) {
                val mImageList = PictureSelector
                        .obtainMultipleResult(data)
                // Only the first picked item is used, and only its cropped path; a null path is
                // passed as an empty string.
                requireView().findViewById<XizhiQuestionView>(R.id.xizhi_hw_do_homework_question_view).setImage(mImageList[0].cutPath ?: "")
            }
            else -> {}
        }
    }

    /**
     * Returns the question index together with the typed answers and the image answers read from
     * the question view.
     */
    fun getTempAnswer(): Triple<Int?, java.util.ArrayList<String>?, java.util.ArrayList<String>?> {
        val view1 = requireView().findViewById<XizhiQuestionView>(R.id.xizhi_hw_do_homework_question_view)
        val view2 = requireView().findViewById<XizhiQuestionView>(R.id.xizhi_hw_do_homework_question_view)
        return Triple(curQuestionIndex, view1?.getAnswer(), view2?.getImageAnswer())
    }

    fun isHistoryLoaded(): Boolean {
        return mHistoryLoaded
    }


    var onQuestionFirstLoadListener : OnQuestionFirstLoadListener? = null
    var onQuestionLoadListener : OnQuestionLoadListener? = null

    interface OnQuestionFirstLoadListener{
        fun onQuestionFirstLoad()
    }
    interface OnQuestionLoadListener{
        fun onQuestionLoad()
    }

    var lastChoice = -1

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter when the view is destroyed; onCreate builds a new presenter if
        // the fragment is created again.
        presenter.detachView()
    }

    override fun showQuestion() {
        // The history counts as loaded even when the early return below leaves the view unfilled.
        mHistoryLoaded = true
        val question = questionData?.question ?: return

        //初始化question

        requireView().findViewById<XizhiQuestionView>(R.id.xizhi_hw_do_homework_question_view).apply {
            // A new adapter is built on every call, so each reload rebuilds the view from the
            // stored question.
            setupWithQuestionAdapter(XizhiQuestionAdapter(question))
            setListener2(object : XizhiQuestionView.QuestionViewListener2 {
                override fun onAnswerReady(changed: Boolean) {
                    mListener?.onAnswerReady(changed)
                }
                override fun onSubBlankClick(
                    position: Int,
                    answerType: Int,
                    options: ArrayList<*>,
                    userAnswer: String,
                    rightAnswer: String,
                    isJson: Boolean
                ) {
                    // Answer type 1 opens the formula keyboard, types 0, 3 and 4 open the bottom
                    // selector, and any other type is ignored.
                    when (answerType) {
                        1 -> {
                            keyboard.setOnLatexResult(object : KeyboardFragment.OnLatexResult {
                                override fun onResult(formula: String?) {
                                    requireView().findViewById<XizhiQuestionView>(R.id.xizhi_hw_do_homework_question_view).inputAnswer(position, formula ?: "")
                                }

                                override fun onClose() {
                                    requireView().findViewById<XizhiQuestionView>(R.id.xizhi_hw_do_homework_question_view).quitEdit(position)
                                }
                            })
                            keyboard.show(childFragmentManager, "")
                        }
                        0, 3, 4 -> {
                            // The blank's current answer, read from the question view, is passed
                            // to the selector.
                            val subAns = getAnswer()[position] as String
                            // A new selector is created for each tap and held in bottomSelector,
                            // replacing the previous one.
                            bottomSelector = XizhiSubjectBottomDialogFragment(answerType, options, userAnswer, rightAnswer, subAns, isJson )
                            bottomSelector?.setListener(object : XizhiSubjectBottomDialogFragment.BottomDialogFragmentListener {
                                override fun setAnswer(answer: String) {
                                    requireView().findViewById<XizhiQuestionView>(R.id.xizhi_hw_do_homework_question_view).inputAnswer(position, answer)
                                }
                            })
                            bottomSelector?.show(childFragmentManager, "")
                        }
                        else -> {}
                    }
                }

                override fun onTakePhoto() {
                    // The picker's cache directories are cleared before each new pick.
                    PictureFileUtils.deleteCacheDirFile(requireContext(), PictureMimeType.ofImage());
                    PictureFileUtils.deleteAllCacheDirFile(requireContext());
                    // Must be set before the picker opens, because returning from it triggers
                    // onResume.
                    isPickingImage = true
                    PictureSelectorUtils.select(this@DoHomeworkFragment, 1, true)
                }
            })
            //填充作答
            setAlreadyAnswer(ArrayList(questionData?.answer?.toList() as List<String?>), ArrayList(questionData?.user_subject_answer_images?.toList() as List<String?>))
        }
    }

    fun setListener(listener: DoHomeworkFragmentListener){
        this.mListener = listener
    }

    fun launchSingleQuestionTeachCoursePage(){
        showLoading()
        // Throws when the fragment was created without a question id. The loader is hidden
        // straight after the launch call, and hiding it also reveals the scroll view.
        CourseManager.launchQuestionCoursePageByQuestionHistoryId(curQuestionId!!)
        hideLoading()
    }

}
