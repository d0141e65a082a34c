/*
 * Opens the common-phrases screen for the current conversation, passing along the group id read
 * from the fragment's arguments. Nothing comes back to the plugin, because the screen is started
 * with startActivity and onActivityResult is empty.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.lawyer.msg.CommonSentenceActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 常用语
 */
public class CommonPhrasePlugin implements IPluginModule {
    private String confirmTitle;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.lb_ext_plugin_newpay_selector);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        // getArguments must be non-null, otherwise reading targetId throws NullPointerException
        // before any screen opens. A missing key only forwards a null extra.
        Bundle bundle = fragment.getArguments();
        String targetId = bundle.getString("targetId");

        Intent intent = new Intent(fragment.getActivity(), CommonSentenceActivity.class);
        // The activity_from extra with value 16 and the targetId extra are the only data this
        // plugin passes to the phrases screen.
        intent.putExtra("activity_from", 16);
        intent.putExtra("targetId",targetId);
        fragment.getActivity().startActivity(intent);
    }

    @Override
    public String obtainTitle(Context context) {
        return "常用语";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
    }
}
