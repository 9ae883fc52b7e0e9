/*
 * Builds a set of buttons from ButtonBean entries and reports accepted clicks to one registered
 * listener. setButtons inflates one layout per bean, stores the bean on its TextView and keys that
 * view by bean.tag. enableButton, setNextButtonIsHiden and getButtonByTag later work through that
 * map. The disabled-tag set is not cleared by setButtons, so a tag disabled before its button
 * exists still comes out disabled and dimmed when the buttons are rebuilt.
 */
package com.lantara.xizhi_course.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantara.xizhi_common.utils.ktx.getLastClickTime
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.utils.ktx.setLastClickTime
import com.lantara.xizhi_course.R
import com.lantara.xizhi_course.bean.button.ButtonBean

class CourseButtonView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {
    companion object {
        private const val TAG: Int = 1231324132
    }

    interface OnButtonClickListener {
        fun onButtonClick(button: ButtonBean)
    }

    private var mOnButtonClickListener: OnButtonClickListener? = null

    fun setListener(listener: OnButtonClickListener) {
        mOnButtonClickListener = listener
    }

    /**
     * Tags disabled through enableButton, kept across rebuilds so setButtons can apply them to new
     * views.
     */
    private val mDisableButtonsTag = HashSet<String>()
    /**
     * Keyed by bean.tag and cleared on each setButtons; with duplicate tags the later view
     * replaces the earlier in the map, leaving the earlier one unreachable by tag.
     */
    private val mButtonTagMap = HashMap<String, TextView>()

    fun setButtons(buttons: List<ButtonBean>?) {
        removeAllViews()
        mButtonTagMap.clear()

        buttons?.forEach { bean ->
            val view = LayoutInflater.from(context).inflate(R.layout.xizhi_course_button, this, false)
            val buttonView = view.findViewById<TextView>(R.id.button_view_button)
            val textImg = view.findViewById<ImageView>(R.id.button_view_icon)
            // "next step" buttons show only the background, without text or icon
            val isGone = arrayOf(
                "下一步",
                "下一步 >"
            ).contains(bean.text)
            buttonView.text = if (isGone) "" else bean.text
            textImg.isVisible(!isGone)
            buttonView.isVisible(!isGone)
            // This label keeps its text but loses its icon.
            if (TextUtils.equals(bean.text, "返回")) {
                textImg.isVisible(false)
            }
            // The bean is stored on the view so setNextButtonIsHiden and enableButton can read it
            // back from the map values.
            buttonView.setTag(TAG, bean)
            setupButtonBg(bean, buttonView)
            buttonView.isEnabled = bean.tag !in mDisableButtonsTag
            buttonView.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    val nowTime = System.currentTimeMillis()
                    // Debounce: after a click handled at 1000 ms, a click at 1500 is dropped (500
                    // < 800) and one at 1900 goes through; Checkable views skip the check.
                    if (nowTime - buttonView.getLastClickTime() > 800 || buttonView is Checkable) {
                        buttonView.setLastClickTime(nowTime) // 记录点击时间
                        mOnButtonClickListener?.onButtonClick(bean)
                    }
                }
            })
            mButtonTagMap.put(bean.tag, buttonView)
            addView(view)
        }
    }

    /**
     * Hides the next-step and 提交 buttons when isHiden is true; every other case sets VISIBLE,
     * which also shows next-step text views that setButtons had hidden.
     */
    fun setNextButtonIsHiden(isHiden: Boolean) {
        mButtonTagMap.entries.forEach {
            val buttonBean = it.value.getTag(TAG) as ButtonBean
            if (arrayOf(
                    "下一步",
                    "下一步 >",
                    "提交"
                )
                    .contains(buttonBean.text) && isHiden
            ) {
                it.value.setVisibility(GONE)
            } else {
                it.value.setVisibility(VISIBLE)
            }
        }
    }

    private fun setupButtonBg(buttonBean: ButtonBean?, buttonView: View) {
        // Dims disabled buttons to 0.3 alpha; a null bean gives a null tag, which is never in the
        // set, so alpha stays 1.
        buttonView.alpha = if (buttonBean?.tag in mDisableButtonsTag) 0.3f else 1f
    }

    /**
     * The set is updated first so the state holds even if no button with this tag exists yet; an
     * existing view is updated at once.
     */
    fun enableButton(tag: String, enable: Boolean) {
        if (!enable) {
            mDisableButtonsTag.add(tag)
        } else {
            mDisableButtonsTag.remove(tag)
        }
        mButtonTagMap.get(tag)?.let {
            it.isEnabled = enable
            setupButtonBg(it.getTag(TAG) as? ButtonBean, it)
        }
    }

    fun getButtonByTag(tag: String): TextView? {
        return mButtonTagMap.get(tag)
    }
}
