/*
 * Shows balance details as two tabs backed by PaymentFragment instances 0 and 1, titled not yet
 * received and received. initLayout binds the TabLayout and ViewPager, and initTabs wires them
 * through TitleFragmentPagerAdapter. It also picks the starting tab from the "balance_detail"
 * extra and then reshapes the tab views by reflection after layout. The nested BalanceAdapter
 * renders a list of JSON objects: the first row shows balance and total profit, and every later
 * row shows one order.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.fragment.PaymentFragment;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户详情
 */
public class BalanceDetailActivity extends BaseActivity {

    private Context context = this;
    private int pageNo = 1;
    private int pageTotal;
    private Handler handler = new Handler();
    private List<JSONObject> items = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout = null;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private BalanceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_tab_layout);
        setTitleRes(R.string.activity_my_balance_detail);
        tabLayout = (TabLayout) findViewById(R.id.layout_tl_tab);
        viewPager = (ViewPager) findViewById(R.id.layout_vp_content);

        initTabs();
    }

    private void initTabs() {
        List<Fragment> fragments = new ArrayList<>();
        // Each fragment's index argument equals its tab position, so titles[0] labels fragment 0
        // and titles[1] labels fragment 1.
        fragments.add(PaymentFragment.newInstance(0));
        fragments.add(PaymentFragment.newInstance(1));
        String[] titles = new String[]{"未到账", "已到账"};

        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to come
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // Only the value 1 switches to the second tab. A value of 0, a missing extra or any other
        // number stays on the first.
        int extraFrom = getIntent().getIntExtra("balance_detail", 0);
        if (extraFrom == 1) {
            viewPager.setCurrentItem(1);
        }

        // 通过反射调整每个 tab 的宽度和左右间距
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads TabLayout's private tab container by field name. If no such field
                    // exists or it is not a LinearLayout, the exception is caught and ignored, and
                    // the tabs keep their default layout.
                    Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
                    field.setAccessible(true);
                    LinearLayout linearLayout = (LinearLayout) field.get(tabLayout);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View child = linearLayout.getChildAt(i);
                        child.setPadding(0, 0, 0, 0);
                        // Width 0 with weight 1 makes all tabs share the strip width equally, and
                        // each one then gets a 100 px margin on both sides.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        params.setMargins(100, 0, 100, 0);
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Renders items by position: index 0 must be a summary object with "balance" and
     * "profit_amount", and every later index an order with "order_no", "ct" and "amount".
     */
    public class BalanceAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> items;

        /**
         * Keeps a reference to the caller's list itself, so addItems appends to that same list.
         */
        public BalanceAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Appends the new items and notifies the list so it redraws; returning this lets calls be
         * chained.
         */
        public BalanceAdapter addItems(List<JSONObject> items) {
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
            // The position doubles as the row id, so ids are not stable across insertions.
            return position;
        }

        class TopViewHolder {
            TextView balanceTv;
            TextView accumulateTv;
        }

        class OrderViewHolder {
            TextView nameTv;
            TextView timeTv;
            TextView priceTv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            OrderViewHolder orderHolder;
            TopViewHolder topViewHolder;
            // A new view is inflated on every call and convertView is ignored, so a row never
            // receives a holder of the other type.
            if (position == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.lb_it_my_balance_detail_top, null);
                topViewHolder = new TopViewHolder();
                topViewHolder.balanceTv = (TextView) view.findViewById(R.id.balance_tv_balance);
                topViewHolder.accumulateTv = (TextView) view.findViewById(R.id.balance_tv_money_accumulate);
                view.setTag(topViewHolder);
                bindTopRow(position, topViewHolder);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.lb_it_my_balance_detail_order, null);
                orderHolder = new OrderViewHolder();
                orderHolder.nameTv = (TextView) view.findViewById(R.id.order_tv_name);
                orderHolder.timeTv = (TextView) view.findViewById(R.id.order_tv_time);
                orderHolder.priceTv = (TextView) view.findViewById(R.id.order_tv_price);
                view.setTag(orderHolder);
                bindOrderRow(position, orderHolder);
            }
            return view;
        }

        private void bindOrderRow(int position, OrderViewHolder holder) {
            try {
                // A missing key stops binding at that field; fields set earlier keep their text
                // and later ones stay as inflated.
                JSONObject order = items.get(position);

                holder.nameTv.setText(order.getString("order_no"));
                holder.timeTv.setText(DateUtils.formatDateTimeString(order.getString("ct")));
                holder.priceTv.setText(AmountFormatter.formatCentsString(order.getString("amount")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        private void bindTopRow(int position, TopViewHolder holder) {
            try {
                JSONObject order = items.get(position);

                holder.balanceTv.setText(AmountFormatter.formatCentsString(order.getString("balance")));
                holder.accumulateTv.setText(AmountFormatter.formatCentsString(order.getString("profit_amount")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
