/*
 * Lets the user set, change or cancel a coupon amount from 1 to 10. When the view is created,
 * initViews binds the widgets and attaches an input watcher. initData then asks the "lawyerInfo"
 * endpoint for the current coupon and, if one exists, switches the screen into edit mode. The mode
 * is tracked only by the gold button's text: "修改" means a coupon is active and the input is
 * hidden; anything else means the input is open for a new amount. Both buttons go through onClick,
 * and setCoupon sends the amount (0 to cancel) and flips the mode on success.
 */
package cn.dorredor.lawyer.ui.lawyer.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.KeyboardUtils;
import cn.dorredor.lawyer.util2.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代金券设置
 */

public class RedPacketSetFragment extends Fragment implements View.OnClickListener {

    // 根布局
    private LinearLayout rootLayout;

    // 提示文字
    private TextView attentionText;

    // 金额输入框
    private EditText priceInput;

    // 取消设置按钮
    private Button whiteButton;

    // 设置按钮
    private Button goldButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initData runs because the asynchronous callback writes to the
        // fields set in initViews.
        View view =  inflater.inflate(R.layout.lb_ac_my_redpacket_set, container, false);
        initViews(view);
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData(){
        Map<String,Object> paramsMap = new HashMap<>();
        // The uid comes from the host activity's intent, not from fragment arguments, so this
        // fragment depends on the activity that holds it.
        paramsMap.put("uid",getActivity().getIntent().getStringExtra("uid"));
        ImageRequestHelper.postRequestSilentlyStatus(getActivity(), "lawyerInfo",
                paramsMap, false, new JsonCallback() {
                    @Override
                    public void onSuccessJson(JSONObject json) {
                        try {
                            int amount = json.getInt("coupon");
                            // A positive coupon puts the screen in edit mode: the cancel button
                            // appears, the input keeps the value but is hidden, and the gold
                            // button reads "修改", which onClick later checks. Zero or less leaves
                            // the input mode as inflated.
                            if(amount>0){
                                whiteButton.setVisibility(View.VISIBLE);
                                priceInput.setText(AmountFormatter.formatCentsInt(amount));
                                priceInput.setVisibility(View.INVISIBLE);
                                goldButton.setText("修改");
                                attentionText.setText("您已开通您的专属红包\n"+AmountFormatter.formatCentsInt(amount)+"元");
                            }
                            // The root layout is made visible only after the coupon field parses;
                            // on a JSONException or an error callback this line is not reached.
                            rootLayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onErrorJson(JSONObject json) {

                    }
                });
    }

    /**
     * 初始化控件
     */
    private void initViews(View view){
        rootLayout = (LinearLayout) view.findViewById(R.id.redpacket_ll_root);
        attentionText = (TextView) view.findViewById(R.id.redpacket_tv_attention);
        priceInput = (EditText) view.findViewById(R.id.redpacket_et_price);
        priceInput.addTextChangedListener(createPriceWatcher(priceInput));
        whiteButton = (Button) view.findViewById(R.id.redpacket_btn_white);
        goldButton = (Button) view.findViewById(R.id.redpacket_btn_gold);
        whiteButton.setOnClickListener(this);
        goldButton.setOnClickListener(this);
    }

    /**
     * 创建文本变化观察者，限制输入为1-10之间的整数
     */
    private TextWatcher createPriceWatcher(final EditText priceInput){
        return new TextWatcher() {

            // Last one-character text seen before an edit; a rejected multi-character entry is
            // rolled back to it.
            private String lastValidInput = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String storePrice = s.toString();
                // Only single-character states are remembered. After typing "1" then "2", the
                // stored value is "1", and the rejected "12" is rolled back to it.
                if(storePrice.length()==1 && Integer.parseInt(storePrice)>=0){
                    lastValidInput = storePrice;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputPrice = s.toString();
                if(TextUtils.isEmpty(inputPrice)){
                    return;
                }
                // Accepts exactly 1 to 9 or 10. Example: "10" matches and stays. "11" fails and
                // has length 2, so the text is reset to the stored single character with the
                // cursor at its end. "0" fails with length 1, so only the toast shows here and
                // afterTextChanged clears it.
                Pattern priceRegex = Pattern.compile("^(10|[1-9])$");
                Matcher matcher = priceRegex.matcher(inputPrice);
                if(!matcher.find() && !"".equals(inputPrice)){
                    if(inputPrice.length()>1){
                        // Calling setText inside the watcher runs these callbacks again on the
                        // restored text, which then passes the check or is empty and returns
                        // early.
                        priceInput.setText(lastValidInput);
                        priceInput.setSelection(lastValidInput.length());
                    }
                    ToastUtils.showToast(getActivity(), "请输入范围在1-10之间的整数");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    return;
                }
                // Catches a lone zero, which the one-character rule in onTextChanged lets stand;
                // clearing to empty makes the re-entered callbacks return at their empty checks.
                if (Integer.parseInt(s.toString()) <= 0) {
                    priceInput.setText("");
                    ToastUtils.showToast(getActivity(), "请输入范围在1-10之间的整数");
                }
            }
        };
    }

    /**
     * 设置优惠券
     */
    private void setCoupon(final int amount){
        KeyboardUtils.hideKeyboard(getActivity());
        priceInput.clearFocus();
        Map<String,Object> paramsMap = new HashMap<>();
        // The whole-number amount is turned into a string and passed through AmountFormatter.toFen
        // before sending; cancel sends 0 the same way.
        paramsMap.put("amount", AmountFormatter.toFen(amount+""));
        ImageRequestHelper.postRequestWithDialogStatus(getActivity(), "setCoupon", paramsMap, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                        // The branch depends on the amount sent, not on the response body. A
                        // positive amount enters edit mode, while 0 from the cancel button
                        // restores the empty input, the default tips text and the "确认，并开通" label.
                        if(amount>0){
                            whiteButton.setVisibility(View.VISIBLE);
                            priceInput.setVisibility(View.INVISIBLE);
                            goldButton.setText("修改");
                            attentionText.setText("您已开通您的专属红包\n"+amount+"元");
                            ToastUtils.showToast(getContext(),"设置成功");
                        }else{
                            whiteButton.setVisibility(View.GONE);
                            goldButton.setText("确认，并开通");
                            priceInput.setText("");
                            priceInput.setVisibility(View.VISIBLE);
                            attentionText.setText(getString(R.string.my_redpacket_set_tips));
                            ToastUtils.showToast(getContext(),"已取消优惠券");
                        }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The white button always cancels by sending 0. The gold button acts by its label: in edit
        // mode ("修改") it only reopens the input without a request; otherwise it submits the typed
        // amount.
        switch (v.getId()){
            case R.id.redpacket_btn_white:
                setCoupon(0);
                break;
            case R.id.redpacket_btn_gold:
                if(goldButton.getText().toString().equals("修改")){
                    whiteButton.setVisibility(View.GONE);
                    goldButton.setText("确认，并开通");
                    priceInput.setText("");
                    priceInput.setVisibility(View.VISIBLE);
                    attentionText.setText(getString(R.string.my_redpacket_set_tips));
                }else{
                    // 如果未填写金额
                    if(priceInput.getText().toString().equals("")){
                        ToastUtils.showToast(getActivity(), getString(R.string.my_redpacket_set_hint));

                    }else{
                        // An empty field is refused above with a hint toast; a non-empty one is
                        // parsed as the coupon amount and sent.
                        setCoupon(Integer.parseInt(priceInput.getText().toString()));
                    }
                }
                break;
            default:break;
        }
    }
}
