/*
 * Starts the end-service screen for the current group chat, forwarding only the targetId read from
 * the fragment's arguments. It is launched with startActivity, so no result returns and
 * onActivityResult stays empty.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.lawyer.msg.CompleteServiceActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 结束服务
 */
public class CompleteServicePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.lb_ext_plugin_finish_selector);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        // Requires the fragment to have arguments: null arguments throw NullPointerException here,
        // while a missing targetId key forwards a null extra.
        Bundle bundle = fragment.getArguments();
        String targetId = bundle.getString("targetId");

        Intent intent = new Intent(fragment.getActivity(), CompleteServiceActivity.class);
        intent.putExtra("targetId", targetId);
        fragment.getActivity().startActivity(intent);

    }

    @Override
    public String obtainTitle(Context context) {
        return "结束服务";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
