/*
 * Registers a view for info-notification messages, using the same consultation-info layout as
 * AdviceInfoProvider. newView inflates that layout and caches its views in an InfoNtfHolder tag.
 * bindView sets nothing, so each item shows the layout's default content. The ProviderTag gives
 * only the message class, which leaves portrait, alignment and summary options at the library
 * defaults.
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.CInfoNtfMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CInfoNtfMessage.class)
public class InfoNtfProvider extends IContainerItemProvider.MessageProvider<CInfoNtfMessage> {
    /**
     * Leaves the views as inflated. Since this provider never writes to them, a reused view still
     * shows the layout defaults.
     */
    @Override
    public void bindView(View v, int position, CInfoNtfMessage content, UIMessage message) {

    }

    @Override
    public Spannable getContentSummary(CInfoNtfMessage message) {
        // This is the same label AdviceInfoProvider uses, so both message types look alike in the
        // conversation list.
        return new SpannableString("[咨询描述]");
    }

    @Override
    public void onItemClick(View view, int i, CInfoNtfMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CInfoNtfMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the item container decides the root's placement.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);
        InfoNtfHolder holder = new InfoNtfHolder();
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
     * Has the same fields as AdviceInfoHolder except the bid-analysis layout.
     */
    class InfoNtfHolder {
        LinearLayout layout;
        TextView titleTv;
        TextView descTv;
        TextView serviceTv;
        TextView caseTypeTv;
        TextView replyTv;
    }
}
