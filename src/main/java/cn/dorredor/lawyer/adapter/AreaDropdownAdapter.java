/*
 * Feeds a list of strings into a dropdown list, one text row per string, and highlights the row at
 * selectedPosition with the selected text colour and the check background. getView either takes
 * the ViewHolder2 from a recycled row's tag or inflates a new row, then bindView sets the text and
 * colours. setSelectedPosition moves the highlight and redraws the list.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.List;

/**
 * 下拉式 普通选择器的适配器
 */
public class AreaDropdownAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept by reference, and getCount and getItem read it directly.
	 */
	private List<String> items;

	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called; -1
	 * highlights no row.
	 */
	private int selectedPosition = 0;// 选中的位置

	public AreaDropdownAdapter(Context context, List<String> objects) {
		this.context = context;
		this.items = objects;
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
		View view = convertView;
		ViewHolder2 viewHolder;
		int p = position;
		if (convertView != null) {
			viewHolder = (ViewHolder2) view.getTag();
		} else {
			// Inflated with a null parent, so the layout params declared on the XML root are not
			// applied.
			view = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordcenter, null);
			viewHolder = new ViewHolder2();
			viewHolder.textView = (TextView) view.findViewById(R.id.wordleft_tv_areas_item);
			// The holder is stored as the tag so a recycled convertView can skip the findViewById
			// lookup.
			view.setTag(viewHolder);
		}

		bindView(p, viewHolder);
		return view;
	}

	private void bindView(int position, ViewHolder2 viewHolder) {
		viewHolder.textView.setText(items.get(position));

		// With -1 every row gets the unselected colours, so recycled rows drop any old highlight.
		if (selectedPosition != -1 && selectedPosition == position) {
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
			viewHolder.textView.setBackgroundResource(R.color.check_bg);
		} else {
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
			viewHolder.textView.setBackgroundResource(R.color.white);
		}
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws all rows, so the old highlight is cleared and the new one is applied.
		notifyDataSetChanged();
	}

	static class ViewHolder2 {
		TextView textView;
	}
}
