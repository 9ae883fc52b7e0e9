/*
 * Shows a paged ranking of students for one holiday task. The current user's own entry fills a
 * header, the first three entries of the first page fill a podium, and every later entry goes into
 * a refreshable, paged list. Each onResume triggers a refresh, which calls
 * getHolidaySqurdList(true), while scrolling to load more calls it with false. The page counter
 * mPage is shared between the two paths, and the refresh response kept in mSquadBean feeds
 * setOtherData and the current-user id that each page passes to the adapter.
 */
package com.lantara.aixizhi.business.squadlist

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.lantara.aixizhi.R
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.holiday.HolidaySquadStudentBean
import com.lantara.xizhi_common.bean.holiday.response.HolidaySquadStudentResponseBean
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.xizhi_app_layout_activity_holiday_homework_squad_list.*

class HolidayPlanSquadListActivity : BaseActivity() {

    // Read once from the launching intent and sent unchanged with every request, including when it
    // is null.
    private var mHolidayId:String? = null

    // Replaced only by a successful refresh, so load-more pages reuse the page-1 current-user id.
    private var mSquadBean:HolidaySquadStudentResponseBean? = null

    // One-based page of the most recent request.
    private var mPage:Int = 1

    private val mAdapter:HolidaySquadListAdapter by lazy {
        HolidaySquadListAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        //修改statusBar字体颜色为黑色
        var window: Window = window
        // The two LAYOUT flags let the content draw under the now transparent status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        //设置statusBar为透明
        window.statusBarColor = Color.TRANSPARENT

        // Must run before initView, because the synthetic view properties used there look up views
        // in this layout.
        setContentView(R.layout.xizhi_app_layout_activity_holiday_homework_squad_list)

        // Set here so it is ready before the first request, which comes from onResume.
        mHolidayId = intent.getStringExtra(HOLIDAY_TASK_ID)

        initView()

    }

    // Page-1 items minus the podium entries; the same list is cleared and refilled on each
    // refresh.
    private var mSquadItems = ArrayList<HolidaySquadStudentBean>()

    private fun initView() {
        XizhiRefreshRecyclerView.init()
        holiday_squad_list_recyclerview.setLayoutManager(LinearLayoutManager(this))
        // A refresh restarts at page 1, and a load-more asks for the next page.
        holiday_squad_list_recyclerview.setOnRefreshListener { getHolidaySqurdList(true) }
        holiday_squad_list_recyclerview.setOnLoadMoreListener { getHolidaySqurdList(false) }
        holiday_squad_list_recyclerview.enableLoadMore(true)
        holiday_squad_list_recyclerview.setAdapter(mAdapter)
        holiday_squad_list_recyclerview.setupEmptyView(R.drawable.xizhi_app_icon_push_message_empty, R.string.xizhi_holiday_squad_list_empty)

        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ColorDrawable(ResourceUtils.getColor(R.color.xizhi_F5F5F5)))
        holiday_squad_list_recyclerview.getRecyclerView().addItemDecoration(itemDecoration)

