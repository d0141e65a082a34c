/*
 * Renders the end-of-service request message as a centred card and opens a detail screen when it
 * is tapped. newView inflates the layout, caches its views in an ApplyEndHolder tag and records
 * the Context it was given. bindView fills a fixed title plus the description, formatted end time
 * and duration from the message's JSON extra. onItemClick parses the same extra again and passes
 * its description to OrderInfoApplyEndActivity, using the Context saved by the most recent
 * newView.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.ui.lawyer.msg.OrderInfoApplyEndActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LApplyEndMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = LApplyEndMessage.class, showPortrait = false,centerInHorizontal = true,showSummaryWithName = false)
public class ApplyEndProvider extends IContainerItemProvider.MessageProvider<LApplyEndMessage> {
    /**
     * Assigned on every newView call and read by onItemClick, so a click uses the Context of the
     * last view created.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, LApplyEndMessage content, UIMessage message) {
        ApplyEndHolder holder = (ApplyEndHolder) v.getTag();
        // The title is a fixed string and not taken from the message, so it is set even when the
        // JSON cannot be parsed.
        holder.titleTv.setText("您发起了结束服务申请");
        String extra = content.getExtra();
        try {
            JSONObject object = new JSONObject(extra);
            // Keys are read in the order desc, endtime, duration. The first missing key throws,
            // and the fields after it keep their previous text.
            holder.summaryTv.setText(object.getString("desc"));
            // endtime goes through DateUtils.formatDateTimeString before display, while duration
            // is shown exactly as sent.
            holder.timeTv.setText(DateUtils.formatDateTimeString(object.getString("endtime")));
            holder.durationTv.setText(object.getString("duration"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(LApplyEndMessage message) {
        return new SpannableString("[结束申请]");
    }

    @Override
    public void onItemClick(View view, int i, LApplyEndMessage content, UIMessage uiMessage) {
        String extra=content.getExtra();
        try {
            JSONObject object=new JSONObject(extra);
            // If the extra lacks desc, getString throws before startActivity, and the tap only
            // logs the exception.
            Intent intent=new Intent(context,OrderInfoApplyEndActivity.class);
            // The detail screen receives the description under the "summary" key rather than
            // "desc".
            intent.putExtra("summary",object.getString("desc"));
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClick(View view, int i, LApplyEndMessage content, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_applyend, null);
        ApplyEndHolder holder = new ApplyEndHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.applyend_ll_layput);
        holder.titleTv = (TextView) view.findViewById(R.id.applyend_tv_title);
        holder.summaryTv = (TextView) view.findViewById(R.id.applyend_tv_summary);
        holder.timeTv = (TextView) view.findViewById(R.id.applyend_tv_time);
        holder.durationTv = (TextView) view.findViewById(R.id.applyend_tv_duration);

        view.setTag(holder);
        return view;
    }

    class ApplyEndHolder {
        LinearLayout layout;
        TextView titleTv;
        TextView summaryTv;
        TextView timeTv;
        TextView durationTv;
    }
}
