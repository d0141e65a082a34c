/*
 * Wraps ARouter navigation by path. Most helpers build a postcard for the path, attach the
 * in_right/out_right slide and one payload, and then navigate. A Bundle is added as it is, an
 * Object goes under "data", and a String goes under "param", or under a caller-given key in
 * navigateWithKeyValue. navigateForResult and navigateToUri attach no transition.
 */
package cn.dorredor.lawyer.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import cn.dorredor.lawyer.R;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * 跳转管理工具类
 */
public class ArouterNavigator {

    public static final String PARAM_KEY = "param";
    public static final String DATA_KEY = "data";

    /**
     * The postcard is returned without navigating, so the caller triggers navigation.
     */
    private static Postcard buildPostcard(String clazzName, Bundle bundle) {
        return d.b.a.a.e.a_2.i().c(clazzName)
                .withTransition(R.anim.in_right, R.anim.out_right)
                .with(bundle);
    }

    /**
     * Navigates from the given activity so that requestCode comes back to it with the result.
     */
    public static void navigateForResult(Activity context, String clazzName, Object data, int requestCode) {
        d.b.a.a.e.a_2.i().c(clazzName)
                .withObject(DATA_KEY, data)
                .navigation(context, requestCode);
    }

    /**
     * uri跳转
     */
    public static void navigateToUri(Uri uri) {
        d.b.a.a.e.a_2.i().b(uri).navigation();
    }

    /**
     * 无参跳转
     */
    public static void navigate(String clazzName) {
        // Sends an empty string under PARAM_KEY, so the target always finds that key set.
        navigateWithParam(clazzName, "");
    }


    /**
     * 带Bundle跳转
     */
    public static void navigateWithBundle(String clazzName, Bundle bundle) {
        buildPostcard(clazzName, bundle).navigation();
    }

    /**
     * 带值跳转
     */
    public static void navigateWithData(String clazzName, Object value) {
        d.b.a.a.e.a_2.i().c(clazzName)
                .withTransition(R.anim.in_right, R.anim.out_right)
                .withObject(DATA_KEY, value)
                .navigation();
    }

    /**
     * 带参数跳转
     */
    public static void navigateWithParam(String clazzName, String param) {
        d.b.a.a.e.a_2.i().c(clazzName)
                .withTransition(R.anim.in_right, R.anim.out_right)
                .withString(PARAM_KEY, param)
                .navigation();
    }

    /**
     * 带键值对跳转
     */
    public static void navigateWithKeyValue(String clazzName, String key, String value) {
        d.b.a.a.e.a_2.i().c(clazzName)
                .withTransition(R.anim.in_right, R.anim.out_right)
                .withString(key, value)
                .navigation();
    }

    public static class ExtraKeys {
        public static final String ID_KEY = "id";
    }

    /**
     * Plain numbered result codes, 1 to 5.
     */
    public static class ResultCodes {
        public static final int RESULT_CODE_1 = 1;
        public static final int RESULT_CODE_2 = 2;
        public static final int RESULT_CODE_3 = 3;
        public static final int RESULT_CODE_4 = 4;
        public static final int RESULT_CODE_5 = 5;
    }
}
