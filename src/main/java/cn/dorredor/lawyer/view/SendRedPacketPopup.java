/*
 * Lets the user pick one of four fixed amounts to send to a lawyer, then hands off to payment.
 * bindData reads the recipient's uid, avatar and name from the given JSON, labels four radio
 * buttons split over two RadioGroups, and wires submit and cancel. onCheckedChanged keeps a single
 * pick across both groups and stores it in selectedAmount. Submit sends touid, amount and
 * advice_no with the lawyerMindflower request. On success it opens PayModeActivity with the server
 * result, then calls l().
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ToastUtils;

import q.a.b_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRedPacketPopup extends b_2 implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private View contentView;
    private ImageView avatarView;
    private TextView nameView;
    private LinearLayout cancelLayout;
    private RadioGroup highGroup;
    private RadioGroup lowGroup;
    private RadioButton radio2;
    private RadioButton radio5;
    private RadioButton radio10;
    private RadioButton radio50;
    private Button submitButton;
    /**
     * Recipient uid; it stays null if no uid could be read, and submit then does nothing.
     */
    private String targetUid;
    /**
     * Stays 0 until a radio is checked, and submit treats 0 as no choice made.
     */
    private int selectedAmount;

    private Activity activity;

    /**
     * Each integer is shown on its button through AmountFormatter.formatCentsString and sent
     * unchanged as the amount parameter.
     */
    private int amounts[] = {888, 1818, 6666, 8888};

    /**
     * @param isLawyerInfo 律师信息是否包在lawyerinfo这一层中
     */
    public SendRedPacketPopup(Activity activity, JSONObject data, boolean isLawyerInfo) {
        super(activity);
        this.activity = activity;
        bindData(data, isLawyerInfo);
    }

    /**
     * Same as passing false: fields are read at the top level, with the userinfo fallback.
     */
    public SendRedPacketPopup(Activity activity, final JSONObject data) {
        super(activity);
        this.activity = activity;
        bindData(data, false);
    }

    /**
     * Needs contentView, which only d() sets; while it is null nothing is bound and no button gets
     * a listener.
     */
    private void bindData(final JSONObject data, final boolean isLawyerInfo) {
        if (null == contentView) {
            return;
        }

        avatarView = (ImageView) contentView.findViewById(R.id.sendred_iv_portrait);
        nameView = (TextView) contentView.findViewById(R.id.sendred_tv_name);
        if (isLawyerInfo) {
            try {
                // In this mode all three fields come from the nested lawyerinfo object with no
                // fallback, and a missing key skips the rest of the block.
                JSONObject lawyerInfo = data.getJSONObject("lawyerinfo");
                targetUid = lawyerInfo.getString("uid");
                String imagePath = lawyerInfo.getString("avatarobject");
                ImageRequestHelper.loadCircleImage(avatarView, imagePath);
                nameView.setText(lawyerInfo.getString("realname") + "律师");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                targetUid = data.getString("uid");
                String imagePath = data.getString("avatarobject");
                ImageRequestHelper.loadCircleImage(avatarView, imagePath);
                nameView.setText(data.getString("realname") + "律师");
            } catch (JSONException e) {
                e.printStackTrace();
                // The fallback fills the avatar and name from userinfo. targetUid keeps
                // whatever the top-level read set, or is taken from userinfo if uid was missing.
                try {
                    JSONObject userInfo = data.getJSONObject("userinfo");
                    if (targetUid == null) {
                        targetUid = userInfo.optString("uid", null);
                    }
                    String imagePath = userInfo.getString("avatarobject");
                    ImageRequestHelper.loadCircleImage(avatarView, imagePath);
                    nameView.setText(userInfo.getString("realname") + "律师");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        cancelLayout = (LinearLayout) contentView.findViewById(R.id.sendred_ll_cancle);
        highGroup = (RadioGroup) contentView.findViewById(R.id.sendred_rg_1);
        lowGroup = (RadioGroup) contentView.findViewById(R.id.sendred_rg_2);
        radio2 = (RadioButton) contentView.findViewById(R.id.sendred_rb_red_2);
        radio5 = (RadioButton) contentView.findViewById(R.id.sendred_rb_red_5);
        radio10 = (RadioButton) contentView.findViewById(R.id.sendred_rb_red_10);
        radio50 = (RadioButton) contentView.findViewById(R.id.sendred_rb_red_50);
        submitButton = (Button) contentView.findViewById(R.id.sendred_btn_submit);
        radio2.setOnCheckedChangeListener(this);
        radio5.setOnCheckedChangeListener(this);
        radio10.setOnCheckedChangeListener(this);
        radio50.setOnCheckedChangeListener(this);
        // Each label is formatCentsString of the raw integer plus a 元 suffix; the raw integer is
        // what submit sends.
        radio2.setText(AmountFormatter.formatCentsString(amounts[0] + "") + "元");
        radio5.setText(AmountFormatter.formatCentsString(amounts[1] + "") + "元");
        radio10.setText(AmountFormatter.formatCentsString(amounts[2] + "") + "元");
        radio50.setText(AmountFormatter.formatCentsString(amounts[3] + "") + "元");

        // The cancel row is the only view this method registers with onClick.
        cancelLayout.setOnClickListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no amount shows a tip toast, no uid returns silently, and
                // only then is the request built.
                if (selectedAmount == 0) {
                    ToastUtils.showToast(activity, activity.getString(R.string.user_home_findlawyer_send_redpacket_tips));
                } else if (targetUid == null) {
                    return;
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("touid", targetUid);
                    params.put("amount", selectedAmount);
                    try {
                        // If data has no advice_no, the key is left out and the request still goes
                        // ahead.
                        params.put("advice_no", data.getString("advice_no"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server result reaches PayModeActivity as a string, with activity_from
                    // set to 5; l() is called only after success.
                    ImageRequestHelper.getRequestWithDialogStatus(activity, "lawyerMindflower", params, new JsonCallback() {
                        @Override
                        public void onSuccessJson(JSONObject result) {
                            Intent intent = new Intent(activity, PayModeActivity.class);
                            intent.putExtra("result", result.toString());
                            intent.putExtra("activity_from", 5);
                            activity.startActivity(intent);
                            SendRedPacketPopup.this.l();
                        }

                        @Override
                        public void onErrorJson(JSONObject result) {

                        }

                        @Override
                        public void onError(String result) {

                        }
                    });
                }
            }
        });
    }

    // 点击消失的区域
    @Override
    public View p() {
        // Returns null if called before d() has set contentView.
        if (contentView != null) {
            return contentView.findViewById(R.id.sendred_rl_dismiss);
        }
        return null;
    }

    // 弹出动画
    @Override
    protected Animation P() {
        return s();
    }

    // 执行动画的视图
    @Override
    public View b() {
        if (contentView != null) {
            return contentView.findViewById(R.id.sendred_ll_po_anima);
        }
        return null;
    }

    // 创建弹窗布局
    @Override
    public View d() {
        contentView = k(R.layout.lb_po_sendred);
        return contentView;
    }

    /**
     * Unchecks return at once. A check sets selectedAmount, clears the group holding the other
     * pair and makes only the checked label orange. Clearing that group fires this method again
     * with isChecked false, which returns early. Example: checking radio10 sets 6666 and clears
     * highGroup, unchecking radio2 or radio5.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.sendred_rb_red_2:
                this.selectedAmount = amounts[0];
                lowGroup.clearCheck();
                radio2.setTextColor(activity.getResources().getColor(R.color.font_orange));
                radio5.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                radio10.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                radio50.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                break;
            case R.id.sendred_rb_red_5:
                this.selectedAmount = amounts[1];
                lowGroup.clearCheck();
                radio2.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                radio5.setTextColor(activity.getResources().getColor(R.color.font_orange));
                radio10.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                radio50.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                break;
            case R.id.sendred_rb_red_10:
                this.selectedAmount = amounts[2];
                highGroup.clearCheck();
                radio2.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                radio5.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                radio10.setTextColor(activity.getResources().getColor(R.color.font_orange));
                radio50.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                break;
            case R.id.sendred_rb_red_50:
                this.selectedAmount = amounts[3];
                highGroup.clearCheck();
                radio2.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                radio5.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                radio10.setTextColor(activity.getResources().getColor(R.color.font_gray_80));
                radio50.setTextColor(activity.getResources().getColor(R.color.font_orange));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendred_rb_red_5:
                lowGroup.clearCheck();
                break;
            case R.id.sendred_rb_red_10:
                highGroup.clearCheck();
                break;
            case R.id.sendred_rb_red_50:
                highGroup.clearCheck();
                break;
            // The cancel row is the view bindData registers with this listener.
            case R.id.sendred_ll_cancle:
                l();
                break;
            default:
                break;
        }
    }

    public interface ResultListener {
        void onResult(JSONObject result);
    }
}
