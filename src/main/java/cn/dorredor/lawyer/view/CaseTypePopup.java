/*
 * Shows a list of case-type JSON objects in a popup and reports the one tapped. The constructor
 * copies the caller's list into caseTypeData and binds it to a CaseTypePopupAdapter on the
 * ListView. On a tap it calls the listener with that row's object, marks the row in the adapter
 * and dismisses the popup. initViews reads its views from rootView, which createContentView fills,
 * so view lookups happen only once that has run.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.CaseTypePopupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import popup.base.BasePopup;

public class CaseTypePopup extends BasePopup {
    public interface OnCaseTypeSelectListener {
        void onSelected(JSONObject json);
    }

    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private ListView listView;
    private Map<Integer, Map<Integer, Boolean>> selectionMap = new HashMap<>();
    /**
     * Owned copy of the caller's list; ListView positions index straight into it, so its order is
     * the display order.
     */
    private List<JSONObject> caseTypeData = new ArrayList<>();
    private int selectedPosition;

    @Override
    protected Animation getShowAnimation() {
        return getDefaultAnimation();
    }

    @Override
    public View getAnimationTarget() {
        return rootView.findViewById(R.id.casetype_ll_po_anima);
    }

    @Override
    public View createContentView() {
        rootView = inflateLayout(R.layout.lb_po_casetype);
        return rootView;
    }

    @Override
    public View getDismissView() {
        return rootView.findViewById(R.id.casetype_rl_dismiss);
    }

    public CaseTypePopup(Activity context, final List<JSONObject> caseTypes, final OnCaseTypeSelectListener listener) {
        super(context);
        initViews();
        caseTypeData.addAll(caseTypes);
        // Nothing in this class adds to selectionMap, so get(0) hands the adapter null.
        final CaseTypePopupAdapter adapter = new CaseTypePopupAdapter(context, caseTypeData, selectionMap.get(0), true);
        listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called without a null check, so a non-null listener is required;
                // it runs before the row is marked and the popup closes.
                listener.onSelected(caseTypeData.get(position));
                adapter.setSelectedIndex(position);
                dismiss();
            }
        });
    }

    private void initViews() {
        // rootView is set only by createContentView; while it is still null, titleView and
        // listView are left null.
        if (rootView != null) {
            titleView = (TextView) rootView.findViewById(R.id.casetype_tv_title);
            listView = (ListView) rootView.findViewById(R.id.casetype_lv_parent);
        }
    }
}
