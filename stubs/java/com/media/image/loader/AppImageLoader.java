// Stand-in for the readable image loader com.media.image.loader.AppImageLoader (the course module's
// ImageLoaderManager under another name); hands on to d.h.b.d.a_2, which uses Glide.
package com.media.image.loader;

import android.widget.ImageView;

public class AppImageLoader {

    private static final AppImageLoader INSTANCE = new AppImageLoader();

    public static AppImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView view, String url) {
        d.h.b.d.a_2.n().j(view, url);
    }
}
