/*
 * Shows phrase groups in one list and the phrases of the selected group in a second list, and can
 * send the text in the edit box as a group chat message. Groups come from the "userPhrase" request
 * as a JSON object keyed by numbers. loadGroups sorts them, and loadSubPhrases fills the shared
 * subPhrases list for one group, ending it with a placeholder whose id is -200. Tapping the
 * placeholder opens CommonSentenceAddOrUpdateActivity. onActivityResult then folds an added,
 * changed or deleted phrase into both subPhrases and the group's "list" array, so switching groups
 * keeps the change.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.CommonListAdapter;
import cn.dorredor.lawyer.adapter.CommonSentenceEditAdapter;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSentenceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The Activity itself, held so the anonymous request callbacks can pass it on.
     */
    private Context context = this;
    private ListView categoryList;
    private ListView subListView;
    private EditText contentEdit;
    private Button sendButton;

    private CommonListAdapter groupAdapter;
    private CommonSentenceEditAdapter subAdapter;
    /**
     * Groups in ascending key order; groupPosition indexes this list.
     */
    private List<JSONObject> groups = new ArrayList<>();
    /**
     * The list object handed to subAdapter; loadSubPhrases clears and refills this same object, so
     * notifyDataSetChanged is enough to show another group.
     */
    private List<JSONObject> subPhrases = new ArrayList<>();

    private int groupPosition;//当前常用语的组别
    private int selectedPosition;//当前常用语的所在position
    /**
     * Raw text of the phrase response; a request-code 2 result later overwrites it with a phrase
     * id or phrase JSON.
     */
    private String result;
    /**
     * Placeholder appended as the last row of every group; onItemClick checks its id -200 to open
     * the add screen instead of filling the edit box.
     */
    private String defaultPhraseJson = "{\n" +
            "\"id\": \"-200\",\n" +
            "\"uid\": \"-200\",\n" +
            "\"type\": \"-200\",\n" +
            "\"text\": \"自定义常用语\",\n" +
            "\"sort\": \"0\",\n" +
            "\"ct\": \"0\",\n" +
            "\"ut\": \"0\"\n" +
            "}";

    /**
     * Type of the group last loaded by loadSubPhrases; it is passed to the add screen so a new
     * phrase joins that group. Defaults to 1.
     */
    private int sentenceType = 1;

    /**
     * 加载下级常用语
     */
    private List<JSONObject> loadSubPhrases(List<JSONObject> groups, int position) {
        subPhrases.clear();
        try {
            JSONObject item = groups.get(position);
            JSONArray temp = item.getJSONArray("list");
            sentenceType = item.getInt("type");

            for (int i = 0; i < temp.length(); i++) {
                subPhrases.add(temp.getJSONObject(i));
            }
            subPhrases.add(new JSONObject(defaultPhraseJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subPhrases;
    }

    /**
     * 初始化页面内容
     */
    private void initView() {
        categoryList = (ListView) findViewById(R.id.sentence_lv_list);
        subListView = (ListView) findViewById(R.id.sentence_lv_list_sub);
        contentEdit = (EditText) findViewById(R.id.sentence_et_content);
        sendButton = (Button) findViewById(R.id.sentence_btn_send);

        categoryList.setOnItemClickListener(this);
        subListView.setOnItemClickListener(this);

        LinearLayout ll_send = (LinearLayout) findViewById(R.id.sentence_ll_send);
        // The send bar stays visible only when the caller passes activity_from 16; otherwise the
        // screen just shows and edits phrases.
        if (getIntent().getIntExtra("activity_from", 0) != 16) {
            ll_send.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Activity
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_msg_common_sentence);

        setTitleRes(R.string.activity_msg_commom_sentence);
        initView();
        //请求常用语
        ImageRequestHelper.getRequestWithDialogStatus(context, "userPhrase", null, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jObj) {
                if (jObj != null) {
                    result = jObj.toString();
                    loadGroups(jObj);
                }
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onErrorJson(JSONObject jObj) {

            }
        });
    }

    /**
     * 加载所有常用语组别
     *
     * @param categories
     */
    public void loadGroups(JSONObject categories) {
        // Each key must parse as an integer, and sorting the integers puts "10" after "2": keys
        // "2", "10", "1" load in the order 1, 2, 10. A non-numeric key throws and is caught below.
        // An empty response has no group 0, so groups.get throws there and the sub list gets no
        // adapter.
        Iterator<String> iterator;
        try {
            iterator = categories.keys();
            //把keys按从小到大排序
            List<Integer> keysList = new ArrayList<>();
            while (iterator.hasNext()) {
                keysList.add(Integer.parseInt(iterator.next()));
            }
            Collections.sort(keysList);

            for (int i = 0; i < keysList.size(); i++) {
                JSONObject tmp = categories.getJSONObject("" + keysList.get(i));
                groups.add(tmp);
            }
            //加载页面组别列表
            groupAdapter = new CommonListAdapter(this, groups);
            categoryList.setAdapter(groupAdapter);
            //加载默认常用语
            subAdapter = new CommonSentenceEditAdapter(this, loadSubPhrases(groups, 0));
            subListView.setAdapter(subAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden if the touch is outside the focused view, and the
        // event then goes through normal dispatch. Other actions go to the window first and then
        // to onTouchEvent.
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
     * 处理返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 comes back from the add screen. The new phrase is inserted before
                // the last row so the placeholder stays at the end: with 3 phrases and the
                // placeholder, it lands at index 3 and the placeholder moves to 4.
                if (resultCode == RESULT_OK) {
                    try {
                        JSONObject newPhrase = new JSONObject(data.getStringExtra("result"));
                        subPhrases.add(subPhrases.size() - 1, newPhrase);
                        subAdapter.notifyDataSetChanged();

                        JSONObject group = groups.get(groupPosition);
                        JSONArray list = group.getJSONArray("list");
                        // It is also appended to the group's own array, so reselecting the group
                        // still shows it.
                        list.put(newPhrase);
                        groups.set(groupPosition, group);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // For request code 2, "result" holds the deleted id when common_handle is 2,
                    // or the updated phrase JSON when it is 1; "position" is the row index in
                    // subPhrases.
                    result = data.getStringExtra("result");
                    int common_handle = data.getIntExtra("common_handle", 0);
                    selectedPosition = data.getIntExtra("position", 0);
                    if (common_handle == 2) {
                        //删除常用语成功
                        subPhrases.remove(selectedPosition);//更新当前常用语列表
                        subAdapter.notifyDataSetChanged();

                        JSONObject group = groups.get(groupPosition);
                        try {
                            // Rebuilds the group's array, keeping every entry whose id differs
                            // from the deleted id, and swaps it in under "list".
                            JSONArray oldArray = group.getJSONArray("list");
                            JSONArray newArray = new JSONArray();
                            for (int i = 0; i < oldArray.length(); i++) {
                                if (!oldArray.getJSONObject(i).getString("id").equals(result)) {
                                    newArray.put(oldArray.getJSONObject(i));
                                }
                            }
                            group.remove("list");
                            group.put("list", newArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        groups.set(groupPosition, group);//将编辑的常用语更新到list
                    } else if (common_handle == 1) {
                        //修改常用语成功
                        try {
                            JSONObject updatedPhrase = new JSONObject(result);
                            subPhrases.set(selectedPosition, updatedPhrase);//更新当前常用语列表
                            subAdapter.notifyDataSetChanged();

                            JSONObject group = groups.get(groupPosition);
                            JSONArray list = group.getJSONArray("list");
                            // Replaces the entry at the same index in the group's array; row
                            // indexes match array indexes because the placeholder is always last.
                            list.put(selectedPosition, updatedPhrase);
                            groups.set(groupPosition, group);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //点击发送
    public void onClickSend(View v) {
        // The text is sent as typed, and only an empty box is rejected.
        String content = contentEdit.getText().toString();
        if (content.length() == 0) {
            ToastUtils.showToast(context, "编辑框不能为空");
            return;
        }

        sendButton.setClickable(false);//设置发送按钮不可用，发送成功后销毁
        sendButton.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
        TextMessage message = TextMessage.obtain(content);

        // The target id comes from ConversationActivity's current target and is sent as a GROUP
        // conversation. Success closes this screen, and an error restores the button.
        Message myMessage = Message.obtain(ConversationActivity.getCurrentTargetId(), Conversation.ConversationType.GROUP, message);
        RongIM.getInstance().sendMessage(myMessage, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message arg0) {
            }

            @Override
            public void onError(Message arg0, RongIMClient.ErrorCode arg1) {
                sendButton.setBackgroundResource(R.drawable.lb_btn_fillet_valid);
                sendButton.setClickable(true);
            }

            @Override
            public void onSuccess(Message arg0) {
                finish();
            }
        });
    }

    /**
     * 初始化输入法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //禁止软键盘默认弹出
        super.onCreate(savedInstanceState);
    }

    /**
     * ListView的组别的索引
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A group tap refills the shared sub list for that group and refreshes its adapter; a
        // phrase tap handles either the placeholder or a real phrase.
        switch (parent.getId()) {
            case R.id.sentence_lv_list:
                groupPosition = position;//记录当前常用语组别
                groupAdapter.setSelectedPosition(position);
                subPhrases = loadSubPhrases(groups, position);
                subAdapter.notifyDataSetChanged();
                break;
            case R.id.sentence_lv_list_sub:
                JSONObject subPhrase = subPhrases.get(position);
                try {
                    // The placeholder opens the add screen with edit type 0 and the current
                    // group's type under request code 1; any other row copies its text into the
                    // edit box.
                    if (subPhrase.getInt("id") == -200) {
                        Intent intent = new Intent(context, CommonSentenceAddOrUpdateActivity.class);
                        intent.putExtra("common_sentence_edit_type", 0);
                        intent.putExtra("type", sentenceType);
                        startActivityForResult(intent, 1);
                    } else {
                        contentEdit.setText(subPhrase.getString("text"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
