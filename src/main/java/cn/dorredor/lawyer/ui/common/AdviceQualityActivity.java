/*
 * Shows one featured question with its lawyer answers in a list and lets the user collect the
 * question, favour an answer, open a lawyer's profile and share. The base onCreate calls
 * initLayout, which sets up the title bar, attaches the layout, binds views, builds a two-delegate
 * adapter over dataList and then loads the question. loadQuestion appends the question JSON first
 * and each entry of lawyer_solves after it. The first delegate binds the question layout for type
 * 0 and the second binds the answer layout for every other type. Binding the question stores
 * questionId and issueText and, after 100 ms, caches a window snapshot; the WEIXIN override shares
 * that snapshot as a mini-program card, while other platforms get a text built from the question
 * and all answers.
 */
package cn.dorredor.lawyer.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.wxapi.WXMiniProgramHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceQualityActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Index 0 holds the question object and later indices hold answers. The same list is handed to
     * the adapter by setItems and filled by loadQuestion.
     */
    private List<JSONObject> dataList = new ArrayList<>();
    private OneAdapter adapter;
    private int page = 1;
    /**
     * Rebuilt from scratch on each share.
     */
    private String answerText = "";
    /**
     * Created together with the activity on the main thread, so the snapshot runnable runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Collect icon and count for the question, found in the activity layout rather than inside a
     * list item.
     */
    private ImageView goodIcon;
    private TextView goodCountView;
    /**
     * Window snapshot taken once, after the question binds. It stays null until then, and while it
     * is null the WEIXIN share does nothing.
     */
    private Bitmap shareBitmap;
    /**
     * Set when the question item binds; null before that, which also affects onClickGood and
     * sharing.
     */
    private String questionId;
    private String issueText;
    private UMShareListener shareListener2 = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            Toast.makeText(AdviceQualityActivity.this, "启动", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(AdviceQualityActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AdviceQualityActivity.this, "失败" + t.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AdviceQualityActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode must be set before super.onCreate, because that call runs initLayout
        // and builds the views.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    /**
     * 收藏
     *
     * @param collectIcon
     * @param collectCountView
     * @param id
     */
    private void collectQuestion(ImageView collectIcon, TextView collectCountView, String id) {
        // Requests "collect" with the question id. On success the icon switches to collected and
        // the server's count is shown; both error callbacks leave the UI unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        ImageRequestHelper.getRequestWithDialogStatus(this, "collect", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject data) {
                // 收藏成功
                collectIcon.setBackgroundResource(R.mipmap.lb_ic_collect_yes);
                try {
                    // A missing "count" only prints the exception; the icon has already changed by
                    // then.
                    String collectionCount = data.getString("count");
                    collectCountView.setText(collectionCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject data) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * 点赞
     *
     * @param collectIcon
     * @param collectCountView
     * @param id
     */
    private void favourAnswer(ImageView collectIcon, TextView collectCountView, String id) {
        // Same flow as collectQuestion, but for "favour" on an answer id, marking the answer's
        // icon as liked.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        ImageRequestHelper.getRequestWithDialogStatus(this, "favour", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject data) {
                // 点赞成功
                collectIcon.setBackgroundResource(R.mipmap.lb_ic_good_yes);
                try {
                    String collectionCount = data.getString("count");
                    collectCountView.setText(collectionCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorJson(JSONObject data) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void loadQuestion() {
        Map<String, Object> params = new HashMap<>();
        // The question id comes from the launching intent's "id" extra.
        params.put("id", getIntent().getStringExtra("id"));
        ImageRequestHelper.postRequestWithDialogStatus(this, "BoutiqueQaInfo", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                // The question goes first and the answers follow; shareQuestion depends on this
                // order when it skips index 0.
                dataList.add(json);//第一条，问题
                try {
                    JSONArray array = json.getJSONArray("lawyer_solves");//回答
                    for (int i = 0; i < array.length(); i++) {
                        dataList.add(array.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.addItems(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorJson(JSONObject json) {
                refreshLayout.r(0);
            }

            @Override
            public void onError(String message) {
                refreshLayout.r(0);
            }
        });
    }

    private void initAdapter() {
        // The delegates split on type: the first claims type 0 with the question layout, the
        // second claims every other type with the answer layout.
        adapter = new OneAdapter(new ItemDelegate() {
            @Override
            public boolean matches(int type, Object o) {
                return type == 0;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_advice_question) {
                    @Override
                    protected void onBind(int position, final JSONObject item) {
                        LinearLayout tagLayout = itemView.findViewById(R.id.advice_tv_tag);
                        TextView contentView = itemView.findViewById(R.id.advice_tv_content);
                        TextView timeView = itemView.findViewById(R.id.advice_tv_time);
                        TextView countView = itemView.findViewById(R.id.advice_tv_count);
                        TextView shareView = itemView.findViewById(R.id.advice_tv_share);

                        try {
                            // These stored values drive onClickGood, both share paths and the
                            // mini-program link.
                            questionId = item.getString("id");
                            issueText = item.getString("issue");
                            contentView.setText(issueText);
                            timeView.setText(DateUtils.formatSmartDateString(item.getString("ct")));
                            // The question's count and collect state go to the activity-level
                            // views, not to views in the item.
                            goodCountView.setText(item.getString("collection"));

                            boolean isCollect = item.getBoolean("is_collect");
                            if (isCollect) {
                                goodIcon.setBackgroundResource(R.mipmap.lb_ic_collect_yes);
                            } else {
                                goodIcon.setBackgroundResource(R.mipmap.lb_ic_collect_no);
                            }

                            final String id = item.getString("id");
                            JSONArray tagListArray = item.getJSONArray("keywords");
                            // Tag views are cleared before inflating, so a rebound holder does not
                            // pile up duplicate tags.
                            tagLayout.removeAllViews();
                            for (int j = 0; j < tagListArray.length(); j++) {
                                View childView = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tagView = (TextView) childView.findViewById(R.id.tag);
                                tagView.setText(tagListArray.getString(j));
                                tagLayout.addView(childView);
                            }

                            // Waits 100 ms so the window has drawn the bound content. The null
                            // check keeps only the first capture, even if the question binds
                            // again.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    View view = getWindow().getDecorView();
                                    view.setDrawingCacheEnabled(true);
                                    view.buildDrawingCache();
                                    if (shareBitmap == null) {
                                        // 获得当前窗口的一个快照
                                        shareBitmap = view.getDrawingCache();
                                    }
                                }
                            }, 100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int type, Object o) {
                return type != 0;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_advice_answer) {
                    @Override
                    protected void onBind(int position, final JSONObject item) {
                        LinearLayout tagLayout = itemView.findViewById(R.id.advice_tv_tag);
                        ImageView portraitView = itemView.findViewById(R.id.advice_iv_portrait);
                        final ImageView collectIcon = itemView.findViewById(R.id.advice_iv_collect);
                        TextView nameView = itemView.findViewById(R.id.advice_tv_name);
                        TextView timeView = itemView.findViewById(R.id.advice_tv_time);
                        TextView contentView = itemView.findViewById(R.id.advice_tv_content);
                        final TextView countView = itemView.findViewById(R.id.advice_tv_count);
                        LinearLayout adviceLayout = itemView.findViewById(R.id.advice_ll_advice);
                        TextView vipView = itemView.findViewById(R.id.vip_tv_vip);

                        try {
                            //律师头像
                            ImageRequestHelper.loadImage(portraitView, item.getString("avatarobject"));
                            //律师昵称
                            nameView.setText(item.getString("realname"));
                            //更新时间
                            timeView.setText(DateUtils.formatSmartDateString(item.getString("ct")));
                            //内容
                            String answer = item.getString("answer");
                            contentView.setText(answer);

                            final String id = item.getString("id");
                            boolean isFavour = item.getBoolean("is_favour");
                            // An isvip of 1 shows the lawyer's title badge; any other value hides
                            // it, which also resets a recycled holder.
                            int isVip = item.getInt("isvip");
                            if (isVip == 1) {
                                vipView.setText(item.getString("title"));
                                vipView.setVisibility(View.VISIBLE);
                            } else {
                                vipView.setVisibility(View.GONE);
                            }
                            // 点赞
                            collectIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    favourAnswer(collectIcon, countView, id);
                                }
                            });

                            //律师详情
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(AdviceQualityActivity.this, LawyerInfoActivity.class);
                                    try {
                                        intent.putExtra("uid", item.getString("uid"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            });

                            JSONArray tagListArray = item.getJSONArray("keywords");
                            tagLayout.removeAllViews();
                            for (int j = 0; j < tagListArray.length(); j++) {
                                View childView = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tagView = (TextView) childView.findViewById(R.id.tag);
                                tagView.setText(tagListArray.getString(j));
                                tagLayout.addView(childView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });

        // The list is attached before loading; loadQuestion later fills the same list and asks the
        // adapter to redraw.
        adapter.setItems(dataList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 分享
     */
    private void shareQuestion() {
        // Starts at index 1 to skip the question and includes only entries that have "answer". For
        // question Q with answers A and B, the text is "精选问答", a blank line, Q, a blank line, A, a
        // blank line, B and a trailing blank line.
        answerText = "";
        for (int i = 1; i < dataList.size(); i++) {
            if (dataList.get(i).has("answer")) {
                answerText += dataList.get(i).optString("answer") + "\n\n";
            }
        }
        String text = "精选问答\n\n" + issueText + "\n\n" + answerText;
        shareText(text);
    }

    public void onClickShare(View view) {
        shareQuestion();
    }

    /**
     * Uses the questionId captured at bind time, which is null until the question item has been
     * bound.
     */
    public void onClickGood(View view) {
        collectQuestion(goodIcon, goodCountView, questionId);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.recycler_srl_Layout);
        recyclerView = findViewById(R.id.recycler_rv_content);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        goodIcon = (ImageView) findViewById(R.id.discuss_iv_good);
        goodCountView = (TextView) findViewById(R.id.discuss_tv_good);
    }

    @Override
    protected void initLayout() {
        // This setContentView is the base override, so the layout sits under the title bar.
        // Setting the share icon next makes the action button a share button.
        setTitle2("精选问答");
        setContentView(R.layout.lb_ac_advice_quailtyl);
        setOkIcon(R.mipmap.lb_u_ic_share);
        setLineVisible(false);
        setTitleLayoutColor(ContextCompat.getColor(this, R.color.background_white));

        // initView must come before initAdapter, which attaches to recyclerView, and initAdapter
        // before loadQuestion, whose callback fills the adapter.
        initView();
        initAdapter();
        loadQuestion();
    }

    /**
     * 以当前窗口截图分享到微信小程序
     *
     * @param web            web
     * @param titleBarBottom 标题栏底部的纵坐标
     */
    @Override
    public void shareToWeixin(UMWeb web, int titleBarBottom) {
        // Without a snapshot nothing is shared. Otherwise the helper gets the snapshot, a page
        // path carrying questionId, a title built from issueText, and the title bar bottom
        // measured by the base class.
        if (shareBitmap != null) {
            new WXMiniProgramHelper(AdviceQualityActivity.this).shareMiniProgram(shareBitmap, "pages/startup/startup?path=pages/answer/answer&id=" + questionId, "【示例应用】-" + issueText, titleBarBottom);
        }
    }

    @Override
    public void onClickOk(View view) {
        // Overrides the base icon check, so the action button always shares the question and
        // answer text.
        shareQuestion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
