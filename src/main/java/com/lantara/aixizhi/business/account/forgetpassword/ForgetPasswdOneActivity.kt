/*
 * Runs a screen that takes a phone number and a verification code, and uses them to reset a
 * password, bind a phone, or register a third-party account. onCreate fills its settings from
 * ARouter injection and intent extras. initView then uses source to set the labels, the type
 * handed to the code widget, and isBindPhone. After the next button checks for an 11-digit phone
 * and a 4-digit code, source and isBindPhone pick one of three requests or the hand-off to
 * ForgetPasswdTwoActivity. Each request shows a loading view, registers its Disposable, and on
 * success stores the user through UserManager before it finishes or routes on.
 */
package com.lantara.aixizhi.business.account.forgetpassword

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.user.AuthSocial
import com.lantara.xizhi_common.bean.user.AuthSocialRegistration
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.bean.user.UserTokenData
import com.lantara.xizhi_common.event.LoginFinishEvent
import com.lantara.xizhi_common.event.MainReflashDataEvent
import com.lantara.xizhi_common.event.ReflushMeInfoEvent
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.xizhi_app_layout_activity_forget_password_one.*

import org.greenrobot.eventbus.EventBus

class ForgetPasswdOneActivity : BaseActivity() {

    /**
     * Filled from the "phone" extra by injection, then replaced with the trimmed text on every
     * edit of the phone field.
     */
    @Autowired
    @JvmField
    var phone: String? = null
    /**
     * Passed to the code widget and to step two; initView overwrites it with 0, 1, 2 or 3
     * depending on source and isBindPhone.
     */
    @Autowired
    @JvmField
    var type = 0

    // 来源，1：密码登录；2：验证码登录/注册;3:微信/QQ登录；4：重置密码
    // 5：设置-手机号修改
    @Autowired
    @JvmField
    var source = 0
    /**
     * Works together with source to choose which request the next button sends; initView may
     * overwrite the injected value.
     */
    @Autowired
    @JvmField
    var isBindPhone = false

