/*
 * Shows a list of strings and colours the text of the selected row differently from the others.
 * getView reuses or inflates a row and passes its holder to bindView. setSelectedPosition stores a
 * new index and calls notifyDataSetChanged, so every visible row is rebound with the right colour.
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

public class DropDownLeftAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;

	public DropDownLeftAdapter(Context context, List<String> items) {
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
		WordLeftViewHolder holder;

		if (convertView != null) {
			holder = (WordLeftViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
			holder = new WordLeftViewHolder();

			holder.areaText = (TextView) convertView.findViewById(R.id.wordleft_tv_areas_item);
			convertView.setTag(holder);
		}

		bindView(position, holder, convertView);

		return convertView;
	}

	/**
	 * Defaults to 0, so the first item is highlighted before any selection. A value of -1 skips
	 * colouring, and rows keep the colour of their last bind.
	 */
	private int selectedPosition = 0;

	private void bindView(int position, WordLeftViewHolder holder, View convertView) {
		holder.areaText.setText(items.get(position));

		// Both branches set a colour, so a recycled row that was highlighted goes back to the
		// unselected colour.
		if (selectedPosition != -1) {
			if (selectedPosition == position) {
				holder.areaText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
			} else {
				holder.areaText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
			}
		}
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	static class WordLeftViewHolder {
		TextView areaText;
	}
}
