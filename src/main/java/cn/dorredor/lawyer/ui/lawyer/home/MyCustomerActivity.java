/*
 * Lists the lawyer's saved customers in a RecyclerView, 20 per page from the myCustomer endpoint,
 * and lets each row dial the customer or open MyCustomerEditActivity. initLayout builds the views
 * and the single-delegate adapter before the first loadCustomers call, because the success
 * callback reads the adapter. Load-more requests bump the shared pageNum and roll it back on
 * either error callback. clickedPosition, set when a row's edit area is tapped, tells
 * onActivityResult which row to replace with the edited JSON or to remove after a delete (result
 * code -2), and an empty list is shown through NullMsgRecyclerAdapter.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.NullMsgRecyclerAdapter;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏客户界面
 *
 */
public class MyCustomerActivity extends BaseActivity {
    /**
     * Stays in this field even while the RecyclerView shows the placeholder adapter, and row
     * counts are always read from it.
     */
    private OneAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Starting list handed to the adapter; onActivityResult reassigns it from adapter.getItems()
     * before editing.
     */
    private List<Object> items = new ArrayList<>();

    private int selectedIndex = -1;
    /**
     * Last page requested; loadCustomers' parameter of the same name hides it, so the callbacks
     * change it through MyCustomerActivity.this.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Adapter position of the row whose edit area was last tapped; onActivityResult uses it both
     * for the update and for the removal.
     */
    private int clickedPosition;

    private boolean isVip;

    public void onClickVipBuy(View view) {
        startActivity(new Intent(this, VipIntroduceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setTitle2(getString(R.string.activity_home_my_customer));
        setContentView(R.layout.lb_ac_refresh_recycler);
        // Views, then adapter, then the first load: onSuccessJson calls adapter.getItemCount, so
        // the adapter must exist before any response arrives.
        initView();
        setupAdapter();
        isVip = (boolean) PreferenceUtil.get(this, "isvip", false);

        // First page; isFirstPage set to true keeps pageNum unchanged on failure and suppresses
        // the no-more toast.
        loadCustomers(pageNum, true);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.recycler_srl_Layout);
        recyclerView = findViewById(R.id.recycler_rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Load more increments pageNum before the request, so the page sent is the next one;
        // failures in loadCustomers step it back.
        refreshLayout.n(layout -> {
            loadCustomers(++pageNum, false);
        });
    }

    private void loadCustomers(int pageNum, boolean isFirstPage) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 20);
        map.put("pageNum", pageNum);

        ImageRequestHelper.postRequestSilentlyStatus(this, "myCustomer", map, true, new JsonCallback() {
            @Override
            public void onError(String msg) {
                // Only load-more pages undo their increment, since page 1 was never incremented.
                if (!isFirstPage) MyCustomerActivity.this.pageNum--;
                refreshLayout.r(0);
            }

            @Override
            public void onSuccessJson(JSONObject data) {
                // Stays 0 if the total can't be parsed, which makes the count check below treat
                // the list as complete.
                int totalCount = 0;
                try {
                    totalCount = ItemParser.getTotalCount(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<JSONObject> list = ItemParser.getArrayItems(data, "list");
                // An empty page replaces the adapter with the placeholder only when no rows are
                // shown yet.
                if (list.size() == 0 && adapter.getItemCount() == 0) {
                    recyclerView.setAdapter(new NullMsgRecyclerAdapter(MyCustomerActivity.this, "暂无收藏客户信息"));
                } else {
                    // An empty later page also lands here, adding nothing but still ending the
                    // load and rechecking the total.
                    adapter.addItems(list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.r(0);
                    // Example with 30 in total: page 1 gives 20, fewer than 30, so e(true) is
                    // called; page 2 adds 10 to reach 30, which shows the no-more toast and calls
                    // e(false). A first page holding every row calls e(false) without the toast.
                    if (adapter.getItemCount() >= totalCount) {
                        if (!isFirstPage) {
                            ToastUtils.showToast(MyCustomerActivity.this, "没有更多了");
                        }
                        refreshLayout.e(false);
                    } else {
                        refreshLayout.e(true);
                    }
                }
            }

            @Override
            public void onErrorJson(JSONObject data) {
                if (!isFirstPage) MyCustomerActivity.this.pageNum--;
                refreshLayout.r(0);
            }
        });
    }

    private void setupAdapter() {
        // One delegate whose matches returns true for every position, so every item uses this
        // holder and is bound as a JSONObject.
        adapter = new OneAdapter(new ItemDelegate() {
            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_home_my_customer) {
                    @Override
                    protected void onBind(final int position, final JSONObject item) {
                        ImageView header = itemView.findViewById(R.id.answer_iv_portrait);
                        TextView tvName = itemView.findViewById(R.id.answer_tv_username);
                        TextView tvPhone = itemView.findViewById(R.id.answer_tv_phone);
                        TextView tvTime = itemView.findViewById(R.id.answer_tv_time);
                        TextView tvResource = itemView.findViewById(R.id.answer_tv_from);
                        TextView tvRemark = itemView.findViewById(R.id.answer_tv_content);
                        TextView tvContact = itemView.findViewById(R.id.answer_tv_contact);
                        LinearLayout linearEdit = itemView.findViewById(R.id.answer_ll_edit);

                        // Fields are filled in order; a missing key throws and leaves the later
                        // views, for example remark and time after a missing from, showing
                        // whatever the recycled view held.
                        try {
                            ImageRequestHelper.loadImage(header, item.getString("avatarobject"));
                            tvName.setText(item.getString("username"));
                            tvPhone.setText(item.getString("mobile"));
                            tvResource.setText(item.getString("from"));
                            tvRemark.setText("备注：" + item.getString("remark"));
                            tvTime.setText(DateUtils.formatSmartDate(item.getLong("ct")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //联系客户
                        tvContact.setOnClickListener((View v) -> {
                            Intent intent = null;
                            try {
                                // ACTION_DIAL opens the dialer with the number filled in; it does
                                // not place the call.
                                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getString("mobile")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MyCustomerActivity.this.startActivity(intent);
                        });
                        //编辑备注客户
                        linearEdit.setOnClickListener((View v) -> {
                            // getAdapterPosition gives the position at tap time rather than the
                            // one captured at bind time, so it stays correct after earlier rows
                            // are removed.
                            clickedPosition = getAdapterPosition();
                            final Intent intent = new Intent(MyCustomerActivity.this, MyCustomerEditActivity.class);
                            intent.putExtra("result", item.toString());
                            intent.putExtra("position", clickedPosition);
                            // Request code 1 matches the check in onActivityResult; the item's
                            // JSON travels under result and comes back under the same key.
                            startActivityForResult(intent, 1);
                        });
                    }
                };
            }

            @Override
            public boolean matches(int position, Object item) {
                return true;
            }
        });

        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject item = null;
                    // The edit screen returns the whole updated customer JSON, which replaces the
                    // row at clickedPosition.
                    item = new JSONObject(data.getStringExtra("result"));
                    items = adapter.getItems();
                    items.set(clickedPosition, item);
                    adapter.notifyItemChanged(clickedPosition);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == -2) {
                items = adapter.getItems();
                // Deleting the only remaining row swaps in the empty placeholder instead of
                // removing the row from the adapter.
                if (items.size() == 1) {
                    recyclerView.setAdapter(new NullMsgRecyclerAdapter(MyCustomerActivity.this, "暂无收藏客户信息"));
                } else {
                    items.remove(clickedPosition);
                    adapter.notifyItemRemoved(clickedPosition);
                }
            }
        }
    }
}
