/*
 * Shows one case report and lets the user confirm it, edit it or share it. initLayout reads the
 * "result" JSON and "activity_from" extras, then either binds that JSON straight to the views or,
 * for sources 10, 11 and 12, posts a "caseInfo" request and binds the response instead.
 * bindCaseInfo fills the views and stores caseStatus, userType and caseNo. The gold button handler
 * reads those three fields to choose between a "confirm" request and an "updating" request that
 * hands off to ReportWriteActivity. Sharing builds its text from whatever the bound TextViews show
 * at that moment.
 */
package cn.dorredor.lawyer.ui.source;

import android.content.Context;
import android.content.Intent;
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
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportConfirmActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private LinearLayout statusLayout;//状态
    private TextView status;
    private TextView reason;//原因
    private ImageView userPortrait;//用户头像
    private ImageView vipIcon;
    private ImageView lawyerPortrait;//律师头像
    private TextView username;//用户名
    private TextView lawyerName;//律师名字
    private TextView location;//案发地
    private TextView caseTypeTitle;
    private TextView content;//详细描述
    private TextView reminder;
    private TextView caseMoney;
    private TextView createTime;
    private TextView caseType;
    private TextView share;
    private TextView bond;
    private Button whiteButton;
    private Button goldButton;//确认
    private RelativeLayout publishLawyerLayout;//推荐律师
    private RelativeLayout bottomLayout;
    /**
     * Stays at 0 until bindCaseInfo succeeds; together with userType this decides both the
     * bottom-bar layout and what the gold button does.
     */
    private int caseStatus;
    private String caseNo;
    /**
     * Read from the "usertype" extra, defaulting to 0. Because no branch handles 0, the gold
     * button does nothing until a usertype of 1 or 2 is bound.
     */
    private int userType;
    private final int defaultValue = 0;
    private final int alternateValue = 1;
    private Context activityContext = this;
    /**
     * Raw JSON string from the "result" extra. requestUpdate forwards it to ReportWriteActivity
     * unchanged, even when the views were filled from a server response.
     */
    private String resultJson;
    private String extraText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_source_report_confirm);
        setTitleRes(R.string.activity_source_recommend);

        initView();
        // A missing extra gives 0, which takes the direct-binding path below.
        int activityFrom = getIntent().getIntExtra("activity_from", 0);
        resultJson = getIntent().getStringExtra("result");
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // 从这些来源进入时需先从服务端加载案件详情
            if (activityFrom == 11 || activityFrom == 10 || activityFrom == 12) {
                loadCaseInfo(activityContext, jsonObject, activityFrom);
            } else {
                bindCaseInfo(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins title, description, amount and case type with blank lines, adding the two label lines
     * before amount and type. It offers only the three listed platforms, and shareListener3
     * ignores every outcome.
     */
    private void shareCase() {
        new ShareAction(this)
                .withText(caseTypeTitle.getText().toString() + "\n\n" + content.getText().toString() + "\n\n涉案金额：\n" + caseMoney.getText().toString()
                        + "\n\n案件类型：\n" + caseType.getText().toString())
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener3).open();
    }

    /**
     * Expects an object of the form {"caseInfo": {"info", "user", "publisher"}}. It binds only
     * when the intent's "result" extra is non-null, even when jsonObject came from the server. A
     * missing key throws JSONException partway through, so views after that point stay unset.
     */
    private void bindCaseInfo(JSONObject jsonObject) {
        rootLayout.setVisibility(View.VISIBLE);
        resultJson = getIntent().getStringExtra("result");
        userType = getIntent().getIntExtra("usertype", 0);
        if (resultJson != null) {
            try {
                JSONObject caseInfoJSONObject = jsonObject.getJSONObject("caseInfo");
                JSONObject info = caseInfoJSONObject.getJSONObject("info");
                info.getInt("uid");
                JSONObject user = caseInfoJSONObject.getJSONObject("user");
                String avatarobject = user.getString("avatarobject");
                ImageRequestHelper.loadCircleImage(userPortrait, avatarobject);
                username.setText(user.getString("username"));
                location.setText(info.getString("provincename") + " " + info.getString("cityname") + " " + info.getString("countyname"));
                caseTypeTitle.setText(info.getString("reason"));
                String details = info.getString("details");
                String appeal = info.getString("appeal");
                String analyze = info.getString("analyze");
                String evidence = info.getString("evidence");
                // Builds four bold-labelled sections (details, appeal, analysis, evidence), then
                // the progress and settlement lines. The values are concatenated as-is, so any
                // markup inside them is interpreted by Html.fromHtml.
                content.setText(Html.fromHtml("<b><tt>" + "案情说明：" + "</tt></b>"
                        + "<br>" + details + "<br><br>" + "<b><tt>" + "用户诉求：" + "</tt></b>"
                        + "<br>" + appeal + "<br><br>" + "<b><tt>" + "律师分析：" + "</tt></b>"
                        + "<br>" + analyze + "<br><br>" + "<b><tt>" + "证据说明：" + "</tt></b>"
                        + "<br>" + evidence + "<br><br>" + "<b><tt>" +
                        getString(R.string.source_report_confirm_session) + "</tt></b>" + info.getString("progressname") + "<br>" + "<br>" + "<b><tt>" +
                        getString(R.string.source_report_confirm_pay_way) + "</tt></b>" + info.getString("settlename")));
                caseMoney.setText("¥" + AmountFormatter.formatCentsString(info.getString("involve_amount")));
                // "ct" is parsed as a long. A non-numeric value throws NumberFormatException,
                // which the JSONException catch below does not handle.
                createTime.setText(DateUtils.formatSmartDate(Long.parseLong(info.getString("ct"))));
                caseType.setText(info.getString("casetypename"));
                JSONObject publisher = caseInfoJSONObject.getJSONObject("publisher");
                String avatarobjectLawyer = publisher.getString("avatarobject");
                ImageRequestHelper.loadCircleImage(lawyerPortrait, avatarobjectLawyer);
                lawyerName.setText(StringUtils.formatName(publisher.getString("realname")));
                caseStatus = info.getInt("status");
                // These conditions mirror onClickGoldButton: status 0 with usertype 1 sets up the
                // confirm bar, and status 0 with usertype 2 relabels the same button for editing.
                // Any other combination leaves the bottom bar and reminder as the layout defines
                // them.
                if (caseStatus == 0 && userType == 1) {
                    reminder.setVisibility(View.VISIBLE);
                    publishLawyerLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (caseStatus == 0 && userType == 2) {
                    reminder.setVisibility(View.GONE);
                    goldButton.setText("点击修改");
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                caseNo = info.getString("case_no");
                // The audit value picks the status colour. -1 also shows audit_result as the
                // reason, 0 is yellow, 1 is green, and any other value keeps the layout's
                // background.
                int i1 = info.getInt("audit");
                if (i1 == -1) {
                    reason.setVisibility(View.VISIBLE);
                    reason.setText(info.getString("audit_result"));
                    statusLayout.setBackgroundResource(R.color.background_oranger_watermark);
                } else if (i1 == 0) {
                    statusLayout.setBackgroundResource(R.color.background_yellow_fa);
                } else if (i1 == 1) {
                    statusLayout.setBackgroundResource(R.color.background_green_94);
                }
                status.setText("当前状态：" + info.getString("auditname"));
                statusLayout.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a GET "confirm" request with the case number and a type, which onClickGoldButton
     * always passes as 0. The activity closes only on success, and both error callbacks leave it
     * open.
     */
    private void submitConfirm(Context context, String case_no, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("case_no", case_no);
        params.put("type", type);
        ImageRequestHelper.getRequestWithDialogStatus(context, "confirm", params, new JsonCallback() {

            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                finish();
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {

            }

        });

    }

    /**
     * On success, opens ReportWriteActivity with the original result JSON and closes this screen.
     * A JSON error response just closes it, and a plain error leaves it open.
     */
    private void requestUpdate(Context context, String case_no) {
        Map<String, Object> params = new HashMap<>();
        params.put("case_no", case_no);

        ImageRequestHelper.getRequestWithDialogStatus(context, "updating", params,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject jsonObject) {
                        Intent intent = new Intent(activityContext, ReportWriteActivity.class);
                        intent.putExtra("result", resultJson);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onErrorJson(JSONObject jsonObject) {
                        finish();
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    /**
     * Sources 10 and 11 send advice_no as well as case_no, while source 12 sends only case_no. If
     * advice_no is missing, getString throws before case_no is added, so the request still goes
     * out with empty params.
     */
    private void loadCaseInfo(Context context, JSONObject jsonObject, int activityForm) {
        Map<String, Object> params = new HashMap<>();
        try {
            if (activityForm != 12) {
                params.put("advice_no", jsonObject.getString("advice_no"));
            }
            params.put("case_no", jsonObject.getString("case_no"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a successful response is bound. On either error the views stay unbound and
        // rootLayout is never made visible.
        ImageRequestHelper.postRequestWithDialogStatus(context, "caseInfo", params, false,
                new JsonCallback() {

                    @Override
                    public void onSuccessJson(JSONObject jsonObject) {
                        bindCaseInfo(jsonObject);

                    }

                    @Override
                    public void onErrorJson(JSONObject jsonObject) {
                    }

                    @Override
                    public void onError(String error) {

                    }
                });

    }

    /**
     * Passed to every share sheet; all four callbacks are empty, so share success, failure and
     * cancel give no feedback.
     */
    private UMShareListener shareListener3 = new UMShareListener() {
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

    /**
     * Must run after setContentView and before any binding, since every view field is null until
     * it is looked up here.
     */
    private void initView() {
        statusLayout = (LinearLayout) findViewById(R.id.source_ll_status);
        status = (TextView) findViewById(R.id.source_tv_tatus);
        reason = (TextView) findViewById(R.id.source_tv_reason);
        userPortrait = (ImageView) findViewById(R.id.source_iv_portrait);
        vipIcon = (ImageView) findViewById(R.id.source_iv_vip);
        lawyerPortrait = (ImageView) findViewById(R.id.source_iv_portrait_lawyer);
        username = (TextView) findViewById(R.id.source_tv_username);
        lawyerName = (TextView) findViewById(R.id.source_tv_lawyer_name);
        location = (TextView) findViewById(R.id.source_tv_location);
        caseTypeTitle = (TextView) findViewById(R.id.source_tv_case_type_title);
        content = (TextView) findViewById(R.id.source_tv_content);
        caseMoney = (TextView) findViewById(R.id.source_tv_case_money);
        createTime = (TextView) findViewById(R.id.source_tv_creat_time);
        caseType = (TextView) findViewById(R.id.source_tv_case_type);
        share = (TextView) findViewById(R.id.source_tv_share);
        bond = (TextView) findViewById(R.id.source_tv_bond);
        reminder = (TextView) findViewById(R.id.source_tv_reminder);
        whiteButton = (Button) findViewById(R.id.source_btn_white);
        goldButton = (Button) findViewById(R.id.source_btn_gold);
        publishLawyerLayout = (RelativeLayout) findViewById(R.id.source_rl_publish_lawyer);
        bottomLayout = (RelativeLayout) findViewById(R.id.source_rl_bottom);
        rootLayout = (LinearLayout) findViewById(R.id.source_ll_root);
    }


    /**
     * The soft-input mode is applied to the window before super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 软键盘默认隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);
    }

    public void onClickWhiteButton(View view) {
    }

    /**
     * Example: status 0 with usertype 1 sends confirm type 0, and status 0 with usertype 2
     * requests an update. Any other state, including before binding finishes, does nothing.
     */
    public void onClickGoldButton(View view) {
        if (caseStatus == 0 && userType == 1) {
            submitConfirm(activityContext, caseNo, 0);
        } else if (caseStatus == 0 && userType == 2) {
            requestUpdate(activityContext, caseNo);
        }
    }


    /**
     * Shares the text currently displayed, so it sends empty fields if pressed before the case
     * data is bound.
     */
    public void onClickShare(View view) {
        shareCase();
    }
}
