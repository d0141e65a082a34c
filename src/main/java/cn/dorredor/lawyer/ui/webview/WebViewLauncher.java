/*
 * Opens WebViewActivity with a title and an address packed into one JSON string under the "info"
 * extra, and holds the addresses of the app's fixed pages.
 */
package cn.dorredor.lawyer.ui.webview;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewLauncher {

    /**
     * Fixed page addresses that can be passed to start as its url.
     */
    public static final String lawyerRuleUrl = "http://www.legalapp.example/lawyer_rule.html";
    public static final String aboutUsUrl = "http://www.legalapp.example/about_us.html";
    public static final String agreementUrl = "http://www.legalapp.example/agreement.html";

    public static final String privacyUrl = "https://www.legalapp.example/privacy.html";
    public static final String helperUrl = "https://www.legalapp.example/app_helper.html";
    public static final String userRuleUrl = "https://www.legalapp.example/user_rule.html";
    public static final String caseLocationUrl = "https://www.legalapp.example/case_location.html";
    public static final String casePublishTipsUrl = "https://www.legalapp.example/case_publish_tips.html";

    //通用 网页展示 界面启动入口
    public static void start(Context context, String title, String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            // String.valueOf turns a null title or url into the text "null", so both keys are
            // always written; a JSONException here is only logged.
            jsonObject.put("name", String.valueOf(title));
            jsonObject.put("params", String.valueOf(url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent mailIntent = new Intent(context, WebViewActivity.class);
        mailIntent.putExtra("info", jsonObject.toString());
        context.startActivity(mailIntent);
    }
}
