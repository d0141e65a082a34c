/*
 * Lets the user view and upload two images tied to an advice number taken from the launching
 * intent: a signature image under the key "voucher1" and a voucher image under "voucher2". During
 * layout setup it fetches any stored images from "getVoucher" and previews them. Tapping either
 * image view records which slot is being filled in pickType and opens a chooser popup that starts
 * camera or gallery capture through TakePhoto. takeSuccess stores the picked file in the matching
 * field and previews it, and the commit handlers then post that file as multipart to
 * "uploadVoucher". TakePhoto is forwarded the activity's lifecycle, result and permission
 * callbacks so a capture can continue after a permission prompt or recreation.
 */
package cn.dorredor.lawyer.ui.source;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.photo.PhotoPicker;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.LoadingDialogs;
import cn.dorredor.lawyer.view.PhotoChoosePopup;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUploadActivity extends BaseActivity implements View.OnClickListener,
        TakePhoto.TakeResultListener, InvokeListener {

    private Context context;


    /**
     * Created lazily by getTakePhoto, which onCreate calls first; PhotoChooserClickListener reads
     * this field directly and relies on that earlier creation.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the call that was paused while a permission was requested, so
     * onRequestPermissionsResult can hand it back to PermissionManager.
     */
    private InvokeParam invokeParam;


    private ImageView signatureImageView,voucherImageView;
    private Button signatureButton,voucherButton;

    private PhotoChoosePopup photoChooserDialog;
    private PhotoPicker photoPicker;

    private Dialog loadingDialog;

    private final int signatureType =1;
    private final int voucherType =2;

    /**
     * Set in onClick before the chooser opens and read in takeSuccess; its initial 0 matches
     * neither type, so a result arriving before any tap is dropped.
     */
    private int pickType;
    private String adviceNo;
    /**
     * Null until a pick succeeds; uploadVoucher refuses a null file with a toast instead of
     * sending a request.
     */
    private File signatureFile,voucherFile;

    /**
     * Assigning this in the constructor works because context is only used from creation onward,
     * once the activity is attached.
     */
    public ReportUploadActivity(){
        context = this;
    }
    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_source_report_upload);
        setTitleRes(R.string.activity_source_report_upload);

        // Views must be bound before loadVouchers, because its response callback writes into them.
        initView();


        loadingDialog = LoadingDialogs.createLoadingDialog(context);

        Intent intent = getIntent();
        // No null check: if the extra is absent, null is sent as advice_no in both requests.
        adviceNo = intent.getStringExtra("advice_no");

        loadVouchers();
    }

    private void loadVouchers(){
        Map<String,Object> params = new HashMap<>();
        params.put("advice_no",adviceNo);
        // Both error callbacks are empty, so a failed fetch leaves the placeholders and button
        // labels unchanged without telling the user.
        ImageRequestHelper.postRequestWithDialogStatus(context, "getVoucher", params, true, new JsonCallback() {
            @Override
            public void onError(String message) {

            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {

            }

            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                try {

                    // Every getter here throws if its key is missing. For example, if "list" has
                    // voucher1 but no voucher2, the throw at voucher2 comes before either image
                    // loads, so nothing is shown.
                    JSONObject jsonObjectList = jsonObject.getJSONObject("list");

                    String voucher1 = jsonObjectList.getString("voucher1");
                    String voucher2 = jsonObjectList.getString("voucher2");

                    // An empty string means no image is stored for that slot; only a stored image
                    // switches the button label to "重新上传".
                    if(!voucher1.equals("")){
                        ImageRequestHelper.loadImage(signatureImageView,voucher1);
                        signatureButton.setText("重新上传");
                    }
                    if(!voucher2.equals("")){
                        ImageRequestHelper.loadImage(voucherImageView,voucher2);
                        voucherButton.setText("重新上传");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    //选择图片
    private void showPhotoChooser() {
        // The popup is built once and reused for both slots; pickType, not the popup, tells which
        // slot a result belongs to.
        if (photoChooserDialog == null) {
            photoChooserDialog = new PhotoChoosePopup(this,
                    new PhotoChooserClickListener());
        }
        photoChooserDialog.showPopup();

    }
    //上传图片
    private void uploadVoucher(String key, File file){


        if (file == null) {
            ToastUtils.showToast(context, "请选择上传图片");
            return;
        }


        // Made non-cancelable so it stays up for the whole request; each result callback dismisses
        // it.
        loadingDialog.show();
        loadingDialog.setCancelable(false);

        Map<String,Object> params = new HashMap<>();
        params.put("advice_no",adviceNo);


        Map<String,File> files = new HashMap<>();
        // The key is the multipart field name, either "voucher1" or "voucher2", matching the names
        // read back in loadVouchers.
        files.put(key,file);

        HttpCacheManager.getInstance().postMultipart("uploadVoucher", params, files, new StringResultCallback() {

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context,msg);

            }

            @Override
            public void onSuccess(String message) {
                loadingDialog.dismiss();
                try {
                    // Shows the response's "msg" field; a body that is not JSON or lacks "msg"
                    // shows no toast, because the exception is only printed.
                    JSONObject jsonObject = new JSONObject(message);
                    ToastUtils.showToast(context,jsonObject.getString("msg"));
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
    }

    private void initView(){
        signatureButton = findViewById(R.id.source_btn_signature);
        voucherButton = findViewById(R.id.source_btn_voucher);

        signatureImageView = findViewById(R.id.source_iv_signature);
        voucherImageView = findViewById(R.id.source_iv_voucher);

        // Only the image views start a pick; the commit methods are separate public handlers with
        // the View parameter that android:onClick handlers need.
        signatureImageView.setOnClickListener(this);
        voucherImageView.setOnClickListener(this);

    }
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Binding through TakePhotoInvocationHandler makes TakePhoto calls go through invoke
            // below for a permission check first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(
                    new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());

        // Only WAIT is stored, since the call must be replayed after the user answers the
        // permission dialog.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }

        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets TakePhoto finish a camera or gallery pick, which ends in
        // takeSuccess or takeFail.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.source_iv_signature:
                pickType = signatureType;
                showPhotoChooser();
                break;
            case R.id.source_iv_voucher:
                pickType = voucherType;
                showPhotoChooser();
                break;
            default:
                break;
        }
    }

    public void onClickCommitSignature(View view){
        uploadVoucher("voucher1",signatureFile);
    }

    public void onClickCommitVoucher(View view){
        uploadVoucher("voucher2",voucherFile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates TakePhoto and restores its saved state before super.onCreate, so it exists and
        // is restored before any later pick.
        getTakePhoto().onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        // Passes the stored invokeParam back so the paused pick can go on once the permission
        // result is known.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its state, so a capture that started before recreation can still
        // complete.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outStates) {
        // The platform forwards to onSaveInstanceState(Bundle), where TakePhoto saves its state.
        super.onSaveInstanceState(outState, outStates);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Shows the message passed in by TakePhoto; takeCancel above ignores a cancelled pick.
        ToastUtils.showToast(context, msg);
    }

    /*初始化TakePhoto后则把从图库或照相机获取到图片保存在TResult对象中*/
    @Override
    public void takeSuccess(TResult result) {
        // The picked file is only kept and previewed here; nothing is uploaded until the matching
        // commit handler runs.
        File file = new File(result.getImage().getCompressPath());
        // For example, tapping the voucher image sets pickType to 2, so the file goes to
        // voucherFile and voucherImageView, and a later commit sends it under "voucher2".
        if(pickType == signatureType){
            signatureFile = file;
            Glide.with(this).load(signatureFile).into(signatureImageView);
        }else if(pickType == voucherType){
            voucherFile = file;
            Glide.with(this).load(voucherFile).into(voucherImageView);
        }

    }

    private class PhotoChooserClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both options close the popup, then build a new PhotoPicker anchored on the tapped
            // view; the string argument selects camera or gallery.
            switch (v.getId()) {
                case R.id.choose_tv_take_photo:
                    photoChooserDialog.dismissPopup();
                    photoPicker = PhotoPicker
                            .create2(v, ReportUploadActivity.this);
                    photoPicker.pickPhoto(v, takePhoto, "pickFromCapture");
                    break;
                case R.id.choose_tv_pick_photo:
                    photoChooserDialog.dismissPopup();
                    photoPicker = PhotoPicker
                            .create2(v, ReportUploadActivity.this);
                    photoPicker.pickPhoto(v, takePhoto, "pickFromGallery");
                    break;
                default:
                    break;
            }

        }

    }

}
