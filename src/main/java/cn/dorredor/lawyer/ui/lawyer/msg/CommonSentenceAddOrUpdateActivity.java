/*
 * Edits one common phrase: adds a new one, or changes or deletes an existing one, through the
 * "addUserPhrase", "editUserPhrase" and "delUserPhrase" requests. The "common_sentence_edit_type"
 * extra picks the mode. 0 adds; any other value loads the phrase JSON from the "result" extra into
 * editingObject and shows the delete button. On success each request sets RESULT_OK with a
 * "result" extra and finishes; that extra is the server JSON, or the deleted id. Edits and deletes
 * also send "common_handle" 1 or 2 and echo the caller's "position". Each failure callback makes
 * its button clickable again.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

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
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSentenceAddOrUpdateActivity extends BaseActivity {

    private Context context = this;
    private EditText contentEdit;
    private Button commitButton;
    private Button deleteButton;
    private int editType;//0 添加，其他为修改
    /**
     * The phrase being changed, set only in edit mode; update and delete read its "id", and update
     * also reads its "type".
     */
    private JSONObject editingObject;

    /**
     * 初始化页面内容
     */
    private void initView() {
        contentEdit = (EditText) findViewById(R.id.sentence_et_content);
        commitButton = (Button) findViewById(R.id.sentence_btn_commit);
        deleteButton = (Button) findViewById(R.id.sentence_btn_delete);
    }

    /**
     * 初始化Activity
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_msg_common_sentence_addorupdate);
        initView();

        editType = getIntent().getIntExtra("common_sentence_edit_type", 0);
        if (editType == 0) {//添加
            setTitleRes(R.string.activity_msg_commom_sentence_add);
            commitButton.setText(R.string.lb_add);
            contentEdit.setHint("请添加您的常用语");
        } else {//修改
            deleteButton.setVisibility(View.VISIBLE);
            setTitleRes(R.string.activity_msg_commom_sentence_update);
            commitButton.setText(R.string.lb_commit_modify);
            try {
                // Expects the "result" extra to be phrase JSON with a "text" field; if parsing
                // fails, editingObject stays null and the box stays empty.
                editingObject = new JSONObject(getIntent().getStringExtra("result"));
                contentEdit.setText(editingObject.getString("text"));
                contentEdit.setSelection(editingObject.getString("text").length());//将光标定位到文本末尾
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加常用语
     *
     * @param phrase：   新添加的常用语内容
     */
    public void addPhrase(final String phrase) {
        commitButton.setClickable(false);//设置添加按钮不可用，返回值后销毁
        final Map<String, Object> params = new HashMap<>();
        params.put("text", phrase);
        // The type comes from the caller's "type" extra, defaulting to 1, so the new phrase is
        // filed under the group the caller had open.
        params.put("type", getIntent().getIntExtra("type", 1));

        ImageRequestHelper.getRequestWithDialogStatus(context, "addUserPhrase", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jobj) {

                Intent intent = new Intent();
                intent.putExtra("result", jobj.toString());// 从服务器获取数据直接显示在常用用语
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String e) {
                commitButton.setClickable(true); //重置添加按钮可点击
            }

            @Override
            public void onErrorJson(JSONObject jObj) {
                commitButton.setClickable(true); //重置添加按钮可点击
            }
        });
    }

    /**
     * 删除常用语
     *
     * @param phrase_id:要删除常用语的id
     */
    public void deletePhrase(final String phrase_id) {
        deleteButton.setClickable(false);
        final Map<String, Object> params = new HashMap<>();
        // The id is sent under the key "ids", here with a single value.
        params.put("ids", phrase_id);
        ImageRequestHelper.getRequestWithDialogStatus(context, "delUserPhrase", params, new JsonCallback() {

            @Override
            public void onSuccessJson(JSONObject jObj) {
                Intent intent = new Intent();
                intent.putExtra("result", phrase_id);//发送删除的文本到常用语界面
                intent.putExtra("common_handle", 2);
                // The caller's position is echoed back so the list screen knows which row to
                // remove.
                intent.putExtra("position", getIntent().getIntExtra("position", 0));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String e) {
                deleteButton.setClickable(true); //重置可点击
            }

            @Override
            public void onErrorJson(JSONObject jObj) {
                deleteButton.setClickable(true); //重置可点击
            }
        });
    }

    /**
     * 修改常用语
     *
     * @param phrase：   修改后的常用语
     * @param phrase_id: 需要修改的常用语的id
     */
    public void updatePhrase(final String phrase, final String phrase_id, final int phrase_type) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", phrase_id);
        params.put("text", phrase);
        // The phrase keeps the type it was loaded with; only its text changes.
        params.put("type", phrase_type);
        ImageRequestHelper.getRequestWithDialogStatus(context, "editUserPhrase", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jObj) {

                Intent intent = new Intent();
                intent.putExtra("result", jObj.toString());
                intent.putExtra("common_handle", 1);
                // The caller's position is echoed back so the list screen replaces the right row.
                intent.putExtra("position", getIntent().getIntExtra("position", 0));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String e) {
                commitButton.setClickable(true);//重置修改按钮可点击
            }

            @Override
            public void onErrorJson(JSONObject jObj) {
                commitButton.setClickable(true);//重置修改按钮可点击
            }
        });
    }

    /**
     * 点击隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden when the touch falls outside the focused view; the
        // other actions are passed to the window and then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DensityUtils2.isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 点击提交
     */
    public void onClickCommit(View v) {
        String commonSentence = contentEdit.getText().toString();
        // Only a completely empty box is rejected; text made of spaces is sent.
        if (commonSentence.length() == 0) {
            ToastUtils.showToast(context, "编辑框不能为空");
            return;
        }
        // The mode is read from the intent again, so it has the same value initLayout used.
        editType = getIntent().getIntExtra("common_sentence_edit_type", 0);
        if (editType == 0) {//添加
            addPhrase(commonSentence);
        } else {//修改
            try {
                // Edit mode depends on editingObject having been parsed in initLayout.
                updatePhrase(commonSentence, editingObject.getString("id"), editingObject.getInt("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击删除
     */
    public void onClickDelete(View v) {
        try {
            // Uses the id of the phrase loaded in edit mode; the delete button is only made
            // visible in that mode.
            deletePhrase(editingObject.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only calls the base onCreate; no window setup is added here.
        super.onCreate(savedInstanceState);
    }
}
