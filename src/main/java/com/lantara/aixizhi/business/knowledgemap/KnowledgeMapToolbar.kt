/*
 * Builds a toolbar by inflating its layout straight into this FrameLayout. The constructor reads
 * the initial left icon, left text and right text from XML attributes into two TextViews. Setters
 * later overwrite those same views. The left icon is drawn as the left compound drawable of the
 * left TextView, not as a separate image view.
 */
package com.lantara.aixizhi.business.knowledgemap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.lantara.aixizhi.R

class KnowledgeMapToolbar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_view_knowledge_map_toolbar, this, true)
        // With no attribute set or missing attributes, the reads return null, so the icon and
        // texts are cleared rather than kept from the layout.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.KnowledgeMapToolbar)
        // styleable indices: 0 = left icon, 1 = left text, 2 = right text
        val leftIcon = typedArray.getDrawable(0)
        val leftTv = typedArray.getString(1)
        val rightTv = typedArray.getString(2)
        findViewById<TextView>(R.id.map_toolbar_left_tv).setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null)
        findViewById<TextView>(R.id.map_toolbar_left_tv).text = leftTv
        findViewById<TextView>(R.id.map_toolbar_right_tv).text = rightTv
        // Recycling must stay after the last read from `typedArray`.
        typedArray.recycle()
    }

    fun setLeftIcon(@DrawableRes resId: Int) {
        // This sets only the left drawable and passes null for the other three sides.
        findViewById<TextView>(R.id.map_toolbar_left_tv).setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(resId), null, null, null)
    }

    fun setLeftTv(text: String) {
        findViewById<TextView>(R.id.map_toolbar_left_tv).text = text
    }

    fun setRightTv(text: String) {
        findViewById<TextView>(R.id.map_toolbar_right_tv).text = text
    }

    /**
     * Each call replaces the previous click listener, and `f` runs once per click.
     */
    fun setOnRightTvClickListener(f: () -> Unit) {
        findViewById<TextView>(R.id.map_toolbar_right_tv).setOnClickListener {
            f()
        }
    }
}
