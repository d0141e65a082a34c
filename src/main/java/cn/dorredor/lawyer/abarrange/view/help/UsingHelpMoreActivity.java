/*
 * Lists help categories, each leading to a question list filtered by that category. initLayout
 * binds the views, hiding the bottom bar and setting the screen title, and then calls loadCates.
 * loadCates shows the cate passed under "data" or, if none was passed, requests getList and shows
 * the cates from the response. showCates turns the category map into one UsingHelpBean per entry,
 * and a tap sends that bean to UsingHelpActivity, which reads its cid and subject.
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
import cn.dorredor.lawyer.abarrange.model.common.CommonApiResult;
import cn.dorredor.lawyer.abarrange.model.usinghelp.UsingHelpBean;
import cn.dorredor.lawyer.abarrange.model.usinghelp.UsingHelpValue;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.util.ArouterNavigator;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.LoadingDialogs;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import d.o.a.g.b_2;
import d.o.a.g.g_2;
import d.o.a.i.a_2;
import d.o.a.m.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Route(path = "/lawpa/UsingHelpMoreActivity")
public class UsingHelpMoreActivity extends BaseActivity {
    private TextView titleText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout bottomLayout;
    private Dialog loadingDialog;

    /**
     * Holds the categories as an untyped object; showCates requires a Map from category id to
     * name, and the fetch path overwrites cate with the response's cates.
     */
    @Autowired(name = "data")
    Object cate;
    private int cateId;
    /**
     * Neither cateId (0) nor isHot (1) is changed in this class, so the fallback request asks for
     * the same list as the hot-question screen.
     */
    private int isHot = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = LoadingDialogs.createLoadingDialog(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_using_help);
        setTitleRes(R.string.activity_my_using_help);
        initView();
        loadCates();
    }

    private void loadCates() {
        if(cate!=null){
            showCates(cate);
        }else {
            ((f_2) d.o.a.b_2.n("?")
                    .D(new ApiRequest()
                    .setAppKey("App")
                    .setSessionToken("helpers")
                    .setPath("getList")
                    .putParam("cid",cateId)
                    .putParam("is_hot",isHot)
                    .build()))
                    .V(new b_2<CommonApiResult<UsingHelpValue>, UsingHelpValue>(new g_2<UsingHelpValue>() {
                        @Override
                        public void e(a_2 error) {
                            ToastUtils.showToast(UsingHelpMoreActivity.this, error.getMessage());
                        }

                        @Override
                        public void f() {
                            super.f();
                            if (loadingDialog != null)
                                loadingDialog.show();
                        }

                        @Override
                        public void d() {
                            super.d();
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        }

                        @Override
                        public void g(UsingHelpValue data) {
                            cate = data.getCates();
                            showCates(cate);
                        }
                    }){});
        }
    }

    private void showCates(Object cates){
        //将cate转换成map
        Map<String,String> map = (Map<String, String>) cates;
        List<UsingHelpBean> list = new ArrayList<>();
        Set<String> keys = map.keySet();
        // Each key becomes the cid and its value the subject, so {"3": "Account"} yields a bean
        // with cid "3" and subject "Account". Rows follow the map's key iteration order, and an
        // empty map gives an empty list with no empty-state view.
        for (String key:keys){
            UsingHelpBean bean = new UsingHelpBean();
            bean.setCid(key);
            bean.setSubject(map.get(key));
            list.add(bean);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new CommonAdapter<UsingHelpBean>(this,R.layout.lb_it_using_help, list) {
            @Override
            protected void o(ViewHolder holder, final UsingHelpBean bean, int position) {
                holder.w(R.id.help_tv_title,bean.getSubject());
                holder.c().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到常用帮助
                        ArouterNavigator.navigateWithData("/lawpa/UsingHelpActivity", bean);
                    }
                });
            }
        });
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.recycler_tv_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.recycler_srl_Layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_rv_content);
        bottomLayout = (LinearLayout) findViewById(R.id.discuss_ll_bottom);
        // Hidden unconditionally, so the bottom bar of the layout shared with UsingHelpActivity
        // never shows on this screen.
        bottomLayout.setVisibility(View.GONE);
        titleText.setText("问题分类");
    }
}
