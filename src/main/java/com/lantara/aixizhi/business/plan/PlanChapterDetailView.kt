/*
 * Shows one study-plan chapter as four PlanItemView cards: topic review, must-test pattern
 * practice, gap-filling courses and wrong-question chopping. setData stores the chapter and plan
 * ids and calls getData. getData fetches the chapter detail on an IO thread and fills the cards on
 * the main thread in a fixed order; refreshData repeats that fetch with the stored ids. Card
 * clicks branch on the server status string: an unlocked task is first started on the server, a
 * processing one opens its homework screen directly and a finished one opens its answer sheet.
 * Every jump to homework or to the wrong-question book first sends an updateTime request for the
 * plan, and only its success is logged.
 */
package com.lantara.aixizhi.business.plan

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.lantara.aixizhi.R
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_ui_lib.XiZhiRingProgressBar
import com.lantara.xizhi_ui_lib.dialog.LoadingDialog
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.XiZhiWrongQuestion

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * refreshData reuses the ids stored by setData, so setData has to run at least once before it.
 */
class PlanChapterDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null): LinearLayout(context,attrs) {

    /**
     * Chapter id sent to getPlanChapterDetail on every load.
     */
    private var mChapterId: String = ""

    // 其他版本的章节id，错题本所需
    private var mOtherEditionChapter: String = ""

    /**
     * Used only in the wrong-question card's first line, as "<name>错题本".
     */
    private var mChapterName: String = ""

    /**
     * Lazy, so the dialog is built on first show. getData and the start requests share this one
     * instance: they show it on subscribe and dismiss it in onNext or onError.
     */
    private val mLoadingDialog: LoadingDialog by lazy { LoadingDialog(context) }

    /**
     * Plan id sent with every updateTime call.
     */
    private var mPlanId: String = ""

    /**
     * Derived from the topic card's status and read by the wrong-question card, both when it is
     * built and on each click.
     */
    private var isViewEnable = false

    init {
        // attachToRoot is true, so the four PlanItemView children become children of this view and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_plan_chapter_detail,this,true)
    }

    @SuppressLint("CheckResult")
    public fun setData(data: PlanChapterNameBean, planId: String){
        mChapterName = data.name
        mChapterId = data.id
        mOtherEditionChapter = data.other_edition_chapter_id
        mPlanId = planId

        // Loads at once, so every setData call triggers a network request.
        getData()
    }

    public fun refreshData(){
        getData()
    }

    @SuppressLint("CheckResult")
    private fun getData(){
        // subscribeOn puts the request on the IO pool and observeOn brings the callbacks back to
        // the main thread, where the setters can touch views.
        AppNetManager.mStudyPlanService.getPlanChapterDetail(mChapterId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<PlanChapterDetailBean>>() {
                override fun onSubscribe(d: Disposable) {
                    // Shown before the request starts and closed in onNext or onError.
                    mLoadingDialog.show()
                }

                override fun onNext(t: ResultData<PlanChapterDetailBean>) {
                    // Order matters: setTopicQuestData sets isViewEnable, which
                    // setErrorQuestionChop reads, so the topic card must be filled first.
                    setTopicQuestData(t.data.topic_quest)
                    setPatternQuestData(t.data.pattern_quest)
                    setLeakFillBean(t.data.leak_fill_quest)
                    setErrorQuestionChop(t.data.error_question_chop)
                    mLoadingDialog.dismiss()
                }

                override fun onError(errorData: ErrorData) {
                    // On failure the cards keep whatever they showed before, and only a toast and
                    // a log line report the error.
                    Toast.makeText(context,"出现问题，请稍后再试！", Toast.LENGTH_SHORT).show()
                    Log.e("PlanChapterDetailView", "加载计划详情章节详细数据发生问题： ${errorData.msg}")
                    mLoadingDialog.dismiss()
                }

            })
    }

