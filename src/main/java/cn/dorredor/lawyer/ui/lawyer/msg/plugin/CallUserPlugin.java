/*
 * Lets the lawyer push a phone-consultation service to the group chat in two server steps. A click
 * stores the fragment and group id in fields, then "beforeCheckChatMobPay" decides whether the
 * lawyer must first confirm in a prompt popup. In both cases "checkChatMobPay" follows, and
 * whatever its outcome, a handler message closes the popup if one exists.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.ToastUtil;
import cn.dorredor.lawyer.view.PromptPopup;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 呼叫用户
 */
public class CallUserPlugin implements IPluginModule {

    /**
     * Overwritten on every click, so the request callbacks and checkChatPay use the most recent
     * fragment and group id.
     */
    private Fragment fragment;
    //群组id
    private String targetId;
    /**
     * Created on the first status 0 response and reused afterwards. Its confirm callback calls
     * checkChatPay, which reads the current fields rather than values captured when the popup was
     * built.
     */
    private PromptPopup confirmDialog;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.lb_ext_plugin_call_selector);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        fragment=currentFragment;
        Bundle bundle=fragment.getArguments();
        targetId=bundle.getString("targetId");
        checkBeforePay();
    }

    private void checkBeforePay() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        ImageRequestHelper.getRequestWithDialogStatus(fragment.getActivity(), "beforeCheckChatMobPay", map, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    // Status 0 asks for confirmation first; any other status goes straight to the
                    // second request. A missing or non-integer status throws JSONException, which
                    // is only printed, so neither step runs.
                    int status = json.getInt("status");
                    if(status==0){
                        if (confirmDialog == null) {
                            confirmDialog = new PromptPopup(fragment.getActivity(), "确认推送电话咨询服务？", new PromptPopup.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    checkChatPay();
                                }
                            });
                        }
                        confirmDialog.showPopup();
                    }else{
                        checkChatPay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both error callbacks of this first step are empty, so a failed check shows no popup
            // and sends nothing further.
            @Override
            public void onErrorJson(JSONObject json) {
            }
            @Override
            public void onError(String errMsg) {
            }
        });
    }

    private void checkChatPay() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        ImageRequestHelper.getRequestWithDialogStatus(fragment.getActivity(), "checkChatMobPay", map, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                ToastUtil.show(fragment.getContext(), "电话咨询");
                // All three outcomes send the same message, so the popup closes on success, on an
                // error body or on failure; only success shows a toast.
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onErrorJson(JSONObject json) {
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onError(String errMsg) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Treats every message alike, ignoring its what value, and does nothing when no popup was ever
     * created.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(confirmDialog!=null){
                confirmDialog.dismiss();
            }
        }
    };

    @Override
    public String obtainTitle(Context context) {
        return "呼叫用户";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
