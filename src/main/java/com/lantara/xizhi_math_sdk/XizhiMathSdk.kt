/*
 * Public entry point for host apps: it stores a user's channel and id in shared preferences, and
 * each page launch first does a channel login with those stored values, opening its page only
 * after that login succeeds. init must run first, and setUserInfo should come before any launch,
 * since login reads whatever identity the preferences currently hold.
 */
package com.lantara.xizhi_math_sdk

import android.app.Application
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.xizhi_common.base.AsyncCallback

object XizhiMathSdk {
    /**
     * 初始化环境，必须在app启动时调用
     */
    fun init(application: Application, debug: Boolean = false) {
        XizhiMathSdkImpl.init(application, debug)
    }

    fun init(application: Application,baseUrl:String) {
        XizhiMathSdkImpl.init(application, baseUrl)
    }

    /**
     * 设置用户身份信息
     */
    fun setUserInfo(channel: String, userId: String) {
        // Kept in preferences so later launches can log in again without the caller passing
        // identity each time; setUserInfo itself logs in with no callback, so a failure only shows
        // a toast.
        SPUtils.getInstance().put("userId", userId)
        SPUtils.getInstance().put("channel", channel)
        login(callback = null, action = {})
    }

    /**
     * 退出登录
     */
    fun logout(callback: AsyncCallback<Any>) {
        XizhiMathSdkImpl.logout(callback)
    }

    /**
     *  课程列表页
     */
    @JvmOverloads
    fun launchCourseListPage(callback: AsyncCallback<Any>? = null) {
        login(callback) {
            XizhiMathSdkImpl.launchCourseListPage()
        }
    }

    /**
     * 单题辅导课页
     */
    @JvmOverloads
    fun launchQuestionCoursePage(questionId: String, callback: AsyncCallback<Any>? = null) {
        login(callback) {
            XizhiMathSdkImpl.launchQuestionCoursePage(questionId)
        }
    }

    /**
     * 作业列表页
     */
    @JvmOverloads
    fun launchHomeworkListPage(callback: AsyncCallback<Any>? = null) {
        login(callback) {
            XizhiMathSdkImpl.launchHomeworkListPage()
        }
    }

    /**
     * 作业页
     */
    @JvmOverloads
    fun launchHomeworkPage(homeworkId: String, callback: AsyncCallback<Any>? = null) {
        login(callback) {
            XizhiMathSdkImpl.launchHomeworkPage(homeworkId)
        }
    }

    /**
     * 更新token
     */
    fun updateToken(token: String?) {
        XizhiMathSdkImpl.updateToken(token)
    }

    /**
     * Wraps the implementation's login: on success it runs action first and then reports an empty
     * string, not the token, to callback; on error it forwards code and message to callback, or
     * shows the message as a toast when no callback was given. If the SDK is not initialised,
     * neither branch runs and callback is never called.
     */
    private fun login(callback: AsyncCallback<Any>?, action: () -> Unit) {
        val userId = SPUtils.getInstance().getString("userId")
        val channel = SPUtils.getInstance().getString("channel")
        XizhiMathSdkImpl.login(channel, userId, object : AsyncCallback<Any> {
            override fun onSuccess(data: Any?) {
                action.invoke()
                callback?.onSuccess("")
            }

            override fun onError(code: Int?, msg: String?) {
                if (callback != null) {
                    callback.onError(code, msg)
                } else {
                    ToastUtils.showShort(msg)
                }
            }

        })
    }

}
