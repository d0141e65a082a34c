/*
 * Adapter for article category tabs in which each row shows the item's "name". The selected row
 * has gold, fake-bold text and a visible underline image; the other rows have gray, regular text
 * and a hidden line. Selection is a single index that setSelectedPosition changes before forcing a
 * redraw. Views are inflated once and their children cached in a holder tag for reuse.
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

public class ClassifyArticleAdapter extends BaseAdapter {
	private List<JSONObject> items;
	private Context context;

	/**
	 * 0 by default, so the first tab is shown as selected.
	 */
	private int selectedPosition = 0;// 选中的位置

	public ClassifyArticleAdapter(Context context, List<JSONObject> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Redraws the list right away so the old tab loses its mark and the new one gains it.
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
			ClassifyHolder holder = (ClassifyHolder) convertView.getTag();
			bindView(position, holder, convertView);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_classify_article, null);
			ClassifyHolder holder = new ClassifyHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.common_ll_layout);
			holder.categoryText = (TextView) convertView.findViewById(R.id.common_tv_category);
			holder.lineView = (ImageView) convertView.findViewById(R.id.common_iv_line);
			convertView.setTag(holder);
			bindView(position, holder, convertView);
		}
		return convertView;
	}

	/**
	 * Text, color, line and boldness are all set on every call, because a reused row may still
	 * carry the styling of its previous position.
	 */
	private void bindView(int position, ClassifyHolder holder, View convertView) {
		try {
			JSONObject json = items.get(position);
			String title = json.getString("name");
			holder.categoryText.setText(title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (selectedPosition == position) {
			holder.categoryText.setTextColor(context.getResources().getColor(R.color.font_gold_da));
			// INVISIBLE rather than GONE keeps the line's space, so a row is the same height
			// whether or not it is selected.
			holder.lineView.setVisibility(View.VISIBLE);
			// Fake bold is set on the shared paint of this TextView, so the else branch must clear
			// it explicitly.
			holder.categoryText.getPaint().setFakeBoldText(true);
		} else {
			holder.categoryText.setTextColor(context.getResources().getColor(R.color.font_gray_99));
			holder.lineView.setVisibility(View.INVISIBLE);
			holder.categoryText.getPaint().setFakeBoldText(false);
		}
	}

	static class ClassifyHolder {
		LinearLayout layout;
		TextView categoryText;
		ImageView lineView;
	}
}
