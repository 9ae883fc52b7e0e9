/*
 * Shows a help screen that lists question-and-answer entries fetched from the network, with a
 * toolbar back button and a link to the feedback submission screen. onCreate inflates the layout,
 * wires the views in initView, then starts the fetch in initData. The activity and its adapter
 * share one ArrayList, which is cleared and refilled when a response arrives. The request runs on
 * the io scheduler and delivers its result to the main thread, and its Disposable goes to
 * addDisposable. Analytics events mark entering the screen, tapping feedback and leaving.
 */
package com.lantara.aixizhi.business.feedback

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.aixizhi.R
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.feedback.UtilQaData
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HelpAndFeedbackActivity : BaseActivity() {

    /**
     * Built lazily on its first read in initView, and it holds the same list object as mUtilData,
     * not a copy. Being lazy also matters because mUtilData is declared below it and is only set
     * once the constructor has run.
     */
    private val mAdapter by lazy { HelpAndFeedbackAdapter(this, mUtilData) }
    private var mUtilData: ArrayList<UtilQaData> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_help_and_feedback)
        initView()
        initData()
    }

    override fun onStop() {
        super.onStop()
        dismissLoading()
    }

    /**
     * Both exit events are sent after super.onDestroy, once for each destroyed instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        AnalysisUtil.onEvent("my_help_quit")
        AnalysisUtil.onEvent("my_help_time")
    }

    private fun initView() {
        findViewById<XizhiToolbar>(R.id.helpandfeedback_activity_toolbar).setNavigationOnClickListener(
            View.OnClickListener {
                onBackPressed()
            })

        findViewById<RecyclerView>(R.id.helpandfeedback_activity_recyclerview).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.helpandfeedback_activity_recyclerview).adapter = mAdapter

        findViewById<TextView>(R.id.helpandfeedback_activity_want_feedback_tv).setOnClickListener {
            ActivityUtils.startActivity(FeedbackSubmitActivity::class.java)
            AnalysisUtil.onEvent("my_help_feedback_click")
        }
    }

    /**
     * The list is fetched only when a connection is reported, and only once per onCreate. The
     * enter event below is logged whether or not the request was made.
     */
    private fun initData() {
        if (NetworkUtil.isNetworkConnected(this)) {
            CommonHttpServiceManager.utilQa()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<ArrayList<UtilQaData>>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // On failure the list keeps whatever it already held, and the server's message
                    // is shown as a toast.
                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(this@HelpAndFeedbackActivity, errorData.getMsg())
                        dismissLoading()
                    }

                    // Clearing before adding means a repeated emission replaces the entries
                    // instead of duplicating them. notifyDataSetChanged redraws every row because
                    // no diff is computed.
                    override fun onNext(t: ResultData<ArrayList<UtilQaData>>) {
                        mUtilData.clear()
                        mUtilData.addAll(t.data)
                        mAdapter.notifyDataSetChanged()
                    }
                })
        } else {
            // With no connection, no request is made, so the list stays empty and only a short
            // toast is shown.
            ToastUtils.showShort("\u5f53\u524d\u7f51\u901f\u4e0d\u7ed9\u529b")
        }
        AnalysisUtil.onEvent("my_help_enter")
    }
}
