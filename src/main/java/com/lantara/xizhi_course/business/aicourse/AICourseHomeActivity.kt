/*
 * Shows an AI course as a series of stage fragments on one screen, driven by a stage list fetched
 * for the course id in the launching Intent. onCreate reads the id, wires the stage toolbar and
 * calls loadData. The result replaces mCourseStages and goes to formatCurrentStage, which builds
 * one fragment per known stage type into mCourseFragmentMap and picks the current stage.
 * switchFragment then shows a fragment, sometimes after a transition popup, and keeps the
 * toolbar's selection flags in step. EventBus events on the main thread either reload the list or
 * jump to a stage by position, and the registration made in onCreate is undone in onDestroy.
 */
package com.lantara.xizhi_course.business.aicourse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity

import com.lantara.xizhi_common.base.BaseActivity
import com.lantara.xizhi_common.base.BaseFragment
import com.lantara.xizhi_common.bean.aicourse.AICourseStageResponseBean
import com.lantara.xizhi_common.defs.AICourseToolbarStatus
import com.lantara.xizhi_common.media.SpeakManager
import com.lantara.xizhi_common.net.CommonHttpServiceManager
import com.lantara.xizhi_common.utils.ToastUtil
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.business.aicourse.aicoursegoal.AICourseGoalFragment
import com.lantara.xizhi_course.business.aicourse.aicoursequestion.AICourseQuestionFragment
import com.lantara.xizhi_course.business.aicourse.aicoursesummary.AICourseSummaryFragment
import com.lantara.xizhi_course.business.aicourse.aiknowledgecarding.AIKnowledgeCardingFragment
import com.lantara.xizhi_course.business.aicourse.aiquestionbreackthrough.AIQuestionBreakThroughFragment
import com.lantara.xizhi_course.event.AICourseSwitchFragmentEvent
import com.lantara.xizhi_course.listeners.AICourseStageAnimatorListener
import com.lantara.xizhi_course.view.aicoursetoolbar.IAICourseToolbarClickCallback
import com.lantara.xizhi_course.view.aicoursetoolbar.XizhiAICourseToolbar
import com.lantara.xizhi_course.view.popupwindows.AICourseStageTransitionAnimatorPopupWindow
import com.lorvora.xizhi_net.base.BaseObserver
import com.lorvora.xizhi_net.dto.ErrorData
import com.lorvora.xizhi_net.dto.ResultData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ai course 首页
 */
class AICourseHomeActivity : BaseActivity() {

    private val mEvent by lazy {
        EventBus.getDefault()
    }

    /**
     * Fragments keyed by stage type string, emptied and rebuilt on every successful load;
     * switchFragment looks a type up here, and a type with no entry makes it replace nothing.
     */
    private val mCourseFragmentMap = LinkedHashMap<String, BaseFragment>()

    /**
     * Reassigned to the server's list on each load; the toolbar is handed this same list, and
     * isSelected flags are changed on its items in place.
     */
    private var mCourseStages = arrayListOf<AICourseStageResponseBean>()
    private var mCurrentStageType: String? = null
    private var mCurrentStage: AICourseStageResponseBean? = null
    /**
     * Position in mCourseStages of the current stage, passed to the transition popup; it starts at
     * 0 and keeps its old value when no stage qualifies.
     */
    private var mCurrentStageIndex: Int = 0

    private var mAICourseId: String? = null
    private var mAICourseStageTransitionAnimPop: AICourseStageTransitionAnimatorPopupWindow? = null

