package cn.dorredor.lawyer.ui.lawyer;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.common.CommonApiResult;
import cn.dorredor.lawyer.abarrange.model.user.User;
import cn.dorredor.lawyer.abarrange.view.lawyer.LawyerDetailActivity;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.application.IndexHolder;
import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.h.CancelCallback;
import cn.dorredor.lawyer.h.MessageReceivedListener;
import cn.dorredor.lawyer.ui.lawyer.msg.extension.ChatExtensionModule;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CAdviceInfoMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CApplyEndMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CApplySettleMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CApplyrefundMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CArbitrateMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CCallMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CInfoNtfMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CNewPayMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CNotBidMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CServiceEndMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.CSubmitArbitrateMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LAdviceInfoMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LApplyEndMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LApplySettleMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LApplyrefundMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LCallMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LImageMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LInfoNtfMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LNewPayMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LNotBidMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LRoundRemindMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.AdviceInfoMessageProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.AdviceInfoProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.ApplyEndMessageProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.ApplyEndProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.ApplyRefundMessageProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.ApplyRefundMessageProvider2;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.ApplySettleMessageProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.ApplySettleMessageProvider2;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.ArbitrateProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.CallMessageProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.CallProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.ImageMessageProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.InfoNtfMessageProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.InfoNtfProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.NewPayMessageProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.NewPayProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.NotBidMessageProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.NotBidProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.RoundRemindProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.ServiceEndProvider;
import cn.dorredor.lawyer.ui.lawyer.msg.provider.SubmitArbitrateProvider;
import cn.dorredor.lawyer.ui.login.SplashActivity;
import cn.dorredor.lawyer.ui.msg.message.LeaveWordAskMessage;
import cn.dorredor.lawyer.ui.msg.message.LeaveWordLawyerMessage;
import cn.dorredor.lawyer.ui.msg.message.LeaveWordOpenMessage;
import cn.dorredor.lawyer.ui.msg.message.SInfoNtfMessage;
import cn.dorredor.lawyer.ui.msg.message.ServiceTipsMessage;
import cn.dorredor.lawyer.ui.msg.provider.LeaveWordAskProvider;
import cn.dorredor.lawyer.ui.msg.provider.LeaveWordLawyerProvider;
import cn.dorredor.lawyer.ui.msg.provider.LeaveWordOpenProvider;
import cn.dorredor.lawyer.ui.msg.provider.SInfoNtfProvider;
import cn.dorredor.lawyer.ui.msg.provider.ServiceTipsProvider;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtil;
import cn.dorredor.lawyer.util2.UpdateChecker;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import d.o.a.g.b_2;
import d.o.a.g.g_2;
import d.o.a.m.f_2;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 首页，有四个Tab.
 */
public class MainLawyerActivity extends FragmentActivity implements View.OnClickListener {

    private static final int FROM_SPLASH = 1;

    private Context context = this;

    private NotificationManager notificationManager;

    private LinearLayout homeTab, lawyerPageTab, msgTab, myTab;
    private LinearLayout redBadgeLayout;

    private ImageView homeIcon, msgIcon, myIcon;
    private TextView homeLabel, msgLabel, myLabel;
    
    private Fragment currentFragment;
    private int currentTab;

    private int tabState;

    private HomeLawyerFragment homeFragment;
    private MyFragment myFragment;

    private MsgFragment msgFragment;

    private Conversation.ConversationType[] conversationTypes = null;

    private final Conversation.ConversationType[] unreadConversationTypes = {
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.SYSTEM,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.PUBLIC_SERVICE,
            Conversation.ConversationType.APP_PUBLIC_SERVICE
    };

    private long lastBackPressTime;

    private int pendingCount = 0;

    private IUnReadMessageObserver unreadObserver;

    private static CancelCallback callback;

