/*
 * Fills UsingHelpActivity's helpBean from the launching intent: inject asks ARouter for a
 * SerializationService and uses it to parse the "data" string extra as a UsingHelpBean. If no such
 * service is registered, inject only logs an error and leaves the field unset, so the activity's
 * null check treats the screen as opened without a category.
 */
package cn.dorredor.lawyer.abarrange.view.help;

import android.util.Log;

import cn.dorredor.lawyer.abarrange.model.usinghelp.UsingHelpBean;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UsingHelpActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UsingHelpActivity substitute = (UsingHelpActivity)target;
    if (null != serializationService) {
      substitute.helpBean = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<UsingHelpBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mUsingHelpBean' in class 'UsingHelpActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
