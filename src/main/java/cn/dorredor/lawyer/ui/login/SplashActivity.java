/*
 * Launch screen that, 500 ms after onCreate, shows a privacy popup on first run and otherwise
 * routes the user straight away by stored login state. Accepting the popup saves consent and
 * requests storage permissions with code 200. The permission callbacks, or onActivityResult for
 * code 400, post initAppServices and navigateAfterSplash. navigateAfterSplash waits 1.5 s on a
 * Timer, then opens LoginActivity, opens IdentityLawyerActivity or calls loginByToken, depending
 * on the stored "token" and "usertype". A successful token login fills the session, saves the
 * token and type again, connects to RongIM and opens MainLawyerActivity with a cleared task.
 */
package cn.dorredor.lawyer.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.dorredor.lawyer.abarrange.model.user.User;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.application.IndexHolder;
import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.dialog.CommonDialog;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.database.DatabaseManager;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.cache.ApiCache;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.popup.PrivacyPolicyPopup;

import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.f_2;
import com.yanzhenjie.permission.j_2;
import com.yanzhenjie.permission.l_2;

import d.o.a.g.g_2;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    private static final String RESULT_KEY = "result";
    private static final String MSG_KEY = "msg";
    private static final String DATA_KEY = "data";
    /**
     * A stored "usertype" of 0 routes to IdentityLawyerActivity in navigateAfterSplash.
     */
    private static final int USER_TYPE_NONE = 0;
    private static final int USER_TYPE_CLIENT = 1;
    /**
     * Handler bound to the main thread, used for the 500 ms privacy delay and the 10 ms posts
     * after permission results.
     */
    private Handler handler = new Handler();
    private Context context = this;

    private final String appSecret = "YOUR_APP_KEY";

    private l_2 rationaleListener;
    private f_2 permissionCallback;

    /**
     * 连接融云服务器
     */
    private void connectRongIM(String token) {
        // All three connection callbacks are empty; loginByToken opens the main screen right after
        // this call, without waiting for the connection result.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {


            }
        });

    }

    /**
     * 权限申请结果监听
     */
    {
        // Instance initializer: it runs during construction, before onCreate, so both listeners
        // exist before checkPrivacyPolicy passes them to AndPermission.
        permissionCallback = new f_2() {
            @Override
            public void a(int requestCode, List<String> grantedPermissions) {
                // Only request code 200, the code used in checkPrivacyPolicy, continues; the work
                // is posted 10 ms later on the main handler.
                if (requestCode == 200) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initAppServices();
                            navigateAfterSplash();
                        }
                    }, 10);
                }

            }

            @Override
            public void b(int requestCode, List<String> deniedPermissions) {
                if (requestCode == 200) {
                    // For code 200 a prompt is built with request code 400, the same code
                    // onActivityResult handles; its "取消" listener finishes the activity.
                    a_2.a((Activity) SplashActivity.this.context, 400)
                            .i("权限申请失败")
                            .c("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                            .g("好，去设置")
                            .e("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .j();
                }

            }
        };

        rationaleListener = new l_2() {
            @Override
            public void a(int requestCode, final j_2 rationale) {

                // One button's listener calls rationale.b() and the other calls
                // rationale.cancel(), so the pending request is decided by the user's choice.
                d.n.a.a_2.n(SplashActivity.this.context).setTitle("友好提醒")
                        .c("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，你看着办！")
                        .t("好，给你", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rationale.b();
                            }
                        })
                        .B("我拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rationale.cancel();
                            }
                        })
                        .show();
            }
        };
    }

    private void navigateAfterSplash() {
        /*******
         * 初始化第三方相关的SDK
         ********/
        LawpaApplication.getInstance().initSdks();

        // A new Timer runs the task once after 1500 ms on the timer's own thread; the task cancels
        // the timer first so that thread ends.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                initAppServices();
                Intent intent = new Intent();
                String token = (String) PreferenceUtil.get(context, "token", "");
                // An empty stored token means no saved login, so LoginActivity opens.
                if (token.equals("")) {
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                } else {
                    int userType = (Integer) PreferenceUtil.get(context, "usertype", 0);
                    // Type 2 returns early because loginByToken navigates and finishes when its
                    // request completes. Type 0 clears the task and opens IdentityLawyerActivity
                    // with the token, and any other value, such as 1, opens LoginActivity.
                    if (userType == 2) {
                        //自动登录
                        loginByToken(token);
                        return;
                    } else if (userType == USER_TYPE_NONE) {
                        intent.setClass(SplashActivity.this, IdentityLawyerActivity.class);//选择身份
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("token", token);

                    } else {
                        intent.setClass(SplashActivity.this, LoginActivity.class);
                    }
                }

                startActivity(intent);
                // Passing 0, 0 removes the transition animation between splash and the next
                // screen.
                overridePendingTransition(0, 0);
                finish();
            }
        };
        timer.schedule(task, 1500);
    }


    /**
     * APP启动初始化
     */
    private void initAppServices() {
        // The steps run in order: database copy, API list load, then a cached "start" request
        // whose result is ignored.
        DatabaseManager.copyApisDatabase(context);
        ApiCache.getAllApis();
        HttpCacheManager.getInstance().requestWithCache("start", null, false, new StringResultCallback() {
            @Override
            public void onError(String message) {

            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }

    private void loginByToken(String token) {

        // The token is sent as "usertoken", and the parameters are encoded by ApiRequest before
        // posting.
        ApiRequest request = new ApiRequest().putParam("usertoken", token);
        ((d.o.a.m.g_2) d.o.a.b_2.J("?m=App&c=User&a=loginByToken")
                .D(request.getEncodedParams()))
                .m0(new g_2<User>() {

                    @Override
                    public void e(d.o.a.i.a_2 error) {
                        // On failure the error text is shown and LoginActivity opens without
                        // clearing the task.
                        ToastUtils.showToast(context, error.getMessage());
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void g(User user) {
                        // The user goes into the session, and token and type are saved again so
                        // the next launch takes the same path; usertype is parsed from a string,
                        // so a non-numeric value throws NumberFormatException here.
                        UserSession.getInstance().setUser(user);
                        PreferenceUtil.put(context, "token", user.getToken());
                        PreferenceUtil.put(context, "usertype", Integer.parseInt(user.getUsertype()));

                        /**
                         * 连接融云服务器
                         */
                        connectRongIM(user.getRongcloud_token());

                        // The current user info is set right after connect is called, before any
                        // connection callback has run.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(user.getUid(), user.getUsername(), Uri.parse(user.getAvatarobject())));

                        Intent intent = new Intent(SplashActivity.this, MainLawyerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
    }

    private PrivacyPolicyPopup privacyDialog;
    private CommonDialog privacyBuilderDialog;

    private void checkPrivacyPolicy() {
        // The flag defaults to TRUE, so a first run shows the popup; it becomes FALSE only once
        // the user accepts.
        if ((Boolean) PreferenceUtil.get(context, "is_show_privacy_lawyer", Boolean.TRUE)) {
            privacyDialog = new PrivacyPolicyPopup(SplashActivity.this);
            privacyDialog.show();
            // Declining opens a dialog that cannot be closed: one button finishes the activity,
            // and the other reopens the same popup, so the user loops until they accept or leave.
            privacyDialog.setCancelListener((window, v) -> {
                window.dismiss();
                privacyBuilderDialog = new CommonDialog.Builder(AppManager.getInstance().getCurrentActivity())
                        .setContent("您需要同意示例应用的隐私政策，才能继续使用我们的产品和服务")
                        .setCloseable(false)
                        .setCancel("仍不同意", v1 -> finish())
                        .setConfirm("查看协议", (view, b) -> {
                            privacyBuilderDialog.dismiss();
                            privacyDialog.show();
                        }).create();
                privacyBuilderDialog.show();
            });
            privacyDialog.setConfirmListener((window, v) -> {
                window.dismiss();
                PreferenceUtil.put(context, "is_show_privacy_lawyer", Boolean.FALSE);
                // After consent the storage permissions are asked; permissionCallback routes on.
                AndPermission.with(context).requestCode(200)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .rationale(rationaleListener).callback(permissionCallback).start();
            });
        } else {
            // Once consent is stored, later launches skip both the popup and the permission
            // request.
            navigateAfterSplash();
        }
    }

    /**
     * APP跳转到系统设置权限界面的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 400 is the one given when the prompt was built in permissionCallback; both
            // storage permissions go to a_2.n, and a false result rebuilds the same prompt, while
            // true posts the same continuation as a code 200 result.
            case 400: {
                // SD卡权限申请回调
                if (!a_2.n(SplashActivity.this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    a_2.a((Activity) SplashActivity.this.context, 400)
                            .i("权限申请失败")
                            .c("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                            .g("好，去设置")
                            .e("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .j();

                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initAppServices();
                            navigateAfterSplash();
                        }
                    }, 10);

                }
            }
            // This return sits inside case 400, so any other request code falls through and does
            // nothing.
            return;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the translucent status bar are set before super.onCreate, and the flag
        // is added only on API 19 and later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        super.onCreate(savedInstanceState);

        // When this activity is not the task root and was started by the launcher intent, the
        // running task is kept and this copy finishes.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory("android.intent.category.LAUNCHER") && action.equals("android.intent.action.MAIN")) {
                finish();
                return;
            }
        }
        IndexHolder.getInstance().setIndex(2);
        AppManager.getInstance().addActivity(this);
        handler.postDelayed(() -> {

            checkPrivacyPolicy();

        }, 500);


    }


    @Override
    public void onPause() {
        super.onPause();
        // Umeng session tracking, paired with the call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
