/*
 * Stores the Application passed to init in a singleton and returns itself for chaining.
 */
package com.lantara.xizhi_course

import android.app.Application

/**
 * describe：作业中心 入口
 *
 */
object XiZhiCourse {

    var mApplication: Application? = null

    fun init(application: Application?): XiZhiCourse {
        mApplication = application
        return this
    }



}
