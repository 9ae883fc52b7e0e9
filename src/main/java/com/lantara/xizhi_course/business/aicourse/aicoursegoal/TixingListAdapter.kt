/*
 * Fills each row of ai_course_1_tixingqingdan_item from the LessonKaodianSimpleList at its
 * position: a 1-based number, the item's names rendered by a LaTeXView, and a TextView shown only
 * when error_question_image_list has entries. Tapping that TextView hands the list to the
 * mOnWrongQuestionClick callback supplied by the owner.
 */
package com.lantara.xizhi_course.business.aicourse.aicoursegoal

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.aicourse.LessonKaodianSimpleList
import com.lantara.xizhi_ui_lib.recyclerview.BaseAdapter
import com.lantara.xizhi_ui_lib.recyclerview.SimpleViewHolder

class TixingListAdapter(
    private var mOnWrongQuestionClick: (List<String>?) -> Unit
): BaseAdapter<LessonKaodianSimpleList>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.ai_course_1_tixingqingdan_item,
            parent, false
        )
        return SimpleViewHolder(inflate)
    }

    override fun onBindViewHolderPlus(viewHolder: RecyclerView.ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            val index = findViewById<TextView>(R.id.ai_course_1_tixing_qingdan_index_tv)
            // The number is 1-based, so position 0 shows "1".
            index.text = "${position + 1}"

            val data = getDataAt(position)
            this.findViewById<LaTeXView>(R.id.ai_course_1_tixing_qingdan_title_tv)
                .setLatex(data.names)

            // A null list and an empty list both count as empty here.
            findViewById<TextView>(R.id.ai_course_1_tixing_qingdan_guanlian_cuoti_tv)
                .isVisible(!data.error_question_image_list.isNullOrEmpty())

            // The listener is replaced on every bind, so a recycled row reports the list of the
            // item it was last bound to.
            findViewById<TextView>(R.id.ai_course_1_tixing_qingdan_guanlian_cuoti_tv)
                .setOnClickListener {
                    mOnWrongQuestionClick(data.error_question_image_list)
                }
        }

    }
}
