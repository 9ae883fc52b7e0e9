/*
 * Runs the login screen in two modes, password and SMS verification code, and switches between
 * them through the isLoginWithPwd flag and the two matching layout methods. Taps and the
 * keyboard's done or enter key lead into login(), which checks the input and calls the matching
 * service. On a successful response the user data is stored, the guide data is fetched, and
 * loginSuccess() then opens the main screen or the guide. The private "login_info" preferences
 * keep the last username and the agreement checkbox state between visits.
 */
package com.lantara.aixizhi.business.account.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.app.XizhiApplication
import com.lantara.aixizhi.business.account.register.RegistActivity
import com.lantara.aixizhi.business.setting.UrlConfigActivity
import com.lantara.aixizhi.business.welcome.GuideActivity
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.bean.splash.GuideData
import com.lantara.xizhi_common.bean.user.UserTokenData
import com.lantara.xizhi_common.event.MainReflashDataEvent
import com.lantara.xizhi_common.listeners.ITextViewClickListener
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.CharControlUtil
import com.lantara.xizhi_common.utils.ClickUtil
import com.lantara.xizhi_common.utils.MD5Util
import com.lantara.xizhi_common.utils.RegularExpressionUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_app_layout_activity_login.*

import org.greenrobot.eventbus.EventBus

/**
 * Registered as the click listener and the editor-action listener for its own views, so buttons
 * and the keyboard both reach the same handlers.
 */
