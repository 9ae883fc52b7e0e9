/*
 * Fills PrivilegeDetailActivity's default_tag from the launching intent's "default_tag" int extra
 * when ARouter injects the activity.
 */
package com.lantara.aixizhi.business.member.privilege

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PrivilegeDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
        val target =
            `object` as PrivilegeDetailActivity
        val substitute = target.intent
        // The field's current value is the fallback, so a missing extra leaves default_tag exactly
        // as it was.
        target.default_tag =
            substitute.getIntExtra("default_tag", target.default_tag!!)
    }
}
