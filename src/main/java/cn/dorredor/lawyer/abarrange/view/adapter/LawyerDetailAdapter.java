/*
 * Renders a lawyer's detail page as one RecyclerView list of ILawyerModel items, using three
 * delegates chosen by item type: 1 for the introduction text, 2 for section titles, 0 for section
 * bodies that hold a nested list. A section body starts without data, and binding it then asks the
 * LawyerPresenter, which was created with this adapter as its LawyerInfoView, to load that section
 * for lawyerId. showInfo stores each result in the LawyerModuleBean at a fixed list index and
 * notifies that index, and the rebind then fills the nested list or shows an empty-state message.
 * The adapter-wide fields expanded, layoutManager and serviceClickListener are shared across every
 * bind.
 */
package cn.dorredor.lawyer.abarrange.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.base.SimpleBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.ArticlesBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.ArticlesModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.BoutiqueQaBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.BoutiqueQaModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.IInfoModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.ILawyerModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.JudgementBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.JudgementModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.LawyerBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.LawyerModuleBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.LawyerTitleBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.RecordBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.RecordModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.ServiceBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.ServiceModel;
import cn.dorredor.lawyer.abarrange.view.lawyer.contract.LawyerInfoView;
import cn.dorredor.lawyer.abarrange.view.lawyer.presenter.LawyerPresenter;
import cn.dorredor.lawyer.util.ArouterNavigator;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.ui.common.AdviceQualityActivity;
import cn.dorredor.lawyer.ui.common.SpecialColumnActivity;

import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.recyclerview.base.a_2;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.List;

public class LawyerDetailAdapter extends MultiItemTypeAdapter implements LawyerInfoView {

    private LayoutInflater inflater;
    private Context context;
    private String lawyerId;
    private LawyerPresenter presenter;
    /**
     * One flag for the whole adapter rather than per holder; it records whether the introduction
     * text is currently expanded.
     */
    private boolean expanded;
    /**
     * Optional; only the introduction's expand action uses it, and that action skips the scroll
     * when it is null.
     */
    private LinearLayoutManager layoutManager;

    public void setServiceClickListener(ServiceClickListener serviceClickListener) {
        this.serviceClickListener = serviceClickListener;
    }

    /**
     * Optional; when set, it receives the first service of the list each time the service section
     * binds with data.
     */
    private ServiceClickListener serviceClickListener;

    public LawyerDetailAdapter(Context context, List<? extends ILawyerModel> datas, String mLawyerId) {
        super(context, datas);
        this.context = context;
        this.lawyerId = mLawyerId;
        inflater = LayoutInflater.from(context);
        presenter = new LawyerPresenter(this);
        // The keys 1, 2 and 0 match the item types that each delegate's a() accepts, so
        // registration and matching agree.
        d(1, new IntroItemDelegate());
        d(2, new TitleItemDelegate());
        d(0, new ModuleItemDelegate());
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder bound here is cast to the library's ViewHolder, so holders of any other
        // type would throw ClassCastException at this point.
        f((ViewHolder) holder, b.get(position));
    }

