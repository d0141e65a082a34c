/*
 * Renders the refund-request card that a user sends to the lawyer in the Rong IM chat, and opens
 * the refund detail screen when the card is tapped. newView inflates the card, caches its child
 * views in a holder stored as the view tag, and records the Context. bindView then fills that
 * holder from the message's JSON extra, and onItemClick hands the same raw extra string to
 * OrderInfoApplyRefundActivity. Every card from this provider shares the one Context field, so a
 * tap can only start an activity after newView has run at least once.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.ui.lawyer.msg.OrderInfoApplyRefundActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LApplyrefundMessage;
import cn.dorredor.lawyer.util2.AmountFormatter;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款消息
 * 用户-> 律师
 */
@ProviderTag(messageContent = LApplyrefundMessage.class, showPortrait = false, showSummaryWithName = false,centerInHorizontal = true)
public class ApplyRefundMessageProvider2 extends IContainerItemProvider.MessageProvider<LApplyrefundMessage> {
    /**
     * Caches the looked-up child views so that a recycled row can be rebound without searching the
     * layout again.
     */
    class ViewHolder2 {
        LinearLayout layout;
        TextView title;
        TextView subtitle;
        TextView content;
        TextView price;
    }
    /**
     * Overwritten on each newView call, so it holds the Context of the most recent inflation;
     * onItemClick starts activities from it.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, LApplyrefundMessage content, UIMessage message) {
        // The cast relies on the tag set in newView, so the view passed in must have come from
        // this provider's newView.
        ViewHolder2 holder = (ViewHolder2) v.getTag();
        holder.title.setText("用户发起了退款申请");
        //        获取扩展数据
        String extra = content.getExtra();
        // A parse failure, or a missing "desc" or "amount" key, is only logged. Fields set before
        // the failure keep their new text, and the rest keep whatever the recycled row showed
        // before.
        try {
            JSONObject object = new JSONObject(extra);
            holder.content.setText(object.getString("desc"));
            holder.price.setText(AmountFormatter.formatCentsString(object.getString("amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(LApplyrefundMessage data) {
        // The summary is a fixed label and ignores the message data.
        return new SpannableString("[用户退款]");
    }

    @Override
    public void onItemClick(View view, int position, LApplyrefundMessage content, UIMessage message) {
        String extra = content.getExtra();
        // The extra is forwarded as the unparsed JSON string under the key "extra".
        Intent intent = new Intent(context, OrderInfoApplyRefundActivity.class);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, LApplyrefundMessage content, UIMessage UIMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // With a null parent the XML root's layout params are not resolved against a container,
        // and the view is not attached here.
        View v = LayoutInflater.from(context).inflate(cn.dorredor.lawyer.R.layout.lb_it_msg_customize_applyrefund, null);
        ViewHolder2 holder = new ViewHolder2();
        holder.layout = (LinearLayout) v.findViewById(cn.dorredor.lawyer.R.id.applyrefund_ll_layput);
        holder.title = (TextView) v.findViewById(cn.dorredor.lawyer.R.id.applyrefund_tv_title);
        holder.content = (TextView) v.findViewById(cn.dorredor.lawyer.R.id.applyrefund_tv_content);
        holder.price = (TextView) v.findViewById(cn.dorredor.lawyer.R.id.applyrefund_tv_price);
        v.setTag(holder);
        return v;
    }
}
