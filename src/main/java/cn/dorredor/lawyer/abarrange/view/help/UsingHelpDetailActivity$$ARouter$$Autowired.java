/*
 * Fills UsingHelpDetailActivity's two inputs from the launching intent. helpBean is parsed from
 * the "data" string extra by a SerializationService obtained through ARouter, and id is copied
 * from the "id" string extra. The id copy runs even when no serialization service exists; in that
 * case only an error is logged and helpBean is left unset, so the activity falls back to fetching
 * by id.
 */
package cn.dorredor.lawyer.abarrange.view.help;

import android.util.Log;

import cn.dorredor.lawyer.abarrange.model.usinghelp.UsingHelpBean;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UsingHelpDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UsingHelpDetailActivity substitute = (UsingHelpDetailActivity)target;
    if (null != serializationService) {
      substitute.helpBean = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<UsingHelpBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mUsingHelpBean' in class 'UsingHelpDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }

    substitute.id = (java.lang.String) substitute.getIntent().getStringExtra("id");
  }
}
