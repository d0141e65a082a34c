/*
 * Collects user feedback: a type from three radio buttons, required text, and an optional photo
 * from the gallery or camera. The photo comes through the TakePhoto library, which is created
 * lazily in getTakePhoto. Its permission requests come back through invoke and
 * onRequestPermissionsResult, and its results through onActivityResult into takeSuccess or
 * takeFail. On commit the fields are checked, then uploaded together with the picture file, and
 * the screen closes on success.
 */
package cn.dorredor.lawyer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.photo.PhotoPicker;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.PhotoChoosePopup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
@Route(path="/lawpa/OpinionActivity")
public class OpinionActivity extends BaseActivity implements
        RadioButton.OnCheckedChangeListener, TakePhoto.TakeResultListener, InvokeListener {

    private Context context = this;
    private RadioButton suggestRadio;
    private RadioButton bugRadio;
    private RadioButton otherRadio;
    private EditText contentEdit;
    private ImageView pictureView;
    private PhotoPicker photoPicker;
    private PhotoChoosePopup chooseDialog;
    /**
     * -1 means no type chosen yet; the radio handler sets 1, 2 or 3.
     */
    private int feedbackType = -1;
    /**
     * Stays null until takeSuccess stores a compressed image, so a commit without a photo puts
     * null under "feedback".
     */
    private File picture;
    private TakePhoto takePhoto;
    /**
     * Kept only when a permission check returns WAIT, so the pending action can be resumed after
     * the user answers.
     */
    private InvokeParam invokeParam;

    /**
     * Both options build a fresh PhotoPicker and pass it the TakePhoto instance plus a method name
     * string, then close the popup. Any other view id does nothing.
     */
    private class ChooseClickListener implements View.OnClickListener {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.choose_tv_pick_photo:
                    OpinionActivity.this.photoPicker = PhotoPicker.create2(view, OpinionActivity.this);
                    OpinionActivity.this.photoPicker.pickPhoto(view, OpinionActivity.this.takePhoto, "pickFromGallery");
                    OpinionActivity.this.chooseDialog.dismissPopup();
                    return;
                case R.id.choose_tv_take_photo:
                    OpinionActivity.this.photoPicker = PhotoPicker.create2(view, OpinionActivity.this);
                    OpinionActivity.this.photoPicker.pickPhoto(view, OpinionActivity.this.takePhoto, "pickFromCapture");
                    OpinionActivity.this.chooseDialog.dismissPopup();
                    return;
            }
        }
    }

    /**
     * The popup is created on first use and reused afterwards.
     */
    private void showChooseDialog() {
        if (this.chooseDialog == null)
            this.chooseDialog = new PhotoChoosePopup(this, new ChooseClickListener());
        this.chooseDialog.showPopup();
    }

    private void initView() {
        this.suggestRadio = (RadioButton) findViewById(R.id.opinion_rb_suggest);
        this.bugRadio = (RadioButton) findViewById(R.id.opinion_rb_bug);
        this.otherRadio = (RadioButton) findViewById(R.id.opinion_rb_other);
        this.suggestRadio.setOnCheckedChangeListener(this);
        this.bugRadio.setOnCheckedChangeListener(this);
        this.otherRadio.setOnCheckedChangeListener(this);
        this.contentEdit = (EditText) findViewById(R.id.opinion_et_content);
        this.pictureView = (ImageView) findViewById(R.id.opinion_iv_picture);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_opinion);
        setTitleRes(R.string.activity_my_opinion);
        initView();
    }

    /**
     * The TakePhotoImpl is bound through TakePhotoInvocationHandler with this activity, so its
     * calls go through the permission check in invoke. Results are delivered to this activity's
     * take callbacks.
     */
    public TakePhoto getTakePhoto() {
        if (this.takePhoto == null)
            this.takePhoto = ((TakePhoto) TakePhotoInvocationHandler.of(this).bind(
                    new TakePhotoImpl(this, this)));
        return this.takePhoto;
    }

    public PermissionManager.TPermissionType invoke(InvokeParam param) {
        // Returns the permission state to the library. Only the WAIT case needs the parameter
        // saved for onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), param.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type))
            this.invokeParam = param;
        return type;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees the gallery or camera result first, so the photo reaches takeSuccess or
        // takeFail.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the checked event sets a value; unchecking is ignored, so feedbackType holds the last
     * selected option.
     */
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.opinion_rb_suggest:
                if (isChecked)
                    this.feedbackType = 1;
                return;
            case R.id.opinion_rb_bug:
                if (isChecked)
                    this.feedbackType = 2;
                return;
            case R.id.opinion_rb_other:
                if (isChecked)
                    this.feedbackType = 3;
                return;
        }
    }

    public void onClickCommit(View view) {
        // Type is checked before text. Only an exactly empty string is rejected, so
        // whitespace-only text passes.
        if (this.feedbackType == -1)
            ToastUtils.showToast(this.context, getString(R.string.my_opinion_type_tips));
        else if (this.contentEdit.getText().toString().equals("")) {
            ToastUtils.showToast(this.context, getString(R.string.my_opinion_content_tips));
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("feedback_typeid", this.feedbackType);
            map.put("content", contentEdit.getText().toString());
            Map<String, File> mapFile = new HashMap<String, File>();
            mapFile.put("feedback", picture);
            // Sends the type id and text as form fields and the picture under the "feedback" file
            // key.
            ImageRequestHelper.uploadFilesWithDialog(context, "feedback", map, mapFile, new JsonResultCallback() {
                @Override
                public void onSuccessJson(JSONObject result) {
                    ToastUtils.showToast(context, "意见反馈提交成功");
                    finish();
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    public void onClickPic(View view) {
        showChooseDialog();
    }

    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(2);
        // TakePhoto is created and given the saved state before super.onCreate runs the base
        // activity setup.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the saved invokeParam back so the library can continue the action that waited for
        // permission.
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), this.invokeParam, this);
    }

    public void takeCancel() {
    }

    public void takeFail(TResult result, String message) {
        ToastUtils.showToast(this, message);
    }

    public void takeSuccess(TResult result) {
        // Uses the compressed image path; the file is kept for upload and shown as a preview.
        File file = new File(result.getImage().getCompressPath());
        this.picture = file;
        Glide.with(this).load(this.picture).into(this.pictureView);
    }
}
