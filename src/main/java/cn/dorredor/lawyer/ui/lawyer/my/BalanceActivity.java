/*
 * Shows the user's balance and profit figures from the "userBalance" endpoint, and makes the
 * extract button lead either to a new withdrawal or to one already in progress. initLayout binds
 * the views, reads the "activity_from" extra and then calls loadBalance. That extra decides
 * whether the title-bar detail action and the profit row appear, and it lowers the withdrawal
 * threshold. loadBalance disables the button before each request, and the success callback enables
 * it again only when a withdrawal is allowed or pending. When BalanceExtractActivity returns
 * RESULT_OK for request code 1, onActivityResult reloads so the new state shows.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity {

    private Context context = this;
    /**
     * Read once from the "activity_from" extra, defaulting to 0. The value 14 hides the profit
     * row, drops the detail action and allows withdrawing any positive balance.
     */
    private int activityFrom;

    private TextView balanceTv;
    private LinearLayout profitLayout;
    private TextView profitTodayTv;
    private TextView profitTotalTv;
    /**
     * The "userbalanceInfo" object from the most recent successful load; each response replaces
     * it.
     */
    private JSONObject balanceInfo;

    private Button extractButton;
    /**
     * Set from the "withdrawing" key of a response, where null means no withdrawal is pending. A
     * response without that key leaves whatever an earlier load stored here.
     */
    private JSONObject withdrawInfo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_balance);
        activityFrom = getIntent().getIntExtra("activity_from", 0);
        setTitleRes(R.string.activity_my_balance);
        balanceTv = (TextView) findViewById(R.id.balance_tv_balance);
        profitLayout = (LinearLayout) findViewById(R.id.balance_ll_profit);
        profitTodayTv = (TextView) findViewById(R.id.balance_tv_profit_today);
        profitTotalTv = (TextView) findViewById(R.id.balance_tv_profit_total);
        extractButton = (Button) findViewById(R.id.balance_btn_extract);

        // Only outside mode 14 does the title bar get the detail action; in mode 14 the profit row
        // is hidden instead.
        if (activityFrom != 14) {
            setOkTextRes(R.string.bar_detail);
        } else {
            profitLayout.setVisibility(View.GONE);
        }
        loadBalance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to open BalanceExtractActivity, so a finished withdrawal
        // there refreshes the figures here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadBalance();
        }
    }

    private Handler handler = new Handler();

    /**
     * 接口调用
     */
    private void loadBalance() {
        // Every load starts with the button disabled and grey, so it cannot be used until the new
        // response decides its state.
        extractButton.setClickable(false);
        extractButton.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppPaths.getUserId());
        ImageRequestHelper.getRequestWithDialog(context, "userBalance", map, new JsonResultCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    balanceInfo = json.getJSONObject("userbalanceInfo");
                    String balance = balanceInfo.getString("balance");
                    // Parsed as an int only for the threshold check below; the original string is
                    // what gets formatted and passed on.
                    int balanceInt = Integer.parseInt(balance);
                    balanceTv.setText(AmountFormatter.formatCentsString(balance));
                    profitTodayTv.setText(AmountFormatter.formatCentsString(balanceInfo.getString("notobill")));
                    profitTotalTv.setText(AmountFormatter.formatCentsString(balanceInfo.getString("profit_amount")));
                    // A missing "withdrawing" key is logged and treated as no pending withdrawal,
                    // unless an earlier load already set one.
                    try {
                        withdrawInfo = balanceInfo.getJSONObject("withdrawing");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //            未提现过  提现中显示，
                    if (withdrawInfo == null) {
                        // Example: balance "20000" enables the button in any mode, "500" enables
                        // it only when activityFrom is 14, and "0" never does. In every other case
                        // the button stays disabled from the start of loadBalance.
                        if (balanceInt >= 20000 || (activityFrom == 14 && balanceInt > 0)) {
                            extractButton.setClickable(true);
                            extractButton.setBackgroundResource(R.drawable.lb_btn_fillet_valid);
                            extractButton.setOnClickListener((v) -> {
                                Intent intent = new Intent(context, BalanceExtractActivity.class);
                                // The extract screen receives the raw balance string, not the
                                // formatted text.
                                intent.putExtra("balance", balance);
                                startActivityForResult(intent, 1);
                            });
                        }
                    } else {
                        // With a withdrawal pending, the button opens that withdrawal's progress
                        // page, keyed by its withdrawal number, instead of a new withdrawal form.
                        extractButton.setText("正在提现中");
                        extractButton.setClickable(true);
                        extractButton.setBackgroundResource(R.drawable.lb_btn_fillet_valid);
                        extractButton.setOnClickListener((v) -> {
                            Intent intent = new Intent(context, BalanceExtractTipsActivity.class);
                            try {
                                intent.putExtra("userwithdraw_no", withdrawInfo.getString("userwithdraw_no"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If any field is missing, the balance text falls back to "0"; views set
                    // before the failure keep their new text.
                    balanceTv.setText("0");
                }

            }

            @Override
            public void onError(String message) {

            }
        });
    }


    @Override
    public void onClickOk(View view) {
        // Matches initLayout: in mode 14 the detail action is not offered, so a click does
        // nothing.
        if (activityFrom != 14) {
            Intent intent = new Intent(context, BalanceDetailActivity.class);
            // Extra 1 opens the detail screen on its second tab; the profit-today click below
            // passes 0 for the first.
            intent.putExtra("balance_detail", 1);
            startActivity(intent);
        }
    }

    public void onClickProfitToday(View view) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        intent.putExtra("balance_detail", 0);
        startActivity(intent);
    }

    public void onClickProfitTotal(View view) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        intent.putExtra("balance_detail", 1);
        startActivity(intent);
    }
}
