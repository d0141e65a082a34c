/*
 * Shows a paged list of consult bids under a drop-down menu with three filters (area, service
 * item, case type); each filter choice stores an id field and reloads page 1 through
 * requestBidList. initLayout posts initDropDownMenu, which builds the three popup panels and
 * passes the refreshable bid list from createContentView to the menu. It then calls loadMenuData,
 * whose delayed runnables fetch areas and case types; their callbacks signal the handler to bind
 * the two double-column menus. areaId, caseTypeId, serviceItemId and pageNum are shared by every
 * filter, refresh and load-more path, and bidList is the list the adapter draws. Each popup list
 * carries a header row, so click positions are shifted down by one before use.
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
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipExplainActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.PromptPopup;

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

/** 咨询竞价; lb_ac_home_consult.xml */
public class ConsultBidActivity extends BaseActivity {

    /**
     * Held so callbacks and anonymous listeners can pass the activity, where this would refer to
     * the inner object.
     */
    private Context context = this;

    /**
     * Opens the VIP explanation screen and passes this screen's title string as activity_from, the
     * same resource initLayout sets as the title.
     */
    public void onClickVipBuy(View v) {
        Intent intent = new Intent(ConsultBidActivity.this, VipExplainActivity.class);
        intent.putExtra("activity_from", getString(R.string.activity_home_question_bid));
        startActivity(intent);
    }

    /**
     * popupViews is filled in the same order as these titles: area panel, service list, case type
     * panel.
     */
    private String[] tabTitles = {"全国", "服务类别", "案件类型"};
    private List<View> popupViews = new ArrayList<>();

    private DropDownMenu dropDownMenu;
    private RefreshLayout refreshLayout;
    private ListView bidListView, areaListView, subAreaListView;
    private ListView sortListView, caseTypeListView, caseTypeSubListView;

    /**
     * Index 0 means no service filter; the sort list click shows how an index becomes
     * serviceItemId.
     */
    private String[] serviceItemNames = {"全部", "图文畅聊", "电话咨询", "打官司", "文书代写", "文书审核", "律师函", "预约律师"};

    private PromptPopup loadingView;
    private List<JSONObject> bidList = new ArrayList<>();
    /**
     * subAreaList and caseTypeSubList are the very lists the right-hand adapters read, so they are
     * cleared and refilled in place rather than replaced.
     */
    private List<JSONObject> areaList, subAreaList, caseTypeList, caseTypeSubList;

    private ConsultBidAdapter2 payAdviceAdapter;

    private JSONObject areaJson;
    private TextView bidTimesText;

    /**
     * All three ids start at 0 and are sent as-is until a menu choice sets them.
     */
    private int areaId, caseTypeId, serviceItemId;
    private int pageNum = 1;

    private boolean isVip;

