/*
 * An activity that shows a paged class ranking of students, fetched from one of four services
 * chosen by a type extra. newInstance packs the type and ids into an Intent, onCreate reads them
 * back, and initView wires the list's refresh and load-more callbacks to getHolidaySqurdList. A
 * successful refresh stores the whole page-1 response in mSquadBean and sends its items from index
 * 3 onward to the adapter. setOtherData then fills the podium header with the first three entries
 * and the current user's row. mPage is shared by both callbacks and tracks which page the next
 * request asks for.
 */
package com.lantara.xizhi_common.business.squadlist

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean
import com.lantara.xizhi_common.bean.holiday.response.HolidaySquadStudentResponseBean
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SquadListActivity : BaseActivity() {

    /**
     * Ids read from the launching Intent. mChapterId, mBookId and mEditionId are sent only by the
     * TYPE_LEARN_ACHIVE_LIST request; the other three types send mExtraId.
     */
    private var mChapterId: String? = null
    private var mBookId: String? = null
    private var mEditionId: String? = null
    private var mExtraId: String? = null
    /**
     * Created lazily, on first use in initView, so the adapter is built after the activity exists
     * as its Context.
     */
    private val mAdapter: SquadListAdapter by lazy { SquadListAdapter(this) }

    /**
     * Chooses both the toolbar title and the service called. It defaults to 0 when the extra is
     * absent, and 0 is TYPE_HOLIDAY_PLAN_LIST.
     */
    private var mType: Int = 0
    /**
     * The page number sent with each request. A refresh resets it to 1, and each load-more raises
     * it before the request is built, so the first load-more after a refresh asks for page 2.
     */
    private var mPage = 1

    /**
     * The full response of the last successful refresh. Its items feed the podium in setOtherData,
     * and its current_user_info id goes to the adapter for every page, including load-more pages.
     */
    private var mSquadBean: HolidaySquadStudentResponseBean? = null
    /**
     * Page-1 items minus the first three, which the header shows instead. With 10 items, indices 3
     * to 9 are kept, giving 7 rows.
     */
    private var mSquadItems = arrayListOf<HolidaySquadStudentBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Lets content draw under the transparent status bar while keeping its icons dark.
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT

        setContentView(R.layout.xizhi_common_layout_activity_mastery_squad_list)
        // The extras must be read before initView, because the title in initView depends on mType.
        mExtraId = intent.getStringExtra(HOLIDAY_TASK_ID)
        mType = intent.getIntExtra(SQUAD_LIST_TYPE, 0)

        mEditionId = intent.getStringExtra(EDITION_ID)
        mBookId = intent.getStringExtra(BOOK_ID)
        mChapterId = intent.getStringExtra(CHAPTER_ID)
        initView()
    }

    private fun initView() {
        XizhiRefreshRecyclerView.init()
        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).setLayoutManager(
                LinearLayoutManager(
                        this
                )
        )
        // Pull-down refresh reloads from page 1, and load-more below fetches the next page; both
        // go through the same method.
        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).setOnRefreshListener {
            getHolidaySqurdList(true)
        }
        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).setOnLoadMoreListener {
            getHolidaySqurdList(false)
        }
        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).enableLoadMore(true)

        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).setAdapter(
                mAdapter
        )
        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).setupEmptyView(
                R.drawable.xizhi_app_icon_push_message_empty,
                R.string.xizhi_holiday_squad_list_empty
        )

        findViewById<RelativeLayout>(R.id.xizhi_app_squad_list_toolbar).fitDynamicStatusBar()

        // Draws a vertical-list divider between rows using the colour resource, not a default
        // theme drawable.
        val mDividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        mDividerItemDecoration.setDrawable(ColorDrawable(ResourceUtils.getColor(R.color.xizhi_F5F5F5)))
        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).getRecyclerView().addItemDecoration(
                mDividerItemDecoration
        )

        findViewById<FrameLayout>(R.id.squad_list_acitivity_back_fl).setOnClickListener {
            onBackPressed()
        }
        // Types 1 and 3 share the same title text. Any other value leaves the title empty, and
        // getHolidaySqurdList sends no request for it.
        findViewById<TextView>(R.id.squad_list_activity_toolbar_title_tv).text = when (mType) {
            TYPE_HOLIDAY_PLAN_LIST -> {
                "班级进度榜"
            }
            TYPE_LEARN_ACHIVE_LIST -> {
                "当前章节掌握度榜单"
            }
            TYPE_REPORT_QUIZ -> {
                "班级掌握度榜单"
            }
            TYPE_AICOURSE_CHAPTER_LIST -> {
                "当前章节掌握度榜单"
            }
            else -> {
                ""
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onCreate issues no request of its own, so the first load comes from this refresh call.
        // It runs again every time the activity returns to the foreground.
        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).refresh()
    }

    /**
     * isRefresh = true 是下拉刷新
     *
     * 否则是上拉加载
     */
    private fun getHolidaySqurdList(isRefresh: Boolean?) {
        // A null or false isRefresh counts as load-more. The page is updated before the request is
        // built, so the request carries the new value.
        if (isRefresh == true) {
            mPage = 1
        } else {
            mPage++
        }

        // This observer is used for types 0, 2 and 3; mObserver, used for type 1, handles results
        // in the same way.
        val mSquadListObserver = object : BaseObserver<ResultData<HolidaySquadStudentResponseBean>>() {
            // Failures show the error message, then end whichever indicator matches the request.
            // Load-more ends with both flags false, the same pair a non-200 reply on the last page
            // produces.
            override fun onError(e: ErrorData) {
                ToastUtil.shortToast(this@SquadListActivity, e.msg)

                if (isRefresh == true) {
                    findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishRefresh()
                } else {
                    findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                            false,
                            false
                    )
                }
            }

            override fun onSubscribe(d: Disposable) {
                // The subscription is handed to BaseActivity's addDisposable, tying it to the
                // activity.
                addDisposable(d)
            }

            override fun onNext(t: ResultData<HolidaySquadStudentResponseBean>) {
                // Only code 200 counts as success; any other code keeps the current list and only
                // ends the indicator.
                if (t.code == 200) {
                    if (isRefresh == true) {
                        mSquadBean = t.data
                        mSquadItems.clear()
                        // The first three entries go to the podium header, not the list. Skipping
                        // indices 0, 1 and 2 keeps a rank out of both places at once.
                        t.data?.items?.forEachIndexed { index, holidaySquadStudentBean ->
                            // 排除TOP3
                            if (index != 0 && index != 1 && index != 2) {
                                mSquadItems.add(holidaySquadStudentBean)
                            }
                        }
                        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishRefresh()
                        // The list is given the trimmed items, while setOtherData reads
                        // mSquadBean, which was assigned first, so the header and list come from
                        // the same response.
                        mAdapter.setStudentList(mSquadItems, isRefresh, mSquadBean?.current_user_info?.id, mType)

                        setOtherData()
                    } else {
                        // A missing total_page becomes 0, so any page counts as the last one. With
                        // total_page 5, mPage 3 passes true as the second flag, while mPage 5
                        // passes false.
                        if (mPage >= (t.data.page_info?.total_page ?: 0)) {
                            findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                                    true,
                                    false
                            )
                        } else {
                            findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                                    true,
                                    true
                            )
                        }
                        // Load-more pages go to the adapter whole, with no top-three trimming.
                        // mSquadBean is not replaced, so the header keeps showing page 1.
                        mAdapter.setStudentList(t.data?.items, isRefresh, mSquadBean?.current_user_info?.id, mType)

                    }
                } else {
                    // On a non-200 reply, a refresh only stops the spinner and leaves the previous
                    // rows and header in place. Load-more uses false as the first flag but runs
                    // the same last-page test.
                    if (isRefresh == true) {
                        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishRefresh()
                    } else {
                        if (mPage >= (t.data?.page_info?.total_page ?: 0)) {
                            findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                                    false,
                                    false
                            )
                        } else {
                            findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                                    false,
                                    true
                            )
                        }
                    }
                }
            }
        }


        // Observer for the learn-archive request. Its steps match mSquadListObserver: trim the top
        // three on refresh, test total_page on load-more, and end the matching indicator.
        val mObserver = object : BaseObserver<ResultData<HolidaySquadStudentResponseBean>>() {
            override fun onError(e: ErrorData) {
                ToastUtil.shortToast(this@SquadListActivity, e.msg)

                if (isRefresh == true) {
                    findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishRefresh()
                } else {
                    findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                            false,
                            false
                    )
                }
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ResultData<HolidaySquadStudentResponseBean>) {
                if (t.code == 200) {
                    if (isRefresh == true) {
                        mSquadBean = t.data
                        mSquadItems.clear()
                        // As in the other observer, indices 0 to 2 are held back for the header.
                        t.data?.items?.forEachIndexed { index, holidaySquadStudentBean ->
                            // 排除TOP3
                            if (index != 0 && index != 1 && index != 2) {
                                mSquadItems.add(holidaySquadStudentBean)
                            }
                        }
                        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishRefresh()
                        mAdapter.setStudentList(mSquadItems, isRefresh, mSquadBean?.current_user_info?.id, mType)

                        setOtherData()

                    } else {
                        // Same last-page rule: with no page_info the limit is 0, so the load-more
                        // ends with the second flag false.
                        if (mPage >= (t.data.page_info?.total_page ?: 0)) {
                            findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                                    true,
                                    false
                            )
                        } else {
                            findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                                    true,
                                    true
                            )
                        }
                        mAdapter.setStudentList(t.data?.items, isRefresh, mSquadBean?.current_user_info?.id, mType)

                    }
                } else {

                    if (isRefresh == true) {
                        findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishRefresh()
                    } else {
                        if (mPage >= (t.data?.page_info?.total_page ?: 0)) {
                            findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                                    false,
                                    false
                            )
                        } else {
                            findViewById<XizhiRefreshRecyclerView>(R.id.squad_list_activity_recyclerview).finishLoadMore(
                                    false,
                                    true
                            )
                        }
                    }
                }
            }

        }
        // Each type maps to one service call. The network work runs on the io scheduler, and
        // results come back on the main thread, because both observers update views.
        when (mType) {
            TYPE_HOLIDAY_PLAN_LIST -> {
                CommonHttpServiceManager.mHolidayPlanService.getHolidaySquadList(mExtraId, mPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mSquadListObserver)
            }

            TYPE_LEARN_ACHIVE_LIST -> {
                CommonHttpServiceManager.mCommonService.getLearnArchiveMasterRankList(
                        mEditionId,
                        mBookId,
                        mChapterId,
                        mPage
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mObserver)
            }

            TYPE_REPORT_QUIZ -> {
                // This call is passed an empty string when mExtraId is null, while the other calls
                // pass mExtraId as it is.
                CommonHttpServiceManager.mHolidayPlanService.getHomeworkReportQuiz(
                        mExtraId ?: "",
                        mPage
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mSquadListObserver)
            }

            TYPE_AICOURSE_CHAPTER_LIST -> {
                CommonHttpServiceManager.mAICourseStageService.getAICourseSquadList(mExtraId, mPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mSquadListObserver)
            }
        }
    }

    /**
     * Fills the header from mSquadBean. A missing completed_percent shows as "0%", and a missing
     * rank or name leaves that text null. Podium slots run centre for index 0, left for index 1
     * and right for index 2.
     */
    private fun setOtherData() {
        findViewById<TextView>(R.id.squad_list_activity_current_student_precent_tv).text = buildString {
            append(mSquadBean?.current_user_info?.completed_percent ?: 0)
            append("%")
        }

        findViewById<TextView>(R.id.squad_list_activity_current_student_rank_tv).text =
                mSquadBean?.current_user_info?.rank?.toString()
        findViewById<TextView>(R.id.squad_list_activity_current_student_name_tv).text =
                mSquadBean?.current_user_info?.name

        // Glide is given this activity, and the current user's avatar is loaded only while the
        // activity is not finishing.
        if (!isFinishing) {
            Glide.with(this)
                    .load(mSquadBean?.current_user_info?.mugshot)
                    .error(R.drawable.lantara_main_img_avatar)
                    .into(findViewById<RoundedImageView>(R.id.squad_list_activity_current_student_avator_iv))
        }

        // Each slot is filled only when the list is long enough. With 2 items, the centre and left
        // slots are filled and the right slot falls back to the default avatar and "--".
        if ((mSquadBean?.items?.size ?: 0) > 0) {
            Glide.with(this).load(mSquadBean?.items?.get(0)?.mugshot).error(R.drawable.lantara_main_img_avatar)
                    .into(findViewById<RoundedImageView>(R.id.squad_list_activity_top_center_avator))
            findViewById<TextView>(R.id.squad_list_activity_top_center_name).text =
                    mSquadBean?.items?.get(0)?.name
            findViewById<TextView>(R.id.squad_list_activity_top_center_precent).text = buildString {
                append(mSquadBean?.items?.get(0)?.completed_percent ?: 0)
                append("%")
            }
            // The nesting means the left slot is checked only when the centre slot is filled, and
            // the right slot only when the left one is.
            if ((mSquadBean?.items?.size ?: 0) > 1) {
                Glide.with(this).load(mSquadBean?.items?.get(1)?.mugshot).error(R.drawable.lantara_main_img_avatar)
                        .into(findViewById<RoundedImageView>(R.id.squad_list_activity_top_left_avator))
                findViewById<TextView>(R.id.squad_list_activity_top_left_name).text =
                        mSquadBean?.items?.get(1)?.name
                findViewById<TextView>(R.id.squad_list_activity_top_left_precent).text = buildString {
                    append(mSquadBean?.items?.get(1)?.completed_percent ?: 0)
                    append("%")
                }
                if ((mSquadBean?.items?.size ?: 0) > 2) {
                    Glide.with(this).load(mSquadBean?.items?.get(2)?.mugshot).error(R.drawable.lantara_main_img_avatar)
                            .into(findViewById<RoundedImageView>(R.id.squad_list_activity_top_right_avator))
                    findViewById<TextView>(R.id.squad_list_activity_top_right_name).text =
                            mSquadBean?.items?.get(2)?.name
                    findViewById<TextView>(R.id.squad_list_activity_top_right_precent).text = buildString {
                        append(mSquadBean?.items?.get(2)?.completed_percent ?: 0)
                        append("%")
                    }
                } else {
                    // Empty slots get the default avatar and "--" text, so a shorter reply clears
                    // values left over from an earlier, longer one.
                    Glide.with(this).load(R.drawable.lantara_main_img_avatar)
                            .into(findViewById<RoundedImageView>(R.id.squad_list_activity_top_right_avator))
                    findViewById<TextView>(R.id.squad_list_activity_top_right_name).text = "--"
                    findViewById<TextView>(R.id.squad_list_activity_top_right_precent).text = "--"
                }
            } else {
                Glide.with(this).load(R.drawable.lantara_main_img_avatar)
                        .into(findViewById<RoundedImageView>(R.id.squad_list_activity_top_left_avator))
                findViewById<TextView>(R.id.squad_list_activity_top_left_name).text = "--"
                findViewById<TextView>(R.id.squad_list_activity_top_left_precent).text = "--"
                Glide.with(this).load(R.drawable.lantara_main_img_avatar)
                        .into(findViewById<RoundedImageView>(R.id.squad_list_activity_top_right_avator))
                findViewById<TextView>(R.id.squad_list_activity_top_right_name).text = "--"
                findViewById<TextView>(R.id.squad_list_activity_top_right_precent).text = "--"
            }
        } else {
            // With no items, or no response, all three slots are reset to placeholders.
            Glide.with(this).load(R.drawable.lantara_main_img_avatar)
                    .into(findViewById<RoundedImageView>(R.id.squad_list_activity_top_center_avator))
            findViewById<TextView>(R.id.squad_list_activity_top_center_name).text = "--"
            findViewById<TextView>(R.id.squad_list_activity_top_center_precent).text = "--"

            Glide.with(this).load(R.drawable.lantara_main_img_avatar)
                    .into(findViewById<RoundedImageView>(R.id.squad_list_activity_top_left_avator))
            findViewById<TextView>(R.id.squad_list_activity_top_left_name).text = "--"
            findViewById<TextView>(R.id.squad_list_activity_top_left_precent).text = "--"

            Glide.with(this).load(R.drawable.lantara_main_img_avatar)
                    .into(findViewById<RoundedImageView>(R.id.squad_list_activity_top_right_avator))
            findViewById<TextView>(R.id.squad_list_activity_top_right_name).text = "--"
            findViewById<TextView>(R.id.squad_list_activity_top_right_precent).text = "--"
        }
    }

    /**
     * The extra keys are private, so callers build the Intent through newInstance rather than
     * setting extras themselves.
     */
    companion object {
        private const val HOLIDAY_TASK_ID = "holiday_task_id"
        private const val SQUAD_LIST_TYPE = "squad_list_type"
        private const val EDITION_ID = "edition_id"
        private const val BOOK_ID = "book_id"
        private const val CHAPTER_ID = "chapter_id"
        private const val AICOURSE_CHAPTER_ID = "aicourse_chapter_id"

        /**
         * Public values for the type argument of newInstance. They decide the title and which
         * request getHolidaySqurdList sends.
         */
        const val TYPE_HOLIDAY_PLAN_LIST = 0    // 假期计划
        const val TYPE_LEARN_ACHIVE_LIST = 1    // 学习档案
        const val TYPE_REPORT_QUIZ = 2          // 作业报告测验
        const val TYPE_AICOURSE_CHAPTER_LIST = 3 // AI课程章节

        /**
         * Builds the Intent for the types that use a single id (0, 2 and 3), storing it under
         * HOLIDAY_TASK_ID. The caller must still start the activity.
         */
        fun newInstance(context: Context, type: Int, extra_id: String?): Intent {
            val mIntent = Intent(context, SquadListActivity::class.java)
            mIntent.putExtra(SQUAD_LIST_TYPE, type)
            mIntent.putExtra(HOLIDAY_TASK_ID, extra_id)
            return mIntent
        }

        // 学习档案
        fun newInstance(
                context: Context,
                type: Int,
                edition_id: String?,
                book_id: String?,
                chapter_id: String?
        ): Intent {
            // Stores the three ids read by the TYPE_LEARN_ACHIVE_LIST request. No HOLIDAY_TASK_ID
            // is set, so mExtraId stays null.
            val mIntent = Intent(context, SquadListActivity::class.java)
            mIntent.putExtra(SQUAD_LIST_TYPE, type)
            mIntent.putExtra(EDITION_ID, edition_id)
            mIntent.putExtra(BOOK_ID, book_id)
            mIntent.putExtra(CHAPTER_ID, chapter_id)
            return mIntent
        }
    }

}
