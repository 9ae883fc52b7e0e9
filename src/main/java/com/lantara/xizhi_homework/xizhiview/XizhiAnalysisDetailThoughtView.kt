/*
 * Renders one analysis thought of a homework question in a single inflated layout: a LaTeX title,
 * a wrong-reason row, step items, nested second-level thoughts and an optional method link.
 * setData is the entry point. It resets section visibility, then calls showStep, showThought and
 * showMethod in that order, because later calls override visibility set by earlier ones. The
 * question history id, analysis record id and wrong-reason tags are members not declared here and
 * are passed down to child views. Tapping the reason row opens a dialog whose choice is posted to
 * the server and, on success, written back into the bean and the row.
 */
package com.lantara.xizhi_homework.xizhiview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_course.bean.AnalysisStepBean
import com.lantara.xizhi_course.bean.AnalysisThoughtBean
import com.lantara.xizhi_course.bean.MethodDto
import com.lantara.xizhi_course.bean.NoteDto
import com.lantara.xizhi_course.view.XizhiWrongReasonDialog
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.analysis.AnalysisMethodDialog
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class XizhiAnalysisDetailThoughtView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):XizhiAnalysisBaseThoughtView(context, attrs){
    /**
     * Because inflate is called with this as root and attachToRoot true, it returns the root, so
     * mView is this view and mView!!.findViewById matches the plain findViewById calls below.
     */
    private var mView: View? = null
    /**
     * Kept from setData because showThought reads it when it builds child views, so it must be
     * assigned before showThought runs.
     */
    private var isFirstOne=false;
    init {
        mView = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_layout_analysis_thought_view, this, true)
    }
    /**
     * Every section is first set visible and then hidden as the data requires, so a recycled view
     * does not keep visibility from earlier data.
     */
    override fun setData(data: AnalysisThoughtBean, isFirstOne:Boolean,isLastOne: Boolean) {
        this.isFirstOne=isFirstOne;
        mView!!.findViewById<View>(R.id.xizhi_hw_analysis_thought_step_top_margin).visibility= View.VISIBLE
        mView!!.findViewById<View>(R.id.xizhi_hw_analysis_view_analysis_devider).visibility= View.VISIBLE
        mView!!.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_view_analysis_tag_layout).visibility= View.VISIBLE
        mView!!.findViewById<View>(R.id.xizhi_hw_analysis_thought_divider).visibility= View.VISIBLE
        mView!!.findViewById<LaTeXView>(R.id.xizhi_hw_analysis_thought_view_title).setLatex(data.title)
        if (data.reason == null) {
            mView!!.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_reason_layout).visibility = View.GONE
        } else {
            mView!!.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_reason_layout).visibility = View.VISIBLE
            mView!!.findViewById<ImageView>(R.id.xizhi_hw_analysis_thought_view_reason_img).setImageDrawable(
                    if (data.reason?.tags.isNullOrEmpty()) {
                            if(data.reason?.text==""){
                                ResourceUtils.getDrawable(R.drawable.xizhi_hw_analysis_reason_empty)
                            }else{
                                ResourceUtils.getDrawable(R.drawable.xizhi_hw_analysis_reason)
                            }
                    }else{
                        ResourceUtils.getDrawable(R.drawable.xizhi_hw_analysis_reason)
                    })
            mView!!.findViewById<TextView>(R.id.xizhi_hw_analysis_thought_view_reason_tag).text =data.reason?.text
        }
        // Hiding the bottom divider on the last thought avoids a trailing line after the final
        // item.
        if(isLastOne){
            mView!!.findViewById<View>(R.id.xizhi_hw_analysis_thought_divider).visibility= GONE
        }
        // Order matters: showThought hides the step layout and top margin that showStep may have
        // shown, and showMethod re-shows the step content container even when there are no steps.
        showStep(data.steps)
        showThought(data.subThought)
        showMethod(data.method)
        //点击错因区域，弹出错因选择框，提交选中的错因后刷新显示
        mView!!.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_reason_layout).setOnClickListener {
            // The dialog starts from the bean's current reason, so a reopened dialog shows the
            // last successfully submitted choice, because onNext below writes it back into the
            // same captured bean.
            XizhiWrongReasonDialog(context).setTags(mWrongReasonTags).setMsg(data.reason?.text ?: "").setSelectedTags(data.reason?.tags?.toList() ?: arrayListOf()).setReasonListener(object : XizhiWrongReasonDialog.WrongReasonDialogInterface {
                override fun onReasonSet(tag: ArrayList<String>, msg: String) {
                    val noteDto = NoteDto()
                    noteDto.tags = tag
                    noteDto.id = data.id
                    noteDto.text = msg
                    noteDto.type = 0
                    noteDto.question_history_id = mQuestionHistoryId
                    // The request runs on the io scheduler and its result is delivered on the main
                    // thread, so the callbacks can touch views and show toasts directly.
                    HomeworkHttpServiceManager.homeworkService.submitErrorReason(noteDto)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : BaseObserver<ResultData<Any>>() {
                                // On failure only a log line and a toast appear; the bean and the
                                // displayed reason stay unchanged.
                                override fun onError(errorData: ErrorData) {
                                    Log.e("SecondThoughtView", "错因标签提交失败：" + errorData.msg)
                                    Toast.makeText(mView!!.context, "提交失败", Toast.LENGTH_SHORT).show()
                                }

                                override fun onSubscribe(d: Disposable) {}
                                // The row and the bean are updated only after the server accepts
                                // the note; if data.reason is null, the safe-call assignments do
                                // nothing but the row is still refreshed.
                                override fun onNext(t: ResultData<Any>) {
                                    setWrongReasonInfo(tag)
                                    data.reason?.tags = tag
                                    data.reason?.text = msg
                                    Toast.makeText(mView!!.context, "提交成功", Toast.LENGTH_SHORT).show()
                                }
                            })
                }
            }).show()
        }
        // This runs last, so its text and icon replace those set in the reason branch above; with
        // a null reason it shows empty text and the empty icon.
        setWrongReasonInfo(data.reason?.tags)
    }

    /**
     * Only the first tag is shown. For example, tags ["2","5"] display the content of the
     * wrong-reason tag whose id is "2", while a first tag of "4" shows empty text with the normal
     * icon.
     */
    fun setWrongReasonInfo(tags: ArrayList<String>?){
        if (tags.isNullOrEmpty()) {
            mView!!.findViewById<TextView>(R.id.xizhi_hw_analysis_thought_view_reason_tag).text = ""
            mView!!.findViewById<ImageView>(R.id.xizhi_hw_analysis_thought_view_reason_img).setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_hw_analysis_reason_empty))
        } else {
            mView!!.findViewById<TextView>(R.id.xizhi_hw_analysis_thought_view_reason_tag).text =
                    if (tags[0] == "4") "" else getTagName(tags[0])
            mView!!.findViewById<ImageView>(R.id.xizhi_hw_analysis_thought_view_reason_img).setImageDrawable( ResourceUtils.getDrawable(R.drawable.xizhi_hw_analysis_reason))
        }
    }

    /**
     * A null method leaves the method views untouched. A non-null method fills both the hint and
     * the "方法：" label, and tapping the label opens a dialog with the full method.
     */
    private fun showMethod(method: MethodDto?) {
        method?.let {
            mView!!.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_step_content).visibility=View.VISIBLE
            mView!!.findViewById<RelativeLayout>(R.id.xizhi_hw_analysis_thought_method_stub).visibility=View.VISIBLE
            mView!!.findViewById<LaTeXView>(R.id.xizhi_hw_analysis_thought_method_hint).setLatex(method.names)
            mView!!.findViewById<LaTeXView>(R.id.xizhi_hw_analysis_thought_method).let {
                it.setLatex("方法：".append(method.names))
                it.setOnClickListener {
                    AnalysisMethodDialog(it.context, method).show()
                }
            }

        }
    }

    /**
     * An empty or null list hides the step container, the step layout and the top margin that
     * setData had just made visible.
     */
    private fun showStep(steps: ArrayList<AnalysisStepBean>?){
        if (steps.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_step_content).visibility = View.GONE
            findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_step_layout).visibility = View.GONE
            findViewById<View>(R.id.xizhi_hw_analysis_thought_step_top_margin).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_reason_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_step_layout).visibility = View.VISIBLE
            // Clearing the old children first keeps repeated setData calls from stacking duplicate
            // step rows.
            mView!!.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_step_content).removeAllViews()
            findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_step_content).visibility = View.VISIBLE
            steps.forEach {
                val xizhiAnalysisStepItemView = XizhiAnalysisStepItemView(context)
                xizhiAnalysisStepItemView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                xizhiAnalysisStepItemView.setAnalysisRecordId(mAnalysisRecordId)
                xizhiAnalysisStepItemView.setStepData(it, 2)
                mView!!.findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_step_content).addView(xizhiAnalysisStepItemView)
            }
        }
    }
    /**
     * A non-empty list hides the step layout and top margin, so a thought with sub-thoughts shows
     * them in place of its step header.
     */
    private fun showThought(thoughts: ArrayList<AnalysisThoughtBean>?){
        if (thoughts.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_view_content).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_step_layout).visibility = View.GONE
            findViewById<View>(R.id.xizhi_hw_analysis_thought_step_top_margin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_view_content).removeAllViews()
            findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_view_content).visibility = View.VISIBLE
            // Only the first child of the first thought gets true. For example, with isFirstOne
            // true and three sub-thoughts, the flags passed are true, false, false.
            thoughts.forEachIndexed { index, analysisThoughtBean ->
                XizhiAnalysisSecondThoughtView(context).let {view->
                    view.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    view.setQuestionHistoryId(mQuestionHistoryId)
                    view.setAnalysisRecordId(mAnalysisRecordId)
                    view.setWrongReasonTags(mWrongReasonTags)
                    view.setSecondThoughtData(analysisThoughtBean,index==0&&isFirstOne)
                    findViewById<LinearLayout>(R.id.xizhi_hw_analysis_thought_view_content).addView(view)
                }
            }
        }
    }
    /**
     * Linear search through the wrong-reason tags that returns the content of the first tag with a
     * matching id; a null id or no match logs an error and returns empty text.
     */
    private fun getTagName(sId: String?): String {
        if (sId != null) {
            for (tag in mWrongReasonTags) {
                if (tag.id == sId) {
                    return tag.content
                }
            }
        }
        Log.e("ThoughtView", "getTagName Error!")
        return ""
    }
}