        holiday_squad_list_back_fl.setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen reloads from page 1, so the header, podium and list are
        // rebuilt.
        holiday_squad_list_recyclerview.refresh()
    }

    // Only true counts as a refresh; false and null both take the load-more path.
    private fun getHolidaySqurdList(isRefresh:Boolean?) {
        if(isRefresh == true) {
            mPage = 1
        }
        else {
            mPage += 1
        }

        // Runs the request on the IO scheduler and delivers results on the main thread, so the
        // callbacks can touch views.
        AppNetManager.mHolidayService.getHolidaySquadList(mHolidayId,mPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<HolidaySquadStudentResponseBean>>() {
                // Shows the server message, then stops whichever indicator this call started.
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@HolidayPlanSquadListActivity, errorData.msg)
                    if(isRefresh == true) {
                        holiday_squad_list_recyclerview.finishRefresh()
                    }
                    else {
                        holiday_squad_list_recyclerview.finishLoadMore(false, false)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Hands the subscription to addDisposable.
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<HolidaySquadStudentResponseBean>) {
                    // Only code 200 changes data; any other code just stops the running indicator.
                    if(t.code == 200) {
                        if(isRefresh == true) {
                            // Keeps the whole response for setOtherData and for the current-user
                            // id on later pages.
                            mSquadBean = t.data
                            mSquadItems.clear()
                            // the first three students are shown in the top area, not in the list
                            var index = 0
                            run forEach@{
                                t.data?.items?.forEach {
                                    // Skips indices 0 to 2, which the podium shows. With 10 items,
                                    // the list gets items 3 to 9 (7 entries), and with 2 items it
                                    // stays empty.
                                    if(index != 0 && index != 1 && index != 2) {
                                        mSquadItems.add(it)
                                    }
                                    index += 1
                                }
                            }
                            holiday_squad_list_recyclerview.finishRefresh()
                            // The adapter gets the filtered list, not t.data.items.
                            mAdapter.setStudentList(mSquadItems, isRefresh, mSquadBean?.current_user_info?.id)
                            setOtherData()
                        }
                        else {
                            // The second flag tells whether more pages remain. At mPage 2 of
                            // total_page 3 it is true, and at 3 of 3 it is false. A missing
                            // total_page becomes 0, which always reads as the end.
                            if(mPage >= (t.data?.page_info?.total_page?:0)) {
                                holiday_squad_list_recyclerview.finishLoadMore(true, false)
                            }
                            else {
                                holiday_squad_list_recyclerview.finishLoadMore(true, true)
                            }
                            // Later pages go in unfiltered, because only page 1's first three
                            // entries sit on the podium.
                            mAdapter.setStudentList(t.data?.items, isRefresh, mSquadBean?.current_user_info?.id)
                        }
                    }
                    else {
                        if(isRefresh == true) {
                            holiday_squad_list_recyclerview.finishRefresh()
                        }
                        else {
                            // Same end-of-list test as the success path, with the first flag
                            // false.
                            if(mPage >= (t.data?.page_info?.total_page?:0)) {
                                holiday_squad_list_recyclerview.finishLoadMore(false, false)
                            }
                            else {
                                holiday_squad_list_recyclerview.finishLoadMore(false, true)
                            }
                        }
                    }
                }
            })
    }
    
    // Fills the header and podium from mSquadBean; it is called only after a successful refresh.
    private fun setOtherData() {
        
        // A missing percent shows as 0%, and the rank text is null when there is no rank.
        holiday_squad_list_current_student_precent_tv.setText("${mSquadBean?.current_user_info?.completed_percent?:0}%")

        holiday_squad_list_current_student_rank_tv.setText(mSquadBean?.current_user_info?.rank?.toString())

        holiday_squad_list_current_student_name_tv.setText(mSquadBean?.current_user_info?.name)

        Glide.with(this)
                .load(mSquadBean?.current_user_info?.mugshot)
                .error(R.drawable.lantara_main_img_avatar)
                .into(holiday_squad_list_current_student_avator_iv)

        // The nested size checks fill the podium by index: 0 in the center, 1 on the left, 2 on
        // the right. With one item, only the center is filled; with two, center and left; with
        // three or more, all three.
        if((mSquadBean?.items?.size?:0) > 0) {
            Glide.with(this)
                .load(mSquadBean?.items?.get(0)?.mugshot)
                .error(R.drawable.lantara_main_img_avatar)
                .into(holiday_squad_list_top_center_avator)
            holiday_squad_list_top_center_name.setText(mSquadBean?.items?.get(0)?.name)
            // Unlike the header, this uses no default when completed_percent is missing.
            holiday_squad_list_top_center_precent.setText("${mSquadBean?.items?.get(0)?.completed_percent}%")

            if((mSquadBean?.items?.size?:0) > 1) {
                Glide.with(this)
                    .load(mSquadBean?.items?.get(1)?.mugshot)
                    .error(R.drawable.lantara_main_img_avatar)
                    .into(holiday_squad_list_top_left_avator)
                holiday_squad_list_top_left_name.setText(mSquadBean?.items?.get(1)?.name)
                holiday_squad_list_top_left_precent.setText("${mSquadBean?.items?.get(1)?.completed_percent}%")

                if((mSquadBean?.items?.size?:0) > 2) {
                    Glide.with(this)
                        .load(mSquadBean?.items?.get(2)?.mugshot)
                        .error(R.drawable.lantara_main_img_avatar)
                        .into(holiday_squad_list_top_right_avator)
                    holiday_squad_list_top_right_name.setText(mSquadBean?.items?.get(2)?.name)
                    holiday_squad_list_top_right_precent.setText("${mSquadBean?.items?.get(2)?.completed_percent}%")
                }
                else {
                    // Placeholders overwrite whatever an earlier refresh put in this slot.
                    Glide.with(this)
                        .load(R.drawable.lantara_main_img_avatar)
                        .into(holiday_squad_list_top_right_avator)
                    holiday_squad_list_top_right_name.setText("--")
                    holiday_squad_list_top_right_precent.setText("--")
                }
            }
            else {
                // Only one entry, so the left and right slots both get placeholders.
                Glide.with(this)
                    .load(R.drawable.lantara_main_img_avatar)
                    .into(holiday_squad_list_top_left_avator)
                holiday_squad_list_top_left_name.setText("--")
                holiday_squad_list_top_left_precent.setText("--")

                Glide.with(this)
                    .load(R.drawable.lantara_main_img_avatar)
                    .into(holiday_squad_list_top_right_avator)
                holiday_squad_list_top_right_name.setText("--")
                holiday_squad_list_top_right_precent.setText("--")
            }
        }
        else {
            // A null or empty item list resets all three podium slots.
            Glide.with(this)
                .load(R.drawable.lantara_main_img_avatar)
                .into(holiday_squad_list_top_center_avator)
            holiday_squad_list_top_center_name.setText("--")
            holiday_squad_list_top_center_precent.setText("--")

            Glide.with(this)
                .load(R.drawable.lantara_main_img_avatar)
                .into(holiday_squad_list_top_left_avator)
            holiday_squad_list_top_left_name.setText("--")
            holiday_squad_list_top_left_precent.setText("--")

            Glide.with(this)
                .load(R.drawable.lantara_main_img_avatar)
                .into(holiday_squad_list_top_right_avator)
            holiday_squad_list_top_right_name.setText("--")
            holiday_squad_list_top_right_precent.setText("--")
        }
    }
    

    companion object {

        /**
         * Extra key shared by newInstance and onCreate.
         */
        private const val HOLIDAY_TASK_ID:String = "holiday_task_id"

        /**
         * Only builds the Intent; the caller must start it. A null id is stored as-is and later
         * sent with the requests.
         */
        fun newInstance(context: Context, holiday_task_id:String?):Intent {
            val intent = Intent(context, HolidayPlanSquadListActivity::class.java)
            intent.putExtra(HOLIDAY_TASK_ID, holiday_task_id)
            return intent
        }
    }

}
