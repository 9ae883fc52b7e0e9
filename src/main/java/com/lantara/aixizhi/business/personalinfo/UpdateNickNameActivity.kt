/*
 * Screen for changing the user's nickname. The submit button reads and trims the input, rejects
 * blank text with a toast, and otherwise calls setNickName. That method checks connectivity, shows
 * a loading indicator and subscribes to the nickname request. On success it writes the new name
 * into the cached user, posts it as a sticky event and closes the screen; on error it shows the
 * returned message.
 */
package com.lantara.aixizhi.business.personalinfo

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import cc.ibooker.zmalllib.zedittext.ClearEditText

import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.event.ReflashNickNameEvent
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

class UpdateNickNameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_update_nickname)
        initView()
    }

    override fun onStop() {
        super.onStop()
        // Hides any loading indicator still showing when the screen leaves the foreground, so it
        // is not left up when the user returns.
        dismissLoading()
    }

    private fun initView() {
        findViewById<XizhiToolbar>(R.id.update_nickname_activity_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.update_nickname_activity_submit_tv).setOnClickListener {
            val et = findViewById<ClearEditText>(R.id.update_nickname_activity_input_et)
            // Trimming first makes input of only spaces count as empty, so it is rejected below;
            // for example "  Tom " is sent as "Tom".
            val nickName = et.text.toString().trim()
            if (TextUtils.isEmpty(nickName)) {
                ToastUtil.shortToast(this, "\u8bf7\u8f93\u5165\u6635\u79f0")
            } else {
                setNickName(nickName)
            }
        }

    }

    private fun setNickName(nickName: String) {
        if (NetworkUtil.isNetworkConnected(this@UpdateNickNameActivity)) {
            showLoading()
            CommonHttpServiceManager.userNickName(nickName)
                    .subscribe(object : BaseObserver<ResultData<NullData>>() {
                        override fun onSubscribe(d: Disposable) {
                            // Hands the subscription to the base activity through addDisposable so
                            // it is tracked with the screen's other subscriptions.
                            addDisposable(d)
                        }

                        override fun onError(errorData: ErrorData) {
                            ToastUtil.shortToast(this@UpdateNickNameActivity, errorData.msg)
                            dismissLoading()
                        }

                        override fun onComplete() {
                            dismissLoading()
                        }

                        override fun onNext(result: ResultData<NullData>) {
                            // Relies on a cached user being present, since the !! throws if
                            // getUser returns null; the name is set on that object before it is
                            // passed to updateUser.
                            val user = UserManager.getUser()!!
                            user.nickname = nickName
                            UserManager.updateUser(user)
                            // Posted as sticky, so a receiver that registers for
                            // ReflashNickNameEvent after this screen finishes still gets the new
                            // name.
                            EventBus.getDefault().postSticky(ReflashNickNameEvent(nickName))
                            finish()
                        }

                    })
        } else {
            ToastUtil.shortToast(this@UpdateNickNameActivity, "\u5f53\u524d\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01")
        }
    }
}
