/*
 * Renders a list of common-sentence JSON objects, each with "text" and "uid", and styles each row
 * by its uid. getView reuses a recycled row or inflates a new one, caching its child views in a
 * holder tag, and then bindView applies one of three styles. A uid of 0 gives a grey,
 * non-clickable label; -200 gives an add row with no edit area; any other uid gets a green edit
 * button. The edit button starts CommonSentenceAddOrUpdateActivity for a result and passes it the
 * sentence and its position.
 */
package cn.dorredor.lawyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.lawyer.msg.CommonSentenceAddOrUpdateActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSentenceEditAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because the edit click casts it in order to start an activity for a
	 * result.
	 */
	private Context context;

	private List<JSONObject> items;

	public CommonSentenceEditAdapter(Context context, List<JSONObject> items) {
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommonSubViewHolder holder;

		// Only a newly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView != null) {
			holder = (CommonSubViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_common_sub, null);
			holder = new CommonSubViewHolder();

			holder.contentText = (TextView) convertView.findViewById(R.id.common_tv_content);
			holder.editLayout = (LinearLayout) convertView.findViewById(R.id.common_ll_edit);
			holder.editText = (TextView) convertView.findViewById(R.id.common_tv_edit);
			holder.editIcon = (ImageView) convertView.findViewById(R.id.common_iv_edit);

			convertView.setTag(holder);
		}

		bindView(position, holder, convertView);

		return convertView;
	}

	/**
	 * Every branch sets text colour, size and margins again, because a recycled row may still
	 * carry another branch's style. For example, a row last shown as uid -200, with 16f text and
	 * margins of 40 and 30, goes back to 14f text and a 20 top margin when it is reused for a user
	 * sentence. A missing "text" or "uid" key throws JSONException, which is printed and leaves
	 * the row partly bound.
	 */
	private void bindView(final int position, CommonSubViewHolder holder, View convertView) {
		try {
			final JSONObject sentence = items.get(position);
			holder.contentText.setText(sentence.getString("text"));

			int uid = sentence.getInt("uid");

			if (uid == 0) {// 来自系统
				holder.contentText.setTextColor(context.getResources().getColor(R.color.font_gray_99));
				holder.contentText.setTextSize(14f);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 20, 0, 0);
				holder.contentText.setLayoutParams(params);

				holder.editLayout.setBackgroundResource(R.drawable.lb_bg_broder_common_gray);

				holder.editText.setText("系统常用语");
				holder.editText.setTextColor(context.getResources().getColor(R.color.font_gray_be));
				holder.editIcon.setVisibility(View.GONE);
				// A recycled user row would otherwise keep its edit listener, so the listener is
				// cleared and the area made non-clickable.
				holder.editLayout.setOnClickListener(null);
				holder.editLayout.setClickable(false);
				holder.editLayout.setVisibility(View.VISIBLE);
			} else if (uid == -200) {// 添加
				holder.contentText.setTextColor(context.getResources().getColor(R.color.font_gray_66));
				holder.contentText.setText("+" + "  " + sentence.getString("text"));
				holder.contentText.setTextSize(16f);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 40, 0, 30);
				holder.contentText.setLayoutParams(params);

				// The add row hides the edit area, and the other two branches make it visible
				// again when the row is reused.
				holder.editLayout.setVisibility(View.GONE);
			} else {// 用户自定义
				holder.contentText.setTextColor(context.getResources().getColor(R.color.font_gray_66));
				holder.contentText.setTextSize(14f);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 20, 0, 0);
				holder.contentText.setLayoutParams(params);

				holder.editLayout.setBackgroundResource(R.drawable.lb_bg_broder_common_green);

				holder.editText.setText("编辑");
				holder.editText.setTextColor(context.getResources().getColor(R.color.font_green));
				holder.editIcon.setVisibility(View.VISIBLE);
				holder.editLayout.setVisibility(View.VISIBLE);

				// The sentence and position are captured from this bind. Rebinding the row
				// replaces the listener, so a click opens the item the row currently shows.
				holder.editLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CommonSentenceAddOrUpdateActivity.class);
						// The extras carry edit type 1, the sentence as a JSON string and its list
						// position. Request code 2 tags the result that the host activity gets
						// back.
						intent.putExtra("common_sentence_edit_type", 1);
						intent.putExtra("result", sentence.toString());
						intent.putExtra("position", position);
						((Activity) context).startActivityForResult(intent, 2);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	static class CommonSubViewHolder {
		TextView contentText;
		LinearLayout editLayout;
		TextView editText;
		ImageView editIcon;
	}
}
