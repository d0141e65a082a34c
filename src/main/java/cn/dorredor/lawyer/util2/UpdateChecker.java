/*
 * Checks for an app update using a URL saved in preferences, returning at once when none is
 * stored. It passes the activity, an UpdateHttpImpl, the URL, an icon, a color and the download
 * directory into a library call chain, together with an anonymous callback that parses the
 * server's JSON and compares the versions it holds with the installed version code. The
 * shouldNotify flag decides whether the loading dialog and the "already latest" toast appear.
 */
package cn.dorredor.lawyer.util2;

import android.app.Activity;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.update.UpdateHttpImpl;

import com.vector.update_app.g_2;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    /**
     * 检查版本更新
     * @param activity: 当前Activity
     */
    public static void checkUpdate(Activity activity) {
        // Silent variant: no loading dialog and no "latest version" toast, though a server failure
        // message is still shown.
        checkUpdateWithOptions(activity, false);
    }

    /**
     * 检查版本更新（带选项）
     * @param activity: 当前Activity
     * @param shouldNotify: 当没有更新的时候，是否弹出Toast提醒
     */
    public static void checkUpdateWithOptions(final Activity activity, final boolean shouldNotify) {
        // 读取更新地址
        String url = (String) PreferenceUtil.get(activity, "url", "");
        if (url.isEmpty()) {
            return; // 没取到就退出
        }

        // 配置升级服务并检查更新
        new com.vector.update_app.f_2.e_2().t(activity).v(new UpdateHttpImpl()).E(url).z(false).m(false)
                .C(R.mipmap.lb_home_bg_update_app).B(activity.getResources().getColor(R.color.font_gold_da))
                .A(AppPaths.downloadDir).b().a().c(new g_2() {
            @Override
            protected com.vector.update_app.e_2 e(String json) {  // 解析服务端返回的版本信息
                // This object is returned in every case; when result is not 1, or parsing fails,
                // it comes back with only the fields set before that point.
                com.vector.update_app.e_2 updateBean = new com.vector.update_app.e_2();

                try {
                    JSONObject object = new JSONObject(json);
                    int result;
                    String message;

                    result = object.getInt("result");
                    message = object.getString("msg");
                    // result 0 shows the server's msg as a toast; any value other than 0 or 1 is
                    // ignored.
                    if (result == 0) { //失败，提示服务端信息
                        ToastUtils.showToast(activity, message);
                    } else if (result == 1) {   //成功

                        JSONObject responseJson = object.getJSONObject("data").getJSONObject("appReleaseInfo");

                        // minver and id arrive as strings and are parsed to ints, then compared
                        // with SessionUtil.getVersionCode: with installed code 12, minver "10" and
                        // id "15", t receives false and D receives "Yes".
                        int requireUp = Integer.parseInt(responseJson.getString("minver"));
                        
                        int versionCode = Integer.parseInt(responseJson.getString("id"));

                        
                        if(requireUp>SessionUtil.getVersionCode(activity))
                        {
                            updateBean.t(true); //强制升级标志位
                        }
                        else
                        {
                            updateBean.t(false); //强制升级标志位
                        }
                        
                        if (versionCode > SessionUtil.getVersionCode(activity))  //有更新
                        {
                        	
                            updateBean.D("Yes"); //有新版本
                        
                        } else {
                        	
                            updateBean.D("No"); //无新版本
                            
                        }

                        updateBean.F(responseJson.getString("updatedesc")); //新版本更新说明
                        updateBean.s(responseJson.getString("downloadurl")); //新版本下载地址
                        updateBean.y(responseJson.getString("ver")); //新版本号
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return updateBean;
            }

            @Override
            protected void b(String json) {
                super.b(json);
                if (shouldNotify) {
                    ToastUtils.showToast(activity, "当前为最新版本！");
                }
            }

            @Override
            public void d() {
                if (shouldNotify) {
                    // The loading dialog appears only in notifying mode; c then dismisses it only
                    // if it still belongs to this activity.
                    ProgressDialogUtils.showLoading(activity);
                }

            }

            @Override
            public void c() {
                if (shouldNotify) {
                    ProgressDialogUtils.dismissDialogFor(activity);
                }
            }
        });
    }
}
