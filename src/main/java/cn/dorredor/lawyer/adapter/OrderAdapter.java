/*
 * Lists orders stored as JSON objects. Each row shows the service name, a formatted creation time,
 * the requirement text, a masked user name and the status label, plus up to two action buttons and
 * a leave-message link chosen by the order's "status" string. Every row view keeps its holder and
 * two reusable click listeners as view tags, and getView points both listeners at the current
 * position and holder. A button click is debounced, reads the order again from the list, and then
 * opens a group chat keyed by "advice_no", opens the payment screen, or sends an accept or reject
 * request whose reply replaces the list entry and redraws that row directly.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.common.LeaveMsgListActivity;
import cn.dorredor.lawyer.ui.lawyer.home.AdvicePayDetailActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表的适配器
 */
public class OrderAdapter extends BaseAdapter {
	private List<JSONObject> items;
	private Context context;
	/**
	 * Compared with "userOrderList" to choose the chat title and to decide whether status "10"
	 * leads to payment or to chat.
	 */
	private String listType;// 列表类型，如 userOrderList

	/**
	 * One timestamp for the whole adapter, so the 200 ms guard applies across all rows and both
	 * buttons.
	 */
	private long lastClickTime;

	public OrderAdapter(Context context, List<JSONObject> items, String listType) {
		this.context = context;
		this.items = items;
		this.listType = listType;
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
		OrderButtonListener leftListener;
		OrderButtonListener rightListener;
		OrderHolder holder;
		if (convertView != null) {
			holder = (OrderHolder) convertView.getTag();
			// The listeners are stored with the buttons' view ids as tag keys, so a recycled row
			// returns the same listener objects instead of creating new ones.
			leftListener = (OrderButtonListener) convertView.getTag(holder.leftButton.getId());
			rightListener = (OrderButtonListener) convertView.getTag(holder.rightButton.getId());
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_my_order, null);
			holder = new OrderHolder();
			holder.serviceTypeView = (TextView) convertView.findViewById(R.id.order_tv_service_type);
			holder.dateView = (TextView) convertView.findViewById(R.id.order_tv_date);
			holder.contentView = (TextView) convertView.findViewById(R.id.order_tv_content);
			holder.usernameView = (TextView) convertView.findViewById(R.id.order_tv_username);
			holder.stateView = (TextView) convertView.findViewById(R.id.order_tv_current_state);
			holder.leaveMsgView = (TextView) convertView.findViewById(R.id.order_tv_leaveMsg);
			holder.leftButton = (TextView) convertView.findViewById(R.id.order_tv_leftbtn);
			holder.rightButton = (TextView) convertView.findViewById(R.id.order_tv_rightbtn);
			holder.orderFromView = (TextView) convertView.findViewById(R.id.order_tv_orderfrom);
			holder.orderFromLayout = (LinearLayout) convertView.findViewById(R.id.order_ll_orderfrom);

			leftListener = new OrderButtonListener();
			rightListener = new OrderButtonListener();
			holder.leftButton.setOnClickListener(leftListener);
			holder.rightButton.setOnClickListener(rightListener);
			convertView.setTag(holder);
			convertView.setTag(holder.leftButton.getId(), leftListener);
			convertView.setTag(holder.rightButton.getId(), rightListener);
		}

		bindView(position, holder);

