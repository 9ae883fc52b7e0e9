/*
 * Copies the "phone", "type", "source" and "isBindPhone" extras from the launch intent into the
 * matching public fields of ResetPhoneNumberNextActivity. For the int and boolean fields the
 * current value is the default, so a missing extra leaves them unchanged; a missing "phone"
 * becomes null.
 */
package com.lantara.aixizhi.business.account.resetphonenumber;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ResetPhoneNumberNextActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ResetPhoneNumberNextActivity, or the cast throws ClassCastException.
    ResetPhoneNumberNextActivity substitute = (ResetPhoneNumberNextActivity) target;
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
    substitute.isBindPhone = substitute.getIntent().getBooleanExtra("isBindPhone", substitute.isBindPhone);
  }
}
