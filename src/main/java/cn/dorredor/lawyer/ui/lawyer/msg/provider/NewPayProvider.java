/*
 * Renders a notice that the lawyer has started a new paid item, showing a fixed title plus the
 * item name, description and amount from the message's JSON extra. newView inflates the layout,
 * caches its views in a NewPayHolder tag and stores the Context. bindView reads the tag back and
 * fills the views. Taps and long presses do nothing.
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.CNewPayMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CNewPayMessage.class, showPortrait = false,centerInHorizontal = true)
public class NewPayProvider extends IContainerItemProvider.MessageProvider<CNewPayMessage> {
    private Context context;

    @Override
    public void bindView(View v, int position, CNewPayMessage content, UIMessage message) {
        NewPayHolder holder = (NewPayHolder) v.getTag();
        // The title is set before parsing, so it appears even when the extra is malformed.
        holder.titleTv.setText("律师发起了新的付费项目");
        String extra = content.getExtra();
        try {
            // Keys are read in the order name, desc, amount. A missing key throws and leaves the
            // remaining views as they were after any previous bind.
            JSONObject object = new JSONObject(extra);
            holder.nameTv.setText(object.getString("name"));
            holder.contentTv.setText(object.getString("desc"));
            // The amount is shown exactly as the JSON string holds it, with no currency or number
            // formatting; for example, "200" displays as 200.
            holder.priceTv.setText(object.getString("amount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(CNewPayMessage message) {
        // A fixed label shown as this message's preview in the conversation list.
        return new SpannableString("[付费服务]");
    }

    @Override
    public void onItemClick(View view, int i, CNewPayMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CNewPayMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // Inflated without a parent, so the item container decides the root's placement.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_newpay, null);
        NewPayHolder holder = new NewPayHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.newpay_ll_layput);
        holder.titleTv = (TextView) view.findViewById(R.id.newpay_tv_title);
        holder.nameTv = (TextView) view.findViewById(R.id.newpay_tv_service_name);
        holder.contentTv = (TextView) view.findViewById(R.id.newpay_tv_content);
        holder.priceTv = (TextView) view.findViewById(R.id.newpay_tv_price);

        view.setTag(holder);
        return view;
    }

    class NewPayHolder {
        LinearLayout layout;
        TextView titleTv;
        TextView nameTv;
        TextView contentTv;
        TextView priceTv;
    }
}
