/*
 * Renders CApplySettleMessage items as a centered, portrait-less card announcing the lawyer's
 * settlement request. It lists the order numbers from the JSON extra one per line, plus a
 * formatted amount. newView stores an ApplySettleHolder in the view tag, and bindView reads it
 * back and fills it.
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.CApplySettleMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CApplySettleMessage.class, showPortrait = false, centerInHorizontal = true)
public class ApplySettleMessageProvider extends IContainerItemProvider.MessageProvider<CApplySettleMessage> {

    class ApplySettleHolder {
        LinearLayout layout;
        TextView title;
        TextView adviceNo;
        TextView price;
    }

    @Override
    public void bindView(View v, int position, CApplySettleMessage content, UIMessage message) {
        ApplySettleHolder holder = (ApplySettleHolder) v.getTag();
        holder.title.setText("律师发起了结算申请");
        String extra = content.getExtra();
        try {
            JSONObject json = new JSONObject(extra);
            // A missing order_nos key, or a value that is not an array, throws JSONException.
            // Neither the numbers nor the amount is then updated, and the error is only printed.
            JSONArray array = json.getJSONArray("order_nos");
            // Joins the entries with newlines and no trailing one: ["A1","B2"] gives "A1\nB2", and
            // a single entry gives just that entry. An empty array gives "", which clears the
            // view. Each element is appended through string conversion.
            String str = "";
            int length = array.length();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    str += array.get(i);
                } else {
                    str += array.get(i) + "\n";
                }
            }
            holder.adviceNo.setText(str);
            // Uses the same AmountFormatter.formatCentsString call as the refund card, so both
            // cards show amounts the same way.
            holder.price.setText(AmountFormatter.formatCentsString(json.getString("amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //过滤列表的的显示内容
    @Override
    public Spannable getContentSummary(CApplySettleMessage data) {
        return new SpannableString("[结算申请]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applysettle, null);
        ApplySettleHolder holder = new ApplySettleHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.applysettle_ll_layput);
        holder.title = (TextView) view.findViewById(R.id.applysettle_tv_title);
        holder.adviceNo = (TextView) view.findViewById(R.id.settlement_tv_advice_no);
        holder.price = (TextView) view.findViewById(R.id.applysettle_tv_price);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, CApplySettleMessage s, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, CApplySettleMessage s, UIMessage uiMessage) {
    }
}
