/*
 * Fills UsingHelpMoreActivity's cate from the launching intent by having the SerializationService
 * obtained through ARouter parse the "data" string extra as a plain Object. Without that service,
 * inject only logs an error and cate stays null, which makes the activity request the categories
 * itself.
 */
package cn.dorredor.lawyer.abarrange.view.help;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UsingHelpMoreActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UsingHelpMoreActivity substitute = (UsingHelpMoreActivity)target;
    if (null != serializationService) {
      substitute.cate = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<Object>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mCate' in class 'UsingHelpMoreActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
