// Stand-in for RongCloud IMKit's ImagePlugin (io.rong.imkit.plugin.ImagePlugin): the "图片" button.
// There is no gallery here: the picture comes from the TakePhoto stand-in's pick (the file a test or
// the start handed over), and is sent into the conversation as an image message.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

import java.io.File;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_gallery);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        new TakePhotoImpl(currentFragment.requireActivity(), new TakePhoto.TakeResultListener() {
            @Override
            public void takeSuccess(TResult result) {
                Uri uri = Uri.fromFile(new File(result.getImage().getCompressPath()));
                RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(),
                        extension.getConversationType(), ImageMessage.obtain(uri, uri)), null, null, null);
            }

            @Override
            public void takeFail(TResult result, String msg) {
            }

            @Override
            public void takeCancel() {
            }
        }).onPickFromGallery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
