/*
 * Shows an animated waiting screen while a practice set is created on the server, then opens the
 * homework screen for the new practice. onCreate starts three things together: the create request,
 * a counter that runs from 0 to 100 percent, and a rotating tip text. The request result and the
 * end of the counter race each other through shared flags. Whichever of the two finishes second
 * launches HomeworkActivity with the returned id and closes this screen. A failed request or a
 * non-200 reply shows a toast and closes the screen instead.
 */
package com.lantara.xizhi_homework.business.practice

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.SPUtils
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.grade.CreatePracticeRequestBean
import com.lantara.xizhi_common.bean.homework.UserHomeworkData
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_homework.R
import com.lantara.xizhi_homework.business.dohomework.HomeworkActivity
import com.lantara.xizhi_homework.net.HomeworkHttpServiceManager
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

class PracticeAnalysisActivity : BaseActivity() {

    companion object {
        private const val PRACTICE_TYPE = "practice_type"
        private const val TYPE_FLOAT = "float_type"
        private const val TYPE_INT = "int_type"
        private const val CHAPTER_TOPIC_ID = "chapter_topic_id"
        /**
         * Builds the launch intent. A missing type is read back as 0 in onCreate.
         */
        fun newInstance(context: Context, chapter_topic_id: String?, mType: Int? = 0): Intent {
            val intent = Intent(context, PracticeAnalysisActivity::class.java)
            intent.putExtra(CHAPTER_TOPIC_ID, chapter_topic_id)
            intent.putExtra(PRACTICE_TYPE, mType)
            return intent
        }
    }

