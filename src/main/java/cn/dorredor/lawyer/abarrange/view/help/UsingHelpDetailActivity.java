/*
 * Shows one help answer under its subject. After initLayout binds titleView2, loadDetail either
 * uses the UsingHelpBean passed under "data" at once or, when none was passed, requests getInfo
 * with the injected id and handles the result in the subscriber's g. Both paths set the title and
 * hand the answer, this activity and titleView2 to d.p.c.g_2, and onDestroy passes the activity to
 * that same class again.
 */
package cn.dorredor.lawyer.abarrange.view.help;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.common.CommonApiResult;
import cn.dorredor.lawyer.abarrange.model.usinghelp.UsingHelpBean;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.LoadingDialogs;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import d.o.a.g.b_2;
import d.o.a.g.g_2;
import d.o.a.i.a_2;
import d.o.a.m.f_2;

@Route(path = "/lawpa/UsingHelpDetailActivity")
public class UsingHelpDetailActivity extends BaseActivity {

    private Dialog loadingDialog;
    private TextView titleView2;

    @Autowired
    String id;

    @Autowired(name = "data")
    UsingHelpBean helpBean;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = LoadingDialogs.createLoadingDialog(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_using_help_detail);
        initView();
        loadDetail();
    }

    private void loadDetail() {
        // A passed bean skips the network call entirely; id is used only on this branch, and
        // getStringExtra yields null when the launch carried no "id" extra.
        if(helpBean==null){
            ((f_2) d.o.a.b_2.n("?")
                    .D(new ApiRequest()
                            .setAppKey("App")
                            .setSessionToken("helpers")
                            .setPath("getInfo")
                            .putParam("id",id)
                            .build()))
                    .V(new b_2<CommonApiResult<UsingHelpBean>, UsingHelpBean>(new g_2<UsingHelpBean>() {
                        @Override
                        public void e(a_2 error) {
                            ToastUtils.showToast(UsingHelpDetailActivity.this, error.getMessage());
                        }

                        @Override
                        public void f() {
                            super.f();
                            // loadingDialog is assigned in onCreate; the null check keeps show and
                            // dismiss from failing if it was never created.
                            if (loadingDialog != null)
                                loadingDialog.show();
                        }

                        @Override
                        public void d() {
                            super.d();
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        }

                        @Override
                        public void g(UsingHelpBean data) {
                            // Same steps as the else branch below, but applied to the bean
                            // delivered with the response.
                            setTitle2(data.getSubject());
                            d.p.c.g_2.k(data.getAnswer()).d(UsingHelpDetailActivity.this).q(titleView2);
                        }
                    }){});
        }else {
            setTitle2(helpBean.getSubject());
            d.p.c.g_2.k(helpBean.getAnswer()).d(this).q(titleView2);
        }
    }

    private void initView() {
        titleView2 = (TextView) findViewById(R.id.help_tv_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy with the same activity that was passed to d(...) when the
        // answer was shown.
        d.p.c.g_2.h(this);
    }
}
