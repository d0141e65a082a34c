/*
 * Backs a left-aligned drop-down of plain strings, coloring the selected row's text and
 * background, and records a row height in a static field that other code can read through
 * getItemHeight. getView recycles rows through a tag holder, binds them, then stores the height
 * the returned view reports.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.List;

public class StringDropDownAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by every instance and holds whatever height the last getView call on
	 * any of them reported.
	 */
	private static int itemHeight;
	private Context context;
	private List<String> items;
	private int selectedPosition = 0;

	public StringDropDownAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}
	
	private void bindView(int i, LeftStringHolder holder, View v) {
		holder.text.setText(items.get(i));
		// With -1, neither branch runs, so a recycled row keeps the colors it last had.
		if (selectedPosition != -1) {
			if (selectedPosition == i) {
				holder.text.setTextColor(context.getResources().getColor(
						R.color.drop_down_selected));
				v.setBackgroundColor(Color.parseColor(context.getString(R.color.lightgray)));
			} else {
				holder.text.setTextColor(context.getResources().getColor(
						R.color.drop_down_unselected));
				v.setBackgroundColor(Color.parseColor(context.getString(R.color.white)));
			}
		}
	}

	public static int getItemHeight() {
		return itemHeight;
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
	public View getView(int i, View view, ViewGroup viewGroup) {
		LeftStringHolder holder;
		if (view != null) {
			holder = (LeftStringHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.lb_it_drop_wordleft, null);
			setItemHeight(view.getHeight());
			holder = new LeftStringHolder();
			holder.text = (TextView) view
					.findViewById(R.id.wordleft_tv_areas_item);
			view.setTag(holder);
		}
		bindView(i, holder, view);
		// Runs after each bind, so the value tracks the height the returned view reports at that
		// moment, including for reused views.
		setItemHeight(view.getHeight());
		return view;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * An instance method that writes the static field, so calling it on one adapter changes the
	 * value seen through every adapter.
	 */
	public void setItemHeight(int height) {
		itemHeight = height;
	}

	static class LeftStringHolder {
		TextView text;
	}

}
