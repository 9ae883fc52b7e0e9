/*
 * Renders one analysis "second thought" block: a LaTeX title, optional method and knowledge-point
 * rows that open detail dialogs, a list of step item views and a wrong-reason row. The setters
 * only store the tag catalog, question history id and record id. setSecondThoughtData and its
 * click handlers read these later, so the setters should be called first. Tapping the reason row
 * opens a dialog, posts the chosen tags and text as a NoteDto on an io thread and, on success,
 * updates the label and the bean's reason on the main thread.
 */
package com.lantara.xizhi_homework.xizhiview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import com.lantara.xizhi_common.latex.append
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.StaticUtil
import com.lantara.xizhi_course.bean.AnalysisThoughtBean
import com.lantara.xizhi_course.bean.NoteDto
import com.lantara.xizhi_course.bean.questionteach.WrongReasonTag
import com.lantara.xizhi_course.view.XizhiWrongReasonDialog
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.analysis.AnalysisMethodDialog
import com.lantara.xizhi_homework.business.analysis.AnalysisTopicDialog
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.xizhi_hw_layout_analysis_second_thought.view.*

class XizhiAnalysisSecondThoughtView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr){

    // Inflated with attachToRoot true, so the layout's children become children of this
    // LinearLayout and the synthetic view ids are resolved through mView.
    private val mView = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_layout_analysis_second_thought, this, true)

    // Catalog used both to fill the reason dialog and to turn a selected tag id into display text
    // in getTagName.
    private var mWrongReasonTags = ArrayList<WrongReasonTag>()

    fun setWrongReasonTags(tags: ArrayList<WrongReasonTag>) {
        this.mWrongReasonTags = tags
    }

    // Read only when a reason is submitted, so a later call to the setter still affects the next
    // submission.
    private var mQuestionHistoryId = ""

    fun setQuestionHistoryId(questionHistoryId: String) {
        this.mQuestionHistoryId = questionHistoryId
    }

    private var mAnalysisType = 1

    // Passed to each step item and to the topic click event while setSecondThoughtData runs, so it
    // must be set before that call to reach them.
    private var mAnalysisRecordId: String? = ""

    fun setAnalysisRecordId(analysisRecordId: String?) {
        mAnalysisRecordId = analysisRecordId
    }


    @SuppressLint("SetTextI18n")
    fun setSecondThoughtData(data: AnalysisThoughtBean?, isFirstOne: Boolean) {
        // A null bean leaves the view untouched, including the reason row, which then has no click
        // listener.
        if (data == null) {
            return
        }
        mView.xizhi_hw_analysis_second_thought_title.setLatex(data.title)

        // The method row needs both a method on the bean and mAnalysisType other than 1.
        if (data.method != null && mAnalysisType != 1) {
            mView.xizhi_hw_analysis_second_thought_method_stub.visibility = View.VISIBLE
            mView.xizhi_hw_analysis_second_thought_method_hint.setLatex(append("方法：", data.method?.names))
            mView.xizhi_hw_analysis_second_thought_method.setLatex(append("方法：", data.method?.names))
            mView.xizhi_hw_analysis_second_thought_method.setOnClickListener {
                AnalysisMethodDialog(mView.xizhi_hw_analysis_second_thought_method.context, data.method).show()
            }
        }

        // Each call appends new item views to the step container without clearing it; each item
        // gets the record id before its data, with 2 as the second argument.
        data.steps?.forEach {
            val item = XizhiAnalysisStepItemView(context)
            item.setAnalysisRecordId(mAnalysisRecordId)
            item.setStepData(it, 2)
            item.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mView.xizhi_hw_analysis_second_thought_step_content.addView(item)
        }

        if (data.topicBean != null) {
            mView.xizhi_hw_analysis_second_thought_topic_stub.visibility = View.VISIBLE
            mView.xizhi_hw_analysis_second_thought_topic_hint.setLatex(append("知识点：", data.topicBean?.names))
            mView.xizhi_hw_analysis_second_thought_topic.setLatex(append("知识点：", data.topicBean?.names))
            mView.xizhi_hw_analysis_second_thought_topic.setOnClickListener {
                AnalysisTopicDialog(mView.xizhi_hw_analysis_second_thought_topic.context, data.topicBean).show()
                // A missing record id or topic id is sent as an empty string rather than skipped.
                StaticUtil.onHomeworkEvent(mAnalysisRecordId?: "", data.topicBean?.id?: "")
            }
        }

        mView.xizhi_hw_analysis_second_thought_reason_layout.setOnClickListener {
            XizhiWrongReasonDialog(context)
                    .setTags(mWrongReasonTags)
                    .setMsg(data.reason?.text?:"")
                    .setSelectedTags(data.reason?.tags?.toList()?: ArrayList())
                    .setReasonListener(object : XizhiWrongReasonDialog.WrongReasonDialogInterface {
                        // Runs when the user confirms the dialog; tag holds the selected tag ids
                        // and msg the free text.
                        override fun onReasonSet(tag: java.util.ArrayList<String>, msg: String) {
                            val noteDto = NoteDto()
                            noteDto.tags = tag
                            noteDto.id = data.id
                            noteDto.text = msg
                            // The request also carries the bean's id and the stored question
                            // history id.
                            noteDto.type = 0
                            noteDto.question_history_id = mQuestionHistoryId
                            HomeworkHttpServiceManager.homeworkService.submitErrorReason(noteDto)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : BaseObserver<ResultData<Any>>() {
                                        override fun onSubscribe(d: Disposable) {}
                                        override fun onError(errorData: ErrorData) {
                                            Log.e("SecondThoughtView", "错因标签提交失败：" + errorData.msg)
                                            Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show()
                                        }

                                        // The label is refreshed from tag even when data.reason is
                                        // null; only the stored copy on the bean is then skipped.
                                        override fun onNext(t: ResultData<Any>) {
                                            setWrongReasonInfo(tag)
                                            // Writing back to the bean makes the next opening of
                                            // the dialog preselect the submitted tags and text.
                                            data.reason?.tags = tag
                                            data.reason?.text = msg
                                            Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show()
                                        }
                                    })
                        }

                    })
                    .show()
        }
        // Shows the reason already saved on the bean, so a lookup here needs mWrongReasonTags to
        // be set beforehand.
        setWrongReasonInfo(data.reason?.tags)
    }

    // Only the first tag is shown. Null or empty gives an empty label with the empty icon.
    // Otherwise the filled icon is shown, and a first tag of "4" gives a blank label.
    internal fun setWrongReasonInfo(tags: ArrayList<String>?) {
        if (tags == null || tags.isEmpty()) {
            mView.xizhi_hw_analysis_second_thought_reason_tag.text = ""
            mView.xizhi_hw_analysis_second_thought_reason_img.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_hw_analysis_reason_empty))
        } else {
            mView.xizhi_hw_analysis_second_thought_reason_tag.text = if(tags[0] == "4") "" else getTagName(tags[0])
            mView.xizhi_hw_analysis_second_thought_reason_img.setImageDrawable(ResourceUtils.getDrawable(R.drawable.xizhi_hw_analysis_reason))
        }
    }

    // Scans the catalog linearly and returns the content of the first tag whose id matches. For
    // example, with tags [{id "1", content "A"}], an input of "1" gives "A", while "2" or null
    // logs an error and gives "".
    private fun getTagName(s: String?): String {
        if (s != null) {
            mWrongReasonTags.forEach {
                if (it.id == s) {
                    return it.content
                }
            }
        }
        Log.e("SecondThoughtView", "getTagName Error!")
        return ""
    }
}
