/*
 * Runs the chat screen for a RongIM conversation that is opened through a deep-link URI. onCreate
 * sends non-numeric target ids to other screens. For the group path, initView calls the enterGroup
 * endpoint, whose JSON fills the header, the navigator, the lawyer flags and the round or
 * countdown state. Every layout switch is posted to handler as one of the msg* codes, which swap
 * between the RongIM input extension, the leave-word panel and the ended banner. Incoming messages
 * reach handleIncomingMessage through onReceived and mostly schedule enterChatGroup to reload that
 * state. SendMessageHandler checks the first reply, counts rounds with addRound and pushes bound
 * status when keywords match.
 */
package cn.dorredor.lawyer.ui.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.application.IndexHolder;
import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.h.KeyboardHeightObserver;
import cn.dorredor.lawyer.h.MessageReceivedListener;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswer2Activity;
import cn.dorredor.lawyer.ui.lawyer.home.LawyerOrderDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.PayServiceActivity;
import cn.dorredor.lawyer.ui.msg.message.LeaveWordAskMessage;
import cn.dorredor.lawyer.ui.msg.message.SInfoNtfMessage;
import cn.dorredor.lawyer.ui.msg.provider.LeaveWordOpenProvider;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.ui.source.ReportUploadActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.KeyboardUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.SessionUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.InfoPopup;
import cn.dorredor.lawyer.view.PromptPopup;
import cn.dorredor.lawyer.view.RedPacketPopup;
import cn.dorredor.lawyer.view.SendRedPacketPopup;
import cn.dorredor.lawyer.view.popup.FastServicePopup;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate through LawpaApplication.setMessageReceiver and
 * LeaveWordOpenProvider.setListener, so onReceived and onShow are the entry points that those
 * registrations expose to outside code.
 */
