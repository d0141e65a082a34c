/*
 * Opens the paid-services screen for the current chat, passing the group id and the "result"
 * string taken from the fragment's arguments.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.lawyer.msg.PayServiceActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 收费项目
 */
public class PayServicePlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.lb_ext_plugin_settlement_selector);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        Bundle bundle = fragment.getArguments();
        String targetId = bundle.getString("targetId");
        // The "result" argument is forwarded unchanged; when it is absent, getString returns null
        // and the extra is null.
        String title =bundle.getString("result");

        Intent intent = new Intent(fragment.getActivity(), PayServiceActivity.class);
        intent.putExtra("targetId",targetId);
        intent.putExtra("result",title);
        // Started through the host activity with request code 100. The outcome is therefore
        // delivered to that activity's onActivityResult, not to this plugin's empty one.
        fragment.getActivity().startActivityForResult(intent,100);
    }

    @Override
    public String obtainTitle(Context context) {
        return "收费项目";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