    public static void setCallback(CancelCallback c) {
        callback = c;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1.0f) {//非默认值
            Configuration config = new Configuration();
            config.setToDefaults();//设置默认
            res.updateConfiguration(config, res.getDisplayMetrics() );
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_ll_home:
                showHomeTab();
                break;
            case R.id.main_ll_msg:
                showMsgTab();
                break;
            case R.id.main_ll_my:
                showMyTab();
                break;
            case R.id.main_ll_lawyer_page:
                if (uid != null) {
                    Intent intent = new Intent(MainLawyerActivity.this, LawyerDetailActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1.0f) {//非默认值
            getResources();
        }
    }

    private String uid, mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        int index = IndexHolder.getInstance().getIndex();
        if(index==-1){
            startSplashActivity();
            return;
        }
        if (index == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.lb_ac_main);
            initExtensionModules();
            AppManager.getInstance().addActivity(this);
            AppPaths.setLoginUid((String) PreferenceUtil.get(context, "uid", "0"));
            initViews();

            if (getIntent().getIntExtra("activity_from", 0) == 0) {
                initHomeFragment();
            } else {
                initMyFragment();
            }
            registerMessageTypes();
            registerMessageTemplates();
            loadUserInfo();
            ToastUtil.init(context, 2);
            UpdateChecker.checkUpdate(((Activity) context));
            msgFragment = createMsgFragment();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unreadObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unreadObserver);
            unreadObserver = null;
        }
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = System.currentTimeMillis();
            if (time - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出律霸", Toast.LENGTH_SHORT).show();
                lastBackPressTime = time;
            } else {
                RongIM.getInstance().disconnect();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LawpaApplication.setMessageReceiver(new MessageReceivedListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                return false;
            }
        });

    }


    /**
     * 显示首页
     */
    private void showHomeTab() {
        currentTab = 1;

        if (homeFragment == null) {
            homeFragment = new HomeLawyerFragment();
        }

        //显示、隐藏Fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(ft, homeFragment);
        homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_yes);
        homeLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));

        msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
        msgLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
        myLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));
    }

    /**
     * 显示我的Tab
     */
    private void showMyTab() {
        currentTab = 3;

        if (myFragment == null || AppPaths.isMyTabStale()) {
            AppPaths.setMyTabStale(false);

            myFragment = MyFragment.newInstance(uid);
        }

        //显示、隐藏Fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(ft, myFragment);

        homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
        homeLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
        msgLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_yes);
        myLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));
    }

    /**
     * 显示消息Tab
     */
    private void showMsgTab() {
        currentTab = 2;

        if (msgFragment == null) {
            msgFragment = createMsgFragment();
        }

        //显示、隐藏Fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(ft, msgFragment);

        homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
        homeLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_yes);
        msgLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));

        myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
        myLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        homeTab = (LinearLayout) findViewById(R.id.main_ll_home);
        lawyerPageTab = (LinearLayout) findViewById(R.id.main_ll_lawyer_page);
        msgTab = (LinearLayout) findViewById(R.id.main_ll_msg);
        myTab = (LinearLayout) findViewById(R.id.main_ll_my);
        redBadgeLayout = (LinearLayout) findViewById(R.id.main_ll_redbadge);

        setupUnreadBadge(redBadgeLayout);

        homeIcon = (ImageView) findViewById(R.id.main_iv_home);
        msgIcon = (ImageView) findViewById(R.id.main_iv_msg);
        myIcon = (ImageView) findViewById(R.id.main_iv_my);

        homeLabel = (TextView) findViewById(R.id.main_tv_home);
        msgLabel = (TextView) findViewById(R.id.main_tv_msg);
        myLabel = (TextView) findViewById(R.id.main_tv_my);

        homeTab.setOnClickListener(this);
        lawyerPageTab.setOnClickListener(this);
        msgTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
    }

    /**
     * onCreate中初始化首页Fragment
     */
    private void initHomeFragment() {
        currentTab = 1;
        if (homeFragment == null) {
            homeFragment = (HomeLawyerFragment) new HomeLawyerFragment();
        }

        if (!homeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_ll_content, homeFragment).commit();
            currentFragment = homeFragment;
            homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_yes);
            homeLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));

            msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
            msgLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

            myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
            myLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));
        }
    }

    /**
     * onCreate中初始化我的Fragment
     */
    private void initMyFragment() {
        currentTab = 3;
        if (myFragment == null) {
            myFragment = new MyFragment();
        }

        if (!myFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_ll_content, myFragment).commit();
            currentFragment = myFragment;
            homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
            homeLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

            msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
            msgLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

            myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_yes);
            myLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));
        }
    }

    /**
     * 增加或显示fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        Log.i("TAG", "addOrShowFragment: ==");
        if (currentFragment == fragment) {
            Log.i("TAG", "addOrShowFragment: == fragment is currentFragment");
            return;
        }

        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            Log.i("TAG", "addOrShowFragment: == fragment isAdded");
            transaction.hide(currentFragment).add(R.id.main_ll_content, fragment).commit();
        } else {
            Log.i("TAG", "addOrShowFragment: == fragment is notAdded");
            transaction.hide(currentFragment).show(fragment).commit();
        }

        currentFragment = fragment;
    }


    /**
     * 注册自定义消息类型
     */
    private void registerMessageTypes() {

        RongIM.registerMessageType(LNewPayMessage.class);
        RongIM.registerMessageType(LAdviceInfoMessage.class);
        RongIM.registerMessageType(LApplyrefundMessage.class);
        RongIM.registerMessageType(LApplySettleMessage.class);
        RongIM.registerMessageType(LApplyEndMessage.class);
        RongIM.registerMessageType(LCallMessage.class);
        RongIM.registerMessageType(LNotBidMessage.class);
        RongIM.registerMessageType(LInfoNtfMessage.class);
        RongIM.registerMessageType(LRoundRemindMessage.class);

        RongIM.registerMessageType(CNewPayMessage.class);
        RongIM.registerMessageType(CAdviceInfoMessage.class);
        RongIM.registerMessageType(CApplyrefundMessage.class);
        RongIM.registerMessageType(CApplySettleMessage.class);
        RongIM.registerMessageType(CApplyEndMessage.class);
        RongIM.registerMessageType(CCallMessage.class);
        RongIM.registerMessageType(CNotBidMessage.class);
        RongIM.registerMessageType(CInfoNtfMessage.class);
        RongIM.registerMessageType(CServiceEndMessage.class);
        RongIM.registerMessageType(CArbitrateMessage.class);
        RongIM.registerMessageType(CSubmitArbitrateMessage.class);

        RongIM.registerMessageType(SInfoNtfMessage.class);

        RongIM.registerMessageType(LeaveWordLawyerMessage.class);
        RongIM.registerMessageType(LeaveWordAskMessage.class);
        RongIM.registerMessageType(LeaveWordOpenMessage.class);

        RongIM.registerMessageType(LImageMessage.class);

        RongIM.registerMessageType(ServiceTipsMessage.class);
    }

    /**
     * 注册扩展模版
     */
    private void registerMessageTemplates() {
        RongIM.getInstance().registerMessageTemplate(new NewPayMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new AdviceInfoProvider());
        RongIM.getInstance().registerMessageTemplate(new ApplyRefundMessageProvider2());
        RongIM.getInstance().registerMessageTemplate(new ApplySettleMessageProvider2());
        RongIM.getInstance().registerMessageTemplate(new ApplyEndProvider());
        RongIM.getInstance().registerMessageTemplate(new CallMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new NotBidMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new InfoNtfMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new RoundRemindProvider());

        RongIM.getInstance().registerMessageTemplate(new NewPayProvider());
        RongIM.getInstance().registerMessageTemplate(new AdviceInfoMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new ApplyRefundMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new ApplySettleMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new ApplyEndMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new CallProvider());
        RongIM.getInstance().registerMessageTemplate(new NotBidProvider());
        RongIM.getInstance().registerMessageTemplate(new InfoNtfProvider());
        RongIM.getInstance().registerMessageTemplate(new ServiceEndProvider());
        RongIM.getInstance().registerMessageTemplate(new ArbitrateProvider());
        RongIM.getInstance().registerMessageTemplate(new SubmitArbitrateProvider());

        RongIM.getInstance().registerMessageTemplate(new SInfoNtfProvider());

        RongIM.getInstance().registerMessageTemplate(new LeaveWordLawyerProvider());

        RongIM.getInstance().registerMessageTemplate(new LeaveWordAskProvider());

        RongIM.getInstance().registerMessageTemplate(new LeaveWordOpenProvider());

        RongIM.getInstance().registerMessageTemplate(new ImageMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new ServiceTipsProvider());
    }
    private MsgFragment createMsgFragment() {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        MsgFragment fragment = MsgFragment.newInstance();
        fragment.setUri(uri);
        return fragment;
    }

    private void setupUnreadBadge(View anchorView) {
        final p.a.a.f_2 groupBadge = new p.a.a.f_2(this);
        groupBadge.t(5, true);
        groupBadge.q(false);
        groupBadge.i(anchorView);
        groupBadge.l(0);

        unreadObserver = new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int count) {
                groupBadge.l(count);
            }
        };
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unreadObserver, unreadConversationTypes);
    }

    /**
     * 链接融云
     */
    private void connectRongIM(String rongToken) {
        RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void loadUserInfo() {
        String usertoken = (String) PreferenceUtil.get(context, "token", "");
        String rongToken = (String) PreferenceUtil.get(context, "rongcloud_token", "");
        if (!rongToken.isEmpty()) {
            connectRongIM(rongToken);
        }
        ((f_2) d.o.a.b_2.n("?m=App&c=User&a=loginByToken").D(new ApiRequest()
                .putParam("usertoken", usertoken).getEncodedParams()))
                .V(new b_2<CommonApiResult<User>, User>(new g_2<User>() {
                    @Override
                    public void g(User user) {
                        UserSession.getInstance().setUser(user);
                        String token = user.getRongcloud_token();
                        PreferenceUtil.put(context, "rongcloud_token", token);
                        connectRongIM(token);
                        uid = user.getUid();
                        mobile = user.getMobile();
                        PreferenceUtil.put(context, "uid", uid);
                        AppPaths.setLoginUid(uid);
                        if (user.getIsvip() == 1) {
                            PreferenceUtil.put(context, "isvip", true);
                        } else {
                            PreferenceUtil.put(context, "isvip", false);
                        }
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(uid, user.getUsername(), Uri.parse(user.getAvatarobject())));
                    }

                    @Override
                    public void e(d.o.a.i.a_2 error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }){
                });
    }

    protected void startSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
    /**
     * 更改融云的扩展键盘
     */
    public void initExtensionModules() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
            }
        }
    }
}
