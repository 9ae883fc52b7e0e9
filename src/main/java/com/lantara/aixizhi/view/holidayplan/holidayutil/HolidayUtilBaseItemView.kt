/*
 * Shows one card of a holiday task plan and handles taps on it. One inflated layout serves five
 * kinds of section (topic, pattern, revise, prepare and error-question). Each setter fills the
 * shared icon, title, subtitles, percent row, lock mark, expand toggle and tips, and sets the
 * visibility of most of them itself, so the setter called last decides what the card looks like.
 * The revise and prepare setters add one chapter row per course. Tapping an open row shows the
 * loading overlay and sends two requests in order: start the stage, then start the course. It then
 * opens the interactive course screen with entry type 0 for revise or 1 for prepare.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkDailyPrivateBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkErrorQuestionBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkPatternBean
import com.lantara.xizhi_common.bean.holiday.HolidayTaskWorkTopicBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPrepareClassCourseRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayPrepareClassRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayReviseCourseRequestBean
import com.lantara.xizhi_common.bean.holiday.request.HolidayReviseRequestBean
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_course.business.interacthome.InteractHomeActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_app_layout_view_holiday_util_base_item.view.*

class HolidayUtilBaseItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    companion object {
        const val UTIL_BASE_ITEM_TYPE_UNLOCK = 0
        const val UTIL_BASE_ITEM_TYPE_PROCESSING = 1
        const val UTIL_BASE_ITEM_TYPE_FINISHED = 2
    }

    // Inflates with attachToRoot true, so the synthetic holiday_util_base_item_* references
    // resolve to children of this view. Every setter depends on this having run first.
    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_holiday_util_base_item, this, true)
    }

    // Topic card. It shows "completed/total" and either the correct percentage or the lock mark. A
    // null bean has every safe-call yield null, and the templates print those as the text null. A
    // null status does not equal "locked" under TextUtils.equals, so it is treated as unlocked.
    fun setTopicData(utilTopicBean: HolidayTaskWorkTopicBean?, action1: ((type: Int) -> Unit)? = null) {
        this.holiday_util_base_item_icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_util_topic))
        this.holiday_util_base_item_title.text = context.getString(R.string.xizhi_holiday_task_util_topic)
        this.holiday_util_base_item_subtitle_1.text = "完成：${utilTopicBean?.completed_task_count}/${utilTopicBean?.task_count}"
        this.holiday_util_base_item_subtitle_1.visibility = View.VISIBLE
        this.holiday_util_base_item_subtitle_2.visibility = View.GONE
        if (TextUtils.equals(utilTopicBean?.status, "locked")) {
            this.holiday_util_base_item_correct_precent_ll.visibility = View.GONE
            this.holiday_util_base_item_luck.visibility = View.VISIBLE
        } else {
            this.holiday_util_base_item_correct_precent_ll.visibility = View.VISIBLE
            this.holiday_util_base_item_correct_precent_value.text = "${utilTopicBean?.correct_percent}%"
            this.holiday_util_base_item_luck.visibility = View.GONE
        }
        // The expand toggle, its row and the tips line may have been shown by an earlier setter on
        // this reused view. They are hidden here so they do not carry over.
        this.holiday_util_base_item_more_tv.visibility = View.GONE
        this.holiday_util_base_item_more_ll.visibility = View.GONE
        this.holiday_util_base_item_tips_tv.visibility = View.GONE
        // Each call installs a new listener on the container, replacing any earlier one. It
        // receives the bean and the callback, so the tap uses the data from the latest bind.
        this.holiday_util_base_item_contain_sl.setOnClickListener(HolidayUtilTopicClickListener(this.holiday_util_base_item_contain_sl, time = 800, utilTopicBean = utilTopicBean, action1 = action1))
    }

    // Pattern card. It is the same as the topic card, except that it shows a second subtitle with
    // the answered-question count over the error-question count.
    fun setPatternData(utilPatternData: HolidayTaskWorkPatternBean?, action: ((type: Int) -> Unit)? = null) {
        this.holiday_util_base_item_icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_util_pattern))
        this.holiday_util_base_item_title.text = context.getString(R.string.xizhi_holiday_task_util_pattern)
        this.holiday_util_base_item_subtitle_1.text = "完成：${utilPatternData?.completed_task_count}/${utilPatternData?.task_count}"
        this.holiday_util_base_item_subtitle_2.text = "答疑：${utilPatternData?.error_question_course_count}/${utilPatternData?.error_question_count}"
        this.holiday_util_base_item_subtitle_1.visibility = View.VISIBLE
        this.holiday_util_base_item_subtitle_2.visibility = View.VISIBLE
        if (TextUtils.equals(utilPatternData?.status, "locked")) {
            this.holiday_util_base_item_correct_precent_ll.visibility = View.GONE
            this.holiday_util_base_item_luck.visibility = View.VISIBLE
        } else {
            this.holiday_util_base_item_correct_precent_ll.visibility = View.VISIBLE
            this.holiday_util_base_item_correct_precent_value.text = "${utilPatternData?.correct_percent}%"
            this.holiday_util_base_item_luck.visibility = View.GONE
        }
        this.holiday_util_base_item_more_tv.visibility = View.GONE
        this.holiday_util_base_item_more_ll.visibility = View.GONE
        this.holiday_util_base_item_tips_tv.visibility = View.GONE
        // The listener is rebuilt on every bind with the current bean. The 800 value is passed
        // through unchanged to PatternDataClickListener.
        this.holiday_util_base_item_contain_sl.setOnClickListener(PatternDataClickListener(this.holiday_util_base_item_contain_sl, mSafeCountTime = 800, utilPatternData = utilPatternData, action = action))
    }

    // Revise card. The first recommend_course_number courses go into the main container and any
    // remaining ones into the collapsible container. Every row tap goes through startDisgnose with
    // this section's holiday_private_id, and holidayId is handed unchanged to each chapter row.
    fun setPrivateData(utilPrivateData: HolidayTaskWorkDailyPrivateBean?, holidayId: String?) {
        this.holiday_util_base_item_icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_util_leak))
        this.holiday_util_base_item_title.text = context.getString(R.string.xizhi_holiday_task_util_leak)
        this.holiday_util_base_item_subtitle_1.text = "完成：${utilPrivateData?.completed_task_count}/${utilPrivateData?.task_count}"
        this.holiday_util_base_item_subtitle_1.visibility = View.VISIBLE
        this.holiday_util_base_item_subtitle_2.visibility = View.GONE
        // The percent row is never used by this card, whether it is locked or not.
        this.holiday_util_base_item_correct_precent_ll.visibility = View.GONE
        // When locked, subtitle_1 is overwritten with a tip string in place of the counts, and
        // neither the toggle nor its row is shown.
        if (TextUtils.equals(utilPrivateData?.status, "locked")) {
            this.holiday_util_base_item_tips_tv.text = context.getString(R.string.xizhi_holiday_task_util_tips)
            this.holiday_util_base_item_subtitle_1.text = context.getString(R.string.xizhi_holiday_task_util_leak_tips)
            this.holiday_util_base_item_subtitle_1.visibility = View.VISIBLE
            this.holiday_util_base_item_more_ll.visibility = View.GONE
            this.holiday_util_base_item_more_tv.visibility = View.GONE
            this.holiday_util_base_item_luck.visibility = View.VISIBLE
        } else {
            // When unlocked, the tips line states how many courses unlock the next step. If the
            // bean is null, the count prints as the text null.
            this.holiday_util_base_item_tips_tv.text = "至少完成${utilPrivateData?.recommend_course_number}个课堂才能解锁下个环节"
            this.holiday_util_base_item_more_ll.visibility = View.VISIBLE
            val recommendCount = utilPrivateData?.recommend_course_number ?: 0
            val datasSize = utilPrivateData?.holiday_revise_course_list?.size ?: 0
            // The toggle appears only if some courses overflow the recommended count. For example,
            // recommend 3 with 5 courses shows it, while recommend 3 with 3 courses, or recommend
            // 5 with 3, hides it.
            if (recommendCount >= datasSize) {
                this.holiday_util_base_item_more_tv.visibility = View.GONE
            } else {
                this.holiday_util_base_item_more_tv.visibility = View.VISIBLE
            }
            this.holiday_util_base_item_luck.visibility = View.GONE
        }
        // Unlike on the other cards, the tips line stays visible in both the locked and unlocked
        // states.
        this.holiday_util_base_item_tips_tv.visibility = View.VISIBLE
        val recommendCourseNumber = utilPrivateData?.recommend_course_number ?: 0
        if (recommendCourseNumber > 0) {
            if (utilPrivateData?.recommend_course_number != 0) {
                val recommendCount = utilPrivateData?.recommend_course_number ?: 0
                val datasSize = utilPrivateData?.holiday_revise_course_list?.size ?: -1
                if (recommendCount <= datasSize) {
                    // The slice is copied, so position and getOrNull below index into the slice
                    // only. Within it, position equals the course's index in the full list.
                    utilPrivateData?.holiday_revise_course_list?.subList(0, recommendCount)?.toList()?.let { list ->
                        this.holiday_util_base_item_interact_container_ll.removeAllViews()
                        list.forEachIndexed { position, utilLeapHolidayReviseCourseBean ->
                            val itemView = HolidayInteractChapterView(context)
                            // The third argument marks the last row of this container.
                            itemView.setData(utilLeapHolidayReviseCourseBean, holidayId, position == list.size - 1, chapterClick@{
                                // Gate for a locked chapter. The first row of the slice ignores
                                // taps. Any later row starts only when the row before it is
                                // completed, and otherwise it shows a toast asking the user to
                                // finish the previous page. A chapter that is not locked starts
                                // straight away.
                                if (TextUtils.equals(utilLeapHolidayReviseCourseBean.status, HolidayInteractChapterView.INTERACT_CHAPTER_STATUS_LOCKED)) {
                                    if (position == 0) {
                                        return@chapterClick
                                    }
                                    val preBean = list.getOrNull(position - 1)
                                    if (TextUtils.equals(preBean?.status, HolidayInteractChapterView.INTERACT_CHAPTER_STATUS_COMPLETED)) {
                                        // The overlay is shown before the request chain. The
                                        // chain's callbacks are what hide it again.
                                        showAnim()
                                        startDisgnose(privacy_id = utilPrivateData?.holiday_private_id,
                                                course_id = utilLeapHolidayReviseCourseBean.course_id,
                                                interact_revise_page_id = utilLeapHolidayReviseCourseBean.interact_revise_page_id,
                                                status = utilLeapHolidayReviseCourseBean.status)
                                    } else {
                                        ToastUtil.shortToast(context, "请先完成前一个页面哦！")
                                    }
                                } else {
                                    showAnim()
                                    startDisgnose(privacy_id = utilPrivateData?.holiday_private_id,
                                            course_id = utilLeapHolidayReviseCourseBean.course_id,
                                            interact_revise_page_id = utilLeapHolidayReviseCourseBean.interact_revise_page_id,
                                            status = utilLeapHolidayReviseCourseBean.status)
                                }
                            })
                            this.holiday_util_base_item_interact_container_ll.addView(itemView)
                        }
                    }
                }
            }
        }
        // Courses beyond the recommended count go into the expandable container
        if (utilPrivateData != null) {
            val recommendCount = utilPrivateData?.recommend_course_number ?: 0
            val datasSize = utilPrivateData?.holiday_revise_course_list?.size ?: 0
            // Overflow rows. With recommend 3 and 5 courses, indices 3 and 4 go here as positions
            // 0 and 1. With recommend 0, all of the courses land here and none go in the main
            // container. When nothing overflows, this container is not cleared.
            if (recommendCount < datasSize) {
                utilPrivateData?.holiday_revise_course_list?.subList(recommendCount, datasSize)?.toList()?.let { list ->
                    this.holiday_util_base_item_interact_more_container_ll.removeAllViews()
                    list.forEachIndexed { position, utilLeapHolidayReviseCourseBean ->
                        val itemView = HolidayInteractChapterView(context)
                        itemView.setData(utilLeapHolidayReviseCourseBean, holidayId, position == list.size - 1, chapterClick@{
                            if (TextUtils.equals(utilLeapHolidayReviseCourseBean.status, HolidayInteractChapterView.INTERACT_CHAPTER_STATUS_LOCKED)) {
                                // Position 0 is the first overflow course. Its locked check never
                                // looks at the last recommended course in the main container; a
                                // tap on it is simply ignored.
                                if (position == 0) {
                                    return@chapterClick
                                }
                                val preBean = list.getOrNull(position - 1)
                                if (TextUtils.equals(preBean?.status, HolidayInteractChapterView.INTERACT_CHAPTER_STATUS_COMPLETED)) {
                                    showAnim()
                                    startDisgnose(privacy_id = utilPrivateData?.holiday_private_id,
                                            course_id = utilLeapHolidayReviseCourseBean.course_id,
                                            interact_revise_page_id = utilLeapHolidayReviseCourseBean.interact_revise_page_id,
                                            status = utilLeapHolidayReviseCourseBean.status)
                                } else {
                                    ToastUtil.shortToast(context, "请先完成前一个页面哦！")
                                }
                            } else {
                                showAnim()
                                startDisgnose(privacy_id = utilPrivateData?.holiday_private_id,
                                        course_id = utilLeapHolidayReviseCourseBean.course_id,
                                        interact_revise_page_id = utilLeapHolidayReviseCourseBean.interact_revise_page_id,
                                        status = utilLeapHolidayReviseCourseBean.status)
                            }
                        })
                        this.holiday_util_base_item_interact_more_container_ll.addView(itemView)
                    }
                }
            }
        }
        // The toggle listener is reinstalled on every bind. It reads utilPrivateData from this
        // call.
        this.holiday_util_base_item_more_tv.setOnClickListener {
            utilPrivateData?.let { utilPrivateData ->
                if (TextUtils.equals(utilPrivateData?.status, "locked")) {
                    ToastUtil.shortToast(context, "请先完成环节一，才可继续学习哦！")
                    return@let
                }
                // The toggle's own label holds the expanded or collapsed state. Any label other
                // than "收起" is read as collapsed, so the first tap expands. If either string
                // changes, this comparison has to change with it.
                if (TextUtils.equals(this.holiday_util_base_item_more_tv.text.toString(), "收起")) {
                    this.holiday_util_base_item_more_tv.text = "展开更多"
                    this.holiday_util_base_item_more_tv.setCompoundDrawables(
                            null,
                            null,
                            ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_expand),
                            null
                    )
                    // Both branches use the same px_20 gap between the label and its icon. The gap
                    // is set again each time the drawable is replaced.
                    this.holiday_util_base_item_more_tv.compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.px_20)
                    // Collapsing hides only the overflow container. The recommended rows in the
                    // main container stay visible.
                    this.holiday_util_base_item_interact_more_container_ll.visibility = View.GONE
                } else {
                    this.holiday_util_base_item_more_tv.text = "收起"
                    this.holiday_util_base_item_more_tv.setCompoundDrawables(
                            null,
                            null,
                            ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_fold),
                            null
                    )
                    this.holiday_util_base_item_more_tv.compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.px_20)
                    this.holiday_util_base_item_interact_more_container_ll.visibility = View.VISIBLE
                }
            }
        }
    }

    // Prepare card. It takes the same bean type as the revise card but reads the prepare-class
    // course list and stage id. Row taps go through startPrepare.
    fun setPrepareData(utilPrepareBean: HolidayTaskWorkDailyPrivateBean?, holidayId: String?) {
        this.holiday_util_base_item_icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_util_prepare))
        this.holiday_util_base_item_title.text = context.getString(R.string.xizhi_holiday_task_util_prepare)
        this.holiday_util_base_item_subtitle_1.visibility = View.VISIBLE
        this.holiday_util_base_item_subtitle_2.visibility = View.GONE
        this.holiday_util_base_item_correct_precent_ll.visibility = View.GONE
        if (TextUtils.equals(utilPrepareBean?.status, "locked")) {
            this.holiday_util_base_item_more_ll.visibility = View.GONE
            // When locked, the completed count is shown as 0 whatever the bean says, and the lock
            // mark is shown.
            this.holiday_util_base_item_subtitle_1.text = "完成：0/${utilPrepareBean?.task_count}"
            this.holiday_util_base_item_luck.visibility = View.VISIBLE
        } else {
            this.holiday_util_base_item_more_ll.visibility = View.VISIBLE
            this.holiday_util_base_item_subtitle_1.text = "完成：${utilPrepareBean?.completed_task_count}/${utilPrepareBean?.task_count}"
            this.holiday_util_base_item_luck.visibility = View.GONE
        }
        // This card has no expand behaviour. The toggle and the overflow container are hidden, and
        // every course goes into the main container.
        this.holiday_util_base_item_more_tv.visibility = View.GONE
        this.holiday_util_base_item_interact_more_container_ll.visibility = View.GONE
        this.holiday_util_base_item_interact_container_ll.visibility = View.VISIBLE
        // The main container is always cleared here, even when the course list is null, so a
        // rebind never stacks rows.
        this.holiday_util_base_item_interact_container_ll.removeAllViews()
        utilPrepareBean?.holiday_prepare_class_course_list?.let { list ->
            list.forEachIndexed { position, utilLeapHolidayPrepareCourseBean ->
                val itemView = HolidayInteractChapterView(context)
                itemView.setData(utilLeapHolidayPrepareCourseBean, holidayId, position == list.size - 1, chapterClick@{
                    // The section lock is checked before the chapter's own status. While the
                    // section is locked, every row only shows a toast asking the user to finish
                    // section one first.
                    if (TextUtils.equals(utilPrepareBean?.status, "locked")) {
                        ToastUtil.shortToast(context, "请先完成环节一，才可继续学习哦！")
                    } else if (TextUtils.equals(utilLeapHolidayPrepareCourseBean.status, HolidayInteractChapterView.INTERACT_CHAPTER_STATUS_LOCKED)) {
                        // Same gating as the revise rows. The first row ignores taps while locked,
                        // and later rows need the previous row completed.
                        if (position == 0) {
                            return@chapterClick
                        }
                        val preBean = list.getOrNull(position - 1)
                        if (TextUtils.equals(preBean?.status, HolidayInteractChapterView.INTERACT_CHAPTER_STATUS_COMPLETED)) {
                            showAnim()
                            // The prepare-class course id and the interactive preview page id are
                            // passed on so they reach startInteract.
                            startPrepare(prepareStageId = utilPrepareBean?.holiday_prepare_class_stage_id,
                                    prepareCourseId = utilLeapHolidayPrepareCourseBean.holiday_prepare_class_course_id,
                                    interactCourseId = utilLeapHolidayPrepareCourseBean.interact_preview_page_id,
                                    status = utilLeapHolidayPrepareCourseBean.status)
                        } else {
                            ToastUtil.shortToast(context, "请先完成前一个页面哦！")
                        }
                    } else {
                        showAnim()
                        startPrepare(prepareStageId = utilPrepareBean?.holiday_prepare_class_stage_id,
                                prepareCourseId = utilLeapHolidayPrepareCourseBean.holiday_prepare_class_course_id,
                                interactCourseId = utilLeapHolidayPrepareCourseBean.interact_preview_page_id,
                                status = utilLeapHolidayPrepareCourseBean.status)
                    }
                })
                this.holiday_util_base_item_interact_container_ll.addView(itemView)
            }
        }
        this.holiday_util_base_item_tips_tv.visibility = View.GONE
    }

    // Error-question card. It shows corrected questions over total error questions and hides every
    // optional part.
    fun setChopBean(utilChopBean: HolidayTaskWorkErrorQuestionBean?, action: (() -> Unit)? = null) {
        this.holiday_util_base_item_icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_app_icon_holiday_util_chop))
        this.holiday_util_base_item_title.text = context.getString(R.string.xizhi_holiday_task_util_chop)
        this.holiday_util_base_item_subtitle_1.text = "错题订正：${utilChopBean?.chopped_question_count}/${utilChopBean?.error_question_count}"
        this.holiday_util_base_item_subtitle_1.visibility = View.VISIBLE
        this.holiday_util_base_item_subtitle_2.visibility = View.GONE
        this.holiday_util_base_item_correct_precent_ll.visibility = View.GONE
        this.holiday_util_base_item_luck.visibility = View.GONE
        this.holiday_util_base_item_more_tv.visibility = View.GONE
        this.holiday_util_base_item_more_ll.visibility = View.GONE
        this.holiday_util_base_item_tips_tv.visibility = View.GONE
        // With zero error questions, the counts are replaced by a tip string. A null bean does not
        // match 0, so its counts show the text null instead.
        if (utilChopBean?.error_question_count == 0) {
            this.holiday_util_base_item_subtitle_1.text = context.getString(R.string.xizhi_holiday_task_util_chop_tips)
        }
        // The listener gets this view as itemView, and the 800 value is passed through unchanged.
        this.holiday_util_base_item_contain_sl.setOnClickListener(ChopBeanClickListener(clickedView = this.holiday_util_base_item_contain_sl, mSafeCountTime = 800, itemView = this, action = action))
    }

    // Runs on Schedulers.io and delivers on the main thread so the toast and activity start happen
    // on the UI thread. showAnim is called before this; the loading overlay is hidden on failure
    // or once the activity starts.
    internal fun startDisgnose(privacy_id: String?, course_id: String?, interact_revise_page_id: String?, status: String?) {
        // First step of the revise chain. It starts the revise stage for the section id. Only
        // success moves on to the course step, so both requests complete before the screen opens.
        CommonHttpServiceManager.mHolidayPlanService
            .startHolidayRevise(HolidayReviseRequestBean(privacy_id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {

                }

                // The NullData body is ignored; only the arrival of onNext is used. The overlay
                // stays up because the next request still has to finish.
                override fun onNext(t: ResultData<NullData>) {
                    startDisgnoseCourse(course_id, interact_revise_page_id, status)
                }

                override fun onError(errorData: ErrorData) {
                    hideAnim()
                    ToastUtil.shortToast(context, errorData.msg)
                }
            })
    }

    // Second step of the revise chain. It starts the course, then opens the screen with entry type
    // 0.
    internal fun startDisgnoseCourse(course_id: String?, interact_revise_page_id: String?, status: String?) {
        CommonHttpServiceManager.mHolidayPlanService
            .startHolidayReviseCourse(HolidayReviseCourseRequestBean(course_id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResultData<NullData>) {
                    // The screen is started before the overlay is hidden, so the card never
                    // flashes back without its overlay while the next screen opens.
                    startInteract(course_id, interact_revise_page_id, 0, status)
                    hideAnim()
                }

                override fun onError(errorData: ErrorData) {
                    hideAnim()
                    ToastUtil.shortToast(context, errorData.msg)
                }
            })
    }

    // First step of the prepare chain. It starts the prepare stage and moves on to the course step
    // only on success.
    internal fun startPrepare(prepareStageId: String?, prepareCourseId: String?, interactCourseId: String?, status: String?) {
        CommonHttpServiceManager.mHolidayPlanService
            .startHolidayPrepareClass(HolidayPrepareClassRequestBean(prepareStageId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {

                }

                // The overlay is left up here. startPrepareInteract hides it when it finishes or
                // fails.
                override fun onNext(t: ResultData<NullData>) {
                    startPrepareInteract(prepareCourseId, interactCourseId, status)
                }

                override fun onError(errorData: ErrorData) {
                    hideAnim()
                    ToastUtil.shortToast(context, errorData.msg)
                }
            })
    }

    // Second step of the prepare chain. It starts the prepare-class course, then opens the screen
    // with entry type 1.
    internal fun startPrepareInteract(prepareCourseId: String?, interactCourseId: String?, status: String?) {
        CommonHttpServiceManager.mHolidayPlanService
            .startHolidayPrepareClassCourse(HolidayPrepareClassCourseRequestBean(prepareCourseId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResultData<NullData>) {
                    startInteract(prepareCourseId, interactCourseId, 1, status)
                    hideAnim()
                }

                override fun onError(errorData: ErrorData) {
                    hideAnim()
                    ToastUtil.shortToast(context, errorData.msg)
                }
            })
    }

    // Opens the interactive course screen through ActivityUtils, passing the interactive page id
    // first, the literal "course", the entry type, then the course id and status. Revise callers
    // pass 0 and prepare callers pass 1.
    internal fun startInteract(courseId: String?, interactCourseId: String?, entryType: Int, status: String?) {
        ActivityUtils.startActivity(
                InteractHomeActivity.newInstance(
                        context,
                        interactCourseId,
                        "course",
                        entryType,
                        courseId,
                        status
                )
        )
    }

    // Shows the loading overlay. The isAnimating check keeps repeated taps from restarting an
    // animation that is already running.
    internal fun showAnim() {
        this.holiday_homework_util_base_loading_fl.visibility = View.VISIBLE
        if (!this.holiday_homework_util_base_loading_anim.isAnimating) {
            this.holiday_homework_util_base_loading_anim.playAnimation()
        }
    }

    // Hides the overlay and stops the animation only if it is running, so a second call has no
    // further effect.
    internal fun hideAnim() {
        this.holiday_homework_util_base_loading_fl.visibility = View.GONE
        if (this.holiday_homework_util_base_loading_anim.isAnimating) {
            this.holiday_homework_util_base_loading_anim.cancelAnimation()
        }
    }

}
