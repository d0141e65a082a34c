/*
 * Shows a lawyer QR code image whose source string arrives in the "result" extra. initLayout reads
 * that extra before calling initView, which loads it into qrcode_iv_icon through
 * ImageRequestHelper; only the success callback has code, and it keeps the loaded bitmap in
 * qrBitmap. saveImageToAlbum writes a bitmap as a JPEG with a random UUID name under DCIM/Camera
 * on external storage, also inserts it into MediaStore, asks the media scanner to index the file,
 * and then shows a toast.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import o.k.h.a_2;

/**
 *  律师二维码图片
 */
public class PersonalInfoQrCodeActivity extends BaseActivity {
    private LinearLayout qrCodeLayout;
    private Context context = this;
    private String qrCodeContent;
    /**
     * Null until the image load succeeds.
     */
    private Bitmap qrBitmap;
    private Handler handler = new Handler();

    private void initView() {
        ImageView icon = (ImageView)findViewById(R.id.qrcode_iv_icon);
        ImageRequestHelper.loadImageWithFlagAndCallback(icon,qrCodeContent, ImageView.ScaleType.CENTER_CROP, false, new a_2.e_2<Drawable>() {
            @Override
            public void e(a_2.d_2 cancelled) {

            }

            @Override
            public void onSuccess(Drawable result) {
                // Casts to BitmapDrawable, so this only works when the loader delivers a
                // bitmap-backed drawable.
                qrBitmap = ((BitmapDrawable)result).getBitmap();
            }

            @Override
            public void d(Throwable cause, boolean isOnGetException) {

            }

            @Override
            public void b() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_qrcode);
        setTitleRes(R.string.my_qrcode);
        Intent intent =getIntent();
        // Must be read before initView, which passes it to the image loader as the source.
        qrCodeContent = intent.getStringExtra("result");
        initView();

    }

    /**保存二维码图片到相册
     * @param context
     * @param bmp
     * @throws IOException
     */
    public void saveImageToAlbum(Context context, Bitmap bmp)throws IOException {
        // 确保外部存储目录存在
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        // Only the external storage root is created here; DCIM/Camera is not.
        if (!file.exists()) {
            file.mkdir();
        }
        // 首先保存图片，使用uuid给图片重命名
        String fileName = UUID.randomUUID().toString() + ".jpg";
        // Gives a path such as <external>/DCIM/Camera/<uuid>.jpg; if that folder is missing, the
        // FileOutputStream constructor throws an IOException that passes to the caller.
        File appDir = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName);
        FileOutputStream fos = null;
        fos = new FileOutputStream(appDir);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            // JPEG at quality 100; the finally block closes bos, which also closes fos, even if
            // compress or flush throws.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        // Inserts the bitmap through MediaStore using the field context, separate from the file
        // written above.
        MediaStore.Images.Media.insertImage(this.context.getContentResolver(), bmp, fileName, null);

        //刷新图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast names the file just written, so the gallery indexes it.
        Uri uri = Uri.fromFile(appDir);
        intent.setData(uri);
        context.sendBroadcast(intent);
        ToastUtils.showToast(context,"已保存到相册");
    }




    public void onClickDownload(View view) {


    }
}
