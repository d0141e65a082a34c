/*
 * Fills LicenceCommitActivity's licenses field from the intent's "data" string extra, parsed as
 * Licenses by the SerializationService the lookup returns. With no service it only logs an error
 * and leaves licenses unset, and the activity then takes its no-data path.
 */
package cn.dorredor.lawyer.abarrange.view.account;

import android.util.Log;

import cn.dorredor.lawyer.abarrange.model.account.Licenses;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import d.b.a.a.e.a_2;

public class LicenceCommitActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.i().o(SerializationService.class);
    LicenceCommitActivity substitute = (LicenceCommitActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps Licenses available as a runtime generic type for
      // the parser.
      substitute.licenses = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<Licenses>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'licenses' in class 'LicenceCommitActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
