/*
 * Renders LeaveWordLawyerMessage items as a centred block without a portrait. newView inflates the
 * layout and keeps its widgets in a LawyerHolder set as the view tag, and bindView fills them from
 * the message. A leave_round value from the JSON extra goes to the explanation line. The content
 * appears in its own section only when it is non-empty. The conversation list preview is always a
 * fixed label.
 */
package cn.dorredor.lawyer.ui.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.msg.message.LeaveWordLawyerMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = LeaveWordLawyerMessage.class, centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class LeaveWordLawyerProvider extends IContainerItemProvider.MessageProvider<LeaveWordLawyerMessage> {
    private Context context;
    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_message_lawyer, null);
        LawyerHolder holder = new LawyerHolder();
        holder.layout = (LinearLayout)view.findViewById(R.id.message_ll_layout);
        holder.leaveLayout = (LinearLayout)view.findViewById(R.id.message_ll_leave);
        holder.messageView = (TextView)view.findViewById(R.id.message_tv_msg);
        holder.explainView = (TextView)view.findViewById(R.id.message_tv_explain);
        view.setTag(holder);
        return view;
    }

    class LawyerHolder {
        LinearLayout layout, leaveLayout;
        TextView messageView, explainView;
    }

    /**
     * The extra must be JSON holding a string leave_round. A JSONException, from bad JSON or a
     * missing key, also skips the visibility update, so a recycled row keeps its previous section
     * state. Empty content hides the message section rather than showing an empty line.
     */
    @Override
    public void bindView(View view, int i, LeaveWordLawyerMessage qrMessage, UIMessage uiMessage) {
        LawyerHolder holder = (LawyerHolder) view.getTag();
        String qrStr = qrMessage.getExtra();
        String msgStr = qrMessage.getContent();
        try {
            JSONObject jsonObject = new JSONObject(qrStr);
            holder.explainView.setText(jsonObject.getString("leave_round"));
            if (msgStr.isEmpty()) {
                holder.leaveLayout.setVisibility(View.GONE);
            } else {
                holder.leaveLayout.setVisibility(View.VISIBLE);
                holder.messageView.setText(msgStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The summary ignores the message and always shows the same label.
     */
    @Override
    public Spannable getContentSummary(LeaveWordLawyerMessage data) {
        return new SpannableString("[律师留言]");
    }

    /**
     * Taps on this item do nothing, and neither do long presses below.
     */
    @Override
    public void onItemClick(View view, int i, LeaveWordLawyerMessage qrMessage, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, LeaveWordLawyerMessage qrMessage, UIMessage uiMessage) {

    }

}
