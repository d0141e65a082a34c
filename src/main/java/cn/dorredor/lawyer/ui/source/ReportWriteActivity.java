/*
 * Collects the fields of a case report, fills them from a case passed in the intent or from a
 * saved draft, and sends them to the server. The text fields and the chosen IDs live in activity
 * fields. onPause writes them to preferences under a key built from adviceNo, and restoreDraft
 * reads them back. loadData requests the case types and the progress and settle lists in the
 * background, and each selector click fetches a list again when it is still null. The handler then
 * builds the popup on the looper that created it. onClickCommit checks the required fields in a
 * fixed order before posting everything to "publishCase".
 */
package cn.dorredor.lawyer.ui.source;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.data.RegionParser;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.PriceTextWatcher;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.view.CaseTypePopup;
import cn.dorredor.lawyer.view.SelectListPopup;
import cn.dorredor.lawyer.util2.address.AddressPicker;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写报案信息
 */
public class ReportWriteActivity extends BaseActivity {

    /**
     * The activity itself, kept as a Context for requests and toasts; the handler casts it back to
     * Activity for SelectListPopup.
     */
    private Context context = this;

    /**
     * Stays empty unless the intent JSON supplies "case_no", and is sent as is in that case.
     */
    private String caseNo = "";
    private String adviceNo;
    /**
     * An empty ID means nothing has been chosen yet; onClickCommit rejects an empty caseTypeId but
     * only checks the location through its text.
     */
    private String caseTypeId = "";
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";

    private EditText caseReasonInput;
    private EditText caseDetailInput;
    private EditText appealInput;
    private EditText analysisInput;
    private EditText evidenceInput;
    private EditText moneyInput;

    private TextView caseTypeView;
    private TextView locationView;
    private TextView sessionView;
    private TextView settleView;

    /**
     * Position of the chosen item in progressNames or settleNames, with -1 meaning no choice. It
     * is sent as "progress" and "settle", and only the popup item clicks set it.
     */
    private int progressIndex = -1;
    private int settleIndex = -1;


    private CaseTypePopup caseTypeDialog;
    private SelectListPopup sessionDialog, settleDialog;

    /**
     * Filled by the hotCaseTypes request; while null, onClickCaseType fetches the list again
     * before building its popup.
     */
    private List<JSONObject> caseTypes; // 案件类型
    private List<String> progressNames, settleNames; // 交庭进度 结算方式

