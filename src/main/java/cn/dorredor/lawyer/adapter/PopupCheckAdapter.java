/*
 * Shows JSON items by their "name" in a popup list, each with a check box. Check states are held
 * in a static map keyed by position and shared by all instances. Each constructor replaces it with
 * an empty map, and the first getView that finds the map empty fills it from initialChecked
 * through applyChecked. replaceData swaps the items and the initial states and empties the map, so
 * the next getView fills it again. When showCheckBox is true, the check box is hidden and the row
 * at selectedPosition gets a different name colour instead.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupCheckAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<JSONObject> items;

	private Context context;
	/**
	 * -1 means no row is highlighted. setSelectedPosition and setHighlightedPosition both write
	 * this field without refreshing the list, so the change shows when rows are next bound.
	 */
	private int selectedPosition = -1;

	private Map<Integer, Boolean> initialChecked;

	/**
	 * The first constructor leaves this false, so check boxes stay visible and names keep the
	 * layout's colour.
	 */
	private boolean showCheckBox;

	public PopupCheckAdapter(Context context, List<JSONObject> items, Map<Integer, Boolean> initialChecked) {
		this.context = context;
		this.items = items;
		this.initialChecked = initialChecked;
		inflater = LayoutInflater.from(context);
		checkedStates = new HashMap<Integer, Boolean>();
	}
	
	public PopupCheckAdapter(Context context, List<JSONObject> items, Map<Integer,Boolean> initialChecked, 
			boolean showCheckBox) {
		this.context = context;
		this.items=items;
		this.initialChecked = initialChecked;
		inflater = LayoutInflater.from(context);
		checkedStates = new HashMap<Integer, Boolean>();
		this.showCheckBox = showCheckBox;
	}

	@Override  
	public int getCount() {  
		return items.size();  
	}

	@Override  
	public Object getItem(int i) {  
		return items.get(i);
	}

	@Override  
	public long getItemId(int i) {  
		return i;  
	}

	@Override  
	public View getView(final int position, View view, ViewGroup viewgroup) {  
		PopupViewHolder holder;

		if (view == null) {  
			holder = new PopupViewHolder();  
			view = inflater.inflate(R.layout.lb_it_popup_check,null);   
			holder.nameText = (TextView)view.findViewById(R.id.check_cb_name);   
			holder.checkBox = (CheckBox)view.findViewById(R.id.check_cb_check);
			// Hiding happens only at inflation; showCheckBox is set only in the constructors, so
			// it never changes for a given adapter.
			if (showCheckBox) {
				holder.checkBox.setVisibility(View.GONE);
			}
			view.setTag(holder);  
		} else {  
			holder = (PopupViewHolder)view.getTag();  
		}

		try {
			holder.nameText.setText(items.get(position).getString("name"));

			if (showCheckBox) {
				if (selectedPosition == position) {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.font_gold_da));
				} else {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.font_gray_80));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 将初始值赋予checkedStates字典
		if (getCheckedStates().isEmpty()) {
			applyChecked();
		}

		// 据状态开改变checkBox
		if (getCheckedStates().get(position) != null) {
			holder.checkBox.setChecked(getCheckedStates().get(position));
		}

		return view; 
	}
	
	/**
	 * 初始化checkedStates中的初试值
	 */
	private void applyChecked() {
		// Runs from getView while the map is empty. It resets every position to false and then lays
		// initialChecked over them, so the map starts out mirroring initialChecked.
		for (int i = 0; i < items.size(); i++) {
			getCheckedStates().put(i, false);
		}
		
		try {
			if (initialChecked != null) {
				Iterator<Map.Entry<Integer, Boolean>> iter = initialChecked.entrySet().iterator();

				while (iter.hasNext()) {
					Map.Entry<Integer, Boolean> entry = iter.next();

					Integer key = entry.getKey();

					// A null value in initialChecked throws here. The catch prints the error and
					// ends the loop, so later entries are not applied. A key outside the item
					// range is added as an extra entry.
					boolean val = entry.getValue().booleanValue();

					getCheckedStates().put(key, val);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setSelectedPosition(int position) {  
		selectedPosition = position;  
	}

	public void setHighlightedPosition(int position) {
		selectedPosition = position;

	}

	public PopupCheckAdapter replaceData(List<JSONObject> items, Map<Integer, Boolean> initialChecked) {

		// A different list has its contents copied into the adapter's existing list, which is
		// changed in place. Passing the same list skips the copy, because clearing would empty the
		// source before it was added back.
		if (this.items != items) {
			this.items.clear();
			this.items.addAll(items);
		}
		notifyDataSetChanged();
		this.initialChecked = initialChecked;
		// Emptying the map makes the next getView rebuild it from the new initialChecked.
		getCheckedStates().clear();

		return this;
	}

	/** 
	 * 记录CheckBox的选择状态 
	 */
	private static HashMap<Integer, Boolean> checkedStates;// 用来记录用户的选择

	/**
	 * Returns the live shared map itself, so changes made through it are seen by every instance.
	 */
	public static HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}

	public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
		PopupCheckAdapter.checkedStates = checkedStates;
	}

	public static class PopupViewHolder {  
		TextView nameText;  
		public CheckBox checkBox;  
	}  
}
