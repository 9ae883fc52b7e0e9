/*
 * Adds no behaviour to LinearLayout; @JvmOverloads supplies the constructor with context and attrs
 * used when the view is inflated from XML.
 */
package com.lantara.aixizhi.view.holidayplan.holidayutil

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Container of a holiday day's quick works; HolidayTaskQuickWorkType names the work types the server sends.
 */
class HolidayTaskQuickWorkContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class HolidayTaskQuickWorkType {
        revise
    }
}
