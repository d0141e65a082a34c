// Stand-in for Umeng share's ShareAction (com.umeng.socialize.ShareAction). Nothing can be shared
// here: share() and open() answer the result listener, on the main thread, as cancelled; the share
// board is dismissed without a platform being picked, so its click callback is never called.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    /** The content is accepted and not sent anywhere. */
    public ShareAction withText(String text) {
        return this;
    }

    /** The content is accepted and not sent anywhere. */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        answerCancelled();
    }

    /** Opens the share board; the platform passed to onCancel is null unless setPlatform named one. */
    public void open() {
        answerCancelled();
    }

    private void answerCancelled() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA media = platform;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(media);
            }
        });
    }
}
