/*
 * Collects a required feedback text and up to four pictures and hands them to the presenter, which
 * owns the picture list and sends the request with or without uploads. EnterPhotoChooseEvent and
 * SubmitFeedbackDeletePicEvent arrive as sticky EventBus events. The first opens the picture
 * selector for the remaining slots and the second removes a path. Paths chosen in the selector
 * come back through onActivityResult to the presenter, which calls setSubmitFeedbackAdapter to
 * refresh the grid. Registration happens in onCreate; unregistration and sticky removal happen in
 * onDestroy.
 */
package com.lantara.aixizhi.business.feedback

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.SubmitFeedbackGwData
import com.lantara.xizhi_common.base.BasePresenterActivity
import com.lantara.xizhi_common.event.EnterPhotoChooseEvent
import com.lantara.xizhi_common.event.SubmitFeedbackDeletePicEvent
import com.lantara.xizhi_common.utils.AnalysisUtil
import com.lantara.xizhi_common.utils.ClickUtil
import com.lantara.xizhi_common.utils.PictureSelectorUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_ui_lib.XizhiToolbar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 意见反馈：反馈内容必填，最多附四张图片。路由 /mainlib/FeedbackSubmitActivity，截屏反馈时带上截图路径 localImg。
 */
class FeedbackSubmitActivity :
    BasePresenterActivity<ISubmitFeedbackView, SubmitFeedbackPresenter<ISubmitFeedbackView>>(),
    ISubmitFeedbackView {

    companion object {
        const val EXTRA_LOCAL_IMG = "localImg"
        /**
         * Used both as the limit on chosen pictures and as the grid's column count.
         */
        private const val MAX_PICTURE_NUM = 4
    }

    private var mAdapter: FeedbackSubmitAdapter? = null
    private val mEventBus by lazy { EventBus.getDefault() }

    override fun initPresenter(): SubmitFeedbackPresenter<ISubmitFeedbackView> = SubmitFeedbackPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_app_activity_feedback_submit)
        initView()
        mEventBus.register(this)
        AnalysisUtil.onEvent("my_help_feedback_enter")
    }

    override fun onStop() {
        super.onStop()
        // A loading dialog still open when the screen leaves the foreground is closed here and is
        // not reopened on return.
        closeLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sticky events are dropped so a later feedback screen does not replay them.
        mEventBus.removeStickyEvent(EnterPhotoChooseEvent::class.java)
        mEventBus.removeStickyEvent(SubmitFeedbackDeletePicEvent::class.java)
        mEventBus.unregister(this)
        AnalysisUtil.onEvent("my_help_feedback_quit")
    }

    private fun initView() {
        findViewById<XizhiToolbar>(R.id.feedback_submit_activity_toolbar).setNavigationOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.feedback_submit_activity_picture_rv).layoutManager =
            GridLayoutManager(this, MAX_PICTURE_NUM)
        findViewById<TextView>(R.id.feedback_submit_activity_submit_tv).setOnClickListener {
            // A tap that ClickUtil judges too fast is ignored, so a double tap does not submit
            // twice.
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Content is trimmed, so text made only of spaces counts as empty and gets the prompt.
            val content = findViewById<EditText>(R.id.feedback_submit_activity_content_et).text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                showToast("请输入反馈内容！")
            } else if (pictureCount() > 0) {
                mPresenter?.utilFeedbackUpload(this, content)
            } else {
                mPresenter?.utilFeedback(this, content)
            }
        }

        // The add tile comes first; a screenshot handed over by the route becomes the first picture.
        mPresenter?.addTypeOneData()
        val localImg = intent.getStringExtra(EXTRA_LOCAL_IMG)
        if (!TextUtils.isEmpty(localImg)) {
            // The !! holds because isEmpty is false only for a non-null, non-empty string.
            mPresenter?.addData1(arrayListOf(localImg!!))
        }
    }

    /** 已选图片数（不含添加按钮） */
    private fun pictureCount(): Int = mPresenter?.getmDatas()?.count { it.type == 0 } ?: 0

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun executeEnterPhotoChooseEvent(event: EnterPhotoChooseEvent) {
        // Removing the sticky event before acting stops a later registration from handling the
        // same request again.
        mEventBus.removeStickyEvent(event)
        // With three pictures rest is 1, so the selector allows one more; with four pictures rest
        // is 0 and nothing opens.
        val rest = MAX_PICTURE_NUM - pictureCount()
        if (rest > 0) {
            PictureSelectorUtils.select(this, rest)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun executeSubmitFeedbackDeletePicEvent(event: SubmitFeedbackDeletePicEvent) {
        mEventBus.removeStickyEvent(event)
        event.filePath?.let { mPresenter?.removeData1(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val paths = ArrayList<String>()
            PictureSelector.obtainMultipleResult(data).forEach { media ->
                val path = if (media.isCut) media.cutPath else media.path
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path)
                }
            }
            if (paths.isNotEmpty()) {
                mPresenter?.addData1(paths)
            }
        }
    }

    override fun setSubmitFeedbackAdapter(datas: ArrayList<SubmitFeedbackGwData>) {
        // The presenter keeps one list; the adapter is built once on it and then only notified.
        if (mAdapter == null) {
            mAdapter = FeedbackSubmitAdapter(this, datas)
            findViewById<RecyclerView>(R.id.feedback_submit_activity_picture_rv).adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun closeLoadingDialog() {
        dismissLoading()
    }
}
