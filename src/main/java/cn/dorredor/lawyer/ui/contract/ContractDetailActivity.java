package cn.dorredor.lawyer.ui.contract;

import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one contract: the contract JSON comes as a string in the "result" extra, with the keys
 * the contract lists read (name, price in cents, imgobject).
 */
public class ContractDetailActivity extends BaseActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_it_contract_contract);
        ImageView iconView = (ImageView) findViewById(R.id.contract_iv_icon);
        TextView nameView = (TextView) findViewById(R.id.contract_tv_name);
        TextView priceView = (TextView) findViewById(R.id.contract_tv_price);
        try {
            JSONObject contract = new JSONObject(getIntent().getStringExtra("result"));
            setTitle2(contract.getString("name"));
            nameView.setText(contract.getString("name"));
            priceView.setText("¥" + AmountFormatter.formatCentsString(contract.getString("price")));
            ImageRequestHelper.loadImage(iconView, contract.getString("imgobject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
