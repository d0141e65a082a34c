/*
 * Shows the account help screen with two actions, calling customer service and cancelling the
 * account. initLayout requests the hotline and stores the result in customer; until that succeeds,
 * both the dialog text and the dial action use the mobile of a freshly constructed CustomerBean.
 * Confirming the logout dialog posts an unsubscribe request and passes the response to a
 * LogoutCallback bound to this activity.
 */
package cn.dorredor.lawyer.abarrange.view.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.account.CustomerBean;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.ToastSubscriber;
import cn.dorredor.lawyer.dialog.CommonDialog;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import d.o.a.b_2;

/**
 * Des：我的账户-帮助页面
 */
@Route(path = "/lawpa/AccountHelpActivity")
public class AccountHelpActivity extends BaseActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_account_help);
        setTitleRes(R.string.activity_my_account_help);
        getCustomerNum();
    }

    /**
     * Starts as a new bean rather than null so the appeal dialog can read it before the request
     * returns; a success replaces the whole object.
     */
    private CustomerBean customer = new CustomerBean();

    private void getCustomerNum(){
        b_2.n("?")
                .D(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("Vip")
                        .setPath("kefu")
                        .build())
                .U(new ToastSubscriber<CustomerBean>() {
                    @Override
                    public void g(CustomerBean data) {
                        customer=data;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 申诉
     */
    public void onClickAppeal(View v) {
        new CommonDialog.Builder(this)
                .setTitle("客服热线")
                .setIconRes(R.mipmap.lb_account_ic_contact_customer)
                .setTip("明诚客服热线")
                .setContent(customer.getMobile())
                .setConfirm("拨打热线", (dialogView, dialog) -> {
                    // 跳转到拨号界面
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customer.getMobile()));
                    // ACTION_DIAL only fills the number into the dialler and leaves placing the
                    // call to the user, so no call permission is involved.
                    startActivity(dialIntent);
                }).create().u0();
    }

    /**
     * 注销
     */
    public void onClickLogout(View v) {
        new CommonDialog.Builder(this)
                .setTitle("风险提示")
                .setIconRes(R.mipmap.lb_account_ic_logout_tip)
                .setTip("注销账号有以下风险")
                .setDesc("1.账号一旦注销，无法登陆，且会解除账号内的支付财产\n2.账号的个人资料和历史信息（包含咨询记录、付费记录、律师信息等）都无法找回")
                .setConfirm("确认注销", (dialog, view) -> {
                    // The request goes out only after the user confirms in the risk dialog.
                    b_2.J("?m=app&c=user&a=unsubscribe")
                            .D(new ApiRequest()
                                    .getEncodedParams())
                            .m0(new LogoutCallback(this));
                }).create().u0();
    }

}
