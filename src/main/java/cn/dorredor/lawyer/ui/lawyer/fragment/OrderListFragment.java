/*
 * Shows one paged list of orders and lets the user open an order, then shows its new state on
 * return. The request tag and pay type come from the arguments set by newInstance. onCreateView
 * reads those arguments, then initViews wires the list and the pull-up listener and starts the
 * first load. loadPage posts pageNum, a page size of 20 and type, and its callback adds, replaces
 * or appends rows in orders according to mode. orders is the list handed to OrderAdapter and
 * changed in place before each notifyDataSetChanged. selectedPosition carries the clicked row from
 * onItemClick to onActivityResult.
 */
package cn.dorredor.lawyer.ui.lawyer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.OrderAdapter;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.lawyer.home.LawyerOrderDetailActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Number of the last page requested. It starts at 1, and initViews sets it back to 1 before
     * the first load.
     */
    private int page = 1;
    private int totalCount;
    private int payType;
    private Context context;
    /**
     * Rows in display order. The first load appends to it, a refresh replaces its contents, a load
     * more appends to it, and onActivityResult overwrites one entry.
     */
    private List<JSONObject> orders = new ArrayList<>();
    /**
     * Subtracted from the adapter's row count before that count is compared with the server total
     * in the load-more branch.
     */
    private int initialCount;
    /**
     * Row index of the last click. It is kept until the detail activity returns, so
     * onActivityResult knows which row to update.
     */
    private int selectedPosition;
    private String requestCode; // 请求标记
    /**
     * Null until a mode 1 response succeeds. Modes 2 and 3 call notifyDataSetChanged on it, so
     * they depend on that first load having run.
     */
    private OrderAdapter adapter = null;


    private void initViews(View view) {
        listView = view.findViewById(R.id.listview_lv_content);
        refreshLayout = view.findViewById(R.id.listview_srl_Layout);
        refreshLayout.E(false);
        refreshLayout.e(false);
        // Row clicks go to this fragment's onItemClick.
        listView.setOnItemClickListener(this);

        // k raises page before it sends the request; onError lowers it again when load-more fails.
        refreshLayout.n(new b_2() {
            //上拉加载
            @Override
            public void k(RefreshLayout refreshLayout) {
                page = page + 1;
                loadPage(3, page);
            }
        });

        // 加载数据
        context = getActivity();
        // context is set just above, before any request, because the callback's toasts use it.
        // Clearing page and orders means a new view always starts again from page 1 with an empty
        // list.
        page = 1;
        orders.clear();
        loadPage(1, page);
    }


    /**
     * 获取fragment实例对象
     *
     * @return fragment实例
     */
    public static OrderListFragment newInstance(String requestParamName, int payType) {
        // The keys order_pay_type and code must match the keys onCreateView reads back.
        OrderListFragment fragment = new OrderListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("order_pay_type", payType);
        bundle.putString("code", requestParamName);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * @param mode 加载方式：1首次加载 2刷新 3加载更多
     * @param page 页码
     */
    private void loadPage(final int mode, int page) {
        // mode 1 is the first load, 2 a refresh and 3 a load more. The same requestCode tags the
        // request here and is also passed to OrderAdapter.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", 20);
        params.put("type", payType);

        ImageRequestHelper.postRequestWithDialog(
                getActivity(),
                requestCode,
                params,
                false,
                new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject response) {
                        try {
                            // If either parse fails, control jumps to the catch and the whole
                            // response is dropped without touching orders; a load-more is finished.
                            List<JSONObject> items = ItemParser.getOrderItems(response); //json数组
                            int totalCount = ItemParser.getTotalCount(response);   //total条数

                            // On the first load the page is appended, and an empty result shows
                            // the no-orders toast. e(true) is called only when the server total is
                            // larger than this page, for example 45 > 20.
                            if (mode == 1) {
                                // 加载
                                orders.addAll(items);
                                if (orders.size() == 0) {
                                    ToastUtils.showToast(context, "暂无订单");
                                } else if (totalCount > items.size()) {
                                    refreshLayout.e(true);
                                }
                                // The adapter is built over orders at this point, so the later
                                // modes only need notifyDataSetChanged.
                                adapter = new OrderAdapter(getContext(), orders, requestCode);
                                listView.setAdapter(adapter);
                            } else if (mode == 2) {
                                // 下拉刷新
                                orders.clear();
                                orders.addAll(items);
                                // A refresh clears and refills the same list object, so the
                                // adapter built in mode 1 sees the new rows.
                                adapter.notifyDataSetChanged();
                                refreshLayout.t(0);
                            } else if (mode == 3) {
                                // 加载
                                orders.addAll(items);
                                adapter.notifyDataSetChanged();
                                refreshLayout.r(0);
                                // Worked example with a total of 45 and 20 rows per page: page 2
                                // brings the count to 40, which is below 45, so paging goes on.
                                // Page 3 brings it to 45, which shows the no-more toast and calls
                                // e(false).
                                if (adapter.getCount() - initialCount >= totalCount) {
                                    ToastUtils.showToast(context, "没有更多了");
                                    refreshLayout.e(false);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mode == 3) {
                                refreshLayout.r(0);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed refresh leaves the rows as they were. A failed load more moves
                        // page back so the next pull asks for the same page number again.
                        if (mode == 2) {
                            refreshLayout.t(0);
                        } else if (mode == 3) {
                            OrderListFragment.this.page--;
                            refreshLayout.r(0);
                        }
                    }
                }
        );
    }


    /**
     * 更新单项状态
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches startActivityForResult in onItemClick. Any other request code,
        // and any result that is not RESULT_OK, is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The clicked row's child index among the visible rows is selectedPosition minus the
            // first visible position, for example 12 - 9 = 3. A row above the viewport gives a
            // negative index and is skipped.
            int first = listView.getFirstVisiblePosition();

            //  找到选中的项
            if (selectedPosition - first >= 0) {
                View childAt = listView.getChildAt(selectedPosition - first);
                // The visible row's views are edited directly, so the new state shows without the
                // adapter rebinding the row.
                TextView currentOrderStateTextView = childAt.findViewById(R.id.order_tv_current_state);
                TextView leftButton = childAt.findViewById(R.id.order_tv_leftbtn);
                TextView rightButton = childAt.findViewById(R.id.order_tv_rightbtn);

                try {
                    // 获取传回来的数据
                    String detailString = data.getStringExtra("myOrderDetail");
                    // The detail activity returns the whole order as JSON text under
                    // myOrderDetail. A missing status or statusname throws, and the whole update,
                    // list entry included, is skipped.
                    JSONObject currentOrderDetail = new JSONObject(detailString);
                    String status = currentOrderDetail.getString("status");

                    // 更新订单状态
                    currentOrderStateTextView.setText(currentOrderDetail.getString("statusname"));
                    // status decides which buttons show and what they say. -1, 2 and 40 hide both
                    // buttons, and 1 shows both. 10, 20, 25, 30 and 50 show only the right button
                    // with a label for that status. Any other value leaves both buttons as they
                    // were, although the status text has already changed.
                    if (status.equals("-1")) {
                        leftButton.setVisibility(View.GONE);
                        rightButton.setVisibility(View.GONE);

                    } else if (status.equals("1")) {
                        leftButton.setText("拒绝");
                        leftButton.setVisibility(View.VISIBLE);
                        rightButton.setText("同意");
                        rightButton.setVisibility(View.VISIBLE);

                    } else if (status.equals("2")) {
                        leftButton.setVisibility(View.GONE);
                        rightButton.setVisibility(View.GONE);

                    } else if (status.equals("10")) {
                        leftButton.setVisibility(View.GONE);
                        rightButton.setText("开始服务");
                        rightButton.setVisibility(View.VISIBLE);

                    } else if (status.equals("20") || status.equals("50")) {
                        leftButton.setVisibility(View.GONE);
                        rightButton.setText("继续服务");
                        rightButton.setVisibility(View.VISIBLE);

                    } else if (status.equals("25")) {
                        leftButton.setVisibility(View.GONE);
                        rightButton.setText("结束申请");
                        rightButton.setVisibility(View.VISIBLE);

                    } else if (status.equals("30")) {
                        leftButton.setVisibility(View.GONE);
                        rightButton.setText("查看记录");
                        rightButton.setVisibility(View.VISIBLE);

                    } else if (status.equals("40")) {
                        leftButton.setVisibility(View.GONE);
                        rightButton.setVisibility(View.GONE);
                    }

                    // The returned order replaces the clicked entry, so later rebinding and clicks
                    // use the new data. The list is then passed back to the adapter.
                    orders.set(selectedPosition, currentOrderDetail);
                    adapter.setItems(orders);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_ac_refresh_listview, container, false);

        // The arguments must be read before initViews, because initViews starts loadPage, which
        // sends payType and requestCode.
        Bundle arguments = getArguments();
        payType = arguments.getInt("order_pay_type");
        requestCode = arguments.getString("code");

        initViews(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //记录点击的位置
        this.selectedPosition = position;
        try {
            //跳转页面
            Intent intent = new Intent(getActivity(), LawyerOrderDetailActivity.class);
            // Only the clicked row's advice_no is passed to the detail page. A row without
            // advice_no throws, the exception is logged and nothing opens.
            intent.putExtra("advice_no", orders.get(position).getString("advice_no"));
            startActivityForResult(intent, 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
