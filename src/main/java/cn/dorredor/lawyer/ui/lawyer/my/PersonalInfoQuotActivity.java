/*
 * Shows the lawyer's service items as a list, each with a price and an on/off check box. When the
 * layout is set, a short delayed post fetches the items through the "lawyerServiceItemList"
 * request. The response's "sorted" array gives the ids and their order, and each id looks up its
 * object in the response's "list" map. The items are kept in serviceItems and shown through the
 * inner QuotAdapter, which picks each row's icon from the item's code and sets the check box and
 * price text from its status. Tapping a checked row sends status 0 and price 0 through
 * "submitLawyerServicePrice" and, on success, writes them back into the item and redraws the list;
 * tapping an unchecked row opens CustomizeServicePopup for that item.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.popup.CustomizeServicePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人报价设置
 */
@Deprecated
public class PersonalInfoQuotActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private final String TAG = PersonalInfoQuotActivity.class.getName();
    private Context context = this;
    private Handler handler = new Handler();
    private ListView listView;

    private QuotAdapter adapter;
    /**
     * Shared by the load callback, the status update and the row click handler. After a load, the
     * adapter is given this same list, so onItemClick can look up rows by their position. Any
     * reordering here must also be done to the adapter's list.
     */
    private List<JSONObject> serviceItems = new ArrayList<>();


    private void initTitle() {
        setTitleRes(R.string.activity_my_personal_info_quot);
    }

    /**
     * 获取服务项目列表
     */
    private void loadServiceItems() {
        // Only the success callback does any work; both error callbacks are empty. A failed
        // request leaves the current list as it is, which is empty on the first load.
        ImageRequestHelper.postRequestWithDialogStatus(context, "lawyerServiceItemList", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                try {
                    List<JSONObject> items = new ArrayList<>();
                    JSONObject map = null;
                    JSONArray sortList = null;
                    // If either the "list" map or the "sorted" array is missing, the error is
                    // logged and the callback returns before the list or adapter is touched.
                    try {
                        map = jsonObject.getJSONObject("list");
                        sortList = jsonObject.getJSONArray("sorted");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Worked example: with sorted [3, 9, 5], the ids are read in that order, 9 is
                    // skipped, and the objects under the keys "3" and "5" are added in that order.
                    for (int i = 0; i < sortList.length(); i++) {
                        int id = 0;
                        try {
                            // If reading the element throws a JSONException, id stays 0, and the
                            // lookup below then uses the key "0".
                            id = (int)sortList.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 跳过 9 和 11 两个服务项目
                        if (id == 9 || id == 11)continue;
                        // A key with no object in the map throws here. The exception is caught by
                        // the outer handler, so the whole load is dropped and no partial list
                        // replaces the current one.
                        JSONObject item = map.getJSONObject("" + id);
                        items.add(item);
                    }

                    serviceItems = items;
                    // The adapter is created and attached on the first successful load. Later
                    // loads reuse it through updateItems, which also resets its open count.
                    if (adapter == null) {
                        adapter = new QuotAdapter(context, items);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.updateItems(items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * 开关服务项目
     */
    private void updateServiceStatus(JSONObject service, int status, int price, CheckBox v, int position) {
        // Builds the request parameters; status goes in as an int and price as a string. If the
        // item lacks "serviceitemid" or "name", the error is logged and the request is still sent
        // with whatever keys were already put.
        Map param = new HashMap<>();
        try {
            param.put("serviceitemid", service.getString("serviceitemid"));
            param.put("serviceitemname", service.getString("name"));
            param.put("status", status);
            param.put("price", price + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The local item, the check box and the list change only in the success callback. If the
        // request fails, the row keeps its previous state.
        ImageRequestHelper.getRequestWithDialogStatus(context, "submitLawyerServicePrice", param, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                try {
                    // service is the same object as the list entry at this position, so these puts
                    // change that entry directly. The set below stores it back at the same index.
                    service.put("status", status);
                    service.put("price", price);
                    if (status == 1) {
                        ToastUtils.showToast(context, "已打开" + service.getString("name") + "服务");
                        v.setChecked(true);
                    } else {
                        ToastUtils.showToast(context, "已关闭" + service.getString("name") + "服务");
                        v.setChecked(false);
                    }
                    serviceItems.set(position, service);
                    // Rows can only be clicked after a load has attached the adapter. The null
                    // branch covers the case where no adapter exists yet by creating one over
                    // serviceItems.
                    if (adapter == null) {
                        adapter = new QuotAdapter(context, serviceItems);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.updateItems(serviceItems);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Binds service item JSON objects to rows of lb_it_my_quot. bindView increments openCount each
     * time it binds a row whose status is "1"; updateItems is the only place that sets it back to
     * 0. hasOpenService is set to true when an open row is bound and is not cleared anywhere here.
     */
    class QuotAdapter extends BaseAdapter {
        Context context;
        List<JSONObject> items;
        boolean showPrice;
        boolean showState;
        boolean showIcon;
        boolean refreshed;
        TextView statusView;
        boolean hasOpenService;
        int openCount = 0;

        public QuotAdapter(Context mContext, List<JSONObject> items) {
            this.context = mContext;
            this.items = items;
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
            // The row position doubles as the item id.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holder pattern: a recycled row carries its holder as a tag, so findViewById
            // runs only once, when a row view is first inflated.
            QuotViewHolder holder = null;
            if (convertView != null) {
                holder = (QuotViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_my_quot, null);
                holder = new QuotViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.quot_iv_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.quot_tv_name);
                holder.stateView = (TextView) convertView.findViewById(R.id.quot_tv_state);
                holder.describeView = (TextView) convertView.findViewById(R.id.quot_tv_describe);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.quot_cb_check);
                convertView.setTag(holder);
            }
            // bindView does not set the icon or check box for a code outside the listed cases. A
            // recycled row bound to such an item keeps the icon and check box from its earlier
            // item.
            bindView(position, holder);

            return convertView;
        }

        private void bindView(int position, QuotViewHolder holder) {
            try {
                JSONObject item = items.get(position);
                // Each row shows the trimmed name followed by a fixed note that the quoted price
                // covers only the consultation fee.
                holder.nameView.setText(item.getString("name").trim() + " （报价仅是咨询费）");
                holder.describeView.setText(item.getString("desc"));
                // If "name", "desc", "code", "status" or "price" is missing, the exception skips
                // the rest of this row's binding. Any field not yet set keeps its recycled value.
                String code = item.getString("code");
                // getString turns a non-string value into its text. The int 1 stored by
                // updateServiceStatus therefore reads back as "1" and still counts as open.
                String status = item.getString("status");
                String price = AmountFormatter.formatCentsString(item.getString("price"));
                // The state text starts as the formatted price followed by the per-use unit. The
                // matched cases below replace it with the closed label when status is not "1".
                holder.stateView.setText(price + "元/次");
                if ("1".equals(status))openCount++;

                // Each known code selects its own icon. For an open status the check box is ticked
                // and hasOpenService is set; otherwise the box is cleared and the state text
                // becomes the closed label.
                switch (code) {
                    case "dhzx"://电话咨询
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_call_new);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        break;
                    case "twcl": //图文沟通
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_chat);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);

                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        break;
                    case "ajdl":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_agent);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        //案件代理
                        break;
                    case "wsdx":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_write);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        //文书定向
                        break;
                    case "wssh":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_review);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        //文书审核
                        break;
                    case "lsh":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_letter);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        //律师函
                        break;
                    case "yyls":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_appointment);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        //预约律师
                        break;
                    case "srls":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_monthly);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        //私人律师月
                        break;
                    case "srls7":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_week);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        //私人律师7
                        break;
                    case "spzx":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_vedio);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        //视频咨询
                        break;
                    case "cngw":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_adviser);
                        if (status.equals("1")) {
                            hasOpenService = true;
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateView.setText("已关闭");
                        }
                        //顾问
                        break;
                }
                // Keeps the state view of the row bound most recently, whatever its position.
                statusView = holder.stateView;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * openCount is cleared before notifyDataSetChanged so the count starts again from zero as
         * the rows rebind. The method returns the adapter so calls can be chained.
         */
        public QuotAdapter updateItems(List<JSONObject> items){
            openCount = 0;
            this.items = items;
            notifyDataSetChanged();
            refreshed = true;
            return this;
        }

        class QuotViewHolder {
            ImageView icon;
            TextView nameView;
            TextView stateView;
            TextView describeView;
            CheckBox checkBox;
        }
    }


    @Override
    protected void initLayout() {
        // The list view and its click listener are set up before loading starts. The load is
        // posted to the handler with a short delay, so it runs after initLayout has returned.
        setContentView(R.layout.lb_ac_quot_listview);
        initTitle();

        listView = (ListView) findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadServiceItems();
            }
        }, 10);

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives result code 10.
        setResult(10, new Intent(this, PersonalInfoActivity.class));
        super.onBackPressed();
    }

    @Override
    public void onClickOk(View v) {


    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The tapped row's check box decides the action. A checked service is closed at once with
        // status 0 and price 0. An unchecked one opens CustomizeServicePopup for the item, and
        // this screen does not change the row itself in that case.
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.quot_cb_check);
        final JSONObject item = serviceItems.get(position);
        if (checkBox.isChecked()) {
            updateServiceStatus(item, 0, 0, checkBox, position);
        } else {
            new CustomizeServicePopup(this, item).showPopup();
        }
    }

}
