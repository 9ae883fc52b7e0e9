/*
 * Renders a knowledge map as one of two inflated block grids: the gaokao grid with ten blocks or
 * the zhongkao grid with six. While measuring, it also holds the view to a fixed width-to-height
 * ratio. setData is the entry point for content. It shows the grid that matches isGaokao(), tints
 * each block by mastery degree, writes names into the labels, and anchors an indicator and a text
 * popup on the current knowledge point. String keys such as "gaokao-2-1" tie plate_map entries to
 * block and label views through lazy lookup maps, and a reverse map turns a clicked block back
 * into its key. setUiMode scales sizes for small or big display and decides what a click opens;
 * its handlers read mData only when they fire.
 */
package com.lantara.aixizhi.business.knowledgemap

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantara.aixizhi.R
import com.lantara.aixizhi.data.archive.local.ArchiveKnowledgeMapBean
import com.lantara.xizhi_common.utils.ktx.isVisible
import com.lantara.xizhi_common.utils.ktx.visible
import kotlin.random.Random

/**
 * Description: 知识图谱内容视图
 */
class KnowledgeMapInnerView constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    companion object {
        const val UI_STYLE_SMALL = 0
        const val UI_STYLE_BIG = 1
    }

    /**
     * Holds the last bean passed to setData and is null until then. showPop and the block click
     * handler dereference it with !!, and the small-mode click passes it as it is, so these paths
     * expect setData to have run first.
     */
    private var mData: ArchiveKnowledgeMapBean? = null

    private var mIsSmall = false

    /**
     * These are the defaults used when the styled attributes are absent: 627 by 292, a ratio of
     * about 2.147 that onMeasure applies.
     */
    private val DEFAULT_WIDTH_RATIO = 627f // 默认宽高比
    private val DEFAULT_HEIGHT_RATIO = 292f
    /**
     * Both start at 0 and are replaced in init; if either ends up 0, getWidthHeightRatio returns
     * 0.
     */
    private var mWidthRatio = 0f
    private var mHeightRatio = 0f

    /**
     * Lazy, so findViewById runs on first use, after init has inflated the layout into this view.
     * These ten gaokao labels and the six zhongkao labels below are resized together by setUiMode.
     */
    private val mHighSchoolTvs by lazy {
        arrayListOf<TextView>().apply {
            add(findViewById(R.id.study_map_tv_1_1))
            add(findViewById(R.id.study_map_tv_1_2))
            add(findViewById(R.id.study_map_tv_1_3))
            add(findViewById(R.id.study_map_tv_2_1))
            add(findViewById(R.id.study_map_tv_2_2))
            add(findViewById(R.id.study_map_tv_3_1))
            add(findViewById(R.id.study_map_tv_3_2))
            add(findViewById(R.id.study_map_tv_3_3))
            add(findViewById(R.id.study_map_tv_4_1))
            add(findViewById(R.id.study_map_tv_4_2))
        }
    }

    private val mMiddleSchoolTvs by lazy {
        arrayListOf<TextView>().apply {
            add(findViewById(R.id.middle_school_study_map_tv_1_1))
            add(findViewById(R.id.middle_school_study_map_tv_1_2))
            add(findViewById(R.id.middle_school_study_map_tv_1_3))
            add(findViewById(R.id.middle_school_study_map_tv_2_1))
            add(findViewById(R.id.middle_school_study_map_tv_2_2))
            add(findViewById(R.id.middle_school_study_map_tv_3_1))
        }
    }

    /**
     * Maps each plate_map key to the block view whose background tint shows mastery and which
     * anchors the popup. It holds 16 distinct keys, 10 gaokao and 6 zhongkao; setData skips any
     * key not found here.
     */
    private val mId2BgViewMap: Map<String, View> by lazy {
        mapOf(
                "gaokao-1-1" to findViewById<ImageView>(R.id.study_map_1_1),
                "gaokao-1-2" to findViewById<View>(R.id.study_map_1_2),
                "gaokao-1-3" to findViewById<View>(R.id.study_map_1_3),
                "gaokao-2-1" to findViewById<View>(R.id.study_map_2_1),
                "gaokao-2-2" to findViewById<View>(R.id.study_map_2_2),
                "gaokao-3-1" to findViewById<View>(R.id.study_map_3_1),
                "gaokao-3-2" to findViewById<View>(R.id.study_map_3_2),
                "gaokao-3-3" to findViewById<View>(R.id.study_map_3_3),
                "gaokao-4-1" to findViewById<View>(R.id.study_map_4_1),
                "gaokao-4-2" to findViewById<View>(R.id.study_map_4_2),
                "gaokao-1-1" to findViewById<ImageView>(R.id.study_map_1_1),
                "zhongkao-1-1" to findViewById<View>(R.id.middle_school_study_map_1_1),
                "zhongkao-1-2" to findViewById<View>(R.id.middle_school_study_map_1_2),
                "zhongkao-1-3" to findViewById<View>(R.id.middle_school_study_map_1_3),
                "zhongkao-2-1" to findViewById<View>(R.id.middle_school_study_map_2_1),
                "zhongkao-2-2" to findViewById<View>(R.id.middle_school_study_map_2_2),
                "zhongkao-3-1" to findViewById<View>(R.id.middle_school_study_map_3_1),
        )
    }

    /**
     * Reverse of mId2BgViewMap, used by goToSecondMap to recover the key of the clicked block.
     * View does not override equals, so lookup is by view instance.
     */
    private val mBg2IdViewMap: Map<View, String> by lazy {
        mapOf(
                findViewById<ImageView>(R.id.study_map_1_1) to "gaokao-1-1",
                findViewById<View>(R.id.study_map_1_2) to "gaokao-1-2",
                findViewById<View>(R.id.study_map_1_3) to "gaokao-1-3",
                findViewById<View>(R.id.study_map_2_1) to "gaokao-2-1",
                findViewById<View>(R.id.study_map_2_2) to "gaokao-2-2",
                findViewById<View>(R.id.study_map_3_1) to "gaokao-3-1",
                findViewById<View>(R.id.study_map_3_2) to "gaokao-3-2",
                findViewById<View>(R.id.study_map_3_3) to "gaokao-3-3",
                findViewById<View>(R.id.study_map_4_1) to "gaokao-4-1",
                findViewById<View>(R.id.study_map_4_2) to "gaokao-4-2",
                findViewById<ImageView>(R.id.study_map_1_1) to "gaokao-1-1",
                findViewById<View>(R.id.middle_school_study_map_1_1) to "zhongkao-1-1",
                findViewById<View>(R.id.middle_school_study_map_1_2) to "zhongkao-1-2",
                findViewById<View>(R.id.middle_school_study_map_1_3) to "zhongkao-1-3",
                findViewById<View>(R.id.middle_school_study_map_2_1) to "zhongkao-2-1",
                findViewById<View>(R.id.middle_school_study_map_2_2) to "zhongkao-2-2",
                findViewById<View>(R.id.middle_school_study_map_3_1) to "zhongkao-3-1",
        )
    }

    /**
     * Maps the same keys to the label TextViews whose text setData sets to each entry's name.
     */
    private val mId2LabelViewMap: Map<String, TextView> by lazy {
        mapOf(
                "gaokao-1-1" to findViewById<TextView>(R.id.study_map_tv_1_1),
                "gaokao-1-2" to findViewById<TextView>(R.id.study_map_tv_1_2),
                "gaokao-1-3" to findViewById<TextView>(R.id.study_map_tv_1_3),
                "gaokao-2-1" to findViewById<TextView>(R.id.study_map_tv_2_1),
                "gaokao-2-2" to findViewById<TextView>(R.id.study_map_tv_2_2),
                "gaokao-3-1" to findViewById<TextView>(R.id.study_map_tv_3_1),
                "gaokao-3-2" to findViewById<TextView>(R.id.study_map_tv_3_2),
                "gaokao-3-3" to findViewById<TextView>(R.id.study_map_tv_3_3),
                "gaokao-4-1" to findViewById<TextView>(R.id.study_map_tv_4_1),
                "gaokao-4-2" to findViewById<TextView>(R.id.study_map_tv_4_2),
                "gaokao-1-1" to findViewById<TextView>(R.id.study_map_tv_1_1),
                "zhongkao-1-1" to findViewById<TextView>(R.id.middle_school_study_map_tv_1_1),
                "zhongkao-1-2" to findViewById<TextView>(R.id.middle_school_study_map_tv_1_2),
                "zhongkao-1-3" to findViewById<TextView>(R.id.middle_school_study_map_tv_1_3),
                "zhongkao-2-1" to findViewById<TextView>(R.id.middle_school_study_map_tv_2_1),
                "zhongkao-2-2" to findViewById<TextView>(R.id.middle_school_study_map_tv_2_2),
                "zhongkao-3-1" to findViewById<TextView>(R.id.middle_school_study_map_tv_3_1),
        )
    }

    init {
        // Default params for when no parent supplies its own. onMeasure later casts the view's
        // params to MarginLayoutParams, which these satisfy because FrameLayout.LayoutParams
        // extends it.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // attachToRoot true makes the inflated hierarchy a child of this FrameLayout, which every
        // findViewById in this class relies on.
        LayoutInflater.from(context).inflate(R.layout.xizhi_app_layout_knowledge_map_inner_view, this, true)
        // 获取属性（宽比例、高比例在 styleable 中的下标）
        context.obtainStyledAttributes(attrs, R.styleable.KnowledgeMapInnerView).apply {
            // A missing attribute yields the 627 and 292 defaults. recycle must come after both
            // reads, because the TypedArray cannot be read once recycled.
            mWidthRatio = getFloat(2, DEFAULT_WIDTH_RATIO)
            mHeightRatio = getFloat(0, DEFAULT_HEIGHT_RATIO)
            recycle()
        }
    }

    /**
     * Big-mode wiring: all 16 blocks share goToSecondMap, which tells them apart through
     * mBg2IdViewMap.
     */
    private fun setMapItemClickListener() {
        findViewById<ImageView>(R.id.study_map_1_1).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.study_map_1_2).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.study_map_1_3).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.study_map_2_1).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.study_map_2_2).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.study_map_3_1).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.study_map_3_2).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.study_map_3_3).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.study_map_4_1).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.study_map_4_2).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.middle_school_study_map_1_1).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.middle_school_study_map_1_2).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.middle_school_study_map_1_3).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.middle_school_study_map_2_1).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.middle_school_study_map_2_2).setOnClickListener(::goToSecondMap)
        findViewById<View>(R.id.middle_school_study_map_3_1).setOnClickListener(::goToSecondMap)
    }

    /**
     * Resolves the clicked block to its key, then to the plate_map entry, and opens the detail
     * screen with the map type. Both mData and the entry are forced with !!, so setData must have
     * run and plate_map must hold the clicked block's key.
     */
    private fun goToSecondMap(itemView: View) {
        val id = mBg2IdViewMap[itemView]
        val bean = mData?.plate_map?.get(id)
        KnowledgeDetailActivity.start(mData!!.isGaokao(), bean!!)
    }

    /**
     * Applies the small or big size preset to both grids, whichever one is visible, then chooses
     * the click behaviour. Example with small = true: labels get 6 sp text with 8 dp margins on
     * every side, popups get 10 sp, and blocks 2-1 and 3-1 get a 5 dp start margin.
     */
    fun setUiMode(small: Boolean) {
        val tvSize = if (small) 6 else 12
        val tvMargin = if (small) 8 else 10

        val allTvs = arrayListOf<TextView>().apply {
            addAll(mHighSchoolTvs)
            addAll(mMiddleSchoolTvs)
        }

        allTvs.forEach {
            setTvSize(it, tvSize)
            setTvMargin(it, tvMargin)
        }

        val itemMargin = if (small) 5 else 10
        // The same value serves as the top offset of selected blocks, so big mode gives 10 dp
        // start gaps and 10 dp top offsets.
        val indicatorTopMargin = itemMargin
        val popupTvSize = if (small) 10f else 14f
        // The textSize property is set in sp, matching the explicit unit in setTvSize.
        findViewById<TextView>(R.id.study_map_popup_tv).textSize = popupTvSize
        findViewById<TextView>(R.id.middle_school_study_map_popup_tv).textSize = popupTvSize

        // 第一行
        findViewById<ImageView>(R.id.study_map_1_1).setBlockMargin(0, 0)
        // Each call rewrites all four margins of its block, so a block not listed here, such as
        // study_map_4_1, keeps whatever margins it already had.
        findViewById<View>(R.id.study_map_1_2).setBlockMargin(0, 0)
        findViewById<View>(R.id.study_map_1_3).setBlockMargin(0, indicatorTopMargin)
        // 第二行
        findViewById<View>(R.id.study_map_2_1).setBlockMargin(itemMargin, 0)
        findViewById<View>(R.id.study_map_2_2).setBlockMargin(0, 0)
        // 第三行
        findViewById<View>(R.id.study_map_3_1).setBlockMargin(itemMargin, 0)
        findViewById<View>(R.id.study_map_3_2).setBlockMargin(0, indicatorTopMargin)
        findViewById<View>(R.id.study_map_3_3).setBlockMargin(0, indicatorTopMargin)
        // 第四行
        findViewById<View>(R.id.study_map_4_2).setBlockMargin(0, indicatorTopMargin)

        // 第一行
        findViewById<View>(R.id.middle_school_study_map_1_1).setBlockMargin(0, 0)
        findViewById<View>(R.id.middle_school_study_map_1_2).setBlockMargin(0, indicatorTopMargin)
        findViewById<View>(R.id.middle_school_study_map_1_3).setBlockMargin(0, 0)
        // 第二行
        findViewById<View>(R.id.middle_school_study_map_2_1).setBlockMargin(itemMargin, 0)
        findViewById<View>(R.id.middle_school_study_map_2_2).setBlockMargin(0, indicatorTopMargin)
        // 第三行
        findViewById<View>(R.id.middle_school_study_map_3_1).setBlockMargin(0, 0)

        // Small mode makes the whole view open the full map screen. The lambda reads mData at tap
        // time, so it passes whatever setData stored last, possibly null.
        if (small) {
            setOnClickListener {
                KnowledgeMapActivity.start(mData)
            }
        } else {
            setMapItemClickListener()
        }
    }

    /**
     * 设置块的左、上外边距,单位dp
     */
    private fun View.setBlockMargin(left_margin_dp: Int, top_margin_dp: Int) {
        (layoutParams as ViewGroup.MarginLayoutParams).let { mp ->
            val leftMargin = ConvertUtils.dp2px(left_margin_dp.toFloat())
            // Converts both dp values with dp2px and zeroes end and bottom, discarding any margin
            // those sides had. Reassigning layoutParams is what makes the view request a new
            // layout.
            val topMargin = ConvertUtils.dp2px(top_margin_dp.toFloat())
            mp.marginEnd = 0
            mp.marginStart = leftMargin
            mp.topMargin = topMargin
            mp.bottomMargin = 0
            layoutParams = mp
        }
    }

    /**
     * 设置文本上下左右外边距,单位dp
     */
    private fun setTvMargin(tv: TextView, margin_dp: Int) {
        (tv.layoutParams as ViewGroup.MarginLayoutParams).let { mp ->
            val p = ConvertUtils.dp2px(margin_dp.toFloat())
            // Example: margin_dp 10 sets the same dp2px(10) pixel value on start, end, top and
            // bottom.
            mp.marginEnd = p
            mp.marginStart = p
            mp.topMargin = p
            mp.bottomMargin = p
            tv.layoutParams = mp
        }
    }

    /**
     * 设置文本大小sp
     */
    private fun setTvSize(tv: TextView, size_sp: Int) {
        // The explicit sp unit makes label text follow the system font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size_sp.toFloat())
    }

    /**
     * 测试用：随机着色并在该视图处显示弹窗
     */
    private fun showTestPopAtView(view: View) {
        view.backgroundTintList = ColorStateList.valueOf(getMasteryDegreeColor(Random.nextInt(100)))
        val anchor = view
        findViewById<ImageView>(R.id.study_map_indicator).visible()
        findViewById<ImageView>(R.id.study_map_indicator).layoutParams =
                (findViewById<ImageView>(R.id.study_map_indicator).layoutParams as ConstraintLayout.LayoutParams).apply {
                    // 指示器相对
                    topToTop = anchor.id
                    bottomToBottom = anchor.id
                    startToStart = anchor.id
                    endToEnd = anchor.id
                }
        findViewById<ImageView>(R.id.study_map_indicator).requestLayout()
        showPop(view, if (Random.nextBoolean()) "计数原理与统计概率 计数原理与统计概率 " else "概率")
    }

    /**
     * Centres the indicator on mapItemView and places the popup beside it, flipping sides when the
     * popup would not fit in the container. It needs mData set, and the anchor, indicator and
     * popup must share a ConstraintLayout so the id constraints resolve.
     */
    private fun showPop(mapItemView: View, text: String) {
        val mapData = mData!!
        val popTextView = findViewById<TextView>(
                if (mapData.isGaokao()) R.id.study_map_popup_tv else R.id.middle_school_study_map_popup_tv
        )
        val indicator = findViewById<ImageView>(
                if (mapData.isGaokao()) R.id.study_map_indicator else R.id.middle_school_study_map_indicator
        )
        // Read before the indicator moves, so the size comes from its latest completed layout and
        // is 0 if it has never been laid out.
        val indicatorWidth = indicator.width
        val indicatorHeight = indicator.height
        indicator.visible()
        // Constraining all four sides to the anchor centres the indicator on it, whatever the
        // anchor's size.
        indicator.layoutParams =
                (indicator.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // 指示器相对
                    topToTop = mapItemView.id
                    bottomToBottom = mapItemView.id
                    startToStart = mapItemView.id
                    endToEnd = mapItemView.id
                }
        indicator.requestLayout()

        popTextView.text = text
        popTextView.requestLayout()
        // Deferred with post, so the popup's width and height are read on a later main-thread turn
        // after the layout requested for the new text, rather than from the previous text. Nothing
        // below has run by the time showPop returns.
        popTextView.post {
            popTextView.visible()

            val xPopWidth = popTextView.width
            val xPopHeight = popTextView.height
            val popLayoutParams = popTextView.layoutParams as ViewGroup.MarginLayoutParams
            val xPopTopLess = popLayoutParams.topMargin // 弹窗顶部因子
            val xPopStartLess = popLayoutParams.marginStart // 弹窗离锚点的间距

            // Anchor centre in its parent's coordinates; for example, left 100 and right 300 give
            // x 200.
            val xAnchorCenterPoint = ((mapItemView.left + mapItemView.right).toFloat() / 2).toInt()
            val yAnchorCenterPoint = ((mapItemView.top + mapItemView.bottom).toFloat() / 2).toInt()
            // Horizontal room the popup needs beyond its own width: its start margin plus half the
            // indicator, for example 10 + 40 / 2 = 30.
            val xFlag = xPopStartLess + indicatorWidth / 2
            // The bottom and right edges of study_map_4_2 serve as the container limits for the
            // high-school map; the middle-school map uses the size of the anchor's parent. Both are
            // measured in that parent's coordinates like the anchor's edges.
            val anchorParent = mapItemView.parent as View
            val containerBottom = if (mapData.isGaokao()) findViewById<View>(R.id.study_map_4_2).bottom else anchorParent.height
            val containerRight = if (mapData.isGaokao()) findViewById<View>(R.id.study_map_4_2).right else anchorParent.width
            val anchorToBottom = containerBottom - yAnchorCenterPoint // 锚点与父布局底部的距离(用于弹窗显示在上下)
            val anchorToRight = containerRight - xAnchorCenterPoint // 锚点与父布局右部的距离(用于弹窗显示在左右)

            // 弹窗显示在左或右
            val popStartToStart = (anchorToRight > xPopWidth + xFlag)
            // 弹窗显示在上或下
            val popTopToTop = (anchorToBottom > xPopHeight + xPopTopLess + (indicatorHeight / 2))

            // Worked case: anchor x 200 and containerRight 900 leave 700, which is more than popup
            // width 300 + 30, so the popup's start is pinned to the indicator's start and it
            // extends rightward. Anchor y 400 and containerBottom 500 leave 100, which is less
            // than height 80 + top margin 10 + 40 / 2, so the popup's bottom is pinned to the
            // indicator's top.
            popTextView.layoutParams = (popTextView.layoutParams as ConstraintLayout.LayoutParams).apply {
                // 弹窗相对indicator
                when {
                    // The unused constraint in each pair is cleared every time because the params
                    // persist between calls. Otherwise a leftover endToEnd from an earlier call
                    // would pull against the new startToStart.
                    popStartToStart -> { // 左
                        startToStart = indicator.id
                        startToEnd = ConstraintLayout.LayoutParams.UNSET
                        endToStart = ConstraintLayout.LayoutParams.UNSET
                        endToEnd = ConstraintLayout.LayoutParams.UNSET
                    }
                    else -> { // 右
                        startToStart = ConstraintLayout.LayoutParams.UNSET
                        startToEnd = ConstraintLayout.LayoutParams.UNSET
                        endToStart = ConstraintLayout.LayoutParams.UNSET
                        endToEnd = indicator.id
                    }
                }
                when {
                    // True pins the popup's top to the indicator's bottom, placing it below; false
                    // pins its bottom to the indicator's top, placing it above.
                    popTopToTop -> { // 上
                        topToBottom = indicator.id
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    }
                    else -> { // 下
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToTop = indicator.id
                    }
                }
            }

            popTextView.apply {
                // Picks one of four backgrounds from the same two flags, so the drawable matches
                // the chosen placement. For example, popTopToTop false with popStartToStart true
                // gives bottom_left.
                setBackgroundResource(
                        when {
                            popTopToTop -> { // 上
                                when (popStartToStart) {
                                    true -> R.drawable.xizhi_app_study_map_popup_bg_top_left
                                    else -> R.drawable.xizhi_app_study_map_popup_bg_top_right
                                }
                            }
                            else -> { // 下
                                when (popStartToStart) {
                                    true -> R.drawable.xizhi_app_study_map_popup_bg_bottom_left
                                    else -> R.drawable.xizhi_app_study_map_popup_bg_bottom_right
                                }
                            }
                        }
                )
            }
            popTextView.requestLayout()
        }
    }

    /**
     * Stores the bean, shows only the grid matching isGaokao(), paints every plate_map entry found
     * in the lookup maps, and opens the popup at the current knowledge point. Blocks with no entry
     * keep their earlier tint and text.
     */
    fun setData(mapBean: ArchiveKnowledgeMapBean) {
        this.mData = mapBean

        val isGaokao = mapBean.isGaokao()
        findViewById<ConstraintLayout>(R.id.study_map_root).isVisible(isGaokao)
        findViewById<ConstraintLayout>(R.id.middle_school_study_map_root).isVisible(!isGaokao)

        // Example: an entry "zhongkao-2-1" with mastery_degree 35 tints
        // middle_school_study_map_2_1 with #805584F2 and sets its label to the entry's name. Keys
        // found in neither map are skipped by the safe calls.
        mapBean.plate_map.forEach { (id, bean) ->
            mId2BgViewMap[id]?.apply {
                backgroundTintList = ColorStateList.valueOf(getMasteryDegreeColor(bean.mastery_degree))
            }
            mId2LabelViewMap[id]?.apply {
                text = bean.name
            }
        }

        // let returns Unit, which is not null, so the toast appears only when
        // current_knowledge_key has no block; in that case showPop is not called.
        mId2BgViewMap[mapBean.current_knowledge_key]?.let { anchorView ->
            // 在当前知识点处显示弹窗
            showPop(anchorView, mapBean.current_knowledge_chapter_name)
        } ?: ToastUtils.showShort("${mapBean.current_knowledge_key} not fount")
    }

    /**
     * 获取掌握度对应的颜色
     *
     * 掌握度      0          <=20        <=40        <=60        <=80        <=100
     * 对应颜色    #FFE4E4E4  #405584F2   #805584F2   #C05584F2   #FF5584F2   #FF57CAC6
     */
    private fun getMasteryDegreeColor(master_degree: Int): Int {
        // Checks run top down, so 20 maps to #405584F2 and 21 to #805584F2. Negative degrees pass
        // master_degree <= 20 and take that colour, while values above 100 fall back to the grey
        // used for 0.
        return Color.parseColor(
                when {
                    master_degree == 0 -> "#FFE4E4E4" // 未掌握
                    master_degree <= 20 -> "#405584F2"
                    master_degree <= 40 -> "#805584F2"
                    master_degree <= 60 -> "#C05584F2"
                    master_degree <= 80 -> "#FF5584F2"
                    master_degree <= 100 -> "#FF57CAC6"
                    else -> "#FFE4E4E4"
                }
        )
    }

    /**
     * Fits this view to the ratio from getWidthHeightRatio, within the parent's size minus this
     * view's own margins. If the height is not EXACTLY, it is derived from the width. If only the
     * width is loose, the width is derived from the height. If both are exact, the side with spare
     * room shrinks.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        // 获取该宽高布局的模式
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        // 获取外部父类布局尺寸,作为本尺寸的最大尺寸
        var availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        var availableHeight = MeasureSpec.getSize(heightMeasureSpec)
        // 去除自身的外边距要求
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        availableWidth = availableWidth - layoutParams.leftMargin - layoutParams.rightMargin
        availableHeight = availableHeight - layoutParams.topMargin - layoutParams.bottomMargin
        // Examples with the default ratio and no margins: a 1080 px width with wrap_content height
        // gives 1080 / 2.147 = 502.97, truncated to 502 px. An exact 1080 by 400 gives 2.7, which
        // exceeds 2.147, so the width becomes 400 × 2.147, truncated to 858 px.
        val whRatio = getWidthHeightRatio()
        if (heightSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.AT_MOST) { // 确定宽，根据宽确定高，否则高度无法确定
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((availableWidth / whRatio).toInt(),
                    MeasureSpec.EXACTLY)
        } else if (widthSpecMode == MeasureSpec.UNSPECIFIED || widthSpecMode == MeasureSpec.AT_MOST) {
            // 确定高，根据高确定宽，否则宽度无法确定
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((availableHeight * whRatio).toInt(),
                    MeasureSpec.EXACTLY)
        } else {
            // 宽高都是确定的，按比例收缩其中一边
            if (1 * availableWidth.toFloat()
                    / availableHeight.toFloat() > whRatio) {
                // 这时候是宽度有多余空间, 根据高度确定宽度
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((availableHeight * whRatio).toInt(),
                        MeasureSpec.EXACTLY)
            } else {
                // 这时候是高度有多余空间, 根据宽度确定高度
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((availableWidth / whRatio).toInt(),
                        MeasureSpec.EXACTLY)
            }
        }
        // The adjusted specs exclude this view's margins, so the measured size plus the margins
        // fits the space the parent offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Returns 0 without dividing when either value is 0; otherwise, for example, 627 / 292 gives
     * about 2.147.
     */
    private fun getWidthHeightRatio(): Float {
        if (mWidthRatio == 0f || mHeightRatio == 0f) {
            return 0f
        }
        return mWidthRatio / mHeightRatio
    }
}