		// The reused listeners must be retargeted, because this view may have shown a different
		// position before.
		leftListener.setPosition(position);
		rightListener.setPosition(position);
		leftListener.setHolder(holder);
		rightListener.setHolder(holder);
		return convertView;
	}

	/**
	 * Only swaps the reference and does not notify the list; later appendItems and replaceItems
	 * calls change this new list object.
	 */
	public OrderAdapter setItems(List<JSONObject> items) {
		this.items = items;
		return this;
	}

	public OrderAdapter appendItems(List<JSONObject> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
		return this;
	}

	/**
	 * Clears and refills the current list object instead of swapping references, so any other
	 * holder of that list sees the same contents.
	 */
	public OrderAdapter replaceItems(List<JSONObject> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
		return this;
	}

	// 绑定界面
	private void bindView(int position, OrderHolder holder) {
		// Everything starts hidden. A null status, or one with no branch below such as "0", "2" or
		// "40", leaves all three hidden, and a recycled row cannot keep buttons from its previous
		// order.
		holder.leaveMsgView.setVisibility(View.GONE);
		holder.leftButton.setVisibility(View.GONE);
		holder.rightButton.setVisibility(View.GONE);

		String status = null;
		JSONObject json = null;
        
		try {
			json = items.get(position);
			status = json.getString("status");// 订单状态
			String serviceTypeStr = json.getString("serviceitemname");
			holder.serviceTypeView.setText(serviceTypeStr);
			String ct = json.getString("ct");// 创建时间
			// "ct" must be a numeric string, because Long.parseLong rejects anything else.
			long timestamp = Long.parseLong(ct);
			String createTime = DateUtils.formatSmartDate(timestamp);
			holder.dateView.setText(createTime);

			String requirement = json.getString("requirement");// 问题
			// The literal "null" is checked because a JSON null read with getString comes back as
			// that text; in that case the service name is shown instead.
			if (requirement != null && !requirement.equals("null")) {
				holder.contentView.setText(requirement);
			} else {
				holder.contentView.setText(serviceTypeStr);
			}

			String statusName = json.getString("statusname");// 中文
			holder.stateView.setText(statusName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 用户名字，已模糊处理
		try {
			// Kept in its own try block, so a missing field above does not stop the masked user
			// name from being shown.
			String username = json.getString("username");
			username = StringUtils.maskName(username);
			holder.usernameView.setText(username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 按钮
		if (status == null)
			return;
		// A null status means reading "status" failed, and the method returned just above with
		// every button still hidden.
		if (status.equals("-1")) {
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setVisibility(View.GONE);
		} else if (status.equals("0")) {
		} else if (status.equals("1")) {
			// Status "1" is the only case that shows both buttons, labelled reject on the left and
			// accept on the right.
			holder.leftButton.setText("拒绝");
			holder.leftButton.setVisibility(View.VISIBLE);
			holder.rightButton.setText("同意");
			holder.rightButton.setVisibility(View.VISIBLE);
		} else if (status.equals("2")) {
		} else if (status.equals("10")) {
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setText("开始服务");
			holder.rightButton.setVisibility(View.VISIBLE);
		} else if (status.equals("20") || status.equals("50")) {
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setText("继续服务");
			holder.rightButton.setVisibility(View.VISIBLE);
		} else if (status.equals("25")) {
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setText("结束申请");
			holder.rightButton.setVisibility(View.VISIBLE);
		} else if (status.equals("30")) {
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setText("查看记录");
			holder.rightButton.setVisibility(View.VISIBLE);
		} else if (status.equals("40")) {
		} else if (status.equals("55")) {
			// Only status "55" shows the leave-message link, which opens LeaveMsgListActivity with
			// this order's "advice_no". A recycled row keeps this click listener, but the reset at
			// the top hides the link unless the new order is also "55".
			holder.leaveMsgView.setVisibility(View.VISIBLE);
			// A final copy, so the anonymous listener captures this row's order.
			final JSONObject clickedOrder = json;
			holder.leaveMsgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, LeaveMsgListActivity.class);
					try {
						intent.putExtra("advice_no", clickedOrder.getString("advice_no"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				}
			});
			
		}
	}

	static class OrderHolder {
		TextView serviceTypeView;// 服务类型
		TextView dateView;// 创建时间
		TextView contentView;// 问题
		TextView usernameView;
		TextView stateView;// 订单状态
		TextView rightButton;
		TextView leftButton;
		TextView leaveMsgView;// 留言按钮

		TextView orderFromView;
		LinearLayout orderFromLayout;
	}

	/**
	 * One instance exists per button per row view; setPosition and setHolder reassign it each time
	 * the row is rebound.
	 */
	class OrderButtonListener implements View.OnClickListener {
		int position;// 在List中的位置
		OrderHolder holder;

		public void setPosition(int position) {
			this.position = position;
		}

		public void setHolder(OrderHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Example: after a click accepted at 1000 ms, a click at 1150 ms is ignored (150 ≤
			// 200) and lastClickTime stays at 1000, so a click at 1250 ms goes through.
			if (System.currentTimeMillis() - lastClickTime <= 200)// 防止短时间内重复点击
				return;
			lastClickTime = System.currentTimeMillis();

			try {
				// The order is read again at click time, so it reflects any entry that
				// requestAdviceAction has replaced.
				JSONObject json = items.get(position);
				String advice_no = json.getString("advice_no");
				String status = json.getString("status");

				// 获取targetId和title，用于融云聊天组激活
				String targetId = advice_no;
				String title;
				// For "userOrderList" the title is "realname" from the nested "lawyerinfo" with
				// the 律师 suffix; otherwise it is the order's "username". A missing key throws and
				// the whole click does nothing.
				if (listType.equals("userOrderList")) {
					title = json.getJSONObject("lawyerinfo").getString("realname") + "律师";
				} else {
					title = json.getString("username");
				}

				switch (v.getId()) {
				// The left button sends a reject request (action 0) for status "1" and opens the
				// group chat for "30"; any other status does nothing.
				case R.id.order_tv_leftbtn:
					if (status.equals("1")) {// 拒绝
						requestAdviceAction(context, holder, advice_no, 0);
					} else if (status.equals("30")) {
						RongIM.getInstance().startGroupChat(context, targetId, title);
					}
					break;
				// For status "1" the right button accepts (action 1); for "10" it opens payment on
				// a user list or chat otherwise; for "20", "25", "30" and "50" it opens the
				// order's group chat.
				case R.id.order_tv_rightbtn:
					if (status.equals("1")) { // 同意
						requestAdviceAction(context, holder, advice_no, 1);
					} else if (status.equals("10")) {// 开始咨询/服务
						if (listType.equals("userOrderList")) {// 待付款
							// The whole order is passed as a JSON string under "result".
							Intent intent = new Intent(context, AdvicePayDetailActivity.class);
							intent.putExtra("result", json.toString());
							context.startActivity(intent);
						} else {
							RongIM.getInstance().startGroupChat(context, targetId, title);
						}
					} else if (status.equals("20")) {// 进入对话页面
						if(!(listType.equals("userOrderList") && status.equals("30")))
						RongIM.getInstance().startGroupChat(context, targetId, title);
					} else if (status.equals("50")) {// 继续服务
						RongIM.getInstance().startGroupChat(context, targetId, title);
					} else if(status.equals("25")){//"结束申请"按钮
						if(!(listType.equals("userOrderList") && status.equals("30")))
							RongIM.getInstance().startGroupChat(context, targetId, title);
					}else if(status.equals("30")){//"查看记录"按钮
						if(!(listType.equals("userOrderList") && status.equals("30")))
							RongIM.getInstance().startGroupChat(context, targetId, title);
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// type:0:拒绝；1：同意
		private void requestAdviceAction(final Context context, final OrderHolder holder, String advice_no, int type) {
			// The request carries the order number and the action, 0 to reject or 1 to accept,
			// sent as "agreeNotBidAdvice" through the helper that shows a dialog.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("advice_no", advice_no);
			map.put("action", type);
			ImageRequestHelper.getRequestWithDialog(context, "agreeNotBidAdvice", map, new JsonResultCallback() {
				@Override
				public void onSuccessJson(JSONObject response) {
					try {
						JSONObject json = response.getJSONObject("payadvice_info");
						// The list entry is replaced and this row's views are changed directly,
						// without notifyDataSetChanged.
						items.set(position, json);// 更新List里该订单的信息
						
						String statusName = json.getString("statusname");
						holder.stateView.setText(statusName);
						
						String status = json.getString("status");// 订单状态
						// These branches repeat bindView's per-status button layout for the
						// updated order; a status with no branch leaves the buttons as they were.
						if (status.equals("-1")) {
							holder.leftButton.setVisibility(View.GONE);
							holder.rightButton.setVisibility(View.GONE);
						} else if (status.equals("1")) {
							holder.leftButton.setText("拒绝");
							holder.leftButton.setVisibility(View.VISIBLE);
							holder.rightButton.setText("同意");
						} else if (status.equals("2")) {
							holder.leftButton.setVisibility(View.GONE);
							holder.rightButton.setVisibility(View.GONE);
						} else if (status.equals("10")) {// 开始咨询/服务
							holder.leftButton.setVisibility(View.GONE);
							holder.rightButton.setText("开始服务");
							holder.rightButton.setVisibility(View.VISIBLE);
						} else if (status.equals("20") || status.equals("50")) {
							holder.leftButton.setVisibility(View.GONE);
							holder.rightButton.setText("继续服务");
							holder.rightButton.setVisibility(View.VISIBLE);
						} else if (status.equals("25")) { //"结束申请"
							holder.leftButton.setVisibility(View.GONE);
							holder.rightButton.setText("结束申请");
							holder.rightButton.setVisibility(View.VISIBLE);
						}else if (status.equals("30")) {
							holder.leftButton.setVisibility(View.GONE);
							holder.rightButton.setText("查看记录");
							holder.rightButton.setVisibility(View.VISIBLE);
						} else if (status.equals("40")) {
							holder.leftButton.setVisibility(View.GONE);
							holder.rightButton.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The error handler is empty, so a failed request leaves both the list and the row
				// unchanged.
				@Override
				public void onError(String errorType) {
				}
			});
		}
	}

}
