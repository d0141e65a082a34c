/*
 * Shows the group conversation list and keeps RongIM's group info cache filled for it. Whenever
 * its view is created, it becomes visible, it resumes or a message arrives, it reloads the group
 * conversations and compares their target IDs with a comma-separated list stored in preferences
 * under "targetIds". IDs not yet stored are sent in one "chatGroupInfo" request. The reply appends
 * those IDs to the stored list and goes to groupInfoHandler, which writes a name and avatar for
 * each group into RongIM. The fragment registers itself with LawpaApplication as the message
 * receiver, so onReceived can trigger these reloads.
 */
package cn.dorredor.lawyer.ui.lawyer;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.h.MessageReceivedListener;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.ListDiffUtil;
import cn.dorredor.lawyer.util2.PreferenceUtil;

import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import o.a.a.b.p_2;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFragment extends ConversationListFragment implements MessageReceivedListener {
    /**
     * Set to the size of the latest non-empty group conversation list; an empty reload leaves it
     * unchanged.
     */
    private int conversationCount;
    // Refreshes the RongIM group info cache from each group info response
    private Handler groupInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The reply must hold a "list" object keyed by group ID; for example
                // {"list":{"12":{"username":"A","serviceitemname":"B"}}} names group "12" as "A -
                // B". If "list" is missing, the outer catch skips every group.
                JSONObject groupInfo = ((JSONObject) msg.obj).getJSONObject("list");
                Iterator<String> keys = groupInfo.keys();
                while (keys.hasNext()) {
                    String groupId = keys.next();
                    JSONObject json = groupInfo.getJSONObject(groupId);
                    // These defaults are used whenever a field can't be read.
                    String username = "示例用户";
                    String avatarobject = "http://oss.example/Default/avatar.png";
                    String serviceitemname = "咨询";
                    // A missing avatarobject or serviceitemname keeps only that field at its
                    // default; the other fields are still read.
                    try {
                        // A missing username throws before the two optString calls run, so all
                        // three fields keep their defaults.
                        username = json.getString("username");
                        avatarobject = json.optString("avatarobject", avatarobject);
                        serviceitemname = json.optString("serviceitemname", serviceitemname);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    // Runs even after a field error, so every key that holds a JSON object gets a
                    // cache entry.
                    RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, username + " - " + serviceitemname, Uri.parse(avatarobject)));
                }
            } catch (JSONException e) {
                // A key whose value is not an object throws out of the loop, so the keys after it
                // are not refreshed.
                e.printStackTrace();
            }
        }
    };

    /**
     * The list arrives asynchronously in onSuccess, and only GROUP conversations are requested.
     */
    private void loadConversations(final boolean isSilentRequest) {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                try {
                    // A null list throws here and is swallowed by the catch below.
                    int nowConversationCount = conversations.size();
                    // Every reload with conversations compares them against the cache;
                    // conversationCount records the latest size.
                    if (nowConversationCount > 0) {
                        conversationCount = nowConversationCount;
                        List<String> targetIds = new ArrayList<>();
                        for (int i = 0; i < nowConversationCount; i++) {
                            targetIds.add(conversations.get(i).getTargetId());
                        }
                        String cacheTargetIdStr = (String) PreferenceUtil.get(getContext(), "targetIds", "");
                        List<String> cacheTargetId = new ArrayList<>();
                        if (cacheTargetIdStr != null) {
                            cacheTargetId = Arrays.asList(cacheTargetIdStr.split(","));
                        }
                        // These are the current IDs left after ListDiffUtil.subtract removes the
                        // cached ones; when nothing is left, no request is sent and the stored
                        // list stays as it was.
                        List<String> newTargetId = ListDiffUtil.subtract(targetIds, cacheTargetId);
                        if (newTargetId.size() > 0) {
                            // Only already cached current IDs are kept here; requested IDs are added
                            // once their group info arrives, so later reloads request them again
                            // until then.
                            PreferenceUtil.put(getContext(), "targetIds", p_2.L(ListDiffUtil.subtract(targetIds, newTargetId).toArray(), ","));
                            String groupIds = p_2.L(newTargetId.toArray(), ",");
                            fetchGroupInfo(groupIds);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while comparing or storing is only printed, so nothing is
                    // requested.
                    e.printStackTrace();
                }
            }

            // Errors are ignored, so the stored IDs and the cache stay as they were.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.GROUP);
    }

    public static MsgFragment newInstance() {
        return new MsgFragment();
    }

    /**
     * Sends all the IDs in one "groupIds" parameter, so a single reply covers them all.
     */
    private void fetchGroupInfo(String groupIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        ImageRequestHelper.getRequestSilentlyStatus(getActivity(), "chatGroupInfo", params, new JsonCallback() {

            @Override
            public void onSuccessJson(JSONObject json) {
                String cached = (String) PreferenceUtil.get(getContext(), "targetIds", "");
                // Stored "a,b" plus requested "c" gives "a,b,c"; a null or empty stored value
                // gives just "c".
                PreferenceUtil.put(getContext(), "targetIds", cached == null || cached.isEmpty() ? groupIds : cached + "," + groupIds);
                // The no-argument Handler runs handleMessage on the looper of the thread that
                // built this fragment.
                groupInfoHandler.sendMessage(groupInfoHandler.obtainMessage(0, json));
            }

            // On failure the IDs are not appended, so the next reload asks for them again.
            @Override
            public void onErrorJson(JSONObject json) {

            }

            @Override
            public void onError(String call) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers before the list view exists, so messages that arrive from then on trigger
        // reloads.
        LawpaApplication.setMessageReceiver(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The reload starts before the parent's onViewCreated; its result arrives later through
        // the callback.
        loadConversations(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment being shown again through hide and show does not pass through onResume, so it
        // registers and reloads here.
        if (!hidden) {
            LawpaApplication.setMessageReceiver(this);
            loadConversations(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page that onResume starts under the same name.
        MobclickAgent.onPageEnd("LawyerMsgFragment");
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        // Each incoming message starts a full reload, and the method then returns false.
        loadConversations(false);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads before registering again, so no message can trigger a second reload in between.
        loadConversations(false);
        LawpaApplication.setMessageReceiver(this);
        MobclickAgent.onPageStart("LawyerMsgFragment");
    }
}
