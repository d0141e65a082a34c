/*
 * Renders a card in the lawyer's chat that shows a user's portrait, name and mobile number, with a
 * button that opens the phone dialer. newView inflates the card, caches the child views in a
 * holder set as the view tag, and stores the Context. Each bindView reads the JSON extra and
 * installs a fresh click listener on the call button, which captures that message's number.
 * Tapping the card itself does nothing; only the call button acts.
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.LCallMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师端，呼叫用户
 */
@ProviderTag(messageContent = LCallMessage.class, showPortrait = false, showSummaryWithName = false,centerInHorizontal = true)
public class CallMessageProvider extends IContainerItemProvider.MessageProvider<LCallMessage> {

    /**
     * Caches the card's child views, including the call button that bindView wires for each
     * message.
     */
    class ViewHolder2 {
        LinearLayout layout;
        TextView title;
        ImageView portrait;
        TextView name;
        TextView phone;
        RelativeLayout callButtonLayout;
        TextView callButton;
    }
    /**
     * Set by newView and read when the call button is clicked, so the dialer starts from the
     * Context of the last inflation.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, LCallMessage content, UIMessage message) {
        ViewHolder2 holder = (ViewHolder2) v.getTag();
        String extra = content.getExtra();
        // Starts as "" so that, if the extra cannot be parsed, the listener is still installed and
        // dials "tel:" with no number.
        String mobile = "";
        try {
            JSONObject object = new JSONObject(extra);
            // Keys are read in order: portrait, name, mobile. A missing key reads as empty,
            // so every field is rewritten for this message.
            ImageRequestHelper.loadCircleImage(holder.portrait, object.optString("portrait"));
            holder.name.setText(object.optString("name"));
            mobile = object.optString("mobile");
            holder.phone.setText(mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The anonymous listener can only capture a final local. Because each bind replaces the
        // listener, a recycled row always dials the number of the message it currently shows.
        final String m = mobile;
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. For example, the mobile "13800000000" becomes the URI "tel:13800000000".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + m));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public Spannable getContentSummary(LCallMessage data) {
        // The summary is a fixed label that does not depend on the contact data.
        return new SpannableString("[呼叫用户]");
    }

    @Override
    public void onItemClick(View view, int position, LCallMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LCallMessage content, UIMessage UIMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // The view is inflated with a null parent and is not attached to the group here.
        View v = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_call, null);
        ViewHolder2 holder = new ViewHolder2();
        holder.layout = (LinearLayout) v.findViewById(R.id.call_ll_layput);
        holder.title = (TextView) v.findViewById(R.id.call_tv_title);
        holder.portrait = (ImageView) v.findViewById(R.id.call_iv_portrait);
        holder.name = (TextView) v.findViewById(R.id.call_tv_name);
        holder.phone = (TextView) v.findViewById(R.id.call_tv_phone_num);
        holder.callButtonLayout = (RelativeLayout) v.findViewById(R.id.call_rl_call);
        holder.callButton = (TextView) v.findViewById(R.id.call_tv_call);
        v.setTag(holder);
        return v;
    }

}