    /**
     * These six values are not injected; onCreate reads each one straight from the intent extra of
     * the same name.
     */
    private var provider: String? = null
    private var uid: String? = null
    private var nickname: String? = null
    private var mugshot: String? = null
    private var unionid: String? = null
    /**
     * Sent with the registration requests and passed as the "homework_id" string when routing to
     * HomeWorkActivity.
     */
    private var homework_id: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_forget_password_one)
        BarUtils.setStatusBarColor(this,Color.TRANSPARENT)
        // Injection runs first, so the extra reads below only fill in values that are still at
        // their defaults: false, a source of 0 or less, or an empty string.
        ARouter.getInstance().inject(this)
        if (!isBindPhone) {
            isBindPhone = intent.getBooleanExtra("isBindPhone", false)
        }
        if (source <= 0) {
            source = intent.getIntExtra("source", 0)
        }

        if (TextUtils.isEmpty(provider)) {
            provider = intent.getStringExtra("provider")
        }

        if (TextUtils.isEmpty(uid)) {
            uid = intent.getStringExtra("uid")
        }

        if (TextUtils.isEmpty(nickname)) {
            nickname = intent.getStringExtra("nickname")
        }

        if (TextUtils.isEmpty(mugshot)) {
            mugshot = intent.getStringExtra("mugshot")
        }

        if (TextUtils.isEmpty(unionid)) {
            unionid = intent.getStringExtra("unionid")
        }

        if (TextUtils.isEmpty(homework_id)) {
            homework_id = intent.getStringExtra("homework_id")
        }

        // initView runs after all fields are read, because its when on source sets type and
        // isBindPhone, which the analytics check below also reads.
        initView()
        if (isBindPhone && source == 1) {
            AnalysisUtil.onEvent("login_bindPhone_enter")
        } else {
            AnalysisUtil.onEvent("resetPassword_verify_enter")
        }
    }

    /**
     * On success the loading view is left showing while the screen finishes or navigates, so it is
     * hidden here when the screen stops.
     */
    override fun onStop() {
        super.onStop()
        dismissLoading()
    }

    /**
     * The quit and time events pair with the enter event from onCreate, and both use the values as
     * initView left them.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isBindPhone && source == 1) {
            AnalysisUtil.onEvent("login_bindPhone_quit")
            AnalysisUtil.onEvent("login_bindPhone_time")
        } else {
            AnalysisUtil.onEvent("resetPassword_verify_quit")
            AnalysisUtil.onEvent("resetPassword_verify_time")
        }
    }

    private fun initView() {
        forget_password_vercode_activity_toolbar.setNavigationOnClickListener { finish() }
        // The watcher is added before the optional setText further down, so prefilling the field
        // also stores the trimmed value back into phone.
        forget_password_vercode_activity_phone_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                phone = forget_password_vercode_activity_phone_et.text.toString().trim()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        forget_password_vercode_activity_next_btn.setOnClickListener {
            // The !! only runs once isEmpty has ruled out null. For example, a 10-digit entry gets
            // the phone tip, and an 11-digit entry with a 3-digit code gets the code tip.
            if (TextUtils.isEmpty(phone) || phone!!.length != 11) {
                ToastUtil.shortToast(this@ForgetPasswdOneActivity, resources.getString(R.string.input_phone_tip))
            } else {
                if (TextUtils.isEmpty(forget_password_vercode_activity_vercode.vercode) || forget_password_vercode_activity_vercode.vercode.length != 4) {
                    ToastUtil.shortToast(this@ForgetPasswdOneActivity, resources.getString(R.string.input_code_tip))
                } else {
                    if (isBindPhone && source == 2) {
                        // 以第三方作业账号注册并进入作业页
                        authProviderRegistration(homework_id, "", "",
                                provider, unionid, uid, nickname, mugshot)
                    } else if (isBindPhone && source == 5) {
                        // 更新当前用户的手机号
                        userUsername(source, homework_id, phone, forget_password_vercode_activity_vercode.vercode);
                    } else if (isBindPhone && source == 3) {
                        // 绑定微信和QQ
                        authSocialRegistration(phone, forget_password_vercode_activity_vercode.vercode,
                                provider, uid, nickname, mugshot, unionid, homework_id)
                   } else {
                        // Reached when isBindPhone is false, or when source is not 2, 3 or 5. Step
                        // two receives type, the code and the phone as "username", and this screen
                        // finishes so Back does not return to it.
                        val intent1 = Intent(this@ForgetPasswdOneActivity, ForgetPasswdTwoActivity::class.java)
                        intent1.putExtra("type", type)
                        intent1.putExtra("code", forget_password_vercode_activity_vercode.vercode)
                        intent1.putExtra("username", phone)
                        startActivity(intent1)
                        finish()
                    }
                }
            }
        }

        val titleView: TextView = forget_password_vercode_activity_toolbar.getTitleView()

        // Under source 2 the skip link makes the same registration call as the next button does.
        forget_password_vercode_activity_skip_tv.setOnClickListener {
            // 跳过绑定手机号，直接注册
            authProviderRegistration(homework_id, "", "",
                    provider, unionid, uid, nickname, mugshot)
        }

        // These are the defaults; the source 2 branch below shows the skip link, hides the toolbar
        // and replaces the tip.
        forget_password_vercode_activity_skip_tv.visibility = View.GONE
        forget_password_vercode_activity_toolbar.visibility = View.VISIBLE
        forget_password_vercode_activity_ai_tip_tv.text="由于相关政策的要求，你需要绑定手机号才能使用云帆的全部服务哦。"
        // The when below can override this block. For example, source 5 first gets type 3 here,
        // then type 0 in its own branch.
        if (isBindPhone || type == 3) {
            titleView.text = "绑定手机号"
            forget_password_vercode_activity_next_btn.text = "绑定手机号"
            type = 3
        }
        // Any source outside 1–5 keeps whatever type and isBindPhone were set above.
        when (source) {
            1 -> {
                titleView.text = "忘记密码"
                forget_password_vercode_activity_next_btn.text = "下一步"
                type = 1
                isBindPhone = false
            }
            2 -> {
                forget_password_vercode_activity_skip_tv.visibility = View.VISIBLE
                forget_password_vercode_activity_toolbar.visibility = View.INVISIBLE
                forget_password_vercode_activity_next_btn.text = "登录/注册"
                type = 3
                isBindPhone = true
                forget_password_vercode_activity_ai_tip_tv.text="欢迎你来到明远AI家教！如果你还没有注册云帆的手机号，登录时将自动注册哦。"
            }
            3 -> {
                titleView.text = "绑定手机号"
                forget_password_vercode_activity_next_btn.text = "绑定手机号"
                type = 3
                isBindPhone = true
            }
            4 -> {
                titleView.text = "重置密码"
                forget_password_vercode_activity_next_btn.text = "重置密码"
                type = 2
                isBindPhone = false
            }
            5 -> {
                titleView.text = "绑定手机号"
                forget_password_vercode_activity_next_btn.text = "绑定手机号"
                type = 0
                isBindPhone = true
            }
        }

        // A prefilled phone is locked so that the number checked and sent stays the one passed in.
        if (!TextUtils.isEmpty(phone)) {
            forget_password_vercode_activity_phone_et.setText(phone)
            forget_password_vercode_activity_phone_et.isEnabled = false
        }
        // Runs last, so the code widget receives the final type.
        forget_password_vercode_activity_vercode.setData(this, forget_password_vercode_activity_phone_et, type)
    }

    /**
     * The arguments are reordered for the service call: mobile, captcha_code, provider, unionid,
     * uid, nickname, mugshot, then homework_id.
     */
    private fun authProviderRegistration(homework_id: String?, mobile: String?, captcha_code: String?,
            provider: String?, unionid: String?, uid: String?, nickname: String?, mugshot: String?) {
        // When offline, only a toast is shown; no loading view appears and no request is sent.
        if (NetworkUtil.isNetworkConnected(this)) {
            showLoading()
            CommonHttpServiceManager.authProviderRegistration(mobile, captcha_code, provider, unionid,
                    uid, nickname, mugshot, homework_id).subscribe(object : BaseObserver<ResultData<UserTokenData>>() {
                override fun onSubscribe(d: Disposable) {
                    // Hands the subscription to BaseActivity's addDisposable rather than keeping
                    // it here.
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<UserTokenData>) {
                    // A response with no data or no user counts as failure: a toast, and the
                    // loading view is dismissed.
                    if (t.data == null || t.data.user == null) {
                        ToastUtil.shortToast(this@ForgetPasswdOneActivity, "未获取到任何数据！")
                        dismissLoading()
                    } else {
                        UserManager.updateUserData(t.data)
                        // The screen finishes only in onArrival, so if the route is not reached it
                        // stays open until onStop hides the loading view.
                        ARouter.getInstance().build("/studylib/HomeWorkActivity").withString("homework_id", homework_id).navigation(this@ForgetPasswdOneActivity, object: NavCallback() {
                            override fun onArrival(postcard: Postcard) {
                                finish()
                            }
                        })
                    }
                }

                // The error path and an empty reply hide the loading view; on success it lasts
                // until finish or onStop.
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@ForgetPasswdOneActivity, errorData.msg)
                    dismissLoading()
                }
            })
        } else {
            ToastUtil.shortToast(this, "当前网络不给力！")
        }
    }

    /**
     * Sends the new mobile and code for the current user, and on success replaces the stored user
     * with UserManager.updateUser.
     */
    private fun userUsername(source: Int, homework_id: String?, mobile: String?, captcha_code: String) {
        if (NetworkUtil.isNetworkConnected(this)) {
            showLoading()
            CommonHttpServiceManager.userUsername(mobile, captcha_code).subscribe(object : BaseObserver<ResultData<User>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<User>) {
                    if (t.data == null) {
                        ToastUtil.shortToast(this@ForgetPasswdOneActivity, "未获取到任何数据！")
                        dismissLoading()
                    } else {
                        UserManager.updateUser(t.data)
                        if (source == 2) {
                            ARouter.getInstance().build("/studylib/HomeWorkActivity").withString("homework_id", homework_id).navigation(this@ForgetPasswdOneActivity, object: NavCallback() {
                                override fun onArrival(postcard: Postcard) {
                                    finish()
                                }
                            })
                        } else {
                            // A sticky post is kept by EventBus, so a subscriber that registers
                            // after this screen finishes still receives the refresh.
                            EventBus.getDefault().postSticky(ReflushMeInfoEvent(true))
                            finish()
                        }
                    }
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@ForgetPasswdOneActivity, errorData.msg)
                    dismissLoading()
                }
            })
        } else {
            ToastUtil.shortToast(this, "当前网络不给力！")
        }
    }

    /**
     * Nests the social account fields in AuthSocial inside an AuthSocialRegistration body,
     * together with the phone and code.
     */
    private fun authSocialRegistration(mobile: String?, captcha_code: String?, provider: String?,
                                       uid: String?, nickname: String?, mugshot: String?,
                                       unionid: String?, homework_id: String?) {
        if (NetworkUtil.isNetworkConnected(this)) {
            val authSocial = AuthSocial(provider, uid, nickname, mugshot, unionid, homework_id)
            val authSocialRegistration = AuthSocialRegistration(mobile, captcha_code, authSocial)
            showLoading()
            CommonHttpServiceManager.authSocialRegistration(authSocialRegistration).subscribe(object : BaseObserver<ResultData<UserTokenData>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<UserTokenData>) {
                    if (t.data == null || t.data.user == null) {
                        ToastUtil.shortToast(this@ForgetPasswdOneActivity, "未获取到任何数据！")
                        dismissLoading()
                    } else {
                        UserManager.updateUserData(t.data)
                        // Both sticky events are posted before finish, so subscribers registering
                        // later still see the data refresh and the end of login.
                        EventBus.getDefault().postSticky(MainReflashDataEvent(true))
                        EventBus.getDefault().postSticky(LoginFinishEvent(true))
                        finish()
                    }
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@ForgetPasswdOneActivity, errorData.msg)
                    dismissLoading()
                }
            })
        } else {
            ToastUtil.shortToast(this, "当前网络不给力！")
        }
    }
}
