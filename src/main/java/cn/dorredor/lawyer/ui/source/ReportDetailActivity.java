/*
 * Shows one case source in detail and drives the bottom-button flow that leads a lawyer from
 * viewing the case to chatting or paying. The case is fetched from the server on every resume, and
 * showCaseInfo fills the views. The same call also stores the state the buttons rely on:
 * applyStatus, hasChatGroup, groupId, price and mobile. The gold button runs a fixed chain:
 * checkAuthStatus, then checkLawyerInfo, then either a group chat, applyCheck, lookCase or going
 * back. The auth and profile statuses are cached in preferences under keys suffixed with the
 * current user id, so each user keeps separate caches.
 */
package cn.dorredor.lawyer.ui.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.DampScrollView;
import cn.dorredor.lawyer.view.TipsPopup;
import cn.dorredor.lawyer.view.PromptPopup;

import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each server call below ignores plain and JSON errors unless noted, so a failed request simply
 * stops that flow with nothing shown.
 */
public class ReportDetailActivity extends BaseActivity {
    private Context mContext = this;
    private DampScrollView svLayout;
    private LinearLayout llLayout;
    private RelativeLayout rlContact, rlPrice, rlBond;
    private ImageView ivPortrait, ivVip, ivLawyerPortrait, ivOpen;	//用户头像，金卡标志，发布者头像，展开图标
    private TextView tvStatus, tvReason, tvUsername, tvLawyerName,	//案子状态，失败原因，用户名字，发布者名字
            tvLocation, tvCaseTypeTitle, tvContent, tvCaseMoney, tvCaseSession, tvCaseSettle, tvChat, //用户位置，案由，案情，金额，案子进展，案子结算，聊天入口
            tvCreateTime, tvCaseType, tvShare, tvBond, tvReminder,	//发布时间，案类，有效期，真实性保证金，提醒
            tvOpen, tvPhoneNum, tvPrice, tvCollect;	//展开，手机号码，价格，收藏
    private Button btnGold, btnWhite;		//底部按钮
    private LinearLayout llOpen, llReport, llStatus;	//展开容器，举报容器，状态容器
    /**
     * applyStatus keeps -2 until showCaseInfo reads caseInfo.apply.status, and checkLawyerInfo
     * branches on it, so -2 stands for no application on record.
     */
    private int caseStatus, applyStatus = -2;
    private boolean expanded;
    /**
     * Set only when the current user id appears as a key of the checker object, and groupId then
     * holds that key's value.
     */
    private boolean hasChatGroup;
    private String adviceNo, caseNo, groupId, mobile, userId;
    /**
     * The raw integer from info.price; it is formatted with formatCentsInt for display and sent
     * unchanged as "amount" to lookCase.
     */
    private int price;
    private PromptPopup caseInfoPopup, bondPopup, reportPopup, sparePopup;		//案情通说明，真实性保证金说明，确认举报
    private boolean isVip, isCollected;		//开通金卡标记，该案是否已收藏
    /**
     * Cached copy of the server auth status; only "1" lets checkAuthStatus skip the network
     * request.
     */
    private String authStatus = "";

