/*
 * Renders a consultation-info message in the Rong IM conversation list as a centred card with no
 * portrait. newView inflates the layout once and caches its child views in an AdviceInfoHolder,
 * which it sets as the view's tag. bindView reads that tag back and fills the views from the JSON
 * in the message's extra string. The card shows a title, a description, a service item, an
 * optional case type and an optional reply section.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LAdviceInfoMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showSummaryWithName = false makes the conversation list show the getContentSummary label without
 * the sender's name in front of it.
 */
@ProviderTag(messageContent = LAdviceInfoMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class AdviceInfoProvider extends IContainerItemProvider.MessageProvider<LAdviceInfoMessage> {
    @Override
    public void bindView(View v, int position, LAdviceInfoMessage content, UIMessage message) {
        // The cast only holds for views built by this provider's newView, because that is where
        // the tag is set.
        AdviceInfoHolder holder = (AdviceInfoHolder) v.getTag();
        String extra = content.getExtra();
        try {
            // A malformed extra, or a missing title, desc, serviceitemname or casetypename key,
            // throws and jumps to the outer catch. Every view after that point then keeps what it
            // showed before, which on a reused view can be text from an earlier message.
            JSONObject object = new JSONObject(extra);
            holder.titleTv.setText(object.getString("title"));
            String desc = object.getString("desc");
            // The literal text "null" counts as an empty description, so a desc of "null" shows a
            // blank line instead of the word. The view stays visible either way.
            if (desc.equals("")||desc.equals("null")) {
                holder.descTv.setText("");
            } else {
            holder.descTv.setText(desc);
            }
            holder.serviceTv.setText(object.getString("serviceitemname"));
            String casetypename=object.getString("casetypename");
            // Unlike the description, a blank or "null" case type hides its view entirely. Any
            // other value is shown and the view is made visible again, which matters because an
            // earlier bind may have hidden a reused view.
            if (casetypename.equals("null")||casetypename.equals("")){
                holder.caseTypeTv.setVisibility(View.GONE);
            }else{
                holder.caseTypeTv.setText(casetypename);
                holder.caseTypeTv.setVisibility(View.VISIBLE);
            }

            // the reply section is hidden when the reply is empty or absent
            try{
                // The inner try keeps a missing reply key away from the outer catch, so title,
                // description, service and case type are already set when it fails.
                String reply = object.getString("reply");
                if (reply.equals("")||reply.equals("null")) {
                    holder.bidAnalysisLayout.setVisibility(View.GONE);
                } else {
                    holder.replyTv.setText(reply);
                    holder.bidAnalysisLayout.setVisibility(View.VISIBLE);
                }
            }catch (JSONException e){
                holder.bidAnalysisLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(LAdviceInfoMessage message) {
        // A fixed label used as this message's preview text in the conversation list.
        return new SpannableString("[咨询描述]");
    }

    @Override
    public void onItemClick(View view, int i, LAdviceInfoMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, LAdviceInfoMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Because no parent is passed, the root's layout_* attributes are not resolved against a
        // parent; the item container decides placement.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);
        AdviceInfoHolder holder = new AdviceInfoHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.adviceinfo_ll_layput);
        holder.bidAnalysisLayout = (RelativeLayout) view.findViewById(R.id.adviceinfo_rl_bid_analysis);
        holder.titleTv = (TextView) view.findViewById(R.id.adviceinfo_tv_title);
        holder.descTv = (TextView) view.findViewById(R.id.adviceinfo_tv_desc);
        holder.serviceTv = (TextView) view.findViewById(R.id.adviceinfo_tv_service);
        holder.caseTypeTv = (TextView) view.findViewById(R.id.adviceinfo_tv_casetype);
        holder.replyTv = (TextView) view.findViewById(R.id.adviceinfo_tv_reply);
        view.setTag(holder);
        return view;
    }

    /**
     * Caches the inflated child views so that bindView does not repeat findViewById lookups for
     * every item.
     */
    class AdviceInfoHolder {
        LinearLayout layout;
        RelativeLayout bidAnalysisLayout;
        TextView titleTv;
        TextView descTv;
        TextView serviceTv;
        TextView caseTypeTv;
        TextView replyTv;
    }
}
