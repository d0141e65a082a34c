/*
 * Screen for replacing the account's phone number: it shows the current number from the injected
 * Mobile, sends an SMS code for a new number, then submits the new number and code and returns the
 * result to the caller. A single VerifyCodeTimer on the get-code button is created on the first
 * code request, stopped early on failures and cancelled in onDestroy. initLayout sets the content
 * view before initView looks up views, and initView reads mobile, so injection must happen before
 * initLayout runs.
 */
package cn.dorredor.lawyer.abarrange.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.ResponseBean;
import cn.dorredor.lawyer.abarrange.model.account.Mobile;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.DialogSubscriber;
import cn.dorredor.lawyer.home.VerifyCodeTimer;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.PhoneUtil;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;

import d.o.a.g.g_2;
import d.o.a.i.a_2;

/**
 * 更换手机号码
 */
@Route(path = "/lawpa/AccountUpdataActivity")
public class AccountUpdataActivity extends BaseActivity {

    private EditText phoneInput, codeInput;
    private TextView mobileText;
    private Button getCodeButton, commitButton;

    /**
     * The companion Autowired class writes this field from the "data" extra, and initView reads
     * it.
     */
    @Autowired(name = "data")
    Mobile mobile;

    /**
     * Null until the first code request reaches f; that timer is then reused by every later
     * request.
     */
    private VerifyCodeTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mobileText = (TextView) findViewById(R.id.account_tv_content);
        phoneInput = (EditText) findViewById(R.id.account_et_input);
        codeInput = (EditText) findViewById(R.id.account_et_code);
        getCodeButton = (Button) findViewById(R.id.account_btn_getcode);
        commitButton = (Button) findViewById(R.id.account_btn_commit);
        // Precondition: mobile must already be non-null here, or this call throws.
        mobileText.setText(mobile.getMobile());
    }

    @Override
    protected void initLayout() {
        // The layout has to be set before initView, otherwise its findViewById calls find no
        // views.
        setContentView(R.layout.lb_ac_account_updata);
        setTitleRes(R.string.activity_my_account_updata_mobile);
        initView();
    }

    public void onClickCommit(View view) {
        final String phoneNumber = phoneInput.getText().toString();
        String verifycode = codeInput.getText().toString();
        // Input is checked in order, phone format first and code length second; each failure shows
        // a toast and returns before any request is built.
        if (!PhoneUtil.isMobileNumber(phoneNumber)) {
            ToastUtils.showShortToast(getString(R.string.login_tips_phone_wrong));
            return;
        }
        // The check trims the code first, so " 12 " becomes "12" with length 2 and is rejected,
        // while "1234" passes. The untrimmed text is what gets sent.
        if (verifycode.trim().length() < 4) {
            ToastUtils.showShortToast(getString(R.string.login_tips_code_empty));
            return;
        }
        ApiRequest request = new ApiRequest()
                .putParam("mobile", phoneNumber)
                .putParam("code", verifycode);
        d.o.a.b_2.J("?m=App&c=Lawyer&a=replaceMobile")
                .D(request.getEncodedParams())
                .m0(new DialogSubscriber<Mobile>() {
                    @Override
                    public void g(cn.dorredor.lawyer.abarrange.model.account.Mobile data) {
                        Intent resultIntent = new Intent();
                        // Gives the caller the number the user typed, captured as final for this
                        // callback, together with the server's status and reason, then closes the
                        // screen.
                        resultIntent.putExtra("mobile", phoneNumber);
                        resultIntent.putExtra("status", data.getStatus());
                        resultIntent.putExtra("reason", data.getReason());
                        AccountUpdataActivity.this.setResult(RESULT_OK, resultIntent);
                        AccountUpdataActivity.this.finish();
                    }
                });
    }


    public void onClickGetCode(View view) {

        final String phoneNumber = phoneInput.getText().toString();
        if (!PhoneUtil.isMobileNumber(phoneNumber)) {
            ToastUtils.showShortToast(getString(R.string.login_tips_phone_wrong));
            return;
        }

        // The SMS request names the current user by the uid from UserSession and marks its purpose
        // with sms_code "replace".
        d.o.a.b_2.n("?")
                .D(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("Sms")
                        .setPath("sendvcode")
                        .putParam("mobile", phoneNumber)
                        .putParam("uid", UserSession.getInstance().getUser().getUid())
                        .putParam("sms_code", "replace")
                        .build())
                .U(new g_2<String>() {
                    @Override
                    public void e(a_2 e) {
                        // Stops the countdown and runs its onFinish at once, then shows the
                        // request error text.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    @Override
                    public void f() {
                        super.f();
                        // Built once with a span of 60 * 1000L = 60000 ms on the get-code button;
                        // later requests restart this same timer.
                        if (countDownTimer == null) {
                            countDownTimer = new VerifyCodeTimer(getCodeButton, 60 * 1000L);
                        }
                        countDownTimer.start();
                    }

                    @Override
                    public void g(String result) {
                        ResponseBean r = new Gson().fromJson(result, ResponseBean.class);
                        // Any result other than 1 counts as a failure: the countdown stops early
                        // and the server's msg is shown. A result of 1 leaves it running.
                        if (r.getResult() != 1) {
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            ToastUtils.showShortToast(r.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // A timer exists only if a code was ever requested; cancelling it here stops further ticks
        // once the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
