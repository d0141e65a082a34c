/*
 * Shows a two-column picker: a left list of top-level JSON items and a right list of the children
 * of whichever item is tapped, and reports one tapped child to an OnSelectListener. Both
 * constructors wire the same flow and differ only in which RegionParser method builds each child
 * list. The views come from rootView, which d() fills with the view k returns for the layout, and
 * initViews reads it right after the super call. childItems is kept in step with the right list's
 * data so that a child tap can map its row position back to a JSONObject.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.PopupCheckAdapter;
import cn.dorredor.lawyer.adapter.WordLeftAdapter;
import cn.dorredor.lawyer.data.RegionParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import q.a.b_2;

public class CaseTypePopup2 extends b_2 {
    private ListView parentList, childList;
    /**
     * Index of the parent row last tapped. It starts at 0, matching the children shown first, and
     * it picks which selectionMap entry is handed to the child adapter.
     */
    private int selectedParentIndex;
    private View rootView;
    /**
     * Keyed first by parent index, then by child row position.
     */
    private Map<Integer, Map<Integer, Boolean>> selectionMap = new HashMap<>();

    private TextView titleView, subtitleView;
    /**
     * Holds the same entries the right list currently displays. It is rewritten whenever the
     * parent changes, so child row positions index it directly.
     */
    private List<JSONObject> childItems = new ArrayList<>();

    private String defaultItemJson = "{\"id\":\"22\",\"name\":\"其它\",\"imgUrl\":\"https:\\/\\/oss.example\\/icon\\/ct4.png\",\"__childs\":[{\"id\":\"22\",\"name\":\"其它\"}]}";

    /**
     * Must run after d() has set rootView. If rootView is still null, both lists stay null and the
     * constructor's setAdapter calls throw.
     */
    private void initViews() {
        if (rootView != null) {
            parentList = rootView.findViewById(R.id.scale_lv_parent);
            childList = rootView.findViewById(R.id.scale_lv_child);
        }
    }

    @Override
    protected Animation P() {
        return s();
    }

    @Override
    public View b() {
        return rootView.findViewById(R.id.scale_ll_po_anima);
    }

    /**
     * Keeps the view k returns in rootView so that initViews, b() and p() can look up child views
     * in it.
     */
    @Override
    public View d() {
        rootView = k(R.layout.lb_po_scale_casetype);
        return rootView;
    }

    @Override
    public View p() {
        return rootView.findViewById(R.id.scale_rl_dismiss);
    }

    /**
     * Receives the child JSONObject the user tapped.
     */
    public interface OnSelectListener {
        void onSelect(JSONObject item);
    }

    /**
     * @param itemList 大类集合
     */
    public CaseTypePopup2(final Activity activity, final List<JSONObject> itemList, final OnSelectListener listener) {
        super(activity);
        initViews();

        final WordLeftAdapter parentAdapter = new WordLeftAdapter(activity, itemList, true);
        parentList.setAdapter(parentAdapter);
        // Requires a non-empty itemList: the first parent's children fill the right list before
        // any tap, so get(0) throws IndexOutOfBoundsException on an empty list.
        List<JSONObject> childList2 = RegionParser.getChildrenArray(itemList.get(0));
        childItems.clear();
        childItems.addAll(childList2);
        final PopupCheckAdapter childAdapter = new PopupCheckAdapter(activity, childList2, selectionMap.get(0), true);
        childList.setAdapter(childAdapter);

        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before selectionMap is read. The adapter selection is reset
                // to -1 so that a child chosen under another parent is not shown as marked in the
                // new list.
                selectedParentIndex = position;
                parentAdapter.setSelectedPosition(position);
                List<JSONObject> list = RegionParser.getChildrenArray(itemList.get(position));
                childAdapter.setSelectedPosition(-1);
                childItems.clear();
                childItems.addAll(list);
                Map<Integer, Boolean> data = selectionMap.get(selectedParentIndex);
                childAdapter.replaceData(list, data);
            }
        });

        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called before the row is marked and l() runs. A null listener
                // throws here.
                listener.onSelect(childItems.get(position));
                childAdapter.setSelectedPosition(position);
                l();
            }
        });
    }

    /**
     * Works the same as the other constructor, except that each child list comes from
     * RegionParser.getChildrenWithOther instead of getChildrenArray.
     */
    public CaseTypePopup2(final Activity activity, final List<JSONObject> itemList, boolean showOther, final OnSelectListener listener) {
        super(activity);
        initViews();

        final WordLeftAdapter parentAdapter = new WordLeftAdapter(activity, itemList, true);
        parentList.setAdapter(parentAdapter);
        List<JSONObject> childList2 = RegionParser.getChildrenWithOther(itemList.get(0));
        childItems.clear();
        childItems.addAll(childList2);
        final PopupCheckAdapter childAdapter = new PopupCheckAdapter(activity, childList2, selectionMap.get(0), true);
        childList.setAdapter(childAdapter);

        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedParentIndex = position;
                parentAdapter.setSelectedPosition(position);
                List<JSONObject> list = RegionParser.getChildrenWithOther(itemList.get(position));
                childAdapter.setSelectedPosition(-1);
                childItems.clear();
                childItems.addAll(list);
                Map<Integer, Boolean> data = selectionMap.get(selectedParentIndex);
                childAdapter.replaceData(list, data);
            }
        });

        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelect(childItems.get(position));
                childAdapter.setSelectedPosition(position);
                l();
            }
        });
    }
}
