/*
 * Sends countdown ticks to list items. Observers, such as view holders, are registered with their
 * UserHomeworkData in a WeakHashMap. startCountdown posts a message to a Handler on the creating
 * thread's Looper, and each handled tick posts the next one after freqTime milliseconds while
 * started. On each tick every live observer either has its data's rest_time decremented and is
 * updated with that data, or gets update(null, null) while no visible range is recorded.
 * bindRecyclerView fills positionFL on scroll, and stopCountdown or deleteObservers end the tick
 * chain.
 */
package com.lantara.xizhi_homework.utils

import android.os.Handler
import android.os.Message

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantara.xizhi_common.bean.homework.UserHomeworkData

import java.lang.ref.WeakReference
import java.util.Observer
import java.util.WeakHashMap

/**
 * RecyclerView 计时帮助类-按需
 */
class ListTickManager(freqTime: Int) : IListTickManager {

    private var tickHandler: ListTickHandler
    /**
     * Keys are weak, so an observer that is garbage collected drops out without deleteObservers.
     */
    private var weakHashMap = WeakHashMap<Observer?, Any>()
    /**
     * Written by start and stop and read on every tick, so the flag is volatile.
     */
    @Volatile
    private var isStart = false
    /**
     * Delay between ticks in milliseconds, as passed to sendEmptyMessageDelayed.
     */
    var freqTime = freqTime //计时频率
    /**
     * Both positions stay -1 until the bound list scrolls.
     */
    var positionFL = PositionFL()

    init {
        tickHandler = ListTickHandler(this)
    }

    override fun addObserver(observer: Observer?, userHomeworkData: UserHomeworkData) {
        // Adding an observer that is already present replaces its data.
        weakHashMap[observer] = userHomeworkData
    }

    override fun deleteObservers() {
        // Stopping first means no tick that is still pending runs over the emptied map.
        stopCountdown()
        weakHashMap.clear()
    }

    override fun notifyAdapter() {

    }

    /**
     * 开始计时
     */
    override fun startCountdown() {
        if (!isStart) {
            // The first tick is handled without delay, and the flag stops a second start from
            // opening a parallel chain.
            tickHandler.sendEmptyMessage(TICK_COUNT)
            isStart = true
        }
    }

    /**
     * 停止计时
     */
    override fun stopCountdown() {
        isStart = false
        // Removing pending messages drops the next scheduled tick, so the chain ends.
        tickHandler.removeCallbacksAndMessages(null)

    }

    override fun containHolder(observer: Observer?):Boolean{
        return weakHashMap.containsKey(observer)
    }

    override fun bindRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                var firstVisibleItemPosition = -1
                var lastVisibleItemPosition = -1
                // Layout managers of other kinds leave both positions at -1.
                if (layoutManager is LinearLayoutManager) {
                    val linearManager = layoutManager
                    firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition()
                    lastVisibleItemPosition = linearManager.findLastVisibleItemPosition()
                } else if (layoutManager is GridLayoutManager) {
                    val gridLayoutManager = layoutManager
                    firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
                    lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()
                }
                positionFL.first = firstVisibleItemPosition
                positionFL.last = lastVisibleItemPosition
            }
        })
    }

    private fun notifyHolder() {
        if (isStart) {
            notifyObserver()
        }
    }

    private fun notifyObserver() {
        with(weakHashMap.entries){
            forEach { observerKey ->
                observerKey.key?.let {
                    // Only checks that a range was recorded; it is not compared with item
                    // positions, so every observer ticks. Example: rest_time 60 becomes 59 and the
                    // observer receives the data object.
                    if (positionFL.first>-1&&positionFL.last>-1){
                        if (weakHashMap.get(it) is UserHomeworkData){
                            (weakHashMap.get(it) as UserHomeworkData).rest_time--
                            it.update(null, weakHashMap.get(it))
                        }
                    }else {
                        // Until a scroll records a range, observers get null data and no time is
                        // taken off.
                        it.update(null, null)
                    }
                }
            }
        }
    }

    companion object{

        /**
         * Holds the manager only weakly, so queued tick messages do not keep it alive.
         */
        private class ListTickHandler(listTick: ListTickManager) : Handler() {
            private var mListTickManagerRef: WeakReference<ListTickManager>
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                val listTickManager = mListTickManagerRef.get()
                when (msg?.what) {
                    TICK_COUNT -> {
                        // notifyHolder checks isStart again, so a tick that arrives after a stop
                        // does nothing.
                        listTickManager?.notifyHolder()
                        // Reschedules itself every freqTime milliseconds while started, so a stop
                        // made during this tick ends the chain.
                        listTickManager?.let { if (it.isStart) this.sendEmptyMessageDelayed(TICK_COUNT, it.freqTime.toLong()) }
                    }
                }
            }

            init {
                mListTickManagerRef = WeakReference(listTick)
            }
        }

        /**
         * The what code that marks tick messages.
         */
        private const val TICK_COUNT = 0

    }
}