    private fun setTopicQuestData(data: PlanTopicBean){
        // Any status other than "locked", including unknown strings, enables the wrong-question
        // card.
        if(data.status == "locked"){
            isViewEnable = false
        }else{
            isViewEnable = true
        }
        findViewById<PlanItemView>(R.id.xizhi_app_plan_item_view_1).apply {
            this.visibility = View.VISIBLE
            // Cards 1 to 4 get theme types 1 to 4 in the same order.
            this.setThemeType(1)

            // 填充item布局
            val mContentView = LayoutInflater.from(this.context).inflate(R.layout.xizhi_app_layout_plan_content_item, null, false)
            mContentView.findViewById<ImageView>(R.id.xizhi_app_plan_content_item_icon).setImageDrawable(mContentView.resources.getDrawable(R.mipmap.xizhi_app_icon_plan_topic_green,null))
            mContentView.findViewById<TextView>(R.id.xizhi_app_plan_content_item_name).text = "知识梳理"

            mContentView.findViewById<XiZhiRingProgressBar>(R.id.xizhi_app_plan_item_content_progress_bar).setProgress(data.correct_percent)
            // A locked card still passes correct_percent to the ring, but its text shows "?"; for
            // example 80 with status "unlocked" shows "80".
            mContentView.findViewById<TextView>(R.id.xizhi_app_plan_item_content_progress_text).text = if(data.status == "locked") "?" else data.correct_percent.toString()

            // For example 2 done out of 5 tasks shows "已完成：2/5".
            mContentView.findViewById<TextView>(R.id.xizhi_app_plan_content_item_content_2).text = "已完成：${data.completed_task_count}/${data.task_count}"

            mContentView.setOnClickListener{
                // Only these three statuses react; a click on a "locked" card or on any other
                // status does nothing.
                when(data.status){
                    "unlocked"->{
                        // The topic task is started on the server first, and the homework screen
                        // opens only after that call succeeds. The position of subscribeOn does
                        // not change anything here: the request still runs on IO and the callbacks
                        // on the main thread.
                        AppNetManager.mStudyPlanService.startTopicQuest(PlanTopicQuestId(data.id))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(object: BaseObserver<ResultData<Any>>() {
                                override fun onSubscribe(d: Disposable) {
                                    mLoadingDialog.show()
                                }

                                override fun onError(errorData: ErrorData) {
                                    // If the start fails, the user stays on this page and the
                                    // click can be retried.
                                    Toast.makeText(mContentView.context,"出现异常，请稍后再试！", Toast.LENGTH_SHORT).show()
                                    mLoadingDialog.dismiss()
                                }

                                override fun onNext(t: ResultData<Any>) {
                                    jumpToPlanTopic(data.id, data.topic_question_answer_homework_id)

                                    // 埋点
                                    StatisticServiceImpl.appUtilRecord(EventData("study_plan_topic_quest"))

                                    mLoadingDialog.dismiss()
                                }
                            })
                    }
                    "processing"->{
                        // The task has already been started, so the start call is skipped and the
                        // screen opens directly.
                        jumpToPlanTopic(data.id, data.topic_question_answer_homework_id)

                        // 埋点
                        StatisticServiceImpl.appUtilRecord(EventData("study_plan_topic_quest"))
                    }
                    "finished" -> {
                        // A finished topic opens the answer sheet with type "TOPIC" and the topic
                        // homework id.
                        jumpToAnswerSheet(data.topic_question_answer_homework_id, "TOPIC")
                    }
                }
            }

            this.setContentView(mContentView)
            this.setStatus(data.status)
        }
    }

