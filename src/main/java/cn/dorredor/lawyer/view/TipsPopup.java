/*
 * Shows a one-message tip with an OK button that reports to a ConfirmListener and then calls l().
 * The optional content string replaces the message text.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import q.a.b_2;

public class TipsPopup extends b_2 implements View.OnClickListener {
    private ConfirmListener listener;

    public TipsPopup(Activity activity, ConfirmListener listener) {
        super(activity);
        this.listener = listener;
        setupViews();
    }

    public TipsPopup(Activity activity, String content, ConfirmListener listener) {
        super(activity);
        this.listener = listener;
        setupViews();
        ((TextView) view.findViewById(R.id.content)).setText(content);
    }


    /**
     * Does nothing while view is null; only d() sets view.
     */
    private void setupViews() {
        if (null != view) {
            view.findViewById(R.id.ok).setOnClickListener(this);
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
        // No tap-outside area is returned.
        return null;
    }

    // 执行动画的视图
    @Override
    public View b() {
        return view.findViewById(R.id.popup_anima);
    }


    private View view;

    // 创建弹窗布局
    @Override
    public View d() {
        view = k(R.layout.lb_po_normal_tips);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the OK id is handled: the listener is called first, then l().
        if (v.getId() == R.id.ok) {
            listener.onConfirm();
            l();
        }
    }


    /**
     * The single callback run when OK is tapped.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
