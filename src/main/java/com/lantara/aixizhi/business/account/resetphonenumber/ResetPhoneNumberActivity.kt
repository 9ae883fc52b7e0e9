/*
 * Second step of changing the account's phone number: ResetPhoneNumberNextActivity opens this
 * screen after the current number's code passes verification. It takes that code from the "code"
 * extra, collects a new 11-character phone number and a 4-character code from the vercode widget,
 * and sends all three to userUsernameModify. When the reply carries data, it saves the returned
 * user through UserManager, posts a sticky ReflushMeInfoEvent and closes. A text watcher keeps
 * `phone` in step with the input field, and the ensure button validates that field before any
 * request.
 */
package com.lantara.aixizhi.business.account.resetphonenumber

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.user.User
import com.lantara.xizhi_common.event.ReflushMeInfoEvent
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.xizhi_app_layout_activity_reset_phonenumber.*

import org.greenrobot.eventbus.EventBus

/**
 *  修改手机号
 */
class ResetPhoneNumberActivity : BaseActivity() {

    private var phone: String? = null
    private var username: String? = null
    private var type = 0
    private var old_captcha_code: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_reset_phonenumber)
        // The code verified for the current number on the previous screen. It is forwarded
        // unchanged as old_code and is null if the extra is missing.
        old_captcha_code = intent.getStringExtra("code")
        type = 5
        initView()
    }

    private fun initView() {
        reset_phonenumber_activity_toolbar.setNavigationOnClickListener {
          onBackPressed()
        }
        reset_phonenumber_activity_phone_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Reads the field itself rather than charSequence and trims characters at or below a
            // space. An empty field leaves `phone` at its previous value.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val text = reset_phonenumber_activity_phone_et.text
                if (!TextUtils.isEmpty(text)) {
                    phone = text.toString().trim { it <= ' ' }
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        reset_phonenumber_activity_ensure_btn.setOnClickListener {
            // Only the length is checked. "12345678901" (11 characters) passes, "1234567890" (10)
            // shows the phone tip, and the characters themselves are not checked.
            if (TextUtils.isEmpty(phone) || phone?.length != 11) {
                ToastUtil.shortToast(
                    this@ResetPhoneNumberActivity,
                    resources.getString(R.string.input_phone_tip)
                )
            } else {
                // This is reached only after the phone passes, so one tap shows at most one tip.
                // The code must be exactly 4 characters.
                if (TextUtils.isEmpty(reset_phonenumber_activity_vercode.vercode)
                    || reset_phonenumber_activity_vercode.vercode.length != 4
                ) {
                    ToastUtil.shortToast(
                        this@ResetPhoneNumberActivity,
                        resources.getString(R.string.input_code_tip)
                    )
                } else {
                    // The new phone number goes in as the username argument of the modify request.
                    userUsername(
                        phone,
                        old_captcha_code,
                        reset_phonenumber_activity_vercode.vercode
                    )

                }
            }
        }

        reset_phonenumber_activity_vercode.setData(
            this,
            reset_phonenumber_activity_phone_et,
            3
        )
    }

    override fun onStop() {
        super.onStop()
        // Hides any loading indicator once the screen is no longer visible.
        dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the vercode countdown so it does not keep running after the screen is gone.
        reset_phonenumber_activity_vercode.endCountdownTime()
    }

    /**
     * When offline, shows a network toast and sends nothing. When online, subscribes to
     * userUsernameModify, and the parameter named username carries the new phone number.
     */
    private fun userUsername(username: String?, old_code: String?, new_code: String?) {
        if (NetworkUtil.isNetworkConnected(this)) {
            dismissLoading()
            CommonHttpServiceManager.userUsernameModify(username, old_code, new_code)
                .subscribe(object : BaseObserver<ResultData<User>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(userResultData: ResultData<User>) {
                        // Success is judged only by a non-null data payload. Null data shows a "no
                        // data" toast and keeps the screen open.
                        if (userResultData.data != null) {
                            UserManager.updateUser(userResultData.data)
                            ToastUtil.shortToast(this@ResetPhoneNumberActivity, userResultData.msg)
                            // Because the event is sticky, a subscriber that registers after this
                            // screen finishes still receives the refresh request.
                            EventBus.getDefault().postSticky(ReflushMeInfoEvent(true))
                            finish()
                        } else {
                            ToastUtil.shortToast(this@ResetPhoneNumberActivity, "未获取到任何数据！")
                        }
                    }

                    // Failures show the message from ErrorData and leave the inputs in place so
                    // the user can tap again.
                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(this@ResetPhoneNumberActivity, errorData.msg)
                        dismissLoading()
                    }

                })
        } else {
            ToastUtil.shortToast(this, "当前网络不给力！")
        }

    }
}
