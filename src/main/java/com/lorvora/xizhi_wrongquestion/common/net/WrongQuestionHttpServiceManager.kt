/*
 * Exposes one IWrongQuestionService that HttpServiceFactory.createRetrofitService builds when it
 * is first read.
 */
package com.lorvora.xizhi_wrongquestion.common.net

import com.lorvora.xizhi_net.HttpServiceFactory

object WrongQuestionHttpServiceManager {
    /**
     * The lazy delegate builds the service once, on first access, and returns that instance
     * afterwards.
     */
    val mWrongQuestionService: IWrongQuestionService by lazy {
        HttpServiceFactory.createRetrofitService(IWrongQuestionService::class.java)
    }
}
