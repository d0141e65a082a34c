/*
 * Renders a chat card for ServiceEndFastMessage in the Rong IM conversation list, and turns taps
 * on it into service requests, payment or navigation. newView inflates the card and stores an
 * EndFastViewHolder as the tag of the root view and of each of the four clickable children.
 * bindView parses the message's JSON extra into that holder and fills the text views. onClick
 * copies the tapped holder's data into the provider's fields, then opens the lawyer profile, shows
 * a red packet popup, or passes one of the two service items to checkAdviceProcess.
 * checkAdviceProcess asks the server for the process state and, depending on the answer, may call
 * submitNotBidAdvice, which opens the payment screen on success.
 */
package cn.dorredor.lawyer.ui.msg.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.ui.msg.message.ServiceEndFastMessage;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.view.SendRedPacketPopup;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this provider for ServiceEndFastMessage, drawn centered without a portrait, with a
 * summary that is not prefixed by the sender's name.
 */
@ProviderTag(messageContent = ServiceEndFastMessage.class,
    showPortrait = false,
    centerInHorizontal = true,
    showSummaryWithName = false)
public class ServiceEndFastProvider extends IContainerItemProvider.MessageProvider<ServiceEndFastMessage> implements View.OnClickListener {

  /**
   * The context is set on every newView. onClick copies the tapped card's values from its view
   * holder into the other fields, so a tap acts on the message shown on that card.
   */
  private Context context;
  /**
   * Copies of the last tapped card's holder values, written by onClick before anything else runs;
   * checkAdviceProcess and submitNotBidAdvice read toUid and lawyerName from these fields, not
   * from the holder.
   */
  private JSONObject callServiceItem;
  private JSONObject srlsServiceItem;
  private String toUid;
  private JSONObject extra;
  private String lawyerName;

  @Override
  public void bindView(View v, int position, ServiceEndFastMessage data, UIMessage message) {
    // Every data field and text is cleared first, so a recycled view whose new extra fails to
    // parse shows blanks instead of the previous message's values.
    EndFastViewHolder holder = (EndFastViewHolder) v.getTag();
    holder.callServiceItem = null;
    holder.srlsServiceItem = null;
    holder.toUid = null;
    holder.extra = null;
    holder.lawyerName = null;
    holder.titleView.setText("");
    holder.callTextView.setText("");
    holder.callPriceView.setText("");
    holder.srlsTextView.setText("");
    holder.srlsPriceView.setText("");
    holder.srlsTipsView.setText("");
    try {
      // A missing key or bad JSON throws and stops the rest of the fill: for example, if
      // lawyer_name is absent, toUid is already set but the title and both rows stay blank.
      holder.extra = new JSONObject(data.getExtra());
      holder.toUid = holder.extra.getString("touid");
      holder.lawyerName = holder.extra.getString("lawyer_name");
      JSONObject extra = holder.extra;
      holder.titleView.setText(extra.getString("title"));

      JSONObject serviceList = extra.getJSONObject("servicelist");
      // Keys are copied into a list so the loop below can address them by position; their order is
      // whatever the JSONObject iterator returns.
      Iterator<String> keys = serviceList.keys();
      List<String> keyList = new ArrayList<>();
      while (keys.hasNext()) {
        keyList.add(keys.next());
      }

      // Slots are chosen by key position, not key name: the first key fills the call row, the
      // second the srls row, and any further keys are ignored. With fewer than two keys,
      // the srls row stays empty.
      for (int i = 0; i < keyList.size(); i++) {
        String key = keyList.get(i);
        if (i == 0) {
          holder.callServiceItem = serviceList.getJSONObject(key);
          holder.callTextView.setText(holder.callServiceItem.getString("serviceitemname"));
          holder.callPriceView.setText(holder.callServiceItem.getString("price_desc"));
        } else if (i == 1) {
          holder.srlsServiceItem = serviceList.getJSONObject(key);
          holder.srlsTextView.setText(holder.srlsServiceItem.getString("serviceitemname"));
          holder.srlsPriceView.setText(holder.srlsServiceItem.getString("price_desc"));
          // Only the srls row has a tips line; the call row shows just a name and a price.
          holder.srlsTipsView.setText(holder.srlsServiceItem.getString("tips"));
        }
      }
    } catch (Exception e) {
      // Parse failures are only logged, leaving the card partly or fully blank.
      e.printStackTrace();
    }

  }

