/*
 * Searches orders by keyword and shows the results in a paged list. A search submitted from the
 * keyboard loads page one with loadType 1 and registers the pull callbacks. After that, the
 * refresh callback reloads page one with loadType 2 and the load-more callback appends the next
 * page with loadType 3. requestOrders shares pageNum with these callbacks and steps it back when a
 * load-more has no keyword or fails. Tapping a row opens the detail screen for a result, and
 * onActivityResult patches that row's status text and buttons in place and stores the returned
 * order in the list.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.OrderAdapter;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.KeyboardUtils;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.login.SplashActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;
import com.scwang.smartrefresh.layout.h.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找律师订单Activity
 */
public class lawyerOrderSearchActivity extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    /**
     * The Activity itself, kept in a field so the anonymous callbacks can use it for toasts,
     * requests and adapters.
     */
    private Context context = this;

    private EditText searchEdit;
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Backing list of the adapter. loadType 1 replaces it with a new list and a new adapter.
     * loadType 2 clears and refills this same object so the adapter holding it sees the change.
     * loadType 3 appends to it.
     */
    private List<JSONObject> orders = new ArrayList<>();
    private OrderAdapter orderAdapter = null;

    private static final int REQUEST_CODE_DETAIL = 1;
    /**
     * Row index last tapped in onItemClick; onActivityResult uses it both to find the row's view
     * and to replace the entry in orders.
     */
    private int currentPosition;
    /**
     * Page to request next: reset to 1 on each search and refresh, raised before a load-more, and
     * lowered again if that load-more fails, so a retry asks for the same page (on page 2, load
     * more sets 3, an error sets it back to 2).
     */
    private int pageNum = 1;
    /**
     * Taken from the "order_from" extra; it is passed as the request target of every search and to
     * each OrderAdapter that is created.
     */
    private String orderFrom;

    //处理刷新加载
    private void setupRefresh() {
        // The refresh callback always restarts at page 1 and uses loadType 2, so the list is
        // refilled in place rather than rebuilt.
        refreshLayout.b0(new d_2() {
            @Override
            public void j(RefreshLayout refreshLayout) {
                pageNum = 1;
                requestOrders(2, pageNum);
            }
        });
        // The load-more callback raises pageNum before requesting; requestOrders undoes the raise
        // on an empty keyword or an error.
        refreshLayout.n(new b_2() {
            @Override
            public void k(RefreshLayout refreshLayout) {
                pageNum++;
                requestOrders(3, pageNum);
            }
        });
    }

    /**
     * loadType 1 is a new search, 2 a refresh and 3 a load-more; pn is the page number sent, and
     * the success handler branches on loadType.
     */
    private void requestOrders(final int loadType, int pn) {
        // The keyword is read at the time of each request, so a refresh or load-more uses whatever
        // the box holds now, not necessarily the first search term.
        final String keyword = searchEdit.getText().toString();
        // An empty keyword stops before any request; for loadType 2 or 3 the refresh layout is
        // still notified, and a load-more also gives back its page increment.
        if (keyword.equals("")) {
            ToastUtils.showToast(context, "请输入搜索关键字");
            if (loadType == 2) {
                refreshLayout.t(0);
            } else if (loadType == 3) {
                refreshLayout.r(0);
                pageNum--;
            }
            return;
        }

        // Request body: the trimmed keyword, the page number and a fixed page size of 20.
        Map<String, Object> params = new HashMap<>();
        params.put("search", keyword.trim());
        params.put("pageNum", pn);
        params.put("pageSize", 20);
        ImageRequestHelper.postRequestWithDialog(context, orderFrom, params, false, new JsonResultCallback() {

            @Override
            public void onError(String error) {
                // A failed first search changes nothing. A failed refresh or load-more notifies
                // the refresh layout, and a load-more also steps pageNum back.
                if (loadType == 2) {
                    refreshLayout.t(0);
                } else if (loadType == 3) {
                    refreshLayout.r(0);
                    pageNum--;
                }
            }

            @Override
            public void onSuccessJson(JSONObject companyJson) {
                List<JSONObject> loadedList = null;
                try {
                    loadedList = ItemParser.getOrderItems(companyJson);
                    // Total number of matching orders reported by the server; it is compared with
                    // the rows loaded to decide whether more pages exist.
                    int size = ItemParser.getTotalCount(companyJson);

                    // For a new search, the loaded page gets a fresh adapter, and more pages are
                    // offered only when the total exceeds this page: total 45 with 20 rows loaded
                    // turns load-more on, total 12 with 12 rows leaves it off.
                    if (loadType == 1) {
                        refreshLayout.e(false);
                        if (loadedList.size() == 0) {
                            ToastUtils.showToast(context, "未搜索到相关订单");
                        } else if (size > loadedList.size()) {
                            refreshLayout.e(true);
                        }
                        orders = loadedList;
                        orderAdapter = new OrderAdapter(context, orders, orderFrom);

                        listView.setAdapter(orderAdapter);
                    } else if (loadType == 2) {
                        // clear and addAll keep the list object the adapter already holds, so
                        // notifyDataSetChanged is enough; an adapter is built here only if no
                        // search has created one.
                        orders.clear();
                        orders.addAll(loadedList);
                        if (orderAdapter == null) {
                            orderAdapter = new OrderAdapter(context, orders, orderFrom);
                            listView.setAdapter(orderAdapter);
                        }
                        orderAdapter.notifyDataSetChanged();
                        refreshLayout.t(0);
                        // Same rule as a new search: load-more stays on only while the total
                        // exceeds the rows of page 1.
                        refreshLayout.e(size > loadedList.size());
                    } else if (loadType == 3) {
                        orders.addAll(loadedList);
                        orderAdapter.notifyDataSetChanged();
                        refreshLayout.r(0);
                        // getCount covers every row shown so far; with a total of 45 and pages of
                        // 20, 20 and 5 it reaches 45, so load-more is turned off with a toast.
                        if (orderAdapter.getCount() >= size) {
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

    /**
     * 初始化
     */
    @Override
    protected void initLayout() {
        // Hides the base title bar, because this layout brings its own back button and search box.
        setTitleBarVisible(false);
        setContentView(R.layout.lb_ac_home_my_order_search);

        LinearLayout titlebar_ll_back = findViewById(R.id.titlebar_ll_back);
        titlebar_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back also hides the keyboard, which was opened when the screen started.
                onBackPressed();
                KeyboardUtils.hideKeyboard(lawyerOrderSearchActivity.this);
            }
        });

        // Every search is sent to this value, so the caller has to supply the "order_from" extra.
        orderFrom = getIntent().getStringExtra("order_from");
        searchEdit = findViewById(R.id.titlebar_et_search);
        // Focus and keyboard go to the search box at once so the user can type immediately.
        searchEdit.requestFocus();
        KeyboardUtils.showKeyboard(this, searchEdit);

        refreshLayout = findViewById(R.id.findlawyer_srl_Layout);
        refreshLayout.e(false);//是否加载更多
        refreshLayout.E(false);
        listView = findViewById(R.id.findlawyer_lv_content);
        // Tapping a row opens the detail screen; the keyboard's search action starts the first
        // search, and the pull callbacks are only registered then.
        listView.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener(this);
    }


    @Override
    protected void startHomeActivity() {
        // Opens SplashActivity with no transition animation and closes this screen.
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * 处理结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DETAIL:
                if (resultCode == RESULT_OK) {
                    // Only the row's on-screen view is patched. Its child index is the tapped
                    // position minus the first visible position: tapped 12 with 8 first visible
                    // gives child 4. A negative offset means the row scrolled out above and is
                    // skipped.
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    if (currentPosition - firstVisiblePosition >= 0) {
                        View view = listView.getChildAt(currentPosition - firstVisiblePosition);
                        TextView tv_state = view.findViewById(R.id.order_tv_current_state);
                        TextView btn_left = view.findViewById(R.id.order_tv_leftbtn);
                        TextView btn_right = view.findViewById(R.id.order_tv_rightbtn);
                        try {
                            // The detail screen returns the updated order as JSON text under
                            // "myOrderDetail"; its "status" picks the buttons and its "statusname"
                            // fills the state label.
                            String msg = data.getStringExtra("myOrderDetail");
                            JSONObject newOrder = new JSONObject(msg);

                            String order_state = newOrder.getString("status");
                            tv_state.setText(newOrder.getString("statusname"));
                            // Statuses -1, 2 and 40 hide both buttons, 1 shows two buttons, and
                            // the other listed statuses show only the right button with its own
                            // label; any unlisted status leaves the buttons as they were.
                            if (order_state.equals("-1")) {
                                btn_left.setVisibility(View.GONE);
                                btn_right.setVisibility(View.GONE);
                            } else if (order_state.equals("1")) {
                                btn_left.setText("拒绝");
                                btn_left.setVisibility(View.VISIBLE);
                                btn_right.setText("同意");
                                btn_right.setVisibility(View.VISIBLE);
                            } else if (order_state.equals("2")) {
                                btn_left.setVisibility(View.GONE);
                                btn_right.setVisibility(View.GONE);
                            } else if (order_state.equals("10")) {
                                btn_left.setVisibility(View.GONE);
                                btn_right.setText("开始服务");
                                btn_right.setVisibility(View.VISIBLE);
                            } else if (order_state.equals("20") || order_state.equals("50")) {
                                btn_left.setVisibility(View.GONE);
                                btn_right.setText("继续服务");
                                btn_right.setVisibility(View.VISIBLE);
                            } else if (order_state.equals("25")) {
                                btn_left.setVisibility(View.GONE);
                                btn_right.setText("结束申请");
                                btn_right.setVisibility(View.VISIBLE);
                            } else if (order_state.equals("30")) {
                                btn_left.setVisibility(View.GONE);
                                btn_right.setText("查看记录");
                                btn_right.setVisibility(View.VISIBLE);
                            } else if (order_state.equals("40")) {
                                btn_left.setVisibility(View.GONE);
                                btn_right.setVisibility(View.GONE);
                            }
                            // Storing the returned order keeps the row right when the adapter
                            // redraws it later.
                            orders.set(currentPosition, newOrder);
                            orderAdapter.setItems(orders);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    public void onClickClear(View v) {
        // Only empties the search box; the current results and pageNum stay as they are.
        searchEdit.setText("");
    }

    /**
     * 初始化输入法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pan mode moves the window instead of resizing it when the keyboard opens; it is set
        // before super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    //执行搜索
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a new search at page 1, while returning true
        // consumes every editor action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageNum = 1;
            requestOrders(1, pageNum);
            setupRefresh();
        }
        return true;
    }

    /**
     * ListView的Item事件侦听
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        currentPosition = position;
        try {
            Intent intent = new Intent(context, LawyerOrderDetailActivity.class);
            // The order's advice_no identifies it to the detail screen; the position is kept in
            // currentPosition for the result.
            intent.putExtra("advice_no", orders.get(position).getString("advice_no"));
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
