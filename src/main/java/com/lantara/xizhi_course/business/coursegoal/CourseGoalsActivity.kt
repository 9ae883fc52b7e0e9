/*
 * Shows a course goals screen: it requests teaching data from CourseManager.teach, then fills up
 * to two module panels, the corpus and the buttons of one shared CorpusButtonView. A button click
 * either opens a confirm popup or calls nextActivity, which hands the button to
 * CourseManager.nextActivity. showModules must run before navigation so that mCurPatternName holds
 * the current module's name, which nextActivity copies into CourseManager.mMapTitle. mNextButton
 * remembers the last navigation button so the popup's right button can repeat it. The time between
 * onStart and onStop is reported in whole seconds.
 */
package com.lantara.xizhi_course.business.coursegoal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.base.CourseBaseActivity
import com.lantara.xizhi_course.bean.CourseResultWrapper
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.bean.coursegoal.CourseGoalBean
import com.lantara.xizhi_course.bean.questionteach.CourseQuestionTeachData
import com.lantara.xizhi_course.bean.questionteach.CourseTeachActivityBean
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.questionteach.view.CorpusButtonView
import com.lantara.xizhi_course.view.CourseButtonView
import com.lantara.xizhi_course.view.popupwindows.StudyConfirmPopupWindow
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.disposables.Disposable
import com.lantara.xizhi_course.business.constants.TYPE_NEXT
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView

@Deprecated(message = "deprecated")
class CourseGoalsActivity : CourseBaseActivity() {
    /**
     * Last navigation button clicked; it stays null until one of the navigation tags is clicked,
     * and the popup's right button replays it.
     */
    private var mNextButton: ButtonBean? = null

    private var mConfirmPopupWindow: StudyConfirmPopupWindow? = null


    /**
     * Reset on every onStart, so each report in onStop covers only the latest visible span.
     */
    var mStartTime: Long = 0

