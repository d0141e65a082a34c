/*
 * Lets a lawyer submit or edit a bid (plan, own advantages and price) on a consultation request.
 * initLayout parses the request JSON passed in the intent, fillAdviceDetail renders its header,
 * and loadAdviceInfo fetches the advice from the server; if this lawyer already has a scheme on
 * it, the page switches to edit mode. onClickOffer stores a price chosen in a popup, and
 * onClickComfirmBid validates the text and posts "submitBid". The price fields, id and
 * alreadyBidThisAdvice are shared between the loaded scheme, the popup and the submit step.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.PriceInputPopup;

import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞价投标_方案描述页(律师端)
 */
public class ConsultBidDescribeActivity extends BaseActivity{
	private RelativeLayout oferLayout;
	private TextView bidText;
	private EditText planEdit;//方案
	private EditText advantageEdit;//优势
	private TextView feeText;//点击获取报价
	private PriceInputPopup pPopup;
	private boolean vipLawyer;  //是不是vip律师
	private boolean alreadyBidThisAdvice;
	private String bidJsonItem;
	/**
	 * -1 until the popup or a loaded scheme sets it; 0 means negotiable, 1 a single price, any
	 * other value a price range.
	 */
	private int priceMode=-1;
	private int price1;
	private int price2;
	/**
	 * True when price1/price2 came from the server and are already in fen; false after the popup,
	 * so submit converts them with toFen first.
	 */
	private boolean priceInFen;
	/**
	 * Scheme id of this lawyer's existing bid; -1 means a new bid, so no scheme_id is sent.
	 */
	private int id=-1;
	private String bidProviderId;
	private String countPrice;
	private TextView collectText;
	private String advice_no;
	private Context context = this;
	private String serviceitemid;
	/**
	 * Uid of the consultation's author, taken from "userinfo" in fillAdviceDetail; collectCustomer
	 * sends it as the customer to collect.
	 */
	private String sendMsg2Uid;
	
	/**
	 * Posts the author's uid with from_id 2; only the success callback changes the label, and
	 * failures are silent.
	 */
	private void collectCustomer(){
		Map<String,Object> params = new HashMap<>();
		params.put("uid", sendMsg2Uid);
		params.put("from_id", 2);
		ImageRequestHelper.postRequestSilentlyStatus(ConsultBidDescribeActivity.this, "collectCustomer", params, true, new JsonCallback() {
			
			@Override
			public void onSuccessJson(JSONObject json) {
				collectText.setText(getString(R.string.lb_collect_yes));
				ToastUtils.showToast(context, "收藏成功");
			}
			
			@Override
			public void onErrorJson(JSONObject json) {
				
			}
			
			@Override
			public void onError(String e) {
				
			}
		});
	}
	
