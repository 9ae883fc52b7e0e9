/*
 * Loads a course's goal data from the server and walks the user through four narration stages (0
 * to 3) in the corpus button view. Each stage plays its own corpus list and reveals more of the
 * goal summary: difficulty and duration, then topic count, then a list. A stage advances when its
 * last corpus item is done, either by a button tap or by auto-play. After stage 3 the fragment
 * reports completion. A Timer counts seconds between onStart and onStop, and that count is sent as
 * the duration when the stage is first finished.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursegoal

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.utils.ktx.visible
import com.lantara.xizhi_common.views.dialog.ImagePreviewDialog
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.aicourse.AICourseTargetFinishResponseBean
import com.lantara.xizhi_course.bean.aicourse.CourseGoalData
import com.lantara.xizhi_course.bean.button.ButtonBean
import com.lantara.xizhi_course.bean.corpus.CorpusBean
import com.lantara.xizhi_course.business.aicourse.AICourseHomeActivity
import com.lantara.xizhi_course.business.questionteach.view.XizhiCorpusButtonView
import com.lantara.xizhi_course.event.AICourseSwitchFragmentEvent
import com.lantara.xizhi_course.net.CourseHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

class AICourseGoalFragment : BaseFragment() {

    /**
     * Evaluated on first use; the `!!` throws if the fragment was created without a KEY_COURSE_ID
     * string, so create it through newInstance.
     */
    private val mCourseId: String by lazy {
        arguments?.getString(KEY_COURSE_ID)!!
    }

    /**
     * Seconds counted by the timer task on the Timer's background thread. It is never reset, so
     * time adds up across stop/start cycles: for example, 30 s, then background, then 20 s gives
     * 50.
     */
    private var mDuration = 0

    private var mTimerTask: TimerTask? = null
    override fun onStart() {
        super.onStart()
        // A fresh Timer is needed on every start because onStop cancels the previous one, and a
        // cancelled java.util.Timer cannot schedule new tasks.
        mTimer = Timer()
        mTimerTask = object: TimerTask(){
            override fun run() {
                mDuration++
            }

        }
        // The first tick comes one second after start, then one every second.
        mTimer.schedule(mTimerTask, 1000 * 1, 1000 * 1)
    }
    override fun onStop() {
        super.onStop()
        // Stops counting while the fragment is not visible; onStart builds a new Timer and task.
        mTimer.cancel()
    }
    override fun onPause() {
        super.onPause()
        SpeakManager.pause()
    }

    override fun getContentViewId(): Int {
        return R.layout.xizhi_course_course_goal_fragment
    }
    override fun initData() {
        super.initData()
        getData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set as soon as the view exists, before getData's response fills the view with corpus and
        // buttons.
        requireView().findViewById<XizhiCorpusButtonView>(R.id.course_goal_corpus_button_view).mAutoHideNextButton = true
    }
    /**
     * Loads the corpus list for the given stage into the shared view with a single button.
     * Progress outside 0 to 3 gives an empty list. The callback advances only when the view has no
     * corpus left; otherwise it plays the next item.
     */
    private fun setCorpusAndButton(corpusProgress: Int) {
        val buttons : ArrayList<ButtonBean> = arrayListOf(ButtonBean.newButton("下一步"))
        val corpus  : ArrayList<CorpusBean> = when (corpusProgress) {
            // Requires mCourseGoalData to be loaded; it is first called from getData's onNext,
            // after the field is set.
            CORPUS_PROGRESS_0 ->  mCourseGoalData!!.corpus_difficulty
            CORPUS_PROGRESS_1 ->  mCourseGoalData!!.corpus_topic_count
            CORPUS_PROGRESS_2 ->  mCourseGoalData!!.corpus_lesson_kaodian_simple_list
            CORPUS_PROGRESS_3 ->  mCourseGoalData!!.corpus_next_stage
            else -> arrayListOf()
        }

        requireView().findViewById<XizhiCorpusButtonView>(R.id.course_goal_corpus_button_view).setCorpusButtonData(buttons
            , corpus, object : XizhiCorpusButtonView.CorpusButtonViewCallback{
                override fun onButtonClick(button: ButtonBean) {
                    if (requireView().findViewById<XizhiCorpusButtonView>(R.id.course_goal_corpus_button_view).hasMoreCorpus()) {
                        requireView().findViewById<XizhiCorpusButtonView>(R.id.course_goal_corpus_button_view).playNextCorpus()
                    } else {
                        // For example, finishing stage 1 calls setUIByProgress(2), which shows all
                        // three sections, then loads stage 2's corpus. Finishing stage 3 leaves
                        // the flow through finishCourse.
                        when (corpusProgress) {
                            CORPUS_PROGRESS_3 -> {
                                finishCourse()
                            }
                            else -> {
                                setUIByProgress(corpusProgress + 1)
                                setCorpusAndButton(corpusProgress + 1)
                            }
                        }
                    }
                }

                override fun onPlayCorpusPrepare() {
                    // On the last stage, when the item about to play is the final one, the single
                    // button is swapped for one with a different label before playback.
                    if (corpusProgress == CORPUS_PROGRESS_3) {
                        if (requireView().findViewById<XizhiCorpusButtonView>(R.id.course_goal_corpus_button_view)?.hasMoreCorpus() == false) {
                            requireView().findViewById<XizhiCorpusButtonView>(R.id.course_goal_corpus_button_view)?.resetButtson(arrayListOf(ButtonBean.newButton("知识梳理")))
                        }
                    }
                }

                override fun onPlayPreCorpusCompleted(isAutoPlay: Boolean?, nextButtonBean: ButtonBean?) {
                    // Only auto-play completions advance here; after a manual play the user must
                    // tap the button. The isAdded check skips the work once the fragment has left
                    // its activity, since requireView would throw.
                    if (isAutoPlay == true && isAdded) {
                        if (requireView().findViewById<XizhiCorpusButtonView>(R.id.course_goal_corpus_button_view).hasMoreCorpus()) {
                            requireView().findViewById<XizhiCorpusButtonView>(R.id.course_goal_corpus_button_view).playNextCorpus()
                        } else {
                            when (corpusProgress) {
                                CORPUS_PROGRESS_3 -> {
                                    finishCourse()
                                }
                                else -> {
                                    setUIByProgress(corpusProgress + 1)
                                    setCorpusAndButton(corpusProgress + 1)
                                }
                            }
                        }
                    }
                }
            })
        requireView().findViewById<XizhiCorpusButtonView>(R.id.course_goal_corpus_button_view).setCorpusUiStyle(XizhiCorpusButtonView.CORPUS_UI_STYLE_NORMAL)
    }
    /**
     * Cumulative: each stage re-applies the earlier sections, so entering straight at stage 2 from
     * getData still shows everything. Stage 3 adds nothing new.
     */
    private fun setUIByProgress(corpusProgress: Int) {
        when (corpusProgress) {
            CORPUS_PROGRESS_0 -> {
                setUIByProgress1()
            }
            CORPUS_PROGRESS_1 -> {
                setUIByProgress1()
                setUIByProgress2()
            }
            CORPUS_PROGRESS_2 -> {
                setUIByProgress1()
                setUIByProgress2()
                setUIByProgress3()
            }
        }
    }
    private fun setUIByProgress1() {
        requireView().findViewById<LinearLayout>(R.id.course_goal_difficulty_container).isVisible(true)
        requireView().findViewById<LinearLayout>(R.id.course_goal_duration_container).isVisible(true)
        requireView().findViewById<TextView>(R.id.course_goal_difficulty_tv).text = mCourseGoalData!!.difficultyLevelString()
        // Cleared first because this method runs again at every later stage; without the clear,
        // each rerun would add three more icons.
        requireView().findViewById<LinearLayout>(R.id.course_goal_difficulty_light_container).removeAllViews()
        for (index in 1..3) {
            val imageView = ImageView(requireContext())
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = ConvertUtils.dp2px(4f)
            }
            imageView.layoutParams = layoutParams
            // Lights the first difficultyLevelInt icons and greys the rest. For example, level 2
            // gives lit, lit, grey.
            if (index <= mCourseGoalData!!.difficultyLevelInt()) {
                imageView.setImageResource(R.drawable.ai_course_1_nandu_lighting)
            } else {
                imageView.setImageResource(R.drawable.ai_course_1_nandu_lighting_grey)
            }
            requireView().findViewById<LinearLayout>(R.id.course_goal_difficulty_light_container).addView(imageView)
        }

        // Falls back to 0 if the data is null, then appends the minutes suffix to TimeUtil's
        // result.
        requireView().findViewById<TextView>(R.id.ai_course_1_duration_tv).text = "${TimeUtil.formatSecondToMinuteInt(mCourseGoalData?.estimated_duration ?: 0)}分钟"
    }
    private fun setUIByProgress2() {
        requireView().findViewById<LinearLayout>(R.id.course_goal_zhishi_gonggu_container).visible()
        requireView().findViewById<TextView>(R.id.ai_course_1_zhishi_gonggu_count_tv).text ="${mCourseGoalData!!.topic_count}个"
    }

    private fun setUIByProgress3() {
        requireView().findViewById<RecyclerView>(R.id.ai_course_1_tixing_qingdan).visible()
        // The layout manager and the lazily created adapter are reassigned on every call; setData
        // replaces the list contents.
        requireView().findViewById<RecyclerView>(R.id.ai_course_1_tixing_qingdan).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.ai_course_1_tixing_qingdan).adapter = mAdapter
        mAdapter.setData(mCourseGoalData!!.lesson_kaodian_simple_list)
    }
    private fun getData() {
        // The request runs on the io scheduler, and results arrive on the main thread. The
        // subscription goes through addDisposable. On error the fragment only shows a toast and
        // hides the loader, so no corpus or button is set.
        showLoading()
        CourseHttpServiceManager.mCourseService.aiCourseTarget(mCourseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<ResultData<CourseGoalData>>() {
                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<CourseGoalData>) {
                    dismissLoading()
                    mCourseGoalData = t.data
                    // When the host says the stage is already finished, narration starts at stage
                    // 2 and skips the difficulty and topic corpus.
                    val progress = if (isCurrentStageFinished()) {
                        CORPUS_PROGRESS_2
                    } else {
                        CORPUS_PROGRESS_0
                    }
                    setCorpusAndButton(progress)
                    setUIByProgress(progress)
                }
            })
    }
    private fun isCurrentStageFinished(): Boolean {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        return (activity as AICourseHomeActivity).isStageFinished(0)
    }
    private fun finishCourse() {
        // An already finished stage posts the switch event with false and sends no request.
        // Otherwise the course id and mDuration are reported, and true is posted only after the
        // request succeeds.
        if (isCurrentStageFinished()) {
            EventBus.getDefault().post(AICourseSwitchFragmentEvent(0, false))
        } else {
            CourseHttpServiceManager.mCourseService.aiCourseTargetFinish(AICourseTargetFinishResponseBean(mCourseId, mDuration))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<ResultData<Any>>() {
                // On failure the user stays on the last stage and can tap again to retry.
                override fun onError(errorData: ErrorData) {
                    ToastUtils.showShort(errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<Any>) {
                    EventBus.getDefault().post(AICourseSwitchFragmentEvent(0, true))
                }
            })
        }
    }

    private var mCourseGoalData : CourseGoalData? = null
    /**
     * Created on first use by setUIByProgress3. The click callback wraps each string as the second
     * ImageData argument and opens the preview at the first image; a null list opens an empty
     * preview.
     */
    private val mAdapter : TixingListAdapter by lazy {
        TixingListAdapter { images: List<String>? ->
            val imageDatas: ArrayList<ImageData> = ArrayList()
            images?.forEach {
                imageDatas.add(ImageData(null, it, null))
            }
            ImagePreviewDialog(requireContext(), imageDatas, 0).show()
        }
    }
    /**
     * This initial Timer is never scheduled; onStart replaces it before use, and onStop cancels
     * the replacement.
     */
    private var mTimer : Timer = Timer()

    companion object {
        // Stage order. The next stage is always progress + 1, so the values must stay consecutive.
        const val CORPUS_PROGRESS_0 = 0
        const val CORPUS_PROGRESS_1 = 1
        const val CORPUS_PROGRESS_2 = 2
        const val CORPUS_PROGRESS_3 = 3

        const val KEY_COURSE_ID = "KEY_COURSE_ID"

        // The only place that supplies the argument mCourseId reads.
        fun newInstance(courseId: String): AICourseGoalFragment {
            val fragment = AICourseGoalFragment()
            val bundle = Bundle()
            bundle.putString(KEY_COURSE_ID, courseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
