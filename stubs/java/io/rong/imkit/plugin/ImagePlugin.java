// Stand-in for RongCloud IMKit's ImagePlugin (io.rong.imkit.plugin.ImagePlugin): the "图片" button.
// There is no gallery here and the code has no image message to send, so a click opens whatever
// image picker the device offers (none under Robolectric) and the pick is not sent.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

public class ImagePlugin implements IPluginModule {
    private static final int REQUEST_IMAGE = 0x52;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_gallery);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (intent.resolveActivity(currentFragment.requireContext().getPackageManager()) != null) {
            currentFragment.startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
