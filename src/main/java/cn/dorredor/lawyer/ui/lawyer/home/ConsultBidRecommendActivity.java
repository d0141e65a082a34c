/*
 * Shows paged recommended consultation bids for a lawyer, filtered by a region picked in a
 * two-column province/city drop-down and by a service category. initLayout reads the current
 * areaId from the intent, and 10 ms later it builds the drop-down. That build creates the list
 * content, fires the first page load and schedules the region download for 3 seconds later. When
 * the regions arrive, the current province and city are located, and message 1 on the handler
 * fills the two region columns. Every filter pick, pull and load-more goes through
 * loadRecommendList, whose mode decides whether a page replaces bidList or extends it.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.ConsultBidAdapter2;
import cn.dorredor.lawyer.adapter.JsonDropDownAdapter;
import cn.dorredor.lawyer.adapter.JsonFilterAdapter;
import cn.dorredor.lawyer.adapter.StringCenterAdapter;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.data.RegionParser;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;
import com.scwang.smartrefresh.layout.h.d_2;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 律师-首页-付费咨询-申请竞标-推荐竞标
 */
public class ConsultBidRecommendActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private Context context = this;
	/**
	 * Index 0 is the region tab, replaced by the intent's current city name when that name is
	 * non-empty; index 1 is the service-category tab.
	 */
	private String[] tabTitles = {"全国" ,"服务类别"};
	private List<View> popupViews = new ArrayList<View>();
	private String areaId;
	private DropDownMenu dropDownMenu;	
	/**
	 * Category row labels; the sort click listener maps a row index to serviceItemId, so
	 * reordering these changes which id each label sends.
	 */
	private String[] sortNames = { "全部","图文畅聊","电话咨询","案件代理","文书代写","文书审核","律师函","预约律师" };
	private ListView provinceListView;	
	private ListView cityListView;	
	private ListView sortListView;
	private ConsultBidAdapter2 bidAdapter;	
	/**
	 * Backing data for bidAdapter; a mode-1 load replaces this reference, other modes clear it or
	 * append to it, and onItemClick and onActivityResult index it by row position.
	 */
	private List<JSONObject> bidList = new ArrayList<>();	
	private RefreshLayout refreshLayout;
	private ListView listView;

	/**
	 * Page to request next; it is reset to 1 on refresh and on filter changes, raised before a
	 * load-more, and stepped back if that load fails.
	 */
	private int pageNum = 1;
	private int serviceItemId;
	
	private static final int REQUEST_CODE_BID_DETAIL = 1;
	/**
	 * Kept across the detail screen round trip so onActivityResult knows which entry to patch.
	 */
	private int clickedPosition;
	 
	/**
	 * Region map keyed by id; each entry holds its parent id under "pid", as parentId reads it.
	 */
	private JSONObject regionJson;
	private List<JSONObject> provinces;
	/**
	 * provinceIndex and cityIndex are adapter rows without the header offset and default to 0.
	 */
	private int provinceIndex;
	private List<JSONObject> cities;
	private int cityIndex;
	
	/**
	 * Message 1 is sent only after the regions are parsed and provinces and cities are set;
	 * setupColumnLists then builds both column adapters from them.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				setupColumnLists();		
				break;
			
			}
		}
	};
	
	//延迟加载省市区
	Runnable loadAreasTask = new Runnable() {	
		@Override
		public void run() {
			HttpCacheManager.getInstance().requestWithCache("getAreas", null, false,
					new StringResultCallback() {
						@Override
						public void onSuccess(String result) {
							try {
								regionJson = RegionParser.parseResultLists(result);
								provinces = RegionParser.getTopLevelRegions(regionJson);
								
								// 根据当前城市的areaId确定当前省市
								if (!areaId.equals("0")) {
									String provinceId;
									String cityId;
									// For these four prefixes the province is two steps up the
									// "pid" chain (cityId = parent of areaId, provinceId = parent
									// of cityId); for other ids one step up is the province.
									if (areaId.startsWith("110") || areaId.startsWith("120") || areaId.startsWith("310") || areaId.startsWith("500")) {
										// 直辖市
										cityId = parentId(areaId);
										provinceId = parentId(cityId);
									} else {
										// 其他城市的上级即为省份
										provinceId = parentId(areaId);
									}
									
									//先定当前省份
									int provinceLength = provinces.size();
									// If no province id matches, row 0 stays selected.
									provinceIndex = 0;
									for (int i = 0; i < provinceLength; i++) {
										JSONObject p = provinces.get(i);
										String id = p.getString("id");
										if (id.equals(provinceId)) {
											provinceIndex = i;
											break;
										}
									}
									
									// 取当前省份下的市列表
									cities = RegionParser.getRegionChildren(regionJson,provinces.get(provinceIndex).getString("id") + "");
									
									//再定当前城市
									int cityLength = cities.size();
									// cityIndex is the row whose id equals areaId itself, else 0.
									cityIndex = 0;
									for(int i = 0; i<cityLength; i++){
										JSONObject city = cities.get(i);
										String id = city.getString("id");
										if(id.equals(areaId)){
											cityIndex = i;
											break;
										}
									}

								}else{
									cities = RegionParser.getRegionChildren(regionJson,provinces.get(0).getString("id") + "");
								}
								
								//省市都拿到后，刷新界面
								handler.sendEmptyMessage(1);
							} catch (JSONException e) {e.printStackTrace();}
						}
						@Override 
						public void onError(String errMsg) {}
					});
		}
	};
	private void scheduleLoadAreas() {
		// onDestroy removes this same Runnable, so a pending region load does not start after the
		// screen is gone.
		handler.postDelayed(loadAreasTask, 3000);
	}
	/**
	 * Returns the region's "pid", or "" when the id is not in regionJson; an unknown id therefore
	 * matches no province, and index 0 is kept.
	 */
	private String parentId(String id) {
		JSONObject region = regionJson.optJSONObject(id);
		return region == null ? "" : region.optString("pid");
	}
    /**
     * 初始化省市选择列表
     */
	private void setupColumnLists() {
		final JsonDropDownAdapter provinceAdapter = new JsonDropDownAdapter(context, provinces);
		provinceAdapter.setSelectedPosition(provinceIndex);
		provinceListView.setAdapter(provinceAdapter);
		//选中默认省份
		provinceListView.setSelection(provinceIndex+1);
		
		final JsonFilterAdapter cityAdapter = new JsonFilterAdapter(context, cities);
		cityAdapter.setSelectedPosition(cityIndex);
		cityListView.setAdapter(cityAdapter);
		//选中默认城市
		cityListView.setSelection(cityIndex+1);
		
		// The province listener refills this same list object, the one handed to cityAdapter, and
		// then notifies cityAdapter; the city listener reads its rows from it too.
		final List<JSONObject> city = cities;
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//如果省份发生变化,获取省份id刷新市的列表
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: the third province row arrives as position 3, so provincePosition is 2.
				int provincePosition = position-1;
				provinceAdapter.setSelectedPosition(provincePosition);
				city.clear();
				
				List<JSONObject> list = null;
				try {
					//刷新后的城市列表
					list = RegionParser.getRegionChildren(regionJson, provinces.get(provincePosition).getInt("id") +"");
				} catch (JSONException e) {e.printStackTrace();}
				
				city.addAll(list);
				cityAdapter.notifyDataSetChanged();
				// After a province change the first city is marked, but bids reload only when a
				// city is tapped.
				cityAdapter.setSelectedPosition(0);
			}
		});
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int cityPosition = position-1;
				JSONObject item = city.get(cityPosition);
				cityAdapter.setSelectedPosition(cityPosition);
				
				try {
					// Picking a city is what applies the region filter: areaId is saved under
					// "area_id" in preferences, and page 1 is requested in mode 4 with the current
					// serviceItemId.
					areaId = item.getString("id");
					PreferenceUtil.put(context, "area_id", areaId);
					pageNum = 1;
					loadRecommendList(4,areaId,serviceItemId,pageNum);
				} catch (JSONException e) {e.printStackTrace();}
				
				try {
					String name = item.getString("name");
					dropDownMenu.setTabText(name);
				} catch (JSONException e) {e.printStackTrace();}
				dropDownMenu.d();
			}
		});
	} 

	//地区与服务类别菜单
	private void initDropDownMenu() {
		
		//地区双列表
		View dropDownView = LayoutInflater.from(this).inflate(R.layout.lb_lv_dropdown_double_column, null);
		// This layout holds both columns and becomes the first popup view; the sort list is the
		// second.
		LinearLayout layout = (LinearLayout) dropDownView.findViewById(R.id.double_column_ll_dropdown);
		provinceListView = (ListView) dropDownView.findViewById(R.id.double_column_lv_dropdown);
		provinceListView.addHeaderView(new ViewStub(this));
		cityListView = (ListView) dropDownView.findViewById(R.id.double_column_lv_dropdown_sub);
		cityListView.addHeaderView(new ViewStub(this));
		
		//服务类别
		View dropDownView2 = LayoutInflater.from(this).inflate(R.layout.lb_lv_drop_sort, null);
		sortListView = (ListView) dropDownView2.findViewById(R.id.dorpsort_lv_sort);
		sortListView.addHeaderView(new ViewStub(this));
		final StringCenterAdapter sortAdapter = new StringCenterAdapter(this, Arrays.asList(sortNames));
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int sortPosition = position-1;
				sortAdapter.setSelectedPosition(sortPosition);
				
				//全部对应0，其余类别id为位置加1
				if(sortPosition == 0){
					serviceItemId = 0;
				}else{
					serviceItemId = sortPosition+1;
				}
				
				dropDownMenu.setTabText(sortNames[sortPosition]);
				pageNum = 1;
				loadRecommendList(4,areaId,serviceItemId,pageNum);
				dropDownMenu.d();
			}
		});
		
		// Popup views are added in tabTitles order, region first and category second.
		popupViews.add(layout);
		popupViews.add(sortListView);
		
		//设置DropDownMenu高度(动态获取item高度值*显示数量)
		View item = sortAdapter.getView(0, null, provinceListView);
		item.measure(0,0);
		int height = (item.getMeasuredHeight()+provinceListView.getDividerHeight())*7; 
		dropDownMenu.setPopupMenuViewsHeight(height);
		
		//当前定位城市名称
		String name = getIntent().getStringExtra("current_city_name");
		if (!name.equals("")) {
			tabTitles[0] = name;
		}
		// createContentView is evaluated as an argument here, so the list views and the first
		// mode-1 load exist before the region task is scheduled.
		dropDownMenu.g(Arrays.asList(tabTitles), popupViews, createContentView());
		scheduleLoadAreas();//地区延迟加载
	}
    
	/**
	 * 正文内容
	 */
	private View createContentView() {
		
		final View refreshLayout = getLayoutInflater().inflate(R.layout.lb_vi_list_refresh, null);		
	    this.refreshLayout = (RefreshLayout) refreshLayout.findViewById(R.id.refresh_srl_Layout);
	    
	    this.listView = (ListView) refreshLayout.findViewById(R.id.refresh_lv_content);
	    listView.setOnItemClickListener(this);
	    bidAdapter = new ConsultBidAdapter2(context, bidList);
	    listView.setAdapter(bidAdapter);
		
		// Load-more starts disabled. It is enabled only when a first, refreshed or filtered page
		// reports a larger total than it returned.
		this.refreshLayout.e(false);
		this.refreshLayout.b0(new d_2() {
			@Override
			public void j(RefreshLayout refreshLayout) {                        
				// Pull-to-refresh restarts at page 1 in mode 2.
				pageNum = 1;
				loadRecommendList(2,areaId,serviceItemId,pageNum);

			}
		});

		this.refreshLayout.n(new b_2() {
			@Override
			public void k(RefreshLayout refreshLayout) {			
				// The page is advanced before the request; the mode-3 error path steps it back.
				pageNum ++;			
				loadRecommendList(3,areaId,serviceItemId,pageNum);
			}
		});
		
		//默认加载数据
		loadRecommendList(1,areaId,serviceItemId,pageNum);
		return (View)this.refreshLayout;
	}
	
    /**
     * 获取推荐律师竞标列表
     * @param loadMode 1首次加载 2下拉刷新 3上拉加载 4切换筛选条件
     * @param areaId 地区id
     * @param serviceItemId 服务id
     * @param pageNum 页码
     */
    private void loadRecommendList(final int loadMode, String areaId, int serviceItemId, int pageNum) {
    	// The areaId and pageNum parameters shadow the fields, so the callback writes the field
    	// through ConsultBidRecommendActivity.this; the page size is fixed at 20.
    	Map<String, Object> params = new HashMap<>();
    	params.put("areaid",areaId);
    	params.put("serviceitemid", serviceItemId);
    	params.put("pageNum", pageNum);
    	params.put("pageSize", 20);
		ImageRequestHelper.postRequestWithDialog(context, "getRecommendList", params,false,new JsonResultCallback() {

			@Override
			public void onError(String errMsg) {
				if(loadMode == 2){
	             	refreshLayout.t(0);
				}else if(loadMode == 3){
					// pageNum here is the value that was sent: a failed page 3 leaves the field at
					// 2, so the next load-more asks for page 3 again.
					ConsultBidRecommendActivity.this.pageNum = pageNum - 1;
	              	refreshLayout.r(0);
				}
			}

			@Override
			public void onSuccessJson(JSONObject jsonResult) {
		            try {				
		        		// Items come from "payAdviceList"; totalCount is the server's total across
		        		// all pages.
		        		List<JSONObject> userItems = ItemParser.getUserItems(jsonResult,"payAdviceList");
		        		int totalCount =ItemParser.getTotalCount(jsonResult);

		        		// Mode 1 replaces the adapter created with the content view. Modes 2 to 4
		        		// reuse bidAdapter.
		        		if(loadMode == 1){
		        			
		        			// Example: 20 items with a total of 45 calls e(true); 20 items with a
		        			// total of 20 leaves it untouched.
		        			if(userItems.size() == 0){
		        				ToastUtils.showToast(context, "暂时没有可推荐的竞标");
		        			}else if(totalCount>userItems.size()){
		        				refreshLayout.e(true);
		        			}
		        			bidList=userItems;
		        			bidAdapter = new ConsultBidAdapter2(context, bidList);
		                    listView.setAdapter(bidAdapter);

		        		}else if(loadMode == 2){
		        			
		        			if(userItems.size() == 0){
		        				ToastUtils.showToast(context, "暂时没有可推荐的竞标");
		        			}else if(totalCount>userItems.size()){
		        				refreshLayout.e(true);
		        			}
		        			bidList.clear();
		        			bidList.addAll(userItems);
		        			bidAdapter.notifyDataSetChanged();

		        			refreshLayout.t(0);
		
		        		}else if(loadMode == 3){

		        			// Example: pages of 20, 20 and 5 with a total of 45 bring the count to
		        			// 45 after page 3, which shows the "没有更多了" toast and calls e(false).
		        			bidList.addAll(userItems);
		        			bidAdapter.notifyDataSetChanged();
		        			
		        			refreshLayout.r(0);
		        			if(bidAdapter.getCount() >= totalCount){
								ToastUtils.showToast(context, "没有更多了");
		                     	refreshLayout.e(false);
		        			}
		        			
		        		}else{
		        			// A filter change (mode 4) sets load-more from the new filter's total.
		        			refreshLayout.e(totalCount > userItems.size());
		        			bidList.clear();
		        			bidList.addAll(userItems);
		        			bidAdapter.notifyDataSetChanged();
		        		}
		        		
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
	}
	
    
    @Override
    protected void initLayout() {
    	setContentView(R.layout.lb_ac_home_consult);
    	setTitleRes(R.string.activity_home_question_bid_recommend);
    	
    	//当前城市id
    	areaId = getIntent().getStringExtra("current_city_adcode");
    	    	
    	dropDownMenu = (DropDownMenu) findViewById(R.id.consult_ddm_dropDownMenu);
    	
    	// 延时初始化下拉菜单
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initDropDownMenu();
			}
		}, 10);
    }
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//从详情页返回后局部刷新被点击的列表项
		if(requestCode == REQUEST_CODE_BID_DETAIL && resultCode == RESULT_OK){

			int firstVisiblePosition = listView.getFirstVisiblePosition();//可见第一项的position
			int position = clickedPosition;//被点击项的position
			
			// Rows above the first visible one give a negative offset and are skipped on screen.
			if (position - firstVisiblePosition >= 0) {//判断是否可见
				TextView tvBidCount = (TextView) listView.getChildAt(position - firstVisiblePosition).findViewById(R.id.bid_tv_number);//通过数组角标获取view
				JSONObject itemJson;
				try {
					// The detail screen returns the updated item as a JSON string under
					// "bidDetail"; its "bid_count" followed by the home_bid string becomes the
					// row's count text.
					String newItemString = data.getStringExtra("bidDetail");
					itemJson = new JSONObject(newItemString);
					tvBidCount.setText(itemJson.getString("bid_count")+ context.getResources().getString(R.string.home_bid));
					
					// The data entry is replaced as well, so the new count survives when the row
					// is bound again.
					bidList.set(clickedPosition, itemJson);
					bidAdapter.setItems(bidList);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	 
	 @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 handler.removeCallbacks(loadAreasTask);//取消延迟加载地区
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// The content list has no header, so position indexes bidList directly; the row's JSON is
		// sent on as a string extra.
		clickedPosition = position;
		Intent intent = new Intent(context, ConsultBidDetailActivity.class);
		String jsonstr = bidList.get(position).toString();
		intent.putExtra("bid_jsonobject_item", jsonstr);
		startActivityForResult(intent,REQUEST_CODE_BID_DETAIL);	
	}
 
}
