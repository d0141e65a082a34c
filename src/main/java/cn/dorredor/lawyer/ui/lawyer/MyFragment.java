/*
 * Shows the lawyer's own profile page: authentication status, profile completeness, basic profile
 * data, a VIP or plain theme, and rows that open other screens. Each of the three loads first
 * reads a per-uid preference cache. Only when the cache lacks a usable value does it request the
 * server, 100 ms later. Results go into fields and reach the handler as message 1 (auth status), 2
 * (completeness) or 3 (profile), which updates the views and writes the cache back. Views must be
 * bound by initViews before any message arrives, and the refresh reruns on return from the profile
 * screen, on unhide, on resume and on matching push messages.
 */
package cn.dorredor.lawyer.ui.lawyer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.h.MessageReceivedListener;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.ui.lawyer.home.LawyerOrderActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.CommonSentenceActivity;
import cn.dorredor.lawyer.ui.lawyer.my.BalanceActivity;
import cn.dorredor.lawyer.ui.lawyer.my.EvaluateActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoQrCodeActivity;
import cn.dorredor.lawyer.ui.lawyer.my.RedPacketActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipMyActivity;
import cn.dorredor.lawyer.ui.rule.RuleActivity;
import cn.dorredor.lawyer.ui.setting.OpinionActivity;
import cn.dorredor.lawyer.ui.setting.SettingActivity;
import cn.dorredor.lawyer.ui.source.MyCaseLawyerActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.message.TextMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the application's message receiver in onCreate, onResume and
 * when unhidden, so push messages reach onReceived.
 */
public class MyFragment extends SimpleImmersionFragment implements View.OnClickListener, MessageReceivedListener {
    private LinearLayout shareLayout, qrcodeLayout, vipLayout;
    private TextView titleText, authenticateText, indicatorText, nameText, practiceYearText, lawFirmText,
            vipLogoText, vipText;
    private ImageView portraitView, vipIcon;
    private RelativeLayout personalInfoRow, balanceRow, homeRow, commonRow, orderRow, assessRow, redRow,
            sourceRow, ruleRow, opinionRow, settingRow, titleBar, vipRow;
    /**
     * authStatus starts as an empty string so that its equals checks in onClick and onResume work
     * before the first load. The values handled are "-2", "-1", "0" and "1".
     */
    private String uid, authStatus = "";
    private String unusedUid;
    /**
     * Filled from the profile's "mpcode" in message 3; the QR row opens its screen only once this
     * is non-null.
     */
    private String mpCode;
    /**
     * Read from the "isvip" preference; it picks the theme in applyVipTheme, the status-bar style
     * and which screen the VIP row opens.
     */
    private boolean isVip;
    /**
     * Raw auth-status response, kept here until handler case 1 parses it.
     */
    private JSONObject authJson;
    /**
     * "1" means the profile is complete; set from the cache or from the server's "infostatus"
     * field, and persisted in case 2.
     */
    private String lawyerInfoStatus;

    /**
     * Result for code 1 reloads auth and profile only on RESULT_OK; code 2 re-reads the VIP flag
     * whatever the result.
     */
    private static final int REQUEST_CODE_PERSONAL_INFO = 1;
    private static final int REQUEST_CODE_VIP = 2;


