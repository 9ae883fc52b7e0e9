/*
 * A LinearLayout that shows the detail of one holiday plan task and drives the student from it
 * into homework and report screens. Each time its window becomes visible it fetches the task
 * detail by mTaskId, then renders the target items and up to five sections (topic, chapter
 * diagnose, revise, prepare class, error question chop), hiding any section the detail lacks.
 * Section clicks send start requests and then open a homework or answer sheet screen. After each
 * render it checks the completion rules and posts finish requests, each of which refetches the
 * detail on success. setTaskBean must run before the view becomes visible, because fetches use
 * mTaskId and every result is dropped unless mFragment is added.
 */
package com.lantara.aixizhi.view.holidayplan

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkFragment
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.holidayplan.holidayutil.HolidayUtilTodayTargetItemView
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayDaliyStartRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPatternFinishRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPrepareClassRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayReviseRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayTopicFinishRequestBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayCreateErrorQuestionIdBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayCreateErrorQuestionResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayFinishRankResponseBean
import com.lantara.xizhi_common.bean.holiday.response.HolidayTaskWorkDetailResponseBean
import com.lantara.xizhi_common.bean.statics.EventData
import com.lantara.xizhi_common.defs.HOLIDAY_PATTERN
import com.lantara.xizhi_common.defs.HOLIDAY_TOPIC
import com.lantara.xizhi_common.defs.WRONG_QUESTION_PRACTISE
import com.lantara.xizhi_common.event.HolidayFinishAnimEvent
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.net.HolidayServiceImpl
import com.lantara.xizhi_common.net.StatisticServiceImpl
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_app_layout_view_holiday_homework_task_normal_detail.view.*

import org.greenrobot.eventbus.EventBus

class HolidayHomeworkTaskNormalDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IHolidayTaskDataInterface{
    /**
     * Taken from the container view in setTaskBean and used only for the error toast of the detail
     * fetch; it stays null until setTaskBean runs.
     */
    private var mContext: Context? = null
    /**
     * Sent as the request id for the detail fetch, task start, error question creation and task
     * finish, and passed to the answer sheet screen.
     */
    private var mTaskId: String? = null
    /**
     * Used only as a liveness guard: every success callback returns early when this is null or the
     * fragment is no longer added.
     */
    private var mFragment: HolidayHomeworkFragment? = null
    /**
     * Latest fetched detail, replaced on each successful fetch. Statuses are also changed on it
     * locally before finish requests are sent, so the same bean no longer passes the processing
     * checks.
     */
    private var mHolidayTaskUtilDetail: HolidayTaskWorkDetailResponseBean? = null
    /**
     * Passed to updateHolidayPlanTime on each section click and handed to the revise and prepare
     * section views.
     */
    private var mHolidayId: String? = null
    private val mEventBus by lazy {
        EventBus.getDefault()
    }

    /**
     * The layout is attached to this view itself, so the synthetic view references used below
     * resolve against it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_holiday_homework_task_normal_detail, this, true)
    }


    /**
     * Only stores the ids and the fragment and does not fetch; loading is triggered by
     * onWindowVisibilityChanged.
     */
    override fun setTaskBean(taskBean: HolidayTaskAndTestBaseBean, fragment: HolidayHomeworkFragment) {
        mContext = holiday_homework_tasknormal_container_fl.context
        mTaskId = taskBean.id
        mHolidayId = taskBean.holiday_id
        mFragment = fragment
    }

