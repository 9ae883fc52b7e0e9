package com.lantara.aixizhi.business.study

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.study.bean.HomepageContentTag
import com.lantara.aixizhi.data.TrophyNumberBean
import com.lantara.aixizhi.event.JumpMainTabEvent
import com.lantara.aixizhi.event.TrophyChangeEvent
import com.lantara.aixizhi.net.AppNetManager
import com.lantara.aixizhi.view.dialog.MainTrophyNumberDialog
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_ui_lib.XizhiErrorView

import com.blankj.utilcode.util.ToastUtils
import com.lantara.aixizhi.business.study.bean.HomepageCorpusAndTags
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.xizhi_app_layout_fragment_study.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment with a ViewPager that shows one StudyContentFragment page per homepage tag loaded from
 * the network, and a trophy counter that counts up and vibrates when a sticky TrophyChangeEvent
 * arrives.
 */
class StudyFragment() : BaseFragment() {
    /**
     * Latest trophy counts from a TrophyChangeEvent; null until the first event, and read by both
     * the trophy tap handler and startTropyAnim.
     */
    private var mTrophyNum: TrophyNumberBean? = null
    private var mTrophyNumberDialog: MainTrophyNumberDialog? = null
    private var mVibrator: Vibrator? = null
    /**
     * True while the repeating waveform from startVibrate plays; it stops a second vibration from
     * starting and lets cancelVibrate skip the cancel when nothing is playing.
     */
    private var mVibrating = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.xizhi_app_layout_fragment_study, container, false)
    }

    override fun initView() {
        super.initView()
        // Registering delivers any sticky TrophyChangeEvent or JumpMainTabEvent posted earlier, so
        // the trophy animation or tab switch can run right after the view is set up.
        mEventbus.register(this)
        vp_course.adapter = mAdapter
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild those child fragments' views.
        vp_course.offscreenPageLimit = 3
        vp_course.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                mCurPage = position
                updateCurrentCorpus()
            }
        })

        if (study_fragment_trophy_num_ll != null) {
            // The dialog needs mTrophyNum, which is only set by a TrophyChangeEvent; a tap
            // before any such event does nothing.
            study_fragment_trophy_num_ll.setOnClickListener {
                val trophyNum = mTrophyNum ?: return@setOnClickListener
                mTrophyNumberDialog =
                    MainTrophyNumberDialog(
                        context!!,
                        trophyNum
                    )
                mTrophyNumberDialog?.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sticky events are removed before unregistering so that a later StudyFragment does not
        // replay an old trophy change or tab jump when it registers.
        mEventbus.removeStickyEvent(TrophyChangeEvent::class.java)
        mEventbus.removeStickyEvent(JumpMainTabEvent::class.java)
        mEventbus.unregister(this)
    }

    override fun initData() {
        super.initData()
        getHomepageTarget()
    }

    /**
     * Rebuilds every page from the tag list by clearing and refilling mFragments, mTagIds and
     * mTags in the same order, so index i of each list refers to the same tag. If several tags
     * have default == 1, the last one wins; if none does, page 0 is chosen. For example, tags [a,
     * b(default), c] give three pages, and the pager opens page 1.
     */
    fun updateTags(tags: List<HomepageContentTag>) {
        mFragments.clear()
        mTagIds.clear()
        mTags.clear()
        var defaultIndex = 0
        for (index in 0 until tags.size) {
            mTagIds.add(tags[index].id)
            mTags.add(tags[index].text)
            mFragments.add(
                StudyContentFragment.createInstance(
                    tags[index].id,
                    mStudyContentFragmentHost
                )
            )
            if (tags[index].default == 1) {
                defaultIndex = index
            }
        }
        // The adapter reads mFragments and mTags directly, so it must be notified after they are
        // refilled and before the tab layout is bound.
        mAdapter.notifyDataSetChanged()
        // Binding after the notify lets the tab layout build one tab per page, titled from mTags.
        xizhi_app_fragment_study_tab_layout.setupWithViewPager(vp_course)
        vp_course.currentItem = defaultIndex
    }

    /**
     * Fetches the homepage tags on the IO scheduler and handles the result on the main thread. The
     * subscription is added to mCompositeSubscription; on failure, the error view's retry button
     * calls this method again.
     */
    fun getHomepageTarget() {
        var subscriber = object : BaseObserver<ResultData<HomepageCorpusAndTags>>() {
            override fun onSubscribe(d: Disposable) {
                mCompositeSubscription.add(d)
                showLoading()
                // Hides the error view left by an earlier failed attempt, such as when retrying.
                error_view.visibility = View.GONE
            }

            override fun onNext(t: ResultData<HomepageCorpusAndTags>) {
                updateTags(t.data.tags)
                dismissLoading()
            }

            override fun onError(errorData: ErrorData) {
                ToastUtils.showShort(errorData.msg)
                error_view.visibility = View.VISIBLE
                error_view.setType(XizhiErrorView.TYPE_NET_ERROR)
                error_view.setOnRetryClickListener {
                    getHomepageTarget()
                }
                dismissLoading()
            }
        }
        AppNetManager.mAppService.getHomepageTarget()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /**
     * Host given to each StudyContentFragment; it stores corpus text per tag id and forwards the
     * child's loading-indicator requests to this fragment.
     */
    private val mStudyContentFragmentHost = object : StudyContentFragment.Host {
        override fun updateCorpus(tagId: String, corpus: String) {
            mCorpusMap[tagId] = corpus
            updateCurrentCorpus()
        }

        override fun showLoading() {
            this@StudyFragment.showLoading()
        }

        override fun dismissLoading() {
            this@StudyFragment.dismissLoading()
        }
    }

    private var mCurPage = 0

    /**
     * Corpus text keyed by tag id, filled through the host's updateCorpus.
     */
    private val mCorpusMap = HashMap<String, String>()
    private val mTagIds = ArrayList<String>()
    private fun updateCurrentCorpus() {
    }

    val mFragments = ArrayList<Fragment>()
    val mTags = ArrayList<String>()
    /**
     * Created lazily on first use in initView. It uses childFragmentManager because the pages are
     * nested fragments, and BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach
     * the resumed state.
     */
    private val mAdapter by lazy {
        object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return mTags[position]
            }
        }
    }


    /**
     * Counts the trophy total up from 0 over 400 ms on an accelerating curve, vibrating from the
     * animation's start until it ends or is cancelled. The total is the sum of four counts: 3
     * homework + 2 exercise + 1 wrong question + 4 course gives 10, shown as 0 through 10. Any
     * exception, such as from a null mTrophyNum or missing context, is caught and printed, and
     * then no animation runs.
     */
    private fun startTropyAnim() {
        try {
            val totalNum =
                mTrophyNum!!.homework_num + mTrophyNum!!.exercise_num + mTrophyNum!!.wrongquestion_num + mTrophyNum!!.course_num
            if (study_fragment_trophy_num_title != null) {
                // The minimum width is the text width of the final number at size 18, so the label
                // does not widen as digits are added during the count.
                study_fragment_trophy_num_title.minWidth = DensityUtil.getTextWidth(context!!, totalNum.toString(), 18).toInt()
            }
            val animator = ValueAnimator.ofInt(0, totalNum)
            animator.addUpdateListener {
                // The view may be gone by the time an update fires, so each frame checks it first.
                if (study_fragment_trophy_num_title != null) {
                    study_fragment_trophy_num_title.text = (it.animatedValue as Int).toString()
                }
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    cancelVibrate()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    cancelVibrate()
                }

                override fun onAnimationStart(animation: Animator?) {
                    startVibrate()
                }
            })
            animator.duration = (400)
            animator.interpolator = AccelerateInterpolator()
            animator.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Vibrates only on API 26 and above, where VibrationEffect exists; on older versions nothing
     * happens. The waveform waits 20 ms, then vibrates for 80 ms, and repeat index 0 loops this
     * pattern.
     */
    private fun startVibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (!mVibrating) {
                if (mVibrator!!.hasVibrator()) {
                    mVibrating = true
                    // Repeating waveform until cancelVibrate() is called
                    mVibrator!!.vibrate(VibrationEffect.createWaveform(longArrayOf(20, 80), 0))
                }
            }
        }
    }

    /**
     * Cancels only a vibration this fragment started; when mVibrating is false, nothing is done.
     */
    private fun cancelVibrate() {
        if (mVibrator != null && mVibrating) {
            mVibrator!!.cancel()
            mVibrating = false
        }
    }

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Selects pager page tabPosition in a later main-thread message; the null check skips the
     * switch when the view is gone.
     */
    fun switchChildFragment(tabPosition: Int) {
        mHandler.post {
            if (vp_course != null) {
                vp_course.currentItem = tabPosition
            }
        }
    }

    private fun onAvatarClick() {

    }

    /**
     * Because the subscription is sticky, a trophy change posted before registration is still
     * delivered; each delivery restarts the count from zero.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun changeTrophyNum(event: TrophyChangeEvent) {
        mTrophyNum = event.trophyBean
        startTropyAnim()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun switchTabEvent(event: JumpMainTabEvent) {
        // Only events with type 1 switch pages, and event.tab is used directly as the pager index.
        if (event.type != null && event.type == 1) {
            switchChildFragment(event.tab)
        }
    }

    /**
     * Lazily taken default EventBus, shared by register, unregister and the sticky-event removals.
     */
    private val mEventbus by lazy { EventBus.getDefault() }
}
