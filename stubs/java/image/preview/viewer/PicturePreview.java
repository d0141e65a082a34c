// Stand-in for the picture viewer image.preview.viewer.PicturePreview: start() shows the images full
// screen in a dialog, one page each (swipe between them, tap to close), loaded with Glide.
package image.preview.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PicturePreview {

    private static final PicturePreview INSTANCE = new PicturePreview();

    private Activity context;
    private List<String> images = new ArrayList<>();
    private int index;

    public static PicturePreview getInstance() {
        return INSTANCE;
    }

    public PicturePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public PicturePreview setContext(Activity context) {
        this.context = context;
        return this;
    }

    public PicturePreview setImageList(List<String> images) {
        this.images = images != null ? new ArrayList<>(images) : new ArrayList<String>();
        return this;
    }

    public void start() {
        if (context == null || context.isFinishing() || images.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final List<String> urls = images;
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(iv).load(urls.get(position)).into(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(index, urls.size() - 1)), false);
        dialog.setContentView(pager);
        dialog.show();
    }
}
