/*
 * Sends analytics events, resumes and pauses to whatever IAnalysisUtil is held in mAnalysisUtil,
 * and does nothing while it is null. The overloads that take only an id build a fresh HashMap
 * holding the username, when a user exists, and the current timestamp. They add position or type
 * as strings and send the map with the application context from Utils.getApp().
 */
package com.lantara.xizhi_common.utils

import android.content.Context

import com.blankj.utilcode.util.Utils

import java.util.HashMap

/**
 *后续添加统计，替换的地方就这里就好
 */
object AnalysisUtil {
    interface IAnalysisUtil {
        fun onEvent(context: Context, id: String, values: Map<String, String>? = null);
        fun onResume(context: Context);
        fun onPause(context: Context);
    }

    /**
     * Must be assigned before events are recorded; until then every call in this object is dropped
     * without error.
     */
    var mAnalysisUtil: IAnalysisUtil? = null;

    fun onEvent(context: Context, id: String, values: Map<String, String>) {
        mAnalysisUtil?.onEvent(context, id, values)
    }

    fun onResume(context: Context) {
        mAnalysisUtil?.onResume(context)
    }

    fun onPause(context: Context) {
        mAnalysisUtil?.onPause(context)
    }


    fun onEvent(
        id: String
    ) {
        val map = HashMap<String, String>()
        inserverUsernameAndTime(map)
        mAnalysisUtil?.onEvent(
            Utils.getApp(),
            id, map
        )
    }

    /**
     * 统计 type 字段
     */
    fun onEventType(
        id: String,
        type: Int,
    ) {
        val map = HashMap<String, String>()
        inserverUsernameAndTime(map)
        // Stored as a decimal string, so type 3 becomes "3".
        map.put("type", "" + type.toString())
        mAnalysisUtil?.onEvent(
            Utils.getApp(),
            id, map
        )
    }

    fun onEvent(
        id: String,
        position: Int,
        type: Int,
    ) {
        val map = HashMap<String, String>()
        inserverUsernameAndTime(map)
        map.put("position", "" + position.toString())
        map.put("type", "" + type.toString())
        mAnalysisUtil?.onEvent(
            Utils.getApp(),
            id, map
        )
    }


    /**
     * Username is written only when UserManager.getUser() is non-null, while timestamp is always
     * the current epoch milliseconds; either key already in the map is overwritten.
     */
    private fun inserverUsernameAndTime(values: MutableMap<String, String>) {
        if (UserManager.getUser() != null)
            values.put("username", UserManager.getUser()?.username!!)
        values["timestamp"] = System.currentTimeMillis().toString()
    }
}
