/*
 * Shows one entry of a quiz report: the layout is inflated into this RelativeLayout once at
 * construction, and setData fills it with the entry's circular mugshot and a rank badge chosen by
 * its index.
 */
package com.lantara.xizhi_homework.business.answerresult

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lantara.xizhi_course.bean.ReportQuizItemBean
import com.lantara.xizhi_homework.R

class QuizItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Because attachToRoot is true, inflate returns this view itself, so mView lookups search the
     * inflated children.
     */
    private val mView: View = LayoutInflater.from(context).inflate(
        R.layout.xizhi_hw_layout_item_quiz,
        this,
        true
    )

    fun setData(item: ReportQuizItemBean) {
        // While the mugshot loads the init_pic placeholder shows, and if loading fails the default
        // avatar is shown instead.
        Glide.with(context)
            .load(item.mugshot)
            .error(R.drawable.lantara_main_img_avatar)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.drawable.init_pic)
            .into(mView.findViewById<ImageView>(R.id.xizhi_hw_item_quiz_mugshot))
        val order = mView.findViewById<ImageView>(R.id.xizhi_hw_item_quiz_order)
        // Only indexes 1, 2 and 3 get a badge; any other value, such as 0 or 4, clears the image,
        // so a reused row shows no earlier badge.
        when (item.index) {
            1 -> {
                order.setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.xizhi_hw_icon_answer_report_quiz_1,
                        null
                    )
                )
            }
            2 -> {
                order.setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.xizhi_hw_icon_answer_report_quiz_2,
                        null
                    )
                )
            }
            3 -> {
                order.setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.xizhi_hw_icon_answer_report_quiz_3,
                        null
                    )
                )
            }
            else -> order.setImageDrawable(null)
        }
    }
}
