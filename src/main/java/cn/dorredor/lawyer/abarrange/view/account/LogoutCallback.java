/*
 * Handles the logout reply for AccountHelpActivity by parsing the string as a ResponseBean. Only
 * when result is 1 does it log out of RongIM, blank the stored token and rongcloud_token
 * preferences, end the UserSession and open LoginActivity in a new cleared task. Any other result
 * does nothing here.
 */
package cn.dorredor.lawyer.abarrange.view.account;

import android.content.Intent;

import cn.dorredor.lawyer.abarrange.model.ResponseBean;
import cn.dorredor.lawyer.api.subscriber.DialogSubscriber;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.ui.login.LoginActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;

import com.google.gson.Gson;

import io.rong.imkit.RongIM;

class LogoutCallback extends DialogSubscriber<String> {

    final AccountHelpActivity activity;

    LogoutCallback(AccountHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void g(String data) {
        Gson gson = new Gson();
        ResponseBean r = gson.fromJson(data, ResponseBean.class);
        if (r.getResult() == 1) {
            RongIM.getInstance().logout();
            PreferenceUtil.put(activity, "token", "");
            PreferenceUtil.put(activity, "rongcloud_token", "");
            UserSession.getInstance().logout();
            Intent intent = new Intent(activity, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK drops the existing activity stack, so Back cannot
            // return to screens from the signed-in session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }

    }
}
