/*
 * Feeds a list of consultation rows, each a JSONObject, into one recycled row layout. getView
 * inflates lb_it_home_advice once per recycled view and caches its child views in a holder. It
 * then calls bindItem, which fills the user, place, case and time fields and styles the action
 * button from the row's "tag" string. That button opens the detail screen for a result, opens a
 * group chat through contactCustomer, or does nothing. The grab path is a chain:
 * checkAuthenticationThenGrab, then checkLawyerInfoAndGrab, then grabAdvice; the first two cache a
 * server status per account in preferences before moving on. The list belongs to the caller, and
 * the chained setters at the end replace or extend it.
 */
package cn.dorredor.lawyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswerDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultLeaveWordActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.PromptPopup;
import cn.dorredor.lawyer.view.TipsPopup;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复
 */
public class ConsultAnswerAdapter5 extends BaseAdapter {

    /**
     * Request code the hosting Activity gets back when the detail screen opened from a row's
     * button finishes.
     */
    private static final int ACTIVITY_REQUEST_CODE = 0x01;

    private Context context;
    /**
     * Rows shown by the list, held by reference; replaceItems and appendItems change this same
     * list object, so the caller sees those changes too.
     */
    private List<JSONObject> items;

    private boolean isFlagged = false;
    private long lastClickTime;

    /**
     * Set only by the three-argument constructor and 0 otherwise; the value 1 makes
     * checkLawyerInfoAndGrab open the leave-word screen instead of grabbing in some cases.
     */
    private int mode;

    /**
     * Last authentication status read from preferences or from the server;
     * checkAuthenticationThenGrab overwrites it on each call.
     */
    private String authStatus;

    private PromptPopup pendingDialog;


