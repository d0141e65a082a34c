/*
 * Shows a list of strings in a drop-down and marks the selected one with its own text colour and
 * background drawable. getView reuses or inflates a row and hands its holder to bindView, which
 * compares the position with selectedPosition. setSelectedPosition changes that index and
 * refreshes the list, so every visible row is restyled.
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

public class DropDownCenterAdapter extends BaseAdapter {
	private Context context;

	private List<String> items;

	public DropDownCenterAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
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
		DropDownViewHolder holder;

		if (convertView != null) {
			holder = (DropDownViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordcenter, null);
			holder = new DropDownViewHolder();
			holder.labelText = (TextView) convertView.findViewById(R.id.check_cb_name);
			convertView.setTag(holder);
		}

		bindView(position, holder);

		return convertView;
	}

	/**
	 * Defaults to 0, which highlights the first item. A value of -1 turns off restyling, and rows
	 * keep their last colours and backgrounds.
	 */
	private int selectedPosition = 0;

	private void bindView(int position, DropDownViewHolder holder) {
		holder.labelText.setText(items.get(position));

		if (selectedPosition != -1) {
			// Each branch sets both the colour and the background, so a recycled row drops a
			// previous highlight.
			if (selectedPosition == position) {
				holder.labelText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
				holder.labelText.setBackgroundResource(R.drawable.lg_check_bg);
			} else {
				holder.labelText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
				holder.labelText.setBackgroundResource(R.drawable.uncheck_bg);
			}
		}
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	static class DropDownViewHolder {
		TextView labelText;
	}
}
