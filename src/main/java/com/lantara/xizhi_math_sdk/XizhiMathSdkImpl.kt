/*
 * Holds the SDK state and does the work behind the public facade. init records the application,
 * sets up the shared common, LaTeX and usage-time modules, and sets the initialised flag that
 * every other entry point checks. login exchanges channel and user id for a token over the
 * network, stores the user data and token for later requests, then reports back; logout makes the
 * server call and reports its result. Each launch method opens one page, but only after init has
 * been called.
 */
package com.lantara.xizhi_math_sdk

import android.app.Application
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.tianshaokai.mathkeyboard.utils.LatexUtil
import com.lantara.xizhi_common.base.AsyncCallback
import com.lantara.xizhi_common.base.XiZhiCommon
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_common.bean.user.UserTokenData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AppUseTimeRegistLifecycleUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_course.business.CourseManager
import com.lantara.xizhi_course.business.courselist.CourseListActivity
import com.lantara.xizhi_homework.base.XiZhiHomework
import com.lorvora.xizhi_net.XiZhiNet
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.RequstInterceptorUtil
import io.reactivex.disposables.Disposable

object XizhiMathSdkImpl {
    private var mApplication: Application? = null
    /**
     * Set by init and never reset; while it is false, checkInit shows a toast and the caller
     * returns without invoking any callback.
     */
    private var mIsInited = false

    fun init(application: Application, debug: Boolean = false) {
        // debug only chooses between two fixed base URLs; everything else is the same as the init
        // that takes a URL.
        init(application, if (debug) "http://dev-api.example/" else "https://api.example/")
    }

    fun init(application: Application,baseUrl:String) {
        mIsInited = true
        mApplication = application
        XiZhiCommon.init(application,baseUrl, "4.0.5", "1", "5b0fa8cc")
        LatexUtil.init(application)
        initActivityLifeCircle(application)
    }

    private fun initActivityLifeCircle(application: Application) {
        //监听App运行状态初始化
        AppUseTimeRegistLifecycleUtil.initAppUseTime(application)
    }

    fun updateToken(token: String?) {
        XiZhiNet.getInstance().token=token
    }

    fun login(channel: String, userId: String, callback: AsyncCallback<Any>?) {
        if (!checkInit()) {
            return
        }
        // Subscribes straight away, and the empty onSubscribe keeps no Disposable, so the request
        // cannot be cancelled from here.
        CommonHttpServiceManager.channelLogin(channel, userId).subscribe(object :BaseObserver<ResultData<UserTokenData>>() {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: ResultData<UserTokenData>) {
                val data = t.data
                UserManager.updateUserData(data)
                // A missing token becomes an empty string, which is still stored and passed to
                // onSuccess as a success.
                val token = data?.token?:""
                updateToken(token)
                callback?.onSuccess(token)
                // Runs after callback, so any page the facade's action opens is requested before
                // the channel name is applied.
                RequstInterceptorUtil.setChannelName(XiZhiNet.getInstance().application, channel)
            }

            override fun onError(errorData: ErrorData) {
                callback?.onError(errorData.code,errorData.msg)
            }

        })
    }

    fun logout(callback: AsyncCallback<Any>) {
        if (!checkInit()) {
            return
        }
        CommonHttpServiceManager.authLogout().subscribe(object :BaseObserver<ResultData<NullData>>() {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: ResultData<NullData>) {
                callback.onSuccess(null)
            }

            override fun onError(errorData: ErrorData) {
                callback.onError(errorData.code,errorData.msg)
            }
        })
    }

    fun launchCourseListPage() {
        if (!checkInit()) {
            return
        }
        ActivityUtils.startActivity(CourseListActivity::class.java)
    }

    fun launchQuestionCoursePage(questionId: String) {
        if (!checkInit()) {
            return
        }
        CourseManager.launchQuestionCoursePageByQuestionId(questionId)
    }

    fun launchHomeworkListPage() {
        if (!checkInit()) {
            return
        }
        XiZhiHomework.launchHomeworkListPage()
    }

    fun launchHomeworkPage(homeworkId: String) {
        if (!checkInit()) {
            return
        }
        XiZhiHomework.launchHomeworkPage(homeworkId)
    }

    /**
     * Returns the flag and, as a side effect, shows a toast when it is false.
     */
    private fun checkInit(): Boolean {
        if (!mIsInited) {
            ToastUtils.showShort("SDK未被初始化")
        }
        return mIsInited
    }
}
