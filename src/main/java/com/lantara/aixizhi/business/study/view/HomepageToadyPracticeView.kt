/*
 * Shows today's practice card: setData stores the question id, sets the challenge-or-done label
 * and renders the question stem as LaTeX. A tap is debounced, then asks the server to create a
 * daily exercise for the stored question. The response picks the next screen: status 1 opens the
 * homework activity to answer it, and any other status opens the answer-sheet result for that
 * homework. The card intercepts every touch, so a tap anywhere on it, including on the LaTeX
 * content, reaches the card's own click listener.
 */
package com.lantara.aixizhi.business.study.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.study.bean.HomepageHomeworkAndCourse
import com.lantara.aixizhi.data.CreateDailyPracticeBean
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.setLastClickTime
import com.lantara.xizhi_homework.business.answerresult.AnswerSheetResultActivity
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomepageToadyPracticeView(context: Context) : FrameLayout(context) {

    var mQuestionId: String? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_today_practive, this, true)
        setOnClickListener {
            val clickLimitTime = 800L
            val currentTimeMillis = System.currentTimeMillis()
            // The same 800 ms rule as the homework card: only taps more than 800 ms after the last
            // accepted tap get through.
            if (currentTimeMillis - this.getLastClickTime() <= clickLimitTime && (this as android.view.View) !is Checkable) {
                return@setOnClickListener
            }
            this.setLastClickTime(currentTimeMillis)
            // mQuestionId is null when setData got null or data with no question. In that case a
            // tap does nothing.
            val questionId = mQuestionId ?: return@setOnClickListener
            AppNetManager.mAppService.createDailyExercise(CreateDailyPracticeBean(questionId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultData<UserHomeworkData>>() {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ResultData<UserHomeworkData>) {
                        // Status 1 sends the user to answer the homework, passing the fixed mode 5
                        // and the returned homework id. Any other status shows the result sheet
                        // instead.
                        if (t.data.status == 1) {
                            HomeworkActivity.homework(
                                context,
                                5,
                                t.data.id
                            )
                        } else {
                            val intent =
                                Intent(context, AnswerSheetResultActivity::class.java)
                            // The result screen gets the homework id and name through these two
                            // extras.
                            intent.putExtra("HOMEWORK_ID", t.data.id)
                            intent.putExtra("HOMEWORK_NAME", t.data.homework?.name)
                            ActivityUtils.startActivity(intent)
                        }
                    }

                    override fun onError(errorData: ErrorData) {
                        ToastUtil.shortToast(context, errorData.msg)
                    }

                })
        }
    }

    /**
     * A null argument clears the question id, so taps do nothing. It also selects the done label,
     * because a null status is not in 0..1.
     */
    fun setData(data: HomepageHomeworkAndCourse? = null) {
        mQuestionId = data?.question?.id
        findViewById<TextView>(R.id.homepage_item_today_practice_challenge).text =
            (if (data?.status in 0..1) {
                context.resources.getString(R.string.xizhi_app_homepage_item_today_practice_challenge)
            } else {
                context.resources.getString(R.string.xizhi_app_homepage_item_today_practice_done)
            })
        findViewById<LaTeXView>(R.id.homepage_item_today_practice_content_tv).setLatex(
            data?.question?.stem?.texts
        )
    }

    /**
     * Returning true for every event keeps touches away from the child views, so the whole card
     * acts as one button.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
