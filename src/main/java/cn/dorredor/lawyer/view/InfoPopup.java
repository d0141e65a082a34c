/*
 * Shows an information popup with tips, title and content text. It is created through
 * InfoPopupBuilder because the constructor is private. The constructor hands the three strings to
 * setupViews, which binds them to views in the rootView set by d(). The OK button and the close
 * icon both end the popup through l().
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import q.a.b_2;

/**
 * 信息弹窗
 */
public class InfoPopup extends b_2 implements View.OnClickListener {

    private View rootView;
    private TextView tipsView, titleView, contentView;
    private Button okButton;
    private ImageView closeButton;

    /**
     * Any text left unset is passed to the popup as null.
     */
    public static class InfoPopupBuilder {
        private String tips, title, content;
        private Context context;

        public InfoPopupBuilder(Activity context) {
            this.context = context;
        }

        public InfoPopup build() {
            return new InfoPopup((Activity) context, tips, title, content);
        }

        public InfoPopupBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public InfoPopupBuilder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public InfoPopupBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Does nothing if rootView is null, so the texts and click handlers are set up only when d()
     * has already stored the view.
     */
    private void setupViews(String tips, String title, String content) {
        if (rootView != null) {
            tipsView = rootView.findViewById(R.id.popup_tv_tips);
            titleView = rootView.findViewById(R.id.popup_tv_title);
            contentView = rootView.findViewById(R.id.popup_tv_content);
            okButton = rootView.findViewById(R.id.popup_btn_ok);
            closeButton = rootView.findViewById(R.id.popup_iv_close);
            okButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            tipsView.setText(tips);
            titleView.setText(title);
            contentView.setText(content);
        }
    }

    @Override
    protected Animation P() {
        return s();
    }

    @Override
    public View b() {
        return rootView.findViewById(R.id.popup_rl_anima);
    }

    @Override
    public View d() {
        rootView = k(R.layout.lb_po_guide_source);
        return rootView;
    }

    /**
     * Both buttons share this handler; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_btn_ok:
            case R.id.popup_iv_close:
                l();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the same view as b().
     */
    @Override
    public View p() {
        return rootView.findViewById(R.id.popup_rl_anima);
    }

    private InfoPopup(Activity context, String tips, String title, String content) {
        super(context);
        setupViews(tips, title, content);
    }

}
