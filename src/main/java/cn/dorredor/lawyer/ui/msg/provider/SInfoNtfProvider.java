/*
 * Renders SInfoNtfMessage system notices as a centred text line and makes a known action phrase
 * inside it clickable. bindView takes the display text from the JSON content for the current user
 * type and reads an action plus an advice_no or free_no from the JSON extra into shared fields.
 * buildClickableText then captures those fields in the span's click handler. Depending on the
 * phrase, a click opens a round popup that posts insChatRound, opens the free advice answer or
 * case view, or starts a payment chain. That chain runs checkChatPay, then either verifyChatMobPay
 * or loadServicePrice followed by submitServiceOrder, all using the shared context and adviceNo.
 */
package cn.dorredor.lawyer.ui.msg.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswerDetailActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.ui.msg.message.SInfoNtfMessage;
import cn.dorredor.lawyer.util.caseflow.CaseNavigator;
import cn.dorredor.lawyer.view.SelectListPopup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = SInfoNtfMessage.class, centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class SInfoNtfProvider extends IContainerItemProvider.MessageProvider<SInfoNtfMessage> {
    class SInfoHolder {
        TextView textView;
    }

    /**
     * Set in newView and bindView and read when a span is clicked. Each span restores the values
     * of the message it was built for before acting.
     */
    private Context context;
    /**
     * Action name from the latest bound extra; go_freeadvice selects the free advice detail path
     * when a span is clicked.
     */
    private String action;
    /**
     * advice_no from the extra; sent as groupId by the pay checks and as advice_no in the service
     * order.
     */
    private String adviceNo;
    /**
     * free_no from the extra; passed as advice_no to the answer detail screen.
     */
    private String freeNo;
    /**
     * Shows a popup of four round and time choices. On a pick, it asks the server to add that many
     * rounds and minutes to the group of the conversation now open, taken from
     * ConversationActivity rather than adviceNo. The context must be an Activity, because the
     * popup is built on it.
     */
    private void showRoundDialog() {

        List<String> dataSet = new ArrayList<>();
        dataSet.add("2回合，5分钟");
        dataSet.add("3回合，8分钟");
        dataSet.add("5回合，10分钟");
        dataSet.add("2回合，24小时");

        SelectListPopup dialog = new SelectListPopup((Activity) context, dataSet);
        dialog.showPopupWindow();
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int num = 0;
                int time = 0;
                Map<String, Object> params = new HashMap<>();
                params.put("groupId", ConversationActivity.getCurrentTargetId());

                // Rounds and minutes for the chosen entry
                switch (position) {
                    case 0:
                        num = 2;
                        time = 5;
                        break;
                    case 1:
                        num = 3;
                        time = 8;
                        break;
                    case 2:
                        num = 5;
                        time = 10;
                        break;
                    case 3:
                        num = 2;
                        // 24 hours expressed in minutes, 1440, paired with 2 rounds.
                        time = 24*60;
                        break;
                    // Any other position sends num and time of 0.
                    default:
                        break;
                }

                params.put("num", num);
                params.put("time", time);

                // Sent silently, and both callbacks are empty, so the result is neither shown nor
                // acted on here.
                ImageRequestHelper.getRequestSilently(context, "insChatRound", params, new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject data) {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
            }
        });
    }

    /**
     * First step of the phone consult flow. A status of 1 in the reply leads to verifyChatMobPay;
     * any other status loads the price list to place a new order. A reply without an int status
     * only prints the exception, and error replies are ignored.
     */
    private void checkChatPay(){
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", adviceNo);
        ImageRequestHelper.getRequestWithDialogStatus(context, "beforeCheckChatMobPay", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject data) {
                try {
                    if(data.getInt("status") == 1) {
                        verifyChatMobPay();
                    }else {
                        loadServicePrice(context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorJson(JSONObject data) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Sends checkChatMobPay for the same group; all three callbacks are empty.
     */
    private void verifyChatMobPay(){
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", adviceNo);
        ImageRequestHelper.getRequestWithDialogStatus(context, "checkChatMobPay", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject data) {

            }

            @Override
            public void onErrorJson(JSONObject data) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * ClickableSpan whose click goes to a given listener, fixed once per span.
     */
    class ActionClickableSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener clickListener;

        public ActionClickableSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v);
        }
    }
    // Makes the action phrase at the end of the notice clickable
    private SpannableString buildClickableText(final String text) {
        // Copies are taken at build time because bindView overwrites the fields for every bound
        // row. Without them, a click would act on the ids of whichever message was bound last.
        final String spanAction = action;
        final String spanAdviceNo = adviceNo;
        final String spanFreeNo = freeNo;
        View.OnClickListener gotoAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = spanAction;
                adviceNo = spanAdviceNo;
                freeNo = spanFreeNo;
                // Phrases are tested in the same order here and when placing the span, so a text
                // holding several of them acts on the first of rounds, view and phone.
                if (text.contains("增加回合数")) {
                    showRoundDialog();
                } else if (text.contains("点击查看")) {
                    // go_freeadvice opens the answer detail with free_no and isMyAnswer true; any
                    // other action hands off to CaseNavigator.
                    if ("go_freeadvice".equals(action)) {
                        Intent intent = new Intent(context, ConsultAnswerDetailActivity.class);
                        intent.putExtra("advice_no", freeNo);
                        intent.putExtra("isMyAnswer", true);
                        context.startActivity(intent);
                    } else {
                        CaseNavigator.routeCaseInfo(context);
                    }
                } else if (text.contains("电话咨询")) {
                    checkChatPay();
                }
            }
        };
        SpannableString spannableString = new SpannableString(text);

        // Span positions by phrase. For the rounds phrase, the span covers the five characters
        // ending two before the end, so a 20-character text gets indices 13 to 17. For the view
        // phrase, it covers the last four characters. For the phone phrase, it covers the last
        // occurrence, four characters long. A text with none of these phrases gets no span.
        if (text.contains("增加回合数")) {
            spannableString.setSpan(new ActionClickableSpan(gotoAction), text.length() - 7, text.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (text.contains("点击查看")) {
            spannableString.setSpan(new ActionClickableSpan(gotoAction), text.length() - 4, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (text.contains("电话咨询")) {
            int index = text.lastIndexOf("电话咨询");
            if (index != -1) {
                spannableString.setSpan(new ActionClickableSpan(gotoAction),index, index + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Fetches the lawyer service item list and passes the entry under key "3" of its list object
     * to submitServiceOrder. The parameter shadows the field, and the caller passes the field's
     * value.
     */
    private void loadServicePrice(Context context){
        ImageRequestHelper.postRequestWithDialogStatus(context, "lawyerServiceItemList", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject data) {
                try {
                    JSONObject list = data.getJSONObject("list");
                    JSONObject consult = list.getJSONObject("3");
                    submitServiceOrder(consult);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorJson(JSONObject data) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Takes the order amount from price, falling back to min_price when price is the string "0": a
     * price of "0" with a min_price of "50" submits "50". A JSONException keeps what was read so
     * far, for example serviceitemid 0, and the order is still sent with adviceNo as advice_no.
     */
    private void submitServiceOrder(JSONObject data){
        int serviceitemid = 0;
        String amount = null;
        try {
            amount = data.getString("price");
            if (amount.equals("0")) {
                amount = data.getString("min_price");
            }
            serviceitemid = data.getInt("serviceitemid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        params.put("serviceitemid", serviceitemid);
        params.put("amount", amount);

        ImageRequestHelper.getRequestWithDialogStatus(context, "submitServicePayAdviceOrder", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject data) {

            }

            @Override
            public void onErrorJson(JSONObject data) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }


    /**
     * Here content, not extra, is the JSON, and the display text sits under the key from
     * AppPaths.getUserType(). An empty text, or any exception while reading it, hides the text
     * view. A bad extra keeps the last action and ids.
     */
    @Override
    public void bindView(View view, int i, SInfoNtfMessage sInfoMessage, UIMessage uiMessage) {
        SInfoHolder holder = (SInfoHolder)view.getTag();
        String text = sInfoMessage.getContent();
        String extra = sInfoMessage.getExtra();
        try {
            JSONObject object = new JSONObject(text);
            String str = object.getString(AppPaths.getUserType());
            if (str.equals("")) {
                holder.textView.setVisibility(View.GONE);
            }else{
                holder.textView.setVisibility(View.VISIBLE);
                try {
                    JSONObject extraObj = new JSONObject(extra);
                    // go_freeadvice reads only free_no, and any other action reads only advice_no,
                    // so the id that is not read keeps its value from an earlier bind.
                    action = extraObj.getString("action");
                    if (action.equals("go_freeadvice")) {
                        freeNo = extraObj.getString("free_no");
                    } else {
                        adviceNo = extraObj.getString("advice_no");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The click handler captures the fields set just above, so this call must come
                // after the extra is parsed.
                holder.textView.setText(buildClickableText(str));
                // Without LinkMovementMethod, the TextView would not pass taps to the span.
                holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            holder.textView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the shared context, so spans and requests from any row use the context of
     * the latest inflated row.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_infontf, null);
        this.context = context;
        SInfoHolder holder = new SInfoHolder();
        holder.textView = (TextView)view.findViewById(R.id.infontf_tv_msg);
        view.setTag(holder);
        return view;
    }

    /**
     * Uses the same content JSON and user type key as bindView. A missing key falls back to the
     * default label, while an empty value gives an empty summary.
     */
    @Override
    public Spannable getContentSummary(SInfoNtfMessage data) {
        String summary = "系统消息";
        try {
            String text = data.getContent();
            JSONObject object = new JSONObject(text);
            summary = object.getString(AppPaths.getUserType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new SpannableStringBuilder(summary);
    }

    /**
     * Item taps do nothing; actions come only from the span set in bindView, and long presses
     * below do nothing either.
     */
    @Override
    public void onItemClick(View view, int i, SInfoNtfMessage sInfoMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, SInfoNtfMessage sInfoMessage, UIMessage uiMessage) {

    }
}
