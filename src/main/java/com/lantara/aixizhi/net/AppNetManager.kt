/*
 * Holds one app-wide instance of each Retrofit service interface, each built by
 * HttpServiceFactory. Every property is a lazy delegate, so a service is created on its first read
 * and later reads return that same object.
 */
package com.lantara.aixizhi.net

import com.lantara.xizhi_common.net.IAppHolidayService
import com.lorvora.xizhi_net.HttpServiceFactory

/**
 * Kotlin's default lazy is synchronized, so concurrent first reads still create only one instance
 * per service.
 */
object AppNetManager {

    val mAppService: IAppService by lazy {
        HttpServiceFactory.createRetrofitService(IAppService::class.java);
    }

    val mPayService: IAppPayService by lazy {
        HttpServiceFactory.createRetrofitService(IAppPayService::class.java);
    }

    val mStudyPlanService: IAppStudyPlanService by lazy {
        HttpServiceFactory.createRetrofitService(IAppStudyPlanService::class.java);
    }

    /**
     * This interface is imported from the common module's package rather than declared alongside
     * the others here.
     */
    val mHolidayService: IAppHolidayService by lazy {
        HttpServiceFactory.createRetrofitService(IAppHolidayService::class.java);
    }
    /**
     * 学情Service
     */
    val mLearnArchiveService: IAppLearnArchiveService by lazy {
        HttpServiceFactory.createRetrofitService(IAppLearnArchiveService::class.java)
    }
    /**
     * AICourseService
     */
    val mAICourseService: IAppAICourseService by lazy {
        HttpServiceFactory.createRetrofitService(IAppAICourseService::class.java)
    }

}
