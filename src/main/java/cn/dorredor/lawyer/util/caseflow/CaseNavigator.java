/*
 * Posts the current conversation's target id as "advice_no" to the "caseInfo" request and, for
 * user type "2", picks the next screen from the reply: a service-choice popup when no order
 * exists, the pay screen when unpaid, the report-writing screen when paid with no case, or a write
 * or confirm screen chosen by case status. Confirming the popup hands the chosen price and
 * description to submitServiceOrder, which places the order. The static listener and popup are
 * shared across calls, so routeCaseInfo alone reuses whatever listener routeWithListener last set.
 */
package cn.dorredor.lawyer.util.caseflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.lawyer.msg.OrderInfoNewPayActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.ui.source.ReportConfirmActivity;
import cn.dorredor.lawyer.ui.source.ReportWriteActivity;
import cn.dorredor.lawyer.util2.ToastUtil;
import cn.dorredor.lawyer.view.SourcePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseNavigator {

    /**
     * Stays set after routing ends until routeWithListener replaces it; while null, no outcome is
     * reported.
     */
    private static CaseListener listener;
    /**
     * Holds the most recently created popup, and the submit callbacks dismiss that instance, so a
     * second routing before the first submit finishes replaces the one they close.
     */
    private static SourcePopup popup;

    public static void routeCaseInfo(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", ConversationActivity.getCurrentTargetId());
        ImageRequestHelper.postRequestWithDialogStatus(context, "caseInfo", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                // These defaults survive a parse failure, and the fields are read in order, so a
                // missing "is_pay" also leaves orderNo null and leads to the popup branch.
                JSONObject caseObj = null;
                int isPay = 0;
                String orderNo = null;
                try {
                    isPay = jsonObject.getInt("is_pay");
                    orderNo = jsonObject.getString("order_no");
                    caseObj = jsonObject.getJSONObject("caseInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only user type "2" is routed. Any other type ignores the response and notifies
                // no listener.
                if (AppPaths.getUserType().equals("2")) {
                    // org.json getString turns a JSON null into the text "null", so that case is
                    // treated the same as an absent order number.
                    if (orderNo == null || orderNo.isEmpty() || orderNo.equals("null")) {
                        // 尚无订单时弹出服务选择框
                        popup = new SourcePopup((Activity) context);
                        popup.setConfirmListener(new SourcePopup.OnConfirmListener() {

                            @Override
                            public void onLoaded() {
                                // The popup is shown only after it reports that it has loaded.
                                popup.show();
                            }

                            @Override
                            public void onConfirm(JSONObject obj) {
                                // The target id is read again at confirm time, so it is whatever
                                // conversation is current then.
                                submitServiceOrder(context, ConversationActivity.getCurrentTargetId(), obj);
                            }
                        });
                    } else {
                        // Branch order matters: unpaid wins even when a case exists; e.g. is_pay 2
                        // with no caseInfo opens nothing but still reaches onFinished below.
                        if (isPay == 0) {
                            Intent intent = new Intent(context, OrderInfoNewPayActivity.class);
                            intent.putExtra("order_no", orderNo);
                            context.startActivity(intent);
                        } else if (isPay == 1 && caseObj == null) {
                            Intent intent = new Intent(context, ReportWriteActivity.class);
                            context.startActivity(intent);
                        } else if (caseObj != null) {
                            try {
                                // Status -4 reopens the writing screen with the full reply; any
                                // other status goes to confirmation. A missing "info" or "status"
                                // throws, is caught, and no screen opens.
                                int status = caseObj.getJSONObject("info").getInt("status");
                                Intent intent = new Intent();
                                if (status == -4) {
                                    intent.setClass(context, ReportWriteActivity.class);
                                    intent.putExtra("result", jsonObject.toString());
                                    intent.putExtra("status", status);
                                } else {
                                    intent.setClass(context, ReportConfirmActivity.class);
                                    intent.putExtra("result", jsonObject.toString());
                                    intent.putExtra("usertype", 2);
                                }
                                context.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Fires for every order-number case, even when no screen opened; the popup
                        // branch instead reports from submitServiceOrder.
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }
            }

            @Override
            public void onError(String s) {}

            @Override
            public void onErrorJson(JSONObject jsonObject) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Sets the shared listener before routing so callbacks from this request reach it.
     */
    public static void routeWithListener(Context context, CaseListener callback) {
        listener = callback;
        routeCaseInfo(context);
    }

    private static void submitServiceOrder(Context context, String consultationNo, JSONObject result) {
        Map<String, Object> params = new HashMap<>();
        // If "price" is missing, neither "desc" nor "amount" is sent and amount stays empty.
        String amount = "";
        params.put("advice_no", consultationNo);
        params.put("serviceitemid", "11");
        try {
            amount = result.getString("price");
            params.put("desc", result.getString("service_desc"));
            params.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A separate final copy is needed so the anonymous callback can capture it.
        String finalAmount = amount;
        ImageRequestHelper.getRequestWithDialogStatus(context, "submitServicePayAdviceOrder", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                ToastUtil.show(context, "案情通");
                popup.dismiss();
                if (listener != null) {
                    listener.onFinished();
                }
                // Only the exact text "0" counts as free; for example "0.00" does not open the
                // writing screen.
                if (finalAmount.equals("0")) {
                    Intent intent = new Intent(context, ReportWriteActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(String s) {
                // Both failure paths close the popup before reporting onFailed.
                popup.dismiss();
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {
                popup.dismiss();
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * onFinished fires when routing ends or a service order is placed. onFailed fires when
     * caseInfo returns an error JSON or a service order submission fails.
     */
    public interface CaseListener {
        void onFinished();
        void onFailed();
    }
}
