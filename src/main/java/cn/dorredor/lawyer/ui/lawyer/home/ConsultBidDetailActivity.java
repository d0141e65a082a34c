/*
 * Shows one paid consultation that lawyers can bid on, built from the JSON item passed in the
 * intent, and lets the current lawyer bid on it. initLayout fills the screen from that JSON, then
 * asks PayadviceInfo for the lawyer grid, the bid count, serviceItemId and the bid button label. A
 * click on the bid button runs checkAuthStatus and then startBid. Both read a status cached per
 * login in preferences and ask the server only when the cached value is not "1". startBid either
 * opens ConsultBidDescribeActivity for a result or, for service item 28, starts a group chat. A
 * successful bid result reloads the detail and hands it back to the caller.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.advice.bid.One2oneBean;
import cn.dorredor.lawyer.api.subscriber.DialogSubscriber;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.view.TipsPopup;

import com.umeng.socialize.UMShareAPI;

import d.o.a.m.g_2;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultBidDetailActivity extends BaseActivity {

    /**
     * Same value as the literal request code 1 passed to startActivityForResult and checked in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_BID = 1;
    private GridView lawyerGridView;
    private String bidJson; // bid item JSON passed in through the intent
    /**
     * Held so the anonymous callbacks can pass the activity as a Context to preferences, requests
     * and toasts.
     */
    private Context context = this;
    /**
     * Empty until checkAuthStatus reads it, then holds the cached or server "authstatus" string.
     */
    private String authStatus = "";
    /**
     * Assigned in initLayout before bindDetail runs, because bindDetail may change its
     * clickability, background and listener.
     */
    private LinearLayout bidLayout;
    private String adviceNo; // advice_no of the bid item
    private String detailJson; // raw PayadviceInfo response
    /**
     * lawyerLayout, lawyerCountView, bidView and tipsView are set in bindDetail and later used by
     * the loadAdviceInfo callback, so bindDetail must run first.
     */
    private RelativeLayout lawyerLayout;
    private TextView lawyerCountView;
    private TextView bidView;
    private TextView tipsView;
    /**
     * Stays 0 until the PayadviceInfo response arrives, so a click before that takes the non-28
     * path in startBid.
     */
    private int serviceItemId; // serviceitemid from the PayadviceInfo response
    /**
     * Starts false, and each tap on the open row flips it along with the rule text's visibility.
     */
    private boolean ruleExpanded;

    // Opens the bid page, or the group chat when the service item is 28 and the bid was adopted
    private void startBid() {
        // Only a cached "1" skips the server check. Any other cached value, including an empty
        // one, triggers a fresh checkLawyerInfo request. The cache key is suffixed with
        // getLoginUid(), so each login keeps its own entry.
        String checkLawyerInfoStatus = (String) PreferenceUtil.get(this.context,
                "check_lawyer_info_status" + cn.dorredor.lawyer.config.constants.AppPaths.getLoginUid(), "");
        if (checkLawyerInfoStatus.equals("") || !checkLawyerInfoStatus.equals("1")) {
            // On a failed request onError does nothing, so the click has no visible effect and
            // nothing is cached.
            cn.dorredor.lawyer.net.ImageRequestHelper.postRequestSilently(this.context, "checkLawyerInfo", null, false, new JsonResultCallback() {
                @Override
                public void onError(String response) {
                }

                @Override
                public void onSuccessJson(JSONObject jSONObject) {
                    try {
                        // A missing "infostatus" throws and falls to the catch below, so neither a
                        // screen nor a popup opens.
                        String string = jSONObject.getString("infostatus");
                        // Caches whatever value came back, so a "1" lets later clicks skip this
                        // request while any other value is asked for again.
                        PreferenceUtil.put(ConsultBidDetailActivity.this.context,
                                "check_lawyer_info_status" + cn.dorredor.lawyer.config.constants.AppPaths.getLoginUid(),
                                string);
                        if (string.equals("1")) {
                            // Read from the PayadviceInfo response; it is still 0 if that response
                            // has not arrived or lacked the field.
                            if (ConsultBidDetailActivity.this.serviceItemId == 28) {
                                ((g_2) d.o.a.b_2.J("?m=app&c=Payadvice&a=one2one").D(new cn.dorredor.lawyer.api.ApiRequest().putParam("advice_no", ConsultBidDetailActivity.this.adviceNo).getEncodedParams())).m0(new DialogSubscriber<One2oneBean>() {
                                    @Override
                                    public void onSuccess(One2oneBean one2oneBean) {
                                        // Any adopt status other than 1 leaves the user on this
                                        // screen with nothing shown.
                                        if (one2oneBean.getAdopt_status() == 1) {
                                            RongIM.getInstance().startGroupChat(ConsultBidDetailActivity.this.context, one2oneBean.getAdvice_no(), "");
                                            // The ConsultBidActivity screens are closed through
                                            // AppManager along with this one once the chat opens.
                                            AppManager.getInstance().finishActivitiesOf(ConsultBidActivity.class);
                                            ConsultBidDetailActivity.this.finish();
                                        }
                                    }
                                });
                            } else {
                                Intent intent = new Intent(ConsultBidDetailActivity.this, ConsultBidDescribeActivity.class);
                                // Forwards the item JSON received from the intent, not the later
                                // PayadviceInfo response.
                                intent.putExtra("bid_jsonobject_item", ConsultBidDetailActivity.this.bidJson);
                                intent.putExtra("bid_from", "bid_detail");
                                // Request code 1 is what onActivityResult matches to reload the
                                // detail after bidding.
                                ConsultBidDetailActivity.this.startActivityForResult(intent, 1);
                            }
                        } else {
                            // Any infostatus other than "1", including an empty one, shows the
                            // popup, and confirming it opens PersonalInfoActivity.
                            new TipsPopup(ConsultBidDetailActivity.this, new TipsPopup.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(ConsultBidDetailActivity.this, PersonalInfoActivity.class);
                                    ConsultBidDetailActivity.this.startActivity(intent);
                                }
                            }).showPopup();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (this.serviceItemId == 28) {
            ((g_2) d.o.a.b_2.J("?m=app&c=Payadvice&a=one2one").D(new cn.dorredor.lawyer.api.ApiRequest().putParam("advice_no", this.adviceNo).getEncodedParams())).m0(new DialogSubscriber<One2oneBean>() {
                @Override
                public void onSuccess(One2oneBean one2oneBean) {
                    if (one2oneBean.getAdopt_status() == 1) {
                        RongIM.getInstance().startGroupChat(ConsultBidDetailActivity.this.context, one2oneBean.getAdvice_no(), "");
                        AppManager.getInstance().finishActivitiesOf(ConsultBidActivity.class);
                        ConsultBidDetailActivity.this.finish();
                    }
                }
            });
        } else {
            Intent intent = new Intent(this, ConsultBidDescribeActivity.class);
            intent.putExtra("bid_jsonobject_item", this.bidJson);
            intent.putExtra("bid_from", "bid_detail");
            startActivityForResult(intent, 1);
        }
    }

    // Checks the lawyer's authentication status before bidding
    private void checkAuthStatus() {
        // Keyed like the lawyer-info cache, with the login uid appended, so one account's status
        // does not leak into another.
        this.authStatus = (String) PreferenceUtil.get(this.context, "authenticate_status" + cn.dorredor.lawyer.config.constants.AppPaths.getLoginUid(), "");
        if (this.authStatus.equals("") || !this.authStatus.equals("1")) {
            Map<String, Object> hashMap = new HashMap<>();
            // The uid parameter is the same getLoginUid() value used to suffix the cache key.
            hashMap.put("uid", cn.dorredor.lawyer.config.constants.AppPaths.getLoginUid());
            // Silent request; on error nothing happens and the cached value stays as it was.
            cn.dorredor.lawyer.net.ImageRequestHelper.postRequestSilently(this.context, "LawyerAuthStatus", hashMap, false, new JsonResultCallback() {
                @Override
                public void onError(String response) {
                }

                @Override
                public void onSuccessJson(JSONObject jSONObject) {
                    try {
                        // The field is updated before the branches below, so it also remembers
                        // statuses that are neither accepted nor rejected.
                        ConsultBidDetailActivity.this.authStatus = jSONObject.getString("authstatus");
                        PreferenceUtil.put(ConsultBidDetailActivity.this.context,
                                "authenticate_status" + cn.dorredor.lawyer.config.constants.AppPaths.getLoginUid(),
                                ConsultBidDetailActivity.this.authStatus);
                        // "-1" and "-2" both mean rejected and lead to PersonalInfoActivity, "0"
                        // only shows a toast, and any other value does nothing but is still
                        // cached.
                        if (ConsultBidDetailActivity.this.authStatus.equals("-1") || ConsultBidDetailActivity.this.authStatus.equals("-2")) {
                            new TipsPopup(ConsultBidDetailActivity.this, "您的律师认证未能通过，请重新提交认证信息", new TipsPopup.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(ConsultBidDetailActivity.this, PersonalInfoActivity.class);
                                    ConsultBidDetailActivity.this.startActivity(intent);
                                }
                            }).showPopup();
                        } else if (ConsultBidDetailActivity.this.authStatus.equals("0")) {
                            ToastUtils.showToast(ConsultBidDetailActivity.this.context, "您的律师身份正在审核中...");
                        } else if (ConsultBidDetailActivity.this.authStatus.equals("1")) {
                            // Continues to startBid, which may make its own checkLawyerInfo
                            // request, so a first click can cost two round trips.
                            ConsultBidDetailActivity.this.startBid();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A cached "1" skips the auth request entirely and goes straight to the lawyer-info
            // check.
            startBid();
        }
    }

    /**
     * Fetches the full consultation for the given advice number and updates the parts of the
     * screen that depend on server data.
     */
    private void loadAdviceInfo(String str) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("advice_no", str);
        cn.dorredor.lawyer.net.ImageRequestHelper.postRequestWithDialog(this.context, "PayadviceInfo", hashMap, false, new JsonResultCallback() {
            @Override
            public void onError(String response) {
            }

            @Override
            public void onSuccessJson(JSONObject jSONObject) {
                Iterator<String> keys;
                try {
                    // Keeps the raw response text in the field before any field lookups that could
                    // throw.
                    ConsultBidDetailActivity.this.detailJson = jSONObject.toString();
                    // The grid is rebuilt with a new adapter on each response from the lawyer
                    // items ItemParser pulls out of the response.
                    List<JSONObject> topLawyerItems = ItemParser.getTopLawyerItems(jSONObject);
                    LawyerAdapter laywerAdapter = new LawyerAdapter(ConsultBidDetailActivity.this.context, topLawyerItems);
                    ConsultBidDetailActivity.this.lawyerGridView.setAdapter(laywerAdapter);
                    // Overwrites the count that bindDetail showed from the intent JSON with the
                    // server's current value.
                    ConsultBidDetailActivity.this.lawyerCountView.setText("共有" + jSONObject.getString("bid_count") + "位律师参与竞标");
                    // If "bid_count" or "serviceitemid" is missing, the outer catch skips
                    // everything below and serviceItemId stays 0.
                    ConsultBidDetailActivity.this.serviceItemId = jSONObject.getInt("serviceitemid");
                    // The scheme lookup has its own try, so a response without "schemes" or
                    // "lawyerList" still reaches the item 28 handling.
                    try {
                        // The current lawyer already bid when their id is among the scheme's lawyers
                        keys = jSONObject.getJSONObject("schemes").getJSONObject("lawyerList").keys();
                        while (keys.hasNext()) {
                            // lawyerList keys are compared as strings with the login uid. For
                            // example, key "57" matches only when getLoginUid() returns "57".
                            if (keys.next().equals(cn.dorredor.lawyer.config.constants.AppPaths.getLoginUid())) {
                                ConsultBidDetailActivity.this.bidView.setText("修改投标");
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs after the scheme check, so for item 28 the label always reads
                    // "我来竞标" even if "修改投标" was set above.
                    if (ConsultBidDetailActivity.this.serviceItemId == 28) {
                        ConsultBidDetailActivity.this.lawyerLayout.setVisibility(View.GONE);
                        ConsultBidDetailActivity.this.tipsView.setVisibility(View.GONE);
                        ConsultBidDetailActivity.this.bidView.setText("我来竞标");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the detail views, fills them from the intent JSON, and stores the views that the
     * later response and the bid logic need.
     */
    private void bindDetail(JSONObject detail) {
        ImageView portraitView = (ImageView) findViewById(R.id.detail_iv_portrait);
        ImageView vipIcon = (ImageView) findViewById(R.id.detail_iv_vip);
        TextView usernameView = (TextView) findViewById(R.id.detail_tv_username);
        TextView timeView = (TextView) findViewById(R.id.detail_tv_time);
        TextView stateView = (TextView) findViewById(R.id.detail_tv_state);
        TextView provinceView = (TextView) findViewById(R.id.detail_tv_province);
        TextView cityView = (TextView) findViewById(R.id.detail_tv_city);
        TextView contentView = (TextView) findViewById(R.id.detail_tv_content);
        TextView caseTypeView = (TextView) findViewById(R.id.detail_tv_casetype);
        TextView serviceView = (TextView) findViewById(R.id.detail_tv_service);
        TextView priceView = (TextView) findViewById(R.id.detail_tv_price);
        // Kept as fields because loadAdviceInfo and the bid flow update these two views after this
        // method returns.
        this.lawyerCountView = (TextView) findViewById(R.id.detail_tv_laywer_number);
        this.bidView = (TextView) findViewById(R.id.detail_tv_bid);
        TextView suggestView = (TextView) findViewById(R.id.detail_tv_suggest);
        // The colour spans index into the layout's own suggest text, which must be at least 32
        // characters long or setSpan throws.
        Spannable suggestText = new SpannableString(suggestView.getText());
        suggestText.setSpan(new ForegroundColorSpan(Color.RED), 14, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        suggestText.setSpan(new ForegroundColorSpan(Color.RED), 29, 32, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        suggestView.setText(suggestText);
        this.tipsView = (TextView) findViewById(R.id.detail_tv_tips);
        this.lawyerLayout = (RelativeLayout) findViewById(R.id.detail_rl_lawyer);
        LinearLayout openLayout = (LinearLayout) findViewById(R.id.detail_ll_open);
        TextView ruleTitleView = (TextView) findViewById(R.id.detail_tv_rule_title);
        TextView openText = (TextView) findViewById(R.id.detail_tv_open);
        ImageView openIcon = (ImageView) findViewById(R.id.detail_iv_open);
        TextView ruleView = (TextView) findViewById(R.id.detail_tv_rule);
        try {
            // Any missing key jumps to the catch, leaving the later views unfilled, but the grid
            // lookup and rule toggle after the try still run.
            JSONObject userInfo = detail.getJSONObject("userinfo");
            cn.dorredor.lawyer.net.ImageRequestHelper.loadCircleImage(portraitView, userInfo.getString("avatarobject"));
            usernameView.setText(userInfo.getString("username"));
            // "ct" is compared with currentTimeMillis, so it must be a decimal string of epoch
            // milliseconds; parseLong throws NumberFormatException, not JSONException, on anything
            // else.
            long createTime = Long.parseLong(detail.getString("ct"));
            long currentTimeMillis = System.currentTimeMillis();
            timeView.setText(DateUtils.formatSmartDate(createTime));
            // A nonzero selected scheme id means a scheme was chosen. setClickable(false) works
            // here only because initLayout set the click listener earlier, since
            // setOnClickListener turns clickable back on.
            if (Integer.parseInt(detail.getString("bid_selectschemeid")) == 0) {
                stateView.setVisibility(View.GONE);
            } else {
                stateView.setText(R.string.home_bid_alread);
                stateView.setTextColor(getResources().getColor(R.color.font_red_c1));
                stateView.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                stateView.setVisibility(View.VISIBLE);
                this.bidLayout.setClickable(false);
                this.bidLayout.setBackgroundResource(R.drawable.lb_btn_fillet_unclickable);
            }
            // Bidding closes 48 hours after the consultation was created
            if (currentTimeMillis - createTime > 172800000L) {
                stateView.setText(R.string.home_close);
                stateView.setTextColor(getResources().getColor(R.color.font_gray_99));
                stateView.setBackgroundResource(R.mipmap.lb_home_bg_frame_gray);
                stateView.setVisibility(View.VISIBLE);
                // Removing the listener, not just the clickable flag, means the click never
                // reaches checkAuthStatus.
                this.bidLayout.setOnClickListener(null);
                this.bidLayout.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
            }
            provinceView.setText(detail.getString("provincename"));
            cityView.setText(detail.getString("cityname"));
            contentView.setText(detail.getString("requirement"));
            caseTypeView.setText(detail.getString("casetypename"));
            serviceView.setText(detail.getString("serviceitemname"));
            // The server amount string goes through AmountFormatter and is prefixed with a yuan
            // sign.
            priceView.setText("¥ " + AmountFormatter.formatCentsString(detail.getString("forder_amount")));
            this.lawyerCountView.setText("共有" + detail.getString("bid_count") + "位律师参与竞标");
            // Only groupid 1 shows the VIP badge; every other value hides it.
            if (userInfo.getInt("groupid") == 1) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            ruleTitleView.setText(detail.getString("serviceitemname") + "服务规则");
            ruleView.setText(detail.getString("serviceitemdesc"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.lawyerGridView = (GridView) findViewById(R.id.detail_gv_laywer);
        // Each tap toggles ruleExpanded and sets the icon, label and rule visibility to match, so
        // the three always change together.
        openLayout.setOnClickListener(view -> {
            if (this.ruleExpanded) {
                this.ruleExpanded = false;
                openIcon.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_open);
                openText.setText("展开");
                ruleView.setVisibility(View.GONE);
                return;
            }
            this.ruleExpanded = true;
            openIcon.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_close);
            openText.setText("收起");
            ruleView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void initLayout() {
        // The layout must be set before any findViewById here or in bindDetail.
        setContentView(R.layout.lb_ac_home_consult_bid_detail);
        // bidLayout gets its listener before bindDetail runs, so the disabled states applied there
        // override it.
        this.bidLayout = (LinearLayout) findViewById(R.id.detail_ll_bid);
        this.bidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsultBidDetailActivity.this.checkAuthStatus();
            }
        });
        setTitleRes(R.string.activity_home_question_bid_detail);
        setOkIcon(R.mipmap.lb_u_ic_share);
        // Kept for startBid, which forwards it to ConsultBidDescribeActivity, and for
        // onActivityResult's fallback result.
        this.bidJson = getIntent().getStringExtra("bid_jsonobject_item");
        try {
            // A malformed item JSON skips bindDetail, adviceNo and the server load together,
            // leaving the bare layout.
            JSONObject jSONObject = new JSONObject(this.bidJson);
            bindDetail(jSONObject);
            // adviceNo is read after bindDetail, so the view setup does not depend on it being
            // present.
            this.adviceNo = jSONObject.getString("advice_no");
            loadAdviceInfo(this.adviceNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Passes every result to the share SDK as well, so share flows started from this screen
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(i, i2, intent);
        // -1 is RESULT_OK. A completed bid is passed back to the caller with the detail read again
        // (its new bid count, under "bidDetail"; the item it was opened with if that request fails),
        // and this screen closes.
        if (i == 1 && i2 == -1) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("advice_no", this.adviceNo);
            // Silent request, so no dialog covers the screen while it is about to finish.
            cn.dorredor.lawyer.net.ImageRequestHelper.postRequestSilently(this.context, "PayadviceInfo", hashMap, false, new JsonResultCallback() {
                @Override
                public void onError(String response) {
                    setResult(-1, new Intent().putExtra("bidDetail", bidJson));
                    finish();
                }

                @Override
                public void onSuccessJson(JSONObject jSONObject) {
                    setResult(-1, new Intent().putExtra("bidDetail", jSONObject.toString()));
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Plain delegation, so back closes the screen without setting a result.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // 2 is SOFT_INPUT_STATE_HIDDEN, set on the window before super.onCreate so the keyboard
        // does not open with the screen.
        getWindow().setSoftInputMode(2);
        super.onCreate(bundle);
    }

    public void onClickShare(View view) {
    }

    /**
     * Grid adapter that shows one cell per lawyer JSON object, with a portrait and a two-line
     * name.
     */
    class LawyerAdapter extends BaseAdapter {
        Context context;
        List<JSONObject> items;

        public LawyerAdapter(Context context, List<JSONObject> list) {
            this.context = context;
            this.items = list;
        }

        /**
         * Binds the lawyer at position i. A missing "avatarobject" or "realname" is logged, and
         * the cell keeps whatever it showed before.
         */
        private void bindItem(int i, ViewHolder2 viewHolder) {
            Log.d("ConsultAnswerAdapter", i + "");
            JSONObject jSONObject = this.items.get(i);
            try {
                String string = jSONObject.getString("avatarobject");
                cn.dorredor.lawyer.net.ImageRequestHelper.loadCircleImage(viewHolder.portrait, string);
                // The trimmed real name goes on the first line and a fixed title on the second.
                viewHolder.nameView.setText(jSONObject.getString("realname").trim() + "\n律师");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as ids because the JSON items carry no stable id here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder2 viewHolder2;
            // Recycled views carry their ViewHolder2 in the tag, so findViewById runs only when a
            // cell is first inflated.
            if (view != null) {
                viewHolder2 = (ViewHolder2) view.getTag();
            } else {
                // Inflated without a parent, so the grid applies its own layout params to the
                // cell.
                view = LayoutInflater.from(this.context).inflate(R.layout.lb_it_home_consult_bid_detail_laywer, null);
                viewHolder2 = new ViewHolder2();
                viewHolder2.portrait = (ImageView) view.findViewById(R.id.lawyer_iv_portrait);
                viewHolder2.nameView = (TextView) view.findViewById(R.id.laywer_tv_name);
                view.setTag(viewHolder2);
            }
            bindItem(i, viewHolder2);
            return view;
        }

        class ViewHolder2 {
            ImageView portrait;
            TextView nameView;
        }
    }
}
