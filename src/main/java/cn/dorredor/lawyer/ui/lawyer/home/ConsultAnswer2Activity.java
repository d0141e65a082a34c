/*
 * Shows a list of consultation orders a lawyer can pick up and answer, loaded for the current user
 * from the orders endpoint. Entry with activity_from 16 loads private consultations only; any
 * other entry loads the general pool. initLayout builds the views and adapter, then either starts
 * a fresh load or rebuilds the list from a cached JSON response that is younger than its own
 * "duration" in minutes. Each row's grab button opens ConsultAnswerDetailActivity for a result,
 * and a successful answer marks that row joined and raises joined_cnt. checkAnswerQuota compares
 * joined_cnt with min_check to decide whether another batch may be fetched or the user must answer
 * more first.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.dialog.CommonDialog;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.RequestManager;
import cn.dorredor.lawyer.request.api.ApiUrls;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.webview.WebViewLauncher;
import cn.dorredor.lawyer.util2.ItemFactory;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.PromptPopup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import d.l.a.a.h_2;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list state that the network callbacks, the adapter rows, the quota check and
 * onActivityResult all read and change on the main thread.
 */
public class ConsultAnswer2Activity extends BaseActivity {

    /**
     * Set to the activity itself in the constructor, so the casts to Activity for
     * startActivityForResult and the popup hold.
     */
    private Context context;
    /**
     * Backing list handed to the adapter; the delegates read adapter_item_type from each
     * JSONObject entry to pick a row layout.
     */
    private List<Object> items;
    private String uid;
    /**
     * Reset and recounted by parseAdvices, and raised by onActivityResult after a successful
     * answer.
     */
    private int joined_cnt; //已参与回复的问题；
    /**
     * Size of the last parsed general batch; loadPrivateAdvices does not update it.
     */
    private int advice_cnt; //咨询总数
    private CommonDialog confirm_dialog;
    private PromptPopup tip_dialog;
    private Animation path_enlarge;
    private RecyclerView content_list;

    /**
     * Values of adapter_item_type that the three delegates in setupAdapter match on.
     */
    private static final int TYPE_REFRESH = 0;
    private static final int TYPE_ANOTHER = 1;
    private static final int TYPE_ANSWER = 2;

    /**
     * Used to turn the cache's duration in minutes into milliseconds, e.g. 5 minutes gives 300000.
     */
    private static final int MINUTE_MS = 1000 * 60;

    /**
     * Quota of answered consultations needed before another batch; overwritten by the server's
     * mincheck, or set to advice_cnt / 3 when the batch is smaller than 10.
     */
    private int min_check;

    private SmartRefreshLayout refreshLayout;
    private TextView advice_tv_another;
    private boolean isVip;
    private OneAdapter mAdapter;
    /**
     * Read from the launching intent, default 0; 16 marks the private consultation entry and is
     * also forwarded to the detail screen.
     */
    private int activity_from;

    public ConsultAnswer2Activity() {
        context = this;
        items = new ArrayList<>();
        // Default quota used until a response or cache supplies mincheck.
        min_check = 5;
    }

    //加载咨询列表
    private void loadAdvices() {
        refreshLayout.E(false);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // Requests the general pool for uid; the current list is replaced only when the parsed
        // batch is non-empty, so an empty batch keeps the old rows and shows a toast.
        RequestManager.getInstance().getString(ApiUrls.MyOrderApi.getMyOrdersUrl, params, new RequestManager.ResultCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject reslut_jsonObject = jsonObject.getJSONObject("result");
                    // Read before parsing; a missing mincheck or result throws into the catch
                    // below, which leaves the list untouched and shows the same toast.
                    min_check = reslut_jsonObject.getInt("mincheck");
                    // This local list shadows the field; parseAdvices also recounts joined_cnt for
                    // the new batch.
                    List items = parseAdvices(reslut_jsonObject);
                    advice_cnt = items.size();
                    if (advice_cnt > 0) {
                        ConsultAnswer2Activity.this.items.clear();
                        ConsultAnswer2Activity.this.items.addAll(items);
                        // Caches the whole result object under "advice_cache"+uid; initLayout
                        // later reads ct, duration, mincheck and myorders back from this same
                        // object.
                        PreferenceUtil.put(context, "advice_cache"+uid, reslut_jsonObject.toString());
                        // Unlike the cached path in initLayout, no refresh row is prepended here.
                        mAdapter.setItems(ConsultAnswer2Activity.this.items);
                        mAdapter.notifyDataSetChanged();
                        // Brings the new batch into view from its first row.
                        content_list.smoothScrollToPosition(0);
                    } else {
                        ToastUtils.showToast(context, "休息下吧，暂时没有更多咨询了");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "休息下吧，暂时没有更多咨询了");
                }
                // Runs after both a successful parse and a JSON failure.
                refreshLayout.t(0);
            }

