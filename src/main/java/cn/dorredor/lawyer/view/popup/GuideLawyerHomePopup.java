/*
 * Shows a guide pop-up built from lb_po_guide_lawyer_home, where a tap on the popup_rl_anima view
 * calls l(). That same view is what b() and p() return. Setup in initView happens only if d() has
 * set contentView before the constructor runs.
 */
package cn.dorredor.lawyer.view.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.dorredor.lawyer.R;

import q.a.b_2;

/**
 * 引导律师首页
 */

public class GuideLawyerHomePopup extends b_2 implements View.OnClickListener {
    private View contentView;
    private RelativeLayout animaLayout;


    public GuideLawyerHomePopup(Activity context) {
        super(context);
        initView();
    }

    private void initView() {
        if (contentView != null) {
            // The container itself is the click target, so the layout needs no separate close
            // button.
            animaLayout = (RelativeLayout) contentView.findViewById(R.id.popup_rl_anima);
            animaLayout.setOnClickListener(this);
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
        contentView = k(R.layout.lb_po_guide_lawyer_home);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_rl_anima:
                l();
                break;
        }
    }

    @Override
    public View p() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }
}