    @Override
    protected void initLayout() {
        // The VIP flag comes from preferences and defaults to false; it is only used to reveal the
        // contact row once an application is approved.
        isVip = (Boolean) PreferenceUtil.get(mContext, "isvip", false);
        // Compared numerically with checker keys in showCaseInfo, so it must parse as an int for
        // that loop to work.
        userId = UserSession.getInstance().getUser().getUid();
        setContentView(R.layout.lb_ac_source_report_detail);
        setTitleRes(R.string.activity_source_detail);
        initView();
        //获取传递的参数
        try {
            // The caller passes a JSON string whose case_no and advice_no fields name the case; on
            // a JSONException both stay null and are sent as such to caseInfo.
            String result = getIntent().getStringExtra("result");
            JSONObject jsonObject = new JSONObject(result);
            caseNo = jsonObject.getString("case_no");
            adviceNo = jsonObject.getString("advice_no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The content is hidden until showCaseInfo finishes without a JSON error. The reload on
        // each resume means the screen shows the server's current state after returning from
        // payment or profile pages.
        llLayout.setVisibility(View.GONE);
        loadCaseInfo(mContext, adviceNo, caseNo);
    }

    public void onClickPopAQT(View view) {
        showCaseInfoPopup();
    }

    public void onClickPopBZJ(View view) {
        showBondPopup();
    }

    //拨打案源联系电话
    public void onClickCall(View view) {
        MobclickAgent.onEvent(mContext, "打电话_案源详情");
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
        // mobile is set from info.mobile by showCaseInfo.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
    }

    //举报
    public void onClickReport(View view) {
        // Created once and reused; the confirm callback is set again on every click so it always
        // reports the current caseNo.
        if (reportPopup == null) {
            reportPopup = new PromptPopup((Activity) mContext);
        }
        reportPopup.setContentText("您确认举报该案源吗");
        reportPopup.setConfirmCallback(() -> reportCase(mContext, caseNo));
        reportPopup.u0();
    }

    public void onClickOpen(final View view) {
        // Toggles between a collapsed 8-line view and 1000 lines, which acts as unlimited, and
        // swaps the arrow icon, label and colour to match.
        if (expanded) {
            expanded = false;
            tvContent.setMaxLines(8);
            ivOpen.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_unselected);
            tvOpen.setText("展开");
            tvOpen.setTextColor(mContext.getResources().getColor(R.color.font_gray_99));
        } else {
            expanded = true;
            tvContent.setMaxLines(1000);
            ivOpen.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_selected);
            tvOpen.setText("收起");
            tvOpen.setTextColor(mContext.getResources().getColor(R.color.font_orange));
        }
    }

    public void onClickChat(View view) {
        // Opens the report history list for this advice number.
        Intent send = new Intent(mContext, ReportHistoryListActivity.class);
        send.putExtra("advice_no", adviceNo);
        startActivity(send);
    }

    //底部按钮
    public void onClickGoldButton(View view) {
        // Entry point of the gold-button chain; the button's label set in showCaseInfo does not
        // change the path, which always starts with the auth check.
        checkAuthStatus();
    }

    /**
     * Must run after setContentView, which initLayout guarantees by calling it right after.
     */
    private void initView() {
        svLayout = findViewById(R.id.source_sv_layout);
        llStatus = findViewById(R.id.source_ll_status);
        tvStatus = findViewById(R.id.source_tv_status);
        tvReason = findViewById(R.id.source_tv_reason);
        ivPortrait = findViewById(R.id.source_iv_portrait);
        ivVip = findViewById(R.id.source_iv_vip);
        ivLawyerPortrait = findViewById(R.id.source_iv_portrait_lawyer);
        tvUsername = findViewById(R.id.source_tv_username);
        tvLawyerName = findViewById(R.id.source_tv_lawyer_name);
        tvLocation = findViewById(R.id.source_tv_location);
        tvCaseTypeTitle = findViewById(R.id.source_tv_case_type_title);
        tvContent = findViewById(R.id.source_tv_content);
        tvChat = findViewById(R.id.source_tv_chat);
        tvCaseSession = findViewById(R.id.source_tv_case_session);

        tvCaseSettle = findViewById(R.id.source_tv_case_settle);
        tvCaseMoney = findViewById(R.id.source_tv_case_money);
        tvCreateTime = findViewById(R.id.source_tv_creat_time);
        tvCaseType = findViewById(R.id.source_tv_case_type);
        tvShare = findViewById(R.id.source_tv_share);
        tvBond = findViewById(R.id.source_tv_bond);
        tvReminder = findViewById(R.id.source_tv_reminder);
        rlBond = findViewById(R.id.source_rl_bond);
        btnWhite = findViewById(R.id.source_btn_white);
        btnGold = findViewById(R.id.source_btn_gold);
        tvOpen = findViewById(R.id.source_tv_open);
        ivOpen = findViewById(R.id.source_iv_open);
        tvPhoneNum = findViewById(R.id.source_tv_phone_num);
        tvPrice = findViewById(R.id.source_tv_price);
        llLayout = findViewById(R.id.source_ll_layout);
        llReport = findViewById(R.id.source_ll_report);
        llOpen = findViewById(R.id.source_ll_open);
        rlContact = findViewById(R.id.source_rl_contact);
        rlPrice = findViewById(R.id.source_rl_price);
        tvCollect = findViewById(R.id.source_tv_collect);
    }

