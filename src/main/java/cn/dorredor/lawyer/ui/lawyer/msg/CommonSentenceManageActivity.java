/*
 * Lets the user manage a list of saved phrases held as JSON objects. The list arrives as a
 * "result" JSON extra. Each row can be opened in CommonSentenceAddOrUpdateActivity for editing,
 * and in selection mode the checked rows are deleted through the "delUserPhrase" request. The text
 * of the ok view acts as the mode flag: it starts as the delete label, where a row tap opens the
 * editor, and onClickOk switches it to the select label, where taps toggle checkboxes and the
 * delete button appears. Checked rows are kept in the static map from
 * CommonSentenceSelectAdapter.getCheckedStates(), keyed by list position. Changes to the list are
 * written back into resultJson, which onBackPressed returns to the caller.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.CommonSentenceSelectAdapter;
import cn.dorredor.lawyer.database.DatabaseManager;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import o.k.b_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSentenceManageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Context context = this;
	private ListView listView;
	private CommonSentenceSelectAdapter adapter;
	private EditText contentEdit;
	private LinearLayout sendLayout;
	private JSONObject resultJson;
	private TextView actionText;
	private Button deleteButton;
	private b_2 database = DatabaseManager.download("localdata.db");

	/**
	 * Position of the row sent to the editor in onItemClick; onActivityResult replaces or removes
	 * the phrase at this index.
	 */
	private int editPosition;
	/**
	 * Count of checked rows; select-all sets it to the list size, and each checkbox toggle in
	 * onItemClick changes it by one.
	 */
	private int selectedCount;
	/**
	 * Phrase objects shown by the adapter; it is cleared and refilled in place, so the same list
	 * instance stays the one handed to the adapter.
	 */
	private List<JSONObject> phrases = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen opens, even though the layout contains
		// the phrase input field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_msg_common_sentence);
		setTitleRes(R.string.activity_msg_commom_sentence_manage);
		setOkTextRes(R.string.lb_delete);

		initView();
		loadPhrasesFromIntent();
	}

	/**
	 * Parses the caller's "result" extra, expects a "data" array, and copies each element into
	 * phrases before binding a new adapter; if parsing throws, the adapter is not created.
	 */
	private void loadPhrasesFromIntent() {
		JSONArray array;
		try {
			resultJson = new JSONObject(getIntent().getStringExtra("result"));
			array = resultJson.getJSONArray("data");
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject object = array.getJSONObject(i);
				phrases.add(object);
			}

			adapter = new CommonSentenceSelectAdapter(context, phrases, 2);
			listView.setAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		listView = (ListView) findViewById(R.id.sentence_lv_list_sub);
		contentEdit = (EditText) findViewById(R.id.sentence_et_content);
		sendLayout = (LinearLayout) findViewById(R.id.sentence_ll_send);
		deleteButton = (Button) findViewById(R.id.sentence_btn_delete);
		actionText = getOkView();

		sendLayout.setVisibility(View.GONE);

		listView.setOnItemClickListener(this);
	}

	/**
	 * Sends the comma-separated ids to the server. Only when the request succeeds are the rows
	 * flagged is_select dropped from list, a copy of phrases prepared by onClickDelete. After
	 * that, phrases, the adapter, resultJson and the checked-state map are rebuilt from the
	 * remaining rows. The error callbacks leave everything unchanged.
	 */
	public void deletePhrases(final List<JSONObject> list, String ids,
			final List<JSONObject> selected) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		ImageRequestHelper.getRequestWithDialogStatus(context, "delUserPhrase",
				params, new JsonCallback() {

					@Override
					public void onSuccessJson(JSONObject json) {
						// JSONObject does not override equals, so remove matches by identity and
						// drops the exact objects that onClickDelete took from list.
						for (JSONObject object : selected) {
							try {
								if (object.getBoolean("is_select")) {
									list.remove(object);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						phrases.clear();
						phrases.addAll(list);

						adapter.refresh(context, phrases);

						// Mirrors the new list into resultJson so the data returned on back press
						// matches what is displayed.
						JSONArray array = new JSONArray(phrases);
						try {
							resultJson.put("data", array);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Positions shift after removal, so the map is reset to one false entry
						// per remaining row; with 5 rows and 2 deleted, only keys 0 to 2 remain,
						// all unchecked.
						CommonSentenceSelectAdapter.getCheckedStates().clear();
						for (int i = 0; i < phrases.size(); i++) {
							CommonSentenceSelectAdapter.getCheckedStates().put(
									i, false);
						}
					}

					@Override
					public void onErrorJson(JSONObject json) {
					}

					@Override
					public void onError(String error) {
					}
				});
	}

	/**
	 * Reloads the phrase list from the "userPhrase" request. Phrases is refilled in place, and a
	 * new adapter with mode 1 is created only when none exists yet; otherwise the existing adapter
	 * is notified.
	 */
	public void loadPhrases() {
		ImageRequestHelper.getRequestWithDialogStatus(context, "userPhrase",
				null, new JsonCallback() {

					@Override
					public void onSuccessJson(JSONObject json) {
						JSONArray array;
						try {
							phrases.clear();

							array = json.getJSONArray("data");
							int count = array.length();
							for (int i = 0; i < count; i++) {
								JSONObject object = array.getJSONObject(i);
								phrases.add(object);
							}
							if (adapter == null) {
								adapter = new CommonSentenceSelectAdapter(
										context,
										phrases,
										1);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorJson(JSONObject json) {
					}

					@Override
					public void onError(String error) {
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the edit started in onItemClick. editPosition is the row being
		// replaced, or removed when common_handle 2 reports a delete.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			try {
				if (data.getIntExtra("common_handle", 0) == 2) {
					phrases.remove(editPosition);
				} else {
					phrases.set(editPosition, new JSONObject(data.getStringExtra("result")));
				}
				// After the edit, both the adapter and resultJson are refreshed so the data
				// returned on back press reflects the change.
				adapter.refresh(context, phrases);
				JSONArray array = new JSONArray(phrases);
				try {
					resultJson.put("data", array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onBackPressed() {
		// Hands the current resultJson back to the caller as "result" with RESULT_OK, so edits and
		// deletions made here reach the previous screen.
		Intent intent = new Intent(context, CommonSentenceActivity.class);
		intent.putExtra("result", resultJson.toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Collects the checked rows and their ids, then calls deletePhrases. Each map key indexes a
	 * copy of phrases, so every key must be a valid position. Each object gets an "is_select" flag
	 * equal to its checked state, and the flag stays on the object. Only true entries add an id:
	 * with ids 5 and 9 checked, the string becomes "5,9," and the trailing comma is then cut to
	 * give "5,9".
	 */
	public void onClickDelete(View v) {
		HashMap<Integer, Boolean> map = CommonSentenceSelectAdapter
				.getCheckedStates();
		List<JSONObject> list = new ArrayList<JSONObject>();
		String ids = "";
		final List<JSONObject> selected = new CopyOnWriteArrayList<JSONObject>();
		list.addAll(phrases);
		for (Map.Entry<Integer, Boolean> mapping : map.entrySet()) {
			int key = mapping.getKey();
			boolean value = mapping.getValue();
			JSONObject object = list.get(key);
			try {
				object.put("is_select", value);
				selected.add(object);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (value) {
				try {
					int id = object.getInt("id");
					ids += id + ",";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// An empty id string means nothing was checked, so a toast is shown instead of sending a
		// request.
		if (!ids.equals("")) {
			ids = ids.substring(0, ids.length() - 1);
			deletePhrases(list, ids, selected);
		} else {
			ToastUtils.showToast(context, "您还未选中任何条目");
		}

	}

	@Override
	public void onClickOk(View v) {
		super.onClickOk(v);
		// The action is chosen by the ok view's current text, so these literals must equal the
		// label text shown on it.
		String action = actionText.getText().toString();
		switch (action) {
		case "全选":
			// Select-all marks every position as checked and sets the count to the list size.
			for (int i = 0; i < phrases.size(); i++) {
				CommonSentenceSelectAdapter.getCheckedStates().put(i, true);
			}
			selectedCount = phrases.size();
			adapter.notifyDataSetChanged();
			break;
		case "删除":
			// Enters selection mode: the adapter switches to mode 3, the ok label becomes the
			// select label so that row taps toggle checkboxes, and the delete button is shown.
			adapter.setData(context, phrases, 3);
			setOkTextRes(R.string.lb_select);
			deleteButton.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In the initial mode, a tap opens the editor with edit type 1 and the row's JSON, using
		// request code 1, which onActivityResult checks.
		if (actionText.getText().toString()
				.equals(getString(R.string.lb_delete))) {
			editPosition = position;
			JSONObject object = phrases.get(position);

			Intent intent = new Intent(context,
					CommonSentenceAddOrUpdateActivity.class);
			intent.putExtra("common_sentence_edit_type", 1);
			intent.putExtra("result", object.toString());
			startActivityForResult(intent, 1);
		} else if (actionText.getText().toString()
				.equals(getString(R.string.lb_select))) {
			// In selection mode, the row's checkbox and the shared checked-state map are flipped
			// together, so onClickDelete sees the same selection as the screen.
			CheckBox cb = (CheckBox) view.findViewById(R.id.sentence_cb_select);

			if (cb.isChecked()) {
				CommonSentenceSelectAdapter.getCheckedStates().put(position,
						false);
				cb.setChecked(false);
				selectedCount++;
			} else {
				selectedCount--;
				CommonSentenceSelectAdapter.getCheckedStates().put(position,
						true);
				cb.setChecked(true);
			}
		}
	}
}
