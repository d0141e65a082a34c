/*
 * Shows a fixed explanation pop-up built from lb_po_guarantee_explain, where the confirm button
 * and the close icon both call l(). The buttons are wired in initView only if d() has already set
 * contentView when the constructor runs.
 */
package cn.dorredor.lawyer.view.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.dorredor.lawyer.R;

import q.a.b_2;

public class GuaranteeExplainPopup extends b_2 implements View.OnClickListener {
    private View contentView;
    private RelativeLayout animaLayout;


    public GuaranteeExplainPopup(Activity context) {
        super(context);
        initView();
    }

    private void initView() {
        if (contentView != null) {
            contentView.findViewById(R.id.popup_iv_close).setOnClickListener(this);
            contentView.findViewById(R.id.popup_tv_confirm).setOnClickListener(this);
        }
    }

    @Override
    protected Animation P() {
        return s();
    }

    @Override
    public View b() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }

    @Override
    public View d() {
        contentView = k(R.layout.lb_po_guarantee_explain);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // The two ids fall through to the same call, so both controls behave the same.
        switch (view.getId()) {
            case R.id.popup_tv_confirm:
            case R.id.popup_iv_close:
                l();
                break;
        }
    }

    @Override
    public View p() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }
}
