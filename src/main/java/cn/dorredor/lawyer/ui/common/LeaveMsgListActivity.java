/*
 * Shows one legal advice request, identified by the advice_no intent extra, followed by lawyers'
 * replies to it. loadMessages posts a single request and flattens the response into one list of
 * JSON items: the advice, section title rows and reply rows. Each item is tagged with
 * adapter_item_type so that one of three delegates in initAdapter binds it. Reply rows get the
 * replying lawyer's profile from the response's lawyers object through findNestedUserInfo. Loading
 * sets userType and totalLawyers, and binding the advice row sets currentAdviceNo; reply rows read
 * all three to choose which buttons and links to show.
 */
package cn.dorredor.lawyer.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.ItemFactory;
import cn.dorredor.lawyer.view.SendRedPacketPopup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMsgListActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OneAdapter adapter;


    /**
     * Values of adapter_item_type: 101 selects the advice row and 102 a reply row; title rows are
     * matched by 0.
     */
    private static final int TYPE_ADVICE = 101;
    private static final int TYPE_REPLY = 102;
    /**
     * Key stored on each reply item. moreFlag marks the reply that may show the link to all
     * replies, and NO_MORE marks the rest.
     */
    private final String leaveMoreKey = "leave_msg_more";
    private final int moreFlag = 1;
    private static final int NO_MORE = -1;

    /**
     * Flat list backing the adapter; loadMessages appends to it in display order.
     */
    private List<JSONObject> items = new ArrayList<>();
    /**
     * Taken from the response's total field; the link to all replies appears only when this
     * exceeds 1.
     */
    private int totalLawyers;
    /**
     * Written each time the advice row binds and read by the link to all replies on the first
     * reply.
     */
    private String currentAdviceNo;
    private String adviceNo;
    /**
     * Taken from the response's usertype. The values 1 and 2 pick different section titles, and 1
     * also turns on the profile and popup buttons on reply rows.
     */
    private int userType;

    /**
     * Builds the list in a fixed order: the advice; then, if a first reply exists, a title and
     * that reply; then, if messages is non-empty, a second title and each message. For example,
     * with userType 1, a first reply and three messages, items ends with seven entries: advice,
     * title, first reply, counted title and three replies. A missing total, usertype or adviceInfo
     * skips everything after it, yet the adapter is still refreshed.
     */
    private void loadMessages() {
        Map<String, Object> map = new HashMap<>();
        map.put("advice_no", adviceNo);
        ImageRequestHelper.postRequestWithDialogStatus(this, "msgInfo", map, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    totalLawyers = json.getInt("total");
                    userType = json.getInt("usertype");
                    JSONObject adviceObject = json.getJSONObject("adviceInfo");
                    // put returns the same object, so the advice itself is tagged and added.
                    items.add(adviceObject.put("adapter_item_type", TYPE_ADVICE));
                    // Has its own try block, so a missing first reply skips only this section and
                    // messages are still read.
                    try {
                        JSONObject first = json.getJSONObject("first");
                        if (first != null) {
                            // A userType other than 1 or 2 adds no title but still adds the reply.
                            if (userType == 1){
                                items.add(ItemFactory.createItem(new JSONObject(), "律师解答", 0));

                            }else if (userType == 2){
                                items.add(ItemFactory.createItem(new JSONObject(), "我的解答", 0));
                            }
                            // putOpt skips a null value, so when the lawyer is not found the reply
                            // gets no userInfo key and its row binding stops at the first field.
                            first.putOpt("userInfo", findNestedUserInfo(json, "lawyers", first.getString("touid")));
                            first.put("adapter_item_type", TYPE_REPLY);
                            // Only with userType 1 can the first reply carry moreFlag; userType 2
                            // marks it NO_MORE.
                            if (userType == 1) {
                                first.put(leaveMoreKey, moreFlag);
                            } else if (userType == 2) {
                                first.put(leaveMoreKey, NO_MORE);
                            }
                            items.add(first);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONArray messages = json.getJSONArray("messages");
                        if (messages != null && messages.length() > 0) {
                            int len = messages.length();
                            if (userType == 1){
                                // For userType 1 the title appends the message count, so three
                                // messages give a title ending in （3条）.
                                items.add(ItemFactory.createItem(new JSONObject(), "律师解答" + "（" + len + "条" + "）", 0));

                            }else if (userType == 2){
                                items.add(ItemFactory.createItem(new JSONObject(), "其他律师解答", 0));
                            }

                            for (int i = 0; i < len; i++) {
                                JSONObject details = (JSONObject) messages.get(i);
                                details.putOpt("userInfo", findNestedUserInfo(json, "lawyers", details.getString("touid")));
                                details.put("adapter_item_type", TYPE_REPLY);
                                // Messages always carry NO_MORE, so the link to all replies can
                                // appear only on the first reply.
                                details.put(leaveMoreKey, NO_MORE);
                                items.add(details);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whatever parsing reached, so a partial response still shows the items added
                // before the failure.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });
    }

    // Looks up the entry keyed by touid inside the named object; null if either is missing
    private static JSONObject findNestedUserInfo(JSONObject json, String list, String touid) {
        // The two lookups are guarded separately. When the list object is missing, lawyersObject
        // stays null, the second call's exception is caught by the broad catch, and null is
        // returned.
        JSONObject lawyersObject = null, userInfo = null;
        try {
            lawyersObject = json.getJSONObject(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            userInfo = lawyersObject.getJSONObject(touid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    private void initAdapter() {
        // Three delegates, each matching on adapter_item_type: advice rows, reply rows and title
        // rows. An item without that key matches none of them.
        adapter = new OneAdapter(new ItemDelegate() {
            @Override
            public boolean matches(int sourcePosition, Object data) {
                try {
                    JSONObject item = (JSONObject) data;
                    int type = item.getInt("adapter_item_type");
                    // 101 is the value of TYPE_ADVICE.
                    if (type == 101) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_leave_msg) {
                    @Override
                    protected void onBind(int position, JSONObject item) {
                        ImageView ivPortrait = itemView.findViewById(R.id.leaveword_iv_portrait);
                        TextView tvUserName = itemView.findViewById(R.id.leaveword_tv_username);
                        TextView tvLeaveTime = itemView.findViewById(R.id.leaveword_tv_time);
                        TextView tvProvince = itemView.findViewById(R.id.leaveword_tv_province);
                        TextView tvCity = itemView.findViewById(R.id.leaveword_tv_city);
                        TextView tvContent = itemView.findViewById(R.id.leaveword_tv_content);
                        TextView tvCasetype = itemView.findViewById(R.id.leaveword_tv_casetype);
                        TextView tvAdvice = itemView.findViewById(R.id.leaveword_tv_advice);
                        TextView tvMind = itemView.findViewById(R.id.leaveword_tv_mind);
                        try {
                            // Saved so that the link to all replies on the first reply row can
                            // reopen this advice.
                            currentAdviceNo = item.getString("advice_no");
                            ImageRequestHelper.loadCircleImage(ivPortrait, item.getString("avatarobject"));
                            tvUserName.setText(item.getString("username"));
                            tvLeaveTime.setText(DateUtils.formatSmartDate(Long.parseLong(item.getString("ct"))));
                            tvProvince.setText(item.getString("provincename"));
                            tvCity.setText(item.getString("cityname"));
                            tvContent.setText(item.getString("requirement"));
                            tvCasetype.setText(item.getString("casetypename"));
                            // The advice row shares the reply layout, so the two reply buttons are
                            // hidden here.
                            tvAdvice.setVisibility(View.GONE);
                            tvMind.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int sourcePosition, Object data) {
                try {
                    JSONObject item = (JSONObject) data;
                    int type = item.getInt("adapter_item_type");
                    if (type == TYPE_REPLY) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_leave_msg) {
                    @Override
                    protected void onBind(int position, final JSONObject item) {
                        ImageView ivPortrait = itemView.findViewById(R.id.leaveword_iv_portrait);
                        TextView tvUserName = itemView.findViewById(R.id.leaveword_tv_username);
                        TextView tvLeaveTime = itemView.findViewById(R.id.leaveword_tv_time);
                        TextView tvProvince = itemView.findViewById(R.id.leaveword_tv_province);
                        TextView tvCity = itemView.findViewById(R.id.leaveword_tv_city);
                        TextView tvContent = itemView.findViewById(R.id.leaveword_tv_content);
                        TextView tvCasetype = itemView.findViewById(R.id.leaveword_tv_casetype);
                        TextView tvAdvice = itemView.findViewById(R.id.leaveword_tv_advice);
                        TextView tvMind = itemView.findViewById(R.id.leaveword_tv_mind);
                        RelativeLayout rl_more = itemView.findViewById(R.id.leaveword_rl_more);
                        TextView tv_leave_count = itemView.findViewById(R.id.leaveword_tv_leave_count);
                        TextView tv_leave_more = itemView.findViewById(R.id.leaveword_tv_leave_more);
                        try {
                            // Avatar, name, province and city come from the lawyer entry attached
                            // by loadMessages; the time and message text come from the reply
                            // itself.
                            JSONObject userInfo = item.getJSONObject("userInfo");
                            ImageRequestHelper.loadCircleImage(ivPortrait, userInfo.getString("avatarobject"));
                            tvUserName.setText(userInfo.getString("realname") + "律师");
                            tvLeaveTime.setText(DateUtils.formatSmartDate(Long.parseLong(item.getString("ct"))));
                            tvProvince.setText(userInfo.getString("provincename"));
                            tvCity.setText(userInfo.getString("cityname"));
                            tvContent.setText(item.getString("message"));
                            String adviceNo = item.getString("advice_no");
                            // Only userType 1 shows the two buttons. One opens LawyerInfoActivity
                            // with the lawyer's uid, and the other opens SendRedPacketPopup.
                            if (userType == 1) {
                                tvAdvice.setVisibility(View.VISIBLE);
                                tvMind.setVisibility(View.VISIBLE);
                                tvAdvice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(LeaveMsgListActivity.this, LawyerInfoActivity.class);
                                        try {
                                            intent.putExtra("uid", userInfo.getString("uid"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                tvMind.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SendRedPacketPopup popup = null;
                                        try {
                                            // put adds advice_no to this reply's userInfo object
                                            // and returns that same object, so the popup receives
                                            // the lawyer profile plus this reply's advice number.
                                            popup = new SendRedPacketPopup(LeaveMsgListActivity.this, userInfo.put("advice_no", adviceNo));
                                            popup.show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                tvAdvice.setVisibility(View.GONE);
                                tvMind.setVisibility(View.GONE);
                            }
                            // Case type is hidden on replies; only the advice row shows it.
                            tvCasetype.setVisibility(View.GONE);
                            // Both conditions are needed. For example, a first reply with
                            // totalLawyers 3 shows the link with the count 3, while totalLawyers 1
                            // hides it.
                            if (item.getInt(leaveMoreKey) == moreFlag) {
                                if (totalLawyers > 1) {
                                    rl_more.setVisibility(View.VISIBLE);
                                    tv_leave_count.setText("当前已有" + totalLawyers + "位律师回复，");
                                    tv_leave_more.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens another instance of this screen for the advice
                                            // number saved when the advice row was bound.
                                            Intent intent = new Intent(LeaveMsgListActivity.this, LeaveMsgListActivity.class);
                                            intent.putExtra("advice_no", currentAdviceNo);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    rl_more.setVisibility(View.GONE);
                                }
                            } else {
                                rl_more.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };
            }
        }, new ItemDelegate() {

            @Override
            public boolean matches(int sourcePosition, Object data) {
                try {
                    JSONObject item = (JSONObject) data;
                    int type = item.getInt("adapter_item_type");
                    // 0 marks title rows, whose text is read from adapter_item_name.
                    if (type == 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_title) {
                    @Override
                    protected void onBind(int position, final JSONObject item) {
                        TextView tv = itemView.findViewById(R.id.home_tv_title);
                        TextView line = itemView.findViewById(R.id.title_tv_bg_10);
                        try {
                            tv.setText(item.getString("adapter_item_name"));
                            line.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        refreshLayout = ((SmartRefreshLayout) findViewById(R.id.recycler_srl_Layout));
        recyclerView = ((RecyclerView) findViewById(R.id.recycler_rv_content));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        adviceNo = getIntent().getStringExtra("advice_no");
        // An activity_from value of 13 selects the alternate title; any other value, including the
        // default 0, uses the lawyer-answers title.
        int activityFrom = getIntent().getIntExtra("activity_from", 0);
        if (activityFrom == 13) {
            setTitle2("已解答");
        }else {
            setTitle2("律师解答");
        }
        setContentView(R.layout.lb_ac_refresh_recycler);
        // initView must run before initAdapter, which attaches the adapter to recyclerView, and
        // the adapter must exist before the load callback calls setItems on it.
        initView();
        initAdapter();
        loadMessages();
    }
}
