/*
 * Shows the lawyer's account settings as a five-row list built from the profile response: avatar,
 * mobile, practice area, and two licence rows backed by one shared Licenses object. initLayout
 * starts the profile request and, 100 ms later, the region request; once the regions parse, the
 * handler builds the area picker, and picking an area posts new coordinates. The avatar row opens
 * a photo chooser whose picture is uploaded, the mobile and licence rows open other screens, and
 * onActivityResult patches rows 1, 3 and 4 in place. Every row ignores taps while its status is 0.
 */
package cn.dorredor.lawyer.abarrange.view.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.EmptyBean;
import cn.dorredor.lawyer.abarrange.model.account.AccountBean;
import cn.dorredor.lawyer.abarrange.model.account.Area;
import cn.dorredor.lawyer.abarrange.model.account.Avatar;
import cn.dorredor.lawyer.abarrange.model.account.IAccoutModel;
import cn.dorredor.lawyer.abarrange.model.account.Licenses;
import cn.dorredor.lawyer.abarrange.model.account.Mobile;
import cn.dorredor.lawyer.abarrange.model.account.PlaceBean;
import cn.dorredor.lawyer.abarrange.view.account.help.AccountHelpPopup;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.DialogSubscriber;
import cn.dorredor.lawyer.util.ArouterNavigator;
import cn.dorredor.lawyer.data.RegionParser;
import cn.dorredor.lawyer.photo.PhotoPicker;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.AreaPopup;
import cn.dorredor.lawyer.view.PhotoChoosePopup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.zhouyou.http.cache.model.CacheMode;

import d.o.a.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des：我的账户-账户管理页面
 */