public class ConversationActivity extends FragmentActivity implements MessageReceivedListener,
        LeaveWordOpenProvider.OpenActionListener {

    /**
     * initView compares only groupChatPath with the URI path, so any other path, this one
     * included, takes the branch that shows the input at once and uses the URI title.
     */
    private final String privateChatPath = "/conversation/private";
    private final String groupChatPath = "/conversation/group";
    /**
     * Compared with payadviceInfo.serviceitemid: when it matches, the round counter switches to
     * session mode, where only the remaining rounds are shown and no countdown runs.
     */
    private final int serviceSecondSession = 22; //次会话
    /**
     * Together with 27 and 28, this id makes onSent call addRound after each message while a
     * checkType 1 chat has not ended.
     */
    private final int serviceTelephone24 = 24;
    /**
     * Id 27 also gates leaving: with a pending first reply, onClickBack and onKeyDown show
     * exitDialog instead of closing.
     */
    private final int serviceTelephone27 = 27;
    private final int serviceTelephone28 = 28;
    /**
     * 3,600,000 ms; the live countdown and the surplus label are shown only when the remaining
     * time is at or below this.
     */
    private final int hourInMillis = 1000 * 60 * 60;
    /**
     * Codes dispatched by handler: 0 shows the ended state, 1 picks the input panel from
     * leaveStatus and role, 2 reloads through enterChatGroup, 3 resets the countdown, 4 dismisses
     * exitDialog, and 6 to 9 set fixed panel layouts.
     */
    private final int msgEnableChat = 0;
    private final int msgShowInput = 1;
    private final int msgReloadInfo = 2;
    private final int msgResetTimer = 3;
    private final int msgHideDialog = 4;
    private final int msgUnused = 5;
    private final int msgShowLeaveWord = 6;
    private final int msgLawyerBusy = 7;
    private final int msgShowFree = 8;
    private final int msgShowRound = 9;

    /**
     * Raw "title" query parameter; loadConversationInfo also tries to parse it as JSON to get
     * advice_no and red-packet data.
     */
    private String title;
    private String targetId;
    private String targetUid;
    /**
     * Full enterGroup response as text, handed to the fragment arguments and to
     * PayServiceActivity; it stays null until that request succeeds.
     */
    private String resultJson;
    private String path;

    //chat type
    private int serviceItemId;
    /**
     * role is compared with these two codes throughout and starts as roleUser.
     */
    private final String roleLawyer = "1";
    private final String roleUser = "2";

    /**
     * Static, so the id of the last opened conversation can be read through getCurrentTargetId
     * without an instance; sendDeductedMessage addresses its message with it.
     */
    private static String currentTargetId;

    /**
     * Alias of this activity, used as the Context for requests, intents and popups.
     */
    private Context context = this;
    private final String className = ConversationActivity.class.getName();

    private RongExtension extension;
    private TextView endView;
    private ConversationFragment conversationFragment;
    private LinearLayout leaveWordLayout;
    private EditText leaveWordInput;
    private TextView sendButton;
    private TextView titleView;
    private TextView modeView;
    private TextView roundNameView;
    private TextView timeView;
    private TextView roundView;
    private TextView surplusView;
    private LinearLayout roundLayout;

    private RelativeLayout msgLayout;
    private RelativeLayout layout;
    private LinearLayout serviceLayout;
    private RecyclerView serviceRecycler;
    private FastServicePopup popupMenu;
    private OneAdapter serviceAdapter;

    private ImageView portraitView;
    private TextView guideView;
    private TextView guideCountView;
    private TextView processView;
    private TextView openView;
    private TextView uploadView;
    private ImageView pluginToggle;

    private ImageView lawyerServiceIcon;
    private ImageView userServiceIcon;
    private ImageView redPacketIcon;
    private ImageView lawyerStatusIcon;
    private TextView lawyerStatusView;
    private TextView callView;
    private LinearLayout callLayout;

    private EditText messageInput;
    private String role = roleUser;
    /**
     * Server chat status; -3 and 0 are treated as closed by the countdown and ended-state
     * branches.
     */
    private int chatStatus;
    /**
     * 1 means timed rounds with a countdown, 2 means leave-word mode with its own round fields,
     * and any other value means a plain chat without a round counter.
     */
    private int checkType;
    private int leaveRound;
    private int limitRound;
    /**
     * -1 until a leave-word response sets it from is_left; 0 makes msgShowInput show the
     * leave-word panel to users and makes onClickSend post through submitWords.
     */
    private int leaveStatus = -1;
    /**
     * Milliseconds left on the chat, taken from the server end time minus the server time;
     * countdownTask lowers it by 1000 per tick.
     */
    private long remainingMillis;
    /**
     * Cleared after pushBound succeeds, and from then on onSent skips the keyword scan.
     */
    private boolean autoPushEnabled = true;
    /**
     * Becomes true after the first message sent while adviceNo > 0; until then short replies are
     * blocked and the extra controls stay hidden.
     */
    private boolean firstReplyDone;
    private boolean detailShown;
    private boolean chatActive;
    private boolean sendingPending;
    private boolean keepAlive = true;
    /**
     * True once the chat is over; it stops updateRoundDisplay from writing the counter and stops
     * onSent from counting timed rounds.
     */
    private boolean chatEnded;
    /**
     * keywords2 array from enterGroup; onSent matches outgoing text against it.
     */
    private JSONArray keywords;
    private Bundle bundle = new Bundle();

    private JSONObject caseInfo;
    /**
     * 1 when the lawyer's nofree flag is set; free sending is then refused and the service popup
     * is offered instead.
     */
    private int freeServiceOff;
    /**
     * The lawyer's active flag; 0 shows the offline hints and opens the service popup on send.
     */
    private int lawyerActive;
    /**
     * Non-zero while a first reply is still pending for this conversation; set from preferences in
     * onCreate or from the title JSON.
     */
    private long adviceNo;
    /**
     * Result of limitRound minus round in updateFreeCountText; 0 makes onClickSend open the
     * service popup.
     */
    private int remainingFreeTimes;
    /**
     * Rounds left in session mode, shown by msgShowRound without halving.
     */
    private int surplusRounds;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;
    private PromptPopup exitDialog;
    private InfoPopup dialog;
    private PromptPopup pushDialog;
    private PromptPopup hintDialog;
    private PromptPopup upgradeDialog;


    /**
     * Opens MainLawyerActivity with key_home_action 9 and no transition animation; onCreate calls
     * it when IndexHolder reports -1 and then returns before any layout is set.
     */
    protected void goToMainLawyer() {
        Intent it = new Intent(this, MainLawyerActivity.class);
        it.putExtra("key_home_action", 9);
        startActivity(it);
        overridePendingTransition(0, 0);
    }

    public static String getCurrentTargetId() {
        return currentTargetId;
    }

    public void setCurrentTargetId(String targetId) {
        currentTargetId = targetId;
    }

    public int getLeaveRound() {
        return leaveRound;
    }

    public void setLeaveRound(int leaveRound) {
        this.leaveRound = leaveRound;
    }

    /**
     * Finishes the PayModeActivity instances that AppManager tracks before the default back
     * handling closes this screen.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivitiesOf(PayModeActivity.class);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only index 2 builds the screen; -1 redirects to the main lawyer screen, and any other
        // value leaves this activity with no content.
        int index = IndexHolder.getInstance().getIndex();
        if (index == -1) {
            goToMainLawyer();
            return;
        }
        if (index == 2) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();

            // The conversation comes from the intent's data URI: targetId from the query string
            // and path from the encoded path.
            Uri uri = this.getIntent().getData();
            targetId = uri.getQueryParameter("targetId");
            path = uri.getEncodedPath();

            // Numeric ids are conversations handled here; "quickpush" opens ConsultAnswer2Activity
            // with activity_from 16, and any other non-numeric id goes to MsgSystemActivity, with
            // this activity finishing in both cases.
            if (!isNumeric(targetId)) {
                if (targetId.equals("quickpush")) {
                    Intent on = new Intent(this, ConsultAnswer2Activity.class);
                    on.putExtra("activity_from", 16);
                    startActivity(on);
                    finish();
                } else {
                    //重定向到"系统消息Activity"
                    Intent on = new Intent(this, MsgSystemActivity.class);
                    on.putExtra("targetId", targetId);
                    startActivity(on);
                    finish();
                }
            }

            setContentView(R.layout.lb_ac_msg_conversation);

            // This second check stops redirected ids right after the layout is set, before they
            // are registered as the current target or as listeners.
            if (!isNumeric(targetId)) {
                return;
            }
            AppManager.getInstance().addActivity(this);

            title = uri.getQueryParameter("title");
            // Reads the advice number saved by loadConversationInfo and keeps it only for the same
            // conversation, so the first-reply gate survives reopening; for example, a saved 1001
            // with targetId "1001" gives adviceNo 1001, and any other id leaves it at 0.
            long tempNo = (long) PreferenceUtil.get(context, "advice_no_zxzx", 0L);
            if (Long.toString(tempNo).equals(targetId)) {
                adviceNo = tempNo;
            }

            // These static registrations route incoming messages, the current target id and
            // leave-word provider callbacks to this instance, replacing any earlier one.
            LawpaApplication.setMessageReceiver(this);
            setCurrentTargetId(targetId);
            AppPaths.setOpenTargetId(targetId);
            LeaveWordOpenProvider.setListener(this);

            // initView must run first, because the RongIM listeners installed next read views and
            // fields that it sets up.
            initView();
            RongIM.setConversationBehaviorListener(new ConversationBehaviorHandler());
            RongIM.getInstance().setSendMessageListener(new SendMessageHandler());

        }
    }

    /**
     * Looks up the input controls inside ConversationFragment's own view: rc_extension's first
     * child is the input panel that holds rc_edit_text and the plugin toggle, so the fragment must
     * already have a view here.
     */
    private void initView() {
        conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        msgLayout = findViewById(R.id.rc_layout_msg);
        extension = conversationFragment.getView().findViewById(R.id.rc_extension);
        AutoRefreshListView listView = conversationFragment.getView().findViewById(R.id.rc_list);
        ViewGroup inputPanel = (ViewGroup) extension.getChildAt(0);
        messageInput = inputPanel.findViewById(R.id.rc_edit_text);
        pluginToggle = inputPanel.findViewById(R.id.rc_plugin_toggle);
        layout = findViewById(R.id.conversation_rl_layout);

        leaveWordLayout = findViewById(R.id.rc_ll_leaveword_layout);
        leaveWordInput = findViewById(R.id.rc_et_leaveword_input);
        sendButton = findViewById(R.id.rc_btn_leaveword_send);
        callLayout = findViewById(R.id.conversation_ll_call);
        titleView = findViewById(R.id.conversation_tv_title);
        modeView = findViewById(R.id.conversation_tv_mode);
        roundLayout = findViewById(R.id.conversation_ll_round);
        roundView = findViewById(R.id.conversation_tv_round);
        roundNameView = findViewById(R.id.conversation_tv_round_name);
        surplusView = findViewById(R.id.conversation_tv_surplus);
        timeView = findViewById(R.id.conversation_tv_time);

        lawyerStatusIcon = findViewById(R.id.conversation_iv_lawyer_status);
        lawyerStatusView = findViewById(R.id.conversation_tv_lawyer_status);

        portraitView = findViewById(R.id.conversation_iv_portrait);
        guideView = findViewById(R.id.conversation_tv_guide);
        processView = findViewById(R.id.conversation_tv_process);
        uploadView = findViewById(R.id.conversation_tv_upload);
        endView = findViewById(R.id.conversation_tv_end);

        lawyerServiceIcon = findViewById(R.id.conversation_iv_l_service);
        userServiceIcon = findViewById(R.id.conversation_iv_u_service);
        redPacketIcon = findViewById(R.id.conversation_iv_redpacket);
        serviceLayout = findViewById(R.id.conversation_ll_service);
        serviceRecycler = findViewById(R.id.conversation_rv_service);

        guideCountView = findViewById(R.id.conversation_tv_guide_count);
        callView = findViewById(R.id.conversation_tv_call);
        // Calling is gated by the server payment check, which picks an upgrade, a push or a new
        // order by role and status.
        callView.setOnClickListener(view -> {
            checkCallPayment();
        });

        // The conversation id is passed as advice_no, because for group chats the target id
        // doubles as the advice number.
        uploadView.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(context, ReportUploadActivity.class);
            intent.putExtra("advice_no", targetId);
            startActivity(intent);
        });

        // resultJson is null until enterGroup succeeds, so a tap before then sends no result.
        lawyerServiceIcon.setOnClickListener(view -> {
            Intent intent = new Intent(ConversationActivity.this, PayServiceActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("result", resultJson);
            startActivity(intent);
        });

        // The header portrait opens a profile only for the lawyer role; user taps do nothing.
        portraitView.setOnClickListener(view -> {
            if (role.equals(roleLawyer)) {
                Intent intent = new Intent(ConversationActivity.this, LawyerInfoActivity.class);
                intent.putExtra("uid", targetUid);
                startActivity(intent);
            }
        });

        userServiceIcon.setOnClickListener(view -> {
            Intent intent = new Intent(ConversationActivity.this, LawyerInfoActivity.class);
            intent.putExtra("uid", targetUid);
            startActivity(intent);
        });

        redPacketIcon.setOnClickListener(view -> {
            SendRedPacketPopup popup = new SendRedPacketPopup(ConversationActivity.this, caseInfo);
            popup.u0();
        });

        // Group chats keep their panels hidden until enterGroup answers, while other paths show
        // the input and the URI title at once and hide the call row.
        if (path.equals(groupChatPath)) {
            loadConversationInfo(conversationFragment, targetId);
        } else {
            extension.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
            callLayout.setVisibility(View.GONE);
        }

        // When the keyboard appears, the message list is moved to the bottom after a 100 ms delay
        // on handler, so the last messages stay visible above the keyboard.
        KeyboardHeightObserver.observe(this, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                handler.postDelayed(() -> listView.setSelection(listView.getBottom()), 100);
            }

            @Override
            public void onKeyboardHidden(int height) {

            }
        });
    }

    /**
     * Loads the full group state once on open. A JSONException from any missing key ends the first
     * try block, but the title parsing and the adviceNo restrictions below still run, except after
     * the session-mode return.
     */
    private void loadConversationInfo(ConversationFragment fragment, String targetId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        ImageRequestHelper.postRequestWithDialogStatus(context, "enterGroup", map, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                layout.setVisibility(View.VISIBLE);
                try {
                    resultJson = json.toString();
                    // The fragment gets a new Bundle holding the target id and the raw response on
                    // every success.
                    bundle = new Bundle();
                    bundle.putString("targetId", targetId);
                    bundle.putString("result", resultJson);
                    fragment.setArguments(bundle);

                    JSONObject chatInfo = json.getJSONObject("chatInfo");
                    chatStatus = chatInfo.getInt("status");
                    JSONObject touserInfo = chatInfo.getJSONObject("touserInfo");

                    keywords = json.getJSONArray("keywords2");
                    titleView.setText(touserInfo.getString("name"));
                    targetUid = chatInfo.getString("tuid");

                    lawyerServiceIcon.setVisibility(View.VISIBLE);
                    ImageRequestHelper.loadCroppedImageWithFlag(portraitView,
                            touserInfo.getString("portrait"),
                            true);

                    JSONObject navigator = json.getJSONObject("navigator");
                    JSONArray serviceItems = navigator.getJSONArray("serviceItems");

                    // Joins the navigator steps with ">", so ["A","B","C"] becomes "A>B>C"; a
                    // single item has no separator.
                    String a = "";
                    for (int i = 0; i < serviceItems.length(); i++) {
                        if (i == serviceItems.length() - 1) {
                            a += serviceItems.get(i);
                        } else {
                            a += serviceItems.get(i) + ">";
                        }
                    }

                    guideView.setText(a);

                    processView.setText(navigator.getString("statusname"));
                    uploadView.setVisibility(View.GONE);

                    JSONObject lawyerInfo = json.getJSONObject("lawyer");
                    lawyerActive = lawyerInfo.getInt("active");
                    freeServiceOff = lawyerInfo.getInt("nofree");

                    JSONObject payadviceInfo = json.getJSONObject("payadviceInfo");
                    serviceItemId = payadviceInfo.getInt("serviceitemid");

                    checkType = chatInfo.getInt("checktype");
                    // Timed mode reads limitround and round; for the session service it shows the
                    // surplus count and returns, which skips the countdown, the title JSON and the
                    // first-reply restrictions below.
                    if (checkType == 1) {

                        limitRound = chatInfo.getInt("limitround");
                        int round = chatInfo.getInt("round");

                        if (serviceItemId == serviceSecondSession) {
                            roundNameView.setText("次会话");

                            surplusRounds = limitRound - round;
                            handler.sendEmptyMessage(msgShowRound);
                            return;
                        } else {
                            if (openView != null) {
                                openView.setVisibility(View.VISIBLE);
                            }
                        }

                        roundLayout.setVisibility(View.VISIBLE);

                        // Remaining time uses the server's own clock: et 10,000,000 with
                        // serverTime 8,200,000 gives 1,800,000 ms, 30 minutes, which is under an
                        // hour, so the countdown shows and starts; 5,000,000 ms would hide it.
                        long et = chatInfo.getLong("et");
                        long st = chatInfo.getLong("serverTime");
                        remainingMillis = et - st;
                        // A positive time with status other than -3 or 0 counts as open; otherwise
                        // the clock just reads 00:00.
                        if (remainingMillis > 0 &&
                                chatStatus != -3 && chatStatus != 0) {

                            if (remainingMillis <= hourInMillis) {
                                timeView.setVisibility(View.VISIBLE);
                                surplusView.setVisibility(View.VISIBLE);
                                updateRoundDisplay(limitRound, round);
                                timerHandler.post(countdownTask);
                            } else {
                                updateRoundDisplay(limitRound, round);
                                timeView.setVisibility(View.GONE);
                                surplusView.setVisibility(View.GONE);
                            }
                        } else {
                            timeView.setText("00:00");
                        }
                        handler.sendEmptyMessage(msgShowInput);
                    } else if (checkType == 2) {
                        limitRound = chatInfo.getInt("leave_limitround");
                        int round = chatInfo.getInt("leave_round");
                        setLeaveRound(round);
                        leaveStatus = chatInfo.getInt("is_left");

                        roundLayout.setVisibility(View.VISIBLE);
                        modeView.setVisibility(View.VISIBLE);
                        timeView.setVisibility(View.GONE);
                        surplusView.setVisibility(View.GONE);
                        long letLong = chatInfo.getLong("let");
                        long serverLong = chatInfo.getLong("serverTime");
                        long diff = letLong - serverLong;
                        remainingMillis = diff;

                        // Open only while let is in the future and leave_status is not 0; once
                        // ended, lawyers get the ended layout, and users get msgShowInput, which
                        // shows the leave-word panel when is_left is 0.
                        if (diff > 0 && chatInfo.getInt("leave_status") != 0) {
                            chatEnded = false;
                            handler.sendEmptyMessage(msgShowInput);
                            updateRoundDisplay(limitRound, round);
                        } else {
                            chatEnded = true;
                            if (role.equals(roleLawyer)) {
                                handler.sendEmptyMessage(msgEnableChat);
                            } else {
                                handler.sendEmptyMessage(msgShowInput);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(msgShowInput);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Plain-text titles fail to parse here and are skipped; JSON titles give
                // advice_no, which is saved under advice_no_zxzx so onCreate can restore the
                // first-reply gate.
                try {
                    JSONObject jsonObject = new JSONObject(title);
                    adviceNo = jsonObject.getLong("advice_no");
                    PreferenceUtil.put(context, "advice_no_zxzx", adviceNo);

                    // A bound amount above 0 shows a red-packet popup with the amount formatted by
                    // AmountFormatter.formatCentsInt, and its listener toasts bound_tips if not
                    // blank; otherwise the tips text is toasted if not blank.
                    if (jsonObject.getBoolean("is_bound")) {
                        int bound = jsonObject.getInt("bound");
                        if (bound > 0) {
                            String boundTips = jsonObject.getString("bound_tips");

                            new RedPacketPopup
                                    .Builder(ConversationActivity.this)
                                    .setMode(1)
                                    .setContent(AmountFormatter.formatCentsInt(bound))
                                    .setListener(popup -> {
                                        popup.l();
                                        if (!boundTips.trim().isEmpty()) {
                                            ToastUtils.showToast(ConversationActivity.this, boundTips);
                                        }
                                    })
                                    .build()
                                    .u0();
                        } else {
                            String tips = jsonObject.getString("tips");
                            if (!tips.trim().isEmpty()) {
                                ToastUtils.showToast(ConversationActivity.this, tips);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // While a first reply is pending, the service icon, call button and plugin toggle
                // are hidden and the hint asks for more than 15 characters; onSent restores them
                // after the first send.
                if (adviceNo > 0) {
                    lawyerServiceIcon.setVisibility(View.GONE);
                    callView.setVisibility(View.GONE);

                    pluginToggle.setVisibility(View.GONE);
                    messageInput.setHint("首次请输入大于15字回复");
                }
            }

            @Override
            public void onErrorJson(JSONObject json) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Asks the server whether a phone service can be bought. For lawyers: status 0 with a round
     * mode asks to confirm an upgrade, 0 without one or 1 goes straight to
     * checkChatPayment(false), 2 does nothing, and -1 orders service 3. For users: 0 asks to
     * confirm a push, and any other status calls checkChatPayment(false).
     */
    private void checkCallPayment() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        ImageRequestHelper.getRequestWithDialogStatus(this,
                "beforeCheckChatMobPay",
                map,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        try {
                            int status = json.getInt("status");
                            if (role.equals(roleLawyer)) {
                                if (status == 0) {
                                    if (checkType != 0) {
                                        // The confirm dialogs are built once and reused, so their
                                        // callbacks stay the same across taps.
                                        if (upgradeDialog == null) {
                                            upgradeDialog = new PromptPopup(ConversationActivity.this);
                                            upgradeDialog.setTitleText("确认升级为电话咨询服务?");
                                            upgradeDialog.setContentText("提供电话与图文咨询服务，服务时长24小时，不限电话拨打时长与回合数");
                                            upgradeDialog.setConfirmCallback(() -> {
                                                checkChatPayment(true);
                                                upgradeDialog.l();
                                            });
                                        }
                                        upgradeDialog.u0();
                                    } else {
                                        checkChatPayment(false);
                                    }

                                } else if (status == 1) {
                                    checkChatPayment(false);
                                } else if (status == 2) {

                                } else if (status == (-1)) {
                                    requestNotBidAdvice(3);
                                }
                            } else if (role.equals(roleUser)) {
                                if (status == 0) {
                                    if (pushDialog == null) {
                                        pushDialog = new PromptPopup(ConversationActivity.this,
                                                "确认推送电话咨询服务？",
                                                () -> {
                                                    checkChatPayment(false);
                                                    pushDialog.l();
                                                });
                                    }
                                    pushDialog.u0();
                                } else {
                                    checkChatPayment(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * With checkPay, status 1 opens PayModeActivity with the response and activity_from 4, and -1
     * opens the touid profile; without it, only status -1 reacts, with a service-ended toast.
     */
    private void checkChatPayment(boolean checkPay) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        ImageRequestHelper.getRequestWithDialogStatus(context,
                "checkChatMobPay",
                map,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        if (checkPay) {
                            try {
                                int status = json.getInt("status");
                                if (status == 1) {
                                    Intent intent = new Intent(context, PayModeActivity.class);
                                    intent.putExtra("result", json.toString());
                                    intent.putExtra("activity_from", 4);
                                    context.startActivity(intent);
                                } else if (status == -1) {
                                    Intent it = new Intent(ConversationActivity.this, LawyerInfoActivity.class);
                                    it.putExtra("uid", json.getString("touid"));
                                    startActivity(it);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                int status = json.getInt("status");
                                if (status == (-1)) {
                                    ToastUtils.showToast(context, "服务已结束！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * Requests callUp for this group; status 2 opens PayModeActivity with the response and
     * is_direct_chat set, and other statuses are ignored.
     */
    private void startCallUp() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        ImageRequestHelper.getRequestWithDialogStatus(context,
                "callUp",
                map,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        try {
                            int status = json.getInt("status");
                            if (status == 2) {
                                Intent intent = new Intent(context, PayModeActivity.class);
                                intent.putExtra("result", json.toString());
                                intent.putExtra("is_direct_chat", true);
                                context.startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * Ignores messages for other conversations. The two content casts sit in separate try blocks,
     * so a wrong type only fails its own block; a ClassCastException is caught like a parse error.
     */
    private void handleIncomingMessage(io.rong.imlib.model.Message rongMsg, int arg2) {
        if (!rongMsg.getTargetId().equals(targetId)) {
            return;
        }

        try {
            SInfoNtfMessage content = (SInfoNtfMessage) rongMsg.getContent();
            String extra = content.getExtra();
            JSONObject jsonObject = new JSONObject(extra);
            String action = jsonObject.getString("action");

            // g_restart stops the countdown and clears leaveStatus to -1, so msgShowInput brings
            // back the normal input instead of the leave-word panel.
            if (action.equals("g_restart")) {
                timerHandler.removeCallbacks(countdownTask);
                leaveStatus = -1;
                handler.sendEmptyMessage(msgShowInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any message in a round-based chat schedules a reload after 1 s, whatever its type, so
        // round counts and end state follow the server.
        if (checkType == 1 || checkType == 2) {
            handler.sendEmptyMessageDelayed(msgReloadInfo, 1000);
        }

        try {
            InformationNotificationMessage content = (InformationNotificationMessage) rongMsg.getContent();
            String extra = content.getExtra();
            JSONObject jsonObject = new JSONObject(extra);
            String action = jsonObject.getString("action");

            // g_serviceend reloads at once; in round modes the delayed reload above also runs, so
            // the state loads twice.
            if (action.equals("g_serviceend")) {
                handler.sendEmptyMessage(msgReloadInfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports a sent round and refreshes the counter. A response with round is timed mode;
     * otherwise leave_round and leave_limitround update leave-word state, and if both are missing
     * the counter is drawn with round 0.
     */
    private void addRound(String targetId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        ImageRequestHelper.getRequestSilentlyStatus(context,
                "addChatRound",
                map,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        int round2 = 0;
                        try {
                            round2 = json.getInt("round");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            int round = 0;
                            try {
                                round = json.getInt("leave_round");
                                round2 = round;

                                limitRound = json.getInt("leave_limitround");
                                setLeaveRound(round);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        updateRoundDisplay(limitRound, round2);
                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * Charges one free send through deTimes, then refreshes the free-count text from the returned
     * round and limit; the leave-word text is sent as a group TextMessage only when round is 1 and
     * status is 1.
     */
    private void sendDeductedMessage(String targetId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        ImageRequestHelper.postRequestSilentlyStatus(context,
                "deTimes",
                map,
                false,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        int round = 0;
                        int status = 0;
                        try {
                            round = json.getInt("round");
                            status = json.getInt("status");

                            limitRound = json.getInt("limitround");
                            leaveWordInput.setHint(json.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        updateFreeCountText(limitRound, round);

                        if (round == 1 && status == 1) {
                            sendingPending = true;
                            final TextMessage content = TextMessage.obtain(leaveWordInput.getText().toString());
                            // The message is addressed to the static current target, which
                            // onCreate set to this conversation.
                            String targetId = getCurrentTargetId();

                            io.rong.imlib.model.Message rongMsg = io.rong.imlib.model.Message.obtain(targetId,
                                    Conversation.ConversationType.GROUP,
                                    content);

                            RongIM.getInstance().sendMessage(rongMsg, "", "", new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {
                                    // The input is cleared and sendingPending reset only on
                                    // success; on failure the text stays for another try.
                                    leaveWordInput.setText("");
                                    sendingPending = false;
                                }

                                @Override
                                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * Silent reload of the same enterGroup data after messages or timer expiry. Unlike
     * loadConversationInfo, it leaves the title, portrait, keywords, resultJson and the title JSON
     * untouched.
     */
    private void enterChatGroup(String targetId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        ImageRequestHelper.postRequestSilentlyStatus(context,
                "enterGroup",
                map,
                true,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        try {
                            JSONObject chatInfo = json.getJSONObject("chatInfo");
                            limitRound = chatInfo.getInt("limitround");
                            checkType = chatInfo.getInt("checktype");
                            chatStatus = chatInfo.getInt("status");

                            JSONObject navigator = json.getJSONObject("navigator");
                            JSONArray serviceItems = navigator.getJSONArray("serviceItems");
                            String a = "";
                            for (int i = 0; i < serviceItems.length(); i++) {
                                if (i == serviceItems.length() - 1) {
                                    a += serviceItems.get(i);
                                } else {
                                    a += serviceItems.get(i) + ">";
                                }
                            }

                            guideView.setText(a);
                            processView.setText(navigator.getString("statusname"));

                            JSONObject lawyerInfo = json.getJSONObject("lawyer");
                            lawyerActive = lawyerInfo.getInt("active");
                            freeServiceOff = lawyerInfo.getInt("nofree");

                            JSONObject payadviceInfo = json.getJSONObject("payadviceInfo");
                            serviceItemId = payadviceInfo.getInt("serviceitemid");

                            if (checkType == 1) {
                                if (openView != null) {
                                    openView.setVisibility(View.VISIBLE);
                                }

                                limitRound = chatInfo.getInt("limitround");
                                int round = chatInfo.getInt("round");

                                if (serviceItemId == serviceSecondSession) {
                                    surplusRounds = limitRound - round;
                                    handler.sendEmptyMessage(msgShowRound);
                                    return;
                                }

                                roundLayout.setVisibility(View.VISIBLE);

                                long et = chatInfo.getLong("et");
                                long st = chatInfo.getLong("serverTime");
                                remainingMillis = et - st;
                                if (remainingMillis > 0 && chatStatus != -3 && chatStatus != 0) {

                                    if (remainingMillis <= hourInMillis) {
                                        timeView.setVisibility(View.VISIBLE);
                                        surplusView.setVisibility(View.VISIBLE);
                                        updateRoundDisplay(limitRound, round);
                                        // Removes any pending tick before posting, because two
                                        // queued countdownTask runs would each take 1000 ms per
                                        // second.
                                        timerHandler.removeCallbacks(countdownTask);
                                        timerHandler.post(countdownTask);
                                    } else {
                                        timeView.setVisibility(View.GONE);
                                        surplusView.setVisibility(View.GONE);
                                        updateRoundDisplay(limitRound, round);
                                    }
                                } else {
                                    // A closed or expired timed chat is marked ended, with the
                                    // clock and the counter zeroed.
                                    resetCountdown();
                                }

                                handler.sendEmptyMessage(msgShowInput);
                            } else if (checkType == 2) {

                                limitRound = chatInfo.getInt("leave_limitround");
                                int round = chatInfo.getInt("leave_round");
                                setLeaveRound(round);
                                leaveStatus = chatInfo.getInt("is_left");

                                roundLayout.setVisibility(View.VISIBLE);
                                modeView.setVisibility(View.VISIBLE);
                                timeView.setVisibility(View.GONE);
                                surplusView.setVisibility(View.GONE);
                                long letLong = chatInfo.getLong("let");
                                long serverLong = chatInfo.getLong("serverTime");
                                long diff = letLong - serverLong;
                                remainingMillis = diff;

                                if (diff > 0 && chatInfo.getInt("leave_status") != 0) {
                                    chatEnded = false;
                                    handler.sendEmptyMessage(msgShowInput);
                                    updateRoundDisplay(limitRound, round);
                                } else {
                                    chatEnded = true;
                                    if (role.equals(roleLawyer)) {
                                        handler.sendEmptyMessage(msgEnableChat);
                                    } else {
                                        handler.sendEmptyMessage(msgShowInput);
                                    }
                                }
                            } else {
                                modeView.setVisibility(View.GONE);
                                roundLayout.setVisibility(View.GONE);

                                if (chatStatus == (-3) || chatStatus == 0) {
                                    chatEnded = true;
                                    if (role.equals(roleLawyer)) {
                                        handler.sendEmptyMessage(msgEnableChat);
                                    } else {
                                        handler.sendEmptyMessage(msgShowInput);
                                    }
                                } else {
                                    handler.sendEmptyMessage(msgShowInput);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * Checks what ordering service typeId needs next: process 0 creates the order, 1 does nothing,
     * 2 goes to payment, and 3 closes this screen and the lawyer profile and opens the group chat
     * for the returned advice_no.
     */
    private void checkNotBidProcess(int typeId) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceitemid", typeId);
        map.put("touid", targetUid);
        ImageRequestHelper.postRequestWithDialogStatus(context,
                "getNotBidAdviceProcess",
                map,
                false,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        try {
                            int process = json.getInt("process");

                            if (process == 0) {
                                requestNotBidAdvice(typeId);
                            } else if (process == 1) {
                            } else if (process == 2) {
                                Intent intent = new Intent(context, PayModeActivity.class);
                                intent.putExtra("result", json.toString());
                                context.startActivity(intent);
                            } else if (process == 3) {
                                AppManager.getInstance().finishActivitiesOf(ConversationActivity.class);
                                AppManager.getInstance().finishActivitiesOf(LawyerInfoActivity.class);

                                String targetId = json.getString("advice_no");
                                RongIM.getInstance().startGroupChat(context, targetId, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * Tells the server that an outgoing message matched a keyword; on success autoPushEnabled is
     * cleared, so later matches no longer push.
     */
    private void pushBoundStatus(String targetId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", targetId);
        map.put("touid", targetUid);
        ImageRequestHelper.postRequestSilentlyStatus(context,
                "pushBound",
                map,
                false,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        autoPushEnabled = false;
                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * Draws the free-send hint for the leave-word panel. nofree or an offline lawyer shows a fixed
     * hint and returns without changing remainingFreeTimes.
     */
    private void updateFreeCountText(int limitRound, int round) {
        if (freeServiceOff == 1) { //律师免费咨询关闭
            handler.sendEmptyMessage(msgLawyerBusy);
            guideCountView.setText("该律师不接受免费咨询，立即下单");
            leaveWordInput.setHint("该律师不接受免费咨询");
            return;
        }

        if (lawyerActive == 0) {
            handler.sendEmptyMessage(msgLawyerBusy);
            guideCountView.setText("律师不在线，建议使用电话咨询直接联系");
            leaveWordInput.setHint("律师不在线，建议使用电话咨询联系");
            return;
        }

        remainingFreeTimes = limitRound - round;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.font_red));

        // The prefix has six characters, so the red span [5,8) covers its last one and the count;
        // for limit 3 and round 1 the count is 2, the text is eight characters long and the span
        // runs to its end.
        SpannableString t = new SpannableString("免费发送还剩" + remainingFreeTimes + "次");
        t.setSpan(foregroundColorSpan,
                5,
                8,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        if (messageInput != null) {
            messageInput.setHint("");
        }
        guideCountView.setText(t);
    }

    /**
     * Rounds are shown halved and rounded up: limit 10 and round 3 give 7 / 2 = 3.5, shown as 4.
     * The check compares round with the field limitRound, not the parameter; callers pass the
     * field, so both are equal.
     */
    private void updateRoundDisplay(int limitRound, int round) {
        double i = (double) (limitRound - round) / 2;
        int leftTimes = (int) Math.ceil(i);

        if (!chatEnded) {
            roundView.setText(leftTimes + "");
        }

        if (round == this.limitRound) {
            handler.sendEmptyMessage(msgShowInput);
        }
    }

    /**
     * Marks the chat ended and stops the timer, so later round updates no longer overwrite the
     * zeroed counter.
     */
    private void resetCountdown() {
        chatEnded = true;
        timerHandler.removeCallbacks(countdownTask);
        timeView.setText("00:00");
        roundView.setText("0");
    }

    /**
     * Built on the thread that creates the activity, so every panel switch it performs runs on the
     * UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ended state: the input extension is hidden, the end banner shown, the countdown
            // zeroed and the keyboard dismissed; the null check skips layout work until initView
            // has set the views.
            if (msg.what == msgEnableChat) {

                chatActive = true;
                chatEnded = true;

                if (msgLayout == null || extension == null) {

                } else {
                    extension.setVisibility(View.GONE);
                    msgLayout.setVisibility(View.VISIBLE);

                    endView.setVisibility(View.VISIBLE);
                    resetCountdown();
                    KeyboardUtils.hideSoftInput(ConversationActivity.this);
                }

            } else if (msg.what == msgShowInput) {
                chatActive = false;
                if (msgLayout == null || extension == null) {

                } else {
                    endView.setVisibility(View.GONE);

                    msgLayout.setVisibility(View.VISIBLE);
                    if (leaveStatus == 0) {
                        if (role.equals(roleLawyer)) {
                            extension.setVisibility(View.GONE);
                        } else {
                            extension.setVisibility(View.GONE);
                            leaveWordLayout.setVisibility(View.VISIBLE);
                            leaveWordInput.requestFocus();
                        }
                    } else {
                        extension.setVisibility(View.VISIBLE);
                        leaveWordLayout.setVisibility(View.GONE);
                    }
                }
            } else if (msg.what == msgReloadInfo) {
                enterChatGroup(targetId);
            } else if (msg.what == msgResetTimer) {
                resetCountdown();
            } else if (msg.what == msgHideDialog) {
                if (exitDialog != null) {
                    exitDialog.l();
                }
            } else if (msg.what == msgUnused) {
            } else if (msg.what == msgShowLeaveWord) {
                endView.setVisibility(View.GONE);
                msgLayout.setVisibility(View.VISIBLE);
                extension.setVisibility(View.VISIBLE);
                leaveWordLayout.setVisibility(View.GONE);
            } else if (msg.what == msgLawyerBusy) {
                endView.setVisibility(View.GONE);
                msgLayout.setVisibility(View.VISIBLE);
                extension.setVisibility(View.GONE);
                leaveWordLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == msgShowFree) {
                endView.setVisibility(View.GONE);
                msgLayout.setVisibility(View.VISIBLE);
                extension.setVisibility(View.GONE);
                leaveWordLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == msgShowRound) {
                endView.setVisibility(View.GONE);
                msgLayout.setVisibility(View.VISIBLE);
                extension.setVisibility(View.VISIBLE);
                leaveWordLayout.setVisibility(View.GONE);

                roundLayout.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
                surplusView.setVisibility(View.GONE);

                String a = "" + surplusRounds;
                roundView.setText(a);
            }
        }
    };

    Handler timerHandler = new Handler();
    /**
     * Each tick shows the time left, lowers it by 1000 ms and reposts itself a second later. At
     * zero it stops reposting, closes the group and reloads. For example, 2,500 ms shows 00:03,
     * then 00:02, then 00:01, then closes.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (remainingMillis <= 0) {
                timeView.setText("00:00");
                Map<String, Object> map = new HashMap<>();
                map.put("groupId", targetId);
                ImageRequestHelper.getRequestSilentlyStatus(context,
                        "closeGroup",
                        map,
                        new JsonCallback() {
                            @Override
                            public void onSuccessJson(JSONObject json) {
                                handler.sendEmptyMessage(msgReloadInfo);
                            }

                            @Override
                            public void onErrorJson(JSONObject json) {

                            }

                            @Override
                            public void onError(String message) {

                            }
                        });
            } else {
                timeView.setText(formatCountdown(remainingMillis));
                remainingMillis -= 1000;
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Builds the popup and the four-column service grid once. Item 0 is the lawyer record itself,
     * and the serviceitems entries follow, so position 0 opens the profile while other cells order
     * their service id.
     */
    private void initServiceGrid(RecyclerView gridView, JSONObject json) {
        if (popupMenu == null) {
            popupMenu = new FastServicePopup(((Activity) context), json);
            if (lawyerActive == 0) {
                popupMenu.setTipsText("律师不在线\n建议使用电话咨询直接联系");
            }
        }

        if (serviceAdapter == null) {
            layout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.VISIBLE);
            gridView.setLayoutManager(new GridLayoutManager(context, 4));
            serviceAdapter = new OneAdapter(new ItemDelegate() {
                @Override
                public OneViewHolder createViewHolder(ViewGroup parent) {
                    return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_msg_service_conversion) {
                        @Override
                        protected void onBind(int position, JSONObject item) {
                            ImageView homeIcon = (ImageView) itemView.findViewById(R.id.home_iv_icon);
                            TextView homeName = (TextView) itemView.findViewById(R.id.home_tv_name);
                            TextView homeHot = (TextView) itemView.findViewById(R.id.home_tv_hot);

                            try {
                                if (position == 0) {
                                    homeName.setText("进入主页");
                                    ImageRequestHelper.loadCircleImage(homeIcon, item.getString("avatarobject"));

                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent i2 = new Intent(context, LawyerInfoActivity.class);
                                            try {
                                                i2.putExtra("uid", item.getString("uid"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            context.startActivity(i2);
                                        }
                                    });
                                } else {
                                    String tag = item.getString("tag");

                                    if (tag.isEmpty()) {
                                        homeHot.setVisibility(View.GONE);
                                    } else {
                                        homeHot.setVisibility(View.VISIBLE);
                                        homeHot.setText(tag);
                                    }

                                    homeName.setText(item.getString("name"));
                                    final int id = item.getInt("id");
                                    // Icons exist only for ids 10, 2 and 3; other ids keep the
                                    // layout's default background.
                                    switch (id) {
                                        case 10: {
                                            homeIcon.setBackgroundResource(R.mipmap.lb_ic_home2_srls);
                                            break;
                                        }
                                        case 2: {
                                            homeIcon.setBackgroundResource(R.mipmap.lb_ic_home2_chat_yellow);
                                            break;
                                        }
                                        case 3: {
                                            homeIcon.setBackgroundResource(R.mipmap.lb_ic_home2_call);
                                            break;
                                        }
                                    }

                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkNotBidProcess(id);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                }

                @Override
                public boolean matches(int position, Object item) {
                    // One delegate serves every position, so the onBind branches above tell the
                    // lawyer cell from service cells.
                    return true;
                }
            });
            List<JSONObject> list = new ArrayList<>();
            list.add(json);
            try {
                JSONArray serviceItems = json.getJSONArray("serviceitems");
                for (int i = 0; i < serviceItems.length(); i++) {
                    list.add(serviceItems.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            serviceAdapter.setItems(list);
            gridView.setAdapter(serviceAdapter);
        }
    }

    /**
     * Shows the guide once per user: the key joins the class name and the user id, and it is set
     * to false before the popup is built.
     */
    private void showPublishGuide() {
        Boolean value = (Boolean) PreferenceUtil.get(context, ConversationActivity.class.getName() + SessionUtil.getUserId(context), true);
        if (value) {
            PreferenceUtil.put(context, ConversationActivity.class.getName() + SessionUtil.getUserId(context), false);
            new InfoPopup.InfoPopupBuilder(((Activity) context))
                    .setTips("发布更加便捷")
                    .setTitle("案源推荐(v2.0)")
                    .setContent("1.您推荐的案源，在其他律师查看且与委托人达成合作后，您可以获得大额信息服务费\n" +
                            "\n" +
                            "2.向用户发起案情通服务时，可以根据实际情况向用户收取合适的服务费\n" +
                            "\n" +
                            "3.发布律师不在需要缴纳案源保证金\n" +
                            "\n" +
                            "4.案件分析报告可以根据实际情况部分选填，填写完成即可申请发布，提高工作效率。\n" +
                            "\n" +
                            "5.支持先查看案源，与用户达成合作后，再支付信息服务费")
                    .build()
                    .u0();
        }
    }


    /**
     * Rounds to the nearest second and carries units upward. Days and hours appear only when above
     * zero, and minutes and seconds always do. For example, 3,725,000 ms is 3725 s, which gives
     * 01:02:05, and 59,600 ms rounds to 60 s, which gives 01:00.
     */
    private String formatCountdown(long millis) {
        String timePast = "";
        int seconds = Math.round(millis / 1000.0f);
        int minutes = 0;
        int hours = 0;
        int days = 0;
        String daysString = "";
        String hoursString = "";
        String minutesString = "";
        String secondsString;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds %= 60;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        }
        if (hours >= 24) {
            days = hours / 24;
            hours %= 24;
        }
        if (days > 0) {
            daysString = days < 10 ? "0" + days : "" + days;
            daysString += " ";
        }

        if (hours > 0) {
            hoursString = hours < 10 ? "0" + hours : "" + hours;
            hoursString += ":";
        }

        minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
        minutesString += ":";
        secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        timePast = daysString + hoursString + minutesString + secondsString;
        return timePast;
    }

    /**
     * Creates an order for the service with empty optional fields and sends any success response
     * straight to PayModeActivity.
     */
    private void requestNotBidAdvice(int adviceTypeId) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceitemid", adviceTypeId);
        map.put("touid", targetUid);
        map.put("casetypeid", "");
        map.put("content", "");
        map.put("contactway", "");
        map.put("documentpages", "");
        map.put("meetplace", "");
        map.put("expectedtime", "");
        ImageRequestHelper.postRequestWithDialogStatus(context,
                "requestNotBidAdvice",
                map,
                false,
                new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        Intent intent = new Intent(context, PayModeActivity.class);
                        intent.putExtra("result", json.toString());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * The whole string must match [0-9]*, so "123" passes and "12a" fails.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * With a pending first reply on service 27, the back button in the layout shows a reminder
     * instead of leaving; otherwise it goes through onBackPressed and its payment-screen cleanup.
     */
    public void onClickBack(View view) {
        if (adviceNo > 0 && serviceItemId == serviceTelephone27 && !firstReplyDone) {
            if (exitDialog == null) {
                exitDialog = new PromptPopup((Activity) context);
                exitDialog.setTitleText("提示");
                exitDialog.setContentText("咨询已开启，和用户打个招呼在退出吧");
                exitDialog.setCancelText("关闭");
                exitDialog.setConfirmCallback(() -> exitDialog.l());
            }
            exitDialog.u0();
        } else {
            onBackPressed();
        }
    }

    public void onClickDetail(View view) {
        Intent intent = new Intent();
        intent.setClass(context, LawyerOrderDetailActivity.class);
        intent.putExtra("advice_no", targetId);
        startActivity(intent);
    }

    /**
     * Leave-word mode posts through submitWords and needs more than ten characters. Otherwise free
     * sending opens the service popup when the lawyer refuses free chat, is offline or no free
     * sends remain, and only non-empty text goes to sendDeductedMessage.
     */
    public void onClickSend(View view) {
        if (leaveStatus == 0) {
            String content = leaveWordInput.getText().toString();

            if (content.equals("") || content.length() <= 10) {
                ToastUtils.showToast(context, "请输入留言内容10-500字");
                return;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("advice_no", targetId);
            map.put("message", content);
            map.put("type", 1);
            ImageRequestHelper.getRequestWithDialogStatus(context,
                    "submitWords",
                    map,
                    new JsonCallback() {
                        @Override
                        public void onSuccessJson(JSONObject json) {

                        }

                        @Override
                        public void onErrorJson(JSONObject json) {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });

        } else {
            if (freeServiceOff == 1 || lawyerActive == 0 || remainingFreeTimes == 0) {
                popupMenu.u0();
                return;
            }

            if (leaveWordInput.getText().toString().length() == 0) {
                ToastUtils.showToast(context, "消息内容不能为空");
                return;
            }

            sendDeductedMessage(targetId);
        }
    }

    /**
     * Consumes the back key. It applies the same first-reply reminder as onClickBack but calls
     * finish directly, so onBackPressed's PayModeActivity cleanup does not run on this path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adviceNo > 0 && serviceItemId == serviceTelephone27 && !firstReplyDone) {
                if (exitDialog == null) {
                    exitDialog = new PromptPopup((Activity) context);
                    exitDialog.setTitleText("提示");
                    exitDialog.setContentText("咨询已开启，和用户打个招呼再退出吧");
                    exitDialog.setCancelText("关闭");
                    exitDialog.setConfirmCallback(() -> exitDialog.l());
                }
                exitDialog.u0();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(View view) {

    }

    /**
     * Keeps a reference to the provider's open button so later enterGroup responses can show it;
     * it is hidden here unless the chat is in timed mode and detailShown is false.
     */
    @Override
    public void onShow(View view) {
        if (checkType != 1 || detailShown) {
            openView = (TextView) view.findViewById(R.id.message_tv_open);
            openView.setVisibility(View.GONE);
        }
    }

    /**
     * The analytics pause and resume calls are paired so the session time covers only the time
     * this screen is visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Removes the pending tick, so the countdown does not keep touching views or calling
     * closeGroup after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        timerHandler.removeCallbacks(countdownTask);
    }

    /**
     * Every message goes to handleIncomingMessage, which filters by target itself; the return
     * value is true only for this conversation.
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        handleIncomingMessage(message, i);
        if (targetId.equals(message.getTargetId())) {
            return true;
        }
        return false;
    }

    /**
     * Only portrait clicks are handled: for the lawyer role, someone else's portrait opens their
     * profile. Every callback returns false, so RongIM's default handling still runs.
     */
    private class ConversationBehaviorHandler implements RongIM.ConversationBehaviorListener {
        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

            try {
                if (role.equals(roleLawyer)) {
                    if (!userInfo.getUserId().equals(AppPaths.getLoginUid())) {
                        Intent intent = new Intent(context, LawyerInfoActivity.class);
                        intent.putExtra("uid", userInfo.getUserId());
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
            return false;
        }
    }

    private class SendMessageHandler implements RongIM.OnSendMessageListener {
        @Override
        public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
            try {
                MessageContent content1 = message.getContent();
                String content = ((TextMessage) content1).getContent();
                // While a first reply is pending, text under 15 characters is refused by returning
                // null, and the text is put back into the input 50 ms later with the cursor at its
                // end.
                if (adviceNo > 0 && !firstReplyDone && content.length() < 15) {
                    ToastUtils.showShortToast("首次回复字数应不小于15字");
                    handler.postDelayed(() -> {
                        messageInput.setText(content);
                        messageInput.setSelection(content.length());
                    }, 50);
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return message;
        }

        @Override
        public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // The first successful send lifts the first-reply restrictions and drops the saved
            // advice number, so reopening no longer restores the gate.
            if (adviceNo > 0 && !firstReplyDone) {
                PreferenceUtil.remove(context, "advice_no_zxzx");
                firstReplyDone = true;
                lawyerServiceIcon.setVisibility(View.VISIBLE);
                callView.setVisibility(View.VISIBLE);

                pluginToggle.setVisibility(View.VISIBLE);
                messageInput.setHint("");
            }

            // Timed phone services count a round only while the chat is open; leave-word mode
            // counts every send except a user's send with no leave rounds yet.
            if (((serviceItemId == serviceTelephone27
                    || serviceItemId == serviceTelephone24
                    || serviceItemId == serviceTelephone28) && !chatEnded && checkType == 1)) {
                addRound(targetId);
            } else if (checkType == 2) {
                if (role.equals(roleUser) && getLeaveRound() == 0 && checkType == 2) {

                } else {
                    addRound(targetId);
                }
            }

            if (!autoPushEnabled) {
                return false;
            }

            // Only plain text and leave-word ask messages are scanned; one matching keyword is
            // enough to call pushBoundStatus once for that message.
            String type = message.getObjectName();
            if (type.equals("RC:TxtMsg") || type.equals("LP:leavewordask")) {
                MessageContent content1 = message.getContent();
                String content;
                if (type.equals("LP:leavewordask")) {
                    content = ((LeaveWordAskMessage) content1).getContent();
                } else {
                    content = ((TextMessage) content1).getContent();
                }
                if (keywords != null) {
                    int length = keywords.length();
                    boolean containKeywords = false;
                    for (int i = 0; i < length; i++) {
                        try {
                            String keyword = keywords.getString(i);
                            if (content.contains(keyword)) {
                                containKeywords = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (containKeywords) {
                        pushBoundStatus(targetId);
                    }
                }
            }
            return false;
        }
    }
}
