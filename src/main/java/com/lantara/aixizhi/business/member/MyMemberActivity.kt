/*
 * Shows the membership screen: the user's info, a selectable list of VIP price packages and a list
 * of privileges, loaded from the pay service each time the screen resumes. onCreate injects route
 * arguments, wires click listeners and the package selection callback, then registers for
 * EventBus. onResume fetches member info, and the response flows through setData into the custom
 * views. The chosen package is held in mMemberPackageModelData. It is set to the first package on
 * every load and replaced by the package view's callback, and the confirm button passes it on to
 * the payment confirmation screen.
 */
package com.lantara.aixizhi.business.member

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.member.buyhistory.BuyHistoryActivity
import com.lantara.aixizhi.business.member.payment.PaymentConfirmActivity
import com.lantara.aixizhi.data.member.MemberInfoResultData
import com.lantara.aixizhi.data.member.MemberPackageModelData
import com.lantara.aixizhi.data.member.PrivilegeModelData
import com.lantara.aixizhi.event.PaymentSuccessEvent
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.member.XizhiMyMemberPersonInfoView
import com.lantara.aixizhi.view.member.XizhiMyMemberPrivilegeView
import com.lantara.aixizhi.view.member.XizhiMyMemberVIPPackageView
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.utils.ClickUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyMemberActivity : BaseActivity() {
    private val mEventbus: EventBus by lazy { EventBus.getDefault() }
    /**
     * Replaced by the user from each member-info response and shown in the person info view; the
     * button label reads UserManager.user instead.
     */
    var mUser = User()

    var mPrivileges: ArrayList<PrivilegeModelData> = ArrayList<PrivilegeModelData>()

    var mPackages: ArrayList<MemberPackageModelData> = ArrayList<MemberPackageModelData>()

    @JvmField
    @Autowired(name = "privilege_default_tab")
    var mDefaultPrivilegePosition: Int? = 0
    /**
     * Null until a non-empty package list arrives or the user taps a package; in that case the
     * confirm button passes null on.
     */
    var mMemberPackageModelData: MemberPackageModelData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_mymember)
        // Must run before any data loads so setData sees the requested privilege tab.
        ARouter.getInstance().inject(this@MyMemberActivity)
        initView()
        // Registered after the listeners exist; a sticky PaymentSuccessEvent already posted is
        // delivered during this call.
        mEventbus.register(this@MyMemberActivity)
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate refreshes membership data whenever the screen
        // returns to view, such as after payment confirmation.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清除支付成功的粘性事件
        mEventbus.removeStickyEvent(PaymentSuccessEvent::class.java)
        mEventbus.unregister(this@MyMemberActivity)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.mymember_activity_toolbar_back_iv)
            .setOnClickListener { onBackPressed() }

        // 点击客服咨询
        findViewById<ImageView>(R.id.mymember_activity_toolbar_custome_service_iv)
            .setOnClickListener {
                BaseWebViewActivity.start(
                    "客服咨询",
                    "https://backend.service.example/static/custome_service_index.html"
                )
            }

        // 点击购买历史
        findViewById<ImageView>(R.id.mymember_activity_toolbar_buy_history_iv)
            .setOnClickListener { ActivityUtils.startActivity(BuyHistoryActivity::class.java) }

        // 点击《付费用户服务协议》
        findViewById<TextView>(R.id.mymember_activity_main_pay_protocol_tv)
            .setOnClickListener {
                BaseWebViewActivity.start(
                    "明远付费用户服务协议",
                    "https://backend.service.example/static/user_paid_agreement.html"
                )
            }

        // 点击《用户隐私协议》
        findViewById<TextView>(R.id.mymember_activity_main_privacy_policy)
            .setOnClickListener {
                BaseWebViewActivity.start(
                    "明远用户隐私协议",
                    "https://backend.service.example/static/user_privacy_agreement.html"
                )
            }

        // 点击确认按钮
        findViewById<TextView>(R.id.mymember_activity_confirm_tv)
            .setOnClickListener {
                // Taps that ClickUtil reports as a rapid repeat are ignored, so one tap opens one
                // confirmation screen.
                if (!ClickUtil.isFastDoubleClick) {
                    val intent = PaymentConfirmActivity.newInstance(
                        this@MyMemberActivity,
                        mMemberPackageModelData
                    )
                    startActivity(intent)
                }
            }

        val packageview =
            findViewById<XizhiMyMemberVIPPackageView>(R.id.mymember_activity_main_vip_packages_packageview)
        // A selection updates the chosen package, then recomputes the button label and the
        // average-price line.
        packageview.setListener(object : XizhiMyMemberVIPPackageView.IVIPPackageListener {
            override fun onSelect(data: MemberPackageModelData) {
                mMemberPackageModelData = data
                setSubmitBtnState()
            }

        })
    }

    private fun initData() {
        showLoading()
        val observer: BaseObserver<ResultData<MemberInfoResultData>> =
            object : BaseObserver<ResultData<MemberInfoResultData>>() {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is handed to BaseActivity's addDisposable rather than held
                    // here.
                    addDisposable(d)
                }

                // The loading indicator is dismissed and the server message toasted; data already
                // on screen stays.
                override fun onError(dto: ErrorData) {
                    dismissLoading()
                    ToastUtil.shortToast(this@MyMemberActivity, dto.msg)
                }

                override fun onNext(dto: ResultData<MemberInfoResultData>) {
                    // A response with null data leaves every field and view unchanged, and
                    // onComplete still dismisses loading.
                    dto.data?.let {
                        mUser = it.user
                        mPrivileges = it.member_privileges
                        mPackages = it.price_packages
                        setData()
                    }
                }

                override fun onComplete() {
                    dismissLoading()
                }
            }
        // The !! throws if the pay service is null. The request runs on the IO scheduler and
        // results arrive on the main thread, where views are touched.
        AppNetManager.mPayService!!.getMemberInfo("Android")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    private fun setData() {
        // Runs first so the chosen package and button state are set before the package view
        // renders the list with the first item marked.
        setFirstPackageData()
        // 设置个人信息
        findViewById<XizhiMyMemberPersonInfoView>(R.id.mymember_activity_main_person_info_personinfoview)
            .setPersonInfoDetail(mUser)

        // 设置尊享套餐
        val packageview =
            findViewById<XizhiMyMemberVIPPackageView>(R.id.mymember_activity_main_vip_packages_packageview)
        // An empty list hides its section instead of showing it blank.
        isVisible(packageview, mPackages.isNotEmpty())
        findViewById<XizhiMyMemberVIPPackageView>(R.id.mymember_activity_main_vip_packages_packageview)
            .setPackageData(mPackages)

        // 设置会员特权
        val privilege =
            findViewById<XizhiMyMemberPrivilegeView>(R.id.mymember_activity_main_privileges_privilegeview)
        isVisible(privilege, mPrivileges.isNotEmpty())
        // A null default tab falls back to tab 0.
        findViewById<XizhiMyMemberPrivilegeView>(R.id.mymember_activity_main_privileges_privilegeview)
            .setPrivilegeData(this@MyMemberActivity, mPrivileges, mDefaultPrivilegePosition ?: 0)
    }

    private fun setFirstPackageData() {
        // Every load re-selects index 0, replacing a choice made before the refresh; an empty list
        // keeps the previous selection.
        if (mPackages.isNotEmpty()) {
            mPackages[0].isSelected = true
            mMemberPackageModelData = mPackages[0]
        }
        // Called even for an empty list so the label still follows the member level.
        setSubmitBtnState()
    }

    private fun setSubmitBtnState() {
        val user = UserManager.user
        // A null user or any level other than 0 gets the renew label.
        if (user != null && user.member_level == 0) {
            findViewById<TextView>(R.id.mymember_activity_confirm_tv).text =
                this@MyMemberActivity.resources.getString(R.string.xizhi_mymember_open_vip_now)
        } else {
            findViewById<TextView>(R.id.mymember_activity_confirm_tv).text =
                this@MyMemberActivity.resources.getString(R.string.xizhi_mymember_open_vip_renew)
        }
        // With no package chosen, the discount line keeps its current visibility.
        mMemberPackageModelData?.let {
            if (it.average_money > 0) {
                findViewById<TextView>(R.id.mymember_activity_confirm_discount_tv)
                    .visibility = View.VISIBLE
                val tip = this@MyMemberActivity.resources
                    .getString(R.string.xizhi_package_item_average_money)
                findViewById<TextView>(R.id.mymember_activity_confirm_discount_tv)
                    .text = String.format(tip, it.average_money / 100.0)
            } else {
                findViewById<TextView>(R.id.mymember_activity_confirm_discount_tv)
                    .visibility = View.GONE
            }
        }
    }

    /**
     * Sticky delivery lets an event posted before registration still arrive. The handler re-runs
     * initView and removes the event so it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun executePaymentSuccessEvnet(event: PaymentSuccessEvent) {
        initView()
        mEventbus.removeStickyEvent(event)
    }


}
