/*
 * Implements the "me" tab: user info, settings entries that each start another activity, and an
 * onboarding guide for the bind-parent entry. The user is fetched again on every onResume through
 * getUserInfo. That call shows loading, stores its subscription in mSubs, saves the user to
 * UserManager, refreshes the views and the "ep_enable" preference, and then calls showGuide.
 * Sticky EventBus events for nickname changes, data refresh and payment success also update the
 * view or call getUserInfo. Each handler removes its event afterwards. Registration happens in
 * onCreateView and unregistration in onDestroy.
 */
package com.lantara.aixizhi.business.me

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.app.XizhiApplication
import com.lantara.aixizhi.business.feedback.HelpAndFeedbackActivity
import com.lantara.aixizhi.business.recruitstudent.ZhaoShengActivity
import com.lantara.aixizhi.business.setting.SetActivity
import com.lantara.aixizhi.business.setting.UnitTestActivity
import com.lantara.aixizhi.business.setting.UrlConfigActivity
import com.lantara.aixizhi.event.PaymentSuccessEvent
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.event.MainReflashDataEvent
import com.lantara.xizhi_common.event.ReflashNickNameEvent
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.EPTimer
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_homework.business.questiontest.QuestionTestActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BaseFragment() {

    private val mEventBus by lazy { EventBus.getDefault() }
    /**
     * Holds in-flight getUserInfo subscriptions. clear() disposes them but leaves the container
     * usable, so requests made after onDestroyView are still tracked.
     */
    private var mSubs = CompositeDisposable()
    /**
     * Inflated once and returned again on later onCreateView calls, so view state survives view
     * recreation.
     */
    private var mRootView: View? = null


    private var mIsSemaphoreEyeProtectionReminderDialog: Boolean = false


    //开始时间
    private var mStartTime = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.xizhi_app_layout_fragment_me, container, false)
        }

        // Registration is attempted on every onCreateView but unregistration only in onDestroy, so
        // it is skipped when this instance is already registered.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this)
        }

        mStartTime = System.currentTimeMillis()

        //事件统计--进入我的页面
        AnalysisUtil.onEvent("my_enter")
        return mRootView
    }

    /**
     * Builds a guide page that highlights the bind-parent item with a rounded rectangle and zero
     * padding. The guide layout is placed below the item, and tapping anywhere cancels it. It is
     * called after each user response, and requireView throws if the fragment has no view at that
     * point.
     */
    private fun showGuide() {
        //guide
        GuidePage.newInstance().addHighLight(requireView().findViewById(R.id.me_fragment_bind_parent), HighLight.Shape.ROUND_RECTANGLE, 0, RelativeGuide(R.layout.xizhi_app_layout_me_guide_bind_parent, Gravity.BOTTOM)).setEverywhereCancelable(true)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning from settings, payment or bind-parent screens reloads
        // the user.
        getUserInfo()
    }

    override fun initView() {


        // The top padding equals the status bar height. It falls back to 0 when the host is not a
        // BaseActivity.
        requireView().findViewById<RelativeLayout>(R.id.xizhi_app_layout_fragment_me_bg).setPadding(0, (activity as? BaseActivity)?.statusBarHeight ?: 0, 0, 0)


        requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_bind_parent).setOnClickListener { ActivityUtils.startActivity(BindParentActivity::class.java) }

        // Uses the user cached in UserManager at view setup. A null user hides the item, and
        // updateUserData never changes it later.
        requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_studyreport_settingitem).isVisible(UserManager.getUser()?.hasRecruitReport() ?: false)

        requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_studyreport_settingitem).setOnClickListener {
            ActivityUtils.startActivity(ZhaoShengActivity::class.java)
        }

        // Here only organization_type 1 shows the item. updateUserData later hides it only for 0,
        // so type 2 starts hidden and becomes visible once the user loads.
        requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_myclass_settingitem).visibility = if (UserManager.getUser()?.organization_type == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_helpandfeedback_settingitem).setOnClickListener {
            ActivityUtils.startActivity(HelpAndFeedbackActivity::class.java)
        }
        requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_setting_settingitem).setOnClickListener { ActivityUtils.startActivity(SetActivity::class.java) }
        requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_settingitem_unit_test).setOnClickListener { ActivityUtils.startActivity(UnitTestActivity::class.java) }
        requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_settingitem_question_test).setOnClickListener { ActivityUtils.startActivity(QuestionTestActivity::class.java) }

        requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_settingitem_url_config).setOnClickListener { ActivityUtils.startActivity(UrlConfigActivity::class.java) }
    }

    override fun onDestroyView() {
        // Pending user requests are dropped with the view and their loading dialog closed; onResume
        // requests the user again.
        mSubs.clear()
        dismissLoading()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Sticky events of the three handled types are removed before unregistering, so a later
        // instance does not receive them on registration.
        mSubs.clear()
        super.onDestroy()
        if (mEventBus != null) {
            mEventBus.removeStickyEvent(ReflashNickNameEvent::class.java)
            mEventBus.removeStickyEvent(MainReflashDataEvent::class.java)
            mEventBus.removeStickyEvent(PaymentSuccessEvent::class.java)
            mEventBus.unregister(this)
        }

        // Two analytics events are sent whenever the fragment is destroyed.
        AnalysisUtil.onEvent("my_quit")

        AnalysisUtil.onEvent("my_time")
    }

    //获取用户信息
    private fun getUserInfo() {
        showLoading()
        CommonHttpServiceManager.user().subscribe(object : BaseObserver<ResultData<User>>() {
            override fun onSubscribe(d: Disposable) {
                mSubs.add(d)
            }

            override fun onError(errorData: ErrorData) {
                // On error the error text is shown and showGuide is not called.
                ToastUtils.showShort(errorData.toString())
                dismissLoading()
            }

            override fun onNext(result: ResultData<User>) {
                dismissLoading()
                // A response without data leaves local and displayed user info unchanged, but the
                // guide is still shown.
                if (result.data != null) {
                    val user = result.data
                    //2.1 更新本地信息
                    user?.let { UserManager.updateUser(it) }
                    //2.2 更新界面信息
                    updateUserData(user)
                }

                showGuide()
            }

        })
    }

    /**
     * Does nothing for a null user. It writes "ep_enable" to the "ep_time" preferences as true
     * only for organization_type 1, and cancels EPTimer for any other type.
     */
    fun updateUserData(user: User?) {
        val sharedPreferences = XizhiApplication.INSTANCE.getSharedPreferences("ep_time", Context.MODE_PRIVATE)
        if (user != null) {
            requireView().findViewById<MeFragmentUserInfoView>(R.id.me_fragment_user_info_userinfoview).setUserInfo(user)

            requireView().findViewById<MeFragmentUserCenterView>(R.id.me_fragment_wrong_question_usercenterview).setuserInfo(user)

            sharedPreferences.edit().putBoolean("ep_enable", user.organization_type == 1).apply()

            // Type 0 hides "my class" and every other type shows it, which can differ from
            // initView's rule.
            requireView().findViewById<MeFragmentSettingItemView>(R.id.me_fragment_myclass_settingitem).apply { visibility = if (user?.organization_type == 0) View.GONE else View.VISIBLE }

            if (user?.organization_type != 1) {
                // 不需要监测
                EPTimer.cancel()
            }

        }
    }


    /**
     * Being sticky, this also receives an event posted before registration. An empty nickname is
     * ignored, but the event is still removed so it is not redelivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun executeReflashNickNameEvent(reflashNickName: ReflashNickNameEvent) {
        if (!TextUtils.isEmpty(reflashNickName.nickName)) {
            mRootView?.findViewById<TextView>(R.id.me_fragment_userinfo_name_tv)?.text = reflashNickName.nickName
        }
        mEventBus.removeStickyEvent(reflashNickName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun executeMainReflashDataEvent(mainReflashDataEvent: MainReflashDataEvent) {
        // Refreshes only when the event asks for it and a non-empty token exists, meaning a user
        // is logged in. The event is consumed either way.
        if (mainReflashDataEvent.isReflashData && !TextUtils.isEmpty(UserManager.getToken())) {
            getUserInfo()
        }
        mEventBus.removeStickyEvent(mainReflashDataEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun executePaymentSuccessEvent(paymentSuccessEvent: PaymentSuccessEvent) {
        // Any payment success refetches the user, since the purchase may change what the user info
        // shows.
        getUserInfo()
        mEventBus.removeStickyEvent(paymentSuccessEvent)
    }


}
