/*
 * Binds a list of consultation records, each a JSONObject, into recycled rows. Each row shows the
 * requester's avatar, name, time, province, city, requirement text, case type, an optional lawsuit
 * tag and a status badge whose click opens ConsultAnswerDetailActivity for that record's
 * advice_no. Beside the binding sits a chain of networked steps: checkAuthStatus confirms the
 * login's authentication status, then checkLawyerInfo confirms the profile status, then grabAdvice
 * posts bidQuickAsk and opens a group chat or the leave-word screen. Both statuses are cached in
 * PreferenceUtil under keys suffixed with AppPaths.getLoginUid(), and only a cached "1" skips the
 * request. startConsult separately posts call2user and opens either a chat or PayModeActivity.
 */
package cn.dorredor.lawyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswerDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultLeaveWordActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.TipsPopup;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAnswerAdapter3 extends BaseAdapter {

	private Context context;
    private List<JSONObject> advices;
    /**
     * Written by checkAuthStatus from the cache and overwritten by the LawyerAuthStatus callback,
     * so it holds whatever the latest call or response left.
     */
    private String authStatus;

	/**
	 * Stays 0 when the two-argument constructor is used; only checkLawyerInfo compares it with
	 * MODE_LEAVE_WORD, to choose between the leave-word screen and grabAdvice.
	 */
	private int mode;
	private static final int MODE_LEAVE_WORD = 1;

	public ConsultAnswerAdapter3(Context context, List<JSONObject> info) {
		this.context = context;
		// The caller's list is kept by reference, not copied, so appendItems and replaceItems also
		// change the list the caller holds.
		advices = info;
	}
	
	public ConsultAnswerAdapter3(Context context, List<JSONObject> info, int mode) {
		this.context = context;
		advices = info;
		this.mode = mode;
	}

    /**
     * Posts call2user with this record's advice_no. All routing happens in the success callback,
     * and both error callbacks return without any visible change.
     */
    private void startConsult(JSONObject data){

        Map<String, Object> params = new HashMap<String, Object>();
        // If advice_no is absent, the JSONException is only logged and the request still goes out
        // without that parameter.
        try {
            params.put("advice_no", data.getString("advice_no"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageRequestHelper.postRequestWithDialogStatus(context, "call2user", params, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject data) {
                try {
					// The response, not the input record, decides the route. is_pay true starts a
					// group chat whose id is the response's advice_no. Anything else hands the
					// whole response, as a string, to PayModeActivity with is_direct_chat set.
					if (data.getBoolean("is_pay")) {
                        RongIM.getInstance().startGroupChat(context, data.getString("advice_no"), "");
					} else {
						Intent intent = new Intent(context, PayModeActivity.class);
                        intent.putExtra("result", data.toString());
                        intent.putExtra("is_direct_chat", true);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                return;
            }

            @Override
            public void onErrorJson(JSONObject data) {
                return;
            }
        });
    }

	/**
	 * Fills the holder from the record at position. The fields it sets are reassigned on every
	 * bind, so a reused row does not show an earlier record's values in them.
	 */
	private void bindItem(final int position, ConsultAnswerHolder holder){
        Log.d("ConsultAnswerAdapter", position + "");
		try {
			final JSONObject advice = advices.get(position);
			// Any missing key throws a JSONException caught at the end. That stops binding
			// partway, so views after the failing key keep whatever an earlier bind put there.
			JSONObject userinfo = advice.getJSONObject("userinfo");

			String url = userinfo.getString("avatarobject");
			ImageRequestHelper.loadCircleImage(holder.portrait, url);
			
			holder.username.setText(StringUtils.formatUsername(userinfo.getString("username")));
			// ct arrives as a string and is parsed to a long before DateUtils.formatSmartDate
			// formats it.
			holder.time.setText(DateUtils.formatSmartDate(Long.parseLong(advice.getString("ct"))));
			holder.province.setText(advice.getString("provincename"));
			holder.city.setText(advice.getString("cityname"));
			// Both branches set the requirement text; is_lawsuit only decides whether the lawsuit
			// tag shows, so any value other than 1 hides it.
			if (advice.getInt("is_lawsuit") == 1) {
				holder.content.setText(advice.getString("requirement"));
				holder.lawsuitTag.setText("需要打官司");
				holder.lawsuitTag.setVisibility(View.VISIBLE);
			} else {
				holder.content.setText(advice.getString("requirement"));
				holder.lawsuitTag.setVisibility(View.GONE);
			}
			holder.caseType.setText(advice.getString("casetypename"));
			// These resets undo state a reused row could carry: the call button and bid block are
			// hidden, and the time is shown in gray. The container is made non-clickable, so the
			// badge is the only control this method wires.
			holder.checkCallButton.setVisibility(View.GONE);
			
			holder.time.setTextColor(context.getResources().getColor(R.color.font_gray_99));
			holder.time.setVisibility(View.VISIBLE);
			holder.bidInfoLayout.setVisibility(View.GONE);
			
			holder.container.setClickable(false);
			
	        // is_pay 1 shows the paid badge. Any other value shows "抢单", which changes to "已抢单"
	        // when the AppPaths.getLoginUid() value is among reply_uids. The loop keeps going
	        // after a match, but the result is the same.
	        int is_pay = advice.getInt("is_pay");
            holder.adviceStatus.setVisibility(View.VISIBLE);

            if (is_pay == 1) {
                holder.adviceStatus.setText("用户已付费");
                holder.adviceStatus.setBackgroundResource(R.drawable.lb_ll_fillet_gold);
            } else {
                holder.adviceStatus.setText("抢单");
                holder.adviceStatus.setBackgroundResource(R.drawable.lb_ll_fillet_orange);

                // reply_uids is only read when is_pay is not 1. If it is absent, the badge stays
                // "抢单" and the listener below is still set.
                JSONArray uids = advice.optJSONArray("reply_uids");
                for (int i = 0; uids != null && i < uids.length(); i++) {
                    if (uids.getString(i).equals(AppPaths.getLoginUid())) {
                        holder.adviceStatus.setText("已抢单");
                        holder.adviceStatus.setBackgroundResource(R.drawable.lb_ll_fillet_gold);
                    }
                }
            }

			// A new listener is made on each bind and captures this record, so a recycled badge
			// opens the advice_no of the row it now shows. A missing advice_no is logged, and the
			// activity starts without that extra.
			holder.adviceStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ConsultAnswerDetailActivity.class);
					try {
						intent.putExtra("advice_no",
								advice.getString("advice_no"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				}	
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Second gate after checkAuthStatus. A cached info status of "1" acts at once. Otherwise
     * checkLawyerInfo is posted silently and its infostatus is cached for this login; "1" then
     * proceeds, and any other value shows a TipsPopup whose confirm opens PersonalInfoActivity.
     * The popup casts context to Activity, so this path needs an Activity context.
     */
    private void checkLawyerInfo(final ConsultAnswerHolder holder, final JSONObject advice, final String adviceNo){
        String check_status = (String) PreferenceUtil.get(context, "check_lawyer_info_status" + AppPaths.getLoginUid(), "");
        if (!check_status.equals("") && check_status.equals("1")) {
            if (mode == MODE_LEAVE_WORD) {
                // In leave-word mode the grab button's current text picks the action: "抢单" grabs,
                // and any other text opens ConsultLeaveWordActivity with the full record and
                // activity_from 13. The network path below skips this text check and opens the
                // leave-word screen directly in that mode.
                if (holder.grabButton.getText().toString().equals("抢单")) {
                    grabAdvice(holder, advice, adviceNo);
                } else {
                    Intent intent = new Intent(context,
                            ConsultLeaveWordActivity.class);
                    intent.putExtra("result",advice.toString());
                    intent.putExtra("activity_from", 13);
                    context.startActivity(intent);
                }
            } else {
                grabAdvice(holder, advice, adviceNo);
            }
        } else {
            // 律师是否填写资料
            ImageRequestHelper.postRequestSilently(context, "checkLawyerInfo",
                    null, false, new JsonResultCallback() {

                // A network error ends the chain with nothing cached and no message shown.
                @Override
                public void onError(String error) {

                }

                @Override
                public void onSuccessJson(JSONObject json) {
                    try {
                        String info_status = json.getString("infostatus");
                        PreferenceUtil.put(context, "check_lawyer_info_status" + AppPaths.getLoginUid(), info_status);
                        if (info_status.equals("1")) {
                            if (mode == MODE_LEAVE_WORD) {
                                Intent intent = new Intent(context,
                                        ConsultLeaveWordActivity.class);
                                intent.putExtra("result",advice.toString());
                                intent.putExtra("activity_from", 13);
                                context.startActivity(intent);
                            } else {
                                grabAdvice(holder, advice, adviceNo);
                            }
                        } else {
                            TipsPopup dialog = new TipsPopup((Activity) context,
                                    new TipsPopup.ConfirmListener() {

                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(context,
                                                    PersonalInfoActivity.class);
                                            context.startActivity(intent);
                                        }

                                    });
                            dialog.u0();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Entry of the grab chain. A cached authenticate_status of "1" goes straight to
     * checkLawyerInfo; any other cached value, including the empty default, triggers a
     * LawyerAuthStatus request with the login uid. authstatus is cached before it is acted on:
     * "-1" or "-2" shows a popup leading to PersonalInfoActivity, "0" shows a toast, "1"
     * continues, and any other value does nothing. Since only "1" short-circuits, a pending or
     * rejected status is fetched again on every call.
     */
    private void checkAuthStatus(final ConsultAnswerHolder holder, final JSONObject advice, final String adviceNo){
        authStatus = (String) PreferenceUtil.get(context, "authenticate_status" + AppPaths.getLoginUid(), "");
        if (!authStatus.equals("") && authStatus.equals("1")) {
            checkLawyerInfo(holder, advice, adviceNo);
        } else {
            //获取认证状态
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", AppPaths.getLoginUid());
            ImageRequestHelper.postRequestSilently(context, "LawyerAuthStatus", params,
                    false, new JsonResultCallback() {

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onSuccessJson(JSONObject json) {
                            try {
                                authStatus = json.getString("authstatus");
                                PreferenceUtil.put(context, "authenticate_status" + AppPaths.getLoginUid(), authStatus);
                                if (authStatus.equals("-1") || authStatus.equals("-2")) {
                                    TipsPopup dialog = new TipsPopup((Activity) context,
                                            "您的律师认证未能通过，请重新提交认证信息",
                                            new TipsPopup.ConfirmListener() {

                                                @Override
                                                public void onConfirm() {
                                                    Intent intent = new Intent(
                                                            context,
                                                            PersonalInfoActivity.class);
                                                    context.startActivity(intent);
                                                }
                                            });
                                    dialog.u0();
                                } else if (authStatus.equals("0")){
                                    ToastUtils.showToast(context, "律师认证成功后才可回复");
                                } else if (authStatus.equals("1")) {
                                    checkLawyerInfo(holder, advice, adviceNo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Posts bidQuickAsk for adviceNo. On success, adopt_status 1 starts a group chat with the
     * whole response string as its third argument, and -5 opens ConsultLeaveWordActivity with the
     * record but no activity_from extra. Any other value does nothing.
     */
    private void grabAdvice(final ConsultAnswerHolder holder, final JSONObject advice, final String adviceNo){
        long ct = 0;
        try {
            ct = advice.getLong("ct");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        long currTime = System.currentTimeMillis();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("advice_no", adviceNo);
        ImageRequestHelper.postRequestWithDialogStatus(context, "bidQuickAsk", params, false, new JsonCallback() {

            @Override
            public void onSuccessJson(JSONObject data) {
                try {

                    int status = data.getInt("adopt_status");

                    if (status == 1) {
                        RongIM.getInstance().startGroupChat(context, adviceNo, data.toString());
                    } else if (status == -5) {
                        Intent intent = new Intent(context, ConsultLeaveWordActivity.class);
                        intent.putExtra("result",advice.toString());
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }

            // A JSON error whose data.status is -4 or -2 marks the row as grabbed: the lawyer
            // block and time are shown, the badge reads "已抢单" and the grab button is hidden. These
            // changes go only to the holder passed in, and the next bindItem recomputes the badge
            // from the record.
            @Override
            public void onErrorJson(JSONObject data) {
                try {
                    JSONObject temp = data.getJSONObject("data");
                    int status = temp.getInt("status");

                    if (status == -4 || status == -2) {
                        holder.lawyerLayout.setVisibility(View.VISIBLE);
                        holder.adviceStatus.setText("已抢单");
                        holder.grabButton.setVisibility(View.GONE);
                        holder.time.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
	
	@Override
	public int getCount() {
		return advices.size();
	}

	@Override
	public Object getItem(int position) {
		return advices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated with a null parent, its views are looked up once, and the holder
		// is stored as the view's tag. A recycled convertView just returns that tag, and in both
		// cases bindItem then refills it.
		ConsultAnswerHolder holder;
		if (convertView != null) {
			holder = (ConsultAnswerHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_advice, null);
			holder = new ConsultAnswerHolder();
			
			holder.container = (LinearLayout) convertView.findViewById(R.id.advice_ll_onclick);
			holder.portrait = (ImageView) convertView.findViewById(R.id.advice_iv_portrait);
            holder.lawyerPortrait = (ImageView) convertView.findViewById(R.id.advice_iv_lawyer_portrait);
			holder.username = (TextView) convertView.findViewById(R.id.advice_tv_username);
			holder.time = (TextView) convertView.findViewById(R.id.advice_tv_time);
			holder.province = (TextView) convertView.findViewById(R.id.advice_tv_province);
			holder.city = (TextView) convertView.findViewById(R.id.advice_tv_city);
			holder.content = (TextView) convertView.findViewById(R.id.advice_tv_content);
			holder.caseType = (TextView) convertView.findViewById(R.id.advice_tv_casetype);
			holder.replyCount = (TextView) convertView.findViewById(R.id.advice_tv_reply_count);
			holder.vip = (ImageView) convertView.findViewById(R.id.advice_iv_vip);
			holder.lawyerLayout = (RelativeLayout)convertView.findViewById(R.id.advice_rl_advice_lawyer);
			holder.lawyerInfoLayout = (RelativeLayout)convertView.findViewById(R.id.advice_rl_advice_lawyer_info);
			holder.lawyerName = (TextView)convertView.findViewById(R.id.advice_tv_lawyer_name);
			holder.grabButton = (TextView)convertView.findViewById(R.id.advice_tv_grab);
			holder.adviceStatus = (TextView)convertView.findViewById(R.id.advice_tv_advice_lawyer);

			holder.lawsuitTag = (TextView) convertView.findViewById(R.id.advice_tv_lawsuit);
			holder.checkCallButton = (TextView)convertView.findViewById(R.id.advice_tv_ckeck_call);
			holder.bidInfoLayout = (RelativeLayout)convertView.findViewById(R.id.advice_rl_bid_info);
			holder.bidPrice = (TextView)convertView.findViewById(R.id.bid_tv_price);
			holder.bidNumber = (TextView)convertView.findViewById(R.id.bid_tv_number);
			convertView.setTag(holder);
		}
		
		bindItem(position,holder);
		
		return convertView;
	}

	/**
	 * Shared by every AdviceClickListener, so the 200 ms guard spans rows. A tap at time t opens
	 * the detail screen, a tap at t+150 on any row is ignored, and one at t+250 opens again. It is
	 * set only after startActivity, so a failed advice_no lookup leaves it unchanged.
	 */
	private long lastClickTime;
	class AdviceClickListener implements View.OnClickListener{

		/**
		 * Set through setPosition before a click; until then it is 0, the first record.
		 */
		int position;
		
		public void setPosition(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			try {
				if (System.currentTimeMillis() - lastClickTime > 200) {
					Intent intent = new Intent(context, ConsultAnswerDetailActivity.class);
					intent.putExtra("advice_no", advices.get(position).getString("advice_no"));
					context.startActivity(intent);
					lastClickTime = System.currentTimeMillis();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Holds the row's view references so findViewById runs once per inflated row; getView attaches
	 * it as the row's tag.
	 */
	static class ConsultAnswerHolder{
		private LinearLayout container;
        ImageView portrait;
        ImageView lawyerPortrait;
		ImageView vip;
		TextView username, time;
		TextView province, city;
		TextView content;
		TextView caseType, replyCount;
		
		RelativeLayout lawyerLayout;
		RelativeLayout lawyerInfoLayout;
		RelativeLayout bidInfoLayout;

		
		TextView lawyerName;
		TextView grabButton;
		TextView adviceStatus;

		TextView lawsuitTag;
		TextView checkCallButton;
		TextView bidPrice;
		TextView bidNumber;
	}
	
	/**
	 * 动态添加数据至末尾
	 */
	public ConsultAnswerAdapter3 appendItems(List<JSONObject> list){
		// Adds to the shared backing list and then notifies, so the ListView reads the new size
		// through getCount. For example, 20 rows plus a page of 10 gives getCount 30.
		advices.addAll(list);
		notifyDataSetChanged();
		return this;
	}
	
	/**
	 * 直接替换数据
	 */
	public ConsultAnswerAdapter3 replaceItems(List<JSONObject> list){
		// If list is the same object as advices, it already holds the new data and is kept as is.
		if (advices != list) {
			advices.clear();
			advices.addAll(list);
		}
		notifyDataSetChanged();
		return this;
	}
	
	/**
	 * 此方法,只是修改list引用
	 */
	public ConsultAnswerAdapter3 setItems(List<JSONObject> list){
		// Does not call notifyDataSetChanged, so the caller must call it before the ListView reads
		// the new list. Later appendItems and replaceItems calls modify this new list.
		advices = list;
		return this;
	}
	
}
