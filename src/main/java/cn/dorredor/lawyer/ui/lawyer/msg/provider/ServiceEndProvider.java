/*
 * Registers a view for service-end messages that reuses the consultation-info layout. newView
 * inflates that layout and caches its views in a ServiceEndHolder tag. bindView fetches the holder
 * but writes nothing, so every item shows the layout's defaults. Only messageContent is set in the
 * ProviderTag, so the other display options come from the library defaults.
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.CServiceEndMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CServiceEndMessage.class)
public class ServiceEndProvider extends IContainerItemProvider.MessageProvider<CServiceEndMessage> {
    @Override
    public void bindView(View v, int position, CServiceEndMessage content, UIMessage message) {
        // The holder only exists on views created by newView, so any binding added here depends on
        // that tag being set.
        ServiceEndHolder holder = (ServiceEndHolder) v.getTag();
    }

    @Override
    public Spannable getContentSummary(CServiceEndMessage message) {
        // This is the same label AdviceInfoProvider and InfoNtfProvider use, so the conversation
        // list cannot tell these messages apart.
        return new SpannableString("[咨询描述]");
    }

    @Override
    public void onItemClick(View view, int i, CServiceEndMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CServiceEndMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the item container decides the root's placement.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);
        ServiceEndHolder holder = new ServiceEndHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.adviceinfo_ll_layput);
        holder.titleTv = (TextView) view.findViewById(R.id.adviceinfo_tv_title);
        holder.descTv = (TextView) view.findViewById(R.id.adviceinfo_tv_desc);
        holder.serviceTv = (TextView) view.findViewById(R.id.adviceinfo_tv_service);
        holder.caseTypeTv = (TextView) view.findViewById(R.id.adviceinfo_tv_casetype);
        holder.replyTv = (TextView) view.findViewById(R.id.adviceinfo_tv_reply);
        view.setTag(holder);
        return view;
    }

    /**
     * Has the same fields as InfoNtfHolder, filled from the same view ids.
     */
    class ServiceEndHolder {
        LinearLayout layout;
        TextView titleTv;
        TextView descTv;
        TextView serviceTv;
        TextView caseTypeTv;
        TextView replyTv;
    }
}
