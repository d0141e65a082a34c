/*
 * Shows and edits a lawyer's profile and verification details, and in one mode only the lawyer's
 * two business toggles. On setup it reads the signed-in user id and decides the verification
 * status from a per-user preference cache or a server request. It fills the form from a cached or
 * fetched profile JSON, then loads case types and areas on worker threads whose results reach the
 * main thread through a Handler that builds the two pickers. The shared string authStatus decides
 * which rows are visible or locked, what the OK button submits and how back navigation behaves.
 * Photo picks go through the TakePhoto library and land in takeSuccess, which stores the file for
 * the row named by photoTarget.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.EmptyBean;
import cn.dorredor.lawyer.abarrange.model.ResponseBean;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.DialogSubscriber;
import cn.dorredor.lawyer.dialog.CommonDialog;
import cn.dorredor.lawyer.util.ArouterNavigator;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.data.RegionParser;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.photo.PhotoPicker;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.lawyer.home.MyQuoteActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.CommonSentenceActivity;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.AreaPopup;
import cn.dorredor.lawyer.view.LoadingDialogs;
import cn.dorredor.lawyer.view.MultiSelectPopup;
import cn.dorredor.lawyer.view.PhotoChoosePopup;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the TakePhoto result and permission listeners so camera and gallery picks come back
 * to this activity, and the checkbox listener for the two business toggles.
 */
