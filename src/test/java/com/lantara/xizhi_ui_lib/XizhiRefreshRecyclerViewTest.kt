/*
 * Builds a XizhiRefreshRecyclerView in a plain activity and checks three behaviours. Refresh and
 * load-more each call their listener once. Finishing load-more on the last page changes the footer
 * text and stops further loads. showEmptyView swaps which of the empty layout and the list is
 * visible.
 */
package com.lantara.xizhi_ui_lib

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantara.xizhi_ui_lib.recyclerview.refresh.XizhiRefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XizhiRefreshRecyclerViewTest {

    @Test
    fun refreshLoadMoreAndTheEmptyState() {
        // init is called before the view is constructed.
        XizhiRefreshRecyclerView.init()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = XizhiRefreshRecyclerView(activity)
        activity.setContentView(list)
        var refreshed = 0
        var loaded = 0
        list.setOnRefreshListener { refreshed++ }
        list.setOnLoadMoreListener { loaded++ }

        list.refresh()
        list.finishRefresh()
        // A second of main-looper time lets the finished refresh settle before load-more is asked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        list.loadMore()
        assertEquals(1 to 1, refreshed to loaded)

        // the last page: the footer says so and pulling up loads no more
        list.finishLoadMore(true, false)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The footer text is checked only after the looper has run, since the change is not seen
        // synchronously.
        assertEquals("没有更多数据了", list.findViewById<TextView>(R.id.footer_tv).text.toString())
        list.loadMore()
        // Still 1: after the last page, loadMore doesn't reach the listener.
        assertEquals(1, loaded)

        list.showEmptyView(true)
        assertEquals(View.VISIBLE, list.findViewById<LinearLayout>(R.id.ll_empty).visibility)
        assertEquals(View.GONE, list.findViewById<RecyclerView>(R.id.refresh_recycler_view_rv).visibility)
        list.showEmptyView(false)
        assertEquals(View.GONE, list.findViewById<LinearLayout>(R.id.ll_empty).visibility)
        assertEquals(View.VISIBLE, list.findViewById<RecyclerView>(R.id.refresh_recycler_view_rv).visibility)
    }
}
