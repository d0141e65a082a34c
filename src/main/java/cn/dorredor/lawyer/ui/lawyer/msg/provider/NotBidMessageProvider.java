/*
 * Renders a user-information card with the user's circular portrait, name and requested service
 * item. newView inflates the card, caches the child views in a holder set as the view tag, and
 * stores the Context. bindView fills the holder from the message's JSON extra. Taps and long
 * presses are ignored.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.LNotBidMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = LNotBidMessage.class, showPortrait = false, showSummaryWithName = false,centerInHorizontal = true)
public class NotBidMessageProvider extends IContainerItemProvider.MessageProvider<LNotBidMessage> {

    /**
     * Caches the card's child views so that a recycled row can be refilled in bindView.
     */
    class ViewHolder2 {
        LinearLayout layout;
        TextView title;
        TextView name;//用户名称
        TextView serviceItemName;
        ImageView portrait;
    }
    private Context context;

    @Override
    public void bindView(View v, int position, LNotBidMessage content, UIMessage message) {
        // The cast requires a view built by this provider's newView, whose tag holds the holder.
        ViewHolder2 holder = (ViewHolder2) v.getTag();
        //        获取扩展数据
        String extra = content.getExtra();
        // Keys are read with getString in the order portrait, name, serviceitemname. A missing key
        // throws at that point and is only logged, so the fields after it keep the recycled row's
        // old values.
        try {
            JSONObject object = new JSONObject(extra);
            // The portrait is loaded as a circular image by ImageRequestHelper from the URL string
            // in the extra.
            ImageRequestHelper.loadCircleImage(holder.portrait, object.getString("portrait"));
            holder.name.setText(object.getString("name"));
            String serviceItemName = object.getString("serviceitemname");
            holder.serviceItemName.setText(serviceItemName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(LNotBidMessage data) {
        // The summary is a fixed label that does not depend on the user data.
        return new SpannableString("[用户信息]");
    }

    @Override
    public void onItemClick(View view, int position, LNotBidMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LNotBidMessage content, UIMessage UIMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // With a null parent the inflated card is not attached to the group here.
        View v = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_notbid, null);
        ViewHolder2 holder = new ViewHolder2();
        holder.layout = (LinearLayout) v.findViewById(R.id.notbid_ll_layput);
        holder.title = (TextView) v.findViewById(R.id.notbid_tv_title);
        holder.portrait = (ImageView) v.findViewById(R.id.notbid_iv_portrait);
        holder.name = (TextView) v.findViewById(R.id.notbid_tv_name);
        holder.serviceItemName = (TextView) v.findViewById(R.id.notbid_tv_serviceitemname);
        v.setTag(holder);
        return v;
    }

}
