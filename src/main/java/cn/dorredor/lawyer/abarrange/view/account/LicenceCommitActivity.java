/*
 * Practice-licence form for filling in practice materials. If no Licenses was injected, the screen
 * treats this as a first submission: it requests the server's profiles data and uses the returned
 * licenses to fill the old images and the workplace hint. With injected data it is in edit mode
 * and uses that data directly. New photos for two slots come through PhotoChoosePopup and
 * TakePhoto, and photoRequestCode, set by the add-click handlers, decides which slot takeSuccess
 * fills. Commit requires the inspect photo, uploads it with the id and workplace text, and returns
 * the workplace to the caller.
 */
package cn.dorredor.lawyer.abarrange.view.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.EmptyBean;
import cn.dorredor.lawyer.abarrange.model.account.AccountBean;
import cn.dorredor.lawyer.abarrange.model.account.Licenses;
import cn.dorredor.lawyer.abarrange.model.common.CommonApiResult;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.DialogSubscriber;
import cn.dorredor.lawyer.photo.PhotoPicker;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util.ArouterNavigator;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.PhotoChoosePopup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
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

import d.o.a.g.f_2;

import java.io.File;

/**
 * 执业资料填报
 */
@Route(path = "/lawpa/LicenceCommitActivity")
public class LicenceCommitActivity extends BaseActivity implements TakePhoto.TakeResultListener,
        InvokeListener {

    private Context context = this;

    private TakePhoto takePhoto;
    /**
     * Kept from the moment invoke reports WAIT until onRequestPermissionsResult passes it back to
     * PermissionManager.
     */
    private InvokeParam pendingInvokeParam;

    private ImageView oldInsideImage, oldAnnualSurveyImage, chartersInsideImage, chartersInspectImage;
    private EditText lawfirmInput;

    /**
     * Each stays null until takeSuccess fills its slot; commit requires chartersInspectFile, while
     * chartersInsideFile is optional.
     */
    private File chartersInsideFile, chartersInspectFile;

    @Autowired(name = "data")
    Licenses licenses;
    /**
     * Set in initLayout: true when licenses was injected. When it is false, a submit that includes
     * the inside photo also opens AccountAdminActivity.
     */
    private boolean isEditMode;

    /**
     * These distinct values tag which image slot the next photo result belongs to; takeSuccess
     * compares them with photoRequestCode.
     */
    private final int chartersInsideRequestCode = 2;
    private final int chartersInspectRequestCode = 3;
    /**
     * The add-click handlers set this before the chooser opens; a result that arrives with any
     * other value is dropped.
     */
    private int photoRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getTakePhoto creates takePhoto on its first call, so the field is set before
        // ChoosePhotoListener reads it directly.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private PhotoPicker choosePopup;
    private PhotoChoosePopup chooseDialog;

    /**
     * The request takes one of two forms. When insideFile is present, both practicelicenseobject1
     * and practicelicenseobject2 are attached; otherwise only practicelicenseobject2 is. The
     * progress callbacks are empty.
     */
    private void submitLicence(int id, final String workplace, File insideFile, File inspectFile) {
        if (insideFile != null) {
            ApiRequest request = new ApiRequest().putParam("id", id)
                    .putParam("workplace", workplace);
            d.o.a.b_2.J("?m=App&c=Lawyer&a=setProfile")
                    .D(request.getEncodedParams())
                    .V("practicelicenseobject1", insideFile, (current, total, isDone) -> {
                    }).V("practicelicenseobject2", inspectFile, (current, total, isDone) -> {
            }).m0(new DialogSubscriber<EmptyBean>() {
                @Override
                public void g(EmptyBean data) {
                    // In first-submission mode the admin screen is opened before this one finishes
                    // with the workplace result.
                    if (!isEditMode)
                        ArouterNavigator.navigate("/lawpa/AccountAdminActivity");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("workplace", workplace);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            });
        } else {
            // Without an inside photo, only the inspect photo is uploaded, and no navigation
            // happens whatever isEditMode is.
            ApiRequest request = new ApiRequest()
                    .putParam("id", id)
                    .putParam("workplace", workplace);
            d.o.a.b_2.J("?m=App&c=Lawyer&a=setProfile")
                    .D(request.getEncodedParams())
                    .V("practicelicenseobject2", inspectFile, (current, total, isDone) -> {
                    }).m0(new DialogSubscriber<EmptyBean>() {
                @Override
                public void g(EmptyBean data) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("workplace", workplace);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            });
        }

    }

    private void showPhotoChooser() {
        // The popup and its listener are built once and reused for both image slots.
        if (null == chooseDialog) {
            ChoosePhotoListener listener = new ChoosePhotoListener();
            chooseDialog = new PhotoChoosePopup(this, listener);
        }
        chooseDialog.u0();
    }

    private void initView() {
        oldInsideImage = (ImageView) findViewById(R.id.lincence_iv_old_inside);
        oldAnnualSurveyImage = (ImageView) findViewById(R.id.lincence_iv_old_annual_survey);
        chartersInsideImage = (ImageView) findViewById(R.id.lincence_iv_charters_inside);
        chartersInspectImage = (ImageView) findViewById(R.id.lincence_iv_charters_inspect);
        lawfirmInput = (EditText) findViewById(R.id.account_et_lawfirm);
        // This repeats initLayout's null test. Here the missing data is requested from the
        // profiles path and stored into licenses, and onClickCommit relies on that being done
        // before it reads the id.
        if (licenses == null) {
            setTitle2(getString(R.string.activity_my_licence_commit));
            d.o.a.b_2.n("?")
                    .D(new ApiRequest()
                            .setAppKey("App")
                            .setSessionToken("Lawyer")
                            .setPath("profiles")
                            .build())
                    .V(new d.o.a.g.b_2<CommonApiResult<AccountBean>, AccountBean>(new f_2<AccountBean>(createDialogFactory(), true, true) {
                        @Override
                        public void g(AccountBean data) {
                            // Replaces the shared licenses field with the server's copy. The
                            // workplace is shown as the input's hint, so the text field itself
                            // starts empty.
                            licenses = data.getLicenses();
                            d.h.b.d.a_2.n().j(oldInsideImage, licenses.getPracticelicenseobject1());
                            d.h.b.d.a_2.n().j(oldAnnualSurveyImage, licenses.getPracticelicenseobject2());
                            lawfirmInput.setHint(licenses.getWorkplace());
                        }

                        @Override
                        public void e(d.o.a.i.a_2 e) {
                            super.e(e);
                            // super.e runs first, then the error message is shown as a toast.
                            ToastUtils.showShortToast(e.getMessage());
                        }
                    }) {
                    });
        } else {
            // Edit mode: everything is shown from the injected data, and no request is made.
            setTitle2(licenses.getLabel());
            d.h.b.d.a_2.n().j(oldInsideImage, licenses.getPracticelicenseobject1());
            d.h.b.d.a_2.n().j(oldAnnualSurveyImage, licenses.getPracticelicenseobject2());
            lawfirmInput.setHint(licenses.getWorkplace());
        }

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_account_licence);
        // isEditMode records whether data was passed in; initView then branches on the same null
        // test.
        if (licenses == null) {
            isEditMode = false;
            setTitle2(getString(R.string.activity_my_licence_commit));
        } else {
            isEditMode = true;
            setTitle2(licenses.getLabel());
        }
        initView();
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy is bound with this activity as its InvokeListener, so TakePhoto calls pass
            // through invoke for the permission check first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uses the compressed image path. The file is stored in the slot named by photoRequestCode
        // and previewed in that slot's ImageView through Glide.
        File file = new File(result.getImage().getCompressPath());
        if (photoRequestCode == chartersInsideRequestCode) {
            chartersInsideFile = file;
            Glide.with(this).load(file).into(chartersInsideImage);
        } else if (photoRequestCode == chartersInspectRequestCode) {
            chartersInspectFile = file;
            Glide.with(this).load(file).into(chartersInspectImage);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failure only shows the message, and cancel does nothing, so any file chosen earlier
        // for the slot is kept.
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is still pending, so the parameter is saved for
        // onRequestPermissionsResult to resume.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.pendingInvokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission result and the saved parameter to PermissionManager so it can
        // finish the waiting call.
        PermissionManager.handlePermissionsResult(this, type, pendingInvokeParam, this);
    }

    private class ChoosePhotoListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Both choices create a fresh PhotoPicker and hand it the same takePhoto; they differ
            // only in the "pickFromCapture" or "pickFromGallery" string.
            switch (view.getId()) {
                case R.id.choose_tv_take_photo:
                    choosePopup = PhotoPicker.create2(view, LicenceCommitActivity.this);
                    choosePopup.pickPhoto(view, takePhoto, "pickFromCapture");
                    chooseDialog.l();
                    break;
                case R.id.choose_tv_pick_photo:
                    choosePopup = PhotoPicker.create2(view, LicenceCommitActivity.this);
                    choosePopup.pickPhoto(view, takePhoto, "pickFromGallery");
                    chooseDialog.l();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to TakePhoto first, which is how takeSuccess or takeFail get
        // reached.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickAddChartersInside(View view) {
        // The slot is chosen before the chooser opens, so the later takeSuccess sends the photo to
        // the inside slot.
        photoRequestCode = chartersInsideRequestCode;
        showPhotoChooser();
    }

    public void onClickAddChartersInspect(View view) {
        photoRequestCode = chartersInspectRequestCode;
        showPhotoChooser();
    }

    public void onClickCommit(View view) {
        // Only the inspect photo is required. A null inside photo selects submitLicence's second
        // branch, and licenses must be set by now for getId.
        if (chartersInspectFile == null) {
            ToastUtils.showResourceToast(R.string.login_tips_choose_charters_inspect);
            return;
        }
        submitLicence(licenses.getId(), lawfirmInput.getText().toString(), chartersInsideFile, chartersInspectFile);
    }
}
