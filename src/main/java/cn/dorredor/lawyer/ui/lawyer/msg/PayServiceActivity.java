/*
 * Shows the lawyer a list of payable services for one advice record and sends the one they choose.
 * initLayout reads the advice number from the "targetId" extra and builds the list view.
 * loadServiceItems then fetches "lawyerServiceItemList" and fills serviceItems with entries 2, 3
 * and 10 plus a built-in custom entry, and ServiceAdapter renders that same list. A click looks up
 * the item by its position: fixed-price ids open a PromptPopup whose confirm runs submitService,
 * and other ids go to PayServiceProjectActivity for details. A RESULT_OK from
 * PayServiceProjectActivity closes this screen as well, and serviceItems is shared by the adapter,
 * the click handler and submitService.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util.caseflow.CaseNavigator;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ToastUtil;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.PromptPopup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Service id from the incoming payadviceInfo; it stays 0 if the "result" extra can't be
     * parsed.
     */
    private int serviceItemId;
    /**
     * Advice number from the "targetId" extra; null if that extra is absent. It is sent as
     * "advice_no" with every submission and forwarded to the project screen.
     */
    private String adviceNo;
    private Context context = this;
    /**
     * Null until the list request succeeds; index i matches list row i, which is how clicks and
     * submitService find their item.
     */
    private List<JSONObject> serviceItems;
    private int pageIndex = 1;
    private ServiceAdapter adapter;
    private int selectedPosition;
    /**
     * The most recently created confirm popup; replaced on each fixed-price click and read by
     * handler when a submission fails.
     */
    private PromptPopup confirmDialog;
    /**
     * Local entry for the custom service (id 18), appended after the server items. All its prices
     * are "0", and id 18 falls to the default branch of the click switch, so it opens the project
     * screen rather than a confirm popup.
     */
    private String defaultServiceJson="{\n" +
            "\"serviceitemid\": \"18\",\n" +
            "\"code\": \"custom\",\n" +
            "\"name\": \"自定义服务\",\n" +
            "\"desc\": \"选择文字、图片、语音，与用户尽情畅聊\",\n" +
            "\"price\": \"0\",\n" +
            "\"system_price\": \"0\",\n" +
            "\"min_price\": \"0\",\n" +
            "\"max_price\": \"0\",\n" +
            "\"market_price\": \"0\",\n" +
            "\"sort\": \"1\",\n" +
            "\"status\": 1,\n" +
            "\"introduce\": \"无障碍传输图文格式\\r\\n24小时 随意畅聊\"\n" +
            "}";

    /**
     * Both failure callbacks of submitService post message 0 here rather than touching the popup
     * directly, so the call on confirmDialog runs on this handler's looper, the one of the thread
     * that constructs the activity. The message contents are not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(confirmDialog != null)
                confirmDialog.l();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleRes(R.string.activity_msg_pay_service);

        adviceNo = getIntent().getStringExtra("targetId");
        try {
            // The "result" extra is JSON holding a payadviceInfo object; a missing key is caught
            // below and leaves serviceItemId at 0 while the screen still builds.
            JSONObject object = new JSONObject(getIntent().getStringExtra("result"));
            JSONObject adviceObject = object.getJSONObject("payadviceInfo");
            serviceItemId = adviceObject.getInt("serviceitemid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initView must run before the request so that listView exists when the success callback
        // sets the adapter.
        initView();
        loadServiceItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used when opening PayServiceProjectActivity, which returns
        // RESULT_OK only after its own submission succeeds, so this screen closes together with
        // it.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.listview_srl_Layout);
        refreshLayout.E(false);
        refreshLayout.e(false);
        listView = (ListView) findViewById(R.id.listview_lv_content);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes serviceItems directly because the adapter was built over this
                // same list.
                JSONObject object = serviceItems.get(position);
                try {
                    int serviceitemid = object.getInt("serviceitemid");
                    Intent intent;
                    // Ids 2, 3, 10, 15 and 16 only need a confirmation because their price comes
                    // from the item itself; id 11 hands off to CaseNavigator; any other id,
                    // including the custom 18, needs a title, date, price and remarks from the
                    // project screen.
                    switch (serviceitemid) {
                        case 2: //图文畅聊
                            confirmDialog = new PromptPopup(PayServiceActivity.this, "确认推送图文畅聊服务？", new PromptPopup.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    submitService(position);
                                }
                            });
                            confirmDialog.u0();
                            break;
                        case 3: //电话咨询
                            confirmDialog = new PromptPopup(PayServiceActivity.this, "确认推送电话咨询服务？", new PromptPopup.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    submitService(position);
                                }
                            });
                            confirmDialog.u0();
                            break;
                        case 10: //私人律师
                            confirmDialog = new PromptPopup(PayServiceActivity.this, "确认推送私人律师服务？", new PromptPopup.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    submitService(position);
                                }
                            });
                            confirmDialog.u0();
                            break;
                        case 11: //案情通
                            // The screen closes whether the case flow finishes or fails.
                            CaseNavigator.routeWithListener(context, new CaseNavigator.CaseListener() {
                                @Override
                                public void onFinished() {
                                    finish();
                                }

                                @Override
                                public void onFailed() {
                                    finish();
                                }
                            });
                            break;
                        case 15:  //私人律师7天
                            confirmDialog = new PromptPopup(PayServiceActivity.this, "确认推送私人律师7天服务？", new PromptPopup.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    submitService(position);
                                }
                            });
                            confirmDialog.u0();
                            break;
                        case 16: //视频咨询
                            confirmDialog = new PromptPopup(PayServiceActivity.this, "确认推送视频咨询服务？", new PromptPopup.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    submitService(position);
                                }
                            });
                            confirmDialog.u0();
                            break;
                        default: //其他服务需填写项目信息
                            intent = new Intent(PayServiceActivity.this, PayServiceProjectActivity.class);
                            // The whole item JSON is passed on as "result"; the project screen
                            // reads name and serviceitemid from it.
                            intent.putExtra("result", serviceItems.get(position).toString());
                            intent.putExtra("advice_no", adviceNo);
                            startActivityForResult(intent,1);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadServiceItems(){
        ImageRequestHelper.postRequestWithDialogStatus(context, "lawyerServiceItemList", null, false, new JsonCallback() {
            // Request failures are ignored here and in onErrorJson, so the list simply stays
            // empty.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                try {
                    // The response's "list" is an object keyed by service id as a string, so the
                    // items are looked up by key and the display order is fixed here as 2, 3, 10,
                    // then custom. If any of those keys is absent, getJSONObject throws, the catch
                    // swallows it, and no adapter is set.
                    JSONObject obj = jsonObject.getJSONObject("list");
                    serviceItems = new ArrayList<>();
                    serviceItems.add(obj.getJSONObject(String.valueOf(2)));  //图文畅聊
                    serviceItems.add(obj.getJSONObject(String.valueOf(3)));  //电话咨询
                    serviceItems.add(obj.getJSONObject(String.valueOf(10))); //私人律师
                    // Appended last so the custom entry always sits at the bottom of the list.
                    serviceItems.add(new JSONObject(defaultServiceJson));
                    ServiceAdapter serviceAdapter = new ServiceAdapter(context, serviceItems);
                    // The adapter holds serviceItems itself rather than a copy, so row i and
                    // serviceItems.get(i) are the same object.
                    listView.setAdapter(serviceAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {

            }
        });
    }

    /**
     * Submits an order for the item at index with no extra details. The amount is the item's price
     * string, or min_price when price is exactly "0". For example, price "0" with min_price "9900"
     * sends amount "9900", while price "5000" is sent unchanged. The amount goes out as received,
     * without the formatting the adapter applies for display.
     */
    private void submitService(int index){
        final JSONObject jsonObject = serviceItems.get(index);
        String price = null;
        int serviceItemId = 0;
            try {
                price = jsonObject.getString("price");
                if(price.equals("0")) {
                    price = jsonObject.getString("min_price");
                }
                serviceItemId = jsonObject.getInt("serviceitemid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        params.put("serviceitemid", serviceItemId);
        params.put("amount", price);

        ImageRequestHelper.getRequestWithDialogStatus(context, "submitServicePayAdviceOrder", params, new JsonCallback() {
            @Override
            public void onError(String msg) {
                // Both error paths route through handler, which then acts on confirmDialog.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccessJson(JSONObject response) {
                try {
                    // The toast text comes from the captured item's name, not from the response,
                    // and the screen closes whether or not that name could be read.
                    ToastUtil.show(context, jsonObject.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onErrorJson(JSONObject response) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Renders each service item with an icon and a label chosen by serviceitemid; fixed-price ids
     * also show the amount. Rows are recycled through ViewHolder2 tags.
     */
    public class ServiceAdapter extends BaseAdapter {

        private List<JSONObject> items;
        private Context context;

        public ServiceAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Writes one item into a possibly recycled row. The price is formatted by
         * AmountFormatter.formatCentsString, and when that formatted string is exactly "0" the
         * formatted min_price is shown instead. Ids 5 and 6 take their label from the item's name;
         * the other cases use fixed labels. A JSONException leaves the row showing whatever it
         * held before.
         */
        private void bindItem(int position, ViewHolder2 holder) {
            try {
                JSONObject obj = items.get(position);
                int serviceItemId = obj.getInt("serviceitemid");
                String price = AmountFormatter.formatCentsString(obj.getString("price"));
                if(price.equals("0")) {
                    price = AmountFormatter.formatCentsString(obj.getString("min_price"));
                }
                switch (serviceItemId) {
                    case 2: //图文畅聊
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_chat);
                        holder.nameText.setText("图文畅聊");
                        holder.priceText.setVisibility(View.VISIBLE);
                        holder.priceText.setText("¥" + price);
                        holder.arrow.setBackgroundResource(R.color.background_white);
                        break;
                    case 3: //电话咨询
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_call_new);
                        holder.nameText.setText("电话咨询");
                        holder.priceText.setVisibility(View.VISIBLE);
                        holder.priceText.setText("¥" + price);
                        holder.arrow.setBackgroundResource(R.color.background_white);
                        break;
                    case 5: //起草卷宗
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_write);
                        holder.nameText.setText(obj.getString("name"));
                        break;
                    case 6: //评阅文件
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_review);
                        holder.nameText.setText(obj.getString("name"));
                        break;
                    case 7: //律师函
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_letter);
                        holder.nameText.setText("律师函");
                        break;
                    case 8: //预约律师
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_appointment);
                        holder.nameText.setText("预约律师");
                        break;
                    case 10: //私人律师
                        holder.icon.setBackgroundResource(R.mipmap.lb_user_my_ic_lawyer);
                        holder.nameText.setText("私人律师30天");
                        holder.priceText.setVisibility(View.VISIBLE);
                        holder.priceText.setText("¥" + price);
                        holder.arrow.setBackgroundResource(R.color.background_white);
                        break;
                    case 11: //案情通
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_case);
                        holder.nameText.setText("案情通");
                        break;
                    case 15: //私人律师7天
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_week);
                        holder.nameText.setText("私人律师7天");
                        holder.priceText.setVisibility(View.VISIBLE);
                        holder.priceText.setText("¥" + price);
                        holder.arrow.setBackgroundResource(R.color.background_white);
                        break;
                    case 16: //视频咨询
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_vedio);
                        holder.nameText.setText("视频咨询");
                        holder.priceText.setVisibility(View.VISIBLE);
                        holder.priceText.setText("¥" + price);
                        holder.arrow.setBackgroundResource(R.color.background_white);
                        break;
                    // The custom row restores the price visibility and arrow background captured
                    // at inflation, since a recycled row may have been changed by a fixed-price
                    // item.
                    case 18: //自定义服务
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_custom);
                        holder.nameText.setText("自定义服务");
                        holder.priceText.setVisibility(holder.defaultPriceVisibility);
                        holder.arrow.setBackgroundDrawable(holder.defaultArrowBackground);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder2 holder;
            // A non-null view is a recycled row whose holder was stored as its tag when it was
            // inflated.
            if (view != null) {
                holder = (ViewHolder2) view.getTag();
            } else {
                // Inflated without a parent, so the layout params of the row layout's root are not
                // applied.
                view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_pay_service, null);
                holder = new ViewHolder2();
                holder.icon = (ImageView) view.findViewById(R.id.service_iv_portrait);
                holder.arrow = (ImageView) view.findViewById(R.id.service_iv_forward);
                holder.nameText = (TextView) view.findViewById(R.id.service_tv_name);
                holder.priceText = (TextView) view.findViewById(R.id.service_tv_price);
                // The layout's initial price visibility and arrow background are saved before any
                // binding changes them, so that the custom row can restore them.
                holder.defaultPriceVisibility = holder.priceText.getVisibility();
                holder.defaultArrowBackground = holder.arrow.getBackground();
                view.setTag(holder);
            }
            bindItem(i, holder);
            return view;
        }

        /**
         * Per-row cache of child views, plus the row's original price visibility and arrow
         * background.
         */
        class ViewHolder2 {
            ImageView icon;
            TextView nameText;
            ImageView arrow;
            TextView priceText;
            int defaultPriceVisibility;
            Drawable defaultArrowBackground;
        }
    }
}
