/*
 * Shows the red packet settings screen: a ViewPager holding one RedPacketSetFragment, with the tab
 * bar hidden. initLayout finds the views, hides the TabLayout and calls initTabs. initTabs
 * attaches a titled pager adapter, links the tabs to the pager and may change the starting page
 * from an intent extra. After that it posts a step that resizes the tab views by reflection.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.fragment.RedPacketSetFragment;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RedPacketActivity extends BaseActivity {

    private TabLayout tabLayout = null;
    private ViewPager pager;

    @Override
    protected void initLayout(){
        setContentView(R.layout.lb_ac_my_tab_layout);
        setTitleRes(R.string.activity_my_red_set);
        tabLayout = (TabLayout) findViewById(R.id.layout_tl_tab);
        pager = (ViewPager)findViewById(R.id.layout_vp_content);
        tabLayout.setVisibility(View.GONE);
        initTabs();
    }

    private void initTabs() {
        List<Fragment> list = new ArrayList<>();
        list.add(new RedPacketSetFragment());
        // The adapter gets a one-fragment list and a two-entry title array; only the first title
        // has text.
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), list, new String[]{"发布专属红包", ""});
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        // The "activity_from" extra defaults to 0. Only the value 12 calls setCurrentItem(1).
        int from = getIntent().getIntExtra("activity_from", 0);
        if (from == 12) {
            pager.setCurrentItem(1);
        }
        // Posted so it runs after the TabLayout has laid out its tabs. The private "mTabStrip"
        // field is read by reflection. Any exception, such as the field being absent, is swallowed
        // and the tabs keep their default layout.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
                    field.setAccessible(true);

                    LinearLayout layout = (LinearLayout) field.get(tabLayout);
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View child = layout.getChildAt(i);
                        child.setPadding(0, 0, 0, 0);
                        // Each tab view gets width 0 and weight 1, so the tabs share the strip
                        // equally. The 50-pixel margins on the left and right are in pixels, not
                        // dp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        params.setMargins(50, 0, 50, 0);
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle paramBundle){
        //默认不打开软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(paramBundle);

    }
}
