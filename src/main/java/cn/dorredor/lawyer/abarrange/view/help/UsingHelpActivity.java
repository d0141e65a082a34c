/*
 * Shows a list of help questions and routes taps on them. initLayout binds the views, then, if a
 * UsingHelpBean arrived under "data", switches to category mode before loadData requests getList
 * with cid and is_hot. Category mode sets isHot to 0, takes cateId from the bean's cid, uses its
 * subject as the title and hides the bottom bar. The response fills the RecyclerView and stores
 * its cates, which onClickMore forwards to the category screen.
 */
package cn.dorredor.lawyer.abarrange.view.help;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.usinghelp.UsingHelpBean;
import cn.dorredor.lawyer.abarrange.model.usinghelp.UsingHelpValue;
import cn.dorredor.lawyer.abarrange.view.adapter.NullDataRecyclerAdapter;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.DialogSubscriber;
import cn.dorredor.lawyer.util.ArouterNavigator;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.webview.WebViewLauncher;
import cn.dorredor.lawyer.view.LoadingDialogs;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import d.o.a.b_2;
import d.o.a.m.f_2;

import java.util.List;

@Route(path = "/lawpa/UsingHelpActivity")
public class UsingHelpActivity extends BaseActivity {
    private TextView titleText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout bottomLayout;
    private Dialog loadingDialog;

    /**
     * Filled by UsingHelpActivity$$ARouter$$Autowired from the "data" extra; a non-null bean means
     * one category was chosen, as UsingHelpMoreActivity does when it sends a bean here.
     */
    @Autowired(name = "data")
    UsingHelpBean helpBean;
    private int cateId;
    /**
     * A value of 1 requests hot questions and enables the extra first row; initLayout sets 0 when
     * helpBean is present, and cateId stays 0 in hot mode.
     */
    private int isHot = 1;

    /**
     * Holds whatever getCates returned on the last response; it stays null until then, so a tap on
     * onClickMore before loading finishes forwards null.
     */
    private Object cates;

    private void loadData() {
        //加载问题列表
        ((f_2) b_2.n("?")
                .D(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("helpers")
                        .setPath("getList")
                        .putParam("cid",cateId)
                        .putParam("is_hot",isHot)
                        .build()))
                .U(new DialogSubscriber<UsingHelpValue>() {

                    @Override
                    public void g(UsingHelpValue data) {
                        cates = data.getCates();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(UsingHelpActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        // A total of zero or less shows the empty-state adapter, and the extra row
                        // is only added when the total is positive.
                        if(data.getTotal()>0){
                            List<UsingHelpBean> list = data.getList();
                            if(isHot == 1){
                                UsingHelpBean messageHelpBean = new UsingHelpBean();
                                messageHelpBean.setSubject("消息通知设置");
                                messageHelpBean.setAnswer("https://www.helpdesk.example/androidpush/index.html");
                                // Inserting at index 0 changes the response's own list and shifts
                                // every server item down by one, which is why the binding below
                                // treats position 0 specially.
                                list.add(0,messageHelpBean);
                            }
                            recyclerView.setAdapter(new CommonAdapter<UsingHelpBean>(UsingHelpActivity.this, R.layout.lb_it_using_help, list) {
                                @Override
                                protected void o(ViewHolder holder, final UsingHelpBean item, int position) {
                                    holder.w(R.id.help_tv_title, item.getSubject());
                                    // In hot mode position 0 is the inserted entry, whose answer
                                    // is a URL, so it opens in WebViewLauncher with the subject as
                                    // the title. Every other row passes its whole bean to the
                                    // detail route, which then skips its own request.
                                    if(position == 0 && isHot==1){
                                        holder.c().setOnClickListener(v -> WebViewLauncher.start(UsingHelpActivity.this,item.getSubject(),item.getAnswer()));
                                    }else {
                                        holder.c().setOnClickListener(v -> ArouterNavigator.navigateWithData("/lawpa/UsingHelpDetailActivity", item));
                                    }
                                }
                            });
                        }else {
                            recyclerView.setAdapter(new NullDataRecyclerAdapter(UsingHelpActivity.this, "暂无相关内容"));
                        }
                    }


                });
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = LoadingDialogs.createLoadingDialog(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_using_help);
        setTitleRes(R.string.activity_my_using_help);
        initView();
        if(helpBean!=null){
            isHot = 0;
            // parseInt throws NumberFormatException when cid is null or not a decimal number; for
            // example, a cid of "12" gives cateId 12.
            cateId = Integer.parseInt(helpBean.getCid());
            titleText.setText(helpBean.getSubject());
            bottomLayout.setVisibility(View.GONE);
        }
        loadData();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.recycler_tv_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.recycler_srl_Layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_rv_content);
        bottomLayout = (LinearLayout) findViewById(R.id.discuss_ll_bottom);
    }

    public void onClickMore(View v){
        // Passes the cached cates to the category screen, which shows them directly when non-null
        // and otherwise fetches them itself.
        ArouterNavigator.navigateWithData("/lawpa/UsingHelpMoreActivity", cates);
    }

    public void onClickOpinion(View v){
        ArouterNavigator.navigate("/lawpa/OpinionActivity");
    }
}
