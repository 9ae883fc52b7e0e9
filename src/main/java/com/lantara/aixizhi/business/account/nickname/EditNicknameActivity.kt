/*
 * Lets the signed-in user change their nickname. The input is pre-filled from the cached user,
 * whitespace is stripped from anything typed or pasted, and length is capped at 8 characters. The
 * confirm button is enabled only while the field is non-empty. On server success the cached user
 * is updated and a sticky event carries the new name to other screens.
 */
package com.lantara.aixizhi.business.account.nickname

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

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

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

class EditNicknameActivity :BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_edit_nickname)
        initView()
    }

    private fun initView(){
        val toolbar = findViewById<XizhiToolbar>(R.id.xizhi_app_edit_nickname_toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        val inputEdit = findViewById<EditText>(R.id.xizhi_app_edit_nickname_edittext)

        //用当前用户的昵称填充输入框
        inputEdit.setText(UserManager.getUser()?.nickname)
        val clearButton = findViewById<ImageView>(R.id.xizhi_app_edit_nickname_clear)
        clearButton.setOnClickListener{
            // Clearing fires the text watcher, which disables the confirm button.
            findViewById<EditText>(R.id.xizhi_app_edit_nickname_edittext).setText("")
        }

        val ensureButton = findViewById<TextView>(R.id.xizhi_app_edit_nickname_button)
        ensureButton.setOnClickListener {
            val text = findViewById<EditText>(R.id.xizhi_app_edit_nickname_edittext)
            // Sends exactly what is in the field; the filters have already removed whitespace from
            // typed input.
            updateNickName(text.text.toString())
        }
        
        // The filters run in array order: whitespace removal first, then LengthFilter(8) on what
        // remains. Pasting "a b c" inserts "abc".
        inputEdit.filters = arrayOf(object : InputFilter{
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence {
                // Only the inserted slice source[start, end) is checked; existing text in dest is
                // left alone.
                val regex = "\\s".toRegex()
                val range = source.subSequence(start, end)
                // Returning the unchanged slice instead of null still accepts the input as typed.
                return if (regex.containsMatchIn(range)) range.replace(regex,"") else range
            }
        },InputFilter.LengthFilter(8))
        findViewById<EditText>(R.id.xizhi_app_edit_nickname_edittext).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textView = findViewById<TextView>(R.id.xizhi_app_edit_nickname_button)
                // Enabled for any non-empty text, so a single character is enough to submit.
                textView.setEnabled(s == null || s.isNotEmpty())
            }

            override fun afterTextChanged(s:Editable?) {

            }

        })
    }

    /*
    修改用户昵称
     */
    private fun updateNickName(nickname:String){
        CommonHttpServiceManager.userNickName(nickname)
            .subscribe(object :BaseObserver<ResultData<NullData>>(){
                override fun onSubscribe(d: Disposable) {
                    // The loading dialog appears only once the request is subscribed, so no dialog
                    // shows before the call starts.
                    showLoading()
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@EditNicknameActivity,errorData.msg)
                    dismissLoading()
                }

                override fun onNext(result: ResultData<NullData>) {
                    // Assumes a cached user exists, which this screen needs in order to be useful.
                    val user = UserManager.getUser()!!
                    // Mutates and re-saves the cached user, so other screens reading UserManager
                    // see the new name even before the event arrives.
                    user.nickname=nickname
                    //更新用户信息
                    UserManager.updateUser(user)
                    /*
                    更新昵称事件
                     */
                    EventBus.getDefault().postSticky(ReflashNickNameEvent(nickname))
                    //关闭界面
                    finish()
                }
            })
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so no dialog outlives the activity when it finishes on
        // success.
        dismissLoading()
        super.onDestroy()
    }

}
