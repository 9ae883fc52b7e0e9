/*
 * Shows a tab strip above a ViewPager2 of holiday homework task pages and keeps the two in step.
 * The caller feeds the task list through setHolidayHomworkTaskData. A first refresh rebuilds the
 * adapter, the TabLayoutMediator and the listeners, while later refreshes only swap the stored
 * list and rebuild when the task to show has moved. mTaskList is shared by the tab configuration
 * callbacks and getCurrentTabIndex, so it must hold the list the pager was built from before the
 * mediator attaches.
 */
package com.lantara.aixizhi.view.holidayplan

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lantara.aixizhi.R
import com.lantara.aixizhi.business.holidayhomework.HolidayHomeworkFragment
import com.lantara.xizhi_common.bean.holiday.HolidayTaskAndTestBaseBean
import kotlinx.android.synthetic.main.xizhi_app_layout_view_holiday_homework_task.view.*

class HolidayHomeworkTaskView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet,
    defStyle: Int = 0
) : LinearLayout(context, attr, defStyle) {

    private val mContext = context
    // Kept so the old mediator can be detached before a new one binds the same tab layout and
    // pager.
    private var mTablayoutMediator: TabLayoutMediator? = null
    private var mTaskList: ArrayList<HolidayTaskAndTestBaseBean>? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xizhi_app_layout_view_holiday_homework_task, this, true)
    }

    fun setHolidayHomworkTaskData(taskList: ArrayList<HolidayTaskAndTestBaseBean>?, isFirstRefresh: Boolean, fragment: HolidayHomeworkFragment) {
        if (isFirstRefresh) {
            // Detaching first stops the previous mediator from reacting to the adapter being
            // replaced below.
            mTablayoutMediator?.detach()
            mTaskList?.clear()
            mTaskList = taskList

            holiday_homework_task_detail_container_vp.adapter = HolidayHomeworkTaskAdapter(mContext, taskList, fragment)

            // Each tab gets a fresh HolidayTaskTabItemView filled from the task at the same
            // position, drawn unfocused until selection sets it.
            mTablayoutMediator = TabLayoutMediator(holiday_homework_task_tablayout, holiday_homework_task_detail_container_vp, object: TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    if (tab == null) {
                        val newTab = holiday_homework_task_tablayout.newTab()
                        val tabView = HolidayTaskTabItemView(context)
                        tabView.setData(mTaskList?.get(position))
                        tabView.setFocus(false)
                        newTab.customView = tabView
                        holiday_homework_task_tablayout.addTab(newTab)
                    } else {
                        val tabView = HolidayTaskTabItemView(context)
                        tabView.setData(mTaskList?.get(position))
                        tabView.setFocus(false)
                        tab.customView = tabView
                    }
                }

            })
            mTablayoutMediator?.attach()
            // Tab focus follows selection: the selected tab's custom view is focused and the tab
            // left behind is unfocused.
            holiday_homework_task_tablayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val tabView = tab?.customView as? HolidayTaskTabItemView
                    tabView?.setFocus(false)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tabView = tab?.customView as? HolidayTaskTabItemView
                    tabView?.setFocus(true)
                }
            })
            // Opens on the task the child should work on. The mediator then selects the matching
            // tab, which the listener above marks as focused.
            holiday_homework_task_detail_container_vp.currentItem = getCurrentTabIndex()

            // After a page is selected, reset the inner child to wrap_content height and refresh that item
            holiday_homework_task_detail_container_vp.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    postDelayed(object: Runnable {
                        override fun run() {
                            val recyclerView = holiday_homework_task_detail_container_vp.getChildAt(0)
                            recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            // Rebinding the selected page makes the adapter pass its task to the
                            // page view again after the height change.
                            holiday_homework_task_detail_container_vp?.adapter?.notifyItemChanged(position)
                        }
                    }, 200)
                }
            })
        } else {
            // The adapter built earlier still holds the previous list. The new list reaches the
            // pages only if they are rebuilt below.
            mTaskList = taskList
            val tabPosition = getCurrentTabIndex()
            // Rebuilds only when the task to show has moved. For example, if task 1 becomes
            // finished and task 2 becomes processing, index 2 differs from page 1. If the index
            // matches, nothing is rebound.
            if (tabPosition != holiday_homework_task_detail_container_vp.currentItem) {
                mTablayoutMediator?.detach()
                holiday_homework_task_detail_container_vp.adapter = HolidayHomeworkTaskAdapter(mContext, taskList, fragment)
                mTablayoutMediator = TabLayoutMediator(holiday_homework_task_tablayout, holiday_homework_task_detail_container_vp, object: TabLayoutMediator.TabConfigurationStrategy{
                    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                        if (tab == null) {
                            val newTab = holiday_homework_task_tablayout.newTab()
                            val tabView = HolidayTaskTabItemView(context)
                            tabView.setData(mTaskList?.get(position))
                            tabView.setFocus(false)
                            newTab.customView = tabView
                            holiday_homework_task_tablayout.addTab(newTab)
                        } else {
                            val tabView = HolidayTaskTabItemView(context)
                            tabView.setData(mTaskList?.get(position))
                            tabView.setFocus(false)
                            tab.customView = tabView
                        }
                    }
                })
                mTablayoutMediator?.attach()
                // Moved once the new adapter is set, as setting an adapter puts the pager back on
                // page 0.
                holiday_homework_task_detail_container_vp.currentItem = tabPosition
            }
        }
    }

    fun setActivity(activity: Activity?) {
        val animation = AlphaAnimation(0.8f, 1f)
        animation.duration = 600
        animation.fillAfter = true
    }

    // Picks the first task whose status is processing or unlocked. For the statuses finished,
    // processing, locked that is index 1.
    private fun getCurrentTabIndex(): Int {
        mTaskList?.forEachIndexed { index, item ->
            if (TextUtils.equals(item.status, "processing") || TextUtils.equals(item.status, "unlocked")) {
                return index
            }
        }

        // With no such task, a list that is all finished opens on its last entry (three finished
        // tasks give 2). Any other mix opens on 0, and a null list also gives 0.
        val isAllFinished = mTaskList?.all { TextUtils.equals(it.status, "finished") } ?: true
        return if (isAllFinished) {
            (mTaskList?.size ?: 1) - 1
        } else {
            0
        }
    }
}
