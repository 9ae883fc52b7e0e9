/*
 * Shows a modal notice for one holiday plan: it fetches the plan's details by id, then displays
 * the title, class name, deadline and homework list. onCreate sets up the window and the list,
 * then calls loadHolidayPlanDetail. That method shows a Lottie loading overlay, runs the request
 * on an IO thread and handles the result on the main thread. A 200 response stores the bean and
 * fills the views through setHolidayNotifyInfoDetail; any failure swaps the main panel for an
 * error panel. The inner adapter reads the dialog's shared mList, so the list is filled before the
 * adapter is attached.
 */
package com.lantara.aixizhi.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkActivity
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.bean.holiday.response.HolidayPlanNotifyResponseBean
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.SpacesItemDecoration
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.onSingleClick
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class XizhiHolidayNotificDialog(holiday_plan_id:String,context: Context) : Dialog(context) {

    /**
     * Set once in init from the constructor argument and sent as the only request parameter.
     */
    private var mHolidayPlanId:String
    /**
     * Backing data for the adapter; it is cleared and refilled each time the details are applied.
     */
    private var mList: ArrayList<String> = arrayListOf()
    private var mAdapter: HolidayNotifyDialogAdapter?=null
    init {
        mHolidayPlanId=holiday_plan_id
    }

    /**
     * Stays null until a response with code 200 arrives; every later read goes through safe calls.
     */
    var mHolidayPlanNotifyBean:HolidayPlanNotifyResponseBean?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_dialog_holiday_homework_notific)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Together with the key listener below, this leaves the close and begin buttons as the
        // ways out.
        setCancelable(false)
        // Swallow the back key so the dialog can only be closed via its buttons
        setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK  })

        findViewById<ImageView>(R.id.holiday_notify_dialog_close).onSingleClick(800) { this.dismiss() }

        findViewById<RecyclerView>(R.id.holiday_notify_dialog_homework_list).layoutManager=
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.holiday_notify_dialog_homework_list).addItemDecoration(SpacesItemDecoration(DensityUtil.dp2px(8.0f)))

        // Runs after setContentView, because the callbacks look up views in this layout.
        loadHolidayPlanDetail()

    }

    private fun loadHolidayPlanDetail(){
        startAnimator()
        // Callbacks run on the main thread because of observeOn below, so they can change views
        // directly.
        var holidayPlanDetailObserver = object : BaseObserver<ResultData<HolidayPlanNotifyResponseBean>>() {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(errorData: ErrorData) {
                stopAnimator()
                ToastUtil.shortToast(context,errorData.msg)
                findViewById<LinearLayout>(R.id.holiday_notify_dialog_main_ll).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.holiday_notify_dialog_error_data_rl).visibility = View.VISIBLE

            }

            override fun onNext(t: ResultData<HolidayPlanNotifyResponseBean>) {
                stopAnimator()
                // Only code 200 counts as success. Any other code shows the error panel without a
                // toast, while onError also shows errorData.msg.
                if (t.code==200){
                    mHolidayPlanNotifyBean=t.data
                    findViewById<LinearLayout>(R.id.holiday_notify_dialog_main_ll).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.holiday_notify_dialog_error_data_rl).visibility = View.GONE

                    setHolidayNotifyInfoDetail()

                }else{
                    findViewById<LinearLayout>(R.id.holiday_notify_dialog_main_ll).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.holiday_notify_dialog_error_data_rl).visibility = View.VISIBLE
                }

            }

        }

        // subscribeOn moves the request off the main thread; observeOn brings the results back for
        // UI work.
        AppNetManager.mHolidayService.getHomepageHolidayPlanDetail(mHolidayPlanId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(holidayPlanDetailObserver)
    }

    private fun setHolidayNotifyInfoDetail(){
        findViewById<TextView>(R.id.holiday_notify_dialog_title).text=mHolidayPlanNotifyBean?.title
        findViewById<TextView>(R.id.holiday_notify_dialog_squad_name_tv).text="班级："+mHolidayPlanNotifyBean?.squad_name
        // end_time goes through toInt and then toLong before conversion. A null bean or null
        // end_time passes null on to secondTimestampToDate.
        findViewById<TextView>(R.id.holiday_notify_dialog_time_tv).text="截止日期："+ TimeUtil.secondTimestampToDate(mHolidayPlanNotifyBean?.end_time?.toInt()?.toLong())

        mList.clear()
        // A null homework list becomes an empty list, so the adapter shows zero rows.
        mList.addAll(mHolidayPlanNotifyBean?.homework_content_list?: ArrayList<String>())

        // A new adapter is built and attached only after mList is filled, so the first layout
        // already sees the data.
        mAdapter= HolidayNotifyDialogAdapter()
        findViewById<RecyclerView>(R.id.holiday_notify_dialog_homework_list).adapter=mAdapter

        // This listener is attached only after a successful load, so the begin button does nothing
        // while loading or after an error.
        findViewById<TextView>(R.id.holiday_notify_dialog_begin).onSingleClick(800) {
            this.dismiss()
            // Opens the homework screen with user_holiday_plan_id from the response, not with
            // mHolidayPlanId.
            HolidayHomeworkActivity.start(mHolidayPlanNotifyBean?.user_holiday_plan_id)

        }

    }

    private fun startAnimator() {
        findViewById<FrameLayout>(R.id.holiday_notify_dialog_loading_fl).visibility = View.VISIBLE
        // The isAnimating check keeps a running animation from being restarted from the beginning.
        if (!findViewById<LottieAnimationView>(R.id.holiday_notify_dialog_loading_anim).isAnimating) {
            findViewById<LottieAnimationView>(R.id.holiday_notify_dialog_loading_anim).playAnimation()
        }
    }

    private fun stopAnimator() {
        findViewById<FrameLayout>(R.id.holiday_notify_dialog_loading_fl).visibility = View.GONE
        // Cancelling only while the animation plays makes repeated calls harmless.
        if (findViewById<LottieAnimationView>(R.id.holiday_notify_dialog_loading_anim).isAnimating) {
            findViewById<LottieAnimationView>(R.id.holiday_notify_dialog_loading_anim).cancelAnimation()
        }
    }

    private inner class HolidayNotifyDialogAdapter : RecyclerView.Adapter<HolidayNotifyDialogViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolidayNotifyDialogViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_view_holiday_notify_dialog_content_item,null,false)
            return HolidayNotifyDialogViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // Reads the shared mList directly, so the count follows whatever the dialog last
            // loaded.
            return mList.size
        }

        override fun onBindViewHolder(holder: HolidayNotifyDialogViewHolder, position: Int) {

            val itemData = mList[position]
            holder.holidayNotifyDialogName.text=itemData
        }
    }

    private class HolidayNotifyDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws when the item layout is inflated if it lacks this id.
         */
        val holidayNotifyDialogName = itemView.findViewById<TextView>(R.id.holiday_notify_dialog_content_item_name)!!
    }

}
