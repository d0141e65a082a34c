/*
 * Renders CAdviceInfoMessage items in the conversation as a card of five text fields read from the
 * message's JSON extra, and shows "[咨询描述]" as the list summary. newView inflates the layout and
 * stores an AdviceInfoHolder in the view's tag. bindView fetches that holder and fills it, so it
 * depends on the view having been created by newView. Taps and long presses do nothing.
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
import cn.dorredor.lawyer.ui.lawyer.msg.message.CAdviceInfoMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CAdviceInfoMessage.class)
public class AdviceInfoMessageProvider extends IContainerItemProvider.MessageProvider<CAdviceInfoMessage> {

    /**
     * Caches the child views found in newView, so binding a recycled row needs no findViewById
     * calls.
     */
    class AdviceInfoHolder {
        LinearLayout layout;
        TextView title;
        TextView desc;
        TextView service;
        TextView caseType;
        TextView reply;
    }

    @Override
    public void bindView(View v, int position, CAdviceInfoMessage content, UIMessage message) {
        AdviceInfoHolder holder = (AdviceInfoHolder) v.getTag();
        String extra = content.getExtra();
        try {
            JSONObject json = new JSONObject(extra);
            // Keys are read one by one, and getString throws JSONException when a key is missing.
            // Fields after the failing key keep whatever text the recycled view showed before; the
            // exception is only printed.
            holder.title.setText(json.getString("title"));
            holder.desc.setText(json.getString("desc"));
            holder.service.setText(json.getString("serviceitemname"));
            holder.caseType.setText(json.getString("casetypename"));
            holder.reply.setText(json.getString("reply"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //过滤列表的的显示内容
    @Override
    public Spannable getContentSummary(CAdviceInfoMessage data) {
        return new SpannableString("[咨询描述]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied at
        // this point.
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_adviceinfo, null);
        AdviceInfoHolder holder = new AdviceInfoHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.adviceinfo_ll_layput);
        holder.title = (TextView) view.findViewById(R.id.adviceinfo_tv_title);
        holder.desc = (TextView) view.findViewById(R.id.adviceinfo_tv_desc);
        holder.service = (TextView) view.findViewById(R.id.adviceinfo_tv_service);
        holder.caseType = (TextView) view.findViewById(R.id.adviceinfo_tv_casetype);
        holder.reply = (TextView) view.findViewById(R.id.adviceinfo_tv_reply);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, CAdviceInfoMessage s, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, CAdviceInfoMessage s, UIMessage uiMessage) {
    }

}
