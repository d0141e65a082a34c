/*
 * Lists balance log entries a page at a time for one of two tabs, chosen by the balance_detail
 * argument and sent as type. Each response carries a userbalancelogList array and a userList
 * object keyed by each row's fromuid value. loadPage attaches the matching user to every row as
 * userinfo before the rows reach the list. The fragment's items list is given to
 * BalanceDetailAdapter, which binds each row's avatar, title, time and signed amount. page counts
 * the pages requested: a pull raises it and a failed load more lowers it back.
 */
package cn.dorredor.lawyer.ui.lawyer.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.NullMsgAdapter;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends Fragment {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Number of the last page requested, starting at 1. The first load in initViews uses this
     * initial value.
     */
    private int page = 1;
    private int totalCount;
    /**
     * All rows loaded so far. The adapter keeps this same list reference, so appending here and
     * then calling notifyDataSetChanged shows the new rows.
     */
    private List<JSONObject> items = new ArrayList<>();
    private int payType; //网络请求类型
    /**
     * Stays null when the first page is empty, because NullMsgAdapter is set on the list instead.
     */
    private BalanceDetailAdapter adapter;

    private void initViews(View view) {
        listView = view.findViewById(R.id.listview_lv_content);
        refreshLayout = view.findViewById(R.id.listview_srl_Layout);
        refreshLayout.E(false);
        refreshLayout.e(false);

        refreshLayout.n(new b_2() {
            //上拉加载
            @Override
            public void k(RefreshLayout refreshLayout) {
                // The page is raised before the request goes out, so that loadPage asks for the
                // next page.
                page = page + 1;
                loadPage(3, page);
            }
        });

        // 加载数据

        loadPage(1, page);


    }


    //获取fragment实例
    public static PaymentFragment newInstance(int balance_detail) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        // onCreateView reads balance_detail back and maps it to payType.
        bundle.putInt("balance_detail", balance_detail);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * requestType 1 is the first load and 3 is a load more; the callback does nothing for any
     * other value. The request tag is always userBalanceLog.
     */
    private void loadPage(final int requestType, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", 20);
        params.put("type", payType);

        ImageRequestHelper.postRequestWithDialog(
                getActivity(),
                "userBalanceLog",
                params,
                true,
                new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject response) {
                        try {
                            // If "total" is missing, as in a failure reply, the outer catch
                            // drops the whole response; a load more is ended and page stepped back.
                            int totalCount = response.getInt("total");
                            List<JSONObject> pageItems = new ArrayList<>();

                            // A row that cannot be read ends the loop, but the rows joined so far
                            // are kept. For example, a failure on the sixth row keeps five rows,
                            // and total is still used.
                            try {
                                // Both the array and the user map must be present. If either is
                                // missing, the loop never runs and pageItems stays empty.
                                JSONArray list = response.getJSONArray("userbalancelogList");
                                JSONObject userObject = response.getJSONObject("userList");
                                int count = list.length();

                                for (int i = 0; i < count; i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    // "fromuid" is used as the key into the "userList" object. A row
                                    // without a matching entry gets an empty "userinfo".
                                    String openid = item.getString("fromuid");
                                    JSONObject userInfo = userObject.optJSONObject(openid);
                                    // putOpt adds userinfo to the parsed row in place and returns
                                    // that row, so the enriched object is the one added to
                                    // pageItems.
                                    pageItems.add(item.putOpt("userinfo", userInfo != null ? userInfo : new JSONObject()));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // When the first page is empty, NullMsgAdapter with the no-records
                            // message is set and no BalanceDetailAdapter is built. Otherwise
                            // e(true) is called only when the total is larger than the first page,
                            // for example 30 > 20.
                            if (requestType == 1) {
                                if (pageItems.size() == 0) {
                                    listView.setAdapter(new NullMsgAdapter(getActivity(), "暂无收支记录"));
                                } else {
                                    if (totalCount > pageItems.size()) {
                                        refreshLayout.e(true);
                                    }
                                    items.addAll(pageItems);
                                    adapter = new BalanceDetailAdapter(getActivity(), items);
                                    listView.setAdapter(adapter);
                                }

                            } else if (requestType == 3) {
                                // 加载
                                items.addAll(pageItems);
                                adapter.notifyDataSetChanged();
                                refreshLayout.r(0);
                                // Worked example with a total of 30: page 1 shows 20 rows. Page 2
                                // brings the count to 30, which reaches the total, so the no-more
                                // toast shows and e(false) is called.
                                if (adapter.getCount() >= totalCount) {
                                    ToastUtils.showToast(getActivity(), "没有更多了");
                                    refreshLayout.e(false);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(e.getMessage());
                        }
                    }

                    // A failed load more ends the loading state and steps page back.
                    @Override
                    public void onError(String msg) {
                        if (requestType == 3) {
                            PaymentFragment.this.page = PaymentFragment.this.page - 1;
                            refreshLayout.r(0);
                        }
                    }
                }
        );
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_ac_refresh_listview, container, false);

        Bundle args = getArguments();
        // Maps the tab to the type sent to the server: 0 gives 1, 1 gives 0, and any other value
        // keeps the default 0.
        int cashPage = args.getInt("balance_detail");
        if (cashPage == 0) {
            payType = 1;
        } else if(cashPage == 1){
            payType = 0;
        }

        initViews(view);
        return view;
    }

    /**
     * Renders rows from the list it is given. It stores that reference, so rows the fragment
     * appends show after notifyDataSetChanged.
     */
    public class BalanceDetailAdapter extends BaseAdapter {

        private List<JSONObject> mList;
        private Context mContext;

        public BalanceDetailAdapter(Context context, List<JSONObject> list) {
            mContext = context;
            mList = list;
        }


        /**
         * Fills a BalanceViewHolder with the balance and profit_amount strings, each formatted by
         * AmountFormatter.formatCentsString. A missing key is logged and binding stops at that
         * field.
         */
        private void bindBalance(int position, BalanceViewHolder holder) {
            try {
                JSONObject data = mList.get(position);
                holder.balance.setText(AmountFormatter.formatCentsString(data.getString("balance")));
                holder.profitAmount.setText(AmountFormatter.formatCentsString(data.getString("profit_amount")));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        private void bindItem(int position, DetailViewHolder holder) {
            try {
                JSONObject data = mList.get(position);

                // Rows built by loadPage always carry userinfo, possibly empty. optString
                // therefore passes an empty string as the avatar when no user matched.
                JSONObject userInfo = data.getJSONObject("userinfo");
                ImageRequestHelper.loadCircleImage(holder.avatar, userInfo.optString("avatarobject"));
                holder.title.setText(data.getString("title"));
                holder.time.setText(DateUtils.formatDateTimeString(data.getString("ct")));
                int fromuid = data.getInt("fromuid");
                int type = data.getInt("type");
                // Type 1, type 3, and type 2 with a nonzero fromuid show the amount without a sign
                // in the first color. Every other case, such as type 2 with fromuid 0, gets a
                // leading "+" in the second color.
                if (type == 1 || (type == 2 && fromuid != 0) || type == 3) {
                    holder.amount.setText(AmountFormatter.formatCentsString(data.getString("amount")));
                    holder.amount.setTextColor(Color.parseColor("#3BD149"));
                } else {
                    holder.amount.setText("+" + AmountFormatter.formatCentsString(data.getString("amount")));
                    holder.amount.setTextColor(Color.parseColor("#FF5C30"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends to the shared list and refreshes in one call, and returns the adapter so calls
         * can be chained.
         */
        public BalanceDetailAdapter addItems(List<JSONObject> items) {
            mList.addAll(items);
            notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DetailViewHolder holder;

            // A reused row keeps its DetailViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView != null) {
                holder = (DetailViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lb_it_my_balance_detail_order, null);
                holder = new DetailViewHolder();
                holder.avatar = convertView.findViewById(R.id.order_iv_portrait);
                holder.title = convertView.findViewById(R.id.order_tv_name);
                holder.time = convertView.findViewById(R.id.order_tv_time);
                holder.amount = convertView.findViewById(R.id.order_tv_price);
                convertView.setTag(holder);
            }
            bindItem(position, holder);

            return convertView;
        }

        /**
         * Holds the two text views that bindBalance fills.
         */
        class BalanceViewHolder {

            TextView balance;
            TextView profitAmount;
        }


        class DetailViewHolder {

            ImageView avatar;
            TextView title;
            TextView time;
            TextView amount;
        }

    }

}
