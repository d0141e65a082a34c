/*
 * Lets the user tick up to four child entries in a two-column list of parents and their children,
 * then returns the ticked JSONObjects on confirm. The left list switches which parent's children
 * the right list shows. Each parent keeps its own row-to-checked map in selectionMap, so ticks
 * survive switching parents. checkedCount and selectedItems are shared by all parents, so the
 * limit of four counts ticks under every parent together.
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
import cn.dorredor.lawyer.util2.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import q.a.b_2;

/**
 * 多选弹窗
 */
public class MultiSelectPopup extends b_2 {

    private ListView parentList, childList;
    private TextView confirmView;
    private int selectedParentIndex;
    /**
     * Number of ticked children across all parents. The child click handler keeps it equal to
     * selectedItems.size().
     */
    private int checkedCount;
    private View rootView;
    /**
     * Maps parent index to a map of child row position to checked state. The constructor fills in
     * one empty map per parent, so get never returns null for a valid parent index.
     */
    private Map<Integer, Map<Integer, Boolean>> selectionMap = new HashMap<>();
    private List<JSONObject> selectedItems = new ArrayList<>();

    public interface OnSelectedListener {
        void onSelected(List<JSONObject> selectedList);
    }

    private void initViews() {
        if (rootView != null) {
            parentList = rootView.findViewById(R.id.scale_lv_parent);
            childList = rootView.findViewById(R.id.scale_lv_child);
            confirmView = rootView.findViewById(R.id.scale_tv_confirm);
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

    @Override
    public View d() {
        rootView = k(R.layout.lb_po_scale);
        return rootView;
    }

    @Override
    public View p() {
        return rootView.findViewById(R.id.scale_rl_dismiss);
    }

    public MultiSelectPopup(final Activity activity, final List<JSONObject> itemList, final OnSelectedListener listener) {
        super(activity);
        initViews();

        // The entries are created before any click, so the handlers can write into
        // selectionMap.get(index) without a null check.
        int itemCount = itemList.size();
        for (int i = 0; i < itemCount; i++) {
            selectionMap.put(i, new HashMap<Integer, Boolean>());
        }
        final WordLeftAdapter parentAdapter = new WordLeftAdapter(activity, itemList);
        parentList.setAdapter(parentAdapter);
        // Requires a non-empty itemList, because the first parent's children are shown before any
        // tap.
        final List<JSONObject> list1 = RegionParser.getChildrenArray(itemList.get(0));
        final PopupCheckAdapter childAdapter = new PopupCheckAdapter(activity, list1, selectionMap.get(0));
        childList.setAdapter(childAdapter);

        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedParentIndex = position;
                parentAdapter.setSelectedPosition(position);
                List<JSONObject> list = RegionParser.getChildrenArray(itemList.get(position));
                // Passes the parent's position, not a child row, to the child adapter.
                childAdapter.setHighlightedPosition(position);
                Map<Integer, Boolean> data = selectionMap.get(selectedParentIndex);
                childAdapter.replaceData(list, data);
            }
        });

        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object = (JSONObject) childAdapter.getItem(position);
                // The row's checkbox is reached through the view holder stored in the row's tag
                // and is toggled first. The checks below then decide whether the new state is
                // kept.
                PopupCheckAdapter.PopupViewHolder holder = (PopupCheckAdapter.PopupViewHolder) view.getTag();
                holder.checkBox.toggle();
                if (holder.checkBox.isChecked()) {
                    // Example: two ticks under parent 0 and two under parent 1 make checkedCount
                    // 4, so a new tick under any parent is undone and the toast is shown.
                    if (checkedCount >= 4) {  // 这里能被选中的最大数目是4
                        ToastUtils.showToast(activity, "最多只能选中4项");
                        holder.checkBox.toggle();
                        return;
                    } else {
                        selectedItems.add(object);
                        checkedCount++;
                        ToastUtils.showToast(activity, "已选中" + checkedCount + "项");
                    }
                } else {
                    checkedCount--;
                    // JSONObject does not override equals, so only the same instance that was
                    // added is matched and removed.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (object == selectedItems.get(i)) {
                            selectedItems.remove(object);
                        }
                    }
                }
                // 保存当前的选择状态
                Map<Integer, Boolean> stateMap = selectionMap.get(selectedParentIndex);
                // The state is stored under the row position for the current parent, and
                // replaceData gets that map back when the user returns to this parent.
                stateMap.put(position, holder.checkBox.isChecked());
                selectionMap.put(selectedParentIndex, stateMap);
                // 改变当前的选择状态
                PopupCheckAdapter.getCheckedStates().put(position, holder.checkBox.isChecked());
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selectedItems field itself rather than a copy.
                listener.onSelected(selectedItems);
                l();
            }
        });

    }

}
