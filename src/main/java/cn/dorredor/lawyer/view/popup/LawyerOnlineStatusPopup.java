/*
 * Lets a lawyer pick one of three fixed online statuses and toggle a "nofree" setting. The
 * statuses come from an inline JSON literal parsed in the constructor, and list taps change
 * selectStatus. The confirm button hands that object to the StatusConfirmListener given through
 * setCallback. The checkbox starts from the current user's nofree value and, on each click, sends
 * the new value to the server at once, rolling the box back if the request fails. initView only
 * does its work if d() has filled contentView before the constructor reaches it.
 */
package cn.dorredor.lawyer.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.StatusAdapter;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;

import q.a.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师状态弹窗
 */

public class LawyerOnlineStatusPopup extends b_2 implements View.OnClickListener {

    private ListView statusList;
    private TextView cancelButton, confirmButton;
    /**
     * Parsed from the literal in the constructor. Its entries are copied into statuses in the same
     * order.
     */
    private JSONArray statusArray;
    /**
     * The status handed to onConfirm. It starts as the first entry (active 1) and follows list
     * taps.
     */
    private JSONObject selectStatus;
    private List<JSONObject> statuses = new ArrayList<>();
    private int defaultStatus = 1;

    /**
     * Null until setCallback is called; while it is null, confirm does nothing.
     */
    private StatusConfirmListener statusCallback;
    private View contentView;
    private Context context;
    
    private CheckBox receiptCheckBox;


    public LawyerOnlineStatusPopup(Activity context) {
        super(context);
        this.context = context;
        try {
            // Three entries in order, with "active" values 1, 2 and 0. Each has a name plus a
            // short and a long description for StatusAdapter to show.
            statusArray = new JSONArray("[\n" +
                    "{\n" +
                    "\"active\": 1,\n" +
                    "\"statusname\": \"在线\",\n" +
                    "\"statusdesc\": \"会接收到订单推送\",\n" +
                    "\"desc\": \"在用户端首页推荐律师显示您的头像\\n用户可以主动向您发起5回合的免费问题\"\n" +
                    "},\n" +
                    "{\n" +
                    "\"active\": 2,\n" +
                    "\"statusname\": \"忙碌\",\n" +
                    "\"statusdesc\": \"会接收到订单推送\",\n" +
                    "\"desc\": \"在用户端首页推荐律师显示您的头像(靠后)\\n用户向您发起免费问时，会提示用户无法及时回复\"\n" +
                    "},\n" +
                    "{\n" +
                    "\"active\": 0,\n" +
                    "\"statusname\": \"休息\",\n" +
                    "\"statusdesc\": \"不会接收到订单推送\",\n" +
                    "\"desc\": \"在用户端首页推荐律师显示您的头像(靠后)\\n用户向您发起免费问时，会提示用户无法及时回复\"\n" +
                    "}\n" +
                    "]");
            for (int i = 0; i < statusArray.length(); i++) {
                statuses.add(statusArray.getJSONObject(i));
            }
            // Preselects the first entry so confirm has a value without a tap.
            selectStatus = statuses.get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after statuses is filled, because the adapter built in initView is given this list.
        initView();
    }

    private void initView() {
        if (contentView != null) {
            cancelButton = (TextView) contentView.findViewById(R.id.popup_tv_cancle);
            confirmButton = (TextView) contentView.findViewById(R.id.popup_tv_confirm);
            statusList = (ListView) contentView.findViewById(R.id.popup_lv_status);
            receiptCheckBox = (CheckBox)contentView.findViewById(R.id.popup_cb_receip);
            
            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);

            final StatusAdapter adapter = new StatusAdapter(context, statuses);
            statusList.setAdapter(adapter);
            statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index i maps straight into statuses; for example, tapping the third row
                    // selects the entry with active 0.
                    selectStatus = statuses.get(i);
                    adapter.setSelectedIndex(i);
                    adapter.notifyDataSetChanged();
                }
            });

            // Only a nofree value of 0 leaves the box unchecked; any other value checks it.
            if(UserSession.getInstance().getUser().getNofree() == 0) {
                receiptCheckBox.setChecked(false);
            } else {
                receiptCheckBox.setChecked(true);
            }

            receiptCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<>();
                    // By the time onClick runs the checkbox has already toggled, so this sends the
                    // new state: checked sends 1, unchecked sends 0. On an error the checkbox goes
                    // back to its previous state.
                    final boolean checked = receiptCheckBox.isChecked();
                    if (checked) {
                        map.put("nofree",1);
                    } else {
                        map.put("nofree",0);
                    }
                    // Posts the new value to "nofree". Success changes nothing locally, because
                    // the box already shows that value.
                    ImageRequestHelper.getRequestSilentlyStatus(context, "nofree", map, new JsonCallback() {
                        @Override
                        public void onError(String errorString) {
                            // Both error paths restore the state from before the click, using the
                            // captured checked value rather than rereading the box.
                            receiptCheckBox.setChecked(!checked);
                        }

                        @Override
                        public void onSuccessJson(JSONObject response) {

                        }

                        @Override
                        public void onErrorJson(JSONObject response) {
                            receiptCheckBox.setChecked(!checked);
                        }
                    });
                }
            });

        }
    }


    /**
     * A later call replaces the earlier listener.
     */
    public void setCallback(StatusConfirmListener callback) {
        this.statusCallback = callback;
    }

    public interface StatusConfirmListener {
        public void onConfirm(JSONObject jsonObject);
    }

    @Override
    protected Animation P() {
        return s();
    }

    @Override
    public View b() {
        return contentView.findViewById(R.id.popup_ll_po_anima);
    }

    @Override
    public View d() {
        contentView = k(R.layout.lb_po_lawyer_online_status);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_tv_cancle:
                l();
                break;
            case R.id.popup_tv_confirm:
                // Unlike cancel, confirm does not call l(). It only reports the selection, and the
                // listener decides what happens next.
                if (statusCallback != null) {
                    statusCallback.onConfirm(selectStatus);
                }
                break;
        }
    }

    @Override
    public View p() {
        // Returns null here, while b() returns popup_ll_po_anima.
        return null;
    }

}
