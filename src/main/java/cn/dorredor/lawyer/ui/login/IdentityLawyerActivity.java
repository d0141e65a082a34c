/*
 * Collects a lawyer's identity details (name, email, firm, licence number, issue date, ID number)
 * and three photos (a portrait, the licence inside page and the annual inspection page), then
 * sends them to the server. Each image slot opens a chooser popup, and pickTarget records which
 * slot the TakePhoto result fills. Submitting validates every field, then calls setUserType(2)
 * first if no user type is stored, and submitAuthInfo directly otherwise. A successful multipart
 * upload leads to loginByToken, which saves the session, connects RongIM and replaces the task
 * with MainLawyerActivity. Lifecycle, result and permission callbacks are forwarded to the shared
 * TakePhoto instance.
 */
package cn.dorredor.lawyer.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import c.a.a.d.c_2;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.user.User;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.photo.PhotoPicker;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.PreferenceUtil;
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
import com.yanzhenjie.permission.f_2;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师身份认证页
 */
public class IdentityLawyerActivity extends BaseActivity implements TakePhoto.TakeResultListener,InvokeListener {

    /**
     * Request-code constants; the intents started in this class pass literal codes instead (3 for
     * cropping, 1 for the camera).
     */
    private static final int REQUEST_PORTRAIT = 1;// 头像图片请求码
    private static final int REQUEST_CHARTERS_INSIDE = 2;// 执业证内页图片请求码
    private static final int REQUEST_CHARTERS_INSPECT = 3;// 执业证年检页图片请求码

    /**
     * Same values as the literals 1, 2 and 3 that the click handlers assign to pickTarget and that
     * takeSuccess compares against.
     */
    private final int pickPortrait = 1;
    private final int pickChartersInside = 2;
    private final int pickChartersInspect = 3;

    /**
     * Assigned at construction, so it is the activity itself and is usable before onCreate.
     */
    private Context context = this;

    /**
     * Evaluated once per instance from the shared external storage root. The camera intent writes
     * into this directory and the crop intent outputs into it.
     */
    private final String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lawpa/photo/temp";// 拍照存放的目录
    /**
     * Fixed file name, so each camera capture overwrites the previous one.
     */
    private final String photoPath = photoDir + "/lawpaPhoto.png";// 拍照存放的路径
    private final String portraitFileName = "lawpaPortraitPhoto.png";// 头像文件名
    private final String cropPortraitFileName = "lawpaPortraitCropPhoto.png";// 裁剪头像文件名
    private final String chartersInsideFileName = "lawpaChartersInsidePhoto.png";// 执业证内页文件名
    private final String chartersInspectFileName = "lawpaChartersInspectPhoto.png";// 执业证年检页文件名

    private ImageView portraitView;// 选择的头像显示控件
    private ImageView chartersInsideView;// 选择的执业证内页图片显示控件
    private ImageView chartersInspectView;// 选择的执业证年检页图片显示控件

    private EditText nameEdit;// 输入姓名
    private EditText emailEdit;// 输入邮箱
    private EditText firmEdit;// 输入所在律所名称
    private EditText chartersNumberEdit; // 输入执业证号
    private TextView issueDateView;// 输入发证日期
    private EditText idCardEdit;// 输入身份证号

    /**
     * Stay null until takeSuccess fills them. onClickSubmit refuses to submit while any of the
     * three is null.
     */
    private File portraitFile;// 头像文件
    private File chartersInsideFile;// 执业证内页文件
    private File chartersInspectFile;// 执业证年检页文件

    private PhotoChoosePopup photoChooserDialog;
    /**
     * Set to 1, 2 or 3 just before the chooser opens. It stays at its default 0 until the first
     * click, and takeSuccess ignores results for any other value.
     */
    private int pickTarget;

    /**
     * Assigned as a side effect inside cropPortrait's putExtra call.
     */
    private Uri cropUri;

    private Dialog loadingDialog;//进度提示框

    private Handler handler = new Handler();

