/*
 * First step of changing the phone number: it shows the current number, takes a 4-character code
 * from the vercode widget, and checks that code with authCaptchaVerify. On success it opens
 * ResetPhoneNumberActivity with the same code in the "code" extra and finishes, so the new-number
 * screen can send it as old_code. Fields are filled by ARouter injection in onCreate and then read
 * again from the intent where still empty. The shown number is replaced by the stored user's
 * username when UserManager holds a user.
 */
package com.lantara.aixizhi.business.account.resetphonenumber

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.xizhi_app_layout_activity_reset_phonenumber_next.*

/**
 *  修改手机号
 */
class ResetPhoneNumberNextActivity : BaseActivity() {
    // Public so ARouter injection can set it from the "phone" extra. initViews overwrites it when
    // a stored user exists.
    @JvmField
    var phone: String? = null

    // Set from the "type" extra and handed to the vercode widget in setData; it stays 0 when the
    // extra is missing.
    @JvmField
    var type = 0

    private var uid: String? = null
    private var nickname: String? = null
    private var mugshot: String? = null
    private var unionid: String? = null

    @JvmField
    var source = 0

    @JvmField
    var isBindPhone = false
    private var provider: String? = null
    private var homework_id: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_reset_phonenumber_next)
        // Must run after super.onCreate and before the fallbacks below. It fills phone, type,
        // source and isBindPhone.
        ARouter.getInstance().inject(this)
        // For isBindPhone and source this repeats the injected read with false and 0 as defaults,
        // keeping a true flag or positive source. provider, uid, nickname, mugshot, unionid and
        // homework_id are set only here.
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
        initViews()
    }

    private fun initViews() {
       reset_phonenumber_next_activity_toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // A stored user's username replaces the injected phone, so the number shown and verified
        // belongs to that user. With no stored user, the "phone" extra is used and may be null.
        if (UserManager.getUser() != null) {
            val user = UserManager.getUser()
            phone = user?.username
        }
        reset_phonenumber_next_activity_phone_tv.text = phone
        reset_phonenumber_next_activity_next_btn.setOnClickListener {
            // The code must be exactly 4 characters; otherwise the tip is shown and no request is
            // sent.
            if (TextUtils.isEmpty(reset_phonenumber_next_activity_vercode.vercode)
                || reset_phonenumber_next_activity_vercode.vercode.length != 4
            ) {
                ToastUtil.shortToast(
                    this@ResetPhoneNumberNextActivity,
                    resources.getString(R.string.input_code_tip)
                )
            } else {
               authCaptchaVerify(phone, reset_phonenumber_next_activity_vercode.vercode)

            }
        }
        // Links the widget to the phone TextView and passes it the injected type.
        reset_phonenumber_next_activity_vercode.setData(
            this,
            reset_phonenumber_next_activity_phone_tv,
            type
        )
    }

    override fun onStop() {
        super.onStop()
        dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        reset_phonenumber_next_activity_vercode.endCountdownTime()
    }

    // When offline, shows a network toast and sends nothing. When online, verifies uPhone with
    // code.
    private fun authCaptchaVerify(uPhone: String?, code: String?) {
        if (NetworkUtil.isNetworkConnected(this)) {
            dismissLoading()
            CommonHttpServiceManager.authCaptchaVerify(uPhone, code)
                .subscribe(object : BaseObserver<ResultData<NullData>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // Any onNext counts as success, and the result body is not inspected. The
                    // entered code is forwarded for the next request. finish() drops this step
                    // from the back stack, so Back from the next screen skips it.
                    override fun onNext(result: ResultData<NullData>) {
                        val intent =
                            Intent(this@ResetPhoneNumberNextActivity, ResetPhoneNumberActivity::class.java)
                        intent.putExtra("code", code)
                        startActivity(intent)
                        finish()
                    }

                    // On failure the screen stays open, shows the server message and hides loading
                    // so the user can retry.
                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(this@ResetPhoneNumberNextActivity, errorData.msg)
                        dismissLoading()
                    }

                    // Completion also hides loading. On success it runs after onNext has already
                    // started the next screen.
                    override fun onComplete() {
                        dismissLoading()
                    }
                })
        } else {
            ToastUtil.shortToast(this, "当前网络不给力！")
        }
    }
}
