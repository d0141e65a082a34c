/*
 * Shows a chat log as a vertical list of text and picture messages. initLayout sets the content
 * view, finds the views, attaches an adapter backed by chatMessages, then posts one chatLog
 * request for the group named by the advice_no extra. The response handler adds each message it
 * reads to the adapter. For each picture message it also records the URL in imageUrls and maps the
 * message's row index to its place in that list in imagePositions. Tapping a picture row reads
 * those two fields to open the full-screen preview at the matching picture.
 */
package cn.dorredor.lawyer.ui.source;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.preview.viewer.PicturePreview;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.DateUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天记录列表
 */

public class ReportHistoryListActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OneAdapter adapter;
    private List<JSONObject> chatMessages = new ArrayList<>();
    private int page = 1;

    /**
     * Picture URLs in the order their messages appear in the response; the whole list is handed to
     * the preview on any picture tap.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Maps a message's index in the response list to that picture's index in imageUrls; text
     * messages get no entry.
     */
    private Map<Integer, Integer> imagePositions = new HashMap<>();

    private void setupAdapter() {
        // matches returns true for every item, so this one delegate builds and binds all rows.
        adapter = new OneAdapter(new ItemDelegate() {
            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_source_history) {
                    @Override
                    protected void onBind(final int position, final JSONObject item) {
                        ImageView portrait = (ImageView) itemView.findViewById(R.id.source_iv_portrait);
                        TextView name = (TextView) itemView.findViewById(R.id.source_tv_username);
                        TextView time = (TextView) itemView.findViewById(R.id.source_tv_time);
                        TextView textView = (TextView) itemView.findViewById(R.id.source_tv_content);
                        ImageView imageView = (ImageView) itemView.findViewById(R.id.source_iv_picture);

                        // A missing key throws JSONException and stops binding this row at that
                        // point, so the views not yet set keep whatever a reused holder last
                        // showed.
                        try {
                            ImageRequestHelper.loadCircleImage(portrait, item.getString("avatarobject"));
                            int userType = item.getInt("usertype");
                            String userName = item.getString("username");
                            // usertype 2 marks a lawyer, so the name gets the lawyer suffix.
                            if (userType == 2) {
                                userName = userName + "律师";
                            }
                            name.setText(userName);
                            String ct = item.getString("ct");
                            String type = item.getString("objectname");
                            String content = item.getString("content");
                            if (type.equals("RC:ImgMsg")) {
                                // Both visibilities are set in each branch because rows are
                                // recycled; setting only one would leave a text row showing an old
                                // picture or the reverse.
                                textView.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                                ImageRequestHelper.loadImageWithFlag(imageView, content, ImageView.ScaleType.FIT_START, false);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // position is the adapter position. For a response [text,
                                        // img, text, img] the map holds {1:0, 3:1}, so tapping row
                                        // 3 opens the preview at picture 1 of two.
                                        PicturePreview
                                                .getInstance()
                                                .setIndex(imagePositions.get(position))
                                                .setContext(ReportHistoryListActivity.this)
                                                .setImageList(imageUrls)
                                                .start();
                                    }
                                });
                            } else {
                                textView.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                                textView.setText(content);
                            }
                            // ct arrives as a numeric string and is parsed to long before
                            // formatting.
                            time.setText(DateUtils.formatSmartDate(Long.parseLong(ct)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }

            @Override
            public boolean matches(int position, Object item) {
                return true;
            }
        });

        adapter.setItems(chatMessages);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.recycler_srl_Layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_rv_content);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void loadChatLog() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 20);
        map.put("groupId", getIntent().getStringExtra("advice_no"));
        ImageRequestHelper.postRequestWithDialogStatus(this, "chatLog", map, true, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                List<JSONObject> items = new ArrayList<>();
                // The catch wraps the whole loop, so a bad entry ends the loop, but the messages
                // collected before it are still added below.
                try {
                    JSONArray list = json.getJSONArray("list");
                    int num = 0;
                    for (int i = 0, l = list.length(); i < l; i++) {
                        JSONObject item = (JSONObject) list.get(i);
                        String type = item.getString("objectname");
                        if (type.equals("RC:ImgMsg")) {
                            imageUrls.add(item.getString("content"));
                            // i is the index within this response, and num counts the pictures
                            // seen so far, giving each picture its slot in imageUrls.
                            imagePositions.put(i, num);
                            num++;
                        }
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.addItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onErrorJson(JSONObject json) {

            }
        });
    }

    @Override
    protected void initLayout() {
        setTitle2("聊天记录");
        setContentView(R.layout.lb_ac_refresh_recycler);
        // initView must run before setupAdapter, which attaches to recyclerView. The adapter must
        // exist before loadChatLog's callback appends to it.
        initView();
        setupAdapter();
        loadChatLog();
    }

}