    // 查询律师信息是否完整
    private void checkLawyerInfo() {
        // A cached "1" is taken as final and shown at once via message 2; any other cached value,
        // or none, leads to a fresh request.
        lawyerInfoStatus = (String) PreferenceUtil.get(getActivity(), "check_lawyer_info_status" + uid, "");
        if (!lawyerInfoStatus.equals("") && lawyerInfoStatus.equals("1")) {
            handler.sendEmptyMessage(2);
        } else {
            // The request is posted 100 ms later, and its answer is routed through message 2 so
            // that all view changes happen inside handleMessage.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageRequestHelper.postRequestSilently(getActivity(), "checkLawyerInfo",
                            null, false, new JsonResultCallback() {

                        // Errors are ignored, so the banner keeps whatever state it last had.
                        @Override
                        public void onError(String errorInfo) {
                        }

                        @Override
                        public void onSuccessJson(JSONObject jsonObject) {
                            try {
                                // If "infostatus" is missing, getString throws, message 2 is never
                                // sent and the banner is left unchanged.
                                lawyerInfoStatus = jsonObject.getString("infostatus");
                                handler.sendEmptyMessage(2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            }, 100);
        }
    }

    /**
     * Same cache-first pattern as checkLawyerInfo. A cached "1" skips the auth request and goes
     * straight to the completeness check; otherwise the server is asked with the uid and case 1
     * decides what to show.
     */
    private void loadAuthStatus() {
        authStatus = (String) PreferenceUtil.get(getActivity(), "authenticate_status" + uid, "");
        if (!authStatus.equals("") && authStatus.equals("1")) {
            checkLawyerInfo();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("uid", uid);
                    ImageRequestHelper.postRequestSilently(getActivity(), "LawyerAuthStatus",
                            params, false, new JsonResultCallback() {
                        @Override
                        public void onError(String errorInfo) {
                        }

                        @Override
                        public void onSuccessJson(JSONObject jsonObject) {
                            // authJson must be set before the message is sent, because case 1
                            // reads it.
                            authJson = jsonObject;
                            handler.sendEmptyMessage(1);
                        }

                    });
                }
            }, 100);
        }
    }

    /**
     * Package-private so LawyerInfoCallback can assign it; also handed to the settings screen as
     * an extra when non-null.
     */
    JSONObject personalInfoJson = null;

    private void loadPersonalInfo() {
        // Any non-empty cached string is used as is, so the network is asked only when nothing is
        // cached for this uid.
        String strPersonalInfo = (String) PreferenceUtil.get(getActivity(), "personal_info" + uid, "");
        if (strPersonalInfo.equals("")) {
            handler.postDelayed(() -> {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                // LawyerInfoCallback stores the response in personalInfoJson and then sends
                // message 3.
                ImageRequestHelper.postRequestSilently(getActivity(), "lawyerInfo",
                        params, false, new LawyerInfoCallback(MyFragment.this));
            }, 100);
        } else {
            try {
                // A cached string that fails to parse is only logged; no request is made in that
                // case and nothing is rendered.
                personalInfoJson = new JSONObject(strPersonalInfo);
                handler.sendEmptyMessage(3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. Every asynchronous result is applied to the views here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // The status is persisted so that later loads can skip the request once it
                        // is "1". For example, "0" shows the in-review text without the indicator.
                        // "-1" and "-2" show the "fail_message" preference, falling back to a
                        // string resource, with the indicator. "1" hides both and chains into
                        // checkLawyerInfo. Any other value leaves the views as they were.
                        authStatus = authJson.getString("authstatus");
                        PreferenceUtil.put(getActivity(), "authenticate_status" + uid, authStatus);

                        if (authStatus.equals("-1")) {//认证失败
                            authenticateText.setText((String) PreferenceUtil.get(getActivity(), "fail_message",
                                    getString(R.string.my_authenticate_failed)));
                            authenticateText.setVisibility(View.VISIBLE);
                            indicatorText.setVisibility(View.VISIBLE);
                        } else if (authStatus.equals("0")) {//审核中
                            authenticateText.setText(getString(R.string.my_authenticate_ing));
                            authenticateText.setVisibility(View.VISIBLE);
                            indicatorText.setVisibility(View.GONE);
                        } else if (authStatus.equals("1")) {// 已认证
                            authenticateText.setVisibility(View.GONE);
                            indicatorText.setVisibility(View.GONE);
                            checkLawyerInfo();
                        } else if (authStatus.equals("-2")) {//未提交认证
                            authenticateText.setText((String) PreferenceUtil.get(getActivity(), "fail_message",
                                    getString(R.string.my_authenticate_failed_not_commit)));
                            authenticateText.setVisibility(View.VISIBLE);
                            indicatorText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:   //是否完整
                    // Whatever status arrives is persisted, so after a "1" later checkLawyerInfo
                    // calls skip the network.
                    PreferenceUtil.put(getActivity(), "check_lawyer_info_status" + uid, lawyerInfoStatus);
                    // The completeness result overrides the banner: "1" hides it, and anything
                    // else shows the incomplete-profile text with the indicator.
                    if (lawyerInfoStatus.equals("1")) {
                        authenticateText.setVisibility(View.GONE);
                        indicatorText.setVisibility(View.GONE);
                    } else {
                        authenticateText.setText(getString(R.string.my_infostatus_imperfect));
                        authenticateText.setVisibility(View.VISIBLE);
                        indicatorText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    try {
                        // Parsed in its own try block so that a missing "mpcode" does not stop the
                        // rest of the profile from rendering.
                        mpCode = personalInfoJson.getString("mpcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The profile is written back to the cache on every render, including one
                        // that came from the cache. Avatar, name, practice years and firm are set
                        // in that order inside one try block, so a missing field stops the views
                        // after it.
                        PreferenceUtil.put(getActivity(), "personal_info" + uid, personalInfoJson.toString());

                        //头像
                        String strUrl = personalInfoJson.getString("avatarobject");
                        ImageRequestHelper.loadCircleImage(portraitView, strUrl);
                        portraitView.setVisibility(View.VISIBLE);
                        //姓名
                        nameText.setText(personalInfoJson.getString("realname") + "律师");

                        //执业年限
                        practiceYearText.setText("执业：" + personalInfoJson.getString("practiceyear") + "年");
                        //执业律所
                        lawFirmText.setText(personalInfoJson.getString("workplace"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Both loads run independently; the auth load may chain into the completeness check, which
     * then decides the banner.
     */
    private void refreshData() {
        loadAuthStatus();
        loadPersonalInfo();
    }

    /**
     * Must run before applyVipTheme and refreshData, since both write to these fields.
     */
    private void initViews(View fragmentView) {
        shareLayout = (LinearLayout) fragmentView.findViewById(R.id.bar_ll_share);
        qrcodeLayout = (LinearLayout) fragmentView.findViewById(R.id.my_ll_qrcode);
        vipLayout = (LinearLayout) fragmentView.findViewById(R.id.my_ll_vip);

        authenticateText = fragmentView.findViewById(R.id.my_tv_authenticate);
        indicatorText = fragmentView.findViewById(R.id.my_tv_indicator);

        portraitView = fragmentView.findViewById(R.id.my_iv_portrait);
        nameText = fragmentView.findViewById(R.id.my_tv_laywer_name);
        practiceYearText = fragmentView.findViewById(R.id.my_tv_practice_year);
        lawFirmText = fragmentView.findViewById(R.id.my_tv_law_firm);

        personalInfoRow = fragmentView.findViewById(R.id.my_rl_personal_info);
        balanceRow = fragmentView.findViewById(R.id.my_rl_balance);
        homeRow = fragmentView.findViewById(R.id.my_rl_home);
        commonRow = fragmentView.findViewById(R.id.my_rl_common);
        orderRow = fragmentView.findViewById(R.id.my_rl_order);
        assessRow = fragmentView.findViewById(R.id.my_rl_assess);
        redRow = fragmentView.findViewById(R.id.my_rl_red);
        sourceRow = fragmentView.findViewById(R.id.my_rl_source);
        ruleRow = fragmentView.findViewById(R.id.my_rl_rule);
        opinionRow = fragmentView.findViewById(R.id.my_rl_opinion);
        settingRow = fragmentView.findViewById(R.id.my_rl_setting);

        titleBar = fragmentView.findViewById(R.id.bar_rl_top);
        vipRow = fragmentView.findViewById(R.id.my_rl_vip);

        titleText = fragmentView.findViewById(R.id.bar_tv_title);
        vipLogoText = fragmentView.findViewById(R.id.my_tv_vip_logo);
        vipIcon = fragmentView.findViewById(R.id.my_iv_vip);
        vipText = fragmentView.findViewById(R.id.my_tv_vip);


        shareLayout.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);
        authenticateText.setOnClickListener(this);
        personalInfoRow.setOnClickListener(this);
        balanceRow.setOnClickListener(this);
        homeRow.setOnClickListener(this);
        commonRow.setOnClickListener(this);
        orderRow.setOnClickListener(this);
        assessRow.setOnClickListener(this);
        redRow.setOnClickListener(this);
        sourceRow.setOnClickListener(this);
        opinionRow.setOnClickListener(this);
        ruleRow.setOnClickListener(this);
        settingRow.setOnClickListener(this);
        vipRow.setOnClickListener(this);

        // Banner and indicator stay hidden until case 1 or case 2 decides their state.
        authenticateText.setVisibility(View.GONE);
        indicatorText.setVisibility(View.GONE);
    }

    /**
     * The uid is stored in the arguments, but onCreateView takes the uid from UserSession instead.
     */
    public static MyFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches colors between gold on the title-bar background (VIP) and dark grey on white
     * (plain). It also sets the status-bar font and the host activity's main_ll_layout background,
     * so the host layout must contain that id. VIP also shows the QR-code entry and the VIP logo.
     */
    private void applyVipTheme(boolean vip) {
        if (vip) {
            vipLayout.setVisibility(View.VISIBLE);
            titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gold_da));
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_title_bar));
            personalInfoRow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_title_bar));
            nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gold_da));
            lawFirmText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gold_da));
            vipLogoText.setVisibility(View.VISIBLE);
            vipIcon.setBackgroundResource(R.mipmap.lb_ic_star_select);
            vipText.setText(getString(R.string.my_lawyer_vip_my));
            qrcodeLayout.setVisibility(View.VISIBLE);
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init();
            getActivity().findViewById(R.id.main_ll_layout).setBackgroundResource(R.color.background_title_bar);
        } else {//普通版
            vipLayout.setVisibility(View.GONE);
            titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_black_72));
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_white));
            personalInfoRow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_white));
            nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_black_72));
            lawFirmText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_black_72));
            vipLogoText.setVisibility(View.GONE);
            vipIcon.setBackgroundResource(R.mipmap.lb_ic_star_unselect);
            vipText.setText(getString(R.string.my_lawyer_vip_buy));
            qrcodeLayout.setVisibility(View.GONE);
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
            getActivity().findViewById(R.id.main_ll_layout).setBackgroundResource(R.color.background_white);
        }
    }

    /**
     * Every share outcome is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    private void shareApp() {
        //分享
        InputStream isShare = getResources().openRawResource(R.mipmap.lb_ac_ic_sharelogo);
        Bitmap bShare = BitmapFactory.decodeStream(isShare);
        try {
            isShare.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        UMImage image = new UMImage(getActivity(), bShare);
        UMWeb web = new UMWeb("http://www.app-site.example/download.html");
        web.setThumb(image);
        web.setDescription(getString(R.string.my_share_description_content));
        web.setTitle(getString(R.string.my_share_description_title));
        // The share board offers only four platforms, and every outcome goes to shareListener.
        new ShareAction(getActivity()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    /**
     * Acts only for VIP. The plain theme's dark status-bar font is set by applyVipTheme and
     * onHiddenChanged.
     */
    @Override
    public void initImmersionBar() {
        if (isVip) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init();
            getActivity().findViewById(R.id.main_ll_layout).setBackgroundResource(R.color.background_title_bar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERSONAL_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                loadAuthStatus();
                loadPersonalInfo();
            }
        } else if (requestCode == REQUEST_CODE_VIP) {
            // The flag is re-read for any result code, and the theme is reapplied to match it.
            isVip = (boolean) PreferenceUtil.get(getContext(), "isvip", false);
            applyVipTheme(isVip);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch starts its screen directly, except where a state check below blocks it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bar_ll_share:
                shareApp();
                break;

            case R.id.my_ll_qrcode:
                // Does nothing until message 3 has supplied an mpcode.
                if (mpCode != null) {
                    intent = new Intent(getActivity(), PersonalInfoQrCodeActivity.class);
                    intent.putExtra("result", mpCode);
                    startActivity(intent);
                }
                break;

            case R.id.my_tv_authenticate:
                // Status "0" means under review, so a toast replaces the editor. Other states open
                // PersonalInfoActivity for result, and a RESULT_OK there reloads auth and profile.
                if (authStatus.equals("0")) { //待审核
                    ToastUtils.showToast(getActivity(), getString(R.string.my_authenticat_tips));
                } else {
                    intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PERSONAL_INFO);
                }
                break;

            case R.id.my_rl_personal_info: //个人信息
                if (authStatus.equals("0")) { //待审核
                    ToastUtils.showToast(getActivity(), getString(R.string.my_authenticat_tips));
                } else {
                    intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PERSONAL_INFO);
                }
                break;

            case R.id.my_rl_balance: //我的余额
                intent = new Intent(getActivity(), BalanceActivity.class);
                startActivity(intent);
                break;

            case R.id.my_rl_home: //我的首页
                intent = new Intent(getActivity(), LawyerInfoActivity.class);
                intent.putExtra("uid", uid);
                // The home screen receives this lawyer's uid and a user type of 2.
                intent.putExtra("usertype", 2);
                startActivity(intent);
                break;

            case R.id.my_rl_common: //常用语
                intent = new Intent(getActivity(), CommonSentenceActivity.class);
                intent.putExtra("activity_from", 8); //我的
                startActivity(intent);
                break;

            case R.id.my_rl_order: //我的订单
                intent = new Intent(getActivity(), LawyerOrderActivity.class);
                intent.putExtra("order_from", "lawyerOrderList");
                startActivity(intent);
                break;

            case R.id.my_rl_assess: //好评
                intent = new Intent(getActivity(), EvaluateActivity.class);
                startActivity(intent);
                break;

            case R.id.my_rl_red: //我的红包
                intent = new Intent(getActivity(), RedPacketActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("activity_from", 12);
                startActivity(intent);
                break;

            case R.id.my_rl_source://我的案源
                intent = new Intent(getActivity(), MyCaseLawyerActivity.class);
                startActivity(intent);
                break;

            case R.id.my_rl_opinion: //意见反馈
                intent = new Intent(getActivity(), OpinionActivity.class);
                startActivity(intent);
                break;

            case R.id.my_rl_rule: //规则
                intent = new Intent(getActivity(), RuleActivity.class);
                intent.putExtra("rule", "rule_lawyer");
                startActivity(intent);
                break;

            case R.id.my_rl_setting://设置
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("SETTING", 2);
                intent.putExtra("uid", uid);
                // The settings screen gets the profile JSON only once it has been loaded or
                // restored from the cache.
                if (personalInfoJson != null) {
                    intent.putExtra("result", personalInfoJson.toString());
                }
                startActivity(intent);
                break;

            case R.id.my_rl_vip: //VIP
                // Both VIP screens use request code 2, so returning from either re-reads the flag
                // and reapplies the theme.
                if (isVip) {//vip 版
                    intent = new Intent(getActivity(), VipMyActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_VIP);
                } else {//普通版
                    intent = new Intent(getActivity(), VipIntroduceActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_VIP);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the flag here, before the view exists, lets onCreateView theme the page straight
        // away.
        isVip = (boolean) PreferenceUtil.get(getContext(), "isvip", false);
        LawpaApplication.setMessageReceiver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The uid is read from the session each time the view is created. Cache keys are suffixed
        // with it so that different users don't share cached values.
        uid = UserSession.getInstance().getUser().getUid();
        View fragmentView = inflater.inflate(R.layout.lb_fr_my, container, false);
        initViews(fragmentView);
        applyVipTheme(isVip);
        refreshData();
        return fragmentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            authStatus = (String) PreferenceUtil.get(getActivity(), "authenticate_status" + uid, "");
            if (!authStatus.equals("") && authStatus.equals("1")) {
                checkLawyerInfo();
            } else {
                LawpaApplication.setMessageReceiver(this);
                refreshData();
            }
            // Used as a one-shot flag: it is cleared here, and then the VIP flag is re-read and
            // the theme reapplied.
            if (LawpaApplication.isEnabled()) {
                LawpaApplication.setEnabled(false);
                isVip = (boolean) PreferenceUtil.get(getContext(), "isvip", false);
                applyVipTheme(isVip);
            }
            // Reapplies the VIP status-bar style and background on every show, because hiding
            // resets them to the plain style.
            if (isVip) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .init();
                getActivity().findViewById(R.id.main_ll_layout).setBackgroundResource(R.color.background_title_bar);
            }
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
            getActivity().findViewById(R.id.main_ll_layout).setBackgroundResource(R.color.background_white);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts under the same name.
        MobclickAgent.onPageEnd("LawyerMyFragment");
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message msg, int left) {
        try {
            TextMessage messageContent = (TextMessage) msg.getContent();
            String str = messageContent.getExtra();
            JSONObject jsonObject = new JSONObject(str);
            String action = jsonObject.getString("action");
            if (action.equals("l_profile") || action.equals("l_authfail")) {
                refreshData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped only when auth and completeness are both already "1"; otherwise
        // loadAuthStatus runs and may chain into checkLawyerInfo.
        if (!authStatus.equals("1") || !lawyerInfoStatus.equals("1")) {
            loadAuthStatus();
        }
        LawpaApplication.setMessageReceiver(this);
        MobclickAgent.onPageStart("LawyerMyFragment");
    }
}