            @Override
            public void onError(String error) {
                refreshLayout.t(0);
            }

            @Override
            public void onStart(o.k.h.a_2.d_2 request) {
                refreshLayout.t(0);
            }
        });
    }

    //加载所有的私有咨询
    private void loadPrivateAdvices() {
        refreshLayout.E(false);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", "private");
        // Same endpoint with type=private; it does not touch min_check, advice_cnt, joined_cnt or
        // the cache, and it replaces the list even when the result is empty.
        RequestManager.getInstance().getString(ApiUrls.MyOrderApi.getMyOrdersUrl, params, new RequestManager.ResultCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject result_jsonObject = jsonObject.getJSONObject("result");
                    JSONObject lists = result_jsonObject.getJSONObject("myorders");
                    // Cleared only after myorders has been read, so a response without it leaves
                    // the old rows in place.
                    items.clear();
                    Iterator<String> iterator = lists.keys();
                    String key;
                    while (iterator.hasNext()) {
                        // Each key has its own try, so one malformed entry is skipped while the
                        // rest are still added.
                        try {
                            key = iterator.next();
                            JSONObject advice = lists.getJSONObject(key);
                            try {
                                items.add(ItemFactory.createItem(advice, "咨询信息", TYPE_ANSWER));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    mAdapter.setItems(items);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshLayout.t(0);
            }

            @Override
            public void onError(String error) {
                refreshLayout.t(0);
            }

            @Override
            public void onStart(o.k.h.a_2.d_2 request) {
                refreshLayout.t(0);
            }
        });
    }

    /**
     * Builds TYPE_ANSWER items from the myorders object of a result, forcing is_joined to 1 for
     * any order whose key is in the locally stored list of answered advice numbers, and counts
     * joined orders into joined_cnt.
     */
    private List parseAdvices(JSONObject jsonObject) {
        JSONArray joined_cache = null;
        // Local record under "advice_cache_advice_no"+uid, expected as JSON with a ct timestamp
        // and a lists array of advice numbers.
        String cache = (String)PreferenceUtil.get(context, "advice_cache_advice_no"+uid, "");
        if(!cache.equals("")){
            try {
                JSONObject jsonObject1 = new JSONObject(cache);
                long ct = jsonObject1.getLong("ct");
                long now_time = System.currentTimeMillis();
                long daytime = 1000 * 60 * 60 * 24;
                // Records older than three days (259200000 ms) are removed and ignored; e.g. a ct
                // four days old deletes the entry and joined_cache stays null.
                if(now_time - ct > 3 * daytime){
                    PreferenceUtil.remove(context, "advice_cache_advice_no"+uid);
                }else{
                    joined_cache = jsonObject1.getJSONArray("lists");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List items = new ArrayList<>();
        try {
            JSONObject lists = jsonObject.getJSONObject("myorders");
            Iterator<String> iterator = lists.keys();
            String key;
            // Reset only once myorders has been read, so if it is missing joined_cnt keeps its
            // previous value.
            joined_cnt = 0;

            while (iterator.hasNext()) {
                try {
                    key = iterator.next();
                    JSONObject advice = lists.getJSONObject(key);
                    if(joined_cache != null){
                        for(int k = 0; k < joined_cache.length(); k++){
                            String advice_no = joined_cache.getString(k);
                            // Both sides are trimmed before comparing; a match overrides whatever
                            // is_joined the server sent.
                            if(key.trim().equals(advice_no.trim())){
                                advice.put("is_joined", 1);
                            }
                        }
                    }
                    // getInt throws when is_joined is absent, and the outer catch then drops this
                    // entry without adding it.
                    if(advice.getInt("is_joined") == 1){
                        joined_cnt++;
                    }
                    try {
                        // A failure here drops only this item, after it has already been counted
                        // in joined_cnt.
                        items.add(ItemFactory.createItem(advice, "咨询信息", TYPE_ANSWER));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    private void setupAdapter() {
        // Three delegates, one per adapter_item_type; an entry whose type cannot be read matches
        // none of them.
        mAdapter = new OneAdapter(new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    return ((JSONObject) item).getInt("adapter_item_type") == TYPE_ANSWER;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_answer) {
                    @Override
                    protected void onBind(final int position, final JSONObject item) {
                        final ImageView advice_iv_portrait = itemView.findViewById(R.id.advice_iv_portrait);
                        final TextView advice_tv_state = itemView.findViewById(R.id.advice_tv_state);
                        final ImageView advice_iv_redpacket = itemView.findViewById(R.id.advice_iv_redpacket);
                        final TextView advice_tv_username = itemView.findViewById(R.id.advice_tv_username);
                        final TextView advice_tv_time = itemView.findViewById(R.id.advice_tv_time);
                        final TextView advice_tv_province = itemView.findViewById(R.id.advice_tv_province);
                        final TextView advice_tv_city = itemView.findViewById(R.id.advice_tv_city);
                        final TextView advice_tv_content = itemView.findViewById(R.id.advice_tv_content);
                        final TextView advice_tv_casetype = itemView.findViewById(R.id.advice_tv_casetype);
                        final TextView advice_tv_grab = itemView.findViewById(R.id.advice_tv_grab);

                        int is_joined;
                        try {
                            ImageRequestHelper.loadCircleImage(advice_iv_portrait, item.getString("portrait"));
                            advice_tv_username.setText(StringUtils.formatUsername(item.getString("username")));
                            advice_tv_province.setText(item.getString("province"));
                            advice_tv_city.setText(item.getString("city"));
                            advice_tv_content.setText(item.getString("requirement"));
                            advice_tv_casetype.setText(item.getString("casetype"));
                            // Only "public" and "private" change the state label; any other value
                            // leaves its visibility as it was.
                            String mark = item.getString("mark");
                            if(mark.equals("public")){
                                advice_tv_state.setVisibility(View.GONE);
                            }else if(mark.equals("private")){
                                advice_tv_state.setVisibility(View.VISIBLE);
                            }
                            // A bound order shows the red packet icon and hides the state label
                            // whatever mark said.
                            if(item.getBoolean("is_bound")){
                                advice_iv_redpacket.setVisibility(View.VISIBLE);
                                advice_tv_state.setVisibility(View.GONE);
                            }else{
                                advice_iv_redpacket.setVisibility(View.GONE);
                            }
                            // Decides the grab button's text, colour and background; the
                            // private_status step below can override this for unjoined expired
                            // orders.
                            is_joined = item.getInt("is_joined");
                            if(is_joined == 1){
                                advice_tv_grab.setText("已抢单");
                                advice_tv_grab.setTextColor(ContextCompat.getColor(context, R.color.font_gold_da));
                                advice_tv_grab.setBackgroundResource(R.drawable.lb_bg_broder_gold_da_40dp);
                            }else{
                                advice_tv_grab.setText("抢单");
                                advice_tv_grab.setTextColor(ContextCompat.getColor(context, R.color.font_orange));
                                advice_tv_grab.setBackgroundResource(R.drawable.lb_bg_broder_oranger_40dp);
                            }
                            final String advice_no = item.getString("advice_no");
                            // A positive group id stored under advice_no_zxzx blocks opening
                            // another order; the user is offered that group chat instead.
                            advice_tv_grab.setOnClickListener(v -> {
                                long groupid = (long) PreferenceUtil.get(context, "advice_no_zxzx", 0l);
                                if(groupid > 0){
                                    // Built once against the current activity and reused; the
                                    // confirm action re-reads the preference so it always uses the
                                    // id stored at that moment.
                                    if(confirm_dialog == null){
                                        confirm_dialog = new CommonDialog.Builder(AppManager.getInstance().getCurrentActivity())
                                                .setTip("您有一个开启状态的未解答订单，请前往解答")
                                                .setConfirm("立即前往", (view, dialog) -> {
                                                    // The group id is passed to RongIM as a string.
                                                    RongIM.getInstance().startGroupChat(context, (long) PreferenceUtil.get(context, "advice_no_zxzx", 0l) + "", "");
                                                    dialog.l();
                                                }).create();
                                    }
                                    confirm_dialog.u0();
                                }else{
                                    // Request code 1 and the adapter position are what
                                    // onActivityResult uses to find and update this row.
                                    Intent intent = new Intent(context, ConsultAnswerDetailActivity.class);
                                    intent.putExtra("advice_no", advice_no);
                                    intent.putExtra("position", position);
                                    intent.putExtra("activity_from", activity_from);
                                    ((Activity) context).startActivityForResult(intent, 1);
                                }
                            });
                        } catch (JSONException e) {
                            // Any missing field ends the bind here, after the fields before it
                            // were set, and the private_status step is skipped.
                            e.printStackTrace();
                            return;
                        }

                        // private_status is optional; when it is missing the button keeps the
                        // state set above.
                        String private_status;
                        try {
                            private_status = item.getString("private_status");
                            // Active orders keep the button clickable; expired orders that were
                            // already joined keep their joined styling.
                            if(private_status.equals("active")){
                                advice_tv_grab.setClickable(true);
                            }else if(private_status.equals("expired") && is_joined == 0){
                                advice_tv_grab.setClickable(false);
                                advice_tv_grab.setText("订单已过期");
                                advice_tv_grab.setTextColor(ContextCompat.getColor(context, R.color.line_gray_99));
                                advice_tv_grab.setBackgroundResource(R.color.white);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    return ((JSONObject) item).getInt("adapter_item_type") == TYPE_REFRESH;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_answer_refresh) {
                    @Override
                    protected void onBind(int position, JSONObject item) {
                        // The refresh row and the another row both go through the same quota
                        // check.
                        itemView.setOnClickListener(v -> checkAnswerQuota());
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    return ((JSONObject) item).getInt("adapter_item_type") == TYPE_ANOTHER;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_answer_another) {
                    @Override
                    protected void onBind(int position, JSONObject item) {
                        itemView.setOnClickListener(v -> {
                            checkAnswerQuota();
                        });
                    }
                };
            }
        });
        mAdapter.setItems(items);
        content_list.setAdapter(mAdapter);
    }

    /**
     * Must run before setupAdapter, which attaches the adapter to content_list created here.
     */
    private void initView(){
        refreshLayout = findViewById(R.id.recycler_srl_Layout);
        advice_tv_another = findViewById(R.id.advice_tv_another);
        h_2 header = new h_2(context);
        header.t(
                0xffdab866,
                0xffff4444,
                0xff669900,
                0xffaa66cc,
                0xffff8800);
        refreshLayout.x(header);
        refreshLayout.o(0);
        content_list = findViewById(R.id.recycler_rv_content);
        content_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // activity_from is read when the refresh fires, so the value set later in initLayout is
        // the one used.
        refreshLayout.b0(layout -> {
            //16: 来自私有咨询入口
            if(activity_from == 16){
                loadPrivateAdvices();
            }else{
                loadAdvices();
            }
        });
    }

    @Override
    protected void initLayout() {
        // Read first because both loaders and every cache key include uid.
        uid = UserSession.getInstance().getUser().getUid();
        setContentView(R.layout.lb_ac_answer_list);
        setTitleRes(R.string.activity_home_question_answer);
        setOkIcon(R.mipmap.lb_ic_titlebar_about);
        initView();
        setupAdapter();
        isVip = (boolean)PreferenceUtil.get(context, "isvip", false);
        // Read after the adapter is built; rows read it only when clicked.
        activity_from = getIntent().getIntExtra("activity_from", 0);
        // The private entry always loads from the network and never reads the general cache.
        if(activity_from == 16){
            setTitleRes(R.string.activity_home_question_recommend);
            refreshLayout.C();
        }else{
            // advice_tv_another is made visible only for the general entry.
            advice_tv_another.setVisibility(View.VISIBLE);
            String cache = (String)PreferenceUtil.get(context, "advice_cache"+uid, "");
            // No cache yet, so a load is started through the refresh layout.
            if(cache.equals("")){
                refreshLayout.C();
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(cache);
                    long ct = jsonObject.getLong("ct");
                    int duration = jsonObject.getInt("duration");
                    // Cache age against its duration; e.g. duration 10 and ct 12 minutes ago gives
                    // 720000 > 600000, so a fresh load is started.
                    if(System.currentTimeMillis() - ct > duration * MINUTE_MS){
                        refreshLayout.C();
                    }else{
                        refreshLayout.E(false);
                        // The cached mincheck restores the quota that came with that batch.
                        min_check = jsonObject.getInt("mincheck");
                        // Re-parsing re-applies the local answered list and recounts joined_cnt
                        // for the cached batch.
                        List items = parseAdvices(jsonObject);
                        advice_cnt = items.size();
                        // A refresh row is put at the top only when the cached batch has at least
                        // 10 orders.
                        if(advice_cnt >= 10){
                            this.items.add(ItemFactory.createItem(new JSONObject(), "刷新", TYPE_REFRESH));
                        }
                        this.items.addAll(items);
                        mAdapter.setItems(this.items);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decides whether the user may fetch another batch; called from the two special rows and from
     * onClickAnother.
     */
    public void checkAnswerQuota(){
        // For small batches the quota becomes a third rounded down, e.g. 7 orders give 2 and 2
        // orders give 0, which any joined_cnt meets.
        if(advice_cnt < 10){
            min_check = advice_cnt / 3;
        }
        // When the quota is met, this branch uses the same C() call that initLayout uses to start
        // a load.
        if(joined_cnt >= min_check){
            refreshLayout.E(true);
            refreshLayout.C();
            refreshLayout.E(false);
        }else{
            // Popup built once and reused; confirming runs l() on it.
            if(tip_dialog == null){
                tip_dialog = new PromptPopup((Activity) context);
                tip_dialog.setTitleText("提示");
                tip_dialog.setCancelText("关闭");
                tip_dialog.setConfirmText("继续解答");
                tip_dialog.setConfirmCallback(() -> {
                    tip_dialog.l();
                });
            }
            // Text is reset every time because min_check can change between calls, e.g. "最少5个".
            tip_dialog.setContentText("您需要回复最少"+min_check+"个咨询，才能换一批咨询");
            tip_dialog.u0();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the grab button; only a positive result extra marks the row
        // joined.
        if(requestCode == 1 && resultCode == RESULT_OK){
            boolean result = data.getBooleanExtra("result", false);
            int position = data.getIntExtra("position", -1);
            if(result){
                // Counted here because parseAdvices only counts joined orders at load time.
                joined_cnt++;
                // The returned position is the adapter position sent in the intent, so it indexes
                // items only while the list is unchanged since the click.
                JSONObject jsonObject = (JSONObject)items.get(position);
                try {
                    jsonObject.put("is_joined", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Puts the same object back and rebinds just that row, which now shows the joined
                // text.
                items.set(position, jsonObject);
                mAdapter.notifyItemChanged(position);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Takes a View so it can serve as a click handler; applies the same quota check as the list
     * rows.
     */
    public void onClickAnother(View view){
        checkAnswerQuota();
    }

    @Override
    public void onClickOk(View view) {
        WebViewLauncher.start(context, "抢答区规则", "https://www.legal-app.example/helper.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window pans instead of resizing when the keyboard
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }
}
