/*
 * Shows a paged list of received red packets from the LawyerMindflowerList request, each with the
 * sender's avatar, name, time and amount. initViews wires the pull-up listener and posts the first
 * loadPage call to run shortly afterwards. On the first page the callback makes the parsed list
 * itself packets and builds PacketAdapter over it; later pages are appended to that list. page
 * counts the pages requested: each pull raises it and a failed load more lowers it back.
 */
package cn.dorredor.lawyer.ui.lawyer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的红包列表
 */
public class RedPacketReceiveFragment extends Fragment {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Number of the last page requested, starting at 1 for the delayed first load.
     */
    private int page = 1;
    private int totalCount;
    /**
     * Null until the first successful load assigns the parsed list. Each load more appends to it.
     */
    private List<JSONObject> packets;
    private PacketAdapter adapter;
    /**
     * Handler() with no looper binds to the thread that creates the fragment. Here it only serves
     * the delayed first load.
     */
    private Handler handler = new Handler() {
    };

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.listview_srl_Layout);
        refreshLayout.E(false);
        refreshLayout.e(false);
        listView = view.findViewById(R.id.listview_lv_content);

        refreshLayout.n(new b_2() {
            //上拉加载更多
            @Override
            public void k(RefreshLayout refreshLayout) {
                page = page + 1;
                loadPage(3, page);
            }
        });

        // 加载数据
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 10 ms after being posted, so after onCreateView has returned the view.
                loadPage(1, page);
            }
        }, 10);

    }


    /**
     * Sends only pageNum and a page size of 20, with no type. mode 1 is the first load and 3 is a
     * load more.
     */
    private void loadPage(final int mode, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", 20);

        ImageRequestHelper.postRequestWithDialog(
                getActivity(),
                "LawyerMindflowerList", //请求标签
                params,
                false,
                new JsonResultCallback() {
                    @Override
                    public void onSuccessJson(JSONObject response) {
                        List<JSONObject> packetobject = ItemParser.getUserItems(response, "mindflowerList");
                        // Stays 0 if getTotalCount throws. In that case the first load never calls
                        // e(true), and any load more hits the end check at once, because every
                        // count is >= 0.
                        int totalCount = 0;
                        try {
                            // 获取总条数
                            totalCount = ItemParser.getTotalCount(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (mode == 1) {
                            // 加载
                            if (packetobject.size() == 0) {
                                ToastUtils.showToast(getActivity(), "暂无红包");
                            } else if (totalCount > packetobject.size()) {
                                refreshLayout.e(true);
                            }
                            // The parsed list becomes both packets and the adapter's list, so mode
                            // 3 appends to the same object the adapter shows.
                            packets = packetobject;
                            adapter = new PacketAdapter(getActivity(), packets);
                            listView.setAdapter(adapter);

                        } else if (mode == 3) {
                            // 加载
                            packets.addAll(packetobject);
                            adapter.notifyDataSetChanged();
                            refreshLayout.r(0);
                            // Worked example with a total of 25: page 1 shows 20 rows and calls
                            // e(true). Page 2 adds 5 rows, reaching 25 >= 25, so the no-more toast
                            // shows and e(false) is called.
                            if (adapter.getCount() >= totalCount) {
                                ToastUtils.showToast(getActivity(), "没有更多了");
                                refreshLayout.e(false);
                            }
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        // Only a load more is wound back. A failed first load leaves packets and
                        // adapter unset.
                        if (mode == 3) {
                            RedPacketReceiveFragment.this.page--;
                            refreshLayout.r(0);
                        }
                    }
                }

        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_ac_refresh_listview, container, false);
        initViews(view);
        return view;
    }

    public class PacketAdapter extends BaseAdapter {

        private List<JSONObject> items;
        private Context context;

        public PacketAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }


        /**
         * Fields are bound in order, each read with getString, so a missing key is logged and
         * stops binding at that field. ct holds a number as a string and is parsed to a long for
         * formatSmartDate.
         */
        private void bindItem(int position, ViewHolder2 holder) {
            try {
                JSONObject data = items.get(position);
                JSONObject userInfo = data.getJSONObject("userinfo");
                ImageRequestHelper.loadCircleImage(holder.avatar, userInfo.getString("avatarobject"));
                holder.username.setText(userInfo.getString("username"));
                holder.time.setText(DateUtils.formatSmartDate(Long.parseLong(data.getString("ct"))));
                holder.price.setText(AmountFormatter.formatCentsString(data.getString("mindflowernum")));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }


        /**
         * Appends to the list the adapter shares with the fragment and refreshes, returning the
         * adapter so calls can be chained.
         */
        public PacketAdapter addItems(List<JSONObject> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;

            // A reused row keeps its ViewHolder2 in the tag, so the views are looked up only when
            // a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder2) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_my_redpacket, null);
                holder = new ViewHolder2();
                holder.avatar = convertView.findViewById(R.id.redpacket_iv_portrait);
                holder.username = convertView.findViewById(R.id.redpacket_tv_username);
                holder.time = convertView.findViewById(R.id.redpacket_tv_time);
                holder.price = convertView.findViewById(R.id.redpacket_tv_price);

                convertView.setTag(holder);
            }

            bindItem(position, holder);
            return convertView;
        }

        class ViewHolder2 {

            ImageView avatar;
            TextView username;
            TextView time;
            TextView price;

        }

    }
}
