/*
 * Asks the user to enter a name and accept the privacy policy, and keeps the dialog open until the
 * server accepts the name. The confirm button is enabled only when the checkbox is ticked and the
 * trimmed input is non-empty. The text watcher and the checkbox listener each recompute this same
 * condition. Confirming sends the name over HTTP on an IO thread and handles the reply on the main
 * thread. A 200 code clears the stored user's should_set_student_name flag and dismisses the
 * dialog, and an error shows its message in a toast.
 */
package com.lantara.xizhi_common.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.base.BaseWebViewActivity
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.user.ConsummateUserNameBean
import com.lantara.xizhi_common.listeners.ITextViewClickListener
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.CharControlUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ConsummateUserNameDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_common_consummate_username_dialog)
        // Back and outside touches are both blocked, so the only way the dialog closes is a
        // successful submission.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.consummate_username_dialog_confirm_tv).setOnClickListener {
            consummateUsername()
        }
        findViewById<EditText>(R.id.consummate_username_dialog_input_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit. For example, input "  " trims to empty, so the button stays
                // disabled even with the box ticked.
                findViewById<TextView>(R.id.consummate_username_dialog_confirm_tv).isEnabled = findViewById<CheckBox>(R.id.consummate_username_dialog_check_provicy_cb).isChecked and (!TextUtils.isEmpty(findViewById<EditText>(R.id.consummate_username_dialog_input_et).text.trim().toString()))
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The id check always matches here, because this listener is attached only to that
        // checkbox.
        findViewById<CheckBox>(R.id.consummate_username_dialog_check_provicy_cb).setOnCheckedChangeListener { p0, p1 ->
            if (p0.id == R.id.consummate_username_dialog_check_provicy_cb) {
                // Uses the new checked state p1 directly, together with the same trimmed-input
                // test as the text watcher.
                findViewById<TextView>(R.id.consummate_username_dialog_confirm_tv).isEnabled = p1 and (!TextUtils.isEmpty(findViewById<EditText>(R.id.consummate_username_dialog_input_et).text.trim().toString()))
            }
        }
        // Marks the bracketed phrase inside the checkbox label as a clickable span in the given
        // colour. Clicks come back as the phrase's index in the array.
        CharControlUtil.setHotWordsText(context, findViewById<CheckBox>(R.id.consummate_username_dialog_check_provicy_cb), context.getString(R.string.consummate_username_dialog_check_provicy), arrayOf(
                "《用户隐私政策》"), R.color.xizhi_5584F2, object : ITextViewClickListener {
            override fun onSpanClick(position: Int) {
                // Index 0 is the only phrase in the array, so it is the only case handled.
                when (position) {
                    0 -> {
                        BaseWebViewActivity.start("用户隐私政策", "https://backend.app.example/static/user_privacy_agreement.html")
                    }
                }
            }

        })
    }

    private fun consummateUsername() {
        // The name is trimmed, which matches the check that enabled the button, so surrounding
        // spaces never reach the server.
        CommonHttpServiceManager.mCommonService.changeUsername(ConsummateUserNameBean(findViewById<EditText>(R.id.consummate_username_dialog_input_et).text.trim().toString()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<NullData>>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResultData<NullData>) {
                        // A reply with any other code shows nothing and leaves the dialog open, so
                        // the user can try again.
                        if (t.code == 200) {
                            ToastUtil.shortToast(context, "提交用户名成功！")
                            val user = UserManager.getUser()
                            // The safe call skips the flag when no user is stored. The updated
                            // user is then saved back so later checks see the name as set.
                            user?.should_set_student_name = false
                            UserManager.updateUser(user)
                            dismiss()
                        }
                    }

                    override fun onError(errorData: ErrorData) {
                        // Failures only show the message. The dialog stays open and the input is
                        // kept.
                        ToastUtil.shortToast(context, errorData.msg)
                    }

                })
    }
}
