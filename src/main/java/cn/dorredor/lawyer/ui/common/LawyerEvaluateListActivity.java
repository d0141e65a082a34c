/*
 * Shows a vertically scrolling list of reviews for the user whose id arrives as the touid intent
 * extra. initLayout sets the content view, builds the list and then requests the first page. The
 * request's success callback parses the response into JSON items and appends them to the single
 * adapter. The adapter binds each item into the review row layout: avatar, name, time, service,
 * review text and grade.
 */
package cn.dorredor.lawyer.ui.common;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.DateUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerEvaluateListActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OneAdapter adapter;
    /**
     * Handed to the adapter in initAdapter as its starting list; later pages arrive through
     * adapter.addItems instead.
     */
    private List<JSONObject> items = new ArrayList<>();
    private int listOffset = 0;
    /**
     * Starting page that initLayout passes to loadPage.
     */
    private int pageNum = 1;

    /**
     * Posts the paged list request with a page size of 20 and the touid extra from the launching
     * intent. On success the parsed items are appended to the adapter and the whole list is
     * redrawn. Both error callbacks do nothing, so a failed request leaves the list as it was.
     */
    private void loadPage(int pageNum, boolean showDialog) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        params.put("touid", getIntent().getStringExtra("touid"));
        ImageRequestHelper.postRequestWithDialogStatus(this, "newList", params, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                List<JSONObject> objects = ItemParser.getJudgementItems(json);
                adapter.addItems(objects);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorJson(JSONObject json) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void initAdapter() {
        // One delegate whose matches always returns true, so every item uses the review row
        // layout.
        adapter = new OneAdapter(new ItemDelegate() {
            @Override
            public boolean matches(int sourcePosition, Object data) {
                return true;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_my_homepage_evaluate) {
                    @Override
                    protected void onBind(int position, final JSONObject item) {
                        ImageView ivPortrait = itemView.findViewById(R.id.evaluate_iv_portrait);
                        TextView tvUsername = itemView.findViewById(R.id.evaluate_tv_username);
                        TextView tvTime = itemView.findViewById(R.id.evaluate_tv_time);
                        TextView tvService = itemView.findViewById(R.id.evaluate_tv_service);
                        TextView tvEvaluate = itemView.findViewById(R.id.evaluate_tv_evaluate);
                        TextView tvEvaluateLevel = itemView.findViewById(R.id.evaluate_tv_evaluate_level);
                        // Rows are recycled, so each field is cleared first; otherwise a row whose
                        // binding stops early would still show values from the item it held
                        // before.
                        ivPortrait.setImageDrawable(null);
                        tvUsername.setText("");
                        tvTime.setText("");
                        tvService.setText("");
                        tvEvaluate.setText("");
                        tvEvaluateLevel.setText("");
                        // A missing key stops binding at that field. Fields after it are left
                        // empty.
                        try {
                            JSONObject userinfo = item.getJSONObject("userinfo");
                            ImageRequestHelper.loadCircleImage(ivPortrait, userinfo.getString("avatarobject"));
                            tvUsername.setText(userinfo.getString("username"));
                            // ct is read as a string and parsed to a long before DateUtils formats
                            // it.
                            tvTime.setText(DateUtils.formatSmartDate(Long.parseLong(item.getString("ct"))));
                            tvService.setText(item.getString("serviceitemname"));
                            String content = item.getString("content");
                            // org.json returns the text "null" for a JSON null value, so an empty
                            // string and a null field both show the fixed placeholder saying the
                            // user wrote no review text.
                            if (content.isEmpty() || content.equals("null")) {
                                tvEvaluate.setText("该用户未填写评价内容");
                            } else {
                                tvEvaluate.setText(content);
                            }
                            tvEvaluateLevel.setText(item.getString("grade"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        refreshLayout = ((SmartRefreshLayout) findViewById(R.id.recycler_srl_Layout));
        recyclerView = ((RecyclerView) findViewById(R.id.recycler_rv_content));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setTitle2("最新评论");
        setContentView(R.layout.lb_ac_refresh_recycler);
        // Order matters: initView must run before initAdapter, which attaches the adapter to
        // recyclerView, and the adapter must exist before loadPage's callback appends to it.
        initView();
        initAdapter();
        loadPage(pageNum,true);
    }
}
