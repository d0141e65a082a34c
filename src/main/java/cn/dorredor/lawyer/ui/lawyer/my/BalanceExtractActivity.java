/*
 * Collects a withdrawal request made up of payee real name, account and amount, and sends it to
 * the "withdraw" endpoint. initLayout binds the views and shows the balance passed in by the
 * caller. After a 10 ms delay it loads "useraInfo", which replaces the balance, fills the payee
 * fields, minimum amount and description, and makes the root layout visible. onClickCommit checks
 * the input against minAmount before sending. On status 1 it opens BalanceExtractTipsActivity with
 * request code 1, and when that returns RESULT_OK this screen passes RESULT_OK to its own caller
 * and finishes.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.dialog.CommonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceExtractActivity extends BaseActivity {

    private Context context = this;
    private String description;
    /**
     * Starts as the caller's "balance" extra and is overwritten by the server value; both are
     * shown through formatYuanInteger.
     */
    private String balance;
    private Handler handler = new Handler();
    private LinearLayout rootLayout;
    private TextView descTv;
    private TextView balanceTv;
    private EditText realNameEt;
    private EditText alipayEt;
    private EditText amountEt;
    /**
     * Set only by a successful "useraInfo" load. Until then it stays 0, so any typed amount of 0
     * or more passes the minimum check.
     */
    private int minAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_balance_extract);
        setTitleRes(R.string.activity_my_balance_extract);
        initView();

        // Shows the caller's value straight away, before the user-info request below has answered.
        fillBalance();
        //初始化实名和支付宝
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserInfo();
            }
        }, 10);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the tips screen opened after an accepted withdrawal. Its RESULT_OK is
        // forwarded so that BalanceActivity reloads its figures.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void loadUserInfo() {
        // The request map is empty; no user id is added here, unlike the balance screen's request.
        Map<String, Object> map = new HashMap<>();
        ImageRequestHelper.getRequestWithDialog(context, "useraInfo", map, new JsonResultCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    JSONObject useraInfo = json.getJSONObject("useraInfo");
                    balance = useraInfo.getString("balance");
                    balanceTv.setText(AmountFormatter.formatYuanInteger(balance));
                    realNameEt.setText(useraInfo.getString("alipay_uname"));
                    alipayEt.setText(useraInfo.getString("alipay_account"));
                    // getInt throws if "min_amount" is missing or not numeric. The catch then
                    // shows "0", while the payee fields already filled keep their text.
                    minAmount = useraInfo.getInt("min_amount");
                    description = useraInfo.getString("desc");
                    descTv.setText(description);
                    // Reached only when every field above was read without an exception.
                    rootLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    balanceTv.setText("0");
                }
            }

            @Override
            public void onError(String message) {
                // On a request error the balance text is reset to "0", and the payee fields stay
                // empty.
                balanceTv.setText("0");
            }
        });
    }

    private void fillBalance() {
        Intent intent = getIntent();
        balance = intent.getStringExtra("balance");
        balanceTv.setText(AmountFormatter.formatYuanInteger(balance));
    }

    private void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.extract_ll_root);
        balanceTv = (TextView) findViewById(R.id.extract_tv_money);
        realNameEt = (EditText) findViewById(R.id.extract_et_realname);
        alipayEt = (EditText) findViewById(R.id.extract_et_alipay);
        amountEt = (EditText) findViewById(R.id.extract_et_extract_money);
        descTv = (TextView) findViewById(R.id.extract_tv_desc);
    }

    /**
     * 点击提交
     */
    public void onClickCommit(View view) {
        // The checks run in order and stop at the first empty field, each with its own prompt.
        if (realNameEt.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.my_balance_realname_input));
            return;
        }
        if (alipayEt.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.my_balance_alipay_account_input));
            return;
        }
        String amount = amountEt.getText().toString();
        if (amount.equals("")) {
            ToastUtils.showToast(context, getString(R.string.my_balance_extract_money_input));
            return;
        }

        // The typed amount is compared as a number in the units the user typed. It is converted
        // with toFen only when sent. For example, with minAmount 100, typing 99 is rejected and
        // 100 is sent as toFen("100").
        double typedAmount;
        try {
            // Text that is not a number, such as ".", gets the same prompt as an empty amount.
            typedAmount = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            ToastUtils.showToast(context, getString(R.string.my_balance_extract_money_input));
            return;
        }
        if (typedAmount < minAmount) {
            ToastUtils.showToast(context, "提现金额不能低于" + minAmount);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("payment_id", 20);
        map.put("payee_uname", realNameEt.getText().toString());
        map.put("payee_account", alipayEt.getText().toString());
        map.put("amount", AmountFormatter.toFen(amount));
        ImageRequestHelper.getRequestWithDialogStatus(context, "withdraw", map, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    // Status 1 means the server accepted the withdrawal. Any other status shows
                    // the server's "tips" text in a dialog whose confirm button closes this
                    // screen.
                    if (json.getInt("status") == 1) {
                        Intent intent = new Intent(BalanceExtractActivity.this, BalanceExtractTipsActivity.class);
                        try {
                            // A missing withdrawal number is logged, and the tips screen still
                            // opens without it.
                            intent.putExtra("userwithdraw_no", json.getString("userwithdraw_no"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Opened for result with code 1, so closing it returns through
                        // onActivityResult.
                        startActivityForResult(intent, 1);
                    } else {
                        String tips = json.getString("tips");
                        CommonDialog.Builder dialog = new CommonDialog.Builder(BalanceExtractActivity.this);
                        dialog.setContent(tips)
                                .setConfirm("我知道了", (popup, obj) -> {
                                    BalanceExtractActivity.this.finish();
                                })
                                .create()
                                .show();
                    }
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
}
