/*
 * Static helpers for image loading and for network requests. Each image loader passes a scale
 * type, placeholder mipmaps and boolean flags to the g_2.a_2 builder, then hands the built
 * options, the ImageView and the path to o_2.d(). The callback variants wrap the caller's e_2 in
 * an anonymous e_2 that forwards every event. Each network helper first checks connectivity; when
 * offline it shows a toast and returns without any callback. Otherwise it sends through the
 * HttpCacheManager singleton and parses the reply as a JSON envelope of result, msg and data. The
 * dialog variants show a loading dialog before sending and dismiss it on either reply, and the
 * variants differ mainly in which callback method receives a failure code or a data value that is
 * not an object.
 */
package cn.dorredor.lawyer.net;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.callback.DownloadTaskCallback;
import cn.dorredor.lawyer.net.callback.FileCallback;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.LoadingDialogs;

import java.io.File;
import java.util.Map;

import o.k.o_2;
import o.k.h.a_2.d_2;
import o.k.h.a_2.e_2;
import o.k.m.g_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageRequestHelper {

    /**
     * These three keys name the fields of every reply envelope. getString(msg) is read before any
     * branching, so a reply without a msg key throws JSONException and goes to onError even when
     * result is 1.
     */
    private static final String result = "result";// 操作是否成功
    private static final String msg = "msg";// 操作报错信息
    private static final String data = "data";

    /**
     * The values of the result field. The post helpers test 0 and 1 separately, so any other value
     * there reaches no callback. The get and upload helpers treat every value other than 1 as
     * failure.
     */
    private static final int CODE_FAILURE = 0;
    private static final int CODE_SUCCESS = 1;

    /**
     * Passes false to l, CENTER_CROP to m, and the loadfailed and loading mipmaps to j and o. The
     * options go to o_2.d().e with no listener. loadImageWithCallback builds identical options.
     */
    public static void loadImage(ImageView imageView, String imagePath) {
        g_2 options = new g_2.a_2()
                .l(false)
                .m(ImageView.ScaleType.CENTER_CROP)
                .j(R.mipmap.lb_network_ic_loadfailed)
                .o(R.mipmap.lb_network_ic_loading)
                .a();
        // The same options object is built fresh on every call; nothing is cached between calls.
        o_2.d().e(imageView, imagePath, options);
    }

    /**
     * Same as loadImage's options, plus true to g and an r argument made from radius by
     * o.k.h.d.a_2.a. Radius is passed through without any range check.
     */
    public static void loadRoundedImage(ImageView imageView, String imagePath, int radius) {
        g_2 options = new g_2.a_2().m(ImageView.ScaleType.CENTER_CROP)
                .r(o.k.h.d.a_2.a(radius))
                .l(false).g(true).j(R.mipmap.lb_network_ic_loadfailed)
                .o(R.mipmap.lb_network_ic_loading)
                .a();
        o_2.d().e(imageView, imagePath, options);
    }

    /**
     * Unlike most loaders, this one sets no placeholder mipmaps and uses the caller's scale type.
     * The anonymous e_2 forwards b, d, e and onSuccess to callback with the same arguments.
     */
    public static void loadImageWithScaleCallback(ImageView imageView, String imagePath, ImageView.ScaleType scaleType, final e_2<Drawable> callback) {
        // final 防止变量被改变
        g_2 options = new g_2.a_2().m(scaleType).g(false).a();
        // Because callback is only dereferenced inside the forwarding methods, a null callback
        // fails at the first event delivered, not at this call.
        o_2.d().f(imageView, imagePath, options, new e_2<Drawable>() {
            @Override
            public void b() {
                callback.b();
            }

            @Override
            public void d(Throwable e, boolean isDiskCacheError) {
                // isDiskCacheError is passed on untouched, so the caller decides how to treat that
                // case.
                callback.d(e, isDiskCacheError);
            }

            @Override
            public void e(d_2 source) {
                callback.e(source);
            }

            @Override
            public void onSuccess(Drawable imageDrawable) {
                callback.onSuccess(imageDrawable);
            }
        });
    }

    /**
     * Builds the same options as loadImageWithFlagAndCallback: the caller's scale type, isFlag to
     * e, false to g, and the loading and loadfailed mipmaps. This one registers no listener.
     */
    public static void loadImageWithFlag(ImageView imageView, String imagePath, ImageView.ScaleType scaleType, boolean isFlag) {
        g_2 options = new g_2.a_2().m(scaleType)
                .e(isFlag).g(false).o(R.mipmap.lb_network_ic_loading)
                .j(R.mipmap.lb_network_ic_loadfailed).a();
        o_2.d().e(imageView, imagePath, options);
    }

    /**
     * Its options match loadImageWithFlag exactly. The only addition is the forwarding e_2 passed
     * to f, so a caller can switch between the two without changing how the image is set up.
     */
    public static void loadImageWithFlagAndCallback(ImageView imageView, String photoUrl, ImageView.ScaleType scaleType, boolean isFlag, final e_2<Drawable> callback) {
        g_2 options = new g_2.a_2().m(scaleType)
                .e(isFlag).g(false).o(R.mipmap.lb_network_ic_loading)
                .j(R.mipmap.lb_network_ic_loadfailed).a();
        o_2.d().f(imageView, photoUrl, options, new e_2<Drawable>() {
            @Override
            public void b() {
                callback.b();
            }

            @Override
            public void d(Throwable e, boolean isDiskCacheError) {
                callback.d(e, isDiskCacheError);
            }

            @Override
            public void e(d_2 source) {
                callback.e(source);
            }

            @Override
            public void onSuccess(Drawable imageDrawable) {
                callback.onSuccess(imageDrawable);
            }
        });
    }

    /**
     * Its options are identical to loadImage's. It differs only in calling f with a wrapper that
     * forwards all four events to callback.
     */
    public static void loadImageWithCallback(ImageView imageView, String imagePath, final e_2<Drawable> callback) {
        g_2 options = new g_2.a_2()
                .l(false)
                .m(ImageView.ScaleType.CENTER_CROP)
                .j(R.mipmap.lb_network_ic_loadfailed)
                .o(R.mipmap.lb_network_ic_loading)
                .a();
        o_2.d().f(imageView, imagePath, options, new e_2<Drawable>() {
            @Override
            public void b() {
                callback.b();
            }

            @Override
            public void d(Throwable e, boolean isDiskCacheError) {
                callback.d(e, isDiskCacheError);
            }

            @Override
            public void e(d_2 source) {
                callback.e(source);
            }

            @Override
            public void onSuccess(Drawable imageDrawable) {
                callback.onSuccess(imageDrawable);
            }
        });
    }

    /**
     * Same options as loadCroppedImage, plus the loading and loadfailed mipmaps. With isFlag true,
     * it differs from loadCircleImage only by those two mipmaps.
     */
    public static void loadCroppedImageWithFlag(ImageView imageView, String imagePath, boolean isFlag) {
        g_2 options = new g_2.a_2()
                .m(ImageView.ScaleType.CENTER_CROP)
                .e(isFlag)
                .g(true)
                .o(R.mipmap.lb_network_ic_loading)
                .j(R.mipmap.lb_network_ic_loadfailed).a();
        o_2.d().e(imageView, imagePath, options);
    }

    /**
     * Passes true to both e and g and sets no placeholders. It therefore builds the same options
     * as loadCroppedImage(imageView, imagePath, true).
     */
    public static void loadCircleImage(ImageView imageView, String imagePath) {
        g_2 options = new g_2.a_2().m(ImageView.ScaleType.CENTER_CROP)
                .e(true).g(true).a();
        o_2.d().e(imageView, imagePath, options);
    }

    /**
     * Uses the same options as loadCircleImage. The caller's callback receives each of the four
     * events exactly as the wrapper gets them.
     */
    public static void loadCircleImageWithCallback(final ImageView imageView, String imagePath, final e_2<Drawable> callback) {
        g_2 options = new g_2.a_2().m(ImageView.ScaleType.CENTER_CROP)
                .e(true).g(true).a();
        o_2.d().f(imageView, imagePath, options, new e_2<Drawable>() {
            @Override
            public void b() {
                callback.b();
            }

            @Override
            public void d(Throwable e, boolean isDiskCacheError) {
                callback.d(e, isDiskCacheError);
            }

            @Override
            public void e(d_2 source) {
                callback.e(source);
            }

            @Override
            public void onSuccess(Drawable imageDrawable) {
                callback.onSuccess(imageDrawable);
            }
        });
    }

    /**
     * isFlag goes to e, while g is always true here, and no placeholder mipmaps are set.
     */
    public static void loadCroppedImage(ImageView imageView, String imagePath, boolean isFlag) {
        g_2 options = new g_2.a_2().m(ImageView.ScaleType.CENTER_CROP)
                .e(isFlag).g(true).a();
        o_2.d().e(imageView, imagePath, options);
    }

    /**
     * 单文件下载
     *
     * @param context     上下文
     * @param fileUrl     下载地址
     * @param destPath    存储地址
     * @param fileCallback 文件结果回调
     */
    public static void downloadFile(final Context context, String fileUrl, String destPath, final FileCallback fileCallback) {
        // When offline, the network-unavailable toast is shown and the method returns. No
        // fileCallback method, not even onFinish, is called in that case.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }
        // Only error, file-ready, progress and finish events reach fileCallback. onStart,
        // onSuccess(String), onInfo and onCancel are left empty.
        HttpCacheManager.getInstance().downloadFile(fileUrl, destPath, new DownloadTaskCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // isOnCallback is forwarded as received; this helper shows no toast for download
                // errors.
                fileCallback.onError(e, isOnCallback);
            }

            @Override
            public void onInfo(d_2 source) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFileReady(File file) {
                // The downloaded File reaches the caller through fileCallback.onSuccess. The
                // String passed to the task's onSuccess is not used.
                fileCallback.onSuccess(file);
            }

            @Override
            public void onProgress(long current, long total, boolean isDownloading) {
                // current, total and isDownloading are forwarded as given; no percentage is
                // computed here.
                fileCallback.onProgress(current,total,isDownloading);
            }

            @Override
            public void onFinish() {
                fileCallback.onFinish();
            }
        });
    }

    /**
     * 有过渡效果
     *
     * @param context       上下文
     * @param requestUrl    请求地址
     * @param params        参数
     * @param jsonCallback  Json数据回调
     */
    public static void postRequestWithDialog(final Context context, String requestUrl, Map<String, Object> params, boolean isSaveInCache, final JsonResultCallback jsonCallback) {
        // This return comes before the dialog is created, so an offline call shows only the toast
        // and never calls jsonCallback.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }

        // 加载动画
        final Dialog loadingDialog = LoadingDialogs.createLoadingDialog(context);
        // The dialog is shown before the request starts. Both onSuccess and onError dismiss it
        // first, so an exception thrown later by jsonCallback cannot leave it open.
        loadingDialog.show();

        // 请求结果回调接口
        HttpCacheManager.getInstance().requestWithCache(requestUrl, params, isSaveInCache, new StringResultCallback() {

            @Override
            public void onSuccess(String s) {
                loadingDialog.dismiss();
                try {
                    // Example: a reply with result 1 and data {"id":5} calls onSuccessJson with
                    // {"id":5}. A reply with result 0 and msg "denied" shows "denied" and passes
                    // the whole envelope to the same onSuccessJson. Callers must therefore tell
                    // the two cases apart themselves.
                    JSONObject object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    if (code == CODE_SUCCESS) {// 操作成功
                        // getJSONObject throws if data is missing, null or an array. That
                        // exception is caught below and reaches onError instead of onSuccessJson.
                        obj = object.getJSONObject(data);
                        jsonCallback.onSuccessJson(obj);
                    } else if (code == CODE_FAILURE) {// 操作失败
                        ToastUtils.showToast(context, message);
                        jsonCallback.onSuccessJson(object);
                    }
                } catch (JSONException e) {
                    // Malformed text, a missing or non-numeric result, a missing msg, or a data
                    // value that is not an object all end here. The dialog has already been
                    // dismissed.
                    e.printStackTrace();
                    jsonCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                // A transport error string both reaches the user through ToastUtils and is passed
                // to jsonCallback.onError.
                ToastUtils.showToast(context, error);
                jsonCallback.onError(error);
            }
        });
    }

    /**
     * 后台请求
     */
    public static void postRequestSilently(final Context context, String requestUrl, Map<String, Object> params, boolean isSaveInCache, final JsonResultCallback jsonCallback) {
        // No dialog is shown. Otherwise the offline check and parsing follow
        // postRequestWithDialog, except that a result of 0 only shows msg and never calls
        // jsonCallback.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }

        // 请求结果回调接口
        HttpCacheManager.getInstance().requestWithCache(requestUrl, params, isSaveInCache, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    // Here the failure branch is tested first; since 0 and 1 are distinct, the
                    // order does not change the outcome.
                    if (code == CODE_FAILURE) {// 接口操作失败
                        ToastUtils.showToast(context, message);
                    } else if (code == CODE_SUCCESS) {// 接口操作成功
                        // A "data" list (as for hotCaseTypes) is handed over in its envelope.
                        obj = object.opt(data) instanceof JSONArray ? object : object.getJSONObject(data);
                        // opt returns null for a missing data key, which fails the instanceof
                        // test, so getJSONObject throws and the error goes to onError. Example:
                        // result 1 with data [1,2] passes the whole envelope here, and the caller
                        // reads the array from it.
                        jsonCallback.onSuccessJson(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(context, error);
                // The error reaches jsonCallback even though this variant shows no dialog.
                jsonCallback.onError(error);
            }
        });
    }

    /**
     * 有过渡效果 返回成功失败
     *
     * @param context       上下文
     * @param requestUrl    请求地址
     * @param params        参数
     * @param jsonCallback  Json数据回调
     */
    public static void postRequestWithDialogStatus(final Context context, String requestUrl, Map<String, Object> params, boolean isSaveInCache, final JsonCallback jsonCallback) {
        // Like postRequestWithDialog, but a result of 0 goes to onErrorJson with the full
        // envelope. This lets JsonCallback users handle failures apart from successes.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }

        // 加载动画
        final Dialog loadingDialog = LoadingDialogs.createLoadingDialog(context);
        loadingDialog.show();

        // 请求结果回调接口
        HttpCacheManager.getInstance().requestWithCache(requestUrl, params, isSaveInCache, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                // The dismissal comes before parsing, so a parse failure still closes the dialog.
                loadingDialog.dismiss();
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    if (code == CODE_SUCCESS) {// 操作成功
                        // A data value that is not an object throws here. Unlike in
                        // postRequestSilentlyStatus, an array payload therefore reaches onError,
                        // not onSuccessJson.
                        obj = object.getJSONObject(data);
                        jsonCallback.onSuccessJson(obj);
                    } else if (code == CODE_FAILURE) {// 操作失败
                        ToastUtils.showToast(context, message);
                        // The whole envelope is passed, so the handler can read result and msg
                        // itself.
                        jsonCallback.onErrorJson(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context, error);
                jsonCallback.onError(error);
            }
        });
    }

    /**
     * 后台请求 返回成功失败
     */
    public static void postRequestSilentlyStatus(final Context context, String requestUrl, Map<String, Object> params, boolean isSaveInCache, final JsonCallback jsonCallback) {
        // The silent counterpart of postRequestWithDialogStatus. It shows no dialog; a result of 0
        // shows msg and calls onErrorJson with the envelope, and an array in data is accepted.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }

        // 请求结果回调接口
        HttpCacheManager.getInstance().requestWithCache(requestUrl, params, isSaveInCache, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    if (code == CODE_SUCCESS) {// 接口操作成功
                        // A "data" list (as for hotCaseTypes) is handed over in its envelope.
                        obj = object.opt(data) instanceof JSONArray ? object : object.getJSONObject(data);
                        jsonCallback.onSuccessJson(obj);
                    } else if (code == CODE_FAILURE) {// 接口操作失败
                        ToastUtils.showToast(context, message);
                        // The toast is shown before onErrorJson runs, so the handler does not need
                        // to show msg again.
                        jsonCallback.onErrorJson(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(context, error);
                jsonCallback.onError(error);
            }
        });
    }

    /**
     * Same as loadImage but without the placeholder mipmaps: only false to l and CENTER_CROP to m.
     */
    public static void loadImageWithoutRadius(ImageView imageView, String imagePath) {
        g_2 options = new g_2.a_2()
                .l(false)
                .m(ImageView.ScaleType.CENTER_CROP)
                .a();
        o_2.d().e(imageView, imagePath, options);
    }

    /**
     * 有过渡效果
     */
    public static void getRequestWithDialog(final Context context, String requestUrl, Map<String, Object> params,
                                            final JsonResultCallback jsonCallback) {
        // Sends with HttpCacheManager.postRequest, which takes no cache flag. When offline, only
        // the toast is shown and jsonCallback is not called.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }

        // 加载动画
        final Dialog loadingDialog = LoadingDialogs.createLoadingDialog(context);
        loadingDialog.show();

        // 请求结果回调接口
        HttpCacheManager.getInstance().postRequest(requestUrl, params, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    // Every reply that parses reaches onSuccessJson. A result of 1 with an object
                    // in data gives that object. A result of 1 with data missing or not an object
                    // gives the envelope, through the inner catch. Any other result shows msg and
                    // also gives the envelope. Example: result 2 with msg "busy" shows "busy" and
                    // passes that envelope.
                    if (code == CODE_SUCCESS) {// 操作成功
                        try {
                            obj = object.getJSONObject(data);
                            jsonCallback.onSuccessJson(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonCallback.onSuccessJson(object);
                        }
                    } else {// 操作失败
                        ToastUtils.showToast(context, message);
                        jsonCallback.onSuccessJson(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only text that is not a JSON object, or that lacks result or msg, gets here,
                    // because the data failure is handled by the inner catch.
                    jsonCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // The dialog is dismissed on transport errors as well, matching the success path.
                loadingDialog.dismiss();
                ToastUtils.showToast(context, error);
                jsonCallback.onError(error);
            }
        });
    }

    /**
     * 后台请求
     */
    public static void getRequestSilently(final Context context, String requestUrl, Map<String, Object> params, final JsonResultCallback jsonCallback) {
        // No dialog is shown. A result other than 1 only shows msg, and a parse failure is only
        // printed, so in both cases jsonCallback gets no call. Transport errors still reach
        // onError.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }

        // 请求结果回调接口
        HttpCacheManager.getInstance().postRequest(requestUrl, params, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    // As in getRequestWithDialog, a data value that is not an object falls back to
                    // passing the whole envelope.
                    if (code == CODE_SUCCESS) {// 操作成功
                        try {
                            obj = object.getJSONObject(data);
                            jsonCallback.onSuccessJson(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonCallback.onSuccessJson(object);
                        }
                    } else {// 操作失败
                        ToastUtils.showToast(context, message);
                    }
                } catch (JSONException e) {
                    // No callback here, so a malformed reply leaves the caller waiting without a
                    // result.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(context, error);
                jsonCallback.onError(error);
            }
        });
    }

    /**
     * 有过渡效果 返回成功失败
     */
    public static void getRequestWithDialogStatus(final Context context, String requestUrl, Map<String, Object> params, final JsonCallback jsonCallback) {
        // Any result other than 1 shows msg and sends the envelope to onErrorJson. A data value
        // that is not an object throws into the outer catch and reaches onError.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }

        // 加载动画
        final Dialog loadingDialog = LoadingDialogs.createLoadingDialog(context);
        loadingDialog.show();

        // 请求结果回调接口
        HttpCacheManager.getInstance().postRequest(requestUrl, params, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                // The dismissal happens before the JSON is touched, so every outcome below runs
                // with the dialog already closed.
                loadingDialog.dismiss();
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    if (code == CODE_SUCCESS) {// 操作成功
                        obj = object.getJSONObject(data);
                        jsonCallback.onSuccessJson(obj);
                    } else {// 操作失败
                        ToastUtils.showToast(context, message);
                        // For example, result 2 with msg "expired" shows "expired" and then calls
                        // onErrorJson with that envelope.
                        jsonCallback.onErrorJson(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context, error);
                jsonCallback.onError(error);
            }
        });
    }

    /**
     * 后台请求 返回成功失败
     */
    public static void getRequestSilentlyStatus(final Context context, String requestUrl, Map<String, Object> params, final JsonCallback jsonCallback) {
        // Same parsing as getRequestWithDialogStatus, without the dialog.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }

        // 请求结果回调接口
        HttpCacheManager.getInstance().postRequest(requestUrl, params, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    if (code == CODE_SUCCESS) {// 操作成功
                        // Unlike getRequestSilently, there is no fallback to the envelope: a data
                        // value that is not an object reaches onError.
                        obj = object.getJSONObject(data);
                        jsonCallback.onSuccessJson(obj);
                    } else {// 操作失败
                        ToastUtils.showToast(context, message);
                        jsonCallback.onErrorJson(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(context, error);
                jsonCallback.onError(error);
            }
        });
    }

    /**
     * 文件上传 方式 有过渡效果
     *
     * @param context      上下文
     * @param requestUrl   请求地址
     * @param params       参数
     * @param files        多文件上传
     * @param jsonCallback Json数据回调
     */
    public static void uploadFilesWithDialog(final Context context, String requestUrl, Map<String, Object> params, Map<String, File> files,
                                             final JsonResultCallback jsonCallback) {
        // files is passed with params to HttpCacheManager.postMultipart unchanged. A result of 1
        // behaves as in getRequestWithDialog. Any other result only shows msg, and jsonCallback
        // gets no call.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }
        // 加载动画
        final Dialog loadingDialog = LoadingDialogs.createLoadingDialog(context);
        loadingDialog.show();

        // 请求结果回调接口
        HttpCacheManager.getInstance().postMultipart(requestUrl, params, files, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                // The dialog closes as soon as any reply arrives, before the reply is parsed.
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    if (code == CODE_SUCCESS) {// 操作成功
                        try {
                            obj = object.getJSONObject(data);
                            jsonCallback.onSuccessJson(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A successful upload whose data is missing or not an object still
                            // counts as success and passes the envelope.
                            jsonCallback.onSuccessJson(object);
                        }
                    } else {// 操作失败
                        ToastUtils.showToast(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Text that is not JSON, or a missing result or msg, is reported here, and the
                    // dialog is already gone.
                    jsonCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context, error);
                jsonCallback.onError(error);
            }
        });
    }

    /**
     * 文件上传 方式 有过渡效果 . 返回成功失败
     */
    public static void uploadFilesWithDialogStatus(final Context context, String requestUrl, Map<String, Object> params, Map<String, File> files,
                                                   final JsonCallback jsonCallback) {
        // Differs from uploadFilesWithDialog in the fallback. A result of 1 whose data is not an
        // object sends the envelope to onErrorJson, while a result other than 1 only shows msg and
        // calls nothing.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.login_tips_network_unavailable));
            return;
        }
        // 加载动画
        final Dialog loadingDialog = LoadingDialogs.createLoadingDialog(context);
        loadingDialog.show();

        // 请求结果回调接口
        HttpCacheManager.getInstance().postMultipart(requestUrl, params, files, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                loadingDialog.dismiss();
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    final int code = object.getInt(result);
                    final String message = object.getString(msg);
                    JSONObject obj;
                    if (code == CODE_SUCCESS) {// 操作成功
                        try {
                            obj = object.getJSONObject(data);
                            jsonCallback.onSuccessJson(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A result of 1 paired with a data value that is not an object is
                            // treated as a failure here, which the caller sees through
                            // onErrorJson.
                            jsonCallback.onErrorJson(object);
                        }
                    } else {// 操作失败
                        // No callback follows, so a JsonCallback user learns of a failure code
                        // only through this toast.
                        ToastUtils.showToast(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context, error);
                // Transport failures reach onError after the dialog is closed and the error string
                // is shown.
                jsonCallback.onError(error);
            }
        });
    }
}
