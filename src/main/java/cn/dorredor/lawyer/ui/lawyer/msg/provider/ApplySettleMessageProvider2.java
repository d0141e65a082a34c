/*
 * Renders the card for a settlement request that the lawyer has sent, listing the order numbers
 * and the amount, and opens the settlement detail screen when the card is tapped. newView inflates
 * the card, caches its child views in a holder set as the view tag, and stores the Context.
 * bindView parses the message's JSON extra into that holder, and onItemClick passes the raw extra
 * string to OrderInfoApplySettleActivity. The single Context field is shared by all cards from
 * this provider and is filled by newView, which must run before any tap can open the detail
 * screen.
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

import cn.dorredor.lawyer.ui.lawyer.msg.OrderInfoApplySettleActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LApplySettleMessage;
import cn.dorredor.lawyer.util2.AmountFormatter;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请结算消息
 * 律师发起结算申请
 */
@ProviderTag(messageContent = LApplySettleMessage.class, showPortrait = false, showSummaryWithName = false,centerInHorizontal = true)
public class ApplySettleMessageProvider2 extends IContainerItemProvider.MessageProvider<LApplySettleMessage> {

    /**
     * Holds the card's child views so that bindView can rebind a recycled row directly.
     */
    class ViewHolder2 {
        LinearLayout layout;
        TextView title;
        TextView adviceNo;
        TextView price;
    }
    /**
     * Replaced on each newView call, so it holds the last inflating Context; onItemClick uses it
     * to start the detail activity.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, LApplySettleMessage content, UIMessage message) {
        // Works only on views built by this provider's newView, because the holder is read back
        // from the tag.
        ViewHolder2 holder = (ViewHolder2) v.getTag();
        holder.title.setText("您发起了结算申请");
        //        获取扩展数据
        String extra = content.getExtra();
        try {
            JSONObject object = new JSONObject(extra);
            // A missing "order_nos" key, or a value that is not an array, throws and skips the
            // whole block, so the order-number and price fields keep their previous text.
            JSONArray jsonArray = object.getJSONArray("order_nos");
            int length = jsonArray.length();
            // Joins the entries with newlines and leaves no trailing separator. For example,
            // ["A1","B2","C3"] becomes "A1\nB2\nC3", one entry gives just that entry, and an empty
            // array gives "".
            String order_nos="";
            for(int i = 0;i<length;i++){
                // Only the last entry is appended without the "\n" separator.
                if(i==length-1){
                    // Non-string entries are added as their Java string form, so a numeric entry
                    // 123 appears as "123".
                    order_nos=order_nos+jsonArray.get(i);
                }else{
                    order_nos=order_nos+jsonArray.get(i)+"\n";
                }
            }
            holder.adviceNo.setText(order_nos);
            // The amount is read as a string and formatted by AmountFormatter. A missing key
            // throws after the order numbers have already been shown.
            holder.price.setText(AmountFormatter.formatCentsString(object.getString("amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(LApplySettleMessage data) {
        // The summary is the same fixed label for every settlement message.
        return new SpannableString("[结算申请]");
    }

    @Override
    public void onItemClick(View view, int position, LApplySettleMessage content, UIMessage message) {
        String extra = content.getExtra();
        // The detail activity gets the extra JSON as a single unparsed string.
        Intent intent = new Intent(context, OrderInfoApplySettleActivity.class);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, LApplySettleMessage content, UIMessage UIMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // The view is inflated without a parent, so it is not attached to the group.
        View v = LayoutInflater.from(context).inflate(cn.dorredor.lawyer.R.layout.lb_it_msg_customize_applysettle, null);
        ViewHolder2 holder = new ViewHolder2();
        holder.layout = (LinearLayout) v.findViewById(cn.dorredor.lawyer.R.id.applysettle_ll_layput);
        holder.title = (TextView) v.findViewById(cn.dorredor.lawyer.R.id.applysettle_tv_title);
        holder.adviceNo = (TextView) v.findViewById(cn.dorredor.lawyer.R.id.settlement_tv_advice_no);
        holder.price = (TextView) v.findViewById(cn.dorredor.lawyer.R.id.applysettle_tv_price);
        v.setTag(holder);
        return v;
    }
}
