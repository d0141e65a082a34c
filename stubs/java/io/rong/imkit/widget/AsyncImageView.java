// Stand-in for RongCloud IMKit's AsyncImageView (io.rong.imkit.widget.AsyncImageView): an ImageView
// that loads a picture from a URI (file, content or http) through Glide, grey until it arrives.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(Uri uri) {
        ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
        if (uri == null) {
            setImageDrawable(placeholder);
            return;
        }
        Glide.with(getContext().getApplicationContext()).load(uri).placeholder(placeholder).into(this);
    }
}
