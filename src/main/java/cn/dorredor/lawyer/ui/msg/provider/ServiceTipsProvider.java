/*
 * Renders a centered ServiceTipsMessage card with a title taken from the message's JSON extra and
 * a description taken from its content. newView inflates the layout and stores a TipsViewHolder as
 * the view's tag, which bindView reads on every bind instead of searching the view tree again.
 * Clicks and long clicks do nothing.
 */
package cn.dorredor.lawyer.ui.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.msg.message.ServiceTipsMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = ServiceTipsMessage.class, showPortrait = false,
    centerInHorizontal = true, showSummaryWithName = false)
public class ServiceTipsProvider extends IContainerItemProvider.MessageProvider<ServiceTipsMessage> {

  private Context context;

  @Override
  public void bindView(View v, int position, ServiceTipsMessage data, UIMessage message) {
    TipsViewHolder holder = (TipsViewHolder) v.getTag();
    // If the extra is not valid JSON or has no title, the title is left empty. The
    // description is still set, because it sits outside the try.
    holder.titleView.setText("");
    try {
      JSONObject customizeMessage = new JSONObject(data.getExtra());
      holder.titleView.setText(customizeMessage.getString("title"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    holder.descView.setText(data.getContent());
  }

  @Override
  public Spannable getContentSummary(ServiceTipsMessage data) {
    // The conversation list summary is one fixed text for every tips message, whatever its extra
    // or content.
    return new SpannableString("[解答小技巧]");
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_service_tips, null);
    TipsViewHolder holder = new TipsViewHolder();
    holder.titleView = (TextView) view.findViewById(R.id.service_tv_title);
    holder.descView = (TextView) view.findViewById(R.id.service_tv_desc);
    view.setTag(holder);
    return view;
  }

  @Override
  public void onItemClick(View v, int position, ServiceTipsMessage data, UIMessage message) {

  }

  @Override
  public void onItemLongClick(View v, int position, ServiceTipsMessage data, UIMessage message) {

  }

  /**
   * Holds the two text views found once in newView, so that rebinding a recycled view only sets
   * text.
   */
  class TipsViewHolder {
    TextView titleView;
    TextView descView;
  }

}
