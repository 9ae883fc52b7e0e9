/*
 * A RecyclerView for an options list: setData installs everything from an OptionData, and the
 * other methods forward to its adapter, so setData must come first.
 */
package com.lantara.xizhi_common.views.options

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class OptionView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Both shorter constructors chain here, so every instance has overscroll effects off.
        this.overScrollMode = OVER_SCROLL_NEVER
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setData(data: OptionData) {
        this.adapter = data.getAdapter()
        this.layoutManager = data.getLayoutManager()
        // Added once only, so a later setData keeps the first padding instead of stacking offsets.
        if (itemDecorationCount == 0) {
            this.addItemDecoration(data.getItemDecoration())
        }
    }

    fun showResult() {
        (this.adapter as OptionBaseAdapter?)?.let {
            it.showResult()
        }
    }

    fun onlyShowResult(answer: Int, isRight: Boolean) {
        (this.adapter as OptionBaseAdapter?)?.let {
            it.setOnlyResult(answer, isRight)
        }

    }

    fun chkUserAnswer() {
        (this.adapter as OptionBaseAdapter?)?.let {
            it.chkUserAnswer()
        }

    }


    /**
     * Unlike the three methods above, this and getResult cast without a null check and throw if
     * setData was never called.
     */
    fun setType(type: OptionData.OptionViewType) {
        (this.adapter as OptionBaseAdapter).setType(type)
    }


    fun getResult(): ArrayList<Int> {
        return (this.adapter as OptionBaseAdapter).getResult()
    }


}
