/*
 * Shows one squad's teacher, school and squad name, fetched by id, and in bind mode lets the user
 * bind to it. The companion launcher passes a mode and an id as extras. onCreate reads them,
 * starts the info request, then sets up the toolbar and the mode-specific tip and button. The info
 * request stores the squad name, which the bind callback later copies into the cached user along
 * with the id before switching the screen to show mode.
 */
package com.lantara.aixizhi.business.squad

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.squad.bean.SquadInfoBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MySquadActivity : BaseActivity() {
    companion object {
        private const val SOURCE = "SOURCE"
        private const val SQUAD_ID = "SQUAD_ID"
        const val SOURCE_SHOW = "SOURCE_SHOW"
        const val SOURCE_BIND = "SOURCE_BIND"

        /**
         * Starts from whichever activity is on top, so callers need no context. A source other
         * than the two public constants leaves the title empty and skips the tip and button setup.
         */
        fun instance(source: String, id: String) {
            val intent = Intent()
            intent.setClass(ActivityUtils.getTopActivity(), MySquadActivity::class.java)
            intent.putExtra(SOURCE, source)
            intent.putExtra(SQUAD_ID, id)
            ActivityUtils.getTopActivity().startActivity(intent)
        }
    }

    /**
     * These defaults apply when an extra is missing: show mode, and an empty id that is still sent
     * to getSquadInfo.
     */
    private var mSource: String = SOURCE_SHOW
    private var mSquadId: String = ""
    /**
     * Stays empty until getSquadInfo's onNext sets it. The bind success handler copies whatever it
     * holds at that moment into the cached user.
     */
    private var mSquadName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_my_squad)
        // initData must run first because initView reads mSource. The info request started there
        // fills its views asynchronously.
        initData()
        initView()
    }

    private fun initData() {
        mSource = intent.getStringExtra(SOURCE) ?: mSource
        mSquadId = intent.getStringExtra(SQUAD_ID) ?: mSquadId
        getSquadInfo()
    }

    /**
     * The source parameter picks the tip text and the bind button's state, while the title always
     * follows mSource.
     */
    private fun initView(source: String = mSource) {
        findViewById<XizhiToolbar>(R.id.xizhi_app_activity_my_squad_toolbar).setMainTitle(when (mSource) {
            SOURCE_SHOW -> "我的班级"
            SOURCE_BIND -> "绑定班级"
            else -> ""
        })
        findViewById<XizhiToolbar>(R.id.xizhi_app_activity_my_squad_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        when (source) {
            SOURCE_SHOW -> {
                findViewById<TextView>(R.id.xizhi_app_activity_squad_tip)?.text = "如需解绑请联系老师"
                findViewById<TextView>(R.id.xizhi_app_activity_squad_bind_button)?.visibility = View.GONE

            }
            SOURCE_BIND -> {
                findViewById<TextView>(R.id.xizhi_app_activity_squad_tip)?.text = "请确认上述信息正确后点击绑定按钮"
                findViewById<TextView>(R.id.xizhi_app_activity_squad_bind_button)?.let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        // The request body carries only squad_id. Work runs on the io scheduler
                        // and callbacks on the main thread, so they can touch views and show
                        // toasts.
                        AppNetManager.mAppService.bindSquad(mapOf("squad_id" to mSquadId))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : BaseObserver<ResultData<Any>>() {
                                    override fun onSubscribe(d: Disposable) {
                                        // Both onError and onNext dismiss the loading indicator
                                        // shown here.
                                        showLoading()
                                        addDisposable(d)
                                    }

                                    override fun onError(errorData: ErrorData) {
                                        dismissLoading()
                                        Toast.makeText(this@MySquadActivity, "绑定班级失败，请稍后再试！", Toast.LENGTH_SHORT).show()
                                    }

                                    override fun onNext(t: ResultData<Any>) {
                                        dismissLoading()
                                        Toast.makeText(this@MySquadActivity, "绑定成功！", Toast.LENGTH_SHORT).show()
                                        // keep the cached user in sync with the newly bound squad
                                        UserManager.user?.let { user ->
                                            user.squad_id = mSquadId
                                            user.squad_name = mSquadName
                                        }
                                        // Re-runs setup in show mode, which hides the bind button
                                        // so it cannot be tapped again.
                                        initView(SOURCE_SHOW)
                                    }
                                })
                    }
                }
            }
        }
    }

    private fun getSquadInfo() {
        // Uses the same threading and loading handling as the bind call.
        AppNetManager.mAppService.getSquadInfo(mSquadId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<SquadInfoBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        addDisposable(d)
                    }

                    override fun onError(errorData: ErrorData) {
                        dismissLoading()
                        Toast.makeText(this@MySquadActivity, "获取班级信息失败，请稍后再试！", Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(t: ResultData<SquadInfoBean>) {
                        dismissLoading()
                        // If data is null, the text views stay unchanged and mSquadName stays
                        // empty.
                        t.data?.let { data ->
                            findViewById<TextView>(R.id.xizhi_app_activity_squad_teacher_name).text = data.teacher_name
                            findViewById<TextView>(R.id.xizhi_app_activity_squad_school_name).text = data.orgnization_name
                            findViewById<TextView>(R.id.xizhi_app_activity_squad_squad_name).text = data.squad_name
                            mSquadName = data.squad_name
                        }
                    }
                })
    }
}
