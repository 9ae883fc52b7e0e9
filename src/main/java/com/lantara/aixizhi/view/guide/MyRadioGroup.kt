/*
 * RadioGroup wires up only its direct RadioButton children, so addView walks any other child and
 * gives each RadioButton inside it a listener that calls check(id) when it becomes checked. check
 * finds the button by id among all descendants, so each nested button needs its own id.
 */
package com.lantara.aixizhi.view.guide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * A RadioGroup whose radio buttons may sit inside rows (nested layouts): checking any of them checks
 * it in the group, which unchecks the others and tells the OnCheckedChangeListener.
 */
class MyRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child !is RadioButton) {
            bindNestedRadioButtons(child)
        }
    }

    /**
     * Only buttons already inside the row when it is added are bound.
     */
    private fun bindNestedRadioButtons(view: View) {
        if (view is RadioButton) {
            view.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) {
                    check(button.id)
                }
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                bindNestedRadioButtons(view.getChildAt(i))
            }
        }
    }
}
