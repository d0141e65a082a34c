package cn.dorredor.lawyer.ui.contract;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.ContractAdapter;
import cn.dorredor.lawyer.adapter.NullMsgRecyclerAdapter;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All contracts the server lists, in two columns; a tap opens ContractDetailActivity. The
 * "activity_from" extra is 14 when opened from a lawyer's page, which titles the screen as a
 * download list.
 */
public class ContractListActivity extends BaseActivity {

    private RecyclerView contractList;

    @Override
    protected void initLayout() {
        setTitle2(getIntent().getIntExtra("activity_from", 0) == 14 ? "合同下载" : "合同范本");
        setContentView(R.layout.lb_ac_common_list);
        contractList = (RecyclerView) findViewById(R.id.list_rv_content);
        contractList.setLayoutManager(new GridLayoutManager(this, 2));
        loadContracts();
    }

    /**
     * Same request as the contract search, without a keyword: one page of up to 100.
     */
    private void loadContracts() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 100);
        ImageRequestHelper.postRequestWithDialogStatus(this, "contractdocList", params, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject response) {
                List<JSONObject> docs = ItemParser.getArrayItems(response, "docList");
                if (docs.size() > 0) {
                    contractList.setAdapter(new ContractAdapter(ContractListActivity.this, docs));
                } else {
                    contractList.setLayoutManager(new GridLayoutManager(ContractListActivity.this, 1));
                    contractList.setAdapter(new NullMsgRecyclerAdapter(ContractListActivity.this, "暂无合同"));
                }
            }

            @Override
            public void onErrorJson(JSONObject json) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }
}
