/*
 * Shows a paged list of the user's case sources in one of two modes, viewed (1) or published (0),
 * chosen by the argument that newInstance stores. onCreateView turns that argument into sourceType
 * and then calls initViews, which resets pageNum and requests page 1. The callback passed to
 * refreshLayout.n increments pageNum and requests the next page. loadCaseList posts page, size 20
 * and type to "lawyerCaseList"; it replaces the list on the first load, appends on later ones, and
 * rolls pageNum back when a later request fails.
 */
package cn.dorredor.lawyer.ui.source.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.NullMsgAdapter;
import cn.dorredor.lawyer.adapter.MySourceAdapter;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.source.ReportConfirmActivity;
import cn.dorredor.lawyer.ui.source.ReportDetailActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的案源主页面
 */

public class SourceCaseMyFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private MySourceAdapter listAdapter;
    /**
     * Rows of the current list, indexed directly by ListView position in onItemClick; replaced by
     * the first page and extended by each further page.
     */
    private List<JSONObject> caseList;
    /**
     * Page index sent to the server. It starts at 1 and is incremented by the load-more callback
     * before each request, decremented again when that request fails, and reset on the initial load.
     */
    private int pageNum;
    /**
     * Sent as the request's "type" and checked again for the empty message and the tap target; it
     * stays 0 unless the argument is 1.
     */
    private int sourceType;  //我的案源界面中的已查看和已发布两种获取上数据不同的请求条件
    private SmartRefreshLayout refreshLayout;

    public SourceCaseMyFragment() {
        this.pageNum = 1;
        this.caseList = new ArrayList<>();
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);

        refreshLayout = view.findViewById(cn.dorredor.lawyer.R.id.listview_srl_Layout);
        refreshLayout.E(false);
        refreshLayout.e(false);
        refreshLayout.n(new b_2() {
            @Override
            public void k(RefreshLayout refreshLayout) {
                // The page is advanced before it is requested; both error callbacks in
                // loadCaseList undo this, so a failed page is asked for again on the next attempt.
                pageNum++;
                loadCaseList(3, pageNum);
            }
        });

        // Page 1 is requested first, and sourceType must already be set here because it is sent
        // with that request.
        pageNum = 1;
        loadCaseList(1, pageNum);
    }

    /**
     * The fragment expects to be created this way, since onCreateView reads the "my_case_source"
     * argument without checking that arguments exist.
     */
    public static SourceCaseMyFragment newInstance(int userType) {
        SourceCaseMyFragment fragment = new SourceCaseMyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("my_case_source", userType);
        fragment.setArguments(bundle);
        return fragment;
    }

    // loadType: 1 首次加载，3 加载更多
    private void loadCaseList(final int loadType, int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        params.put("type", sourceType);

        ImageRequestHelper.postRequestWithDialogStatus(getActivity(), "lawyerCaseList", params, true, new JsonCallback() {
            @Override
            public void onError(String message) {
                if (loadType == 3) {
                    SourceCaseMyFragment.this.pageNum--;
                    refreshLayout.r(0);
                }
            }

            @Override
            public void onSuccessJson(JSONObject result) {
                List<JSONObject> tempList = ItemParser.getArrayItems(result, "list");
                // Stays 0 when the total cannot be read, so the first page never passes the
                // more-data check and any later page triggers the no-more message.
                int totalCounts = 0;
                try {
                    totalCounts = ItemParser.getTotalCount(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (loadType == 1) {
                    // An empty first page swaps in a single-message adapter and leaves caseList
                    // empty, so onItemClick ignores taps on that message.
                    if (tempList.size() == 0) {
                        if (sourceType == 1) {
                            listView.setAdapter(new NullMsgAdapter(getActivity(), "您暂未查看案源"));
                        } else if (sourceType == 0) {
                            listView.setAdapter(new NullMsgAdapter(getActivity(), "您暂未发布案源"));
                        }
                        return;
                    }
                    if (totalCounts > tempList.size()) { //还有更多数据时开启加载更多
                        refreshLayout.e(true);
                    }
                    caseList = tempList;
                    listAdapter = new MySourceAdapter(getActivity(), caseList, 2);
                    listView.setAdapter(listAdapter);
                } else if (loadType == 3) {
                    // With a total of 45 and pages of 20, page 1 gives 20 rows and passes the
                    // more-data check above. Pages 2 and 3 add 20 and 5. If the adapter counts one
                    // row per item, its count reaches 45 after page 3, so the toast shows and
                    // e(false) is called.
                    caseList.addAll(tempList);
                    listAdapter.notifyDataSetChanged();
                    refreshLayout.r(0);
                    if (listAdapter.getCount() >= totalCounts) {
                        ToastUtils.showToast(getActivity(), "没有更多了");
                        refreshLayout.e(false);
                    }
                }
            }

            @Override
            public void onErrorJson(JSONObject result) {
                if (loadType == 3) { //这里是防止，加载更多时，失败先不显示底部加载部分
                    SourceCaseMyFragment.this.pageNum--;
                    refreshLayout.r(0);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_ac_refresh_listview, container, false);
        // Any value other than 1 leaves sourceType at its default 0, the published mode.
        int temp = getArguments().getInt("my_case_source");
        if (temp == 1) {
            sourceType = 1;
        } else if (temp == 0) {
            sourceType = 0;
        }
        initViews(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tapped row's JSON is handed over as a string under "result"; the published mode also
        // sets "activity_from" to 11 and "usertype" to 2.
        if (caseList.size() > 0) {
            if (sourceType == 1 ) {
                Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                intent.putExtra("result", caseList.get(position).toString());
                startActivity(intent);
            } else if (sourceType == 0) {
                Intent intent2 = new Intent(getActivity(), ReportConfirmActivity.class);
                intent2.putExtra("result", caseList.get(position).toString());
                intent2.putExtra("activity_from", 11); //从已发布的页面进入
                intent2.putExtra("usertype", 2); // 注明从report页面还是从我的案源界面跳入
                startActivity(intent2);
            }
        }
    }
}
