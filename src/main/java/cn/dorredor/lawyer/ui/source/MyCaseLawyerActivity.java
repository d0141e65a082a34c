/*
 * Shows two tabs of the same case-list fragment, created with arguments 1 and 0 and titled in that
 * order. The tabs sit in a ViewPager linked to a TabLayout. After layout, it reaches the
 * TabLayout's private tab strip by reflection to give each tab an equal width and side margins.
 */
package cn.dorredor.lawyer.ui.source;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.source.fragment.SourceCaseMyFragment;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyCaseLawyerActivity extends BaseActivity {

	private Context context = this;
	private TabLayout tabLayout = null;
	private ViewPager viewPager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_my_tab_layout);
		setTitleRes(R.string.activity_my_case_source);
		
		// 实例化TabLayout
        tabLayout = (TabLayout) findViewById(R.id.layout_tl_tab);
        viewPager = (ViewPager) findViewById(R.id.layout_vp_content);

        initView();
	}

	private void initView(){
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(SourceCaseMyFragment.newInstance(1));
		fragments.add(SourceCaseMyFragment.newInstance(0));

		// Titles are matched to fragments by position, so both lists must keep the same order.
		TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"我查看的案源", "我发布的案源"});

		viewPager.setAdapter(adapter);
		
		tabLayout.setupWithViewPager(viewPager);
		// Posted so it runs after the tab views created by setupWithViewPager are attached.
		tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");

                    mTabStrip.setAccessible(true);
                    LinearLayout mTabStripLayout = (LinearLayout) mTabStrip.get(tabLayout);

                    for (int i = 0; i < mTabStripLayout.getChildCount(); i++) {
                        View tabView = mTabStripLayout.getChildAt(i);

                        tabView.setPadding(0, 0, 0, 0);

                        //设置tab左右间距
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        params.setMargins( 100, 0, 100, 0);
						tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                }
            }
        });
	}

}
