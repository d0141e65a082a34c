/*
 * Shows a list of sentence JSON objects in one of three modes, set at construction or by setData.
 * Mode 1 hides the check box and the forward icon, mode 2 hides only the check box, and mode 3
 * shows check boxes and hides the forward icon and the null text. In mode 3 the checked states
 * live in a static map keyed by position, shared by all instances and reachable through
 * getCheckedStates. An item whose id is -1 renders as an add entry, and the others are numbered
 * from 1.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSentenceSelectAdapter extends BaseAdapter {
	private Context context;

	private List<JSONObject> sentences;

	/**
	 * A value other than 1, 2 or 3 changes no visibility, so rows keep whatever the inflated
	 * layout or their last bind gave them.
	 */
	private int mode;

	public CommonSentenceSelectAdapter(Context context, List<JSONObject> sentences, int mode) {
		this.context = context;
		this.sentences = sentences;
		this.mode = mode;
	}
	
	@Override
	public int getCount() {
		return sentences.size();
	}

	@Override
	public Object getItem(int position) {
		return sentences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SentenceViewHolder holder;

		if (convertView != null) {
			holder = (SentenceViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_common_sentence, null);
			holder = new SentenceViewHolder();
			
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.sentence_cb_select);
			holder.nullText = (TextView) convertView.findViewById(R.id.sentence_tv_null);
			holder.noText = (TextView) convertView.findViewById(R.id.sentence_tv_no);
			holder.contentText = (TextView) convertView.findViewById(R.id.sentence_tv_content);
			holder.forwardIcon = (ImageView) convertView.findViewById(R.id.sentence_iv_forward);
			
			convertView.setTag(holder);
		}

		bindView(position, holder);

		return convertView;
	}
	
	private void bindView(int position, SentenceViewHolder holder) {
		// Each mode sets only the views it names; any view it leaves alone keeps the state from
		// the inflated layout or from the row's last bind.
		if (mode == 1) {
			holder.selectBox.setVisibility(View.GONE);
			holder.forwardIcon.setVisibility(View.GONE);
		} else if (mode == 2) {
			holder.selectBox .setVisibility(View.GONE);
		} else if (mode == 3) {
			holder.selectBox .setVisibility(View.VISIBLE);
			holder.forwardIcon.setVisibility(View.GONE);
			holder.nullText.setVisibility(View.GONE);
			
			// setData with mode 3 puts one false entry per position into the static map; a
			// position with no entry, or no map, shows unchecked.
			HashMap<Integer, Boolean> states = getCheckedStates();
			Boolean checked = states == null ? null : states.get(position);
			holder.selectBox.setChecked(checked != null && checked);
		}

		JSONObject item = sentences.get(position);

		try {
			int id = item.getInt("id");
			if (id == -1) {
				holder.noText.setText("+");
				holder.contentText.setText("添加常用语");
			} else {
				// Numbering is position + 1, so position 0 shows "1."; if an add entry comes
				// first, the next item shows "2.".
				holder.noText.setText((position + 1) + ".");
				holder.contentText.setText(item.getString("text"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Swaps the list and the context but keeps the mode and the checked map, so mode-3 check
	 * states stay keyed to the old positions.
	 */
	public CommonSentenceSelectAdapter refresh(Context context, List<JSONObject> sentences) {
		this.context = context;
		this.sentences = sentences;
		notifyDataSetChanged();
		return this;
	}
	
	/**
	 * Only mode 3 rebuilds the static map, with one false entry per position. Other modes leave
	 * the map as it was, which is null if it was never built.
	 */
	public CommonSentenceSelectAdapter setData(Context context, List<JSONObject> sentences, int mode) {
		this.context = context;
		this.sentences = sentences;
		this.mode = mode;
		
		if (mode == 3) {
			checkedStates = new HashMap<Integer, Boolean>();
			initCheckedStates();
		}
		
		notifyDataSetChanged();
		
		return this;
	}
	
	/**
	 * The map is static, so one map serves the whole process; it is replaced by setData in mode 3
	 * or by setCheckedStates.
	 */
	private static HashMap<Integer, Boolean> checkedStates;// 用来记录用户的选择
	
	public static HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}

	public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
		CommonSentenceSelectAdapter.checkedStates = checkedStates;
	}

	/**
	 * Requires checkedStates to be non-null; setData assigns a new map just before it calls this.
	 */
	private void initCheckedStates() {
		for (int i = 0; i < sentences.size(); i++) {
			getCheckedStates().put(i, false);
		}
	}

	static class SentenceViewHolder {
		CheckBox selectBox;
		TextView nullText;
		TextView noText;
		TextView contentText;
		ImageView forwardIcon;
	}
}
