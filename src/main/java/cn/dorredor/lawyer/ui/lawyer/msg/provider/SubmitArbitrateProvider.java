/*
 * Renders a submit-arbitration message as a centred card with one tappable text view, sharing its
 * layout with ArbitrateProvider. newView inflates the layout, caches the text view in a
 * SubmitArbitrateHolder tag and stores the Context. bindView sets a listener that shows a fixed
 * toast through that Context. Nothing from the message content is displayed.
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.CSubmitArbitrateMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CSubmitArbitrateMessage.class, showPortrait = false,centerInHorizontal = true)
public class SubmitArbitrateProvider extends IContainerItemProvider.MessageProvider<CSubmitArbitrateMessage> {
    /**
     * Written by newView and read by the toast listener when tapped, not when the view is bound.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, CSubmitArbitrateMessage content, UIMessage message) {
        SubmitArbitrateHolder holder = (SubmitArbitrateHolder) v.getTag();
        // Each bind replaces the previous listener, so a reused view holds exactly one.
        holder.arbitrateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(context,"哈哈哈哈哈哈");
            }
        });
    }

    @Override
    public Spannable getContentSummary(CSubmitArbitrateMessage message) {
        // This is the same label as the consultation-info message, unlike ArbitrateProvider's own
        // label.
        return new SpannableString("[咨询描述]");
    }

    @Override
    public void onItemClick(View view, int i, CSubmitArbitrateMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CSubmitArbitrateMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // This layout and view id are shared with ArbitrateProvider.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_submitarbitrate, null);
        SubmitArbitrateHolder holder = new SubmitArbitrateHolder();
        holder.arbitrateTv = (TextView) view.findViewById(R.id.submitarbitrate_tv_arbitrate);

        view.setTag(holder);
        return view;
    }

    class SubmitArbitrateHolder {
        TextView arbitrateTv;
    }
}
