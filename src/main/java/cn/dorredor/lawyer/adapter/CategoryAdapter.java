/*
 * Adapter for a category list in which each row shows the item's "name". The row at
 * selectedPosition gets gold text, a gold line and the default background; every other row gets
 * gray text, a gray line and a white background. setSelectedPosition moves that mark and redraws
 * the list. New views are inflated and their children cached in a holder tag, while recycled views
 * go straight to bindView.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends BaseAdapter {
	private List<JSONObject> items;
	private Context context;

	/**
	 * Starts at 0, so the first row is marked before any selection is made.
	 */
	private int selectedPosition = 0;// 选中的位置

	public CategoryAdapter(Context context, List<JSONObject> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * notifyDataSetChanged makes the visible rows rebind at once with their new colors.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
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
		if (convertView != null) {
			CategoryHolder holder = (CategoryHolder) convertView.getTag();
			bindView(position, holder, convertView);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_common, null);
			CategoryHolder holder = new CategoryHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.common_ll_layout);
			holder.titleText = (TextView) convertView.findViewById(R.id.common_tv_category);
			holder.lineView = (ImageView) convertView.findViewById(R.id.common_iv_line);
			convertView.setTag(holder);
			bindView(position, holder, convertView);
		}
		return convertView;
	}
	
	/**
	 * Each branch resets all three colors, because the view and holder may come from a row that
	 * had the other state.
	 */
	private void bindView(int position, CategoryHolder holder, View convertView) {
		try {
			JSONObject json = items.get(position);
			String title = json.getString("name");
			holder.titleText.setText(title);
		} catch (JSONException e) {
			// A missing "name" is only logged; the colors below are still applied.
			e.printStackTrace();
		}
		if (selectedPosition == position) {
			holder.titleText.setTextColor(context.getResources().getColor(R.color.font_gold_da));
			holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.background_gold));
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.background_def));
		} else {
			holder.titleText.setTextColor(context.getResources().getColor(R.color.font_gray_99));
			holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.line_gray_cc));
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.background_white));
		}
	}
	
	static class CategoryHolder {
		LinearLayout layout;
		TextView titleText;
		ImageView lineView;
	}
}
