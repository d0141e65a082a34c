/*
 * Shows a paged list of recommended case sources from the "caseList" request, twenty per page. The
 * first page loads shortly after the views are set up. Each load-more gesture appends the next
 * page. The page counter, the shared case list and the adapter are the state these paths share.
 * Tapping a row whose status is 1 or 2 opens ReportDetailActivity for a result, and an OK result
 * reloads from page one. CaseAdapter turns each JSON case into a recycled row through a view
 * holder.
 */
package cn.dorredor.lawyer.ui.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.SessionUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.InfoPopup;
import cn.dorredor.lawyer.view.PromptPopup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListCaseRecommendActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    // load modes passed to loadCases
    private static final int REFRESH = 1;
    private static final int LOAD_MORE = 3;

    private Context context = this;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Holds the rows on screen. After the first successful refresh it is the same list object the
     * adapter holds, so clearing or appending here and then calling notifyDataSetChanged updates
     * the list view.
     */
    private List<JSONObject> caseList;
    private CaseAdapter adapter;

    private int selectedPosition;

    /**
     * Not assigned anywhere in this class; the new-feature popup below uses its own local
     * variable.
     */
    private PromptPopup dialog;
    /**
     * One-based page counter. It is advanced before each load-more request, set back when that
     * request fails, and reset to 1 before a reload.
     */
    private int pageNum = 1;
    private boolean isVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void showNewFeatureDialog(){
        // The flag is stored per user, under the class name plus the user id, and reads as true
        // when absent. It is set to false before the popup is built, so the popup appears only
        // once for each user.
        boolean shown = (Boolean)PreferenceUtil.get(context, ListCaseRecommendActivity.class.getName()+ SessionUtil.getUserId(context), true);
        if(shown) {
            PreferenceUtil.put(context, ListCaseRecommendActivity.class.getName() + SessionUtil.getUserId(context), false);
            InfoPopup dialog = new InfoPopup.InfoPopupBuilder((Activity) context)
                    .setTips("发布更加便捷")
                    .setTitle("案源推荐(v2.0)")
                    .setContent("1.支持先查看案源，与用户达成合作后，再支付信息服务费\n\n" +
                            "2.您推荐的案源，在其他律师查看且与委托人达成合作后，您可以获得大额信息服务费\n\n" +
                            "3.向用户发起案情通服务时，可以根据实际情况向用户收取合适的服务费\n\n" +
                            "4.发布律师不在需要缴纳案源保证金\n\n" +
                            "5.案件分析报告可以根据实际情况部分选填，填写完成即可申请发布，提高工作效率")
                    .build();
            dialog.showPopup();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleRes(R.string.activity_source_recommend);

        // Read once when the layout is built; false when never stored.
        isVip = (boolean)PreferenceUtil.get(context, "isvip", false);

        initView();
    }

    private void initView(){
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.listview_srl_Layout);

        refreshLayout.E(false);
        // Load-more stays off until a refresh reports a total larger than the rows it returned.
        refreshLayout.setEnableLoadMore(false);

        listView = (ListView)findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The page is advanced before the request is sent. A failed request steps it back
                // in the callbacks.
                pageNum++;
                loadCases(LOAD_MORE, pageNum);
            }

        });

        int delay = 10;

        // The first page request is posted with a 10 ms delay on the activity's handler rather
        // than run inline, so it starts after initView and initLayout have returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCases(REFRESH, pageNum);
            }
        }, delay);

    }

    /**
     * mode chooses between replacing the list (REFRESH) and appending to it (LOAD_MORE). The
     * pageNum parameter shadows the field, so the callbacks below reach the field through the
     * outer instance.
     */
    private void loadCases(final int mode, int pageNum){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);

        ImageRequestHelper.postRequestWithDialogStatus(context, "caseList", params, true, new JsonCallback() {

            @Override
            public void onErrorJson(JSONObject object) {
                if(mode == LOAD_MORE) {
                    // Undo the increment from onLoadMore so the next pull asks for the same page
                    // again, and end the load-more spinner. A failed refresh leaves the list and
                    // the counter as they were.
                    ListCaseRecommendActivity.this.pageNum--;
                    refreshLayout.finishLoadMore(0);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Same rollback as onErrorJson, for failures that carry only a message.
                if(mode == LOAD_MORE) {
                    ListCaseRecommendActivity.this.pageNum--;
                    refreshLayout.finishLoadMore(0);
                }
            }

            @Override
            public void onSuccessJson(JSONObject result) {
                List<JSONObject> list = ItemParser.getUserItems(result, "list");
                int total = 0;
                try {
                    // If the count can't be read, total stays 0. A refresh then never enables
                    // load-more, and a load-more turns it off at once.
                    total = ItemParser.getTotalCount(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A refresh only ever turns load-more on and never off, so an enabled state from
                // before a reload carries over.
                if(mode == REFRESH) {
                    if(list.size() == 0) {
                        ToastUtils.showToast(context, "暂无案源");
                    }else if(total > list.size()){
                        refreshLayout.setEnableLoadMore(true);
                    }

                    // On the first refresh, the parsed list itself becomes both caseList and the
                    // adapter's backing list. Later refreshes replace its contents in place, so
                    // that single shared instance is kept.
                    if (adapter == null) {
                        caseList = list;
                        adapter = new CaseAdapter(context, caseList);
                        listView.setAdapter(adapter);

                    } else {
                        caseList.clear();
                        caseList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }else if(mode == LOAD_MORE) {
                    caseList.addAll(list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore(0);

                    // Example with total 45 and pages of 20. The refresh shows 20 rows and enables
                    // load-more, since 45 > 20. Page 2 brings the count to 40. Page 3 adds 5, so
                    // the count reaches 45, the end toast shows and load-more is switched off.
                    if(adapter.getCount() >= total){
                        ToastUtils.showToast(context, "没有更多了");
                        refreshLayout.setEnableLoadMore(false);
                    }
                }

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == RESULT_OK){
            // Request code 1 matches the one used when opening the detail screen. An OK result
            // restarts paging from page one and replaces the list contents.
            pageNum = 1;
            loadCases(REFRESH, pageNum);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;

        JSONObject json = caseList.get(position);
        // A missing or non-integer status leaves 0, so that row does not open anything.
        int status = 0;
        try {
            status = json.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only statuses 1 and 2 open the detail screen. It receives the whole case JSON as a
        // string extra and can answer with RESULT_OK to trigger a reload.
        if(status == 1 || status == 2) {
            Intent intent = new Intent(context, ReportDetailActivity.class);
            intent.putExtra("result", json.toString());
            startActivityForResult(intent, 1);
        }
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Adapter over a list it does not copy. Changes the activity makes to that list show up after
     * notifyDataSetChanged.
     */
    public class CaseAdapter extends BaseAdapter{
        private Context context;
        private List<JSONObject> cases;

        public CaseAdapter(Context context, List<JSONObject> cases){
            this.context = context;
            this.cases = cases;
        }

        /**
         * Appends to the same backing list, redraws, and returns this for chaining.
         */
        public CaseAdapter appendCases(List<JSONObject> cases){
            this.cases.addAll(cases);
            notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return cases.size();
        }

        @Override
        public Object getItem(int position) {
            return cases.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;

            // Each row is inflated once and its child views are cached in a ViewHolder2 stored as
            // the tag. Recycled rows reuse the cached views and are only rebound.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_source_case_recommend,null);
                holder = new ViewHolder2();
                holder.portrait = (ImageView) convertView.findViewById(R.id.source_iv_portrait);
                holder.username = (TextView) convertView.findViewById(R.id.source_tv_username);
                holder.location = (TextView) convertView.findViewById(R.id.source_tv_location);
                holder.createTime = (TextView) convertView.findViewById(R.id.source_tv_creat_time);
                holder.statusText = (TextView) convertView.findViewById(R.id.source_tv_status);
                // The status text's original colors are captured at inflation. bindView resets
                // them before applying an apply-status color, so a color from a previous case does
                // not carry over to a recycled row.
                holder.defaultStatusColors = holder.statusText.getTextColors();
                holder.caseTypeTitle = (TextView) convertView.findViewById(R.id.source_tv_case_type_title);

                holder.content = (TextView) convertView.findViewById(R.id.source_tv_content);

                holder.caseMoney = (TextView) convertView.findViewById(R.id.source_tv_case_money);
                holder.contactNum = (TextView) convertView.findViewById(R.id.source_tv_contact_num);
                holder.caseType = (TextView) convertView.findViewById(R.id.source_tv_casetype);
                holder.session = (TextView) convertView.findViewById(R.id.source_tv_case_session);
                holder.share = (TextView) convertView.findViewById(R.id.source_tv_share);
                holder.settle = (TextView) convertView.findViewById(R.id.source_tv_case_settle);
                holder.payMode = (TextView) convertView.findViewById(R.id.source_tv_case_paymode);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder2) convertView.getTag();
            }

            bindView(position, holder);

            return convertView;
        }

        private void bindView(int position, ViewHolder2 holder){
            try {
                // Any missing or mistyped field throws JSONException and stops binding for this
                // row. Fields set before it show the new case, and fields after it keep what the
                // recycled row showed last.
                JSONObject item = cases.get(position);

                int uid = item.getInt("uid");
                JSONObject userInfo = item.getJSONObject("userinfo");
                ImageRequestHelper.loadCircleImage(holder.portrait, userInfo.getString("avatarobject"));

                // With uid 0, the display name comes from the case itself; otherwise it comes from
                // the nested userinfo object. The avatar always comes from userinfo.
                if(uid==0) {
                    holder.username.setText(item.getString("username"));
                }else {
                    holder.username.setText(userInfo.getString("username"));
                }

                String location = item.getString("provincename") + " " + item.getString("cityname") + " " + item.getString("countyname");
                holder.location.setText(location);
                // ct is stored as a string and is parsed to a long before formatting.
                holder.createTime.setText(DateUtils.formatSmartDate(Long.parseLong(item.getString("ct"))));

                int status = item.getInt("status");
                // Reset to the default colors first, because the apply-status branch below may
                // have recolored this recycled view.
                holder.statusText.setTextColor(holder.defaultStatusColors);

                // Each of these five status codes shows the badge with its own label; any other
                // code hides it.
                if(status == -1){
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("已关闭");

                }else if(status == -5){
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("已举报");
                }else if(status == 3){
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("已成交");
                }else if(status == -2){
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("已过期");
                }else if(status == -6){
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("名额已满");

                }
                else{
                    holder.statusText.setVisibility(View.GONE);
                }

                String content = item.getString("details");
                holder.content.setText(content);

                holder.session.setText(item.getString("progressname"));
                holder.settle.setText(item.getString("settlename"));
                holder.caseMoney.setText("¥" + AmountFormatter.formatCentsString(item.getString("involve_amount")));
                holder.contactNum.setText("当前" + item.getString("check_count") + "人联系");
                holder.caseType.setText(item.getString("casetypename"));
                holder.share.setText("案源有效期至" + DateUtils.formatDateString(item.getString("et")));

                String statusName = item.getString("apply_status_name");
                // A matching apply-status name replaces the badge text and color but keeps the
                // visibility chosen above. For a status that hid the badge, it stays hidden. Other
                // names leave the badge as it is.
                if(statusName.equals("审核不通过")){
                    holder.statusText.setTextColor(ListCaseRecommendActivity.this.context.getResources().getColor(R.color.background_oranger_watermark));
                    holder.statusText.setText(statusName);
                }else if(statusName.equals("申请中")){
                    holder.statusText.setTextColor(ListCaseRecommendActivity.this.context.getResources().getColor(R.color.background_yellow_fa));
                    holder.statusText.setText(statusName);
                }else if(statusName.equals("审核通过")){
                    holder.statusText.setTextColor(ListCaseRecommendActivity.this.context.getResources().getColor(R.color.background_green_94));
                    holder.statusText.setText(statusName);
                }

                String ApplyStatusName = item.getString("reason");
                // An empty reason hides the title view; a non-empty one is shown in it.
                if(ApplyStatusName.equals("")){
                    holder.caseTypeTitle.setVisibility(View.GONE);
                }else {
                    holder.caseTypeTitle.setVisibility(View.VISIBLE);
                    holder.caseTypeTitle.setText(ApplyStatusName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        class ViewHolder2{
            ImageView portrait;
            TextView username;
            TextView location;
            TextView createTime;
            TextView statusText;
            ColorStateList defaultStatusColors;
            TextView caseTypeTitle;

            TextView content;

            TextView caseMoney;
            TextView payMode;
            TextView contactNum;
            TextView caseType;
            TextView session;
            TextView share;
            TextView settle;
        }
    }

}