  @Override
  public Spannable getContentSummary(ServiceEndFastMessage data) {
    // The summary is the same fixed text for every message, whatever its extra holds.
    return new SpannableString("[服务结束]");
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    // The context is kept for later requests and activity starts, so onClick uses whichever
    // context the most recent newView received.
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.lb_u_it_msg_customize_service_end_fast, null);
    EndFastViewHolder holder = new EndFastViewHolder();
    holder.finishView = (TextView) view.findViewById(R.id.service_tv_finish);
    holder.titleView = (TextView) view.findViewById(R.id.service_tv_title);
    holder.callPriceView = (TextView) view.findViewById(R.id.service_tv_price_call);
    holder.srlsPriceView = (TextView) view.findViewById(R.id.service_tv_price_srls);
    holder.goHomeView = (TextView) view.findViewById(R.id.service_tv_go_home);
    holder.callLayout = (RelativeLayout) view.findViewById(R.id.service_rl_call);
    holder.srlsLayout = (RelativeLayout) view.findViewById(R.id.service_rl_srls);
    holder.callTextView = (TextView) view.findViewById(R.id.service_tv_call);
    holder.srlsTextView = (TextView) view.findViewById(R.id.service_tv_srls);
    holder.callIconView = (ImageView) view.findViewById(R.id.service_iv_call);
    holder.srlsIconView = (ImageView) view.findViewById(R.id.service_iv_srls);
    holder.srlsTipsView = (TextView) view.findViewById(R.id.service_tv_srls_tips);
    holder.redView = (TextView) view.findViewById(R.id.service_tv_red);

    // The provider itself listens on all four children, so onClick tells them apart by view id,
    // and each child carries the holder as its tag so the click can reach that card's data.
    holder.callLayout.setOnClickListener(this);
    holder.srlsLayout.setOnClickListener(this);
    holder.goHomeView.setOnClickListener(this);
    holder.redView.setOnClickListener(this);
    holder.callLayout.setTag(holder);
    holder.srlsLayout.setTag(holder);
    holder.goHomeView.setTag(holder);
    holder.redView.setTag(holder);

