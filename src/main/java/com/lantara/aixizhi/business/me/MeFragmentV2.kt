/*
 * Builds the personal-center screen: initView wires each row to the activity it opens, shows the
 * stored eye-protection interval, lets a dialog change it, and shows the app version. Every
 * onResume fetches the current user off the main thread. Back on the main thread it fills the
 * avatar, nickname, VIP block and squad row, then passes the user to UserManager. The
 * eye-protection choice is an index from 0 to 3, shared by mEpTime, the "ep_time" preferences file
 * and the interval given to EPTimer. All view lookups go through requireView(), so they need the
 * fragment's view to exist.
 */
package com.lantara.aixizhi.business.me

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.about.AboutActivity
import com.lantara.aixizhi.business.account.userinfo.UserInfoActivity
import com.lantara.aixizhi.business.classdetail.ClassDetailActivity
import com.lantara.aixizhi.business.feedback.HelpAndFeedbackActivity
import com.lantara.aixizhi.business.member.MyMemberActivity
import com.lantara.aixizhi.business.member.buyhistory.BuyHistoryActivity
import com.lantara.aixizhi.business.qrcode.QRCodeScanActivity
import com.lantara.aixizhi.business.squad.MySquadActivity
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.EPTimer
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.views.XizhiEyeProtectDialogFragment
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * 新版个人中心Fragment
 */
class MeFragmentV2 : BaseFragment() {
    /**
     * Labels indexed by the stored eye-protection choice: 0 means no reminder, and 1 to 3 map to
     * 20, 30 and 50 minutes, the same as the millisecond values passed to EPTimer.start below.
     */
    var mEpTime: java.util.ArrayList<String> = arrayListOf("不提醒", "20分钟", "30分钟", "50分钟")
    override fun initView() {
        super.initView()

        // Top padding equals the status bar height when the host is a BaseActivity, otherwise 0.
        requireView().findViewById<LinearLayout>(R.id.xizhi_app_fragment_me_root)
            .setPadding(0, (activity as? BaseActivity)?.statusBarHeight?:0, 0 ,0)

        //跳转到用户信息修改界面
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_fragment_me_mugshot_area)
            .setOnClickListener { ActivityUtils.startActivity(UserInfoActivity::class.java) }