    /**
     * Mirrors the topic card but leaves isViewEnable untouched, so this card's status has no
     * effect on the wrong-question card.
     */
    private fun setPatternQuestData(data: PlanPatternBean){
        findViewById<PlanItemView>(R.id.xizhi_app_plan_item_view_2).apply {
            this.visibility = View.VISIBLE
            this.setThemeType(2)

            // 填充item布局
            val mContentView = LayoutInflater.from(this.context).inflate(R.layout.xizhi_app_layout_plan_content_item, null, false)
            mContentView.findViewById<ImageView>(R.id.xizhi_app_plan_content_item_icon).setImageDrawable(mContentView.resources.getDrawable(R.mipmap.xizhi_app_icon_plan_topic_blue,null))
            mContentView.findViewById<TextView>(R.id.xizhi_app_plan_content_item_name).text = "必考题专练"
            // For example 3 of 10 tasks done and 2 answered shows "已完成：3/10 | 已答疑：2".
            mContentView.findViewById<TextView>(R.id.xizhi_app_plan_content_item_content_2).text = "已完成：${data.completed_task_count}/${data.task_count} | 已答疑：${data.error_question_course_count}"

            mContentView.findViewById<XiZhiRingProgressBar>(R.id.xizhi_app_plan_item_content_progress_bar).setProgress(data.correct_percent)
            mContentView.findViewById<TextView>(R.id.xizhi_app_plan_item_content_progress_text).text = if(data.status == "locked") "?" else data.correct_percent.toString()

            mContentView.setOnClickListener{
                when(data.status){
                    "unlocked"->{
                        // Starts the pattern task on the server, then opens homework on success,
                        // the same way as the topic card.
                        AppNetManager.mStudyPlanService.startPatternQuest(PlanPatternQuestIdBean(data.id))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(object: BaseObserver<ResultData<Any>>() {
                                override fun onSubscribe(d: Disposable) {
                                    mLoadingDialog.show()
                                }

                                override fun onError(errorData: ErrorData) {
                                    Toast.makeText(mContentView.context,"出现异常，请稍后再试！", Toast.LENGTH_SHORT).show()
                                    mLoadingDialog.dismiss()
                                }

                                override fun onNext(t: ResultData<Any>) {
                                    jumpToDoHomework(data.id, data.user_homework_id)

                                    // 埋点
                                    StatisticServiceImpl.appUtilRecord(EventData("study_plan_pattern_quest"))

                                    mLoadingDialog.dismiss()
                                }
                            })
                    }
                    "processing"->{
                        jumpToDoHomework(data.id, data.user_homework_id)

                        // 埋点
                        StatisticServiceImpl.appUtilRecord(EventData("study_plan_pattern_quest"))
                    }
                    "finished" -> {
                        // A finished pattern task opens the answer sheet with type "NORMAL" and
                        // the user homework id.
                        jumpToAnswerSheet(data.user_homework_id, "NORMAL")
                    }
                }
            }

            this.setContentView(mContentView)
            this.setStatus(data.status)
        }
    }

