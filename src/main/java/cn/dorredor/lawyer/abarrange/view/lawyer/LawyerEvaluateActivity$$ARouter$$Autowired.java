/*
 * Copies the "param" string extra from the target's launching intent into
 * LawyerEvaluateActivity.lawyerId, the field whose @Autowired name is "param". inject expects a
 * LawyerEvaluateActivity and fails the cast on any other target.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LawyerEvaluateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LawyerEvaluateActivity substitute = (LawyerEvaluateActivity)target;
    // getStringExtra returns null when the intent has no "param" extra, so lawyerId can be null.
    substitute.lawyerId = substitute.getIntent().getStringExtra("param");
  }
}
