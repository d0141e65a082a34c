/*
 * Presents the VIP package and starts its purchase. loadVipDesc posts "vipDesc", fills in the
 * name, the introduction title and the formatted price, and feeds the desc array into a
 * three-column grid driven by serviceAdapter. Each grid cell binds an icon and a title from a
 * JSONObject, and its type field decides whether the icon is a drawable resource id or a URL.
 * onClickBuy fetches "buyVip" and launches PayModeActivity with the response under request code 1;
 * a RESULT_OK from it is passed back to this activity's caller before it finishes.
 */
package cn.dorredor.lawyer.ui.lawyer.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vip权益介绍
 */
public class VipIntroduceActivity extends BaseActivity {
    /**
     * Number of grid columns; with nine desc items the grid shows three rows.
     */
    public final static int SPAN_COUNT = 3;
    // nomalViews
    private TextView nameView;
    private TextView priceView;
    private TextView introNameView;
    private ImageView iconView;
    private LinearLayout contentLayout;
    private RecyclerView contentList;

    private Context context = this;
    public final static int ICON_TYPE_RESOURCE = 0x01;
    public final static int ICON_TYPE_URL = 0x02;
    /**
     * Values for an item's type field: ITEM_TYPE_RESOURCE treats icon as a drawable id, and any
     * other value treats it as an image URL.
     */
    public final static int ITEM_TYPE_RESOURCE = 0x01;
    public final static int ITEM_TYPE_URL = 0x02;

    public final static int TYPE_FOUR = 0x04;
    /**
     * Shared list handed to serviceAdapter in setUpAdapter and refilled by loadVipDesc.
     */
    private List<JSONObject> descItems = new ArrayList<>();
    private OneAdapter serviceAdapter;
    private OneAdapter secondaryAdapter;
    private OneAdapter tertiaryAdapter;
    private final String[] itemTitles = {"服务\n一整年", "50个\n案源推荐", "帮写20篇\n推广软文",
            "订单\n不抽成", "本地订单\n优先推荐", "专属客服\n随时服务",
            "推广媒体\n超20家", "金额\n随时提现", "更多服务\n敬请期待"};

    private void startBuyFlow() {
        // GET request shown with a dialog. The whole response JSON is passed as a string extra
        // named result, and request code 1 ties the payment result back to onActivityResult.
        ImageRequestHelper.getRequestWithDialogStatus(context, "buyVip", null, new JsonCallback() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onErrorJson(JSONObject data) {

            }

            @Override
            public void onSuccessJson(JSONObject data) {
                try {
                    Intent intent = new Intent(context, PayModeActivity.class);
                    intent.putExtra("result", data.toString());
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    private void loadVipDesc() {
        ImageRequestHelper.postRequestWithDialogStatus(context, "vipDesc", null, false, new JsonCallback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onErrorJson(JSONObject data) {

            }

            @Override
            public void onSuccessJson(JSONObject data) {
                try {
                    nameView.setText(data.getString("name"));
                    introNameView.setText(data.getString("name") + "介绍");
                    // The raw price string goes through AmountFormatter.formatCentsString before
                    // the yuan suffix is appended.
                    priceView.setText(AmountFormatter.formatCentsString(data.getString("price")) + "元");
                    JSONArray items = data.getJSONArray("desc");
                    int count = items.length();
                    // An empty desc array leaves descItems and the grid unchanged, but the content
                    // layout is still shown.
                    if (count > 0) {
                        descItems.clear();
                        for (int i = 0; i < count; i++) {
                            JSONObject object = items.getJSONObject(i);
                            // Each server item is tagged ITEM_TYPE_URL, so onBind loads its icon
                            // value as an image URL.
                            object.put("type", ITEM_TYPE_URL);
                            descItems.add(object);
                        }
                        serviceAdapter.addItems(descItems);
                        serviceAdapter.notifyDataSetChanged();
                    }
                    // Any exception earlier in this block, such as a missing name or price, skips
                    // this line, and the layout keeps its initial visibility.
                    contentLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void setUpAdapter() {
        serviceAdapter = new OneAdapter(new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                // A single delegate that matches every position, so all items use the same cell
                // layout.
                return true;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_vip_service_introducte) {
                    @Override
                    protected void onBind(int position, JSONObject object) {
                        ImageView iconView = (ImageView) itemView.findViewById(R.id.vip_iv_icon);
                        TextView descView = (TextView) itemView.findViewById(R.id.vip_tv_desc);
                        try {
                            // A missing type, icon or title throws JSONException, which is logged
                            // and leaves the rest of that cell unbound.
                            int type = object.getInt("type");
                            if (type == ITEM_TYPE_RESOURCE) {
                                iconView.setBackgroundResource(object.getInt("icon"));
                            } else {
                                ImageRequestHelper.loadImageWithoutRadius(iconView, object.getString("icon"));
                            }
                            descView.setText(object.getString("title"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                };
            }
        });
        // setUpAdapter must run after initView, because it needs contentList, and before
        // loadVipDesc, whose callback uses serviceAdapter.
        serviceAdapter.setItems(descItems);
        contentList.setAdapter(serviceAdapter);
    }


    private void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.vip_ll_layout);
        nameView = (TextView) findViewById(R.id.vip_tv_name);
        priceView = (TextView) findViewById(R.id.vip_tv_price);
        introNameView = (TextView) findViewById(R.id.vip_tv_name_introduce);
        contentList = (RecyclerView) findViewById(R.id.vip_rv_content);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, SPAN_COUNT);
        contentList.setLayoutManager(gridLayoutManager);
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_vip_introduce);
        setTitleRes(R.string.activity_vip_introduce);
        initView();
        setUpAdapter();
        loadVipDesc();
    }


    public void onClickBuy(View view) {
        startBuyFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the PayModeActivity launch from startBuyFlow. Only a RESULT_OK return finishes
        // this screen, passing RESULT_OK with an empty intent to the caller, and the super call
        // runs in every case.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the customer-service screen, where the contact image can be saved.
     */
    public void onClickKeFu(View view) {
        Intent intent = new Intent(this, VipBuyActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
