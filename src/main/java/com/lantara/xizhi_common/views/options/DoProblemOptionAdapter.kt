/*
 * Styles each answer option cell of a question list, with one override per display state:
 * selected, normal, objective right, personal right and personal wrong. OptionBaseAdapter receives
 * every constructor argument and declares these show hooks; this subclass only repaints the cell
 * it is given for a position. Each hook branches on isImageOptionItem(). Image cells load the
 * option's first image with Glide and open an ImagePreviewDialog on tap, while text cells render
 * the option's texts in a LaTeXView. onCreateViewHolder uses the same check to choose the layout,
 * so the view ids each branch looks up exist in the inflated cell.
 */
package com.lantara.xizhi_common.views.options

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lantara.xizhi_common.R
import com.lantara.xizhi_common.bean.question.Option
import com.lantara.xizhi_common.latex.LaTeXView
import com.lantara.xizhi_common.views.dialog.ImagePreviewDialog

/**
 * Every constructor parameter goes straight to OptionBaseAdapter. mContext is the one this class
 * also uses itself, for Glide loads, layout inflation and preview dialogs, so it must be a Context
 * that can host a dialog.
 */
class DoProblemOptionAdapter(
    private val mContext: Context,
    private val mOptions: List<Option>,
    private val userAnswer: List<String>,
    private val correctResult: List<String>,
    private val alreadySelected: List<String>,
    private val optionViewType: OptionData.OptionViewType,
    private var isShowResult: Boolean,
    private val selectListener: ItemSelectListener?,
    private val clickListener: ItemClickListener?,
    private val maxSelectCount: Int
) : OptionBaseAdapter(
    mOptions, userAnswer,
    correctResult, alreadySelected, optionViewType, isShowResult, selectListener, clickListener,
    maxSelectCount
) {
    /**
     * Selected state. The image branch paints the selector strip with the right background and
     * shows the letter tag in white. The text branch keeps the cell on the normal background and
     * puts the selected background only behind the letter tag. Both branches hide the result icon.
     */
    override fun showSelectedOption(view: View, position: Int) {
        if (isImageOptionItem()) {
            // The !! and [0] throw if an image option has a null or empty image_list, so image
            // options need at least one image. Only the first image is shown.
            Glide.with(mContext).load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))

            // A new dialog is built on every tap from the base adapter's imageDataList and this
            // position. Because each state reassigns the listener, a recycled cell never keeps a
            // stale position.
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener {
                var dialog: ImagePreviewDialog? =
                    ImagePreviewDialog(mContext, imageDataList, position, 0)
                dialog!!.show()
            }

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
            relativeLayout.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right)

            // The tag and the icon share the selector slot, so each state sets both visibilities
            // explicitly.
            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon)
            icon_system.visibility = View.GONE

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag)

            tag.visibility = View.VISIBLE
            tag.setTextColor(tag.resources.getColor(R.color.xizhi_white))


            tag.text = getLetter(position)
        } else {
            // Cells are recycled, so each state resets the whole cell background. Without it, a
            // right or wrong background from an earlier binding would stay on this option.
            view.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal)

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_text_2_selector_layout)
            relativeLayout.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_text_selected)

            val tv_latex =view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_2_result_latex)
            // The LaTeX text is set in every state because a recycled cell may last have shown a
            // different option.
            tv_latex.setLatex(mOptions[position].texts)

            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_text_2_selector_icon)
            icon_system.visibility = View.GONE

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_text_2_selector_tag)
            tag.visibility = View.VISIBLE
            tag.text = getLetter(position)
            tag.setTextColor(tag.resources.getColor(R.color.xizhi_white))
        }
    }

    /**
     * Normal (unselected) state. Both layouts use neutral backgrounds and keep the letter tag
     * visible in the dark text color. The icon is hidden so no result mark is left over.
     */
    override fun showNormalOption(view: View, position: Int) {
        if (isImageOptionItem()) {
            // The listener is attached before the Glide load here. The order does not affect the
            // result, since the load and the listener touch separate properties of the image view.
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener {
                var dialog: ImagePreviewDialog? =
                    ImagePreviewDialog(mContext, imageDataList, position, 0)
                dialog!!.show()
            }

            Glide.with(mContext).load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
            relativeLayout.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal)

            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon)
            icon_system.visibility = View.GONE

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag)

            tag.visibility = View.VISIBLE
            tag.setTextColor(tag.resources.getColor(R.color.xizhi_3B4664))

            tag.text = getLetter(position)
        } else {
            view.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_normal)

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_text_2_selector_layout)
            // Clearing the selector background removes the selected highlight that
            // showSelectedOption puts on this layout.
            relativeLayout.background = null

            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_text_2_selector_icon)
            icon_system.visibility = View.GONE

            val relativeLayout2 =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_text_2_selector_layout)
            relativeLayout2.background = null

            val tv_latex =view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_2_result_latex)
            tv_latex.setLatex(mOptions[position].texts)

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_text_2_selector_tag)

            tag.visibility = View.VISIBLE
            tag.text = getLetter(position)

            // Dark color restores the tag after a selected or right state painted it white.
            tag.setTextColor(tag.resources.getColor(R.color.xizhi_3B4664))
        }
    }

    /**
     * Objective right state. It marks the option as correct but keeps the letter tag instead of a
     * check icon. The image branch puts the right background on the selector strip, and the text
     * branch puts it on the whole cell.
     */
    override fun showObjectiveRightOption(view: View, position: Int) {
        if (isImageOptionItem()) {

            Glide.with(mContext).load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))

            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener {
                var dialog: ImagePreviewDialog? =
                    ImagePreviewDialog(mContext, imageDataList, position, 0)
                dialog!!.show()
            }

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
            relativeLayout.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right)

            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon)
            icon_system.visibility = View.GONE

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag)

            tag.visibility = View.VISIBLE
            tag.setTextColor(tag.resources.getColor(R.color.xizhi_white))

            tag.text = getLetter(position)
        } else {

            // For text cells the right background goes on the root view, and the selector layout
            // below is cleared. This keeps the highlight from being drawn twice.
            view.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right)

            val tv_latex =view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_2_result_latex)
            tv_latex.setLatex(mOptions[position].texts)

            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_text_2_selector_icon)
            icon_system.visibility = View.GONE

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_text_2_selector_layout)
            relativeLayout.background = null

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_text_2_selector_tag)
            tag.visibility = View.VISIBLE
            tag.text = getLetter(position)

            // White tag text sits on the right background of the cell.
            tag.setTextColor(tag.resources.getColor(R.color.xizhi_white))
        }
    }

    /**
     * Personal right state. It uses the same right backgrounds as showObjectiveRightOption, but
     * swaps the letter tag for the right icon, so the mark reads as a result rather than a label.
     */
    override fun showPersonalRightOption(view: View, position: Int) {
        if (isImageOptionItem()) {
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener {
                var dialog: ImagePreviewDialog? =
                    ImagePreviewDialog(mContext, imageDataList, position, 0)
                dialog!!.show()
            }

            Glide.with(mContext).load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
            // This branch passes a null theme to getDrawable, so the drawable resolves without
            // theme attributes.
            relativeLayout.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right, null)

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag)
            // Hiding the tag before showing the icon keeps only one of the pair in the selector
            // slot.
            tag.visibility = View.GONE

            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon)
            icon_system.visibility = View.VISIBLE
            // The icon drawable is set on each bind, because the same ImageView may have held the
            // wrong icon in a recycled cell.
            icon_system.setImageDrawable(icon_system.resources.getDrawable(R.drawable.xizhi_options_icon_right))
        } else {
            view.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_right)

            val tv_latex =view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_2_result_latex)
            tv_latex.setLatex(mOptions[position].texts)

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_text_2_selector_tag)
            tag.visibility = View.GONE

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_text_2_selector_layout)
            relativeLayout.background = null

            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_text_2_selector_icon)
            icon_system.visibility = View.VISIBLE
            icon_system.setImageDrawable(icon_system.resources.getDrawable(R.drawable.xizhi_options_icon_right))
        }
    }

    /**
     * Personal wrong state mirrors showPersonalRightOption, using the wrong background and wrong
     * icon in place of the right ones. The letter tag is hidden in both layouts.
     */
    override fun showPersonalWrongOption(view: View, position: Int) {
        if (isImageOptionItem()) {
            view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge).setOnClickListener {
                var dialog: ImagePreviewDialog? =
                    ImagePreviewDialog(mContext, imageDataList, position, 0)
                dialog!!.show()
            }

            Glide.with(mContext).load(mOptions[position].image_list!![0].url)
                .into(view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_iamge))

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_image_1_selector_layout)
            relativeLayout.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_wrong)

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_image_1_selector_tag)
            tag.visibility = View.GONE

            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_image_1_selector_icon)
            icon_system.visibility = View.VISIBLE
            icon_system.setImageDrawable(icon_system.resources.getDrawable(R.drawable.xizhi_options_icon_wrong))
        } else {

            // The text cell takes the wrong background on its root. The selector layout is cleared
            // further down so only one highlight shows.
            view.background =
                view.resources.getDrawable(R.drawable.xizhi_options_bg_cell_wrong)

            val tag = view.findViewById<TextView>(R.id.xizhi_options_cell_text_2_selector_tag)
            tag.visibility = View.GONE

            val tv_latex =view.findViewById<LaTeXView>(R.id.xizhi_options_cell_text_2_result_latex)
            tv_latex.setLatex(mOptions[position].texts)

            val relativeLayout =
                view.findViewById<android.widget.RelativeLayout>(R.id.xizhi_options_cell_text_2_selector_layout)
            relativeLayout.background = null

            val icon_system = view.findViewById<ImageView>(R.id.xizhi_options_cell_text_2_selector_icon)
            icon_system.visibility = View.VISIBLE
            // The wrong icon replaces whatever icon an earlier binding of this cell set.
            icon_system.setImageDrawable(icon_system.resources.getDrawable(R.drawable.xizhi_options_icon_wrong))
        }
    }

    /**
     * viewType is ignored, and the layout comes only from isImageOptionItem(). All cells in one
     * adapter therefore share one layout, matching the branch every show method takes. Passing
     * parent with attachToRoot false applies the parent's layout params without adding the view,
     * leaving that to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionBaseAdapter.VH {
        return VH(
            LayoutInflater.from(mContext).inflate(
                if (isImageOptionItem()) R.layout.xizhi_options_cell_image_1 else R.layout.xizhi_options_cell_text_2,
                parent, false
            )
        )
    }
}