    private TakePhoto takePhoto;
    private PhotoPicker photoPicker;

    /**
     * Kept only when a permission check returns WAIT, so onRequestPermissionsResult can resume
     * that pending call.
     */
    private InvokeParam invokeParam;//权限管理回调

    @Override
    protected void initLayout() {
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        setContentView(R.layout.lb_ac_login_identity_lawyer);
        setTitleRes(R.string.activity_identity_laywer);
        setLineVisible(false);

        // The one dialog is shared by both requests. setUserType shows it, and submitAuthInfo
        // shows it again when chained from there.
        loadingDialog=LoadingDialogs.createLoadingDialog(context);
        bindViews();
    }

    private void bindViews() {
        portraitView = (ImageView) findViewById(R.id.lawyer_iv_portrait);

        nameEdit = (EditText) findViewById(R.id.lawyer_et_name);
        emailEdit = (EditText) findViewById(R.id.lawyer_et_email);
        firmEdit = (EditText) findViewById(R.id.lawyer_et_firm);
        chartersNumberEdit = (EditText) findViewById(R.id.lawyer_et_charters);
        idCardEdit = (EditText) findViewById(R.id.lawyer_et_idcard);
        issueDateView=(TextView)findViewById(R.id.lawyer_tv_issuedate);

        chartersInsideView = (ImageView) findViewById(R.id.lawyer_iv_charters_inside);
        chartersInspectView = (ImageView) findViewById(R.id.lawyer_iv_charters_inspect);
    }

