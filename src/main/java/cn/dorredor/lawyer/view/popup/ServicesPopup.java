/*
 * Shows a lawyer's name, tags and service items from the JSON passed in and lets the user choose
 * an item. On confirm it asks the server which step the advice order is at, then creates the
 * order, opens the pay page or opens a RongIM group chat. initView copies uid, casetypeid and
 * content from the JSON into fields and tracks the chosen item in selectedItem. onClick reads that
 * item's id and price, and checkAdviceProcess and submitAdvice send these fields plus freeNo.
 * initView only fills the views if d() has set contentView before a constructor calls it.
 */
package cn.dorredor.lawyer.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.FastServiceAdapter;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;

import io.rong.imkit.RongIM;

import q.a.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务项
 */

public class ServicesPopup extends b_2 implements View.OnClickListener {
    /**
     * Set in d(). initView does nothing while this is null.
     */
    private View contentView;

    private String targetUid;
    /**
     * serviceItemId comes from the chosen item on confirm. caseTypeId is read from the input JSON
     * in initView and sent unchanged by submitAdvice.
     */
    private int serviceItemId, caseTypeId;
    /**
     * content comes from the input JSON, and amount from the chosen item's "price" on confirm.
     */
    private String content, amount;
    private Context context;
    /**
     * Starts as the first service item and follows list taps. It stays null when "serviceitems" is
     * empty or never read.
     */
    private JSONObject selectedItem;