    // bindView reads the holder back from this root tag.
    view.setTag(holder);
    return view;
  }

  @Override
  public void onItemClick(View v, int position, ServiceEndFastMessage data, UIMessage message) {

  }

  @Override
  public void onItemLongClick(View v, int position, ServiceEndFastMessage data, UIMessage message) {

  }

  /**
   * Asks the server, through getNotBidAdviceProcess, what state the consultation for this service
   * item and toUid is in, and acts on the process code in the reply. A null item returns without a
   * request; this happens for the srls row when the service list had fewer than two keys.
   */
  private void checkAdviceProcess(final JSONObject serviceItem) {
    if (serviceItem == null) {
      return;
    }
    Map<String, Object> params = new HashMap<>();
    try {
      // If serviceitemid is missing, the exception is only logged and the request goes out without
      // that parameter.
      params.put("serviceitemid", serviceItem.getInt("serviceitemid"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.put("touid", toUid);
    ImageRequestHelper.postRequestWithDialogStatus(context, "getNotBidAdviceProcess", params, false, new JsonCallback() {
      @Override
      public void onErrorJson(JSONObject jsonObject) {

      }

      @Override
      public void onSuccessJson(JSONObject jsonObject) {
        try {
          int process = jsonObject.getInt("process");
          // On process 0, a new request is submitted only for items whose id is none of 4, 5, 6, 7
          // and 8; for those five ids nothing happens.
          if (process == 0) { // 重新发起请求
            int serviceItemId = serviceItem.getInt("serviceitemid");
            if (serviceItemId != 5 && serviceItemId != 6 && serviceItemId != 7
                && serviceItemId != 4 && serviceItemId != 8) {
              submitNotBidAdvice(serviceItemId, serviceItem.getString("price"));
            }
          } else if (process == 1) { // 不做处理
          } else if (process == 2) { // 支付费用
            // The server's reply is forwarded whole to PayModeActivity, with the item's price
            // added as amount and the lawyer name added alongside.
            jsonObject.put("amount", serviceItem.getString("price"));
            jsonObject.put("lawyer_name", lawyerName);
            Intent intent = new Intent(context, PayModeActivity.class);
            intent.putExtra("result", jsonObject.toString());
            context.startActivity(intent);
          } else if (process == 3) { // 进入对话界面
            // Open conversation and lawyer profile screens are closed first; then a group chat is
            // started with advice_no as its id and the lawyer name as its title.
            AppManager.getInstance().finishActivitiesOf(ConversationActivity.class);
            AppManager.getInstance().finishActivitiesOf(LawyerInfoActivity.class);
            String adviceNo = jsonObject.getString("advice_no");
            RongIM.getInstance().startGroupChat(context, adviceNo, lawyerName);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(String s) {

      }
    });

  }

  /**
   * Submits a new consultation request for the given item and toUid with every descriptive field
   * empty. On success it opens PayModeActivity with the reply plus amount and lawyer name, the
   * same shape as process 2 in checkAdviceProcess.
   */
  private void submitNotBidAdvice(int serviceItemId, String amount) {
    Map<String, Object> params = new HashMap<>();
    params.put("serviceitemid", serviceItemId);
    params.put("touid", toUid);
    params.put("casetypeid", "");
    params.put("content", "");
    params.put("amount", amount);
    params.put("contactway", "");
    params.put("documentpages", "");
    params.put("meetplace", "");
    params.put("expectedtime", "");
    ImageRequestHelper.postRequestWithDialogStatus(context, "requestNotBidAdvice", params, false,new JsonCallback() {
      @Override
      public void onErrorJson(JSONObject jsonObject) {

      }

      @Override
      public void onSuccessJson(JSONObject jsonObject) {
        try {
          jsonObject.put("amount", amount);
          jsonObject.put("lawyer_name", lawyerName);
          Intent intent = new Intent(context, PayModeActivity.class);
          intent.putExtra("result", jsonObject.toString());
          context.startActivity(intent);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(String s) {

      }
    });
  }

  @Override
  public void onClick(View v) {
    // newView tagged every clickable child with its card's holder, so this reads the data of the
    // card that was tapped.
    EndFastViewHolder holder = (EndFastViewHolder) v.getTag();
    callServiceItem = holder.callServiceItem;
    srlsServiceItem = holder.srlsServiceItem;
    toUid = holder.toUid;
    extra = holder.extra;
    lawyerName = holder.lawyerName;
    switch (v.getId()) {
      case R.id.service_tv_go_home : {
        Intent intent = new Intent(context, LawyerInfoActivity.class);
        intent.putExtra("uid", toUid);
        context.startActivity(intent);
        break;
      }
      case R.id.service_rl_call : {
        checkAdviceProcess(callServiceItem);
        break;
      }
      case R.id.service_rl_srls : {
        checkAdviceProcess(srlsServiceItem);
        break;
      }
      case R.id.service_tv_red : {
        SendRedPacketPopup mSendRedPacketPopup = new SendRedPacketPopup(
            (Activity) context, extra, true);
        mSendRedPacketPopup.show();
        break;
      }
      default:
        break;
    }
  }

  /**
   * Per-card cache of the views found once in newView, and of the data that bindView parsed for
   * the message currently shown on that card.
   */
  class EndFastViewHolder {
    TextView finishView;
    TextView titleView;
    TextView callTextView;
    TextView srlsTextView;
    TextView callPriceView;
    TextView srlsPriceView;
    TextView goHomeView;
    TextView srlsTipsView;
    TextView redView;
    RelativeLayout callLayout;
    RelativeLayout srlsLayout;
    ImageView callIconView;
    ImageView srlsIconView;
    JSONObject callServiceItem;
    JSONObject srlsServiceItem;
    String toUid;
    JSONObject extra;
    String lawyerName;
  }

}
