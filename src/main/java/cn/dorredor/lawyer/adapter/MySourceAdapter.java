/*
 * Binds a list of JSONObject records into rows that show a reason, a date formatted from ct,
 * details, a status name, a username and an action button whose label depends on status. Each row
 * reuses a SourceViewHolder kept as the view's tag. appendItems, replaceItems and setItems change
 * the list that getCount and binding read.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.util2.DateUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySourceAdapter extends BaseAdapter {

	private List<JSONObject> items;
	private Context context;
    private int mode;

	public MySourceAdapter(Context context, List<JSONObject> info, int mode) {
		this.context = context;
		// Kept by reference, so the append and replace helpers also change the caller's list.
		items = info;
        this.mode = mode;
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
		SourceViewHolder holder;
		if (convertView != null) {
			holder = (SourceViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_source_my_source, null);
			holder = new SourceViewHolder();
			holder.reason = (TextView) convertView.findViewById(R.id.source_tv_reason);
			holder.date = (TextView) convertView.findViewById(R.id.source_tv_date);
			holder.content = (TextView) convertView.findViewById(R.id.source_tv_content);
			holder.username = (TextView) convertView.findViewById(R.id.source_tv_username);
			holder.statusName = (TextView) convertView.findViewById(R.id.source_tv_current_state);
			
			holder.leftButton = (TextView) convertView.findViewById(R.id.source_tv_leftbtn);
			holder.actionButton = (TextView) convertView.findViewById(R.id.source_tv_rightbtn);

			holder.orderFrom = (TextView) convertView.findViewById(R.id.source_tv_orderfrom);
			holder.orderFromLayout = (LinearLayout) convertView.findViewById(R.id.source_ll_orderfrom);

            convertView.setTag(holder);
		}
		bindView(position, holder);
		return convertView;
	}

	/**
	 * A missing key throws a JSONException that is only logged, so fields after it keep values
	 * from an earlier bind of this reused row.
	 */
	private void bindView(final int position, SourceViewHolder holder){
		try {
			JSONObject data = items.get(position);
			String reason = data.getString("reason");
			holder.reason.setText(reason);
			holder.date.setText(DateUtils.formatSmartDate(Long.parseLong(data.getString("ct"))));
			String details = data.getString("details");
			holder.content.setText(details);
			String statusName = data.getString("statusname");
			holder.statusName.setText(statusName);
			holder.username.setText(data.getString("username"));


			// Only status 4 gets "立即付款"; any other value, such as 3 or 5, shows "查看详情".
			if (data.getInt("status") == 4) {
				holder.actionButton.setText("立即付款");
			} else {
				holder.actionButton.setText("查看详情");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动态添加数据至末尾
	 */
	public MySourceAdapter appendItems(List<JSONObject> list){
		items.addAll(list);
		notifyDataSetChanged();
		return this;
	}

	/**
	 * 直接替换数据
	 */
	public MySourceAdapter replaceItems(List<JSONObject> list){
		// Clears and refills the same list object rather than swapping it, then notifies the view.
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
		return this;
	}

	/**
	 * 此方法,只是修改list引用
	 */
	public MySourceAdapter setItems(List<JSONObject> list){
		// Swaps the reference without notifying, so the caller must call notifyDataSetChanged
		// itself.
		items = list;
		return this;
	}

	static class SourceViewHolder{
		TextView reason;
		TextView date;
		TextView content;
		TextView username;
		TextView statusName;
		
		TextView actionButton;
		TextView leftButton;

		TextView orderFrom;
		LinearLayout orderFromLayout;
	}

}
