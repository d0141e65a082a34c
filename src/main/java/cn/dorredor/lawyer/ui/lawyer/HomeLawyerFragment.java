/*
 * Drives a lawyer's home screen: it builds a two-row list through HomeAdapter, shows the user's
 * region, lets the user pick another region, and runs a one-time step-by-step guide over marked
 * views. onCreateView fixes the order: the views and adapter come first, then the session user and
 * the lawyer profile are loaded, then the area tree is fetched, then the guide is scheduled.
 * Network results come back through callbacks that change the shared fields user, areasData and
 * adviceAdapter. The main-thread Handler starts the region popup (message 0) and the guide
 * (message 3), so both run as posted messages.
 */
package cn.dorredor.lawyer.ui.lawyer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.areas.LocationBean;
import cn.dorredor.lawyer.abarrange.model.common.CommonApiResult;
import cn.dorredor.lawyer.abarrange.model.user.User;
import cn.dorredor.lawyer.adapter.HomeAdapter;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.dialog.CommonDialog;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.util.ArouterNavigator;
import cn.dorredor.lawyer.data.RegionParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.AreaPopup;
import cn.dorredor.lawyer.view.LoadingDialogs;
import cn.dorredor.lawyer.view.PromptPopup;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhouyou.http.cache.model.CacheMode;

import d.o.a.g.f_2;
import d.o.a.n.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import q.a.b_2;

/**
 * The fragment is also the click listener for the location bar; initViews registers it, and
 * onClick reacts only to R.id.home_ll_location.
 */
