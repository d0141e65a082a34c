/*
 * Shows a paged list of local consultation items from "localAdviceList", filtered by an area id
 * and a case type id that the user picks from a three-tab drop-down menu. The starting area comes
 * from the logged-in user's region. Setup is staggered through the shared handler: the menu is
 * built after 10 ms and starts the first list load, then case types are fetched after 100 ms and
 * the area tree after 1500 ms. Each response posts a message that fills its drop-down columns on
 * the main thread. Every reload path reads and writes the shared areaId, caseTypeId and pageNum
 * fields.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.user.User;
import cn.dorredor.lawyer.adapter.ConsultAnswerAdapter5;
import cn.dorredor.lawyer.adapter.JsonDropDownAdapter;
import cn.dorredor.lawyer.adapter.JsonFilterAdapter;
import cn.dorredor.lawyer.adapter.StringCenterAdapter;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.data.RegionParser;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipExplainActivity;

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

/*
* 本地法律咨询
* */
public class ConsultAnswerLocalActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_SORT = 1;
    /**
     * Request code that onActivityResult matches, together with RESULT_OK, before it reads the
     * "result" flag and "position" extras.
     */
    private static final int REQUEST_GRAB_ORDER = 1;

    /**
     * This activity, used as the Context for adapters, preferences and requests.
     */
    private Context context = this;
    /**
     * Tab labels in menu order; index 0 is replaced with areaName in setupDropDownMenu before the
     * menu is built.
     */
    private String[] tabTitles = {"全国", "服务类别", "案件类型"};
    /**
     * Popup views are added in the same order as tabTitles: area columns, sort list, case type
     * columns.
     */
    private List<View> popupViews = new ArrayList<>();
    private DropDownMenu dropDownMenu;
    private ListView provinceListView;
    private ListView cityListView;
    private ListView caseTypeListView;
    private ListView subCaseTypeListView;
    private ListView sortListView;
    private TextView provinceView;
    private TextView countryView;

    private ConsultAnswerAdapter5 adviceAdapter;
    private RefreshLayout refreshLayout;
    private ListView adviceListView;

    /**
     * Region tree parsed from the "getAreas" response; parentId looks entries up in it by id and
     * reads their "pid".
     */
    private JSONObject areaTree;
    /**
     * Left column of the area popup, holding the top-level regions of areaTree.
     */
    private List<JSONObject> provinces;
    /**
     * Right column of the area popup, holding the children of one province. setupAreaLists later
     * clears and refills this same list object rather than replacing it.
     */
    private List<JSONObject> cities;
    private String provinceId;

    private List<JSONObject> categories;
    private List<JSONObject> subCategories;

    /**
     * Row labels of the second menu tab, shown through StringCenterAdapter.
     */
    private String[] caseTypeNames = {
            "全部",
            "婚姻家庭",
            "财产继承",
            "消费维权",
            "交通事故",
            "公司设立",
            "债权债务",
            "股权纠纷",
            "房产建筑",
            "投融资",
            "行政处罚",
    };

    /**
     * Rows of the advice list. The first load assigns a new list; later loads clear and refill
     * this object so the adapter keeps seeing it.
     */
    private List<JSONObject> adviceList = new ArrayList<>();
    /**
     * One-based page number. It is incremented before a load-more and decremented again if that
     * request fails.
     */
    private int pageNum = 1;
    private int pendingPage;
    /**
     * "0" is sent by the nationwide label and takes the first-province branch in the area loader.
     */
    private String areaId = "0";
    /**
     * Stays 0 until a sub-category row is tapped.
     */
    private int caseTypeId;
    private String areaName = "全国";
    private String provinceName;
    /**
     * Row positions that start highlighted in the area columns; each stays 0 when no id matches.
     */
    private int provinceIndex;
    private int cityIndex;
    /**
     * Despite its name this holds the id of the province tapped in the left column. It stays null
     * until such a tap, and it is copied into provinceId only when a city is then tapped.
     */
    private String selectedCityId;
    private String selectedCityName;
    private String initialAreaId;
    private boolean isVip;
    private boolean firstLoad = true;

    /**
     * Created on the main thread during field initialisation, so both messages and postDelayed
     * runnables run there. Message 0 follows the case type response and message 1 follows the area
     * response.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                setupCaseTypeLists();
            } else if (msg.what == 1) {
                setupAreaLists();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        // Read before the layout is set; the value is passed to each ConsultAnswerAdapter5 built
        // on first load.
        isVip = (boolean) PreferenceUtil.get(context, "isvip", false);
        setContentView(R.layout.lb_ac_home_consult_local);
        setTitleRes(R.string.activity_home_question_local_answer);

        // Needs a logged-in user whose province id is non-null, because startsWith is called on it
        // below.
        User user = UserSession.getInstance().getUser();
        provinceName = user.getProvincename();
        provinceId = user.getProvinceid();
        String provinceid = user.getProvinceid();
        // Picks the region level used as the initial filter from the province id prefix. The same
        // value goes into both areaId, which is the live filter, and initialAreaId, which is used
        // later to preselect rows in the area popup.
        if (provinceid.startsWith("110") || provinceid.startsWith("120") ||
                provinceid.startsWith("310") || provinceid.startsWith("500") ||
                provinceid.startsWith("810") || provinceid.startsWith("820")) {
           //直辖市及港澳需要使用区或者县做初始化
            areaId = user.getCountyid();
            initialAreaId = user.getCountyid();
            areaName = user.getCountyname();
        }else if (provinceid.startsWith("710")){//台湾使用省份做初始化
            initialAreaId = areaId = provinceId;
            areaName = provinceName;
        }else{//其他地方使用其所在的市初始化
            areaId = user.getCityid();
            initialAreaId = user.getCityid();
            areaName = user.getCityname();
        }

        dropDownMenu = findViewById(R.id.consult_ddm_dropDownMenu);

        //控制下拉菜单的方向
        LinearLayout menuLayout = findViewById(R.id.consult_ll_screen);
        // The filter bar is two thirds of the screen width and 40 dp high, right-aligned; on a
        // 1080 px wide screen it is 720 px wide.
        int width = DensityUtils2.getScreenWidth(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width * 2 / 3, DensityUtils2.dp2px(context, 40.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuLayout.setLayoutParams(layoutParams);

        // Builds the menu on a later pass of the main loop, after the province and country labels
        // below have been found and given listeners.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupDropDownMenu();
            }
        }, 10);
        provinceView = (TextView) findViewById(R.id.consult_tv_province);
        provinceView.setText(provinceName);
        countryView = (TextView) findViewById(R.id.consult_tv_country);
        provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Province shortcut: resets to page 1 and reloads through the refresh path using
                // provinceId, which setupAreaLists and city taps may already have replaced.
                pageNum = 1;
                areaId = provinceId;
                loadAdvices(2, areaId, caseTypeId, pageNum);
            }
        });
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nationwide shortcut: area "0", page 1, refresh path.
                pageNum = 1;
                areaId = "0";
                loadAdvices(2, areaId, caseTypeId, pageNum);
            }
        });
    }

    /**
     * Inflates the three popup views, sizes the popups, builds the menu with the list content
     * view, then schedules the case type and area fetches. The list views it creates must exist
     * before those fetches answer.
     */
    private void setupDropDownMenu() {

        LayoutInflater inflater = LayoutInflater.from(this);

        //1、区域列表
        View areaView = inflater.inflate(R.layout.lb_lv_dropdown_double_column, null);
        LinearLayout areaLayout = (LinearLayout) areaView.findViewById(R.id.double_column_ll_dropdown);
        provinceListView = (ListView) areaView.findViewById(R.id.double_column_lv_dropdown);
        // An empty ViewStub header shifts every data row down by one. Click handlers therefore
        // subtract 1 from the position, and setSelection calls add 1.
        provinceListView.addHeaderView(new ViewStub(this));
        cityListView = (ListView) areaView.findViewById(R.id.double_column_lv_dropdown_sub);
        cityListView.addHeaderView(new ViewStub(this));

        //2、排序列表
        sortListView = (ListView) inflater.inflate(R.layout.lb_lv_drop_sort, null).findViewById(R.id.dorpsort_lv_sort);
        sortListView.addHeaderView(new ViewStub(this));
        StringCenterAdapter sortAdapter = new StringCenterAdapter(this, Arrays.asList(caseTypeNames));
        sortListView.setAdapter(sortAdapter);

        //3、加入菜单的排序列表
        sortListView = (ListView) inflater.inflate(R.layout.lb_lv_drop_sort, null).findViewById(R.id.dorpsort_lv_sort);
        sortListView.addHeaderView(new ViewStub(this));
        sortListView.setAdapter(sortAdapter);

        //4.案件类型列表
        View caseTypeView = inflater.inflate(R.layout.lb_lv_dropdown_double_column, null);
        LinearLayout caseTypeLayout = (LinearLayout) caseTypeView.findViewById(R.id.double_column_ll_dropdown);
        caseTypeListView = (ListView) caseTypeView.findViewById(R.id.double_column_lv_dropdown);
        caseTypeListView.addHeaderView(new ViewStub(this));
        subCaseTypeListView = (ListView) caseTypeView.findViewById(R.id.double_column_lv_dropdown_sub);
        subCaseTypeListView.addHeaderView(new ViewStub(this));

        // 填充popupViews
        popupViews.add(areaLayout);
        popupViews.add(sortListView);
        popupViews.add(caseTypeLayout);

        // 设置最多显示高度
        View add = sortAdapter.getView(0, null, provinceListView);
        add.measure(0, 0);
        int newHeight = add.getMeasuredHeight() + provinceListView.getDividerHeight();
        dropDownMenu.setPopupMenuViewsHeight(newHeight * 7);

        // 设置当前区域名字
        if (!areaName.equals("")) {
            tabTitles[0] = areaName;
        }
        // 初始化Menu
        dropDownMenu.g(Arrays.asList(tabTitles), popupViews, createRefreshView());

        // Despite its name, this schedules both the case type fetch and the area fetch.
        loadCaseTypes();
    }

    /**
     * Kept in a field so onDestroy can cancel it. It fetches the area tree through the cache
     * manager, finds the province and city rows matching initialAreaId, then posts message 1.
     * Failures are ignored, so the area columns stay empty.
     */
    Runnable loadAreasTask = new Runnable() {
        @Override
        public void run() {
            HttpCacheManager.getInstance().requestWithCache("getAreas", null, false, new StringResultCallback() {
                @Override
                public void onError(String msg) {
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        areaTree = RegionParser.parseResultLists(response);
                        provinces = RegionParser.getTopLevelRegions(areaTree);

                        // Walks up the tree to find the province id. For the four listed prefixes
                        // the initial id sits two levels below a province, so parentId is applied
                        // twice; otherwise one step up is enough.
                        if (!initialAreaId.equals("0")) {
                            String pid;
                            //特殊城市北京，天津，上海，重庆需要再往上层去寻找省级别编码
                            if (initialAreaId.startsWith("110") || initialAreaId.startsWith("120") ||
                                    initialAreaId.startsWith("310") || initialAreaId.startsWith("500")) {
                                String pid1 = parentId(initialAreaId);
                                pid = parentId(pid1);
                            } else {
                                pid = parentId(initialAreaId);
                            }

                            // Linear search by id; if nothing matches, provinceIndex stays 0 and
                            // the first province is shown.
                            int size = provinces.size();
                            provinceIndex = 0;
                            for (int i = 0; i < size; i++) {
                                if (provinces.get(i).getString("id").equals(pid)) {
                                    provinceIndex = i;
                                    break;
                                }
                            }

                            // The cities of the chosen province. The city search below falls back
                            // to row 0 when initialAreaId is not among them.
                            cities = RegionParser.getRegionChildren(areaTree, provinces.get(provinceIndex).getString("id") + "");
                            size = cities.size();
                            cityIndex = 0;
                            for (int i = 0; i < size; i++) {
                                if (cities.get(i).getString("id").equals(initialAreaId)) {
                                    cityIndex = i;
                                    break;
                                }
                            }
                        } else {
                            // With no initial area, the first province's children are shown and
                            // the indices keep their current values, which start at 0.
                            cities = RegionParser.getRegionChildren(areaTree, provinces.get(0).getString("id") + "");
                        }

                        // Hands the parsed lists to the main thread; setupAreaLists runs from
                        // handleMessage.
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Returns "" when the id is absent from areaTree or has no "pid". An empty result matches no
     * province, so the province search falls back to row 0.
     */
    private String parentId(String id) {
        JSONObject area = areaTree.optJSONObject(id);
        return area == null ? "" : area.optString("pid");
    }

    /**
     * 加载地区和案件类型
     */
    private void loadCaseTypes() {
        // The two fetches run independently. Each one fills only its own columns when its message
        // arrives, so their order does not matter.
        handler.postDelayed(loadAreasTask, 1500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageRequestHelper.postRequestSilently(context, "caseTypes", null, false, new JsonResultCallback() {
                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onSuccessJson(JSONObject response) {
                        categories = RegionParser.parseLists(response, true);
                        // The second column starts with the children of the first category; this
                        // needs the parsed category list to be non-empty.
                        subCategories = RegionParser.getChildrenArray(categories.get(0));

                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }, 100);
    }

    /**
     * Binds the category columns, then wires taps. A left-column tap swaps the right column's
     * contents; a right-column tap sets the filter, reloads page 1 and sets the tab label.
     */
    private void setupCaseTypeLists() {
        final JsonFilterAdapter categoryAdapter = new JsonFilterAdapter(this, categories);
        caseTypeListView.setAdapter(categoryAdapter);
        final JsonDropDownAdapter subCategoryAdapter = new JsonDropDownAdapter(this, subCategories);
        subCaseTypeListView.setAdapter(subCategoryAdapter);
        caseTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;
                categoryAdapter.setSelectedPosition(position);

                // Refilled in place rather than reassigned, so the list object passed to
                // subCategoryAdapter is the one that changes.
                subCategories.clear();
                List<JSONObject> subCats = RegionParser.getChildrenArray(categories.get(position));
                subCategories.addAll(subCats);
                subCategoryAdapter.notifyDataSetChanged();
                // After switching categories, the first sub-category row is highlighted.
                subCategoryAdapter.setSelectedPosition(0);
            }
        });
        subCaseTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                position = position - 1;
                JSONObject object = subCategories.get(position);
                subCategoryAdapter.setSelectedPosition(position);
                try {
                    dropDownMenu.setTabText(object.getString("name"));
                    // The category id arrives as a string and is stored as an int for the
                    // "casetypeid" parameter.
                    caseTypeId = Integer.parseInt(object.getString("id"));
                    pageNum = 1;
                    // Load type 4 takes the final else branch of loadAdvices, which replaces the
                    // rows without a toast for an empty result.
                    loadAdvices(4, areaId, caseTypeId, pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dropDownMenu.d();
            }
        });
    }

    /**
     * loadType: 1 首次加载，2 刷新，3 加载更多，其他 筛选后重新加载
     */
    private void loadAdvices(final int loadType, String areaid, int typeid, int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("areaid", areaid);
        params.put("casetypeid", typeid);
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        ImageRequestHelper.postRequestWithDialog(context, "localAdviceList", params, false, new JsonResultCallback() {
            @Override
            public void onError(String msg) {
                if (loadType == 2) {
                    refreshLayout.t(0);
                } else if (loadType == 3) {
                    // A failed load-more moves back one page, so the next pull asks for the same
                    // page again; if page 3 fails, the field returns to 2 and the next pull
                    // requests 3.
                    ConsultAnswerLocalActivity.this.pageNum--;
                    refreshLayout.r(0);
                }
            }

            @Override
            public void onSuccessJson(JSONObject response) {
                try {
                    // Rows are read from the "payAdviceList" key, and the total count is read from
                    // the same response.
                    List<JSONObject> items = ItemParser.getUserItems(response, "payAdviceList");
                    int totalCount = ItemParser.getTotalCount(response);
                    if (loadType == 1) {
                        //首次加载
                        if (items.size() == 0) {
                            //显示没有信息
                            ToastUtils.showToast(context, "暂时无本地咨询信息");
                        } else {
                            // If more rows exist than the first page holds, for example 45 in
                            // total against 20 received, e(true) is called.
                            if (totalCount > items.size()) {
                                refreshLayout.e(true);
                            }
                        }
                        // Only this branch creates adviceAdapter; the other branches call
                        // notifyDataSetChanged on it and rely on this branch having run first.
                        adviceList = items;
                        adviceAdapter = new ConsultAnswerAdapter5(context, adviceList, isVip);
                        adviceListView.setAdapter(adviceAdapter);
                    } else if (loadType == 2) {
                        //手动下拉,刷新
                        if (items.size() == 0) {
                            //显示没有信息
                            ToastUtils.showToast(context, "暂时无本地咨询信息");
                        } else {
                            if (totalCount > items.size()) {
                                refreshLayout.e(true);
                            }
                        }
                        adviceList.clear();
                        adviceList.addAll(items);
                        adviceAdapter.notifyDataSetChanged();
                        refreshLayout.t(0);
                    } else if (loadType == 3) {
                        // Appends the new page to the rows already shown.
                        adviceList.addAll(items);
                        adviceAdapter.notifyDataSetChanged();
                        refreshLayout.r(0);
                        //读取到的比所有的大,提示没有更多
                        if (adviceAdapter.getCount() >= totalCount) {
                            ToastUtils.showToast(context, "没有更多了");
                            refreshLayout.e(false);
                        }
                    } else {
                        // Filter reloads come here after their callers have already reset pageNum
                        // to 1.
                        if (totalCount > items.size()) {
                            refreshLayout.e(true);
                        }
                        adviceList.clear();
                        adviceList.addAll(items);
                        adviceAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Inflates the list content shown under the menu. Pull-to-refresh reloads page 1 as type 2,
     * and load-more increments pageNum before loading as type 3. The first load (type 1) starts
     * before the view is returned.
     */
    private View createRefreshView() {
        View view = getLayoutInflater().inflate(R.layout.lb_vi_list_refresh, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_srl_Layout);
        adviceListView = (ListView) view.findViewById(R.id.refresh_lv_content);

        adviceListView.setOnItemClickListener(this);
        // Called with false at first; load responses call e(true) when more pages exist.
        refreshLayout.e(false);
        refreshLayout.b0(new d_2() {
            @Override
            public void j(RefreshLayout refreshLayout) {
                pageNum = 1;
                loadAdvices(2, areaId, caseTypeId, pageNum);
            }
        });
        refreshLayout.n(new b_2() {
            @Override
            public void k(RefreshLayout refreshLayout) {
                pageNum++;
                loadAdvices(3, areaId, caseTypeId, pageNum);
            }
        });

        loadAdvices(1, areaId, caseTypeId, pageNum);
        return (View) refreshLayout;
    }

    /**
     * Fills both area columns, preselecting provinceIndex and cityIndex (plus one for the header
     * row). It replaces provinceId and provinceName, which began as the user's own values, with
     * the preselected province, so the province shortcut follows it. It then wires the province
     * and city tap handlers.
     */
    private void setupAreaLists() {
        final JsonFilterAdapter provinceAdapter = new JsonFilterAdapter(context, provinces);
        provinceAdapter.setSelectedPosition(provinceIndex);
        provinceListView.setAdapter(provinceAdapter);
        provinceListView.setSelection(provinceIndex + 1);
        try {
            JSONObject province = provinces.get(provinceIndex);
            provinceId = province.getString("id");
            provinceName = province.getString("name");

            provinceView.setText(provinceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonDropDownAdapter cityAdapter = new JsonDropDownAdapter(context, cities);
        cityAdapter.setSelectedPosition(cityIndex);
        cityListView.setAdapter(cityAdapter);
        cityListView.setSelection(cityIndex + 1);

        // Final alias of the cities list, so the click handlers clear and refill the same object
        // that cityAdapter was given.
        final List<JSONObject> cities1 = cities;
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;

                provinceAdapter.setSelectedPosition(position);

                cities1.clear();
                List<JSONObject> subAreas = null;
                try {
                    JSONObject province = provinces.get(position);
                    // The tapped province is held as pending. The province label and provinceId
                    // change only once a city under it is tapped.
                    selectedCityId = province.getString("id");
                    selectedCityName = province.getString("name");

                    subAreas = RegionParser.getRegionChildren(areaTree, selectedCityId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cities1.addAll(subAreas);
                cityAdapter.notifyDataSetChanged();
                // After switching provinces, the first city row is highlighted.
                cityAdapter.setSelectedPosition(0);
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Applies the pending province, if any, before using the tapped city as the
                // filter.
                if (selectedCityId != null && selectedCityName != null) {
                    provinceId = selectedCityId;
                    provinceName = selectedCityName;

                    provinceView.setText(provinceName);
                }

                position = position - 1;
                JSONObject object = cities1.get(position);
                cityAdapter.setSelectedPosition(position);
                try {
                    areaId = object.getString("id");
                    // Stores the chosen area id under the preference key "area_id".
                    PreferenceUtil.put(context, "area_id", areaId);

                    pageNum = 1;

                    loadAdvices(4, areaId, caseTypeId, pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    String name = object.getString("name");
                    // The menu tab shows the tapped city's name instead of the province's.
                    dropDownMenu.setTabText(name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dropDownMenu.d();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * On success, the returned position indexes adviceList directly; that row gets the tag "已抢单"
     * in place and the list is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GRAB_ORDER && resultCode == RESULT_OK) {
            boolean res = data.getBooleanExtra("result", false);
            int position = data.getIntExtra("position", -1);
            if (res) {
                JSONObject newObtect = adviceList.get(position);
                try {
                    newObtect.put("tag", "已抢单");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adviceList.set(position, newObtect);
                adviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /*
    * 点击购买VIP
    * */
    public void onClickVipBuy(View view) {
        Intent i = new Intent(this, VipExplainActivity.class);
        i.putExtra("activity_from", getString(R.string.activity_home_question_local_answer));
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the area fetch if its 1500 ms delay has not yet elapsed.
        handler.removeCallbacks(loadAreasTask);
    }
}
