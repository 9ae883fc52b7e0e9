/*
 * Loads the member's orders once, on creation. The request runs on the io scheduler and its result
 * arrives on the main thread. The result fills a list that the adapter reads, and the empty text
 * shows whenever that list ends up empty. The subscription goes to addDisposable. The loading
 * dialog opened before the request closes on both success and error.
 */
package com.lantara.aixizhi.business.member.buyhistory

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.member.OrderListResultModelData
import com.lantara.aixizhi.data.member.OrderResultModelData
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 购买记录（订单管理）：会员订单列表，没有订单时显示空提示
 */
class BuyHistoryActivity : BaseActivity() {

    /**
     * The adapter reads this list directly, so it is filled in place and never reassigned.
     */
    private val mOrders: ArrayList<OrderResultModelData> = ArrayList()
    /**
     * lazy, so the adapter is created with this activity when onCreate first reads it rather than
     * during construction.
     */
    private val mAdapter by lazy { BuyHistoryAdapter(this, mOrders) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_buy_history)
        findViewById<XizhiToolbar>(R.id.buy_history_activity_toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.buy_history_activity_rv).apply {
            layoutManager = LinearLayoutManager(this@BuyHistoryActivity)
            adapter = mAdapter
        }
        loadData()
    }

    private fun loadData() {
        showLoading()
        AppNetManager.mPayService.getMemberOrders()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<OrderListResultModelData>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    ToastUtil.shortToast(this@BuyHistoryActivity, errorData.msg)
                    // On error the previous list is kept, so the empty text shows only if nothing
                    // had loaded before.
                    showEmpty()
                }

                override fun onNext(t: ResultData<OrderListResultModelData>) {
                    dismissLoading()
                    mOrders.clear()
                    // A null data or order_list leaves the list cleared, which shows the empty
                    // text.
                    t.data?.order_list?.let { mOrders.addAll(it) }
                    mAdapter.notifyDataSetChanged()
                    showEmpty()
                }
            })
    }

    private fun showEmpty() {
        findViewById<TextView>(R.id.buy_history_activity_empty_tv).visibility =
            if (mOrders.isEmpty()) View.VISIBLE else View.GONE
    }
}
