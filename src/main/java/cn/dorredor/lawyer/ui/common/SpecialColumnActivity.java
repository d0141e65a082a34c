/*
 * Shows one column article as a vertical list: a header item holding the full article, then, when
 * the server returns any, a section title and related articles. The article JSON comes either from
 * the "result" intent extra or from an "articleInfo" request. bindArticle puts the header into the
 * shared items list, then loadArticleList asks for related articles of the same type and appends
 * them. Binding the header fills the activity fields (articleId, articleTitle, the collect views,
 * scrollThreshold, shareBitmap) that the scroll listener, collectArticle and shareToWeixin read
 * later. Because collectArticle writes into items.get(0), the header must stay first.
 */
package cn.dorredor.lawyer.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.wxapi.WXMiniProgramHelper;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMWeb;

import d.p.c.l.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialColumnActivity extends BaseActivity {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 1;

    /**
     * Each list item is a JSONObject whose adapter_item_type key picks its delegate.
     * TYPE_SECTION_TITLE and TYPE_TITLE_ALT share the value 2, so the section title added in
     * loadArticleList is drawn by the delegate that tests TYPE_TITLE_ALT.
     */
    public static final int TYPE_COLUMN_INFO = 1;         //专栏文章
    public static final int TYPE_SECTION_TITLE = 2;       //分组标题
    public static final int TYPE_FOOTER = 3;

    public static final int TYPE_TITLE_ALT=2;
    /**
     * loadArticleList tags a related article as TYPE_UNSCRAMBLE (9) when the article type is 1,
     * and as TYPE_CASE (10) for any other type.
     */
    public static final int TYPE_UNSCRAMBLE=9;            //专业解读
    public static final int TYPE_CASE=10;


    private TextView titleView3;
    private ImageView shareIcon;
    /**
     * The collect views are fields because the header bind assigns them and collectArticle later
     * updates them. They stay null until the header item has been bound.
     */
    private LinearLayout collectLayout;
    private ImageView collectIcon;
    private TextView collectText;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OneAdapter adapter;
    /**
     * Backing list shared by the adapter and the network callbacks. Index 0 is always the header
     * item added by bindArticle.
     */
    private List<JSONObject> items=new ArrayList<>();

    /**
     * articleId and articleTitle are set while the header binds. Before that they hold 0 and null,
     * which is what collectArticle, the scroll listener and shareToWeixin would see.
     */
    private int articleId;
    private String articleTitle;
    private String lawyerName;
    /**
     * Snapshot of the decor view's drawing cache, used as the image when sharing to WeChat. It
     * stays null until a capture runs.
     */
    private Bitmap shareBitmap;
    private JSONObject authorJson;
    private JSONObject infoJson;

    private String extraText;
    private JSONObject extraJson;

    private int unusedCountA;
    private int unusedCountB;

    private MaterialRatingBar ratingBar;
    private TextView infoView;
    private TextView timeView;

    private RelativeLayout rootLayout;
    private int loadState;

    /**
     * scrollOffset is the running sum of vertical scroll deltas. scrollThreshold stays 0 until the
     * header title has been laid out and measured.
     */
    private int scrollOffset=0;
    private int scrollThreshold;
    /**
     * Created with the activity, so it posts to the thread that built it. The header bind uses it
     * for the delayed fallback screenshot.
     */
    private Handler handler=new Handler();


    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_refresh_recycler);
        setTitle2("");
        setOkIcon(R.mipmap.lb_u_ic_share);
        setLineVisible(false);
        setTitleLayoutColor(ContextCompat.getColor(this,R.color.background_white));
        // initView must come before setupAdapter, which calls recyclerView.setAdapter.
        // setupAdapter must come before loadArticleInfo, because when a "result" extra exists
        // bindArticle runs at once and uses the adapter.
        initView();

        setupAdapter();


        // Starts the data path last, once the list and adapter exist.
        loadArticleInfo();
    }

    private void initView() {
        recyclerView=findViewById(R.id.recycler_rv_content);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The listener compares the accumulated scroll against scrollThreshold to decide when to
        // show the article title in the title bar.
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void setupAdapter() {
        adapter=new OneAdapter(new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    // Any item without an integer adapter_item_type makes getInt throw, so this
                    // delegate returns false for it. The same holds for the other three delegates.
                    return ((JSONObject) item).getInt("adapter_item_type") == TYPE_COLUMN_INFO;
                }catch (JSONException e){
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_special_column_info) {
                    @Override
                    protected void onBind(final int position, final JSONObject object) {
                        TextView titleView=itemView.findViewById(R.id.specail_tv_title);
                        TextView timeView=itemView.findViewById(R.id.specail_tv_time);
                        TextView infoView=itemView.findViewById(R.id.specail_tv_info);
                        // These fields are reassigned on every bind of the header holder, so they
                        // always point at the views currently showing the header.
                        collectLayout=itemView.findViewById(R.id.specail_ll_collect);
                        collectIcon=itemView.findViewById(R.id.specail_iv_collect);
                        collectText=itemView.findViewById(R.id.specail_tv_collect);
                        TextView contentView=itemView.findViewById(R.id.specail_tv_body);
                        ImageView headerView=itemView.findViewById(R.id.specail_iv_portrait);
                        TextView nameView=itemView.findViewById(R.id.specail_tv_introduce);
                        TextView adviceView=itemView.findViewById(R.id.specail_tv_advice);
                        TextView functionView=itemView.findViewById(R.id.specail_tv_from);

                        try {
                            // articleId is read back by collectArticle and by the share path.
                            articleId=object.getInt("id");
                            articleTitle=object.getString("subject");
                            titleView.setText(articleTitle);

                            // The body is passed on with every "<br/>" removed. The b_2 callback
                            // receives a boolean, and only true triggers the screenshot.
                            d.p.c.g_2.i(object.getString("body").replace("<br/>",""))
                                    .d(SpecialColumnActivity.this)
                                    .j(new b_2() {
                                        @Override
                                        public void a(boolean s) {
                                            if(s){
                                                //正文加载完成后截取窗口作为分享图
                                                View view=getWindow().getDecorView();
                                                // Enabling and building the drawing cache is needed
                                                // before getDrawingCache returns a bitmap of the
                                                // whole window.
                                                view.setDrawingCacheEnabled(true);
                                                view.buildDrawingCache();
                                                shareBitmap=view.getDrawingCache();
                                            }
                                        }
                                    })
                                    .q(contentView);

                            // Each keyword is followed by a space, so ["contract","labor"] gives
                            // "contract labor " with a trailing space.
                            String infoText="";
                            JSONArray keywords=object.getJSONArray("keywords");
                            for(int i=0;i<keywords.length();i++){
                                infoText+=keywords.getString(i)+" ";
                            }

                            infoView.setText(infoText);
                            timeView.setText(DateUtils.formatDateString(object.getString("ct")));

                            JSONObject author=object.getJSONObject("author");
                            ImageRequestHelper.loadImage(headerView,author.getString("avatarobject"));
                            // "律师" is appended to the real name, and the same string is reused as
                            // the prefix of the introduction line.
                            lawyerName=author.getString("realname")+"律师";
                            nameView.setText(lawyerName+"，"+author.getString("profile"));
                            functionView.setText(author.getString("title"));


                            adviceView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(SpecialColumnActivity.this,LawyerInfoActivity.class);
                                    try {
                                        // The uid is read as an int and passed as a String extra.
                                        // If it is missing, the exception is caught and no
                                        // activity starts.
                                        intent.putExtra("uid",""+author.getInt("uid"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });



                            // is_collect is read from the item itself. collectArticle writes it
                            // back into items.get(0), so a later rebind shows the latest state.
                            if(object.getBoolean("is_collect")){
                                collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                                collectText.setText(getString(R.string.lb_collect_yes));
                            }else{
                                collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                                collectText.setText(getString(R.string.lb_collect_no));
                            }

                            collectLayout.setOnClickListener(v->{
                                collectArticle();
                            });

                            // Posting defers the read until after layout; before layout getHeight
                            // returns 0. For example, a 120px title at density 3 gives 120 + 30 =
                            // 150px.
                            titleView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollThreshold=titleView.getHeight()+DensityUtils2.dp2px(SpecialColumnActivity.this,10.0F);
                                }
                            });

                            // Fallback capture 100 ms after binding, in case the b_2 callback has
                            // not produced a bitmap by then.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View view=getWindow().getDecorView();
                                    view.setDrawingCacheEnabled(true);
                                    view.buildDrawingCache();
                                    // The cache is rebuilt either way, but shareBitmap is only
                                    // assigned when no earlier capture exists, so the callback's
                                    // snapshot is never replaced.
                                    if(shareBitmap==null){
                                        shareBitmap=view.getDrawingCache();
                                    }
                                }
                            },100);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    return ((JSONObject) item).getInt("adapter_item_type") ==TYPE_UNSCRAMBLE;
                }catch (JSONException e){
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_special_column_unscramble) {
                    @Override
                    protected void onBind(final int position, final JSONObject article) {
                        ImageView thumbView=itemView.findViewById(R.id.specail_iv_icon);
                        TextView titleView=itemView.findViewById(R.id.specail_tv_title);
                        LinearLayout tagLayout=itemView.findViewById(R.id.specail_ll_tag);
                        try{
                            String imgUrl=article.getString("imgurl");
                            // An empty imgurl hides the thumbnail. The else branch has to set
                            // VISIBLE again because recycled holders may have been hidden before.
                            if(imgUrl.equals("")){
                                thumbView.setVisibility(View.GONE);
                            }else{
                                thumbView.setVisibility(View.VISIBLE);
                                ImageRequestHelper.loadImage(thumbView,imgUrl);
                            }
                            titleView.setText(article.getString("subject"));

                            JSONArray keywords=article.getJSONArray("keywords");
                            // Holders are reused, so tags from a previous bind are cleared before
                            // one tag view is inflated for each keyword.
                            tagLayout.removeAllViews();
                            for(int i=0;i<keywords.length();i++){
                                View tagView=getLayoutInflater().inflate(R.layout.lb_it_tag,null);
                                TextView tagText=tagView.findViewById(R.id.tag);
                                tagText.setText(keywords.getString(i));
                                tagLayout.addView(tagView);
                            }

                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens another instance of this screen with only an "id"
                                    // extra. With no "result" extra, the new screen loads the
                                    // article through the articleInfo request.
                                    Intent intent=new Intent(SpecialColumnActivity.this,SpecialColumnActivity.class);
                                    try {
                                        intent.putExtra("id",article.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            });

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    return ((JSONObject) item).getInt("adapter_item_type") ==TYPE_CASE;
                }catch (JSONException e){
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_special_column_case) {
                    @Override
                    protected void onBind(final int position, final JSONObject article) {
                        TextView titleText=itemView.findViewById(R.id.specail_tv_title);
                        TextView contentText=itemView.findViewById(R.id.specail_tv_content);
                        try {
                            titleText.setText(article.getString("subject"));
                            // The case item shows the article's "case" text under its subject. A
                            // tap opens that article the same way as the unscramble item.
                            contentText.setText(article.getString("case"));

                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(SpecialColumnActivity.this,SpecialColumnActivity.class);
                                    try {
                                        intent.putExtra("id",article.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            });
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new ItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    return ((JSONObject) item).getInt("adapter_item_type") ==TYPE_TITLE_ALT;
                }catch (JSONException e){
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_title) {
                    @Override
                    protected void onBind(final int position, final JSONObject object) {
                        TextView bgView1=itemView.findViewById(R.id.home_tv_bg_10);
                        TextView bgView2=itemView.findViewById(R.id.home_tv_bg_20);
                        TextView titleView=itemView.findViewById(R.id.home_tv_title);
                        TextView functionView=itemView.findViewById(R.id.home_tv_more);

                        ImageView iconView=itemView.findViewById(R.id.home_iv_icon);
                        // The icon is always hidden for this section title. Background 10 is shown
                        // and background 20 and the "more" view are hidden.
                        iconView.setVisibility(View.GONE);

                        try {
                            // The text comes from adapter_item_name, which loadArticleList sets to
                            // "其他推荐" for the section title.
                            titleView.setText(object.getString("adapter_item_name"));
                            bgView1.setVisibility(View.VISIBLE);
                            bgView2.setVisibility(View.GONE);
                            functionView.setVisibility(View.GONE);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    //滚动超过标题高度后在标题栏显示文章标题
    RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy is added on every scroll callback. For example, with a 150px threshold, a total
            // of 151 shows articleTitle, and scrolling back to 150 or less clears the title.
            scrollOffset+=dy;
            if(scrollOffset>scrollThreshold){
                setTitle2(articleTitle);
            }else{
                setTitle2("");
            }
        }
    };





    private void loadArticleInfo(){
        String result=getIntent().getStringExtra("result");
        // A "result" extra holds the article JSON as a string and skips the network request.
        if(result==null){
            Map<String,Object> params=new HashMap<>();
            params.put("id",getIntent().getStringExtra("id"));
            // Only a successful reply reaches bindArticle. Both error callbacks are empty, so on
            // failure the list stays empty.
            ImageRequestHelper.postRequestWithDialogStatus(this, "articleInfo", params, false, new JsonCallback() {
                @Override
                public void onSuccessJson(JSONObject object) {
                    bindArticle(object);
                }

                @Override
                public void onErrorJson(JSONObject object) {

                }

                @Override
                public void onError(String errorStr) {

                }
            });
        }else{
            try {
                // If the extra does not parse as JSON, the exception is caught and nothing is
                // added.
                bindArticle(new JSONObject(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindArticle(JSONObject article){
        // The header is added first, so it sits at index 0, which collectArticle relies on.
        items.add(buildHeaderItem(article,"专栏",TYPE_COLUMN_INFO));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        try {
            // id and uid are read as strings and type as an int. If any is missing, the related
            // list is never requested.
            loadArticleList(article.getString("id"),article.getString("uid"),article.getInt("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadArticleList(String id,final String uid,final int type){
        Map<String,Object> params=new HashMap<>();
        params.put("uid",uid);
        params.put("id",id);
        params.put("type",type);
        // Asks for two related articles per request.
        params.put("pageSize",2);
        ImageRequestHelper.postRequestSilentlyStatus(this, "articleList", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                try {
                    JSONArray articles=object.getJSONArray("articles");
                    int count=articles.length();
                    // The section title is added only when there is at least one article. It is
                    // added before "authors" is read, so a reply without "authors" leaves the
                    // title with no articles after it.
                    if(count>0){
                        items.add(buildHeaderItem(new JSONObject(),"其他推荐",TYPE_SECTION_TITLE));
                    }
                    // "authors" maps each uid string to that author's object. Each article's uid
                    // is looked up in it below.
                    JSONObject author=object.getJSONObject("authors");
                    for(int i=0;i<count;i++){
                        JSONObject temp=articles.getJSONObject(i);
                        // The type passed in from the article decides the delegate for every
                        // related item in this reply.
                        if(type==1){
                            temp.put("adapter_item_name","专业解读");
                            temp.put("adapter_item_type",TYPE_UNSCRAMBLE);
                        }else{
                            temp.put("adapter_item_name","诉讼案例");
                            temp.put("adapter_item_type",TYPE_CASE);
                        }

                        // If one article's author lookup fails, only that article loses userInfo:
                        // it gets an empty "topic" instead and is still added.
                        try {
                            JSONObject userInfo=author.getJSONObject(temp.getString("uid"));
                            temp.putOpt("userInfo",userInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            temp.putOpt("topic","");
                        }

                        items.add(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is refreshed even after a parse error, so items added before the
                // error are still shown.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorJson(JSONObject object) {

            }

            @Override
            public void onError(String errorStr) {

            }
        });
    }



    private void collectArticle(){
        Map<String,Object> params=new HashMap<>();
        // articleId comes from the header bind, so the request sends 0 if the header has not been
        // bound.
        params.put("id",articleId);
        ImageRequestHelper.postRequestWithDialogStatus(this, "articleCollect", params, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject object) {
                // isCollect stays false if the reply has no "flag", so the views then show the
                // not-collected state.
                boolean isCollect=false;
                try {
                    isCollect=object.getBoolean("flag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The header item is at index 0; keep its flag in step so a rebind shows this state.
                    items.get(0).put("is_collect",isCollect);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The header views are updated directly rather than by rebinding. This relies on
                // the collect fields set during the header bind.
                if(isCollect){
                    collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                    collectText.setText(getString(R.string.lb_collect_yes));
                }else{
                    collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                    collectText.setText(getString(R.string.lb_collect_no));
                }
            }

            @Override
            public void onErrorJson(JSONObject object) {

            }

            @Override
            public void onError(String errorStr) {

            }
        });
    }


    /**
     * Writes adapter_item_name and adapter_item_type into the given object and returns that same
     * object. bindArticle therefore adds the article JSON itself to the list.
     */
    private JSONObject buildHeaderItem(JSONObject json,String name,int type){
        try {
            json.put("adapter_item_name",name);
            json.put("adapter_item_type",type);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void shareToWeixin(UMWeb umWeb, int type) {
        // Sharing does nothing until a window snapshot exists.
        if(shareBitmap!=null){
            new WXMiniProgramHelper(this).shareMiniProgram(
                    shareBitmap,
                    "pages/startup/startup?path=pages/columnist/columnist&id="+articleId,
                    "【示例应用】-"+articleTitle,
                    type
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the Umeng share flow can finish after the external
        // app returns.
        UMShareAPI.get(SpecialColumnActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to d.p.c.g_2.h when the screen is destroyed; g_2 is the same class
        // the header used for the article body.
        d.p.c.g_2.h(this);
    }
}
