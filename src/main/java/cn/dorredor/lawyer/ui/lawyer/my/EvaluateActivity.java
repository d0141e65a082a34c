/*
 * Shows the current lawyer's reviews as a paged list. initLayout sets the layout and calls
 * initView, which finds the refresh layout and list, registers a callback that advances pageNum
 * and asks for the next page, and posts the first-page request 10 ms later. loadJudgements posts
 * the page number and a page size of 20 to "lawyerJudgementList". A first-page reply replaces
 * judgements and builds a new EvaluateAdapter; a next-page reply appends to that same list, which
 * the adapter also holds. A failed next-page request rolls pageNum back so the next attempt asks
 * for the same page again.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评价主界面
 */

public class EvaluateActivity extends BaseActivity {

    /**
     * Keeps the activity as a Context so the anonymous callbacks below can show toasts and inflate
     * views.
     */
    private Context context = this;

    /**
     * Set only by a first-page reply, and handed to the adapter by reference, so later appends
     * show up after notifyDataSetChanged.
     */
    private List<JSONObject> judgements;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private EvaluateAdapter adapter;
    /**
     * One-based page index, raised before each next-page request and lowered again if that request
     * fails.
     */
    private int pageNum=1;


    /**
     * 加载评价列表，type 为 1 时首次加载，为 3 时加载更多
     */
    private void loadJudgements(final int type, final int pageNum) {
        // The pageNum parameter shadows the field, so the value captured when the call was made is
        // the one sent.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 20);
        ImageRequestHelper.postRequestWithDialog(context, "lawyerJudgementList", map, false, new JsonResultCallback() {
            @Override
            public void onSuccessJson(JSONObject obj) {
                List<JSONObject> list = ItemParser.getUserItems(obj,"judgementList");
                // Stays 0 if getTotalCount throws; in that case a first page never calls e(true),
                // and every next page shows "没有更多了" because any count is at least 0.
                int totalCount = 0;
                try {
                   totalCount = ItemParser.getTotalCount(obj);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                if (type == 1) {
                    judgements = list;
                    // An empty first page only shows a toast; the adapter is still created, so the
                    // list shows no rows.
                    if (list.size() == 0) {
                        ToastUtils.showToast(context,"暂无用户评价");
                    }else if (totalCount > list.size()) {
                        // Called only when the server reports more items than this page holds,
                        // e.g. a total of 45 with 20 received.
                        refreshLayout.e(true);
                    }
                    adapter = new EvaluateAdapter(context,judgements);
                    listView.setAdapter(adapter);
                } else if (type == 3) {
                    // Appends in place; adapter.items is this same list, so notifyDataSetChanged
                    // alone refreshes the rows.
                    judgements.addAll(list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.r(0);
                    // With a total of 45, page 2 gives 40 < 45 and the list stays open, while page
                    // 3 gives 45 >= 45, which shows the toast and calls e(false).
                    if (adapter.getCount() >= totalCount) {
                        ToastUtils.showToast(context,"没有更多了");
                        refreshLayout.e(false);
                    }
                }
            }

            @Override
            public void onError(String err) {
                // Only next-page failures roll back the field, which is reached through
                // EvaluateActivity.this because the parameter has the same name; a failed first
                // load leaves pageNum at 1.
                if (type == 3) {
                    EvaluateActivity.this.pageNum--;
                    refreshLayout.r(0);
                }
            }

        });

    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.listview_srl_Layout);
        // Both calls start with false; e(true) is issued later only when a first page shows more
        // items exist.
        refreshLayout.E(false);
        refreshLayout.e(false);
        listView = (ListView) findViewById(R.id.listview_lv_content);
        refreshLayout.n(new com.scwang.smartrefresh.layout.h.b_2() {
            @Override
            public void k(RefreshLayout refreshLayout) {
                // Raises the field before the request, so the request sends the new page number.
                pageNum++;
                loadJudgements(3,pageNum);
            }
        });
        // Runs the first load through the main-thread queue, so it starts after initLayout has
        // returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadJudgements(1,pageNum);
            }
        }, 10);
    }

    /**
     * Has no overrides; it only schedules the delayed first load on the thread that created the
     * activity.
     */
    private Handler handler = new Handler() {

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        // The content view must be set before initView looks up views by id.
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleRes(R.string.activity_my_evaluate);
        initView();
    }

    /**
     * Holds the caller's list by reference, not a copy, so changes made through judgements change
     * what it shows.
     */
    public class EvaluateAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> items;

        public EvaluateAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Appends to the shared list in place and returns this so calls can be chained.
         */
        public EvaluateAdapter addItems(List<JSONObject> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
            return this;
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
            ViewHolder2 holder2;
            // A recycled row already carries its holder in its tag; a new row is inflated and
            // tagged once, so findViewById runs only once per row view.
            if (convertView != null) {
                holder2 = (ViewHolder2) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_my_evaluate, null);
                holder2 = new ViewHolder2();

                holder2.timeText = (TextView) convertView.findViewById(R.id.evaluate_tv_time);
                holder2.orderTypeText = (TextView) convertView.findViewById(R.id.evaluate_tv_order_type);
                holder2.usernameText = (TextView) convertView.findViewById(R.id.evaluate_tv_username);
                holder2.contentText = (TextView) convertView.findViewById(R.id.evaluate_tv_evaluate);

                holder2.professionalBar = (MaterialRatingBar) convertView.findViewById(R.id.evaluate_rb_professional);
                holder2.responseBar = (MaterialRatingBar) convertView.findViewById(R.id.evaluate_rb_response);
                holder2.serviceBar = (MaterialRatingBar) convertView.findViewById(R.id.evaluate_rb_service);

                convertView.setTag(holder2);
            }
            bindView(position, holder2);
            return convertView;
        }

        private void bindView(int position, ViewHolder2 holder2) {
            try {
                // Any missing key throws JSONException, which is printed; views not yet set for
                // that row keep whatever a recycled view showed before.
                JSONObject obj = items.get(position);
                String ctString = obj.getString("ct");
                holder2.timeText.setText(DateUtils.formatDateTimeString(ctString));
                holder2.orderTypeText.setText(obj.getString("serviceitemname"));

                // The reviewer's name is nested under "userinfo" rather than at the top level.
                JSONObject judgementuser = obj.getJSONObject("userinfo");
                holder2.usernameText.setText(judgementuser.getString("username"));

                holder2.contentText.setText(obj.getString("content"));
                // The three ratings come as strings and are parsed to floats, e.g. "4.5" gives a
                // rating of 4.5.
                float pro = Float.parseFloat(obj.getString("prodegree"));
                float res = Float.parseFloat(obj.getString("responsespeed"));
                float ser = Float.parseFloat(obj.getString("attitude"));

                holder2.professionalBar.setRating(pro);
                holder2.responseBar.setRating(res);
                holder2.serviceBar.setRating(ser);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Caches the four text views and three rating bars of one inflated row.
         */
        class ViewHolder2 {
            TextView timeText;
            TextView orderTypeText;
            TextView usernameText;
            TextView contentText;

            MaterialRatingBar professionalBar;
            MaterialRatingBar responseBar;
            MaterialRatingBar serviceBar;

        }
    }


}
