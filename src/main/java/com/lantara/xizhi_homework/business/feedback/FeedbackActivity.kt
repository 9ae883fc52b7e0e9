/*
 * Shows a question feedback screen where the user picks server-provided tags and/or types text,
 * then submits them for the question and topic ids taken from the launching intent. The tag list
 * is fetched on every resume, and each successful fetch stores it in feedbackTags and puts a new
 * adapter on the tag layout. Selection callbacks keep the chosen positions in selectedSet, and
 * submit turns those positions back into tag ids through feedbackTags. Both network calls run on
 * the IO scheduler, deliver on the main thread, register their disposables with the base activity
 * and show a loader until dismissLoading. Both typing and tag selection switch the submit button's
 * background and clickability.
 */
package com.lantara.xizhi_homework.business.feedback

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_course.bean.RequestFeedbackData
import com.lantara.xizhi_course.bean.feedback.FeedbackBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_hw_activity_feedback.*

class FeedbackActivity : BaseActivity(), TagFlowLayout.OnTagClickListener, TagFlowLayout.OnSelectListener {

    // Selected positions, as indices into feedbackTags; null until the first selection callback.
    private var selectedSet: MutableSet<Int>? = null
    private var selectedTags: List<String>? = null
    private var feedbackTagsTFLAdapter: FeedbackTagsTFLAdapter? = null
    // Last tag list from the server, replaced on every successful fetch.
    private var feedbackTags: List<FeedbackBean>? = null
    private var questionId: String? = null
    private var topicId: String? = null

    // Intent extra keys. Callers must attach extras, because getIntentData asserts the bundle is
    // non-null.
    companion object {
        const val TOPIC_ID = "TOPIC_ID"
        const val QUESTION_ID = "QUESTION_ID"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_hw_activity_feedback)
        setToolbar()

        getIntentData()

        initViews()

        selectedTags = ArrayList()

    }

    // Fetching here rather than in onCreate means every return to the screen reloads the tags and
    // installs a fresh adapter.
    override fun onResume() {
        super.onResume()
        getFeedbackTags(this)
    }

    private fun getIntentData() {

        // Launching without any extras throws here. An absent key only leaves that id null.
        val bundle = intent.extras!!
        questionId = bundle.getString(QUESTION_ID)
        topicId = bundle.getString(TOPIC_ID)

    }

    private fun initViews() {
        tfl_feedback_tags.setOnTagClickListener(this)
        tfl_feedback_tags.setOnSelectListener(this)
        btn_submit_feed_back.setOnClickListener {
            submit()
        }
        // The button starts disabled until text or a tag selection enables it.
        btn_submit_feed_back.isClickable = false

        et_custom_feedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Any non-empty text, even spaces, enables the button. Emptying the text disables it
            // even with tags selected, and a later selection change can enable it again, so the
            // most recent event decides.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    setSubmitBtnClickable(false)
                } else {
                    setSubmitBtnClickable(true)
                }
            }

        })
    }

    private fun submit() {
        // Each selected position is looked up in feedbackTags, and the id becomes an empty string
        // if no list is loaded. For example, positions {0, 2} over tags with ids a, b, c give [a,
        // c].
        val tag_id: MutableList<String> = ArrayList()
        selectedSet?.forEach {
            val tag = feedbackTags?.get(it)
            tag_id.add(tag?.id ?: "")
        }

        val requestFeedbackData = RequestFeedbackData();
        requestFeedbackData.question_id = questionId
        // The template adds a prefix: topicId "12" is sent as "topic_12", and a null id as
        // "topic_null".
        requestFeedbackData.topic_id = "topic_$topicId"
        requestFeedbackData.tags = tag_id
        // Drops leading and trailing characters at or below space, so text made only of spaces is
        // sent as empty.
        requestFeedbackData.text = et_custom_feedback.text.toString().trim { it <= ' ' }
        submitFeedback(this, requestFeedbackData)
    }

    private fun setToolbar() {
        rl_back.setOnClickListener {
            finish()
        }
        tv_title.text = "题目反馈"
    }

    // When offline, returns without a loader or any message.
    fun submitFeedback(context: Context, requestFeedbackData: RequestFeedbackData) {
        if (!NetworkUtil.isNetworkConnected(context)) return
        showLoading()

        HomeworkHttpServiceManager.feedbackService.submitFeedback(requestFeedbackData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<Any>>() {

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(context, errorData.msg)
                    dismissLoading()
                }

                override fun onComplete() {
                    dismissLoading()
                }

                override fun onNext(result: ResultData<Any>) {
                    // Code 4000 only shows a toast. The screen stays open, and onComplete clears
                    // the loader.
                    if (result.code == 4000) {
                        //会员过期
                        ToastUtil.shortToast(context, "会员过期")
                    } else {
                        // Every other code counts as success and closes the screen.
                        showToast("提交成功!")
                        finish()
                        dismissLoading()
                    }
                }
            })
    }

    fun getFeedbackTags(context: Context) {
        if (!NetworkUtil.isNetworkConnected(context)) return
        showLoading()

        HomeworkHttpServiceManager.feedbackService.getFeedbackList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResultData<List<FeedbackBean>>>() {

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    showToast(errorData.msg)
                    dismissLoading()
                }

                override fun onComplete() {
                    dismissLoading()
                }

                override fun onNext(result: ResultData<List<FeedbackBean>>) {
                    if (result.code == 4000) {
                        //会员过期
                        showToast("会员过期")
                    } else {
                        // Replacing the list and the adapter together keeps later selection
                        // positions in line with the ids that submit reads.
                        showFeedbackTags(result.data)
                        dismissLoading()
                    }
                }
            })
    }

    private fun showFeedbackTags(list: List<FeedbackBean>) {
        feedbackTags = list
        feedbackTagsTFLAdapter = FeedbackTagsTFLAdapter(this, list)
        tfl_feedback_tags.adapter = feedbackTagsTFLAdapter
    }

    override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
        return true
    }

    // The layout passes the whole current selection. Keeping the set lets submit read it later,
    // and an empty set disables the button.
    override fun onSelected(selectPosSet: MutableSet<Int>) {
        selectedSet = selectPosSet
        if (selectPosSet.isEmpty()) {
            setSubmitBtnClickable(false)
        } else {
            setSubmitBtnClickable(true)
        }
    }

    // Background and clickability change together, so the button looks the way it behaves.
    private fun setSubmitBtnClickable(boolean: Boolean) {
        btn_submit_feed_back.background = ResourceUtils.getDrawable(
            if (boolean) R.drawable.xizhi_homework_shape_feedback_submit_ok
            else R.drawable.xizhi_homework_shape_feedback_submit_nook
        )
        btn_submit_feed_back.isClickable = boolean
    }
}