    /**
     * Refetching on every change to VISIBLE means that returning from a homework or report screen
     * shows fresh statuses.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE){
            getHolidayTaskDetail()
        }
    }


    /**
     * Shows the loader, runs the request on the io scheduler and handles the result on the main
     * thread. The Disposable is not kept, so the request is not cancelled when the view goes away;
     * the fragment guard in onNext covers that case.
     */
    private fun getHolidayTaskDetail() {
        startAnimator()
        AppNetManager.mHolidayService.getHolidayTaskDetail(mTaskId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<HolidayTaskWorkDetailResponseBean>>() {
                override fun onNext(t: ResultData<HolidayTaskWorkDetailResponseBean>) {
                    // Returning here leaves the loading overlay visible, because stopAnimator
                    // comes after the guard.
                    if (mFragment == null || !mFragment!!.isAdded) return
                    stopAnimator()
                    // A non-200 response hides the loader but keeps the previous content and does
                    // not change the error layout.
                    if (t.code == 200) {
                        mHolidayTaskUtilDetail = t.data
                        setHolidayUtilDetail()
                        holiday_homework_task_normal_error_ll.visibility = View.GONE
                    }
                }

                // Shows the error layout while keeping any sections already rendered beneath it.
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(mContext, errorData.msg)
                    stopAnimator()
                    holiday_homework_task_normal_error_ll.visibility = View.VISIBLE
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }


    /**
     * Rebuilds the whole screen from mHolidayTaskUtilDetail, so it is safe to call again after
     * every refetch. Each optional section is bound and shown when its part is non-null and hidden
     * otherwise. After that come the summary button and then the finish checks.
     */
    private fun setHolidayUtilDetail() {
        // Clearing first keeps the target items from stacking up across repeated fetches.
        holiday_util_today_target_item_container_ll.removeAllViews()
        mHolidayTaskUtilDetail?.today_target?.forEach {
            holiday_util_today_target_item_container_ll.addView(
                HolidayUtilTodayTargetItemView(context).apply {
                    setUtilTargetBean(it)
                }
            )
        }

        // click types: 0 start, 1 continue, 2 view result
        if (mHolidayTaskUtilDetail?.holiday_topic_quest != null) {
            // Every click shows the loader first. Type 0 goes through startHolidayUtil(0) and then
            // startHolidayUtilTopic before it navigates. The plan time update and the statistic
            // are sent right away, whatever the requests return.
            holiday_util_task_topic_itmview.setTopicData(mHolidayTaskUtilDetail?.holiday_topic_quest) { type->
                startAnimator()
                when(type){
                    0 -> {
                        startHolidayUtil(0)
                    }
                    1 -> {
                        jumpToHolidayPlanTopic(mHolidayTaskUtilDetail?.holiday_topic_quest?.id, mHolidayTaskUtilDetail?.holiday_topic_quest?.topic_question_answer_homework_id)
                    }
                    2 -> {
                        // The topic answer sheet uses TOPIC as both the type and the tag, and the
                        // quest's topic answer homework id as the homework id.
                        jumpToHolidayPlanAnswerSheet(mHolidayTaskUtilDetail?.holiday_topic_quest?.topic_question_answer_homework_id,"TOPIC","TOPIC")
                    }
                }
                HolidayServiceImpl.updateHolidayPlanTime(context,mHolidayId)
                StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_topic_quest"))
            }
            holiday_util_task_topic_itmview.visibility = View.VISIBLE
        } else {
            holiday_util_task_topic_itmview.visibility = View.GONE
        }

        if (mHolidayTaskUtilDetail?.holiday_chapter_diagnose != null) {
            holiday_util_task_pattern_itmview.setPatternData(mHolidayTaskUtilDetail?.holiday_chapter_diagnose) {type->
                startAnimator()
                when(type){
                    0 -> {
                        // While the whole task is still "unlocked", the task is started first
                        // (type 1 chains into startHolidayUtilPattern); otherwise only the pattern
                        // is started. The topic branch always starts the task, whatever the
                        // status.
                        if (TextUtils.equals(mHolidayTaskUtilDetail?.status,"unlocked")) {
                            startHolidayUtil(1)
                        } else {
                            startHolidayUtilPattern()
                        }
                    }
                    1 -> {
                        jumToHolidayPlanPattern(mHolidayTaskUtilDetail?.holiday_chapter_diagnose?.id,mHolidayTaskUtilDetail?.holiday_chapter_diagnose?.user_homework_id)
                    }
                    2 -> {
                        // The chapter diagnose answer sheet is opened with type NORMAL and tag
                        // HOLIDAY_TASK.
                        jumpToHolidayPlanAnswerSheet(mHolidayTaskUtilDetail?.holiday_chapter_diagnose?.user_homework_id,"NORMAL","HOLIDAY_TASK")
                    }
                }
                HolidayServiceImpl.updateHolidayPlanTime(context,mHolidayId)
                StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_chapter_diagnose"))
            }
            holiday_util_task_pattern_itmview.visibility = View.VISIBLE
        } else {
            holiday_util_task_pattern_itmview.visibility = View.GONE
        }

        if (mHolidayTaskUtilDetail?.holiday_revise_quest != null) {
            // The revise and prepare views get the holiday id and receive no click callback here,
            // so any click handling for them sits in those views.
            holiday_util_task_private_itmview.setPrivateData(mHolidayTaskUtilDetail?.holiday_revise_quest, mHolidayId)
            holiday_util_task_private_itmview.visibility = View.VISIBLE
        } else {
            holiday_util_task_private_itmview.visibility = View.GONE
        }

        if (mHolidayTaskUtilDetail?.holiday_prepare_class_quest != null) {
            holiday_util_task_prepare_itmview.setPrepareData(mHolidayTaskUtilDetail?.holiday_prepare_class_quest, mHolidayId)
            holiday_util_task_prepare_itmview.visibility = View.VISIBLE
        } else {
            holiday_util_task_prepare_itmview.visibility = View.GONE
        }

        if (mHolidayTaskUtilDetail?.error_question_chop != null) {
            // A chop click asks the server to create an error-question homework and then navigates
            // to it in createErrorQuestion.
            holiday_util_task_chop_itmview.setChopBean(mHolidayTaskUtilDetail?.error_question_chop){
                HolidayServiceImpl.updateHolidayPlanTime(context,mHolidayId)
                createErrorQuestion()
                StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_error_question_chop"))
            }
            holiday_util_task_chop_itmview.visibility = View.VISIBLE
        } else {
            holiday_util_task_chop_itmview.visibility = View.GONE
        }

        // The summary entry is enabled only when the task status is exactly "finished"; any other
        // status, or a null detail, disables it and shows the lock icon.
        holiday_util_task_summary_tv.isEnabled =
            TextUtils.equals(mHolidayTaskUtilDetail?.status,"finished")
        if (holiday_util_task_summary_tv.isEnabled){
            val drawable = ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_fragment_study_report_top_unlock)
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first or the icon would not appear.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            holiday_util_task_summary_tv.setCompoundDrawables(null, null, drawable, null)
            holiday_util_task_summary_tv.onSingleClick(800) {
                val id = mHolidayTaskUtilDetail?.id
                // A missing task id is passed on as an empty string.
                HolidaySummaryActivity.startById(id ?: "")
                StatisticServiceImpl.appUtilRecord(EventData("click_holiday_plan_unit_report"))
            }
        } else {
            val drawable = ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_fragment_unit_bottom_lock)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            holiday_util_task_summary_tv.setCompoundDrawables(null, null, drawable, null)
        }
        // The local status is set to "finished" before the request so that the processing check
        // cannot pass again on this bean. On success the refetch replaces the bean with server
        // data.
        if (enableFinishHolidayUtilStage()) {
            mHolidayTaskUtilDetail?.status = "finished"
            finishHolidayUtil()
        }

        // The revise and prepare checks run even when the task finish was just sent, so a single
        // render can send up to three finish requests, and each successful one triggers its own
        // refetch.
        val reviseStatus = mHolidayTaskUtilDetail?.holiday_revise_quest?.status
        if (TextUtils.equals(reviseStatus, "processing") && isAllHolidayReviseFinish()) {
            mHolidayTaskUtilDetail?.holiday_revise_quest?.status = "finished"
            finishReviseQuest()
        }
        val prepareStatus = mHolidayTaskUtilDetail?.holiday_prepare_class_quest?.status
        if (TextUtils.equals(prepareStatus, "processing") && isAllHolidayPrepareFinish()) {
            mHolidayTaskUtilDetail?.holiday_prepare_class_quest?.status = "finished"
            finishPrepareStage()
        }

    }


