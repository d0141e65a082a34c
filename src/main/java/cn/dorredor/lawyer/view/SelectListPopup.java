/*
 * A popup showing a list of strings with an optional title. Tapping a row forwards the click to
 * the listener from setItemClickListener and then dismisses the popup. initContent fills the title
 * and list from the constructor and relies on contentView having been set by createContentView.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.PopupSelectAdapter;

import java.util.List;

import popup.base.BasePopup;

/**
 * 列表选择弹窗，点击条目后回调并关闭
 */
public class SelectListPopup extends BasePopup implements AdapterView.OnItemClickListener {

    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;
    private TextView titleView;
    /**
     * Must be assigned before initContent runs, as the titled constructor does; when it is null,
     * the title keeps the text from the layout.
     */
    private String titleText;

    private View contentView;

    public SelectListPopup(Activity activity, List<String> list) {
        super(activity);
        context = activity;
        initContent(list);
    }

    public SelectListPopup(Activity activity, List<String> list, String title) {
        super(activity);
        context = activity;
        titleText = title;
        initContent(list);
    }

    private void initContent(List<String> list){
        // Skipped entirely while contentView is null, which leaves titleView and listView unset.
        if (contentView != null) {

            titleView = (TextView) contentView.findViewById(R.id.select_tv_title);
            if (titleText != null){
                titleView.setText(titleText);
            }
            listView = (ListView) contentView.findViewById(R.id.select_lv_content);
            PopupSelectAdapter adapter = new PopupSelectAdapter(context, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }


    @Override
    protected Animation getShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getAnimationTarget() {
        return contentView.findViewById(R.id.select_ll_popup_anima);
    }

    @Override
    public View createContentView() {
        contentView = inflateView(R.layout.lb_po_list_select);
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // itemClickListener is called without a null check, so it must be set before the user taps
        // a row; the popup closes after the listener returns.
        itemClickListener.onItemClick(parent, view, position, id);
        dismiss();
    }

    @Override
    public View getDismissView() {
        return contentView.findViewById(R.id.select_rl__dismiss);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
