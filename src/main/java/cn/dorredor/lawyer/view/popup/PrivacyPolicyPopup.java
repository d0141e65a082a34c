/*
 * Shows the privacy notice in a popup whose body text is styled in code. The two policy titles
 * become tappable links to SettingRuleActivity, and the heading of each numbered permission item
 * is drawn in bold black. Either button marks the popup as agreed and then runs its registered
 * PopupActionListener, or dismisses the popup when none is set. Any key event sets agreed back to
 * false and is consumed, and isBackPressIntercepted reports the current agreed flag.
 */
package cn.dorredor.lawyer.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.dialog.listener.PopupActionListener;
import cn.dorredor.lawyer.ui.setting.SettingRuleActivity;
import popup.base.BasePopup;

public class PrivacyPolicyPopup extends BasePopup implements View.OnClickListener {

    private View contentView;
    private Context context;
    private TextView titleText;
    private TextView cancelButton;
    private PopupActionListener cancelListener;
    private PopupActionListener confirmListener;
    private TextView confirmButton;
    private TextView contentText;

    /**
     * The span offsets in initViews depend on this wording. Each 《 title is six characters long,
     * and the first occurrence of each digit 1 to 4 must be the start of its numbered item. Adding
     * digits or changing headings earlier in the text shifts the styling.
     */
    private String policyText = "我们非常重视您的个人信息和隐私保护。依据最新法律要求，我们更新了《隐私政策》。浏览隐私政策以及使用产品过程中需要使用网络，可能会产生数据流量，流量费用详情请咨询当地运营商。\n" +
            "\n" +
            "为向您提供更好的咨询服务，在使用我们的产品前，请您阅读完整版《隐私政策》的所有条款，授权位置、设备信息、存储权限、其他权限包括：\n" +
            "\n" +
            "1、\t位置权限：基于位置信息为您推荐就近法律咨询、案源等服务\n" +
            "2、\t设备信息权限：开启后，将您的设备信息与示例应用的账号相关联，为您提供账号相关的安全服务，会读取您手机设备标识(IMEI、IMSI)及MAC地址和手机号码，包括管理您账号的登录设备；\n" +
            "3、\t存储权限：开启后，将用于保存包括不限于产品意见反馈，上传的图片；\n" +
            "4、\t其他权限：使用过程中可能需要调用相机、麦克风\n" +
            "\n" +
            "如果您不同意获取上述权限，将无法享有对应权限的相应服务。";

    /**
     * Set to true by either button click and to false by any key event.
     */
    private boolean agreed;

    public PrivacyPolicyPopup(Activity context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Styles and wires the views only when contentView already exists, but the key listener is
     * attached either way.
     */
    private void initViews() {
        if (contentView != null) {
            titleText = contentView.findViewById(R.id.prompt_tv_title);
            cancelButton = contentView.findViewById(R.id.prompt_tv_cancle);
            confirmButton = contentView.findViewById(R.id.prompt_tv_confirm);
            contentText = contentView.findViewById(R.id.prompt_tv_content);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(policyText);
            // Both policy titles link to the policy page
            int position = policyText.indexOf("《");
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, SettingRuleActivity.class));
                }
            };
            builder.setSpan(span, position, position + 6, 0);
            position = policyText.lastIndexOf("《");
            span = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, SettingRuleActivity.class));
                }
            };
            builder.setSpan(span, position, position + 6, 0);
            // Bold black heading of each numbered permission item
            position = policyText.indexOf("1");
            int length = position + 8;
            builder.setSpan(new StyleSpan(Typeface.BOLD), position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xff000000), position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            position = policyText.indexOf("2");
            length = position + 10;
            builder.setSpan(new StyleSpan(Typeface.BOLD), position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xff000000), position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            position = policyText.indexOf("3");
            length = position + 8;
            builder.setSpan(new StyleSpan(Typeface.BOLD), position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xff000000), position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            position = policyText.indexOf("4");
            length = position + 8;
            builder.setSpan(new StyleSpan(Typeface.BOLD), position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xff000000), position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets taps reach the ClickableSpans; without it the titles
            // are drawn but do nothing.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setText(builder, TextView.BufferType.SPANNABLE);

            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        // Returns true, so every key event is consumed here after agreed is cleared.
        setOnKeyListener((v, keyCode, event) -> {
            setAgreed(false);
            return true;
        });
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public void setCancelListener(PopupActionListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(PopupActionListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected Animation createAnimation() {
        return createSlideAnimation(500, 0, 300);
    }


    @Override
    public boolean isBackPressIntercepted() {
        if (agreed) {
            return true;
        }
        return false;
    }

    @Override
    public View getAnimaView() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }

    @Override
    public View createContentView() {
        contentView = inflate(R.layout.lb_po_privacy_policy);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // agreed is set before dispatch, so it is already true when either the cancel or the
        // confirm listener runs.
        setAgreed(true);
        switch (v.getId()) {
            case R.id.prompt_tv_cancle:
                if (cancelListener == null) {
                    dismiss();
                } else {
                    cancelListener.onPopupAction(getPopupWindow(), v);
                }
                break;
            case R.id.prompt_tv_confirm:
                if (confirmListener == null) {
                    dismiss();
                } else {
                    confirmListener.onPopupAction(getPopupWindow(), v);
                }
                break;
        }
    }

    @Override
    public View getAnimaContainer() {
        // Returns null, unlike getAnimaView.
        return null;
    }
}
