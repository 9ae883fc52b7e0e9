/*
 * Inflates a status panel and fills it with a score, its titles and two counts. Tapping the
 * perfect-count title opens XizhiPlanRankDialogFragment through the given activity's fragment
 * manager. setData must be called before that tap has any effect, because it installs the
 * listener.
 */
package com.lantara.xizhi_course.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lantara.xizhi_common.utils.NumberUtil
import com.lantara.xizhi_common.views.dialog.XizhiPlanRankDialogFragment
import com.lantara.xizhi_course.R

/**
 * @Description:状态信息
 */
class XizhiInteractChapterView(context: Context, attr: AttributeSet) :
    LinearLayout(context, attr) {

    /**
     * Used only for string lookups; it holds the same context passed to the view.
     */
    private var mContext: Context = context

    init {
        LayoutInflater.from(context)
            .inflate(
                R.layout.xizhi_course_layout_view_interact_chapter,
                this,
                true
            )
    }

    fun setData(
        activity: FragmentActivity,
        gradeId: String?,
        gaokao: Float,
        zhongkao: Float,
        base_num: Int,
        prefect_num: Int
    ) {
        // gradeId "1" selects the zhongkao title, and any other value, null included, selects the
        // gaokao title; both branches set the same score title and show the rounded gaokao value.
        if (TextUtils.equals(gradeId, "1")) {
            findViewById<TextView>(R.id.interact_chapter_gaogao_score_title_tv).setText(
                mContext.getString(R.string.xizhi_course_interact_zhongkao)
            )
            findViewById<TextView>(R.id.interact_chapter_score_title_tv).setText(
                mContext.getString(R.string.xizhi_course_interact_score_1)
            )
            findViewById<TextView>(R.id.interact_chapter_gaokao_score_tv).setText(
                NumberUtil.formatRoundInteger(gaokao).toString()
            )
        } else {
            findViewById<TextView>(R.id.interact_chapter_gaogao_score_title_tv).setText(
                mContext.getString(R.string.xizhi_course_interact_gaokao)
            )
            findViewById<TextView>(R.id.interact_chapter_score_title_tv).setText(
                mContext.getString(R.string.xizhi_course_interact_score_1)
            )
            findViewById<TextView>(R.id.interact_chapter_gaokao_score_tv).setText(
                NumberUtil.formatRoundInteger(gaokao).toString()
            )
        }
        // Counts get an "x" prefix, so base_num 3 shows as "x3".
        findViewById<TextView>(R.id.interact_select_base_num_tv).setText("x" + base_num)
        findViewById<TextView>(R.id.interact_select_prefect_num_tv).setText("x" + prefect_num)
        // Each setData call replaces this listener; the dialog is shown under this view's simple
        // class name as its fragment tag.
        findViewById<TextView>(R.id.interact_select_prefect_num_title).setOnClickListener {
            var dialog = XizhiPlanRankDialogFragment()
            dialog.show(activity.supportFragmentManager, this.javaClass.simpleName)
        }
    }
}
