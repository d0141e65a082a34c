/*
 * Shows one consultation's asker and question from the JSON in the "result" extra and lets the
 * lawyer write a reply. An activity_from value of 13 changes the hint, the title, the submit
 * method ("msg2user" instead of "submitWords") and the screen opened after sending, and lets
 * leaving skip the "rebid" request. Both the title-bar back button and the back key need a second
 * press within 3 seconds before exitLeaveWord runs.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.common.LeaveMsgListActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 律师-首页-付费咨询-申诉竞价 留言内容
 */
public class ConsultLeaveWordActivity extends BaseActivity {
	
	private Context context = this;
	/**
	 * Raw consultation JSON; its "advice_no" keys every request on this screen.
	 */
	private String resultJson;
	private String adviceNo;
	private int activityFrom;
	private EditText contentEdit;

    //设置双击退出提示时间存储变量
    private long lastBackPressTime;

	private static final int REQUEST_CODE_LEAVE_WORD = 1;
	
	/**
	 * 绑定基本信息
	 */
	private void bindLeaveWord(JSONObject jsonObject) {
		
		ImageView portraitView = (ImageView)findViewById(R.id.leaveword_iv_portrait);
		ImageView vipView = (ImageView)findViewById(R.id.leaveword_iv_vip);
		TextView usernameView = (TextView)findViewById(R.id.leaveword_tv_username);
		TextView timeView = (TextView)findViewById(R.id.leaveword_tv_time);
		TextView provinceView = (TextView)findViewById(R.id.leaveword_tv_province);
		TextView cityView = (TextView)findViewById(R.id.leaveword_tv_city);
		TextView contentView = (TextView)findViewById(R.id.leaveword_tv_content);
		contentEdit = (EditText)findViewById(R.id.leaveword_et_content);
		TextView caseTypeView  = (TextView)findViewById(R.id.leaveword_tv_casetype);
		TextView tipsView  = (TextView)findViewById(R.id.leaveword_tv_tips);

		// Mode 13 clears the tips text and uses the answer hint and title; every other mode shows
		// the standard tips.
		if(activityFrom == 13) {  //注意区分首页留言推送界面
			tipsView.setText("");
			contentEdit.setHint("请在此解答（建议：简要分析下问题，并说明自己的专业和擅长可以提高用户的选择付费咨询的几率哦）");
			setTitle2("解答");
		}else{
			tipsView.setText(getString(R.string.home_leave_word_tips));
		}
		try {
			JSONObject userInfo = jsonObject.getJSONObject("userinfo");
			ImageRequestHelper.loadCircleImage(portraitView, userInfo.getString("avatarobject"));

			usernameView.setText(userInfo.getString("username"));
			timeView.setText(DateUtils.formatSmartDate(Long.parseLong(jsonObject.getString("ct"))));

			provinceView.setText(jsonObject.getString("provincename"));
			cityView.setText(jsonObject.getString("cityname"));
			contentView.setText(jsonObject.getString("requirement"));
			caseTypeView.setText(jsonObject.getString("casetypename"));
			
			// groupid 1 shows the VIP badge; any other value hides it.
			if(userInfo.getInt("groupid")==1){
				vipView.setVisibility(View.VISIBLE);
			}else{
				vipView.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			// A missing key stops binding at that field, and later fields keep their layout text.
			e.printStackTrace();
		}
		
		// 点击标题栏返回：3秒内再按一次才退出留言
		getBackLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: presses 2 s apart exit; presses 4 s apart only show the prompt again
				// and restart the 3-second window.
				if (System.currentTimeMillis() - lastBackPressTime > 3 * 1000){
					Toast.makeText(ConsultLeaveWordActivity.this, "确认退出留言吗？再按一次退出", Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					exitLeaveWord();
				}
			}
		});
    }
	
	private void exitLeaveWord() {
		// 首页留言推送退出返回，不需要请求接口
		if(activityFrom == 13) {  //注意区分首页留言推送界面
			finish();
		}else {
			Map<String, Object> params = new HashMap<>();
			params.put("advice_no", adviceNo);
			// Outside mode 13, leaving first posts "rebid" with advice_no and finishes only on
			// success; either error callback leaves the screen open.
			ImageRequestHelper.postRequestWithDialogStatus(context, "rebid", params, false, new JsonCallback() {
				@Override
				public void onSuccessJson(JSONObject jsonResult) {
					finish();
				}

				@Override
				public void onError(String errMsg) {
				}

				@Override
				public void onErrorJson(JSONObject jsonResult) {
				}
			});
		}
	}
	
    @Override
    protected void initLayout() {
    	setContentView(R.layout.lb_ac_home_consult_leave_word);
    	setTitleRes(R.string.activity_home_leaveword_mode);
    	resultJson = getIntent().getStringExtra("result");
    	activityFrom = getIntent().getIntExtra("activity_from",0);
    	
    	try {
    		JSONObject jsonObject = new JSONObject(resultJson);
    		bindLeaveWord(jsonObject);
    		// adviceNo is set after binding; bindLeaveWord does not read it.
    		adviceNo = jsonObject.getString("advice_no");
    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    // 确定按钮监听，提交留言后跳转
    public void onClickConfirm(View view) {
    	String content = contentEdit.getText().toString();
		// Text of 10 characters or fewer is refused: 10 characters shows the toast, 11 are sent.
		if(content.equals("") || content.length()<=10){
			ToastUtils.showToast(context, "请输入留言内容10-500字");
		}else{
	    	String method;
	    	if(activityFrom == 13) {  //注意区分首页留言推送界面
	    		method = "msg2user";
	    	}else{
	    		method = "submitWords";
	    	}

	    	Map<String, Object> params = new HashMap<>();
	    	params.put("advice_no", adviceNo);
	    	params.put("message", content);
	    	
	    	ImageRequestHelper.getRequestWithDialogStatus(context, method, params, new JsonCallback() {
				@Override
				public void onSuccessJson(final JSONObject jsonResult) {
					Intent intent = new Intent(context,LeaveMsgListActivity.class);
					// Mode 13 opens the message list for the advice_no the server returns; other
					// modes open a RongIM group chat with adviceNo as the target and the response
					// JSON as the third argument. Both paths then finish, while the empty error
					// callbacks keep the typed text for a retry.
					if(activityFrom == 13){	
						try {
							intent.putExtra("advice_no", jsonResult.getString("advice_no"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}else{
						RongIM.getInstance().startGroupChat(context, adviceNo, jsonResult.toString()); //跳转到聊天界面
					}
					finish();					
				}
				@Override
				public void onError(String errMsg) {
				}
				@Override
				public void onErrorJson(JSONObject jsonResult) {		
				}
			});	
		}
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始时隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);	
	}
	
	
	// 监听返回键：3秒内再按一次才退出留言
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	//再按一次退出留言模式
			if (System.currentTimeMillis() - lastBackPressTime > 3 * 1000) {
				Toast.makeText(ConsultLeaveWordActivity.this, "确认退出留言吗？再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}else{
				exitLeaveWord();
			}
	
			// Returning true consumes the back key, so its default finish never runs and leaving
			// goes only through exitLeaveWord; other keys reach super.
			return true;
		}
			
		return super.onKeyDown(keyCode, event);
	}

  }