    /**
     * Any JSONException in the outer try aborts the remaining steps, and because the layout is
     * made visible only at the end, the page then stays hidden.
     */
    private void showCaseInfo(final JSONObject json) {
        JSONObject json_case = null;
        JSONObject json_checker = null, json_case_type = null;
        JSONObject json_apply = null, json_user = null, json_publisher = null;
        String portrait, publisher_portrait;
        int uid = 0;
        String details, appeal, analyze, evidence, content;
        try {
            json_case = json.getJSONObject("caseInfo");
            json_case_type = json_case.getJSONObject("info");
            uid = json_case_type.getInt("uid");
            // When not yet collected, the label gets a click listener that collects the client
            // with the info uid; when already collected, it only shows the collected text and has
            // no listener.
            isCollected = json_case.getBoolean("is_collect");
            tvCollect.setVisibility(View.VISIBLE);
            if (isCollected) {
                tvCollect.setText(getString(R.string.lb_collect_yes));
            } else {
                String clientUid = String.valueOf(uid);
                tvCollect.setOnClickListener(view -> collectCustomer(clientUid));
            }
            json_user = json_case.getJSONObject("user");

            portrait = json_user.getString("avatarobject");
            ImageRequestHelper.loadImage(ivPortrait, portrait);

            tvUsername.setText(json_user.getString("username"));

            // Province, city and county are joined with single spaces, for example "A B C".
            tvLocation.setText(json_case_type.getString("provincename") + " " + json_case_type.getString("cityname") + " " + json_case_type.getString("countyname"));
            tvCaseTypeTitle.setText(json_case_type.getString("reason"));
            details = json_case_type.getString("details");//案情
            appeal = json_case_type.getString("appeal");//诉求
            analyze = json_case_type.getString("analyze");//律师分析
            evidence = json_case_type.getString("evidence");
            // Builds an HTML body from the four sections, skipping empty ones. Only the first
            // block lacks leading breaks, so if details is empty and appeal is "x", the text
            // begins with two <br> before the appeal header.
            content = "";
            if (!details.isEmpty()) {
                content = "<b><tt>案情说明：</tt></b><br>" + details;
            }
            if (!appeal.isEmpty()) {
                content += "<br><br><b><tt>用户诉求：</tt></b><br>" + appeal;
            }
            if (!analyze.isEmpty()) {
                content += "<br><br><b><tt>律师分析：</tt></b><br>" + analyze;
            }
            if (!evidence.isEmpty()) {
                content += "<br><br><b><tt>证据说明：</tt></b><br>" + evidence;
            }

            // Html.fromHtml turns the <b>, <tt> and <br> markup into styled text.
            tvContent.setText(Html.fromHtml(content));
            tvCaseSession.setText(json_case_type.getString("progressname"));
            tvCaseSettle.setText(json_case_type.getString("settlename"));
            // involve_amount arrives as a string and is formatted by formatCentsString before the
            // ¥ sign is prepended.
            String money_num = AmountFormatter.formatCentsString(json_case_type.getString("involve_amount"));
            tvCaseMoney.setText("¥" + money_num);
            // ct is read as a string and parsed to a long before formatSmartDate turns it into
            // display text.
            long ct = Long.parseLong(json_case_type.getString("ct"));
            tvCreateTime.setText(DateUtils.formatSmartDate(ct));
            tvCaseType.setText(json_case_type.getString("casetypename"));
            tvShare.setText("案源有效期至" + DateUtils.formatDateString(json_case_type.getString("et")));
            json_publisher = json_case.getJSONObject("publisher");
            publisher_portrait = json_publisher.getString("avatarobject");
            ImageRequestHelper.loadImage(ivLawyerPortrait, publisher_portrait);
            /**  uid 为 0 时显示发布者真实姓名，否则隐藏部分姓名 **/
            if (uid == 0) {
                tvLawyerName.setText(json_publisher.getString("realname"));
            } else {
                tvLawyerName.setText(StringUtils.formatName(json_publisher.getString("realname")));
            }
            if (json_case_type.getInt("type") == 2) {//type 为 2 时显示聊天入口
                tvChat.setVisibility(View.VISIBLE);
            }
            // The publisher's margin is formatted with the same helper as the case amount.
            tvBond.setText("案源真实性保证金" + "¥" + AmountFormatter.formatCentsString(json_publisher.getString("margin")));

            mobile = json_case_type.getString("mobile");
            tvPhoneNum.setText(mobile);

            caseStatus = json_case_type.getInt("status");
            price = json_case_type.getInt("price");
            tvPrice.setText("¥" + AmountFormatter.formatCentsInt(price));

            // The nested try keeps a missing "apply" object from aborting the rest, so the
            // reminder and checker steps and the final reveal still run with applyStatus left at
            // -2.
            try {
                /**
                 * 申请状态: -1为审核不通过，显示失败原因
                 * 0为审核中 1为审核通过
                 * 无申请记录时保持默认值 -2
                 */
                json_apply = json_case.getJSONObject("apply");
                applyStatus = json_apply.getInt("status");
                if (applyStatus == -1) {//审核失败
                    tvStatus.setText("当前状态：审核不通过");
                    tvReason.setVisibility(View.VISIBLE);
                    tvReason.setText(json_apply.getString("result"));//审核失败原因
                    llStatus.setBackgroundResource(R.color.background_oranger_watermark);
                    llStatus.setVisibility(View.VISIBLE);
                    // The label only changes the text; a tap still goes through the auth and
                    // profile checks and, with no chat group, ends in onBackPressed for statuses
                    // -1 and 0.
                    btnGold.setText("返回");
                } else if (applyStatus == 0) {//审核中
                    tvStatus.setText("当前状态：审核中");
                    llStatus.setBackgroundResource(R.color.background_yellow_fa);
                    llStatus.setVisibility(View.VISIBLE);
                    btnGold.setText("返回");
                } else if (applyStatus == 1) {	//审核通过
                    // Once approved, the expand and report rows appear, the price and reminder are
                    // hidden, and the content collapses to 8 lines. The contact row shows for VIPs
                    // and always when uid is 0, which also hides the gold button.
                    llOpen.setVisibility(View.VISIBLE);
                    llReport.setVisibility(View.VISIBLE);
                    if (isVip) {
                        rlContact.setVisibility(View.VISIBLE);
                    }
                    tvPrice.setVisibility(View.GONE);
                    btnGold.setText("在线聊天");
                    tvReminder.setVisibility(View.GONE);
                    rlPrice.setVisibility(View.GONE);
                    tvContent.setMaxLines(8);
                    if (uid == 0) {
                        rlContact.setVisibility(View.VISIBLE);
                        btnGold.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The reminder text is set even when the approved branch has hidden it.
            tvReminder.setText("已有" + json_case_type.getInt("check_count") + "位律师联系用户");
            // The checker object is optional; when it is absent, json_checker stays null and the
            // chat-group lookup is skipped.
            try {
                json_checker = json_case_type.getJSONObject("checker");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (json_checker != null) {
                // Checker keys are numeric user ids and their values are group ids. For example,
                // with {"12":"g9","34":"g7"} and userId "34", hasChatGroup becomes true and
                // groupId "g7".
                Iterator<String> iterator = json_checker.keys();
                int i, j;
                int[] key_arr;
                List<Integer> list = new ArrayList<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    list.add(Integer.parseInt(key));
                }
                key_arr = new int[list.size()];
                for (i = 0; i < list.size(); i++) {
                    key_arr[i] = list.get(i);
                }
                for (j = 0; j < key_arr.length; j++) {
                    int akey = key_arr[j];
                    if (akey == Integer.parseInt(userId)) {
                        hasChatGroup = true;
                        groupId = json_checker.getString(akey + "");
                    }
                }
            }
            // Revealed only after every field above has parsed, which hides half-filled pages.
            llLayout.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件判断
     */
    private void applyCheck(final Context context, final String case_no){
        Map<String, Object> params = new HashMap<>();
        params.put("case_no", case_no);

        ImageRequestHelper.postRequestWithDialogStatus(context, "applyCheck", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                try {
                    String case_count = object.getString("case_count");
                    if(case_count.trim().isEmpty() == false){
                        ToastUtils.showToast(mContext, case_count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lookCase(mContext, case_no, price);
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onErrorJson(JSONObject object) {

            }
        });

    }

    /**
     * 律师未完善个人资料时，跳转到个人资料页面
     */
    private void checkLawyerInfo(){
        /**
         * 读取本地保存的律师资料状态
         */
        final String status = (String) PreferenceUtil.get(mContext, "check_lawyer_info_status" + userId, "");
        // Only a cached "1" skips the request; any other stored value, including earlier non-1
        // answers, sends the request again and overwrites the cache.
        if (status.equals("") || !status.equals("1")) {
            ImageRequestHelper.postRequestSilently(mContext, "checkLawyerInfo", null, false, new JsonResultCallback() {

                @Override
                public void onSuccessJson(JSONObject object) {
                    try {
                        String infostatus = object.getString("infostatus");
                        PreferenceUtil.put(mContext, "check_lawyer_info_status" + userId, infostatus);		//保存到本地
                        // With a complete profile, an existing chat group wins. Otherwise -2 runs
                        // applyCheck, 1 runs lookCase, and -1 or 0 go back; any other infostatus
                        // offers a popup that opens PersonalInfoActivity.
                        if(infostatus.equals("1")){
                            if (hasChatGroup) {
                                RongIM.getInstance().startGroupChat(mContext, groupId, "");
                            } else {
                                if (applyStatus == -2) {//无申请记录
                                    applyCheck(mContext, caseNo);
                                } else if (applyStatus == 1) {
                                    /**
                                     * 申请状态: -1为审核不通过
                                     * 0为审核中 1为审核通过
                                     */
                                    lookCase(mContext, caseNo, price);
                                }else{
                                    onBackPressed();
                                }
                            }
                        }else{
                            //未完善个人资料
                            new TipsPopup(ReportDetailActivity.this, () -> {
                                // 完善信息
                                Intent intent = new Intent(ReportDetailActivity.this, PersonalInfoActivity.class);
                                startActivity(intent);
                            }).u0();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {

                }

            });
        } else {
            // Same routing as the network path above, used when the cached profile status is
            // already "1".
            if (hasChatGroup) {
                RongIM.getInstance().startGroupChat(mContext, groupId, "");
            } else {
                if (applyStatus == -2) {//无申请记录
                    applyCheck(mContext, caseNo);
                } else if (applyStatus == 1) {
                    /**
                     * 申请状态: -1为审核不通过
                     * 0为审核中 1为审核通过
                     */
                    lookCase(mContext, caseNo, price);
                }else{
                    onBackPressed();
                }
            }
        }
    }


    /**
     * 判断律师是否认证通过
     */
    private void checkAuthStatus(){
        // The cache is read first, and only a non-"1" value triggers LawyerAuthStatus with the
        // user id. The reply is stored, then -1 or -2 offer a popup to resubmit, 0 shows a pending
        // toast, 1 continues to checkLawyerInfo, and any other value does nothing.
        authStatus = (String) PreferenceUtil.get(mContext, "authenticate_status" + userId, "");
        if (authStatus.equals("") || !authStatus.equals("1")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", userId);

            ImageRequestHelper.postRequestSilently(mContext, "LawyerAuthStatus", params, false, new JsonResultCallback() {
                @Override
                public void onSuccessJson(JSONObject object) {
                    try {
                        authStatus = object.getString("authstatus");
                        PreferenceUtil.put(mContext, "authenticate_status" + userId, authStatus);		//保存到本地

                        if(authStatus.equals("-1") || authStatus.equals("-2")){
                            new TipsPopup(ReportDetailActivity.this, "您的律师认证未能通过，请重新提交认证信息", () -> {
                                Intent intent = new Intent(ReportDetailActivity.this, PersonalInfoActivity.class);
                                startActivity(intent);
                            }).u0();

                        }else if(authStatus.equals("0")){
                            ToastUtils.showToast(mContext, "律师认证成功后才可回复");
                        }else if(authStatus.equals("1")){
                            checkLawyerInfo();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(String msg) {

                }
            });
        }else {
            checkLawyerInfo();
        }
    }

    /*调用单个案源详情、传入案ID*/
    private void loadCaseInfo(Context context, String advice_no, String case_no) {
        // Sends both numbers from the intent; only a successful reply renders the page, and on
        // errors the content stays hidden.
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", advice_no);
        params.put("case_no", case_no);
        ImageRequestHelper.postRequestWithDialogStatus(context, "caseInfo", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                showCaseInfo(json);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onErrorJson(JSONObject json) {
            }
        });
    }

    /*点击开案提交申请*/
    private void lookCase(Context context, String case_no, int check_amount) {
        // The reply decides the next step. An amount of 0 with an advice_no other than "0" opens a
        // group chat with advice_no as the group id; anything else, such as {amount:0,
        // advice_no:"0"} or a non-zero amount, goes to PayModeActivity with the whole reply as
        // "result".
        Map<String, Object> params = new HashMap<>();
        params.put("case_no", case_no);
        params.put("amount", check_amount);

        ImageRequestHelper.postRequestWithDialogStatus(context, "lookCase", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    int amount = json.getInt("amount");
                    String advice_no = json.getString("advice_no");
                    if (amount == 0 && !advice_no.equals("0")) {
                        RongIM.getInstance().startGroupChat(mContext, advice_no, "");
                    } else {
                        // 跳转到支付页面
                        Intent rebuild = new Intent(mContext, PayModeActivity.class);
                        rebuild.putExtra("result", json.toString());
                        startActivity(rebuild);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onErrorJson(JSONObject json) {
            }
        });
    }

    /**
     * The content parameter holds the case number and is sent as case_no. Both JSON outcomes call
     * l() on reportPopup, but only success shows the toast.
     */
    private void reportCase(final Context context, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("case_no", content);
        ImageRequestHelper.postRequestWithDialogStatus(context, "reportCase", params, false, new JsonCallback() {
            @Override
            public void onErrorJson(JSONObject json) {
                reportPopup.l();
            }

            @Override
            public void onSuccessJson(JSONObject json) {
                ToastUtils.showToast(context, "举报成功，请等待律霸官方处理");
                reportPopup.l();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * On success the label is hidden so it cannot be tapped twice on this screen; the next resume
     * reloads and shows the collected text from is_collect.
     */
    private void collectCustomer(String clientUid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", clientUid);
        // Sends the case's client as uid and a fixed from_id of 3.
        params.put("from_id", 3);
        ImageRequestHelper.postRequestWithDialogStatus(this, "collectCustomer", params, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                tvCollect.setVisibility(View.GONE);
                ToastUtils.showToast(mContext, "收藏成功");
            }

            @Override
            public void onErrorJson(JSONObject json) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Built once with HTML content and reused afterwards; its confirm view is hidden.
     */
    private void showCaseInfoPopup() {
        if (caseInfoPopup == null) {
            caseInfoPopup = new PromptPopup(this);
            caseInfoPopup.setTitleText("案情通");
            String content = "<b><tt>有保障</tt></b><br>“案源真实保证金”以保障案源真实，杜绝虚假案源<br><br><b><tt>时效性</tt></b><br>案源过期立即下线，保障案源实时可靠<br><br><b><tt>稀缺性</tt></b><br>单个案源，仅供两位律师查看<br><br><b><tt>有偿性</tt></b><br>平台律师可有偿发布“案源通”服务，欢迎您加入案源发布者的行列";
            caseInfoPopup.setContentText(Html.fromHtml(content));
            caseInfoPopup.getConfirmView().setVisibility(View.GONE);
            caseInfoPopup.setConfirmText("知道了");
            caseInfoPopup.u0();
        } else {
            caseInfoPopup.u0();
        }
    }

    /**
     * Built once and reused; the two rules are plain text split by a newline rather than HTML.
     */
    private void showBondPopup() {
        if (bondPopup == null) {
            bondPopup = new PromptPopup(this);
            bondPopup.setTitleText("案源真实性保证金");
            String content = "1.为保证案源真实有效，每位律师在首次发布案源时需要支付100元作为“案源真实性保证金”"
                    + "\n2.接单律师发现案源有真实性问题，可以点击页面中的“举报”按钮，在平台审核确认后，直接赔付您的损失";
            bondPopup.setContentText(content);
            bondPopup.getConfirmView().setVisibility(View.GONE);
            bondPopup.setConfirmText("知道了");
            bondPopup.u0();
        } else {
            bondPopup.u0();
        }
    }

    /**
     * Every back exit sets RESULT_OK with an empty intent, including the one the gold-button chain
     * triggers for unapproved applications.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set on the window before super.onCreate so the keyboard stays
        // hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

}
