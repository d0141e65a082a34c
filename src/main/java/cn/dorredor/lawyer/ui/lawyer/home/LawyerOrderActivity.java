/*
 * Shows a lawyer's orders as two tabs, each an OrderListFragment for one order type, and opens a
 * search screen from the title bar's action. initLayout reads the "order_from" extra before
 * building the tabs, so both fragments and the search screen receive it. A "balance_detail" extra
 * of 1 opens the second tab. After layout, the tab views are resized through reflection so the
 * tabs share the width equally.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.OrderAdapter;
import cn.dorredor.lawyer.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.fragment.OrderListFragment;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LawyerOrderActivity extends BaseActivity {

	private static final int REQUEST_CODE = 1;
	private List<JSONObject> orders = new ArrayList<JSONObject>();
	private LinearLayout rootLayout;
	private OrderAdapter orderAdapter = null;
	private Context context = this;
	private int currentPage = 1;
	private Handler handler = new Handler();
	private ListView listView;
	private TabLayout tabLayout = null; //TAB
	private ViewPager viewPager = null;
	private RefreshLayout refreshLayout;
	private String orderFrom;
	private int tabIndex;

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_my_tab_layout);
		// Must be read before initTabs, which passes it to each fragment.
		orderFrom = getIntent().getStringExtra("order_from");
		setTitleRes(R.string.activity_home_my_order);
		setOkIcon(R.mipmap.lb_ic_search);

		tabLayout = (TabLayout) this.findViewById(R.id.layout_tl_tab);

		viewPager = (ViewPager) this.findViewById(R.id.layout_vp_content);
		initTabs();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onClickOk(View v) {
		super.onClickOk(v);
		// Passes the same order_from, so the search covers the same source of orders as the tabs.
		Intent intent = new Intent(this, lawyerOrderSearchActivity.class);
		intent.putExtra("order_from",orderFrom);
		startActivity(intent);
	}

	private void initTabs() {
		List<Fragment> fragments = new ArrayList<Fragment>();

		// The second argument, 1 or 2, selects the order type; the title array below must list
		// titles in this same fragment order.
		fragments.add(OrderListFragment.newInstance(orderFrom, 1));// 免费订单
		fragments.add(OrderListFragment.newInstance(orderFrom, 2));// 付费订单
		TitleFragmentPagerAdapter myFragmentPagerAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(),
				fragments, new String[]{
				"免费订单",
				"付费订单",
		});

		viewPager.setAdapter(myFragmentPagerAdapter);
		// setupWithViewPager creates one tab per adapter page, so the tabs exist before the
		// selected page is set below.
		tabLayout.setupWithViewPager(viewPager);
		if (getIntent().getIntExtra("balance_detail", 0) == 1) {
			viewPager.setCurrentItem(1);
		}

		// Reach the TabLayout's private tab strip to give every tab an equal width with side margins
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					// getDeclaredField looks only at fields declared on the runtime class itself;
					// any failure, such as no field of that name, is caught silently and the tabs
					// keep their default sizes.
					Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
					mTabStrip.setAccessible(true);
					LinearLayout llTab = (LinearLayout) mTabStrip.get(tabLayout);
					for (int i = 0; i < llTab.getChildCount(); i++) {
						View child = llTab.getChildAt(i);
						child.setPadding(0, 0, 0, 0);
						// Width 0 with weight 1 splits the strip evenly, so with two tabs each
						// gets half of the width, less a 100 px margin on each side.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
						params.setMargins(100, 0, 100, 0);
						child.setLayoutParams(params);
						child.invalidate();
					}

				} catch (Exception e) {
				}

			}
		});


	}
}
