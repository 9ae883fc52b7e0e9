/*
 * Second step of a password flow: it collects a new password and sends it, together with the
 * verification code and user name passed in the launching intent, to one of two server calls. The
 * intent's "type" chooses the call: 1 runs the forgotten-password request, which also logs the
 * user in. 2 runs the password-reset request, which only reports success and closes. Any other
 * value makes the confirm button do nothing after validation. The text watcher keeps a trimmed
 * copy of the input in a field, and the click handler reads that field.
 */
package com.lantara.aixizhi.business.account.forgetpassword

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button

import cc.ibooker.zmalllib.zedittext.PasswdEditText

import com.blankj.utilcode.util.BarUtils
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.user.UserTokenData
import com.lantara.xizhi_common.event.LoginFinishEvent
import com.lantara.xizhi_common.event.MainReflashDataEvent
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.RegularExpressionUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

class ForgetPasswdTwoActivity :BaseActivity() {
    /**
     * Taken from the intent extra "type" and defaults to 0; only 1 and 2 start a request.
     */
    private var type = 0
    /**
     * Stays null until the user first types, so the empty check on click also covers an untouched
     * field.
     */
    private var passwd:String?=null
    private var username:String?=null
    private var code:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_forget_password_two)
        BarUtils.setStatusBarColor(this@ForgetPasswdTwoActivity,Color.TRANSPARENT)
        // Read before initView so the click handler sees the request type and code taken from the
        // intent.
        type = intent.getIntExtra("type", 0)
        code = intent.getStringExtra("code")
        username = intent.getStringExtra("username")
        initView()
        AnalysisUtil.onEvent("resetPassword_newPassword_enter")
    }

    /**
     * Hides any progress dialog still showing when the screen leaves view, including after a
     * successful reset that finishes without dismissing it.
     */
    override fun onStop() {
        super.onStop()
        dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        AnalysisUtil.onEvent("resetPassword_newPassword_quit")
        AnalysisUtil.onEvent("resetPassword_newPassword_time")
    }

    private fun initView() {
        val toolbar = findViewById<XizhiToolbar>(R.id.forget_password_two_activity_toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        val inputEditText = findViewById<PasswdEditText>(R.id.forget_password_two_activity_input_et)
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val editText = findViewById<PasswdEditText>(R.id.forget_password_two_activity_input_et)
                // Reads the whole current text from the view rather than using the changed slice
                // in s.
                var newS = editText.text.toString()

                // Two-pointer trim: p1 moves right past leading characters at or below the space
                // code point, then p2 moves left past trailing ones. For "  ab1 ", p1 stops at 2
                // and p2 at 4, which leaves "ab1".
                var p1 = 0
                var p2 = newS.length - 1
                var head = true

                // For an all-whitespace or empty input, p1 passes p2 and the substring is empty.
                while (p1 <= p2) {
                    val check = (if (head) newS[p1] else newS[p2]) <= ' '

                    if (head) {
                        if (!check) {
                            head = false
                        } else {
                            p1++
                        }
                    } else {
                        if (!check) {
                            break
                        } else {
                            p2--
                        }
                    }
                }

                newS = newS.subSequence(p1, p2 + 1).toString()
                passwd = newS
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        val resetPasswdButton = findViewById<Button>(R.id.reset_phonenumber_activity_ensure_btn)
        resetPasswdButton.setOnClickListener {
            // Catches both a null field (never typed) and a value that trimmed down to empty.
            if (TextUtils.isEmpty(passwd)) {
                ToastUtil.shortToast(
                    this@ForgetPasswdTwoActivity,
                    "请输入密码"
                )
                return@setOnClickListener
            }
            // Format rule check done before any network call; its failure message comes from a
            // string resource.
            if (!RegularExpressionUtil.isPasswordOne(passwd)) {
                ToastUtil.shortToast(
                    this@ForgetPasswdTwoActivity,
                    resources.getString(R.string.input_passwd_tip)
                )
                return@setOnClickListener
            }
            // Username is only sent on the forgot path; the reset path relies on the code alone.
            if (type ==1){
                authPasswordForget(username,passwd,code)
            }else if (type==2){
                authPasswordReset(passwd,code)
            }
        }
    }

    /**
     * 修改密码
     */
    private fun authPasswordReset(password:String?,captcha_code:String?){
        // Stops with a toast before the loading dialog is shown, so no dialog is left open when
        // offline.
        if (!NetworkUtil.isNetworkConnected(this@ForgetPasswdTwoActivity)){
            ToastUtil.shortToast(this@ForgetPasswdTwoActivity,"当前网络不给力！")
            return
        }
        showLoading()
        CommonHttpServiceManager.authPasswordReset(password,captcha_code)
            .subscribe(object :BaseObserver<ResultData<NullData>>(){
                override fun onSubscribe(d: Disposable) {
                    // Registers the subscription with the base activity so it can be disposed with
                    // the screen.
                    addDisposable(d)
                }
                override fun onComplete() {
                    dismissLoading()
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@ForgetPasswdTwoActivity,errorData.msg)
                    dismissLoading()
                }

                // Success toasts and closes; the loading dialog is then hidden by onStop.
                override fun onNext(result: ResultData<NullData>) {
                    ToastUtil.shortToast(this@ForgetPasswdTwoActivity,"修改密码成功！")
                    finish()
                }

            })
    }
    /**
     * 忘记密码
     */
    private fun authPasswordForget(username: String?,password:String?,captcha_code:String?){
        if (!NetworkUtil.isNetworkConnected(this@ForgetPasswdTwoActivity)){
            ToastUtil.shortToast(this@ForgetPasswdTwoActivity,"当前网络不给力！")
            return
        }
        showLoading()
        CommonHttpServiceManager.authPasswordForget(username,password,captcha_code)
            .subscribe(object :BaseObserver<ResultData<UserTokenData>>(){
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onComplete() {
                    dismissLoading()
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@ForgetPasswdTwoActivity,errorData.msg)
                    dismissLoading()
                }

                override fun onNext(result: ResultData<UserTokenData>) {
                    // A login counts only when both the token payload and its user are present.
                    // Otherwise the screen stays open with a message.
                    if (result.data !=null && result.data!!.user !=null){
                        // The cached user and token are stored before the sticky events go out, so
                        // subscribers that register later still see the login and can read the new
                        // state.
                        UserManager.updateUserData(result.data!!)
                        //登录成功的事件
                        EventBus.getDefault().postSticky(LoginFinishEvent(true))
                        EventBus.getDefault().postSticky(MainReflashDataEvent(true))
                        // Finishing before the analytics call does not stop it, because finish
                        // only schedules teardown.
                        finish()
                        AnalysisUtil.onEvent("login_resetPassword_success")
                    }else{
                        ToastUtil.shortToast(this@ForgetPasswdTwoActivity,"未获取到任何数据！")
                    }
                }

            })
    }
}
