/*
 * Shows a customer-service contact screen whose image and name come from the "kefu" request, and
 * lets the user save that image to the device gallery. The bitmap to save lives in qrCodeBitmap:
 * initLayout seeds it from a bundled drawable, and a successful image load replaces it. Tapping
 * copyWechatView asks AndPermission for external storage read and write under request code 200.
 * The permissionListener path, and the return from system settings under code 400 in
 * onActivityResult, both end by posting saveBitmapToAlbum through the shared handler. A save
 * writes a JPEG, registers it with the media store and disables the button.
 */
package cn.dorredor.lawyer.ui.lawyer.vip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import app.dialog.AlertDialogCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import lib.image.loader.ImageLoader;

public class VipBuyActivity extends BaseActivity {
    // nomal views
    private ImageView portraitView;
    private TextView nameView;
    private TextView wechatView;
    private TextView mobileView;
    private TextView copyWechatView;
    /**
     * Points at this activity; the anonymous listeners use it wherever they need a Context, and
     * onActivityResult casts it back to Activity, which holds because it is this.
     */
    private Context context = this;
    /**
     * Replaced by the response's name field on a successful kefu request; if the request fails
     * this field keeps its initial value.
     */
    private String kefuName = "示例在线客服";
    private String unusedTitle;
    private String unusedText;
    /**
     * Created during construction, so it posts to the thread that built the activity; both
     * permission paths post the save through it with a 10 ms delay.
     */
    private Handler handler = new Handler();
    /**
     * The image written by saveBitmapToAlbum. initLayout sets it from a bundled drawable, and it
     * is overwritten when the server image finishes loading, so a tap before or without that load
     * saves the bundled picture.
     */
    private Bitmap qrCodeBitmap;

    /**
     * 显示拒绝授权
     */
    private RationaleListener permissionDeniedListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale executor) {
            AlertDialogCompat.createBuilder(context).setTitle("友好提醒")
                    .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，你看着办！")
                    .setPositiveButton("好，给你", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.b();
                        }
                    })
                    .setNegativeButton("我拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.cancel();
                        }
                    })
                    .show();
        }
    };
    /**
     * 实现授权监听器
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void a(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 200: {
                    // Apply permission successed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveBitmapToAlbum(context, qrCodeBitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtils.showToast(context, "保存失败");
                            }
                        }
                    }, 10);

                    break;
                }
            }
        }

        @Override
        public void b(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 200: {
                    // Setting dialog.
                    AndPermission.defaultSettingDialog(VipBuyActivity.this, 400)
                            .i("权限申请失败")
                            .c("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                            .g("好，去设置")
                            .e("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            })
                            .j();
                    break;
                }
            }
        }
    };

    private void loadKefuInfo() {
        // Posts "kefu" with no parameters. Both error callbacks are empty, so a failure leaves the
        // bundled image, the initial name and the fallback bitmap in place.
        ImageRequestHelper.postRequestSilentlyStatus(context, "kefu", null, false, new JsonCallback() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onErrorJson(JSONObject data) {

            }

            @Override
            public void onSuccessJson(JSONObject data) {
                try {
                    // Loads the qrcode URL into portraitView, center-cropped; onSuccess swaps the
                    // result into qrCodeBitmap, and its cast requires the loaded drawable to be a
                    // BitmapDrawable.
                    ImageRequestHelper.loadImageWithScaleCallback(portraitView,
                            data.getString("qrcode"),
                            ImageView.ScaleType.CENTER_CROP,
                            new ImageLoader.ImageLoadCallback<Drawable>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(Drawable resource) {
                                    qrCodeBitmap = ((BitmapDrawable) resource).getBitmap();
                                }

                                @Override
                                public void onError(Throwable e, boolean isOnLoadStarted) {

                                }

                                @Override
                                public void onComplete(ImageLoader.ImageSource source) {

                                }
                            });
                    // Runs right after the image load starts, not after it finishes. If qrcode is
                    // missing, getString throws first and the name is not updated either.
                    kefuName = data.getString("name");
                    nameView.setText(kefuName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        portraitView = (ImageView) findViewById(R.id.vip_iv_portrait);
        nameView = (TextView) findViewById(R.id.vip_tv_name);
        wechatView = (TextView) findViewById(R.id.vip_tv_wechat);
        mobileView = (TextView) findViewById(R.id.vip_tv_mobile);
        copyWechatView = (TextView) findViewById(R.id.vip_tv_copy_wechat);
        copyWechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a fresh request for code 200 covering both storage permissions;
                // what happens next is decided in permissionDeniedListener and permissionListener.
                AndPermission.with(context).requestCode(200).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .rationale(permissionDeniedListener)
                        .callback(permissionListener).start();
            }
        });
    }

    @Override
    protected void initLayout() {
        setTitleBarColor(ContextCompat.getColor(this, R.color.background_title_bar));
        setContentView(R.layout.lb_ac_vip_buy);
        setTitleColor(ContextCompat.getColor(this, R.color.background_gold));
        setTitleRes(R.string.activity_vip_contact_kefu);
        // Fallback bitmap taken before the network load starts; the cast requires this mipmap to
        // load as a BitmapDrawable.
        qrCodeBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.lb_bg_vip_customer)).getBitmap();
        // setContentView must run before initView, which looks up the views, and initView must run
        // before loadKefuInfo, whose callback writes to nameView and portraitView.
        initView();
        loadKefuInfo();
    }

    /**
     * Writes bitmap as a quality-100 JPEG under DCIM/Camera of the external storage root, named
     * with a random UUID so repeated saves do not collide. It then inserts the same bitmap into
     * MediaStore with that name as title and broadcasts a media-scan intent for the file. An
     * IOException from opening or writing the file reaches the caller before any toast or button
     * change.
     */
    public void saveBitmapToAlbum(Context context, Bitmap bitmap) throws IOException {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileNmae = UUID.randomUUID().toString() + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera", fileNmae);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        // The finally closes the stream even when compress or flush throws, so the file handle is
        // not left open.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        MediaStore.Images.Media.insertImage(VipBuyActivity.this.context.getContentResolver(), bitmap, fileNmae, null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        ToastUtils.showToast(context, "已保存到相册");
        // After a successful save the button stops responding to taps and its label changes, so
        // the same image is not saved again from this screen.
        copyWechatView.setClickable(false);
        copyWechatView.setText("已保存");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 400, the settings trip started from permissionListener, is handled; other
        // results are ignored and super is not called.
        if (requestCode == 400) {
            // 用户从设置回来后，有可能权限没有授权，自己检查一下吧。
            if (!AndPermission.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // If either permission is still missing, the same settings dialog opens again with
                // code 400, so the user keeps coming back here until both are granted or they
                // cancel, which finishes the activity.
                AndPermission.defaultSettingDialog((Activity) context, 400)
                        .i("权限申请失败")
                        .c("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                        .g("好，去设置")
                        .e("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .j();
            }else{
                // With both permissions granted the save runs after 10 ms; unlike the path in
                // permissionListener, an IOException here is only logged, with no toast.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            saveBitmapToAlbum(context, qrCodeBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, 10);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets light status-bar text and icons after the base class setup.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

}
