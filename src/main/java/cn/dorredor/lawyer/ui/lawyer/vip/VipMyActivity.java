/*
 * Shows the signed-in lawyer's VIP status: a header with avatar, name, remaining VIP days and law
 * firm, above one vertical list. initLayout finds the views, builds mainAdapter and then sends the
 * "myVip" request. The success callback fills the header and rebuilds the shared items list as
 * title, data, title, service and renew rows. The data and service rows each hold a nested grid
 * whose adapter is built on bind only while needDataInit or needServiceInit is set. A RESULT_OK
 * return from the introduction screen sets both flags again and reloads, so the grids are rebuilt
 * from the new response.
 */
package cn.dorredor.lawyer.ui.lawyer.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ItemFactory;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipMyActivity extends BaseActivity {

    /**
     * Row kinds for mainAdapter; each delegate's matches compares one of these with an item's
     * adapter_item_type, so the four values must stay distinct. The order of rows on screen comes
     * from loadVipInfo, not from these numbers.
     */
    public static final int TYPE_DATA = 1;
    public static final int TYPE_SERVICE = 3;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_RENEW=4;

    /**
     * Equals this activity, kept in a field so the anonymous callbacks and view holders below can
     * reach the activity instead of their own inner this.
     */
    private Context context = this;
    private OneAdapter mainAdapter;

    private ImageView avatarView;
    private TextView nameView;
    private TextView surplusView;
    private TextView firmView;
    private RecyclerView recyclerView;

    /**
     * Adapters of the two nested grids, created lazily inside the data and service row binders
     * rather than in setupAdapters.
     */
    private OneAdapter dataAdapter;
    private OneAdapter serviceAdapter;

    /**
     * Row list shared by loadVipInfo and mainAdapter; it stays empty until the first successful
     * response.
     */
    private List<JSONObject> items = new ArrayList<>();

    /**
     * True until the nested grid of that row has been built for the current response; the row
     * binder clears it and onActivityResult sets it again before reloading.
     */
    private boolean needDataInit=true;
    private boolean needServiceInit=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the status bar text light rather than dark over the title bar colour set in
        // initLayout.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initLayout() {
        setTitleBarColor(ContextCompat.getColor(this, R.color.background_title_bar));
        setContentView(R.layout.lb_ac_vip_my);
        //设置标题栏文字颜色
        setTitleColor(ContextCompat.getColor(this, R.color.background_gold));
        //设置标题栏文字
        setTitleRes(R.string.activity_vip_my);

        recyclerView = findViewById(R.id.vip_rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // initView and the layout manager come first because setupAdapters attaches to
        // recyclerView, and loadVipInfo comes last because its callback writes to mainAdapter and
        // the header views.
        initView();
        setupAdapters();
        loadVipInfo();
    }

    private void loadVipInfo() {
        // Posts "myVip" with no parameters. Both error callbacks are empty, so on failure the
        // header and the list keep whatever they showed before.
        ImageRequestHelper.postRequestWithDialogStatus(context, "myVip", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    // Cleared before anything is read, so a JSONException anywhere below jumps to
                    // the catch with items holding only the rows added so far, and the adapter is
                    // not notified.
                    items.clear();

                    JSONObject info = json.getJSONObject("lawyer_info");
                    //头像
                    ImageRequestHelper.loadCircleImage(avatarView, info.getString("avatarobject"));
                    //姓名
                    nameView.setText(info.getString("realname") + "");
                    //vip剩余天数
                    surplusView.setText("" + info.getString("vip_end_days") + "");
                    //所在律所
                    firmView.setText(info.getString("workplace"));

                    // Five rows in fixed order: title, VIP data, title, remaining service counts,
                    // renew button. The data row gets the whole response because its binder reads
                    // a data object from the item itself, while the service row gets only the data
                    // object and its binder reads vip_service from it.
                    items.add(ItemFactory.createItem(new JSONObject(), "", TYPE_TITLE));
                    items.add(ItemFactory.createItem(json, "", TYPE_DATA));//vip数据
                    items.add(ItemFactory.createItem(new JSONObject(), "", TYPE_TITLE));
                    items.add(ItemFactory.createItem(json.getJSONObject("data"), "", TYPE_SERVICE));//vip具体服务剩余数量
                    items.add(ItemFactory.createItem(new JSONObject(), "", TYPE_RENEW));//vip服务和续费按钮
                    // Hands the refilled list over again and redraws every row; whether the nested
                    // grids are rebuilt is decided by needDataInit and needServiceInit, not by
                    // this call.
                    mainAdapter.setItems(items);
                    mainAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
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

    private void setupAdapters() {
        // Four delegates, one per row kind; each matches only its own adapter_item_type, and an
        // item without that int key throws inside matches, is caught and matches none of them.
        mainAdapter = new OneAdapter(
                new ItemDelegate() {
                    @Override
                    public boolean matches(int position, Object item) {
                        try {
                            if (((JSONObject) item).getInt("adapter_item_type") == TYPE_DATA) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_vip_recycler) {
                            @Override
                            protected void onBind(int position, final JSONObject item) {
                                // Builds the two-column grid once per response: after the flag is
                                // cleared, later binds of this row skip the whole block until
                                // onActivityResult sets the flag again.
                                if (dataAdapter==null||needDataInit) {
                                    needDataInit=false;
                                    RecyclerView dataRecyclerView = itemView.findViewById(R.id.recycler_rv_content);
                                    dataRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                                    // If the item has no data object, the exception is only
                                    // printed and data stays null when it is handed to
                                    // ItemParser.getArrayItems.
                                    JSONObject data = null;
                                    try {
                                        data = item.getJSONObject("data");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Each element of the data_count array becomes one grid cell.
                                    List<JSONObject> dataItems = ItemParser.getArrayItems(data, "data_count");
                                    dataAdapter = new OneAdapter(new ItemDelegate() {
                                        @Override
                                        public OneViewHolder createViewHolder(ViewGroup parent) {
                                            return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_vip_data) {
                                                @Override
                                                protected void onBind(int position, JSONObject item) {
                                                    TextView name = itemView.findViewById(R.id.vip_tv_name);
                                                    TextView num = itemView.findViewById(R.id.vip_tv_num);
                                                    TextView old = itemView.findViewById(R.id.vip_tv_old);
                                                    ImageView updown = itemView.findViewById(R.id.vip_tv_updown);
                                                    try {
                                                        name.setText(item.getString("title"));
                                                        // An icon of 1 sets the up image and 2 the down
                                                        // image; any other value leaves the background the
                                                        // view already had, which for a reused cell is the
                                                        // one from its previous item.
                                                        int icon = item.getInt("icon");
                                                        if (icon == 1) {
                                                            updown.setBackgroundResource(R.mipmap.lb_ic_lawyer_vip_up);
                                                        } else if (icon == 2) {
                                                            updown.setBackgroundResource(R.mipmap.lb_ic_lawyer_vip_down);
                                                        }
                                                        num.setText(item.getString("data"));
                                                        old.setText(item.getString(""));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };
                                        }

                                        @Override
                                        public boolean matches(int position, Object item) {
                                            // The grid has a single cell kind, so every item
                                            // matches.
                                            return true;
                                        }
                                    });
                                    dataAdapter.setItems(dataItems);
                                    dataRecyclerView.setAdapter(dataAdapter);
                                }
                            }
                        };
                    }
                }, new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    if (((JSONObject) item).getInt("adapter_item_type") == TYPE_SERVICE) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_vip_recycler) {
                    @Override
                    protected void onBind(int position, JSONObject item) {
                        // Same build-once rule as the data row, but with a three-column grid over
                        // the vip_service array of the item.
                        if (serviceAdapter==null||needServiceInit) {
                            needServiceInit=false;
                            RecyclerView dataRecyclerView = itemView.findViewById(R.id.recycler_rv_content);
                            dataRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                            List<JSONObject> dataItems = ItemParser.getArrayItems(item, "vip_service");
                            serviceAdapter = new OneAdapter(new ItemDelegate() {

                                @Override
                                public OneViewHolder createViewHolder(ViewGroup parent) {
                                    return (new OneViewHolder<JSONObject>(parent, R.layout.lb_it_vip_service_surplus) {
                                        @Override
                                        protected void onBind(int position, JSONObject item) {
                                            TextView name = itemView.findViewById(R.id.vip_tv_name);
                                            TextView num = itemView.findViewById(R.id.vip_tv_num);
                                            try {
                                                // A missing title or data key throws, and the catch
                                                // leaves the rest of this cell's text as it was.
                                                name.setText(item.getString("title"));
                                                num.setText(item.getString("data"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public boolean matches(int position, Object item) {
                                    return true;
                                }
                            });
                            serviceAdapter.setItems(dataItems);
                            dataRecyclerView.setAdapter(serviceAdapter);
                        }
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    if (((JSONObject) item).getInt("adapter_item_type") == TYPE_RENEW) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent,R.layout.lb_it_vip_service_renew){
                    @Override
                    protected void onBind(int position, JSONObject item) {
                        // The listener is set again on every bind; request code 1 is the value
                        // onActivityResult checks before it reloads.
                        TextView renew=itemView.findViewById(R.id.vip_tv_renew);
                        renew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(VipMyActivity.this,VipIntroduceActivity.class);
                                startActivityForResult(intent,1);
                            }
                        });
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    if (((JSONObject) item).getInt("adapter_item_type") == TYPE_TITLE) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_vip_title) {
                    @Override
                    protected void onBind(int position, JSONObject item) {
                        // The icon is hidden first, so a reused title row starts with it hidden
                        // before the name is checked.
                        TextView v10 = itemView.findViewById(R.id.vip_tv_bg_10);
                        TextView title = itemView.findViewById(R.id.vip_tv_title);
                        ImageView icon = itemView.findViewById(R.id.vip_iv_icon);
                        icon.setVisibility(View.GONE);
                        try {
                            // A missing adapter_item_name throws and the catch leaves the title
                            // text and colours unchanged.
                            String string = item.getString("adapter_item_name");
                            if (string.equals("")) {
                                icon.setVisibility(View.GONE);
                                v10.setVisibility(View.GONE);
                                title.setTextColor(ContextCompat.getColor(context, R.color.black));
                            } else if (string.equals("")) {
                                icon.setVisibility(View.VISIBLE);
                                v10.setVisibility(View.VISIBLE);
                                title.setTextColor(ContextCompat.getColor(context, R.color.font_gold_da));
                            }
                            title.setText(string);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }
        );
        // Attaches the still-empty list; rows appear only once loadVipInfo fills items and
        // notifies.
        mainAdapter.setItems(items);
        recyclerView.setAdapter(mainAdapter);
    }

    private void initView() {
        // Header views that the loadVipInfo callback fills; they must be found before that
        // callback can run.
        avatarView = findViewById(R.id.vip_iv_portrait);
        nameView = findViewById(R.id.vip_tv_laywer_name);
        surplusView = findViewById(R.id.vip_tv_surplus);
        firmView = findViewById(R.id.vip_tv_law_firm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for a RESULT_OK return from the request started by the renew button; both
        // flags are set first so the next binds rebuild the nested grids with the new counts.
        if (requestCode==1&&resultCode== RESULT_OK){
            needDataInit=true;
            needServiceInit=true;
            loadVipInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
