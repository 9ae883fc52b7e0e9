/*
 * Builds a collapsible row of stage tabs from a list of stage beans and forwards taps to an
 * IAICourseToolbarClickCallback. setToolbarData rebuilds the tabs and indexes each one by its
 * stage type in mTabTextMap. resetToolbarData later restyles a single tab through that index. The
 * toggle box, setToolbarToggle and the show_toggle attribute all drive mToggle, which shows or
 * hides the tab box. setToolbarClickCallback must run before any tap, because the back box and
 * every tab read the callback field.
 */
package com.lantara.xizhi_course.view.aicoursetoolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.lantara.xizhi_common.bean.aicourse.AICourseStageResponseBean
import com.lantara.xizhi_course.R
import kotlinx.android.synthetic.main.xizhi_course_aicourse_toolbar.view.*

class XizhiAICourseToolbar @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(mContext, attrs) {

    private var mStages:ArrayList<AICourseStageResponseBean>? = null

    // Keyed by stage type, in list order. A later stage with the same type replaces the earlier
    // entry, so only its tab can be restyled, though both tabs stay on screen.
    private val mTabTextMap:LinkedHashMap<String, XizhiAICourseToolbarTabTextView> = LinkedHashMap()
    private lateinit var mToolbarClickCallback:IAICourseToolbarClickCallback
    private var mToggle:Boolean = true

    init {
        mToggle = true

        LayoutInflater.from(mContext).inflate(R.layout.xizhi_course_aicourse_toolbar, this, true)

        val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.XizhiAICourseToolbar)
        val showToggle = typedArray.getBoolean(R.styleable.XizhiAICourseToolbar_show_toggle, true)
        typedArray.recycle()

        aicourse_toolbar_tab_back_box.setOnClickListener {
            mToolbarClickCallback?.onClickQuitCourse()
        }

        // The show_toggle attribute, which defaults to true, overrides the initial true. The icon
        // is not set here, only by a tap or by setToolbarToggle.
        mToggle = showToggle
        aicourse_toolbar_tab_box.visibility = if (mToggle) VISIBLE else GONE

        aicourse_toolbar_toggle_icon_box.setOnClickListener {
            mToggle = !mToggle
            aicourse_toolbar_tab_box.visibility = if (mToggle) VISIBLE else GONE
            if(mToggle) {
                aicourse_toolbar_toggle_icon.setImageResource(R.drawable.xizhi_topic_src_rotate_triangle_f_180_t_0)
            } else {
                aicourse_toolbar_toggle_icon.setImageResource(R.drawable.xizhi_topic_src_rotate_triangle_f_0_t_180)
            }
        }
    }


    fun setToolbarClickCallback(callback: IAICourseToolbarClickCallback) {
        mToolbarClickCallback = callback
    }

    fun setToolbarData(values:ArrayList<AICourseStageResponseBean>?) {
        // A non-null empty list keeps the current tabs, while null clears them all and adds none.
        if(values != null && values.isEmpty()) {
            return
        }

        mStages = values

        aicourse_toolbar_tab_text_box.removeAllViews()
        mTabTextMap.clear()

        (values?: arrayListOf()).forEach { stageBean ->
            if(stageBean!!.name?.isNotEmpty() == true && stageBean.type?.isNotEmpty() == true && stageBean.status?.isNotEmpty() == true) {
                val tabTextView = XizhiAICourseToolbarTabTextView(mContext)
                tabTextView.setText(stageBean)
                tabTextView.setToolbarTabStatus(
                    stageBean.status,
                    stageBean.isSelected
                )

                stageBean!!.type?.let {
                    mTabTextMap.put(it, tabTextView)
                }

                aicourse_toolbar_tab_text_box.addView(tabTextView)
                tabTextView.setOnClickListener {
                    mToolbarClickCallback?.onClickSelectCourseStage(stageBean!!)
                }
            }
        }
    }

    fun setToolbarToggle(isToggle:Boolean) {

        mToggle = isToggle
        aicourse_toolbar_tab_box.visibility = if (mToggle) VISIBLE else GONE
        if(mToggle) {
            aicourse_toolbar_toggle_icon.setImageResource(R.drawable.xizhi_topic_src_rotate_triangle_f_180_t_0)
        } else {
            aicourse_toolbar_toggle_icon.setImageResource(R.drawable.xizhi_topic_src_rotate_triangle_f_0_t_180)
        }
    }

    fun resetToolbarData(values:AICourseStageResponseBean?) {
        if(mTabTextMap.isEmpty()){
            return
        }

        // This does nothing when the bean or its type is null, or when no tab has that type.
        val key = values?.type
        if(key != null && mTabTextMap.containsKey(key)) {
            val view = mTabTextMap[key]
            view?.setToolbarTabStatus(values?.status, values?.isSelected)
        }
    }
}
