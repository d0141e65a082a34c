/*
 * Shows a paged list of a lawyer's newest reviews. initLayout sets the content view, binds the
 * refresh layout and list, builds an empty adapter, then requests page 1. Each successful response
 * appends its page to the adapter and then either advances pageNum or turns load-more off. A
 * load-more gesture requests the current pageNum. Every request sends lawyerId as touid. initView
 * must run before setupAdapter, which attaches to recyclerView, and both must run before
 * loadEvaluations, whose callbacks use refreshLayout and adapter.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.lawyer.JudgementBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.JudgementModel;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.ToastSubscriber;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.DensityUtils2;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.RecycleViewDivider;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.willy.ratingbar.ScaleRatingBar;

import com.media.image.loader.AppImageLoader;
import com.network.http.HttpClient;

import java.util.ArrayList;

/**
 * @Description 最新评论页
 */
@Route(path = "/lawpa/LawyerEvaluateActivity")
public class LawyerEvaluateActivity extends BaseActivity {

    @Autowired(name = "param")
    String lawyerId;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private CommonAdapter adapter;

    /**
     * The next page to request, starting at 1. It goes up only after a response leaves fewer items
     * held than the server total.
     */
    private int pageNum = 1;

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_common_list);

        setTitle2("最新评论");
        initView();
        setupAdapter();
        loadEvaluations(pageNum);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The parameter shadows the field: the request sends the argument, while onSuccess advances
     * the field through LawyerEvaluateActivity.this.
     */
    private void loadEvaluations(int pageNum) {
        HttpClient.<JudgementModel>post("?")
                .withParams(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("LawyerJudgements")
                        .setPath("getNewList")
                        .putParam("touid", lawyerId)
                        .putParam("pageNum", pageNum)
                        .putParam("pageSize", 20)
                        .build())
                .subscribe(new ToastSubscriber<JudgementModel>() {

                    @Override
                    public void onFinish() {
                        // Stops the load-more indicator with a delay of 0 ms.
                        refreshLayout.finishLoadMore(0);
                    }

                    @Override
                    public void onSuccess(JudgementModel model) {
                        adapter.addData(model.getList());
                        // Example with total 45 and pageSize 20: after page 1, 20 < 45, so
                        // load-more stays on and pageNum becomes 2. After page 2, 40 < 45, so
                        // pageNum becomes 3. After page 3, 45 is not < 45, so load-more is turned
                        // off.
                        if (adapter.getDatas().size() < model.getTotal()) {
                            refreshLayout.setEnableLoadMore(true);
                            LawyerEvaluateActivity.this.pageNum++;
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                });
    }


    private void setupAdapter() {
        // Starts with an empty list that addData fills one page at a time.
        adapter = new CommonAdapter<JudgementBean>(this, R.layout.lb_it_lawyer_detail_service_evaluate_v2, new ArrayList<JudgementBean>()) {

            @Override
            protected void convert(ViewHolder holder, JudgementBean item, int position) {
                // Only the first row shows the top line.
                holder.setVisible(R.id.lawyer_iv_topline, position == 0);
                AppImageLoader.getInstance().displayImage((ImageView) holder.getView(R.id.lawyer_iv_portrait), item.getAvatarobject());
                holder.setText(R.id.lawyer_tv_name, item.getUsername());
                holder.setText(R.id.lawyer_tv_grade, item.getGrade());
                ((ScaleRatingBar) holder.getView(R.id.lawyer_rb_rating)).setRating(item.getAvg());
                String content = item.getContent();
                // An empty review shows a placeholder saying the user wrote no review. content
                // must be non-null because isEmpty is called on it.
                holder.setText(R.id.lawyer_tv_content, content.isEmpty() ? "该用户未填写评价内容" : content);

                holder.setText(R.id.lawyer_tv_time, DateUtils.formatSmartDateString(item.getCt()));
                holder.setText(R.id.lawyer_tv_advicetype, item.getServiceitemname());
            }
        };

        recyclerView.setAdapter(adapter);
    }


    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.list_srl_Layout);

        recyclerView = (RecyclerView) findViewById(R.id.list_rv_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // A 10 dp gap is converted to pixels and drawn in the gray background color between rows.
        int divider = DensityUtils2.dpToPx(this, 10);
        RecycleViewDivider div = new RecycleViewDivider(this, 0, divider,
                getResources().getColor(R.color.background_gray_f6));
        recyclerView.addItemDecoration(div);

        // Requests the field's pageNum, which the last onSuccess has already advanced to the next
        // page.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            loadEvaluations(pageNum);
        });
    }
}
