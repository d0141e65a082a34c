/*
 * Lists the orders under one advice that can be settled early and lets the user tick some of them
 * and submit them as one settlement request. The list comes from a "canSettleList" request keyed
 * by the intent's "targetId" extra, and each JSON order becomes one row in SettlementAdapter.
 * Ticking or unticking a row changes three activity fields (count, amount in cents and a
 * comma-terminated string of order numbers) and refreshes the two footer views. onClickCommit
 * reads those same fields to build the "applySettle" request, and the activity closes once the
 * request succeeds.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提前结算Activity
 */
public class SettlementActivity extends BaseActivity {
	private LinearLayout llContainer;
	
	/**
	 * Shows the selected count, and onClickCommit also reads its text to decide whether anything
	 * is selected.
	 */
	private TextView checkNumView;
	private TextView priceView;
	private ListView listView;
	/**
	 * Set to the activity itself and used for toasts, requests and row inflation.
	 */
	private Context context = this;

	/** 选择的项目数目 */
	private int selectedCount;

	/** 选择的项目总账 */
	private int selectedAmount;

	/** 选择的项目 */
	private String selectedOrderNos = "";

	
	
	
	/**
	 * 加载可提前结算列表
	 */
	private void loadSettleList() {
		// The advice number comes from the "targetId" extra, and onClickCommit sends the same
		// value under the same key.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", getIntent().getStringExtra("targetId"));

		ImageRequestHelper.postRequestSilently(context, "canSettleList", params, false,
				new JsonResultCallback() {
					@Override
					public void onSuccessJson(JSONObject reply) {
						List<JSONObject> items = new ArrayList<JSONObject>();

						// Parsing stops at the first bad element, and any orders read before it
						// are still shown.
						try {
							JSONArray array = reply.getJSONArray("orderList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								items.add(item);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// With no orders, no adapter is set, so the list stays empty and the
						// totals keep their starting values.
						if (items.size() == 0){
							ToastUtils.showToast(context, "没有可提前结算的项目");
							
						} else {
							// Each successful reply builds a new adapter, which replaces any
							// earlier one on the list.
							SettlementAdapter adapter = new SettlementAdapter(
									context, items);
							listView.setAdapter(adapter);
						}
						

					}

					@Override
					public void onError(String error) {
					}
				});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_msg_settlement);
		setTitleRes(R.string.activity_msg_settlement);
		checkNumView = (TextView)findViewById(R.id.settlement_tv_check_num);
		priceView = (TextView)findViewById(R.id.settlement_tv_price);
		listView = (ListView) findViewById(R.id.settlement_lv_list);
		// Called only after listView is assigned, because the success callback sets the adapter on
		// it.
		loadSettleList();
	}

	
	/**
	 * Rows are built from raw JSON orders. Selection state lives in the outer activity fields
	 * rather than in the rows, so it is kept when rows are recycled while scrolling.
	 */
	public class SettlementAdapter extends BaseAdapter {
		private Context context;
		private List<JSONObject> items;

		public SettlementAdapter(Context context, List<JSONObject> items) {
			this.context = context;
			this.items = items;
		}

		/**
		 * Appends into the same list object passed to the constructor, then redraws the list.
		 */
		public SettlementAdapter addItems(List<JSONObject> items) {
			this.items.addAll(items);
			notifyDataSetChanged();
			return this;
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
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			// A recycled row carries the ViewHolder2 that was stored as its tag when it was first
			// inflated.
			if (convertView != null) {
				holder = (ViewHolder2) convertView.getTag();
			} 

			else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lb_it_msg_settlement, null);
				holder = new ViewHolder2();
				holder.orderNoView = (TextView) convertView
						.findViewById(R.id.settlement_tv_order_no);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.settlement_tv_title);
				holder.explainView = (TextView) convertView
						.findViewById(R.id.settlement_tv_explain);
				holder.actualPriceView = (TextView) convertView
						.findViewById(R.id.settlement_tv_price_actual);
				holder.refundPriceView = (TextView) convertView
						.findViewById(R.id.settlement_tv_price_refund);
				holder.lawpaCouponView = (TextView) convertView
						.findViewById(R.id.settlement_tv_coupon_lawpa);
				holder.lawyerCouponView = (TextView) convertView
						.findViewById(R.id.settlement_tv_coupon_lawyer);
				holder.refundLayout = (LinearLayout) convertView
						.findViewById(R.id.settlement_ll_price_refund);
				holder.lawpaCouponLayout = (LinearLayout) convertView
						.findViewById(R.id.settlement_ll_coupon_lawpa);
				holder.lawyerCouponLayout = (LinearLayout) convertView
						.findViewById(R.id.settlement_ll_coupon_lawyer);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.settlement_cb_check);
				
				
				convertView.setTag(holder);
			}

			// Binding runs for recycled rows too, so every field is overwritten with this
			// position's order.
			bindView(position, holder);

			return convertView;
		}

		/**
		 * 数据绑定
		 */
		private void bindView(final int position, ViewHolder2 holder) {

			try {
				// A missing key throws and ends binding at that key, which is caught at the end of
				// this method.
				final JSONObject order = items.get(position);
				
				holder.orderNoView.setText(order.getString("order_no"));
				String title = order.getString("title");
				holder.titleView.setText(title);

				holder.actualPriceView.setText(AmountFormatter
						.formatCentsString(order.getString("real_amount")));
				
				String refundAmount = AmountFormatter
						.formatCentsString(order.getString("refund_amount"));
				// Each optional amount row (refund and the two card deductions) is hidden when its
				// formatted value is "0" and shown with that value otherwise.
				if (refundAmount.equals("0")){
					holder.refundLayout.setVisibility(View.GONE);
					
				} else {
					holder.refundLayout.setVisibility(View.VISIBLE);
					holder.refundPriceView.setText(refundAmount);
				}
				
				
				
				
				String lawpaDeductAmount = AmountFormatter
						.formatCentsString(order.getString("platform_card_deduct_amount"));
				if (lawpaDeductAmount.equals("0")){
					holder.lawpaCouponLayout.setVisibility(View.GONE);
					
				} else {
					holder.lawpaCouponLayout.setVisibility(View.VISIBLE);
					holder.lawpaCouponView.setText(lawpaDeductAmount);
				}
				
				
				String lawyerDeductAmount = AmountFormatter
						.formatCentsString(order.getString("lawyer_card_deduct_amount"));
				if (lawyerDeductAmount.equals("0")){
					holder.lawyerCouponLayout.setVisibility(View.GONE);
					
				} else {
					holder.lawyerCouponLayout.setVisibility(View.VISIBLE);
					holder.lawyerCouponView.setText(lawyerDeductAmount);
				}

				// The old listener is removed before restoring the check state, so that the state
				// change on a recycled row does not run the previous order's listener and alter
				// the totals.
				holder.checkBox.setOnCheckedChangeListener(null);
				// Adding a leading comma makes the search match whole order numbers: with
				// "A12,B3," the search string is ",A12,B3,", which contains ",B3," but not ",12,".
				holder.checkBox.setChecked(("," + selectedOrderNos).contains("," + order.getString("order_no") + ","));
				holder.checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						try {
							if (isChecked){
								// The totals change only here, when the user toggles a box,
								// because programmatic setChecked runs with no listener attached.
								selectedCount ++;
								// selectedAmount is a running sum of can_settle_amount in cents.
								// It is shown through formatCentsString, and onClickCommit sends
								// it as it is.
								selectedAmount += Integer.parseInt(order.getString("can_settle_amount"));
								selectedOrderNos += order.getString("order_no") + ",";
							} else {
								selectedCount --;
								selectedAmount -=  Integer.parseInt(order.getString("can_settle_amount"));
								// Removes this order's "number," entry from the comma-terminated
								// list.
								selectedOrderNos = selectedOrderNos.replace(order.getString("order_no") + ",", "");
							}
							// Both footer views are redrawn from the running fields after each
							// toggle.
							checkNumView.setText(selectedCount+"");
							priceView.setText(AmountFormatter.formatCentsString(selectedAmount+""));
							
				
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * item控件容器
		 */
		class ViewHolder2 {
			TextView orderNoView;
			TextView titleView;
			TextView explainView;
			TextView actualPriceView;
			TextView refundPriceView;
			TextView lawpaCouponView;
			TextView lawyerCouponView;
			
			LinearLayout refundLayout;
			LinearLayout lawpaCouponLayout;
			LinearLayout lawyerCouponLayout;
			CheckBox	checkBox;
		}
	}

	
	
	
	public void onClickCommit(View view) {
		
		
		// Stops with a tip when the count view reads "0".
		if (checkNumView.getText().toString().equals("0")){
			ToastUtils.showToast(context, getString(R.string.msg_orderinfo_status_settle_order_tips));
			return;
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", getIntent().getStringExtra("targetId"));
		// Drops the trailing comma, so "A12,B3," is sent as "A12,B3".
		params.put("order_nos", selectedOrderNos.substring(0, selectedOrderNos.length()-1));
		// The amount sent is the selected total in cents, so "12.50" is sent as
		// "1250".
		params.put("amount", selectedAmount + "");
		
		// Sent as a GET request, and on success the activity finishes.
		ImageRequestHelper.getRequestSilently(context, "applySettle", params,
				new JsonResultCallback() {

					@Override
					public void onSuccessJson(JSONObject reply) {
						SettlementActivity.this.finish();
					}

					@Override
					public void onError(String error) {
					}
				});
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only delegates to the base class.
		super.onCreate(savedInstanceState);
	}

}
