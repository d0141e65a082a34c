/*
 * Lists VIP privileges for the module whose title the caller passes in the "activity_from" extra.
 * initLayout binds the views, shows that title and calls loadVipPrivileges. That method maps the
 * title to a numeric type and posts "vipPrivilege". On success it inflates a header row and one
 * row per list entry into vip_ll_content and shows the count; onClickSeeMore opens
 * VipIntroduceActivity.
 */
package cn.dorredor.lawyer.ui.lawyer.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vip特权说明
 */
public class VipExplainActivity extends BaseActivity {
    // nomalViews
    private TextView moduleView;
    private TextView countView;
    private LinearLayout contentLayout;

    private Context context = this;
    /**
     * Title string of the calling screen, read in initLayout; loadVipPrivileges compares it with
     * string resources, so it must be set before that call.
     */
    private String fromActivity;

    private void loadVipPrivileges() {
        Map<String, Object> params = new HashMap<>();
        // The type follows from which resource title fromActivity equals: the question_bid title
        // gives 2, for example, and text matching none of the three titles stays 0.
        int type = 0;
        if (fromActivity.equals(getString(R.string.activity_home_question_answer))) {
            type = 1;
        } else if (fromActivity.equals(getString(R.string.activity_home_question_bid))) {
            type = 2;
        } else if (fromActivity.equals(getString(R.string.activity_home_question_local_answer))) {
            type = 3;
        }

        params.put("type", type);
        // Shows a loading dialog while posting; the error callbacks are empty, so a failure leaves
        // the list area as laid out.
        ImageRequestHelper.postRequestWithDialogStatus(context, "vipPrivilege", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject data) {
                try {
                    JSONArray items = data.getJSONArray("list");
                    int count = items.length();
                    // An empty list adds no header and no rows and leaves countView unchanged.
                    if (count > 0) {
                        countView.setText(count + "");
                        LinearLayout content = findViewById(R.id.vip_ll_content);
                        View headView = getLayoutInflater().inflate(R.layout.lb_it_vip_explaim_title, null);
                        // One header is added per successful response, and the rows are appended
                        // after it.
                        content.addView(headView);
                        for (int i = 0; i < count; i++) {
                            View item = getLayoutInflater().inflate(R.layout.lb_it_vip_explaim_content, null);
                            LinearLayout layout = item.findViewById(R.id.vip_ll_layout);
                            TextView orderView = item.findViewById(R.id.vip_tv_order);
                            TextView contentView = item.findViewById(R.id.vip_tv_content);
                            TextView nomalView = item.findViewById(R.id.vip_tv_lawyer_nonmember);
                            TextView vipView = item.findViewById(R.id.vip_tv_lawyer_vip);

                            // Rows are numbered from 1 and alternate backgrounds: index 0 shows 1
                            // on background_def_f8, and index 1 shows 2 on white.
                            orderView.setText((i + 1) + "");
                            if (i % 2 == 0) {
                                layout.setBackgroundResource(R.color.background_def_f8);
                            } else {
                                layout.setBackgroundResource(R.color.background_white);
                            }

                            // An entry missing content, common or vip throws JSONException, which
                            // ends the loop; rows already added stay on screen.
                            JSONObject object = items.getJSONObject(i);
                            contentView.setText(object.getString("content"));
                            nomalView.setText(object.getString("common"));
                            vipView.setText(object.getString("vip"));
                            content.addView(item);
                            // contentLayout is the activity-level view with id vip_ll_layout and
                            // becomes visible once at least one row has been added.
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject data) {

            }


            @Override
            public void onError(String msg) {

            }
        });
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_vip_explain);
        setTitleRes(R.string.activity_vip_explain);
        moduleView = (TextView) findViewById(R.id.vip_tv_module);
        countView = (TextView) findViewById(R.id.vip_tv_count);
        contentLayout = (LinearLayout) findViewById(R.id.vip_ll_layout);
        fromActivity = getIntent().getStringExtra("activity_from");
        moduleView.setText(fromActivity);
        loadVipPrivileges();
    }


    /**
     * Opens VipIntroduceActivity with no extras and does not wait for a result.
     */
    public void onClickSeeMore(View view) {
        Intent intent = new Intent(this, VipIntroduceActivity.class);
        startActivity(intent);
    }

    public void onClickContactCustomer(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar text and icons for this screen.
        ImmersionBar.with(this).statusBarDarkFont(true).init();

    }
}
