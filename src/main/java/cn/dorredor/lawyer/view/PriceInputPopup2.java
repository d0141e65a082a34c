/*
 * A popup for entering a price for one service. The constructor reads the name and price limits
 * from a JSON object, and the confirm button checks the typed amount against those limits. The
 * result goes to OnPriceSelectedListener, which also receives -1 when the popup is dismissed.
 * Prices are held as integers in the unit that AmountFormatter.toFen produces, and min_price and
 * max_price use that same unit.
 */
package cn.dorredor.lawyer.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.PriceTextWatcher;
import cn.dorredor.lawyer.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import popup.base.BasePopup;

public class PriceInputPopup2 extends BasePopup implements View.OnClickListener {
    /**
     * 取消按钮
     */
    private TextView cancelView;
    /**
     * 确定按钮
     */
    private TextView confirmView;

    private TextView serviceNameView;
    private TextView minPriceTips;
    private TextView maxPriceTips;
    /**
     * 输入报价的金额
     */
    private EditText priceInput;

    /**
     * Receives either the accepted price or -1 from onDismiss; it is called without a null check,
     * so a listener must be supplied.
     */
    private OnPriceSelectedListener callback;

    private int minPrice;
    /**
     * Read from max_price; 0 means no upper limit, so neither the tip nor the upper check applies.
     */
    private int maxPrice;
    private Activity activity;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quot_tv_popup_cancle:
                dismiss();
                break;
            case R.id.quot_tv_popup_confirm:
                submitPrice();
                break;
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Passes -1 to the listener whenever the popup is dismissed.
        callback.onPriceSelected(-1);
    }

    @Override
    protected Animation getShowAnimation() {
        return null;
    }

    public PriceInputPopup2(Activity activity, JSONObject info, OnPriceSelectedListener listener) {
        super(activity);
        callback = listener;
        cancelView = (TextView) findViewById(R.id.quot_tv_popup_cancle);
        confirmView = (TextView) findViewById(R.id.quot_tv_popup_confirm);
        priceInput = (EditText) findViewById(R.id.quot_et_price);
        priceInput.addTextChangedListener(new PriceTextWatcher(priceInput, 1));
        serviceNameView = (TextView) findViewById(R.id.quot_tv_service_name);
        minPriceTips = (TextView) findViewById(R.id.quot_tv_min_price_tips);
        maxPriceTips = (TextView) findViewById(R.id.quot_tv_max_price_tips);
        this.activity = activity;
        setAutoShowInputMethod(true);
        bindListeners();
        // A missing key throws and skips every field after it; limits not yet read stay 0, so the
        // minimum then accepts any non-negative price and there is no maximum.
        try {
            minPrice = info.getInt("min_price");
            maxPrice = info.getInt("max_price");
            serviceNameView.setText(info.getString("name"));
            minPriceTips.setText("*最低报价" + AmountFormatter.formatCentsInt(minPrice) + "元/次");
            if (maxPrice != 0) {
                maxPriceTips.setText("*最高报价" + AmountFormatter.formatCentsInt(maxPrice) + "元/次");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        cancelView.setOnClickListener(PriceInputPopup2.this);
        confirmView.setOnClickListener(PriceInputPopup2.this);
    }

    /**
     * Checks run in order: empty text, conversion by toFen and integer parsing, the minimum, then
     * the maximum; each failure shows a toast and leaves the popup open. With minPrice 1000 and
     * maxPrice 0, a parsed 1500 passes both checks and is sent before dismiss().
     */
    private void submitPrice() {
        String amount = priceInput.getText().toString();
        if (amount.equals("")) {
            ToastUtils.showToast(activity, "请输入您的报价");
            return;
        }
        amount = AmountFormatter.toFen(amount);
        int price;
        try {
            // parseInt fails on text that is not an integer or is beyond int range, and that is
            // reported as an invalid price.
            price = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            ToastUtils.showToast(activity, "请输入正确的报价");
            return;
        }
        if (price < minPrice) {
            ToastUtils.showToast(activity, "请输入大于或等于最低标准的价格");
            return;
        }
        if (maxPrice != 0 && price > maxPrice) {
            ToastUtils.showToast(activity, "请输入小于或等于最高标准的价格");
            return;
        }
        callback.onPriceSelected(price);
        dismiss();
    }

    @Override
    public Animator getEnterAnimator() {
        AnimatorSet set = null;
        // Below API 11 null is returned, and an empty set is returned when the target view is
        // missing. Otherwise the target moves down 250 pixels over 400 ms while fading to 40%
        // opacity over 375 ms.
        if (Build.VERSION.SDK_INT >= 11) {
            set = new AnimatorSet();
            if (getAnimationTarget() != null) {
                set.playTogether(ObjectAnimator.ofFloat(getAnimationTarget(), "translationY", 0, 250).setDuration(400), ObjectAnimator.ofFloat(getAnimationTarget(), "alpha", 1, 0.4f).setDuration(375));
            }
        }
        return set;
    }

    @Override
    public Animator getExitAnimator() {
        return getDefaultAnimator();
    }

    @Override
    public View getAnimationTarget() {
        return findViewById(R.id.quot_ll_popup_anima);
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.lb_po_input_quot, null);
    }

    @Override
    public View getDismissView() {
        return getDefaultDismissView();
    }

    public interface OnPriceSelectedListener {
        void onPriceSelected(int price);
    }
}
