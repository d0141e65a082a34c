/*
 * Sets up a titled list screen whose submit action signs the user out. onClickSubmit wipes the
 * stored preferences with PreferenceUtil, then opens LoginActivity in a cleared task so none of
 * the earlier screens stay behind it.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.login.LoginActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;

public class DocActivity extends BaseActivity {
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleRes(R.string.activity_my_evaluate);
    }


    public void onClickSubmit(View view) {
        // The clear comes first so that nothing from the old session is still stored when the
        // login screen opens.
        PreferenceUtil.clear(context);

        // 清除登录状态跳转到登录页面
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in this task, and LoginActivity
        // starts as its new root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
