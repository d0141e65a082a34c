/*
 * Shows a lawyer's service price list in one RecyclerView, loading the basic services first and
 * then, once those arrive, the custom upgrade services, all appended to the shared items list the
 * adapter renders. Each row is a JSONObject built by ItemFactory.create with a label and a type
 * code, and four delegates each claim one type by reading adapter_item_type and bind their own
 * layout. Tapping a basic row either switches it off or asks for a price, and submitServicePrice
 * sends the change and, on success, rebinds that row. Custom rows and the trailing add row open
 * CustomizeServicePopup, whose saved result replaces or inserts a row. initLayout must run
 * initView, setupAdapter and loadBasicServices in that order, since each needs fields the previous
 * step sets.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.resource.ResourceIds;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ItemFactory;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.PriceInputPopup2;
import cn.dorredor.lawyer.view.PromptPopup;
import cn.dorredor.lawyer.view.popup.CustomizeServicePopup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuoteActivity extends BaseActivity {
    /**
     * Type codes stored in each row's adapter_item_type; every delegate in setupAdapter matches
     * exactly one of them, so a row with any other code or no code is claimed by none.
     */
    public static final int TYPE_COMMON = 1;// 基础服务
    public static final int TYPE_TITLE = 2;// 标题
    public static final int TYPE_CUSTOM = 3;// 升级服务
    public static final int TYPE_ADD = 4;// 添加升级服务

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Rows in display order after both loads: basic title, basic rows, custom title, custom rows,
     * then the add row, which must stay last. The save callbacks reassign this field from
     * adapter.getItems() before editing it.
     */
    private List<Object> items = new ArrayList<>();
    private OneAdapter adapter;
    private int selectedPosition = -1;
    private int totalCount;
    private int pageNumber = 1;
    private String uid;
    private PromptPopup loadingDialog;

    /**
     * Must run before setupAdapter, which attaches the adapter to the recyclerView set here.
     */
    private void initView() {
        refreshLayout = findViewById(R.id.recycler_srl_Layout);
        recyclerView = findViewById(R.id.recycler_rv_content);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private String sampleServiceJson = "{\n" +
            "\"id\": \"0\",\n" +
            "\"uid\": \"0\",\n" +
            "\"name\": \"文书代写-示例\",\n" +
            "\"desc\": \"为用户提供起草合同、协议、诉讼等法律文书服务\",\n" +
            "\"status\": \"0\",\n" +
            "\"price\": \"30000\",\n" +
            "\"days\": \"2\",\n" +
            "\"ct\": \"0\",\n" +
            "\"ut\": \"0\",\n" +
            "\"icon_code\": \"5\",\n" +
            "\"is_call\": \"1\",\n" +
            "\"limit_type\": \"0\",\n" +
            "\"icon\": \"https://assets.example/icon/s6.png\"\n" +
            "}";

    /**
     * Called only from loadBasicServices after its rows are added, so this section always follows
     * the basic one. The request sends only the uid read from the launching intent.
     */
    private void loadCustomServices() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        ImageRequestHelper.postRequestWithDialogStatus(this, "customizeServiceList", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    // The title row wraps an empty JSONObject because the title delegate reads
                    // only adapter_item_name.
                    items.add(ItemFactory.create(new JSONObject(), "升级服务", MyQuoteActivity.TYPE_TITLE));
                    int total = json.getInt("total");
                    // With total of 0 the list key is never read, so the section still gets its
                    // title and add row but no service rows.
                    if (total > 0) {
                        JSONArray list = json.getJSONArray("list");
                        int length = list.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = (JSONObject) list.get(i);
                            items.add(ItemFactory.create(item, "升级服务", TYPE_CUSTOM));
                        }
                    }
                    // Appended after every custom row so it stays last; the add-row save callback
                    // inserts at size minus one and depends on this.
                    items.add(ItemFactory.create(new JSONObject(), "添加升级服务", TYPE_ADD));
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A failure part way through leaves rows already appended in the list, but the
                    // adapter is not refreshed here.
                    e.printStackTrace();
                }
            }

            // Error responses add nothing, so the screen keeps only the basic section.
            @Override
            public void onError(String message) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });
    }

    /**
     * The response carries a list object keyed by id strings and a sorted array giving the display
     * order. Only ids 2, 3 and 10 become rows, in sorted order: for sorted [10, 1, 2] the rows are
     * 10 then 2.
     */
    private void loadBasicServices() {

        ImageRequestHelper.postRequestWithDialogStatus(this, "lawyerServiceItemList", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                // This local shadows the items field, so the field is reached through
                // MyQuoteActivity.this below.
                JSONObject items = null;
                JSONArray sorted = null;
                try {
                    items = json.getJSONObject("list");
                    sorted = json.getJSONArray("sorted");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Without both keys nothing is added and loadCustomServices is never called.
                    return;
                }
                try {
                    MyQuoteActivity.this.items.add(ItemFactory.create(new JSONObject(), "基础服务", MyQuoteActivity.TYPE_TITLE));
                    for (int i = 0; i < sorted.length(); i++) {
                        int id = 0;
                        try {
                            // If get throws, id stays 0, which matches no case, so that entry is
                            // skipped.
                            id = (int) sorted.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (id) {
                            case 2:
                            case 3:
                            case 10:
                                // A sorted id missing from the list object throws here, ending the
                                // loop through the outer catch and skipping loadCustomServices.
                                MyQuoteActivity.this.items.add(ItemFactory.create(items.getJSONObject("" + id), "基础服务", TYPE_COMMON));
                                break;
                        }
                    }
                    adapter.setItems(MyQuoteActivity.this.items);
                    adapter.notifyDataSetChanged();
                    // Chaining the second request from this success path fixes the order of the
                    // two sections in the shared list.
                    loadCustomServices();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });

    }

    /**
     * Builds the adapter with four delegates, one per type code. Each matches() catches
     * JSONException and returns false, and casts every row to JSONObject, so all rows must be
     * JSONObjects.
     */
    private void setupAdapter() {
        adapter = new OneAdapter(new CommonItemFactory(), new ItemDelegate() {
            @Override
            public boolean matches(int adapterPosition, Object data) {
                try {
                    JSONObject obj = (JSONObject) data;
                    int type = obj.getInt("adapter_item_type");
                    if (type == TYPE_CUSTOM) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_my_quote_custom) {

                    @Override
                    protected void onBind(int position, JSONObject object) {
                        ImageView quot_iv_icon = itemView.findViewById(R.id.quot_iv_icon);
                        TextView quot_tv_name = itemView.findViewById(R.id.quot_tv_name);
                        TextView quot_tv_state = itemView.findViewById(R.id.quot_tv_state);
                        TextView quot_tv_price = itemView.findViewById(R.id.quot_tv_price);
                        TextView quot_tv_describe = itemView.findViewById(R.id.quot_tv_describe);
                        try {
                            int icon_code = object.getInt("icon_code");
                            // icon_code is used as an index into ResourceIds.tabIds, so it must
                            // lie between 0 and that array's length minus one.
                            quot_iv_icon.setBackgroundResource(ResourceIds.tabIds[icon_code]);
                            quot_tv_name.setText(object.getString("name").trim());
                            quot_tv_describe.setText(object.getString("desc"));
                            int status = object.getInt("status");
                            // The price string is formatted by AmountFormatter.formatCentsString
                            // and given a per-use unit suffix; the state label then shows open
                            // when status is 1 and closed otherwise.
                            quot_tv_price.setText(AmountFormatter.formatCentsString(object.getString("price")) + "元/次");
                            if (status == 1) {
                                quot_tv_state.setText("已开启");
                            } else {
                                quot_tv_state.setText("已关闭");
                            }
                            // The listener captures the row object and the position as they were
                            // at bind time.
                            itemView.setOnClickListener(v -> {
                                CustomizeServicePopup popup = new CustomizeServicePopup(MyQuoteActivity.this, object);
                                popup.showPopup();
                                popup.setSaveListener(new CustomizeServicePopup.OnServiceSavedListener() {
                                    @Override
                                    public void onSaved(JSONObject json) {
                                        // Rereads the adapter's list into the field so the
                                        // replacement lands in the list being rendered.
                                        items = adapter.getItems();
                                        // The saved result is wrapped as a custom row and replaces
                                        // the edited row at its bound position.
                                        items.set(position, ItemFactory.create(json, "升级服务", TYPE_CUSTOM));
                                        adapter.notifyItemChanged(position);
                                    }
                                });
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int adapterPosition, Object data) {
                try {
                    JSONObject obj = (JSONObject) data;
                    int type = obj.getInt("adapter_item_type");
                    if (type == TYPE_TITLE) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                // Title rows hide the icon, both background strips and the more label, showing
                // only adapter_item_name.
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_title) {

                    @Override
                    protected void onBind(int position, JSONObject object) {
                        TextView home_tv_bg_10 = itemView.findViewById(R.id.home_tv_bg_10);
                        TextView home_tv_bg_20 = itemView.findViewById(R.id.home_tv_bg_20);
                        TextView home_tv_title = itemView.findViewById(R.id.home_tv_title);
                        TextView home_tv_more = itemView.findViewById(R.id.home_tv_more);
                        ImageView home_iv_icon = itemView.findViewById(R.id.home_iv_icon);
                        home_iv_icon.setVisibility(View.GONE);
                        try {
                            home_tv_title.setText(object.getString("adapter_item_name"));
                            home_tv_bg_10.setVisibility(View.GONE);
                            home_tv_bg_10.setBackgroundResource(R.color.background_white);
                            home_tv_bg_20.setVisibility(View.GONE);
                            home_tv_more.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int adapterPosition, Object data) {
                try {
                    JSONObject obj = (JSONObject) data;
                    int type = obj.getInt("adapter_item_type");
                    if (type == TYPE_ADD) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_my_quote_add) {

                    @Override
                    protected void onBind(int position, JSONObject object) {
                        itemView.setOnClickListener(v -> {
                            // Passes null instead of a row object, which the custom-row editor
                            // above never does.
                            CustomizeServicePopup popup = new CustomizeServicePopup(MyQuoteActivity.this, null);
                            popup.showPopup();
                            popup.setSaveListener(new CustomizeServicePopup.OnServiceSavedListener() {
                                @Override
                                public void onSaved(JSONObject json) {
                                    items = adapter.getItems();
                                    // insert just before the trailing "add" item
                                    int insertIndex = items.size() - 1;
                                    // Example: with seven rows the add row sits at index 6, the
                                    // new row is inserted at 6 and the add row moves to 7.
                                    items.add(insertIndex, ItemFactory.create(json, "升级服务", TYPE_CUSTOM));
                                    adapter.notifyItemInserted(insertIndex);
                                }
                            });
                        });
                    }
                };
            }
        });
        // Sets the list while it is still empty; the loaders fill it later and call
        // notifyDataSetChanged.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Delegate for basic service rows, passed to OneAdapter ahead of the three anonymous
     * delegates.
     */
    class CommonItemFactory implements ItemDelegate {
        @Override
        public boolean matches(int adapterPosition, Object data) {
            try {
                JSONObject obj = (JSONObject) data;
                int type = obj.getInt("adapter_item_type");
                if (type == TYPE_COMMON) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public OneViewHolder createViewHolder(ViewGroup parent) {
            return new CommonViewHolder(parent, R.layout.lb_it_my_quote_common);
        }

        class CommonViewHolder extends OneViewHolder<JSONObject> {

            public CommonViewHolder(ViewGroup parent, int res) {
                super(parent, res);
            }

            /**
             * Holds the checkbox, row object and position from the bind that created it, so a
             * click acts on that row.
             */
            class ToggleClickListener implements View.OnClickListener {
                private CheckBox checkBox;
                private JSONObject item;
                private int position;

                public ToggleClickListener(CheckBox options, JSONObject item, int position) {
                    this.checkBox = options;
                    this.item = item;
                    this.position = position;
                }

                /**
                 * A price of -1 means nothing was chosen and no request is sent; any other value
                 * submits the service as on with that price.
                 */
                class PriceSelectCallback implements PriceInputPopup2.OnPriceSelectedListener {

                    @Override
                    public void onPriceSelected(int price) {
                        if (price != -1) {
                            submitServicePrice(item, 1, price, checkBox, position);
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    // A checked box means the service is on, so a click switches it off with price
                    // 0; an unchecked box opens the price input instead. The click never toggles
                    // the box itself; its state changes only when onBind runs again after a
                    // successful submit.
                    if (checkBox.isChecked()) {
                        submitServicePrice(item, 0, 0, checkBox, position);
                    } else {
                        PriceInputPopup2 popup = new PriceInputPopup2(MyQuoteActivity.this, item, new PriceSelectCallback());
                        popup.show();
                    }
                }
            }


            @Override
            protected void onBind(int position, JSONObject object) {
                ImageView icon = itemView.findViewById(R.id.quot_iv_icon);
                CheckBox checkBox = itemView.findViewById(R.id.quot_cb_check);
                TextView name = itemView.findViewById(R.id.quot_tv_name);
                TextView state = itemView.findViewById(R.id.quot_tv_state);
                TextView describe = itemView.findViewById(R.id.quot_tv_describe);
                int status;
                String code;
                try {
                    name.setText(object.getString("name").trim());
                    describe.setText(object.getString("desc"));
                    // The code picks the icon: dhzx, twcl and srls each have one, and any other
                    // code sets none.
                    code = object.getString("code");
                    status = object.getInt("status");
                    // The price text is shown first and then replaced by the closed label when
                    // status is not 1.
                    state.setText(AmountFormatter.formatCentsString(object.getString("price")) + "元/次");
                    switch (code) {
                        case "dhzx":
                            icon.setBackgroundResource(R.mipmap.lb_ic_service_call);
                            break;
                        case "twcl":
                            icon.setBackgroundResource(R.mipmap.lb_ic_service_chat);
                            break;
                        case "srls":
                            icon.setBackgroundResource(R.mipmap.lb_ic_home2_srls);
                            break;
                    }
                    if (status == 1) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                        state.setText("已关闭");
                    }
                    itemView.setOnClickListener(new ToggleClickListener(checkBox, object, position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Sends the service id, its name, the new status and the price as a string. On success it
     * writes status and price into the same row object and notifies that position so onBind reads
     * the new values; error callbacks do nothing, leaving the row as it was.
     */
    final void submitServicePrice(JSONObject item, int status, int price, CheckBox checkBox, int position) {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("serviceitemid", item.getString("serviceitemid"));
            params.put("serviceitemname", item.getString("name"));
            params.put("status", status);
            params.put("price", "" + price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageRequestHelper.getRequestWithDialogStatus(this, "submitLawyerServicePrice", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    item.put("status", status);
                    item.put("price", price);
                    if (status == 1) {
                        ToastUtils.showToast(MyQuoteActivity.this, "已打开" + item.getString("name") + "服务");
                    } else {
                        ToastUtils.showToast(MyQuoteActivity.this, "已关闭" + item.getString("name") + "服务");
                    }
                    // Puts the updated object back at the position captured when the row was
                    // bound.
                    items.set(position, item);
                    adapter.notifyItemChanged(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });
    }


    @Override
    protected void initLayout() {
        // The uid from the launching intent is later sent with the custom services request.
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        setTitle2(getString(R.string.activity_my_personal_info_quot));
        setContentView(R.layout.lb_ac_refresh_recycler_no_divider);
        initView();
        // Adapter setup must come before loading, since both loaders call adapter.setItems.
        setupAdapter();
        loadBasicServices();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //解决当键盘弹出的时候，布局被压缩
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }
}
