/*
 * Shows the user's bond screen and lets them pay it, withdraw it, or, after paying, go on to
 * submit a service order. The "margin" request runs on every resume and fills in the amount, tips
 * and description. Once the in-memory paid flag is set and the returned margin is positive, the
 * screen switches to a paid layout. The gold button starts a recharge whose response goes to
 * PayModeActivity, and returning from it triggers the reload. The white button withdraws while
 * paid is false and submits a service pay advice order when it is true.
 */
package cn.dorredor.lawyer.ui.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.my.BalanceDetailActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.view.PromptPopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBondActivity extends BaseActivity {

    private Context context = this;
    private Button whiteButton;
    private Button goldButton;
    private TextView priceText;
    private TextView attentionText;
    private TextView bondExplainTitle;
    private TextView bondExplainText;
    private TextView rechargeSucceedText;
    private LinearLayout bondLayout;
    /**
     * Set only when the recharge request succeeds, before any payment is confirmed, and kept only
     * in memory. It decides both the paid layout in loadMargin and what the white button does.
     */
    private boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_source_my_bond);
        setTitleRes(R.string.activity_source_my_bond);

        initView();
    }

    private void initView(){
        bondLayout = (LinearLayout)findViewById(R.id.source_ll_layout);
        priceText = (TextView)findViewById(R.id.source_tv_price);
        attentionText = (TextView)findViewById(R.id.source_tv_attention);
        bondExplainTitle = (TextView) findViewById(R.id.source_tv_bond_explain_title);
        bondExplainText = (TextView)findViewById(R.id.source_tv_bond_explain);
        rechargeSucceedText = (TextView)findViewById(R.id.source_tv_recharge_succeed);
        whiteButton = (Button) findViewById(R.id.source_btn_white);
        goldButton = (Button)findViewById(R.id.source_btn_gold);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here refreshes the amount each time the user comes back, including from the
        // payment screen.
        loadMargin();
    }

    public void onClickGoldButton(View view){
        startRecharge();
    }

    public void onClickWhiteButton(View view){
        if(paid){
            JSONObject result = null;
            try {
                // If the "result" extra can't be parsed as JSON, the error is printed and result
                // stays null.
                result = new JSONObject(getIntent().getStringExtra("result"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The current conversation target id is sent as the advice number of the order.
            submitAdviceOrder(context, ConversationActivity.getCurrentTargetId(), result);
        }else {
            requestWithdraw();
        }
    }

    private void startRecharge(){
        ImageRequestHelper.postRequestWithDialogStatus(context, "recharge", null, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                paid = true;
                Intent intent = new Intent(context, PayModeActivity.class);
                intent.putExtra("result", object.toString());
                startActivity(intent);
            }

            @Override
            public void onErrorJson(JSONObject object) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void requestWithdraw(){
        ImageRequestHelper.postRequestWithDialogStatus(context, "withdrawCase", null, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                // The shown amount is set to zero locally, without reloading it.
                priceText.setText("0.00元");

                final PromptPopup dialog = new PromptPopup((Activity) context);
                dialog.setContentText("保证金提现成功");
                dialog.setCancelText("返回");
                dialog.setConfirmText("去明细查看");
                dialog.showPopup();
                // Confirm opens the balance details with balance_detail set to 1; cancel closes
                // this screen.
                dialog.setConfirmCallback(new PromptPopup.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(context, BalanceDetailActivity.class);
                        intent.putExtra("balance_detail", 1);
                        startActivity(intent);
                    }
                });

                dialog.setCancelCallback(new PromptPopup.CancelCallback() {
                    @Override
                    public void onCancel() {
                        ((Activity)context).finish();
                    }
                });
            }

            @Override
            public void onErrorJson(JSONObject object) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void loadMargin(){
        ImageRequestHelper.postRequestWithDialogStatus(context, "margin", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                try {
                    int money = object.getInt("margin");
                    // Example: with paid true and a margin of 500, the explanation views and the
                    // gold button are hidden, the success note shows and the white button is
                    // relabeled. With paid false, or a margin of 0, the amount, tips and desc are
                    // filled in instead.
                    if(paid && money > 0){
                        attentionText.setVisibility(View.GONE);
                        bondExplainTitle.setVisibility(View.GONE);
                        bondExplainText.setVisibility(View.GONE);
                        rechargeSucceedText.setVisibility(View.VISIBLE);
                        goldButton.setVisibility(View.GONE);
                        whiteButton.setText("继续发布案情通");
                        priceText.setText(AmountFormatter.formatCentsInt(money)+".00元");
                    }else {
                        priceText.setText(AmountFormatter.formatCentsInt(money) + ".00元");
                        attentionText.setText(object.getString("tips"));
                        bondExplainText.setText(object.getString("desc"));
                    }

                    // The layout becomes visible only after a full parse. A missing margin, or a
                    // missing tips or desc on the unpaid path, skips this line and leaves it
                    // hidden.
                    bondLayout.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject object) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void submitAdviceOrder(Context context, String to, JSONObject json) {
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", to);
        params.put("serviceitemid", "11");
        try {
            // A missing service_desc skips both fields, while a missing price skips only amount.
            // Either way the order is still sent.
            params.put("desc", json.getString("service_desc"));
            params.put("amount", json.getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This one is sent as a GET. Success closes the screen, and failures leave it open.
        ImageRequestHelper.getRequestWithDialogStatus(context, "submitServicePayAdviceOrder", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject result) {
                finish();
            }

            @Override
            public void onErrorJson(JSONObject result) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
