/*
 * Shows a private RongIM conversation, whose target id comes from the launching intent, as a list
 * of system notices, and turns a tapped notice into navigation. initLayout loads the first page of
 * up to 100 messages and registers a refresh callback that loads older pages. Both go through
 * loadHistory, which fills the shared messages list that the inner adapter renders. Each row reads
 * a TextMessage and prefers the sender name and portrait from the JSON in its extra, falling back
 * to the message's UserInfo. On tap, the extra's action field picks an activity or route to open,
 * and go_vip first asks the server for the order status.
 */
package cn.dorredor.lawyer.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.common.LeaveMsgListActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswer2Activity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswerDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultBidActivity;
import cn.dorredor.lawyer.ui.lawyer.home.LawyerOrderDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.my.BalanceExtractTipsActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.lawyer.my.RedPacketActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipMyActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipUpgradeActivity;
import cn.dorredor.lawyer.ui.source.ReportConfirmActivity;
import cn.dorredor.lawyer.ui.source.ReportDetailActivity;
import cn.dorredor.lawyer.ui.source.ReportSeeActivity;
import cn.dorredor.lawyer.util.ArouterNavigator;
import cn.dorredor.lawyer.util2.ToastUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统私信
 */
public class MsgSystemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set only when the first load returns messages. The adapter holds this same list, and later
     * pages are appended to it.
     */
    private List<Message> messages;

    private int lastMessageId;  //会话最后一条消息id
    /**
     * Used both as the count for each history request and to step start indices back for older
     * pages.
     */
    private final int PAGE_SIZE = 100;
    private String targetId;
    private MessageAdapter adapter;
    private Context context = this;

    /**
     * Starts at 1 and is only advanced by the refresh callback before each older-page request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_refresh_listview);
        // The conversation's target id must come in the targetId extra; it is the only key used
        // for every history request.
        targetId = getIntent().getStringExtra("targetId");
        listView = (ListView) findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.listview_srl_Layout);
        refreshLayout.E(false);
        // The field page is pre-incremented, so the first call here requests page 2 with type 3.
        refreshLayout.n(refreshLayout -> {
            loadHistory(3, ++page);
        });

        // The first load uses type 1 and page 1, which passes -1 as the start index.
        loadHistory(1, page);
    }

    /**
     * type:
     *          (1 first load)
     *          (3 load more history)
     */
    private void loadHistory(int type, int page) {
        //加载聊天历史
        int startIndex = -1;
        // Older pages step back from the first page's message id by whole pages: with
        // lastMessageId 350, page 2 starts at 251 and page 3 at 151.
        if(page != 1){
            startIndex = lastMessageId - (page - 1) * PAGE_SIZE + 1;
        }

        // Copied into an effectively final local so the anonymous callback can read it.
        int finalStartIndex = startIndex;
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                targetId, startIndex, PAGE_SIZE, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        // An empty first result leaves messages and adapter null, so the load-more
                        // branch below stops at once.
                        if(type == 1){
                            if(messageList.size() > 0){
                                // The id of element 0 becomes the base for every later start
                                // index.
                                lastMessageId = messageList.get(0).getMessageId();
                                messages = messageList;
                                adapter = new MessageAdapter(context, messageList);
                                listView.setAdapter(adapter);
                                //第一次加载，若历史记录不足一页，则不再允许上拉加载
                                if(lastMessageId <= PAGE_SIZE || messageList.size() < PAGE_SIZE){
                                    // Example: a full first page whose element 0 has id 80 also
                                    // stops here, since page 2 would start at 80 - 100 + 1 = -19.
                                    refreshLayout.e(false);
                                }
                            }
                        }
                        else if(type == 3){
                            // Reached when the first load returned nothing, so there is no list to
                            // append to.
                            if(messages == null){
                                refreshLayout.r(0);
                                refreshLayout.e(false);
                                return;
                            }
                            // New messages go after the ones already loaded, and the adapter sees
                            // them because it holds the same list object.
                            messages.addAll(messageList);
                            adapter.notifyDataSetChanged();
                            refreshLayout.r(0);
                            // With lastMessageId 350, page 2 gives 250 and page 3 gives 150, both
                            // above 100. Page 4 starts at 51 and gives 50, so loading stops there
                            // with a toast.
                            if(finalStartIndex - 1 <= PAGE_SIZE){
                                ToastUtils.showToast(context, "没有更多了");
                                refreshLayout.e(false);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // Only the load-more path reacts to failure; a failed first load leaves
                        // the list without an adapter.
                        if(type == 3){
                            refreshLayout.r(0);
                        }
                    }
                });
    }

    /**
     * Renders the shared message list. Positions index straight into it and item ids are the
     * positions.
     */
    public class MessageAdapter extends BaseAdapter {

        private Context context;
        private List<Message> messages;

        public MessageAdapter(Context context, List<Message> messages) {
            this.context = context;
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            // Recycled rows reuse the holder stored in their tag. New rows are inflated without a
            // parent and get a fresh holder.
            if (convertView != null) {
                viewHolder = (ViewHolder2) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_system, null);
                viewHolder = new ViewHolder2();
                viewHolder.portrait = convertView.findViewById(R.id.system_iv_portrait);
                viewHolder.nameText = convertView.findViewById(R.id.system_tv_msgname);
                viewHolder.timeText = convertView.findViewById(R.id.system_tv_time);
                viewHolder.contentText = convertView.findViewById(R.id.system_tv_msg_content);
                convertView.setTag(viewHolder);
            }
            bindView(position, viewHolder);
            return convertView;
        }

        /**
         * Fills one row from the message at position. Each group of fields has its own try, so one
         * bad field does not stop the rest.
         */
        private void bindView(int position, ViewHolder2 viewHolder) {
            Message message = messages.get(position);
            // Every message in the list must carry TextMessage content, because the cast is
            // unchecked here and again in onItemClick.
            TextMessage textMessage = ((TextMessage) message.getContent());
            UserInfo userInfo = textMessage.getUserInfo();

            try{
                // Runs for every bound row, so the value passed to setTitle2 is the name of
                // whichever row was bound last. A null UserInfo is caught and an empty string is
                // passed instead.
                setTitle2(userInfo.getName());
            }catch (NullPointerException e){
                e.printStackTrace();
                setTitle2("");
            }

            String extra = textMessage.getExtra();
            // Reset before parsing because rows are recycled; a row that showed an l_quickdetail
            // notice at two lines would otherwise keep that limit.
            viewHolder.contentText.setMaxLines(Integer.MAX_VALUE);
            try{
                // The extra must hold a userInfo object with portrait and name strings, plus an
                // action string. A null extra, bad JSON or any missing key jumps to the fallback.
                JSONObject obj = new JSONObject(extra);
                JSONObject userINFO = obj.getJSONObject("userInfo");
                ImageRequestHelper.loadCircleImage(viewHolder.portrait, userINFO.getString("portrait"));
                viewHolder.nameText.setText(userINFO.getString("name"));
                if(obj.getString("action").equals("l_quickdetail")){
                    viewHolder.contentText.setMaxLines(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Name is set before action is read, so a missing action still lands here and the
                // UserInfo name overwrites it. A null UserInfo or portrait URI leaves whatever the
                // recycled row showed.
                try {
                    String portraitUri = userInfo.getPortraitUri().toString();
                    ImageRequestHelper.loadCircleImage(viewHolder.portrait, portraitUri);
                    viewHolder.nameText.setText(userInfo.getName());
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                }
            }
            try{
                // Runs whatever happened above; a failure formatting the time also skips the
                // content text.
                viewHolder.timeText.setText(TimeUtils.formatData(message.getSentTime()));
                viewHolder.contentText.setText(textMessage.getContent());
            }catch (Exception e3){
                e3.printStackTrace();
            }
        }

        class ViewHolder2 {
            ImageView portrait;
            TextView nameText;
            TextView timeText;
            TextView contentText;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps can only arrive once the adapter is set with a non-empty list, so messages is
        // non-null here.
        TextMessage textMessage = ((TextMessage) messages.get(position).getContent());
        String extra = textMessage.getExtra();
        // Notices without an extra open nothing.
        if(extra == null){
            return;
        }

        try {
            JSONObject json = new JSONObject( extra );
            Intent intent = new Intent();
            // A missing action, or a missing key read inside a branch such as advice_no, throws
            // JSONException, and the outer catch drops the tap.
            String action = json.getString("action");
            //我的信息
            if(action.equals("l_profile") || action.equals("l_authfail")) {
                intent.setClass(this, PersonalInfoActivity.class);
                intent.putExtra("msg_system", true);
            }
            //PC派单通知、 抢单成功确认通知
            else if(action.equals("l_orderinfo") || action.equals("l_nobid_response") || action.equals("l_notbidpayend")){
                intent.setClass(this, LawyerOrderDetailActivity.class);
                intent.putExtra("advice_no", json.getString("advice_no"));
            }
            //小花花
            else if(action.equals("l_mindflower")){
                intent.setClass(this, RedPacketActivity.class);
                intent.putExtra("uid", AppPaths.getLoginUid());
                intent.putExtra("activity_from", 12);
            }
            //PC端免费资讯
            else if(action.equals("l_freedetail") || action.equals("l_quickdetail")){
                intent.setClass(this, ConsultAnswer2Activity.class);
            }
            //付费咨询
            else if(action.equals("l_paydetail")){
                intent.setClass(this, ConsultBidActivity.class);
            }
            //委托类型 委托
            else if(action.equals("c_case")){
                intent.setClass(this, ReportSeeActivity.class);
                intent.putExtra("result", extra);
                intent.putExtra("activity_from", 12);
                intent.putExtra("usertype", 1);
            }
            //委托类型 代理
            else if(action.equals("l_case")){
                intent.setClass(this, ReportConfirmActivity.class);
                intent.putExtra("result", extra);
                intent.putExtra("activity_from", 12);
                intent.putExtra("usertype", 2);
            }
            //委托类型 查看
            else if(action.equals("g_case")){
                intent.setClass(this, ReportDetailActivity.class);
                intent.putExtra("result", extra);
                intent.putExtra("activity_from", 12);
                intent.putExtra("usertype", 2);
            }
            //提现成功
            else if(action.equals("l_withdrawsuccess")){
                intent.setClass(this, BalanceExtractTipsActivity.class);
                // A missing userwithdraw_no is caught here, so the tips screen still opens, but
                // with neither extra.
                try {
                    intent.putExtra("userwithdraw_no", json.getString("userwithdraw_no"));
                    intent.putExtra("activity_from", 12);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //综合咨询聊天记录
            else if(action.equals("c_localmsg") || action.equals("l_localmsg")) {
                intent.setClass(this, LeaveMsgListActivity.class); //综合咨询聊天记录
                intent.putExtra("advice_no", json.getString("advice_no"));
            }
            //VIP信息
            else if(action.equals("go_vip")) {
                // A missing mc_id ends in the outer catch; otherwise navigation waits for the
                // server reply in goVipPage.
                goVipPage(json.getInt("mc_id"));
                return;
            }
            //使用帮助页
            else if(action.equals("go_help")) {
                try{
                    // If id is missing, the catch falls back to the help list route.
                    ArouterNavigator.navigateWithKeyValue("/lawpa/UsingHelpDetailActivity", "id", json.getString("id"));
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                    ArouterNavigator.navigate("/lawpa/UsingHelpActivity");
                }
                return;
            }
            //跳到个人信息页
            else if(action.equals("go_profile")) {
                ArouterNavigator.navigate("/lawpa/AccountAdminActivity");
                return;
            }
            //跳到免费咨询详情页
            else if(action.equals("go_freeadvice_info")) {
                intent.setClass(this, ConsultAnswerDetailActivity.class);
                intent.putExtra("advice_no", json.getString("advice_no"));
            }
            else if(action.equals("go_license")) {
                ArouterNavigator.navigate("/lawpa/LicenceCommitActivity");
                return;
            }else {
                // Unknown actions do nothing.
                return;
            }
            // Reached only by branches that set a class on intent; every other branch has
            // returned.
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳到vip页
     */
    private void goVipPage(int mc_id){
        // Posts mc_id to getOrder and chooses the VIP screen from the status in the reply.
        Map<String, Object> params = new HashMap<>();
        params.put("mc_id", mc_id);
        ImageRequestHelper.postRequestWithDialogStatus(context, "getOrder", params, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject result) {
                try {
                    int status = result.getInt("status");
                    // -1 opens the introduction, 2 opens the upgrade screen with the whole reply
                    // as a string, and 1 or 10 opens the user's VIP page. Any other or missing
                    // status opens nothing.
                    if(status == -1){
                        Intent intent = new Intent(context, VipIntroduceActivity.class);
                        context.startActivity(intent);
                    }
                    else if(status == 2){
                        Intent intent = new Intent(context, VipUpgradeActivity.class);
                        intent.putExtra( "result", result.toString());
                        context.startActivity(intent);
                    }
                    else if(status == 10 || status == 1){
                        Intent intent = new Intent(context, VipMyActivity.class);
                        context.startActivity(intent);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Server and network errors are ignored, so the tap has no visible effect.
            @Override
            public void onErrorJson(JSONObject result) {

            }

            @Override
            public void onError(String errorInfo) {

            }
        });
    }
}
