/*
 * Renders CApplyEndMessage items as a card announcing that the lawyer asked to end the service.
 * The card shows a description, a formatted end time and a duration from the JSON extra. newView
 * inflates the layout and keeps an ApplyEndHolder in the view tag for bindView to reuse. The title
 * is fixed text, and clicks are ignored.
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.CApplyEndMessage;
import cn.dorredor.lawyer.util2.DateUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CApplyEndMessage.class)
public class ApplyEndMessageProvider extends IContainerItemProvider.MessageProvider<CApplyEndMessage> {

    class ApplyEndHolder {
        LinearLayout layout;
        TextView title;
        TextView summary;
        TextView time;
        TextView duration;
    }

    @Override
    public void bindView(View v, int position, CApplyEndMessage content, UIMessage message) {
        ApplyEndHolder holder = (ApplyEndHolder) v.getTag();
        // Set before parsing, so the title shows even when the extra is malformed.
        holder.title.setText("律师发起了结束服务申请");
        String extra = content.getExtra();
        try {
            // A missing desc, endtime or duration key throws JSONException. Views after the
            // failing key keep their earlier text, and the error is only printed.
            JSONObject json = new JSONObject(extra);
            holder.summary.setText(json.getString("desc"));
            // endtime is passed through DateUtils.formatDateTimeString, while duration is
            // displayed exactly as received.
            holder.time.setText(DateUtils.formatDateTimeString(json.getString("endtime")));
            holder.duration.setText(json.getString("duration"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //过滤列表的的显示内容
    @Override
    public Spannable getContentSummary(CApplyEndMessage data) {
        // Summary label for an end-service request in the conversation list.
        return new SpannableString("[结束服务申请]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyend, null);
        ApplyEndHolder holder = new ApplyEndHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.applyend_ll_layput);
        holder.title = (TextView) view.findViewById(R.id.applyend_tv_title);
        holder.summary = (TextView) view.findViewById(R.id.applyend_tv_summary);
        holder.time = (TextView) view.findViewById(R.id.applyend_tv_time);
        holder.duration = (TextView) view.findViewById(R.id.applyend_tv_duration);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, CApplyEndMessage s, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, CApplyEndMessage s, UIMessage uiMessage) {
    }
}
