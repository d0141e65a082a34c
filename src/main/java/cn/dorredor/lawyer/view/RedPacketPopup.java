/*
 * Displays a red-packet prompt in one of three modes, built through the nested Builder. The mode
 * is a static field, so Builder.setMode changes it for this popup and every later one until it is
 * set again. It decides both the layout d() inflates and how fillViews reads content: plain text
 * in MODE_LAWYER, a JSON object otherwise. The button passes the popup itself to a
 * CallbackHolder.ResultHandler.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.h.CallbackHolder;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;

import q.a.b_2;

import org.json.JSONObject;

public class RedPacketPopup extends b_2 {
    private View contentView;
    private CallbackHolder.ResultHandler listener;
    private Context context;
    private String title;
    private String content;
    private String buttonText;

    public static final int MODE_LAWYER = 1;// 准律师版
    public static final int MODE_USER_LAWYER = 2;// 用户版 接收律师红包
    public static final int MODE_USER_SYSTEM = 3;// 用户版 系统发放的红包
    /**
     * Static and shared by all instances; it holds MODE_LAWYER only until the first setMode call.
     */
    private static int mode = MODE_LAWYER;


    /**
     * Collects the optional fields; any left unset stay null.
     */
    public static class Builder {
        private CallbackHolder.ResultHandler listener;
        /**
         * Declared as Context but only ever set from an Activity, so the cast in build() holds.
         */
        private Context activity;
        private String title;
        private String content;
        private String buttonText;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public RedPacketPopup build() {
            return new RedPacketPopup((Activity) activity, listener, title, content, buttonText);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setListener(CallbackHolder.ResultHandler listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets both the text and the handler, so whichever of setButton and setListener runs last
         * decides the handler.
         */
        public Builder setButton(String buttonText, CallbackHolder.ResultHandler listener) {
            this.buttonText = buttonText;
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Writes the shared static field, not a Builder field, so it takes effect even if build()
         * is never called. It must run before build() for the new popup to use it.
         */
        public Builder setMode(int mode) {
            RedPacketPopup.mode = mode;
            return this;
        }
    }

    private RedPacketPopup(Activity activity, CallbackHolder.ResultHandler listener,
                           String title, String content, String buttonText) {
        super(activity);
        this.context = activity;
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;

        fillViews();
    }

    /**
     * Returns at once while contentView is null; only d() sets it.
     */
    private void fillViews() {
        if (null == contentView) {
            return;
        }

        LinearLayout po_anima = (LinearLayout) contentView.findViewById(R.id.prompt_ll_po_anima);
        TextView money = (TextView) contentView.findViewById(R.id.prompt_tv_money);
        Button ok = (Button) contentView.findViewById(R.id.prompt_btn_ok);
        if (null != buttonText) ok.setText(buttonText);
        // The handler receives this popup and decides what happens next; the click does nothing
        // when no handler was given.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.handle(RedPacketPopup.this);
                }
            }
        });

        if (mode == MODE_LAWYER) {
            if (null != content) money.setText(content);
            // A two-character amount gets 58 sp text, and longer text keeps the layout size.
            if (null != content && content.length() == 2) money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 58);
            TextView title = (TextView) contentView.findViewById(R.id.prompt_tv_title);
            if (null != this.title) title.setText(this.title);
        } else {
            LinearLayout promptInfo = (LinearLayout) contentView.findViewById(R.id.prompt_ll_info);
            ImageView promptClose = (ImageView) contentView.findViewById(R.id.prompt_iv_close);
            // Any mode other than 1, 2 or 3 also lands in this branch but keeps the layout's
            // background.
            if (mode == MODE_USER_LAWYER) {
                promptInfo.setBackgroundResource(R.mipmap.lb_bg_red_packet_user_lawyer);
            } else if (mode == MODE_USER_SYSTEM) {
                promptInfo.setBackgroundResource(R.mipmap.lb_bg_red_packet_user_system);
            }
            TextView tv_validity = (TextView) contentView.findViewById(R.id.prompt_tv_validity);
            TextView tv_info = (TextView) contentView.findViewById(R.id.prompt_tv_info);
            TextView tv_rule = (TextView) contentView.findViewById(R.id.prompt_tv_rule);
            try {
                // content must be a JSON object with amount, et, desc and rule. amount goes
                // through AmountFormatter.formatCentsString and et through
                // DateUtils.formatDateString.
                JSONObject result = new JSONObject(content);
                money.setText(AmountFormatter.formatCentsString(result.getString("amount")));
                // The size check runs on the formatted text, not on the raw amount.
                if (money.getText().toString().length() == 2) {
                    money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 58);
                }
                tv_validity.setText("有效期：" + DateUtils.formatDateString(result.getString("et")));
                tv_info.setText(result.getString("desc"));
                tv_rule.setText(result.getString("rule"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    // 弹出动画
    @Override
    protected Animation P() {
        return s();
    }

    // 点击消失的区域
    @Override
    public View p() {
        // No tap-outside area is given.
        return null;
    }

    // 执行动画的视图
    @Override
    public View b() {
        return contentView.findViewById(R.id.prompt_ll_po_anima);
    }

    // 创建弹窗布局
    @Override
    public View d() {
        // Reads the static mode, so the layout matches whatever mode was last set.
        if (mode == MODE_LAWYER) {
            contentView = k(R.layout.lb_po_red_packet_lawyer);
        } else {
            contentView = k(R.layout.lb_po_red_packet_user);
        }
        return contentView;
    }
}
