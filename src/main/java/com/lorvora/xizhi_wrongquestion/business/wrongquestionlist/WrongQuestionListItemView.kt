/*
 * Renders one finished wrong question as a list row: a finish date, a LaTeX stem, optional stem
 * images, and text, image or numbered sort options, with a checkbox that replaces the title dot in
 * check mode. setData drives everything: it stores the item, hides both option containers, then
 * chooses a renderer by question_type. Views are looked up by id on every call, so one instance
 * can be rebound to different items. Check changes reach the caller through
 * setOnCheckChangeListener, which reads the item stored by setData.
 */
package com.lorvora.xizhi_wrongquestion.business.wrongquestionlist

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.bean.media.ImageData
import com.lantara.xizhi_common.bean.question.Option
import com.lantara.xizhi_common.bean.question.SortOption
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.latex.StemView
import com.lantara.xizhi_common.utils.DensityUtil
import com.lantara.xizhi_common.utils.ktx.gone
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lorvora.xizhi_wrongquestion.R
import com.lorvora.xizhi_wrongquestion.common.dto.FinishQuestionData

class WrongQuestionListItemView constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : FrameLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(
            R.layout.xizhi_wrongquestion_list_item_question_view,
            this,
            true
        )
        // Width matches the parent and height wraps the content.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Last item bound by setData; the check listener dereferences it with !!, so setData must run
     * before the checkbox can change.
     */
    private var mData: FinishQuestionData? = null

    fun setData(
        finishQuestionData: FinishQuestionData,
        checkMode: Boolean = false,
        isChecked: Boolean = false,
    ) {
        this.mData = finishQuestionData
        val questionData = finishQuestionData.question
        findViewById<ImageView>(R.id.ic_title_dot).visibility = if (!checkMode) View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.cb).visibility = if (!checkMode) View.GONE else View.VISIBLE
        findViewById<CheckBox>(R.id.cb).isChecked = isChecked
        // finish_time is in seconds; multiplying by 1000 gives the milliseconds DateFormat
        // expects.
        findViewById<TextView>(R.id.tv_finish_time).text = DateFormat.format("yyyy.MM.dd", finishQuestionData.finish_time * 1000L)
        findViewById<StemView>(R.id.tv_title).setStem(questionData.stem.texts ?: ArrayList(), questionData.source, questionData.question_type)
        setStemImage(questionData.stem.image_list)
        // Hiding both containers first means question types other than 0, 3 and 4 show no options,
        // and a previous item's options never stay visible.
        clearOptions()
        when (questionData.question_type) {
            0, 3 -> {
                // 选择题
                setOptions(questionData.options)
            }
            4 -> {
                setSortOption(questionData.unsorted_options)
            }
        }
    }

    private fun setOptions(options: List<Option>?) {
        // Text or image mode is decided from the first option alone: null options, an empty list,
        // or a first option with no images all give text mode.
        val isTextMode = options?.getOrNull(0)?.image_list.isNullOrEmpty()
        findViewById<LinearLayout>(R.id.text_options_container).visibility = if (isTextMode) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.xizhi_wrongquestion_list_item_img_options).visibility = if (isTextMode) View.GONE else View.VISIBLE
        if (isTextMode) {
            setTextOptions(options)
        } else {
            setImageOptions(options)
        }
    }

    /**
     * Sort options rebuild every row on each call and are labelled by position, so three options
     * read 1., 2., 3.
     */
    private fun setSortOption(options: List<SortOption>) {
        findViewById<LinearLayout>(R.id.text_options_container).apply {
            visibility = View.VISIBLE
            removeAllViews()
            options.forEachIndexed{
                index, _ ->
                LayoutInflater.from(context).inflate(
                    R.layout.xizhi_wrongquestion_list_item_question_view_text_choice,
                    findViewById(R.id.text_options_container),
                    false
                ).apply {
                    findViewById<TextView>(R.id.tv_index).text = "${index + 1}."
                    findViewById<LaTeXView>(R.id.tv_content).setLatex(options[index].texts)
                }.let {
                    findViewById<LinearLayout>(R.id.text_options_container).addView(it)
                }
            }
        }
    }

    private fun setImageOptions(options: List<Option>?) {
        findViewById<ConstraintLayout>(R.id.xizhi_wrongquestion_list_item_img_options).visibility = View.VISIBLE
        // Each option is expected to carry at least one image; only its first image URL is loaded.
        if (options.isNullOrEmpty()) return
        options.forEachIndexed { index, optionData ->
            loadImage(context, getOptionIv(index), optionData.image_list!![0].url)
        }
    }

    private fun getOptionIv(i: Int): ImageView {
        // Indices 0 to 2 map to iv_a to iv_c; every other index, including 3, maps to iv_d.
        return when (i) {
            0 -> findViewById<ImageView>(R.id.iv_a)
            1 -> findViewById<ImageView>(R.id.iv_b)
            2 -> findViewById<ImageView>(R.id.iv_c)
            else -> findViewById<ImageView>(R.id.iv_d)
        }
    }

    private fun clearOptions() {
        findViewById<LinearLayout>(R.id.text_options_container).gone()
        findViewById<ConstraintLayout>(R.id.xizhi_wrongquestion_list_item_img_options).gone()
    }

    private fun setTextOptions(options: List<Option>?) {
        // A non-null empty list leaves the container visible but adds no rows.
        findViewById<LinearLayout>(R.id.text_options_container).isVisible(options != null)
        if (options.isNullOrEmpty()) return
        // Rows are reused when the count matches and rebuilt only when it changes; switching from
        // four options to three removes all rows and inflates three labelled A. to C.
        if (findViewById<LinearLayout>(R.id.text_options_container).childCount != options.size) {
            findViewById<LinearLayout>(R.id.text_options_container).removeAllViews()
            options.forEachIndexed { index, _ ->
                LayoutInflater.from(context).inflate(
                    R.layout.xizhi_wrongquestion_list_item_question_view_text_choice,
                    findViewById(R.id.text_options_container),
                    false
                ).apply {
                    findViewById<TextView>(R.id.tv_index).text = getOptionIndexString(index)
                }.let {
                    findViewById<LinearLayout>(R.id.text_options_container).addView(it)
                }
            }
        }
        // Contents are always rewritten, so reused rows never show the previous item's text.
        options.forEachIndexed { index, optionData ->
            findViewById<LinearLayout>(R.id.text_options_container).getChildAt(index)
                .findViewById<LaTeXView>(R.id.tv_content).setLatex(optionData.texts)
        }
    }

    private fun getOptionIndexString(i: Int): String {
        // Same mapping as getOptionIv: indices 0 to 2 give A. to C.; any other index gives D.
        return when (i) {
            0 -> "A."
            1 -> "B."
            2 -> "C."
            else -> "D."
        }
    }


    private fun setStemImage(imageList: List<ImageData>?) {
        // The scroll view is hidden for a null or empty list; the inner row is cleared either way,
        // so old images are dropped.
        findViewById<HorizontalScrollView>(R.id.sl_title_images).visibility = if (imageList.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_title_images).removeAllViews()
        imageList?.forEach {
            ImageView(context).apply {
                // Each stem image gets a fixed 150 by 90 dp box, and CENTER_INSIDE keeps the whole
                // picture within it.
                layoutParams = LinearLayout.LayoutParams(
                    DensityUtil.dp2px(150F),
                    DensityUtil.dp2px(90F)
                )
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                loadImage(context, this, it.url)
            }.let {
                findViewById<LinearLayout>(R.id.ll_title_images).addView(it)
            }
        }
    }

    fun setOnCheckChangeListener(listener: OnCheckChangedListener) {
        // Replaces any earlier listener; the current checkbox state is reported along with the
        // bound item.
        findViewById<CheckBox>(R.id.cb).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isOn: Boolean) {
                listener.onChecked(findViewById<CheckBox>(R.id.cb).isChecked, mData!!)
            }
        })
    }

    private fun loadImage(context: Context, iv: ImageView, url: String?) {
        // Glide ties the load to the given context's lifecycle.
        Glide.with(context).load(url).into(iv)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true for every event sends all touches to this view instead of its children,
        // including the checkbox.
        return true
    }

    /**
     * Receives the new checked state together with the item this row was bound to.
     */
    interface OnCheckChangedListener {
        fun onChecked(isChecked: Boolean, finishQuestionData: FinishQuestionData)
    }
}
