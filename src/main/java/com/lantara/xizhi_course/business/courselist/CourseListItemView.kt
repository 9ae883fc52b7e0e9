/*
 * Renders one HomeworkCourse as a list card: setData rebuilds one module row per course module,
 * then styles the title, the progress bar or finish time, and the bottom button from the course
 * status, and installs a click handler that opens the course. Lookup maps built once in init turn
 * status codes 0 to 3 into button colour, background and text, and turn stage keys into localized
 * labels. Call showLeftImage before setData, because setData reads the left image's visibility to
 * pick the button style.
 */
package com.lantara.xizhi_course.business.courselist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.Toast
import com.lantara.xizhi_common.utils.ResourceUtils
import com.lantara.xizhi_common.utils.TimeUtil
import com.lantara.xizhi_common.utils.ktx.lastClickTime
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.courselist.HomeworkCourse
import com.lantara.xizhi_course.business.CourseManager
import com.lorvora.xizhi_net.util.NetworkUtil
import kotlinx.android.synthetic.main.xizhi_course_layout_view_course_list_item.view.*
import org.greenrobot.eventbus.EventBus

/**
 * JvmOverloads generates both the code constructor and the XML-inflation constructor.
 */
class CourseListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var mData: HomeworkCourse ?= null
    /**
     * These three maps are keyed by course status 0 to 3, and setData reads the button's text
     * colour, background and label from them.
     */
    private val mButtonTvColorMap: MutableMap<Int, Int> = mutableMapOf()
    private val mButtonBgMap: MutableMap<Int, Int> = mutableMapOf()
    private val mButtonTextMap: MutableMap<Int, Int> = mutableMapOf()
    /**
     * Translates server stage keys such as "analysis" into the localized names shown under the
     * progress bar.
     */
    private val mStageNameMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Holds String? because a stage key missing from mStageNameMap adds null; setData replaces the
     * five init defaults whenever a current module exists.
     */
    private val mProgressLabels: MutableList<String?> = mutableListOf()

    init {
        //初始化按钮相关状态
        mButtonTvColorMap[0] = R.color.xizhi_5584F2
        mButtonTvColorMap[1] = R.color.xizhi_white
        mButtonTvColorMap[2] = R.color.xizhi_white
        mButtonTvColorMap[3] = R.color.xizhi_white
        mButtonBgMap[0] = R.drawable.xizhi_topic_bg_h_5584f2_1_c_20_a
        mButtonBgMap[1] = R.drawable.xizhi_topic_bg_s_5584f2_c_20_a
        mButtonBgMap[2] = R.drawable.xizhi_topic_bg_s_5584f2_c_20_a
        mButtonBgMap[3] = R.drawable.xizhi_topic_bg_s_d0d2db_c_20_a
        mButtonTextMap[0] = R.string.xizhi_topic_start_class
        mButtonTextMap[1] = R.string.xizhi_topic_continue_class
        mButtonTextMap[2] = R.string.xizhi_topic_go_to_review
        mButtonTextMap[3] = R.string.xizhi_topic_already_give_up

        //初始化阶段名字翻译
        mStageNameMap["analysis"] = resources.getString(R.string.xizhi_topic_analysis)
        mStageNameMap["error"] = resources.getString(R.string.xizhi_topic_error)
        mStageNameMap["example"] = resources.getString(R.string.xizhi_topic_example)
        mStageNameMap["exercise"] = resources.getString(R.string.xizhi_topic_exercise)
        mStageNameMap["summary"] = resources.getString(R.string.xizhi_topic_summary)

        //初始化进度条标签
        mProgressLabels.add(resources.getString(R.string.xizhi_topic_analysis))
        mProgressLabels.add(resources.getString(R.string.xizhi_topic_error))
        mProgressLabels.add(resources.getString(R.string.xizhi_topic_example))
        mProgressLabels.add(resources.getString(R.string.xizhi_topic_exercise))
        mProgressLabels.add(resources.getString(R.string.xizhi_topic_summary))

        //设置基本属性
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.xizhi_course_layout_view_course_list_item, this, true)
    }

    /**
     * 更新数据
     */
    fun setData(data: HomeworkCourse) {
        mData = data
        //更新列表
        val homework_course_modules = data.homework_course_modules
        // Cleared first so that rebinding the same view does not stack module rows from an earlier
        // course.
        ll_module_view_container.removeAllViews()
        for (module in homework_course_modules) {
            val moduleView = CourseListItemModuleView(context)
            moduleView.setData(module)
            ll_module_view_container.addView(moduleView)
        }

        //更新外观状态
        tv_title.text = data.name
        val status = data.status
        val isCompleted = status == 1
        // Status 0 and 1 both count as processing here, so both show the progress bar and
        // hide the time, while statuses 2 and 3 show the finish time instead.
        val isProcessing = status < 2
        tv_time.visibility = if (isProcessing) View.GONE else View.VISIBLE
        bar_progress_view.visibility = if (isProcessing) View.VISIBLE else View.GONE

        val currentModule = data.currentModule
        //处于进行中/未开始状态
        if (isProcessing) {
            // Without a current module the bar stays visible but keeps its earlier labels and
            // progress.
            if (currentModule != null) {
                mProgressLabels.clear()
                for (stageName in currentModule.all_stages) {
                    // Labels follow the module's own stage order; for example, stages [analysis,
                    // exercise] give a bar with two labels.
                    mProgressLabels.add(mStageNameMap[stageName])
                }
                bar_progress_view.setLabels(mProgressLabels)
                bar_progress_view.setProgress(currentModule.getModuleProgress())
            }
        } else { //处于已完成/已放弃状态
            // finish_time is in seconds, and multiplying by 1000 gives the milliseconds formatTime
            // expects, e.g. 90 becomes 90000.
            tv_time.text = TimeUtil.formatTime("MM月dd日 HH:mm", data.finish_time * 1000L)
        }
        // Only status 3 (given up) disables the button.
        tv_bottom.isEnabled = status != 3
        // When the left icon is visible, the button always uses the filled blue style; otherwise
        // status picks colour and background, and the !! requires status to be in 0 to 3.
        if (iv_left.visibility == View.VISIBLE) {
            tv_bottom.setTextColor(ResourceUtils.getColor(R.color.xizhi_white))
            tv_bottom.setBackgroundResource(R.drawable.xizhi_topic_bg_s_5584f2_c_20_a)
        } else {
            tv_bottom.setTextColor(ResourceUtils.getColor(mButtonTvColorMap[status]!!))
            tv_bottom.setBackgroundResource(mButtonBgMap[status]?: 0)
        }
        // The label follows status in both styling branches.
        tv_bottom.setText(mButtonTextMap[status]?: 0)

        // Replaces any listener from an earlier setData and captures this call's data.
        setOnClickListener {
            //防止重复点击
            val curClickTime = System.currentTimeMillis()
            // Clicks within 800 ms of the last accepted click are ignored, and lastClickTime only
            // moves forward when a click passes.
            if (curClickTime - lastClickTime > 800 || (this as View) is Checkable) {
                lastClickTime = curClickTime
                if (NetworkUtil.isNetworkConnected(context)) {
                    CourseManager.createOrRecoverCourseThenLaunch(data.id, data.status, data.currentModule?.current_activity, "SI_JIAO_KE")
                    // Posted sticky so subscribers that register later still receive the id of the
                    // course that was opened.
                    EventBus.getDefault().postSticky((CourseItemChangeEvent(data.id)))
                } else {
                    Toast.makeText(context, "网络出现异常，请稍后再试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }



    /**
     * 设置左侧图标
     */
    fun showLeftImage(imgRes: Int, show: Boolean = true) {
        iv_left.setImageResource(imgRes)
        iv_left.visibility = if (show) View.VISIBLE else View.GONE
        (tv_title.layoutParams as MarginLayoutParams).run {
            topMargin = resources.getDimension(R.dimen.xizhi_ui_dp_4).toInt()
            tv_title.layoutParams = this
        }
    }

    /**
     * 去除私教课的外框
     */
    fun dismissCardShadow() {
        // Dropping the background removes the card frame, and the margin and padding below are
        // reset to match.
        card_view.background = null
        (card_view.layoutParams as MarginLayoutParams).run {
            topMargin = resources.getDimension(R.dimen.xizhi_ui_dp_8).toInt()
            card_view.layoutParams = this
        }
        card_view.setPadding(0, 0, 0, 0)
        v_content.setPadding(resources.getDimension(R.dimen.xizhi_ui_dp_6).toInt(),
                0,
                resources.getDimension(R.dimen.xizhi_ui_dp_8).toInt(),
                0)
        v_content.invalidate()
    }


}
