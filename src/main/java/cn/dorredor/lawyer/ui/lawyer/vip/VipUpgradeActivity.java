/*
 * Shows a VIP upgrade offer: the order JSON passed in the "result" extra fills the manager, price
 * and discount views, and a "vipDesc" request fills a three-column grid of service descriptions.
 * initLayout runs initView before setupIntroAdapter, which attaches to recyclerView, and that
 * before loadDescription, whose callback feeds introAdapter. The buy action forwards the same
 * order string unchanged to PayModeActivity, and the clause action opens the clause text in a web
 * view.
 */
package cn.dorredor.lawyer.ui.lawyer.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.dorredor.lawyer.ui.webview.WebViewLauncher;
import cn.dorredor.lawyer.util2.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipUpgradeActivity extends BaseActivity {

    public static final int TYPE_DATA = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_SERVICE = 3;
    public static final int TYPE_RENEW = 4;
    /**
     * Tells the intro binder how to read an item's icon: 1 as an int resource id set as the
     * background, 2 as a string loaded as an image. loadDescription marks every item from the
     * server as 2.
     */
    public static final int ICON_TYPE_RESOURCE=1;
    public static final int ICON_TYPE_URL=2;

    private OneAdapter introAdapter;
    private Context context = this;
    private RecyclerView recyclerView;
    private List<JSONObject> items = new ArrayList<>();
    private OneAdapter spareAdapter;
    private OneAdapter reserveAdapter;
    private RelativeLayout discountLayout;
    private RelativeLayout realLayout;
    private TextView discountPriceView;
    private TextView realPriceView;
    private TextView managerNameView;
    private TextView priceView;
    private ImageView managerAvatarView;
    private TextView introduceView;
    private LinearLayout descLayout;
    /**
     * Raw order string from the intent, kept so launchPay can pass it on exactly as it was
     * received.
     */
    private String orderJson;
    /**
     * Stays null if parsing the order fails before the clause key is read, and then onClickClause
     * does nothing.
     */
    private String clauseText;

    private final String[] serviceLabels = {
            "",
            "",
            "帮写20篇\n推广软文",
            "",
            "本地订单\n优先推荐",
            "专属客服\n随时服务",
            "推广媒体\n超20家",
            "金额\n随时提现",
            "更多服务\n敬请期待"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_vip_upgrade);
        setTitleRes(R.string.activity_vip_upgrade);

        initView();
        setupIntroAdapter();
        loadDescription();
    }

    private void loadDescription() {
        ImageRequestHelper.postRequestWithDialogStatus(context, "vipDesc", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    // A missing "name" throws here, and the catch then leaves descLayout hidden.
                    introduceView.setText(json.getString("name")+"");
                    JSONArray desc=json.getJSONArray("desc");
                    int length=desc.length();
                    // An empty desc array keeps the previous items and adapter contents, but
                    // descLayout is still made visible.
                    if (length>0){
                        items.clear();
                        JSONObject item;
                        for (int i=0;i<length;i++){
                            item=desc.getJSONObject(i);
                            // Marks each entry from the server so the binder loads its icon from a
                            // string rather than from a resource id.
                            item.put("type",ICON_TYPE_URL);
                            items.add(item);
                        }
                        introAdapter.addItems(items);
                        introAdapter.notifyDataSetChanged();
                    }
                    descLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject json) {

            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    private void setupIntroAdapter() {
        introAdapter=new OneAdapter(new ItemDelegate() {
            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent,R.layout.lb_it_vip_service_introducte){
                    @Override
                    protected void onBind(int position, JSONObject item) {
                        ImageView icon=itemView.findViewById(R.id.vip_iv_icon);
                        TextView desc=itemView.findViewById(R.id.vip_tv_desc);
                        try {
                            // A missing type, icon or title key throws, and the catch leaves the
                            // rest of this cell as it was.
                            if (item.getInt("type")==ICON_TYPE_RESOURCE){
                                icon.setBackgroundResource(item.getInt("icon"));
                            }else{
                                ImageRequestHelper.loadImageWithoutRadius(icon,item.getString("icon"));
                            }
                            desc.setText(item.getString("title"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }

            @Override
            public boolean matches(int position, Object item) {
                // Every item uses the same cell layout, so every item matches.
                return true;
            }
        });

        // Attached with the empty shared list; loadDescription fills it later.
        introAdapter.setItems(items);
        recyclerView.setAdapter(introAdapter);
    }

    private void initView() {
        descLayout=findViewById(R.id.vip_ll_layout);
        discountLayout=findViewById(R.id.vip_rl_discount);
        realLayout=findViewById(R.id.vip_rl_real);
        discountPriceView=findViewById(R.id.vip_tv_price_discount);
        realPriceView=findViewById(R.id.vip_tv_price_real);
        managerNameView=findViewById(R.id.vip_tv_manager_name);
        priceView=findViewById(R.id.vip_tv_price);
        managerAvatarView=findViewById(R.id.vip_iv_manager_portrait);
        introduceView=findViewById(R.id.vip_tv_name_introduce);

        recyclerView=findViewById(R.id.vip_rv_content);
        GridLayoutManager layoutManager=new GridLayoutManager(context,3);
        recyclerView.setLayoutManager(layoutManager);



        try {
            // A missing key in the order JSON throws and skips every step after it, so the
            // remaining views keep their layout defaults.
            orderJson=getIntent().getStringExtra("result");
            JSONObject order=new JSONObject(orderJson);
            managerNameView.setText(order.getString("director"));
            ImageRequestHelper.loadCircleImage(managerAvatarView,order.getString("avatarobject"));
            // Both values are ints passed to AmountFormatter.formatCentsInt. With sub_amount 0
            // only the price is shown; otherwise the discount and real-price rows appear, e.g.
            // amount 10000 and sub_amount 2000 show 2000 with a minus sign as the discount and
            // 8000 as the real price.
            int amount=order.getInt("amount");
            int subAmount=order.getInt("sub_amount");
            priceView.setText(AmountFormatter.formatCentsInt(amount)+"");
            if (subAmount!=0){
                discountLayout.setVisibility(View.VISIBLE);
                realLayout.setVisibility(View.VISIBLE);
                discountPriceView.setText("-"+AmountFormatter.formatCentsInt(subAmount)+"");
                realPriceView.setText((AmountFormatter.formatCentsInt(amount-subAmount))+"");
            }
            clauseText=order.getString("clause");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and taking a View, the signature of a layout click handler; nothing in this class
     * calls it.
     */
    public void onClickBuy(View view){
        launchPay();
    }

    public void onClickClause(View view){
        if (clauseText!=null){
            WebViewLauncher.start(context,"",clauseText);
        }
    }


    private void launchPay() {
        Intent intent=new Intent(context,PayModeActivity.class);
        // The payment screen receives the order string under the same "result" key it arrived
        // with.
        intent.putExtra("result",orderJson);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a RESULT_OK return with request code 1, reports RESULT_OK to this screen's own caller
        // and closes, so the success passes up the chain.
        if (requestCode==1&&resultCode==RESULT_OK){
            setResult(RESULT_OK,new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