    public ServicesPopup(Activity activity, JSONObject jsonObject) {
        super(activity);
        this.context = activity;
        try {
            // A JSONException from a missing key stops initView at that key. For example, without
            // "tags" the portrait and name are set but no service list is built, and selectedItem
            // stays null, so confirm does nothing.
            initView(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView(JSONObject jsonObject) throws JSONException {
        if (contentView != null) {
            contentView.findViewById(R.id.popup_tv_confirm).setOnClickListener(this);
            contentView.findViewById(R.id.popup_tv_cancle).setOnClickListener(this);

            ImageView portraitImage = (ImageView) contentView.findViewById(R.id.popup_iv_portrait);
            TextView nameText = (TextView) contentView.findViewById(R.id.popup_tv_name);
            LinearLayout tagLayout = (LinearLayout) contentView.findViewById(R.id.popup_ll_tag);
            ListView servicesList = (ListView) contentView.findViewById(R.id.popup_lv_services);

            // Keys read here with throwing getters: uid, casetypeid (an int), content,
            // avatarobject, realname, tags and serviceitems.
            targetUid = jsonObject.getString("uid");
            caseTypeId = jsonObject.getInt("casetypeid");
            content = jsonObject.getString("content");
            ImageRequestHelper.loadCircleImage(portraitImage, jsonObject.getString("avatarobject"));
            // A fixed suffix is appended to realname.
            nameText.setText(jsonObject.getString("realname") + "律师");
            //标签
            JSONArray tags = jsonObject.getJSONArray("tags");
            // Cleared first so only the tags from this JSON are shown.
            tagLayout.removeAllViews();
            for (int i = 0; i < tags.length(); i++) {
                // The cast works because both constructors take an Activity. Each tag gets its own
                // inflated view, added in array order.
                View view = ((Activity) context).getLayoutInflater().inflate(R.layout.lb_it_tag_3, null);
                TextView tagText = (TextView) view.findViewById(R.id.tag);
                tagText.setText(tags.getString(i));
                tagLayout.addView(view);
            }

            //服务项
            JSONArray jsonArray = jsonObject.getJSONArray("serviceitems");
            final List<JSONObject> services = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // The first item is preselected so confirm works without a tap.
                if (i == 0) {
                    selectedItem = object;
                }
                services.add(object);
            }

            final FastServiceAdapter adapter = new FastServiceAdapter(context, services);
            servicesList.setAdapter(adapter);
            servicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Highlight and selectedItem change together, so the highlighted row is the
                    // one submitted.
                    adapter.setSelectedIndex(i);
                    adapter.notifyDataSetChanged();
                    selectedItem = services.get(i);
                }
            });
        }

    }

    @Override
    protected Animation P() {
        return s();
    }

    @Override
    public View b() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }

    @Override
    public View d() {
        contentView = k(R.layout.lb_po_lawyer_services);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_tv_cancle:
                l();
                break;
            case R.id.popup_tv_confirm:
                // With an empty list, selectedItem stays null and confirm is ignored.
                if (selectedItem == null) {
                    break;
                }
                // If either key is missing, the field keeps its earlier value and the request
                // still goes out.
                try {
                    serviceItemId = selectedItem.getInt("id");
                    amount = selectedItem.getString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkAdviceProcess();
                break;
        }
    }

    @Override
    public View p() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }

    /**
     * Posts serviceitemid and touid to "getNotBidAdviceProcess". The error callbacks are empty, so
     * a failed request changes nothing on screen.
     */
    private void checkAdviceProcess() {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceitemid", serviceItemId);
        map.put("touid", targetUid);
        ImageRequestHelper.postRequestWithDialogStatus(context, "getNotBidAdviceProcess", map,false, new JsonCallback() {
            @Override
            public void onError(String errorString) {

            }

            @Override
            public void onSuccessJson(JSONObject response) {
                try {
                    int process = response.getInt("process");
                    // Process 0 creates the order, 2 sends the full reply as the string extra
                    // "result" to PayModeActivity, and 3 opens the chat. Process 1 and any other
                    // value do nothing. A missing "process" key lands in the catch.
                    switch (process) {
                        case 0:
                            //去创建订单
                            submitAdvice();
                            break;
                        case 1:
                            break;
                        case 2:
                            //跳转支付页面
                            Intent payIntent = new Intent(context, PayModeActivity.class);
                            payIntent.putExtra("result", response.toString());
                            context.startActivity(payIntent);
                            break;
                        case 3:
                            //融云聊天
                            AppManager.getInstance().finishActivitiesOf(ConversationActivity.class);
                            AppManager.getInstance().finishActivitiesOf(LawyerInfoActivity.class);
                            String id = response.getString("advice_no");
                            RongIM.getInstance().startGroupChat(context, id, "");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject response) {

            }
        });
    }

    /**
     * 咨询时提交
     */
    private void submitAdvice() {
        // Unlike the fields read from the input, contactway, documentpages, meetplace and
        // expectedtime go as empty strings.
        Map<String, Object> map = new HashMap<>();
        map.put("touid", targetUid);
        map.put("serviceitemid", serviceItemId);
        map.put("casetypeid", caseTypeId);
        map.put("content", content);
        map.put("amount", amount);
        map.put("contactway", "");
        map.put("documentpages", "");
        map.put("meetplace", "");
        map.put("expectedtime", "");
        // freeNo is null when the two-argument constructor was used, so the map then holds null
        // under free_no.
        map.put("free_no",freeNo);
        ImageRequestHelper.postRequestWithDialogStatus(context, "requestNotBidAdvice", map,false, new JsonCallback() {
            @Override
            public void onError(String errorString) {

            }

            @Override
            public void onSuccessJson(JSONObject response) {
                //跳转到支付界面
                Intent payIntent = new Intent(context, PayModeActivity.class);
                payIntent.putExtra("result", response.toString());
                context.startActivity(payIntent);
            }

            @Override
            public void onErrorJson(JSONObject response) {

            }
        });
    }

    /**
     * Set only by the three-argument constructor.
     */
    private String freeNo;

    //分配的免费号
    public ServicesPopup(Activity context, JSONObject response, String freeNo) {
        super(context);

        this.context = context;
        // Same setup as the two-argument constructor, with freeNo kept for submitAdvice.
        this.freeNo = freeNo;
        try {
            initView(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
