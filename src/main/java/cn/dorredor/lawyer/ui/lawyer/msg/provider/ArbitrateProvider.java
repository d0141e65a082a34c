/*
 * Renders a third-party arbitration message as a centred card holding one tappable text view.
 * newView inflates the layout, caches the text view in an ArbitrateHolder tag and stores the
 * Context. bindView attaches a click listener that shows a fixed toast through that Context.
 * Nothing from the message content is displayed.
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.CArbitrateMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CArbitrateMessage.class, showPortrait = false,centerInHorizontal = true)
public class ArbitrateProvider extends IContainerItemProvider.MessageProvider<CArbitrateMessage> {
    /**
     * Written by newView and read only when the toast is shown on a tap, not at bind time.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, final CArbitrateMessage content, UIMessage message) {
        ArbitrateHolder holder = (ArbitrateHolder) v.getTag();
        // Each bind replaces the previous listener, so reused views never stack listeners.
        holder.arbitrateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(context,"哈哈哈哈哈哈");
            }
        });
    }

    @Override
    public Spannable getContentSummary(CArbitrateMessage message) {
        // A fixed label shown as this message's preview in the conversation list.
        return new SpannableString("[第三方仲裁]");
    }

    @Override
    public void onItemClick(View view, int i, CArbitrateMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CArbitrateMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // This layout is shared with SubmitArbitrateProvider.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_submitarbitrate, null);
        ArbitrateHolder holder = new ArbitrateHolder();
        holder.arbitrateTv = (TextView) view.findViewById(R.id.submitarbitrate_tv_arbitrate);

        view.setTag(holder);
        return view;
    }

    class ArbitrateHolder {
        TextView arbitrateTv;
    }
}