    // 0: 案件类型已加载, 1: 地区已加载
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 comes from the case-type load callback and 1 from the area load callback; any
            // other value is ignored.
            if (msg.what == 0)
                setupCaseTypeMenu();
            else if (msg.what == 1)
                setupAreaMenu();
        }
    };
    
    /**
     * Posted by loadMenuData with a 3000 ms delay; onError does nothing, so on failure the area
     * lists get no adapters.
     */
    Runnable loadAreasRunnable  = new Runnable() {
        @Override
        public void run() {
            ImageRequestHelper.postRequestSilently(context, "getAreas", null, false, new JsonResultCallback() {
                @Override
                public void onError(String errorText) {
                }

                @Override
                public void onSuccessJson(JSONObject job) {
                    areaJson = RegionParser.getLists(job);
                    areaList = RegionParser.getTopLevelRegions(areaJson);
                    try {
                        // Children are looked up in areaJson by the parent id as a string; the
                        // first top-level region's children are preloaded so the right column is
                        // filled before any click.
                        subAreaList = RegionParser.getRegionChildren(areaJson, "" + ((JSONObject) areaList.get(0)).getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // setupAreaMenu runs only after both areaList and subAreaList have been set
                    // here.
                    handler.sendEmptyMessage(1);
                }
            });
        }
    };

    /**
     * Binds the area data to the two columns. Left clicks swap the right column's rows; right
     * clicks set areaId, reset to page 1, reload with type 4 and put the region name on the tab.
     */
    private void setupAreaMenu() {
        // init menu
        final JsonDropDownAdapter areaAdapter = new JsonDropDownAdapter(context, areaList);
        areaListView.setAdapter(areaAdapter);

        final JsonFilterAdapter subAreaAdapter = new JsonFilterAdapter(context, subAreaList);
        subAreaListView.setAdapter(subAreaAdapter);

        // subAreas is the same list object the sub adapter holds, so the clear and addAll below
        // change what it shows.
        final List<JSONObject> subAreas = subAreaList;
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 行是 header
                position = position - 1;
                // Example: tapping the first region gives raw position 1, which is index 0 into
                // areaList.
                areaAdapter.setSelectedPosition(position);

                subAreas.clear();
                List<JSONObject> subItems = null;
                try {
                    subItems = RegionParser.getRegionChildren(areaJson, "" + areaList.get(position).getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                subAreas.addAll(subItems);

                // The adapter is notified only after the list is refilled, and the selection
                // returns to the first child.
                subAreaAdapter.notifyDataSetChanged();
                subAreaAdapter.setSelectedPosition(0);

            }
        });
        subAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;
                // Row 0 is a header here too, so position - 1 indexes subAreas.
                JSONObject item = subAreas.get(position);
                subAreaAdapter.setSelectedPosition(position);
                try {
                    areaId = Integer.parseInt(item.getString("id"));
                    pageNum = 1;
                    // The request carries the new areaId together with the current caseTypeId and
                    // serviceItemId, so the filters combine.
                    requestBidList(4, areaId, caseTypeId, serviceItemId, pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The tab name is set in its own try, so a missing name does not affect the reload
                // already sent.
                try {
                    dropDownMenu.setTabText(item.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dropDownMenu.d();
            }
        });
    }

    /**
     * Same two-column pattern as setupAreaMenu, but for case types; a sub-item click sets
     * caseTypeId and reloads page 1 with type 4.
     */
    private void setupCaseTypeMenu() {
        final JsonDropDownAdapter caseTypeAdapter = new JsonDropDownAdapter(this, caseTypeList);
        caseTypeListView.setAdapter(caseTypeAdapter);

        final JsonFilterAdapter caseTypeSubAdapter = new JsonFilterAdapter(this, caseTypeSubList);
        caseTypeSubListView.setAdapter(caseTypeSubAdapter);

        caseTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;
                caseTypeAdapter.setSelectedPosition(position);

                caseTypeSubList.clear();
                // Case-type children come from the clicked row's own JSON, unlike areas, which are
                // looked up in areaJson by id.
                List<JSONObject> subItems = RegionParser.getChildrenArray(caseTypeList.get(position));
                caseTypeSubList.addAll(subItems);

                caseTypeSubAdapter.notifyDataSetChanged();
                caseTypeSubAdapter.setSelectedPosition(0);

            }
        });
        caseTypeSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;
                JSONObject item = caseTypeSubList.get(position);
                caseTypeSubAdapter.setSelectedPosition(position);
                try {
                    // The tab text is set first, so an item without an id still renames the tab
                    // but sends no request.
                    dropDownMenu.setTabText(item.getString("name"));
                    caseTypeId = Integer.parseInt(item.getString("id"));
                    pageNum = 1;
                    requestBidList(4, areaId, caseTypeId, serviceItemId, pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dropDownMenu.d();
            }
        });
    }

    /**
     * 加载筛选菜单的数据
     */
    private void loadMenuData() {
        // 加载地区数据
        handler.postDelayed(loadAreasRunnable, 3000);

        // 加载案件类型
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after loadMenuData, well before the 3000 ms area load; on error
                // nothing is set and the case-type lists get no adapters.
                ImageRequestHelper.postRequestSilently(context, "caseTypes", null, false, new JsonResultCallback() {
                    @Override
                    public void onError(String errorText) {
                    }

                    @Override
                    public void onSuccessJson(JSONObject job) {
                        caseTypeList = RegionParser.parseLists(job, true);
                        // The first case type's children fill the right column initially, matching
                        // the first row of the left column.
                        caseTypeSubList = RegionParser.getChildrenArray(caseTypeList.get(0));
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }, 100);

    }

    /**
     * Builds the three popup views, sizes them, hands them with the bid list view to dropDownMenu,
     * then starts loading the menu data. It uses dropDownMenu, which initLayout finds before
     * posting this call.
     */
    private void initDropDownMenu() {

        LayoutInflater inflater = LayoutInflater.from(this);

        // The area panel uses the double-column layout: its container goes into popupViews, while
        // the two list views inside it are kept as fields.
        View view0 = inflater.inflate(R.layout.lb_lv_dropdown_double_column, null);
        LinearLayout leftContainerView = (LinearLayout) view0.findViewById(R.id.double_column_ll_dropdown);

        areaListView = (ListView) view0.findViewById(R.id.double_column_lv_dropdown);
        // Each list gets an empty ViewStub header, which is why every click handler subtracts 1
        // from the position.
        ViewStub areaStub = new ViewStub(this);
        areaListView.addHeaderView(areaStub);

        subAreaListView = (ListView) view0.findViewById(R.id.double_column_lv_dropdown_sub);
        ViewStub areaStub2 = new ViewStub(this);
        subAreaListView.addHeaderView(areaStub2);

        // view0 is reused: from here it holds the sort layout, and that layout's list view is
        // itself the popup.
        view0 = inflater.inflate(R.layout.lb_lv_drop_sort, null);
        sortListView = (ListView) view0.findViewById(R.id.dorpsort_lv_sort);
        ViewStub sortStub = new ViewStub(this);
        sortListView.addHeaderView(sortStub);

        final StringCenterAdapter sortAdapter = new StringCenterAdapter(this, Arrays.asList(serviceItemNames));
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;
                sortAdapter.setSelectedPosition(position);
                // Example: tapping 电话咨询 gives raw position 3, index 2 and serviceItemId 3; index 0
                // sends 0.
                if (position == 0)
                    serviceItemId = 0;
                else
                    serviceItemId = position+1;
                pageNum = 1;

                requestBidList(4, areaId, caseTypeId, serviceItemId, pageNum);

                // The tab shows the chosen label, including 全部 for index 0.
                dropDownMenu.setTabText(serviceItemNames[position]);
                dropDownMenu.d();
            }
        });

        // Inflating the same double-column layout a second time gives the case-type panel its own
        // views.
        View view1 = inflater.inflate(R.layout.lb_lv_dropdown_double_column, null);
        LinearLayout rightContainerView = (LinearLayout) view1.findViewById(R.id.double_column_ll_dropdown);

        caseTypeListView = (ListView) view1.findViewById(R.id.double_column_lv_dropdown);
        ViewStub caseTypeStub = new ViewStub(this);
        caseTypeListView.addHeaderView(caseTypeStub);

        caseTypeSubListView = (ListView) view1.findViewById(R.id.double_column_lv_dropdown_sub);
        ViewStub caseTypeSubStub = new ViewStub(this);
        caseTypeSubListView.addHeaderView(caseTypeSubStub);

        popupViews.add(leftContainerView);
        popupViews.add(sortListView);
        popupViews.add(rightContainerView);

        // 弹出菜单高度为 7 行
        view0 = sortAdapter.getView(0, null, areaListView);
        view0.measure(0, 0);
        // measure(0, 0) uses unspecified specs, so the row reports its natural height. Example: a
        // 90 px row with a 1 px divider gives (90 + 1) * 7 = 637 px.
        int menuHeight = (view0.getMeasuredHeight() + areaListView.getDividerHeight()) * 7;

        dropDownMenu.setPopupMenuViewsHeight(menuHeight);

        // createContentView runs while these arguments are built, so its page-1 request is sent
        // before loadMenuData is called.
        dropDownMenu.g(Arrays.asList(tabTitles), popupViews, createContentView());

        // Found in the activity layout, not in a popup; each successful requestBidList writes the
        // bid count into it.
        bidTimesText = (TextView) findViewById(R.id.vip_tv_bid_times);

        loadMenuData();

    }

    /**
     * Builds the refresh layout that holds the bid list, wires item clicks and the two refresh
     * callbacks, and sends the first request (type 1) with every filter at 0.
     */
    private View createContentView() {
        View refreshView = getLayoutInflater().inflate(R.layout.lb_vi_list_refresh, null);
        refreshLayout = (RefreshLayout) refreshView.findViewById(R.id.refresh_srl_Layout);
        bidListView = (ListView) refreshView.findViewById(R.id.refresh_lv_content);
        bidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The bid list has no header, so index is used unchanged.
                selectedBidIndex = index;
                JSONObject bid = bidList.get(index);
                try {
                    int bidStatus = bid.getInt("bid_status");
                    Intent intent = new Intent();
                    // Only bids with bid_status 1 open the detail screen; a tap on any other
                    // status does nothing.
                    if (bidStatus == 1) {
                        intent.setClass(context, ConsultBidDetailActivity.class);
                        intent.putExtra("bid_jsonobject_item", bid.toString());
                        // Request code 1 is what onActivityResult checks for.
                        startActivityForResult(intent, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        refreshLayout.b0(new d_2() {
            @Override
            public void j(RefreshLayout refreshlayout) {
                // The d_2 callback resets pageNum and reloads as type 2, which replaces the
                // contents of bidList.
                pageNum = 1;
                requestBidList(2, areaId, caseTypeId, serviceItemId, pageNum);
            }
        });
        refreshLayout.n(new b_2() {
            @Override
            public void k(RefreshLayout refreshlayout) {
                // pageNum is raised before the request, and type 3 appends that page's rows.
                pageNum++;
                requestBidList(3, areaId, caseTypeId, serviceItemId, pageNum);
            }
        });
        refreshLayout.e(false);

        // Built over the initial empty bidList; a type 1 success replaces both the list and this
        // adapter.
        payAdviceAdapter = new ConsultBidAdapter2(context, bidList);
        bidListView.setAdapter(payAdviceAdapter);
        requestBidList(1, areaId, caseTypeId, serviceItemId, pageNum);

        return (View) refreshLayout;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_home_consult);
        setTitleRes(R.string.activity_home_question_bid);
        dropDownMenu = (DropDownMenu) findViewById(R.id.consult_ddm_dropDownMenu);

        isVip = (boolean) PreferenceUtil.get(context, "isvip", false);
        // Menu setup is posted 10 ms later instead of run inline; onDestroy removes it if it is
        // still pending.
        handler.postDelayed(() -> initDropDownMenu(), 10);
    }


    private static final int BID_CACHE_MILLIS = 2880000;
    private int bidTimes;

    /**
     * requestType: 1 首次加载, 2 下拉刷新, 3 加载更多, 其他 筛选条件变化
     */
    private void requestBidList(final int requestType, int areaid, int casetypeid, int serviceitemId, int pageNum) {
        // The parameters are the arguments, not the fields, though every caller passes the current
        // filter fields; pageSize is fixed at 20.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("areaid", areaid);
        parameters.put("casetypeid", casetypeid);
        parameters.put("serviceitemid", serviceitemId);
        parameters.put("pageNum", pageNum);
        parameters.put("pageSize", 20);
        ImageRequestHelper.postRequestWithDialog(context, "PayadviceList", parameters, false, new JsonResultCallback() {
            @Override
            public void onError(String errorText) {
                // Only the refresh (2) and load-more (3) cases call into refreshLayout on failure,
                // using the same t(0) or r(0) as the success path.
                if (requestType == 2)
                    refreshLayout.t(0);
                else if (requestType == 3)
                    refreshLayout.r(0);
            }

            @Override
            public void onSuccessJson(JSONObject job) {
                // Type 1 replaces the bidList reference and builds the adapter over it. Types 2, 3
                // and 4 change the current list in place through payAdviceAdapter, which is first
                // built over the initial empty list in createContentView.
                try {
                    List<JSONObject> bidList = ItemParser.getUserItems(job, "payAdviceList");
                    // bid_times is required: if it is missing, the JSONException skips every list
                    // update below.
                    bidTimes = job.getInt("bid_times");
                    bidTimesText.setText(getString(R.string.home_bid_times, bidTimes));
                    if (requestType == 1) {
                        ConsultBidActivity.this.bidList = bidList;
                        payAdviceAdapter = new ConsultBidAdapter2(context, ConsultBidActivity.this.bidList);
                        bidListView.setAdapter(payAdviceAdapter);
                    } else if (requestType == 2) {
                        ConsultBidActivity.this.bidList.clear();
                        ConsultBidActivity.this.bidList.addAll(bidList);
                        payAdviceAdapter.notifyDataSetChanged();
                        refreshLayout.t(0);
                    } else if (requestType == 3) {
                        ConsultBidActivity.this.bidList.addAll(bidList);
                        payAdviceAdapter.notifyDataSetChanged();
                        refreshLayout.r(0);
                        // Example: a total of 45 with pages of 20 reaches 45 >= 45 after page 3,
                        // which shows the toast and calls e(false).
                        if (payAdviceAdapter.getCount() >= ItemParser.getTotalCount(job)) {
                            ToastUtils.showToast(context, "没有更多了");
                            refreshLayout.e(false);
                        }
                    } else {
                        // Filter changes (type 4) replace the rows in place and do not call
                        // refreshLayout.
                        ConsultBidActivity.this.bidList.clear();
                        ConsultBidActivity.this.bidList.addAll(bidList);
                        payAdviceAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private int selectedBidIndex;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen that returns RESULT_OK reloads page 1 as a type 2 refresh, keeping the
        // current filters.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            pageNum = 1;
            requestBidList(2, areaId, caseTypeId, serviceItemId, 1);

        }
    }

    /**
     * Clearing the handler stops the delayed menu and data runnables from running after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All queued runnables and messages on the handler are removed.
        handler.removeCallbacksAndMessages(null);
    }
}
