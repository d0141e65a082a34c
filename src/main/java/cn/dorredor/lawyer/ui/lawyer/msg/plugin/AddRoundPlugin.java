/*
 * Offers a popup of four preset round packages for the current group chat. When one is picked, it
 * sends a silent "insChatRound" request with the group id, a round count and a duration. The
 * picked index is turned into numbers inside the click listener. Both request callbacks are empty,
 * so neither success nor failure changes the UI.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.view.SelectListPopup;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 增加服务回合
 */
public class AddRoundPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.lb_ext_plugin_time_selector);
    }

    @Override
    public void onClick(final Fragment fragment, RongExtension rongExtension) {
        // The titles list rounds and a duration in the same order as the switch cases below;
        // reordering one without the other sends values that do not match the label the user
        // picked.
        List<String> titles = new ArrayList<>();
        titles.add("2回合，5分钟");
        titles.add("3回合，8分钟");
        titles.add("5回合，10分钟");
        titles.add("2回合，24小时");
        SelectListPopup popup = new SelectListPopup(fragment.getActivity(), titles);
        popup.showPopup();
        popup.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is read on each click. A fragment without arguments makes getArguments
                // return null, and this line then throws NullPointerException.
                Bundle bundle = fragment.getArguments();
                String targetId = bundle.getString("targetId");

                Map<String, Object> map = new HashMap<>();
                map.put("groupId", targetId);

                int num = 0;
                int time = 0;
                // time is in minutes: position 3 is labelled "24小时" and sends 1440, which is 24 ×
                // 60. A position outside 0 to 3 leaves num and time at 0.
                switch (position) {
                    case 0:
                        num = 2;
                        time = 5;
                        break;
                    case 1:
                        num = 3;
                        time = 8;
                        break;
                    case 2:
                        num = 5;
                        time = 10;
                        break;
                    case 3:
                        num = 2;
                        time = 1440;
                        break;
                }
                map.put("num", num);
                map.put("time", time);

                ImageRequestHelper.getRequestSilently(fragment.getActivity(), "insChatRound", map, new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
            }
        });
    }

    @Override
    public String obtainTitle(Context context) {
        return "增加服务回合";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
