/*
 * Holds one instance of each of the three Retrofit homework, feedback and practice services. Each
 * instance is created by HttpServiceFactory on first access and reused after that.
 */
package com.lantara.xizhi_homework.net

import com.lorvora.xizhi_net.HttpServiceFactory

object HomeworkHttpServiceManager {

    val homeworkService: IHomeworkService by lazy {
        HttpServiceFactory.createRetrofitService(IHomeworkService::class.java)
    }

    val feedbackService: IFeedbackService by lazy {
        HttpServiceFactory.createRetrofitService(IFeedbackService::class.java)
    }

    val practiceService: IPracticeService by lazy {
        HttpServiceFactory.createRetrofitService(IPracticeService::class.java)
    }
}
