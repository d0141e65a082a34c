package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LRoundRemindMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Drawn without a portrait and centred, like a system notice. The row shows the message content.
 */
@ProviderTag(messageContent = LRoundRemindMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class RoundRemindProvider extends IContainerItemProvider.MessageProvider<LRoundRemindMessage> {
    @Override
    public void bindView(View v, int position, LRoundRemindMessage content, UIMessage message) {
        RoundRemindHolder holder = (RoundRemindHolder) v.getTag();
        holder.messageTv.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(LRoundRemindMessage message) {
        // Same label as the notification NotificationHelper shows for this message type.
        return new SpannableString("[图文畅聊]");
    }

    @Override
    public void onItemClick(View view, int i, LRoundRemindMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The one-line notice layout shared with InfoNtfMessageProvider and SInfoNtfProvider.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_infontf, null);
        RoundRemindHolder holder = new RoundRemindHolder();
        holder.messageTv = (TextView) view.findViewById(R.id.infontf_tv_msg);
        view.setTag(holder);
        return view;
    }

    class RoundRemindHolder {
        TextView messageTv;
    }
}
