/*
 * Drives a RecyclerView of home-screen service tiles, each a JSONObject with name, extend and
 * code, and each sized to a quarter of the screen width. The constructor loads the service item
 * table cached in preferences and then requests a fresh copy; a successful reply replaces
 * serviceItems and rewrites the cache. When a tile icon is tapped, its code chooses a
 * serviceitemid, the matching serviceItems entry and that entry's system_price, or a fixed
 * fallback price when the lookup throws. Those extras go into the Intent passed to
 * context.startActivity. caseId, set through setCaseId, is added for the quickask and twcl codes.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<JSONObject> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Keyed by service item id as a string ("2", "3", "4", "10"). It stays null while no cache
     * exists and the request has not yet succeeded.
     */
    private JSONObject serviceItems;
    private String caseId;

    /**
     * Fallback price strings, put into the price extra as they are when an entry or its
     * system_price can't be read.
     */
    private final String chatPrice = "2980";
    private final String callPrice = "4980";
    private final String srlsPrice = "12000";

    public UserHomeServiceAdapter(Context context, List<JSONObject> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;

        loadServiceItems();
    }

    private void loadServiceItems() {
        // When nothing is cached, the default comes back and parsing is skipped.
        String responseSection = (String) PreferenceUtil.get(context, "lawyer_service_item_list", "");

        if (!responseSection.equals("")) {
            try {
                // A cached value that fails to parse leaves serviceItems null until the request
                // below succeeds.
                serviceItems = new JSONObject(responseSection);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 自动请求服务项目列表，并存储更新
        ImageRequestHelper.postRequestSilentlyStatus(context, "lawyerServiceItemList", null, false, new JsonCallback() {

            @Override
            public void onSuccessJson(JSONObject response) {
                try {
                    // Only the "list" object is kept; if the reply lacks it, the old serviceItems
                    // and cache stay in place.
                    serviceItems = response.getJSONObject("list");
                    PreferenceUtil.put(context, "lawyer_service_item_list", serviceItems.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject response) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Swaps the context and list reference and redraws everything; serviceItems is not reloaded.
     */
    public void refresh(Context context, List<JSONObject> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;

        notifyDataSetChanged();
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the item gets RecyclerView layout
        // params, which the next lines resize.
        View view = inflater.inflate(R.layout.lb_u_it_home_2_top_service, parent, false);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight returns the content height
        // that becomes the fixed tile height.
        view.measure(0, 0);
        // Four tiles share the width minus 10 dp. For example, a 1080 px screen at density 3 gives
        // (1080 - 30) / 4 = 262 px, with integer division dropping the remainder.
        view.getLayoutParams().width = (DensityUtils2.getScreenWidth(context) - DensityUtils2.dip2px(context, 10.0F)) / 4;
        view.getLayoutParams().height = view.getMeasuredHeight();
        return new ViewHolderService(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderService) {
            JSONObject itemObject = items.get(position);
            try {
                final String name = itemObject.getString("name");
                ((ViewHolderService) holder).nameView.setText(name);

                String extend = itemObject.getString("extend");
                // An empty extend hides the badge; otherwise the badge is shown again, because a
                // recycled holder may have hidden it.
                if (extend.isEmpty()) {
                    ((ViewHolderService) holder).hotView.setVisibility(View.GONE);
                } else {
                    ((ViewHolderService) holder).hotView.setVisibility(View.VISIBLE);
                    ((ViewHolderService) holder).hotView.setText(extend);
                }

                final String code = itemObject.getString("code");
                // A code outside these five cases leaves whatever background the recycled icon
                // already had.
                switch (code) {
                    case "quickask":
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_advice);
                        break;
                    case "twcl":
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_chat);
                        break;
                    case "srls":
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_srls);
                        break;
                    case "dhzx":
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_call);
                        break;
                    case "ajdl":
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_ajdl);
                        break;
                }

                // Item中每个子控件的点击事件
                ((ViewHolderService) holder).iconView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent it = new Intent();

                        ToastUtil.show(context, name);
                        // Set for every code; the twcl branch overwrites it with the
                        // user_home_chat string.
                        it.putExtra("advice_type", name);

                        switch (code) {
                            case "quickask":
                                // quickask passes the whole serviceItems table as result instead
                                // of one entry, and it sends no price extra.
                                it.putExtra("serviceitemid", 3);
                                if (serviceItems != null) {
                                    it.putExtra("result", serviceItems.toString());
                                }
                                it.putExtra("case", caseId);
                                break;

                            case "twcl":
                                it.putExtra("advice_type", context.getString(R.string.user_home_chat));
                                it.putExtra("serviceitemid", 2);
                                try {
                                    // If key "2" or its system_price is missing, the catch puts
                                    // chatPrice. result and case are set only if the lookup got
                                    // that far.
                                    JSONObject serviceItem = serviceItems.getJSONObject("2");
                                    it.putExtra("result", serviceItem.toString());
                                    it.putExtra("case", caseId);
                                    it.putExtra("price", serviceItem.getString("system_price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    it.putExtra("price", chatPrice);
                                }
                                break;

                            case "srls":
                                it.putExtra("serviceitemid", 10);
                                try {
                                    // The same lookup with key "10"; this branch sends no case
                                    // extra.
                                    JSONObject serviceItem = serviceItems.getJSONObject("10");
                                    it.putExtra("result", serviceItem.toString());
                                    it.putExtra("price", serviceItem.getString("system_price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    it.putExtra("price", srlsPrice);
                                }
                                break;

                            case "dhzx":
                                it.putExtra("serviceitemid", 3);
                                try {
                                    // The same lookup with key "3", falling back to callPrice.
                                    JSONObject serviceItem = serviceItems.getJSONObject("3");
                                    it.putExtra("result", serviceItem.toString());
                                    it.putExtra("price", serviceItem.getString("system_price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    it.putExtra("price", callPrice);
                                }
                                break;

                            case "ajdl":
                                it.putExtra("serviceitemid", 4);
                                // ajdl also sends empty casetypeid and advice_content extras
                                // before looking up key "4".
                                it.putExtra("casetypeid", "");
                                it.putExtra("advice_content", "");
                                try {
                                    JSONObject serviceItem = serviceItems.getJSONObject("4");
                                    it.putExtra("result", serviceItem.toString());
                                    it.putExtra("price", serviceItem.getString("system_price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    it.putExtra("price", callPrice);
                                }
                                break;
                        }

                        context.startActivity(it);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolderService extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView hotView;
        private ImageView iconView;

        public ViewHolderService(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.home_tv_name);
            hotView = (TextView) view.findViewById(R.id.home_tv_hot);
            iconView = (ImageView) view.findViewById(R.id.home_iv_icon);
        }
    }
}
