/*
 * Shows a paid consultation's question together with the lawyers' bid replies and lets the user
 * pick one. initLayout sets the layout, binds views and calls initData, which finds the advice
 * number in the intent and posts "PayadviceInfo". The response becomes a list whose first item is
 * the question (type 1) and whose other items are replies (type 2), rendered by the inner
 * ReplyAdapter. The adapter shares activityFrom and selectedSchemeId with the activity: the
 * question row sets the chosen scheme id that reply rows mark, and activityFrom decides whether
 * rows can be tapped. Confirming a tapped reply calls "adoptScheme" and, depending on its status,
 * opens a group chat or the payment screen.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.view.PromptPopup;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvicePayDetailActivity extends BaseActivity {


	/**
	 * Captured at construction and used as the context for requests, popups and the adapter.
	 */
	private Context context = this;
	private String selectedLawyerName;
	private LinearLayout rootLayout;
	private ListView replyList;
	private TextView reminderText;
	/**
	 * Read from the intent; the value 9 hides the choose area in reply rows and skips attaching
	 * the tap-to-choose handler.
	 */
	private int activityFrom; // Activity来源
	/**
	 * Scheme id written by bindProblemView from bid_selectschemeid and compared by bindReplyView
	 * to mark the chosen reply; reply rows see whatever value was set when the question row was
	 * last bound.
	 */
	private int selectedSchemeId;

	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private void loadAdviceDetail(String adviceNo){
		Map<String,Object> paramsMap = new HashMap<>();
		paramsMap.put("advice_no", adviceNo);
		ImageRequestHelper.postRequestWithDialogStatus(context,"PayadviceInfo",
				paramsMap, false, new JsonCallback() {
					@Override
					public void onSuccessJson(JSONObject json){
						// The parsed scheme items follow the detail object itself, which is
						// inserted at index 0 tagged adapter_item_type 1. JSONObject.put returns
						// the same object, so the detail is tagged in place.
						List<JSONObject> items = ItemParser.getSchemeLawyerItems(json);
						try {
							items.add(0, json.put("adapter_item_type", 1));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ReplyAdapter replyAdapter = new ReplyAdapter(context,items);
						replyList.setAdapter(replyAdapter);

						try {
							// If bids exist but none has been selected, a popup urges the user to
							// pick a lawyer. A missing key throws and skips the popup, though the
							// list has already been set.
							int bidCount = json.getInt("bid_count");
							int bidSelectUid = json.getInt("bid_selectuid");
							if(bidCount>0&&bidSelectUid==0){
								PromptPopup promptPopup = new PromptPopup(AdvicePayDetailActivity.this);
								promptPopup.setTitleText("提示");
								promptPopup.setContentText("已有律师竞标，请尽快选择详细咨询吧。");
								promptPopup.show();
								promptPopup.setConfirmText("我知道了");
								promptPopup.setConfirmCallback(new PromptPopup.ConfirmCallback() {
									@Override
									public void onConfirm() {
										promptPopup.dismiss();
									}
								});

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {

					}

					@Override
					public void onErrorJson(JSONObject json) {
					}
				});
	}

	private void initData(){
		activityFrom = getIntent().getIntExtra("activity_from",0);

		// The advice number is taken first from a JSON string extra "result"; if that cannot be
		// parsed or lacks advice_no, the catch path falls back to a plain "advice_no" extra.
		String result = getIntent().getStringExtra("result");
		try {
			JSONObject jsonObject = new JSONObject(result);
			String adviceNo = jsonObject.getString("advice_no");
			loadAdviceDetail(adviceNo);
		} catch (Exception e) {
			e.printStackTrace();
			String no = getIntent().getStringExtra("advice_no");
			loadAdviceDetail(no);
		}

	}

	private void initView() {
		rootLayout = (LinearLayout) findViewById(R.id.advicedetail_ll_layout);
		replyList = (ListView) findViewById(R.id.advicedetail_lv_reply);
		reminderText = (TextView) findViewById(R.id.advicedetail_tv_reminder);
	}

	/**
	 * 回复适配器
	 */
	class ReplyAdapter extends BaseAdapter {

		private Context context;
		private List<JSONObject> items;
		private PromptPopup confirmDialog;

		public ReplyAdapter(Context context, List<JSONObject> items) {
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
			return position;
		}

		/**
		 * Only items tagged 1 get the question layout; every other item, including one without the
		 * tag, is treated as a reply row.
		 */
		@Override
		public int getItemViewType(int position) {
			try {
				int itemType = items.get(position).getInt("adapter_item_type");
				if(itemType==1){
					return 1;
				}else if(itemType==2){
					return 2;
				}else{
					return 2;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call according to its view type, and only the
			// holder matching that type is created, so each bind call receives a non-null holder.
			ProblemViewHolder problemViewHolder = null;
			ReplyViewHolder replyViewHolder = null;
			if(getItemViewType(position)==1){
				convertView = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_advicepay_problem, null);
				problemViewHolder = new ProblemViewHolder(convertView);
				convertView.setTag(problemViewHolder);
			}else {
				convertView = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_advicepay_detailreply,null);
				replyViewHolder = new ReplyViewHolder(convertView);
				convertView.setTag(replyViewHolder);
			}

			// 设置控件的值
			if(getItemViewType(position)==1){
				bindProblemView(problemViewHolder,position);
			}else{
				bindReplyView(convertView,position,replyViewHolder);
			}

			return convertView;
		}

		/**
		 * 绑定回复数据
		 */
		private void bindReplyView(View view,int position,final ReplyViewHolder replyViewHolder){
			try {
				Log.d("ConsultAnswerAdapter",position+"");
				final JSONObject jsonObject = items.get(position);
				// 获取律师信息
				final JSONObject lawyerInfo = jsonObject.getJSONObject("lawyerinfo");
				// 显示头像
				String portraitUrl = lawyerInfo.getString("avatarobject");
				ImageRequestHelper.loadCircleImage(replyViewHolder.portrait,portraitUrl);
				// 显示是否vip
				int isVip = lawyerInfo.getInt("isvip");
				if(isVip == 1){
					replyViewHolder.vipText.setText(lawyerInfo.getString("title"));
					replyViewHolder.vipText.setVisibility(View.VISIBLE);
				}else{
					replyViewHolder.vipText.setVisibility(View.GONE);
				}
				// The displayed name appends 律师 to realname; the same string is later used as the
				// chat title and as lawyer_name for payment.
				final String lawyerName = lawyerInfo.getString("realname")+"律师";
				final String adviceNo = jsonObject.getString("advice_no");
				final String replyId = jsonObject.getString("id");
				// 律师名
				replyViewHolder.nameText.setText(lawyerName);

				// For a lawyer with a nonzero service_star, the time field becomes a star badge
				// and the reply time moves to the law-firm field; otherwise the time shows
				// normally. ct is read as a string and parsed to long for formatSmartDate.
				if(lawyerInfo.getInt("service_star")==0){

					// 回复时间
					replyViewHolder.timeText.setText(DateUtils.
							formatSmartDate(Long.parseLong(jsonObject.getString("ct"))));
				}else{
					replyViewHolder.timeText.setBackgroundResource(R.mipmap.lb_home_ic_star_word);
					replyViewHolder.timeText.setText("");
					// 星级律师的回复时间显示在律所一栏
					replyViewHolder.lawFirmText.setText(DateUtils.
							formatSmartDate(Long.parseLong(jsonObject.getString("ct"))));
				}

				// 方案
				replyViewHolder.schemeText.setText(jsonObject.getString("content"));

				// 案件最重要优势
				replyViewHolder.advantageText.setText(jsonObject.getString("strongbrief"));

				// When activityFrom is 9, the choose area is hidden and only the reply whose id
				// equals selectedSchemeId gets the red selected badge. Otherwise the choose area
				// shows and, below, a tap on the row starts selection.
				if(activityFrom == 9){
					replyViewHolder.chooseLayout.setVisibility(View.GONE);
					if(selectedSchemeId==jsonObject.getInt("id")){
						replyViewHolder.stateText.setText(R.string.home_bid_alread);
						replyViewHolder.stateText.setTextColor(context.getResources().getColor(R.color.font_red_c1));
						replyViewHolder.stateText.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
						replyViewHolder.stateText.setVisibility(View.VISIBLE);
					}else{
						replyViewHolder.stateText.setVisibility(View.GONE);
					}
				}else{
					replyViewHolder.chooseLayout.setVisibility(View.VISIBLE);
				}

				if(activityFrom!= 9){
					// 点击确认选择该律师
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The popup is kept in a field so the confirm callback can dismiss it;
							// it is dismissed right after the request is sent, before any response
							// arrives.
							confirmDialog = new PromptPopup((Activity)context,
									lawyerInfo,"您确定要选择该律师为您服务吗？",
									new PromptPopup.ConfirmCallback() {

										@Override
										public void onConfirm() {
											Map<String,Object> params = new HashMap<String, Object>();
											params.put("advice_no", adviceNo);
											params.put("scheme_id", replyId);

											ImageRequestHelper.getRequestWithDialogStatus(AdvicePayDetailActivity.this.context, "adoptScheme",
													params, new JsonCallback() {
														@Override
														public void onSuccessJson(JSONObject json) {
															int adopt_status = 0;
															try {
																// adopt_status 1 opens a group chat keyed by the
																// advice number and titled with the lawyer name,
																// then closes this screen. Status 2 adds lawyer_name
																// and amount (copied from order_amount) to the
																// response and passes it to PayModeActivity as the
																// "result" string. Other values do nothing.
																adopt_status = json.getInt("adopt_status");
																if(adopt_status==1){
																	RongIM.getInstance().startGroupChat(context, adviceNo, lawyerName);
																	((Activity) context).finish();
																}else if(adopt_status==2){
																	json.put("lawyer_name",lawyerName);
																	json.put("amount",json.getString("order_amount"));
																	Intent intent = new Intent(AdvicePayDetailActivity.this.context,PayModeActivity.class);
																	intent.putExtra("result",  json.toString());
																	AdvicePayDetailActivity.this.startActivity(intent);
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}

														@Override
														public void onError(String msg) {

														}

														@Override
														public void onErrorJson(JSONObject json) {

														}
													});
											confirmDialog.dismiss();
										}
									});
							confirmDialog.show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * 采纳回复
		 */
		private void adoptReply(final String lawyerName, String adviceNo,String schemeId){
			// Posts the reply id under reply_id to "adoptReply"; on success it records the lawyer
			// name in the activity field and redraws the list.
			Map<String,Object> paramsMap = new HashMap<>();
			paramsMap.put("advice_no",adviceNo);
			paramsMap.put("reply_id",schemeId);
			ImageRequestHelper.postRequestWithDialogStatus(AdvicePayDetailActivity.this.context, "adoptReply", paramsMap, false, new JsonCallback() {
				@Override
				public void onSuccessJson(JSONObject json) {
					selectedLawyerName = lawyerName;
					ReplyAdapter.this.notifyDataSetChanged();
				}

				@Override
				public void onError(String msg) {

				}

				@Override
				public void onErrorJson(JSONObject json) {

				}
			});

		}

		/**
		 * 绑定提问数据
		 */
		private void bindProblemView(ProblemViewHolder problemViewHolder,int position){
			JSONObject jsonObject = items.get(position);
			try {
				// Stored before the other fields so reply rows can compare against the chosen
				// scheme. If any key below is missing, the bind stops at the JSONException and the
				// top layout stays as inflated.
				selectedSchemeId = jsonObject.getInt("bid_selectschemeid");
				// 问题内容
				problemViewHolder.contentText.setText(jsonObject.getString("requirement"));
				problemViewHolder.usernameText.setText(jsonObject.getString("username"));
				problemViewHolder.dateText.setText(DateUtils.formatSmartDate(Long.parseLong(jsonObject.getString("ct"))));
				int bidCount = jsonObject.getInt("bid_count");
				int bidSelectUid = jsonObject.getInt("bid_selectuid");
				problemViewHolder.replyCountText.setText(bidCount+"");
				if(bidCount>0&&bidSelectUid==0){
					// The countdown uses the server's now rather than the device clock: for
					// bid_optendtime 5000 and now 2000, formatDuration receives 3000.
					long bidEndTime = jsonObject.getLong("bid_optendtime");
					long serverTime = jsonObject.getLong("now");
					problemViewHolder.tipsText.setText("择标剩余时间"+ DateUtils.formatDuration(bidEndTime-serverTime) +
							"\n注：如果您未在择标时间内选择律师咨询，订单会自动关闭，平台不予退款");
				}
				// The top layout is shown only after every field above has been read without
				// error.
				problemViewHolder.topLayout.setVisibility(View.VISIBLE);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * 问题ViewHolder
		 */
		class ProblemViewHolder {
			TextView contentText;
			TextView usernameText;
			TextView dateText;
			TextView replyCountText;
			TextView tipsText;
			LinearLayout topLayout;


			/**
			 * Each holder looks up its views once and stores itself as the row's tag.
			 */
			public ProblemViewHolder(View view) {
				contentText = (TextView) view.findViewById(R.id.advicedetail_tv_content);
				usernameText = (TextView) view.findViewById(R.id.advicedetail_tv_username);
				dateText = (TextView) view.findViewById(R.id.advicedetail_tv_date);
				replyCountText = (TextView) view.findViewById(R.id.advicedetail_tv_reply_num);
				tipsText = (TextView) view.findViewById(R.id.advicedetail_tv_tips);
				topLayout = (LinearLayout) view.findViewById(R.id.payadvice_ll_top);
				view.setTag(this);
			}
		}

		/**
		 * 回复ViewHolder
		 */
		class ReplyViewHolder {
			ImageView portrait;
			TextView nameText;
			TextView timeText;
			TextView stateText;
			TextView schemeText;
			TextView advantageText;
			TextView lawFirmText;
			TextView vipText;
			RelativeLayout chooseLayout;

			public ReplyViewHolder(View view) {
				portrait = (ImageView) view.findViewById(R.id.detailreply_iv_portrait);
				nameText = (TextView) view.findViewById(R.id.detailreply_tv_name);
				vipText = (TextView) view.findViewById(R.id.vip_tv_vip);
				timeText = (TextView) view.findViewById(R.id.detailreply_tv_time);
				stateText = (TextView) view.findViewById(R.id.detailreply_tv_state);
				lawFirmText = (TextView) view.findViewById(R.id.detailreply_tv_lawfirm);
				schemeText = (TextView) view.findViewById(R.id.detailreply_tv_scheme);
				advantageText = (TextView) view.findViewById(R.id.detailreply_tv_advantage);
				chooseLayout = (RelativeLayout) view.findViewById(R.id.detailreply_rl_choose);
				view.setTag(this);
			}
		}
	}

	@Override
	protected void initLayout() {
		// The content view must be set before initView looks up views, and initView must run
		// before initData so replyList exists when the response arrives.
		setContentView(R.layout.user_lb_ac_home_advice_detail_pay);
		setTitle2(getString(R.string.activity_home_advice_detail));
		initView();
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