        //点击班级区域，跳转到班级界面
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_fragment_me_class_detail)
            .setOnClickListener { ActivityUtils.startActivity(ClassDetailActivity::class.java) }

        //关于我们
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_fragment_me_about)
            .setOnClickListener { ActivityUtils.startActivity(AboutActivity::class.java) }
        //绑定
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_fragment_me_bind)
            .setOnClickListener { ActivityUtils.startActivity(BindParentActivity::class.java) }
        //订单管理
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_fragment_me_order)
            .setOnClickListener { ActivityUtils.startActivity(BuyHistoryActivity::class.java) }
        //帮助与反馈
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_fragment_me_feedback)
            .setOnClickListener { ActivityUtils.startActivity(HelpAndFeedbackActivity::class.java) }
        //我的账号
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_fragment_me_account)
            .setOnClickListener { ActivityUtils.startActivity(UserInfoActivity::class.java) }
        //VIP
        requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_vip_button)
            .setOnClickListener { ActivityUtils.startActivity(MyMemberActivity::class.java) }
        // Shows the saved choice. With no saved value, the default index 2 gives "30分钟"; if
        // context is null, the index falls back to 0, "不提醒".
        requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_ep_time).text =
            mEpTime[context?.getSharedPreferences("ep_time", Context.MODE_PRIVATE)?.getInt("ep_time", 2) ?:0]
        //护眼模式
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_fragment_me_eye_protect).setOnClickListener {
            // The dialog reports the picked index through setTime, which saves it, restarts the
            // timer and refreshes the label, in that order.
            XizhiEyeProtectDialogFragment(object : XizhiEyeProtectDialogFragment.EPListener{
                override fun setTime(time: Int) {
                    context?.getSharedPreferences("ep_time", Context.MODE_PRIVATE)
                        ?.let {
                            val edit = it.edit()
                            // Saving the index is what lets the label read in initView keep the
                            // choice when the fragment's view is built again.
                            edit.putInt("ep_time", time)
                            // AppEPRegistLifecycleUtil runs the reminder only when it is enabled
                            edit.putBoolean("ep_enable", true)
                            // apply() writes to disk asynchronously, but later reads from the same
                            // preferences in this process already see the new values.
                            edit.apply()
                        }
                    // Index to milliseconds: for example, 2 gives 30 * 60 * 1000 = 1,800,000.
                    // Index 0 or any other value gives 0L.
                    EPTimer.start(when (time) { 1 -> 20 * 60 * 1000L; 2 -> 30 * 60 * 1000L; 3 -> 50 * 60 * 1000L; else -> 0L })
                    // Set from the callback's index directly rather than re-reading the
                    // preferences.
                    requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_ep_time).text =
                        mEpTime[time]
                }

            }).show(childFragmentManager, "")
        }
        //版本号
        val versionCode = requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_version_code)
        // The label is "Ver. " followed by the name returned by AppUtils.getAppVersionName().
        versionCode.setText("Ver. ${AppUtils.getAppVersionName()}")
    }

    /**
     * Refreshing on every resume fetches the user again each time the fragment returns to the
     * foreground, for instance after closing an activity opened from one of the rows.
     */
    override fun onResume() {
        super.onResume()

        initMeData()
    }

    private fun initMeData() {
        // The request runs on the io scheduler and results arrive on the main thread, which the
        // view updates in onNext and the Toast in onError need.
        CommonHttpServiceManager.user().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<User>>() {
                // Only a toast is shown; the views keep whatever the previous load or the layout
                // put there.
                override fun onError(errorData: ErrorData?) {
                    Toast.makeText(requireContext(), "获取用户信息失败，请稍后重试", Toast.LENGTH_SHORT).show()
                }

                override fun onSubscribe(d: Disposable) {
                    // Hands the subscription to BaseFragment's addDisposable, so the base class
                    // holds it.
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<User>) {
                    // With null data no view is touched, but UserManager.updateUser still runs
                    // below.
                    t?.data?.let { user ->
                        //更新头像昵称
                        Glide.with(this@MeFragmentV2).load(user.mugshot)
                            .placeholder(R.drawable.init_pic)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .error(R.drawable.lantara_main_img_avatar)
                            .into(requireView().findViewById<ImageView>(R.id.xizhi_app_fragment_me_mugshot))
                        requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_nickname).text =
                            user.nickname

                        //判断是否渲染vip相关信息
                        if (user.organization_type != 0) {
                            requireView().findViewById<LinearLayout>(R.id.xizhi_app_fragment_me_vip).visibility =
                                View.VISIBLE
                            if (user.member_level == 0) {
                                //非VIP用户，渲染vip模块中的数据
                                requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_vip_tip).text =
                                    resources.getString(R.string.xizhi_me_vip_hint)
                                requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_vip_button).text =
                                    "立即开通"
                                //头像边上的小图标隐藏
                                requireView().findViewById<ImageView>(R.id.xizhi_app_fragment_me_mugshot_vip).visibility =
                                    View.GONE
                            } else {
                                // Members see the expiry date formatted by
                                // TimeUtil.formatToYMDByDivider, inserted with an English locale.
                                requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_vip_tip).text =
                                    String.format(
                                        Locale.ENGLISH,
                                        "有效期至%s",
                                        TimeUtil.formatToYMDByDivider(user.expired_time)
                                    )
                                requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_vip_button).text =
                                    "查看特权"
                                //头像边上的小图标显示
                                requireView().findViewById<ImageView>(R.id.xizhi_app_fragment_me_mugshot_vip).visibility =
                                    View.VISIBLE
                            }
                        } else {
                            //隐藏vip模块
                            requireView().findViewById<LinearLayout>(R.id.xizhi_app_fragment_me_vip).visibility =
                                View.GONE
                            requireView().findViewById<ImageView>(R.id.xizhi_app_fragment_me_mugshot_vip).visibility =
                                View.GONE
                        }

                        //判断是否渲染班级信息
                        user.squad_id?.takeIf { it.isNotBlank() }?.let {
                            // Only a non-blank squad_id reaches here. The squad name becomes
                            // clickable and opens MySquadActivity with that id.
                            requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_squad_name).also { squadName ->
                                squadName.text = user.squad_name
                                squadName.setOnClickListener {
                                    MySquadActivity.instance("SOURCE_SHOW", user.squad_id)
                                }
                            }
                        } ?: requireView().findViewById<TextView>(R.id.xizhi_app_fragment_me_squad_name).also {
                            // A null or blank squad_id makes the let branch yield null, so the
                            // elvis operator falls through to this prompt, which opens the QR
                            // scanner instead.
                            it.text = "点击绑定班级 >"
                            it.setOnClickListener {
                                QRCodeScanActivity.instance(0, "请扫描教师提供的班级二维码")
                            }
                        }
                    }

                    // Runs for every response, even when data is null, after the views are
                    // updated.
                    UserManager.updateUser(t?.data)
                }

            })
    }

    /**
     * Layout resource for this fragment's view, returned to BaseFragment.
     */
    override fun getContentViewId(): Int = R.layout.xizhi_app_layout_fragment_me_v2
}
