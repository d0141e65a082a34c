/*
 * Copies the "uid" string extra of the launching intent straight into LawyerDetailActivity.uid. A
 * missing extra leaves uid null, and that activity's onCreate then reads the same extra again.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LawyerDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LawyerDetailActivity substitute = (LawyerDetailActivity)target;
    substitute.uid = substitute.getIntent().getStringExtra("uid");
  }
}