public class HomeLawyerFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout topLayout;
    private LinearLayout locationLayout;
    private LinearLayout useHelpLayout;
    private TextView locationText;
    private ImageView dropdownIcon;
    private SmartRefreshLayout refreshLayout;
    private ListView adviceList;
    private HomeAdapter adviceAdapter;
    private User user;
    /**
     * Holds the county id read from the session user in loadUserInfo; AreaPopup gets it when the
     * popup is first built.
     */
    private String countyId;

    // 定义有效期信息
    private final int oneDaySeconds = 24*60*60;
    /**
     * Both thresholds are in seconds, matching the vip_info "et" and "now" values they are
     * compared against: 86400 and 172800.
     */
    private final int twoDaySeconds = 24*60*60*2;
    /**
     * Each of these three preference keys starts as true and is set to false once its popup has
     * been shown; this class never sets them back to true.
     */
    private final String firstExpireKey = "valid_time_1";
    private final String secondExpireKey = "valid_time_2";
    private final String otherExpireKey = "valid_time_other";


    /**
     * Stores the System.currentTimeMillis() value of the last licence reminder, so that reminder
     * is shown at most once every seven days.
     */
    private final String licenceDateKey = "lincence_date_flag_1";
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private AreaPopup areaPopup;
    /**
     * Starts empty; initViews adds the two placeholder rows the adapter needs.
     */
    private List<JSONObject> items = new ArrayList<>();
    /**
     * Read from the "is_show_guide_1" preference in onCreate, before onCreateView, so the adapter
     * and scheduleGuide both see the stored value.
     */
    private boolean showGuide = true;
    private JSONObject areasData;
    /**
     * A Handler built with no argument is bound to the looper of the thread that creates the
     * fragment, so its messages run in order on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The popup is built only once the area tree has loaded; if loadAreas has not
                    // yet succeeded, a tap on the location bar does nothing.
                    if (areaPopup == null && areasData != null) {
                        areaPopup = new AreaPopup(getActivity(), areasData, countyId, new AreaPopup.AreaListener() {
                            @Override
                            public void onAreaSelected(JSONObject json) {
                                try {
                                    // The chosen area's "lng" and "lat" are joined as "lng,lat",
                                    // for example "116.4,39.9", and sent to loadRegion to resolve
                                    // the full region.
                                    String longitude = json.getString("lng");
                                    String latitude = json.getString("lat");
                                    loadRegion(longitude + "," + latitude);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onParentSelected(JSONObject json) {

                            }
                        });
                        // The first display is anchored at topLayout; later displays from onClick
                        // use locationLayout.
                        areaPopup.w0(topLayout);
                        // The arrow points up while the popup is open, and the dismiss listener
                        // below turns it back down.
                        dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropup);
                        areaPopup.j0(new b_2.f_2() {
                            @Override
                            public void onDismiss() {
                                dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropdown);
                            }
                        });
                    }
                    break;
                case 3:
                    showGuideSteps();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Municipality prefixes show the county: id "310000" starts with "310", so the county name is
     * shown. Ids starting with "710" show the province name. All other ids show the city name.
     */
    private void setLocationText(User user) {
        String provinceId = user.getProvinceid();
        if(provinceId.startsWith("110") ||provinceId.startsWith("120")|| provinceId.startsWith("310")||
                provinceId.startsWith("500") || provinceId.startsWith("810")||provinceId.startsWith("820")) {
            //直辖市
            locationText.setText(user.getCountyname());

        }else if(provinceId.startsWith("710")) {
            //台湾省
            locationText.setText(user.getProvincename());
        }else {
            //其他省
            locationText.setText(user.getCityname());

        }
    }
    /**
     * Scrolls the list to row 1 and waits 500 ms before posting message 3, which gives the
     * adapter's marked views time to be laid out before the guide is built over them.
     */
    private void scheduleGuide() {
        if (showGuide) {
            adviceList.setSelection(1);
            handler.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * Sends the coordinate to the region lookup endpoint, with a loading dialog from
     * createDialogProvider. On success it writes the province, city and district names and ids
     * into the session user, then refreshes the location label.
     */
    private void loadRegion(String coordinate) {
        ((d.o.a.m.g_2) d.o.a.b_2.J("?m=App&c=m=app&c=Map&a=getRegion").D(
                new ApiRequest().putParam("coordinate",coordinate).getEncodedParams())).n0(new d.o.a.g.b_2<CommonApiResult<LocationBean>,LocationBean>(new f_2<LocationBean>(createDialogProvider(), true,true){
            @Override
            public void e(d.o.a.i.a_2 e) {
                super.e(e);
                // Errors show the message as a short toast after the parent handling runs.
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void g(LocationBean locationBean) {
                String provinceName = locationBean.getProvince_data().getName();
                String cityName = locationBean.getCity_data().getName();
                String countyName = locationBean.getDistrict_data().getName();
                String provinceId = locationBean.getProvince_data().getId();
                String cityId = locationBean.getCity_data().getId();
                String countyId = locationBean.getDistrict_data().getId();
                user.setProvincename(provinceName);
                user.setProvinceid(provinceId);
                user.setCityname(cityName);
                user.setCityid(cityId);
                user.setCountyname(countyName);
                user.setCountyid(countyId);
                // The user is written back into UserSession so the new region outlasts this
                // fragment.
                UserSession.getInstance().setUser(user);
                setLocationText(user);
            }

        }) {});
    }

    /**
     * Reads markedViews at positions 0 to 5, so the list must hold at least six views once
     * useHelpLayout has been added. max is the list size, and each step shows its own 1-based
     * index out of max.
     */
    private void showGuideSteps() {
        List<View> markedViews = adviceAdapter.getMarkedViews();
        if (markedViews != null) {
            // Each step's description comes from its anchor's tag, so useHelpLayout is tagged with
            // the sixth tip text before it joins the list as the last anchor.
            useHelpLayout.setTag(HomeAdapter.tipTexts[5]);
            markedViews.add(useHelpLayout);
            final int max = markedViews.size();
            d.d.a.a.b_2.d(this).f("guide_home").b(true)
                    .a(createGuideStep(markedViews.get(0), 1, max))
                    .a(createGuideStep(markedViews.get(1), 2, max))
                    .a(createGuideStep(markedViews.get(2), 3, max))
                    .a(createGuideStep(markedViews.get(3), 4, max))
                    .a(createGuideStepAt(markedViews.get(4), 5, max, Gravity.TOP))
                    .a(createGuideStep(markedViews.get(5), 6, max))
                    .j();
        }
    }

    /**
     * Fetches the area tree with CacheMode.FIRSTREMOTE under the cache key "get_areas", and parses
     * it into areasData for the region popup.
     */
    private void loadAreas() {
        ((d.o.a.m.f_2) d.o.a.b_2.n("?").D(new ApiRequest().setAppKey("App").setSessionToken("system").setPath("getAreas").build()).m(CacheMode.FIRSTREMOTE).n(-1L).l("get_areas"))
                .U(new d.o.a.g.g_2<String>(){
                    @Override
                    public void e(d.o.a.i.a_2 e) {
                        ToastUtils.showToast(getActivity(), e.getMessage());
                    }
                    @Override
                    public void g(String response) {
                        areasData = RegionParser.parseResultLists(response);
                        if (areasData == null) {
                            // When parsing gives null, the same "get_areas" key is passed to
                            // d.o.a.b_2.L, and areasData stays null, so no popup can be built.
                            d.o.a.b_2.L("get_areas");
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * Uses the default bottom placement for guide steps.
     */
    private d.d.a.a.f.a_2 createGuideStep(View anchor, final int index, final int max) {
        return createGuideStepAt(anchor, index, max, Gravity.BOTTOM);
    }

    private d.d.a.a.f.a_2 createGuideStepAt(View anchor, final int index, final int max, int gravity) {
        // The description layout is always built with Gravity.BOTTOM; the gravity argument only
        // decides whether the 200dp value, converted to pixels for this screen, is set as well.
        return d.d.a.a.f.a_2.D().m(anchor, new d.d.a.a.f.f_2(R.layout.lb_po_guide_desc, Gravity.BOTTOM, 40) {
            @Override
            protected void c(d.d.a.a.f.f_2.a_2 pos, ViewGroup parent, View descView) {
                pos.a = 10;
                if (gravity == Gravity.TOP) {
                    pos.b = DensityUtils2.dp2px(getActivity(), 200.0F);
                }
                ((TextView) descView.findViewById(R.id.guide_tv_desc)).setText(anchor.getTag().toString());
            }
        }).I(R.layout.lb_po_guide).J((v, controller) -> {
            TextView skip = (TextView) v.findViewById(R.id.guide_tv_skip);
            TextView index1 = (TextView) v.findViewById(R.id.guide_tv_index);
            // The last step, where index equals max, shows the enter-home label, hides skip, and
            // stores false for "is_show_guide_1", so onCreate turns the guide off on later
            // launches.
            if (index == max) {
                index1.setText("进入首页");
                skip.setVisibility(View.GONE);
                PreferenceUtil.put(getActivity(), "is_show_guide_1", false);
            } else {
                // Earlier steps show a counter such as "功能介绍2/6".
                index1.setText("功能介绍" + index + "/" + max);
                skip.setVisibility(View.VISIBLE);
                skip.setOnClickListener(view -> {
                    // Skip passes max - 1 to the controller; with six steps that is 5.
                    controller.r(max - 1);
                });
            }
        }
        );
    }

    /**
     * Needs adviceAdapter to exist, which is why onCreateView calls initViews first. The session
     * user must be present, because its fields are read without a null check.
     */
    private void loadUserInfo() {
        // 加载首页数据
        user = UserSession.getInstance().getUser();
        adviceAdapter.setPosition(user.getGroupid());
        countyId = user.getCountyid();
        // The coordinates are compared against the literal string "null", so the label is left
        // unset when the stored lng or lat carries that text.
        if (!user.getLng().equals("null") && !user.getLat().equals("null")) {
            setLocationText(user);
        }
        loadLawyerInfo(user.getUid());
    }

    /**
     * Requests the lawyer profile quietly. It caches the raw JSON under "personal_info" plus the
     * uid, updates the adapter's group, then runs the membership-expiry, trial and licence
     * reminders. onError ignores failures.
     */
    private void loadLawyerInfo(final String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        ImageRequestHelper.postRequestSilently(getActivity(), "lawyerInfo", params,false, new JsonResultCallback() {
            @Override
            public void onSuccessJson(final JSONObject data) {
                try {
                    PreferenceUtil.put(getActivity(), "personal_info" + uid, data.toString());
                    // The server's group replaces the session group that loadUserInfo set earlier.
                    int group = data.getInt("group");
                    adviceAdapter.setPosition(group);
                    // This inner try means a missing or malformed vip_info only skips the
                    // membership reminders; the licence tips below still run.
                    try {
                        JSONObject jsonObject = data.getJSONObject("vip_info");
                        long et = jsonObject.getLong("et");
                        long now = jsonObject.getLong("now");
                        // gap is in seconds. For example, et 1,000,090,000 and now 1,000,000,000
                        // give 90000, which is above 86400 and at most 172800, so the one-day-left
                        // popup is chosen.
                        long gap = et - now;
                        if (gap > 0) {
                            //注册会员快到期的提醒
                            if (gap <= oneDaySeconds) {
                                //当天到期
                                boolean dayFlag = (boolean) PreferenceUtil.get(getActivity(), firstExpireKey, true);
                                if (dayFlag) {
                                    // The flag is cleared before the popup opens, so a crash or a
                                    // second response still cannot show this reminder again.
                                    PreferenceUtil.put(getActivity(), firstExpireKey, false);
                                    final PromptPopup tipPopup = new PromptPopup(getActivity());
                                    tipPopup.setTitleText("温馨提示");
                                    tipPopup.setContentText("律师会员今天到期");
                                    tipPopup.setCancelText("我再想想");
                                    tipPopup.setConfirmText("购买会员");
                                    tipPopup.setConfirmCallback(() -> {
                                        Intent intent = new Intent(getActivity(), VipIntroduceActivity.class);
                                        getActivity().startActivity(intent);
                                        tipPopup.l();
                                    });
                                    tipPopup.u0();
                                }
                            } else if (gap <= twoDaySeconds) {
                                //剩余1天到期
                                boolean dayFlag = (boolean) PreferenceUtil.get(getActivity(), secondExpireKey, true);
                                if (dayFlag) {
                                    PreferenceUtil.put(getActivity(), secondExpireKey, false);
                                    final PromptPopup tipPopup = new PromptPopup(getActivity());
                                    tipPopup.setTitleText("温馨提示");
                                    tipPopup.setContentText("律师会员还有1天到期");
                                    tipPopup.setCancelText("我再想想");
                                    tipPopup.setConfirmText("购买会员");
                                    tipPopup.setConfirmCallback(() -> {
                                        Intent intent = new Intent(getActivity(), VipIntroduceActivity.class);
                                        getActivity().startActivity(intent);
                                        tipPopup.l();
                                    });
                                    tipPopup.u0();
                                }
                            }




                            // Checked only while gap is positive. Group 2 gets a one-time notice
                            // about a seven-day trial, shown on top of any expiry reminder above.
                            if (group == 2) {
                                boolean dayFlag = (boolean) PreferenceUtil.get(getActivity(), otherExpireKey, true);
                                if (dayFlag) {
                                    PreferenceUtil.put(getActivity(), otherExpireKey, false);
                                    final PromptPopup tipPopup = new PromptPopup(getActivity());
                                    tipPopup.setTitleText("温馨提示");
                                    tipPopup.setContentText("云帆已为您开启七天体验会员服务");
                                    tipPopup.setCancelText("关闭");
                                    tipPopup.setConfirmText("我知道了");
                                    tipPopup.setConfirmCallback(() -> {
                                        tipPopup.l();
                                    });
                                    tipPopup.u0();
                                }
                            }

                        } else {
                            // A gap of zero or less marks the adapter as in-rank instead of
                            // showing reminders.
                            adviceAdapter.setInRank(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject tips = data.getJSONObject("tips");
                    int status = tips.getInt("status");
                    // Statuses 0 and 1 need no dialog. Status -3 gets a dialog that cannot be
                    // closed; any other status gets a dialog that is limited by time.
                    if (status != 0 && status != 1) {
                        if (status == -3) {
                            // Dialogs are attached to AppManager's current activity rather than to
                            // getActivity().
                            new CommonDialog.Builder(AppManager.getInstance().getCurrentActivity())
                                    .setContent(tips.getString("msg")).setCloseable(false)
                                    .setConfirm(getString(R.string.account_updata_lincence_change), (view, dialog) -> {
                                            ArouterNavigator.navigate("/lawpa/LicenceCommitActivity");
                                            // Here status is always -3, so the check skips
                                            // dialog.l() after the licence page is opened.
                                            if (status != -3) {
                                                dialog.l();
                                            }
                                        }).create().u0();
                        } else {
                            long lastLoadTime = ((long) PreferenceUtil.get(getActivity(), licenceDateKey, 0L));
                            long curentTime = System.currentTimeMillis();
                            // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms and fits in an int. With
                            // the default stored time of 0, the first check always passes.
                            if (curentTime - lastLoadTime > 7 * 24 * 60 * 60 * 1000) {
                                new CommonDialog.Builder(AppManager.getInstance().getCurrentActivity())
                                        .setContent(tips.getString("msg"))
                                        .setConfirm(getString(R.string.account_updata_lincence_change), (view, dialog) -> {
                                                ArouterNavigator.navigate("/lawpa/LicenceCommitActivity");
                                                if (status != -3) {
                                                    dialog.l();
                                                }
                                            }).create().u0();
                                // The time is saved only after the dialog has been created, and
                                // that starts the next seven-day window.
                                PreferenceUtil.put(getActivity(), licenceDateKey, curentTime);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final String error) {
            }
        });
    }

    /**
     * Wires the header views and the list; the refresh layout calls with false are made before any
     * content loads.
     */
    private void initViews(View rootView) {
        topLayout = (RelativeLayout) rootView.findViewById(R.id.home_rl_top);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.home_ll_location);
        useHelpLayout = (LinearLayout) rootView.findViewById(R.id.home_ll_usehelp);
        locationText = (TextView) rootView.findViewById(R.id.home_tv_location);
        dropdownIcon = (ImageView) rootView.findViewById(R.id.home_iv_dropdown);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.home_srl_Layout);
        refreshLayout.e(false);
        refreshLayout.E(false);

        adviceList = (ListView) rootView.findViewById(R.id.home_lv_advice);
        locationLayout.setOnClickListener(this);


        // Two empty JSONObjects give the adapter its two fixed rows; the rows take their content
        // from the adapter, not from these objects.
        items.add(new JSONObject());
        items.add(new JSONObject());
        // 首页ListView固定两个item
        adviceAdapter = new HomeAdapter(getActivity(), items, showGuide);
        adviceList.setAdapter(adviceAdapter);

        // The help entry is also the last guide anchor in showGuideSteps.
        useHelpLayout.setOnClickListener(view->{
            ArouterNavigator.navigate("/lawpa/UsingHelpActivity");
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_ll_location:
                // Once the popup exists, a tap toggles it with its own state check; before that,
                // message 0 tries to build and show it.
                if (areaPopup != null) {
                    if (areaPopup.W()) {
                        areaPopup.l();
                    } else {
                        areaPopup.w0(locationLayout);
                        dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropup);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
                break;
            default:
                break;
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView, so initViews and scheduleGuide get the stored guide flag; the
        // default of true shows the guide on first launch.
        showGuide = (boolean) PreferenceUtil.get(getActivity(), "is_show_guide_1", true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lb_fr_home_lawyer, container, false);
        initViews(rootView);
        // These calls depend on this order: loadUserInfo uses the adapter from initViews, and
        // scheduleGuide uses the list and adapter built there.
        loadUserInfo();
        loadAreas();
        scheduleGuide();

        //修改状态
        ((d.o.a.m.f_2) d.o.a.b_2.n("?").D(new ApiRequest().setAppKey("App").setSessionToken("Lawyer").setPath("setActive").putParam("active",1).build())).
                U(new d.o.a.g.g_2<String>(){
                    @Override
                    public void e(d.o.a.i.a_2 e) {
                        e.getMessage();
                    }
                    @Override
                    public void g(String response) {
                    }

                });
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null checks cover calls that arrive before onCreateView has built the adapter.
        // Flipping pauses while the fragment is hidden and resumes when it is shown.
        if (adviceAdapter != null) {
            if (hidden) {
                adviceAdapter.stopFlipping();
            } else {
                adviceAdapter.startFlipping();
            }
        }
    }

    /**
     * Flipping starts with the fragment's visible lifecycle and stops in onStop, so it does not
     * run while the screen is in the background.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adviceAdapter != null) {
            adviceAdapter.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adviceAdapter != null) {
            adviceAdapter.stopFlipping();
        }
    }

    /**
     * Supplies the loading dialog that loadRegion's callback uses during the request; it is built
     * from the current activity each time a.
     */
    protected d_2 createDialogProvider() {
        return new d_2() {
            @Override
            public Dialog a() {
                return LoadingDialogs.createLoadingDialog(getActivity());
            }

        };
    }
}