    /**
     * Name of the module whose status is 1; if several have it the last one wins, and it stays
     * empty when none has it or its name is null.
     */
    private var mCurPatternName:String = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_topic_activity_topic_goals)
        initView()
        loadData()
    }

    private fun initView() {
        val corpus_button_view:CorpusButtonView = findViewById(R.id.course_goal_corpus_button_view)
        corpus_button_view.setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_UI_STYLE_NORMAL)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides any loading indicator still showing for a request that had not finished.
        dismissLoading()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is not read; the screen is simply fetched again and redrawn.
        loadData()
    }

    override fun onStart() {
        super.onStart()
        mStartTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Integer division truncates: a start at 10000 ms and a stop at 12750 ms reports 2
        // seconds.
        val endTime = ((System.currentTimeMillis() - mStartTime) / 1000).toInt()
        CourseManager.report_learn_duration(endTime);
    }


    private fun loadData() {
        // Loading is shown on subscribe and hidden on both error and success, and the disposable
        // is registered through addDisposable.
        object :
            BaseObserver<ResultData<CourseResultWrapper<CourseQuestionTeachData>>>(){
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
                showLoading()
            }

            override fun onError(errorData: ErrorData) {
                dismissLoading()
                ToastUtils.showShort(errorData.msg)
            }

            override fun onNext(resultData: ResultData<CourseResultWrapper<CourseQuestionTeachData>>) {
                dismissLoading()
                // Assumes the response carries data; each section below is applied only when
                // non-null, so a missing section leaves its views as they were.
                val courseQuestionTeachWrapper = resultData.data!!
                val causeQuestionTeachData = courseQuestionTeachWrapper.data

                var course_modules  = causeQuestionTeachData.course_modules
                if (course_modules != null) {
                    showModules(course_modules)
                }

                var corpusList = causeQuestionTeachData.corpus
                if (corpusList != null) {
                    loadCorpus(corpusList)
                }

                var buttonBeanList = causeQuestionTeachData.buttons
                if(buttonBeanList!= null){
                    showButtons(buttonBeanList);
                }
            }
        }.let { CourseManager.teach( TYPE_NEXT,null).subscribe(it) }
    }


    /**
     * STUDY_LATER opens the confirm popup; the other handled tags open the next activity.
     */

    fun showButtons(buttonBeanList: ArrayList<ButtonBean>) {
        var corpus_button_view: CorpusButtonView =
            findViewById(R.id.course_goal_corpus_button_view)
        // Replaces the buttons, and below the click listener, on every call, so only the latest
        // listener is active.
        corpus_button_view!!.setButtons(buttonBeanList)

        corpus_button_view!!.setListener(object : CourseButtonView.OnButtonClickListener{
            override fun onButtonClick(buttonBean: ButtonBean) {
                // Tags not listed here are ignored.
                when(buttonBean.tag){
                    "STUDY_LATER"->{
                        showStudyConfirmPopupWindow()
                    }
                    "NEXT_36","GO_TO_SUMMARY","BEGIN_SUMMARY","GO_TO_EXERCISE_1","GO_TO_EXERCISE_2" ->{
                        // Stored before navigating so the confirm popup can repeat the same step
                        // later.
                        mNextButton = buttonBean
                        nextActivity(buttonBean)
                    }
                }
            }
        })
    }

     fun loadCorpus(corpusList: ArrayList<CorpusBean>) {
        var corpus_button_view: CorpusButtonView =
            findViewById(R.id.course_goal_corpus_button_view)
        corpus_button_view.setCorpus(corpusList);
    }



    fun showStudyConfirmPopupWindow() {
        // The popup is built once and reused; its listener is attached only on creation.
        if (mConfirmPopupWindow == null) {
            mConfirmPopupWindow = StudyConfirmPopupWindow(this)
            mConfirmPopupWindow!!.onButtonClickListener = object :
                StudyConfirmPopupWindow.OnButtonClickListener {
                override fun onLeftButtonClick() {
                    // The left button leaves the screen without navigating.
                    finish()
                }

                override fun onRightButtonCLick() {
                    // This does nothing unless a navigating button was clicked earlier, since
                    // mNextButton is only set on the navigation tags.
                    mNextButton?.let { nextActivity(it) }
                }
            }
        }
        // Texts are bound again on each show, before the popup is displayed.
        mConfirmPopupWindow!!.bindViews(
            getString(R.string.xizhi_topic_consider_more),
            getString(R.string.xizhi_topic_study_later),
            getString(R.string.xizhi_topic_open_pattern_1)
        )
        // Keeps a second click from showing an already open popup again.
        if (!mConfirmPopupWindow!!.isShowing) {
            mConfirmPopupWindow!!.showTop()
        }
    }


     fun showModules(course_modules: ArrayList<CourseGoalBean>?) {

            if (course_modules != null) {
                // Index 0 fills the left panel and every other index fills the right one, so with
                // three modules the third overwrites the second.
                for (i in 0 until course_modules.size)    {
                    var courseGoalBean = course_modules.get(i)
                    if (i == 0) {
                        updatePatternBody(courseGoalBean,
                            findViewById(R.id.pattern_name_left),
                            findViewById(R.id.tv_statistic_left),
                            findViewById(R.id.iv_pattern_lock_left),
                            findViewById(R.id.pattern_map_left),
                            findViewById(R.id.tv_pattern_1)
                            )
                    } else {
                        updatePatternBody(courseGoalBean,
                            findViewById(R.id.pattern_name_right),
                            findViewById(R.id.tv_statistic_right),
                            findViewById(R.id.iv_pattern_lock_right),
                            findViewById(R.id.pattern_map_right),
                            findViewById(R.id.tv_pattern_2)
                        )
                    }

                    var status = courseGoalBean.status
                    if(status != null && status == 1 ){
                        mCurPatternName = courseGoalBean.name ?:""
                    }
                }

            }


    }

    private  fun updatePatternBody(
        courseGoalBean: CourseGoalBean,
        pattern_name: LaTeXView,
        tv_statistic: TextView,
        iv_pattern_lock: ImageView,
        pattern_map:ImageView,
        tv_pattern:TextView

    ) {

        var status = courseGoalBean.status
        // The name goes through the LaTeX view from names, while mCurPatternName is taken from
        // name.
        pattern_name.setLatex(courseGoalBean.names)
        tv_statistic.setText(courseGoalBean.course_content)
        tv_pattern.setText(courseGoalBean.module_content_header)
        // Status 3 dims the name and shows the black lock, 2 shows the finished icon, 1 hides the
        // icon and shows the map fully opaque, and 0 shows the plain lock; any other value leaves
        // these views as a previous call set them.
        when(status){
            3->{
                updateLockMap(pattern_name,0.47f,iv_pattern_lock,View.VISIBLE, R.drawable.xizhi_topic_icon_lock_black,pattern_map,120)

            }
            2->{
                updateLockMap(pattern_name,1.0f,iv_pattern_lock,View.VISIBLE, R.drawable.xizhi_topic_icon_finished,pattern_map,120)
            }
            1->{
                // Resource 0 with GONE clears the icon for the current module.
                updateLockMap(pattern_name,1.0f,iv_pattern_lock,View.GONE, 0,pattern_map,255)
            }

            0->{
                updateLockMap(pattern_name,1.0f,iv_pattern_lock,View.VISIBLE, R.drawable.xizhi_topic_icon_lock,pattern_map,120)

            }
        }
    }

    private fun updateLockMap(
        pattern_name: LaTeXView,
        nameAlpha:Float,
        iv_pattern_lock: ImageView,
        visibility:Int,
        drawableResId:Int,
        pattern_map: ImageView,
        mapAlpha:Int
    ) {
        iv_pattern_lock.setVisibility(visibility)
        iv_pattern_lock.setImageResource(drawableResId)
        // The map alpha is an int from 0 to 255 while the name alpha is a 0 to 1 float, so 120 is
        // about 47 percent opacity, matching the 0.47f used for a status 3 name.
        pattern_map.setAlpha(mapAlpha)
        pattern_name.setAlpha(nameAlpha)
    }


    fun nextActivity(button: ButtonBean) {
        // Set before the request so the next screen can read the current module's name.
        CourseManager.mMapTitle = mCurPatternName

        showLoading()
        // Only GO_TO_SUMMARY gives false; for example NEXT_36 or BEGIN_SUMMARY give true.
        val isBackToTopic = !TextUtils.equals(button.tag, "GO_TO_SUMMARY")
        CourseManager.nextActivity(isBackToTopic,this,button).subscribe(object : BaseObserver<ResultData<CourseTeachActivityBean>>() {
            override fun onSubscribe(d: Disposable) {
                // Loading was already shown before subscribing, so only the disposable is
                // registered here.
                addDisposable(d)
            }

            override fun onError(errorData: ErrorData) {
                ToastUtils.showShort(errorData.msg)
                dismissLoading()
            }

            override fun onNext( courseTeachActivityBeanResultData: ResultData<CourseTeachActivityBean>) {
                // The returned body is not used; only the loading indicator is cleared.
                dismissLoading()

            }
        })


    }
}
