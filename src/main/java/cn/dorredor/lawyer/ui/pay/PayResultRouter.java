/*
 * Sends the user to the right screen after a payment, based on the result JSON the caller passes
 * in. A direct-chat result closes any open conversation and lawyer-info screens, opens the group
 * chat named by "advice_no" and ends there. Otherwise "amount_type" decides whether the current
 * screen stays open, closes, or, for VIP purchases, turns on VIP state and reopens the VIP page.
 */
package cn.dorredor.lawyer.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipMyActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipUpgradeActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultRouter {
    /**
     * The context is cast to Activity on several paths, so callers must pass the paying Activity.
     * A JSONException from "advice_no" or "amount_type" is caught below and leaves that Activity
     * open.
     */
    public static void route(Context context, JSONObject result) {
        try {
            boolean done = false;
            // Any exception here, including a missing "is_quick_advice" key, leaves done false.
            // The result then falls through to the amount_type switch.
            try {
                result.getBoolean("is_quick_advice");
                done=result.getBoolean("is_direct_chat");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (done) {
                AppManager.getInstance().finishActivitiesOf(ConversationActivity.class);
                AppManager.getInstance().finishActivitiesOf(LawyerInfoActivity.class);
                RongIM.getInstance().startGroupChat(context, result.getString("advice_no"), "");
                ((Activity) context).finish();
                return;
            }
            int type = result.getInt("amount_type");
            switch (type) {
                case 1:
                case 2:
                case 3:
                // Types 1, 2, 3 and 15 leave the current screen open and start nothing.
                case 15:
                    break;
                case 16:
                    ((Activity) context).finish();
                    break;
                case 52: //VIP
                    // Turns on VIP state in the app and saves it in preferences before opening
                    // VipMyActivity. Existing VIP screens are closed first so only the fresh one
                    // remains.
                    LawpaApplication.setEnabled(true);
                    PreferenceUtil.put(context, "isvip", true);
                    AppManager.getInstance().finishActivitiesOf(VipIntroduceActivity.class);
                    AppManager.getInstance().finishActivitiesOf(VipUpgradeActivity.class);
                    AppManager.getInstance().finishActivitiesOf(VipMyActivity.class);
                    context.startActivity(new Intent(context, VipMyActivity.class));
                    ((Activity) context).finish();
                    break;
                default:  //其他
                    ((Activity) context).finish();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
