/*
 * Renders CApplyrefundMessage items as a centered card without an avatar, telling the user they
 * started a refund request. The card shows a description and an amount from the JSON extra.
 * newView inflates the layout and tags the view with an ApplyRefundHolder, and bindView reads that
 * tag back and fills it. The conversation-list summary reads "[付费服务]".
 */
package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CApplyrefundMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showPortrait false and centerInHorizontal true place the item in the middle of the chat with no
 * portrait, unlike the advice and end-service cards.
 */
@ProviderTag(messageContent = CApplyrefundMessage.class, showPortrait = false, centerInHorizontal = true)
public class ApplyRefundMessageProvider extends IContainerItemProvider.MessageProvider<CApplyrefundMessage> {

    class ApplyRefundHolder {
        LinearLayout layout;
        TextView title;
        TextView extraText;
        TextView content;
        TextView price;
    }

    @Override
    public void bindView(View v, int position, CApplyrefundMessage content, UIMessage message) {
        ApplyRefundHolder holder = (ApplyRefundHolder) v.getTag();
        // Fixed text set before parsing, so it appears even if the extra cannot be parsed.
        holder.title.setText("您发起了退款申请");
        String extra = content.getExtra();
        try {
            // A missing desc key throws before the amount line, so the price keeps its earlier
            // text. If only amount is missing, the content is already updated. Exceptions are only
            // printed.
            JSONObject json = new JSONObject(extra);
            holder.content.setText(json.getString("desc") + "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8");
            // amount comes in fen and is shown in yuan.
            holder.price.setText(AmountFormatter.formatCentsString(json.getString("amount")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(CApplyrefundMessage data) {
        return new SpannableString("[付费服务]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyrefund, null);
        ApplyRefundHolder holder = new ApplyRefundHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.applyrefund_ll_layput);
        holder.title = (TextView) view.findViewById(R.id.applyrefund_tv_title);
        holder.content = (TextView) view.findViewById(R.id.applyrefund_tv_content);
        holder.price = (TextView) view.findViewById(R.id.applyrefund_tv_price);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, CApplyrefundMessage s, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, CApplyrefundMessage s, UIMessage uiMessage) {
    }
}
