/*
 * A prompt popup with a title, a scrollable message and cancel and confirm buttons, which can also
 * show an avatar-and-name block. The one-argument constructor wires the buttons to confirmCallback
 * and cancelCallback, set later through the setters. Every other constructor binds confirm
 * directly to the callback passed in and cancel to dismiss only, so the callback setters have no
 * effect on those instances. Confirm never dismisses the popup itself; the callback must do that
 * if needed.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.bean.PromptInfo;
import cn.dorredor.lawyer.net.ImageRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

import popup.base.BasePopup;

/**
 * 通用的提示对话框，可提示提醒、错误信息等
 */
public class PromptPopup extends BasePopup {

    /**
     * 确定回调接口
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * 取消回调接口
     */
    public interface CancelCallback {
        void onCancel();
    }

    private Context activity;
    /**
     * Set by createContentView; the view lookups in both init methods are skipped while it is
     * still null.
     */
    private View contentView;

    private LinearLayout infoLayout;

    private TextView titleView;
    /**
     * 信息内容
     */
    private TextView messageView;

    private ImageView portraitView;
    private TextView nameView;

    /**
     * 取消按钮
     */
    private TextView cancelView;
    /**
     * 确定按钮
     */
    private TextView confirmView;

    private ConfirmCallback confirmCallback;
    private CancelCallback cancelCallback;

    @Override
    protected Animation getShowAnimation() {
        return getDefaultAnimation();
    }

    public PromptPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    public PromptPopup(Activity activity, ConfirmCallback callback) {
        super(activity);
        this.activity = activity;
        initViewsWithCallback(callback);
    }

    public PromptPopup(Activity activity, String message, ConfirmCallback callback) {
        super(activity);
        this.activity = activity;
        initViewsWithCallback(callback);
        messageView.setText(message);
    }

    /**
     * Hides the title and shows the info block: the avatar is loaded as a circle from the
     * avatarobject URL, and the name is realname followed by 律师. A missing avatarobject key also
     * skips the name, because both reads share one try block.
     */
    public PromptPopup(Activity activity, JSONObject info, String message, ConfirmCallback callback) {
        super(activity);
        this.activity = activity;
        initViewsWithCallback(callback);
        messageView.setText(message);
        titleView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        try {
            String url = info.getString("avatarobject");
            ImageRequestHelper.loadCircleImage(portraitView, url);
            nameView.setText(info.getString("realname") + "律师");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Button labels and message come from PromptInfo; the title keeps its text from the layout.
     */
    public PromptPopup(Activity activity, PromptInfo info, ConfirmCallback callback) {
        super(activity);
        this.activity = activity;
        initViewsWithCallback(callback);
        cancelView.setText(info.getCancelText());
        confirmView.setText(info.getConfirmText());
        messageView.setText(info.getContent());
    }

    public View getCancelView() {
        return cancelView;
    }

    public View getConfirmView() {
        return confirmView;
    }

    public TextView getContentView() {
        return messageView;
    }

    /**
     * The text setters use the views found during initialization directly, so they depend on
     * contentView having been set by then.
     */
    public void setCancelText(String str) {
        cancelView.setText(str);
    }

    public void setConfirmText(String str) {
        confirmView.setText(str);
    }

    public void setContentText(CharSequence text) {
        messageView.setText(text);
    }

    public void setContentTextSize(float size) {
        messageView.setTextSize(size);
    }

    /**
     * Only read by the listeners installed in initViews, that is, by the one-argument constructor.
     */
    public void setCancelCallback(CancelCallback callback) {
        cancelCallback = callback;
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        confirmCallback = callback;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Confirm calls the given callback directly with no null check, so a null callback fails on
     * click; cancel only dismisses and never reaches cancelCallback.
     */
    private void initViewsWithCallback(final ConfirmCallback callback) {
        if (contentView != null) {
            infoLayout = (LinearLayout) contentView.findViewById(R.id.prompt_ll_info);
            portraitView = (ImageView) contentView.findViewById(R.id.prompt_iv_portrait);
            nameView = (TextView) contentView.findViewById(R.id.prompt_tv_name);
            titleView = (TextView) contentView.findViewById(R.id.prompt_tv_title);
            cancelView = (TextView) contentView.findViewById(R.id.prompt_tv_cancle);
            confirmView = (TextView) contentView.findViewById(R.id.prompt_tv_confirm);
            messageView = (TextView) contentView.findViewById(R.id.prompt_tv_content);
            // Lets a long message scroll inside its TextView.
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onConfirm();
                }
            });
        }
    }

    private void initViews() {
        if (contentView != null) {
            infoLayout = (LinearLayout) contentView.findViewById(R.id.prompt_ll_info);
            portraitView = (ImageView) contentView.findViewById(R.id.prompt_iv_portrait);
            nameView = (TextView) contentView.findViewById(R.id.prompt_tv_name);
            titleView = (TextView) contentView.findViewById(R.id.prompt_tv_title);
            cancelView = (TextView) contentView.findViewById(R.id.prompt_tv_cancle);
            confirmView = (TextView) contentView.findViewById(R.id.prompt_tv_confirm);
            messageView = (TextView) contentView.findViewById(R.id.prompt_tv_content);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then notifies cancelCallback if one is set.
                    dismiss();
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null-checked, so confirm does nothing until setConfirmCallback is called,
                    // and the popup stays open either way.
                    if (confirmCallback != null) {
                        confirmCallback.onConfirm();
                    }
                }
            });
        }
    }

    /**
     * This and getDismissView read from contentView, so they are only valid after
     * createContentView has run.
     */
    @Override
    public View getAnimationTarget() {
        return contentView.findViewById(R.id.prompt_ll_po_anima);
    }

    @Override
    public View createContentView() {
        contentView = inflateView(R.layout.lb_po_prompt);
        return contentView;
    }

    @Override
    public View getDismissView() {
        return contentView.findViewById(R.id.prompt_rl_dismiss);
    }
}
