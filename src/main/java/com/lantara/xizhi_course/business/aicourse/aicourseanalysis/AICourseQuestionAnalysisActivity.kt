/*
 * Screen for analysing an AI course's questions. onCreate makes the layout draw edge to edge under
 * a transparent status bar and reads the homework id, homework type and analysis type from the
 * launching intent. Each onResume then asks the course service for the homework data. The request
 * depends on the analysis type: warm-up uses the topic request and any other value uses the
 * homework-id request. Both requests run on the io scheduler and deliver on the main thread,
 * showing a loading indicator until either callback fires.
 */
package com.lantara.xizhi_course.business.aicourse.aicourseanalysis

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.HomeworkInfoBean
import com.lantara.xizhi_course.bean.TopicQuestDetailResultBean
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AICourseQuestionAnalysisActivity : BaseActivity() {

    @JvmField
    var mQuestionIndex: Int? = 0
    /**
     * Defaults to 6, the same fallback getExtra uses when the intent carries no homework type.
     */
    @JvmField
    var mHomeworkType: Int = 6
    @JvmField
    var mHomeworkId: String? = null

    /**
     * Only ANALYSIS_TYPE_WARMUP selects the topic request; every other value, including null,
     * takes the homework-id branch in getQuestionIds.
     */
    @JvmField
    var mQuestionAnalysisType: Int? = ANALYSIS_TYPE_WARMUP

    var mQuestionIds = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout flags let content extend under the status bar with stable insets, and the
        // light-status-bar flag switches its icons to dark for a light background.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.xizhi_course_activity_ai_course_question_analysis)
        // Runs in onCreate, which Android calls before onResume, so getQuestionIds already sees
        // the intent values.
        getExtra()
    }

    override fun onResume() {
        super.onResume()
        // Placed in onResume so the data is requested again each time the screen returns to the
        // foreground, not only on first creation.
        getQuestionIds()
    }

    private fun getExtra() {
        mHomeworkId = intent.getStringExtra(EXTRA_DATA_HOMEWORKID)
        mHomeworkType = intent.getIntExtra(EXTRA_DATA_HOMEWORKTYPE, 6)
        // For example, analysis_type 1 (ANALYSIS_TYPE_TEST) sends getQuestionIds to the
        // homework-id request.
        mQuestionAnalysisType = intent.getIntExtra(EXTRA_DATA_ANALYSISTYPE, ANALYSIS_TYPE_WARMUP)
    }

    private fun getQuestionIds() {
        if (mQuestionAnalysisType == ANALYSIS_TYPE_WARMUP) {
            showLoading()
            // A null homework id is sent as an empty string instead of failing before the call.
            CourseHttpServiceManager.mCourseService.getHomeworkByTopic(mHomeworkId ?: "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    BaseObserver<ResultData<TopicQuestDetailResultBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        // Hands the subscription to the base activity's addDisposable.
                        addDisposable(d)
                    }

                    override fun onNext(t: ResultData<TopicQuestDetailResultBean>) {
                        dismissLoading()
                    }

                    // Loading is dismissed in both onNext and onError, so the indicator never
                    // stays up after the request ends.
                    override fun onError(errorData: ErrorData) {
                        dismissLoading()
                        ToastUtil.shortToast(this@AICourseQuestionAnalysisActivity, errorData.msg)
                    }
                })
        } else {
            showLoading()
            CourseHttpServiceManager.mCourseService.getHomeworkByHomeworkId(mHomeworkId ?: "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    BaseObserver<ResultData<HomeworkInfoBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ResultData<HomeworkInfoBean>) {
                        dismissLoading()
                    }

                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(this@AICourseQuestionAnalysisActivity, errorData.msg)
                        dismissLoading()
                    }
                })
        }
    }

    companion object {
        /**
         * Keys shared by start and getExtra; both must use the same strings.
         */
        private const val EXTRA_DATA_HOMEWORKID = "homework_id"
        private const val EXTRA_DATA_HOMEWORKTYPE = "homework_type"
        private const val EXTRA_DATA_ANALYSISTYPE = "analysis_type"
        private const val EXTRA_DATA_QUESTIONINDEX = "question_index"

        const val ANALYSIS_TYPE_WARMUP = 0
        const val ANALYSIS_TYPE_TEST = 1

        /**
         * The context only sets the Intent's target component; ActivityUtils.startActivity
         * performs the launch.
         */
        fun start(
            context: Context?,
            homeworkId: String?,
            homeworkType: Int? = 6,
            analysisType: Int? = ANALYSIS_TYPE_WARMUP,
            questionIndex: Int?,
        ) {
            val intent = Intent(context, AICourseQuestionAnalysisActivity::class.java)
            intent.putExtra(EXTRA_DATA_HOMEWORKID, homeworkId)
            intent.putExtra(EXTRA_DATA_HOMEWORKTYPE, homeworkType)
            intent.putExtra(EXTRA_DATA_ANALYSISTYPE, analysisType)
            intent.putExtra(EXTRA_DATA_QUESTIONINDEX, questionIndex)
            ActivityUtils.startActivity(intent)
        }
    }
}
