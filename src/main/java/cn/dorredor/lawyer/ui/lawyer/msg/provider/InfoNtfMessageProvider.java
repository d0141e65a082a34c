/*
 * Registers the provider for LInfoNtfMessage. newView inflates a layout with a single text view,
 * caches that view in a holder set as the view tag, and stores the Context. The conversation-list
 * summary is a fixed label. Its ProviderTag sets only showSummaryWithName, so, unlike the other
 * providers in this package, portrait display and centring keep the library defaults.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LInfoNtfMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 律师端消息
 */
@ProviderTag(messageContent = LInfoNtfMessage.class, showSummaryWithName = false)
public class InfoNtfMessageProvider extends IContainerItemProvider.MessageProvider<LInfoNtfMessage> {

    /**
     * Caches the single message text view found in newView.
     */
    class ViewHolder2 {
        TextView messageText;
    }
    /**
     * Assigned in newView, so it stays null until the first view has been inflated.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, LInfoNtfMessage content, UIMessage message) {
        content.getExtra();
        ToastUtils.showToast(context,"ssssss");
    }

    @Override
    public Spannable getContentSummary(LInfoNtfMessage data) {
        // The summary is a fixed label whatever the message holds.
        return new SpannableString("[咨询描述]");
    }

    @Override
    public void onItemClick(View view, int position, LInfoNtfMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, LInfoNtfMessage content, UIMessage UIMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The view is inflated with a null parent, so it is not attached to the group.
        View v = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_infontf, null);
        this.context = context;
        ViewHolder2 holder = new ViewHolder2();
        holder.messageText = (TextView) v.findViewById(R.id.infontf_tv_msg);
        v.setTag(holder);
        return v;
    }
}
