/*
 * Wraps every subclass screen in a shared title bar, exposes setters for that bar, runs a share
 * board for text and web links, and holds the font scale at its default. onCreate reads the index
 * from IndexHolder. At -1 it starts the home activity; at 2 it locks portrait, installs the base
 * frame, binds the title views, registers with AppManager and then calls the subclass's
 * initLayout; any other value does none of these. The title views stay null until initTitleViews
 * runs, so subclass calls to setContentView and the title setters belong in initLayout. Sharing
 * goes from shareText, shareDefault or shareWeb into showShareBoard, which sends WEIXIN picks to
 * the overridable shareToWeixin and other platforms to a direct ShareAction.
 */
package cn.dorredor.lawyer.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.application.IndexHolder;
import cn.dorredor.lawyer.util2.KeyboardUtils;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.view.LoadingDialogs;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import d.b.a.a.e.a_2;
import d.o.a.n.d_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Subclasses supply initLayout, which runs only in the index 2 branch of onCreate, after the base
 * frame and title views exist.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private LinearLayout backLayout;
    private LinearLayout titleLayout;
    private RelativeLayout titleRootLayout;
    private TextView titleView;
    private TextView okView;
    private TextView releaseView;
    private ImageView okImageView;
    private ImageView lineImageView;
    private LinearLayout releaseLayout;
    /**
     * Last icon id passed to setOkIcon; onClickOk compares it with the share icon to decide
     * whether the action button opens the default share.
     */
    private int shareIconRes;
    /**
     * Screen y of the title bar's bottom edge. It is measured on the first WEIXIN pick and cached;
     * 0 means not yet measured.
     */
    private int titleBarBottom;
    /**
     * Default share callback used by every ShareAction in this class; all four events are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    public void setLineVisible(boolean visible) {
        if (lineImageView != null) {
            if (visible) {
                lineImageView.setVisibility(View.VISIBLE);
            } else {
                lineImageView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleLayoutColor(int color) {
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(color);
        }
    }

    public void setOkText(CharSequence text) {
        if (okView != null) {
            okView.setVisibility(View.VISIBLE);
        }
        okView.setText(text);
    }

    public void setOkTextSize(CharSequence text, int size) {
        if (okView != null) {
            okView.setVisibility(View.VISIBLE);
        }
        okView.setText(text);
        okView.setTextSize(size);
    }

    public void setOkTextColor(int color) {
        if (okView != null) {
            okView.setVisibility(View.VISIBLE);
        }
        okView.setTextColor(color);
    }

    /**
     * The divider line is shown or hidden together with the bar.
     */
    public void setTitleBarVisible(boolean visible) {
        if (titleLayout != null) {
            setLineVisible(visible);
            if (visible) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setReleaseText(CharSequence text) {
        if (releaseView != null) {
            releaseLayout.setVisibility(View.VISIBLE);
            releaseView.setText(text);
        }
    }

    public void setTitleBarColor(int color) {
        if (titleRootLayout != null) {
            titleRootLayout.setBackgroundColor(color);
        }
    }

    public void setTitle2(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleRes(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setOkTextRes(int resId) {
        if (okView != null) {
            okView.setVisibility(View.VISIBLE);
        }
        okView.setText(resId);
    }

    /**
     * Stores the id first, so onClickOk can tell whether the action button acts as the share
     * button.
     */
    public void setOkIcon(int resIconId) {
        shareIconRes = resIconId;
        if (okImageView != null) {
            okImageView.setVisibility(View.VISIBLE);
        }
        okImageView.setBackgroundResource(resIconId);
    }

    protected abstract void initLayout();

    /**
     * Looks up views in the base frame lb_u_ac_base, so it must run after super.setContentView has
     * installed that frame, or every lookup returns null.
     */
    private void initTitleViews() {
        titleRootLayout = findViewById(R.id.base_ll_basetitle_root);
        titleLayout = findViewById(R.id.base_ll_basetitle);
        backLayout = findViewById(R.id.base_ll_back);
        titleView = findViewById(R.id.base_tv_title);
        okView = findViewById(R.id.base_tv_ok);
        okImageView = findViewById(R.id.base_iv_ok);
        lineImageView = findViewById(R.id.base_iv_line);
        releaseLayout = findViewById(R.id.base_ll_release);
        releaseView = findViewById(R.id.base_tv_release);
        // A back click runs the subclass hook first, then normal back handling, then hides the
        // keyboard.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBeforeBack();
                onBackPressed();
                KeyboardUtils.hideKeyboard(BaseActivity.this);
            }
        });
    }

    @Override
    public void setContentView(int layoutResId) {
        // Instead of replacing the window content, inflates the subclass layout and adds it to the
        // title root at full width and height. If the title root is not bound yet, the inflated
        // view is dropped.
        View view = getLayoutInflater().inflate(layoutResId, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // BELOW anchors the content under base_ll_basetitle so it does not cover the bar.
        params.addRule(RelativeLayout.BELOW, R.id.base_ll_basetitle);
        if (titleRootLayout != null) {
            titleRootLayout.addView(view, params);
        }
    }

    @Override
    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * Hook for subclasses, called just before onBackPressed when the back area is clicked; empty
     * here.
     */
    public void onBeforeBack() {
    }

    /**
     * 弹出分享面板
     */
    private void showShareBoard(final UMWeb web) {
        // The board offers QQ, WEIXIN and WEIXIN_CIRCLE; the listener decides how the chosen
        // platform is served.
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            // Measured once as the layout's top y on screen plus its height; for
                            // example, top 60 and height 120 give 180.
                            if (titleBarBottom == 0) {
                                int[] pos = new int[2];
                                titleLayout.getLocationOnScreen(pos);
                                titleBarBottom = pos[1];
                                titleBarBottom += titleLayout.getHeight();
                            }
                            shareToWeixin(web, titleBarBottom);
                        } else {
                            // For other platforms, type "text" shares the raw string stored under
                            // "result", and any other type shares the web object as a link card.
                            Map<String, Object> extra = web.getmExtra();
                            String shareType = (String) extra.get("type");
                            if (shareType.equals("text")) {
                                String shareContent = (String) extra.get("result");
                                new ShareAction(BaseActivity.this).withText(shareContent)
                                        .setPlatform(share_media).setCallback(shareListener)
                                        .share();
                            } else {
                                new ShareAction(BaseActivity.this).withMedia(web)
                                        .setPlatform(share_media).setCallback(shareListener)
                                        .share();
                            }
                        }
                    }
                }).open();
    }

    public void shareText(String text) {
        // The text rides in a UMWeb only to pass through the board; the extras mark it as text so
        // the handlers share "result" instead of a link.
        UMWeb web = new UMWeb(text);
        web.setmExtra("type", "text");
        web.setmExtra("result", text);
        showShareBoard(web);
    }

    /**
     * Decodes the bundled share logo and closes the stream whether or not decoding succeeds.
     */
    private Bitmap decodeShareLogo() {
        InputStream is = this.getResources().openRawResource(R.mipmap.lb_ac_ic_sharelogo);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try { is.close(); } catch (IOException ignored) { }
        }
    }

    public void shareDefault() {
        // Shares the app's fixed download page with the logo thumbnail and a title and description
        // from string resources; type "defult" sends it down the media branch.
        UMImage image = new UMImage(this, decodeShareLogo());
        UMWeb web = new UMWeb("http://www.sample.example/download.html");
        web.setThumb(image);
        web.setDescription(getString(R.string.my_share_description_content));
        web.setTitle(getString(R.string.my_share_description_title));//标题
        web.setmExtra("type", "defult");
        showShareBoard(web);
    }

    public void shareWeb(String url, String title, String shareInfo) {
        // Same as shareDefault, but with the caller's link, title and description.
        UMImage image = new UMImage(this, decodeShareLogo());
        UMWeb web = new UMWeb(url);
        web.setThumb(image);
        web.setDescription(shareInfo);
        web.setTitle(title);//标题
        web.setmExtra("type", "defult");
        showShareBoard(web);
    }

    /**
     * 分享到微信，子类可重写
     *
     * @param web           web
     * @param titleBarBottom 标题栏底部的纵坐标
     */
    public void shareToWeixin(UMWeb web, int titleBarBottom) {
        // Makes the same type-based choice as the board's non-WEIXIN branch, fixed to WEIXIN.
        // titleBarBottom is not read here and is available to overrides.
        Map<String, Object> extra = web.getmExtra();
        String shareType = (String) extra.get("type");
        if (shareType.equals("text")) {
            String shareContent = (String) extra.get("result");
            new ShareAction(this).withText(shareContent)
                    .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                    .share();
        } else {
            new ShareAction(BaseActivity.this).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                    .share();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share API so that replies from the external share apps
        // reach the callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //非默认值
        if (newConfig.fontScale != 1) {
            // Called only for the side effect of getResources below, which resets a non-default
            // font scale; the returned object is not needed.
            getResources();
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //非默认值
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 分享
     *
     * @param view view
     */
    public void onClickOk(View view) {
        // Only the share icon starts the default share; other icons do nothing unless a subclass
        // overrides this.
        if (shareIconRes == R.mipmap.lb_u_ic_share) {
            shareDefault();
        }
    }

    protected d_2 createDialogFactory() {
        // Anonymous implementation whose a() builds the loading dialog from LoadingDialogs, bound
        // to this activity.
        return new d_2() {
            @Override
            public Dialog a() {
                return LoadingDialogs.createLoadingDialog(BaseActivity.this);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from this call is printed and ignored, so activity creation continues.
        try {
            a_2.i().k(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //用状态栏实现沉浸式效果
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // Only -1 and 2 are handled; for any other index, no layout is set and initLayout never
        // runs.
        int index = IndexHolder.getInstance().getIndex();
        if (index == -1) {
            // Opens the home activity with action extra 9 and no transition; this activity is not
            // finished or laid out.
            startHomeActivity();
        } else if (index == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Calls super.setContentView so the base frame becomes the window content, bypassing
            // this class's override, which would nest it under the title root.
            super.setContentView(R.layout.lb_u_ac_base);
            initTitleViews();
            // Registered before initLayout; onDestroy hands it back to AppManager through
            // finishActivity.
            AppManager.getInstance().addActivity(this);
            initLayout();
        }

    }

    protected void startHomeActivity() {
        Intent intent = new Intent(this, MainLawyerActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call so analytics sees each foreground session close.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public LinearLayout getBackLayout() {
        return backLayout;
    }

    public TextView getOkView() {
        return okView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
