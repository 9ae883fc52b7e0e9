/*
 * Forwards the shared AnalysisUtil interface's event, resume and pause calls straight to
 * MobclickAgent. XizhiUmeng.init installs it.
 */
package com.lantara.aixizhi.thirdparty

import android.content.Context

import com.umeng.analytics.MobclickAgent
import com.lantara.xizhi_common.utils.AnalysisUtil

class AnalysisUtilImp :AnalysisUtil.IAnalysisUtil{
    override fun onEvent(context: Context, id: String, values: Map<String, String>?) {
        return MobclickAgent.onEvent(context,id,values)
    }
    override fun onResume(context: Context) {
        return MobclickAgent.onResume(context)
    }
    override fun onPause(context: Context) {
        return MobclickAgent.onPause(context)
    }
}
