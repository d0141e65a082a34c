/*
 * Edits the remark of one saved customer or deletes it, for the list screen that started it for a
 * result. initLayout reads the customer JSON from the result extra, keeps its id and preloads the
 * remark. Commit and delete each send one request with that id and, on success, finish with
 * RESULT_OK plus the updated JSON, or with result code -2. Each button is made unclickable while
 * its request runs and re-enabled by either error callback, and a touch that begins outside the
 * focused field may hide the keyboard.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.util2.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏编辑
 */
public class MyCustomerEditActivity extends BaseActivity {
    private Context context = this;
    private EditText contentEdit;
    private Button commitButton, deleteButton;
    /**
     * Customer row received from the list; its remark is updated locally after a successful save
     * and the whole object is sent back.
     */
    private JSONObject customerJson;
    /**
     * Taken from the row's id field; stays 0 if the extra can't be parsed.
     */
    private int customerId;
    private int pendingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        contentEdit = findViewById(R.id.sentence_et_content);
        commitButton = findViewById(R.id.sentence_btn_commit);
        deleteButton = findViewById(R.id.sentence_btn_delete);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_customer_edit);
        initView();
        this.setTitleRes(R.string.activity_home_my_customer_edit);
        commitButton.setText(R.string.confirm);
        final Intent intent = getIntent();
        //设置之前存在的备注
        try {
            customerJson = new JSONObject(intent.getStringExtra("result"));
            customerId = customerJson.getInt("id");
            contentEdit.setText(customerJson.getString("remark"));
            // Places the cursor after the existing remark, so typing continues from its end.
            contentEdit.setSelection(customerJson.getString("remark").length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClickDelete(View view) {
        deleteCustomer(customerId);
    }

    public void onClickCommit(View view) {
        final String content = contentEdit.getText().toString();
        // Only an empty string is rejected; whitespace-only text is sent as it is.
        if (content.length() == 0) {
            ToastUtils.showToast(context, "编辑框不能为空");
        } else {
            submitRemark(content);
        }
    }

    public void submitRemark(final String content) {
        // Blocks repeat taps until the request ends; success finishes the screen, so only the
        // error paths re-enable the button.
        commitButton.setClickable(false);

        Map<String, Object> map = new HashMap<>();
        map.put("remark", content);
        map.put("id", customerId);
        ImageRequestHelper.getRequestWithDialogStatus(context, "remarkCustomer", map, new JsonCallback() {
            @Override
            public void onError(String msg) {
                commitButton.setClickable(true);
            }

            @Override
            public void onSuccessJson(JSONObject data) {
                try {
                    customerJson.put("remark", content);//入参使用的都是final类型的
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The edited JSON goes back under result, the key MyCustomerActivity reads when it
                // gets RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("result", customerJson.toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onErrorJson(JSONObject data) {
                commitButton.setClickable(true);
            }
        });
    }

    /**
     * 删除收藏客户
     */
    public void deleteCustomer(int id) {
        deleteButton.setClickable(false);

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ImageRequestHelper.getRequestWithDialogStatus(context, "delCustomer", map, new JsonCallback() {
            @Override
            public void onError(String msg) {
                deleteButton.setClickable(true);
            }

            @Override
            public void onSuccessJson(JSONObject data) {
                Intent intent = new Intent();
                // -2 is a custom result code; the list removes the row at its clickedPosition on
                // it, so no extras are needed.
                setResult(-2, intent);
                finish();
            }

            @Override
            public void onErrorJson(JSONObject data) {
                deleteButton.setClickable(true);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // On ACTION_DOWN the keyboard is hidden when DensityUtils2.shouldHideKeyboard returns
            // true for the focused view and this touch, and then the event is dispatched normally.
            if (DensityUtils2.shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent only if no view
        // consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

}
