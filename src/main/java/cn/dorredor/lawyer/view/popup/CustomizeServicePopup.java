/*
 * Shows an edit form for one service entry, filled from a JSON record when one is given, and sends
 * the edited values to the server. The constructor runs bindData, which finds the views in the
 * layout that createContentView inflates, wires the three clickable views to onClick and copies
 * the record's fields into them. onClick sends the confirm button to submitService, the close
 * button to dismiss, and the icon row to a reused ServiceIconPopup whose choice updates iconCode.
 * submitService checks the inputs, builds the request map and passes the server's reply to the
 * registered OnServiceSavedListener.
 */
package cn.dorredor.lawyer.view.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.resource.ResourceIds;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ToastUtils;
import popup.base.BasePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeServicePopup extends BasePopup implements View.OnClickListener {

    private EditText nameInput;
    private EditText descInput;
    private EditText priceInput;
    private EditText durationInput;
    private ImageView iconView;
    private CheckBox allowCallCheck;
    private CheckBox enabledCheck;

    private ServiceIconPopup iconPicker;
    private JSONObject serviceData;

    /**
     * -1 means no icon has been chosen yet, and submitService refuses to send until bindData or
     * the icon picker sets a real index into ResourceIds.tabIds.
     */
    private int iconCode = -1;
    /**
     * Stays 0 when no record is bound, and that 0 is then sent as the id in the request.
     */
    private int serviceId;
    private View contentView;
    private Activity activity;

    private OnServiceSavedListener saveListener;

    private JSONObject extraData;

    /**
     * A JSONException from a missing or non-numeric key stops binding at that key and is only
     * printed. Views filled before it keep their values, and later views stay empty.
     */
    public CustomizeServicePopup(Activity activity, JSONObject serviceData) {
        super(activity);
        this.activity = activity;
        try {
            bindData(serviceData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless contentView is already set, so it relies on createContentView having run
     * before the constructor body. When that has not happened, every view field stays null.
     */
    private void bindData(JSONObject data) throws JSONException {
        if (contentView != null) {
            nameInput = contentView.findViewById(R.id.popup_tv_name);
            descInput = contentView.findViewById(R.id.popup_tv_desc);
            priceInput = contentView.findViewById(R.id.popup_tv_price);
            durationInput = contentView.findViewById(R.id.popup_tv_duration);
            iconView = contentView.findViewById(R.id.popup_iv_choose);
            allowCallCheck = contentView.findViewById(R.id.popup_cb_allow_call);
            enabledCheck = contentView.findViewById(R.id.popup_cb_check);

            contentView.findViewById(R.id.popup_btn_ok).setOnClickListener(this);
            contentView.findViewById(R.id.popup_iv_close).setOnClickListener(this);
            contentView.findViewById(R.id.popup_ll_choose).setOnClickListener(this);

            if (data != null) {
                serviceId = data.getInt("id");

                nameInput.setText(data.getString("name"));
                descInput.setText(data.getString("desc"));
                // The stored price goes through AmountFormatter for display and is converted back
                // with AmountFormatter.toFen in submitService, so the two conversions are paired.
                priceInput.setText(AmountFormatter.formatCentsString(data.getString("price")));
                durationInput.setText(data.getString("days"));
                iconCode = data.getInt("icon_code");
                // icon_code indexes ResourceIds.tabIds directly, the same table the picker uses. A
                // code outside the table's bounds throws ArrayIndexOutOfBoundsException rather
                // than a JSONException.
                iconView.setBackgroundResource(ResourceIds.tabIds[iconCode]);

                // Only the value 1 checks the box, and 0 or any other number leaves it unchecked.
                // status below is handled the same way.
                if (data.getInt("is_call") == 1) {
                    allowCallCheck.setChecked(true);
                } else {
                    allowCallCheck.setChecked(false);
                }
                if (data.getInt("status") == 1) {
                    enabledCheck.setChecked(true);
                } else {
                    enabledCheck.setChecked(false);
                }
            }
        }
    }

    /**
     * Checks name, description, price, duration and icon in that order and stops at the first gap,
     * showing that field's hint with 请 in front of it. The request is built only when all of them
     * pass. Text fields are checked only for emptiness, so whitespace passes.
     */
    private void submitService() {
        String name = nameInput.getText().toString();
        if (name.isEmpty()) {
            ToastUtils.showToast(activity, "请" + activity.getString(R.string.popup_service_setting_set_service_name_hint));
            return;
        }
        String desc = descInput.getText().toString();
        if (desc.isEmpty()) {
            ToastUtils.showToast(activity, "请" + activity.getString(R.string.popup_service_setting_set_service_desc_hint));
            return;
        }
        String price = priceInput.getText().toString();
        if (price.isEmpty()) {
            ToastUtils.showToast(activity, "请" + activity.getString(R.string.popup_service_setting_set_service_price_hint));
            return;
        }
        String duration = durationInput.getText().toString();
        if (duration.isEmpty()) {
            ToastUtils.showToast(activity, "请" + activity.getString(R.string.popup_service_setting_set_service_duration_hint));
            return;
        }
        if (iconCode == -1) {
            ToastUtils.showToast(activity, "请" + activity.getString(R.string.popup_service_setting_set_service_choose_service_icon));
            return;
        }

        // Keys mirror the ones bindData reads, except that the icon goes out as icon rather than
        // icon_code. The two checkboxes are sent as 1 when checked and 0 when not.
        Map<String, Object> params = new HashMap<>();
        params.put("id", serviceId);
        params.put("name", name);
        params.put("desc", desc);
        params.put("price", AmountFormatter.toFen(price));
        params.put("days", duration);
        params.put("icon", iconCode);
        if (allowCallCheck.isChecked()) {
            params.put("is_call", 1);
        } else {
            params.put("is_call", 0);
        }
        if (enabledCheck.isChecked()) {
            params.put("status", 1);
        } else {
            params.put("status", 0);
        }
        ImageRequestHelper.getRequestWithDialogStatus(activity, "setCustomizeService", params, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject data) {
                // The popup closes only when a listener is registered; with none set, a successful
                // save leaves it open.
                if (saveListener != null) {
                    saveListener.onSaved(data);
                    dismiss();
                }
            }

            @Override
            public void onErrorJson(JSONObject data) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Must be set before the confirm button is pressed for a successful save to report the
     * server's JSON and close the popup.
     */
    public void setSaveListener(OnServiceSavedListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    protected Animation createAnimation() {
        return getDefaultAnimation();
    }

    @Override
    public View getAnimaView() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }

    @Override
    public View createContentView() {
        contentView = inflate(R.layout.lb_po_lawyer_services_quote);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_btn_ok: {
                submitService();
                break;
            }
            case R.id.popup_iv_close: {
                dismiss();
                break;
            }
            case R.id.popup_ll_choose: {
                // The picker is built on the first tap and reused after that, so its listener is
                // attached once. Each selection replaces iconCode and the background of the shown
                // icon.
                if (iconPicker == null) {
                    iconPicker = new ServiceIconPopup(activity);
                    iconPicker.setIconSelectListener(new ServiceIconPopup.IconSelectListener() {
                        @Override
                        public void onIconSelected(int index) {
                            iconCode = index;
                            iconView.setBackgroundResource(ResourceIds.tabIds[index]);
                        }
                    });
                }
                iconPicker.show();
            }
        }
    }

    /**
     * Returns the same view from the inflated layout as getAnimaView.
     */
    @Override
    public View getAnimaContainer() {
        return contentView.findViewById(R.id.popup_rl_anima);
    }

    public interface OnServiceSavedListener {
        void onSaved(JSONObject data);
    }
}