    /**
     * Registers the start of the whole task. Type 0 then starts the topic quest and any other
     * value starts the chapter diagnose. The loader stays visible until the chained navigation or
     * an error hides it.
     */
    private fun startHolidayUtil(type: Int = 0) {
        AppNetManager.mHolidayService.startHolidayUtil(HolidayDaliyStartRequestBean(mTaskId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onNext(t: ResultData<NullData>) {
                    if (mFragment == null || !mFragment!!.isAdded) return
                    if (type == 0) {
                        startHolidayUtilTopic()
                    } else {
                        startHolidayUtilPattern()
                    }
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    stopAnimator()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }


    /**
     * Starts the topic quest by its id and, on any response from a live fragment, opens the topic
     * homework.
     */
    private fun startHolidayUtilTopic() {
        AppNetManager
            .mHolidayService
            .startHolidayTopic(HolidayTopicFinishRequestBean(mHolidayTaskUtilDetail?.holiday_topic_quest?.id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {

                override fun onNext(t: ResultData<NullData>) {
                    if (mFragment == null || !mFragment!!.isAdded) return
                    jumpToHolidayPlanTopic(mHolidayTaskUtilDetail?.holiday_topic_quest?.id,mHolidayTaskUtilDetail?.holiday_topic_quest?.topic_question_answer_homework_id)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    stopAnimator()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }


    /**
     * Starts the chapter diagnose by its id and, on any response from a live fragment, opens the
     * pattern homework.
     */
    private fun startHolidayUtilPattern() {
        AppNetManager
            .mHolidayService
            .startHolidayPattern(HolidayPatternFinishRequestBean(mHolidayTaskUtilDetail?.holiday_chapter_diagnose?.id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {

                override fun onNext(t: ResultData<NullData>) {
                    if (mFragment == null || !mFragment!!.isAdded) return
                    jumToHolidayPlanPattern(mHolidayTaskUtilDetail?.holiday_chapter_diagnose?.id,mHolidayTaskUtilDetail?.holiday_chapter_diagnose?.user_homework_id)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    stopAnimator()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }


    /**
     * Shows the loader itself, because the chop click callback does not.
     */
    private fun createErrorQuestion() {
        startAnimator()
        AppNetManager.mHolidayService.createErrorQuestion(HolidayDaliyStartRequestBean(mTaskId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<HolidayCreateErrorQuestionResponseBean>>() {
                override fun onNext(t: ResultData<HolidayCreateErrorQuestionResponseBean>) {

                    if (mFragment == null || !mFragment!!.isAdded) return
                    stopAnimator()

                    if (t.code == 200) {
                        // Opens the homework screen through the router as wrong-question practice
                        // in DO_HOMEWORK mode, with the new homework id and its question ids. A
                        // non-200 response only hides the loader.
                        ARouter.getInstance().build("/xizhiaihomework/HomeworkActivity")
                            .withInt(
                                "homework_type",
                                WRONG_QUESTION_PRACTISE
                            )
                            .withString("homework_id", t.data?.id)
                            .withString(
                                "interact_type",
                                "DO_HOMEWORK"
                            )
                            .withStringArrayList(
                                "question_id_list",
                                formatQuestionHistoryIdToStringArray(t.data?.question_history_list)
                            )
                            .navigation()
                    }
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    stopAnimator()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Keeps order and count and turns null ids into empty strings; for example entries with ids a,
     * null and b give ["a", "", "b"]. A null list gives an empty list.
     */
    private fun formatQuestionHistoryIdToStringArray(lists: ArrayList<HolidayCreateErrorQuestionIdBean>?): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        lists?.forEach {
            list.add(it.question_history_id ?: "")
        }
        return list
    }


    private fun jumpToHolidayPlanTopic(
        mTopicQuestId: String?,
        mTopicHomeworkId: String?
    ) {
        // The overlay is hidden before launching, so it is gone when the user comes back.
        stopAnimator()
        // HOLIDAY_TOPIC opens the topic quest and HOLIDAY_PATTERN below the chapter diagnose; the
        // homework id precedes the quest id in both calls.
        HomeworkActivity.homework(
            context,
            HOLIDAY_TOPIC,
            mTopicHomeworkId,
            mTopicQuestId
        )
    }


    /**
     * The user homework id is passed before the diagnose id, which is the reverse of this method's
     * parameter order.
     */
    private fun jumToHolidayPlanPattern(
        mTopicPatternId: String?,
        mUserHomeworkId: String?
    ) {
        stopAnimator()
        HomeworkActivity.homework(
            context,
            HOLIDAY_PATTERN,
            mUserHomeworkId,
            mTopicPatternId,
        )
    }


    /**
     * Builds an explicit Intent for the answer sheet with the homework id, type, tag and the
     * current task id, and starts it from this view's context.
     */
    private fun jumpToHolidayPlanAnswerSheet(
        mUserHomeworkId: String?,
        homeworkType: String,
        homeworkTag: String
    ) {
        stopAnimator()
        val intent = Intent()
        intent.setClass(
            context,
            AnswerSheetResultActivity::class.java
        )
        intent.putExtra("HOMEWORK_TYPE", homeworkType)
        intent.putExtra("HOMEWORK_ID", mUserHomeworkId)
        intent.putExtra("HOMEWORK_TAG", homeworkTag)
        intent.putExtra("HOMEWORK_TASK_ID", mTaskId)
        context.startActivity(intent)
    }

    /**
     * 完成当前的假期任务
     */
    private fun finishHolidayUtil() {
        AppNetManager.mHolidayService.finishHolidayTask(HolidayDaliyStartRequestBean(mTaskId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<HolidayFinishRankResponseBean>>() {
                // Errors are ignored, and a non-200 response does nothing. The local status stays
                // "finished", so this render will not retry the finish.
                override fun onNext(t: ResultData<HolidayFinishRankResponseBean>) {
                    if (mFragment == null || !mFragment!!.isAdded) return
                    if (t.code == 200) {
                        // Posts the finish animation event with the task id, 0 and the rank from
                        // the response, then refetches so the screen shows the finished state.
                        mEventBus.post(HolidayFinishAnimEvent(mTaskId,0,t.data.rank))
                        getHolidayTaskDetail()
                    }
                }

                override fun onError(errorData: ErrorData) {

                }

                override fun onSubscribe(d: Disposable) {}
            })
    }


    /**
     * Uses CommonHttpServiceManager instead of AppNetManager. Any response that reaches onNext
     * refetches, whatever its code, and errors are ignored.
     */
    private fun finishReviseQuest() {
        CommonHttpServiceManager.mHolidayPlanService.finishHolidayRevise(HolidayReviseRequestBean(mHolidayTaskUtilDetail?.holiday_revise_quest?.id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<ResultData<NullData>>(){
                override fun onNext(t: ResultData<NullData>) {
                    if (mFragment == null || !mFragment!!.isAdded) return
                    getHolidayTaskDetail()
                }
                override fun onError(errorData: ErrorData) {}
                override fun onSubscribe(d: Disposable) {}

            })
    }


    /**
     * Same flow as finishReviseQuest, for the prepare class quest.
     */
    private fun finishPrepareStage() {
        CommonHttpServiceManager.mHolidayPlanService.finishHolidayPrepareClass(HolidayPrepareClassRequestBean(mHolidayTaskUtilDetail?.holiday_prepare_class_quest?.id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<ResultData<NullData>>(){
                override fun onNext(t: ResultData<NullData>) {
                    if (mFragment == null || !mFragment!!.isAdded) return
                    getHolidayTaskDetail()
                }
                override fun onError(errorData: ErrorData) {}
                override fun onSubscribe(d: Disposable) {}

            })
    }


    /**
     * 是否可以结束当前的假期任务？
     * @return true 结束
     */
    private fun enableFinishHolidayUtilStage(): Boolean {
        // Level 0 needs only the topic and the chapter diagnose to be finished. Any other level
        // also needs revise and prepare, and so does a null user, because null member_level is not
        // equal to 0.
        if (UserManager.getUser()?.member_level == 0) {
            if (mHolidayTaskUtilDetail != null
                && TextUtils.equals(mHolidayTaskUtilDetail?.status, "processing")
                && isAllHolidayTopicFinish()
                && isAllHolidayPatternFinish()) {
                return true
            }
        } else {
            if (mHolidayTaskUtilDetail != null
                && TextUtils.equals(mHolidayTaskUtilDetail?.status, "processing")
                && isAllHolidayTopicFinish()
                && isAllHolidayPatternFinish()
                && isAllHolidayReviseFinish()
                && isAllHolidayPrepareFinish()) {
                return true
            }
        }
        return false
    }

    /**
     * 是否完成了假期专题练习（没有专题时视为完成）
     * @return true 完成了
     */
    private fun isAllHolidayTopicFinish(): Boolean {
        // A missing topic quest counts as finished; only a present quest whose status is not
        // "finished" blocks.
        mHolidayTaskUtilDetail?.holiday_topic_quest?.let {
            if(!TextUtils.equals(it.status, "finished")){
                return false
            }
        }
        return true
    }

    /**
     * 是否完成了假期章节诊断
     * @return true 完成了
     */
    private fun isAllHolidayPatternFinish(): Boolean {
        // A missing chapter diagnose gives a null status and so false, which means
        // enableFinishHolidayUtilStage cannot pass without one.
        return TextUtils.equals(mHolidayTaskUtilDetail?.holiday_chapter_diagnose?.status, "finished")
    }

    /**
     * 是否完成了假期复习需要完成的课程数量
     * @return true 完成了
     */
    private fun isAllHolidayReviseFinish(): Boolean {
        // Compares the count of finished courses with the recommended number. For example, a
        // recommended number of 3 and courses finished, finished, processing, finished give 3 >=
        // 3, so true. A missing quest or number makes the total 0, so the result is true.
        val totalCount = mHolidayTaskUtilDetail?.holiday_revise_quest?.recommend_course_number ?: 0
        var finishCount = 0
        mHolidayTaskUtilDetail?.holiday_revise_quest?.holiday_revise_course_list?.forEach {
            if (TextUtils.equals(it.status, "finished")) {
                finishCount++
            }
        }
        return finishCount >= totalCount
    }

    /**
     * 是否完成了所有的预习课程
     * @return true 完成了
     */
    private fun isAllHolidayPrepareFinish(): Boolean {
        // Every listed course must be "finished". An empty or missing list returns true.
        mHolidayTaskUtilDetail?.holiday_prepare_class_quest?.holiday_prepare_class_course_list?.forEach {
            if (!TextUtils.equals(it.status, "finished")) {
                return false
            }
        }
        return true
    }

    /**
     * Plays the animation only when it is not already running, so nested requests do not restart
     * it.
     */
    private fun startAnimator() {
        holiday_homework_task_normal_loading_fl.visibility = View.VISIBLE
        if (!holiday_homework_task_normal_loading_anim.isAnimating)
            holiday_homework_task_normal_loading_anim.playAnimation()
    }

    /**
     * Hides the overlay and cancels the animation only while it runs, so calling this more than
     * once does no harm.
     */
    private fun stopAnimator() {
        holiday_homework_task_normal_loading_fl.visibility = View.GONE
        if (holiday_homework_task_normal_loading_anim.isAnimating)
            holiday_homework_task_normal_loading_anim.cancelAnimation()
    }
}
