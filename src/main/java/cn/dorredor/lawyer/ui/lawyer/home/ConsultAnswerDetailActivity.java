/*
 * Shows one free consultation to a lawyer and lets the lawyer answer it with a written reply or by
 * opening a group chat. initLayout wires the list and the bottom reply bar, setupAdapter builds a
 * multi-type adapter over itemList, and loadAdviceInfo fills that list from the server. Sending a
 * reply and starting a chat both pass through checkAuthStatus and then checkLawyerInfo, each of
 * which caches a passed status per login uid; chatMode decides which action runs at the end. After
 * a new reply or a chat the advice number is recorded in a preferences cache, and the result
 * intent returns resultChanged together with the caller's list position.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.ItemFactory;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.TipsPopup;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAnswerDetailActivity extends BaseActivity {

    /**
     * Bottom reply bar. It is hidden after a reply succeeds and shown again when an existing reply
     * is reopened for editing.
     */
    private LinearLayout replyLayout;

    private RecyclerView recyclerView;

    private EditText contentEdit;

    /**
     * Main list adapter. Its delegates are picked by adapter_item_type: 1 for the consultation
     * card, 2 for the lawyer grid, 3 for the reply card and 0 for a title row.
     */
    private OneAdapter adapter;

    /**
     * Built once, on the first type-2 bind that sees a non-empty lawyerList, and kept afterwards,
     * so later binds of that row do not rebuild it.
     */
    private OneAdapter lawyerAdapter;

    public static final int REQUEST_CONSULT = 1;

    public static final int REQUEST_REPLY = 2;

    public static final int REQUEST_AUTH = 3;

    /**
     * Returned to the caller as the "result" extra. It becomes true when a new reply (not an edit)
     * succeeds or when a group chat is started.
     */
    private boolean resultChanged;

    /**
     * Consultation number taken from the "advice_no" extra. Every request in this screen is keyed
     * on it.
     */
    private String adviceNo;

    /**
     * Starts as the "reply_id" extra and is replaced by the server's reply id whenever the reply
     * card is added. sendReply sends it as reply_id.
     */
    private String replyId;

    /**
     * Last authentication status, either read from the per-uid cache or returned by
     * LawyerAuthStatus.
     */
    private String authStatus="";

    /**
     * Set by each bind of the consultation card: false only when there is neither a chat room nor
     * a reply. It decides whether the collect label is shown.
     */
    private boolean canChat;

    /**
     * Refreshed from is_collect on every load and read when the consultation card binds.
     */
    private boolean isCollected;

    /**
     * Holds the label from the most recently bound consultation card, so collectConsult can change
     * its text after the request finishes.
     */
    private TextView collectView;

    private Context context = this;

    /**
     * Uid of the consultation's author, taken from info.uid on every load and sent by
     * collectConsult.
     */
    private String uid;

    private boolean isVip;

    /**
     * Backing list for the main adapter. loadAdviceInfo only appends to it, so every reload clears
     * it first to avoid duplicate cards.
     */
    private List<JSONObject> itemList = new ArrayList<JSONObject>();

    private List<JSONObject> lawyerList = new ArrayList<JSONObject>();

    /**
     * True after "re-edit" is tapped. The next load then puts the old reply into the editor
     * instead of adding the reply card. A later successful send resets it and skips the new-reply
     * bookkeeping.
     */
    private boolean editingReply;

    /**
     * Chooses the final step once both status checks pass: true starts the group chat, false sends
     * the typed reply.
     */
    private boolean chatMode;

    /**
     * Uid of the logged-in user, read in initLayout. It is the suffix of both advice cache keys.
     */
    private String userId;

    /**
     * Static, so every instance shares it. The focus listener sets it to true on any focus change
     * of the editor, whether focus is gained or lost.
     */
    public static boolean editFocused = false;

    /**
     * Raw text of the last FreeAdviceInfo response.
     */
    private String adviceJson;

    //进行回复
    private void sendReply() {
        // This length check runs only after both status checks have passed, because onClickSend
        // itself rejects only empty text. For example, 14 characters show the toast and nothing is
        // sent.
        String content = contentEdit.getText().toString();
        if (content.length() < 15) {
            ToastUtils.showToast(context, "回复内容应不少于15个字");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("advice_no", adviceNo);
        params.put("reply_id", replyId);
        params.put("content", content);

        // The request goes out with a progress dialog. A non-zero reply_id in the response counts
        // as success; if the key is missing, the JSONException is caught and the screen stays as
        // it is.
        ImageRequestHelper.getRequestWithDialog(context, "replyAdvice", params, new JsonResultCallback() {
            @Override
            public void onSuccessJson(JSONObject result) {
                try {
                    if (result.getInt("reply_id") != 0) {
                        replyLayout.setVisibility(View.GONE);

                        // An edit clears the flag and changes nothing else. Only a first reply
                        // marks the result as changed and records the consultation as joined.
                        if (editingReply) {
                            editingReply = false;
                        } else {
                            resultChanged = true;
                            cacheAdviceNo(adviceNo);
                        }
                        // The list is cleared and reloaded so the newly saved reply shows up as
                        // the reply card.
                        itemList.clear();
                        loadAdviceInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Collects the consultation's author (uid from the last load) with from_id 1. On success only
     * the label text changes; isCollected keeps its loaded value until the next load.
     */
    private void collectConsult() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("from_id", 1);

        ImageRequestHelper.postRequestSilentlyStatus(this, "collectCustomer", params, true,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject result) {
                        collectView.setText(getString(R.string.lb_collect_yes));
                        ToastUtils.showToast(context, "收藏成功");
                    }

                    @Override
                    public void onErrorJson(JSONObject result) {
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
    }

    //获取咨询详细信息
    private void loadAdviceInfo() {
        // Appends to itemList without clearing it, so each caller must clear the list first. The
        // consultation card always goes first; the reply card follows only when a reply exists and
        // no edit is in progress.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("advice_no", adviceNo);
        ImageRequestHelper.postRequestWithDialogStatus(this, "FreeAdviceInfo", map, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject result) {
                try {
                    adviceJson = result.toString();
                    JSONObject infoObject = result.getJSONObject("info");
                    uid = infoObject.getString("uid");
                    isCollected = result.getBoolean("is_collect");
                    // The consultation card is built from info, with 1 as its type. The reply card
                    // below uses 3; these match the numbers the delegates in setupAdapter check
                    // against adapter_item_type.
                    itemList.add(ItemFactory.createItem(infoObject, "咨询信息", 1));
                    JSONObject replyObject=null;
                    // getJSONObject throws when info has no reply object. The inner catch lets the
                    // adapter still update with the consultation card alone.
                    try {
                         replyObject = infoObject.getJSONObject("reply");
                        if (replyObject != null) {
                            // In edit mode the old reply text goes into the editor and the reply
                            // card is left out, so the list shows only the consultation.
                            if (editingReply) {
                                replyLayout.setVisibility(View.VISIBLE);
                                contentEdit.setText(replyObject.getString("content"));
                            } else {
                                replyId = replyObject.getString("id");
                                // The reply card is built from the whole response, not from info,
                                // because its binder needs both info.reply and the top-level
                                // lawyers map.
                                itemList.add(ItemFactory.createItem(result, "律师回复", 3));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    adapter.setItems(itemList);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject result) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }


    private void checkLawyerInfo() {
        // The cache key is suffixed with the login uid, so each user keeps its own profile
        // status. Only "1" skips the request, and any other cached value is checked with the
        // server again.
        String status = (String) PreferenceUtil.get(context, "check_lawyer_info_status" + AppPaths.getLoginUid(), "");
        // On a cached "1" the pending action runs at once, with no request.
        if (!status.equals("") && status.equals("1")) {
            if (chatMode) {
                startGroupChat2(adviceNo);
            } else {
                sendReply();
            }
        } else {
            //查询律师个人信息是否完善
            ImageRequestHelper.postRequestSilently(context, "checkLawyerInfo", null, false, new JsonResultCallback() {
                @Override
                public void onSuccessJson(JSONObject result) {
                    try {
                        String infoStatus = result.getString("infostatus");
                        PreferenceUtil.put(context, "check_lawyer_info_status" + AppPaths.getLoginUid(), infoStatus);
                        if (infoStatus.equals("1")) {//个人信息完善
                            if (chatMode) {
                                startGroupChat2(adviceNo);
                            } else {
                                sendReply();
                            }
                        } else {//未完善
                            // An incomplete profile opens a prompt that leads to
                            // PersonalInfoActivity. The pending reply or chat is not retried
                            // afterwards, so the user has to send again.
                            TipsPopup popup = new TipsPopup(ConsultAnswerDetailActivity.this, new TipsPopup.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(ConsultAnswerDetailActivity.this, PersonalInfoActivity.class);
                                    startActivity(intent);
                                }
                            });
                            popup.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message) {
                }
            });
        }
    }

    /**
     * First of the two checks before replying or chatting. A cached "1" for the current login uid
     * goes straight to checkLawyerInfo; any other cached value asks the server again.
     */
    private void checkAuthStatus() {
        authStatus = (String) PreferenceUtil.get(context, "authenticate_status" + AppPaths.getLoginUid(), "");
        if (!authStatus.equals("") && authStatus.equals("1")) {
            checkLawyerInfo();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", AppPaths.getLoginUid());
            ImageRequestHelper.postRequestSilently(context, "LawyerAuthStatus", params, false, new JsonResultCallback() {

                @Override
                public void onSuccessJson(JSONObject result) {
                    try {
                        authStatus = result.getString("authstatus");
                        // Every returned status is cached, but only "1" lets a later call skip
                        // this request.
                        PreferenceUtil.put(context, "authenticate_status" + AppPaths.getLoginUid(), authStatus);
                        //-1、-2 认证未通过  0 待审核  1 已通过
                        if (authStatus.equals("-1") || authStatus.equals("-2")) {
                            TipsPopup popup = new TipsPopup(ConsultAnswerDetailActivity.this, "您的律师认证未能通过，请重新提交认证信息", new TipsPopup.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(ConsultAnswerDetailActivity.this, PersonalInfoActivity.class);
                                    startActivity(intent);
                                }
                            });
                            popup.show();
                        } else if (authStatus.equals("0")) {
                            ToastUtils.showToast(context, "律师认证成功后才可回复");
                        } else if (authStatus.equals("1")) {
                            checkLawyerInfo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message) {
                }
            });
        }
    }

    //发起群聊
    private void startGroupChat2(String adviceNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("advice_no", adviceNo);
        ImageRequestHelper.postRequestWithDialogStatus(this, "zxjd", params, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject result) {
                try {
                    String groupId = result.getString("advice_no");
                    if (!groupId.equals("")) {
                        resultChanged = true;
                        // In RongIM's API the third argument is the chat title; here it receives
                        // the full response text.
                        RongIM.getInstance().startGroupChat(context, groupId, result.toString());
                        //标记案件已参与
                        cacheAdviceNo(ConsultAnswerDetailActivity.this.adviceNo);

                        // Returns the same result as onBackPressed, then closes, so the caller
                        // sees resultChanged as true together with the original position.
                        Intent intent = new Intent();
                        intent.putExtra("result", resultChanged);
                        intent.putExtra("position", getIntent().getIntExtra("position", -1));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject result) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void setupAdapter() {
        // Four delegates, each matched on adapter_item_type. A missing key makes matches return
        // false, so such an item matches none of the delegates.
        adapter = new OneAdapter(new ItemDelegate() {

            @Override
            public boolean matches(int position, Object item) {
                try {
                    if (((JSONObject) item).getInt("adapter_item_type") == 1) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_home_advice_detail) {

                    @Override
                    protected void onBind(int position, JSONObject item) {
                        try {
                            ImageView portrait = (ImageView) itemView.findViewById(R.id.advice_iv_portrait);
                            ImageView redPacket = (ImageView) itemView.findViewById(R.id.advice_iv_redpacket);
                            TextView username = (TextView) itemView.findViewById(R.id.advice_tv_username);
                            TextView time = (TextView) itemView.findViewById(R.id.advice_tv_time);
                            TextView provice = (TextView) itemView.findViewById(R.id.advice_tv_province);
                            TextView city = (TextView) itemView.findViewById(R.id.advice_tv_city);
                            TextView content = (TextView) itemView.findViewById(R.id.advice_tv_content);
                            TextView caseType = (TextView) itemView.findViewById(R.id.advice_tv_casetype);
                            TextView tv_lawsuit = (TextView) itemView.findViewById(R.id.advice_tv_lawsuit);

                            LinearLayout divide = (LinearLayout) itemView.findViewById(R.id.advice_ll_divide);
                            LinearLayout answerLayout = (LinearLayout) itemView.findViewById(R.id.advice_ll_answer);
                            Button answer = (Button) itemView.findViewById(R.id.advice_btn_answer);
                            Button chat = (Button) itemView.findViewById(R.id.advice_btn_chat);
                            // Reassigned on every bind, so collectConsult always updates the label
                            // of the most recently bound card.
                            collectView = (TextView) itemView.findViewById(R.id.advice_tv_collect);
                            JSONObject userinfoObject = item.getJSONObject("userinfo");

                            /**
                             * zxjd_no字段为空且无回复时，尚未生成聊天室
                             * zxjd_no字段不为空，表示已生成聊天室，其值为群聊id
                             */
                            ImageRequestHelper.loadCircleImage(portrait, userinfoObject.getString("avatarobject"));
                            // The author's name is shown masked and the raw ct value is turned
                            // into a date.
                            username.setText(StringUtils.maskName(userinfoObject.getString("username")));
                            time.setText(DateUtils.formatSmartDate(Long.parseLong(item.getString("ct"))));
                            provice.setText(item.getString("provincename"));
                            city.setText(item.getString("cityname"));

                            // is_lawsuit 1 only adds the "needs a lawsuit" badge; the requirement
                            // text is shown the same way in both cases.
                            int isLawsuit = item.getInt("is_lawsuit");
                            int contentLines = 100;
                            content.setMaxLines(contentLines);
                            if(isLawsuit==1){
                                content.setText(item.getString("requirement"));
                                tv_lawsuit.setText("需要打官司");
                                tv_lawsuit.setVisibility(View.VISIBLE);
                            }else{
                                content.setText(item.getString("requirement"));
                                tv_lawsuit.setVisibility(View.GONE);
                            }
                            caseType.setText(item.getString("casetypename"));
                            time.setTextColor(context.getResources().getColor(R.color.font_gray_99));
                            divide.setVisibility(View.VISIBLE);

                            final String zxjdNo = item.getString("zxjd_no");
                            JSONObject replyObject=null;
                            try {
                                replyObject = item.getJSONObject("reply");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Three cases. With no chat room and no reply, only the chat button
                            // shows (the answer button is hidden), and tapping it runs both status
                            // checks with chatMode set. With a chat room, tapping chat opens it
                            // directly. With a reply but no room, the buttons are hidden.
                            if (zxjdNo.equals("")&&replyObject==null) {
                                canChat = false;
                                answerLayout.setVisibility(View.VISIBLE);
                                answer.setVisibility(View.GONE);
                                chat.setVisibility(View.VISIBLE);
                                answer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        replyLayout.setVisibility(View.VISIBLE);
                                        answerLayout.setVisibility(View.GONE);
                                    }
                                });
                                chat.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        answer.setVisibility(View.GONE);
                                        chatMode = true;
                                        checkAuthStatus();

                                    }
                                });
                            } else {
                                if (!zxjdNo.equals("")) {
                                    canChat = true;
                                    answerLayout.setVisibility(View.VISIBLE);
                                    chat.setVisibility(View.VISIBLE);
                                    answer.setVisibility(View.GONE);
                                    chat.setOnClickListener(new View.OnClickListener() {
                                        // Opens the existing room with an empty title and closes
                                        // the screen without setting a result. The status checks
                                        // do not run on this path.
                                        @Override
                                        public void onClick(View v) {
                                            //发起群聊
                                            RongIM.getInstance().startGroupChat(context, zxjdNo, "");
                                            finish();
                                        }
                                    });
                                }
                                else if(replyObject!=null){
                                    canChat = true;
                                    answerLayout.setVisibility(View.GONE);
                                }
                            }

                            // The collect label appears only when canChat is true. If the
                            // consultation is already collected, it shows the collected text and
                            // gets no click listener.
                            if (canChat) {
                                collectView.setVisibility(View.VISIBLE);
                                if (isCollected) {
                                    collectView.setText(getString(R.string.lb_collect_yes));
                                } else {
                                    collectView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            collectConsult();
                                        }
                                    });
                                }
                            }

                            // is_bound toggles the red-packet icon.
                            if (item.getBoolean("is_bound")) {
                                redPacket.setVisibility(View.VISIBLE);
                            } else {
                                redPacket.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {

            @Override
            public boolean matches(int position, Object item) {
                try {
                    if (((JSONObject) item).getInt("adapter_item_type") == 2) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_answer_lawyer_list) {

                    @Override
                    protected void onBind(int position, JSONObject item) {
                        try {
                            TextView title = (TextView) itemView.findViewById(R.id.answer_tv_tips);
                            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.answer_rv_lawyer);

                            // Reads info.reply_count and limit from the item. A missing key throws
                            // and is caught below.
                            int replyCount = item.getJSONObject("info").getInt("reply_count");
                            int maxSize = item.getInt("limit");

                            // The grid is set up only once: three columns, with a single delegate
                            // that accepts every item.
                            if (lawyerAdapter == null && lawyerList.size() > 0) {
                                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                                lawyerAdapter = new OneAdapter(new ItemDelegate() {
                                    @Override
                                    public boolean matches(int position, Object item) {
                                        return true;
                                    }

                                    @Override
                                    public OneViewHolder createViewHolder(ViewGroup parent) {
                                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_home_consult_answer_detail_laywer) {
                                            @Override
                                            protected void onBind(int position, JSONObject item) {
                                                ImageView avatar = (ImageView) itemView.findViewById(R.id.lawyer_iv_portrait);
                                                TextView name = (TextView) itemView.findViewById(R.id.laywer_tv_name);
                                                TextView pay = (TextView) itemView.findViewById(R.id.laywer_tv_pay);
                                                try{
                                                    ImageRequestHelper.loadCircleImage(avatar, item.getString("avatarobject"));
                                                    // Shows the avatar, the real name followed by "律师",
                                                    // and the payinfo text of each lawyer.
                                                    name.setText(item.getString("realname")+"律师");
                                                    pay.setText(item.getString("payinfo"));
                                                }catch (JSONException e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                    }
                                });
                                lawyerAdapter.setItems(lawyerList);
                                recyclerView.setAdapter(lawyerAdapter);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {

            @Override
            public boolean matches(int position, Object item) {
                try {
                    if (((JSONObject) item).getInt("adapter_item_type") == 3) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                // Reply card. It shows the reply text and time, plus the replying lawyer's avatar,
                // name and tags, looked up by the reply's uid in the top-level lawyers map.
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_wait_advice_lawyer) {

                    @Override
                    protected void onBind(int position, JSONObject item) {
                        LinearLayout background = (LinearLayout) itemView.findViewById(R.id.advice_ll_background);
                        ImageView portrait = (ImageView) itemView.findViewById(R.id.advice_iv_portrait);
                        TextView name = (TextView) itemView.findViewById(R.id.advice_tv_name);
                        LinearLayout tagLayout = (LinearLayout) itemView.findViewById(R.id.advice_ll_tag);
                        TextView answer = (TextView) itemView.findViewById(R.id.advice_tv_answer);
                        TextView chat = (TextView) itemView.findViewById(R.id.advice_tv_chat);
                        TextView time = (TextView) itemView.findViewById(R.id.advice_tv_time);
                        TextView vip = (TextView) itemView.findViewById(R.id.vip_tv_vip);
                        // The chat view is relabelled "re-edit". Its visibility depends on the
                        // consultation status.
                        chat.setText("重新编辑");
                        try {
                            JSONObject info = item.getJSONObject("info");
                            int status = info.getInt("status");
                            //状态为20时允许重新编辑回复
                            if (status == 20) {
                                chat.setVisibility(View.VISIBLE);
                            } else {
                                chat.setVisibility(View.GONE);
                            }
                            JSONObject reply = info.getJSONObject("reply");
                            answer.setText(reply.getString("content"));
                            // The lawyer's data is looked up under the reply's uid in the lawyers
                            // object. If that entry is missing, the catch below stops the bind
                            // before the name and tags are filled in.
                            JSONObject lawyerInfo = item.getJSONObject("lawyers").getJSONObject(reply.getString("uid"));

                            ImageRequestHelper.loadCircleImage(portrait, lawyerInfo.getString("avatarobject"));
                            name.setText(lawyerInfo.getString("realname") + "律师");
                            time.setText(DateUtils.formatSmartDate(Long.parseLong(reply.getString("ct"))));

                            int isvip = lawyerInfo.getInt("isvip");
                            // The background is always the same fixed drawable, and the VIP label
                            // is always hidden on this card.
                            background.setBackgroundResource(R.drawable.lb_bg_fillet_advice_fdfff5);
                            vip.setVisibility(View.GONE);

                            JSONArray tags = lawyerInfo.getJSONArray("tags");
                            // Recycled holders would otherwise keep the tags from an earlier bind
                            // and add new ones after them.
                            tagLayout.removeAllViews();
                            for (int i = 0; i < tags.length(); i++) {
                                View tagItem = ((Activity) context).getLayoutInflater().inflate(R.layout.lb_it_tag_2, null);
                                TextView t = (TextView) tagItem.findViewById(R.id.tag);
                                t.setText(tags.getString(i));
                                tagLayout.addView(tagItem);
                            }

                            // Re-edit sets editingReply and reloads. The load then fills the
                            // editor, shows the reply bar, and leaves the reply card out.
                            chat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    editingReply = true;
                                    itemList.clear();
                                    loadAdviceInfo();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {

            @Override
            public boolean matches(int position, Object item) {
                try {
                    if (((JSONObject) item).getInt("adapter_item_type") == 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                // Title row: shows adapter_item_name as its text and hides the icon.
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_title) {
                    @Override
                    protected void onBind(int position, JSONObject item) {
                        TextView title = (TextView) itemView.findViewById(R.id.home_tv_title);
                        ImageView icon = (ImageView) itemView.findViewById(R.id.title_iv_icon);
                        try {
                            title.setText(item.getString("adapter_item_name"));
                            icon.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                };
            }

        });

        // The adapter is given the same list object that loadAdviceInfo later fills.
        adapter.setItems(itemList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 缓存已参与的案件信息
     *
     * @param adviceNo 案件编号
     */
    private void cacheAdviceNo(String adviceNo) {
        // With activity_from missing or 0, the existing entry in advice_cache is marked as joined.
        // Any other value appends the number to the list in advice_cache_advice_no. Both keys end
        // with userId.
        if (getIntent().getIntExtra("activity_from", 0) == 0) {
            String cache = (String) PreferenceUtil.get(context, "advice_cache" + userId, "");
            // An empty cache is left as it is, since there is no entry to mark.
            if (!cache.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(cache);
                    JSONObject orders = jsonObject.getJSONObject("myorders");
                    // For example, a cache of {"myorders":{"A1":{}}} and adviceNo A1 becomes
                    // {"myorders":{"A1":{"is_joined":1}}}. If A1 is not present, the exception is
                    // caught and nothing is written.
                    orders.getJSONObject(adviceNo).put("is_joined", 1);//标记案件已参与
                    PreferenceUtil.put(context, "advice_cache" + userId, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            String cache = (String) PreferenceUtil.get(context, "advice_cache_advice_no" + userId, "");
            // Text that is blank after trimming starts a new record, for example
            // {"ct":<now>,"lists":["A1"]}.
            if (cache.trim().equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ct", System.currentTimeMillis());
                    JSONArray orders = new JSONArray();
                    orders.put(adviceNo);//新增当前案件
                    jsonObject.put("lists", orders);
                    PreferenceUtil.put(context, "advice_cache_advice_no" + userId, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(cache);
                    jsonObject.put("ct", System.currentTimeMillis());
                    // The number is appended without checking for duplicates, so recording A1
                    // twice gives ["A1","A1"]. ct is refreshed on every call.
                    JSONArray orders = jsonObject.getJSONArray("lists");
                    orders.put(adviceNo);//新增当前案件
                    PreferenceUtil.put(context, "advice_cache_advice_no" + userId, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void initLayout() {
        // The session user is read first; the advice cache keys depend on this uid.
        userId = UserSession.getInstance().getUser().getUid();
        isVip = (Boolean) PreferenceUtil.get(context, "isvip", Boolean.FALSE);
        setContentView(R.layout.lb_ac_home_consult_answer_detail);
        adviceNo = getIntent().getStringExtra("advice_no");
        replyId = getIntent().getStringExtra("reply_id");
        setTitleRes(R.string.activity_home_question_answer_detail);

        recyclerView = (RecyclerView) findViewById(R.id.detail_rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //底部回复
        replyLayout = (LinearLayout) findViewById(R.id.detail_ll_reply);
        contentEdit = (EditText) findViewById(R.id.detail_et_content);
        // The flag is set whether focus is gained or lost.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editFocused = true;
            }
        });

        // The order matters: recyclerView must be found before setupAdapter attaches the adapter,
        // and the adapter must exist before loadAdviceInfo's callback updates it.
        setupAdapter();
        loadAdviceInfo();
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK. The position extra is passed back, or -1 if it was never
        // supplied.
        Intent intent = new Intent();
        intent.putExtra("result", resultChanged);
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    public void onClickSend(View v) {
        // Only empty text is rejected here. The 15-character minimum is enforced later in
        // sendReply, after both status checks.
        if (contentEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.home_tips_reply_input));
        } else {
            // chatMode is cleared so that the checks end in sendReply, even after an earlier chat
            // tap set it to true.
            chatMode = false;
            checkAuthStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
