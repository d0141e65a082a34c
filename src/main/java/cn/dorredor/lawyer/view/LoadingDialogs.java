/*
 * Builds a cancelable wait dialog whose image plays the loading_animation; callers get the Dialog
 * back and decide when to show and dismiss it.
 */
package cn.dorredor.lawyer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorredor.lawyer.R;

/**
 * 加载时的菊花等待对话框
 */
public class LoadingDialogs {
    public static Dialog createLoadingDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.lb_po_dialog_loading, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // The animation is started on the image before the dialog is built, so callers never have
        // to start it themselves.
        imageView.startAnimation(animation);

        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        // Cancelable, so the back key can close the dialog.
        dialog.setCancelable(true);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
