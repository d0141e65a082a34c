/*
 * Shows the progress of one withdrawal, looked up by the "userwithdraw_no" extra through the
 * "userWithdrawInfo" endpoint. initLayout picks the title from the "activity_from" extra, sets a
 * close action, binds the views and starts the request. The response fills in the amount, payee,
 * time, tips and hotline. Both the back key and the close action finish with RESULT_OK, which
 * BalanceExtractActivity treats as its own signal to finish.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师提现页面-提现进度页面
 */
public class BalanceExtractTipsActivity extends BaseActivity {

    private Context context = this;
    private TextView moneyTv;
    private TextView accountTv;
    private TextView timeTv;
    private TextView descTv;
    private TextView hotlineTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_balance_extract_tips);
        // Only activity_from 12 selects the alternate title; any other value, including a missing
        // extra, uses the default.
        if (getIntent().getIntExtra("activity_from", 0) == 12) {
            setTitleRes(R.string.activity_my_balance_withdraw_tips);
        } else {
            setTitleRes(R.string.activity_my_balance_extract_tips);
        }
        setOkText("关闭");
        initView();

        loadWithdrawInfo();

    }

    @Override
    public void onBackPressed() {
        // Back behaves like close: RESULT_OK goes to the caller, so an extract screen that opened
        // this page finishes as well.
        setResult(RESULT_OK, new Intent(this, BalanceExtractActivity.class));
        finish();
    }

    private void loadWithdrawInfo() {
        Map<String, Object> map = new HashMap<>();
        Intent intent = getIntent();
        // A missing extra puts null into the request map.
        map.put("userwithdraw_no", intent.getStringExtra("userwithdraw_no"));

        ImageRequestHelper.getRequestWithDialogStatus(context, "userWithdrawInfo", map, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    // Fields are set in order; a missing key stops at that field and leaves the
                    // later views as inflated.
                    timeTv.setText(DateUtils.formatDateTimeString(json.getString("ct")));
                    // The amount is formatted with formatCentsString, the same formatter the
                    // balance screen uses.
                    moneyTv.setText(AmountFormatter.formatCentsString(json.getString("amount")));
                    accountTv.setText("至 " + json.getString("payee_uname") + " 账户： " + json.getString("payee_account"));
                    descTv.setText(json.getString("tips"));
                    hotlineTv.setText("客服热线：" + json.getString("hotline"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject json) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void initView() {
        moneyTv = (TextView) findViewById(R.id.extract_tv_money);
        accountTv = (TextView) findViewById(R.id.extract_tv_account);
        timeTv = (TextView) findViewById(R.id.extract_tv_time);
        descTv = (TextView) findViewById(R.id.extract_tv_desc);
        hotlineTv = (TextView) findViewById(R.id.extract_tv_hotline);
    }

    @Override
    public void onClickOk(View view) {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
