/*
 * Shows free and paid consultation questions from the FreeAdviceList endpoint together in one list
 * and keeps that list current. Each load first fetches the free items. Its success callback then
 * fetches one page of paid items (is_pay=1) and appends them, so free items come before paid ones
 * in answerList, which the adapter renders. The first onResume builds the adapter. Later resumes,
 * pull-to-refresh and an incoming IM message with action l_quickdetail each reset to page 1 and
 * reload in place, while load-more appends further paid pages. A one-time update prompt appears
 * after a successful paid load and is recorded in preferences.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.ConsultAnswerAdapter3;
import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.h.MessageReceivedListener;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipExplainActivity;
import cn.dorredor.lawyer.ui.webview.WebViewLauncher;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.PromptPopup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yyydjk.library.DropDownMenu;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAnswerActivity extends BaseActivity implements MessageReceivedListener {
    private DropDownMenu dropDownMenu;
    private RefreshLayout refreshLayout;
    private ListView listView, firstMenuListView, secondMenuListView, thirdMenuListView;
    private String headers[] = new String[]{"案件类型", "智能排序"};
    private List<View> popupViews = new ArrayList<>();
    private String sortTypes[] = new String[]{"发布时间", "参与人数"};

    /**
     * Shared by both requests and the adapter: refresh paths clear and refill this same object, so
     * an adapter built on it keeps seeing the current rows.
     */
    private List<JSONObject> answerList = new ArrayList<>();
    private ConsultAnswerAdapter3 adapter;
    private Context context = this;
    /**
     * Paid page counter; every refresh path resets it to 1 and only load-more advances it.
     */
    private int pageNum = 1;
    /**
     * firstLoad tells onResume whether to build the adapter (type 1) or refresh in place (type 2).
     */
    private boolean isVip,firstLoad = true ;
    private int sortIndex , caseTypeId;

    private JSONObject pendingJson;
    private String keyword = "" ;

    private View initRefreshLayout() {
        refreshLayout = (RefreshLayout) this.findViewById(R.id.listview_srl_Layout);
        listView = (ListView) this.findViewById(R.id.listview_lv_content);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 and reloads both lists, replacing the current rows.
                pageNum = 1;
                loadAnswerList(2, pageNum);
            }
        });

        refreshLayout.n(new b_2() {
            @Override
            public void k(RefreshLayout refreshLayout) {
                // Load-more fetches only the next paid page; the free items from the last refresh
                // stay as they are.
                pageNum++;
                loadPaidAnswerList(3, caseTypeId, keyword, pageNum);
            }
        });

        refreshLayout.e(false); // 不启用上拉刷新
        return (View) refreshLayout;
    }


    /**
     * requestType 1 is the first load and 2 a refresh. On success each hands the same type and
     * page to loadPaidAnswerList, so the paid request runs only after the free one succeeds. The
     * free request asks for up to 100 items.
     */
    private void loadAnswerList(final int requestType, final int pageNum) {

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("pageNum", pageNum);
        param.put("pageSize", 100);

        String url = "FreeAdviceList";
        ImageRequestHelper.postRequestWithDialog(context, url, param, false, new JsonResultCallback() {
            @Override
            public void onSuccessJson(JSONObject responseJson) {

                try {
                    List<JSONObject> lawList = ItemParser.getUserItems(responseJson, "list");
                    if (requestType == 1) {
                        // Empties the old list object, then swaps in the parsed list; the paid
                        // callback then builds the adapter over this new object.
                        answerList.clear();
                        answerList = lawList;
                        loadPaidAnswerList(1, caseTypeId, keyword, pageNum);
                    } else if (requestType == 2) {
                        // Refilled in place rather than reassigned, so an adapter already holding
                        // answerList sees the new rows on notifyDataSetChanged.
                        answerList.clear();
                        answerList.addAll(lawList);
                        loadPaidAnswerList(2, caseTypeId, keyword, pageNum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure still closes the refresh indicator, and the paid request is
                    // not made.
                    refreshLayout.finishRefresh(0);
                }

            }


            @Override
            public void onError(String error) {
                // finishRefresh(0) closes the pull-to-refresh indicator at once; r(0) is the call
                // the load-more paths use for the same purpose.
                if (requestType == 1 || requestType == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (requestType == 3) {
                    refreshLayout.r(0);
                }
            }
        });

    }


    /**
     * Fetches one 10-item page of paid items and merges it by requestType: 1 creates the adapter,
     * 2 updates or creates it and ends the refresh, and 3 appends for load-more.
     */
    private void loadPaidAnswerList(final int requestType, int caseTypeId, String keyword, final int pageNum) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("is_pay", 1);
        param.put("pageNum", pageNum);
        param.put("pageSize", 10);

        String url = "FreeAdviceList";
        ImageRequestHelper.postRequestWithDialog(context, url, param, false, new JsonResultCallback() {
            @Override
            public void onSuccessJson(final JSONObject responseJson) {
                try {
                    List<JSONObject> lawList = ItemParser.getUserItems(responseJson, "list");
                    if (requestType == 1) {
                        // Appended after the free items already in answerList.
                        answerList.addAll(lawList);
                        adapter = new ConsultAnswerAdapter3(context, answerList);
                        listView.setAdapter(adapter);
                    } else if (requestType == 2) {
                        answerList.addAll(lawList);
                        // The adapter can still be null here if a refresh finishes before the
                        // first load has built it.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }else  {
                            adapter = new ConsultAnswerAdapter3(context, answerList);
                            listView.setAdapter(adapter);
                        }
                        refreshLayout.finishRefresh(0);
                    } else if (requestType == 3) {
                        answerList.addAll(lawList);
                        adapter.notifyDataSetChanged();
                        refreshLayout.r(0);
                        // Once the paid pages loaded (10 items each) reach the server's paid
                        // total, load-more is switched off so no further pages are requested. The
                        // free items ahead of them in the list don't count.
                        if (pageNum * 10 >= ItemParser.getTotalCount(responseJson)) {
                            // With a total of 25, page 2 (20) keeps paging, and page 3 (30) shows
                            // this toast and turns load-more off.
                            ToastUtils.showToast(context, "没有更多了");
                            refreshLayout.e(false);
                        }
                    } else {
                        answerList.clear();
                        answerList.addAll(lawList);
                        adapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every paid success, whether or not parsing worked, but shows the
                // prompt only while the flag is true. The flag is cleared in memory and in
                // preferences before showing, so the prompt appears once.
                if (isFirstIntoAnswer) {
                    isFirstIntoAnswer = false;
                    PreferenceUtil.put(context , "is_first_into_answer" , false );
                    final PromptPopup promptPopup = new PromptPopup((Activity)context);
                    promptPopup.setTitleText("抢答区功能更新提示");
                    promptPopup.setContentText("1.律师答复一次即可，收费续聊。"
                            + "\n"
                            + "2.一问三答，提高付费转化。"
                            + "\n"
                            + "3.注意解答技巧，吸引用户");
                    promptPopup.setConfirmText("我知道了");
                    promptPopup.setConfirmCallback(new PromptPopup.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            promptPopup.dismiss();
                        }
                    });
                    promptPopup.showPopup();
                }
            }

            @Override
            public void onError(String error) {

                // A failed first load (type 1) has no indicator to close.
                if (requestType == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (requestType == 3) {
                    refreshLayout.r(0);
                }
            }
        });

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_refresh_listview);

        this.setTitleRes(R.string.activity_home_question_answer);
        this.setOkIcon(R.mipmap.lb_ic_titlebar_about);
        initRefreshLayout();
        // Registers this activity for incoming IM messages, which arrive in onReceived.
        LawpaApplication.setMessageReceiver(this);

        // Read during layout setup; non-VIP users get the purchase banner made visible.
        isVip = (boolean) PreferenceUtil.get(context, "isvip", false);

        if (!isVip) {
            RelativeLayout vipBuy = (RelativeLayout) findViewById(R.id.vip_rl_vip_buy);
            TextView tvWelcome = (TextView) findViewById(R.id.vip_tv_welcome);
            tvWelcome.setText(getString(R.string.vip_welcome_answer));
            vipBuy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClickOk(View view) {
        // The title-bar OK icon opens the rules page in the in-app web view.
        WebViewLauncher.start(context,"抢答区规则","https://www.site.example/helper.html");
    }

    public void onClickVipBuy(View view) {
        Intent intent = new Intent(this, VipExplainActivity.class);
        // Tells the VIP page which screen opened it, using this screen's title string.
        intent.putExtra("activity_from", getString(R.string.activity_home_question_answer));
        startActivity(intent);
    }

    private boolean isFirstIntoAnswer = true ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field's default with the stored flag, which the paid-list callback reads.
        isFirstIntoAnswer = (boolean) PreferenceUtil.get(context , "is_first_into_answer" , true );
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        try {
            TextMessage testMessage = (TextMessage) message.getContent();
            JSONObject job = new JSONObject(testMessage.getExtra());
            String tag = job.getString("action");
            if (tag.equals("l_quickdetail")) {
                // The reload goes through refreshHandler instead of running here, so it executes
                // on the looper of the thread that created the activity.
                refreshHandler.sendEmptyMessage(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume builds the list and adapter; later resumes, such as returning from
        // another screen, refresh page 1 in place.
        if (firstLoad)  {
            firstLoad = false;
            loadAnswerList(1, pageNum);
        }else  {
            pageNum = 1 ;
            loadAnswerList(2, 1);
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. Any message it gets resets paging and refreshes both lists.
     */
    private Handler refreshHandler = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pageNum = 1 ;
            loadAnswerList(2,pageNum);
        }
    };
}
