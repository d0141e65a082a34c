/*
 * Renders LeaveWordOpenMessage items as a centred block that is visible only while it has text for
 * the current user and has not expired. bindView reads the JSON extra and hides the block when
 * that text is empty or the expire time has passed. Otherwise it shows the block and reports it
 * through the static OpenActionListener. Taps are forwarded to the same listener, so a listener
 * must be set through setListener for shows and taps to reach app code; with none set, the block
 * still shows but nothing is reported.
 */
package cn.dorredor.lawyer.ui.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.ui.msg.message.LeaveWordOpenMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = LeaveWordOpenMessage.class, centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class LeaveWordOpenProvider extends IContainerItemProvider.MessageProvider<LeaveWordOpenMessage> {
    private Context context;
    class OpenHolder {
        LinearLayout layout;
    }

    public interface OpenActionListener {

        /**
         * 展示功能
         * @param view
         */
        void onShow(View view);
        /**
         * 点击功能
         * @param view
         */
        void onItemClick(View view);

    }

    /**
     * Static, so one listener serves every provider instance, and setting a new one replaces it
     * for all items.
     */
    static private  OpenActionListener listener;

    public static void setListener(OpenActionListener listener) {
        LeaveWordOpenProvider.listener = listener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_message_open, null);
        OpenHolder holder = new OpenHolder();
        holder.layout = (LinearLayout)view.findViewById(R.id.message_ll_layout);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, LeaveWordOpenMessage openMessage, UIMessage uiMessage) {
        OpenHolder holder = (OpenHolder) view.getTag();
        String qrStr = openMessage.getExtra();
        long curTime = System.currentTimeMillis();
        try {
            JSONObject jsonObject = new JSONObject(qrStr);
            // Extra is JSON, and the key for the flag text comes from AppPaths.getUserType(). An
            // empty value hides the block.
            String str = jsonObject.getString(AppPaths.getUserType());
            if(str.isEmpty()) {
                holder.layout.setVisibility(View.GONE);
            } else {
                // expire is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds. With curTime 5000 and expire 4000, the difference of 1000 is
                // positive and the block hides; an expire equal to or later than the current time
                // keeps it visible.
                long endTime = jsonObject.getLong("expire");
                if (curTime - endTime > 0){
                    holder.layout.setVisibility(View.GONE);
                }else {
                    holder.layout.setVisibility(View.VISIBLE);
                    if (listener != null){
                        // Called on every bind that leaves the block visible, so a row rebound
                        // while scrolling reports again.
                        listener.onShow(view);
                    }
                }

            }

        } catch (JSONException e) {
            // A missing key or bad JSON skips all visibility changes, so the row keeps whatever
            // state it had before.
            e.printStackTrace();

        }
    }

    @Override
    public Spannable getContentSummary(LeaveWordOpenMessage data) {
        return new SpannableString("[开启留言]");
    }

    /**
     * Forwards the tap whether or not the block is currently visible; with no listener, nothing
     * happens.
     */
    @Override
    public void onItemClick(View view, int i, LeaveWordOpenMessage qrMessage, UIMessage uiMessage) {
        if(listener != null) {
            listener.onItemClick(view);
        }
    }

    @Override
    public void onItemLongClick(View view, int i, LeaveWordOpenMessage openMessage, UIMessage uiMessage) {

    }

}
