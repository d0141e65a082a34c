/*
 * Shows one lawyer's profile as a header in a collapsing app bar above a RecyclerView of sections,
 * which three tabs jump between. initLayout asks LawyerPresenter to load the lawyer by uid and
 * right away fills the list with placeholder rows. It records in tabPositions the index where each
 * tab's section starts. The showLawyer callback swaps the real LawyerBean into row 0 and fills the
 * header. Choosing a tab scrolls to its recorded index, and scrolling selects a tab when that
 * tab's start row becomes the first visible one. A non-null "result" extra opens a popup once the
 * list is built.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.lawyer.ILawyerModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.LawyerBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.LawyerModuleBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.LawyerTitleBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.ServiceBean;
import cn.dorredor.lawyer.abarrange.view.adapter.LawyerDetailAdapter;
import cn.dorredor.lawyer.abarrange.view.lawyer.contract.LawyerDetailView;
import cn.dorredor.lawyer.abarrange.view.lawyer.presenter.LawyerPresenter;
import cn.dorredor.lawyer.h.CallbackHolder;
import cn.dorredor.lawyer.appbar.AppBarStateListener;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.view.RedPacketPopup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.j_2;
import com.imooc.lib_commin_ui.common.MyAutoLineFeedLinearLayout;

import d.h.b.d.a_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/lawpa/LawyerDetailActivity")
public class LawyerDetailActivity extends BaseActivity implements LawyerDetailView,LawyerDetailAdapter.ServiceClickListener {


    /**
     * Filled from the "uid" extra by the generated injector. onCreate reads the same extra again
     * if it is still null.
     */
    @Autowired
    String uid;
    private LawyerPresenter presenter;
    private LawyerDetailAdapter adapter;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView tvFollow;
    private ImageView ivPortrait;
    private LinearLayout llLabel;
    private TextView tvName;
    private TextView tvTag;
    private TextView tvInfo;
    private MyAutoLineFeedLinearLayout llCaseType;
    private TextView tvRatePraise;
    private TextView tvRateAnswer;
    private TextView tvRateFans;
    private Toolbar toolbar;
    private TextView tvTitle;
    private TextView tvAdvice;
    private TabLayout tabLayout;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The "result" extra. When it is non-null, initLayout shows it in a popup.
     */
    private String result;

    /**
     * Puts item n at the top with no offset, then sets stack-from-end on the manager; every tab
     * jump goes through here.
     */
    private void scrollToPosition(LinearLayoutManager layoutManager, int n) {
        layoutManager.scrollToPositionWithOffset(n, 0);
        layoutManager.setStackFromEnd(true);
    }

    /**
     * Adds three tabs in order (lawyer info, service introduction, lawyer column), matching the
     * three entries initLayout puts in tabPositions.
     */
    private void setupTabs(TabLayout tabLayout) {
        String[] tabTitles = {"律师信息", "服务介绍", "律师专栏"};
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }

        // The width adjustment is posted so it runs after the new tabs are laid out and their text
        // views report a width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                LawyerDetailActivity.adjustTabWidth(tabLayout);
            }
        });

    }

    //设置tablayout tab宽度
    public static void adjustTabWidth(TabLayout tabs) {
        // Reads TabLayout's private mTextView or textView by reflection. If both are absent, the exception
        // is printed and tabs already changed earlier in the loop keep their new size.
        try {
            // Treats the TabLayout's first child as the strip that holds one view per tab.
            LinearLayout llTab = (LinearLayout) tabs.getChildAt(0);
            // This 38dp is used as both the left and right margin of every tab.
            int tabMargin = DensityUtils2.dp2px(tabs.getContext(), 38);
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                Field textViewField;
                try {
                    textViewField = child.getClass().getDeclaredField("mTextView");
                } catch (NoSuchFieldException e) {
                    textViewField = child.getClass().getDeclaredField("textView");
                }
                textViewField.setAccessible(true);
                TextView textView = (TextView) textViewField.get(child);
                // Width is the text width plus 10px on each side. This padding, like the 5px
                // vertical padding, is in raw pixels, unlike the dp-based margin.
                int padding = 10;
                child.setPadding(0, 5, 0, 5);

                int width = 0;
                width = textView.getWidth() + padding * 2;

                if (width == 0) {
                    textView.measure(0, 0);
                    width = textView.getMeasuredWidth();
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = width;
                params.leftMargin = tabMargin;
                params.rightMargin = tabMargin;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start index in items of each tab's section, in tab order; initLayout fills it as [0, 1, 7].
     */
    private List<Integer> tabPositions = new ArrayList<>();
    /**
     * Rows shown by the adapter. Index 0 is reserved for the LawyerBean that showLawyer swaps in.
     */
    private List<ILawyerModel> items = new ArrayList<>();

    private void initView() {

        appBarLayout = findViewById(R.id.lawyer_abl_layout);
        collapsingToolbar = findViewById(R.id.lawyer_ctb_toolbar);
        tvFollow = findViewById(R.id.lawyer_tv_follow);
        ivPortrait = findViewById(R.id.lawyer_iv_portrait);
        llLabel = findViewById(R.id.lawyer_ll_label);
        tvName = findViewById(R.id.lawyer_tv_name);
        tvTag = findViewById(R.id.lawyer_tv_tag);
        tvInfo = findViewById(R.id.lawyer_tv_info);
        llCaseType = findViewById(R.id.lawyer_ll_casetype);
        tvRatePraise = findViewById(R.id.lawyer_tv_rate_praise);
        tvRateAnswer = findViewById(R.id.lawyer_tv_rate_answer);
        tvRateFans = findViewById(R.id.lawyer_tv_rate_funs);
        toolbar = findViewById(R.id.lawyer_tb_toolbar);

        toolbar = findViewById(R.id.lawyer_tb_toolbar);
        //设置toolbar图标为返回箭头
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvTitle = findViewById(R.id.lawyer_tv_title);
        tvAdvice = findViewById(R.id.lawyer_tv_advice);

        tabLayout = findViewById(R.id.lawyer_tl_tab);
        setupTabs(tabLayout);

        recyclerView = findViewById(R.id.lawyer_rv_content);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The collapsed-bar title is visible only when the bar is fully collapsed; the expanded
        // and in-between states both hide it.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    tvTitle.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    tvTitle.setVisibility(View.VISIBLE);

                } else {
                    //中间状态
                    tvTitle.setVisibility(View.GONE);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Jumps to the section start recorded for the tab. The catch covers a tab with
                    // no recorded index, for which List.get throws IndexOutOfBoundsException.
                    scrollToPosition(layoutManager, tabPositions.get(tab.getPosition()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
//获取第一个见到的ItemView的位置
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // A tab is selected only when the first visible row is exactly its start index.
                // For example, row 7 selects tab 2, while rows 2 to 6 or 8 to 12 leave the current
                // tab unchanged. Selecting a different tab fires onTabSelected, which scrolls that
                // start row to the top.
                for (int i = 0; i < tabPositions.size(); i++) {
                    if (firstVisibleItemPosition == tabPositions.get(i)) {
                        try {
                            tabLayout.getTabAt(i).select();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }


    @Override
    protected void initLayout() {

        setTitleBarVisible(false);

        // initView depends on this layout, because it looks up every view by id.
        setContentView(R.layout.lb_ac_lawyer_info3);


        initView();


        // The request goes out before items and adapter exist. showLawyer writes items[0] and
        // notifies the adapter, so its result has to arrive after initLayout returns.
        presenter.loadLawyerInfo(uid);

        // Each add records items.size() just before that tab's first row: 0 for the header, 1 for
        // services (rows 1 to 6) and 7 for the column (rows 7 to 12), 13 rows in all.
        tabPositions.add(items.size());
        // An empty placeholder, so row 0 exists until showLawyer replaces it.
        items.add(new LawyerBean());

        tabPositions.add(items.size());
        items.add(new LawyerTitleBean("律师服务"));
        // Each title row is followed by its module row, numbered 1 to 6 in list order.
        items.add(new LawyerModuleBean(1));
        items.add(new LawyerTitleBean("服务记录"));
        items.add(new LawyerModuleBean(2));
        items.add(new LawyerTitleBean("用户评价"));
        items.add(new LawyerModuleBean(3));

        tabPositions.add(items.size());
        items.add(new LawyerTitleBean("律师专栏"));
        items.add(new LawyerModuleBean(4));
        items.add(new LawyerTitleBean("诉讼案例"));
        items.add(new LawyerModuleBean(5));
        items.add(new LawyerTitleBean("咨询解答"));
        items.add(new LawyerModuleBean(6));

        // The adapter also gets uid and the same layout manager that the tab jumps scroll.
        adapter = new LawyerDetailAdapter(this, items, uid);
        adapter.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setServiceClickListener(this);
        //显示结果
        if (result != null) {
            // Shows the "result" text in a mode-2 RedPacketPopup; its handler calls l() on the
            // popup view.
            new RedPacketPopup.Builder(this)
                    .setMode(2)
                    .setContent(result)
                    .setListener(new CallbackHolder.ResultHandler() {
                        @Override
                        public void handle(q.a.b_2 popupView) {
                            popupView.l();
                        }
                    })
                    .build()
                    .u0();
        }
    }

    @Override
    public void onServiceClick(ServiceBean serviceBean) {

    }

    /**
     * 填充律师信息
     */
    @Override
    public void showLawyer(LawyerBean lawyerInfo) {
        // Replaces the placeholder at row 0 and refreshes only that row. The list size is
        // unchanged, so the tab start indices still hold.
        items.set(0, lawyerInfo);
        adapter.notifyItemChanged(0);

        a_2.n().d(ivPortrait, lawyerInfo.getAvatarobject());

        // The label and tag show only when active is 1. INVISIBLE, not GONE, keeps their space in
        // the header.
        if (lawyerInfo.getActive() == 1) {
            llLabel.setVisibility(View.VISIBLE);
        } else {
            llLabel.setVisibility(View.INVISIBLE);
        }
        // The name with the 律师 suffix goes to both the header and the collapsed-bar title.
        tvName.setText(lawyerInfo.getRealname() + "律师");
        tvTitle.setText(lawyerInfo.getRealname() + "律师");

        if (lawyerInfo.getActive() == 1) {
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.INVISIBLE);
        }
        tvInfo.setText(lawyerInfo.getWorkplace());

        try {

            // Case types arrive as an untyped object and are cast to a map, and each value, not
            // key, becomes a tag. A null or non-map value throws inside the try; the error is
            // printed and no case tags are added by this call.
            Map<String, String> casetypes = (Map<String, String>) lawyerInfo.getAtcasetypes();
            for (String tag : casetypes.keySet()) {
                View v = getLayoutInflater().inflate(R.layout.lb_it_tag_casetype, null);
                TextView tvName = v.findViewById(R.id.tag);
                tvName.setText(casetypes.get(tag));
                llCaseType.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The praise rate gets a percent sign; the answer and fan counts are shown as plain
        // numbers.
        tvRatePraise.setText(lawyerInfo.getFavorable_reception()+"%");
        tvRateAnswer.setText(lawyerInfo.getInquiries()+"");
        tvRateFans.setText(lawyerInfo.getFans_count()+"");
        // focusstatus 1 means followed; any other value shows the plain follow label.
        setFocused(lawyerInfo.getFocusstatus() == 1 ? true : false);
    }

    @Override
    public void setFocused(boolean b) {
        // Only the label text changes.
        tvFollow.setText(b ? "已关注" : "关注");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // presenter, uid and result are all set before super.onCreate, and initLayout reads each
        // of them.
        presenter = new LawyerPresenter(this);


        // Falls back to the raw extra when injection has not set uid.
        if (uid == null) {
            uid = getIntent().getStringExtra("uid");
        }

        result = getIntent().getStringExtra("result");
        super.onCreate(savedInstanceState);


        j_2.F2(this).W1(R.color.font_orange_ff8200)
                .j2(false).M0();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home arrow closes the screen. True is returned for every item, so each
        // selection counts as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void hideLoading() {

    }

    public void onClickFollow(View view) {
        // Asks the presenter to follow the lawyer with this uid.
        presenter.followLawyer(uid);
    }

    public void onClickAdvice(View view) {

    }
}
