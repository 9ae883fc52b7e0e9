/*
 * Binds each option of a homework question into a row that shows either an image or LaTeX text,
 * with a letter tag or a result icon beside it. onCreateViewHolder inflates one of two layouts,
 * and the five show hooks each repaint an already inflated row in one look: neutral, chosen,
 * wrong, right, or marked correct with its letter. Every hook first branches on
 * isImageOptionItem(), so that check must give the same answer when a row is inflated and when it
 * is bound, or the view IDs looked up will not exist in the row. Each hook rewrites the visibility
 * of both the tag and the icon and the backgrounds it touches, so a recycled row carries nothing
 * over from its earlier look.
 */
package com.lantara.xizhi_common.views.options

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.question.Option
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.views.dialog.ImagePreviewDialog

/**
 * Every constructor argument except mContext is passed unchanged to OptionBaseAdapter. mOptions is
 * also kept here so the hooks can index it by position, and mContext serves inflation, Glide
 * loading and the preview dialog.
 */
class HomeworkOptionAdatper(private val mContext: Context,
                            private val mOptions: List<Option>,
                            private val userAnswer: List<String>,
                            private val correctResult: List<String>,
                            private val alreadySelected: List<String>,
                            private val optionViewType: OptionData.OptionViewType,
                            private var isShowResult: Boolean,
                            private val selectListener: OptionBaseAdapter.ItemSelectListener?,
                            private val clickListener: OptionBaseAdapter.ItemClickListener?,
                            private val maxSelectCount: Int) :
    OptionBaseAdapter(mOptions,
        userAnswer,
        correctResult,
        alreadySelected,
        optionViewType,
        isShowResult,
        selectListener,
        clickListener,
        maxSelectCount) {

    /**
     * viewType is ignored, so every row of one adapter gets the same layout, chosen by
     * isImageOptionItem().
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutId = if (isImageOptionItem()) R.layout.xizhi_options_cell_image_1 else R.layout.xizhi_options_cell_text_1
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        return VH(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
    }

    /**
     * Neutral look: normal cell background, the option letter in dark text, and the result icon
     * hidden.
     */
    override fun showNormalOption(view: View, position: Int) {
        if (isImageOptionItem()) {
            // The preview click listener is set again in every look because a recycled row's old
            // listener still holds the position it was bound to earlier. It opens
            // ImagePreviewDialog on imageDataList at this position.
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener{
                ImagePreviewDialog(mContext, imageDataList, position, 0).show()
            }

            // Only the first image of the option is loaded. image_list must be non-null and
            // non-empty, or the !! and [0] throw before the background and tag are set.
            Glide.with(mContext)
                .load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
                .background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal)
            // Hiding the icon and showing the tag reverses what the wrong and right looks do.
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon).visibility = View.GONE
            view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag).apply {
                visibility = View.VISIBLE
                setTextColor(resources.getColor(R.color.xizhi_3B4664))
                text = getLetter(position)
            }
        } else {
            // In text rows the whole cell background carries the look. The selector layout
            // background is cleared below so a highlight left by showSelectedOption does not
            // linger on a recycled row.
            view.background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal)
            view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_1_result_text).setLatex(mOptions[position].texts)
            view.findViewById<ImageView>(R.id.xizhi_options_cell_text_1_selector_icon).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_text_1_selector_layout).background = null
            view.findViewById<TextView>(R.id.xizhi_options_cell_text_1_selector_tag).apply {
                visibility = View.VISIBLE
                setTextColor(resources.getColor(R.color.xizhi_3B4664))
                text = getLetter(position)
            }
        }
    }

    /**
     * Chosen look: the letter turns white. Image rows paint the selector layout with the
     * right-cell drawable. Text rows keep the normal cell background and fill the selector layout
     * with the text-selected drawable instead.
     */
    override fun showSelectedOption(view: View, position: Int) {
        if (isImageOptionItem()) {
            Glide.with(mContext)
                .load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener{
                ImagePreviewDialog(mContext, imageDataList, position, 0).show()
            }

            // In image rows this look matches showObjectiveRightOption exactly: right-cell
            // selector background, icon hidden, white letter.
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
                .background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right)
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon).visibility = View.GONE
            view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag).apply {
                visibility = View.VISIBLE
                setTextColor(resources.getColor(R.color.xizhi_white))
                text = getLetter(position)
            }
        } else {
            view.background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal)
            // This is the only look that gives the text selector layout a background. Every other
            // text look sets it to null, so this highlight is removed when the row is bound again.
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_text_1_selector_layout).background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_selected)
            view.findViewById<TextView>(R.id.xizhi_options_cell_text_1_selector_tag).apply {
                visibility = View.VISIBLE
                setTextColor(resources.getColor(R.color.xizhi_white))
                text = getLetter(position)
            }
            view.findViewById<ImageView>(R.id.xizhi_options_cell_text_1_selector_icon).visibility = View.GONE
            view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_1_result_text).setLatex(mOptions[position].texts)
        }
    }

    /**
     * Wrong look: wrong-cell drawable and the wrong icon in place of the letter tag.
     */
    override fun showPersonalWrongOption(view: View, position: Int) {
        if (isImageOptionItem()) {
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener{
                ImagePreviewDialog(mContext, imageDataList, position, 0).show()
            }

            Glide.with(mContext)
                .load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
                .background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_wrong)
            // Tag hidden and icon shown, the opposite of the neutral and chosen looks.
            view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag).visibility = View.GONE
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon).apply {
                visibility = View.VISIBLE
                setImageDrawable(resources.getDrawable(R.drawable.xizhi_options_icon_wrong))
            }
        } else {
            // Text rows mark the whole cell with the wrong drawable and clear the selector layout.
            // Image rows mark only the selector layout around the image.
            view.background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_wrong,null)
            view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_1_result_text).setLatex(mOptions[position].texts)
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_text_1_selector_layout).background = null
            view.findViewById<TextView>(R.id.xizhi_options_cell_text_1_selector_tag).visibility = View.GONE
            view.findViewById<ImageView>(R.id.xizhi_options_cell_text_1_selector_icon).apply {
                visibility = View.VISIBLE
                setImageDrawable(resources.getDrawable(R.drawable.xizhi_options_icon_wrong))
            }
        }
    }

    /**
     * Right look: built the same way as the wrong look, but with the right-cell drawable and the
     * right icon.
     */
    override fun showPersonalRightOption(view: View, position: Int) {
        if (isImageOptionItem()) {
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener{
                ImagePreviewDialog(mContext, imageDataList, position, 0).show()
            }

            Glide.with(mContext)
                .load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
                .background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right,null)
            view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag).visibility = View.GONE
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon).apply {
                visibility = View.VISIBLE
                setImageDrawable(resources.getDrawable(R.drawable.xizhi_options_icon_right))
            }
        } else {
            // The whole text cell takes the right drawable and the selector layout is cleared,
            // which removes any chosen highlight left from an earlier binding.
            view.background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right,null)
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_text_1_selector_layout).background = null
            view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_1_result_text).setLatex(mOptions[position].texts)
            view.findViewById<TextView>(R.id.xizhi_options_cell_text_1_selector_tag).visibility = View.GONE
            view.findViewById<ImageView>(R.id.xizhi_options_cell_text_1_selector_icon).apply {
                visibility = View.VISIBLE
                setImageDrawable(resources.getDrawable(R.drawable.xizhi_options_icon_right))
            }
        }
    }

    /**
     * Correct-answer look: right-cell drawable as in the right look, but the white letter tag
     * stays and the icon is hidden.
     */
    override fun showObjectiveRightOption(view: View, position: Int) {
        if (isImageOptionItem()) {
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener{
                ImagePreviewDialog(mContext, imageDataList, position, 0).show()
            }

            Glide.with(mContext)
                .load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
                .background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right)
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon).visibility = View.GONE
            view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag).apply {
                visibility = View.VISIBLE
                setTextColor(resources.getColor(R.color.xizhi_white))
                text = getLetter(position)
            }
        } else {
            // As in the wrong and right looks, text rows put the state on the whole cell and clear
            // the selector layout, while image rows style only the selector layout.
            view.background = view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right,null)
            view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_1_result_text).setLatex(mOptions[position].texts)
            view.findViewById<ImageView>(R.id.xizhi_options_cell_text_1_selector_icon).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.xizhi_options_cell_text_1_selector_layout).background = null
            view.findViewById<TextView>(R.id.xizhi_options_cell_text_1_selector_tag).apply {
                visibility = View.VISIBLE
                setTextColor(resources.getColor(R.color.xizhi_white))
                text = getLetter(position)
            }
        }
    }

}
