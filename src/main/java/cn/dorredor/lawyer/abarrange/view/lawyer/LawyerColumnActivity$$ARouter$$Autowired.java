/*
 * Fills the "data" field of LawyerColumnActivity by getting ARouter's SerializationService and
 * parsing the intent's "data" string extra into a SimpleBean. When no such service is registered,
 * it only logs an error, and the field keeps whatever value it already had.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer;

import android.util.Log;

import cn.dorredor.lawyer.abarrange.model.base.SimpleBean;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LawyerColumnActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LawyerColumnActivity substitute = (LawyerColumnActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass supplies SimpleBean as the target type for the parse.
      substitute.simpleBean = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<SimpleBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mSimpleBean' in class 'LawyerColumnActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
