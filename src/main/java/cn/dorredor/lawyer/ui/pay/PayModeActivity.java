/*
 * Shows the checkout screen for an order and carries out payment by account balance, WeChat or
 * Alipay. The JSON in the launching intent's "result" extra gives the opening amount and the order
 * key. On each resume not caused by the coupon picker, loadOrderInfo fetches "orderPayInfo" to
 * fill in service details, coupon state and a numerically sorted list of payment methods, which
 * PaymentMethodAdapter shows. Pressing pay runs prepareOrderPayment: it fetches the same data
 * again, adds intent extras to the order object, stores it in the static payResultJson, then
 * submitOrderPayment sends "orderPay" with the chosen method and coupon card number. Balance
 * payments are routed at once, WeChat ones go to the WeChat SDK, and Alipay ones run on a worker
 * thread whose result comes back through payResultHandler.
 */
package cn.dorredor.lawyer.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.PayResult;
import cn.dorredor.lawyer.util2.ToastUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.ListViewForScrollView;
import cn.dorredor.lawyer.view.PromptPopup;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModeActivity extends BaseActivity {
    /**
     * Payment method ids as they appear in each entry's "id" field of the server's paymentList;
     * paymentType is compared against these to pick the payment branch.
     */
    private static final int PAY_TYPE_WECHAT = 16;
    private static final int PAY_TYPE_BALANCE = 1;
    private static final int PAY_TYPE_ALIPAY = 20;

    private PaymentMethodAdapter paymentAdapter;
    private ListViewForScrollView paymentListView;
    private TextView totalPriceText;
    private TextView servicePriceText;
    private TextView serviceDescText;
    private ListViewForScrollView serviceListView;
    private LinearLayout paymentLayout;
    private TextView serviceNameText;
    private PromptPopup confirmDialog;
    private RelativeLayout couponRow;
    private TextView couponAmountText;
    private ImageView couponArrow;
    private LinearLayout couponLayout;
    /**
     * Stays true until the first successful order load, so the server's suggested "coupon" is
     * applied only once and later reloads keep whatever cardNo is current.
     */
    private boolean firstCouponLoad = true;
    /**
     * Taken from orderInfo "amount_type"; it decides whether the coupon block stays visible and
     * what the give-up dialog's cancel action does.
     */
    private int amountType;
    /**
     * Set only when the server reports an order-bound coupon with a non-empty card_no; together
     * with amountType 3 or 9 it makes giving up call releaseCoupon.
     */
    private boolean hasOrderCoupon;
    private static final int REQUEST_CODE_COUPON = 1;

    private String orderNo;
    private String adviceNo;
    private String recipientId;
    private long amount;
    private int serviceItemId;
    private long balance;
    private String cardNo;

    private String discussId = "";
    private JSONObject payInfo;

    /**
     * Static, so the value outlives this instance and is readable through getPayResultJson. It
     * first holds the launching intent's JSON, and prepareOrderPayment replaces it with the order
     * object that PayResultRouter receives on success.
     */
    private static String payResultJson;
    /**
     * Stays 0, which matches no branch in submitOrderPayment, until a row's radio button turns
     * checked and copies that row's "id" here.
     */
    private int paymentType;
    private IWXAPI wxApi;
    /**
     * Index into the sorted payment list; it drives which radio button getView checks and which
     * entry the checked listener reads.
     */
    private int selectedPayIndex = 0;

    private Context context = this;
    /**
     * Set in onActivityResult, which runs before onResume, so that resume skips the reload;
     * onResume clears it so later resumes reload again.
     */
    private boolean returnedFromCoupon;

    /**
     * Receives the Alipay result map posted from the worker thread in submitOrderPayment and runs
     * on this handler's thread, so the toasts and routing are not done on the worker.
     */
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.parseResult();
            String status = payResult.getResultStatus();
            // The code treats only the status string "9000" as success; any other status,
            // including an empty one, shows the failure toast.
            if (TextUtils.equals(status, "9000")) {
                // 支付成功
                try {
                    // Reads the static JSON, which prepareOrderPayment has already replaced with
                    // the enriched order object before Alipay was started.
                    JSONObject payInfo = new JSONObject(getPayResultJson());
                    PayResultRouter.route(context, payInfo);
                    Toast.makeText(PayModeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // 支付失败
                Toast.makeText(PayModeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A normal resume refreshes order and payment data from the server; a return from the
        // coupon picker keeps the values onActivityResult just wrote.
        if (!returnedFromCoupon) {
            loadOrderInfo(payInfo);
        }

        returnedFromCoupon = false;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.user_lb_ac_home_paymode);
        setTitle2(getString(R.string.activity_home_paymode));
        totalPriceText = (TextView) findViewById(R.id.paymode_tv_price);
        serviceListView = (ListViewForScrollView) findViewById(R.id.paymode_lv_list);
        paymentListView = (ListViewForScrollView) findViewById(R.id.paymode_lv_list_pay);
        paymentLayout = (LinearLayout) findViewById(R.id.paymode_ll_layout);
        couponRow = (RelativeLayout) findViewById(R.id.paymode_rl_coupon);
        couponAmountText = (TextView) findViewById(R.id.paymode_tv_coupon);
        couponArrow = (ImageView) findViewById(R.id.paymode_iv_forward);
        couponLayout = (LinearLayout) findViewById(R.id.paymode_ll_coupon);
        serviceNameText = (TextView) findViewById(R.id.paymode_tv_service_name);
        servicePriceText = (TextView) findViewById(R.id.paymode_tv_service_price);
        serviceDescText = (TextView) findViewById(R.id.paymode_tv_service_desc);

        try {
            // The raw string is kept in the static field and also parsed into payInfo. If it is
            // missing or not valid JSON, payInfo stays null and amount stays 0.
            this.payResultJson = getIntent().getStringExtra("result");
            this.payInfo = new JSONObject(payResultJson);
            amount = payInfo.getLong("amount");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shows the launch amount at once, formatted from its string form (e.g. 12000 is passed as
        // "12000"), until the server reply replaces it.
        totalPriceText.setText(AmountFormatter.formatCentsString("" + amount));

        // Tapping a row only records its position and redraws. The redraw checks that row's radio
        // button, and its listener then sets paymentType.
        paymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPayIndex = position;
                paymentAdapter.notifyDataSetChanged();
            }
        });

        // The title bar's back area and the hardware back key both open the same give-up dialog
        // instead of leaving directly.
        getBackLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiveUpDialog();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it never reaches the default handling; leaving happens only
        // through the dialog's cancel action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showGiveUpDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadOrderInfo(JSONObject payInfo) {
        final Map<String, Object> urlParams = new HashMap<>();
        // Uses "order_no" if the launch JSON has it and falls back to "advice_no" only when
        // reading order_no throws.
        try {
            urlParams.put("order_no", payInfo.getString("order_no"));
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                urlParams.put("advice_no", payInfo.getString("advice_no"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Results arrive through the callback; the error callbacks are empty, so on failure the
        // screen keeps whatever it already shows.
        ImageRequestHelper.postRequestWithDialogStatus(this, "orderPayInfo", urlParams, false,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject paymentInfo) {
                        JSONObject orderInfo;
                        try {
                            // If any required orderInfo field is missing, the method returns here,
                            // so coupon, payment list and discuss_id are not touched on that
                            // reply.
                            balance = paymentInfo.getLong("userbalance");
                            List<JSONObject> paymentArray = new ArrayList<>();
                            orderInfo = paymentInfo.getJSONObject("orderInfo");
                            adviceNo = orderInfo.getString("advice_no");
                            orderNo = orderInfo.getString("order_no");
                            recipientId = orderInfo.getString("touid");
                            amount = orderInfo.getLong("amount");
                            serviceItemId = orderInfo.getInt("serviceitemid");
                            servicePriceText.setText(AmountFormatter.formatCentsString("" + amount));
                            serviceNameText.setText(orderInfo.getString("serviceitemname"));
                            serviceDescText.setText(orderInfo.getString("serviceitem_detail"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            JSONObject coupons = paymentInfo.getJSONObject("coupon");
                            // Only on the first load: stores the suggested coupon's card number
                            // and shows the price minus the coupon. For example, amount 10000 and
                            // coupon 2000 give realAmount 8000, formatted from "8000".
                            if (firstCouponLoad) {
                                firstCouponLoad = false;
                                cardNo = coupons.getString("card_no");
                                int couponAmount = coupons.getInt("amount");
                                couponAmountText.setText("-¥" + AmountFormatter.formatCentsInt(couponAmount));
                                long realAmount = amount - couponAmount;
                                totalPriceText.setText(AmountFormatter.formatCentsString("" + realAmount));

                                couponRow.setClickable(true);
                                couponArrow.setVisibility(View.VISIBLE);
                                couponLayout.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Any failure reading "coupon" (absent or incomplete) disables the
                            // coupon row and hides its block; this path runs on every reload that
                            // lacks a coupon, not just the first.
                            couponRow.setClickable(false);
                            couponLayout.setVisibility(View.GONE);
                            couponAmountText.setText("暂无可用优惠券");
                            e.printStackTrace();
                        }

                        // An order-bound coupon overrides the suggested one. Its amount is shown,
                        // the total comes from the server's "real_amount" instead of being
                        // computed here, and the row is locked so no other coupon can be picked.
                        try {
                            JSONObject coupons = paymentInfo.getJSONObject("order_coupon");
                            // An empty card_no means no bound coupon, so the row is left
                            // selectable.
                            if (coupons.getString("card_no").isEmpty()) {
                                couponRow.setClickable(true);
                            } else {
                                hasOrderCoupon = true;

                                int couponAmount = coupons.getInt("amount");

                                couponAmountText.setText("-¥" + AmountFormatter.formatCentsInt(couponAmount));

                                totalPriceText.setText(AmountFormatter.formatCentsString(orderInfo.getString("real_amount")));

                                couponRow.setClickable(false);
                                couponArrow.setVisibility(View.GONE);
                                couponLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Coupons are shown only for amount types 1, 2, 3, 9 and 52; for every
                            // other type the coupon block is hidden, even if a coupon was read
                            // above.
                            amountType = orderInfo.getInt("amount_type");
                            if (!(amountType == 1
                                    || amountType == 2
                                    || amountType == 3
                                    || amountType == 9
                                    || amountType == 52)) {
                                couponLayout.setVisibility(View.GONE);
                            }

                            // The paymentList object is keyed by numeric strings; keys are parsed
                            // with Integer.parseInt, so a non-numeric key throws
                            // NumberFormatException, which this JSONException catch does not
                            // handle.
                            JSONObject paymentList = paymentInfo.getJSONObject("paymentList");
                            Iterator<String> it = paymentList.keys();
                            List<JSONObject> jsonData = new ArrayList<>();
                            List<Integer> sortKeys = new ArrayList<>();
                            while (it.hasNext()) {
                                sortKeys.add(Integer.parseInt(it.next()));
                            }
                            // Numeric sort keeps display order by key value. For example, keys
                            // "16", "1", "20" become 1, 16, 20, not the string order 1, 16, 20 by
                            // chance or "1","16","20" by luck.
                            Collections.sort(sortKeys);

                            for (int i = 0; i < sortKeys.size(); i++) {
                                jsonData.add(paymentList.getJSONObject("" + sortKeys.get(i)));
                            }

                            // Preselects position 1 of the sorted list instead of position 0 when
                            // the balance cannot cover the amount and a second method is listed.
                            // Otherwise the previous index is kept across reloads.
                            if (amount > balance && jsonData.size() > 1) {
                                selectedPayIndex = 1;
                            }

                            // A new adapter is built on every successful load, so the list always
                            // reflects the latest reply and the current selectedPayIndex.
                            paymentAdapter = new PaymentMethodAdapter(PayModeActivity.this, jsonData);
                            paymentListView.setAdapter(paymentAdapter);
                            paymentLayout.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // Optional field; a missing discuss_id leaves the previous value and
                            // does not stop the load.
                            discussId = orderInfo.getString("discuss_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorJson(JSONObject jsonObject) {

                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Static so code without this instance's reference can read the current payment JSON.
     */
    public static String getPayResultJson() {
        return payResultJson;
    }

    public void setPayResultJson(String p) {
        payResultJson = p;
    }

    /**
     * The parameter is the full "orderPayInfo" reply passed from prepareOrderPayment, not the
     * launch JSON held in the field of the same name, so order_no is read from its nested
     * "orderInfo".
     */
    private void submitOrderPayment(final JSONObject payInfo) {
        Map<String, Object> urlParams = new HashMap<>();
        try {
            JSONObject orderInfo = payInfo.getJSONObject("orderInfo");
            urlParams.put("order_no", orderInfo.getString("order_no"));
            // Sends the method id chosen through the radio buttons and the coupon card number,
            // which stays null if no coupon was ever loaded or picked.
            urlParams.put("payment_id", paymentType);
            urlParams.put("card_no", cardNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageRequestHelper.getRequestWithDialogStatus(context, "orderPay", urlParams, new JsonCallback() {
            @Override
            public void onSuccessJson(final JSONObject response) {
                try {
                    // Only for launches whose JSON has activity_from 4: shows its service item
                    // name. A missing key just lands in the catch and payment continues.
                    if(PayModeActivity.this.payInfo.getInt("activity_from") == 4){
                        ToastUtil.showMessage(context, PayModeActivity.this.payInfo.getString("serviceitemname"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // Balance payments are settled by the server call itself, so success is routed
                    // at once using the order object stored in prepareOrderPayment.
                    if (paymentType == PAY_TYPE_BALANCE) {
                        JSONObject payInfo = new JSONObject(payResultJson);
                        PayResultRouter.route(context, payInfo);
                        ToastUtils.showToast(context, "余额支付成功");
                    } else if (paymentType == PAY_TYPE_WECHAT) {
                        // The server reply's "apppayInfo" supplies every PayReq field. sendReq
                        // hands the request to the WeChat app, and no result is handled in this
                        // method.
                        JSONObject apppayInfo = response.getJSONObject("apppayInfo");
                        wxApi = WXAPIFactory.createWXAPI(context, apppayInfo.getString("appid"));

                        PayReq request = new PayReq();
                        request.appId = apppayInfo.getString("appid");
                        request.partnerId = apppayInfo.getString("partnerid");
                        request.prepayId = apppayInfo.getString("prepayid");
                        request.packageValue = apppayInfo.getString("package");
                        request.nonceStr = apppayInfo.getString("noncestr");
                        request.timeStamp = apppayInfo.getString("timestamp");
                        request.sign = apppayInfo.getString("sign");
                        wxApi.sendReq(request);
                    } else if (paymentType == PAY_TYPE_ALIPAY) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // PayTask.payV2 blocks while the Alipay flow runs, so it is called
                                // on a new thread, and its result map is posted to
                                // payResultHandler.
                                PayTask alipay = new PayTask(PayModeActivity.this);
                                Map<String, String> result = null;
                                try {
                                    result = alipay.payV2(response.getString("html"), true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // msg.what is set to 1, but the handler does not check it; only
                                // msg.obj is read.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payResultHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);

                        payThread.start();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void prepareOrderPayment(final JSONObject payInfo) {
        // Checks the balance against the amount last loaded, the pre-coupon order amount. For
        // example, balance 3000 and amount 5000 stops here with a toast and makes no request.
        if (paymentType == PAY_TYPE_BALANCE && balance < amount) {
            ToastUtils.showToast(context, "余额不足，请选择其它支付方式");
            return;
        }

        // Same order_no to advice_no fallback as loadOrderInfo, so the current order data is
        // fetched again before paying.
        Map<String, Object> urlParams = new HashMap<>();
        try {
            urlParams.put("order_no", payInfo.getString("order_no"));
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                urlParams.put("advice_no", payInfo.getString("advice_no"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        ImageRequestHelper.postRequestWithDialogStatus(context, "orderPayInfo", urlParams, false,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject paymentInfo) {
                        JSONObject orderObj = null;
                        try {
                            orderObj = paymentInfo.getJSONObject("orderInfo");
                            // Flags copied into the order object so PayResultRouter can tell how
                            // the consultation was started; serviceItemId comes from the last
                            // loadOrderInfo reply.
                            boolean isDirectChat = false;
                            boolean isQuickAdvice = false;
                            try{
                                isDirectChat = getIntent().getBooleanExtra("is_direct_chat", false);
                                isQuickAdvice = serviceItemId == 9;//type=9是快捷咨询
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try{
                                // For service item 9 the server's own casetypeid is written back,
                                // which throws into the catch if it is absent. For others the
                                // intent extra replaces it, and a missing extra removes the key.
                                if(serviceItemId == 9){
                                    orderObj.put("casetypeid", orderObj.getString("casetypeid"));
                                }
                                else {
                                    orderObj.put("casetypeid", getIntent().getStringExtra("casetypeid"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try{
                                orderObj.put("requirement", getIntent().getStringExtra("advice_content"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            orderObj.put("is_quick_advice", isQuickAdvice);
                            orderObj.put("is_direct_chat", isDirectChat);
                            // The marker is added only when the intent's activity_from is 4;
                            // otherwise the key is left as the server sent it.
                            if(getIntent().getIntExtra("activity_from", 0) == 4){
                                orderObj.put("activity_from", 4);
                            }

                            try{
                                // When the order has a positive discuss_id, the launch JSON is
                                // attached as "couponInfo"; a missing or non-numeric discuss_id
                                // just skips this.
                                if(orderObj.getInt("discuss_id") > 0){
                                    orderObj.putOpt("couponInfo", PayModeActivity.this.payInfo);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Storing the enriched order must happen before submitOrderPayment,
                        // because the balance branch and payResultHandler read it back from
                        // payResultJson.
                        setPayResultJson(orderObj.toString());
                        submitOrderPayment(paymentInfo);
                    }

                    @Override
                    public void onErrorJson(JSONObject jsonObject) {

                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }

    /**
     * The dialog is built once on first use and reused on later calls, so the callbacks are
     * attached only once.
     */
    private void showGiveUpDialog() {
        if (confirmDialog == null) {
            confirmDialog = new PromptPopup(this);
            confirmDialog.setTitleText("提示");
            confirmDialog.setContentText("确认放弃服务吗？");
            confirmDialog.setConfirmText("继续支付");
            confirmDialog.setCancelText("放弃");
            confirmDialog.show();

            confirmDialog.setCancelCallback(new PromptPopup.CancelCallback() {
                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                    // Giving up on amount type 3 or 9 with an order-bound coupon first asks the
                    // server to release it and finishes only after that succeeds; type 52 finishes
                    // at once.
                    if ((amountType == 3 || amountType == 9)
                            && hasOrderCoupon) {
                        releaseCoupon(orderNo);
                    } else if (amountType == 52) {
                        finish();
                    } else {
                        // Calls the overridden onBackPressed, which goes straight to the default
                        // back handling; onKeyDown intercepts only key events, so this does not
                        // reopen the dialog.
                        onBackPressed();
                    }
                }
            });

            // The confirm button keeps the user on the page by only dismissing the dialog.
            confirmDialog.setConfirmCallback(new PromptPopup.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                }
            });
        } else {
            confirmDialog.show();
        }
    }

    /**
     * Sends the order number to "reCoupon". The activity closes only on a success reply; on an
     * error reply it stays open with the dialog already dismissed.
     */
    private void releaseCoupon(String orderNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);

        ImageRequestHelper.getRequestWithDialogStatus(context, "reCoupon", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                finish();
            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Click handler for the pay button, linked by name from the layout; it always starts from the
     * launch JSON so the order key is read the same way as in loadOrderInfo.
     */
    public void onClickPay(View v) {
        prepareOrderPayment(this.payInfo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == REQUEST_CODE_COUPON) {
            // Set for any result from the coupon picker, including cancel, so onResume will not
            // reload in either case.
            returnedFromCoupon = true;
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject coupon = new JSONObject(data.getStringExtra("result"));
                    cardNo = coupon.getString("card_no");
                    int couponAmount = coupon.getInt("amount");

                    couponAmountText.setText("-¥" + AmountFormatter.formatCentsInt(couponAmount));
                    // The new total is computed from the order amount, not the previous total. For
                    // example, amount 10000 with a 1500 coupon shows the total formatted from
                    // "8500".
                    long realAmount = amount - couponAmount;
                    totalPriceText.setText(AmountFormatter.formatCentsString("" + realAmount));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Passed on to the superclass for every request code after the coupon case is handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Binds each sorted paymentList entry to a row with icon, name, description and radio button.
     * It reads the outer balance, selectedPayIndex and paymentType directly.
     */
    public class PaymentMethodAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> items;

        public PaymentMethodAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored in a recycled view's tag, or inflates a new row and stores one.
         * The radio state is set after bindView, so the new listener sees that change.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaymentViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (PaymentViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.lb_u_it_home_paymode, null);
                viewHolder = new PaymentViewHolder();
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.paymode_iv_icon);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.paymode_tv_name);
                viewHolder.describeText = (TextView) convertView.findViewById(R.id.paymode_tv_describe);
                viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.paymode_rb_select);

                convertView.setTag(viewHolder);
            }
            bindView(position, viewHolder);

            // Exactly one row, the one at selectedPayIndex, is checked; all others are cleared
            // each time they are bound.
            if (selectedPayIndex == position) {
                viewHolder.radioButton.setChecked(true);
            } else {
                viewHolder.radioButton.setChecked(false);
            }

            return convertView;
        }

        /**
         * The icon and description are chosen by the entry's "id". An id that matches none of the
         * three constants keeps the icon and description of a recycled view, while the name always
         * comes from "name".
         */
        private void bindView(int position, PaymentViewHolder viewHolder) {
            final JSONObject payment = items.get(position);
            try {
                int payId = payment.getInt("id");
                if (payId == PAY_TYPE_BALANCE) {
                    viewHolder.iconView.setBackgroundResource(R.mipmap.lb_ic_balance);
                    viewHolder.describeText.setText("当前账户余额¥" + AmountFormatter.formatCentsString("" + balance));
                } else if (payId == PAY_TYPE_WECHAT) {
                    viewHolder.iconView.setBackgroundResource(R.mipmap.lb_ic_wechat);
                    viewHolder.describeText.setText("推荐安装微信5.0及以上版本的用户使用");
                } else if (payId == PAY_TYPE_ALIPAY) {
                    viewHolder.iconView.setBackgroundResource(R.mipmap.lb_ic_alipay);
                    viewHolder.describeText.setText("数亿用户都在用，安全可托付");
                }

                viewHolder.nameText.setText(payment.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener reads the entry at selectedPayIndex rather than at this row's position;
            // since only the selected row is checked in getView, both are the same row when it
            // fires there.
            viewHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        JSONObject selectedPay = items.get(selectedPayIndex);
                        try {
                            paymentType = selectedPay.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        class PaymentViewHolder {
            ImageView iconView;
            TextView nameText;
            TextView describeText;
            RadioButton radioButton;
        }
    }

    /**
     * Binds consumption entries to rows showing a "title" and a "¥"-prefixed "price", formatted
     * from its string value.
     */
    public class ConsumptionAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> items;

        public ConsumptionAdapter(Context ctx, List<JSONObject> consumptions) {
            context = ctx;
            items = consumptions;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConsumptionViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ConsumptionViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_consumption, null);
                viewHolder = new ConsumptionViewHolder();
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.consumption_tv_name);
                viewHolder.priceText = (TextView) convertView.findViewById(R.id.consumption_tv_price);

                convertView.setTag(viewHolder);
            }
            bindView(position, viewHolder);

            return convertView;
        }

        /**
         * Any failure, such as a missing title or price, is caught so that the row shows what was
         * set before the failure.
         */
        private void bindView(int position, ConsumptionViewHolder viewHolder) {
            try {
                JSONObject consumption = items.get(position);

                viewHolder.nameText.setText(consumption.getString("title"));
                viewHolder.priceText.setText("¥" + AmountFormatter.formatCentsString(consumption.getString("price")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ConsumptionViewHolder {
            TextView nameText;
            TextView priceText;
        }
    }
}
