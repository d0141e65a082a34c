/*
 * Builds a configurable prompt dialog on top of b_2. A Builder collects the title, texts, icon,
 * listeners and closeable flag, and create() hands it to the private constructor, which fills the
 * inflated layout from the Builder in bindViews. The layout is inflated in d() from
 * lb_common_sample_dialog and kept in dialogView, so bindViews binds nothing and b() cannot find
 * its view until d() has run. Cancel and confirm clicks go to the Builder's listeners when they
 * are set and fall back to l() otherwise; the confirm listener also receives the dialog itself.
 */
package cn.dorredor.lawyer.dialog;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.dialog.listener.ActionListener;
import cn.dorredor.lawyer.dialog.listener.ClickListener;

import q.a.b_2;

public class CommonDialog extends b_2 {

    /**
     * This field has no initializer on purpose: if d() runs from the superclass constructor, an
     * initializer here would execute afterwards and reset the field to null before bindViews
     * checks it.
     */
    private View dialogView;
    private String title;
    private String content;
    private String tip;
    private String desc;
    private String confirmText;
    private String cancelText;
    private boolean cancelable = true;
    private int iconRes;
    private ClickListener cancelListener;
    private ActionListener confirmListener;

    /**
     * Private, so dialogs are made only through Builder.create(). The click handlers keep the
     * Builder for the life of the dialog.
     */
    private CommonDialog(Activity context, Builder builder) {
        super(context);
        bindViews(builder);
    }

    private void bindViews(Builder builder) {
        // Nothing is bound if the layout has not been inflated by this point, and the dialog then
        // has no texts or click handlers from the Builder.
        if (dialogView != null) {
            RelativeLayout dismiss = (RelativeLayout) dialogView.findViewById(R.id.dialog_rl_dismiss);
            TextView title = (TextView) dialogView.findViewById(R.id.dialog_tv_title);
            TextView closeBtn = (TextView) dialogView.findViewById(R.id.dialog_tv_close);
            TextView tip = (TextView) dialogView.findViewById(R.id.dialog_tv_tip);
            TextView content = (TextView) dialogView.findViewById(R.id.dialog_tv_content);
            TextView desc = (TextView) dialogView.findViewById(R.id.dialog_tv_desc);
            ImageView icon = (ImageView) dialogView.findViewById(R.id.dialog_iv_icon);
            TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_tv_cancel);
            TextView confirm = (TextView) dialogView.findViewById(R.id.dialog_tv_confirm);

            title.setText(builder.title);
            confirm.setText(builder.confirmText);
            cancel.setText(builder.cancelText);
            // When the dialog is not closeable, the close button is hidden and neither the outer
            // area nor the close button gets a click handler.
            if (builder.closeable) {
                closeBtn.setVisibility(View.VISIBLE);
                dismiss.setOnClickListener(v -> l());
                closeBtn.setOnClickListener(v -> l());
            } else {
                closeBtn.setVisibility(View.GONE);
                b0(false);
                c0(false);
            }
            // 显式要求显示，或取消按钮文字已被修改时，显示取消按钮
            if (builder.showCancel || (!builder.cancelText.isEmpty() && !builder.cancelText.equals("取消"))) {
                // Example: setCancelText("稍后") on its own shows the button, while the default "取消"
                // keeps it hidden unless setShowCancel(true) was called.
                cancel.setVisibility(View.VISIBLE);
            }
            // Only a null desc leaves the view untouched, so an empty string still makes it
            // visible with no text. Tip also has to be non-empty, so its Builder default of ""
            // shows nothing.
            if (builder.desc != null ) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(builder.desc);
            }
            if (builder.tip != null && !builder.tip.isEmpty()) {
                tip.setVisibility(View.VISIBLE);
                tip.setText(builder.tip);
            }
            if (builder.content != null) {
                content.setVisibility(View.VISIBLE);
                content.setText(builder.content);
            }
            // A resource id of 0 means no icon. The image is set as the view's background, not as
            // its source.
            if (builder.iconRes != 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(builder.iconRes);
            }

            // The listener is read from the Builder at click time, not at creation, so a listener
            // set on the Builder after create() still takes effect. The texts, by contrast, were
            // copied into the views once, above.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.cancelListener == null) {
                        l();
                    } else {
                        builder.cancelListener.onClick(v);
                    }
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.confirmListener == null) {
                        l();
                    } else {
                        // The listener receives the dialog as its popup argument and handles any
                        // follow-up on it; l() is not called in this branch.
                        builder.confirmListener.onAction(v, CommonDialog.this);
                    }
                }
            });
        }
    }

    public String getTip() {
        return tip;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ClickListener getCancelListener() {
        return cancelListener;
    }

    public ActionListener getConfirmListener() {
        return confirmListener;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setCancelListener(ClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ActionListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected Animation P() {
        return s();
    }

    @Override
    public View b() {
        // Looks up the view inside the inflated layout, so dialogView must already have been set
        // by d().
        return dialogView.findViewById(R.id.dialog_ll_po_anima);
    }

    @Override
    public View d() {
        // Assigns and returns in one step, which makes dialogView available to bindViews and b().
        return dialogView = k(R.layout.lb_common_sample_dialog);
    }

    @Override
    public View p() {
        return null;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Defaults: title "提示", confirm text "确认", cancel text "取消" with the cancel button hidden, an
     * empty tip, no content, desc or icon, and closeable set to true.
     */
    public static class Builder {

        private Activity activity;
        private String title = "提示";
        private String content;
        private String tip = "";
        private String desc;
        private String confirmText = "确认";
        private String cancelText = "取消";
        private boolean showCancel;
        private int iconRes;
        private boolean closeable = true;
        private ClickListener cancelListener;
        private ActionListener confirmListener;

        private Builder() {
        }

        /**
         * The activity is passed to the dialog's superclass when create() is called.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Each call makes a new dialog from the current values, and that dialog keeps a reference
         * to this Builder for its click handlers.
         */
        public CommonDialog create() {
            return new CommonDialog(activity, this);
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * Sets the text and the listener together. Any text other than "取消" also makes the cancel
         * button visible.
         */
        public Builder setCancel(String cancelText, ClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelListener(ClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmListener(ActionListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * With a null listener, the confirm button falls back to l().
         */
        public Builder setConfirm(String confirmText, ActionListener confirmListener) {
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * This is needed only to show the cancel button while its text is left as "取消".
         */
        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }
    }
}
