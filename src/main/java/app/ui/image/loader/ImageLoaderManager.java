package app.ui.image.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images for the widgets of this library through Glide.
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads url into imageView; the request is tied to the view's lifecycle.
     */
    public void displayImageForView(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
