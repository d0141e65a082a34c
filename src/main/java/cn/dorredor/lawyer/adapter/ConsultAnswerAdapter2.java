/*
 * Lists JSON objects by their "name" field, picks one of two row layouts for each row and colours
 * the selected row's name. A row named 北京市 uses the detail layout, and any other name uses the
 * reply layout. A recycled view is kept only when its holder's name view id matches the layout
 * that row needs. setSelectedPosition stores the highlighted index and redraws the list, and
 * bindView reads that index to choose the text colour.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAnswerAdapter2 extends BaseAdapter {
	public static final int TYPE_CITY = 1;
	public static final int TYPE_REPLY = 2;

	private Context context;

	/**
	 * getItemViewType returns this for every position; it does not decide the layout, which
	 * getView picks from the row's name.
	 */
	private int viewType;

	private List<JSONObject> items;

	public ConsultAnswerAdapter2(Context context, List<JSONObject> items, int viewType) {
		this.context = context;
		this.items = items;
		this.viewType = viewType;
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
	public int getItemViewType(int position) {
		// Every row reports the same type, so the list may hand back a view of either layout, and
		// getView checks the holder's view id to tell them apart.
		return viewType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AnswerViewHolder holder;

		String userName = null;

		try {
			userName = items.get(position).getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The holder's name view id shows which layout the recycled view has. For example, a
		// recycled reply row offered for a 北京市 row fails this test, so a detail row is inflated
		// instead.
		if (convertView != null && ((AnswerViewHolder) convertView.getTag()).nameText.getId()
				== ("北京市".equals(userName) ? R.id.question_detail_tv_username_item : R.id.question_reply_tv_lawyerename_item)) {
			holder = (AnswerViewHolder) convertView.getTag();
		} else {
			// The layout is chosen from the name of the row. A recycled view whose layout
			// does not match that name is inflated again.
			if (userName.equals("北京市")) {
				convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_answer_detail, null);
				holder = new AnswerViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.question_detail_tv_username_item);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_answer_reply, null);
				holder = new AnswerViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.question_reply_tv_lawyerename_item);
			}

			convertView.setTag(holder);
		}

		bindView(position, holder, convertView);

		return convertView;
	}

	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called. A value of
	 * -1 skips colouring entirely, and rows keep the colour they last had.
	 */
	private int selectedPosition = 0;

	private void bindView(int position, AnswerViewHolder holder, View convertView) {
		try {
			String userName = items.get(position).getString("name");
			holder.nameText.setText(userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (selectedPosition != -1) {
			// Both type branches apply the same two colours.
			if (viewType == TYPE_CITY) {
				if (selectedPosition == position) {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.lb_bottom_tab_press));
				} else {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.lb_home_word));
				}
			} else {
				if (selectedPosition == position) {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.lb_bottom_tab_press));
				} else {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.lb_home_word));
				}
			}
		}
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	static class AnswerViewHolder {
		TextView nameText;
	}
}