@Route(path = "/lawpa/AccountAdminActivity")
public class AccountAdminActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private RecyclerView recyclerView;
    /**
     * Built in the profile callback; uploadAvatar, updateCoordinate and onActivityResult cast its
     * entries at fixed positions 0 to 4 to the row types in the order loadProfile adds them, so
     * any change to that order must be made in all of them.
     */
    private CommonAdapter adapter;
    private AccountHelpPopup helpDialog;
    private PhotoChoosePopup pickerDialog;
    /**
     * Stays null until the region data parses; while it is null the area row's tap does nothing,
     * and the handler builds it only when it is still null.
     */
    private AreaPopup mapDialog = null;
    private PhotoPicker photoPicker;
    /**
     * Region tree from RegionParser, read by the handler when it builds the area popup.
     */
    private JSONObject areaJson;
    /**
     * lineView is the anchor the area popup is shown against. portraitView is reassigned on every
     * row bind, so it holds whichever row's portrait view was bound last.
     */
    private ImageView lineView, portraitView;
    /**
     * Copied from the area row each time it is bound and sent by updateCoordinate; it is 0 until
     * that row has been bound.
     */
    private int areaId;//执业地区id
    /**
     * Copied from the avatar row on bind and sent by takeSuccess with the uploaded picture.
     */
    private int avatarId;//头像id
    private Context context = this;
    /**
     * Set by invoke when TakePhoto must wait for a permission answer, then handed back in
     * onRequestPermissionsResult so the pending pick can go on.
     */
    private InvokeParam pendingParam;


    /**
     * Created while the activity is constructed, so it handles messages on the main thread;
     * loadAreas sends message 0 once areaJson is ready.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check makes the popup get built at most once, even if message 0 arrives
            // again.
            if (msg.what == 0 && mapDialog == null) {
                mapDialog = new AreaPopup((Activity) context, areaJson, "0", new AreaPopup.AreaListener() {
                    @Override
                    public void onAreaSelected(JSONObject areaJson) {
                        try {
                            String lng = areaJson.getString("lng");
                            String lat = areaJson.getString("lat");
                            // The point is sent as "lng,lat" with longitude first, e.g. lng
                            // "116.4" and lat "39.9" give "116.4,39.9", together with the area
                            // row's id. A missing key throws JSONException, which is caught and
                            // printed, so no request is sent.
                            updateCoordinate(areaId, lng + "," + lat);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onParentSelected(JSONObject parentJson) {

                    }
                });
            }
        }
    };


    /**
     * 获取省份城市地区数据
     */
    private void loadAreas() {
        // Fetches the province and city tree with the "system" session token; the "get_areas"
        // string passed here is the same one handed to b_2.L when the response does not parse.
        b_2.n("?")
                .D(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("system")
                        .setPath("getAreas")
                        .build())
                .m(CacheMode.FIRSTREMOTE)
                .n(-1L)
                .l("get_areas")
                .U(new d.o.a.g.g_2<String>() {
                    @Override
                    public void e(d.o.a.i.a_2 error) {
                        ToastUtils.showShortToast(error.getMessage());
                    }

                    @Override
                    public void g(String data) {
                        areaJson = RegionParser.parseResultLists(data);
                        // On a null parse no message is sent, so no area popup is built and the
                        // area row stays inert.
                        if (areaJson == null) {
                            b_2.L("get_areas");
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
    }

    /**
     * 获取账户信息
     */
    private void loadProfile() {
        // Fetches the profile and, on success, sets the list's layout manager and a new adapter
        // with rows built from it; nothing else in this class creates the adapter.
        b_2.n("?")
                .D(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("Lawyer")
                        .setPath("profiles")
                        .build())
                .U(new DialogSubscriber<AccountBean>() {
                    @Override
                    public void g(AccountBean data) {
                        // The adds give avatar 0, mobile 1, area 2, licences 3 and 4; every later
                        // cast by position depends on this order.
                        List<IAccoutModel> list = new ArrayList<>();
                        list.add(data.getAvatar());
                        list.add(data.getMobile());
                        list.add(data.getArea());
                        list.add(data.getLicenses());
                        // The same Licenses object fills rows 3 and 4; the bind step tells the two
                        // apart by position, and any status change on it shows in both rows.
                        list.add(data.getLicenses());

                        LinearLayoutManager manager = new LinearLayoutManager(AccountAdminActivity.this);
                        manager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(manager);
                        adapter = new CommonAdapter<IAccoutModel>(AccountAdminActivity.this, R.layout.lb_it_account_admin, list) {
                            @Override
                            protected void o(ViewHolder holder, IAccoutModel model, int position) {
                                TextView title = holder.d(R.id.account_tv_title);
                                TextView content = holder.d(R.id.account_tv_content);
                                TextView status = holder.d(R.id.account_tv_status);
                                portraitView = holder.d(R.id.account_iv_portrait);
                                // Each row first hides the portrait and only the avatar branch
                                // shows it again, so a recycled row view does not keep a portrait
                                // from another row.
                                portraitView.setVisibility(View.GONE);

                                if (model.getItemType() == IAccoutModel.Direction.AVATAR) {
                                    portraitView.setVisibility(View.VISIBLE);
                                    Avatar avatar = (Avatar) model;
                                    avatarId = avatar.getId();
                                    title.setText(avatar.getLabel());
                                    content.setVisibility(View.GONE);
                                    String object = avatar.getAvatarobject();
                                    // A blank avatarobject means the picture was just uploaded,
                                    // since uploadAvatar clears it and stores the File, so the
                                    // local file is drawn instead of the remote object.
                                    if (object.trim().isEmpty()) {
                                        d.h.b.d.a_2.n().e(portraitView, avatar.getFile(), 1, ContextCompat.getColor(AccountAdminActivity.this, R.color.font_gold_da));
                                    } else {
                                        d.h.b.d.a_2.n().f(portraitView, object, 1, ContextCompat.getColor(AccountAdminActivity.this, R.color.font_gold_da));
                                    }

                                    // The server reason is shown first and kept only for status
                                    // -1, drawn in red; status 0 replaces it with a pending label
                                    // in gold, and any other status clears it.
                                    status.setText(avatar.getReason());
                                    if (avatar.getStatus() == 0) {
                                        status.setText("待审核");
                                        status.setTextColor(ContextCompat.getColor(context, R.color.font_gold_da));
                                    } else if (avatar.getStatus() == -1) {
                                        status.setTextColor(ContextCompat.getColor(context, R.color.font_red));
                                    } else {
                                        status.setText("");
                                    }

                                    // Taps are ignored while the avatar awaits review; the chooser
                                    // popup is created on the first tap and reused afterwards.
                                    holder.c().setOnClickListener(v -> {
                                        if (avatar.getStatus() != 0) {
                                            if (pickerDialog == null) {
                                                pickerDialog = new PhotoChoosePopup((Activity) context, new PhotoChooseListener());
                                            }
                                            pickerDialog.u0();
                                        }
                                    });
                                } else if (model.getItemType() == IAccoutModel.Direction.MOBILE) {
                                    Mobile mobile = (Mobile) model;
                                    title.setText(mobile.getLabel());
                                    content.setText(mobile.getMobile());
                                    status.setText(mobile.getReason());
                                    if (mobile.getStatus() == 0) {
                                        status.setText("新手机号审核中");
                                        status.setTextColor(ContextCompat.getColor(context, R.color.font_gold_da));
                                    } else if (mobile.getStatus() == -1) {
                                        status.setTextColor(ContextCompat.getColor(context, R.color.font_red));
                                    } else {
                                        status.setText("去修改");
                                    }
                                    holder.c().setOnClickListener(v -> {
                                        if (mobile.getStatus() != 0) {
                                            // Request code 1 routes the result to the mobile
                                            // branch of onActivityResult.
                                            ArouterNavigator.navigateForResult(AccountAdminActivity.this, "/lawpa/AccountUpdataActivity", mobile, 1);
                                        }
                                    });
                                } else if (model.getItemType() == IAccoutModel.Direction.AREA) {
                                    Area area = (Area) model;
                                    areaId=area.getId();
                                    title.setText(area.getLabel());
                                    showAreaText(content,area);
                                    status.setText(area.getReason());
                                    if (area.getStatus() == 0){
                                        status.setText("待审核");
                                        status.setTextColor(ContextCompat.getColor(context,R.color.font_gold_da));
                                    }else if (area.getStatus() == -1){
                                        status.setTextColor(ContextCompat.getColor(context,R.color.font_red));
                                    }else {
                                        status.setText("去修改");
                                    }
                                    holder.c().setOnClickListener(v -> {
                                        if (area.getStatus() != 0) {
                                            // Before the region data has parsed, mapDialog is null
                                            // and the tap does nothing.
                                            if (mapDialog != null) {
                                                mapDialog.w0(lineView);
                                            }
                                        }
                                    });
                                } else if (model.getItemType() == IAccoutModel.Direction.LICENSES) {
                                    Licenses licenses = (Licenses) model;

                                    // Position 3 is shown as the workplace row and position 4 as
                                    // the annual licence photo row; the label is written into the
                                    // shared object on each bind.
                                    if (position == 3) {
                                        licenses.setLabel("律所");
                                        content.setText(licenses.getWorkplace());
                                        content.setVisibility(View.VISIBLE);
                                    } else {
                                        licenses.setLabel("执业证照片年检提交");
                                        content.setVisibility(View.GONE);
                                    }
                                    title.setText(licenses.getLabel());

                                    status.setText(licenses.getReason());
                                    if (licenses.getStatus() == 0) {
                                        status.setText("待审核");
                                        status.setTextColor(ContextCompat.getColor(context, R.color.font_gold_da));
                                    } else if (licenses.getStatus() == -1) {
                                        status.setTextColor(ContextCompat.getColor(context, R.color.font_red));
                                    } else {
                                        status.setText("去修改");
                                    }
                                    holder.c().setOnClickListener(v -> {
                                        if (licenses.getStatus() != 0) {
                                            // The label is written again on tap because binding
                                            // the other licence row may have overwritten it, and
                                            // the next screen receives this object.
                                            if (position == 3) {
                                                licenses.setLabel("律所");
                                            } else {
                                                licenses.setLabel("执业证照片年检提交");
                                            }
                                            // Request code 2 routes the result to the licence
                                            // branch of onActivityResult.
                                            ArouterNavigator.navigateForResult(AccountAdminActivity.this, "/lawpa/LicenceCommitActivity", licenses, 2);
                                        }
                                    });
                                }
                            }
                        };
                        recyclerView.setAdapter(adapter);
                    }
                });

    }

    /**
     * Chooses the display text from the prefix of the province id: six prefixes show province and
     * county, "710" shows the province alone, and any other shows province and city. For example
     * "120101" matches "120" and shows province then county, while "440300" matches none and shows
     * province then city.
     */
    private void showAreaText(TextView view,Area area){
        String code=area.getProvinceid();
        if (code.startsWith("110") || code.startsWith("120") || code.startsWith("310") || code.startsWith("500") || code.startsWith("810") || code.startsWith("820")){
            view.setText(area.getProvince() + " " + area.getCounty());
        }else if (code.startsWith("710")){
            view.setText(area.getProvince());
        }else {
            view.setText(area.getProvince() + " " + area.getCity());
        }
    }

    /**
     * Both buttons start a capture or gallery pick on the takePhoto field directly rather than
     * through getTakePhoto(), which works because onCreate has already created it.
     */
    private class PhotoChooseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_tv_take_photo:
                    photoPicker = PhotoPicker.create2(v, context);
                    photoPicker.pickPhoto(v, takePhoto, "pickFromCapture");

                    pickerDialog.l();
                    break;
                case R.id.choose_tv_pick_photo:
                    photoPicker = PhotoPicker.create2(v, context);
                    photoPicker.pickPhoto(v, takePhoto, "pickFromGallery");
                    pickerDialog.l();
                    break;
            }
        }
    }

    /**
     * Created lazily by getTakePhoto, which onCreate calls first, so the field is set before any
     * photo pick can start.
     */
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The TakePhotoInvocationHandler proxy sends calls through this activity's invoke, so
            // a permission check runs before each pick.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(int id, File file) {
        // Posts the picked file as the avatarobject part together with the avatar row id; the
        // progress callback is left empty.
        b_2.J("?m=App&c=Lawyer&a=setProfile")
                .D(new ApiRequest()
                        .putParam("id", id)
                        .getEncodedParams())
                .V("avatarobject", file, new d.o.a.e.a_2() {
                    @Override
                    public void a(long progress, long total, boolean done) {

                    }
                }).m0(new DialogSubscriber<EmptyBean>() {
            @Override
            public void g(EmptyBean value) {
                // On success row 0 is marked pending, its avatarobject cleared and the local File
                // stored, so the next bind draws the file and taps are ignored until review ends.
                Avatar avatar = (Avatar) adapter.g().get(0);
                avatar.setStatus(0);
                avatar.setAvatarobject("");
                avatar.setFile(file);
                adapter.notifyItemChanged(0, avatar);
            }
        });
    }

    private void updateCoordinate(int areaId, String coordinate) {
        b_2.J("?m=App&c=Lawyer&a=setProfile")
                .D(new ApiRequest()
                        .putParam("id", areaId)
                        .putParam("coordinate", coordinate)
                        .getEncodedParams())
                .m0(new DialogSubscriber<PlaceBean>() {
                    @Override
                    public void g(PlaceBean data) {
                        // The server answers with the resolved place, which is copied into row 2
                        // and marked pending, so the area text and status refresh without
                        // reloading the profile.
                        Area area=(Area)adapter.g().get(2);
                        area.setStatus(0);
                        area.setProvince(data.getProvince());
                        area.setProvinceid(data.getProvinceid());
                        area.setCity(data.getCity());
                        area.setCityid(data.getCityid());
                        area.setCounty(data.getCounty());
                        area.setCountyid(data.getCountyid());
                        adapter.notifyItemChanged(2,area);
                    }
                });
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_rv_data);
        lineView = findViewById(R.id.recycler_iv_line);
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化页面
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_account_admin);
        setTitleRes(R.string.activity_my_account_admin);
        setOkTextSize("● ● ●", 8);

        // initView must run before loadProfile, whose callback uses recyclerView.
        initView();
        loadProfile();

        // The region request starts 100 ms after the profile request, through the same handler
        // that later builds the area popup.
        handler.postDelayed(() -> loadAreas(), 100);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed copy rather than the original image, using avatarId from the
        // avatar row's last bind.
        File file = new File(result.getImage().getCompressPath());
        uploadAvatar(avatarId, file);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // A WAIT result means a permission request is under way; the invocation is kept in
        // pendingParam for onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.pendingParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and given the saved state before super.onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto first so camera and gallery picks reach takeSuccess;
        // codes 1 and 2 come from the mobile and licence screens.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Mobile mobile = (Mobile) adapter.g().get(1);
                mobile.setMobile(data.getStringExtra("mobile"));
                // A missing status extra falls back to -1, so the row shows the red style with the
                // returned reason.
                mobile.setStatus(data.getIntExtra("status", -1));
                mobile.setReason(data.getStringExtra("reason"));
                adapter.notifyItemChanged(1, mobile);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String workplace = data.getStringExtra("workplace");
                Licenses l = (Licenses) adapter.g().get(3);
                l.setStatus(0);
                // An empty workplace keeps the existing value; both licence rows are set pending
                // either way.
                if (!workplace.isEmpty()) {
                    l.setWorkplace(workplace);
                }
                Licenses l2 = (Licenses) adapter.g().get(4);
                l2.setStatus(0);
                adapter.notifyItemChanged(3, l);
                adapter.notifyItemChanged(4, l2);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission outcome and the stored invocation to TakePhoto, which carries on
        // with the pending pick when permission is granted.
        PermissionManager.handlePermissionsResult(this, type, pendingParam, this);
    }

    @Override
    public void onClickOk(View view) {
        // The help popup is built on first use and reused; its button opens AccountHelpActivity.
        if (helpDialog == null) {
            helpDialog = new AccountHelpPopup(this, v -> {
                ArouterNavigator.navigate("/lawpa/AccountHelpActivity");
                helpDialog.l();
            });
        }
        helpDialog.u0();
    }

}
