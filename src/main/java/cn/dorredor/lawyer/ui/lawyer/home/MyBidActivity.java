/*
 * Shows the logged-in lawyer's bids as a paged list of JSON rows and keeps a row in sync after its
 * detail screen returns. initLayout wires the list and the two refresh-layout callbacks, and a
 * delayed task runs the first load. loadBids fetches pages of 20 from getLawyerBidList and, by its
 * type code (1 first load, 2 refresh, 3 load more), either replaces bidList or extends it.
 * onItemClick records clickedPosition and opens the detail screen for a result, and
 * onActivityResult uses that position to patch both the visible row view and bidList.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.ConsultBidAdapter;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;
import com.scwang.smartrefresh.layout.h.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我抢到的列表页
 *
 */
public class MyBidActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Created only in the type-1 branch of loadBids, but the refresh, load-more and result paths
     * call it directly, so they depend on the first load having succeeded.
     */
    private ConsultBidAdapter adapter = null;
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Rows behind the adapter; a type-1 load swaps in the parsed list, while refresh and load more
     * edit this list in place so the adapter built on it sees the changes.
     */
    private List<JSONObject> bidList = new ArrayList<>();
    private Context context = this;
    /**
     * Page last requested; the callbacks in loadBids change it through MyBidActivity.this because
     * the method's parameter of the same name hides it.
     */
    private int pageNum = 1; //当前请求页数
    private static final int REQUEST_CODE = 1;
    /**
     * Row opened by onItemClick, read later by onActivityResult to find which view and which list
     * entry to update.
     */
    private int clickedPosition;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_home_my);
        this.setTitleRes(R.string.activity_home_my_bid);

        refreshLayout = findViewById(R.id.findlawyer_srl_Layout);
        listView = findViewById(R.id.findlawyer_lv_content);
        listView.setOnItemClickListener(this);
        setupRefresh();
    }

    private void setupRefresh() {
        refreshLayout.E(false);
        refreshLayout.e(false);
        refreshLayout.b0(new d_2() { //刷新
            @Override
            public void j(RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1 and replaces the whole list.
                pageNum = 1;
                loadBids(2, pageNum);
            }
        });
        refreshLayout.n(new b_2() { //加载
            @Override
            public void k(RefreshLayout refreshLayout) {
                // Advanced before the request; onError undoes it, so a failed page 3 leaves
                // pageNum at 2 and the next pull asks for page 3 again.
                pageNum++;
                loadBids(3, pageNum);
            }
        });

        // Runs the first load (type 1) on the main thread 10 ms later, after initLayout has
        // returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBids(1, pageNum);
            }
        }, 10L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) { //表明用户选择了抢
                // Child views exist only for visible rows, so the list position is shifted to a
                // child index: position 12 with row 10 at the top is child 2.
                int first = listView.getFirstVisiblePosition();

                View itemView = null;
                if (clickedPosition - first >= 0) {
                    itemView = listView.getChildAt(clickedPosition - first);
                } else {
                    // A negative offset means the row has scrolled above the top; the method
                    // returns without updating anything, not even bidList.
                    return;
                }
                TextView tvBidNumber = itemView.findViewById(R.id.bid_tv_number); //抢标人数
                TextView tvBidReply = itemView.findViewById(R.id.bid_tv_reply); //回复内容
                try {
                    String myBidInfo = data.getStringExtra("myBidInfo");
                    JSONObject jsonobject = new JSONObject(myBidInfo);
                    // The returned JSON is the refreshed bid; its bid_count is shown followed by
                    // the home_bid string.
                    tvBidNumber.setText(jsonobject.getString("bid_count") + context.getResources().getString(R.string.home_bid));
                    JSONArray itemArray = jsonobject.getJSONObject("schemes").getJSONArray("schemesList");

                    int length = itemArray.length();
                    // The first scheme whose uid equals AppPaths.getLoginUid() supplies the
                    // reply. If none matches, the reply text and reply_content are left untouched.
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = itemArray.getJSONObject(i);
                        String uid = jsonObject.getString("uid");
                        String userId = AppPaths.getLoginUid();
                        if (userId.equals(uid)) {
                            tvBidReply.setText(jsonObject.getString("content"));
                            //jsonobject里面新添加一个字段 reply_content
                            jsonobject.putOpt("reply_content", jsonObject.getString("content"));
                            break;
                        }
                    }
                    // Replacing the entry keeps bidList matching the patched row, so a later
                    // rebind or click sees the new data including reply_content.
                    bidList.set(clickedPosition, jsonobject);//在结合对象中把当前位置修改
                    adapter.setItems(bidList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * type selects how the page is merged: 1 first load, 2 refresh, 3 load more. The request
     * always asks for 20 rows, and the pageNum argument is the page to fetch.
     */
    private void loadBids(final int type, int pageNum) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("pageNum", pageNum);
        bodyMap.put("pageSize", 20);

        ImageRequestHelper.postRequestSilently(context, "getLawyerBidList", bodyMap, false, new JsonResultCallback() {
            @Override
            public void onError(String msg) {
                if (type == 2) {//刷新
                    refreshLayout.t(0);
                } else if (type == 3) {//加载
                    MyBidActivity.this.pageNum--;
                    refreshLayout.r(0);
                }
            }

            @Override
            public void onSuccessJson(JSONObject result) {
                try {
                    // A JSONException from parsing is only logged, leaving the list and the
                    // refresh layout as they were.
                    List<JSONObject> bidList1 = ItemParser.getUserItems(result, "bidList");
                    int totalCount = ItemParser.getTotalCount(result);
                    // First load: the parsed list becomes bidList and a new adapter is built on
                    // it; with 45 in total and 20 rows returned, e is called with true.
                    if (type == 1) {// type == 1
                        bidList = bidList1;
                        if (bidList.size() == 0) {
                            ToastUtils.showToast(context, "您暂未竞标");
                        } else if (totalCount > bidList.size()) {
                            refreshLayout.e(true);
                        }

                        adapter = new ConsultBidAdapter(context, bidList);
                        listView.setAdapter(adapter);
                    } else if (type == 2) {//刷新
                        // Cleared and refilled rather than reassigned, because the adapter holds
                        // this same list object.
                        bidList.clear();
                        bidList.addAll(bidList1);
                        adapter.notifyDataSetChanged();
                        refreshLayout.t(0);
                        refreshLayout.e(totalCount > bidList.size());
                    } else if (type == 3) {//加载
                        bidList.addAll(bidList1);
                        adapter.notifyDataSetChanged();
                        refreshLayout.r(0);
                        // Compares rows held with the server total: with 45 in total, pages 1 and
                        // 2 give 40 and page 3 brings it to 45, which shows the no-more toast and
                        // calls e(false).
                        if (adapter.getCount() >= totalCount) {
                            ToastUtils.showToast(context, "没有更多了");
                            refreshLayout.e(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept for onActivityResult; the ListView position is used directly as the bidList index.
        clickedPosition = position;
        JSONObject jsonObject = bidList.get(position);
        Intent intent = new Intent(context, ConsultBidDescribeActivity.class);
        intent.putExtra("bid_jsonobject_item", jsonObject.toString());
        // bid_from is sent as bid_my, and request code 1 routes the answer back to the check in
        // onActivityResult.
        intent.putExtra("bid_from", "bid_my");
        startActivityForResult(intent, REQUEST_CODE);
    }

}
