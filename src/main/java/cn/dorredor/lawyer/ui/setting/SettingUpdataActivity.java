/*
 * Update screen that shows the installed version name and starts an update check through
 * UpdateChecker when the button is tapped. A Handler maps two message codes to toasts: "already
 * latest" for success and the text in updateMessage for failure.
 */
package cn.dorredor.lawyer.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.UpdateChecker;

/**
 * 客户端更新
 */


public class SettingUpdataActivity extends BaseActivity {
    /**
     * Message codes read by the handler: -1 shows updateMessage, 1 shows the up-to-date toast.
     */
    private final int failWhat = -1;
    private final int successWhat = 1;
    private String updateMessage;
    private Context context = this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Any other code is ignored.
            switch (message.what) {
                case successWhat:
                    ToastUtils.showToast(context, "当前为最新版本");
                    return;
                case failWhat:
                    ToastUtils.showToast(context, updateMessage);
                    return;
                default:
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_setting_updata);
        setTitleRes(R.string.activity_my_setting_updata);
        ((TextView) findViewById(R.id.updata_tv_version)).setText(NetworkUtil.getVersionName(this.context));
    }

    public void onClickUpdata(View view) {
        // The check and any prompts it shows are left to UpdateChecker, with this activity as the
        // context.
        UpdateChecker.checkUpdateWithOptions(this, true);
    }
}
