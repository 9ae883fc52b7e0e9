/*
 * LinearLayout with three view slots that setInfo hands to a caller-supplied action by index 0, 1
 * or 2. The action receives whatever the slot holds, which may be null. Construction reads the
 * XizhiTripleInfoView styled attributes and recycles the TypedArray.
 */
package com.lantara.xizhi_homework.xizhiview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lantara.xizhi_homework.R

@SuppressLint("CustomViewStyleable")
class XizhiTripleInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var mFirstView: View? = null

    private var mSecondView: View? = null

    private var mThirdView: View? = null


    private fun initView() {
        removeAllViews()

    }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.XizhiTripleInfoView)
        LayoutInflater.from(context)
        // Recycling returns the TypedArray to the system, so it must not be read after this call.
        ta.recycle()
    }

    fun setInfo(index: Int, action: (View?) -> Unit) {
        // Out-of-range indices return without calling the action, so the else branch is reached
        // only for 2.
        if (index < 0 || index > 2) {
            return
        }
        action(
                when(index) {
                    0 -> mFirstView
                    1 -> mSecondView
                    else -> mThirdView
                }
        )
    }

    companion object {
        private const val TAG = "XizhiTripleInfoView"
    }
}
