/*
 * Shows an exam's cover screen from intent extras: title, total score, duration, time window and a
 * per-type question breakdown. It also starts the exam when the go button is tapped. onCreate sets
 * the layout, wires the toolbar and button, then fills the views from the extras. A tap sends
 * startHomework for mHomeworkId on an IO thread and handles the result on the main thread. A 200
 * code opens HomeworkActivity and closes the cover; an error or any other code shows its message
 * as a toast.
 */
package com.lantara.xizhi_homework.business.exam

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.homework.ExamDetailBean
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lantara.xizhi_ui_lib.XizhiToolbar
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_net.util.NetworkUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import kotlin.math.ceil

class ExamCoverActivity : BaseActivity() {

    /**
     * Set by initData from the homeworkId extra, then read by the start request and by
     * startSuccess.
     */
    var mHomeworkId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both init methods look up views in this layout, so it must be set before they run.
        setContentView(R.layout.activity_exam_cover)
        initView()
        initData()
    }

    private fun initView() {
        val toolBar = findViewById<XizhiToolbar>(R.id.xizhi_hw_exam_cover_toolbar)
        toolBar.setOnToolbarActionListener(object : XizhiToolbar.OnToolbarActionListener{
            override fun onLeftIconClick() { finish() }

            override fun onRightIconClick() { }
        })
        val goBtn = findViewById<TextView>(R.id.xizhi_hw_exam_cover_go_btn)
        goBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a connection the tap does nothing and shows no message.
                if (!NetworkUtil.isNetworkConnected(this@ExamCoverActivity)) return
                // The request runs on an IO thread, and its result comes back on the main thread
                // so the toast or activity start happens on the UI thread.
                HomeworkHttpServiceManager.homeworkService.startHomework(mHomeworkId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResultData<Any>>(){
                        override fun onError(errorData: ErrorData) {
                            startFailure(errorData.msg)
                        }

                        // Only a 200 result code starts the exam; another code (such as an
                        // expired membership) shows its message and the cover stays.
                        override fun onNext(t: ResultData<Any>) {
                            if (t.code == 200) startSuccess() else startFailure(t.msg)
                        }

                        override fun onSubscribe(d: Disposable) { }
                    })
            }
        })
    }

    private fun initData() {
        mHomeworkId = intent.getStringExtra("homeworkId")
        setExamTitle(intent.getStringExtra("title"))
        // A missing extra defaults to 0, which makes setTotalScore hide the score and detail
        // layouts.
        setTotalScore(intent.getFloatExtra("homeworkTotalScore", 0.0f))
        setDuration(intent.getIntExtra("duration", 0))
        setExamTime(intent.getLongExtra("startTime", 0L), intent.getLongExtra("endTime", 0L))
        setExamDetail(intent.getParcelableArrayListExtra("detail"))
    }

    private fun setExamTitle(title: String?) {
        val tvTitle = findViewById<TextView>(R.id.xizhi_hw_exam_cover_title)
        tvTitle.text = title
    }

    private fun setDuration(time: Int) {
        val tvDuration = findViewById<TextView>(R.id.xizhi_hw_exam_cover_duration)
        tvDuration.text = "${time}分钟"
    }

    private fun setTotalScore(score: Float) {
        val tvScore = findViewById<TextView>(R.id.xizhi_hw_exam_cover_score)
        // Rounds up to a whole number, so 92.5 shows as 93分 and 90.0 as 90分.
        tvScore.text = "${(ceil(score.toDouble()).toFloat()).toInt()}分"
        // With a zero score, both the score row and the whole question breakdown are hidden.
        if (score == 0f) {
            findViewById<LinearLayout>(R.id.xizhi_hw_exam_detail_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.xizhi_hw_exam_cover_score_layout).visibility = View.GONE
        }
    }

    private fun setExamTime(startTime: Long, endTime: Long) {
        val stringBuilder = StringBuilder()
        stringBuilder.append(SimpleDateFormat("yyyy-MM-dd   HH:mm").format(startTime))
        // A nonzero end time turns the label into an exam window and appends only the end's hour
        // and minute. The warning text is shown only in this case.
        if (endTime != 0L) {
            val tvTime = findViewById<TextView>(R.id.xizhi_hw_exam_time_tag)
            tvTime.text = "考试时间"
            stringBuilder.append("-" + SimpleDateFormat("HH:mm").format(endTime))
            findViewById<TextView>(R.id.xizhi_hw_exam_warning).visibility = View.VISIBLE
        } else {
            val tvTime = findViewById<TextView>(R.id.xizhi_hw_exam_time_tag)
            tvTime.text = "开始时间"
            findViewById<TextView>(R.id.xizhi_hw_exam_warning).visibility = View.GONE
        }
        val tvTime = findViewById<TextView>(R.id.xizhi_hw_exam_cover_time)
        tvTime.text = stringBuilder
    }

    private fun setExamDetail(details: ArrayList<ExamDetailBean>?) {
        var totalCount = 0
        if (details != null) {
            for ((i, detail) in details.withIndex()) {
                totalCount += detail.count
                // Position of this detail's column in the question layouts
                var type = -1
                when (i) {
                    0 -> type = 0
                    1 -> type = 3
                    2 -> type = 4
                    3 -> type = 1
                    4 -> type = 2
                }
                // Details past the fifth have no column and are skipped, but their count was
                // already added to totalCount above.
                if (type == -1) continue
                // A zero count hides this column in all three rows.
                if (detail.count == 0) {
                    findViewById<LinearLayout>(R.id.xizhi_hw_exam_question_type).getChildAt(type).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.xizhi_hw_exam_question_count).getChildAt(type).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.xizhi_hw_exam_question_score).getChildAt(type).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.xizhi_hw_exam_question_type).getChildAt(type).visibility = View.VISIBLE
                    val countTv = findViewById<LinearLayout>(R.id.xizhi_hw_exam_question_count).getChildAt(type) as TextView
                    countTv.visibility = View.VISIBLE
                    countTv.text = "共${detail.count}题"
                    val scoreTv = findViewById<LinearLayout>(R.id.xizhi_hw_exam_question_score).getChildAt(type) as TextView
                    scoreTv.visibility = View.VISIBLE
                    // Drops ".0" from the score text, so 10.0 shows as 占10分 while 2.5 stays 占2.5分.
                    scoreTv.text = "占" + detail.total_score.toString().replace(".0", "") + "分"
                }
            }
        }
        // A null list leaves the total at 共0题.
        findViewById<TextView>(R.id.xizhi_hw_exam_detail_total_count).text = "共${totalCount}题"
    }

    fun startSuccess() {
        // finish() removes the cover, so Back from the exam does not return to it.
        HomeworkActivity.homework(this, 1, mHomeworkId)
        finish()
    }

    /**
     * Used for both request errors and non-200 results.
     */
    fun startFailure(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

}
