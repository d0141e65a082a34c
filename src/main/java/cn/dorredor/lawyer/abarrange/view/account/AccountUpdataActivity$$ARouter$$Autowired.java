/*
 * Fills the activity's mobile field from the intent's "data" string extra, parsed as a Mobile by
 * the SerializationService that the lookup returns on each inject call; when no service comes
 * back, the field is left unset and an error is logged instead.
 */
package cn.dorredor.lawyer.abarrange.view.account;

import android.util.Log;

import cn.dorredor.lawyer.abarrange.model.account.Mobile;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import d.b.a.a.e.a_2;

public class AccountUpdataActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.i().o(SerializationService.class);
    AccountUpdataActivity substitute = (AccountUpdataActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic type Mobile available at run time, so
      // the parser knows which type to build.
      substitute.mobile = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<Mobile>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mMobile' in class 'AccountUpdataActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
