/*
 * Shows a paged list of one lawyer-column category, chosen by the SimpleBean passed in as "data":
 * type 1 articles, 2 cases, 3 boutique Q&A. initLayout copies the title, uid and type out of the
 * bean, builds the list and sends the first request. Each later page comes from a listener on the
 * refresh layout, which calls loadData with the current pageNum. loadData picks one of two API
 * requests by type and hands each page to the adapter, advancing pageNum while more remain. Each
 * of the adapter's three delegates matches on the activity's type alone, so every row on one
 * screen uses the same delegate.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.base.SimpleBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.ArticlesBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.ArticlesModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.BoutiqueQaBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.BoutiqueQaModel;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.ToastSubscriber;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.common.AdviceQualityActivity;
import cn.dorredor.lawyer.ui.common.SpecialColumnActivity;
import cn.dorredor.lawyer.util2.DensityUtils2;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.RecycleViewDivider;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.recyclerview.base.a_2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import d.o.a.m.f_2;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/lawpa/LawyerColumnActivity")
public class LawyerColumnActivity extends BaseActivity {
    /**
     * Filled by the generated injector from the "data" extra; it is left unset when no
     * SerializationService is available.
     */
    @Autowired(name = "data")
    SimpleBean simpleBean;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Lawyer id; it is sent only with the type-3 request.
     */
    private String uid;
    private int type = 1; //1 文章 2 案例 3精品问答

    private LawyerColumnAdapter adapter;


    /**
     * The pageNum parameter shadows the field of the same name. The callbacks below advance the
     * field through LawyerColumnActivity.this, so the refresh listener's next call asks for the
     * following page. pageSize is fixed at 20 for both request kinds.
     */
    private void loadData(int pageNum) {
        final Integer pageSize = 20;
        // Type 3 uses the BoutiqueQa endpoint keyed by uid. Any other type goes to the Articles
        // endpoint, which sends type but not uid.
        if (type == 3) {
            ((f_2) d.o.a.b_2.n("?")
                    .D(new ApiRequest()
                            .setAppKey("App")
                            .setSessionToken("BoutiqueQa")
                            .setPath("getList")
                            .putParam("uid", uid)
                            .putParam("pageNum", pageNum)
                            .putParam("pageSize", pageSize)
                            .build()
                    )).U(new ToastSubscriber<BoutiqueQaModel>() {
                @Override
                public void d() {
                    // The completion and error callbacks both make this same r(0) call on the
                    // refresh layout, so it runs however the request ends.
                    refreshLayout.r(0);
                }

                @Override
                public void e(d.o.a.i.a_2 error) {
                    // Keeps the base subscriber's error handling and then makes the same
                    // refresh-layout call as on completion.
                    super.e(error);
                    refreshLayout.r(0);
                }

                @Override
                public void g(BoutiqueQaModel data) {
                    adapter.c(data.getList());

                    // More pages remain while the size of adapter.g() is below the server total.
                    // For example, with a total of 45 and 40 entries after pages 1 and 2, e(true)
                    // is called and pageNum becomes 3. Once 45 are held, e(false) is called and
                    // pageNum stays put.
                    if (adapter.g().size() < data.getTotal()) {
                        refreshLayout.e(true);
                        LawyerColumnActivity.this.pageNum++;
                    } else {
                        refreshLayout.e(false);
                    }
                }
            });
        } else {

            ((f_2) d.o.a.b_2.n("?")
                    .D(new ApiRequest()
                            .setAppKey("App")
                            .setSessionToken("Articles")
                            .setPath("getList")
                            .putParam("type", type)
                            .putParam("pageNum", pageNum)
                            .putParam("pageSize", pageSize)
                            .build()
                    )).U(new ToastSubscriber<ArticlesModel>() {
                @Override
                public void d() {
                    refreshLayout.r(0);
                }

                @Override
                public void e(d.o.a.i.a_2 error) {
                    super.e(error);
                    refreshLayout.r(0);
                }

                @Override
                public void g(ArticlesModel data) {
                    // The Articles response carries its rows in getArticles instead of getList;
                    // the paging check below is the same as in the Q&A branch.
                    adapter.c(data.getArticles());

                    if (adapter.g().size() < data.getTotal()) {
                        refreshLayout.e(true);
                        LawyerColumnActivity.this.pageNum++;
                    } else {
                        refreshLayout.e(false);
                    }
                }
            });
        }
    }

    /**
     * The adapter starts with an empty list, and rows arrive only through loadData. This must run
     * before loadData, whose callbacks dereference adapter.
     */
    private void setupAdapter() {
        adapter = new LawyerColumnAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs the content view already set, because both views are looked up by id.
     */
    private void initView() {
        refreshLayout = findViewById(R.id.list_srl_Layout);
        recyclerView = findViewById(R.id.list_rv_content);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(lm);

        // Puts a 10dp divider in the background_gray_f6 color between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this,
                0,
                DensityUtils2.dp2px(this, 10),
                getResources().getColor(R.color.background_gray_f6)
        ));


        // The lambda reads the pageNum field at call time, so each trigger requests the page the
        // last successful load advanced it to.
        refreshLayout.n(layout -> loadData(pageNum));
    }

    /**
     * Next page to request. It starts at 1 and is incremented only in the success callbacks.
     */
    private int pageNum = 1;

    /**
     * simpleBean is dereferenced without a null check, so injection must have filled it before
     * this runs. The order matters: content view, then views, then adapter, then the first
     * request.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_common_list);
        setTitle2(simpleBean.getActivityTitle());
        uid = simpleBean.getTouid();
        type = simpleBean.getType();
        initView();
        setupAdapter();
        loadData(pageNum);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These values of type select the request in loadData and the matching delegate in the
     * adapter.
     */
    public final static int TYPE_ARTICLES = 1;
    public final static int TYPE_CASES = 2;
    public final static int TYPE_BOUTIQUE_QA = 3;


    /**
     * Declared as an inner class so the delegates can read the activity's type. The Context is
     * kept so row clicks can start detail screens.
     */
    public class LawyerColumnAdapter extends MultiItemTypeAdapter {
        private Context context;
        protected LayoutInflater inflater;

        public LawyerColumnAdapter(Context context, List datas) {
            super(context, datas);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // All three delegates are registered. Each matches on type equality alone, so exactly
            // one matches for types 1 to 3 and none for any other value.
            e(new ArticleWithTagsDelegate()); //文章
            e(new ArticleCaseDelegate());
            e(new BoutiqueQaDelegate());
        }

        /**
         * Renders BoutiqueQaBean rows with the issue as title and the lawyer's answer as
         * description. A tap opens AdviceQualityActivity with the item id.
         */
        private class BoutiqueQaDelegate implements a_2 {
            @Override
            public boolean a(Object item, int position) {
                // The item and position are ignored; matching rests only on the activity's type.
                return type == TYPE_BOUTIQUE_QA;
            }

            @Override
            public int c() {
                return R.layout.lb_it_lawyer_detail_cloumn_case_v2;
            }

            @Override
            public void b(ViewHolder viewHolder, Object o, int position) {
                // The flag passed for lawyer_iv_topline is true only for the first row, position
                // 0.
                viewHolder.A(R.id.lawyer_iv_topline, position == 0 ? true : false);
                final BoutiqueQaBean item = (BoutiqueQaBean) o;
                viewHolder.l(R.id.lawyer_iv_icon, R.mipmap.lb_ic_lawyer_zxjd);
                viewHolder.w(R.id.lawyer_tv_title, item.getIssue());
                viewHolder.w(R.id.lawyer_tv_desc, item.getLawyer_solve().getAnswer());
                viewHolder.c().setOnClickListener(v -> {
                    Intent intent = new Intent(context, AdviceQualityActivity.class);
                    intent.putExtra("id", item.getId());
                    context.startActivity(intent);
                });
            }
        }

        /**
         * Renders case rows from ArticlesBean with the subject and case number, reusing the Q&A
         * row layout. A tap opens SpecialColumnActivity with the item id.
         */
        private class ArticleCaseDelegate implements a_2 {
            @Override
            public boolean a(Object item, int position) {
                return type == TYPE_CASES;
            }

            @Override
            public int c() {
                return R.layout.lb_it_lawyer_detail_cloumn_case_v2;
            }

            @Override
            public void b(ViewHolder holder, Object o, int position) {
                holder.A(R.id.lawyer_iv_topline, position == 0 ? true : false);
                final ArticlesBean item = (ArticlesBean) o;
                holder.l(R.id.lawyer_iv_icon, R.mipmap.lb_ic_lawyer_ssal);
                holder.w(R.id.lawyer_tv_title, item.getSubject());
                holder.w(R.id.lawyer_tv_desc, item.getCase_no());
                holder.c().setOnClickListener(v -> {
                    Intent intent = new Intent(context, SpecialColumnActivity.class);
                    intent.putExtra("id", item.getId());
                    context.startActivity(intent);
                });
            }
        }

        /**
         * Renders article rows from ArticlesBean: the icon view with getImgurl(), the subject, and
         * one tag view per keyword. A tap opens SpecialColumnActivity with the item id.
         */
        private class ArticleWithTagsDelegate implements a_2 {
            @Override
            public boolean a(Object item, int position) {
                return type == TYPE_ARTICLES;
            }

            @Override
            public int c() {
                return R.layout.lb_it_lawyer_detail_articles_v2;
            }

            @Override
            public void b(ViewHolder holder, Object o, int position) {

                holder.A(R.id.lawyer_iv_topline, position == 0 ? true : false);

                final ArticlesBean item = (ArticlesBean) o;
                d.h.b.d.a_2.n().k((ImageView) holder.d(R.id.lawyer_iv_icon)
                        , item.getImgurl(), 4);
                holder.w(R.id.lawyer_tv_title, item.getSubject());

                LinearLayout tagLayout = holder.d(R.id.lawyer_ll_tag);
                //清空tags
                tagLayout.removeAllViews();
                // The removeAllViews above is needed because holders are reused; without it, a
                // recycled row would keep the previous item's tags and add these after them. An
                // empty keyword list leaves the container empty.
                for (String tag : item.getKeywords()) {
                    // Inflated with a null parent, so the tag's root layout attributes are not
                    // applied, and addView gives it the LinearLayout's default params.
                    View v = inflater.inflate(R.layout.lb_it_tag_casetype, null);
                    TextView tvName = v.findViewById(R.id.tag);
                    tvName.setText(tag);
                    tagLayout.addView(v);
                }
                holder.c().setOnClickListener(v -> {
                    Intent intent = new Intent(context, SpecialColumnActivity.class);
                    intent.putExtra("id", item.getId());
                    context.startActivity(intent);
                });

            }
        }
    }

}
