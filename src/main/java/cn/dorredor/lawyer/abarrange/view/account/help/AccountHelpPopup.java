/*
 * Wires a layout's help row and cancel button to click handling, as a subclass of b_2 that
 * supplies its views through the overridden hooks P(), b(), d() and p(). d() builds the layout and
 * keeps its root in rootView, and b(), p() and bindListeners all look up their views inside that
 * root, so d() must have run before any of them. A tap on the help row is forwarded to the
 * listener given to the constructor, and a tap on the cancel text calls l().
 */
package cn.dorredor.lawyer.abarrange.view.account.help;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.dorredor.lawyer.R;

import q.a.b_2;

public class AccountHelpPopup extends b_2 implements View.OnClickListener {

    private RelativeLayout helpLayout;
    private View rootView;
    /**
     * Caller-supplied handler that receives taps on the help row; it is stored before
     * bindListeners runs so that clicks can reach it.
     */
    private View.OnClickListener helpListener = null;

    public AccountHelpPopup(Activity context, View.OnClickListener listener) {
        super(context);
        helpListener = listener;
        bindListeners();
    }

    /**
     * Runs from the constructor, but rootView is assigned only in d(), so the listeners are
     * attached only if d() has already run by this point; otherwise nothing is bound and taps are
     * not routed.
     */
    private void bindListeners() {
        if (rootView != null) {
            helpLayout = rootView.findViewById(R.id.account_rl_help);
            helpLayout.setOnClickListener(this);
            rootView.findViewById(R.id.choose_tv_cancle).setOnClickListener(this);
        }
    }

    @Override
    protected Animation P() {
        return L(500, 0, 300);
    }

    @Override
    public View b() {
        return rootView.findViewById(R.id.choose_ll_popup_anima);
    }

    @Override
    public View d() {
        // Keeps the built view in rootView as well as returning it, because b(), p() and the
        // listener wiring all read their child views from this field.
        return rootView = k(R.layout.lb_po_account_help);
    }

    @Override
    public View p() {
        return rootView.findViewById(R.id.choose_rl__dismiss);
    }

    @Override
    public void onClick(View view) {
        // Only the help row and the cancel text have this object as their listener, so taps on any
        // other view id fall through without effect.
        switch (view.getId()) {
            case R.id.account_rl_help:
                helpListener.onClick(view);
                break;
            case R.id.choose_tv_cancle:
                l();
                break;
        }
    }
}
