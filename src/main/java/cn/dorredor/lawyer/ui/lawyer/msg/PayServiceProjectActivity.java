/*
 * Collects the details for a service that needs a title, date, price and remarks, then submits it
 * as a pay-advice order. initLayout reads the item JSON from the "result" extra and the advice
 * number from "advice_no", both set by PayServiceActivity, and initView adjusts labels and hides
 * fields by serviceitemid. onClickChooseTime fills dateText, this class's TextWatcher methods
 * mirror the price field into priceLabel, and onClickCommit checks the fields in order before
 * sending. A successful submit returns RESULT_OK, which makes PayServiceActivity close as well.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.d.c_2;
import c.a.a.f.b_2;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.util2.ToastUtil;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceProjectActivity extends BaseActivity implements TextWatcher {

    private Context context = this;
    /**
     * The item's serviceitemid, or 0 if the JSON can't be read; it drives both the labels in
     * initView and the name checks in onClickCommit.
     */
    private int serviceItemType;
    private RelativeLayout nameRow, dateRow;
    private EditText nameEdit, priceEdit;
    private EditText remarksEdit;
    private TextView dateText, priceLabel;
    private TextView payPriceLabel, payDateLabel;
    private String adviceNo;
    private JSONObject serviceItem;
    private String serviceName;
    /**
     * Sent as is_call: 1 when checked, 0 otherwise.
     */
    private CheckBox callCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_msg_service_project);

        adviceNo = getIntent().getStringExtra("advice_no");
        try {
            // If parsing fails, serviceName stays null and is still passed to setTitle2 and to the
            // success toast.
            serviceItem = new JSONObject(getIntent().getStringExtra("result"));
            serviceName = serviceItem.getString("name");
            serviceItemType = serviceItem.getInt("serviceitemid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setTitle2(serviceName);
        initView();
    }

    private void initView() {
        nameRow = (RelativeLayout) findViewById(R.id.service_rl_name);
        dateRow = (RelativeLayout) findViewById(R.id.service_rl_date);
        nameEdit = (EditText) findViewById(R.id.service_et_name);
        payDateLabel = (TextView) findViewById(R.id.service_tv_pay_date);
        dateText = (TextView) findViewById(R.id.service_tv_date);
        payPriceLabel = (TextView) findViewById(R.id.service_tv_pay_price);
        priceEdit = (EditText) findViewById(R.id.service_et_price);
        // This activity is its own watcher, and only afterTextChanged does anything.
        priceEdit.addTextChangedListener(this);
        remarksEdit = (EditText) findViewById(R.id.service_et_remarks);
        priceLabel = (TextView) findViewById(R.id.service_tv_price);

        callCheckBox = (CheckBox) findViewById(R.id.service_cb_call);
        // Types not listed keep the layout's defaults. Types 5, 6 and 8 preload dateText with the
        // "agree with the client" placeholder, which onClickCommit rejects, so a date must be
        // picked for them.
        switch (serviceItemType) {
            case 5:
            case 6:
                dateText.setText("(请与客户协商一致)");
                break;
            case 7: //律师函
                nameEdit.setHint("律师函名称");
                payPriceLabel.setText("律师函价格");
                break;
            case 8:
                // Type 8 hides the name row, and onClickCommit has no empty-name check for type 8,
                // so it is sent with an empty title.
                nameRow.setVisibility(View.GONE);
                payDateLabel.setText("预约时间");
                dateText.setText("(请与客户协商一致)");
                payPriceLabel.setText("服务价格");
                break;
            case 18: //自定义服务
                payDateLabel.setText("服务时间");
                payPriceLabel.setText("服务价格");
                nameEdit.setHint("服务名称");
                break;
            }
    }

    /**
     * Reads today's date from Calendar and hands it to the c_2 instance; its z1 callback writes
     * the chosen parts into dateText.
     */
    public void onClickChooseTime(View view) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2, and the +1 makes it 3 before it is
        // passed on.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        c_2 picker = new c_2(this);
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
        picker.k0(b_2.H(this, 10.0F));
        picker.C1(2027, 12, 31);
        picker.E1(year, month, day);
        picker.G1(year, month, day);
        picker.s1(false);
        picker.z1(new c_2.h_2() {
            @Override
            public void b(String year, String month, String day) {
                // Joined as year-month-day with hyphens, the shape that onClickCommit parses with
                // "yyyy-MM-dd".
                dateText.setText(year + "-" + month + "-" + day);
            }
        });
        // Each callback rebuilds a hyphenated string with one part replaced by the changed item: b
        // replaces the last part, d the middle and e the first, and the other two parts are read
        // back from the picker.
        picker.A1(new c_2.g_2() {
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
     * Checks run in the order name, date, price, remarks; the first failure shows a toast and
     * returns without sending anything.
     */
    public void onClickCommit(View view) {
        String name = nameEdit.getText().toString();
        if(name.equals("")) {
            // An empty name is rejected only for types 5, 6, 7 and 18; any other type goes through
            // with an empty title.
            if (serviceItemType == 5 || serviceItemType == 6) {
                ToastUtils.showToast(context, "请输入文件名称");
                return;
            } else if(serviceItemType == 7) {
                ToastUtils.showToast(context, "请输入律师函名称");
                return;
            } else if(serviceItemType == 18) {
                ToastUtils.showToast(context, "请输入服务名称");
                return;
            }
        }
        String date = dateText.getText().toString();
        // The placeholder text still being present means no date was picked.
        if(date.equals("(请与客户协商一致)")) {
            ToastUtils.showToast(context, "请选择时间");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date time = null;
        long times = 0;
        try {
            // A parsed date becomes the epoch milliseconds of local midnight on that day in the
            // default time zone; text that doesn't parse leaves times at 0, and that 0 is still
            // sent.
            time = format.parse(date);
            times = time.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String price = priceEdit.getText().toString();
        if(price.equals("")) {
            ToastUtils.showToast(context, "请输入价格");
            return;
        }
        String remark = remarksEdit.getText().toString();
        if(remark.equals("")) {
            ToastUtils.showToast(context, "请输入备注说明");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        try {
            params.put("serviceitemid", serviceItem.getInt("serviceitemid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("title", name);
        params.put("expectedtime", times);
        // The typed price is converted by AmountFormatter.toFen before sending, while priceLabel
        // shows it exactly as typed.
        params.put("amount", AmountFormatter.toFen(price));
        params.put("is_call", callCheckBox.isChecked() ? 1 : 0);
        params.put("desc", remark);
        ImageRequestHelper.getRequestWithDialogStatus(context, "submitServicePayAdviceOrder", params, new JsonCallback() {
            // Both error callbacks are empty, so a failed submission leaves the form open with its
            // contents.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                ToastUtil.show(context, serviceName);
                Intent intent = new Intent();
                // An empty intent with RESULT_OK is what PayServiceActivity's onActivityResult
                // waits for under request code 1.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onErrorJson(JSONObject jsonObject) {

            }
        });
    }

    /**
     * On a press, hides the soft keyboard when DensityUtils2.shouldHideInput approves for the
     * focused view and the event, then defers to the normal dispatch. Other actions repeat
     * Activity's default path directly: the window first, then onTouchEvent if the window did not
     * consume the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (DensityUtils2.shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Mirrors the price field into priceLabel on every edit, so clearing the field also clears
        // the label.
        priceLabel.setText(s.toString());
    }
}
