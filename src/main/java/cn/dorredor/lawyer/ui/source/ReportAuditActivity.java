/*
 * Shows an audit status screen whose content layout stays hidden until the "margin" request
 * succeeds. Only the success of the request is used; the response body is not read. The request
 * runs again on every resume, and the back button performs the normal back action.
 */
package cn.dorredor.lawyer.ui.source;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import org.json.JSONObject;

public class ReportAuditActivity extends BaseActivity {

    private Context context = this;
    private Button backButton;
    private TextView priceText;
    private TextView attentionText;
    private TextView bondExplainTitle;
    private RelativeLayout bondLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_source_report_audit);
        setTitleRes(R.string.activity_source_report_audit);

        initView();
    }

    private void initView(){
        bondLayout = (RelativeLayout)findViewById(R.id.source_rl_layout);
        priceText = (TextView)findViewById(R.id.source_tv_price);
        attentionText = (TextView)findViewById(R.id.source_tv_attention);
        bondExplainTitle = (TextView) findViewById(R.id.source_tv_bond_explain_title);
        backButton = (Button) findViewById(R.id.source_btn_back);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the layout's visibility is checked again each time the screen
        // returns.
        loadMargin();
    }

    public void onClickBack(View view){
        onBackPressed();
    }

    private void loadMargin(){
        ImageRequestHelper.postRequestWithDialogStatus(context, "margin", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                // Failures leave the layout hidden, since neither error callback changes its
                // visibility.
                bondLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorJson(JSONObject object) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

}
