/*
 * Renders a paid-service card that shows the service name, title, price, description and an icon
 * chosen by service code, and routes a tap to either the case screen or the order detail screen.
 * newView inflates the card, caches the child views in a holder set as the view tag, and stores
 * the Context. bindView fills the holder from the message's JSON extra, and onItemClick parses the
 * same extra again to decide where to go. Both rely on the "code" key, and a code of "aqt" is
 * treated as a case order in both places.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.lawyer.msg.OrderInfoNewPayActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LNewPayMessage;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util.caseflow.CaseNavigator;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费服务
 */
@ProviderTag(messageContent = LNewPayMessage.class, showPortrait = false, showSummaryWithName = false,centerInHorizontal = true)
public class NewPayMessageProvider extends IContainerItemProvider.MessageProvider<LNewPayMessage> {

    /**
     * Caches the card's child views, including the icon whose background is chosen from the
     * service code.
     */
    class ViewHolder2 {
        LinearLayout layout;
        TextView title;
        TextView serviceName;//服务名称
        TextView content;
        TextView price;
        ImageView icon;
    }
    /**
     * Written by newView and used by onItemClick to navigate, so navigation needs newView to have
     * run first.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, LNewPayMessage content, UIMessage message) {
        // The holder is read from the tag that newView set, so only this provider's views can be
        // bound.
        ViewHolder2 holder = (ViewHolder2) v.getTag();
        //        获取扩展数据
        String extra = content.getExtra();
        // The icon is cleared before parsing, so a recycled row never shows the previous message's
        // icon, even when parsing fails or the code is not recognised.
        holder.icon.setBackgroundResource(0);
        try {
            // Keys are read in order: name, title, amount, introduce, code. A missing key throws
            // at that point, so later fields are not updated and the icon stays cleared for this bind.
            JSONObject object = new JSONObject(extra);
            String name = object.getString("name");
            String title = object.getString("title");
            holder.title.setText(title);
            holder.serviceName.setText(name);
            // The "amount" string goes through AmountFormatter before display.
            holder.price.setText(AmountFormatter.formatCentsString(object.getString("amount")));
            holder.content.setText(object.getString("introduce"));
            String orderCode = object.getString("code");

            /*聊天咨询 twcl*/
            /*电话咨询 dhzx*/
            /*视频咨询 spzx*/
            /*文书定制 wsdx*/
            /*函 lsh*/
            /*预约律师 yyls*/
            /*月租 srls*/
            /*周租 srls7*/
            /*案 aqt*/
            /*顾问 cngw*/
            /*定制 custom*/
            switch (orderCode) {
                // Cases are exact, case-sensitive string matches. A code not listed here leaves
                // the icon background cleared.
                case "twcl":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_chat);
                    break;
                case "dhzx":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_call_new);
                    break;
                case "spzx":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_vedio);
                    break;
                case "wsdx":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_write);
                    break;
                case "lsh":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_letter);
                    break;
                case "yyls":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_appointment);
                    break;
                case "srls":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_monthly);
                    break;
                case "srls7":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_week);
                    break;
                case "aqt":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_case);
                    break;
                case "cngw":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_adviser);
                    break;
                case "custom":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_custom);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(LNewPayMessage data) {
        return new SpannableString("[付费服务]");
    }

    @Override
    public void onItemClick(View view, int position, LNewPayMessage content, UIMessage message) {
        String extra = content.getExtra();
        try {
            JSONObject object = new JSONObject(extra);
            String orderCode = object.getString("code");
            // A case order ("aqt") goes to CaseNavigator and returns without opening the order
            // detail screen. Any other code continues to the order lookup.
            if (orderCode.equals("aqt")) {
                CaseNavigator.routeCaseInfo(context);
                return;
            }
            // "order_no" is read after the "aqt" check, so only non-case orders need it.
            String orderNo = object.getString("order_no");
            //        点击跳转到订单详情
            Intent intent = new Intent(context, OrderInfoNewPayActivity.class);
            // Only the order number is forwarded, not the whole extra string.
            intent.putExtra("order_no", orderNo);
            context.startActivity(intent);

        } catch (JSONException e) {
            // A parse error, or a missing "code" or "order_no", is only logged, and the tap then
            // does nothing.
            e.printStackTrace();
        }
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position, LNewPayMessage content, UIMessage UIMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // The view is inflated without a parent, so it is not attached to the group.
        View v = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_newpay, null);
        ViewHolder2 holder = new ViewHolder2();
        holder.layout = (LinearLayout) v.findViewById(R.id.newpay_ll_layput);
        holder.title = (TextView) v.findViewById(R.id.newpay_tv_title);
        holder.serviceName = (TextView) v.findViewById(R.id.newpay_tv_service_name);
        holder.content = (TextView) v.findViewById(R.id.newpay_tv_content);
        holder.price = (TextView) v.findViewById(R.id.newpay_tv_price);
        holder.icon = (ImageView) v.findViewById(R.id.newpay_iv_icon);
        v.setTag(holder);
        return v;
    }

    /**
     * @des 查询当前会话的案件信息，未支付时打开订单详情
     * @param orderNo
     */
    private void openPayIfUnpaid(final String orderNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("advice_no", ConversationActivity.getCurrentTargetId());

        ImageRequestHelper.postRequestWithDialogStatus(context, "caseInfo", map, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                int isPay = 0;
                try {
                    isPay = object.getInt("is_pay");
                    JSONObject caseInfo = object.getJSONObject("caseInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isPay == 0) {
                    Intent intent = new Intent(context, OrderInfoNewPayActivity.class);
                    intent.putExtra("order_no", orderNo);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(String m) {

            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {
            }
        });
    }
}
