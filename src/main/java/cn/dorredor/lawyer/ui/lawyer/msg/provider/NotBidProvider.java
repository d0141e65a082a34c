/*
 * Renders a lawyer-info card with a round portrait, a name and a service item name taken from the
 * message's JSON extra. newView inflates the layout and stores its views in a NotBidHolder tag,
 * along with the Context. bindView reads the holder back and fills it. Taps and long presses do
 * nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CNotBidMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CNotBidMessage.class, showPortrait = false,centerInHorizontal = true)
public class NotBidProvider extends IContainerItemProvider.MessageProvider<CNotBidMessage> {
    private Context context;

    @Override
    public void bindView(View v, int position, CNotBidMessage content, UIMessage message) {
        NotBidHolder holder = (NotBidHolder) v.getTag();
        String extra = content.getExtra();
        // No field is cleared before parsing. If portrait is missing, the name and service item
        // are not set, and a reused view keeps the previous message's values.
        try {
            JSONObject object = new JSONObject(extra);
            // The portrait value is passed to ImageRequestHelper exactly as stored in the JSON.
            ImageRequestHelper.loadCircleImage(holder.portraitIv, object.getString("portrait"));
            holder.nameTv.setText(object.getString("name"));
            String item=object.getString("serviceitemname");
            holder.serviceItemNameTv.setText(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(CNotBidMessage message) {
        // A fixed label shown as this message's preview in the conversation list.
        return new SpannableString("[律师信息]");
    }

    @Override
    public void onItemClick(View view, int i, CNotBidMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CNotBidMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_notbid, null);
        NotBidHolder holder = new NotBidHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.notbid_ll_layput);
        // titleTv is looked up here, but bindView leaves it showing the layout's own text.
        holder.titleTv = (TextView) view.findViewById(R.id.notbid_tv_title);
        holder.portraitIv=(ImageView) view.findViewById(R.id.notbid_iv_portrait);
        holder.nameTv = (TextView) view.findViewById(R.id.notbid_tv_name);
        holder.serviceItemNameTv = (TextView) view.findViewById(R.id.notbid_tv_serviceitemname);
        view.setTag(holder);
        return view;
    }

    /**
     * Holds the looked-up views. contentLayout and unusedTv are never assigned by newView, so they
     * stay null.
     */
    class NotBidHolder {
        LinearLayout layout;
        RelativeLayout contentLayout;
        TextView titleTv;
        ImageView portraitIv;
        TextView nameTv;
        TextView unusedTv;
        TextView serviceItemNameTv;
    }
}