    /**
     * Runs at construction, before onCreate, so the draft key starts from the conversation target;
     * loadData may replace it with the intent's "advice_no".
     */
    public ReportWriteActivity() {
        adviceNo = ConversationActivity.getCurrentTargetId();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_source_report_write);
        setTitleRes(R.string.activity_source_recommend);
        // initView must run before loadData and restoreDraft, because both write into the views it
        // looks up.
        initView();
        loadData();
    }

    private String resultJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 恢复保存的草稿数据
     */
    private void restoreDraft() {
        // With no draft stored, the default empty string makes the JSONObject constructor throw
        // JSONException, which is caught and leaves the fields untouched. getString also throws on
        // the first missing key, so fields set before that key keep their draft values. Example:
        // adviceNo "A1" reads key "report_write_sp" + "A1", while a null adviceNo reads
        // "report_write_sp" + "null".
        String json = (String) PreferenceUtil.get(context, "report_write_sp" + adviceNo, "");
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                caseReasonInput.setText(object.getString("report_write_case_type_title"));
                caseDetailInput.setText(object.getString("report_write_case_detail"));
                appealInput.setText(object.getString("report_write_user_appeal"));
                analysisInput.setText(object.getString("report_write_lawyer_analysis"));
                evidenceInput.setText(object.getString("report_write_relvant_evidence"));

                // Only the progress and settle names come back; progressIndex and settleIndex are
                // not read, so they stay -1 until the user picks from the popup again.
                sessionView.setText(object.getString("report_write_progress_name"));
                settleView.setText(object.getString("report_write_settle_name"));

                moneyInput.setText(object.getString("report_write_case_money"));
                caseTypeView.setText(object.getString("report_write_case_type"));
                locationView.setText(object.getString("report_write_user_location"));

                caseTypeId = object.getString("report_write_case_type_id");
                provinceId = object.getString("report_write_user_location_province_id");
                cityId = object.getString("report_write_user_location_city_id");
                countyId = object.getString("report_write_user_location_county_id");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        caseReasonInput = (EditText) findViewById(R.id.source_et_case_type);
        caseDetailInput = (EditText) findViewById(R.id.source_et_case_detail);
        appealInput = (EditText) findViewById(R.id.source_et_user_appeal);
        analysisInput = (EditText) findViewById(R.id.source_et_lawyer_analysis);
        evidenceInput = (EditText) findViewById(R.id.source_et_relevant_evidence);

        moneyInput = (EditText) findViewById(R.id.source_et_case_money);

        caseTypeView = (TextView) findViewById(R.id.source_tv_case_type);
        locationView = (TextView) findViewById(R.id.source_tv_location);
        sessionView = (TextView) findViewById(R.id.source_tv_session);
        settleView = (TextView) findViewById(R.id.source_tv_case_settle);

        // The amount field gets a PriceTextWatcher bound to itself with argument 1, so typed text
        // passes through that watcher.
        moneyInput.addTextChangedListener(new PriceTextWatcher(moneyInput, 1));
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // 读取传入的案件信息
        resultJson = getIntent().getStringExtra("result");
        // The "result" extra carries a case to edit under caseInfo.info. Without it, the form
        // starts from the draft alone.
        if (resultJson != null) {
            try {
                JSONObject data = new JSONObject(resultJson);
                JSONObject infoObject = data.getJSONObject("caseInfo");
                JSONObject jsonObject = infoObject.getJSONObject("info");

                // Replacing adviceNo here also changes the preference key used by the later
                // restoreDraft call and by every onPause.
                adviceNo = jsonObject.getString("advice_no");
                caseNo = jsonObject.getString("case_no");
                caseReasonInput.setText(jsonObject.getString("reason"));

                String details = jsonObject.getString("details");
                String appeal = jsonObject.getString("appeal");
                String analyze = jsonObject.getString("analyze");
                String evidence = jsonObject.getString("evidence");

                caseDetailInput.setText(details);
                appealInput.setText(appeal);
                analysisInput.setText(analyze);
                evidenceInput.setText(evidence);

                // 案件类型名字
                caseTypeView.setText(jsonObject.getString("casetypename"));

                sessionView.setText(jsonObject.getString("progressname"));
                settleView.setText(jsonObject.getString("settlename"));

                // The amount comes in as involve_amount and is shown after
                // AmountFormatter.formatCentsString. On commit the field goes back out through
                // AmountFormatter.toFen.
                moneyInput.setText(AmountFormatter.formatCentsString(jsonObject.getString("involve_amount")));

                // Loaded locations are joined with spaces, while onClickLocation joins them with
                // "-". Either way the text only has to be non-empty for commit.
                locationView.setText(jsonObject.getString("provincename") + " " + jsonObject.getString("cityname")
                        + " " + jsonObject.getString("countyname"));

                // 案件类型ID
                caseTypeId = jsonObject.getString("casetypeid");
                provinceId = jsonObject.getString("provinceid");
                cityId = jsonObject.getString("cityid");
                countyId = jsonObject.getString("countyid");
            } catch (JSONException e) {
                // A missing key stops the copy at that point, so views and IDs after it keep their
                // earlier values.
                e.printStackTrace();
            }
            // Status -4 is read with default 0 and lays the saved draft over the intent data. Any
            // other status keeps the intent values.
            if (getIntent().getIntExtra("status", 0) == -4) {
                restoreDraft();
            }
        } else {
            // 没有传入数据就读取草稿内容
            restoreDraft();
        }

        // Both preload requests ignore errors. A failed load leaves the list null, and the
        // matching click handler then requests it again.
        ImageRequestHelper.postRequestSilentlyStatus(context, "hotCaseTypes", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject obj) {
                // 加载常用案件类型
                caseTypes = RegionParser.parseDataList(obj);
            }

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onErrorJson(JSONObject obj) {
            }
        });

        ImageRequestHelper.postRequestSilentlyStatus(context, "progress_settle", null, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                try {
                    JSONArray progressArray = jsonObject.getJSONArray("progress");
                    JSONArray settleArray = jsonObject.getJSONArray("settle");
                    // An empty array leaves the list null rather than empty, so a later click
                    // refetches it.
                    if (progressArray.length() > 0) {
                        progressNames = new ArrayList<>();
                        for (int i = 0; i < progressArray.length(); i++) {
                            // Each element must be a JSON string; any other type throws
                            // ClassCastException, which the JSONException catch does not handle.
                            progressNames.add((String) progressArray.get(i));
                        }
                    }
                    if (settleArray.length() > 0) {
                        settleNames = new ArrayList<>();
                        for (int i = 0; i < settleArray.length(); i++) {
                            settleNames.add((String) settleArray.get(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {

            }
        });
    }

    @Override
    protected void onPause() {
        // This runs on every pause, including after a successful commit calls finish, so the draft
        // under the current adviceNo always holds the last form state.
        super.onPause();
        try {
            JSONObject object = new JSONObject();
            object.put("report_write_case_type_title", caseReasonInput.getText().toString());
            object.put("report_write_case_detail", caseDetailInput.getText().toString());
            object.put("report_write_user_appeal", appealInput.getText().toString());
            object.put("report_write_lawyer_analysis", analysisInput.getText().toString());
            object.put("report_write_relvant_evidence", evidenceInput.getText().toString());
            object.put("report_write_case_type", caseTypeView.getText().toString());
            object.put("report_write_case_type_id", caseTypeId);
            object.put("report_write_case_money", moneyInput.getText().toString());
            object.put("report_write_user_location", locationView.getText().toString());
            object.put("report_write_user_location_province_id", provinceId);
            object.put("report_write_user_location_city_id", cityId);
            object.put("report_write_user_location_county_id", countyId);

            object.put("report_write_progress_name", sessionView.getText().toString());
            // The indices are stored next to the names, but restoreDraft reads only the names.
            object.put("report_write_progress_id", progressIndex);
            object.put("report_write_settle_name", settleView.getText().toString());
            object.put("report_write_settle_id", settleIndex);

            // The key ends with adviceNo, so each conversation or case keeps its own draft.
            PreferenceUtil.put(context, "report_write_sp" + adviceNo, object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交资料
     *
     * @param v
     */
    public void onClickCommit(View v) {

        // The checks run in order and the first failure shows its toast and returns. The analysis
        // and evidence fields are optional.
        if (caseReasonInput.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.source_report_case_type_title_input));
            return;
        }

        if (caseDetailInput.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.source_report_case_detail));
            return;
        }

        if (appealInput.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.source_report_user_appeal));
            return;
        }

        // Text restored from a draft or an intent does not satisfy this check; progressIndex is
        // set only by choosing in the session popup.
        if (progressIndex == -1) {
            ToastUtils.showToast(context, getString(R.string.source_report_session_hint));
            return;
        }

        if (settleIndex == -1) {
            ToastUtils.showToast(context, getString(R.string.source_report_settle_hint));
            return;
        }

        if (caseTypeId.equals("")) {
            ToastUtils.showToast(context, getString(R.string.home_bid_casetype_choose));
            return;
        }

        if (moneyInput.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.source_report_money_hint));
            return;
        }

        if (locationView.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.source_report_user_location_hint));
            return;
        }

        // The court time is parsed from the session view's text with the pattern yyyy-MM-dd. Text
        // that does not start with such a date throws ParseException, which is caught, so court_t
        // is sent as 0.
        String timestr = sessionView.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        long time = 0;
        try {
            // On success, getTime gives epoch milliseconds for midnight of that day in the
            // device's default time zone.
            time = sdf.parse(timestr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        params.put("case_no", caseNo);
        params.put("reason", caseReasonInput.getText().toString());
        params.put("details", caseDetailInput.getText().toString());
        params.put("appeal", appealInput.getText().toString());
        params.put("analyze", analysisInput.getText().toString());
        params.put("evidence", evidenceInput.getText().toString());
        params.put("casetypeid", caseTypeId);
        params.put("court_t", time);
        params.put("involve_amount", AmountFormatter.toFen(moneyInput.getText().toString()));
        params.put("provinceid", provinceId);
        params.put("cityid", cityId);
        params.put("countyid", countyId);
        // The server receives positions in the fetched lists, not names: choosing the third
        // progress entry sends progress = 2.
        params.put("progress", progressIndex);
        params.put("settle", settleIndex);

        // Only success has an effect, and it closes the activity. Both error callbacks do nothing,
        // so the form stays open with its contents.
        ImageRequestHelper.postRequestWithDialogStatus(context, "publishCase", params, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                finish();
            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {

            }
        });
    }

    public void onClickCaseType(View v) {
        // Once the popup exists it is reused, so the case types list is loaded at most once into a
        // popup and never refreshed.
        if (caseTypeDialog == null) {
            if (caseTypes == null) {
                ImageRequestHelper.postRequestSilently(context, "hotCaseTypes", null, false, new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject obj) {
                        // 加载常用案件类型
                        caseTypes = RegionParser.parseDataList(obj);
                        // The popup is built through the handler as message 1 rather than directly
                        // in this callback.
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            // u0 is called on the existing popup instead of building a new one.
            caseTypeDialog.u0();
        }
    }

    public void onClickLocation(View v) {
        AddressPicker picker = new AddressPicker(this);
        // The county level is shown: the location and its IDs are set only from a full choice; a
        // city without counties gives a null county, and then only a toast is shown.
        picker.setShowCounty(true);
        picker.setShowDetail(false);
        picker.setOnAddressSelectedListener(new AddressPicker.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county) {
                if (county == null) {
                    ToastUtils.showToast(context, province.getAreaName() + city.getAreaName());
                } else {
                    locationView.setText(province.getAreaName() + "-" + city.getAreaName()
                            + "-" + county.getAreaName());

                    // The province ID comes from the chosen city and the city ID from the chosen
                    // county. All three IDs are taken from the same selection that sets the text.
                    provinceId = city.getProvinceId();
                    cityId = county.getCityId();
                    countyId = county.getAreaId();
                }
            }

            @Override
            public void onDataInitFailed() {
                ToastUtils.showToast(context, "数据初始化失败");
            }
        });
        // Three area names, one per level, are passed to execute, matching the province, city and
        // county order the listener receives.
        picker.execute("北京", "北京城区", "东城区");
    }

    /**
     * 选择交庭进度
     *
     * @param v
     */
    public void onClickSession(View v) {
        if (sessionDialog == null) {
            if (progressNames == null) {
                // This parses the same response as loadData and fills both lists. After this
                // fetch, a settle click will usually find settleNames ready.
                ImageRequestHelper.postRequestSilently(context, "progress_settle", null, false, new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject jsonObject) {
                        try {
                            JSONArray progressArray = jsonObject.getJSONArray("progress");
                            JSONArray settleArray = jsonObject.getJSONArray("settle");
                            if (progressArray.length() > 0) {
                                progressNames = new ArrayList<>();
                                for (int i = 0; i < progressArray.length(); i++) {
                                    progressNames.add((String) progressArray.get(i));
                                }
                            }
                            if (settleArray.length() > 0) {
                                settleNames = new ArrayList<>();
                                for (int i = 0; i < settleArray.length(); i++) {
                                    settleNames.add((String) settleArray.get(i));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Message 2 is sent even after a JSONException or an empty progress array,
                        // so the popup may be built while progressNames is still null.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
            } else {
                // The list is already there from loadData or from an earlier fetch, so the popup
                // is built straight away.
                handler.sendEmptyMessage(2);
            }
        } else {
            sessionDialog.u0();
        }
    }

    public void onClickSettle(View v) {
        if (settleDialog == null) {
            if (settleNames == null) {
                // Same request and parsing as in onClickSession; only the message number differs,
                // and it opens the settle popup.
                ImageRequestHelper.postRequestSilently(context, "progress_settle", null, false, new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject jsonObject) {
                        try {
                            JSONArray progressArray = jsonObject.getJSONArray("progress");
                            JSONArray settleArray = jsonObject.getJSONArray("settle");
                            if (progressArray.length() > 0) {
                                progressNames = new ArrayList<>();
                                for (int i = 0; i < progressArray.length(); i++) {
                                    progressNames.add((String) progressArray.get(i));
                                }
                            }
                            if (settleArray.length() > 0) {
                                settleNames = new ArrayList<>();
                                for (int i = 0; i < settleArray.length(); i++) {
                                    settleNames.add((String) settleArray.get(i));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
            } else {
                handler.sendEmptyMessage(3);
            }
        } else {
            settleDialog.u0();
        }
    }

    /**
     * Created in a field initializer during construction, so this Handler binds to the looper of
     * the thread that builds the activity. Messages 1, 2 and 3 each create one popup and keep it
     * in a field, so the click handlers reuse it afterwards.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 案件类型
                    // A selected case type gives both the visible name and the caseTypeId that is
                    // sent as "casetypeid". A missing "id" after "name" leaves the new name shown
                    // with the old ID.
                    caseTypeDialog = new CaseTypePopup(ReportWriteActivity.this, caseTypes, new CaseTypePopup.OnCaseTypeSelectListener() {
                        @Override
                        public void onSelected(JSONObject object) {
                            try {
                                String name = object.getString("name");
                                caseTypeView.setText(name);
                                caseTypeId = object.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    caseTypeDialog.u0();
                    break;
                case 2: // 交庭进度
                    sessionDialog = new SelectListPopup((Activity) context, progressNames, "请选择案件阶段");
                    // The item listener is attached after u0 is called on the popup. Only a click
                    // in this list sets progressIndex.
                    sessionDialog.u0();
                    sessionDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes the same progressNames list the popup was built
                            // with, so the shown name and the sent index refer to the same entry.
                            sessionView.setText(progressNames.get(position));
                            progressIndex = position;
                        }
                    });
                    break;
                case 3: // 结算
                    settleDialog = new SelectListPopup((Activity) context, settleNames, "请选择结算方式");
                    settleDialog.u0();
                    settleDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Works the same way as the session popup, setting the settle text and
                            // the index sent as "settle".
                            settleView.setText(settleNames.get(position));
                            settleIndex = position;
                        }
                    });
                    break;
            }
        }
    };
}
