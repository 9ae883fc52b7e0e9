/*
 * Copies the phone, type, source and isBindPhone extras into a ForgetPasswdOneActivity when
 * ARouter injects it. A missing numeric or boolean extra keeps the field's current value, while a
 * missing phone extra sets phone to null.
 */
package com.lantara.aixizhi.business.account.forgetpassword

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ForgetPasswdOneActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any other object is passed in.
        val substitute = target as ForgetPasswdOneActivity
        substitute.phone = substitute.intent.getStringExtra("phone")
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
        substitute.isBindPhone = substitute.intent.getBooleanExtra("isBindPhone", substitute.isBindPhone)

    }
}
