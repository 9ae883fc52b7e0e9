/*
 * Runs the phone-number sign-up screen. Two text watchers copy the trimmed phone and password
 * fields into mPhone and mPassword. The register button runs checkRegist, which stops at the first
 * failed check. If every check passes, registation sends the phone number, an MD5 hash of the
 * password and the verification code. On success it saves the returned user, finishes this screen
 * and launches the main screen. A RESULT_OK carrying request code 111 also closes this screen and
 * passes RESULT_OK back to its own caller.
 */
package com.lantara.aixizhi.business.account.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager

import com.blankj.utilcode.util.BarUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.app.XizhiApplication
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.bean.user.UserTokenData
import com.lantara.xizhi_common.listeners.ITextViewClickListener
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.CharControlUtil
import com.lantara.xizhi_common.utils.MD5Util
import com.lantara.xizhi_common.utils.RegularExpressionUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.xizhi_app_layout_activity_regist.*

/**
 * 注册页面
 */
class RegistActivity : BaseActivity() {

    companion object{
        /**
         * onActivityResult closes this screen only for a RESULT_OK result that carries this
         * request code.
         */
        private const val FROM_REG_FILLINFO_CODE = 111
    }

    // Trimmed copy of the phone field, refreshed on every edit; it stays null until the first
    // edit, and checkRegist treats null as empty.
    private var mPhone: String? = null
    // Filled the same way from the password field.
    private var mPassword: String? = null   // 密码



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_regist)
        initView()
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result, or one with any other request code, leaves the screen open.
        if (Activity.RESULT_OK == resultCode && requestCode == FROM_REG_FILLINFO_CODE) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // This runs whenever the screen leaves view, not only when it is destroyed, so the loading
        // dialog and the code countdown both stop here.
        dismissLoading()
        regist_activity_ver_code_view.endCountdownTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 关闭软键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the code field's window token, which is enough to close a keyboard opened by any
        // field in the same window.
        imm.hideSoftInputFromWindow(regist_activity_ver_code_view.vercodeEditext.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)

        // Both events are sent on every destroy, including the finish that follows a successful
        // registration.
        AnalysisUtil.onEvent("register_quit")
        AnalysisUtil.onEvent("register_time")
    }

    private fun initView() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)

        // Tapping any blank area of the main container hides the keyboard.
        regist_activity_main_container_ll.setOnClickListener{
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
        }

        regist_activity_toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // 输入手机号码
        regist_activity_input_phone_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Reads the field itself rather than the charSequence argument; trimming means "
                // 13812345678 " still counts as 11 characters.
                mPhone = regist_activity_input_phone_et.text.toString().trim()
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        regist_activity_input_pwd_et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                mPassword = regist_activity_input_pwd_et.text.toString().trim()
            }

        })

        regist_activity_regist_btn.setOnClickListener { checkRegist() }

        // onSpanClick receives the index into this array, so 0 opens the service agreement and 1
        // opens the privacy policy.
        val protocolName = arrayOf<String?>("《用户服务协议》", "《用户隐私政策》")
        CharControlUtil.setHotWordsText(this, regist_activity_protocol_cb, resources.getString(R.string.xizhi_login_protocol), protocolName, R.color.xizhi_5584F2, object : ITextViewClickListener {

            override fun onSpanClick(position: Int) {
                when (position) {
                    0 -> BaseWebViewActivity.start("示例用户服务协议", "https://agreements.example/static/user_service_agreement.html")
                    1 -> BaseWebViewActivity.start("示例用户隐私协议", "https://agreements.example/static/user_privacy_agreement.html")
                }
            }
        })
    }

    private fun initData() {
        // Gives the code view the phone input, so it can work with the number the user typed.
        regist_activity_ver_code_view.setData(this, regist_activity_input_phone_et, 0)
    }

    /**
     * 注册前的判断
     */
    private fun checkRegist() {
        // Each check shows one toast and returns; the agreement box comes first, then the phone,
        // the code and the password.
        if (!regist_activity_protocol_cb.isChecked) {
            ToastUtil.shortToast(this, getString(R.string.xizhi_login_whitout_agree_protocol))
            return
        }
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.shortToast(this, "请输入手机号")
            return
        }

        // Only the length is tested: "1381234567" has 10 characters and fails here, while any 11
        // characters pass.
        if (mPhone == null || mPhone!!.length != 11) {
            ToastUtil.shortToast(this, resources.getString(R.string.input_phone_tip))
            return
        }


        if (TextUtils.isEmpty(regist_activity_ver_code_view.vercode)) {
            ToastUtil.shortToast(this, "请输入验证码")
            return
        }

        // The code must be exactly 4 characters long.
        if (regist_activity_ver_code_view.vercode.length != 4) {
            ToastUtil.shortToast(this, resources.getString(R.string.input_code_tip))
            return
        }

        if (TextUtils.isEmpty(mPassword)){
            ToastUtil.shortToast(this,"请输入密码")
            return
        }

        // The password must also match the rule in RegularExpressionUtil.isPasswordOne, not just
        // be present.
        if (! RegularExpressionUtil.isPasswordOne(mPassword)){
            ToastUtil.shortToast(this,resources.getString(R.string.input_passwd_tip))
            return
        }

        registation()
    }

    // 注册动作
    private  fun  registation(){
        // Checking the connection before showLoading means an offline tap never opens the loading
        // dialog.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.shortToast(this, "当前网络不给力！")
            return
        }
        showLoading()
        // The password is never sent as typed, only as its MD5 hash; the third argument is passed
        // as null.
        CommonHttpServiceManager.authRegisteration(mPhone,MD5Util.getMD5String(mPassword),null,regist_activity_ver_code_view.vercode)
            .subscribe(object :BaseObserver<ResultData<UserTokenData>>(){
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@RegistActivity,errorData.msg)
                    // onError is where a failed request closes the loading dialog.
                    dismissLoading()
                }

                override fun onNext(t: ResultData<UserTokenData>) {
                    // Both the data and its user must be present; otherwise a toast appears and
                    // the screen stays open.
                    if (t.data!= null && t.data?.user!=null){
                        UserManager.updateUserData(t.data)
                        // This screen is finished before the main screen is launched.
                        finish()
                        XizhiApplication.INSTANCE.launchMain()
                    }else{
                        ToastUtil.shortToast(this@RegistActivity,"未获取到任何数据！")
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Hands the subscription to BaseActivity's addDisposable.
                    addDisposable(d)
                }
            })
    }

}