    @Override
    public void hideLoading() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void showInfo(IInfoModel model) {
        // The result type decides which list slot is updated: services go to index 2, records to
        // 4, reviews to 6, professional articles to 8, litigation cases to 10 and Q&A to 12. The
        // data list must therefore hold LawyerModuleBean objects at exactly those indexes, with
        // titles and the introduction in between; any other item type from the presenter is
        // ignored.
        switch (model.getItemType()) {
            // 律师服务项目
            case 1:
                LawyerModuleBean moduleBean1 = (LawyerModuleBean) g().get(2);
                moduleBean1.setData((ServiceModel) model);
                // Notifying the position makes RecyclerView bind it again, and on that bind
                // ModuleItemDelegate finds non-null data and draws the list instead of asking the
                // presenter to load again.
                notifyItemChanged(2, moduleBean1);
                break;
            // 服务记录
            case 2:
                LawyerModuleBean moduleBean2 = (LawyerModuleBean) g().get(4);
                moduleBean2.setData((RecordModel) model);
                notifyItemChanged(4, moduleBean2);
                break;
            // 用户评价
            case 3:
                LawyerModuleBean moduleBean3 = (LawyerModuleBean) g().get(6);
                moduleBean3.setData((JudgementModel) model);
                notifyItemChanged(6, moduleBean3);
                break;
            // 专业解读
            case 4:
                LawyerModuleBean moduleBean4 = (LawyerModuleBean) g().get(8);
                moduleBean4.setData((ArticlesModel) model);
                notifyItemChanged(8, moduleBean4);
                break;
            // 诉讼案例
            case 5:
                LawyerModuleBean moduleBean5 = (LawyerModuleBean) g().get(10);
                // Item types 4 and 5 both carry an ArticlesModel; only the target index differs (8
                // for professional articles, 10 for litigation cases).
                moduleBean5.setData((ArticlesModel) model);
                notifyItemChanged(10, moduleBean5);
                break;
            // 精品问答
            case 6:
                LawyerModuleBean moduleBean6 = (LawyerModuleBean) g().get(12);
                moduleBean6.setData((BoutiqueQaModel) model);
                notifyItemChanged(12, moduleBean6);
                break;
        }
    }

    /**
     * 律师简介
     */
    private class IntroItemDelegate implements a_2<ILawyerModel> {

        @Override
        public int c() {
            return R.layout.lb_it_lawyer_introduce;
        }

        @Override
        public boolean a(ILawyerModel item, int position) {
            return item.getItemType() == 1;
        }

