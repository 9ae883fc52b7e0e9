/*
 * Runs a four-page onboarding guide in which each page fades in a Lottie animation, an icon and a
 * caption, and speaks the caption through SpeakManager using the shared companion guideData. The
 * next button moves currentPageIndex from 0 to 3, and that index picks the indicator dot, the
 * Lottie asset folder and the caption. Page 1 can play a bundled video. Page 2 may ask for a grade
 * and textbook edition fetched from the server and uploaded back. On the last page the guide
 * controls are hidden and a bottom button appears that opens the main screen. initAnimations must
 * run before initView, because initView ends by starting animatorSet.
 */
package com.lantara.aixizhi.business.welcome

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import com.airbnb.lottie.LottieAnimationView
import com.lantara.aixizhi.R
import com.lantara.aixizhi.app.XizhiApplication
import com.lantara.aixizhi.view.guide.GuideSelectGradeView
import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.bean.grade.GradeBean
import com.lantara.xizhi_common.bean.material.BookResultBean
import com.lantara.xizhi_common.bean.splash.GuideData
import com.lantara.xizhi_common.bean.user.UserEditionBean
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.media.callback.VoicePlayStateCallback
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_common.utils.UserManager
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.utils.ktx.visible
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData
import com.lorvora.xizhi_wrongquestion.common.net.WrongQuestionHttpServiceManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class GuideActivity : BaseActivity(), GuideSelectGradeView.IGuideSelectGradeListener {
    /**
     * animatorSet holds the per-page entrance animations and is restarted on every page;
     * animatorSet2 plays only once, for the final page.
     */
    private lateinit var animatorSet: AnimatorSet
    private lateinit var animatorSet2: AnimatorSet
    /**
     * Ranges over 0..3 and indexes the four indicator dots, so it must never pass 3.
     */
    private var currentPageIndex = 0
    /**
     * Stays -1 and null until onSelectGrade fills them; page 2 checks both before uploading.
     */
    private var mGradeId: Int = -1
    private var mEditionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.xizhi_app_layout_activity_guide)

        initAnimations()
        initView()
    }

    private fun initAnimations() {
        animatorSet = AnimatorSet()
        animatorSet2 = AnimatorSet()
        // All six animators start together, but the icon and caption interpolators hold them at
        // their start values first, so the pieces appear in turn.
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.guide_animation_view),
                View.ALPHA,
                0f,
                1f
            ).apply {
                duration = 500
            },
            ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.guide_animation_view),
                View.TRANSLATION_Y,
                DensityUtil.dp2px(10f).toFloat(),
                0f
            ).apply {
                duration = 500
            },
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.guide_xiaoxi_icon), View.ALPHA, 0f, 1f).apply {
                duration = 1000
                // Maps fraction 0..0.7 to 0 and then rises linearly, for example 0.85 gives 0.5
                // and 1 gives 1. Over 1000 ms the icon stays hidden for 700 ms and then fades in
                // over the last 300 ms.
                interpolator = TimeInterpolator {
                    when {
                        it >= 1f -> it
                        it > 0.7f && it < 1f -> 3.33f * (it - 0.7f)
                        else -> 0f
                    }
                }
            },
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.guide_xiaoxi_icon), View.TRANSLATION_Y, DensityUtil.dp2px(10f).toFloat(), 0f).apply {
                duration = 1000
                interpolator = TimeInterpolator {
                    when {
                        it >= 1f -> it
                        it > 0.7f && it < 1f -> 3.33f * (it - 0.7f)
                        else -> 0f
                    }
                }
            },
            ObjectAnimator.ofFloat(findViewById<TextView>(R.id.guide_text), View.SCALE_X, 0f, 1f).apply {
                duration = 1300
                // Holds for 0.769 of 1300 ms, about 1000 ms, and then scales the caption up over
                // the last 300 ms. 4.3 × 0.231 is about 0.993, and the it >= 1 branch makes the
                // end value exactly 1.
                interpolator = TimeInterpolator {
                    when {
                        it >= 1f -> it
                        it > 0.769f && it < 1f -> 4.3f * (it - 0.769f)
                        else -> 0f
                    }
                }
            },
            ObjectAnimator.ofFloat(findViewById<TextView>(R.id.guide_text), View.SCALE_Y, 0f, 1f).apply {
                duration = 1300
                interpolator = TimeInterpolator {
                    when {
                        it >= 1f -> it
                        it > 0.769f && it < 1f -> 4.3f * (it - 0.769f)
                        else -> 0f
                    }
                }
            }
        )
        // Fades in tip_text over 800 ms first. Then bottom_iv slides up 10 dp and fades in
        // together with it over another 800 ms.
        animatorSet2.play(
            ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.bottom_iv),
                View.TRANSLATION_Y,
                DensityUtil.dp2px(10f).toFloat(),
                0f
            ).apply {
                duration = 800
            }
        ).with(
            ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.bottom_iv),
                View.ALPHA,
                0f,
                1f
            ).apply {
                duration = 800
            }
        ).after(
            ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.tip_text),
                View.ALPHA,
                0f,
                1f
            ).apply {
                duration = 800
            }
        )
    }

    private fun initView() {
        // A zero pivot makes the caption grow from its top-left corner instead of from its centre.
        findViewById<TextView>(R.id.guide_text).pivotX = 0f
        findViewById<TextView>(R.id.guide_text).pivotY = 0f
        findViewById<LinearLayout>(R.id.guide_indicator_container).run {
            // Creates four dots, one for each page index 0..3.
            for (i in 0..3) {
                addView(createIndicatorView())
            }
        }
        updateIndicatorColor()

        findViewById<TextView>(R.id.guide_next_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignores taps while the entrance animation runs, so a page cannot be skipped
                // before its content has appeared.
                if(animatorSet.isRunning){
                    return
                }
                onNextClick()
            }

        })
        // Does the same as the first next tap on page 1, but leaves the Lottie view's alpha as it
        // is.
        findViewById<ImageView>(R.id.play_btn).setOnClickListener {
            findViewById<TextView>(R.id.guide_next_tv).text = "NEXT"
            findViewById<ImageView>(R.id.play_btn).gone()
            findViewById<VideoView>(R.id.videoview).visible()
            findViewById<VideoView>(R.id.videoview).start()
            SpeakManager.pause()
        }
        // Both this button and the top-right one leave the guide for the main screen and finish
        // this activity, so back does not return here.
        findViewById<TextView>(R.id.bottom_iv).setOnClickListener {
            XizhiApplication.INSTANCE.launchMain()
            finish()
        }
        findViewById<TextView>(R.id.guide_top_right_tv).setOnClickListener {
            XizhiApplication.INSTANCE.launchMain()
            finish()
        }
        initVideoView()
        startAnimation()
        // Uses the same condition as page 2: users with organization_type 0 or 1, or with an
        // edition already set, may skip the guide.
        findViewById<TextView>(R.id.guide_top_right_tv).visibility =
            if (UserManager.getUser()?.organization_type == 0
                || UserManager.getUser()?.organization_type == 1
                || !TextUtils.isEmpty(UserManager.getUser()?.edition_id)
            ) View.VISIBLE else View.GONE
    }

    private fun initVideoView() {
        // Builds an android.resource URI so VideoView plays the raw resource bundled in the app.
        findViewById<VideoView>(R.id.videoview).setVideoPath("android.resource://$packageName/${R.raw.test_net_nore}")
    }


    /**
     * Every branch except the early returns falls through to the shared advance below.
     */
    private fun onNextClick() {
        when (currentPageIndex) {
            // Shows the play button for page 1 before advancing, so page 1 opens with that button
            // visible.
            0 -> {
                findViewById<ImageView>(R.id.play_btn).visible()
                findViewById<TextView>(R.id.guide_next_tv).text = "PLAY"
            }
            1 -> {
                // While the play button shows, the first tap plays the video and returns without
                // advancing. The next tap finds the button gone, hides the video and advances.
                if (findViewById<ImageView>(R.id.play_btn).visibility == View.VISIBLE) {
                    SpeakManager.pause()
                    findViewById<TextView>(R.id.guide_next_tv).text = "NEXT"
                    findViewById<ImageView>(R.id.play_btn).gone()
                    findViewById<VideoView>(R.id.videoview).visible()
                    findViewById<LottieAnimationView>(R.id.guide_animation_view).alpha = 0f
                    findViewById<VideoView>(R.id.videoview).start()
                    return
                } else {
                    findViewById<VideoView>(R.id.videoview).gone()
                }
            }
            2 -> {
                // Users who already qualify skip grade selection. All others must have picked both
                // a grade and an edition before they can advance.
                if (UserManager.getUser()?.organization_type == 0
                    || UserManager.getUser()?.organization_type == 1
                    || !TextUtils.isEmpty(UserManager.getUser()?.edition_id)
                ) {

                } else {
                    if (mGradeId < 0 || TextUtils.isEmpty(mEditionId)) {
                        ToastUtil.shortToast(this, "请先选择你的年级和教材版本")
                        return
                    }
                    // The upload is fired and the page advances at once; the result only shows a
                    // toast, and a failed upload does not block the guide.
                    uploadSubjectEdition()
                    findViewById<LottieAnimationView>(R.id.guide_animation_view).visibility = View.VISIBLE
                    findViewById<GuideSelectGradeView>(R.id.guide_actvity_select_grade).visibility = View.GONE
                }
            }
            // The last page hides the guide controls and starts the closing animation. It returns
            // so that the index stays at 3.
            3 -> {
                findViewById<ImageView>(R.id.guide_xiaoxi_icon).gone()
                findViewById<TextView>(R.id.guide_text).gone()
                findViewById<TextView>(R.id.guide_next_tv).gone()
                findViewById<LinearLayout>(R.id.guide_indicator_container).gone()
                animatorSet2.start()
                return
            }
        }

        currentPageIndex++
        updateIndicatorColor()
        startAnimation()
        // The selector is shown only for organization_type -1 with no edition. Any other case on
        // page 2 keeps the Lottie view and hides the selector.
        if (currentPageIndex == 2 &&  UserManager.getUser()?.organization_type == -1
            && TextUtils.isEmpty(UserManager.getUser()?.edition_id)) {
            findViewById<LottieAnimationView>(R.id.guide_animation_view).visibility = View.INVISIBLE
            findViewById<GuideSelectGradeView>(R.id.guide_actvity_select_grade).visibility = View.VISIBLE
            getSubjectEdition()
        }else if(currentPageIndex == 2){
            findViewById<LottieAnimationView>(R.id.guide_animation_view).visibility = View.VISIBLE
            findViewById<GuideSelectGradeView>(R.id.guide_actvity_select_grade).visibility = View.GONE
        }
    }

    /**
     * Loads grade and edition data on the IO scheduler and delivers it to the selector on the main
     * thread, passing this activity along with it. Errors only show the server message.
     */
    private fun getSubjectEdition() {
        val observer: BaseObserver<ResultData<ArrayList<GradeBean>>> =
            object : BaseObserver<ResultData<ArrayList<GradeBean>>>() {
                override fun onSubscribe(d: Disposable) {
                    // Registers the subscription through BaseActivity's addDisposable.
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@GuideActivity, errorData.msg)
                }

                override fun onNext(t: ResultData<ArrayList<GradeBean>>) {
                    findViewById<GuideSelectGradeView>(R.id.guide_actvity_select_grade).setData(t.data,this@GuideActivity)

                }

            }
        WrongQuestionHttpServiceManager.mWrongQuestionService.subjectEdition().subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(observer)
    }

    /**
     * Sends the grade id as a string together with the edition id. The success toast appears only
     * when the response code is 200.
     */
    private fun uploadSubjectEdition() {
        val observer: BaseObserver<ResultData<BookResultBean>> =
            object : BaseObserver<ResultData<BookResultBean>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@GuideActivity, errorData.msg)
                }

                override fun onNext(t: ResultData<BookResultBean>) {
                    if (t.code == 200) {
                        ToastUtil.shortToast(
                            this@GuideActivity,
                            "上传教材信息成功！"
                        )
                    }
                }

            }
        WrongQuestionHttpServiceManager.mWrongQuestionService.uploadEditions(
            UserEditionBean(
                mGradeId.toString(),
                mEditionId
            )
        )
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Tints only the current dot. Earlier dots are never reset, so every dot up to the current
     * page stays coloured.
     */
    private fun updateIndicatorColor() {
        findViewById<LinearLayout>(R.id.guide_indicator_container).getChildAt(currentPageIndex).run {
            backgroundTintList = ResourceUtils.getColor(R.color.colorPrimary).let {
                ColorStateList.valueOf(it)
            }
        }

        // Page index 0 maps to the folder guide_page_anim_1, so the assets are numbered from 1
        // through 4.
        findViewById<LottieAnimationView>(R.id.guide_animation_view).setImageAssetsFolder("guide_page_anim_${currentPageIndex + 1}/images")
        findViewById<LottieAnimationView>(R.id.guide_animation_view).setAnimation("guide_page_anim_${currentPageIndex + 1}/anim.json")

    }

    /**
     * Sets the animated views to transparent and zero scale before starting, so each new page
     * begins hidden and then animates in.
     */
    private fun startAnimation() {
        findViewById<LottieAnimationView>(R.id.guide_animation_view).alpha = 0f
        findViewById<ImageView>(R.id.guide_xiaoxi_icon).alpha = 0f
        findViewById<TextView>(R.id.guide_text).scaleX = 0f
        findViewById<TextView>(R.id.guide_text).scaleY = 0f
        // Index 3 uses summary_demo through the else branch. If guideData is null, both text and
        // value are null.
        val text = when (currentPageIndex) {
            0 -> guideData?.topic_demo?.text
            1 -> guideData?.course_demo?.text
            2 -> guideData?.homework_demo?.text
            else -> guideData?.summary_demo?.text
        }
        val value = when (currentPageIndex) {
            0 -> guideData?.topic_demo?.voice_ms
            1 -> guideData?.course_demo?.voice_ms
            2 -> guideData?.homework_demo?.voice_ms
            else -> guideData?.summary_demo?.voice_ms
        }
        // The caption is set right after start. Because its scale interpolator holds at 0 for
        // about a second, the text change is not seen mid-animation.
        animatorSet.start()
        findViewById<TextView>(R.id.guide_text).text = text
        SpeakManager.play(text, value, null, object : VoicePlayStateCallback {
            override fun onCancel(mediaPlayer: MediaPlayer?) {
            }

            override fun onComplete(mediaPlayer: MediaPlayer?) {
            }

            override fun onError(mediaPlayer: MediaPlayer?) {
            }

            override fun onPrepared(mediaPlayer: MediaPlayer?) {
            }

        })
    }

    /**
     * Each dot is a 5 dp square with a 12 dp start margin, tinted light grey until
     * updateIndicatorColor marks it.
     */
    private fun createIndicatorView(): View {
        val view = View(this)
        val w = DensityUtil.dp2px(5f)
        view.layoutParams = LinearLayout.LayoutParams(w, w).apply {
            marginStart = DensityUtil.dp2px(12f)
        }
        view.setBackgroundResource(R.drawable.xizhi_app_shape_activity_guide_dot_bg)
        view.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ffdee1e8"))
        return view
    }

    companion object {

        /**
         * Static state shared across instances. Callers must set it before start(), or the pages
         * show no caption.
         */
        var guideData: GuideData? = null

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
        }
    }

    /**
     * Stops the spoken caption when the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        SpeakManager.pause()
    }

    /**
     * Expects value[0] to be an Int grade id and value[1] a String edition id. Any other types
     * throw ClassCastException.
     */
    override fun onSelectGrade(value: Array<Any>) {
        mGradeId = value[0] as Int
        mEditionId = value[1] as String
    }
}
