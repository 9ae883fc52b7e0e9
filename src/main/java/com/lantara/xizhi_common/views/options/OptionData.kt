/*
 * Collects the settings for one options list through its Builder and turns them into what an
 * OptionView needs: an adapter, a layout manager and an item decoration. build hands the Builder's
 * current values to the private constructor. getAdapter picks the concrete adapter by
 * optionItemType. getLayoutManager picks grid or list by optionItemType, and otherwise by whether
 * the first option has images. Each getter creates a new object on every call.
 */
package com.lantara.xizhi_common.views.options

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_common.bean.question.Option

class OptionData private constructor(
    private val mContext: Context,
    private val options: List<Option>,
    private val userAnswer: List<String>,
    private val correctResult: List<String>,
    private val alreadySelected: List<String>,
    private val isResultShow: Boolean,
    private val paddingLeft: Int,
    private val paddingRight: Int,
    private val paddingTop: Int,
    private val paddingBottom: Int,
    private val optionItemType: OptionItemType,
    private val optionViewType: OptionViewType,
    private val selectListener: OptionBaseAdapter.ItemSelectListener?,
    private val clickListener: OptionBaseAdapter.ItemClickListener?,
    private val maxSelectCount: Int

) {


    /**
     * Same check as the adapter: only the first option decides, and a null image_list on it
     * throws.
     */
    private val isImageData: Boolean = if (options.isEmpty()) {
        false
    } else {
        options[0].image_list!!.isNotEmpty()
    }


    fun getAdapter(): OptionBaseAdapter {
        // Both adapters receive the same arguments in the same order; only the class differs.
        return when (optionItemType) {
            OptionItemType.DO_PROBLEM -> {
                DoProblemOptionAdapter(
                    mContext,
                    options,
                    userAnswer,
                    correctResult,
                    alreadySelected,
                    optionViewType,
                    isResultShow,
                    selectListener,
                    clickListener,
                    maxSelectCount
                )

            }
            else -> {
                HomeworkOptionAdatper(
                    mContext,
                    options,
                    userAnswer,
                    correctResult,
                    alreadySelected,
                    optionViewType,
                    isResultShow,
                    selectListener,
                    clickListener,
                    maxSelectCount
                )
            }
        }

    }

    fun getLayoutManager(): RecyclerView.LayoutManager {
        return when (optionItemType) {
            // Two columns whether or not the options have images.
            OptionItemType.DO_PROBLEM -> {
                GridLayoutManager(mContext, 2)
            }
            else -> {
                // Image options sit two per row; text options stack one per row.
                return if (isImageData) {
                    GridLayoutManager(mContext, 2)
                } else {
                    LinearLayoutManager(mContext)
                }
            }
        }
    }

    fun getItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The same offsets go on every side of every item, so with the default 20 two
                // neighbours end up 40 pixels apart while the list edges get 20.
                outRect.left = paddingLeft
                outRect.right = paddingRight
                outRect.top = paddingTop
                outRect.bottom = paddingBottom
            }
        }
    }


    /**
     * Fields start at the defaults below; each setter returns the Builder for chaining, and a
     * nullable setter given null keeps the current value.
     */
    class Builder(private val mContext: Context) {

        private var options: List<Option> = emptyList()
        private var userAnswer: List<String> = emptyList()
        private var correctResult: List<String> = emptyList()
        private var alreadySelected: List<String> = emptyList()
        /**
         * Results are shown by default and the view starts in SHOW mode, so an untouched Builder
         * gives a list where taps do not change the selection.
         */
        private var isResultShow = true
        private var clickListenr: OptionBaseAdapter.ItemClickListener? = null
        private var selectListener: OptionBaseAdapter.ItemSelectListener? = null
        private var paddingLeft = 20
        private var paddingRight = 20
        private var paddingTop = 20
        private var paddingBottom = 20
        private var optionItemType = OptionItemType.DO_PROBLEM
        private var optionViewType = OptionViewType.SHOW
        /**
         * One pick at a time unless raised; the adapter's doSelectItem applies the limit.
         */
        private var maxSelectCount = 1
        private var isImageOption = false

        fun setOptionItemType(type: OptionItemType): OptionData.Builder {
            return this
        }

        fun setOptionViewType(optionViewType: OptionViewType?): OptionData.Builder {
            if (optionViewType != null) {
                this.optionViewType = optionViewType
            }
            return this
        }

        fun setOption(options: List<Option>): OptionData.Builder {
            this.options = options
            if (options.isNotEmpty()) {
                // Only the first option is checked; a non-empty list whose first image_list is
                // null throws at the !!.
                val imageData = options[0].image_list
                if (imageData!!.isNotEmpty()) {
                    isImageOption = true
                }
            }
            return this
        }

        fun setUserAnswer(userAnswer: List<String>?): OptionData.Builder {
            if (userAnswer != null) {
                this.userAnswer = userAnswer
            }
            return this
        }

        fun setCorrectResult(correctResult: List<String>?): OptionData.Builder {
            if (correctResult != null) {
                this.correctResult = correctResult
            }
            return this
        }

        fun setAlreadySelected(alreadySelected: List<String>?): OptionData.Builder {
            if (alreadySelected != null) {
                this.alreadySelected = alreadySelected
            }
            return this
        }

        fun setResultShow(isResultShow: Boolean?): OptionData.Builder {
            if (isResultShow != null) {
                this.isResultShow = isResultShow
            }
            return this
        }


        fun setSelectedListener(listener: OptionBaseAdapter.ItemSelectListener?): OptionData.Builder {
            if (listener != null) {
                selectListener = listener
            }
            return this
        }

        fun setClickListener(listener: OptionBaseAdapter.ItemClickListener?): OptionData.Builder {
            if (listener != null) {
                clickListenr = listener
            }
            return this
        }

        fun setMaxSelectedCount(max: Int?): OptionData.Builder {
            if (max != null) {
                maxSelectCount = max
            }
            return this
        }


        /**
         * The values reach the decoration as pixel offsets, with no conversion from dp.
         */
        fun setItemPadding(
            left: Int,
            right: Int,
            top: Int,
            bottom: Int
        ): OptionData.Builder {
            paddingLeft = left
            paddingRight = right
            paddingTop = top
            paddingBottom = bottom
            return this
        }

        fun build(): OptionData {

            // Values are read at this moment, so setters called after build do not affect the
            // returned OptionData.
            return OptionData(
                this@Builder.mContext,
                this@Builder.options,
                this@Builder.userAnswer,
                this@Builder.correctResult,
                this@Builder.alreadySelected,
                this@Builder.isResultShow,
                this@Builder.paddingLeft,
                this@Builder.paddingRight,
                this@Builder.paddingTop,
                this@Builder.paddingBottom,
                this@Builder.optionItemType,
                this@Builder.optionViewType,
                this@Builder.selectListener,
                this@Builder.clickListenr,
                this@Builder.maxSelectCount
            )

        }
    }


    /**
     * SHOW draws graded or plain options and ignores taps for selection; SELECT lets taps toggle
     * picks.
     */
    enum class OptionViewType {
        SHOW, SELECT
    }

    /**
     * DO_PROBLEM picks DoProblemOptionAdapter with a two-column grid; any other value uses
     * HomeworkOptionAdatper.
     */
    enum class OptionItemType {
        DO_PROBLEM, HOMEWORK
    }


}
