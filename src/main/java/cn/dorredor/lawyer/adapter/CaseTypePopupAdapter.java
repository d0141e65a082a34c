/*
 * Fills a list with rows showing each JSON item's "name", and can mark one row with gold text and
 * a select icon. It also keeps a checked state for each position in a static map. Each constructor
 * rebuilds that map from the caller's initial selections, so every instance shares one map and the
 * most recently built adapter sets it. Static accessors let other code read or replace the map.
 * Row views are reused through a holder stored as the view's tag.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseTypePopupAdapter extends BaseAdapter {
	private List<JSONObject> items;
	private Context context;
	private LayoutInflater inflater=null;

	private Map<Integer, Boolean> initialChecked;// 当前选中的项
	/**
	 * Static, so all instances share it; each constructor replaces it with a fresh map.
	 */
	private static HashMap<Integer, Boolean> checkedStates;// 每个位置的选中状态

	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedIndex or setHighlightIndex
	 * gives a position.
	 */
	private int selectedPosition = -1;// 选中的位置
	/**
	 * The three-argument constructor leaves this false, and then getView never touches the text
	 * color or the icon.
	 */
	private boolean showSelection; // 是否显示选中效果

	public CaseTypePopupAdapter(Context context, List<JSONObject> items, Map<Integer, Boolean> selectedItems) {
		this.context = context;
		this.items = items;
		this.initialChecked = selectedItems;
		inflater = LayoutInflater.from(context);

		// The map must exist before initCheckedStates runs, because that method fills it through
		// getCheckedStates.
		checkedStates = new HashMap<Integer, Boolean>();
		initCheckedStates();

	}

	public CaseTypePopupAdapter(Context context, List<JSONObject> items, Map<Integer, Boolean> selectedItems,
			boolean showSelection) {
		this.context = context;
		this.items = items;
		this.initialChecked = selectedItems;
		inflater = LayoutInflater.from(context);

		checkedStates = new HashMap<Integer, Boolean>();
		initCheckedStates();
		this.showSelection = showSelection;
	}

	/**
	 * Marks every position from 0 to size-1 unchecked, then copies the caller's entries over them.
	 * For example, 3 items with {1: true} give {0: false, 1: true, 2: false}; keys outside the
	 * item range are added unchanged.
	 */
	private void initCheckedStates() {
		for (int i = 0; i < items.size(); i++) {
			getCheckedStates().put(i, false);// 每个Position对应的值:true表示被选中，false表示未被选中
		}
		try {
			if (initialChecked != null) {
				Iterator entryKey = initialChecked.entrySet().iterator();// 获得已经选中的位置
				while (entryKey.hasNext()) {
					Map.Entry entry = (Map.Entry) entryKey.next();
					Integer key = (Integer) entry.getKey();
					// A null value cannot unbox here; the catch below logs the error and no
					// further entries are copied.
					boolean value = (boolean) entry.getValue();
					getCheckedStates().put(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得当前被选中的位置
	 * @return
	 */
	public static HashMap<Integer, Boolean> getCheckedStates() {
		// Returns the shared map itself, so changes made through it affect what every instance
		// sees.
		return checkedStates;
	}
	
	/**
	 * 设置当前被选中的位置
	 */
	public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
		CaseTypePopupAdapter.checkedStates = checkedStates;
	}

	/**
	 * Empties and refills the list object passed at construction, so the caller's list changes as
	 * well; the checked map is left as it is and only the stored initial selections are swapped.
	 */
	public CaseTypePopupAdapter updateItems(List<JSONObject> items, Map<Integer, Boolean> selectedItems) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();

		this.initialChecked = selectedItems;
		return this;
	}

	/**
	 * Neither this method nor setHighlightIndex refreshes the list; the highlight shows only after
	 * notifyDataSetChanged or the list's next redraw.
	 */
	public void setSelectedIndex(int position) {
		this.selectedPosition = position;
	}

	public void setHighlightIndex(int position) {
		this.selectedPosition = position;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CaseTypeHolder holder;
		// On first use the layout is inflated and its two child views are cached in a holder; a
		// recycled view hands back that holder from its tag.
		if (convertView == null) {
			holder = new CaseTypeHolder();
			convertView = inflater.inflate(R.layout.lb_it_popup_casetype, null);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.services_iv_select);
			holder.nameText = (TextView) convertView.findViewById(R.id.services_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (CaseTypeHolder) convertView.getTag();
		}
		try {
			holder.nameText.setText(items.get(position).getString("name"));
			// Both branches set the color and the icon, so a recycled row never keeps the
			// highlight of the position it showed before.
			if (showSelection) {
				if (selectedPosition == position) {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.font_gold_da));
					holder.selectIcon.setBackgroundResource(R.mipmap.lb_ic_select);
				} else {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.font_gray_80));
					holder.selectIcon.setBackgroundResource(0);
				}
			}

		} catch (JSONException e) {
			// A missing "name" throws before the text is set, so this row's text and highlight
			// both stay as they were.
			e.printStackTrace();
		}
		return convertView;
	}

	public static class CaseTypeHolder {
		ImageView selectIcon;
		TextView nameText;
	}
}