    /**
     * With this constructor mode stays 0 and isFlagged stays false.
     */
    public ConsultAnswerAdapter5(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    public ConsultAnswerAdapter5(Context context, List<JSONObject> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    public ConsultAnswerAdapter5(Context context, List<JSONObject> items, boolean isFlagged) {
        this.context = context;
        this.items = items;
        this.isFlagged = isFlagged;
    }




    /**
     * Posts the order number to call2user with a progress dialog. If the reply has is_pay true, it
     * opens the RongIM group chat named by the returned advice_no. Otherwise it passes the whole
     * reply to PayModeActivity as the "result" extra, with is_direct_chat set. If the row has no
     * advice_no, the exception is only printed and the request still goes out without that field.
     * Error replies are ignored.
     */
    private void startCallToUser(JSONObject adviceItem) {
        Map<String, Object> params= new HashMap<>();
        try {
            params.put("advice_no", adviceItem.getString("advice_no"));//订单编号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageRequestHelper.postRequestWithDialogStatus(context, "call2user", params, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                try {
                    if(object.getBoolean("is_pay")) {
                        RongIM.getInstance().startGroupChat(context,  object.getString("advice_no"), "");
                    } else {
                        Intent intent = new Intent(context, PayModeActivity.class);
                        intent.putExtra("result", object.toString());
                        intent.putExtra("is_direct_chat", true);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject object) {

            }

            @Override
            public void onError(String failedMsg) {

            }
        });
    }


    /**
     * Silently asks the contactCustomer endpoint for this order, with type 2. It then opens a
     * RongIM group chat whose id is the advice_no in the reply, not the one that was sent. Errors
     * give the user no feedback.
     */
    private void contactCustomer(String adviceNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        params.put("type", 2);

        ImageRequestHelper.getRequestSilentlyStatus(context, "contactCustomer", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                try {
                    String adviceNo = object.getString("advice_no");
                    RongIM.getInstance().startGroupChat(context, adviceNo, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject object) {

            }

            @Override
            public void onError(String failedMsg) {

            }
        });
    }


    /**
     * Fills one recycled row from items[position]. Views are reused, so every view that a branch
     * below may change is reset here: reply count, call label and bid layout are hidden, the time
     * is gray and visible, and the button listener is replaced. Without this a row would show the
     * previous row's state. A missing JSON key stops binding at that point and leaves the
     * remaining views as the last row set them.
     */
    private void bindItem(int position, ConsultAnswerViewHolder holder) {
        Log.d("ConsultAnswerAdapter", position + "");
        try {
            JSONObject adviceItem = items.get(position);
            // userinfo must be a nested object; if it is missing, nothing in this row is updated.
            JSONObject userInfo = adviceItem.getJSONObject("userinfo");

            String avatar = userInfo.getString("avatarobject");
            //头像
            ImageRequestHelper.loadCircleImage(holder.portrait, avatar);
            holder.username.setText(StringUtils.formatUserName(userInfo.getString("username")));

            // ct is read as a string and parsed to a long. A non-numeric value raises
            // NumberFormatException, which the JSONException catch below does not cover.
            holder.time.setText(DateUtils.formatSmartDate(Long.parseLong(adviceItem.getString("ct"))));

            holder.province.setText(adviceItem.getString("provincename"));
            holder.city.setText(adviceItem.getString("cityname"));


            // is_lawsuit 1 shows the lawsuit label; any other value hides it, so a recycled row
            // does not keep it. The requirement text is set either way.
            if(adviceItem.getInt("is_lawsuit") == 1)
            {
                holder.content.setText(adviceItem.getString("requirement"));
                holder.lawsuitLabel.setText("需要打官司");
                holder.lawsuitLabel.setVisibility(View.VISIBLE);
            }
            else{
                holder.content.setText(adviceItem.getString("requirement"));
                holder.lawsuitLabel.setVisibility(View.GONE);

            }
            holder.casetype.setText(adviceItem.getString("casetypename"));

            holder.replyCount.setVisibility(View.GONE);
            holder.checkCallLabel.setVisibility(View.GONE);
            holder.time.setTextColor(context.getResources().getColor(R.color.font_gray_99));
            holder.time.setVisibility(View.VISIBLE);
            holder.bidInfoLayout.setVisibility(View.GONE);

            // The row itself is not clickable; only the action button reacts to taps.
            holder.root.setClickable(false);

            // The server-supplied tag is both the button text and the selector for its colour and
            // action below; each comparison is an exact string match.
            String tag = adviceItem.getString("tag");
            holder.adviceLawyerButton.setText(tag);

            holder.adviceLawyerButton.setVisibility(View.VISIBLE);


            // Both grab tags open the detail screen. Only the colours differ: orange for "抢单" and
            // gold for "已抢单".
            if(tag.equals("抢单") || tag.equals("已抢单")) {
                if (tag.equals("抢单")) {
                    holder.adviceLawyerButton.setTextColor(ContextCompat.getColor(context, R.color.font_orange));
                    holder.adviceLawyerButton.setBackgroundResource(R.drawable.lb_bg_broder_oranger_40dp);
                } else {
                    holder.adviceLawyerButton.setTextColor(ContextCompat.getColor(context, R.color.font_gold_da));
                    holder.adviceLawyerButton.setBackgroundResource(R.drawable.lb_bg_broder_gold_da_40dp);
                }

                // The lambda captures this row's JSONObject and position at bind time; a later
                // rebind replaces the listener. Casting context to Activity requires an Activity
                // context, or the click throws ClassCastException.
                holder.adviceLawyerButton.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(context, ConsultAnswerDetailActivity.class);
                        intent.putExtra("advice_no", adviceItem.getString("advice_no"));
                        intent.putExtra("position", position);

                        ((Activity) context).startActivityForResult(intent, ACTIVITY_REQUEST_CODE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

            } else if(tag.equals("联系用户")) {
                // The contact tag gets green styling and a button that opens the chat through
                // contactCustomer.
                holder.adviceLawyerButton.setTextColor(ContextCompat.getColor(context, R.color.background_green_94));
                holder.adviceLawyerButton.setBackgroundResource(R.drawable.lb_bg_broder_green_40dp);
                holder.adviceLawyerButton.setOnClickListener(v -> {
                    try {
                        contactCustomer(adviceItem.getString("advice_no"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // Any other tag shows as plain gray text; clearing the background and listener
                // undoes what a recycled row may have set.
                holder.adviceLawyerButton.setTextColor(ContextCompat.getColor(context, R.color.font_gray_99));
                holder.adviceLawyerButton.setBackgroundResource(0);
                holder.adviceLawyerButton.setOnClickListener(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Second gate of the grab path. A cached "1" for this account skips the server. With mode 1,
     * the grab button's current text decides: "抢单" grabs, anything else opens the leave-word
     * screen with activity_from 13. Any other mode grabs. Without that cache it posts
     * checkLawyerInfo and stores infostatus under the same per-account key. On "1" it opens
     * leave-word (mode 1, whatever the button text) or grabs. Any other value shows a popup that
     * leads to PersonalInfoActivity.
     */
    private void checkLawyerInfoAndGrab(ConsultAnswerViewHolder holder, JSONObject adviceItem, String adviceNo)
    {
        String checkLawyerInfoStatus = (String) PreferenceUtil.get(context, "check_lawyer_info_status" + AppPaths.getAccountName(), "");
        // Only the exact value "1" counts as complete; the empty default or any other cached value
        // falls through to the server check.
        if(!checkLawyerInfoStatus.equals("") && checkLawyerInfoStatus.equals("1"))
        {
            if(mode ==1)
            {
                // The decision uses the holder's grab button text as it currently stands on
                // screen, not the row's JSON tag.
                if(holder.grabButton.getText().toString().equals("抢单"))
                {
                    grabAdvice(holder, adviceItem, adviceNo);
                }
                else//如果是已抢单，进入留言
                {
                    Intent intent = new Intent(context, ConsultLeaveWordActivity.class);
                    intent.putExtra("result", adviceItem.toString());
                    intent.putExtra("activity_from", 13);
                    context.startActivity(intent);
                }
            }
            else
                grabAdvice(holder, adviceItem, adviceNo);
        }
        else
        {
            ImageRequestHelper.postRequestSilently(context, "checkLawyerInfo", null, false, new JsonResultCallback() {
                @Override
                public void onSuccessJson(JSONObject object) {
                    try {
                        String informationStatus = object.getString("infostatus");
                        // The status is cached even when it is not "1". Only "1" passes the cached
                        // check, so any other value is checked with the server again on the next
                        // attempt.
                        PreferenceUtil.put(context, "check_lawyer_info_status" + AppPaths.getAccountName(), informationStatus);
                        if(informationStatus.equals("1"))
                        {
                            if(mode == 1)//进入留言
                            {
                                Intent intent = new Intent(context, ConsultLeaveWordActivity.class);
                                intent.putExtra("result", adviceItem.toString());
                                intent.putExtra("activity_from", 13);
                                context.startActivity(intent);
                            }
                            else
                                grabAdvice(holder, adviceItem, adviceNo);
                        }
                        else
                        {
                            // The popup is built with an Activity, so context must be one on this
                            // path as well.
                            TipsPopup tipsPopup = new TipsPopup((Activity) context, new TipsPopup.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(context, PersonalInfoActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                            tipsPopup.showPopup();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String failedMsg) {

                }
            });
        }
    }


    /**
     * First gate of the grab path. A cached authenticate status of "1" for this account goes
     * straight to checkLawyerInfoAndGrab. Otherwise it posts LawyerAuthStatus with the account
     * name as uid and caches authstatus. It then branches: "-1" or "-2" show a popup leading to
     * PersonalInfoActivity, "0" shows a toast, and "1" continues to the profile check. Any other
     * value does nothing.
     */
    private void checkAuthenticationThenGrab(ConsultAnswerViewHolder holder, JSONObject adviceItem, String adviceNo)
    {
        authStatus = (String) PreferenceUtil.get(context, "authenticate_status" + AppPaths.getAccountName(), "");
        if(!authStatus.equals("") && authStatus.equals("1"))//已经认证过了
        {
            checkLawyerInfoAndGrab(holder, adviceItem, adviceNo);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", AppPaths.getAccountName());
        ImageRequestHelper.postRequestSilently(context, "LawyerAuthStatus", params, false, new JsonResultCallback() {
            @Override
            public void onSuccessJson(JSONObject responseObject) {
                try {
                    authStatus = responseObject.getString("authstatus");
                    // The key carries the account name as a suffix, so a status cached for one
                    // account is not read for another.
                    PreferenceUtil.put(context,  "authenticate_status" + AppPaths.getAccountName(), authStatus);
                    if(authStatus.equals("-1") || authStatus.equals("-2"))//认证失败
                    {
                        TipsPopup tipsPopup = new TipsPopup((Activity) context, "您的律师认证未能通过，请重新提交认证信息", new TipsPopup.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(context, PersonalInfoActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        tipsPopup.showPopup();
                    }
                    else if(authStatus.equals("0"))//未认证
                    {
                        ToastUtils.showToast(context, "律师认证成功后才可回复");
                    }
                    else if(authStatus.equals("1"))//认证通过
                    {
                        checkLawyerInfoAndGrab(holder, adviceItem, adviceNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String failedMsg) {

            }
        });
    }



    /**
     * Last step of the grab path: posts bidQuickAsk for the order with a progress dialog.
     * adopt_status 1 opens the RongIM group chat named by the order number, with the reply string
     * as the third argument. adopt_status -5 opens the leave-word screen with the row JSON. Error
     * replies with data.status -4 or -2 switch the holder to the grabbed look. If the view was
     * recycled while the request ran, that holder may by then show another row.
     */
    private void grabAdvice(ConsultAnswerViewHolder holder, JSONObject adviceItem, String adviceNo)
    {
        // ct falls back to 0 when the key is absent or not a long.
        long adviceTime = 0;
        try {
            adviceTime =  adviceItem.getLong("ct");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();

        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        ImageRequestHelper.postRequestWithDialogStatus(context, "bidQuickAsk", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                try {
                    int status = object.getInt("adopt_status");
                    if (status == 1) {//抢单成功
                        RongIM.getInstance().startGroupChat(context, adviceNo, object.toString());
                    } else if (status == -5) { //已抢单去留言
                        Intent intent = new Intent(context, ConsultLeaveWordActivity.class);
                        intent.putExtra("result", adviceItem.toString());
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject object) {
                try {
                    // Statuses -4 and -2 have the same effect: the advice-lawyer area shows "已抢单",
                    // the grab button is hidden and the time stays visible.
                    int status = object.getJSONObject("data").getInt("status");
                    if(status == -4) {
                        holder.adviceLawyerLayout.setVisibility(View.VISIBLE);
                        holder.adviceLawyerButton.setText("已抢单");
                        holder.grabButton.setVisibility(View.GONE);
                        holder.time.setVisibility(View.VISIBLE);
                    } else if(status == -2) {
                        holder.adviceLawyerLayout.setVisibility(View.VISIBLE);
                        holder.adviceLawyerButton.setText("已抢单");
                        holder.grabButton.setVisibility(View.GONE);
                        holder.time.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String failedMsg) {

            }
        });
    }



    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The id is the position itself, so ids shift whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * View-holder recycling: a new view is inflated and its children looked up once, and the
     * holder stored in the view's tag is reused for later positions. Inflating with a null parent
     * means the root's layout_ attributes from XML are not applied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsultAnswerViewHolder holder;
        if (convertView != null) {
            holder = (ConsultAnswerViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_advice, null);
            holder = new ConsultAnswerViewHolder();

            holder.root = (LinearLayout) convertView.findViewById(R.id.advice_ll_onclick);
            holder.portrait = (ImageView) convertView.findViewById(R.id.advice_iv_portrait);
            holder.lawyerPortrait = (ImageView) convertView.findViewById(R.id.advice_iv_lawyer_portrait);
            holder.username = (TextView) convertView.findViewById(R.id.advice_tv_username);
            holder.time = (TextView) convertView.findViewById(R.id.advice_tv_time);
            holder.province = (TextView) convertView.findViewById(R.id.advice_tv_province);
            holder.city = (TextView) convertView.findViewById(R.id.advice_tv_city);
            holder.content = (TextView) convertView.findViewById(R.id.advice_tv_content);
            holder.casetype = (TextView) convertView.findViewById(R.id.advice_tv_casetype);
            holder.replyCount = (TextView) convertView.findViewById(R.id.advice_tv_reply_count);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.advice_iv_vip);
            holder.adviceLawyerLayout = (RelativeLayout) convertView.findViewById(R.id.advice_rl_advice_lawyer);
            holder.adviceLawyerInfoLayout = (RelativeLayout) convertView.findViewById(R.id.advice_rl_advice_lawyer_info);
            holder.lawyerName = (TextView) convertView.findViewById(R.id.advice_tv_lawyer_name);
            holder.grabButton = (TextView) convertView.findViewById(R.id.advice_tv_grab);
            holder.adviceLawyerButton = (TextView) convertView.findViewById(R.id.advice_tv_advice_lawyer);
            holder.lawsuitLabel = (TextView) convertView.findViewById(R.id.advice_tv_lawsuit);
            holder.checkCallLabel = (TextView) convertView.findViewById(R.id.advice_tv_ckeck_call);
            holder.bidInfoLayout = (RelativeLayout) convertView.findViewById(R.id.advice_rl_bid_info);
            holder.bidPrice = (TextView) convertView.findViewById(R.id.bid_tv_price);
            holder.bidNumber = (TextView) convertView.findViewById(R.id.bid_tv_number);

            convertView.setTag(holder);
        }

        bindItem(position, holder);
        return convertView;
    }

    /**
     * Opens the detail screen for the row at position, ignoring clicks within 200 ms of the last
     * accepted one. position defaults to 0 until setPosition is called. lastClickTime belongs to
     * the adapter, so one 200 ms window covers every instance.
     */
    class AdviceClickListener implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                // Example: a tap 150 ms after an accepted one gives timeInterval 150, which is not
                // above 200, so nothing opens. With lastClickTime still 0, the first tap always
                // passes.
                long timeInterval = System.currentTimeMillis() - lastClickTime;
                if (timeInterval > 200) {
                    Intent intent = new Intent(context, ConsultAnswerDetailActivity.class);
                    intent.putExtra("advice_no", items.get(position).getString("advice_no"));
                    context.startActivity(intent);
                    lastClickTime = System.currentTimeMillis();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one row's child views so that getView avoids repeated findViewById calls; there is one
     * holder per inflated view, kept in that view's tag.
     */
    static class ConsultAnswerViewHolder {
        ImageView portrait;
        ImageView lawyerPortrait;
        ImageView vipIcon;

        TextView username;
        TextView time;
        TextView province;
        TextView city;
        TextView content;
        TextView casetype;
        TextView replyCount;

        RelativeLayout adviceLawyerLayout;
        RelativeLayout adviceLawyerInfoLayout;

        TextView lawyerName;
        TextView checkCallLabel;
        TextView lawsuitLabel;
        TextView grabButton;
        TextView adviceLawyerButton;

        RelativeLayout bidInfoLayout;
        TextView bidPrice;
        TextView bidNumber;

        private LinearLayout root;


    }

    /**
     * Copies into the list given at construction, which must therefore be mutable and is changed
     * for its owner too. That same list already holds the new rows and is kept as is.
     */
    public ConsultAnswerAdapter5 replaceItems(List<JSONObject> items) {
        // If the caller passes the held list itself, clearing it first would also empty the source
        // before addAll and lose every row; the identity check skips the copy in that case.
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
        return this;
    }

    /**
     * Adds to the end of the shared list and refreshes; the held list must be mutable.
     */
    public ConsultAnswerAdapter5 appendItems(List<JSONObject> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Swaps the reference without notifyDataSetChanged, so the list keeps showing the old rows
     * until something notifies it. Later replaceItems and appendItems calls act on this new list.
     */
    public ConsultAnswerAdapter5 setItems(List<JSONObject> items) {
        this.items = items;
        return this;
    }

}