    private fun setLeakFillBean(data: PlanLeakFillBean){
        findViewById<PlanItemView>(R.id.xizhi_app_plan_item_view_3).apply {
            this.visibility = View.VISIBLE
            this.setThemeType(3)

            // 填充item布局
            val mContentView = PlanLeakFillView(this.context)
            if(data.status == "locked" ){
                // A locked card passes null, so no course list is given.
                mContentView.setData(null)
            }else{
                if(data.status == "unlocked"){
                    // An unlocked card is started on the server every time the card is built,
                    // which means on each getData. Only the dialog reacts to the result.
                    AppNetManager.mStudyPlanService.startLeakFill(PlanLeakFillIdBean(data.id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<ResultData<Any>>() {
                            override fun onSubscribe(d: Disposable) {
                                mLoadingDialog.show()
                            }

                            override fun onNext(t: ResultData<Any>) {
                                mLoadingDialog.dismiss()
                            }

                            override fun onError(errorData: ErrorData) {
                                mLoadingDialog.dismiss()
                            }

                        })
                }
                // The course list is set at once for any non-locked status; it does not wait for
                // startLeakFill to finish.
                mContentView.setData(data.user_study_plan_leak_fill_courses, data.id)

            }

            // This listener only sends updateTime and records the event; it opens no screen
            // itself.
            mContentView.setOnClickListener{
                AppNetManager.mStudyPlanService.updateTime(PlanIdBean(mPlanId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResultData<Any>>(){
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(errorData: ErrorData) {
                        }

                        override fun onNext(t: ResultData<Any>) {
                            Log.e("updateTime", "更新时间成功")
                        }
                    })

                // 埋点
                StatisticServiceImpl.appUtilRecord(EventData("study_plan_leak_fill_course"))
            }

            this.setContentView(mContentView)
            this.setStatus(data.status)
        }
    }

    /**
     * This card's lock state comes from isViewEnable, that is from the topic card, and not from
     * PlanErrorBean.
     */
    private fun setErrorQuestionChop(data: PlanErrorBean){
        findViewById<PlanItemView>(R.id.xizhi_app_plan_item_view_4).apply {
            this.visibility = View.VISIBLE
            this.setThemeType(4)
            if(isViewEnable){
                // "show" and "locked" are the only two statuses passed to this card.
                this.setStatus("show")
            }else{
                this.setStatus("locked")
            }

            // 填充item布局
            val mContentView = LayoutInflater.from(this.context).inflate(R.layout.xizhi_app_layout_plan_content_item, null, false)
            mContentView.findViewById<ImageView>(R.id.xizhi_app_plan_content_item_icon).setImageDrawable(mContentView.resources.getDrawable(R.mipmap.xizhi_app_icon_plan_topic_red,null))

            // No score ring on this card, so the rank area is hidden.
            mContentView.findViewById<FrameLayout>(R.id.xizhi_app_plan_item_rank_area).visibility = View.GONE

            mContentView.findViewById<TextView>(R.id.xizhi_app_plan_content_item_name).text = "错题斩"

            // With zero errors the first line is hidden and a no-record message is shown.
            // Otherwise, for example 12 errors with 5 chopped shows "错题总计：12道 ｜ 已斩：5道" under the
            // chapter title.
            mContentView.findViewById<TextView>(R.id.xizhi_app_plan_content_item_content_2).text = if(data.error_question_count==0){
                mContentView.findViewById<TextView>(R.id.xizhi_app_plan_content_item_content_1).visibility = View.GONE
                "本章暂无错题记录！"
            }else{
                mContentView.findViewById<TextView>(R.id.xizhi_app_plan_content_item_content_1).visibility = View.VISIBLE
                mContentView.findViewById<TextView>(R.id.xizhi_app_plan_content_item_content_1).text = "${mChapterName}错题本"
                "错题总计：${data.error_question_count}道 ｜ 已斩：${data.chopped_question_count}道"
            }

            mContentView.setOnClickListener{
                // Clicks are ignored while the topic card is locked.
                if(isViewEnable){
                    // 不显示订正题目 show_revised 为 0
                    jumpToErrorQuestion()
                    // 埋点
                    StatisticServiceImpl.appUtilRecord(EventData("study_plan_error_question_book"))
                }
            }

            this.setContentView(mContentView)
        }
    }

    /**
     * Opens the wrong-question redo screen for this chapter, using the other-edition chapter id.
     */
    private fun jumpToErrorQuestion(){
        // Nothing else in this method closes this dialog; only the lambda passed to
        // createAndLaunchWrongQuestionRedo can.
        mLoadingDialog.show()

        val params = mapOf(
            "show_revised" to 0,
            "chapter_id" to mOtherEditionChapter,
            "limit" to 0
        )
        // The updateTime request is not awaited; the launch below happens right away, whether or
        // not it succeeds.
        AppNetManager.mStudyPlanService.updateTime(PlanIdBean(mPlanId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<Any>>(){
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(errorData: ErrorData) {
                }

                override fun onNext(t: ResultData<Any>) {
                    Log.e("updateTime", "更新时间成功")
                }
            })
        // "PLAN_WRONG_QUESTION" is passed through as the source tag, together with the dismiss
        // callback.
        XiZhiWrongQuestion.createAndLaunchWrongQuestionRedo(params,{mLoadingDialog.dismiss()}, "PLAN_WRONG_QUESTION")
    }

    /**
     * 跳转知识梳理任务
     * @param topicQuestId  知识梳理任务id
     * @param topicHomeworkId 知识梳理任务作业id
     */
    fun jumpToPlanTopic(topicQuestId: String, topicHomeworkId: String) {
        // The updateTime request is not awaited, so HomeworkActivity opens even if the request
        // fails.
        AppNetManager.mStudyPlanService.updateTime(PlanIdBean(mPlanId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<Any>>(){
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(errorData: ErrorData) {
                }

                override fun onNext(t: ResultData<Any>) {
                    Log.e("updateTime", "更新时间成功")
                }
            })

        //调转到HW页
        HomeworkActivity.homework(
            context,
            6, //作业页进入来源：知识梳理单元
            topicHomeworkId,
            topicQuestId
        )
    }

    /**
     * Same as jumpToPlanTopic but with entry source 7. The user homework id is passed before the
     * pattern task id.
     */
    fun jumpToDoHomework(topicPatternId: String, userHomeworkId: String){
        AppNetManager.mStudyPlanService.updateTime(PlanIdBean(mPlanId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<Any>>(){
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(errorData: ErrorData) {
                }

                override fun onNext(t: ResultData<Any>) {
                    Log.e("updateTime", "更新时间成功")
                }
            })

        HomeworkActivity.homework(
            context,
            7, //作业页进入来源：必考题专练
            userHomeworkId,
            topicPatternId
        )
    }

    /**
     * Callers pass type "TOPIC" or "NORMAL". HOMEWORK_TAG is set to "TOPIC" for both.
     */
    fun jumpToAnswerSheet(userHomeworkId: String, type: String) {
        val intent = Intent()
        intent.setClass(context, AnswerSheetResultActivity::class.java)
        intent.putExtra("HOMEWORK_TYPE", type)
        intent.putExtra("HOMEWORK_ID", userHomeworkId)
        intent.putExtra("HOMEWORK_TAG", "TOPIC")
        context.startActivity(intent)
    }
}
