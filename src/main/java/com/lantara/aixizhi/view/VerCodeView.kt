/*
 * Implements a verification-code input with a get-code button whose 60-second cooldown outlives
 * the view, because the start time is kept in SPUtils under SP_VERCODE_TIME. A click checks the
 * phone field supplied by setData and requests a code; on success it records the start time and
 * starts a countdown. A Timer fires every 450 ms and, through the activity's UI thread, has the
 * handler recompute the remaining seconds from the start time. The handler ends the countdown when
 * no seconds remain. Call setData before use, because clicks and timer ticks rely on the activity
 * and phone field it supplies.
 */
package com.lantara.aixizhi.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.luck.picture.lib.tools.SPUtils
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ClickUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class VerCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * A new Timer is created on every countdown start and cancelled in endCountdownTime.
     */
    private var mCountDownTimer: Timer? = null
    private var mActivity: Activity? = null
    private var mPhoneInput: TextView?=null
    /**
     * Sent to the server as its decimal string when a code is requested.
     */
    private var mVerCodeType = 0                    //获取验证码类型

    /**
     * Epoch milliseconds the current countdown counts from; the handler derives the elapsed and
     * remaining seconds from it.
     */
    private var mStartTime:Long =0
    private var mCountDownTimes: Long = 0
    private var mLastTime: Long = 0
    private var mIsCountDownTimer = false

    /**
     * Created on the constructing thread, so its messages are handled on that thread's looper.
     */
    private var mLoginVercodeHandler: LoginVerCodeHandler = LoginVerCodeHandler(this)

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.xizhi_app_layout_view_vercode, this, true)

        findViewById<EditText>(R.id.vercode_view_input_et).setOnClickListener(this)
        findViewById<TextView>(R.id.vercode_view_timer_tv).setOnClickListener(this)

        // Resumes a countdown begun within the last 60 seconds, for example by an earlier instance
        // of this view, counting from the stored time rather than from now.
        val startVerCodeTime = SPUtils.getInstance().getLong(SP_VERCODE_TIME)
        if (startVerCodeTime > 0 && System.currentTimeMillis() - startVerCodeTime < 60 * 1000) {
            startCountdownTime(startVerCodeTime, true)
        } else {
            findViewById<TextView>(R.id.vercode_view_timer_tv)
                    .setBackgroundResource(R.drawable.xizhi_common_shape_get_vercode_btn_bg)
        }
    }


    /**
     * Holds the view through a WeakReference so pending messages do not keep a discarded view
     * alive; once the reference is cleared, a message does nothing.
     */
    private class LoginVerCodeHandler(verCodeView: VerCodeView):Handler() {

        private var mVerCodeWef: WeakReference<VerCodeView> = WeakReference(verCodeView)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                HANDLER_LASTTIME -> {
                    val verCodeView = mVerCodeWef.get()
                    if (verCodeView != null)
                    {
                        // Worked example: a start 10.6 s ago gives 10 whole elapsed seconds and
                        // shows 49 remaining; at 59 elapsed seconds the remaining count reaches 0
                        // and the countdown ends.
                        verCodeView.mCountDownTimes = (System.currentTimeMillis() - verCodeView.mStartTime) / 1000
                        verCodeView.mLastTime = 59 - verCodeView.mCountDownTimes
                        if (verCodeView.mLastTime >= 1) {
                            verCodeView.findViewById<TextView>(R.id.vercode_view_timer_tv).text = "重新获取(${verCodeView.mLastTime})"
                        } else {
                            verCodeView.endCountdownTime()
                        }
                    }

                }
            }
        }


    }


    /**
     * 设置所在页面、手机号输入框和验证码类型
     */
    fun setData(activity: Activity, phoneInput: TextView, type:Int) {
       mActivity = activity
        mPhoneInput = phoneInput
        mVerCodeType = type
    }

    /**
     * 开启倒计时
     */
    private fun startCountdownTime(mStartTimes :Long, isShowKeyboard:Boolean) {
        // Any exception, including a missing input method service, is printed and swallowed, which
        // can leave the countdown unstarted.
        try {
            if (isShowKeyboard) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm!!.isActive) {
                    imm.showSoftInput(findViewById<EditText>(R.id.vercode_view_input_et), InputMethodManager.SHOW_FORCED)
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
                }
            }

            mIsCountDownTimer = true
            mStartTime = mStartTimes
            // This immediate message updates the label at once instead of after the first 450 ms
            // delay.
            mLoginVercodeHandler.sendEmptyMessage(HANDLER_LASTTIME)
            mCountDownTimer = Timer()
            mCountDownTimer?.schedule(object : TimerTask() {
                override fun run() {
                   // Ticks reach the handler only while mActivity is set; otherwise they are
                   // dropped.
                   mActivity?.runOnUiThread {
                       mLoginVercodeHandler.sendEmptyMessage(HANDLER_LASTTIME)
                   }
                }
            }, 450, 450)
            findViewById<TextView>(R.id.vercode_view_timer_tv).
                    setBackgroundResource(R.drawable.xizhi_common_shape_get_vercode_unselect_bg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 验证码倒计时结束
     */
    public fun endCountdownTime() {
        try {
            findViewById<TextView>(R.id.vercode_view_timer_tv).
                    setBackgroundResource(R.drawable.main_bg_login_btn_unclickable)
            findViewById<TextView>(R.id.vercode_view_timer_tv).text = "获取验证码"
            mIsCountDownTimer = false
            // Cancelling stops further ticks, but messages already queued may still run and call
            // this method again.
            mCountDownTimer?.cancel()

            // This second background call replaces the first, so the button ends with the get-code
            // background.
            findViewById<TextView>(R.id.vercode_view_timer_tv).
                    setBackgroundResource(R.drawable.xizhi_common_shape_get_vercode_btn_bg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取验证码
     */
    val vercode: String get() {
        // Returns the input text with surrounding whitespace removed.
        val vercodeStr = findViewById<EditText>(R.id.vercode_view_input_et).text.toString().trim()
        return vercodeStr
    }

    /**
     * 获取验证码Editext
     */
    val vercodeEditext: EditText get() {
        return findViewById<EditText>(R.id.vercode_view_input_et)
    }

    override fun onClick(v: View?) {
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.vercode_view_timer_tv -> {
                //验证输入框
                val phone = mPhoneInput?.text?.toString()?.trim()
                // After trimming, the phone must be exactly 11 characters; a null or empty field
                // also shows the prompt.
                if (TextUtils.isEmpty(phone) || phone?.length != 11) {
                    ToastUtil.shortToast(mActivity, resources.getString(R.string.input_phone_tip))
                    return@onClick
                }

                //判断倒计时是否结束
                val startVerCodeTime = SPUtils.getInstance().getLong(SP_VERCODE_TIME)
                // The check reads the stored start time rather than mIsCountDownTimer, so the
                // cooldown also applies across view instances.
                if (startVerCodeTime > 0 && System.currentTimeMillis() - startVerCodeTime < 60*1000) {
                    //开启验证码时间(1分钟)内不允许点击获取验证码
                } else {
                    getVerCode()
                }
            }
        }
    }

    private fun getVerCode() {
        if (NetworkUtil.isNetworkConnected(mActivity)) {
            val phone = mPhoneInput?.text.toString().trim()
            CommonHttpServiceManager.authCaptcha(phone, mVerCodeType.toString())
                    .subscribe(object : BaseObserver<ResultData<NullData>>() {
                        override fun onError(errorData: ErrorData) {
                            ToastUtil.shortToast(mActivity, errorData.msg)
                        }

                        override fun onNext(result: ResultData<NullData>) {
                            ToastUtil.shortToast(mActivity,"获取验证码成功！")
                            // The countdown starts from the moment the success response arrives,
                            // and that same time is stored, so a recreated view resumes with
                            // matching remaining seconds.
                            val startTime = System.currentTimeMillis()
                            startCountdownTime(startTime, true)

                            SPUtils.getInstance().put(SP_VERCODE_TIME, startTime)
                            findViewById<TextView>(R.id.vercode_view_timer_tv).
                                    setBackgroundResource(R.drawable.xizhi_common_shape_get_vercode_unselect_bg)
                        }

                        override fun onSubscribe(d: Disposable) {

                        }
                    })
        } else {
            ToastUtil.shortToast(mActivity, "当前网络不给力！")
        }
    }

    companion object {
        private const val HANDLER_LASTTIME = 0x01 //倒计时间

        private const val COUNTDOWNSECOND = 60 * 1 //有效期

        /**
         * Holds the epoch-millisecond start of the last successful request; a value less than 60 s
         * old blocks new requests.
         */
        const val SP_VERCODE_TIME: String = "verCodeTime"
    }
}