    /**
     * 裁切头像
     */
    public void cropPortrait(Uri uri) {
        // Square crop: aspect 300:300 is 1:1, and the output is 150 by 150 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 300);
        intent.putExtra("aspectY", 300);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data false, the cropped image goes to the EXTRA_OUTPUT file rather than into
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri=Uri.parse("file:///" + photoDir + "/" + portraitFileName));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    /**
     * 设置用户类型
     *
     * @param userType 1为用户，2为律师
     */
    private void setUserType(final int userType) {
        // Showing the dialog and making it non-cancelable keeps the user from leaving or
        // resubmitting while the request runs.
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, getString(R.string.login_tips_network_unavailable));

        }
        Map<String, Object> params = new HashMap<>();
        // Sent as a string, so userType 2 becomes "2".
        params.put("usertype", userType + "");

        HttpCacheManager.getInstance().postRequest("setUserType", params, new StringResultCallback() {
            @Override
            public void onError(String e) {
                ToastUtils.showToast(context, e);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String str) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int result = jsonObject.getInt("result");
                    // msg is read before the branch, so a response without msg throws into the
                    // catch, and no type is saved and nothing is submitted.
                    String returnMsg = jsonObject.getString("msg");
                    // 0 shows the server's message. 1 stores the type and chains the actual
                    // submission. Any other value only dismisses the dialog.
                    if (result == 0) {
                        ToastUtils.showToast(context, returnMsg);

                    } else if (result == 1) {
                        // 用户类型设置成功
                        PreferenceUtil.put(context, "usertype", userType);
                        submitAuthInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * 提交资料
     */
    private void submitAuthInfo() {
        // Runs either directly from onClickSubmit or after setUserType succeeds. When chained, the
        // dialog is already showing.
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Map<String, Object> params = new HashMap<>();
        // Name, email and firm are trimmed. Licence number and ID number are sent exactly as
        // typed.
        params.put("realname", nameEdit.getText().toString().trim());
        params.put("email", emailEdit.getText().toString().trim());
        params.put("workplace", firmEdit.getText().toString().trim());
        params.put("practicelicenseno", chartersNumberEdit.getText().toString());
        // Removes the dashes that the date callback inserts; for example, "2015-06-01" is sent as
        // "20150601".
        params.put("issuedate", issueDateView.getText().toString().replace("-",""));
        params.put("idcardno", idCardEdit.getText().toString());

        Map<String, File> fileParams = new HashMap<>();
        // When reached through onClickSubmit, all three files have already been checked as
        // non-null.
        fileParams.put("avatarobj", portraitFile);//头像
        fileParams.put("practicelicenseobject1", chartersInsideFile);// 执业证内页
        fileParams.put("practicelicenseobject2",chartersInspectFile);// 执业证年检页

        HttpCacheManager.getInstance().postMultipart("submitAuthInfo", params, fileParams, new StringResultCallback() {
            @Override
            public void onError(String e) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context, e);
            }

            @Override
            public void onSuccess(String str) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int result = jsonObject.getInt("result");
                    // Any result other than 1 shows the server's msg. A JSONException shows the
                    // parse error message.
                    if (result == 1) {
                        // The token comes from the launching intent's "token" extra; after registering
                        // the intent carries "user_info" instead, and the token is the one stored then.
                        String token = getIntent().getStringExtra("token");
                        if (token == null) {
                            // Falls back to the stored token; the default "" is passed on if none
                            // was ever saved.
                            token = (String) PreferenceUtil.get(context, "token", "");
                        }
                        loginByToken(token);
                    } else {
                        String returnMsg = jsonObject.getString("msg");
                        ToastUtils.showToast(context, returnMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, e.getMessage());
                }
            }
        });
    }

    /**
     * Exchanges the token for the full User. On error, it shows the message, opens LoginActivity
     * and closes this screen.
     */
    private void loginByToken(String token){
        d.o.a.b_2.J("?m=App&c=User&a=loginByToken")
                .D(
                        new ApiRequest()
                                .putParam("usertoken", token)
                                .getEncodedParams()
                )
                .m0(new d.o.a.g.g_2<User>() {


                    @Override
                    public void e(d.o.a.i.a_2 error) {
                        ToastUtils.showToast(context, error.getMessage());
                        Intent intent = new Intent(IdentityLawyerActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void g(User userdata) {
                        // The session, token, user type and RongIM identity are all set before the
                        // main screen starts.
                        UserSession.getInstance().setUser(userdata);
                        PreferenceUtil.put(context, "token", userdata.getToken());
                        // The server sends the user type as a string; for example, "2" is stored
                        // as the int 2, which the stored-type check in onClickSubmit reads back
                        // later.
                        PreferenceUtil.put(context, "usertype", Integer.parseInt(userdata.getUsertype()));// 设置用户类型
                        connectRongIm(userdata.getRongcloud_token());
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userdata.getUid(), userdata.getUsername(), Uri.parse(userdata.getAvatarobject())));
                        Intent intent = new Intent(IdentityLawyerActivity.this, MainLawyerActivity.class);
                        intent.putExtra("activity_from", 1);
                        // NEW_TASK together with CLEAR_TASK removes this activity and every
                        // earlier one in the task, so Back cannot return to the login flow.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
    }




    /**
     * Starts the RongIM connection. All three callbacks are empty, so the outcome of the
     * connection is not reported here.
     */
    private void connectRongIm(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // Token不正确，请重新请求SDK分配新Token

            }

            @Override
            public void onSuccess(String userId) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode rongCloudCode) {

            }
        });
    }

    public void onClickPortrait(View view) {
        // Must be set before the chooser opens, because the result listener only learns the target
        // through this field.
        pickTarget=1;
        showPhotoChooser();
    }

    public void onClickAddChartersInside(View view) {
        pickTarget=2;
        showPhotoChooser();
    }

    public void onClickAddChartersInspect(View view) {
        pickTarget=3;
        showPhotoChooser();
    }

    public void onClickSubmit(View view) throws UnsupportedEncodingException {
        // The checks run in screen order and stop at the first failure with a matching toast.
        // Empty means exactly "", so text made only of spaces passes.
        if (portraitFile == null) {
            ToastUtils.showToast(context, getString(R.string.login_tips_choose_portrait));
            return;
        }
        if (nameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_name_imput));
            return;
        }
        if (emailEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_email_imput));
            return;
        }
        if (firmEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_firm_imput));
            return;
        }
        if (chartersNumberEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_charters_num_imput));
            return;
        }
        if (issueDateView.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_issuedate_imput));
            return;
        }
        if (idCardEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_idcard_imput));
            return;
        }
        if (chartersInsideFile == null) {
            ToastUtils.showToast(context, getString(R.string.login_tips_choose_charters_inside));
            return;
        }
        if (chartersInspectFile == null) {
            ToastUtils.showToast(context, getString(R.string.login_tips_choose_charters_inspect));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, getString(R.string.login_tips_network_unavailable));
            return;
        }
        // The cast unboxes the stored value, and 0 is returned when nothing is stored yet.
        int user_type = (int) PreferenceUtil.get(context, "usertype", 0);// 用户类型
        // 0 means no type is saved yet, so the lawyer type (2) is set on the server first, and its
        // success callback then submits.
        if (user_type == 0) {// 如果用户类型为未设置，则设置用户类型
            setUserType(2);
        } else {// 已设置为其它类型用户，则直接提交律师信息
            submitAuthInfo();
        }
    }

    // 显示选择图片弹窗
    private void showPhotoChooser(){
        // The popup is created once and reused for all three image slots.
        if(photoChooserDialog==null){
            photoChooserDialog=new PhotoChoosePopup(this, new ChooseDialogClickListener());
        }
        photoChooserDialog.showPopup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 把事件回调交给TakePhoto处理，否则拍照或是选择图片的结果回调不了
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        // TakePhoto handles the result first, and then the activity's normal result handling runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击空白处关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down, the keyboard is hidden when the helper decides the touch fell outside
        // the focused input. The event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DensityUtils2.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm !=null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // For events other than ACTION_DOWN, this is the same window-then-activity fallback that
        // Activity's own dispatch performs.
        return onTouchEvent(ev);
    }

    /**
     * 获取TakePhoto实例
     * @return
     */
    public TakePhoto getTakePhoto() {
        // Created lazily and cached. of(this) registers this activity as the InvokeListener, so
        // calls through the returned proxy are checked through invoke(). TakePhotoImpl gets this
        // activity as its result listener.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uses the compressed copy that TakePhoto produced, not the original image.
        File compassFile=new File(result.getImage().getCompressPath());
       // Routes the file by pickTarget: 1 fills the portrait, 2 the inside page and 3 the
       // inspection page. Each stored file later becomes one upload part.
       if(pickTarget==1){
           portraitFile=compassFile;
           d.h.b.d.a_2.n().b(portraitView, portraitFile);
       }else if(pickTarget==2){
           chartersInsideFile=compassFile;
           Glide.with(this).load(chartersInsideFile).into(chartersInsideView);
       }else if(pickTarget==3){
           chartersInspectFile=compassFile;
           Glide.with(this).load(chartersInspectFile).into(chartersInspectView);
       }
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A cancelled pick is silent, while a failure shows the library's message.
        ToastUtils.showToast(context,msg);
    }

    /**
     * 选择头像点击弹窗的监听事件
     */
    private class ChooseDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both options close the popup and hand the takePhoto field to a new PhotoPicker. That
            // field is non-null here because onCreate already called getTakePhoto.
            switch (v.getId()) {
                case R.id.choose_tv_pick_photo: // 选择图片框点击监听
                    photoChooserDialog.dismiss();
                    photoPicker = PhotoPicker.create2(v, IdentityLawyerActivity.this);
                    photoPicker.pickPhoto(v,takePhoto,"pickFromGallery");
                    break;
                case R.id.choose_tv_take_photo:// 拍照框点击监听
                    photoChooserDialog.dismiss();
                    photoPicker = PhotoPicker.create2(v, IdentityLawyerActivity.this);
                    photoPicker.pickPhoto(v,takePhoto,"pickFromCapture");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择发证日期
     * @param view
     */
    public void onClickIssuedate(View view) {
        // Computes today's date as the initial selection.
        Calendar ca = Calendar.getInstance();//获取当前年月日
        int mYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives the calendar month; for example, March is 2
        // and becomes 3.
        int mMonth = ca.get(Calendar.MONTH) + 1;
        int mDay = ca.get(Calendar.DAY_OF_MONTH);

        final c_2 picker = new c_2(IdentityLawyerActivity.this);
        picker.M(context.getResources().getColor(R.color.background_white));//顶部背景颜色
        picker.h0(context.getResources().getColor(R.color.line_whitesmoke));//分割线颜色
        picker.C0(context.getResources().getColor(R.color.font_orange), context.getResources().getColor(R.color.font_gray_66));//日期的颜色
        picker.P(context.getResources().getColor(R.color.font_gray_99));//取消按钮颜色
        picker.Y(context.getResources().getColor(R.color.font_orange));//确定按钮颜色
        picker.d0(15);//取消按钮
        picker.g0(60);//确定按钮
        picker.z0(context.getResources().getColor(R.color.background_def), 40);
        picker.o0(context.getResources().getColor(R.color.line_whitesmoke));
        picker.S(5, 20);
        picker.o(true);
        picker.x1(true);
        picker.k0(c.a.a.f.b_2.H(this, 10f));
        picker.C1(mYear, mMonth, mDay);
        picker.E1(1970, 1, 1);
        // 01 is an octal int literal in Java, and its value is 1.
        picker.G1(2000, 01, 1);
        picker.s1(false);
        //确认按钮
        picker.z1((c_2.h_2) (year, month, day) -> issueDateView.setText(year + "-" + month + "-" + day));
        // Each wheel callback joins the item that moved with the other two current values into a
        // year-month-day string. For example, moving the month wheel to 7 while the year is 2015
        // and the day is 1 gives "2015-7-1".
        picker.A1(new c_2.g_2() {     //加滚轮滑动监听
            @Override
            public void b(int index, String item) {              //日
                picker.b0(picker.h1()
                        + "-" + picker.g1() + "-" + item);
            }

            @Override
            public void d(int index, String item) {              //月
                picker.b0(picker.h1() + "-" + item
                        + "-" + picker.d1());
            }

            @Override
            public void e(int index, String item) {              //年
                picker.b0(item + "-" + picker.g1() + "-"
                        + picker.d1());

            }
        });
        picker.C();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TakePhoto instance is created and restored before super.onCreate, so it exists
        // before the layout and the other callbacks run.
        getTakePhoto().onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both save overloads forward to TakePhoto, so its pending state survives recreation
        // whichever overload the system calls.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // On WAIT the permission request is still pending. The parameters are kept so the result
        // callback can finish the same call.
        PermissionManager.TPermissionType type= PermissionManager.checkPermission(TContextWrap.of(this),invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam=invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is translated into a permission type and then handed, with the saved
        // invokeParam, back to TakePhoto.
        PermissionManager.TPermissionType type=PermissionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        PermissionManager.handlePermissionsResult(this,type,invokeParam,this);
    }

    /**
     * Only a() acts, and only for request code 200; b() does nothing.
     */
    private f_2 permissionCallback = new f_2() {
        @Override
        public void b(int requestCode, List<String> permissions) {
        }
        @Override
        public void a(int requestCode, List<String> permissions) {
            if (requestCode == 200) {
                // mkdirs creates the whole temp path if it is missing, so the camera has a folder
                // to write into.
                File dir = new File(photoDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // 启动系统相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Below API 24 a plain file URI is passed. From 24 on, a FileProvider content URI
                // with the app's authority is used, plus a read grant for the camera app.
                if (Build.VERSION.SDK_INT < 24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));// 指定拍照所得图片的存放路径
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "cn.dorredor.lawyer.FileProvider", new File(photoPath)));// 指定拍照所得图片的存放路径
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 对目标应用临时授权该Uri所代表的文件 
                }
                // The camera writes to photoPath, and the result arrives in onActivityResult with
                // request code 1.
                startActivityForResult(intent, 1);
            }

        }

    };
}
