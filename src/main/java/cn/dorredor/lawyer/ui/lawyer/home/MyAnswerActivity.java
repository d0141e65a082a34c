/*
 * Lists the lawyer's own replies in pages of 20 and opens a reply's detail when it is tapped.
 * Shortly after layout, a first load of page 1 replaces the list; each load-more event raises
 * pageNum and appends the next page. After every successful load, the adapter's count is compared
 * with the server's total to decide whether more pages remain.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.MyAnswerAdapter;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAnswerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private MyAnswerAdapter adapter = null;
	private int selectedPosition;
	private List<JSONObject> answers = new ArrayList<JSONObject>();
	private Context context = this;
	private int pageNum = 1;
	private RefreshLayout refreshLayout;
	private Handler handler = new Handler();
	private ListView listView;

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_home_my);
		setTitleRes(R.string.activity_home_my_answer);

		refreshLayout = (RefreshLayout) this.findViewById(R.id.findlawyer_srl_Layout);
		listView = (ListView) this.findViewById(R.id.findlawyer_lv_content);
		listView.setOnItemClickListener(this);

		initRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		try {
			// Opens the detail with request code 1; an item without advice_no throws before
			// startActivityForResult, so nothing opens.
			selectedPosition = position;
			Intent intent = new Intent(context, ConsultAnswerDetailActivity.class);
			intent.putExtra("advice_no", answers.get(position).getString("advice_no"));
			intent.putExtra("isMyAnswer", true);
			startActivityForResult(intent, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initRefresh() {
		refreshLayout.n(new b_2() {
			@Override
			public void k(RefreshLayout refreshLayout) {
				// pageNum is raised before the request, and onError lowers it again, so a failed
				// page is requested again next time.
				++pageNum;
				loadReplies(3, pageNum);
			}
		});

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The first load uses page 1, the starting value of pageNum.
				loadReplies(1, pageNum);
			}
		}, 10);
	}

	// mode 1: first load, 2: refresh, 3: load more
	private void loadReplies(final int mode, int pageNum) {

		Map<String, Object> params = new HashMap<>();
		params.put("pageNum", pageNum);
		params.put("pageSize", 20);
		ImageRequestHelper.postRequestWithDialog(context, "getMyReplyList", params, true,
				new JsonResultCallback() {

					@Override
					public void onError(String errorCode) {

						// On failure, mode 2 calls t(0); mode 3 rolls back the page counter and
						// calls r(0), so the list keeps its current items.
						if (mode == 2) {
							refreshLayout.t(0);
						} else if (mode == 3) {
							MyAnswerActivity.this.pageNum--;
							refreshLayout.r(0);
						}
					}

					@Override
					public void onSuccessJson(JSONObject jsonObject) {

						try {
							List<JSONObject> responseList = ItemParser
									.getUserItems(jsonObject, "freeAdviceList");
							int total = ItemParser
									.getTotalCount(jsonObject);
							if (mode == 1) {
								// Mode 1 replaces the list and the adapter. Mode 3 appends and
								// notifies the adapter, creating it if it does not exist yet.
								answers = responseList;
								adapter = new MyAnswerAdapter(context,
										answers);
								listView.setAdapter(adapter);
							} else if (mode == 3) {
								answers.addAll(responseList);
								if (adapter == null) {
									adapter = new MyAnswerAdapter(context,
											answers);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
							refreshLayout.r(0);
							// With a total of 45: after pages one and two the adapter holds 40,
							// fewer than 45, so e(true) is called; page three brings it to 45, so
							// the toast shows (never on the first load) and e(false) is called.
							if (adapter.getCount() >= total) {
								if (mode != 1) {
									ToastUtils.showToast(MyAnswerActivity.this,
											"没有更多了");

								}
								refreshLayout.e(false);
							} else {
								refreshLayout.e(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
