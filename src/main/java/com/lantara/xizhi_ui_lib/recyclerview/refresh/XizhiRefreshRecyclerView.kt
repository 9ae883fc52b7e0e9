/*
 * A FrameLayout that inflates a layout holding a SmartRefreshLayout, a RecyclerView and an
 * empty-state container, and wraps them in small pass-through methods. Construction reads styled
 * attributes for load-more and list padding, applies them and installs a default vertical
 * LinearLayoutManager. Callers register refresh and load-more callbacks, then call finishRefresh
 * or finishLoadMore once their data arrives. Each method looks its child view up by id on every
 * call instead of caching it. The companion init installs the header and footer that
 * SmartRefreshLayout creates by default.
 */
package com.lantara.xizhi_ui_lib.recyclerview.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantara.xizhi_ui_lib.R

class XizhiRefreshRecyclerView(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_ui_layout_recyclerview_refreshrecyclerview, this, true)
        // Every attribute must be read before recycle below. The padding values are pixel
        // dimensions cut to Int, so 12.7px becomes 12, and each defaults to 0.
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.XizhiRefreshRecyclerView)

        // 判断是否允许上拉加载更多
        val enableLoadMore = array.getBoolean(R.styleable.XizhiRefreshRecyclerView_enable_load_more, true)
        // RecyclerView的上下左右内间距
        val top = array.getDimension(R.styleable.XizhiRefreshRecyclerView_recyclerview_top_padding, 0f).toInt()
        val bottom = array.getDimension(R.styleable.XizhiRefreshRecyclerView_recyclerview_bottom_padding, 0f).toInt()
        val left = array.getDimension(R.styleable.XizhiRefreshRecyclerView_recyclerview_left_padding, 0f).toInt()
        val right = array.getDimension(R.styleable.XizhiRefreshRecyclerView_recyclerview_right_padding, 0f).toInt()
        array.recycle()

        // 启用加载更多
        enableLoadMore(enableLoadMore)
        // 设置默认线性布局
        val recyclerView = findViewById<RecyclerView>(R.id.refresh_recycler_view_rv)
        // LinearLayoutManager(context) is vertical, so the list scrolls vertically unless
        // setLayoutManager replaces it.
        recyclerView.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.refresh_recycler_view_rv).setPadding(left, top, right, bottom)
    }

    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        findViewById<RecyclerView>(R.id.refresh_recycler_view_rv).adapter = adapter
    }

    /**
     * Passing null, or no argument, restores a new vertical LinearLayoutManager. The parameter
     * type accepts any LinearLayoutManager subclass, such as GridLayoutManager.
     */
    fun setLayoutManager(layoutManager: LinearLayoutManager? = null) {
        findViewById<RecyclerView>(R.id.refresh_recycler_view_rv).layoutManager = layoutManager ?: LinearLayoutManager(context)
    }

    /**
     * Fills the default empty-state text and image from resource ids.
     */
    fun setupEmptyView(@DrawableRes imgRes: Int, @StringRes textRes: Int) {
        findViewById<TextView>(R.id.tv_empty).text = resources.getString(textRes)
        findViewById<ImageView>(R.id.iv_empty).setImageResource(imgRes)
    }

    /**
     * All existing children of the empty container are removed, including the default image and
     * text, so the given view becomes its only content.
     */
    fun setupEmptyView(view: View) {
        findViewById<LinearLayout>(R.id.ll_empty).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_empty).addView(view)
    }

    /**
     * The empty view and the list are shown one at a time: true shows the empty view and hides the
     * list, and GONE frees the hidden view's space.
     */
    fun showEmptyView(show: Boolean) {
        findViewById<LinearLayout>(R.id.ll_empty).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.refresh_recycler_view_rv).visibility = if (show) View.GONE else View.VISIBLE
    }

    fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.refresh_recycler_view_rv)
    }

    /**
     * Each call replaces the previous listener. The wrapper drops the layout argument the library
     * passes in.
     */
    fun setOnRefreshListener(block: () -> Unit) {
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { block() }
    }

    fun setOnLoadMoreListener(block: () -> Unit) {
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener { block() }
    }

    /**
     * Starts the refresh animation from code, which also fires the refresh listener.
     */
    fun refresh() {
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    fun loadMore() {
        findViewById<SmartRefreshLayout>(R.id.srl).autoLoadMore()
    }

    /**
     * Finishes after a 500 ms delay, and hasMore is inverted into the library's no-more-data flag.
     * For example, success = true with hasMore = false calls finishLoadMore(500, true, true),
     * which shows the no-more-data state.
     */
    fun finishLoadMore(success: Boolean, hasMore: Boolean){
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore(500, success, !hasMore)
    }

    fun enableLoadMore(enable: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(enable)
    }

    companion object {
        /**
         * 启用加载动画
         * 需要进行初始化
         */
        fun init() {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> DefaultRefreshHeader(context) }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> DefaultFooter(context) }
        }
    }
}
