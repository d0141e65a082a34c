/*
 * Left column of a drop-down filter, where each row shows the item's "name". The selected row gets
 * a highlight text color and a gray background; the other rows get a normal text color and a white
 * background. goldTheme, set only by the three-argument constructor, chooses gold and gray text
 * instead of orange and dark gray. setSelectedPosition moves the highlight and redraws the list,
 * and -1 turns the styling off.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下拉筛选左侧列表的适配器
 */
public class WordLeftAdapter extends BaseAdapter {
	private List<JSONObject> items;
	private Context context;

	/**
	 * 0 by default, so the first row starts highlighted.
	 */
	private int selectedPosition = 0;// 选中的位置
	/**
	 * False unless passed in, which selects the orange and dark gray text colors.
	 */
	private boolean goldTheme;



	/**
	 * Leaves goldTheme false.
	 */
	public WordLeftAdapter(Context context, List<JSONObject> items) {
		this.context = context;
		this.items = items;
	}

	public WordLeftAdapter(Context context, List<JSONObject> items, boolean goldTheme) {
		this.context = context;
		this.items = items;
		this.goldTheme = goldTheme;
	}




	/**
	 * Passing -1 makes bindView skip all styling; any other value highlights the row at that
	 * index.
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
			WordLeftHolder holder = (WordLeftHolder) convertView.getTag();
			bindView(position, holder, convertView);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
			WordLeftHolder holder = new WordLeftHolder();
			holder.areaText = (TextView) convertView.findViewById(R.id.wordleft_tv_areas_item);
			convertView.setTag(holder);
			bindView(position, holder, convertView);
		}

		return convertView;
	}

	// 绑定界面
	private void bindView(int position, WordLeftHolder holder, View convertView) {
		// The name is set first, and a missing "name" is only logged, so the styling below still
		// runs.
		try {
			JSONObject json = items.get(position);
			String name = json.getString("name");
			holder.areaText.setText(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// With -1 neither branch runs, so the row keeps the text color and background its view
		// already had.
		if (selectedPosition == -1) {
		} else if (selectedPosition == position) {
			if (goldTheme)
				holder.areaText.setTextColor(context.getResources().getColor(R.color.font_gold_da));
			else
				holder.areaText.setTextColor(context.getResources().getColor(R.color.lb_word_orange));

			// The background is read as a string resource and parsed, so the color resource must
			// hold text that Color.parseColor accepts.
			convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
		} else {
			if (goldTheme)
				holder.areaText.setTextColor(context.getResources().getColor(R.color.font_gray_80));
			else 
				holder.areaText.setTextColor(context.getResources().getColor(R.color.lb_word_color4d4d4d));
			convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_white)));
		}
	}

	static class WordLeftHolder {
		TextView areaText;
	}

}