class LoginActivity : BaseActivity(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always counts as outside the 5000 ms window.
     */
    private var exitTime: Long = 0//退出标记
    /**
     * Chooses the branch in login() and must be set together with the matching layout method, as
     * onClick does.
     */
    private var isLoginWithPwd = true //默认 密码登录
    /**
     * Holds "username", written only after a successful password login, and "agreement", written
     * on every login attempt.
     */
    private val mLoginSp: SharedPreferences by lazy {
        getSharedPreferences(
            "login_info", Context.MODE_PRIVATE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_login)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        // Any stored user is cleared as soon as this screen opens, so the user data after a login
        // comes only from the new response.
        UserManager.clearUserInfo()
        initView()
        AnalysisUtil.onEvent("login_load")
    }

    override fun onStop() {
        super.onStop()
        // The code countdown is stopped and the keyboard hidden whenever the screen is no longer
        // visible.
        login_activity_vercode.endCountdownTime() // 结束验证码倒计时
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(login_activity_vercode.vercodeEditext.windowToken, 0)
    }

    override fun finish() {
        super.finish()
        // This animation also runs when loginSuccess() calls finish().
        overridePendingTransition(R.anim.xizhi_slide_bottom_in_1000, R.anim.xizhi_slide_bottom_out_1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        AnalysisUtil.onEvent("login_quit")
        AnalysisUtil.onEvent("login_time")
    }

    private fun initView() {
        login_activity_login_btn.setOnClickListener(this)
        // Sets the button background from the phone field only, and the password watcher does the
        // same from its own field, so the background follows whichever field changed last. For
        // example, filling the password and then clearing the phone gives the unclickable
        // background.
        login_activity_phone_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                if (!TextUtils.isEmpty(login_activity_phone_et!!.text)) {
                    login_activity_login_btn!!
                        .setBackgroundResource(R.drawable.main_bg_login_btn_4)
                } else {
                    login_activity_login_btn!!
                        .setBackgroundResource(R.drawable.main_bg_login_btn_unclickable)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        login_activity_phone_et.setOnEditorActionListener(this)
        // The watcher is added before this prefill, so restoring a saved username also sets the
        // active button background.
        login_activity_phone_et.setText(mLoginSp.getString("username", ""))
        login_activity_password_et.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                if (!TextUtils.isEmpty(login_activity_password_et!!.editText!!.text)) {
                    login_activity_login_btn!!
                        .setBackgroundResource(R.drawable.main_bg_login_btn_4)
                } else {
                    login_activity_login_btn!!
                        .setBackgroundResource(R.drawable.main_bg_login_btn_unclickable)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        login_activity_password_et.editText!!.setOnEditorActionListener(this)
        login_activity_password_et.editText!!.hint = "请输入密码"
        login_activity_password_et.editText!!.setHintTextColor(ResourceUtils.getColor(R.color.xizhi_A2BEBB))
        login_activity_password_et.editText!!.textSize = 15f
        // Restores the last agreement choice, which login() saves before it checks anything else.
        login_activity_protocol_cb.isChecked = mLoginSp.getBoolean("agreement", false)
        login_activity_forget_pwd_tv.setOnClickListener(this)
        login_activity_regist_tv.setOnClickListener(this)
        login_activity_weixin_login_tv.setOnClickListener(this)
        login_activity_weibo_login_tv.setOnClickListener(this)
        login_activity_qq_login_tv.setOnClickListener(this)
        login_activity_youboke_login_tv.setOnClickListener(this)
        login_activity_choice_vercode_tv.setOnClickListener(this)
        login_activity_choice_pwd_tv.setOnClickListener(this)
        // Links the verification-code view to this activity and to the phone field it reads from.
        login_activity_vercode!!.setData(this, login_activity_phone_et, 6)
        // The flag starts as true, so the screen always opens with the password layout.
        if (isLoginWithPwd) {
            loginWithCode()
        }
        val hotwoeds = arrayOf<String?>(
            "《用户服务协议》",
            "《用户隐私政策》"
        )
        // Span indexes follow the order of hotwoeds: 0 opens the service agreement page and 1
        // opens the privacy policy page.
        CharControlUtil.setHotWordsText(this, login_activity_protocol_cb,
            resources.getString(R.string.xizhi_login_protocol), hotwoeds, R.color.xizhi_5584F2,
            object : ITextViewClickListener {
                override fun onSpanClick(index: Int) {
                    when (index) {
                        0 -> //用户服务协议
                            BaseWebViewActivity.start(
                                "示例用户服务协议",
                                "https://backend.example/static/user_service_agreement.html"
                            )
                        1 -> //用户隐私政策
                            BaseWebViewActivity.start(
                                "示例用户隐私协议",
                                "https://backend.example/static/user_privacy_agreement.html"
                            )
                        else -> {
                        }
                    }
                }

            })
        //DEV环境可以修改接口地址
        if (TextUtils.equals("liveApp", "dev")) {
            // Opens the interface address settings, but this listener is attached only when the
            // surrounding comparison holds.
            login_touxiang!!.setOnClickListener {
                ActivityUtils.startActivity(UrlConfigActivity::class.java)
            }
        }
    }

    /**
     * 获取手机号
     */
    private fun getPhoneNumberInput(): String {
        // Trimmed, so a field holding only spaces counts as empty in login().
        return login_activity_phone_et.text.toString().trim()
    }

    /**
     * 获取密码
     */
    private fun getPassword(): String {
        return login_activity_password_et.editText!!.text.toString().trim()
    }

    /**
     * 登录校验
     */
    private fun login() {
        // Checks run in a fixed order: agreement, then phone, then the current mode. For example,
        // with the box unchecked and both fields filled, only the agreement toast appears and no
        // request is sent.
        KeyboardUtils.hideSoftInput(this)
        // Saved before the agreement check, so an unchecked box is remembered even though this
        // attempt stops here.
        val editor = mLoginSp.edit()
        editor.putBoolean("agreement", login_activity_protocol_cb!!.isChecked)
        editor.apply()
        if (!login_activity_protocol_cb!!.isChecked) {
            ToastUtil.shortToast(
                this,
                resources.getString(R.string.xizhi_login_whitout_agree_protocol)
            )
            return
        }
        if (TextUtils.isEmpty(getPhoneNumberInput())) {
            ToastUtil.shortToast(this, "请输入手机号")
            return
        }
        if (!isLoginWithPwd) {
            // Code mode needs a non-empty code of exactly 4 characters. For example, "12345" or ""
            // shows input_code_tip and sends nothing.
            if (!TextUtils.isEmpty(login_activity_vercode.vercode) && login_activity_vercode.vercode.length == 4) {
                authCaptchaLogin(getPhoneNumberInput(), login_activity_vercode.vercode)
            } else {
                ToastUtil.shortToast(
                    this,
                    resources.getString(R.string.input_code_tip)
                )
            }
            // Returns in both cases, so the password checks never run in code mode.
            return
        }

        if (TextUtils.isEmpty(getPassword())) {
            ToastUtil.shortToast(this, "请输入密码")
            return
        }
        // The password must pass RegularExpressionUtil.isPasswordOne after trimming; otherwise
        // input_passwd_tip is shown.
        if (!RegularExpressionUtil.isPasswordOne(getPassword())) {
            ToastUtil.shortToast(
                this,
                resources.getString(R.string.input_passwd_tip)
            )
            return
        }
        // Calls the two-argument overload with the trimmed phone and password.
        login(getPhoneNumberInput(), getPassword())
    }

    /**
     * 切换到密码登录页面
     */
    private fun loginWithCode() {
        // Password layout: a plain-text input type so account names can be typed, the password
        // field and the register/forgot row shown, and the code view and auto-register tip hidden.
        login_activity_phone_et.hint = "请输入账号"
        login_activity_phone_et.inputType = InputType.TYPE_CLASS_TEXT
        login_activity_choice_pwd_tv!!
            .setTextColor(ResourceUtils.getColor(R.color.xizhi_2ABDB2))
        login_activity_choice_vercode_tv!!
            .setTextColor(ResourceUtils.getColor(R.color.xizhi_CCCCCC))
        login_activity_regist_and_forgetpwd_rl!!.visibility = View.VISIBLE
        login_activity_password_et!!.visibility = View.VISIBLE
        login_activity_vercode!!.visibility = View.GONE
        login_activity_auto_regist_tip_tv!!.visibility = View.GONE

    }

    /**
     * 切换到验证码登录页面
     */
    private fun loginWithMessageValidation() {
        login_activity_phone_et.hint = "手机号"
        // Code layout: a phone input type, because the code is sent to this number.
        login_activity_phone_et.inputType = InputType.TYPE_CLASS_PHONE
        login_activity_choice_vercode_tv!!
            .setTextColor(ResourceUtils.getColor(R.color.xizhi_2ABDB2))
        login_activity_auto_regist_tip_tv!!.visibility = View.VISIBLE
        login_activity_vercode!!.visibility = View.VISIBLE
        // Only this mode sets the button text; loginWithCode leaves the text unchanged.
        login_activity_login_btn!!.setText(R.string.login_fast_register)
        login_activity_choice_pwd_tv!!
            .setTextColor(ResourceUtils.getColor(R.color.xizhi_CCCCCC))
        login_activity_regist_and_forgetpwd_rl!!.visibility = View.GONE
        login_activity_password_et!!.visibility = View.GONE

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from RegistActivity, started with FROM_LOGIN_REG_CODE, passes
        // RESULT_OK on to this screen's caller and closes it.
        if (resultCode == Activity.RESULT_OK && requestCode == FROM_LOGIN_REG_CODE) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Two back presses less than 5000 ms apart close every activity. A press after a
            // longer gap shows the toast and restarts the window.
            if (System.currentTimeMillis() - exitTime > 5000) {
                ToastUtil.shortToast(getApplicationContext(), "再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                ActivityUtils.finishAllActivities()
            }
            // Returning true consumes back, so the default handling never just finishes this
            // screen.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Either IME_ACTION_DONE or a hardware enter key event in the phone or password field runs
        // the same checks as the button.
        if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            login()
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        // The double-click guard covers every tap here, including mode switches and navigation.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.login_activity_login_btn -> login()
            R.id.login_activity_forget_pwd_tv -> {
                AnalysisUtil.onEvent("login_resetPassword_click")
                // Opens the forgot-password route with type 1, source 1 and isBindPhone false.
                ARouter.getInstance()
                    .build("/mainlib/ForgetPasswdOneActivity")
                    .withInt("type", 1)
                    .withInt("source", 1)
                    .withBoolean("isBindPhone", false)
                    .navigation()
            }
            R.id.login_activity_regist_tv -> {
                AnalysisUtil.onEvent("login_register_click")
                val intent = Intent(this, RegistActivity::class.java)
                // Started for a result so that onActivityResult can close this screen after
                // registration.
                startActivityForResult(intent, FROM_LOGIN_REG_CODE)
            }
            R.id.login_activity_choice_pwd_tv -> {
                isLoginWithPwd = true
                loginWithCode()
            }
            R.id.login_activity_choice_vercode_tv -> {
                isLoginWithPwd = false
                loginWithMessageValidation()
            }

            else -> {
            }
        }
    }

    companion object {
        /**
         * Must match in startActivityForResult and onActivityResult.
         */
        const val FROM_LOGIN_REG_CODE = 0x6f
    }

    /**
     * 登陆
     */
    private fun login(uPhone: String, uPasswd: String) {
        //判断账号是否合法
        if (UserManager.isAccountUnregistered(uPhone)) {
            // Stops before any request or loading indicator when UserManager reports the phone as
            // unregistered.
            ToastUtils.showShort("用户不存在")
            return
        }

        showLoading()
        // The password is hashed with MD5Util before it is sent; the request runs on the io
        // scheduler and the callbacks run on the main thread.
        CommonHttpServiceManager
            .login(uPhone, MD5Util.getMD5String(uPasswd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseObserver<ResultData<UserTokenData>>() {
                    override fun onSubscribe(d: Disposable) {
                        // The subscription is handed to BaseActivity through addDisposable.
                        addDisposable(d)
                    }

                    override fun onError(errorData: ErrorData) {
                        // The toast and dismissal are skipped when the activity is already
                        // finishing.
                        if (!isFinishing) {
                            ToastUtil.shortToast(this@LoginActivity, errorData.msg)
                            dismissLoading()
                        }
                    }

                    override fun onNext(result: ResultData<UserTokenData>) {
                        // The token data is stored first, and the guide-data request that follows
                        // decides whether the user leaves this screen.
                        dismissLoading()
                        //保存账号信息到本地
                        UserManager.updateUserData(result.data)
                        updateGuideData()
                        // The username is saved as soon as the login response arrives, whether or
                        // not the guide data loads afterwards.
                        val editor = mLoginSp.edit()
                        editor.putString(
                            "username",
                            uPhone
                        )
                        editor.apply()

                    }

                })
    }

    /**
     * 验证码登陆
     */
    private fun authCaptchaLogin(uPhone: String, captcha_code: String) {
        // Code login checks the network first and shows a toast when it is down; password login
        // has no such check.
        if (NetworkUtil.isNetworkConnected(this)) {
            showLoading()
            CommonHttpServiceManager
                .authCaptchaLogin(uPhone, captcha_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : BaseObserver<ResultData<UserTokenData>>() {
                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                        }

                        override fun onError(errorData: ErrorData) {
                            if (!isFinishing) {
                                ToastUtil.shortToast(this@LoginActivity, errorData.msg)
                                dismissLoading()
                            }
                        }

                        override fun onNext(result: ResultData<UserTokenData>) {
                            dismissLoading()
                            // Unlike password login, this path does not save the username to the
                            // preferences.
                            UserManager.updateUserData(result.data)
                            updateGuideData()
                        }
                    })

        } else {
            ToastUtil.shortToast(this, "当前网络不给力！")
        }
    }

    /**
     * 获取引导页数据
     */
    private fun updateGuideData() {

        // Runs after a successful login. Only a response code of 200 continues to loginSuccess();
        // any other code shows a toast and leaves the user on this screen with the user data
        // already stored.
        CommonHttpServiceManager
            .mCommonService
            .getGuideData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<GuideData>>() {

                override fun onError(errorData: ErrorData) {
                    if (!isFinishing) {
                        ToastUtil.shortToast(this@LoginActivity, errorData.msg)
                        dismissLoading()
                    }
                }

                public override fun onNext(guideDataResultData: ResultData<GuideData>) {
                    //成功获取引导页数据
                    if (guideDataResultData.code == 200) {
                        // Kept on GuideActivity so the guide screen can read it after
                        // loginSuccess() opens it.
                        GuideActivity.guideData = guideDataResultData.data
                        // Posted as sticky, so a main screen created after this point still
                        // receives the refresh event.
                        EventBus.getDefault().postSticky(MainReflashDataEvent(true))
                        loginSuccess()
                        AnalysisUtil.onEvent("login_success")

                    } else {
                        ToastUtil.shortToast(this@LoginActivity, "引导页数据获取失败！")
                    }

                }

                override fun onComplete() {
                    // Dismisses loading again on completion, because the success branch itself
                    // never dismisses it.
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })

    }


    /**
     * provider  string login provider(weixin,weibo,qq)
     * uid string  open_id
     * nickname string  nick_name
     * mugshot  string 头像
     * unionid  string 微信独有
     * homework_id string 上一个作业id
     */
    @Deprecated("useless any more")
    fun authSocial(
        provider: String,
        uid: String,
        nickname: String,
        mugshot: String,
        unionid: String,
        homework_id: String
    ) {
        // Social login needs a network connection. On success it skips the guide-data request and
        // goes straight to loginSuccess().
        if (NetworkUtil.isNetworkConnected(this)) {
            showLoading()
            CommonHttpServiceManager
                .authSocial(
                    provider,
                    uid,
                    nickname,
                    mugshot,
                    unionid,
                    homework_id
                )
                .subscribe(object : BaseObserver<ResultData<UserTokenData>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onError(errorData: ErrorData) {
                        if (!isFinishing) {
                            ToastUtil.shortToast(this@LoginActivity, errorData.msg)
                            dismissLoading()
                        }
                    }

                    override fun onComplete() {
                        if (!isFinishing) {
                            dismissLoading()
                        }
                    }

                    override fun onNext(result: ResultData<UserTokenData>) {
                        // Success requires both data and its user to be non-null; otherwise a
                        // toast is shown and nothing is stored.
                        if (result.data != null && result.data!!.user != null) {
                            //成功登陆
                            UserManager.updateUserData(result.data)
                            EventBus.getDefault().postSticky(MainReflashDataEvent(true))
                            loginSuccess()
                            AnalysisUtil.onEvent("login_success")
                        } else {
                            ToastUtil.shortToast(this@LoginActivity, "未获取到任何数据！")
                        }
                    }

                })
            return
        }
        ToastUtil.shortToast(this, "当前网络不给力！")
    }

    fun loginSuccess() {
        // isFirstIn defaults to true in the "firstinsign" preferences, and a non-empty edition_id
        // marks the profile as complete. A returning user with an edition_id goes to the main
        // screen; a first launch or a missing edition_id clears the flag and opens the guide.
        val isFirstIn = SPUtils.getInstance("firstinsign").getBoolean("isFirstIn", true)

        val user = UserManager.getUser()
        val isInfoComplete = !TextUtils.isEmpty(user?.edition_id)
        // The whole activity stack is closed before the next screen starts, so only the new screen
        // remains.
        ActivityUtils.finishAllActivities()
        if (!isFirstIn && isInfoComplete) {
            XizhiApplication.INSTANCE.launchMain()
        } else {
            SPUtils.getInstance("firstinsign")
                    .put("isFirstIn", false)
            GuideActivity.start(this)
        }
        finish()
    }

}
