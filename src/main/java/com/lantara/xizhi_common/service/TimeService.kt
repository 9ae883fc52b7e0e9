/*
 * Counts eye protection time while the service lives: onCreate sets the reminder period, resets
 * the count, registers a UITimeReceiver for four actions and schedules mTick on the main thread.
 * Each tick broadcasts TIME_CHANGED_ACTION and posts itself again a second later, so ticks repeat
 * until onDestroy removes the pending one and unregisters the receiver. start and stop are the
 * only entry points.
 */
package com.lantara.xizhi_common.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.lantara.xizhi_common.receiver.UITimeReceiver

/**
 * 护眼计时服务
 * While it runs, a UITimeReceiver is registered for the eye protection actions and receives
 * TIME_CHANGED_ACTION once a second, so it can count the focused time and show or close the eye
 * protection dialog. Stopping the service stops the counting.
 */
class TimeService : Service() {

    private val mReceiver = UITimeReceiver()

    private val mHandler = Handler(Looper.getMainLooper())

    private val mTick = object : Runnable {
        override fun run() {
            // setPackage keeps the tick inside this app, so only receivers of this package get it.
            sendBroadcast(Intent(UITimeReceiver.TIME_CHANGED_ACTION).setPackage(packageName))
            mHandler.postDelayed(this, TICK_INTERVAL)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The stored reminder setting wins over the default of 30 minutes; counting starts now.
        UITimeReceiver.initReceiverPeriod(this, 30)
        UITimeReceiver.resetTime()
        registerReceiver(mReceiver, IntentFilter().apply {
            addAction(UITimeReceiver.TIME_CHANGED_ACTION)
            addAction(UITimeReceiver.APP_ON_BACKGROUND)
            addAction(UITimeReceiver.APP_ON_FOREGROUND_SHOW)
            addAction(UITimeReceiver.APP_ON_FOREGROUND_CLOSE)
        })
        mHandler.postDelayed(mTick, TICK_INTERVAL)
    }

    override fun onDestroy() {
        // The tick is removed first, so no broadcast is sent once the receiver is gone.
        mHandler.removeCallbacks(mTick)
        unregisterReceiver(mReceiver)
        super.onDestroy()
    }

    companion object {
        private const val TICK_INTERVAL = 1000L

        @JvmStatic
        fun start(context: Context) {
            context.startService(Intent(context, TimeService::class.java))
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, TimeService::class.java))
        }
    }
}