    companion object {
        const val EXTRA_DATA_TYPE_AICOURSE_ID = "TYPE_AICOURSE_ID"

        /**
         * A null or empty courseId reaches loadData, which then sends no request, so the screen
         * shows no stage.
         */
        fun newInstance(context: Context?, courseId: String?) =
            Intent(context, AICourseHomeActivity::class.java).apply {
                putExtra(EXTRA_DATA_TYPE_AICOURSE_ID, courseId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xizhi_course_activity_ai_course_home)
        mEvent.register(this)
        mAICourseId = intent.getStringExtra(EXTRA_DATA_TYPE_AICOURSE_ID)
        findViewById<XizhiAICourseToolbar>(R.id.aicourse_home_activity_toolbar).apply {
            setToolbarClickCallback(object : IAICourseToolbarClickCallback {
                override fun onClickQuitCourse() {
                    onBackPressed()
                }

                // While the current stage is warming_up or test, every pick is refused, even the
                // same stage; otherwise a stage whose list entry has status lock is refused, and
                // any other pick switches without animation.
                override fun onClickSelectCourseStage(stageBean: AICourseStageResponseBean) {
                    /* 用户自己之能选择已经完成的、和当前环节；不可选择即将开始和未开始 */
                    if (mCurrentStageType.equals("warming_up") || mCurrentStageType.equals(
                            "test"
                        )
                    ) {
                        ToastUtil.shortToast(this@AICourseHomeActivity, "请先完成当前环节的学习哦！")
                    } else {
                        // If no stage in the list has the picked type, result is null, the lock
                        // check does not stop it, and the switch goes ahead.
                        val result = mCourseStages.find {
                            it.type == stageBean.type
                        }
                        if (result?.status == AICourseToolbarStatus.lock.name) {
                            ToastUtil.shortToast(this@AICourseHomeActivity, "该环节还没有解锁！")
                            return
                        }
                        switchFragment(stageBean.type, false)
                        // Only entries whose type equals the picked one end up selected before the
                        // list is handed back to the toolbar.
                        mCourseStages.forEachIndexed { index, bean ->
                            bean.isSelected = bean.type == stageBean.type
                        }
                        findViewById<XizhiAICourseToolbar>(R.id.aicourse_home_activity_toolbar).setToolbarData(
                            mCourseStages
                        )
                    }
                }
            })
            /* 设置toggle的状态 */
            setToolbarToggle(isToggle = false)
        }
        loadData()

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mEvent != null) {
            // Removing the sticky event of this type keeps a later registration from receiving the
            // last switch request right away.
            mEvent.removeStickyEvent(AICourseSwitchFragmentEvent::class.java)
            mEvent.unregister(this)
        }
        if (mAICourseStageTransitionAnimPop != null) {
            if (mAICourseStageTransitionAnimPop?.isShowing == true) {
                mAICourseStageTransitionAnimPop?.dismiss()
                mAICourseStageTransitionAnimPop = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops speech playback whenever the screen leaves the foreground.
        SpeakManager.pause()
    }

    /**
     * 获取环节数据
     */
    private fun loadData() {
        val aiCourseId = this.mAICourseId
        if (aiCourseId.isNullOrEmpty()) return
        // The request runs on the io scheduler and its result arrives on the main thread; the
        // subscription is passed to addDisposable when it starts.
        CommonHttpServiceManager.mAICourseStageService.getAICourseStageList(aiCourseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ResultData<ArrayList<AICourseStageResponseBean>>>() {
                override fun onError(errorData: ErrorData) {
                    ToastUtil.shortToast(this@AICourseHomeActivity, errorData.msg)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ResultData<ArrayList<AICourseStageResponseBean>>) {
                    // A result that arrives after the activity began finishing is dropped.
                    if (!isFinishing) {
                        mCourseStages.clear()
                        // The fragment map is emptied so formatCurrentStage builds fresh fragments
                        // for the new list.
                        mCourseFragmentMap.clear()
                        mCourseStages = t.data
                        formatCurrentStage()
                    }
                }
            })
    }

    /**
     * 寻找到当前的环节；并且初始化Fragment数据
     */
    private fun formatCurrentStage() {
        // With an empty list no stage is chosen, no fragment is shown and the toolbar is not
        // updated.
        if (mCourseStages.isEmpty()) return
        mCurrentStageType = null
        mCurrentStage = null
        // Only stages with non-empty name, status and type are handled; others get no fragment and
        // keep their isSelected value. A stage with an unlisted type gets no fragment but can
        // still become current.
        mCourseStages.forEachIndexed { index, stageBean ->
            if (!stageBean.name.isNullOrEmpty() && !stageBean.status.isNullOrEmpty() && !stageBean.type.isNullOrEmpty()) {
                // warming_up and test both use the question fragment, told apart by its first
                // argument, 0 or 1, and given the stage status.
                when (stageBean.type) {
                    /* 知识对话环节 */
                    "knowledge_carding" -> mCourseFragmentMap["knowledge_carding"] =
                        AIKnowledgeCardingFragment.newInstance(
                            mAICourseId ?: ""
                        )
                    /* 热身环节 */
                    "warming_up" -> mCourseFragmentMap["warming_up"] =
                        AICourseQuestionFragment.newInstance(
                            0,
                            mAICourseId,
                            stageBean.status
                        )
                    /* 答疑环节 */
                    "lesson" -> mCourseFragmentMap["lesson"] =
                        AIQuestionBreakThroughFragment.newInstance(
                            mAICourseId ?: ""
                        )
                    /* 深度测试环节 */
                    "test" -> mCourseFragmentMap["test"] =
                        AICourseQuestionFragment.newInstance(
                            1,
                            mAICourseId,
                            stageBean.status
                        )
                    /* 课程目标 */
                    "course_target" -> mCourseFragmentMap["course_target"] =
                        AICourseGoalFragment.newInstance(
                            mAICourseId ?: ""
                        )
                    /* 总结环节 */
                    "report" -> mCourseFragmentMap["report"] =
                        AICourseSummaryFragment.newInstance(
                            mAICourseId ?: ""
                        )
                }

                // Each unlock or processing stage overwrites the current one, so the last one
                // wins: with statuses finished, processing, unlock the current index becomes 2,
                // yet entries 1 and 2 both have isSelected true.
                if (TextUtils.equals(stageBean.status, AICourseToolbarStatus.unlock.name) || TextUtils.equals(
                        stageBean.status,
                        AICourseToolbarStatus.processing.name
                    )
                ) {
                    mCurrentStageType = stageBean.type
                    mCurrentStageIndex = index
                    stageBean.isSelected = true
                    mCurrentStage = stageBean
                } else {
                    stageBean.isSelected = false
                }
            }
        }
        /* 课程已经学习完成 */
        if (mCurrentStageType == null) {
            // When no stage is unlock or processing, the last stage that is not lock becomes
            // current: finished, finished, lock gives index 1. If every stage is lock, the current
            // stage and type stay null.
            mCurrentStage = mCourseStages.findLast { stage ->
                stage.status != AICourseToolbarStatus.lock.name
            }
            mCurrentStageType = mCurrentStage?.type
            // The index is found again by type, so with repeated types the last match wins.
            mCourseStages.forEachIndexed { index, stage ->
                if (stage.type == mCurrentStage?.type) {
                    mCurrentStageIndex = index
                }
            }
        }
        // The switch after a load is the only one that asks for the transition animation.
        switchFragment(mCurrentStageType, true)
        /* 设置toolbar的数据 */
        findViewById<XizhiAICourseToolbar>(R.id.aicourse_home_activity_toolbar).setToolbarData(
            mCourseStages
        )
    }

    /**
     * 切换Fragment
     * @param isPlayAnim 切换过程中是否需要加载过度动画
     */
    fun switchFragment(stageTag: String?, isPlayAnim: Boolean) {
        if (isFinishing) return
        // The animation is skipped when the current stage's status is finished; a null current
        // stage has no status and so still animates. The check uses mCurrentStage, not the stage
        // being shown.
        if (isPlayAnim && mCurrentStage?.status != AICourseToolbarStatus.finished.name) {
            mAICourseStageTransitionAnimPop = AICourseStageTransitionAnimatorPopupWindow(
                this@AICourseHomeActivity,
                mCurrentStageIndex,
                object : AICourseStageAnimatorListener {
                    override fun onAnimatorEnd() {
                        // The callback can arrive after the activity began finishing, so it does
                        // nothing then.
                        if (isFinishing) return
                        try {
                            val fragment = mCourseFragmentMap[stageTag]
                            val transaction =
                                supportFragmentManager.beginTransaction()
                            // With no fragment for the tag an empty transaction is committed and
                            // the container keeps its content.
                            if (fragment != null) transaction.replace(
                                R.id.aicourse_home_activity_main_box,
                                fragment
                            )
                            // commit throws an IllegalStateException once state has been saved;
                            // that is caught here and the user gets a toast.
                            transaction.commit()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtil.shortToast(this@AICourseHomeActivity, "数据错误，请退出页面重试~")
                        }

                    }
                })
            // The popup is anchored to the window's decor view at the bottom centre; the fragment
            // changes only when its animation ends.
            mAICourseStageTransitionAnimPop?.showAtLocation(window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        } else {
            val fragment = mCourseFragmentMap[stageTag]
            val transaction =
                supportFragmentManager.beginTransaction()
            if (fragment != null) transaction.replace(
                R.id.aicourse_home_activity_main_box,
                fragment
            )
            // commitAllowingStateLoss does not throw after state has been saved, so this branch
            // needs no try block.
            transaction.commitAllowingStateLoss()
            // Only this branch marks the shown stage selected and refreshes the toolbar; the
            // animated branch leaves the flags as formatCurrentStage set them.
            mCourseStages.forEachIndexed { index, bean ->
                bean.isSelected = bean.type == stageTag
            }
            findViewById<XizhiAICourseToolbar>(R.id.aicourse_home_activity_toolbar).setToolbarData(
                mCourseStages
            )
        }

    }

    fun getAICourseId(): String? {
        return mAICourseId
    }

    fun getToolbarStageList(): ArrayList<AICourseStageResponseBean> {
        // Callers get the same list instance the activity and toolbar use, not a copy.
        return mCourseStages
    }

    /**
     * 指定环节是否已经学习完成？
     */
    fun isStageFinished(stageIndex: Int): Boolean {
        // The index must be within 0 until the list size; before any load the list is empty and
        // any index throws.
        return mCourseStages[stageIndex].status == AICourseToolbarStatus.finished.name
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchTabEvent(event: AICourseSwitchFragmentEvent) {
        // A true refresh flag reloads the stages and ignores curIndex.
        if (event.refresh == true) {
            loadData()
        } else {
            // Positions map to fixed types, not to the order of mCourseStages; course_target has
            // no position, and any other value, including null, reloads.
            when (event.curIndex) {
                0 -> switchFragment("knowledge_carding", false)
                1 -> switchFragment("warming_up", false)
                2 -> switchFragment("lesson", false)
                3 -> switchFragment("test", false)
                4 -> switchFragment("report", false)
                else -> loadData()
            }
        }
    }

}
