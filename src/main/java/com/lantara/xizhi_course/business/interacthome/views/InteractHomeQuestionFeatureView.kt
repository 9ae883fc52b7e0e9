/*
 * Shows one question feature as a coloured type tag followed by LaTeX-capable value text. init
 * inflates the layout. setQuestionFeatureData then chooses the tag's text, background and text
 * colour from a type code, or hides the container for an unrecognised code. In every case it ends
 * by writing the value text.
 */
package com.lantara.xizhi_course.business.interacthome.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lantara.xizhi_common.views.XizhiLateXTextView
import com.lantara.xizhi_course.R

class InteractHomeQuestionFeatureView(
    private val context: Context,
    attr: AttributeSet? = null
) :
    LinearLayout(context, attr) {

    /**
     * These are the type codes setQuestionFeatureData recognises. Any other value, including null,
     * hides the container instead of styling the tag.
     */
    companion object {
        //题目特征类型，已知
        const val QUESTION_FEATURE_KNOWED = 0

        //题目特征类型，解法
        const val QUESTION_FEATURE_SOLVE = 1
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_course_view_layout_interact_question_feature_view, this, true)
    }

    /**
     * type is nullable, and null matches neither constant, so it falls through to the hiding
     * branch.
     */
    fun setQuestionFeatureData(type: Int?, text: String?) {
        when (type) {
            QUESTION_FEATURE_KNOWED -> {
                // String, background and colour are set together so each type has its own look.
                // Type 0 uses the tag1 shape with the xizhi_FFC342 colour.
                findViewById<TextView>(R.id.interact_question_feature_view_type_tv).text =
                    context.getString(R.string.xizhi_interact_home_question_thoughts_know)
                findViewById<TextView>(R.id.interact_question_feature_view_type_tv).background =
                    context.getDrawable(R.drawable.xizhi_course_shape_interact_home_question_complete_tag1)
                findViewById<TextView>(R.id.interact_question_feature_view_type_tv).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.xizhi_FFC342
                    )
                )
            }

            QUESTION_FEATURE_SOLVE -> {
                // Type 1 uses the tag2 shape with the xizhi_57CAC6 colour.
                findViewById<TextView>(R.id.interact_question_feature_view_type_tv).text =
                    context.getString(R.string.xizhi_interact_home_question_thoughts_solve)
                findViewById<TextView>(R.id.interact_question_feature_view_type_tv).background =
                    context.getDrawable(R.drawable.xizhi_course_shape_interact_home_question_complete_tag2)
                findViewById<TextView>(R.id.interact_question_feature_view_type_tv).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.xizhi_57CAC6
                    )
                )
            }

            else -> {
                // Neither styling branch sets this container back to VISIBLE. So if the view is
                // reused, it stays hidden after an earlier unrecognised type.
                findViewById<LinearLayout>(R.id.interact_question_feature_view_container_ll).visibility =
                    GONE
            }
        }

        // This runs after every branch, so the value text is written even when the container has
        // just been hidden.
        findViewById<XizhiLateXTextView>(R.id.interact_question_feature_view_value_tv).setText(text)
    }
}