public class PersonalInfoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout issuedateRow;
    private ImageView lineImage;
    private RelativeLayout licenceRow;
    private ImageView issuedateArrow;
    private TextView sexText;
    private TextView regionText;
    private TextView goodFieldText;
    private TextView introduceText;
    private TextView issuedateText;
    private TextView tipsText;
    private RelativeLayout portraitRow;
    private RelativeLayout emailRow;
    private RelativeLayout qrcodeRow;
    private RelativeLayout sexRow;
    private RelativeLayout regionRow;
    private RelativeLayout goodFieldRow;
    private LinearLayout chartersInsideRow;
    private LinearLayout chartersInspectRow;
    private CheckBox casePushCheck;
    private CheckBox chatCheck;
    private PhotoChoosePopup sexChooser;
    /**
     * Verification status as a string: "0", "1", and "-1" or "-2" each select a different layout
     * and OK behaviour. Any other value, including the empty string left when nothing is cached
     * and the server has not answered yet, falls to the full-profile submission in onClickOk.
     */
    private String authStatus;
    /**
     * Server sex code: "0" is shown as unknown, "1" as male and "2" as female; it is sent
     * unchanged in the full-profile submission.
     */
    private String sexCode;
    /**
     * File Uri the crop intent is told to write to; cropPortrait sets it each time it runs.
     */
    private Uri outputUri;
    /**
     * Which row the next chooser result is for, one of the four type constants below. takeSuccess
     * and PhotoChooserClickListener both read it, so it must be set before a chooser is shown.
     */
    private int photoTarget;
    /**
     * Profile value passed to the QR code screen as its "result" extra.
     */
    private String mpcode;
    /**
     * Current user id, set in onCreate from the session and overwritten by fillInfo with the
     * profile's uid; it is appended to every preference key so cached data stays per user.
     */
    private String uid;
    /**
     * Case-push and chat toggle states as 1 or 0; -1 means no cached preference yet, in which case
     * the server value is used.
     */
    private int pushOpen;
    private int chatOpen;
    /**
     * Files picked in this session; they stay null until takeSuccess sets them, which is how
     * onClickOk tells that a photo was not chosen.
     */
    private File portraitFile;
    private File chartersInsideFile;
    private File chartersInspectFile;

    /**
     * Values for photoTarget; the first three name photo rows, while sexType makes the shared
     * chooser buttons mean a sex choice.
     */
    private final int portraitType = 1;
    private final int chartersInsideType = 2;
    private final int chartersInspectType = 3;
    private final int sexType = 4;
    private Context context = this;
    /**
     * Folder on external storage for the crop output; cropPortrait builds outputUri from it plus
     * portraitPhotoName.
     */
    private final String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lawpa/photo/temp";
    private final String tempPhotoPath = tempDir + "/lawpaPhoto.png";
    private final String portraitPhotoName = "lawpaPortraitPhoto.png";
    private final String portraitCropPhotoName = "lawpaPortraitCropPhoto.png";
    private final String chartersInsidePhotoName = "lawpaChartersInsidePhoto.png";
    private final String chartersInspectPhotoName = "lawpaChartersInspectPhoto.png";
    /**
     * Built once by the Handler after area data arrives; null until then, so tapping the region
     * row does nothing before the data loads.
     */
    private AreaPopup areaPicker = null;
    private MultiSelectPopup caseTypePicker = null;
    /**
     * Region ids from the profile or the area picker; province "0" means no region, which fillInfo
     * uses to skip the region label.
     */
    private String provinceId = "0";
    private String cityId = "0";
    /**
     * Comma-joined names and ids of the chosen case types in matching order, e.g. "A,B" with
     * "2,5".
     */
    private String goodFieldNames = "";
    private String goodFieldIds = "";

    private LinearLayout settingRow;

    private EditText nameEdit;
    private EditText emailEdit;
    private EditText firmEdit;
    private EditText chartersEdit;
    private EditText idcardEdit;
    private RelativeLayout quoteRow;
    private ImageView portraitImage;
    private ImageView chartersInsideImage;
    private ImageView chartersInspectImage;
    private TextView quoteText;
    private LinearLayout chartersRow;

    private PhotoChoosePopup photoChooser;

    private LinearLayout nameRow;
    private LinearLayout firmRow;
    private LinearLayout chartersPhotoRow;
    private LinearLayout idcardRow;

    private RelativeLayout introduceRow;
    /**
     * Introduction texts passed to and returned from the introduction screen and included in the
     * full-profile submission; a non-empty profile marks the introduction row as filled.
     */
    private String profile;
    private String careerAndHonors;
    private String experience;

    private CommonDialog confirmDialog;



    /**
     * Parsed area tree, assigned by the loadAreas callback before message 0 is sent and read by
     * the Handler when it builds the area picker.
     */
    private JSONObject areaJson;
    /**
     * Created with the looper of the thread that constructs the activity. Message 0 builds the
     * area picker and message 1 the case-type picker, each only once, so the worker threads never
     * build views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 0) {
                if (areaPicker == null) {
                    // The province callback only records the choice; the label is written when a
                    // city is picked, joining the stored province name and the city name with a
                    // dash.
                    areaPicker = new AreaPopup((Activity) context, areaJson, "0", new AreaPopup.AreaListener() {
                        @Override
                        public void onParentSelected(JSONObject province) {
                            try {
                                provinceId = province.getString("id");
                                provinceName = province.getString("name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAreaSelected(JSONObject city) {
                            try {
                                cityId = city.getString("id");
                                cityName = city.getString("name");
                                regionText.setText(provinceName + "-" + cityName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if (what == 1 && caseTypePicker == null) {
                // Each confirmed selection is shown and sent to the server at once, not held for
                // the OK button.
                caseTypePicker = new MultiSelectPopup(PersonalInfoActivity.this, caseTypeList, new MultiSelectPopup.OnSelectedListener() {
                    @Override
                    public void onSelected(List<JSONObject> list) {
                        try {
                            int size = list.size();
                            // An empty selection keeps the previous names and ids, which are then
                            // shown and sent again unchanged.
                            if (size > 0) {
                                goodFieldNames = "";
                                goodFieldIds = "";
                            }
                            // Commas go between entries but not after the last: selecting {id 2,
                            // A} then {id 5, B} yields "A,B" and "2,5".
                            for (int i = 0; i < size; i++) {
                                if (i == list.size() - 1) {
                                    goodFieldNames = goodFieldNames + list.get(i).getString("name");
                                    goodFieldIds = goodFieldIds + list.get(i).getString("id");
                                } else {
                                    goodFieldNames = goodFieldNames + list.get(i).getString("name") + ",";
                                    goodFieldIds = goodFieldIds + list.get(i).getString("id") + ",";
                                }
                            }
                            goodFieldText.setText(goodFieldNames);
                            // The sex argument is left empty here; the sex chooser calls the same
                            // method with the case-type argument empty instead.
                            modifyLawyerInfo("", goodFieldIds);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };
    /**
     * Parsed case types, written by loadCaseTypes before message 1 is sent and read when the
     * picker is built.
     */
    private List<JSONObject> caseTypeList;
    private CommonDialog tipDialog;
    private LinearLayout sampleRow;

    private String provinceName;
    private String cityName;


    private PhotoPicker photoPicker;
    /**
     * Copies a profile JSON into the form. getString and getInt throw when a key is absent, so the
     * outer catch stops filling at the first missing key in the outer block, while the region,
     * case-type and service-count parts have their own catches and fail on their own. The area
     * picker, the submissions and the introduction screen later read the fields set here.
     */
    private void fillInfo(JSONObject jsonObject) {
        try {
            mpcode = jsonObject.getString("mpcode");
            uid = jsonObject.getString("uid");
            // Decides between business-settings mode and the normal form before any field is
            // filled.
            applySystemSettings(jsonObject);

            String portraitUrl = jsonObject.getString("avatarobject");
            d.h.b.d.a_2.n().f(portraitImage, portraitUrl,
                    1, ContextCompat.getColor(context, R.color.font_gold_da));

            nameEdit.setText(jsonObject.getString("realname"));
            emailEdit.setText(jsonObject.getString("email"));
            sexCode = jsonObject.getString("sex");

            // Codes other than "0", "1" or "2" leave the sex label as it was.
            if (sexCode.equals("0")) {
                sexText.setText("未知");

            } else if (sexCode.equals("1")) {
                sexText.setText("男");

            } else if (sexCode.equals("2")) {
                sexText.setText("女");
            }
            // A verified profile (authstatus 1) hides the QR code row.
            if(jsonObject.getInt("authstatus")==1){
                qrcodeRow.setVisibility(View.GONE);
            }

            try {
                provinceId = jsonObject.getString("provinceid");
                cityId = jsonObject.getString("cityid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //案件类型id(以逗号分隔)
            try {
                // Province "0" means no region is set and the region label stays empty, which
                // onClickOk treats as missing.
                if (!provinceId.equals("0")) {
                    provinceName = jsonObject.getString("provincename");
                    cityName = jsonObject.getString("cityname");

                    String countyName = jsonObject.getString("countyname");
                    setRegionText(regionText, provinceId, provinceName, cityName, countyName);
                }

                // atcasetypes maps id to name, and each pair is appended with a trailing comma
                // that the substrings below cut off: {"3":"Civil","7":"Labor"} gives "Civil,Labor"
                // and "3,7". The order follows the JSONObject key iterator.
                JSONObject webJson = jsonObject.getJSONObject("atcasetypes");
                Iterator<String> it = webJson.keys();
                while(it.hasNext())
                {
                    String key = it.next();
                    goodFieldNames = goodFieldNames + webJson.getString(key)+",";
                    goodFieldIds = goodFieldIds + key+",";
                }
                // If nothing was appended both strings are empty and substring(0, -1) throws
                // StringIndexOutOfBoundsException; the catch-all below absorbs it and the label is
                // left untouched.
                goodFieldNames = goodFieldNames.substring(0, goodFieldNames.length()-1);
                goodFieldIds = goodFieldIds.substring(0, goodFieldIds.length()-1);

                // Keeps the literal text "null" out of the label.
                if (!goodFieldNames.equals("null")) {
                    goodFieldText.setText(goodFieldNames);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Any positive service count marks the quote row as chosen; a missing count clears
                // it. onClickOk and handleBack treat an empty quote label as not filled in.
                if (jsonObject.getInt("service_count") > 0) {
                    quoteText.setText("已选");
                }
                else {
                    quoteText.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();

                quoteText.setText("");
            }

            firmEdit.setText(jsonObject.getString("workplace"));
            chartersEdit.setText(jsonObject.getString("practicelicenseno"));

            // An eight-character date gets dashes for display. "20150301" becomes "2015-0301"
            // after the first insert and "2015-03-01" after the second, which is why the second
            // index is 7: the first dash shifts the month digits right by one. Other lengths are
            // shown as received, and both submissions strip the dashes again.
            String eachCharge = jsonObject.getString("issuedate");
            StringBuilder sdtBuffer = new StringBuilder(eachCharge);
            if (sdtBuffer.length() == 8) {
                sdtBuffer.insert(4, "-");
                sdtBuffer.insert(7, "-");
            }
            issuedateText.setText(sdtBuffer.toString());

            idcardEdit.setText(jsonObject.getString("idcardno"));
            String portraitUrl1 = jsonObject.getString("practicelicenseobject1");
            d.h.b.d.a_2.n().j(chartersInsideImage, portraitUrl1);
            String portraitUrl2 = jsonObject.getString("practicelicenseobject2");
            d.h.b.d.a_2.n().j(chartersInspectImage, portraitUrl2);
            profile = jsonObject.getString("profile");
            careerAndHonors = jsonObject.getString("careerandhonors");
            experience = jsonObject.getString("experience");
            // A non-empty profile marks the introduction row as filled; an empty one leaves the
            // label as it was.
            if (!profile.equals("")) {
                introduceText.setText("已填写");
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the cached status for this uid. When there is none, or the screen was opened with the
     * msg_system extra, it asks the server instead, caches the answer and applies the same mapping
     * as the cached branch. Until that answer arrives authStatus stays the empty string.
     */
    private void checkAuthStatus() {
        authStatus = (String) PreferenceUtil.get(context, "authenticate_status" + uid, "");
        if (authStatus.equals("") || getIntent().getBooleanExtra("msg_system", false)) {
            Map<String, Object> params =  new HashMap<>();
            params.put("uid", uid);
            ImageRequestHelper.postRequestWithDialog(context, "LawyerAuthStatus",
                    params, false, new JsonResultCallback() {
                        @Override
                        public void onSuccessJson(JSONObject jsonObject) {
                            try {
                                authStatus = jsonObject.getString("authstatus");
                                PreferenceUtil.put(context, "authenticate_status" + uid, authStatus);

                                // "0" locks every listed input, "1" locks only the verified
                                // identity fields, and "-1" or "-2" switch to the identity title
                                // and the licence-only layout.
                                if (authStatus.equals("0")) {
                                    lockEditing();

                                } else if (authStatus.equals("1")) {
                                    lockVerifiedInfo();

                                } else if (authStatus.equals("-1") || authStatus.equals("-2")) {
                                    setTitleRes(R.string.activity_identity_laywer);
                                    showLicenceOnly();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errMsg) {

                        }
                    });
        } else {
            if (authStatus.equals("0")) {
                lockEditing();

            } else if (authStatus.equals("1")) {
                lockVerifiedInfo();

            } else if (authStatus.equals("-1") || authStatus.equals("-2")) {
                setTitleRes(R.string.activity_identity_laywer);
                showLicenceOnly();
            }
        }
    }

    /**
     * Fills the form from the profile JSON cached under personal_info plus uid. A missing cache or
     * the msg_system extra forces a silent server fetch that refreshes the cache before filling. A
     * cached string that is not valid JSON leaves the form unfilled.
     */
    private void loadPersonalInfo() {
        String personInfo = (String) PreferenceUtil.get(context, "personal_info" + uid, "");
        if (personInfo.equals("") || getIntent().getBooleanExtra("msg_system", false)) {
            Map<String, Object> params =  new HashMap<>();
            params.put("uid", uid);
            ImageRequestHelper.postRequestSilently(context, "lawyerInfo", params,
                    false, new JsonResultCallback() {
                        @Override
                        public void onSuccessJson(JSONObject jsonObject) {
                            PreferenceUtil.put(context, "personal_info" + uid, jsonObject.toString());
                            fillInfo(jsonObject);
                        }

                        @Override
                        public void onError(String errMsg) {

                        }
                    });
        } else {
            try {
                fillInfo(new JSONObject(personInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The OK text set here is cleared again by lockVerifiedInfo for verified users.
     */
    private void initTitleBar() {
        setTitleRes(R.string.activity_my_personal_info);
        setOkTextRes(R.string.bar_commit);
    }

    /**
     * Looks up the views used later; it must run before anything touches these fields, which is
     * why initLayout calls it right after the title bar.
     */
    private void bindViews() {
        lineImage = ((ImageView) findViewById(R.id.info_iv_line));
        portraitImage = ((ImageView) findViewById(R.id.info_iv_portrait));
        chartersInsideImage = ((ImageView) findViewById(R.id.lincence_iv_charters_inside));
        chartersInspectImage = ((ImageView) findViewById(R.id.lincence_iv_charters_inspect));
        nameEdit = ((EditText) findViewById(R.id.info_et_name));
        emailEdit = ((EditText) findViewById(R.id.info_et_email));
        firmEdit = ((EditText) findViewById(R.id.info_et_firm));
        chartersEdit = ((EditText) findViewById(R.id.info_et_charters));
        idcardEdit = ((EditText) findViewById(R.id.info_et_idcard));
        sexText = ((TextView) findViewById(R.id.info_tv_sex));
        regionText = ((TextView) findViewById(R.id.info_tv_region));
        goodFieldText = ((TextView) findViewById(R.id.info_tv_good_field));
        quoteText = ((TextView) findViewById(R.id.info_tv_quote));
        introduceText = ((TextView) findViewById(R.id.info_tv_introduct));
        issuedateText = ((TextView) findViewById(R.id.info_tv_issuedate));
        issuedateArrow = ((ImageView) findViewById(R.id.info_iv_issuedate_forward));
        tipsText = ((TextView) findViewById(R.id.info_tv_tips));
        portraitRow = ((RelativeLayout) findViewById(R.id.info_rl_portrait));
        emailRow = ((RelativeLayout) findViewById(R.id.info_rl_email));
        qrcodeRow = ((RelativeLayout) findViewById(R.id.info_rl_qrcode));
        sexRow = ((RelativeLayout) findViewById(R.id.info_rl_sex));
        regionRow = ((RelativeLayout) findViewById(R.id.info_rl_region));
        goodFieldRow = ((RelativeLayout) findViewById(R.id.info_rl_good_field));
        quoteRow = ((RelativeLayout) findViewById(R.id.info_rl_quote));
        introduceRow = ((RelativeLayout) findViewById(R.id.info_rl_introduct));
        issuedateRow = ((RelativeLayout) findViewById(R.id.info_rl_issuedate));
        licenceRow = ((RelativeLayout) findViewById(R.id.info_ll_licence));
        sampleRow = ((LinearLayout) findViewById(R.id.info_ll_sample));
        chartersInsideRow = ((LinearLayout) findViewById(R.id.info_ll_charters_inside));
        chartersInspectRow = ((LinearLayout) findViewById(R.id.info_ll_charters_inspect));
        chartersPhotoRow = ((LinearLayout) findViewById(R.id.info_ll_charters_photo));
        nameRow = ((LinearLayout) findViewById(R.id.info_ll_name));
        firmRow = ((LinearLayout) findViewById(R.id.info_ll_firm));
        chartersRow = ((LinearLayout) findViewById(R.id.info_ll_charters));
        idcardRow = ((LinearLayout) findViewById(R.id.info_ll_idcard));
        //业务设置
        settingRow = ((LinearLayout) findViewById(R.id.info_ll_setting));
        casePushCheck = ((CheckBox) findViewById(R.id.info_cb_case));
        chatCheck = ((CheckBox) findViewById(R.id.info_cb_answer));
    }

    /**
     * Returns true only for verified status "1", after showing a dialog that offers to open the
     * account admin screen; callers return early on true so verified identity data is not edited
     * here. The dialog is built on first use with the current activity from AppManager and reused
     * afterwards.
     */
    private boolean showUnauthorizedTip() {
        if (authStatus.equals("1")) {
            if (confirmDialog == null) {
                confirmDialog = new CommonDialog.Builder(AppManager.getInstance().getCurrentActivity())
                        .setTip(getString(R.string.account_updata_goto_account_admin_tips))
                        .setShowCancel(true)
                        .setConfirm(getString(R.string.account_updata_goto_account_admin),
                                (view, dialog) -> {
                                    ArouterNavigator.navigate("/lawpa/AccountAdminActivity");
                                    dialog.l();
                                })
                        .create();
            }
            confirmDialog.u0();
            return true;

        } else {
            return false;
        }
    }

    /**
     * Sends one immediate change, either the sex code or the case-type ids with the other argument
     * empty, encoded through ApiRequest. On success it refetches the profile with onlyUpdate true,
     * which only refreshes the cached JSON and changes nothing on screen.
     */
    private void modifyLawyerInfo(String sex,String atcasetypes){
        d.o.a.b_2.J("?m=App&c=Lawyer&a=modify")
                .D(new ApiRequest()
                        .putParam("sex", sex)
                        .putParam("atcasetypes", atcasetypes)
                        .getEncodedParams())
                .m0(new DialogSubscriber<EmptyBean>() {
                    @Override
                    public void g(EmptyBean response) {
                        reloadPersonalInfo(false, true);
                    }
                });
    }
    /**
     * Refetches the profile for the finishing path; true refreshes only the quote label and keeps
     * the screen open.
     */
    private void refreshInfo(boolean isQuoteUpdate) {
        reloadPersonalInfo(isQuoteUpdate, false);
    }

    /**
     * Fetches the profile with a dialog and caches it under personal_info plus the uid the server
     * returned. onlyUpdate stops after caching, isQuoteUpdate updates only the quote label, and
     * otherwise it toasts by status and leaves the screen.
     */
    private void reloadPersonalInfo(boolean isQuoteUpdate, boolean onlyUpdate) {
        Map<String, Object> params =  new HashMap<>();
        params.put("uid", uid);
        ImageRequestHelper.postRequestWithDialog(context, "lawyerInfo", params,
                false, new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject jsonObject) {
                        try {
                            String licenceUid = jsonObject.getString("uid");
                            PreferenceUtil.put(getApplicationContext(), "personal_info" + licenceUid, jsonObject.toString());

                            if (onlyUpdate) {
                                return;
                            }
                            // Same rule as fillInfo: a positive service count shows the quote as
                            // chosen.
                            if (isQuoteUpdate) {
                                try {
                                    if (jsonObject.getInt("service_count") > 0) {
                                        quoteText.setText("已选");
                                    }
                                    else {
                                        quoteText.setText("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    quoteText.setText("");
                                }
                            } else {
                                // "-1" means the identity data was just submitted; "1" means a
                                // profile update.
                                if (authStatus.equals("-1")) {
                                    ToastUtils.showToast(context, "认证资料已提交");
                                } else if (authStatus.equals("1")) {
                                    ToastUtils.showToast(context, "个人资料已更新");
                                }
                                // Opened from a system message: start the main screen in a fresh
                                // task, carrying the saved token and activity_from 1, and finish
                                // this one. Otherwise the caller receives RESULT_OK.
                                if (getIntent().getBooleanExtra("msg_system", false)) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, MainLawyerActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("token", (String)PreferenceUtil.get(context, "token", ""));
                                    intent.putExtra("activity_from", 1);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    String uid = jsonObject.getString("uid");
                                    PreferenceUtil.put(getApplicationContext(), "personal_info" + uid, jsonObject.toString());
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
    }

    /**
     * Used for status "0": a null key listener keeps an EditText's text visible but stops typing,
     * and non-clickable rows no longer fire their click handlers, so the listed fields cannot be
     * changed.
     */
    private void lockEditing() {
        portraitRow.setClickable(false);
        nameEdit.setKeyListener(null);
        sexRow.setClickable(false);
        regionRow.setClickable(false);
        goodFieldRow.setClickable(false);
        quoteRow.setClickable(false);
        issuedateRow.setClickable(false);
        firmEdit.setKeyListener(null);
        chartersEdit.setKeyListener(null);
        idcardEdit.setKeyListener(null);
        chartersInsideRow.setClickable(false);
        chartersInspectRow.setClickable(false);
        introduceRow.setClickable(false);
    }

    /**
     * Business-settings mode applies only when the screen was opened with activity_from 17 and the
     * profile's authstatus is 1: the profile rows are hidden and the two toggles shown. Otherwise
     * the profile's tips object decides whether the licence reminder row appears.
     */
    private void applySystemSettings(JSONObject data) {
        try {
            int activityFrom = getIntent().getIntExtra("activity_from", 0);
            int status = data.getInt("authstatus");
            if (activityFrom == 17 && status == 1) {
                setTitle2("业务设置");
                portraitRow.setVisibility(View.GONE);
                nameRow.setVisibility(View.GONE);
                sexRow.setVisibility(View.GONE);
                nameRow.setVisibility(View.GONE);
                firmRow.setVisibility(View.GONE);
                chartersRow.setVisibility(View.GONE);
                issuedateRow.setVisibility(View.GONE);
                idcardRow.setVisibility(View.GONE);
                chartersPhotoRow.setVisibility(View.GONE);
                sampleRow.setVisibility(View.GONE);
                settingRow.setVisibility(View.VISIBLE);

                // A cached value wins over the server's iscasepush; -1 is the default that means
                // nothing cached. Values other than 0 and 1 leave the checkbox as it was.
                pushOpen = (Integer) PreferenceUtil.get(context, "is_push_open" + uid, -1);
                if (pushOpen == -1) {
                    pushOpen = data.getInt("iscasepush");
                }
                if (pushOpen == 1) {
                    casePushCheck.setChecked(true);
                } else if (pushOpen == 0) {
                    casePushCheck.setChecked(false);
                }
                // The listener is attached after the initial setChecked, so filling the toggle
                // does not send a request back to the server.
                casePushCheck.setOnCheckedChangeListener(this);

                // Same cache-then-server order as the case-push toggle, under the is_chat key.
                chatOpen = (Integer) PreferenceUtil.get(context, "is_chat" + uid, -1);
                if (chatOpen == -1) {
                    chatOpen = data.getInt("is_chat");
                }
                if (chatOpen == 1) {
                    chatCheck.setChecked(true);
                } else if (chatOpen == 0) {
                    chatCheck.setChecked(false);
                }
                chatCheck.setOnCheckedChangeListener(this);
            } else {
                JSONObject tips = data.getJSONObject("tips");
                int tipsShow = tips.getInt("status");
                // Tip statuses 0 and 1 keep the licence row hidden; any other status shows it with
                // the server's message.
                if (tipsShow != 0 && tipsShow != 1) {
                    licenceRow.setVisibility(View.VISIBLE);
                    tipsText.setText(tips.getString("msg"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Province ids starting with one of six prefixes show province and county, ids starting with
     * 710 show the province alone, and all others show province-city. Only the start of the id is
     * compared.
     */
    private void setRegionText(TextView regionText, String provinceId, String provinceName,
                               String cityName, String countyName) {
        if (provinceId.startsWith("110") || provinceId.startsWith("120")
                || provinceId.startsWith("310") || provinceId.startsWith("500")
                || provinceId.startsWith("810") || provinceId.startsWith("820")) {
            regionText.setText(provinceName + " " + countyName);

        } else if (provinceId.startsWith("710")) {
            regionText.setText(provinceName);

        } else {
            regionText.setText(provinceName + "-" + cityName);
        }
    }

    /**
     * Layout for statuses "-1" and "-2": shows the email row and hides the rows that only the full
     * profile needs, leaving the fields submitAuthInfo checks.
     */
    private void showLicenceOnly() {
        emailRow.setVisibility(View.VISIBLE);
        sexRow.setVisibility(View.GONE);
        regionRow.setVisibility(View.GONE);
        goodFieldRow.setVisibility(View.GONE);
        quoteRow.setVisibility(View.GONE);
        introduceRow.setVisibility(View.GONE);
    }

    /**
     * Status "1": clears the OK text, hides the sample row and stops edits to the verified
     * identity fields, colouring them to mark them fixed. The firm field loses focus instead of
     * its key listener, so a tap reaches its click listener, which shows the account-admin dialog.
     */
    private void lockVerifiedInfo() {
        setOkText("");
        sampleRow.setVisibility(View.GONE);
        issuedateRow.setClickable(false);
        nameEdit.setKeyListener(null);
        firmEdit.setFocusable(false);
        chartersEdit.setKeyListener(null);
        idcardEdit.setKeyListener(null);
        nameEdit.setTextColor(context.getResources().getColor(R.color.font_orange));
        firmEdit.setTextColor(context.getResources().getColor(R.color.font_orange));
        chartersEdit.setTextColor(context.getResources().getColor(R.color.font_orange));
        issuedateText.setTextColor(context.getResources().getColor(R.color.font_orange));
        issuedateArrow.setVisibility(View.GONE);
        idcardEdit.setTextColor(context.getResources().getColor(R.color.font_orange));
        firmEdit.setOnClickListener(view -> showUnauthorizedTip());
    }

    /**
     * Identity submission for statuses "-1" and "-2". Fields are checked in order and the first
     * empty one stops with its own toast, then network availability is checked. The loading dialog
     * is dismissed in both callbacks, and a result of 1 refetches the profile to leave the screen.
     */
    private void submitAuthInfo() {
        if (nameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_name_imput));
            return;
        }
        if (emailEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_email_imput));
            return;
        }
        if (firmEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_firm_imput));
            return;
        }
        if (chartersEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_charters_num_imput));
            return;
        }
        if (issuedateText.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_issuedate_imput));
            return;
        }
        if (idcardEdit.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_idcard_imput));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, getString(R.string.login_tips_network_unavailable));
            return;
        }
        Dialog loadingDialog = LoadingDialogs.createLoadingDialog(context);
        loadingDialog.show();

        Map<String, Object> params =  new HashMap<>();
        params.put("realname", nameEdit.getText().toString().trim());
        params.put("email", emailEdit.getText().toString().trim());
        params.put("workplace", firmEdit.getText().toString().trim());
        params.put("practicelicenseno", chartersEdit.getText().toString());
        // Display dashes are removed, so "2015-03-01" is sent as "20150301", the form fillInfo
        // receives.
        params.put("issuedate", issuedateText.getText().toString().replace("-", ""));
        params.put("idcardno", idcardEdit.getText().toString());

        Map<String, File> files =  new HashMap<>();
        // Photos go under the same part names as in onClickOk.
        files.put("avatarobj", portraitFile);
        files.put("practicelicenseobject1", chartersInsideFile);
        files.put("practicelicenseobject2", chartersInspectFile);
        HttpCacheManager.getInstance().postMultipart("submitAuthInfo", params, files,
                new StringResultCallback() {
                    @Override
                    public void onError(String errMsg) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(context, errMsg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // result 1 is success; otherwise the server's msg is shown and the
                            // screen stays open.
                            if (jsonObject.getInt("result") == 1) {
                                refreshInfo(false);
                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showToast(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Verified users get the account-admin dialog instead; others set the target before opening
     * the chooser, since its result is routed by photoTarget.
     */
    public void onClickPortrait(View view) {
        if (showUnauthorizedTip()) {
            return;
        }
        photoTarget = portraitType;
        showPhotoChooser();
    }

    /**
     * A new two-option popup is built on each tap and shares the photo chooser's listener; sexType
     * makes its two buttons mean male and female.
     */
    public void onClickSex(View view) {
        photoTarget = sexType;
        sexChooser = new PhotoChoosePopup(this, new PhotoChooserClickListener(), "男", "女");
        sexChooser.u0();
    }

    /**
     * Does nothing until the area data has loaded and the Handler has built the picker.
     */
    public void onClickRegion(View view) {
        if (showUnauthorizedTip()) {
            return;
        }
        if (areaPicker != null) {
            areaPicker.u0();
        }
    }

    /**
     * Does nothing until the case types have loaded and the Handler has built the picker.
     */
    public void onClickGoodField(View view) {
        if (caseTypePicker != null) {
            caseTypePicker.u0();
        }
    }

    /**
     * Whatever result code the quote screen returns, onActivityResult refreshes the quote label.
     */
    public void onClickQuote(View view) {
        Intent intent = new Intent(this, MyQuoteActivity.class);
        intent.putExtra("uid", uid);
        startActivityForResult(intent, QUOTE_REQUEST_CODE);
    }

    /**
     * Passes the current introduction texts so the editor starts from them; the edited texts come
     * back under the same extra names.
     */
    public void onClickIntroduce(View view) {
        Intent intent = new Intent(this, PersonalInfoIntroduceActivity.class);
        intent.putExtra("introduce_info", profile);
        intent.putExtra("introduce_honor", careerAndHonors);
        intent.putExtra("introduce_experence", experience);
        startActivityForResult(intent, INTRODUCE_CODE);
    }

    /**
     * Opens a date picker preset to today and writes the confirmed date as year-month-day into the
     * issue date label.
     */
    public void onClickIssuedate(View view) {
        // Calendar.MONTH is zero-based, hence the +1 below: in March it returns 2 and month
        // becomes 3.
        Calendar ca = Calendar.getInstance();
        // 获得当前是哪年
        int year = ca.get(Calendar.YEAR);
        // 获得当前是哪月
        int month = ca.get(Calendar.MONTH) + 1;
        // 获得当前是哪日
        int day = ca.get(Calendar.DATE);
        c.a.a.d.c_2 picker = new c.a.a.d.c_2(PersonalInfoActivity.this);
        picker.M(context.getResources().getColor(R.color.background_white));
        picker.h0(context.getResources().getColor(R.color.line_whitesmoke));
        picker.C0(context.getResources().getColor(R.color.font_orange), context.getResources().getColor(R.color.font_gray_66));
        picker.P(context.getResources().getColor(R.color.font_gray_99));
        picker.Y(context.getResources().getColor(R.color.font_orange));
        picker.d0(15);
        picker.g0(60);
        picker.z0(context.getResources().getColor(R.color.background_def), 40);
        picker.o0(context.getResources().getColor(R.color.line_whitesmoke));
        picker.S(5, 20);
        picker.o(true);
        picker.x1(true);
        picker.k0(c.a.a.f.b_2.H(PersonalInfoActivity.this, 10.0F));
        picker.C1(year, month, day);
        picker.E1(1970, 1, 1);
        picker.G1(2000, 1, 1);
        picker.s1(false);
        picker.z1(new c.a.a.d.c_2.h_2() {
            @Override
            public void b(String year, String month, String day) {
                issuedateText.setText(year + "-" + month + "-" + day);
            }
        });
        // Each wheel callback joins its changed item with two other picker values into a
        // dash-separated string, the item taking the first, second or third place depending on the
        // callback.
        picker.A1(new c.a.a.d.c_2.g_2() {
            @Override
            public void b(int index, String item) {
                picker.b0(picker.h1() + "-" + picker.g1() + "-" + item);
            }

            @Override
            public void d(int index, String item) {
                picker.b0(picker.h1() + "-" + item + "-" + picker.d1());
            }

            @Override
            public void e(int index, String item) {
                picker.b0(item + "-" + picker.g1() + "-" + picker.d1());
            }
        });
        picker.C();
    }

    /**
     * A RESULT_OK from the licence screen hides the licence reminder row in onActivityResult.
     */
    public void onClickChangeLicence(View view) {
        ArouterNavigator.navigateForResult(this, "/lawpa/LicenceCommitActivity", null, LICENCE_REQUEST_CODE);
    }

    public void onClickRedpackets(View view) {
        Intent intent = new Intent(this, RedPacketActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    public void onClickSentence(View view) {
        startActivity(new Intent(this, CommonSentenceActivity.class));
    }

    /**
     * mpcode is null until a profile has been filled.
     */
    public void onClickQrcode(View view) {
        Intent intent = new Intent(this, PersonalInfoQrCodeActivity.class);
        intent.putExtra("result", mpcode);
        startActivity(intent);
    }

    /**
     * Tapping the firm row only shows the account-admin dialog, and only for verified users.
     */
    public void onClickFirm(View view) {
        showUnauthorizedTip();
    }

    public void onClickAddChartersInside(View view) {
        if (showUnauthorizedTip()) {
            return;
        }

        photoTarget = chartersInsideType;
        showPhotoChooser();
    }

    public void onClickAddChartersInspect(View view) {
        if (showUnauthorizedTip()) {
            return;
        }

        photoTarget = chartersInspectType;
        showPhotoChooser();
    }
    /**
     * The photo chooser is built once and reused; photoTarget, set by the caller, decides which
     * image the pick fills.
     */
    private void showPhotoChooser() {
        if (photoChooser == null) {
            photoChooser = new PhotoChoosePopup(this, new PhotoChooserClickListener());
        }
        photoChooser.u0();
    }

    /**
     * Status "1" does nothing here, since changes go through the account-admin path; "-1" and "-2"
     * submit identity data; "0" only explains that the status blocks changes. Any other status,
     * including the empty default, validates the whole profile in order, stopping at the first
     * missing item, and uploads it with the three photos.
     */
    @Override
    public void onClickOk(View view) {
        if (authStatus.equals("1")) {

        } else if (authStatus.equals("-1") || authStatus.equals("-2")) {
            submitAuthInfo();

        } else if (authStatus.equals("0")) {
            ToastUtils.showToast(context, getString(R.string.my_personal_info_authstatus_tips));

        } else {
            if (portraitFile == null) {
                ToastUtils.showToast(context, getString(R.string.login_tips_choose_portrait));
                return;
            }
            if (nameEdit.getText().toString().equals("")) {
                ToastUtils.showToast(context, getString(R.string.login_name_imput));
                return;
            }
            // Sex must be chosen; the unknown label counts as missing.
            if (sexText.getText().toString().equals("未知")) {
                ToastUtils.showToast(context, getString(R.string.my_personal_info_sex_input_tips));
                return;
            }
            if (regionText.getText().toString().equals("")) {
                ToastUtils.showToast(context, getString(R.string.my_personal_info_region_input_tips));
                return;
            }
            if (goodFieldText.getText().toString().equals("")) {
                ToastUtils.showToast(context, getString(R.string.my_personal_info_good_input_tips));
                return;
            }
            if (quoteText.getText().toString().equals("")) {
                ToastUtils.showToast(context, getString(R.string.my_personal_info_quot_tips));
                return;
            }
            if (firmEdit.getText().toString().equals("")) {
                ToastUtils.showToast(context, getString(R.string.login_firm_imput));
                return;
            }
            if (chartersEdit.getText().toString().equals("")) {
                ToastUtils.showToast(context, getString(R.string.login_charters_num_imput));
                return;
            }
            if (issuedateText.getText().toString().equals("")) {
                ToastUtils.showToast(context, getString(R.string.login_issuedate_imput));
                return;
            }
            if (idcardEdit.getText().toString().equals("")) {
                ToastUtils.showToast(context, getString(R.string.login_idcard_imput));
                return;
            }
            if (introduceText.getText().toString().equals("")) {
                ToastUtils.showToast(context, getString(R.string.my_personal_info_introduct_tips));
                return;
            }
            if (chartersInsideFile == null) {
                ToastUtils.showToast(context, getString(R.string.login_tips_choose_charters_inside));
                return;
            }
            if (chartersInspectFile == null) {
                ToastUtils.showToast(context, getString(R.string.login_tips_choose_charters_inspect));
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, getString(R.string.login_tips_network_unavailable));
                return;
            }

            Map<String, Object> params =  new HashMap<>();
            params.put("realname", nameEdit.getText().toString());
            params.put("sex", sexCode);
            params.put("provinceid", provinceId);
            params.put("cityid", cityId);
            params.put("atcasetypes", goodFieldIds);
            params.put("workplace", firmEdit.getText().toString());
            params.put("practicelicenseno", chartersEdit.getText().toString());
            // Same dash stripping as in submitAuthInfo.
            params.put("issuedate", issuedateText.getText().toString().replace("-", ""));
            params.put("idcardno", idcardEdit.getText().toString());
            params.put("profile", profile);
            params.put("careerandhonors", careerAndHonors);
            params.put("experience", experience);

            Map<String, File> files =  new HashMap<>();
            files.put("avatarobj", portraitFile);
            files.put("practicelicenseobject1", chartersInsideFile);
            files.put("practicelicenseobject2", chartersInspectFile);
            ImageRequestHelper.uploadFilesWithDialog(context, "submitLawyerInfo"
                    , params, files, new JsonResultCallback() {
                        @Override
                        public void onSuccessJson(JSONObject jsonObject) {
                            // On success the profile is refetched and the screen closes through
                            // reloadPersonalInfo.
                            refreshInfo(false);
                        }

                        @Override
                        public void onError(String errMsg) {

                        }
                    });
        }
    }
    /**
     * Requests the v3 case-type list from a worker thread; the callback parses it into
     * caseTypeList and then sends message 1 so the Handler builds the picker.
     */
    private void loadCaseTypes() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params =  new HashMap<>();
                params.put("ver","v3");
                ImageRequestHelper.postRequestSilently(context, "caseTypes", params,false, new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject jsonObject) {
                        caseTypeList = RegionParser.parseLists(jsonObject, false);
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
            }
        }).start();
    }
    /**
     * Requests areas through the cache manager from a worker thread; the parsed tree is assigned
     * to areaJson before message 0 is sent. Errors are shown as a toast.
     */
    private void loadAreas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpCacheManager.getInstance().requestWithCache("getAreas", null,false,
                        new StringResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                areaJson = RegionParser.parseResultLists(response);
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onError(String errMsg) {
                                ToastUtils.showToast(context, errMsg);
                            }
                        });
            }
        }).start();
    }

    /**
     * Order matters: views are bound before checkAuthStatus and loadPersonalInfo touch them, and
     * both read uid, which onCreate sets first.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_personal_info);
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        initTitleBar();
        bindViews();
        checkAuthStatus();
        loadPersonalInfo();
        // The case-type and area requests start 100 ms after setup, leaving the synchronous
        // cache-driven filling above to finish first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCaseTypes();
                loadAreas();
            }
        }, 100);

        // The title bar's back control takes the same path as the hardware back key.
        getBackLayout().setOnClickListener(view -> handleBack());
    }


    /**
     * Unverified users leave at once. Verified users with an empty case-type, quote or
     * introduction label get a dialog naming what is missing; later checks overwrite earlier ones,
     * so with both quote and introduction empty the message names the introduction. Confirm keeps
     * the user here, cancel leaves.
     */
    public void handleBack() {
        if (!authStatus.equals("1")) {
            finish();

        } else {
            String errStr = "";
            if (goodFieldText.getText().toString().equals("")) {
                errStr = getString(R.string.my_good_field);
            }
            if(quoteText.getText().toString().equals("")) {
                errStr = getString(R.string.my_quote);
            }
            if (introduceText.getText().toString().equals("")) {
                errStr = getString(R.string.my_introduct);
            }

            if (errStr.isEmpty()) {
                finish();
            } else {
                new CommonDialog.Builder(AppManager.getInstance().getCurrentActivity())
                        .setTip("您还未填写" + errStr + "，将无法接单，请先完善该信息")
                        .setShowCancel(true)
                        .setConfirm(getString(R.string.lb_continue_complete),
                                (view, dialog) -> dialog.l())
                        .setCancelListener(view -> {
                            finish();
                        })
                        .create()
                        .u0();
            }
        }
    }

    /**
     * Shared by the sex popup and the photo chooser, which use the same two button ids. For
     * sexType the first button means male ("1") and the second female ("2"), applied and sent at
     * once; for photo targets it closes the chooser and starts a camera capture or a gallery pick
     * through TakePhoto.
     */
    private class PhotoChooserClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.choose_tv_take_photo:
                    if (photoTarget == sexType) {
                        sexChooser.l();
                        sexText.setText("男");
                        sexCode = "1";
                        modifyLawyerInfo(sexCode,"");
                        // The sex popup, not the photo chooser, was the one shown, so only it is
                        // closed.
                        return;

                    } else {
                        photoChooser.l();
                        photoPicker = PhotoPicker.create2(v,PersonalInfoActivity.this);
                        photoPicker.pickPhoto(v,takePhoto,"pickFromCapture");
                    }
                    break;
                case R.id.choose_tv_pick_photo:
                    if (photoTarget == sexType) {
                        sexChooser.l();
                        sexText.setText("女");
                        sexCode = "2";
                        modifyLawyerInfo(sexCode,"");
                        return;

                    } else {
                        photoChooser.l();
                        photoPicker = PhotoPicker.create2(v,PersonalInfoActivity.this);
                        photoPicker.pickPhoto(v,takePhoto,"pickFromGallery");
                    }
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Asks the system crop activity for a square crop: the 300:300 aspect ratio means 1:1, and the
     * result is scaled to 150 by 150 pixels. return-data false makes the cropper write to
     * outputUri instead of returning a bitmap in the result Intent.
     */
    public void cropPortrait(Uri oldUri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(oldUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 300);
        intent.putExtra("aspectY", 300);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        // 裁剪后的图片Uri路径
        outputUri = Uri.parse("file:///" + tempDir + "/" + portraitPhotoName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_CODE);
    }


    /**
     * On a finger-down the keyboard is hidden when the helper judges the touch to fall outside the
     * focused input, then normal dispatch runs; other actions go to the window first and fall back
     * to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DensityUtils2.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    /**
     * Creates the TakePhoto instance lazily, wrapped by TakePhotoInvocationHandler so its calls
     * pass through invoke for permission checks; onCreate calls it before anything else so the
     * instance exists when state is restored.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * When the check must wait for the user's answer, the pending call is kept so
     * onRequestPermissionsResult can hand it back to PermissionManager.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Request codes for startActivityForResult; onActivityResult handles the introduction, quote
     * and licence codes, and cropPortrait passes CROP_CODE.
     */
    private static final int PORTRAIT_CODE = 1;
    private static final int CHARTERS_INSIDE_CODE = 2;
    private static final int CROP_CODE = 3;
    private static final int INTRODUCE_CODE = 4;
    private static final int QUOTE_REQUEST_CODE = 10;
    private static final int LICENCE_REQUEST_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets every result first, so camera and gallery results reach takeSuccess; the
        // switch then handles this screen's own codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case INTRODUCE_CODE:
                if (requestCode == INTRODUCE_CODE) {
                    // A null Intent, e.g. after the user backs out, leaves the introduction
                    // unchanged.
                    if (data == null) {
                        return;
                    }
                    profile = data.getStringExtra("introduce_info");
                    careerAndHonors = data.getStringExtra("introduce_honor");
                    experience = data.getStringExtra("introduce_experence");

                    // The label becomes "updated" for a non-empty profile and empty otherwise; the
                    // refetch with onlyUpdate true only refreshes the cache.
                    if (!profile.equals("")) {
                        introduceText.setText("已更新");
                    } else {
                        introduceText.setText("");
                    }
                    reloadPersonalInfo(false, true);
                }
                break;

            case QUOTE_REQUEST_CODE:
                // Runs for any result code, so the quote label matches the server after the quote
                // screen closes.
                refreshInfo(true);
                break;

            case LICENCE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The reminder row only hides when the licence screen reports success.
                    licenceRow.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * TakePhoto receives the saved state, and uid is read from the session, before super.onCreate,
     * so anything reached from there already has the user id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        uid = UserSession.getInstance().getUser().getUid();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back key goes through handleBack and is reported consumed, so verified users with
     * incomplete data see the reminder first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets PermissionManager resume or reject the call stored by invoke.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * TakePhoto saves its own state alongside the activity's, in both overloads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Uses the compressed image path, stores the file for the row named by photoTarget and shows a
     * preview; a result while photoTarget is sexType is ignored. These files are what the OK
     * submissions upload.
     */
    @Override
    public void takeSuccess(TResult result) {
        File file = new File(result.getImage().getCompressPath());
        if (photoTarget == portraitType) {
            portraitFile = file;
            d.h.b.d.a_2.n().b(portraitImage, file);

        } else if (photoTarget == chartersInsideType) {
            chartersInsideFile = file;
            Glide.with(this).load(file).into(chartersInsideImage);

        } else if (photoTarget == chartersInspectType) {
            chartersInspectFile = file;
            Glide.with(this).load(file).into(chartersInspectImage);
        }
    }

    /**
     * Cancel and failure leave the previously chosen file and preview in place.
     */
    @Override
    public void takeCancel() {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    /**
     * Each toggle is sent as soon as it changes: the case-push one through ImageRequestHelper, the
     * chat one through the request chain with a JSON result. Only on success is a toast shown and
     * 1 or 0 stored under the per-user key that applySystemSettings reads before the server value.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.info_cb_case:
                Map<String, Object> params = new HashMap<>();
                params.put("casePush", isChecked ? 1 : 0);
                ImageRequestHelper.getRequestWithDialogStatus(context, "casePush", params, new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject response) {
                        if ((isChecked ? 1 : 0) == 1) {
                            ToastUtils.showToast(context, "已打开");
                        } else {
                            ToastUtils.showToast(context, "已关闭");
                        }
                        PreferenceUtil.put(context, "is_push_open" + uid, isChecked ? 1 : 0);
                    }

                    @Override
                    public void onErrorJson(JSONObject response) {

                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
                break;

            case R.id.info_cb_answer:

                d.o.a.b_2.J("?m=App&c=Lawyer&a=setJxl")
                        .D(new ApiRequest()
                                .putParam("is_chat", isChecked ? 1 : 0)
                                .getEncodedParams())
                        .m0(new d.o.a.g.f_2<String>(createDialogFactory(), true, true) {
                            @Override
                            public void e(d.o.a.i.a_2 exception) {
                                super.e(exception);
                                // Request failures show the exception message as a short toast
                                // after the base handling.
                                ToastUtils.showShortToast(exception.getMessage());
                            }

                            @Override
                            public void g(String s) {
                                ResponseBean response = new Gson().fromJson(s,ResponseBean.class);
                                // result 1 is success; otherwise the server's message is shown and
                                // nothing is cached.
                                if (response.getResult() == 1) {
                                    if ((isChecked ? 1 : 0) == 1) {
                                        ToastUtils.showToast(context, "已打开");
                                    } else  {
                                        ToastUtils.showToast(context, "已关闭");
                                    }
                                    PreferenceUtil.put(context, "is_chat" + uid, isChecked ? 1 : 0);
                                } else {
                                    ToastUtils.showShortToast(response.getMsg());
                                }

                            }

                        });
                break;

            default:
                break;
        }
    }
}
