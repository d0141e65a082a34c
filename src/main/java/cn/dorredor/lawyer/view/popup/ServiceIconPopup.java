/*
 * Shows a four-column grid of icons taken from ResourceIds.tabIds and lets the user mark one. On
 * OK it reports the marked position to an IconSelectListener. The only selection state is
 * selectedIconIndex: item clicks set it, and onBind reads it to show the marker. OK will not
 * continue while it is -1. The constructor must call initView before initAdapter, because
 * initAdapter attaches the adapter to iconList, which initView looks up.
 */
package cn.dorredor.lawyer.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.resource.ResourceIds;
import cn.dorredor.lawyer.util2.ToastUtils;

import q.a.b_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 服务项icon选择的弹窗
 */

public class ServiceIconPopup extends b_2 implements View.OnClickListener {

    private View contentView;

    private RecyclerView iconList;
    private IconSelectListener iconSelectListener;
    private JSONObject detailObject;
    private OneAdapter iconAdapter;
    /**
     * -1 means no icon is chosen. Otherwise it is an index into the icon list, which follows the
     * order of ResourceIds.tabIds.
     */
    private int selectedIconIndex = -1;
    private Context context;


    public ServiceIconPopup(Activity activity) {
        super(activity);
        context = activity;
        initView();
        initAdapter();
    }

    private void initView() {
        if (contentView != null) {
            iconList = (RecyclerView) contentView.findViewById(R.id.popup_rv_content);
            contentView.findViewById(R.id.popup_btn_ok).setOnClickListener(this);
            contentView.findViewById(R.id.popup_iv_close).setOnClickListener(this);

            // Four columns, so 10 icons, for example, lay out as rows of 4, 4 and 2.
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 4);
            iconList.setLayoutManager(mLayoutManager);
        }
    }

    /**
     * Copies the ids into a new list in array order, so position i holds tabIds[i].
     */
    private List<Integer> getIcons() {
        List<Integer> chooseIcons = new ArrayList<>();
        for (int i = 0; i < ResourceIds.tabIds.length; i++) {
            chooseIcons.add(ResourceIds.tabIds[i]);
        }
        return chooseIcons;
    }

    private void initAdapter() {
        iconAdapter = new OneAdapter(new ItemDelegate() {
            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<Integer>(parent, R.layout.lb_it_po_quote_choose_icon) {
                    @Override
                    protected void onBind(int position, Integer res) {
                        ImageView iconImage = (ImageView) itemView.findViewById(R.id.popup_iv_icon);
                        ImageView selectImage = (ImageView) itemView.findViewById(R.id.popup_iv_select);

                        // res is a drawable id from tabIds, set as the cell's background.
                        iconImage.setBackgroundResource(res);
                        // Only the row at selectedIconIndex shows the marker, so at most one
                        // marker is visible.
                        if (selectedIconIndex == position) {
                            selectImage.setVisibility(View.VISIBLE);
                        } else {
                            selectImage.setVisibility(View.GONE);
                        }
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The whole adapter is refreshed so the previously marked row is
                                // rebound and hides its marker.
                                selectedIconIndex = position;
                                iconAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                };
            }

            @Override
            public boolean matches(int position, Object item) {
                return true;
            }
        });

        iconAdapter.setItems(getIcons());
        iconList.setAdapter(iconAdapter);
    }

    public void setIconSelectListener(IconSelectListener iconSelectListener) {
        this.iconSelectListener = iconSelectListener;
    }

    public interface IconSelectListener {
        public void onIconSelected(int position);
    }

    @Override
    protected Animation P() {
        return s();
    }

    @Override
    public View b() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }

    @Override
    public View d() {
        contentView = k(R.layout.lb_po_lawyer_services_choose_icon);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_btn_ok:
                // With no icon chosen, a toast asks for one and the pop-up stays open.
                if (selectedIconIndex == -1) {
                    ToastUtils.showToast(context, context.getString(R.string.popup_service_setting_title_choose_icon));
                    return;
                }

                // The listener gets the position, not the drawable id. Picking the third cell, for
                // example, sends 2, which maps to tabIds[2]. Without a listener, OK does nothing
                // and l() is not called.
                if (iconSelectListener != null) {
                    iconSelectListener.onIconSelected(selectedIconIndex);
                    l();
                }
                break;
            case R.id.popup_iv_close:
                l();
                break;
        }
    }

    @Override
    public View p() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }
}
