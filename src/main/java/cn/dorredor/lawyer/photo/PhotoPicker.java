/*
 * Starts a photo capture or gallery pick through the TakePhoto library, chosen by one of four
 * string constants. pickPhoto first creates a .jpg target named by the current millisecond time
 * under a photo folder on external storage, then applies compression and global options to the
 * given TakePhoto instance before dispatching, so every pick starts with the same settings.
 */
package cn.dorredor.lawyer.photo;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;

public class PhotoPicker {

    public static final String PICK_FROM_GALLERY = "pickFromGallery";
    public static final String PICK_FROM_CAPTURE = "pickFromCapture";
    public static final String PICK_FROM_CAPTURE_WITH_CROP = "pickFromCaptureWithCrop";
    public static final String PICK_FROM_GALLERY_WITH_CROP = "pickFromGalleryWithCrop";


    private View view;

    public PhotoPicker(View view) {
        this.view = view;
    }

    private void enableCompress(TakePhoto takePhoto) {
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(200 * 1024) //大于200KB压缩

                .setMaxPixel(1200) //最长边设为1200
                .enableReserveRaw(true) //启用保存原始图片
                .create();
        takePhoto.onEnableCompress(config, false); // 是否显示进度百分比，耗时进度可适用
    }

    /**
     * Global configurations
     */
    private void configureOptions(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false); //启用模拟相册而不是系统自带相册(默认使用自带的相册)
        builder.setCorrectImage(true); //启用图片旋转纠正
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Equal aspect values of 800 and 800 give a square crop; a new options object is built for
     * each call.
     */
    private CropOptions buildCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(800).setAspectY(800);
        builder.setWithOwnCrop(false);
        return builder.create();
    }


    public static PhotoPicker create2(View view, Context context) {
        return new PhotoPicker(view);
    }

    public void pickPhoto(View rootView, TakePhoto takePhoto, String pickType) {
        File file = new File(Environment.getExternalStorageDirectory(), "/Fatong/photo/" + System.currentTimeMillis() + ".jpg");
        // Parent folders are created before the Uri is built and handed to the capture and crop
        // calls.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        //开启/关闭压缩功能
        enableCompress(takePhoto);
        //开启/关闭不同的配置功能
        configureOptions(takePhoto);

        // An unrecognised pickType matches no case and starts nothing; a null pickType throws
        // NullPointerException from the string switch.
        switch (pickType) {
            case PICK_FROM_CAPTURE:
                //直接拍照
                takePhoto.onPickFromCapture(imageUri);
                break;
            case PICK_FROM_CAPTURE_WITH_CROP:
                //带裁剪拍照
                takePhoto.onPickFromCaptureWithCrop(imageUri, buildCropOptions());
                break;
            case PICK_FROM_GALLERY_WITH_CROP:
                //带裁剪，从相册中选择照片
                takePhoto.onPickFromGalleryWithCrop(imageUri, buildCropOptions());
                break;
            case PICK_FROM_GALLERY:
                //直接，从相册中选择照片
                takePhoto.onPickFromGallery();
                break;
        }
    }

}
