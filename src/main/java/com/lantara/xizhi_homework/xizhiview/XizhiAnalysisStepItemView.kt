/*
 * Renders one analysis step row: its LaTeX text, an optional image strip, an optional tappable
 * topic label, and an optional foldable list of hidden steps. The constructor sets up the fold
 * toggle so hidden content starts collapsed. After that, setStepData or the individual setters
 * fill the parts. Tapping a topic logs an event with mAnalysisRecordId, fetches the topic on the
 * io scheduler and shows it in a dialog. Every such fetch is collected in mDisposables, which is
 * cleared when the view leaves the window.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.lantara.xizhi_common.bean.LaTeXElementBean
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.topic.TopicBean
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.utils.StaticUtil
import com.lantara.xizhi_course.bean.AnalysisStepBean
import com.lantara.xizhi_course.bean.analysis.HiddenContent
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.analysis.AnalysisTopicDialog
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.xizhi_hw_layout_analysis_hidden_step.view.*
import kotlinx.android.synthetic.main.xizhi_hw_layout_analysis_step_item.view.*

class XizhiAnalysisStepItemView : LinearLayout {

    private val mView = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_layout_analysis_step_item, this, true)

    // Property initializers, including the mView inflation, run before this body, so the synthetic
    // views that initHiddenStep touches already exist.
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        initHiddenStep()
    }

    // True means the hidden-step content is collapsed. This matches the GONE state that
    // initHiddenStep sets at construction.
    private var isHiddenStepFolded = true

    // This is read inside the topic click handlers at tap time. setAnalysisRecordId therefore only
    // has to run before the user taps, not before the topic is bound.
    private var mAnalysisRecordId: String? = ""

    // This holds every topic-fetch subscription from both click handlers, so that detaching
    // cancels any request still in flight.
    private val mDisposables = CompositeDisposable()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the current subscriptions but leaves the container usable. Taps after
        // the view is re-attached can still add new ones.
        mDisposables.clear()
    }

    private fun initHiddenStep() {
        xizhi_hw_analysis_step_item_hidden_step_tag.text = "这里是怎么计算的"
        xizhi_hw_analysis_step_item_hidden_step_tag.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.xizhi_hw_analysis_hidden_step_down, 0)
        xizhi_hw_analysis_step_item_hidden_step_content_layout.visibility = View.GONE

        // Each tap flips the label text, the arrow drawable, the content visibility and the flag
        // together. These four must change as a unit so they stay consistent.
        xizhi_hw_analysis_step_item_hidden_step_tag.setOnClickListener {
            if (isHiddenStepFolded) {
                xizhi_hw_analysis_step_item_hidden_step_tag.text = "收起"
                xizhi_hw_analysis_step_item_hidden_step_tag.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.xizhi_hw_analysis_hidden_step_up, 0)
                xizhi_hw_analysis_step_item_hidden_step_content_layout.visibility = View.VISIBLE
                isHiddenStepFolded = false
            } else {
                xizhi_hw_analysis_step_item_hidden_step_tag.text = "这里是怎么计算的"
                xizhi_hw_analysis_step_item_hidden_step_tag.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.xizhi_hw_analysis_hidden_step_down, 0)
                xizhi_hw_analysis_step_item_hidden_step_content_layout.visibility = View.GONE
                isHiddenStepFolded = true
            }
        }
    }

    fun setAnalysisStepText(step: ArrayList<LaTeXElementBean>?) {
        xizhi_hw_analysis_step_item_text.setLatex(step)
    }

    fun setAnalysisRecordId(analysisRecordId: String?) {
        mAnalysisRecordId = analysisRecordId
    }

    // Each hidden step is inflated and appended to the content layout. The outer hidden-step
    // section is made visible only when the list has at least one item. A null or empty list
    // leaves the section as the layout defines it.
    fun setAnalysisStepHiddenStep(hiddenSteps: ArrayList<HiddenContent>?) {
        hiddenSteps?.forEachIndexed { index, item ->
            xizhi_hw_analysis_step_item_hidden_step_layout.visibility = View.VISIBLE
            // The view is inflated with no parent, so no layout params come from the XML root.
            // That is why they are built and set by hand further down.
            val hiddenView = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_layout_analysis_hidden_step, null, false)
            // When texts is empty, the text view is left exactly as inflated.
            if (item.texts.isNotEmpty()) {
                hiddenView.xizhi_hw_analysis_hidden_step_text.setLatex(item.texts)
            }
            if (item.topic != null) {
                hiddenView.xizhi_hw_analysis_hidden_step_topic.visibility = View.VISIBLE
                hiddenView.xizhi_hw_analysis_hidden_step_topic.setLatex(append("知识点：", item.topic?.names))
                // Each listener captures its own item, so tapping any hidden step's topic fetches
                // that step's topic id. A missing id is sent as an empty string.
                hiddenView.xizhi_hw_analysis_hidden_step_topic.setOnClickListener {
                    StaticUtil.onHomeworkEvent(mAnalysisRecordId
                            ?: "", item.topic?.id ?: "")
                    // The fetch runs on the io scheduler and the dialog or error toast is shown on
                    // the main thread; the subscription is cancelled when the view is detached.
                    HomeworkHttpServiceManager.homeworkService.getTopic(item.topic?.id ?: "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : BaseObserver<ResultData<TopicBean>>() {
                                override fun onSubscribe(d: Disposable) {
                                    mDisposables.add(d)
                                }

                                override fun onNext(t: ResultData<TopicBean>) {
                                    AnalysisTopicDialog(hiddenView.xizhi_hw_analysis_hidden_step_topic.context, t.data).show()
                                }

                                override fun onError(errorData: ErrorData) {
                                    Toast.makeText(hiddenView.xizhi_hw_analysis_hidden_step_topic.context, "出现问题，请稍后再试", Toast.LENGTH_SHORT).show()
                                }
                            })
                }
            }
            // Only the first hidden step sits flush with the top. For three hidden steps the top
            // margins are 0, 5 and 5, and these are raw pixel values.
            val layout = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (index != 0) {
                layout.topMargin = 5
            }
            hiddenView.layoutParams = layout
            xizhi_hw_analysis_step_item_hidden_step_content_layout.addView(hiddenView)
        }
    }

    fun setAnalysisStepImages(imgs: ArrayList<ImageData>?) {
        // With no images the method returns early, and the image strip keeps its layout-defined
        // visibility.
        if (imgs == null || imgs.isEmpty()) {
            return
        }
        xizhi_hw_analysis_step_item_imgs.visibility = View.VISIBLE
        xizhi_hw_analysis_step_item_imgs.setImages(imgs)
    }

    fun setAnalysisStepTopic(topic: TopicBean?) {
        // A null topic leaves the topic area untouched. Otherwise both the hint and the label get
        // the same prefixed names text.
        topic?.let {
            xizhi_hw_analysis_step_item_topic_stub.visibility = View.VISIBLE
            xizhi_hw_analysis_step_item_topic_hint.setLatex(append("知识点：", topic.names))
            xizhi_hw_analysis_step_item_topic.setLatex(append("知识点：", topic.names))
            xizhi_hw_analysis_step_item_topic.setOnClickListener {
                // The topic id falls back to an empty string, both for the logged event and for
                // the fetch.
                StaticUtil.onHomeworkEvent(mAnalysisRecordId ?: "", topic.id ?: "")
                HomeworkHttpServiceManager.homeworkService.getTopic(topic.id ?: "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<ResultData<TopicBean>>() {
                            override fun onSubscribe(d: Disposable) {
                                mDisposables.add(d)
                            }

                            override fun onNext(t: ResultData<TopicBean>) {
                                AnalysisTopicDialog(xizhi_hw_analysis_step_item_topic.context, t.data).show()
                            }

                            override fun onError(errorData: ErrorData) {
                                Toast.makeText(xizhi_hw_analysis_step_item_topic.context, "出现问题，请稍后再试", Toast.LENGTH_SHORT).show()
                            }
                        })
            }
        }
    }

    // Images and text are always bound. For any type other than 1, the topic and hidden steps are
    // bound between them.
    fun setStepData(step: AnalysisStepBean, type: Int) {
        setAnalysisStepImages(step.imgs)
        // type 1 is the simple view, which leaves out topic and hidden steps
        if (type != 1) {
            setAnalysisStepTopic(step.topic)
            setAnalysisStepHiddenStep(step.hiddenStep)
        }
        setAnalysisStepText(step.step)
    }

}
