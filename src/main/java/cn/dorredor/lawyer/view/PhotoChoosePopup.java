/*
 * Shows a photo-source popup with take, pick and cancel entries, all sending their clicks to one
 * caller-supplied listener. The views are looked up inside the layout that d() stores in view, and
 * setup is skipped while view is null. The second constructor also replaces the two entry labels
 * with caller strings.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import q.a.b_2;

public class PhotoChoosePopup extends b_2 implements View.OnClickListener {

    /**
     * Gets every click from the three entries, cancel included, and can tell them apart by view
     * id.
     */
    private View.OnClickListener listener = null;
    private View view;
    private TextView takePhotoView;
    private TextView pickPhotoView;

    public PhotoChoosePopup(Activity activity, View.OnClickListener listener) {
        super(activity);
        this.listener = listener;
        setupViews();
    }

    public PhotoChoosePopup(Activity activity,
                            View.OnClickListener listener,
                            String takePhoto,
                            String pickPhoto) {
        super(activity);
        this.listener = listener;
        setupWithLabels(takePhoto, pickPhoto);
    }

    /**
     * Only wires the clicks; the labels keep the text from the layout.
     */
    private void setupViews() {
        if (null != view) {
            takePhotoView = (TextView) view.findViewById(R.id.choose_tv_take_photo);
            pickPhotoView = (TextView) view.findViewById(R.id.choose_tv_pick_photo);
            takePhotoView.setOnClickListener(this);
            pickPhotoView.setOnClickListener(this);
            view.findViewById(R.id.choose_tv_cancle).setOnClickListener(this);
        }
    }

    /**
     * Same wiring as setupViews, then sets the two labels from the caller.
     */
    private void setupWithLabels(String takePhoto, String pickPhoto) {
        if (null != view) {
            takePhotoView = (TextView) view.findViewById(R.id.choose_tv_take_photo);
            pickPhotoView = (TextView) view.findViewById(R.id.choose_tv_pick_photo);
            takePhotoView.setOnClickListener(this);
            pickPhotoView.setOnClickListener(this);
            view.findViewById(R.id.choose_tv_cancle).setOnClickListener(this);
            takePhotoView.setText(takePhoto);
            pickPhotoView.setText(pickPhoto);
        }
    }


    // 弹出动画
    @Override
    protected Animation P() {
        return L(500,
                0,
                300);
    }

    // 点击消失的区域
    @Override
    public View p() {
        return view.findViewById(R.id.choose_rl__dismiss);
    }

    // 执行动画的视图
    @Override
    public View b() {
        return view.findViewById(R.id.choose_ll_popup_anima);
    }


    // 创建弹窗布局
    @Override
    public View d() {
        // view is read by p(), b() and both setup methods.
        view = k(R.layout.lb_po_photo_choose);
        return view;
    }

    /**
     * The caller's listener sees each click first. This class then calls l() only for cancel, so
     * closing after take or pick is up to the caller.
     */
    @Override
    public void onClick(View v) {
        listener.onClick(v);
        if (v.getId() == R.id.choose_tv_cancle) {
            l();
        }
    }


}
