/*
 * Adds a chat-panel entry that hands navigation to the case information screen over to
 * CaseNavigator, using the fragment's host activity. It keeps no state and ignores activity
 * results.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.util.caseflow.CaseNavigator;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 案情通
 */
public class CaseInfoPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.lb_ext_plugin_source_case);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        // Only the activity is passed on; unlike the other plugins, this one forwards no group id
        // from the fragment's arguments.
        CaseNavigator.routeCaseInfo(fragment.getActivity());
    }

    @Override
    public String obtainTitle(Context context) {
        return "案情通";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

}
