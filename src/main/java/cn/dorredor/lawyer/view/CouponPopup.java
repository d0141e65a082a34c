/*
 * Shows a coupon card built from a JSON string. It fills in the validity date and the amount,
 * covers the card with a scratch layer, and lets the user claim the coupon with a network request.
 * The private constructor stores the builder's values and then calls bindViews, which reads
 * couponJson and the rootView set by d(). CouponClickListener sends the claim request, and its
 * inner CouponReceiveCallback greys out and disables the receive button on success.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.h.CallbackHolder;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;

import com.clock.scratch.ScratchView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import q.a.b_2;

public class CouponPopup extends b_2 {

    private String extra;
    /**
     * Package-private so that CouponClickListener can reach it for the request and for looking up
     * colours.
     */
    Context context;
    private CallbackHolder.ResultHandler couponInfo;
    private String label;
    private String couponJson;
    private View rootView;

    /**
     * Requires couponJson to be set. Any failure in parsing it or reading "et" or "coupon" is
     * caught and printed. That leaves the time and price unset and the receive button without a
     * click listener, while the close button and scratch layer below are still wired.
     */
    private void bindViews() {
        if (rootView != null) {
            TextView nameView = rootView.findViewById(R.id.prompt_tv_name);
            TextView timeView = rootView.findViewById(R.id.prompt_tv_time);
            TextView priceView = rootView.findViewById(R.id.prompt_tv_price);
            ImageView closeButton = rootView.findViewById(R.id.prompt_iv_close);
            final TextView receiveButton = rootView.findViewById(R.id.prompt_tv_receive);
            try {
                JSONObject object = new JSONObject(couponJson);
                String et = object.getString("et");
                et = DateUtils.formatDateString(et);
                timeView.setText("有效期：" + et);
                // The raw "coupon" value is shown through AmountFormatter.formatCentsString and is
                // also sent unchanged as the request's amount.
                String coupon = object.getString("coupon");
                priceView.setText(AmountFormatter.formatCentsString(coupon) + "元");

                CouponClickListener listener = new CouponClickListener(this, coupon, object, receiveButton);
                receiveButton.setOnClickListener(listener);

            } catch (Exception e) {
                e.printStackTrace();
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l();
                }
            });

            final com.clock.scratch.ScratchView scratchView = rootView.findViewById(R.id.scratch_view);
            scratchView.setMaxPercent(25);
            // The a(View) callback calls i() on the scratch view and then hides it with GONE, so
            // it no longer takes up space or covers the card. Progress updates are ignored.
            scratchView.setEraseStatusListener(new ScratchView.b_2() {
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void a(View view) {
                    scratchView.i();
                    scratchView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Holds what a claim needs: the popup (for its context), the raw coupon amount, the parsed
     * coupon object, and the button to update afterwards.
     */
    class CouponClickListener implements View.OnClickListener {
        CouponPopup popup;
        String amount;
        JSONObject couponObject;
        TextView button;

        CouponClickListener(CouponPopup popup, String amount, JSONObject couponObject, TextView button) {
            this.popup = popup;
            this.amount = amount;
            this.couponObject = couponObject;
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            // "discuss_id" is added only when present. A missing key is printed, and the request
            // is still sent with only the amount.
            Map<String, Object> params = new HashMap<>();
            params.put("amount", amount);
            try {
                String discussID = couponObject.getString("discuss_id");
                params.put("discuss_id", discussID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request goes to the "issuer" path using the popup's context. The callback keeps
            // a reference to this listener so it can reach the button.
            ImageRequestHelper.getRequestWithDialogStatus(popup.context, "issuer", params, new CouponReceiveCallback(this));
        }

        class CouponReceiveCallback implements JsonCallback {

            CouponClickListener clickListener;

            public CouponReceiveCallback(CouponClickListener clickListener) {
                this.clickListener = clickListener;
            }

            /**
             * Both error handlers leave the button as it was and still clickable, so the user can
             * tap again.
             */
            @Override
            public void onErrorJson(JSONObject jsonobject) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccessJson(JSONObject object) {
                // Disabling clicks after a success stops a second claim request for the same
                // coupon.
                clickListener.button.setText("领 取\n成 功");
                clickListener.button.setTextColor(clickListener.popup.context.getResources().getColor(R.color.font_gray_80));
                clickListener.button.setClickable(false);
            }
        }
    }

    @Override
    public View p() {
        return null;
    }

    @Override
    protected Animation P() {
        return s();
    }

    @Override
    public View b() {
        return rootView.findViewById(R.id.prompt_ll_po_anima);
    }

    @Override
    public View d() {
        rootView = k(R.layout.lb_po_coupon);
        return rootView;
    }

    /**
     * The fields are assigned before bindViews because bindViews reads couponJson and, through the
     * click listener, context.
     */
    private CouponPopup(Activity context, CallbackHolder.ResultHandler couponInfo, String label, String couponJson, String extra) {
        super(context);
        this.context = context;
        this.couponInfo = couponInfo;
        this.label = label;
        this.couponJson = couponJson;
        this.extra = extra;
        bindViews();
    }

    /**
     * The only way to create the popup, because the constructor is private. Any value not set
     * stays null.
     */
    public static class CouponPopupBuilder {
        private Context context;
        private CallbackHolder.ResultHandler couponInfo;
        private String label;
        private String couponJson;
        private String extra;

        public CouponPopupBuilder(Activity context) {
            this.context = context;
        }

        public CouponPopup build() {
            // The cast cannot fail, since the only constructor stores an Activity.
            return new CouponPopup((Activity) context, couponInfo, label, couponJson, extra);
        }

        public CouponPopupBuilder setCouponJson(String couponJson) {
            this.couponJson = couponJson;
            return this;
        }

        public CouponPopupBuilder setCouponInfo(CallbackHolder.ResultHandler couponInfo) {
            this.couponInfo = couponInfo;
            return this;
        }

        /**
         * Sets extra and couponInfo together, overwriting any couponInfo set before.
         */
        public CouponPopupBuilder setExtraWithInfo(String extra, CallbackHolder.ResultHandler couponInfo) {
            this.extra = extra;
            this.couponInfo = couponInfo;
            return this;
        }

        public CouponPopupBuilder setLabel(String couponLabel) {
            this.label = couponLabel;
            return this;
        }

    }

}
