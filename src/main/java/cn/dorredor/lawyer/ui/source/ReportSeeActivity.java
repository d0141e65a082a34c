/*
 * Shows one case's details, with actions that depend on the viewer's role. initLayout reads
 * usertype, activity_from and a result JSON string from the intent. For activity_from 10, 11 or 12
 * it sends a caseInfo request built from that JSON; otherwise it treats the JSON itself as the
 * response, and both paths end in fillCaseInfo. fillCaseInfo writes the case text, amount and
 * dates into the views, stores caseNo and caseStatus, and chooses the bottom button and the
 * adapter for the lawyer list. The bottom button then uses caseNo and caseStatus to close or
 * republish the case after a confirmation popup, finishing the activity on success.
 */
package cn.dorredor.lawyer.ui.source;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.LawyerAdapter;
import cn.dorredor.lawyer.adapter.NullMsgAdapter;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.view.ListViewForScrollView;
import cn.dorredor.lawyer.view.PromptPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSeeActivity extends BaseActivity {

    private String caseNo;
    /**
     * Set only for non-lawyer viewers in fillCaseInfo. onClickGoldButton acts on 1 and -2; any
     * other value, including the initial 0, makes a tap do nothing.
     */
    private int caseStatus;
    /**
     * The usertype value that marks a lawyer; compared with userType to pick the title, the bottom
     * bar and the bond tips.
     */
    private final int role = 2;
    private int userType;
    /**
     * Whether the content text is expanded; it starts false, so the first open tap expands.
     */
    private boolean expanded;
    /**
     * The activity itself, captured so the anonymous callbacks and adapters can use it as their
     * context.
     */
    private Context context = this;
    private String resultJson;

    private TextView caseTypeTitle;
    private TextView contentText;
    private ImageView openIcon;
    private TextView openText;
    private LinearLayout openLayout;
    private RelativeLayout bottomLayout;
    private TextView moneyText;
    private ListViewForScrollView lawyerList;
    private LinearLayout contentLayout;
    private TextView bondTips;
    private Button goldButton;
    private TextView shareText;
    private TextView locationText;

    //步骤 2 布局
    private TextView payStepText;

    private RelativeLayout sessionLayout;
    private RelativeLayout settleLayout;
    private RelativeLayout locationLayout;

    private TextView sessionText;
    private TextView settleText;
    private TextView createTimeText;
    private TextView caseTypeText;

    /**
     * Sends closeCase with the case number and finishes the activity once it succeeds. On either
     * error callback nothing happens and the activity stays open.
     */
    private void closeCase(Context context, final String caseNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("case_no", caseNo);
        ImageRequestHelper.getRequestWithDialogStatus(context, "closeCase", map, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                finish();
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });
    }

    /**
     * Sends confirm with the case number and a type value; onClickGoldButton passes 2 to
     * republish. It finishes on success and does nothing on error.
     */
    private void confirmCase(Context context, final String caseNo, final int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("case_no", caseNo);
        map.put("type", status);
        ImageRequestHelper.getRequestWithDialogStatus(context, "confirm", map, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                finish();
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });
    }

    private void loadCaseInfo(Context context, JSONObject result, int from) {
        Map<String, Object> map = new HashMap<>();
        // Both keys are read in one try, so if advice_no is missing the case_no read is skipped
        // too, and the request still goes out with whatever the map holds.
        try {
            // activity_from 12 sends only case_no; origins 10 and 11 also send advice_no.
            if (from != 12) {
                map.put("advice_no", result.getString("advice_no"));
            }
            map.put("case_no", result.getString("case_no"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response goes to fillCaseInfo, the same method that reads the intent's JSON
        // directly, so both must have the caseInfo shape.
        ImageRequestHelper.postRequestWithDialogStatus(context, "caseInfo", map, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                fillCaseInfo(json);
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });
    }

    private void fillCaseInfo(JSONObject json) {
        try {
            JSONObject caseInfo = json.getJSONObject("caseInfo");
            JSONObject info = caseInfo.getJSONObject("info");

            this.caseNo = info.getString("case_no");
            caseTypeTitle.setText(info.getString("reason"));
            // Each section is appended only when non-empty, and every section after the first is
            // prefixed by two line breaks. For details "A", an empty appeal and analyze "B", the
            // result is the case heading, a break, A, two breaks, the analysis heading, a break
            // and B. With details empty, the text starts with two breaks.
            String content = "";

            String summary = info.getString("details");
            String appeal = info.getString("appeal");
            String analyze = info.getString("analyze");
            String evidence = info.getString("evidence");
            if (!summary.isEmpty()) {
                content += "<b><tt>案情说明：</tt></b><br>" + summary;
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

            contentText.setText(Html.fromHtml(content));

            sessionText.setText(info.getString("progressname"));
            settleText.setText(info.getString("settlename"));

            moneyText.setText("¥" + AmountFormatter.formatCentsString(info.getString("involve_amount")));
            createTimeText.setText(DateUtils.formatSmartDate(Long.parseLong(info.getString("ct"))));
            caseTypeText.setText(info.getString("casetypename"));
            shareText.setText("案源有效期至" + DateUtils.formatDateString(info.getString("et")));

            // Lawyers never see the bottom button; they get the bond tips instead, and caseStatus
            // is left unread.
            if (userType == role) {
                //律师
                bottomLayout.setVisibility(View.GONE);
                bondTips.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);

                caseStatus = info.getInt("status");
                // Status 1 offers closing and -2 offers republishing; any other status hides the
                // bar because there is no action for it.
                if (caseStatus == 1) {
                    goldButton.setText("关闭案源");
                } else if (caseStatus == -2) {
                    goldButton.setText("再次发布");
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            //隐藏诉讼阶段，结算方式。显示所在地
            int caseType = info.getInt("type");
            // Only type 3 changes these rows; other types keep whatever visibility the layout
            // declares.
            if (caseType == 3) {
                sessionLayout.setVisibility(View.GONE);
                settleLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
                payStepText.setText(getString(R.string.user_home_payadvice_pay_bond));
                locationText.setText(info.getString("provincename") + " " + info.getString("cityname") + " " + info.getString("countyname"));
            }

            JSONObject lawyers = null;
            // A missing lawyers object is caught here, so the case still renders, with the
            // empty-list message instead of the whole fill being aborted.
            try {
                lawyers = caseInfo.getJSONObject("lawyers");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lawyers != null) {
                Iterator<String> iterator = lawyers.keys();
                List<Integer> keys = new ArrayList<>();
                List<JSONObject> objects = new ArrayList<>();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    keys.add(Integer.parseInt(key));
                    objects.add(lawyers.getJSONObject(key));
                }
                // Users see the plain lawyer list and lawyers see each lawyer's price. Any other
                // usertype, such as the default 0, leaves the list without an adapter.
                if (userType == 1) {
                    //用户
                    LawyerAdapter adapter = new LawyerAdapter(context, objects);
                    lawyerList.setAdapter(adapter);
                } else if (userType == 2) {
                    //律师
                    LawyerPriceAdapter adapter = new LawyerPriceAdapter(context, objects);
                    lawyerList.setAdapter(adapter);
                }
            } else {
                NullMsgAdapter adapter = new NullMsgAdapter(context, "暂无律师查看");
                lawyerList.setAdapter(adapter);
            }

            // Reached only when every read above succeeded; a JSONException anywhere skips this
            // line, so this method does not show the content block.
            contentLayout.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_source_report_see);
        // Defaults to 0 when the extra is absent, which selects the user title and, later, neither
        // lawyer adapter.
        userType = getIntent().getIntExtra("usertype", 0);
        if (userType == role) {
            setTitleRes(R.string.activity_source_recommend);
        } else {
            setTitleRes(R.string.user_my_case_user);
        }
        initView();

        int from = getIntent().getIntExtra("activity_from", 0);
        resultJson = getIntent().getStringExtra("result");
        try {
            JSONObject result = new JSONObject(resultJson);
            // For these origins the passed JSON supplies advice_no and case_no for a fresh
            // caseInfo request. For any other origin it must already have the caseInfo shape that
            // fillCaseInfo reads.
            if (from == 11 || from == 10 || from == 12) {
                loadCaseInfo(context, result, from);
            } else {
                fillCaseInfo(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        caseTypeTitle = (TextView) findViewById(R.id.source_tv_case_type_title);
        contentText = (TextView) findViewById(R.id.source_tv_content);
        openLayout = (LinearLayout) findViewById(R.id.source_ll_open);
        openText = (TextView) findViewById(R.id.source_tv_open);
        openIcon = (ImageView) findViewById(R.id.source_iv_open);
        moneyText = (TextView) findViewById(R.id.source_tv_case_money);
        sessionText = (TextView) findViewById(R.id.source_tv_case_session);
        settleText = (TextView) findViewById(R.id.source_tv_case_settle);
        createTimeText = (TextView) findViewById(R.id.source_tv_creat_time);
        caseTypeText = (TextView) findViewById(R.id.source_tv_case_type);
        shareText = (TextView) findViewById(R.id.source_tv_share);
        lawyerList = (ListViewForScrollView) findViewById(R.id.source_lv_see_lawyer);
        contentLayout = (LinearLayout) findViewById(R.id.source_ll_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.source_rl_bottom);
        bondTips = (TextView) findViewById(R.id.source_tv_bond_tips);
        goldButton = (Button) findViewById(R.id.source_btn_gold);
        payStepText = (TextView) findViewById(R.id.payadvice_tv_step_2);
        sessionLayout = (RelativeLayout) findViewById(R.id.source_rl_case_session);
        settleLayout = (RelativeLayout) findViewById(R.id.source_rl_case_settle);
        locationLayout = (RelativeLayout) findViewById(R.id.source_rl_case_location);
        locationText = (TextView) findViewById(R.id.source_tv_case_location);
    }

    /**
     * Before fillCaseInfo has run, caseStatus is 0 and caseNo is unset, so a tap does nothing.
     */
    public void onClickGoldButton(View view) {
        if (caseStatus == 1) {
            new PromptPopup(this, "确认关闭案源吗？", new PromptPopup.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    closeCase(context, caseNo);
                }
            }).showPopup();
        } else if (caseStatus == -2) {
            new PromptPopup(this, "确认再次发布案源吗？", new PromptPopup.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    confirmCase(context, caseNo, 2);
                }
            }).showPopup();
        }
    }

    public void onClickOpen(View view) {
        // This installs the toggle listener and runs it once for this tap; later clicks of
        // openLayout go to the listener. Collapsed shows 8 lines, and expanded allows up to 1000.
        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    expanded = false;
                    contentText.setMaxLines(8);
                    openIcon.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_unselected);
                    openText.setText("展开");
                    openText.setTextColor(context.getResources().getColor(R.color.font_gray_99));
                } else {
                    expanded = true;
                    contentText.setMaxLines(1000);
                    openIcon.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_selected);
                    openText.setText("收起");
                    openText.setTextColor(context.getResources().getColor(R.color.font_orange));
                }
            }
        });
        // Each tap replaces the listener with an identical one, and the shared expanded field
        // keeps the toggle alternating between taps.
        openLayout.performClick();
    }

    /**
     * Binds each lawyer object to a row showing the avatar, the name with the lawyer suffix, a
     * formatted pt time and an amount in yuan. Rows are reused through a holder stored in the view
     * tag.
     */
    public class LawyerPriceAdapter extends BaseAdapter {

        private Context context;
        private List<JSONObject> items;

        public LawyerPriceAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LawyerPriceViewHolder holder = null;

            // A recycled view already carries its holder in the tag, so the lookups below run only
            // once per inflated view.
            if (convertView != null) {
                holder = (LawyerPriceViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_source_report_see_lawyer, null);
                holder = new LawyerPriceViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.source_iv_portrait);
                holder.nameText = (TextView) convertView.findViewById(R.id.source_tv_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.source_tv_time);
                holder.priceText = (TextView) convertView.findViewById(R.id.source_tv_price);
                convertView.setTag(holder);
            }

            bindView(position, holder);

            return convertView;
        }

        private void bindView(int position, LawyerPriceViewHolder holder) {
            // A missing key stops binding at that field, so the remaining fields of a reused row
            // keep the previous lawyer's values.
            try {
                JSONObject item = items.get(position);
                String icon = item.getString("avatarobject");
                ImageRequestHelper.loadCircleImage(holder.icon, icon);

                holder.nameText.setText(item.getString("realname") + "律师");
                holder.timeText.setText(DateUtils.formatDateTimeString(item.getString("pt")));
                holder.priceText.setText(AmountFormatter.formatCentsString(item.getString("amount")) + "元");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Caches the four child views of one row so bindView skips the findViewById lookups.
         */
        class LawyerPriceViewHolder {

            ImageView icon;
            TextView nameText;
            TextView timeText;
            TextView priceText;
        }
    }

}
