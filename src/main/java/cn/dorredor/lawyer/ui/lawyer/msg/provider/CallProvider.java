/*
 * Renders a contact card for a phone message, with a round portrait, a name and a mobile number
 * read from the message's JSON extra, plus an area that opens the dialer. newView inflates the
 * layout, caches its views in a CallHolder tag and stores the Context. bindView clears the card,
 * fills it, and attaches a click listener that captures the number parsed for this message. The
 * dial intent is started with the Context from the most recent newView.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CCallMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CCallMessage.class, showPortrait = false,centerInHorizontal = true)
public class CallProvider extends IContainerItemProvider.MessageProvider<CCallMessage> {
    /**
     * Set by newView and used by the click listener to start the dialer.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, CCallMessage content, UIMessage message) {
        CallHolder holder = (CallHolder) v.getTag();
        String extra = content.getExtra();
        // Stays empty when parsing fails before mobile is read. A tap then opens the dialer with
        // just "tel:" and no number.
        String phone="";
        // Keys are read in order portrait, name, mobile. The first missing key throws, and the
        // views after it stay blank in this bind.
        holder.portraitIv.setImageDrawable(null);
        holder.nameTv.setText("");
        holder.phoneTv.setText("");
        try {
            JSONObject object = new JSONObject(extra);
            // The portrait value is passed to ImageRequestHelper exactly as stored in the JSON.
            ImageRequestHelper.loadCircleImage(holder.portraitIv, object.getString("portrait"));
            holder.nameTv.setText(object.getString("name"));
            phone=object.getString("mobile");
            holder.phoneTv.setText(phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    // The copy is final so the anonymous listener can capture it. A fresh listener on every bind
    // ties a reused view to the current message's number.
    final String finalPhone=phone;
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+finalPhone));
                        context.startActivity(intent);
            }
        });
    }

    @Override
    public Spannable getContentSummary(CCallMessage message) {
        // A fixed label shown as this message's preview in the conversation list.
        return new SpannableString("[电话]");
    }

    @Override
    public void onItemClick(View view, int i, CCallMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CCallMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_call, null);
        CallHolder holder = new CallHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.call_ll_layput);
        holder.titleTv = (TextView) view.findViewById(R.id.call_tv_title);
        holder.portraitIv=(ImageView) view.findViewById(R.id.call_iv_portrait);
        holder.nameTv = (TextView) view.findViewById(R.id.call_tv_name);
        holder.phoneTv = (TextView) view.findViewById(R.id.call_tv_phone_num);
        holder.callLayout = (RelativeLayout) view.findViewById(R.id.call_rl_call);
        view.setTag(holder);
        return view;
    }

    class CallHolder {
        LinearLayout layout;
        TextView titleTv;
        ImageView portraitIv;
        TextView nameTv;
        TextView phoneTv;
        RelativeLayout callLayout;
    }
}
