/*
 * Injects MyMemberActivity's route argument by copying the "privilege_default_tab" int extra into
 * mDefaultPrivilegePosition, keeping the current value when the extra is missing.
 */
package com.lantara.aixizhi.business.member

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name to inject the @Autowired fields
class `MyMemberActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // Any other target type throws ClassCastException.
        val substitute = target as MyMemberActivity
        substitute.mDefaultPrivilegePosition = substitute.intent.getIntExtra(
            "privilege_default_tab",
            substitute.mDefaultPrivilegePosition!!
        )
    }
}
