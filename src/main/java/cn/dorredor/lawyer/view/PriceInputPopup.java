/*
 * Collects a price choice from two integer fields and a checkbox, and reports it as a type plus a
 * min and a max. Typing in either field unchecks the box, and checking the box clears both fields,
 * so the two inputs are not used together. submit validates the input, calls
 * OnPriceSelectedListener and then l(); a failed check shows a toast and leaves the popup open.
 * Cancel calls l() without notifying the listener.
 */
package cn.dorredor.lawyer.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.util2.ToastUtils;

import q.a.b_2;

public class PriceInputPopup extends b_2 implements View.OnClickListener, TextWatcher {

    private TextView cancelView, confirmView;
    private EditText minPriceInput, maxPriceInput;
    private CheckBox priceCheckBox;

    private OnPriceSelectedListener listener;
    private Activity activity;

    public interface OnPriceSelectedListener {
        /**
         * type 0 is the checkbox choice with min and max both 0. type 1 is a single amount sent as
         * both min and max. type 2 is a range with min below max.
         */
        void onPriceSelected(int type, int min, int max);
    }

    public PriceInputPopup(Activity activity, OnPriceSelectedListener listener) {
        super(activity);
        this.listener = listener;
        // The views are fetched here, before bindListeners runs, because it needs them to be
        // non-null.
        cancelView = (TextView) n(R.id.offer_tv_popup_cancle);
        confirmView = (TextView) n(R.id.offer_tv_popup_confirm);
        minPriceInput = (EditText) n(R.id.offer_et_popup_fee_min);
        maxPriceInput = (EditText) n(R.id.offer_et_popup_fee_max);
        priceCheckBox = (CheckBox) n(R.id.offer_cb_popup_price);
        this.activity = activity;
        a0(true);
        bindListeners();
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        priceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box clears the fields; unchecking it leaves them as they are.
                // Clearing a field fires afterTextChanged with length 0, which does not uncheck
                // the box again.
                if (isChecked) {
                    minPriceInput.setText("");
                    maxPriceInput.setText("");
                }
            }
        });
        minPriceInput.addTextChangedListener(this);
        maxPriceInput.addTextChangedListener(this);
    }

    /**
     * Examples: min 100 and max 500 give (2, 100, 500). 300 and 300 give (1, 300, 300). 500 and
     * 100 only show the ordering toast. An empty max with the box unchecked shows the first toast.
     */
    private void submit() {
        String minString = minPriceInput.getText().toString();
        String maxString = maxPriceInput.getText().toString();
        // 任一金额为空且未勾选时不通过
        if ((minString.equals("") || maxString.equals("")) && !priceCheckBox.isChecked()) {
            ToastUtils.showToast(activity, "请选择报价方案");
            return;
        }

        // A checked box takes priority over whatever text the fields hold.
        if (priceCheckBox.isChecked()) {
            this.listener.onPriceSelected(0, 0, 0);
            l();
        } else {
            // parseInt throws on text that is not a plain integer or exceeds Integer.MAX_VALUE;
            // such input keeps the popup open with a toast.
            int min, max;
            try {
                min = Integer.parseInt(minString);
                max = Integer.parseInt(maxString);
            } catch (NumberFormatException e) {
                ToastUtils.showToast(activity, "请输入有效的金额");
                return;
            }

            if (min > max) {
                ToastUtils.showToast(activity, "价格区间请按从小到大输入");
            } else {
                if (min == max) {  // 固定金额
                    this.listener.onPriceSelected(1, max, max);
                    l();
                } else { // 最小金额和最大金额
                    this.listener.onPriceSelected(2, min, max);
                    l();
                }
            }
        }
    }

    @Override
    public Animator O() {
        AnimatorSet set = null;
        // Below API 11 no set is built and null is returned. Otherwise the view moves 250 px down
        // over 400 ms while its alpha drops to 0.4 over 375 ms. If b() is null, the set stays
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            set = new AnimatorSet();
            if (b() != null) {
                set.playTogether(ObjectAnimator.ofFloat(b(), "translationY", 0f, 250f).setDuration(400), ObjectAnimator.ofFloat(b(), "alpha", 1f, 0.4f).setDuration(375));
            }
        }
        return set;
    }

    @Override
    protected Animation P() {
        return null;
    }

    @Override
    public Animator Q() {
        return t();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text unchecks the box; an emptied field leaves it alone.
        if (s.length() >= 1) {
            priceCheckBox.setChecked(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public View b() {
        return n(R.id.quot_ll_popup_anima);
    }

    @Override
    public View d() {
        // Inflated with a null parent, so the layout root's own layout attributes are not turned
        // into LayoutParams.
        return LayoutInflater.from(q())
                .inflate(R.layout.lb_po_input_offer, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offer_tv_popup_cancle:
                l();
                break;
            case R.id.offer_tv_popup_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public View p() {
        return F();
    }

}