	/**
	 * Fetches the advice by number, fills the advantage text and collect state, then scans the
	 * schemes for this lawyer's own bid to preload.
	 */
	private void loadAdviceInfo(String advice_no){
		Map<String,Object> params = new HashMap<>();
		params.put("advice_no", advice_no);
		boolean showProgressDialog = false;
		ImageRequestHelper.postRequestWithDialog(context, "PayadviceInfo", params, showProgressDialog, new JsonResultCallback() {
			
			@Override
			public void onSuccessJson(JSONObject json) {
				try {
					advantageEdit.setText(json.getString("strongbrief"));
					boolean iscollect = json.getBoolean("is_collect");
					collectText.setVisibility(View.VISIBLE);
					if(iscollect){
						collectText.setText(getString(R.string.lb_collect_yes));
					}else{
						// The click handler is only attached when the customer is not yet
						// collected, so a collected label stays inert.
						collectText.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								collectCustomer();
							}
							
						});
					}
					
					List<JSONObject> list = ItemParser.getSchemeItemsWithHeader(json);
					int size = list.size();
					for (int i = 0; i<size; i++) {
						JSONObject item = list.get(i);
						String uid = item.getString("uid");  
						// A scheme whose uid equals AppPaths.getLoginUid() counts as this
						// lawyer's own bid. That switches the page to edit mode and preloads its
						// content and price. The loop does not stop, so if several schemes match,
						// the last one wins.
						if(uid.equals(AppPaths.getLoginUid())){
							alreadyBidThisAdvice = true;
							bidText.setText("提交修改");
							id = Integer.parseInt(item.getString("id"));
							planEdit.setText(item.getString("content"));
							planEdit.clearFocus();
							countPrice = item.getString("strongbrief");
							priceMode = Integer.parseInt(item.getString("pricemode"));
							price1 = Integer.parseInt(item.getString("price1"));
							price2 = Integer.parseInt(item.getString("price2"));
							// Server prices are in fen, which is why they are shown through
							// formatCentsString and sent unchanged on submit.
							priceInFen = true;
							
							if(priceMode==0){
								feeText.setText("¥ 价格面议");
							}else if(priceMode==1){
								feeText.setText("¥ "+AmountFormatter.formatCentsString(""+price1));
							}else {
								feeText.setText("¥ "+
								 AmountFormatter.formatCentsString(""+price1)+ 
								"~"+AmountFormatter.formatCentsString(""+price2));
				            }
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Fields already assigned before the exception keep their values; only the
					// edit flag is cleared.
					alreadyBidThisAdvice = false;
				}
				
			}
			
			@Override
			public void onError(String e) {
				
			}
		});
	}
	
	/**
	 * Re-fetches the same advice after a successful submit, so the caller receives the updated
	 * JSON in the "myBidInfo" extra with RESULT_OK.
	 */
	private void finishWithBidResult(String advice_no){
		Map<String,Object> params = new HashMap<>();
		params.put("advice_no", advice_no);
		boolean showProgressDialog = false;
		ImageRequestHelper.postRequestWithDialog(context, "PayadviceInfo", params, showProgressDialog, new JsonResultCallback() {
			
			@Override
			public void onSuccessJson(JSONObject json) {
					if(alreadyBidThisAdvice){
						ToastUtils.showToast(context, "修改成功");
					}else{
						ToastUtils.showToast(context, "投标成功");
					}
					Intent intent = new Intent();
					intent.setClass(ConsultBidDescribeActivity.this, MyBidActivity.class);
					intent.putExtra("myBidInfo", json.toString());
					setResult(RESULT_OK,intent);
					finish();
			}
			
			@Override
			public void onError(String e) {
				
			}
		});
	}
	/**
	 * Fills the request header (author, time, region, requirement, VIP badge) from the intent JSON
	 * and records the author's uid and serviceitemid.
	 */
	private void fillAdviceDetail(JSONObject json){
		ImageView iv_user_icon = (ImageView) findViewById(R.id.describe_iv_portrait);
		ImageView iv_vip = (ImageView) findViewById(R.id.describe_iv_vip);
		TextView tv_username = (TextView) findViewById(R.id.describe_tv_username);
		TextView tv_time = (TextView) findViewById(R.id.describe_tv_time);
		TextView tv_state = (TextView) findViewById(R.id.describe_tv_state);
		TextView tv_province = (TextView) findViewById(R.id.describe_tv_province);
		TextView tv_city = (TextView) findViewById(R.id.describe_tv_city);
		TextView tv_content = (TextView) findViewById(R.id.describe_tv_content);
		oferLayout = (RelativeLayout) findViewById(R.id.describe_rl_offer);
		bidText = (TextView) findViewById(R.id.describe_tv_bid);
		TextView tv_suggest = (TextView) findViewById(R.id.describe_tv_suggest);
		// Colours characters 14–18 and 29–31 of the existing suggestion text red; the text must be
		// at least 32 characters long or setSpan throws.
		SpannableString ss = new SpannableString(tv_suggest.getText());
		ss.setSpan(new ForegroundColorSpan(Color.RED), 14,  19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.RED), 29,  32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_suggest.setText(ss);
		try {
			JSONObject userInfo = json.getJSONObject("userinfo");
			String url = userInfo.getString("avatarobject");
			sendMsg2Uid = userInfo.getString("uid");
			ImageRequestHelper.loadCircleImage(iv_user_icon, url);
			tv_username.setText(userInfo.getString("username"));
			 long ctvalue = Long.parseLong(json.getString("ct"));
			 long currentvalue = System.currentTimeMillis();
			 tv_time.setText(DateUtils.formatSmartDate(ctvalue));
			 LinearLayout ll_bid = (LinearLayout) findViewById(R.id.describe_ll_bid);  
			 tv_province.setText(json.getString("provincename"));
			 tv_city.setText(json.getString("cityname"));
			 tv_content.setText(json.getString("requirement"));
			 bidProviderId = json.getString("serviceitemid");
			// A groupid of 1 shows the VIP badge; any other value hides it.
			if(userInfo.getInt("groupid") == 1){ //vip律师
				iv_vip.setVisibility(View.VISIBLE);
			}else{
				iv_vip.setVisibility(View.GONE);
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Must run before fillAdviceDetail and loadAdviceInfo, because their code and callbacks write
	 * into these views.
	 */
	private void initView() {
		planEdit = (EditText) findViewById(R.id.describe_et_plan);
		advantageEdit = (EditText) findViewById(R.id.describe_et_advantage);
		feeText = (TextView) findViewById(R.id.describe_tv_fee);
		collectText = (TextView) findViewById(R.id.describe_tv_collect);
		
	}
	@Override
	protected void initLayout() {
		// Read with a default of false when the preference was never stored.
		vipLawyer = (boolean) PreferenceUtil.get(context,"isvip",false);
		setContentView(R.layout.lb_ac_home_consult_bid_describe);
		setTitleRes(R.string.activity_home_question_bid_describe);
		setOkIcon(R.mipmap.lb_u_ic_share);
		// JSON of the consultation item supplied by the launching screen; advice_no and
		// serviceitemid are read from it.
		bidJsonItem = getIntent().getStringExtra("bid_jsonobject_item");
		initView();
		try {
			JSONObject bidJson = new JSONObject(bidJsonItem);
			advice_no = bidJson.getString("advice_no");
			serviceitemid = bidJson.getString("serviceitemid");
			// fillAdviceDetail assigns bidText before loadAdviceInfo's callback may relabel it to
			// the edit caption.
			fillAdviceDetail(bidJson);
			loadAdviceInfo(advice_no);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the Umeng share SDK so share flows started from this screen receive
		// their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 确认报价
	 */
	public void onClickComfirmBid(View v){
		String planContent = planEdit.getText().toString();
		// The plan needs more than 25 characters: 25 is rejected, 26 passes.
		if(planContent.length()<=25){
			ToastUtils.showToast(context, "请输入投标方案，不少于25个字");
			return;
		}
		String advanceContent = advantageEdit.getText().toString();
		// The advantage text passes at 20 characters or more.
		if(advanceContent.length()<20){
			ToastUtils.showToast(context, "请输入自身优势，不少于25个字");
			return;
		}
		Map<String,Object> params = new HashMap();
		params.put("advice_no", advice_no);
		params.put("content", planContent);
		params.put("strongbrief", advanceContent);
		params.put("pricemode", priceMode);
		// Negotiable pricing sends zero for both prices regardless of any earlier values.
		if(priceMode==0){
			  	 	params.put("price1", 0);
			  	 	params.put("price2", 0);
		} else if(priceInFen){
			params.put("price1", price1);
			params.put("price2", price2);
		} else {
		 		params.put("price1", AmountFormatter.toFen(""+price1));
	        	params.put("price2", AmountFormatter.toFen(""+price2));
		}
		// Only present when editing, so the server updates the existing scheme instead of creating
		// one.
		if (id!=-1)
			params.put("scheme_id", id);
		ImageRequestHelper.getRequestWithDialogStatus(context, "submitBid", params, new JsonCallback() {
			@Override
			public void onErrorJson(JSONObject json) {
				
			}

			@Override
			public void onSuccessJson(JSONObject json) {
				// The "bid_from" extra picks the return path: "bid_detail" finishes at once with
				// RESULT_OK, "bid_my" re-fetches the advice first, and any other value leaves the
				// page open.
				String sentfromWhere = getIntent().getStringExtra("bid_from");
				if(sentfromWhere.equals("bid_detail")){
					if(alreadyBidThisAdvice){
						ToastUtils.showToast(context, "修改成功");
					}else{
						ToastUtils.showToast(context, "投标成功");
					}
					Intent intent = new Intent();
					intent.setClass(ConsultBidDescribeActivity.this, ConsultBidDetailActivity.class);
					setResult(RESULT_OK,intent);
					finish();
				}else if(sentfromWhere.equals("bid_my")){
					finishWithBidResult(advice_no);
				}
			}
			@Override
			public void onError(String e) {
				
			}
		});
	}
	/**
	 * 点击获取报价
	 */
	public void onClickOffer(View v){
		// The popup is built once on the first click and reused afterwards.
		if(pPopup == null){
			pPopup = new PriceInputPopup(this, new PriceInputPopup.OnPriceSelectedListener() {
				
				@Override
				public void onPriceSelected(int selectMode, int minPrice, int maxPrice) {
					priceMode = selectMode;
					price1 = minPrice;
					price2 = maxPrice;
					// Prices typed into the popup are not yet in fen; submit converts them with
					// toFen.
					priceInFen = false;
					if(priceMode==0){
						// Unlike the loaded-scheme display, raw popup numbers are shown without
						// formatCentsString.
						feeText.setText("价格面议");
					}else if(priceMode==1){
						feeText.setText("¥ "+minPrice);
					}else {
						feeText.setText("¥ "+minPrice+"~"+maxPrice);
		            }
				}
			});
		}
		pPopup.showPopup();
	}
	
}