        @Override
        public void b(ViewHolder holder, ILawyerModel item, int position) {
            // Nothing is set when the uid is null, so a recycled holder keeps whatever text it
            // showed before.
            LawyerBean lawyerBean = (LawyerBean) item;
            if (lawyerBean.getUid() != null) {
                TextView textView = (TextView) holder.d(R.id.lawyer_tv_introduce);
                // Joins four labelled fields (licence number, profile, career and honours, case
                // experience) with a blank line between the last three; Java string concatenation
                // writes any null field as the text "null".
                String data = "执业证号：     " + lawyerBean.getPracticelicenseno() + "\n" +
                        "个人简介：     " + lawyerBean.getProfile() + "\n\n" +
                        "职业生涯及荣誉：     " + lawyerBean.getCareerandhonors() + "\n\n" +
                        "案件经验：     " + lawyerBean.getExperience();
                textView.setText(data);
                TextView tv_open = (TextView) holder.d(R.id.lawyer_tv_open);
                LinearLayout ll_open = (LinearLayout) holder.d(R.id.lawyer_ll_open);
                ImageView img = (ImageView) holder.d(R.id.lawyer_iv_open);
                // Toggles the shared expanded flag: collapsing limits the text to 3 lines, and
                // expanding allows up to 1000 lines and swaps the arrow icon and label. When a
                // layoutManager is set, expanding also scrolls position 0 to the top and turns on
                // stackFromEnd; collapsing does not turn stackFromEnd off again.
                ll_open.setOnClickListener(v -> {
                    if (expanded) {
                        expanded = false;
                        textView.setMaxLines(3);
                        img.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_open);
                        tv_open.setText("展开");
                    } else {
                        expanded = true;
                        textView.setMaxLines(1000);
                        img.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_close);
                        tv_open.setText("收起");
                        if (layoutManager != null) {
                            layoutManager.scrollToPositionWithOffset(0, 0);
                            layoutManager.setStackFromEnd(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * 主题
     */
    private class TitleItemDelegate implements a_2<ILawyerModel> {

        @Override
        public int c() {
            return R.layout.lb_it_v2_title_no_margin;
        }

        @Override
        public boolean a(ILawyerModel item, int position) {
            return item.getItemType() == 2;
        }

        @Override
        public void b(ViewHolder holder, ILawyerModel item, int position) {
            LawyerTitleBean titleBean = (LawyerTitleBean) item;
            holder.w(R.id.title_tv_title, titleBean.getTitleName());
            // A is called with false before the title check, so a holder reused for any other
            // title gets the false call again.
            holder.A(R.id.title_ll_more, false);
            // Only the user-review title ("用户评价") gets the "查看最新" label and a click that routes to
            // the evaluation screen with lawyerId as its parameter.
            if (titleBean.getTitleName().equals("用户评价")) {
                holder.A(R.id.title_ll_more, true);
                holder.w(R.id.title_tv_more, "查看最新");
                holder.d(R.id.title_ll_more).setOnClickListener(v ->
                        ArouterNavigator.navigateWithParam("/lawpa/LawyerEvaluateActivity", lawyerId));
            }
        }
    }

    /**
     * 说明内容
     */
    private class ModuleItemDelegate implements a_2<ILawyerModel> {
        @Override
        public int c() {
            return R.layout.lb_it_v2_rv_white_more;
        }

        @Override
        public boolean a(ILawyerModel item, int position) {
            return item.getItemType() == 0;
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void b(ViewHolder holder, ILawyerModel item, int position) {
            RecyclerView recyclerView = (RecyclerView) holder.d(R.id.recycler_rv_content);
            ImageView iView_line = (ImageView) holder.d(R.id.recycler_iv_line);
            TextView tView_more = (TextView) holder.d(R.id.recycler_tv_more);
            // Both views are hidden on every bind, so a reused holder does not keep them; the
            // article, case and Q&A branches show them again only when their total is above 3.
            iView_line.setVisibility(View.GONE);
            tView_more.setVisibility(View.GONE);
            LawyerModuleBean moduleBean = (LawyerModuleBean) item;
            int moduleType = moduleBean.getModuleType();
            // A new four-column grid is built on each bind. The service section gives every cell
            // one span, so four services share a row; all other sections give each cell the full
            // four spans, so each row holds one item.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (moduleType == 1) {
                        return 1;
                    } else {
                        return 4;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            // In every branch, null data means nothing has loaded yet, so the presenter is asked
            // to load that section. Each bind that happens while the data is still null issues
            // another load call.
            if (moduleType == 1) {
                //律师服务
                if (moduleBean.getData() == null) {
                    presenter.loadServiceItems(lawyerId);
                } else {
                    ServiceModel sModel = (ServiceModel) moduleBean.getData();
                    if (sModel.getTotal() > 0) {
                        if(serviceClickListener!=null) {
                            // The first service is passed to the listener on every bind that has
                            // service data, not when the user taps it; this needs getList() to be
                            // non-empty whenever getTotal() is positive.
                            serviceClickListener.onServiceClick((ServiceBean) sModel.getList().get(0));
                        }
                        recyclerView.setAdapter(new CommonAdapter<ServiceBean>(context, R.layout.lb_it_lawyer_detail_service_info, sModel.getList()) {
                            @Override
                            protected void o(ViewHolder holder, ServiceBean bean, int position) {
                                ImageView icon = (ImageView) holder.d(R.id.home_iv_icon);
                                // The icon URL is handed to the image loader's j() together with
                                // the target view.
                                d.h.b.d.a_2.n().j(icon, bean.getIcon());
                                holder.w(R.id.home_tv_name, bean.getName());
                                holder.w(R.id.home_tv_desc, bean.getPrice_str());
                                TextView hot = (TextView) holder.d(R.id.home_tv_hot);
                                String tag = bean.getTag();
                                // An empty tag hides the label, so that only services with a tag
                                // show it; the tag must not be null, or equals would throw.
                                if (tag.equals("")) {
                                    hot.setVisibility(View.GONE);
                                } else {
                                    hot.setText(tag);
                                    hot.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        // The outer lookup gives service cells one span, which would squeeze the
                        // single placeholder into a quarter of the row, so here every cell is
                        // given the full four spans.
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return 4;
                            }
                        });
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(context, "暂无律师服务"));
                    }
                }
            } else if (moduleType == 2) {
                //服务记录
                if (moduleBean.getData() == null) {
                    presenter.loadServiceRecords(lawyerId);
                } else {
                    RecordModel pModel = (RecordModel) moduleBean.getData();
                    if (pModel.getTotal() > 0) {

                        recyclerView.setAdapter(new CommonAdapter<RecordBean>(context, R.layout.lb_it_lawyer_detail_service_record, pModel.getList()) {
                            @Override
                            protected void o(ViewHolder holder, RecordBean bean, int position) {
                                //时间
                                holder.w(R.id.lawyer_tv_time, bean.getCt_str());
                                //描述
                                holder.w(R.id.lawyer_tv_desc, bean.getContent());
                                ImageView imageView = (ImageView) holder.d(R.id.lawyer_iv_icon);
                                LinearLayout.LayoutParams layoutParams;
                                // The first record, position 0, gets a 12×12 dp check icon; every
                                // later record gets a 5×5 dp grey dot. Both get 5 dp top and
                                // bottom margins, and fresh layout params are set on each bind, so
                                // reused holders never keep the other size.
                                if (position == 0) {
                                    layoutParams = new LinearLayout.LayoutParams(DensityUtils2.dip2px(context, 12), DensityUtils2.dip2px(context, 12));
                                    layoutParams.topMargin = DensityUtils2.dip2px(context, 5);
                                    layoutParams.bottomMargin = DensityUtils2.dip2px(context, 5);
                                    imageView.setBackgroundResource(R.mipmap.lb_ic_check_btn_yes);
                                } else {
                                    layoutParams = new LinearLayout.LayoutParams(DensityUtils2.dip2px(context, 5), DensityUtils2.dip2px(context, 5));
                                    layoutParams.topMargin = DensityUtils2.dip2px(context, 5);
                                    layoutParams.bottomMargin = DensityUtils2.dip2px(context, 5);
                                    imageView.setBackgroundResource(R.drawable.lb_indicator_gray_99);
                                }
                                imageView.setLayoutParams(layoutParams);
                            }
                        });
                    } else {
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(context, "暂无服务记录"));
                    }
                }
            } else if (moduleType == 3) {
                //用户评价
                if (moduleBean.getData() == null) {
                    presenter.loadJudgements(lawyerId);
                } else {
                    JudgementModel jModel = (JudgementModel) moduleBean.getData();
                    if (jModel.getTotal() > 0) {
                        recyclerView.setAdapter(new CommonAdapter<JudgementBean>(context, R.layout.lb_it_lawyer_detail_service_evaluate, jModel.getList()) {
                            @Override
                            protected void o(ViewHolder holder, JudgementBean bean, int position) {
                                // A receives true for every position below size − 1. For example,
                                // with 3 reviews, positions 0 and 1 get true and position 2, the
                                // last, gets false.
                                holder.A(R.id.lawyer_iv_line, position < jModel.getList().size() - 1);
                                //头像
                                ImageView img = (ImageView) holder.d(R.id.lawyer_iv_portrait);
                                d.h.b.d.a_2.n().c(img, bean.getAvatarobject());
                                //用户名
                                holder.w(R.id.lawyer_tv_name, bean.getUsername());
                                //服务类型
                                holder.w(R.id.lawyer_tv_grade, bean.getGrade());
                                //评分
                                ScaleRatingBar rBar = (ScaleRatingBar) holder.d(R.id.lawyer_rb_rating);
                                // The review's average score is shown directly as the bar's
                                // rating.
                                rBar.setRating(bean.getAvg());
                                //评价描述
                                String content = bean.getContent();
                                // An empty review text is replaced with a placeholder saying that
                                // the user wrote no review; the content must be non-null for
                                // isEmpty to work.
                                if (content.isEmpty()) {
                                    content = "该用户未填写评价内容";
                                }
                                holder.w(R.id.lawyer_tv_content, content);
                                //时间
                                holder.w(R.id.lawyer_tv_time, DateUtils.formatDateString(bean.getCt()));
                                //咨询类型
                                holder.w(R.id.lawyer_tv_advicetype, bean.getServiceitemname());
                            }
                        });
                    } else {
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(context, "暂无用户评价"));
                    }
                }
            } else if (moduleType == 4) {
                //专业解读
                if (moduleBean.getData() == null) {
                    presenter.loadArticles(lawyerId, 1);
                } else {
                    ArticlesModel aModel = (ArticlesModel) moduleBean.getData();
                    if (aModel.getTotal() > 0) {

                        recyclerView.setAdapter(
                                new CommonAdapter<ArticlesBean>(context,
                                        R.layout.lb_it_lawyer_detail_articles, aModel.getArticles()) {
                                    @Override
                                    protected void o(ViewHolder holder, ArticlesBean bean, int position) {
                                        holder.A(R.id.lawyer_iv_line, position < aModel.getArticles().size() - 1);
                                        //图片
                                        ImageView img = (ImageView) holder.d(R.id.lawyer_iv_icon);
                                        // The image loader's k() receives the image URL together
                                        // with the number 4.
                                        d.h.b.d.a_2.n().k(img, bean.getImgurl(), 4);
                                        //标题
                                        holder.w(R.id.lawyer_tv_title, bean.getSubject());
                                        //tagflow
                                        LinearLayout ll_tag = (LinearLayout) holder.d(R.id.lawyer_ll_tag);
                                        List<String> tag_values = bean.getKeywords();
                                        // The holder is reused, so the old tag views are removed
                                        // first; without this, tags from earlier articles would
                                        // pile up on each bind.
                                        ll_tag.removeAllViews();
                                        for (int i = 0; i < tag_values.size(); i++) {
                                            // One tag view is inflated per keyword. Inflating with
                                            // a null parent means the layout_ attributes on the
                                            // root of the tag layout are not applied when it is
                                            // added to ll_tag.
                                            View view = inflater.inflate(R.layout.lb_it_tag_casetype, null);
                                            TextView tView = view.findViewById(R.id.tag);
                                            tView.setText(tag_values.get(i));
                                            ll_tag.addView(view);
                                        }
                                        // Tapping the whole row opens SpecialColumnActivity, with
                                        // the article id passed under the "id" extra.
                                        holder.c().setOnClickListener(v -> {
                                            Intent intent = new Intent(context, SpecialColumnActivity.class);
                                            intent.putExtra("id", bean.getId());
                                            context.startActivity(intent);
                                        });
                                    }
                                });
                        // The "more" entry depends on getTotal(), not on how many articles the
                        // nested list holds. A total of 4 or more shows the divider and link,
                        // which opens the column screen with type 1 and the professional-article
                        // title.
                        if (aModel.getTotal() > 3) {
                            iView_line.setVisibility(View.VISIBLE);
                            tView_more.setVisibility(View.VISIBLE);
                            tView_more.setOnClickListener(view -> {
                                SimpleBean sBean = new SimpleBean();
                                sBean.setActivityTitle("专业解读");
                                sBean.setTouid(lawyerId);
                                sBean.setType(1);
                                ArouterNavigator.navigateWithData("/lawpa/LawyerColumnActivity", sBean);
                            });
                        }
                    } else {
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(context, "暂无专业解读"));
                    }
                }
            } else if (moduleType == 5) {
                if (moduleBean.getData() == null) {
                    // Litigation cases load through the same article call with 2 instead of 1, and
                    // their result arrives as an ArticlesModel stored at index 10.
                    presenter.loadArticles(lawyerId, 2);
                } else {
                    ArticlesModel aModel = (ArticlesModel) moduleBean.getData();
                    if (aModel.getTotal() > 0) {

                        recyclerView.setAdapter(
                                new CommonAdapter<ArticlesBean>(context,
                                        R.layout.lb_it_lawyer_detail_cloumn_case, aModel.getArticles()) {
                                    @Override
                                    protected void o(ViewHolder holder, ArticlesBean bean, int position) {
                                        holder.A(R.id.lawyer_iv_line, position < aModel.getArticles().size() - 1);
                                        //图片
                                        holder.l(R.id.lawyer_iv_icon, R.mipmap.lb_ic_lawyer_ssal);
                                        //标题
                                        holder.w(R.id.lawyer_tv_title, bean.getSubject());
                                        //内容
                                        holder.w(R.id.lawyer_tv_desc, bean.getCase_no());
                                        holder.c().setOnClickListener(v -> {
                                            Intent intent = new Intent(context, SpecialColumnActivity.class);
                                            intent.putExtra("id", bean.getId());
                                            context.startActivity(intent);
                                        });
                                    }
                                });
                        // The same threshold applies as for articles: a total above 3 shows a link
                        // to the column screen, here with type 2 and the litigation-case title.
                        if (aModel.getTotal() > 3) {
                            iView_line.setVisibility(View.VISIBLE);
                            tView_more.setVisibility(View.VISIBLE);
                            tView_more.setOnClickListener(view -> {
                                SimpleBean sBean = new SimpleBean();
                                sBean.setActivityTitle("诉讼案例");
                                sBean.setTouid(lawyerId);
                                sBean.setType(2);
                                ArouterNavigator.navigateWithData("/lawpa/LawyerColumnActivity", sBean);
                            });
                        }
                    } else {
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(context, "暂无诉讼案例"));
                    }
                }
            } else if (moduleType == 6) {
                if (moduleBean.getData() == null) {
                    presenter.loadBoutiqueQa(lawyerId);
                } else {
                    BoutiqueQaModel bModel = (BoutiqueQaModel) moduleBean.getData();
                    // The Q&A section decides between list and placeholder by the list size, while
                    // its "more" link below depends on getTotal(); the two counts are checked
                    // separately.
                    if (bModel.getList().size() > 0) {
                        recyclerView.setAdapter(
                                new CommonAdapter<BoutiqueQaBean>(context,
                                        R.layout.lb_it_lawyer_detail_cloumn_case, bModel.getList()) {
                                    @Override
                                    protected void o(ViewHolder holder, BoutiqueQaBean bean, int position) {
                                        holder.A(R.id.lawyer_iv_line, position < bModel.getList().size() - 1);
                                        //图片
                                        holder.l(R.id.lawyer_iv_icon, R.mipmap.lb_ic_lawyer_zxjd);
                                        holder.w(R.id.lawyer_tv_title, bean.getIssue());
                                        // The description line shows the answer text from the
                                        // lawyer's solution object, which must be present for
                                        // every Q&A item.
                                        holder.w(R.id.lawyer_tv_desc, bean.getLawyer_solve().getAnswer());
                                        holder.c().setOnClickListener(v -> {
                                            // Q&A rows open AdviceQualityActivity rather than
                                            // SpecialColumnActivity, again passing the item id
                                            // under "id".
                                            Intent intent = new Intent(context, AdviceQualityActivity.class);
                                            intent.putExtra("id", bean.getId());
                                            context.startActivity(intent);
                                        });
                                    }
                                });
                        if (bModel.getTotal() > 3) {
                            iView_line.setVisibility(View.VISIBLE);
                            tView_more.setVisibility(View.VISIBLE);
                            // This link opens the column screen with type 3 and the title "咨询解答".
                            tView_more.setOnClickListener(view -> {
                                SimpleBean sBean = new SimpleBean();
                                sBean.setActivityTitle("咨询解答");
                                sBean.setTouid(lawyerId);
                                sBean.setType(3);
                                ArouterNavigator.navigateWithData("/lawpa/LawyerColumnActivity", sBean);
                            });
                        }
                    } else {
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(context, "暂无咨询解答"));
                    }
                }
            }
        }
    }

    /**
     * Receives the first ServiceBean of the service section; ModuleItemDelegate calls it whenever
     * that section binds with a non-empty result.
     */
    public interface ServiceClickListener{
        void onServiceClick(ServiceBean bean);

    }
}
