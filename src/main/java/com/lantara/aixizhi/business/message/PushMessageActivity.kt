/*
 * Keeps one list of messages, shared with the inner adapter, and fills it from the app service
 * page by page. Page 1 replaces the list, later pages append to it, and mPage records the last
 * page that loaded. finishRefresh ends both refresh and load-more, tells the refresh layout
 * whether more pages exist, and toggles the empty text. Read flags change locally only after the
 * server confirms them. Tapping a message forwards its jump payload to the home, which opens the
 * target.
 */
package com.lantara.aixizhi.business.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.homepage.MainActivity
import com.lantara.aixizhi.data.message.PushMessageBean
import com.lantara.aixizhi.data.message.PushMessageReadRequestBean
import com.lantara.aixizhi.data.message.PushMessageResponseBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.service.AppPushLoadService
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.NullData
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 消息中心: the messages page by page (pull down to refresh, up for the next page); tapping a message
 * marks it read and opens the page it points at, "全部已读" marks them all read.
 */
class PushMessageActivity : BaseActivity() {

    private val mMessages = ArrayList<PushMessageBean>()
    private val mAdapter = MessageAdapter()
    /**
     * The last page that arrived. Load-more asks for mPage + 1, and a failed request leaves it
     * unchanged, so the same page is asked for again.
     */
    private var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_layout_activity_push_message)
        val toolbar = findViewById<XizhiToolbar>(R.id.push_message_activity_toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setOnToolbarActionListener(object : XizhiToolbar.OnToolbarActionListener {
            override fun onLeftIconClick() {
            }

            override fun onRightIconClick() {
                setAllRead()
            }
        })
        findViewById<RecyclerView>(R.id.push_message_activity_rv).apply {
            layoutManager = LinearLayoutManager(this@PushMessageActivity)
            adapter = mAdapter
        }
        val refreshView = findViewById<SmartRefreshLayout>(R.id.push_message_activity_refresh_view)
        refreshView.setOnRefreshListener { getMessages(1) }
        refreshView.setOnLoadMoreListener { getMessages(mPage + 1) }
        showLoading()
        getMessages(1)
    }

    private fun getMessages(page: Int) {
        AppNetManager.mAppService.getMessageList(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<PushMessageResponseBean>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<PushMessageResponseBean>) {
                    dismissLoading()
                    val data = t.data
                    if (page == 1) {
                        mMessages.clear()
                    }
                    data?.message_list?.let { mMessages.addAll(it) }
                    // Set only on success: page 2 arriving moves mPage to 2, and the next
                    // load-more asks for 3.
                    mPage = page
                    mAdapter.notifyDataSetChanged()
                    val pageInfo = data?.page_info
                    // A missing page_info counts as the last page. At page 2 of a total_page of 3
                    // more data remains; at page 3 of 3 load-more is closed.
                    finishRefresh(pageInfo == null || pageInfo.page >= pageInfo.total_page)
                }

                override fun onError(errorData: ErrorData) {
                    dismissLoading()
                    showToast(errorData.msg ?: "")
                    // An error reports more data as available, so the user can pull up and try
                    // again.
                    finishRefresh(false)
                }
            })
    }

    private fun finishRefresh(noMoreData: Boolean) {
        val refreshView = findViewById<SmartRefreshLayout>(R.id.push_message_activity_refresh_view)
        refreshView.finishRefresh()
        // No delay, marked successful, and noMoreData switches the footer to its no-more state.
        refreshView.finishLoadMore(0, true, noMoreData)
        findViewById<TextView>(R.id.push_message_activity_empty_tv).visibility =
            if (mMessages.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun setAllRead() {
        AppNetManager.mAppService.setMessageAllRead()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<NullData>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<NullData>) {
                    // Flags are set only after the server accepts, so a failed request leaves
                    // every unread dot as it was.
                    mMessages.forEach { it.read = true }
                    mAdapter.notifyDataSetChanged()
                }

                override fun onError(errorData: ErrorData) {
                    showToast(errorData.msg ?: "")
                }
            })
    }

    private fun onMessageClick(message: PushMessageBean) {
        // A read flag of null counts as unread. The jump below runs at once, without waiting for
        // this request.
        if (message.read != true) {
            AppNetManager.mAppService.setMessageRead(PushMessageReadRequestBean(message.message_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<NullData>>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ResultData<NullData>) {
                        message.read = true
                        mAdapter.notifyDataSetChanged()
                    }
                })
        }
        // the home opens the page a message points at, as it does for a push notification
        message.app_jump?.let {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra(AppPushLoadService.EXTRA_MODEL_UMENG, it)
            // CLEAR_TOP with SINGLE_TOP reuses a home already in the stack, closing this screen
            // above it and delivering the payload through onNewIntent. With no home in the stack a
            // new one is created and reads the payload in onCreate.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
    }

    private inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder =
            MessageHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.xizhi_app_layout_item_push_message, parent, false)
            )

        override fun getItemCount(): Int = mMessages.size

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            val message = mMessages[position]
            holder.title.text = message.title
            holder.content.text = message.content
            // message_time is in epoch seconds
            holder.time.text = message.message_time?.let {
                // Seconds are scaled to milliseconds for Date, so 60 becomes 60000; a null time
                // shows an empty string.
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(it * 1000))
            } ?: ""
            holder.unread.visibility = if (message.read == true) View.GONE else View.VISIBLE
            // The listener captures the bound message object, so marking it read updates the same
            // item the list holds.
            holder.itemView.setOnClickListener { onMessageClick(message) }
        }
    }

    private class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.push_message_item_title_tv)
        val content: TextView = view.findViewById(R.id.push_message_item_content_tv)
        val time: TextView = view.findViewById(R.id.push_message_item_time_tv)
        val unread: View = view.findViewById(R.id.push_message_item_unread_view)
    }
}