    private var mType = 0
    private var mChapterTopicId: String? = null
    /**
     * Id of the created practice. It is set only by a 200 reply and is passed to HomeworkActivity.
     */
    private var mHomeowrkId: String? = null
    private lateinit var animator: ValueAnimator
    /**
     * Set when the counter animation ends. It lets a successful reply that arrives later launch
     * the homework screen at once.
     */
    var isAnimatorEnd = false
    /**
     * Set by a 200 reply. It lets the end of the counter launch the homework screen.
     */
    var mCreatePracticeSuccess = false
    /**
     * True from the start of the counter until it is cancelled or the screen stops. The end
     * handler launches only while it is true.
     */
    var mIsAnimatorRuning = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_homework_layout_activity_practice_analysis)
        mType = intent.getIntExtra(PRACTICE_TYPE, 0)
        mChapterTopicId = intent.getStringExtra(CHAPTER_TOPIC_ID)
        // Started before the animations, so either the reply or the end of the counter may come
        // first.
        createPractice()
        var myIV = findViewById<ImageView>(R.id.practice_analysis_activity_bg)
        Glide.with(this).asGif().load("http://assets.example/practice_analysis_bg.gif").into(myIV)

        var m = findViewById<TextView>(R.id.practice_analysis_activity_counter_tv)
        // Counts from 0 to 100 in whole percent over 3000 ms, so a frame reads like 37%. The end
        // of this counter drives the hand-off.
        startAnimation(TYPE_INT, m, 100f, true, "%", 3000)






        //加载页面文字
        var loadingArray = arrayOf(getString(R.string.xizhi_homework_practice_analysis_activity_tip1), getString(R.string.xizhi_homework_practice_analysis_activity_tip2),
                getString(R.string.xizhi_homework_practice_analysis_activity_tip3))

        // Emits values 0 to 3 each second. A repeatCount of 12 gives 13 runs, about 13 seconds of
        // tips.
        var loadingAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000).apply {
               repeatCount = 12
            addUpdateListener {l ->
                var tv = findViewById<TextView>(R.id.practice_analysis_activity_loading_tv)
                // The modulo maps value 3 back to index 0, so the tips cycle 1, 2, 3, 1.
                tv.text = "智能选题中" + loadingArray.get((l.animatedValue as Int) % loadingArray.size)
            }
        }
        loadingAnimator.start()
    }


    /**
     * Clearing the flag stops a later counter end from launching the homework screen while this
     * screen is stopped.
     */
    override fun onStop() {
        mIsAnimatorRuning = false
        super.onStop()
    }


    /**
     * Sends the practice type, the chapter topic id and a question count to the server. The work
     * runs on the IO scheduler and the callbacks run on the main thread.
     */
    private fun createPractice(){
        var observer  = object : BaseObserver<ResultData<UserHomeworkData>>(){
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(errorData: ErrorData) {
                 ToastUtil.shortToast(this@PracticeAnalysisActivity,errorData.msg)
                this@PracticeAnalysisActivity.finish()
            }

            override fun onNext(t: ResultData<UserHomeworkData>) {
                // Any other code shows the server's message and closes the screen without a hand-off.
                if(t.code== 200){
                    mHomeowrkId = t.data!!.id
                    mCreatePracticeSuccess = true
                    // If the counter has already ended, launch now. Otherwise the end handler of
                    // the counter will do it.
                    if(isAnimatorEnd){
                        HomeworkActivity.homework(this@PracticeAnalysisActivity,4,mHomeowrkId)
                        finish()
                    }
                } else {
                    ToastUtil.shortToast(this@PracticeAnalysisActivity, t.msg)
                    this@PracticeAnalysisActivity.finish()
                }
            }
        }
        HomeworkHttpServiceManager.practiceService
                .createPractice(CreatePracticeRequestBean(mType,mChapterTopicId,SPUtils.getInstance().getInt("default_selected_number", 5)))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Animates textView from 0 to floatValue over duration ms with an accelerating curve, adding
     * formatString to each frame. type must be TYPE_FLOAT or TYPE_INT. The end listener also
     * handles the hand-off to the homework screen.
     */
    private fun startAnimation(
            type: String,
            textView: TextView,
            floatValue: Float,
            isRoundUp: Boolean,
            formatString: String,
            duration: Int
    ) {
        // Float mode shows two decimals, so a frame value of 12.5 reads 12.50 followed by the
        // suffix.
        if (TextUtils.equals(type, TYPE_FLOAT)) {
            animator = ValueAnimator.ofFloat(0f, floatValue)
            animator.addUpdateListener {
                textView.text = formatFloat(it.animatedValue as Float) + formatString
            }
        } else if (TextUtils.equals(type, TYPE_INT)) {
            // Int mode first fixes the target. For example, 99.6 becomes 100 with rounding and 99
            // without it.
            animator =
                    ValueAnimator.ofInt(0, formatRoundUp(isRoundUp, floatValue).toInt())
            animator.addUpdateListener {
                textView.text = (it.animatedValue as Int).toString() + formatString
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
              // Launches only if the counter ran to its end while the screen was visible and the
              // reply had already succeeded. The 500 ms delay keeps the final value on screen for
              // a moment.
              if(mIsAnimatorRuning){
                  if(mCreatePracticeSuccess){
                      Handler().postDelayed({
                          HomeworkActivity.homework(this@PracticeAnalysisActivity,4,mHomeowrkId)
                          finish()
                      },500)
                  }
              }
                // Set in every case, so a reply that arrives later launches from onNext instead.
                isAnimatorEnd = true
            }

            // A cancelled counter counts as not running, so the end callback that follows does not
            // launch.
            override fun onAnimationCancel(p0: Animator?) {
                mIsAnimatorRuning = false
            }

            override fun onAnimationStart(p0: Animator?) {
                mIsAnimatorRuning = true
            }

        })
        animator.duration = duration.toLong()
        animator.interpolator = AccelerateInterpolator()
        animator.start()

    }

    /**
     * Fixed two-place format. For example, 3.14159 gives 3.14.
     */
    private fun formatFloat(value: Float): String {
        return DecimalFormat("0.00").format(value)
    }

    /**
     * With rounding, DecimalFormat's default half-even mode applies, so 2.5 gives 2 and 3.5 gives
     * 4. Without rounding, the fraction is dropped, so 2.7 gives 2.
     */
    private fun formatRoundUp(isRoundUp: Boolean, value: Float): String {
        return if (isRoundUp) DecimalFormat("######0").format(value)
        else value.toInt().toString()
    }


}
