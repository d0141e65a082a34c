/*
 * A popup for picking a price for a service and confirming it. Construction finds the views,
 * builds a three-column grid of preset prices plus a custom entry, and posts a serviceCase request
 * whose JSON fills the text views, sets margin and isMargin, and becomes infoJson. selectedPrice
 * holds the current choice and is overwritten by binding the highlighted cell, by tapping the
 * custom cell and by typing in priceEdit. On confirm, margin at 0 or below with isMargin set opens
 * MyBondActivity instead. Otherwise the price is converted, checked against 0..5000, written into
 * infoJson as "price" and passed to onConfirm.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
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
import cn.dorredor.lawyer.ui.source.MyBondActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import popup.base.BasePopup;

public class SourcePopup extends BasePopup {

    private Context context;
    private LinearLayout animaView;
    private LinearLayout marginLayout;
    /**
     * Both come from the serviceCase response; until it succeeds, margin is 0 and isMargin true,
     * so confirm takes the MyBondActivity branch.
     */
    private int margin;
    private boolean isMargin = true;

    /**
     * The listener is optional; without it confirm does nothing. onLoaded follows a serviceCase
     * success, and onConfirm receives infoJson with the chosen price.
     */
    public interface OnConfirmListener{
        void onLoaded();
        void onConfirm(JSONObject job);
    }
    private OnConfirmListener confirmListener;
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
    private View rootView;
    private TextView titleView;
    private TextView priceView;
    private EditText priceEdit;
    private TextView serviceView;
    private TextView profitView;
    private TextView attentionView;
    private TextView detailView;
    private TextView cancelView;
    private TextView confirmView;
    private RelativeLayout priceLayout;
    private RecyclerView priceRecycler;
    private OneAdapter priceAdapter;

    /**
     * Six options shown in this order; onBind finds the last one by its text and turns it into the
     * custom-entry cell.
     */
    private String[] priceOptions ={"6.6","18","28","39","50","自定义"};
    private List<String> priceList =new ArrayList<>();
    /**
     * Index 3, "39", is highlighted first, and binding that cell sets selectedPrice to it.
     */
    private int selectedIndex = 3;
    /**
     * Read on confirm; it holds whichever price was chosen last.
     */
    private String selectedPrice;

    @Override
    public View createContentView() {
        rootView = inflateLayout(R.layout.lb_po_source);
        return rootView;
    }
    @Override
    protected Animation getShowAnimation() {
        return getDefaultAnimation();
    }

    @Override
    public View getAnimationTarget() {
        return animaView;
    }

    @Override
    public View getDismissView() {
        return rootView.findViewById(R.id.source_rl_dismiss);
    }

    public SourcePopup(Activity activity) {
        super(activity);
        context = activity;
        // initViews depends on rootView having been set by createContentView; when it is null, the
        // view lookups are skipped.
        initViews();
    }

    private void initViews() {
        if (rootView != null) {
            animaView = (LinearLayout) rootView.findViewById(R.id.source_ll_po_anima);
            marginLayout = (LinearLayout) rootView.findViewById(R.id.source_ll_margin);
            titleView = (TextView) rootView.findViewById(R.id.source_tv_title);
            priceView = (TextView) rootView.findViewById(R.id.source_tv_price);
            priceEdit = (EditText) rootView.findViewById(R.id.source_et_price);
            serviceView = (TextView) rootView.findViewById(R.id.source_tv_service_project);
            profitView = (TextView) rootView.findViewById(R.id.source_tv_profit);
            attentionView = (TextView) rootView.findViewById(R.id.source_tv_attention);
            detailView = (TextView) rootView.findViewById(R.id.source_tv_see_detail);
            cancelView = (TextView) rootView.findViewById(R.id.source_tv_cancle);
            confirmView = (TextView) rootView.findViewById(R.id.source_tv_confirm);
            priceLayout = (RelativeLayout) rootView.findViewById(R.id.source_rl_price);
            priceRecycler = (RecyclerView) rootView.findViewById(R.id.source_rv_price);
            // Three columns, so the six options fill two rows.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            // SpacesItemDecoration adds 5 px to every side of each cell.
            priceRecycler.addItemDecoration(new SpacesItemDecoration(5));
            priceRecycler.setLayoutManager(manager);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses; the listener is not told.
                    dismiss();
                }
            });

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        // With margin at 0 or below and isMargin true, infoJson goes to
                        // MyBondActivity under "result" and the popup closes without a price.
                        if (margin <= 0 && isMargin) {
                            // 跳转到保证金页面
                            Intent goMargin = new Intent(context, MyBondActivity.class);
                            goMargin.putExtra("result", infoJson.toString());
                            context.startActivity(goMargin);
                            dismiss();
                            return;
                        }
                        // 判断金额是否在允许范围内
                        long yuan = Long.parseLong(AmountFormatter.toFen(selectedPrice));
                        // Both bounds are inclusive: 0 and 5000 pass, while 5001 shows the toast
                        // and leaves the popup open.
                        if(yuan<0 || yuan>5000){
                            ToastUtils.showToast(context,"请输入0-50之间的价格");
                            return;
                        }


                        try {
                            // Replaces any "price" from the response with the chosen amount; if
                            // the put fails it is only logged, and onConfirm still runs.
                            infoJson.put("price", yuan);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The popup stays open after confirm; dismissing it is left to the
                        // listener.
                        confirmListener.onConfirm(infoJson);
                    }
                }
            });

            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到保证金页面
                    Intent goMargin = new Intent(context, MyBondActivity.class);
                    // Unlike confirm, the detail link opens the bond page whatever the margin
                    // state.
                    goMargin.putExtra("result", infoJson.toString());
                    context.startActivity(goMargin);
                    dismiss();
                }
            });
            priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit replaces selectedPrice, so the typed text wins over the grid
                    // choice unless the grid rebinds.
                    selectedPrice = editable.toString();
                }
            });
        }
        // Grid set-up and the request come after the lookups because both use views found above.
        initPriceAdapter();
        loadServiceCase();
    }

    private void initPriceAdapter() {
        // The null check stops a repeat call from appending the options to priceList a second
        // time.
        if(priceAdapter==null) {
            priceAdapter = new OneAdapter(new ItemDelegate[]{new ItemDelegate() {
                @Override
                public boolean matches(int viewType, Object item) {
                    // Every item matches this one delegate, so all cells share one layout.
                    return true;
                }

                @Override
                public OneViewHolder createViewHolder(ViewGroup parent) {
                    return new OneViewHolder<String>(parent, R.layout.lb_it_popup_source_price) {
                        @Override
                        protected void onBind(final int position, String price) {
                            RelativeLayout rootView = (RelativeLayout) itemView.findViewById(R.id.source_rl_root);
                            TextView tvPrice = (TextView) itemView.findViewById(R.id.source_tv_price);
                            TextView tvYuan = (TextView) itemView.findViewById(R.id.source_tv_yuan);
                            tvPrice.setText(price);

                            // Binding doubles as selection: each time the highlighted cell is
                            // bound, it writes its text to selectedPrice.
                            if(selectedIndex==position) {
                                selectedPrice =price;
                                rootView.setBackgroundResource(R.drawable.lb_bg_broder_price_check);
                                tvPrice.setTextColor(context.getResources().getColor(R.color.font_white));
                                tvYuan.setTextColor(context.getResources().getColor(R.color.font_white));
                            }else {
                                rootView.setBackgroundResource(R.drawable.lb_bg_broder_price_uncheck);
                                tvPrice.setTextColor(context.getResources().getColor(R.color.font_gray_99));
                                tvYuan.setTextColor(context.getResources().getColor(R.color.font_gray_99));
                            }

                            // Tapping the custom cell swaps the grid for the text field and keeps
                            // the highlighted preset as the default until the user types.
                            if(price.endsWith("自定义")){
                                tvPrice.setTextSize(20);
                                tvYuan.setVisibility(View.GONE);
                                rootView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        priceLayout.setVisibility(View.VISIBLE);
                                        priceRecycler.setVisibility(View.GONE);
                                        selectedPrice = priceList.get(selectedIndex);
                                    }
                                });
                            }else {
                                // Cells are recycled, so each branch resets text size, unit
                                // visibility and the click handler.
                                tvYuan.setVisibility(View.VISIBLE);
                                tvPrice.setTextSize(36);
                                rootView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // notifyDataSetChanged rebinds every cell, which moves the
                                        // highlight and, through onBind, sets selectedPrice to the
                                        // tapped cell's text.
                                        selectedIndex = position;
                                        priceAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    };
                }
            }});

            for (int i = 0; i < priceOptions.length;i++){
                priceList.add(priceOptions[i]);
            }
            priceAdapter.setItems(priceList);
            priceRecycler.setAdapter(priceAdapter);
        }
    }

    /**
     * Set only by a successful serviceCase response; the confirm and detail handlers read it and
     * pass it to MyBondActivity.
     */
    private JSONObject infoJson;

    private void loadServiceCase() {
        ImageRequestHelper.postRequestWithDialogStatus(context, "serviceCase", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                // Stored before parsing, so a response with a missing field still becomes
                // infoJson.
                infoJson = json;
                // Keys are read in order; the first missing or mistyped one throws, leaving it and
                // all later fields and views unchanged.
                try {
                    margin = json.getInt("margin");
                    isMargin = json.getBoolean("is_margin");
                    // The response price is only displayed here; it is separate from the price the
                    // user picks.
                    priceView.setText(AmountFormatter.formatCentsInt(json.getInt("price")));
                    serviceView.setText(json.getString("service_desc"));
                    profitView.setText(json.getString("income_desc"));
                    attentionView.setText(json.getString("tips"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onLoaded is called even when parsing failed.
                if (null != confirmListener) {
                    confirmListener.onLoaded();
                }
            }

            // Error responses and failures are ignored, which leaves infoJson null and margin and
            // isMargin at their defaults.
            @Override
            public void onErrorJson(JSONObject json) {
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space ;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Equal 5 px insets on all four sides put adjacent cells 10 px apart and the outer
            // cells 5 px from the grid edge.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
